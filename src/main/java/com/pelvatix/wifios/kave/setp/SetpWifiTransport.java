/*
 * Carries SETP packets: UDP datagrams start discovery, and TCP carries the framed session with one
 * peer. A single instance is created lazily and starts as a thread at once; it loops forever
 * reading framed packets from the static shared socket set through setSocket, and passes packets
 * of most commands to the registered handler. acceptSockets starts a SetpServer thread that
 * accepts one inbound connection, runs an Init exchange whose digests must match, and then reports
 * a new device and the end of discovery to the handler. The static isDiscoveringSTB flag is raised
 * by the broadcast methods and lowered when that server finishes, and it holds back
 * broken-connection reports while it is raised.
 */
package com.pelvatix.wifios.kave.setp;

import android.content.Context;

import com.pelvatix.fiosmobile.R;
import com.vz.android.service.mira.IVzMobileRemoteServiceImpl;
import com.vz.android.service.mira.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Extends Thread so the singleton itself is the reader thread. SetpServer threads run alongside it
 * and share the static fields and the handler.
 */
public class SetpWifiTransport extends Thread implements SetpTransport, SetpCommands, SetpGlobal
{
   
    /**
     * Port for the TCP listener opened by SetpServer. It is fixed by the first getWifiTransport
     * call.
     */
    int port;
    /**
     * The connection that run reads from; null means idle, and the loop sleeps. readTcpData clears
     * it when the peer closes the stream, or when an I/O error occurs on this same socket.
     */
    static Socket socket = null;
    /**
     * True from the moment a broadcast is sent until a SetpServer round ends. While it is true,
     * readTcpData does not report broken connections to the handler, and sendSetpPacket does not
     * report send failures.
     */
    static boolean isDiscoveringSTB=false;
    /**
     * Replaced only by acceptSockets, and only when that call gets a non-empty list. SetpServer
     * reads it for debug logging.
     */
    static boolean isPreviousConnection=false;
    /**
     * SetpServer checks only its size.
     */
    static ArrayList<String> inSetpWifiStbIdList = new ArrayList<String>();
    /**
     * Index of the digest row that matched in compareStbDigestVal. Because it is static, the
     * latest match wins.
     */
    public static int iMatchedStbId = 0;
    /**
     * Singleton returned by getWifiTransport. The static sendSetpPacket reports failures through
     * this instance's handler.
     */
    static SetpWifiTransport transport;
    /**
     * Receiver of events. It starts as the no-op DummyPacketHandler, so callbacks made before
     * registerPacketHandler do nothing.
     */
    SetpPacketHandler handler;
    String TAG = "SetpWifiTransport: ";
    /**
     * Connection accepted by the latest SetpServer round. It is used for the Init exchange and for
     * the new device.
     */
    Socket socketList;
    
    /**
     * Installed by the constructor so the reader thread and SetpServer always have a handler to
     * call. All four callbacks ignore their arguments.
     */
    private class DummyPacketHandler implements SetpPacketHandler
    {
        public void onSetpConnectionReceived(SetpDevice device)
        {
           
        } 

        public void onSetpPacketReceived(SetpPacket pkt)
        {
           
        } 

        public void onDiscoveryCompleted()
        {
           
        } 

        public void onSocketConnectionBroken(String stbIp)
        {
           
        }      
    }
   
    
    /**
     * Instances come only from getWifiTransport. start() runs here, so the reader loop in run is
     * already going before the constructor returns and before any real handler is registered.
     */
    private SetpWifiTransport(int port)
    {
        this.port = port;
        handler = new DummyPacketHandler();
        start();
        
    }

    /**
     * Creates the transport on the first call only. A later call with another port gets the
     * existing instance, which keeps its first port; for example, getWifiTransport(5000) followed
     * by getWifiTransport(6000) leaves SetpServer listening on 5000.
     */
    static SetpWifiTransport getWifiTransport(int port)
    {
        if(transport == null)
        {
            transport = new SetpWifiTransport(port);
        }
        
        return transport;
    }

    
    /**
     * Each call starts a new SetpServer thread. A null or empty list keeps both the previous list
     * and the previous flag. Exceptions from starting the server are swallowed without a trace.
     */
    public void acceptSockets(ArrayList<String> stbIdList ,boolean isPrevConnection)
    {
        
        try
        {
            
                if (stbIdList != null && stbIdList.size() > 0)
                {
                    // Assignment keeps the caller's list object itself, so later changes the
                    // caller makes to it show up here.
                    inSetpWifiStbIdList = stbIdList;
                    isPreviousConnection=isPrevConnection;
                       
                }
           
                SetpServer server = new SetpServer();
                server.start();
              
        }
        catch(Exception ex)
        {
           
        }
        
    }
    
