/*
 * Chains the asynchronous steps that start playback of a StreamingItem and reports each outcome to
 * the handler given to playStream. A background task posts a catalog request for the playback url,
 * and its reply reaches streamingUrlHandler. From there the flow either fetches a JSON playback
 * object through GetVODPlaybackUrlJsonCmd, answered in onCommandSuccess or onCommandError, or goes
 * straight to the resume-position request. That reply calls play, which hands the url, position
 * and item to SMDRMManager. All steps share the singleton's fields, so a new stream overwrites the
 * previous one's state; setNPTValue separately sends a position for the current item to the
 * server.
 */
package com.pelvatix.fiosmobile.mm.service.streaming;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetVODPlaybackUrlJsonCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.drm.SMDRMManager;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.DownloadUrlXMLResponseHandler;
import com.pelvatix.fiosmobile.mm.msv.data.NPTXMLResponseHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.mm.msv.data.uplynkad.VodPlayUrlObj;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.sso.SSOUtils;

import org.apache.http.HttpStatus;

/**
 * Streaming manager. Fetches the playback url of an item (and, for json urls,
 * the ad playback url), fetches the resume position (NPT value) and hands the
 * stream to the DRM manager. Results are reported to the caller's handler.
 */
public class StreamingManager implements CommandListener{
    private static final String CLASSTAG = StreamingManager.class
            .getSimpleName();
    /**
     * Created lazily by getInstance. The one instance holds the state of the most recent
     * playStream call.
     */
    private static StreamingManager instance;
    private Context context;
    
    private GetVODPlaybackUrlJsonCmd getAdPlaybackCmd;

    /**
     * The playback url could not be fetched.
     */
    public static final int STREAM_FAILED_URL_FETCH = 10;
    
    /**
     * The NPT value could not be fetched.
     */
    public static final int STREAM_FAILED_NPTVALUE_FETCH = 11;

	/**
	 * Overall streaming success message. On success, code will be "0"
	 */
	public static final int STREAM_SUCCESS = 0;

	/**
	 * Streaming failed message.
	 */
	public static final int STREAM_FAILED_PLAY = 12;

	/**
	 * Message 'what' concerning streaming.
	 */
	public static final int STREAM_MESSAGE = 111;

	/**
	 * Sometimes subscription products expire, and this error will return when
	 * this occurs.
	 */
    public static final int SUB_ASSET_EXPIRED = 4600;
    public static final String MSV_ASSET_EXPIRED = "MSV_4600";

    /**
     * Message sent once the stream has been handed to the DRM manager.
     */
    public static final int STREAM_LAUNCHED = 13;
    
