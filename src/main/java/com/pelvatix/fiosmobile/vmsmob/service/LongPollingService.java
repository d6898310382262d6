/*
 * Keeps one long-lived subscription open. It reads the base URL, opens a socket that it may wrap
 * in TLS, and writes an HTTP POST by hand whose JSON body names the subscribe method and client
 * id. It then forwards each line it reads as a notification until the stream ends, the socket
 * disconnects or the static flag is cleared. Afterwards it closes the socket, resets the flag and
 * stops the service.
 */
package com.pelvatix.fiosmobile.vmsmob.service;

import android.app.IntentService;
import android.content.Intent;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.VMSCommand;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSHttpsUtils;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URI;

import org.json.JSONObject;

public class LongPollingService extends IntentService {

    private static final String TAG = LongPollingService.class.getSimpleName();
    private static final String NEXTLINE = "\r\n";

    /**
     * Because it is public and static, it can be cleared from elsewhere to end the read loop. It
     * turns true only after the request is written and false again once the loop exits.
     */
    public static boolean isVMSServiceRunning = false;

    String TAG_PROD = "LongPollingService";

    public LongPollingService() {
        super("tech");
    }

    public LongPollingService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent returns at once, so the IntentService's own stop after handling an intent
        // does not wait for this socket thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerWithVMSNotificationLayer();
            }
        }).start();
    }


    private void registerWithVMSNotificationLayer() {
        Socket mSocket = null;
        try {
            final String url = VmsBlackboard.getInstance().getBaseUrl();
            URI mURI = URI.create(url);

            String originScheme = "http";
            int port;

            if (mURI.getPort() != -1) {
                port = mURI.getPort();
            } else if ("wss".equals(mURI.getScheme()) || "https".equals(mURI.getScheme())) {
                port = 443;
            } else {
                port = 80;
            }

            // Only https yields an https origin, so a wss URL connects on 443 but still sends an
            // http origin.
            if ("https".equals(mURI.getScheme())) {
                originScheme = "https";
            }
            URI origin = new URI(originScheme, "//" + mURI.getHost(), null);

            mSocket = new Socket(mURI.getHost(), port);

            // Wraps the already connected plain socket in TLS, and autoClose true means closing
            // the TLS socket also closes the one beneath it.
            if (VMSConstants.ENABLE_VMS_SSL_REQUEST) {
                VMSHttpsUtils.getInstance(FiosTVApplication.getActivityContext()).getHttpClientForSSL("SSLDeviceCert.p12","KEYSTORE_PASSWORD");
                mSocket = VMSHttpsUtils.getInstance(FiosTVApplication.getAppInstance().getApplicationContext()).getInstanceSSLSocketFactory().getSocketFactory().createSocket(mSocket, mURI.getHost(), port, true);
            }

            OutputStream ostream = mSocket.getOutputStream();
            // Auto-flush applies only to println, printf and format, so the print calls below are
            // buffered until the explicit flush.
            PrintWriter pwrite = new PrintWriter(ostream, true);
            JSONObject json = new JSONObject();

            // If building the JSON fails, the error is only logged and the request still goes out
            // with whatever fields were already put.
            try {
                json.put("ServiceName", FiosTVApplication.getAppInstance().getApplicationContext().getResources().getString(R.string.vms_method_subcribenotification));
                json.put("ClientId", VMSCommand.mClientId);
            } catch (Exception e) {
                MsvLog.d(TAG, e.getMessage());
            }

            String data = json.toString();

            pwrite.print("POST /SUBSCRIBENOTIFICATIONS/ HTTP/1.1" + NEXTLINE);
            pwrite.print("Host: " + mURI.getHost() + NEXTLINE);
            pwrite.print("User-Agent: httpAndroid" + NEXTLINE);
            pwrite.print("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8" + NEXTLINE);
            pwrite.print("Accept-Encoding: gzip, deflate" + NEXTLINE);
            pwrite.print("Content-Type: application/x-www-form-urlencoded; charset=UTF-8" + NEXTLINE);
            pwrite.write("Content-Length: " + data.length() + NEXTLINE);
            pwrite.print("Origin: " + origin.toString() + NEXTLINE);
            pwrite.print("Connection: keep-alive" + NEXTLINE);
            pwrite.print("Pragma: no-cache" + NEXTLINE);
            pwrite.print("Cache-Control: no-cache" + NEXTLINE);
            // The empty line ends the header block, and everything after it is the request body.
            pwrite.print(NEXTLINE);

            pwrite.print(data + NEXTLINE);
            pwrite.flush();

            InputStream istream = mSocket.getInputStream();
            BufferedReader receiveRead = new BufferedReader(new InputStreamReader(istream));
            MsvLog.d("Pooling Service: VMS Notifications, ", "before connection");
            MsvLog.prodLogging(TAG_PROD, "LNGP SRC before conn");
            isVMSServiceRunning = true;
            String receiveMessage;
            // Every line read is forwarded, including the response status and header lines,
            // because nothing here parses them. readLine blocks, so clearing the flag takes effect
            // only after the next line arrives or the connection ends.
            while (mSocket != null && mSocket.isConnected() && isVMSServiceRunning) {
                if ((receiveMessage = receiveRead.readLine()) != null) {
                    VMSUtils.sendVMSNotification(receiveMessage);
                    Thread.sleep(100);
                } else {
                    // Peer closed the stream; stop reading
                    break;
                }

            }

            if (mSocket != null && mSocket.isConnected()) {
                mSocket.close();
                MsvLog.prodLogging(TAG_PROD, "LNGP SRC closed conn");
            }

        } catch (IOException e) {
            MsvLog.d("Pooling Service: VMS Notifications, ", "onHandleIntent registerWithVMSNotificationLayer1" + e.getMessage());
            MsvLog.prodLogging(TAG_PROD, "LNGP SRC error conn" + e.getMessage());
        } catch (Exception e) {
            MsvLog.d("Pooling Service: VMS Notifications", "onHandleIntent registerWithVMSNotificationLayer2" + e.getMessage());
            MsvLog.prodLogging(TAG_PROD, "LNGP SRC error conn" + e.getMessage());
        } finally {
            // Runs on every path, including after the close above; closing an already closed
            // socket has no effect.
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    MsvLog.d(TAG, "close failed " + e.getMessage());
                }
            }
        }
        MsvLog.d("Pooling Service: VMS Notifications", "onHandleIntent registerWithVMSNotificationLayer3");
        if (isVMSServiceRunning) {
            MsvLog.d("Pooling Service: VMS Notifications", "onHandleIntent isVMSServiceRunning: " + isVMSServiceRunning);
        }
        // Reset so a later start sees the service as not running, and stopSelf then ends the
        // service.
        isVMSServiceRunning = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        MsvLog.d("Pooling Service: VMS Notifications", "onDestroy ");
        MsvLog.prodLogging(TAG_PROD, "LNGP SRC destroy conn");
        super.onDestroy();
    }
}