    /**
     * Context taken when the instance is built. sendBroadcastPacket reads the discovery-address
     * string resource from it.
     */
    private Context mCtx = IVzMobileRemoteServiceImpl.getContext();

    /**
     * Sends pkt once as a UDP datagram to port 4538. It raises isDiscoveringSTB first, so
     * broken-connection reports stay off even if the send then fails. It returns 0 whether or not
     * the send worked; errors are printed only in debug builds.
     */
    public int sendBroadcastPacket(SetpPacket pkt)
    {
        try
        {
            isDiscoveringSTB=true;
            pkt.setBigendianByteOrder();
            pkt.setBroadcastOriginatorFlag();
            byte packetArray[] = pkt.getDataAsByteArray();
            
            // Byte 3 of the serialised array is overwritten after serialising. Whatever the packet
            // object held at that position, 2 goes out.
            packetArray[3]=2; 
            // A fresh socket is opened for each call and closed in finally, even when the name
            // lookup or the send throws.
            DatagramSocket s = new DatagramSocket();
            // The discovery address is a setting: the LAN's broadcast address on a phone, this
            // machine's loopback address here.
            try
            {
                InetAddress ia = InetAddress.getByName(mCtx.getString(R.string.setp_discovery_address));
                DatagramPacket dp = new DatagramPacket(packetArray, packetArray.length, ia, 4538);
                s.send(dp);
            }
            finally
            {
                s.close();
            }
            if (Setp.DEBUG)  
            {
             
               System.out.println("Broadcast packet is sent");
            }
        }
        catch (Exception e) 
        {                 
            if (Setp.DEBUG)  
            {
                e.printStackTrace();
            }
        }
        
        return 0;       
    }
    
    /**
     * Works like sendBroadcastPacket but sends to the single address the caller gives instead of
     * the resource address. getByName accepts a literal IP or a host name, and a host name may
     * need a DNS lookup. Nothing is returned, so a failure shows only in debug output.
     */
    public void sendBroadcastPacketToSTB(SetpPacket pkt ,String stbIP)
    {
        try
        {
            
            isDiscoveringSTB=true;
            pkt.setBigendianByteOrder();
            pkt.setBroadcastOriginatorFlag();
            byte packetArray[] = pkt.getDataAsByteArray();
            packetArray[3] = 2;            
            DatagramSocket s = new DatagramSocket();
            try
            {
                InetAddress ia = InetAddress.getByName( stbIP);
                DatagramPacket dp = new DatagramPacket(packetArray, packetArray.length, ia, 4538);
                s.send(dp);
            }
            finally
            {
                s.close();
            }
            if (Setp.DEBUG)  
            {
                System.out.printf(TAG + "sendBroadcastPacketToSTB: Broadcast packet is sent to ip : %s",stbIP);
            }
        }
        catch (Exception e) 
        {                 
            if (Setp.DEBUG)  
            {
                e.printStackTrace();
            }
        }
    }
    public int sendSetpPacket(SetpPacket pkt)
    {
        
        return 0;
        
    }

    /**
     * Replaces the current handler. The reader thread and SetpServer read this field at each
     * callback, so events that follow go to the new handler.
     */
    public void registerPacketHandler(SetpPacketHandler handler)
    {
        this.handler = handler;
        
    }
    