    private SMDRMManager m_drmMgr;
    private MSVAppData appData;
    /**
     * Created fresh in each playStream call and reused by every step of that stream. Each step
     * writes its result code into arg1 before sendResponseMsg sends a copy.
     */
    private Message returnMessage = null;
    private FetchUrlAndPlayTask mFetchUrlAndPlayTask = null;
    private FetchNPTValueTask mFetchNPTValueTask = null;
    private PutNPTValueTask mPutNPTValueTask = null;
    private String m_url = "";
    // Resume position, set from the NPT value fetched from the server
    private long npt_value = 0;
    private StreamingItem m_item = null;
    private Handler sHandler = null;
    /**
     * Set only on the JSON url path in onCommandSuccess. play uses it to choose the DRM overload
     * and then clears it.
     */
    private VodPlayUrlObj vodPlayUrlObj;
    private DownloadUrlXMLResponseHandler downloadXmlHandler = null;
    private NPTXMLResponseHandler getNptXmlHandler = null;
    private NPTXMLResponseHandler putNptXmlHandler = null;
    /**
     * Handlers built with the no-argument constructor run on the looper of the thread that first
     * creates the singleton, so task results and follow-up requests are handled on that thread.
     */
    private Handler streamingUrlHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            boolean isParsingFailed = msg.getData().getBoolean(
                    "isParsingFailed", false);
            // A FiOSServiceException reply ends the flow here, and no message reaches the caller's
            // handler.
            if (msg.obj instanceof FiOSServiceException) {
                return;
            }
            // arg1 holds the parsed result when HTTP returned 200, and otherwise the HTTP status.
            // For example, a parsed result of 0 reaches handleHttpSuccess, and 4600 is passed on
            // unchanged. A parse exception leaves arg1 at 200 with isParsingFailed set, which
            // handleHttpSuccess turns into STREAM_FAILED_URL_FETCH.
            switch (msg.arg1) {
                case 0:
                case HttpStatus.SC_OK:
                    handleHttpSuccess(isParsingFailed);
                    break;
                case SUB_ASSET_EXPIRED:
                    returnMessage.arg1 = msg.arg1;
                    sendResponseMsg();
                    break;
                default:
                    returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
                    sendResponseMsg();
                    break;
            }
        }
    };
    private Handler getNptResponseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            boolean isParsingFailed = msg.getData().getBoolean(
                    "isParsingFailed", false);
            if (msg.obj instanceof FiOSServiceException) {
                return;
            }
            // Here arg1 is still the HTTP status, because FetchNPTValueTask does not replace it;
            // the NPT response code is read from getNptXmlHandler instead.
            if (HttpStatus.SC_OK == msg.arg1) {
                try {
                    if (isParsingFailed) {
                        returnMessage.arg1 = STREAM_FAILED_NPTVALUE_FETCH;
                        sendResponseMsg();
                    } else {
                        if (getNptXmlHandler != null) {
                            if (getNptXmlHandler.getResponseCode() == 0) {
                                // Only a response code of 0 stores the position and starts
                                // playback. Any other code, a non-200 status, a parse failure or
                                // an exception reports STREAM_FAILED_NPTVALUE_FETCH.
                                npt_value = getNptXmlHandler
                                        .getNptValue();
                                play(); //play the video finally.

                            } else {
                                returnMessage.arg1 = STREAM_FAILED_NPTVALUE_FETCH;
                                sendResponseMsg();
                            }
                        }
                    }
                } catch (Exception e) {
                    returnMessage.arg1 = STREAM_FAILED_NPTVALUE_FETCH;
                    sendResponseMsg();
                    MsvLog.e(CLASSTAG, "Generic Exception ", e);
                }

            } else {
                returnMessage.arg1 = STREAM_FAILED_NPTVALUE_FETCH;
                sendResponseMsg();
            }
        }
    };
    private Handler setNptResponseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.obj instanceof FiOSServiceException) {
                return;
            }
            // Only an HTTP 200 reply is examined, and its outcome is just logged. Nothing is sent
            // to the caller's handler, and other statuses are ignored.
            if (HttpStatus.SC_OK == msg.arg1) {
                try {
                    if (putNptXmlHandler != null) {
                        if (putNptXmlHandler.getResponseCode() == 0) {
                            MsvLog.i(CLASSTAG, "Set NPT Value SUCCESS");
                        } else {
                            MsvLog.i(CLASSTAG, "Set NPT Value FAILED");
                        }
                    }
                } catch (Exception e) {
                    MsvLog.e(CLASSTAG, "Generic Exception ", e);
                }

            }
        }
    };

    /**
     * Gets the singleton instance.
     *
     * @return
     */
    public static StreamingManager getInstance() {

        if (instance == null) {
            instance = new StreamingManager();
        }
        return instance;
    }

    private StreamingManager() {
        super();

    }

    /**
     * This method should be called to start a stream. It checks the connectivity
     * mode and based on that it picks the WiFi or mobile media format.
     *
     * @param ctx : Any View-able Activity
     * @param item : Item to stream
     * @param handler : Handler to receive the streaming result messages.
     */
    public void playStream(Context ctx, StreamingItem item, Handler handler) {
        
        // These fields stay set after the call and are read by every later step and by
        // setNPTValue, so both always act on the item and handler of the most recent call.
        context = ctx;
        m_item = item;
        sHandler = handler;
        returnMessage = Message.obtain();
        returnMessage.what = STREAM_MESSAGE;
        returnMessage.arg1 = STREAM_SUCCESS;

        appData = FiosTVApplication.GetMsvAppData();
        m_drmMgr = SMDRMManager.getSMDRMManagerInstance(ctx);

        fetchUrlAndPlay(item);

    }

    private void fetchUrlAndPlay(StreamingItem item) {
        if (item != null) {
        	String mediaFormat;
        	// The format is chosen at request time from the current wifi state; with the item
        	// defaults this is HLS_SM_SD_WIFI on wifi and HLS_SM_SD_MOBILE_A otherwise.
        	if(CommonUtils.isConnectedToWiFi())
        		mediaFormat = item.mediaFormatWiFi;
        	else
        		mediaFormat = item.mediaFormatMobile;
            String[] params = { mediaFormat, item.contentID };
                // Builds the catalog post body from the format and content id. A null item starts
                // no request and sends no message.
                String postData = UrlComposer.getPostData(25, params, false);

                // Cancels any earlier url task before the new one is stored in the field.
                cancelFetchUrlAndPlayTask();
                executeFetchUrlAndPlayTask(appData.getEnv()
                        .getUrlCatalogSrv(), postData);

        }

    }
   
    private void executeFetchUrlAndPlayTask(String url,
            String body) {
        mFetchUrlAndPlayTask = (FetchUrlAndPlayTask) new FetchUrlAndPlayTask()
                .execute(new String[] { url, body });
    }

    /**
     * Retrieves playback url.
     *
     * @param url
     */
    private void getPlaybackURL(String url){

        String uri = url;

        if(url != null){
            // Query parameters are appended only when the url already has a query string, that is,
            // when splitting on '?' gives more than one part. A url without '?' is sent unchanged.
            String[] uriArray = url.split("\\?");

            if(uriArray != null && uriArray.length > 1) {
                Uri uriObj = Uri.parse(url);
                Uri.Builder builder = uriObj.buildUpon();

                builder.appendQueryParameter("ad.cping", "1").appendQueryParameter("ad.pp2ip", "0");

                uri = builder.build().toString();
            }
        }

        // Only one playback command is kept, so a pending one is cancelled before it is replaced.
        if(getAdPlaybackCmd != null){
            getAdPlaybackCmd.cancel();
        }

        getAdPlaybackCmd = new GetVODPlaybackUrlJsonCmd(this, uri);
        // The command also receives the item's library product. Its result comes back through
        // onCommandSuccess or onCommandError, because this manager is its listener.
        getAdPlaybackCmd.setProduct(m_item.product);
        getAdPlaybackCmd.execute();

    }

    private void cancelFetchUrlAndPlayTask() {

        if (mFetchUrlAndPlayTask != null) {
            mFetchUrlAndPlayTask.cancel(true);
        }
    }
    
    private void fetchNPTValue() {

        String[] params = { m_item.deviceID, m_item.contentID,
                m_item.mProductId };
        String postData = UrlComposer.getPostData(
                29, params, false, "GET");
        String urlNPTVALUE = null;

        Context context = FiosTVApplication.getInstance()
                .getApplicationContext();

        // A valid SSO cookie selects the authenticated catalog url, and otherwise the plain
        // catalog url is used. putNPTValue makes the same choice.
        if (SSOUtils.hasValidCookie(context)) {
            urlNPTVALUE = appData.getEnv().getUrlAuthCatalogSrv();
        } else {
            urlNPTVALUE = appData.getEnv().getUrlCatalogSrv();
        }

        cancelFetchNPTValueTask();
        executeFetchNPTValueTask(urlNPTVALUE, postData);
    }

    private void executeFetchNPTValueTask(String url,
            String body) {
        mFetchNPTValueTask = (FetchNPTValueTask) new FetchNPTValueTask()
                .execute(new String[] { url, body });
    }

    private void cancelFetchNPTValueTask() {

        if (mFetchNPTValueTask != null) {
            mFetchNPTValueTask.cancel(true);
        }
    }

    private void putNPTValue(long nptValue) {
        String[] params = { m_item.deviceID, m_item.contentID,
                m_item.mProductId, String.valueOf(nptValue) };
        String postData = UrlComposer.getPostData(
                28, params, false, "SET");
        cancelPutNPTValueTask();
        String urlNPTVALUE = null;

        Context context = FiosTVApplication.getInstance()
                .getApplicationContext();

        if (SSOUtils.hasValidCookie(context)) {
            urlNPTVALUE = appData.getEnv().getUrlAuthCatalogSrv();
        } else {
            urlNPTVALUE = appData.getEnv().getUrlCatalogSrv();
        }
        executePutNPTValueTask(urlNPTVALUE, postData);

    }

    private void executePutNPTValueTask(String url,
            String body) {
        mPutNPTValueTask = (PutNPTValueTask) new PutNPTValueTask()
                .execute(new String[] { url, body });
    }

    private void cancelPutNPTValueTask() {

        if (mPutNPTValueTask != null) {
            mPutNPTValueTask.cancel(true);
        }
    }

    /**
     * Hands the stream to the DRM manager and reports STREAM_LAUNCHED.
     */
    private void play() {
        // A non-null vodPlayUrlObj means the JSON path ran, so the overload that also takes it is
        // used. Clearing it stops a later non-JSON stream from passing this object again.
        if (vodPlayUrlObj != null) {
            m_drmMgr.playStream(context, m_item, m_url, npt_value,
                            sHandler, vodPlayUrlObj);
            vodPlayUrlObj = null;
        } else {
            m_drmMgr.playStream(context, m_item, m_url, npt_value,
                    sHandler);
        }
        // STREAM_LAUNCHED is reported right after the hand-off. Later playback outcomes are up to
        // SMDRMManager, which receives the same handler.
        returnMessage.arg1 = STREAM_LAUNCHED;
        sendResponseMsg();
    }

    /**
     * Sends the NPT value of the current item to the server.
     *
     * @param nptValue
     */
    public void setNPTValue(long nptValue) {
        // Relies on m_item and appData from an earlier playStream call. Before any such call
        // m_item is null, and building the request throws a NullPointerException.
        putNPTValue(nptValue);
    }

    /**
     * Internal message posting. Sends a copy of the result message
     * to the caller's handler.
     */
    public void sendResponseMsg() {
        // Message.obtain(Message) copies what, arg1 and obj into a new message, so returnMessage
        // can be reused. dispatchMessage delivers the copy on the calling thread at once instead
        // of queuing it.
        Message message = Message.obtain(returnMessage);
        sHandler.dispatchMessage(message);
    }

    private class FetchUrlAndPlayTask extends FiOSAsyncTask {

        @Override
        public void onTaskPreExecute() {
            MsvLog.i(CLASSTAG, "onTaskPreExecute");
        }

        @Override
        public Message doTaskInBackground(String... params) {
            // The parser is stored in a field so handleHttpSuccess can read the url and result
            // after the task finishes. It is created on the background thread before the request
            // is sent.
            downloadXmlHandler = new DownloadUrlXMLResponseHandler();

            Message msg1 = FiosWebUtils.sendHttpPostRequest(params[0],
                    params[1], 1, downloadXmlHandler, false, false);

            Bundle data = new Bundle();
            try {
                if (msg1.obj instanceof FiOSServiceException) {
                    return msg1;
                }
                if (HttpStatus.SC_OK == msg1.arg1) {
                    // On HTTP 200 the status is replaced by the parsed result code, which
                    // streamingUrlHandler then switches on. If getResult throws, arg1 stays 200
                    // and the bundle marks parsing as failed.
                    msg1.arg1 = downloadXmlHandler.getResult();
                }
            } catch (Exception e) {
                MsvLog.e("FiOS", e);
                data.putBoolean("isParsingFailed", true);
            }
            // The new bundle replaces the message's data, so isParsingFailed is false unless the
            // catch ran.
            msg1.setData(data);

            return msg1;
        }

        @Override
        public void onTaskPostExecute(Message result) {
            // Posts the result back to streamingUrlHandler instead of handling it here.
            streamingUrlHandler.sendMessage(result);
        } 

    }

    private class FetchNPTValueTask extends FiOSAsyncTask {

        @Override
        public void onTaskPreExecute() {
            MsvLog.i(CLASSTAG, "onTaskPreExecute");
        }

        @Override
        public Message doTaskInBackground(String... params) {
            // Stored in the field that getNptResponseHandler reads; arg1 keeps the HTTP status.
            getNptXmlHandler = new NPTXMLResponseHandler();

            Message msg1 = FiosWebUtils.sendHttpPostRequest(params[0],
                    params[1], 1, getNptXmlHandler, false, false);

            Bundle data = new Bundle();
            try {
                if (msg1.obj instanceof FiOSServiceException) {
                    return msg1;
                }

            } catch (Exception e) {
                MsvLog.e("FiOS", e);
                data.putBoolean("isParsingFailed", true);
            }
            msg1.setData(data);

            return msg1;
        }

        @Override
        public void onTaskPostExecute(Message result) {
            getNptResponseHandler.sendMessage(result);
        }

    }

    private class PutNPTValueTask extends FiOSAsyncTask {

        @Override
        public void onTaskPreExecute() {
            MsvLog.i(CLASSTAG, "onTaskPreExecute");
        }

        @Override
        public Message doTaskInBackground(String... params) {
            // Stored for setNptResponseHandler, which only logs its response code.
            putNptXmlHandler = new NPTXMLResponseHandler();

            Message msg1 = FiosWebUtils.sendHttpPostRequest(params[0],
                    params[1], 1, putNptXmlHandler, false, false);

            Bundle data = new Bundle();
            try {
                if (msg1.obj instanceof FiOSServiceException) {
                    return msg1;
                }

            } catch (Exception e) {
                MsvLog.e("FiOS", e);
                data.putBoolean("isParsingFailed", true);
            }
            msg1.setData(data);

            return msg1;
        }

        @Override
        public void onTaskPostExecute(Message result) {

            setNptResponseHandler.sendMessage(result);

        }

    }

    /**
     * Reached when arg1 is 0 or 200. A result of 0 stores the url and picks the next step from its
     * text: a url containing .json in any case, such as one ending in INDEX.JSON, goes to
     * getPlaybackURL, and any other url goes straight to fetchNPTValue. A non-zero result, a parse
     * failure or an exception reports STREAM_FAILED_URL_FETCH.
     */
    private void handleHttpSuccess(boolean isParsingFailed) {

        try {
            if (isParsingFailed) {
                returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
                sendResponseMsg();
                return;
            } else {
                if (downloadXmlHandler != null) {
                    if (downloadXmlHandler.getResult() == 0) {
                        m_url = downloadXmlHandler.getUrl();

                        // match the url with .json
                        if (m_url.toLowerCase().contains(".json")) {
                            getPlaybackURL(m_url);
                        }else {
                            fetchNPTValue();
                        }
                    } else {
                        returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
                        sendResponseMsg();
                    }
                }

            }

        } catch (Exception e) {
            returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
            sendResponseMsg();
            MsvLog.e(CLASSTAG, "Generic Exception ", e);
        }

    }
    @Override
    public void onCommandSuccess(Command c) {
        if(c instanceof GetVODPlaybackUrlJsonCmd){
            try {
                // Replaces m_url with the play url from the JSON object. A null object makes the
                // next line throw, which is reported as STREAM_FAILED_URL_FETCH.
                vodPlayUrlObj = ((GetVODPlaybackUrlJsonCmd) c).getVodPlayUrlObj();
                m_url = vodPlayUrlObj.getPlayURL();
                fetchNPTValue();


            } catch (Exception e) {
                returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
                sendResponseMsg();
                MsvLog.e(CLASSTAG, "Generic Exception ", e);
            }

        }

    }
    @Override
    public void onCommandError(Command c, Exception e) {
        // Error code FM0008 is reported as arg1 8 with the error message in obj. Every other
        // error, whether a FiosError or not, becomes STREAM_FAILED_URL_FETCH.
        if(c instanceof GetVODPlaybackUrlJsonCmd){

            Message msg = Message.obtain();
            msg.obj = e;
            if (e instanceof FiosError) {
                String erCode = ((FiosError) e).getErrorCode();
                if ("FM0008".equals(erCode)) {
                    returnMessage.arg1 = 8;
                    returnMessage.obj = ((FiosError) e).getErrorMessage();
                }else {
                    returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
                }
            }else {
                returnMessage.arg1 = STREAM_FAILED_URL_FETCH;
            }
            sendResponseMsg();
        }
    }
    /**
     * Returns the JSON playback object of the current stream, or null before the JSON step has run
     * and after play has used it.
     */
    public VodPlayUrlObj getVodPlayUrlObj() {
        return vodPlayUrlObj;
    }

}
