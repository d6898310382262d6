/*
 * Fetches one page of channel and program guide data for a time slot over HTTP GET or POST, reads
 * the gzip-compressed JSON body into a LiveTVDataWrapper, and hands the resulting Message to the
 * registered LiveTVDataManagerUpdateListener together with the slot number. On success the
 * background step leaves arg1 at 0 with the wrapper in obj; otherwise arg1 holds the HTTP status,
 * a service error code or 598. Results normally arrive through onTaskPostExecute, but a cancelled
 * task may still pass on its data through onCancelled.
 */
package com.pelvatix.fiosmobile.livetv;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.zip.GZIPInputStream;

/**
 * This class fetches channel list and program guide to each slot.
 */
public class LiveTVHydraDataTask extends LiveTVAsyncTask {

    /** Member variables. **/
    private String mSlotKey;
    private String url;
    private int mSlotNum;
    private String cat;
    /**
     * Parsed from params[2] inside the background step, so getPgNo reads 0 until that step has
     * run.
     */
    private int mPgNo;
    
    /**
     * True from onPreExecute until onTaskPostExecute or onCancelled runs.
     */
    private boolean isRunning;
    private static final String TAG = LiveTVHydraDataTask.class
            .getSimpleName();

    /**
     * slotKey is written onto the parsed wrapper, and slotNum is passed back with every listener
     * callback.
     */
    public LiveTVHydraDataTask(String slotKey,int slotNum,String category) {
        mSlotKey = slotKey;
        mSlotNum = slotNum;
        this.cat = category;
    }

    @Override
    public void onTaskPreExecute() {
        MsvLog.i(TAG, "onTaskPreExecute");
    }

    @Override
    protected void onPreExecute() {
        // Set before calling super so that isRunning is already true when onTaskPreExecute runs.
        isRunning = true;
        super.onPreExecute();
    }

