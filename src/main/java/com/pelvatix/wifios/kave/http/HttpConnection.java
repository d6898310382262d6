/*
 * Downloads files over HTTP into the app's private data directory, posts a feedback form, and
 * fetches a set-top-box id list with a background POST. The feedback and download methods share
 * one HttpURLConnection field: connectToUrl must open it before sendRequest, getResponse or either
 * download*File method uses it, and each later connect replaces it. The id-list fetch instead uses
 * two static fields: downloadStbIdList fills them, and startStbIdListFetch then starts a thread
 * whose handler gets the result as a Message. Failures come back as false, null or an error code
 * in the message, not as exceptions.
 */
package com.pelvatix.wifios.kave.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vz.android.service.mira.IVzFiOSMobileRemoteService;
import com.vz.android.service.mira.IVzMobileRemoteServiceImpl;
import com.vz.android.service.mira.util.StbIdListHandler;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {
    
    String allChannelsURL = "https://prod.media.example/fiostv/web/wap/downloadfiles/wifios/AllChannels/AllChannels.zip";
    
    String Dev_channelLogoURL = "https://dev.media.example/fiostv/web/wap/droid/images/ChannelLogos/";
    String Dev_widgetLogoURL = "https://dev.media.example/fiostv/web/wap/droid/images/WidgetLogos/";
    
    String PROD_channelLogoURL = "https://prod.media.example/fiostv/web/wap/droid/images/ChannelLogos/";
    String PROD_widgetLogoURL = "https://prod.media.example/fiostv/web/wap/droid/images/WidgetLogos/";
    
    HttpURLConnection connection;
    
    private static String stbUrl;
    private static String stbUrlFormat;
    String sit_ssoLoginUrl = "http://sit.sso.example:8080/fotg/ssologin.aspx?";
    String dev_ssoLoginUrl = "http://dev.sso.example:8080/fotg/ssologin.aspx?";

    private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;

    /**
     * Returns false on a malformed URL, a non-HTTP scheme or a failed connect; on success the open
     * connection is kept in the shared field for the methods that read or write it next.
     */
    public boolean connectToUrl(String urlStr) {
        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            if (!(conn instanceof HttpURLConnection)) {
                throw new IOException("Not a HTTP Connection");
            }
            connection = (HttpURLConnection) conn;

            // Both flags must be set before connect(), because they cannot be changed once the
            // connection is open; doOutput lets sendRequest write a request body later.
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.connect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the XML feedback body to the connection opened by connectToUrl; with no earlier
     * connect the null field throws, which is caught, so the result is false.
     */
    public boolean sendRequest(String feedback, String name, String email) {
        boolean isRequestSuccess = true;
        HttpRequest httpRequest = HttpRequest.createHttpRequest(feedback,
                email, name);
        OutputStream out = null;
        try {
            // getBytes() with no argument encodes with the platform default charset.
            byte[] buffer = httpRequest.requestData.getBytes();
            out = connection.getOutputStream();
            out.write(buffer);
            out.flush();
        } catch (Exception e) {
            isRequestSuccess = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        
        return isRequestSuccess;
    }

    /**
     * Returns the whole body as a String only for status 200; any other status or any exception
     * gives null.
     */
    public String getResponse() {
        String response = null;
        DataInputStream inputStream = null;
        try {
            int responseCode = connection.getResponseCode();
            log.debug("HttpConnection: getResponse: Response Code = " + responseCode);
            
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = new DataInputStream(connection.getInputStream());
                int i;

                // getContentLength() is -1 when the server sends no length, so the buffer then
                // starts at 4096 bytes; it is only a starting size and grows as needed.
                int capacity = connection.getContentLength();
                if (capacity < 0) {
                    capacity = 4096;
                }
                ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream(capacity);
                byte[] buffer = new byte[1024];
                while ((i = inputStream.read(buffer)) != -1) {
                    responseBuffer.write(buffer, 0, i);
                }
                response = responseBuffer.toString();
            }
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        
        return response;
    }

    /**
     * Connects to the channel archive URL and then saves the body; false if either step fails.
     */
    public boolean downLoadAllChannels() {
        boolean downLoadStatus = false;
        try {
            boolean connectStatus = connectToUrl(allChannelsURL);
            if (connectStatus) {
                if (downloadAllChannelsFile()) {
                    downLoadStatus = true;
                }
            }
        } catch (Exception e) {
        }
        
        return downLoadStatus;
    }

    /**
     * Saves the body of a 200 response as AllChannels.zip in the app's data directory, named after
     * the package; opening FileOutputStream truncates the file, so an older copy is replaced, not
     * appended to.
     */
    public boolean downloadAllChannelsFile() {
        boolean downloadFormationStatus = false;
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                DataInputStream inputStream = new DataInputStream(connection.getInputStream());
                int count = 0;
                connection.setReadTimeout(15000);
                byte[] buffer = new byte[1152];

                log.debug("Logo Download Path: "
                		+ "/data/data/" 
                		+ IVzMobileRemoteServiceImpl.getContext().getPackageName() 
                		+ "/AllChannels.zip");
                File file = new File("/data/data/" 
                        + IVzMobileRemoteServiceImpl.getContext().getPackageName() 
                        + "/AllChannels.zip");
                if (!file.exists()) {
                    file.createNewFile();
                }
                
                FileOutputStream fOut = new FileOutputStream(file);
                
                // The finally closes both streams even when a read or write fails; the exception
                // is then caught below and the method returns false.
                try {
                    while ((count = inputStream.read(buffer)) != -1) {
                        fOut.write(buffer, 0, count);
                    }
                } finally {
                    inputStream.close();
                    fOut.close();
                }
                
                downloadFormationStatus = true;
            }
        } catch (Exception e) {
        }
        
        return downloadFormationStatus;
    }

    /**
     * For example, logoId "123", type "channel" and environment "dev" give the dev channel-logo
     * base URL plus "123.png", saved as C_123.png; widget logos get the prefix W_. Matching
     * ignores case. Any other type or environment leaves the URL null, so nothing connects and the
     * result is false; a null argument throws and is caught, also giving false.
     */
    public boolean downloadSingleLogo(String logoId, String logoType, String environment) {
        boolean downLoadStatus = false;
        try {
            boolean connectStatus = false;
            String logoDownloadURL = null;
            String logoName = logoId;
            if (logoType.compareToIgnoreCase("channel") == 0) {
                
                if (environment.compareToIgnoreCase("Dev") == 0) {
                    logoDownloadURL = Dev_channelLogoURL + logoId + ".png";
                    logoName = "C_" + logoId;
                }
                else if (environment.compareToIgnoreCase("PROD") == 0) {
                    logoDownloadURL = PROD_channelLogoURL + logoId + ".png";
                    logoName = "C_" + logoId;
                }
            }
            else if (logoType.compareToIgnoreCase("widget") == 0) {
                
                if (environment.compareToIgnoreCase("Dev") == 0) {
                    logoDownloadURL = Dev_widgetLogoURL + logoId + ".png";
                    logoName = "W_" + logoId;
                }
                if (environment.compareToIgnoreCase("PROD") == 0) {
                    logoDownloadURL = PROD_widgetLogoURL + logoId + ".png";
                    logoName = "W_" + logoId;
                }
            }
            if (null != logoDownloadURL) {
                log.debug("HttpConnection::downloadSingleLogo::LogoDownloadURL : "	+ logoDownloadURL);
                connectStatus = connectToUrl(logoDownloadURL);
            }
            
            if (connectStatus) {
                if (downloadSingleLogoFile(logoName, logoType)) {
                    downLoadStatus = true;
                }
            }
        } catch (Exception e) {
        }
        
        return downLoadStatus;
    }

    /**
     * Same save loop as downloadAllChannelsFile, but the file is the logo name plus ".png";
     * logoType is not used here.
     */
    public boolean downloadSingleLogoFile(String logoName, String logoType) {
        boolean downloadFormationStatus = false;
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                DataInputStream inputStream = new DataInputStream(connection.getInputStream());
                int count = 0;
                connection.setReadTimeout(15000);
                byte[] buffer = new byte[1152];
                
                String logoDownloadPath = "/data/data/" + 
                		IVzMobileRemoteServiceImpl.getContext().getPackageName() + 
                		File.separator + logoName + ".png";
                
                File file = new File(logoDownloadPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fOut = new FileOutputStream(file);
                
                try {
                    while ((count = inputStream.read(buffer)) != -1) {
                        fOut.write(buffer, 0, count);
                    }
                } finally {
                    inputStream.close();
                    fOut.close();
                }
                
                downloadFormationStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return downloadFormationStatus;
    }

    /**
     * Returns the SHA-1 of the string's default-charset bytes as lowercase hex, or null if hashing
     * fails.
     */
    private String getDigestValue(String msgString) {
        String digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(msgString.getBytes());
            byte[] msgDigest = messageDigest.digest();
            digest = HttpConnection.getHexString(msgDigest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Adding 0x100 makes every byte three hex digits, and substring(1) drops the leading 1,
     * keeping zero padding. For example, 0x0a gives 266, "10a", then "0a"; byte -1 masks to 255,
     * gives 511, "1ff", then "ff".
     */
    static public String getHexString(byte[] bytes) throws Exception {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            result += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(
                    1);
        }
        return result;
    }

    /**
     * This method updates the user credentials and the login URL for the stb id fetch.
     * 
     * @param userId User id
     * @param pin User password
     * @param type environment (prod, marketplace, dummy, sit, stage or dev)
     * @param ssoLoginUrl login URL used for prod, marketplace and dummy
     */
    public void downloadStbIdList(String userId, String pin, 
    		String type, String ssoLoginUrl) {
        try {
            if (userId != null && pin != null) {
                // The %s slots for id, model, version and dummy get null, which String.format
                // writes as the text "null". User id and pin are HTML-encoded so XML special
                // characters cannot break the document. If either is null, the previous body in
                // the static field is kept.
                stbUrlFormat = String.format("<?xml version=\"1.0\"?>"
                        + "<brewPage>" + "<userId>%s</userId>"
                        + "<password>%s</password>" + "<id>%s</id>"
                        + "<model>%s</model>" + "<version>%s</version>"
                        + "<dummy>%s</dummy>" + "</brewPage>", TextUtils.htmlEncode(userId),
                        TextUtils.htmlEncode(pin), null, null, null, null);
            }
            
            // Only these three types use the caller's URL; sit and stage share one fixed URL. Any
            // other type leaves stbUrl as it was, and a null type throws and is silently caught.
            if ( (type.compareToIgnoreCase("prod") == 0) ||
            	 (type.compareToIgnoreCase("marketplace") == 0) ||
            	 (type.compareToIgnoreCase("dummy") == 0)){
            	stbUrl = ssoLoginUrl;
            }
            else if ( (type.compareToIgnoreCase("sit") == 0) ||
            		  (type.compareToIgnoreCase("stage") == 0)){
            	stbUrl = sit_ssoLoginUrl;
            }
            else if (type.compareToIgnoreCase("dev") == 0) {
            	stbUrl = dev_ssoLoginUrl;
            }
        } catch (Exception e) {
        }
    }

    /**
     * POSTs urlString as UTF-8 to url with a 3000 ms connect timeout and always sends one Message
     * to the handler. On 200 arg1 is 0 and obj is the body. Otherwise arg1 is 300 for an unknown
     * host, 200 for a socket timeout, or 100 for anything else, including a non-200 status, and
     * obj is the exception text.
     */
    public void getStbIdListFromServer(String url, String urlString,
            Handler hostMessageHandle) {
        HttpParams p = new BasicHttpParams();
        DefaultHttpClient client = new DefaultHttpClient(p);
        Message msg = Message.obtain();
        try {
            HttpPost httppost = new HttpPost(url);
            HttpParams params = client.getParams();
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(params,
                    timeoutConnection);
            StringEntity inputEntity = new StringEntity(urlString, "UTF-8");

            httppost.setEntity(inputEntity);
            HttpResponse response = client.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            int responseCode = statusLine.getStatusCode();
            log.debug("HttpConnection :: getStbIdListFromServer() - " + 
                    "Http fetcher status code: " + responseCode);

            if (HttpURLConnection.HTTP_OK == responseCode) {
                // what is set to 999 only on success; the error paths leave what as obtained.
                msg.what = 999;
                msg.arg1 = 0;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity()
                                .getContent()));
                StringBuffer inputLine = new StringBuffer("");
                String stringLineSeparator = System
                        .getProperty("line.separator");
                String bufferString = "";
                // readLine strips line endings, so each line gets the system separator appended
                // back, which also adds one after the last line.
                while ((bufferString = reader.readLine()) != null) {
                    inputLine.append(bufferString + stringLineSeparator);
                }
                reader.close();
                log.debug("HttpConnection :: getStbIdListFromServer() - " + 
                        "received msg: " + inputLine.toString());
                msg.obj = inputLine.toString();
                hostMessageHandle.sendMessage(msg);
            } else {
                throw new IOException("Http status: " + responseCode);
            }
        } catch (UnknownHostException e) {
            log.error("HttpConnection :: getStbIdListFromServer() - " + 
                    "Exception: 300");
            msg.arg1 = 300;
            msg.obj = e.toString();
            hostMessageHandle.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            log.error("HttpConnection :: getStbIdListFromServer() - " + 
                    "Exception: 200");
            msg.arg1 = 200;
            msg.obj = e.toString();
            hostMessageHandle.sendMessage(msg);
        } catch (Exception e) {
            log.error("HttpConnection :: getStbIdListFromServer() - " + 
                    "Exception: 100");
            msg.arg1 = 100;
            msg.obj = e.toString();
            hostMessageHandle.sendMessage(msg);
        }
    }

    /**
     * Does nothing until downloadStbIdList has set stbUrl; each call starts a new thread.
     */
    public void startStbIdListFetch() {
        try {
            if (stbUrl != null) {
                new StbIdListServerThread().start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the fetch on its own thread with its own Looper, so the handler's messages are
     * dispatched there.
     */
    private class StbIdListServerThread extends Thread {
        @Override
        public void run() {
            // Must come before the handler is built, since a Handler made without a Looper binds
            // to the current thread's Looper and fails if there is none.
            Looper.prepare();
            StbIdListHandler handler = new StbIdListHandler();
            // The request body carries the user's password, so only the URL is logged.
            log.debug("HttpConnection :: StbIdListServerThread - " +
            		"stbUrl: " + stbUrl);
            getStbIdListFromServer(stbUrl, stbUrlFormat, handler);
            // Blocks this thread and dispatches queued messages, including the result sent above,
            // until the Looper is quit.
            Looper.loop();
        }
    }
}
