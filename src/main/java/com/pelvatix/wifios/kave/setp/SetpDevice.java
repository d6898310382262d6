/*
 * Represents one connected set-top box reached over a TCP socket. Each send method builds a
 * SetpPacket, usually stamps it with this device's address bytes and the shared digest through
 * fillSetpHeader, sets a command byte and payload, and writes it with Setp.sendSetpPacket. Most
 * senders clear the shared send-heartbeat flag on the Setp object before building a packet and set
 * it again afterwards, so the heartbeat thread started by startHeartBeatThread pauses while they
 * run. Incoming packets reach onSetpPacketReceived, which dispatches on the command byte to the
 * listener set by registerEvents. closeConnection ends the heartbeat loop and then closes the
 * socket.
 */
package com.pelvatix.wifios.kave.setp;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelvatix.wifios.kave.gedp.Gedp;
import com.vz.android.service.mira.IVzMobileRemoteServiceImpl;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

public class SetpDevice implements SetpCommands, SetpChannelFlipCommands, SetpVolumeChangeCommands,
SetpRemoteControlCommands, SetpSlideshowCommands, SetpGtpCommands, SetpCallEventCommands, SetpGlobal, SetpErrorCommands, 
SetpSearchCommands, SetpKeypadEventCommands, SetpEventRequestCommands
{
	/**
	 * Dotted decimal address of the box. It is turned into toInfo in the constructor and also
	 * written as text into the on-demand deep-link payload.
	 */
	public String ip;
	/**
	 * Set only when both uid and pwd are non-null. The authentication digest in
	 * onSetpPacketReceived reads Setp.uid and Setp.pwd instead of these fields.
	 */
	public String uid;
	public String pwd;
	public String deviceName;
	String deviceMac;
	
	/**
	 * Every send method writes through this socket. closeConnection closes it, and after that
	 * onSetpPacketReceived drops each packet it receives.
	 */
	public Socket socket;
	String TAG = "SetpDevice: ";
	/**
	 * Starts as a listener whose methods do nothing, so dispatch has a target even before
	 * registerEvents is called.
	 */
	SetpDeviceEvents events = new DummySetpDeviceEvents();
	/**
	 * Fair semaphore with a single permit, taken by acquireLock and returned by releaseLock.
	 */
	private Semaphore deviceLocks=null;        //used for locking on a device
	public int port;
	
	public String authInfo;
	/**
	 * Holds the timestamp of the last authenticate request this device sent.
	 */
	int timeStampInAuthRequest=0;
	/**
	 * Volatile because closeConnection writes it on the caller's thread while the heartbeat thread
	 * reads it at the top of each loop pass.
	 */
	public volatile boolean isStopHeartBeat = false;
	/**
	 * Cleared by sendHeartBeatCommand just before each beat. The heartbeat thread reads it 10
	 * seconds later to decide whether the beat was answered.
	 */
	boolean heartBeatResponse=false;
	private int statsFlag=0;
	/**
	 * Counts consecutive unanswered beats and is reset to zero by any answered beat.
	 */
	public int retryHeartBeatCount = 0;
	/**
	 * Six-byte address arrays built by getIpInBytes and copied into every header by
	 * fillSetpHeader. Each stays null when the constructor got no socket or no ip.
	 */
	byte[] fromInfo = null;
	byte[] toInfo = null;
	/**
	 * 180000 ms is three minutes. setTimeout can change it and getTimeout reads it.
	 */
	private long SETPDEVICE_TIMEOUT = 180000;  //Time out in milli second

	/**
	 * Sent as the box identifier bytes in sendOnDemandDeepLinkingCmd, so it must be non-null
	 * before that call.
	 */
	public String mac;
	/**
	 * 
	 * @param uid User id
	 * @param pwd Password
	 * @param socket Socket object of the STB
	 * @param ip Ip address of the STB in string format
	 * @param port Port number used for the communication 
	 * @param mac MAC address of the device
	 * @param deviceName Device name
	 */
	public SetpDevice(String uid, String pwd, Socket socket, String ip, int port, String mac, String deviceName) {
		
		// new String makes a separate String object for each stored credential and address.
		if (ip!=null)
			this.ip = new String(ip);
		this.port = port;
		if (uid!=null && pwd!=null)
		{
			this.uid = new String(uid);
			this.pwd = new String(pwd);
		}

		this.socket = socket;
		this.mac = mac;
		this.deviceName = deviceName;
		if (socket!=null)
			fromInfo = getIpInBytes(socket.getLocalAddress().getHostAddress());
		if (ip!=null)
		toInfo = getIpInBytes(ip);
		// One permit and fairness true, so threads waiting in acquireLock are served in arrival
		// order.
		deviceLocks = new Semaphore(1,true); 
		if(deviceLocks == null)
		{
			if (Setp.DEBUG)System.out.println(TAG+"new Semaphore failed in SetpDevice Constructor \n");
		}
	}
	
	/**
	 * Set the time out in milli second
	 * @param time
	 */
	public void setTimeout(long time) {
		// Zero or negative values are ignored and the previous timeout is kept.
		if (time > 0) {
			SETPDEVICE_TIMEOUT = time;
		}
	}
	
	/**
	 * Returns the time out in milli second
	 * @return long
	 */
	final public long getTimeout() {
		return SETPDEVICE_TIMEOUT;
	}
	
	/**
	 * Blocks until the permit is free. When it returns false the thread was interrupted without
	 * getting the permit, so the caller must not call releaseLock, because Semaphore.release would
	 * add a second permit.
	 */
	public boolean acquireLock()
	{
		try {
			deviceLocks.acquire();
			return true;   //To indicate that lock has been acquired.
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean releaseLock()
	{
		// Both paths return true, so the result cannot tell whether a permit was actually
		// released.
		try {deviceLocks.release(); return true;}catch(Exception excep){excep.printStackTrace();}
		return true;
	}
	
	public void registerEvents(SetpDeviceEvents events) 
	{
		this.events = events;
	}
	
	/**
	 * Copies the sender address, the receiver address and the shared Setp.digest into the packet's
	 * header arrays. fromInfo and toInfo must be non-null, so the device needs both a socket and
	 * an ip. The packet arrays must be at least as long as the sources.
	 */
	private void fillSetpHeader(SetpPacket pkt)
	{
		byte[] fromInfo = this.fromInfo;
		byte[] toInfo = this.toInfo;
		int i;
		for (i = 0; i < fromInfo.length; i++)
			pkt.fromInfo[i] = fromInfo[i];
		
		for (i = 0; i < toInfo.length; i++)
			pkt.toInfo[i] = toInfo[i];
		for (i = 0; i<Setp.digest.length; i++)
			pkt.authInfo[i] = Setp.digest[i];
	}
	
	private byte[] getIpInBytes(String ipInString)
	{
		byte[] ipInBytes = new byte[6];
		int startIndex = 0;
		int stopIndex;
		int i = 0;
		while (true)
		{
			stopIndex = ipInString.indexOf('.',	startIndex);
			// With no dot left, the final part runs to the end of the string.
			if (stopIndex == -1)
			{
				ipInBytes[i] = (byte)(Integer.parseInt(ipInString.substring(startIndex)));
				break;
			}
			else
				{
				ipInBytes[i]= (byte)(Integer.parseInt(ipInString.substring(startIndex,stopIndex)));
				startIndex = stopIndex + 1;
				i++;
				}
		}
		return ipInBytes;
	}
	
	/**
	 * Sends file data to TV
	 * @param fileData File data to send byte in byte[] format
	 * @param fileExtension Type of the file data
	 * @return always true
	 */
	public boolean sendDisplayImageOnTvCmd(byte[] fileData, int fileExtension)
	{
		// Heartbeats stay held off for the whole transfer and are re-enabled only after the last
		// packet goes out.
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpFileDisplayData displayData;
		// Chunk size is 20 * 1024 = 20480 bytes. A 50000-byte file goes out as chunks of 20480,
		// 20480 and 9040 bytes, and only the first is built with isFirstPacket true. Each chunk's
		// SetpFileDisplayData also carries the full length, 50000.
		int payloadLimit = 20*1024;
		if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: actual file data size: "+fileData.length);
		SetpPacket pkt = Setp.createSetpPacket();
		// The timestamp of the first packet is reused on every later chunk of the same file.
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		boolean isFirstPacket = true;
		
		if (fileData.length > payloadLimit) { //Split the data len

			int remainingBytes = fileData.length;
			while (remainingBytes > 0) 
			{
				byte[] payloadData;
				if (remainingBytes > payloadLimit) 
				{
					pkt.cmd = 19;
					payloadData = new byte[payloadLimit];
					int i = 0;
					// j is the offset of the first unsent byte. For the second chunk of a
					// 50000-byte file that is 50000 - 29520 = 20480.
					int j = fileData.length-remainingBytes;
					
					for (; i < payloadLimit; i++, j++)
						payloadData[i] = fileData[j];
					if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: payloadData size: "+payloadData.length);
					displayData = new SetpFileDisplayData(payloadData, (short)fileExtension, isFirstPacket, fileData.length);
					pkt.payload = displayData.getDataAsByteArray(isFirstPacket);
					pkt.payloadLen = pkt.payload.length;
					
					Setp.sendSetpPacket(socket, pkt);
					isFirstPacket = false;
					if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: pkt is send with payload: "+pkt.payloadLen);
					remainingBytes = remainingBytes - payloadLimit;
					//Create next continuing packet
					pkt = Setp.createSetpPacket();
					fillSetpHeader(pkt);
					pkt.timeStamp = timeStamp;
					pkt.setContinuingFlag();				
				} 
				else 
				{
					// The final partial chunk is built on a freshly created packet with the shared
					// timestamp.
					pkt = Setp.createSetpPacket();
					fillSetpHeader(pkt);
					pkt.timeStamp = timeStamp;
					pkt.cmd = 19;					
					if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: remaining bytes: "+remainingBytes);
					payloadData = new byte[remainingBytes];
					int i = 0;
					int j = fileData.length-remainingBytes;
					while (i < remainingBytes) 
					{
						payloadData[i] = fileData[j];
						i++;
						j++;
					}

					displayData = new SetpFileDisplayData(payloadData, (short)fileExtension, isFirstPacket ,fileData.length);

					pkt.payload = displayData.getDataAsByteArray(isFirstPacket);
					pkt.payloadLen = pkt.payload.length;
					Setp.sendSetpPacket(socket, pkt);
					if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: payloadLen: "+pkt.payloadLen);
					if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: pkt is send with payload: "+pkt.payloadLen);

					Setp.getSetpObject().setSendHeartBeatFlag(true);

					remainingBytes = 0;
				}
			}
		} 
		else 
		{
			// A file of at most 20480 bytes goes out in one packet with isFirstPacket true.
			if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: file size is less than payload limit");
			pkt.cmd = 19;
			displayData = new SetpFileDisplayData(fileData, (short)fileExtension, isFirstPacket, fileData.length);
			pkt.payload = displayData.getDataAsByteArray(isFirstPacket);
			pkt.payloadLen = pkt.payload.length;
			Setp.sendSetpPacket(socket, pkt);
			if(Setp.DEBUG)System.out.println(TAG+"sendDisplayImageOnTvCmd: pkt is send with payload: "+pkt.payloadLen);
			Setp.getSetpObject().setSendHeartBeatFlag(true);
		}
		// Returns true whatever Setp.sendSetpPacket reported for each packet.
		return true;
	}

	/**
	 * Send a remote control key event to the STB
	 * @param remoteCmd int value of the button pressed
	 * @return boolean result
	 */
	public boolean sendTvRemoteCmd(int remoteCmd)
	{
		// While the send flag is false, the heartbeat thread sleeps in 200 ms steps instead of
		// sending. Clearing it here keeps a heartbeat from being written while this command is
		// built and sent, and setting it again afterwards lets beats resume.
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd = 29;
		// The key code is cast to a byte, so 200 is sent as -56 and 300 as 44.
		pkt.subCommand = (byte) remoteCmd;
		pkt.payloadLen = 0;
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}


	public boolean sendKeypadCmd(int keypadCmd)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		
		pkt.cmd = 35;
		pkt.subCommand = (byte) keypadCmd;
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.payload = null; 
		pkt.payloadLen = 0;
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	
	public boolean sendSearchCmd(int searchCmd, byte[] pSearchData)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;		
		pkt.cmd = 23;
		pkt.subCommand = (byte) searchCmd;
		// Search subcommands 1, 2 and 5 carry no payload, and pSearchData is ignored for them.
		// Every other subcommand wraps pSearchData in SetpSearchData.
		if (searchCmd == 1 ||
				searchCmd == 2||
				searchCmd == 5)
		{
			pkt.payload = null; 
			pkt.payloadLen = 0;
		}
		else
		{
			SetpSearchData searchDataCls = new SetpSearchData(pSearchData);
			pkt.payload = searchDataCls.getDataAsByteArray();
			pkt.payloadLen = pkt.payload.length;
		}
		boolean toRet = Setp.sendSetpPacket(socket, pkt);

		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	//Send a S2SChannelChange cmd to TV
	public boolean sendChannelChangeCmd(short serviceId, byte[] channelName)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd = 17;
		SetpChannelChangeData aChannelChangeData = new SetpChannelChangeData(serviceId, channelName);
		pkt.payload = aChannelChangeData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	//Send S2SActivateSlideShowCmd command/Response to the TV
	public boolean sendSlideshowCommand(int command)
	{
		// Slideshow subcommand 1 sets the Setp pause flag and 2 clears it. The heartbeat thread
		// checks this flag separately from the send flag, so beats stay stopped between a 1 and a
		// later 2.
		boolean toReturn = false;
		
		//pause or resume the heart beat packets
		if (command == 1)
			Setp.getSetpObject().setPauseHeartBeatFlag(true);
		else if (command == 2)
			Setp.getSetpObject().setPauseHeartBeatFlag(false);
		
		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd = 31;
		// Only subcommands 1 to 4 are sent. Any other value returns false without writing a
		// packet.
		if (command > 0 && command < 5)
		{
			pkt.subCommand = (byte)command;
			pkt.payloadLen = 0;
			toReturn = Setp.sendSetpPacket(socket, pkt);
		}
		return toReturn;
	}

	/*****************GTP COMMANDS ***************************/
	public void sendGetWidgetByCateoryCommand(int categoryID)
	{
		// Each GTP request payload is the 7-byte SetpGtpCommandPacket header followed by 6 +
		// dataLength bytes of SetpGtpDataPacket. With dataLength 1 the array is 14 bytes: header
		// at indexes 0 to 6, data at 7 to 13.
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		pkt.cmd = 21;
		pkt.subCommand = 11;
		SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
		byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();
		SetpGtpDataPacket gtpData = new SetpGtpDataPacket((byte) categoryID);
		gtpData.cmdId = 11;
		byte[] gtpDataByte = gtpData.getDataAsByteArray();
		byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
		int i = 0;
		// Assumes the header encoding is at least 7 bytes and the data encoding at least 6 +
		// dataLength bytes, or the copy throws ArrayIndexOutOfBoundsException.
		for (i = 0; i < 7; i++)
		{
			gtpCompleteData[i] = gtpHeaderByte[i];
		}
		for (int j = 0; j < 6 + gtpData.dataLength; j++, i++)
		{
			gtpCompleteData[i] = gtpDataByte[j];
		}
		pkt.payload = gtpCompleteData;
		pkt.payloadLen = pkt.payload.length;
		if(Setp.DEBUG)System.out.println(TAG+"sendGetWidgetByCateoryCommand: sending category command");
		Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendWidgetsCateoryCommand()
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		
		pkt.cmd = 21;
		pkt.subCommand = 9;
		SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
		byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();
		SetpGtpDataPacket gtpData = new SetpGtpDataPacket();
		gtpData.cmdId = 9;
		byte[] gtpDataByte = gtpData.getDataAsByteArray();
		byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
		int i = 0;
		for (i = 0; i < 7; i++)
		{
			gtpCompleteData[i] = gtpHeaderByte[i];
		}
		for (int j = 0; j < 6 + gtpData.dataLength; j++, i++)
		{
			gtpCompleteData[i] = gtpDataByte[j];
		}
		pkt.payload = gtpCompleteData;
		pkt.payloadLen = pkt.payload.length;
		Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}


    public void sendCategoryCommand(int type) {
        Setp.getSetpObject().setSendHeartBeatFlag(false);

        SetpPacket pkt = Setp.createSetpPacket();
        pkt.cmd = 21;
        pkt.subCommand = 1;
        SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
        // The GTP packetId set here is 1. The channel request sets 2, and both program-info
        // requests set 3.
        gtpHeader.packetId = 1;
        byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();

        SetpGtpDataPacket gtpData = new SetpGtpDataPacket((byte) type);
        gtpData.cmdId = 1;
        byte[] gtpDataByte = gtpData.getDataAsByteArray();
        byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
        int i = 0;
        for (i = 0; i < 7; i++) {
            gtpCompleteData[i] = gtpHeaderByte[i];
        }
        for (int j = 0; j < 6 + gtpData.dataLength; j++, i++) {
            gtpCompleteData[i] = gtpDataByte[j];
        }
        pkt.payload = gtpCompleteData;
        pkt.payloadLen = pkt.payload.length;
        if(Setp.DEBUG)System.out.println(TAG+"sendCategoryCommand: sending category command");
        Setp.sendSetpPacket(socket, pkt);

        Setp.getSetpObject().setSendHeartBeatFlag(true);
    }


    public void sendChannelGetCommand(byte categoryId, byte[] channelID)   //categoryID passed in bytes
    {
        Setp.getSetpObject().setSendHeartBeatFlag(false);


        SetpPacket pkt = Setp.createSetpPacket();
        pkt.cmd = 21;
        pkt.subCommand = 3;
        SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
        gtpHeader.packetId = 2;
        byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();
        SetpGtpDataPacket gtpData = new SetpGtpDataPacket(categoryId, channelID);
        gtpData.cmdId = 3;
        byte[] gtpDataByte = gtpData.getDataAsByteArray();
        byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
        int i = 0;
        for (i = 0; i < 7; i++) {
            gtpCompleteData[i] = gtpHeaderByte[i];
        }
        for (int j = 0; j < 6 + gtpData.dataLength; j++, i++) {
            gtpCompleteData[i] = gtpDataByte[j];
        }
        pkt.payload = gtpCompleteData;
        pkt.payloadLen = pkt.payload.length;
        Setp.sendSetpPacket(socket, pkt);

        Setp.getSetpObject().setSendHeartBeatFlag(true);
    }
	
    public void sendProgramInfoGetCommand(short[] serviceId, byte[] fromDate,
			byte[] toDate, short duration) {
		Setp.getSetpObject().setSendHeartBeatFlag(false);


		SetpPacket pkt = Setp.createSetpPacket();
		pkt.cmd = 21;
		pkt.subCommand = 5;
		SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
		gtpHeader.packetId = 3;
		byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();
		SetpGtpDataPacket gtpData = new SetpGtpDataPacket(serviceId, fromDate, toDate, duration);
		gtpData.cmdId = 5;
		byte[] gtpDataByte = gtpData.getDataAsByteArray();
		byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
		int i = 0;
		for (i = 0; i < 7; i++) {
			gtpCompleteData[i] = gtpHeaderByte[i];
		}
		for (int j = 0; j < 6 + gtpData.dataLength; j++, i++) {
			gtpCompleteData[i] = gtpDataByte[j];
		}
		pkt.payload = gtpCompleteData;
		pkt.payloadLen = pkt.payload.length;
		Setp.sendSetpPacket(socket, pkt);

		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}
 
    public void sendProgramDetailInfoGetCommand(short[] serviceId, byte[] fromDate,
			byte[] toDate, short duration) {
		Setp.getSetpObject().setSendHeartBeatFlag(false);


		SetpPacket pkt = Setp.createSetpPacket();
		pkt.cmd = 21;
		pkt.subCommand = 7;
		SetpGtpCommandPacket gtpHeader = new SetpGtpCommandPacket();
		gtpHeader.packetId = 3;

		byte[] gtpHeaderByte = gtpHeader.getDataAsByteArray();
		SetpGtpDataPacket gtpData = new SetpGtpDataPacket(serviceId, fromDate, toDate, duration);
		gtpData.cmdId = 7;
		byte[] gtpDataByte = gtpData.getDataAsByteArray();
		byte[] gtpCompleteData = new byte[6 + gtpData.dataLength + 7];
		int i = 0;
		for (i = 0; i < 7; i++) {
			gtpCompleteData[i] = gtpHeaderByte[i];
		}
		for (int j = 0; j < 6 + gtpData.dataLength; j++, i++) {
			gtpCompleteData[i] = gtpDataByte[j];
		}
		pkt.payload = gtpCompleteData;
		pkt.payloadLen = pkt.payload.length;
		Setp.sendSetpPacket(socket, pkt);

		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	//Send CallEvent command to TV
	public void sendCallEventCmd(byte[] callerNumber, byte[] callerName, byte[] calledtime, byte commandType)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		// The caller's commandType goes out unchanged as the subcommand of command 103.
		pkt.cmd = 103;
		pkt.subCommand = commandType;
		SetpCallEventData callEventData = new SetpCallEventData(callerNumber, callerName, calledtime);
		pkt.payload = callEventData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;
		
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendTrailerEventCmd() 
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 102;
		pkt.payloadLen = 0;
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	/**
	 * Called from the heartbeat thread, so it leaves the send flag alone. It also skips
	 * fillSetpHeader, so the address and digest header arrays are not filled here.
	 */
	public void sendHeartBeatCommand() 
	{
		SetpPacket pkt = Setp.createSetpPacket();
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 41;
		pkt.payloadLen = 0;
		// Cleared before sending so the check 10 seconds later reflects only this beat.
		heartBeatResponse = false;
		Setp.sendSetpPacket(socket, pkt);
		if (Setp.DEBUG) {
			System.out.println("Heart beat command is sent");
		}
	}

	//Send End session command to the TV
	public void sendEndSessionCmd() 
	{ 
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 5;
		pkt.payloadLen = 0;
		pkt.payload = null; 
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendCancelTransferCmd() 
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 11;
		pkt.payloadLen = 0;
		pkt.payload = null; 
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendAuthenticateRequestCmd() 
	{ 		
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		// Saves this request's timestamp for later reference.
		timeStampInAuthRequest = pkt.timeStamp;
		pkt.cmd = 27;
		SetpAuthenticateRequestData authenticateData = new SetpAuthenticateRequestData(null, true);
		pkt.payload = authenticateData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length; 

		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}
	
	public void sendDeviceInfoRequestCmd() 
	{ 		
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 33;
		pkt.payloadLen = 0; 
		pkt.payload = null;
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}
	
	public void sendAssociatedDeviceListCmd() 
	{ 		
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 37;
		pkt.payloadLen = 0; 
		pkt.payload = null;
		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}
	
	public boolean sendKeypadStateCmd(int KeypadState) 
	{ 		
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 104;
		
		// Only keypad states 1 and 2 are sent.
		if (KeypadState == 1)
		{
			pkt.subCommand = 1;
		}
		else if (KeypadState==2)
		{
			pkt.subCommand = 2;
		}
		else
		{
			// The flag was already cleared at the top of the method, so it must be set again
			// before the early return, or heartbeats would stay suspended.
			Setp.getSetpObject().setSendHeartBeatFlag(true);
			return false;
		}
		
		pkt.payloadLen = 0; 
		pkt.payload = null;
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	public boolean sendWidgetLaunchCmd(int id, String appName, String username, String password) 
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket(); 
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		//the 16 bit command code is split over cmdPad and cmd
		byte[] temp = new byte[2];
		ByteBuffer buffer = ByteBuffer.wrap(temp);
		// ByteBuffer writes big-endian by default, so 201 (0x00C9) gives cmdPad 0 and cmd (byte)
		// 0xC9, which is -55.
		buffer.putShort((short)201);
		pkt.cmdPad = temp[0];
		pkt.cmd = temp[1];
		// appName is converted with the platform default charset. A null appName throws
		// NullPointerException after the send flag has already been cleared.
		SetpWidgetData widgetData = new SetpWidgetData(id, appName.getBytes(), username, password);
		pkt.payload = widgetData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length; 
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	public void sendFiosTvInfoCmd()
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		// -52 is 0xCC as a signed byte. onSetpPacketReceived parses the reply to this command when
		// it arrives with subcommand 2.
		pkt.cmd = -52;
		pkt.subCommand = 1;
		pkt.payloadLen = 0;
		Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendFiosTvLaunchVODCmd(String accountID, String provisionID)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = -51;
		pkt.subCommand = 1;
		SetpLaunchVODData aLaunchVODData = new SetpLaunchVODData(accountID.getBytes(), provisionID.getBytes());
		pkt.payload = aLaunchVODData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;
		Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	public void sendFiosTvLaunchDVRCmd(String pidpaID, String tribUID)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = -50;
		pkt.subCommand = 1;
		SetpLaunchDVRData aLaunchDVRData = new SetpLaunchDVRData(pidpaID.getBytes(), tribUID.getBytes());
		pkt.payload = aLaunchDVRData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;
		Setp.sendSetpPacket(socket, pkt);
		
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}
	
	public boolean sendKeyboardEventCommand(byte eventCode, byte eventType)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);

		SetpPacket pkt = Setp.createSetpPacket();
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		// Command -49 is also used by the two DVR deep-link senders below, which give it a
		// different payload.
		pkt.cmd = -49;
		//GEDP packet is created.  
		
		Gedp gedp=new Gedp();
		// The payload comes from Gedp with the constant 4, the key event fields and this packet's
		// own timestamp.
		pkt.payload = gedp.getGEDPPacket((byte)4, eventCode, eventType, pkt.timeStamp);
		pkt.payloadLen = pkt.payload.length;

		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	/**
	 * Called by onSetpPacketReceived when the box sends an authenticate request (command 27).
	 */
	void sendAuthenticateResponseCmd(byte[] digest)
	{
		Setp.getSetpObject().setSendHeartBeatFlag(false);
		SetpPacket pkt = Setp.createSetpPacket();        
		fillSetpHeader(pkt);
		pkt.timeStamp = pkt.getTimeStamp();
		pkt.cmd = 28;
		SetpAuthenticateRequestData authenticateData = new SetpAuthenticateRequestData(digest, false);
		pkt.payload = authenticateData.getDataAsByteArray();
		pkt.payloadLen = pkt.payload.length;

		Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
	}

	/**
	 * Dispatches on pkt.cmd, and within some commands on subCommand, to the registered listener.
	 * Command bytes with no branch are only logged when debugging. A closed socket ends handling
	 * before any branch runs.
	 */
	void onSetpPacketReceived(SetpPacket pkt) 
	{   

		if (socket.isClosed())
		{
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: socket is closed");
			return;
		}

		else if (pkt.cmd == 28)
		{
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpReceived: Authenticate response is received");
		}

		else if (pkt.cmd == 25)
		{
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: General response is received");
		}

		else if (pkt.cmd == 27)
		{//answer the STB with the digest of uid, pwd and the packet time stamp
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: Authenticate Request is received");
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: connected STB: "+Setp.uid);
			
			// The digest input is the concatenation of uid, pwd and the decimal timestamp of the
			// incoming packet. For example uid "a", pwd "b" and timestamp 123 give "ab123".
			String input2Digest = Setp.uid+Setp.pwd+ pkt.timeStamp;  
			byte[] digest = Setp.getValidDigestValue(input2Digest);
			sendAuthenticateResponseCmd(digest);
		}
		else if (pkt.cmd == -52)
		{
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: FiosTvInfo response is received");
			
			if (pkt.subCommand == 2)
			{
				SetpFiosTvInfoData fiosTvInfoData = new SetpFiosTvInfoData(pkt.payload);
				events.onFiosTvInfoReceived(fiosTvInfoData.widgetInfo, fiosTvInfoData.vodInfo, fiosTvInfoData.dvrInfo, fiosTvInfoData.channelInfo, fiosTvInfoData.tunerCount);
			}
		}
		
		else if (pkt.cmd == 20)
		{
			
			boolean toValidate = false;
			// Subcommands 1 to 10 are accepted. Subcommand 1 is a general response, and 2 through
			// 10 are all reported as onCancelTransferReceived(2).
			if (pkt.subCommand > 0 && pkt.subCommand < 11)
			{
				toValidate = true; 
			}
			else
			{
				if(Setp.DEBUG)System.out.println("Invalid subcmd in response");
				toValidate = false;
			}
			if (toValidate)
			{
				if (pkt.subCommand == 1)
				{
					events.onGeneralResponseReceived();
				}
				else
				{
					events.onCancelTransferReceived(2);
				}
			}
		}
		else if (pkt.cmd == 22)
		{
			try
			{
				// Any GTP reply turns heartbeat sending back on before its payload is parsed.
				Setp.getSetpObject().setSendHeartBeatFlag(true);
				
				if(Setp.DEBUG)
				{
					System.out.println("GTP packet is received: command: "+pkt.cmd+":sub cmd: "+pkt.subCommand);
					System.out.println("Payload length: "+pkt.payloadLen);
				}
				// A parse failure here is caught below and only printed in debug mode, so a
				// malformed GTP reply produces no event at all.
				SetpGtpDataPacket gtpResponse = new SetpGtpDataPacket(pkt.payload);
				
				if (pkt.subCommand == 2)
				{
					events.onCategoryResponseReceived(gtpResponse.categoryId, gtpResponse.categoryName);
				}
				else if (pkt.subCommand == 4)
				{
					events.onChannelResponseReceived(gtpResponse.channelNumber, gtpResponse.serviceId, gtpResponse.channelName, gtpResponse.logoId);
				}
				else if (pkt.subCommand == 12)
				{
					events.onWidgetResponseReceived(gtpResponse.widgetId, 
							gtpResponse.widgetLogoId, gtpResponse.widgetName, 
							gtpResponse.widgetDescription, gtpResponse.widgetIsPasswordProtected );
				}
				else if (pkt.subCommand == 10)
				{
					events.onWidgetCategoryResponseReceived(gtpResponse.widgetCategoryId, gtpResponse.widgetCategoryName);
				}
				else if (pkt.subCommand == 6)
				{
					events.onProgramInfoResponseReceived(gtpResponse.gtpProgramData);
				}
				else if (pkt.subCommand == 8)
				{
					events.onProgramDetailInfoReceived(gtpResponse.gtpProgramData);
				}
				else if (pkt.subCommand == 0)
				{
					// Subcommand 0 reports a GTP error. Subcommands not listed are ignored.
					events.onGTPError();
				}

			}
			catch(Exception e)
			{
				if(Setp.DEBUG)e.printStackTrace();
			}
		}
		else if ( pkt.cmd == 34)
		{
			if(Setp.DEBUG)System.out.println("SetpDevice: onSetpPacketReceived: DeviceInfo response is received");
			SetpDeviceInfoData deviceInfoData = new SetpDeviceInfoData(pkt.payload);
			// The address reported comes from the packet's own fromInfo bytes, not from this.ip.
			events.onDeviceInfoReceived(getIpFromBytes(pkt.fromInfo), deviceInfoData.deviceName, deviceInfoData.macAddress, deviceInfoData.softwareVersion, deviceInfoData.deviceModel, deviceInfoData.internalStorage, deviceInfoData.externalStorage, deviceInfoData.deviceType	);
		}
		
		else if (pkt.cmd == 112)
		{
			if(Setp.DEBUG)
			{
				System.out.println("SetpDevice: onSetpPacketReceived: Physical Remote Event Received");
			}
			
			events.onPhysicalRemoteEvent(pkt.subCommand, deviceName);
		}
		
		else if(pkt.cmd == -51)
		{
			if(Setp.DEBUG)
			{
				System.out.println("SetpDevice: onSetpPacketReceived: SETP_COMMAND_FIOSTVLAUNCHVOD Received, subcommand: "+pkt.subCommand);
			}
			// Only subcommands 2 and 3 are forwarded to the listener. Any other subcommand is
			// ignored.
			if(pkt.subCommand == 2)
			{
				if(Setp.DEBUG)
				{
					System.out.println("SetpDevice: onSetpPacketReceived: FIOSTVLAUNCHVOD_RESPONSE_SUCCESS Received");
				}
				
				events.onFiosTvLaunchVODResponseReceived(pkt.subCommand);
			}
			
			else if(pkt.subCommand == 3)
			{
				if(Setp.DEBUG)
				{
					System.out.println("SetpDevice: onSetpPacketReceived: FIOSTVLAUNCHVOD_RESPONSE_FAILURE Received");
				}
				
				events.onFiosTvLaunchVODResponseReceived(pkt.subCommand);
			}
		}
		
		else if (pkt.cmd == -50)
		{
			
			if(Setp.DEBUG)
			{
				System.out.println("SetpDevice: onSetpPacketReceived: SETP_COMMAND_FIOSTVLAUNCHDVR Received, subcommand: "+pkt.subCommand);
			}
			// Subcommands 2, 3 and 4 are forwarded. Any other subcommand is ignored.
			if(pkt.subCommand == 2)
			{
				if(Setp.DEBUG)
				{
					System.out.println("SetpDevice: onSetpPacketReceived: FIOSTVLAUNCHDVR_RESPONSE_SUCCESS Received");
				}
				
				events.onFiosTvLaunchDVRResponseReceived(pkt.subCommand);
			}
			
			else if(pkt.subCommand == 3)
			{
				if(Setp.DEBUG)
				{
					System.out.println("SetpDevice: onSetpPacketReceived: FIOSTVLAUNCHDVR_RESPONSE_ERROR_RECORDINGNOTPROPER Received");
				}
				
				events.onFiosTvLaunchDVRResponseReceived(pkt.subCommand);
			}
			
			else if(pkt.subCommand == 4)
			{
				if(Setp.DEBUG)
				{
					System.out.println("SetpDevice: onSetpPacketReceived: FIOSTVLAUNCHDVR_RESPONSE_ERROR_FILENOTFOUND Received");
				}
				
				events.onFiosTvLaunchDVRResponseReceived(pkt.subCommand);
			}
		}
		
		else
		{
			if(Setp.DEBUG)System.out.println("Invalid cmd in response");
		}

	}
	
	private String getIpFromBytes(byte[] ipInBytes)
	{
		int ipLen = 6;
		if ((ipInBytes[4])==0 && (ipInBytes[5]==0))
			ipLen = 4;
		StringBuffer ip = new StringBuffer();   
		ip.append(unsignedByteToInt(ipInBytes[0]));
		for(int i=0; i < ipLen-1; i++)
			ip.append("."+unsignedByteToInt(ipInBytes[i+1]));
					
		return ip.toString();
	}
	
	/**
	 * for message store individual SIM ph#
	 */
	private String getPhoneNumber() 
	{
		// On GSM phones the number is cut to its last 10 characters: "+15551234567" (12
		// characters) becomes "5551234567". Any exception, including a null number in the GSM
		// branch, is swallowed and the empty string is returned. Other phone types return whatever
		// getLine1Number gives.
		String phoneNumber = "";
		try
		{
			TelephonyManager iPhMngr = (TelephonyManager) IVzMobileRemoteServiceImpl.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (iPhMngr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
			{
				String phNo = iPhMngr.getLine1Number();
				int len = phNo.length();
				phoneNumber = len > 10 ? phNo.substring(len-10) : phNo;
			}
			else
			{
				phoneNumber = iPhMngr.getLine1Number();
			}
		}
		catch (Exception e)
		{
			
		}		
		return phoneNumber; 
	}

	private int unsignedByteToInt(byte b)
	{
		// Masks to 0 to 255, so the byte -64 becomes 192.
		return b & 0xFF;
	}
	
    private void sendLoginStatsInfo()
	{
		
	}
	
	//Send heart beat after a delay
	void startHeartBeatThread() 
	{
		Thread thread = new Thread() 
		{
			public void run() 
			{
				Calendar.getInstance();

				try
				{
					// Waits 3 seconds after start before the first beat.
					Thread.sleep(3000);
					
					while (!isStopHeartBeat)
					{
						// A beat is sent only when the send flag is set and the pause flag is
						// clear. Otherwise the loop polls every 200 ms, and a send flag left false
						// keeps beats suspended indefinitely.
						if (Setp.getSetpObject().getSendHeartBeatFlag()== true  && Setp.getSetpObject().getPauseHeartBeatFlag()== false)
						{
							//**Send heart beat and check for its response
							sendHeartBeatCommand();
							if (Setp.DEBUG)System.out.println(TAG+"startHeartBeatThread: Heart beat cmd is sent##################");
						}
						else
						{
							if (Setp.DEBUG)System.out.println(TAG+"startHeartBeatThread: toSendHeartBeat is false, sleeping for 200ms");
							Thread.sleep(200);
							continue;
						}
						
						//wait for response for heart beat
						Thread.sleep(10000);
						if (!heartBeatResponse)
						{
							// With the count starting at 0, misses one to five raise it to 5, and
							// the sixth consecutive miss (about a minute) resets it, reports
							// onHeartBeatNotReceived to Setp.eventsObj and ends the thread. The
							// socket is left open.
							if (retryHeartBeatCount >= 5)
							{
								retryHeartBeatCount = 0;
								if (Setp.DEBUG)System.out.println(TAG+"startHeartBeatThread: Heart Beat response is false");
								Setp.eventsObj.onHeartBeatNotReceived();
								return;
							}
							else
							{
								if (Setp.DEBUG)System.out.println(TAG+"startHeartBeatThread: heartbeat failed, count "+retryHeartBeatCount);
								retryHeartBeatCount++;
							}
						}
						else
						{
							//reset heart beat count to be zero as it has got response successfully
							retryHeartBeatCount = 0;
						}
					}
					// Reached only when isStopHeartBeat is seen at the top of the loop, which can
					// take up to the 10-second wait after closeConnection.
					if (Setp.DEBUG)System.out.println(TAG+"startHeartBeatThread: Stop Heart Beat Thread Flag is true");
				} 
				catch (Exception e) 
				{
					if(Setp.DEBUG)e.printStackTrace();
				}
			}

		};
		thread.start();
	}

	public void closeConnection() {
		// Set before closing so the heartbeat loop stops on its next pass instead of writing to
		// the closed socket.
		isStopHeartBeat = true;
		if (Setp.DEBUG)System.out.println(TAG+"closeConnection: Stop Heart beat is Called");
		try
		{
			socket.close();
		}
		catch (Exception e)
		{
			if(Setp.DEBUG)e.printStackTrace();
		}
	}
	
    public boolean sendRequestEventCommand(int commandType)
	{
    	boolean toRet = false;
    	// Cast first, so only values that become 19 or 20 as a byte are sent. For example 275 also
    	// becomes 19. Anything else returns false without sending.
    	byte subCommand = (byte)commandType;
    	if (subCommand == 19 || subCommand == 20)
    	{
    		Setp.getSetpObject().setSendHeartBeatFlag(false);
    		SetpPacket pkt = Setp.createSetpPacket(); 
    		fillSetpHeader(pkt);
    		pkt.timeStamp = pkt.getTimeStamp();
    		pkt.cmd = 101;
    		pkt.subCommand = subCommand;
    		pkt.payloadLen = 0;
    		toRet = Setp.sendSetpPacket(socket, pkt);
    		Setp.getSetpObject().setSendHeartBeatFlag(true);
    	}
    	return toRet;
	}
    
    public boolean sendDvrDeepLinkingCmd(int cmd,String pvrid,String stbid,String stbip)
    {
    	byte[] STBID = stbid.getBytes();
    	byte[] STBIP = stbip.getBytes();
    	int i;
    	// Parsed before the send flag is cleared, so a non-numeric pvrid throws
    	// NumberFormatException with the heartbeat state unchanged.
    	int PVRID = Integer.parseInt(pvrid);
    	
    	Setp.getSetpObject().setSendHeartBeatFlag(false);
    	
    	SetpPacket pkt = Setp.createSetpPacket();
    	
    	fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd=-49;
		// cmd 0 selects subcommand 0, and every other value selects 1.
		if(cmd==0)
		{
			pkt.subCommand=(byte) 0x00;
		}
		else
		{
			pkt.subCommand=(byte) 0x01;
		}		
    	// Fixed 38-byte layout: bytes 0 to 3 hold the big-endian PVR id ("258" gives 00 00 01 02),
    	// 4 to 21 the box id (18 bytes), and 22 to 37 the box address text (16 bytes). Unused
    	// bytes stay zero. A box id longer than 18 bytes runs into the address area, and an
    	// address longer than 16 bytes throws.
    	byte[] reqbuffer = new byte[38];
    	byte[] valuePVRID = new byte[4];
    	byte[] temp = new byte[4];
		ByteBuffer buffer = ByteBuffer.wrap(temp);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(PVRID);
		
		valuePVRID[0] = temp[0];
		valuePVRID[1] = temp[1];
		valuePVRID[2] = temp[2];
		valuePVRID[3] = temp[3];	
		reqbuffer[0] = valuePVRID[0];
		reqbuffer[1] = valuePVRID[1];
		reqbuffer[2] = valuePVRID[2];
		reqbuffer[3] = valuePVRID[3];
		for(i = 0; i < STBID.length; i++)
		{
			reqbuffer[i+4] = STBID[i];
		}
		for(int j = 0; j < STBIP.length; j++)
		{
			reqbuffer[j+22] = STBIP[j];
		}     
		pkt.payload=reqbuffer;
		pkt.payloadLen=38;
		
		System.out.println(TAG+"Payload is about to send in DVRDeepLinking ");
		System.out.println(TAG+"Payload in DVRDeepLinking is: "+new String(reqbuffer));
		System.out.println(TAG+"Status of socket in DVRDeepLinking: "+socket);
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
    }
    
    public boolean sendDvrDeepLinkingLegacyCmd(int cmd,String vodfile_name,String pvrid,String stbid)  
    {
    	byte[] STBID = stbid.getBytes();
    	byte[] VODFILENAME = vodfile_name.getBytes();
       	int i;
    	int PVRID = Integer.parseInt(pvrid);
    	
    	Setp.getSetpObject().setSendHeartBeatFlag(false);
    	
    	SetpPacket pkt = Setp.createSetpPacket();
    	
    	fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd=-49;
		if(cmd==0)
		{
			pkt.subCommand=(byte) 0x00;
		}
		else
		{
			pkt.subCommand=(byte) 0x01;
		}		
    	// Fixed 60-byte layout: bytes 0 to 3 hold the big-endian PVR id, 4 to 39 the file name (36
    	// bytes), and 40 to 59 the box id (20 bytes). Longer strings overrun their area or throw.
    	byte[] reqbuffer = new byte[60];
    	byte[] valuePVRID = new byte[4];
    	byte[] temp = new byte[4];
		ByteBuffer buffer = ByteBuffer.wrap(temp);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(PVRID);
		
		valuePVRID[0] = temp[0];
		valuePVRID[1] = temp[1];
		valuePVRID[2] = temp[2];
		valuePVRID[3] = temp[3];
		
		reqbuffer[0] = valuePVRID[0];
		reqbuffer[1] = valuePVRID[1];
		reqbuffer[2] = valuePVRID[2];
		reqbuffer[3] = valuePVRID[3];
		for(int j = 0; j < VODFILENAME.length; j++)
		{
			reqbuffer[j+4] = VODFILENAME[j];
		}
		for(i = 0; i < STBID.length; i++)
		{
			reqbuffer[i+40] = STBID[i];
		}
		pkt.payload=reqbuffer;
		pkt.payloadLen=60;
		
		System.out.println(TAG+"Payload is about to send in DvrDeepLinkingLegacyCmd ");
		System.out.println(TAG+"Payload in DvrDeepLinkingLegacyCmd is: "+new String(reqbuffer));
		System.out.println(TAG+"Status of socket in DvrDeepLinkingLegacyCmd: "+socket);
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
    }
    
    public  boolean sendOnDemandDeepLinkingCmd(int Assetload_cmd,String PIDPAID,int ProgramType) 
    {
    	System.out.println(TAG+"Value of pidpaid is: "+PIDPAID);
    	String pidpaid = PIDPAID;
    	byte[] AssetLoad = pidpaid.getBytes();
    	byte[] STBID = mac.getBytes();
    	byte[] STBIP = ip.getBytes();
    
    	int i;
    	int j;
    	int k;
    	Setp.getSetpObject().setSendHeartBeatFlag(false);
    	SetpPacket pkt = Setp.createSetpPacket();         
    	fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd=-48;  // 11010000 as byte 
    	pkt.subCommand = (byte)Assetload_cmd;  
    	// Fixed 100-byte layout: bytes 0 to 63 hold the asset id, 64 to 81 the mac field text, 82
    	// to 97 the ip field text, and 98 and 99 the big-endian program type (2 gives 00 02).
    	// Unused bytes stay zero.
    	byte[] reqbuffer = new byte[100];
    	
    	 for (i = 0; i < AssetLoad.length ; i++)
		 { 
			 reqbuffer[i] = AssetLoad[i]; 
		 }
		 
		
		 for (j= 0;j < STBID.length ; j++) 
    	 { 
    	 	 reqbuffer[j+64] = STBID[j];
    	 }
    	
		 for (k= 0;k < STBIP.length ; k++) 
		 	{ 
		 		 reqbuffer[k+82] = STBIP[k];
			}
		
		int program_type = ProgramType ;
		byte[] valueProgramType = new byte[2];
    	byte[] temp = new byte[2];
		ByteBuffer buffer = ByteBuffer.wrap(temp);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putShort((short) program_type);
		
		valueProgramType[0] = temp[0];
		valueProgramType[1] = temp[1];
		
		reqbuffer[98] = valueProgramType[0];
		reqbuffer[99] = valueProgramType[1];
		
		
		pkt.payload=reqbuffer;	
		pkt.payloadLen=100;
		
		System.out.println(TAG+"Payload is about to send in OnDemandDeepLinking ");
		System.out.println(TAG+"Payload in OnDemandDeepLinking is: "+new String(reqbuffer));
		System.out.println(TAG+"Status of socket in OnDemandDeepLinking: "+socket);
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		System.out.println(TAG+"Status of sendPacket for sendCommand in OnDemandDeepLinking is: "+toRet);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

    public boolean sendCmd(int contentType,String concatenateData) 
    {
		// The single byte of "3" goes at index 0. Bytes 1 and 2 hold the big-endian length of
		// data, and the data follows from index 3. For "abc" the payload is '3', 0, 3, 'a', 'b',
		// 'c', six bytes in all.
		byte[] type = "3".getBytes();
    	int lineupLength = concatenateData.getBytes().length;
    	byte[] data = concatenateData.getBytes();
    	int i;
    	int j;
    	Setp.getSetpObject().setSendHeartBeatFlag(false);
    	SetpPacket pkt = Setp.createSetpPacket();         
    	fillSetpHeader(pkt);
		int timeStamp = pkt.getTimeStamp();
		pkt.timeStamp = timeStamp;
		pkt.cmd=(byte)0x1D;   // 29 as byte 
		// Shares command 29 with sendTvRemoteCmd but uses subcommand 0x1C (28) and carries a
		// payload.
		pkt.subCommand = (byte)0x1C;
    	
    	byte[] reqbuffer = new byte[data.length + 3];
    	byte[] valueData = new byte[2];
    	byte[] temp = new byte[2];
		ByteBuffer buffer = ByteBuffer.wrap(temp);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// The length is the byte count of the encoded string, cast to a short, so data of 32768
		// bytes or more is sent with a wrapped length.
		buffer.putShort((short) lineupLength);
		
		valueData[0] = temp[0];
		valueData[1] = temp[1];
		
		for(i = 0; i < type.length; i++)
		{
			reqbuffer[i] = type[i];
			
		}
		reqbuffer[1] = valueData[0];
		reqbuffer[2] = valueData[1];
		for(j = 0; j < data.length; j++)
		{
			reqbuffer[j+3] = data[j];
			
		}

		pkt.payload=reqbuffer;
		pkt.payloadLen=(pkt.payload).length;		
		System.out.println(TAG+"Payload is about to send ");
		System.out.println(TAG+"Payload is: "+new String(reqbuffer));
		System.out.println(TAG+"Status of socket: "+socket);
		boolean toRet = Setp.sendSetpPacket(socket, pkt);
		System.out.println(TAG+"Status of sendPacket for sendCommand is: "+toRet);
		Setp.getSetpObject().setSendHeartBeatFlag(true);
		return toRet;
	}

	/**
	 * Listener used until registerEvents replaces it. Every callback does nothing, so packets that
	 * arrive before registration are dropped silently.
	 */
	private class DummySetpDeviceEvents implements SetpDeviceEvents
	{
		@Override
		public void onCategoryResponseReceived(byte[] categoryIds,
			String[] categoryNames) {}

		@Override
		public void onChannelResponseReceived(short[] channelNumbers,
			short[] serviceIds, String[] channelNames, int[] logoids) {}

		@Override
		public void onWidgetResponseReceived(int[] widgetIds, int[] widgetLogoIds,
			String[] widgetNames, String[] widgetDiscriptions,
			int[] isPasswordProtecteds) {}

		@Override
		public void onWidgetCategoryResponseReceived(byte[] widgetCategoryId,
			String[] widgetCategoryName) {}

		@Override
		public void onGeneralResponseReceived() {}

		@Override
		public void onProgramInfoResponseReceived(SetpGTPData[] gtpData) {}

		@Override
		public void onProgramDetailInfoReceived(SetpGTPData[] gtpData) {}

		@Override
		public void onCancelTransferReceived(int errorCode) {}

		@Override
		public void onGTPError() {}

		@Override
		public void onTimeOut() {}

		@Override
		public void onDeviceInfoReceived(String ipAddress, String deviceName, String macAddress, String softwareVersion, String deviceModel, String internal, String external, int deviceType) {}

		@Override
		public void onFiosTvInfoReceived(String WidgetInfo, String vodInfo, String dvrInfo, String channelInfo, int tunerInfo) {}

		@Override
		public void onPhysicalRemoteEvent(int physicalRemoteEvent, String sourceMac) {}
		
		@Override
		public void onFiosTvLaunchVODResponseReceived(short vodResponse) {}

		@Override
		public void onFiosTvLaunchDVRResponseReceived(short dvrResponse) {}
	}
}