    /**
     * Writes one framed packet to the given socket and flushes it; it returns true only when both
     * the write and the flush complete. It sets the proprietary flag, whereas the broadcast
     * methods set the broadcast originator flag. When a send fails, a broken connection is
     * reported only if Setp's pause-heartbeat flag is set and no discovery is running. That flag
     * is then cleared, so further failures are not reported until something sets it again.
     */
    public static boolean sendSetpPacket(Socket socket,SetpPacket pkt)
    {
        boolean flag=false;
        try
        {
            
            pkt.setBigendianByteOrder();
            pkt.setProprietaryFlag();
            if (Setp.DEBUG)  
            {
                System.out.println("SetpWifiTransport: sendSetpPacket: " + "Setp pkt is sent");
            }
            // The debug line above prints before the write, so it appears even when the write
            // fails.
            socket.getOutputStream().write(pkt.getDataAsByteArray());
            socket.getOutputStream().flush();
            flag=true;
        }
        catch(Exception e)
        {
            if((Setp.getSetpObject().getPauseHeartBeatFlag()) && (! isDiscoveringSTB))   
            {
                // Relies on the singleton already existing through getWifiTransport, because the
                // handler is taken from the transport field.
                transport.handler.onSocketConnectionBroken(socket.getInetAddress().getHostAddress());
                Setp.getSetpObject().setPauseHeartBeatFlag(false);
            }
            if (Setp.DEBUG)  
            {
                System.out.println("SetpWifiTransport: sendSetpPacket: " + "Error in sending the Setp packet");
                e.printStackTrace();  
            }
                 

        }
        return flag;
    }
    
    boolean registerSocket(Socket socket)
    {               
        return true;
    }
    
    boolean unregister(Socket socket)
    {
        return true;
    }
    