    @Override
    public Message doTaskInBackground(String... params) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        // Callers must pass at least three params: a URL, a non-empty flag string whose first char
        // is kept, and an integer page number, or this step throws.
        url = params[0];
        char chOnly = params[1].charAt(0);
        mPgNo = Integer.parseInt(params[2]);
        Message message = Message.obtain();
        /* isPost - true to send a POST request with params[4] as the body,
        false - send a GET request */
        Boolean isPost = false;
        // Boolean.valueOf gives true only for "true" in any case, so a missing or other fourth
        // param means GET; POST also needs params[4] as the body.
        try {
            if (params.length > 3) {
                isPost = Boolean.valueOf(params[3]);
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            MsvLog.d(TAG, ae.getMessage());
            MsvLog.prodLogging(TAG, "LiveTVHydraDataTask: " + ae.getMessage());
        }
        if(!isPost) {
            message = FiosWebUtils.sendHttpGetRequest(url, 2, null, true);
        } else {
            message = FiosWebUtils.sendHttpPostRequest(url, params[4], 2, null, true, false);
        }

        // Any status other than HTTP_OK skips parsing and returns the Message exactly as the web
        // call built it.
        if (message.arg1 == HttpURLConnection.HTTP_OK) {
            try {
                if (message.obj instanceof FiOSServiceException) {
                    FiOSServiceException exception = (FiOSServiceException) message.obj;
                    // An OK status that carries a service error takes that error's code as arg1,
                    // so the listener sees a failure.
                    message.arg1 = Integer.parseInt(exception.getErrorCode());
                } else {
                	LiveTVDataWrapper wrapperData = null;
	                Gson gson = new GsonBuilder().create();
                	if (message.obj instanceof HttpURLConnection) {
	                    urlConnection = (HttpURLConnection) message.obj;
                        in = new GZIPInputStream(urlConnection.getInputStream());
	                    final JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
	                    reader.setLenient(true);
		                // Gson matches JSON keys to the wrapper's field names, so renaming
		                // MetaData or Channels changes which keys are read.
		                wrapperData = gson.fromJson(reader, LiveTVDataWrapper.class);
                	} else {
                		// wrapperData stays null here, so arg1 remains 200 and the failure logger
                		// below reports this exception.
                		message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                	}

	                if (wrapperData != null) {
	                    List<HydraProgram> progList;
	                    // Each channel's program list is rebuilt as a map sorted by start time; a
	                    // program sharing a start time replaces the earlier one.
	                    for (HydraChannel ch : wrapperData.getChannelList()) {
	                        ConcurrentSkipListMap<Long, HydraProgram> cmProgList= new ConcurrentSkipListMap<Long, HydraProgram>();
	                        progList = ch.getPrograms();
	                        if (progList != null) {
	                            for (HydraProgram hp : progList) {
	                                cmProgList.put(hp.getStartTime(), hp);
	                            }
	                        }
	                        ch.setProgramsMap(cmProgList);
	                    }
	                    wrapperData.setSlotKey(mSlotKey);
	                    wrapperData.setChOnly(chOnly);
	                    wrapperData.setPageNumber(mPgNo);
	                    // 0, not 200, is the success marker that callers check.
	                    message.arg1 = 0;
	                    message.obj = wrapperData;
	                }
                }
            } catch (Exception e) {
                MsvLog.e(TAG, "Exception : " + e.getMessage());
                MsvLog.prodLogging(TAG, "LiveTVHydraDataTask Exception : " + e.getMessage());
                // Any read or parse failure, including a body that is not gzip, ends here with 598
                // and a parsing error.
                message.arg1 = 598;
                message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            } finally {
                // Stream and connection are released only if they were opened, whether or not
                // parsing succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        MsvLog.d(TAG, "close: " + e.getMessage());
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        logHydraProgramFetchFailed(chOnly, message);
        return message;
    }

    private void logHydraProgramFetchFailed(char chOnly, Message message) {
        // Logs only failures (non-zero arg1) and skips the 'T' flag; the exception is null when
        // obj holds no FiOSServiceException.
        if (message.arg1 != 0 && chOnly != 'T') {
            FiOSServiceException exception = null;
            if (message.obj instanceof FiOSServiceException) {
                exception = (FiOSServiceException) message.obj;
            }
            HydraAnalytics.getInstance().logProgramListFetchFailed(exception);
        }
    }

    @Override
    public void onTaskPostExecute(Message result) {
        MsvLog.d(TAG, "End Time : " + System.currentTimeMillis());
        isRunning = false;
        // A cancelled task reports nothing here; its delivery rules are in onCancelled.
        if (!isCancelled() && mLiveTVDataManagerUpdateListener != null) {
            mLiveTVDataManagerUpdateListener.onTaskUpdate(mSlotNum, result);
        }
    }

    @Override
    protected void onCancelled(Message result) {
        // Android calls this in place of onPostExecute after cancellation, and result may be null.
        isRunning = false;

        MsvLog.d(TAG, "Inside onCancelled");
        MsvLog.prodLogging(TAG, "LiveTVHydraDataTask: Inside onCancelled");
        if (mLiveTVDataManagerUpdateListener != null 
                && result != null && result.obj instanceof LiveTVDataWrapper) {
        	LiveTVDataWrapper dataWrapper = (LiveTVDataWrapper) result.obj;
	        // Only 'F' results can still be delivered after cancellation.
	        if (dataWrapper != null && dataWrapper.getChOnly() == 'F') {
	        	String currentSlotKey = LiveTVUtils.getLiveTVTimeSlot(0);
	        	// Only deliver data for the current time slot
	        	if (currentSlotKey.equalsIgnoreCase(dataWrapper.getSlotKey())) {
	        		List<HydraChannel> channelList = dataWrapper.getChannelList();
	        		MsvLog.d(TAG, "Inside onCancelled ProgList : " + channelList);
	        		MsvLog.prodLogging(TAG, "LiveTVHydraDataTask: Inside onCancelled Program List: " + channelList);

	        		// An empty or null channel list is dropped instead of sent.
	        		if (channelList != null && !channelList.isEmpty()) {
	        			mLiveTVDataManagerUpdateListener.onTaskUpdate(mSlotNum,
	        					result);
	        		}
	        	}
	        }
        
        }
    }

    public String getSlotKey() {
        return mSlotKey;
    }
    
    public int getPgNo() {
    	return mPgNo;
    }

    public boolean isRunning() {
        return isRunning;
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