    /**
     * Wraps the raw 70-byte header in a SetpPacket and accepts it only when protocolId is 86. Any
     * other value gives null, which readTcpData logs as a malformed packet.
     */
    private SetpPacket parsePacket(byte[] data)
    {
        SetpPacket pkt = new SetpPacket(data);
        if (pkt.protocolId != 86)
        {
                pkt = null;
        }
        return pkt;
    }
    
 
    /**
     * Reads one framed packet: a fixed 70-byte header, then exactly payloadLen payload bytes. It
     * returns the packet for cmd 4, for cmd 34, and for cmd 25 with a subCommand other than 1.
     * Heartbeat replies (25 with subCommand 1), 205, 206 and every other command go to
     * handler.onSetpPacketReceived, and the method then returns null. Timeouts, a bad protocol id
     * and a short payload also give null.
     */
    private SetpPacket readTcpData(Socket socket)
    {
        int bytesRead=0;
        SetpPacket pkt;
        try
        {
           // Ten-second read timeout. It stays set on the socket after this call, so each blocking
           // read below, and any later read, waits at most this long.
           socket.setSoTimeout(10000);
           InputStream inStream = socket.getInputStream();
           
           byte[] dataStream = new byte[70];

           try
           {
               // A read may return fewer bytes than asked for, so the loop reads into the rest of
               // the buffer until 70 bytes arrive or the stream ends. For example, if the first
               // read returns 40, the next asks for up to 30 at offset 40.
               bytesRead = inStream.read(dataStream);
               while(bytesRead > 0 && bytesRead < 70)
               {
                   int more = inStream.read(dataStream, bytesRead, 70 - bytesRead);
                   if(more == -1)
                   {
                       break;
                   }
                   bytesRead += more;
               }
            }
           catch(SocketTimeoutException socketTimeout)
           {
            if (Setp.DEBUG)  
            {
                System.out.println(TAG + "readTcpData: Socket operation is timed out");
            }
            // A timeout during the header means no packet yet. The method returns null with the
            // connection left in place, and run simply reads again.
            return null;
           }
          
           // Fewer than 70 bytes. A value of -1 means the peer closed before sending any header
           // byte. A partial header that ends at end of stream falls through to the final return
           // null without clearing the shared socket or notifying anyone.
           if(bytesRead< 70)
           {
            System.out.println(TAG+"Inside checking SETP_COMMAND_HEADERSIZE ++++ "+bytesRead);
            if (Setp.DEBUG)  
            {
                System.out.println(TAG + "readTcpData: Byte Read = "+bytesRead);
            }
            if(bytesRead == -1)
            {
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG + "readTcpData: Socket Connection Broken and isDiscoveringSTB is " + isDiscoveringSTB);
                }
                // Clears the shared socket whatever socket was being read, so run goes back to
                // polling until setSocket supplies another.
                SetpWifiTransport.socket=null;
                if(! isDiscoveringSTB)
                {
                    handler.onSocketConnectionBroken(socket.getInetAddress().getHostAddress());
                }
                
                return null;
            }
            
           }
           else
           {
            if (Setp.DEBUG)  
            {
                System.out.println(TAG + "readTcpData: Bytes Read at first: " + bytesRead);
            }
               pkt = Setp.createSetpPacket();
               
               pkt = parsePacket(dataStream);
               if(pkt == null)
               {
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG + "readTcpData: Malformed pkt is received");
                    }
                    return null;
               }
               
               // The payload stays null unless the full payload is read below.
               pkt.payload = null;
               
               if(pkt.payloadLen > 0)
               {
                   if (Setp.DEBUG)  
                   {
                       System.out.println(TAG + "readTcpData: payload length: "+pkt.payloadLen);
                   }
                   ByteArrayOutputStream payloadData = new ByteArrayOutputStream();
                  
                   int payLoadByteRead=0;
                   int byteRead=0;
                   // The buffer holds at most 4096 bytes, so larger payloads are read in pieces
                   // and collected in payloadData. For example, a payloadLen of 10000 is read as
                   // up to 4096, then up to 4096, then up to 1808.
                   int bytesToBeRead = pkt.payloadLen;
                   byte xtraData[] = new byte[Math.min(bytesToBeRead, 4096)];
                   while(true)
                   {
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG + "readTcpData: "+"readTcpData: waiting for data ..."+bytesToBeRead);
                    }                       
                    try
                    {
                        payLoadByteRead = inStream.read(xtraData, 0, Math.min(bytesToBeRead, xtraData.length));
                    }
                    catch(SocketTimeoutException socketTimeout)
                    {
                        if (Setp.DEBUG)  
                        {
                            System.out.println(TAG + "readTcpData: Socket read is timed out");
                        }
                        break;
                    }
                    // bytesRead continues from the 70 header bytes, so a complete packet ends at
                    // payloadLen + 70. For example, a payloadLen of 100 arriving as 60 and then 40
                    // gives 70 + 60 + 40 = 170. A timeout or end of stream breaks out early and
                    // leaves the total short, and the packet is then dropped.
                    bytesRead +=payLoadByteRead;
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG + "readTcpData: Bytes read from tcp channel: "+payLoadByteRead);
                    }                       
                    if (payLoadByteRead > 0)
                    {
                               payloadData.write(xtraData, 0, payLoadByteRead);
                               
                               byteRead +=payLoadByteRead;
                               bytesToBeRead -=payLoadByteRead;
                               if(bytesToBeRead == 0)
                               {                  
                                   break;
                               }
                     }
                    else
                    {
                        // end of stream or nothing read: stop waiting for more payload
                        break;
                    }
                }
                if(bytesRead == pkt.payloadLen + 70)
                {
                    pkt.payload = payloadData.toByteArray();
                }
                else
                {
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG + "readTcpData: payload length and payload data are not matched");
                    }
                    return null;
                }
               }
               else
               {
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG + "readTcpData: There is no payload in Setp Packet");
                }
               }
               
               // Init responses (cmd 4) and cmd 34 go back to the caller without reaching the
               // handler; SetpServer reads the Init response this way.
               if(pkt.cmd == 4)
               {
                   if (Setp.DEBUG)  
                   {
                       System.out.println(TAG + "readTcpData: Setp Init response received");
                   }
                   return pkt;
               }
               else if(pkt.cmd == 34)
               {
                   if (Setp.DEBUG)  
                   {
                      System.out.println(TAG + "readTcpData: Setp Device response received");
                   }
                   return pkt;
               }
               else if((pkt.cmd == 25) && (pkt.subCommand == 1))
               {
                   if (Setp.DEBUG)  
                   {
                       System.out.println(TAG + "readTcpData: Setp General response and other command received ");
                   }
                   
                   // Heartbeat reply: sets heartBeatResponse on the first Setp.deviceList entry
                   // whose ip string equals the socket's remote address text. If no entry matches,
                   // every entry is left unchanged. The packet then still goes to the handler, and
                   // the method returns null.
                   if ((Setp.deviceList != null) && (Setp.deviceList.size() > 0))
                   {
                       int i=0;
                                   for(i=0;i<Setp.deviceList.size();i++)
                                   {
                                       if (Setp.DEBUG)  
                                       {
                                           System.out.println(TAG + "readTcpData: " + "Setp.deviceList.get(i).ip " + Setp.deviceList.get(i).ip );
                                           System.out.println(TAG + "readTcpData: " + "socket.getInetAddress().getHostAddress() "  + socket.getInetAddress().getHostAddress());
                                       }
                                       if(Setp.deviceList.get(i).ip.equals(socket.getInetAddress().getHostAddress()))
                                       {
                                           if (Setp.DEBUG)  
                                           {
                                               System.out.println(TAG + "readTcpData: " + "setting heartBeatResponse true ");
                                           }
                                           Setp.deviceList.get(i).heartBeatResponse = true;
                                           break;
                                       }
                                   }
                                   if (Setp.DEBUG)  
                                   {
                                       System.out.println(TAG + "readTcpData: " + "Parsed HeartBeat Response");
                                   }
                               
                       
                   }
                   
                   
               }
               else  if(pkt.cmd == 25)
               {
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG + "readTcpData: Setp General response received ");
                }
                // Other subcommands of 25 are returned to the caller and do not reach the handler.
                return pkt;
            }
            else  if(pkt.cmd == 205)
            {
                // Commands 205 and 206 are only logged here; like any unmatched command, they then
                // go to the handler.
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG + "readTcpData: SETP_COMMAND_FIOSTVLAUNCHVOD response received ");
                }
            }
            else  if(pkt.cmd == 206)
            {
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG + "readTcpData: SETP_COMMAND_FIOSTVLAUNCHDVR response received ");
                }
            }
               // Reached for heartbeat replies, 205, 206 and any command not matched above. The
               // method returns null after this call.
               handler.onSetpPacketReceived(pkt);
               
              
           }
        
       
           
        }
        catch (Exception e) 
        {                
            if (Setp.DEBUG)  
            {
                System.out.println(TAG + "readTcpData: "+"Error in reading the data");
                e.printStackTrace();
            }
            // The shared socket is cleared and the break reported only for I/O errors, and only
            // when the failing socket is the shared one. Errors on other sockets, such as the one
            // SetpServer reads, and non-I/O exceptions leave the shared socket as it is.
            if((e instanceof IOException) && (socket == SetpWifiTransport.socket))
            {
                SetpWifiTransport.socket=null;
                if(! isDiscoveringSTB)
                {
                    handler.onSocketConnectionBroken(socket.getInetAddress().getHostAddress());
                }
            }
           
        }
        return null;
    }
    /**
     * Reader loop that never exits. Packets that readTcpData returns are discarded here, so
     * packets read by this loop reach other code only through the handler.
     */
    public void run()
    {
        if (Setp.DEBUG)  
        {
            System.out.println(TAG +"Thread is started");
        }
        while(true)
        {
            // The static socket is read on each pass, so setSocket takes effect at the next
            // iteration.
            if(socket != null)
            {
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG +"waiting for data");
                }
               
                readTcpData(socket);
               
            }
            else
            {
                try
                {
                    // Checks for a socket every five seconds. An interrupt is logged in debug
                    // builds, and the loop continues.
                    SetpWifiTransport.sleep(5000L);
                }
                    catch (Exception ex) 
                {
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG +"read thread is interrupted");
                    }
                }
            }
            
        }
        
    }
    /**
     * Runs one discovery round on its own thread: listen, accept one connection, authenticate it
     * with an Init exchange, then report. Both the normal path and the exception handler clear
     * isDiscoveringSTB and call onDiscoveryCompleted.
     */
    private class SetpServer extends Thread
    {
        public void run()
        {
            ServerSocket serverSocket;
            // a single STB connection is accepted per discovery
            int numOfSTBId=1;
        
            try
            {
                // A new listener is opened on the transport's port for each round. If another
                // round still holds the port, construction throws and this round ends at once
                // through the outer catch.
                serverSocket = new ServerSocket(port);
                // accept waits at most five seconds. On a timeout it throws; the exception is
                // caught below, the listener is closed, and deviceList stays empty.
                serverSocket.setSoTimeout(5000);
                if (Setp.DEBUG)  
                {
                    System.out.println(TAG +"SetpServer: - Total no. of STBs: "+ numOfSTBId);

                }
              
                ArrayList<Socket> deviceList = new ArrayList<Socket>();
                
                      try
                      {
                          Socket socket = serverSocket.accept();
                          deviceList.add(socket);
                          if (Setp.DEBUG)  
                          {
                              System.out.println(TAG + "SetpServer: Connection is accepted");
                          }
                         
                          // With numOfSTBId at 1, this is true after the first accept, so the
                          // listener closes and no second connection is taken.
                          if(deviceList.size() == numOfSTBId)
                          {
                            if (Setp.DEBUG)  
                            {
                                System.out.println(TAG + "SetpServer: no of devices is equal to no of STBs, so close the socket");
                            }
                            serverSocket.close();
                          }
                      }
                      catch (Exception ex)
                      {
                          if (Setp.DEBUG)  
                          {
                              ex.printStackTrace();
                          }
                          serverSocket.close();
                      }
                
                              
                // Nothing was accepted, so discovery ends without a device.
                if(deviceList.size() == 0)
                {
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG +"SetpServer: No STB is detected !");
                    }
                    isDiscoveringSTB=false;
                    handler.onDiscoveryCompleted();
                }
                else
                {
                    boolean digestFlag=false;
                    int remoteTimestamp;
                    
                    socketList = new Socket();
                    // One row per accepted socket, which is one here. Row 0 is filled only when
                    // authentication succeeds.
                    Setp.matchedSTBs = new byte[deviceList.size()][Setp.MAX_DIGEST_LENGTH];
                        byte matchDigest[] = null;
                        socketList = deviceList.get(0);  
                        if(inSetpWifiStbIdList.size()> 0)
                        {
                            byte[][] digest = new byte[numOfSTBId][Setp.MAX_DIGEST_LENGTH];    
                        }
                        //create Init request
                        SetpPacket pkt = Setp.createSetpPacket();
                        // The Init request's timestamp is kept because the expected digest below
                        // is computed from it.
                        pkt.cmd = 3;
                        pkt.timeStamp = pkt.getTimeStamp();
                        int timeStamp = pkt.timeStamp;
                        
                        SetpInitData initData = new SetpInitData("SR",null);               
                        pkt.payload = initData.getDataAsByteArray();
                        pkt.payloadLen = pkt.payload.length;
                        sendSetpPacket(socketList,pkt);
                        if (Setp.DEBUG)  
                        {
                            System.out.println(TAG +"SetpServer: Init request is sent");
                        }
                        // Waits for the reply, with up to ten seconds per read. Null, or a reply
                        // whose cmd is not 4, leaves digestFlag false, so no device is created.
                        // Null also closes the connection.
                        pkt = readTcpData(socketList);
                        if( pkt == null)
                        {             
                            if (Setp.DEBUG)  
                            {
                                System.out.println(TAG +"SetpServer: readTcpData returned null");
                            }
                            socketList.close();
                            }
                        else if(pkt.cmd == 4)
                        {
                            if (Setp.DEBUG)  
                            {
                                System.out.println(TAG +"SetpServer: Init response is received");
                            }
                            initData = new SetpInitData(pkt.payload);
                            String expResValue = null;
                            
                            // The expected digest input is built from the stored STB name and id
                            // plus this side's Init timestamp, so the peer must hash the same
                            // three values to pass.
                            expResValue = Utilities.getInputToDigest(SetpBlackBoard.getInstance().getStbName(),SetpBlackBoard.getInstance().getStbId(), timeStamp);
                        
                          
                            byte[][] digest =  Setp.getDigestValue(expResValue);
                            if (pkt.timeStamp == 0)
                            {
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG + "SetpServer: timestamp in InitResponse header is 0");
                                }
                             
                                // fall back to the timestamp carried in the Init payload
                                remoteTimestamp = initData.timeStamp;
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG +"SetpServer: remoteTimeStamp: " + remoteTimestamp);
                                } 
                            }
                        else
                        {
                            remoteTimestamp = pkt.timeStamp;
                        }
                            // The peer is accepted when its Init digest equals any row of the
                            // expected digest set.
                            digestFlag = compareStbDigestVal(initData.digest,digest);
                            
                            if (Setp.DEBUG)  
                            {
                                System.out.println(TAG +"SetpServer: digestFlag: " + digestFlag);
                            } 
                            if(digestFlag)
                            {
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG +"SetpServer: STB is authenticated !");
                                }
                                String matchedSTB = SetpBlackBoard.getInstance().getStbId();
                                
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG +"SetpServer: " +"the " + iMatchedStbId + "th STB ID:" + matchedSTB+" is matched");
                                }
                              
                                // The reply digest input is the id, the id again, then the peer's
                                // timestamp. For example, an id of "AB12" and a remoteTimestamp of
                                // 1234 give "AB12AB121234".
                                String combinedTimeStamp = matchedSTB + matchedSTB + remoteTimestamp;
                                matchDigest = Setp.getValidDigestValue(combinedTimeStamp);
                                Setp.matchedSTBs[0] = matchDigest;
                                if(Setp.DEBUG)
                                {
                                    for(int ii =0;ii < matchDigest.length;ii++)
                                    {
                                        System.out.println(TAG +"SetpServer: matched STB Digest : " + matchDigest[ii]);
                                    }
                                }
                                
                                //Send Init response ACK containing the digest
                                pkt = Setp.createSetpPacket();
                                // The acknowledgement reuses cmd 4 with subCommand 1 and carries
                                // matchDigest. Whether the send succeeds is not checked.
                                pkt.cmd = 4;
                                pkt.subCommand = 1;
                                initData = new SetpInitData("SR",matchDigest);               
                                pkt.payload = initData.getDataAsByteArray();
                                pkt.payloadLen = pkt.payload.length;
                                sendSetpPacket(socketList,pkt);
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG +"SetpServer: Init ACK is sent to STB");
                                }
                            }
                            else
                            {
                                if (Setp.DEBUG)  
                                {
                                    System.out.println(TAG +"SetpServer: STB is not authenticated, invalid digest value in Init response");
                                }
                                // With a failed digest the connection is closed, and the round
                                // still ends normally below without a device.
                                socketList.close();
                            }
       
                    }
                        
                    if (Setp.DEBUG)  
                    {
                        if (! isPreviousConnection)
                        {
                            System.out.println(TAG  + "SetpServer: accept STB connection ");
                        }
                        else
                        {
                            System.out.println(TAG  + "SetpServer: accept previous STB connection" );
                        }
                    }
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG  + "SetpServer: isPreviousConnection " + isPreviousConnection);
                    }
                    if (Setp.DEBUG)  
                    {
                        System.out.println(TAG  + "SetpServer: MAC address: " + SetpBlackBoard.getInstance().getStbId() + " DeviceName: " + SetpBlackBoard.getInstance().getStbName());
                    }
                    
                   
                    // Printed even outside debug builds. getInetAddress still returns the remote
                    // address after close, because the address is kept from when the socket
                    // connected.
                    System.out.println(TAG  + "SetpServer: IP " + socketList.getInetAddress().getHostAddress());
                    SetpDevice device = null;
                    // A device is created only after a matched digest. It wraps the accepted
                    // socket, its remote IP and port, and the stored STB id and name.
                    if(digestFlag)
                    {
                        device =  Setp.createSetpDevice(socketList,socketList.getInetAddress().getHostAddress(),socketList.getPort(),SetpBlackBoard.getInstance().getStbId(),SetpBlackBoard.getInstance().getStbName());
                    }
                  
                    if(digestFlag)
                    {
                        handler.onSetpConnectionReceived(device);
                    }
                isDiscoveringSTB=false;
                handler.onDiscoveryCompleted();
            }
        }
        catch(Exception e)
        {
            isDiscoveringSTB=false;
            handler.onDiscoveryCompleted();
            if (Setp.DEBUG)  
            {
                e.printStackTrace();
            }
        }
        
    }
    
    }
        
    /**
     * Scans the expected digest rows in order and returns true at the first row that
     * Setp.compareDigest finds equal to the peer's digest, recording that row's index in
     * iMatchedStbId. With no match, iMatchedStbId keeps its previous value; an empty digest array
     * gives false.
     */
    private boolean compareStbDigestVal(byte stbInitDigest[],byte digest[][])
    {
        boolean digestFlag=false;
        for(int j=0;j< digest.length;j++)
        {
            
            byte dgest[] = new byte[digest[j].length];
            
            dgest = digest[j];
            
            if(Setp.compareDigest(stbInitDigest,dgest))
            {
                digestFlag = true;
                iMatchedStbId = j;
                break;
            }
        }
        return digestFlag;
        
    }

    /**
     * Closes the given socket but leaves the static shared socket field alone even when it is the
     * same socket. run keeps reading it until an I/O error in readTcpData clears it.
     */
    public void unregisterSocket(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch(Exception ex)
        {
            if (Setp.DEBUG)  
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Installs the connection that run reads from, and setting null returns the loop to polling.
     * The previous socket is not closed here.
     */
    public static void setSocket(Socket socketConn)
    {
        try
        {
            socket = socketConn;
            
            if (Setp.DEBUG)  
            {
                System.out.println("SetpWifiTransport: setSocket: "+"Transport socket is set");
            }
                
        }
        catch(Exception ex)
        {
            if (Setp.DEBUG)  
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Returns the current shared socket. It is null before setSocket has been called, and after
     * readTcpData detects a closed or failed connection on it.
     */
    public static Socket getSocket()
    {
         return socket;
        
    }
}
