/*
 * Polls an emergency alert feed in the background each time the service is started, and passes on
 * a newly seen alert as a broadcast. onStartCommand cancels any running poll task and starts a new
 * EasAsyncTask. Its background step builds the feed URL, sends a conditional GET with the last
 * stored ETag, and sends a 200 body to setFieldFromEASjson. That method parses the JSON into an
 * EASMessage, broadcasts it to AutoRefreshReceiver only when it is new and not expired, then stops
 * the service. The 304 path and the parse path both post EAS_ALARM to easResponsehandler, which
 * re-arms the poll alarm with keyPollTime when in the home network.
 */
package com.pelvatix.fiosmobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.receivers.AutoRefreshReceiver;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.GPSUnixTimeConversion;
import com.pelvatix.fiosmobile.utils.mm.MSVException;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EasService extends Service {
		
public static final String CLASSTAG = EasService.class.getSimpleName();
/**
 * Message code posted to easResponsehandler to schedule the next poll; the handler ignores any
 * other code.
 */
private static final int EAS_ALARM = 1001;
/**
 * Holds the latest poll task so that a new start can cancel it; it is not cleared when the task
 * ends.
 */
private EasAsyncTask mEASTask=null;
private Context mContext;
/**
 * Poll interval read once in onCreate from the bootstrap property app_eas_poll_time and passed to
 * the alarm setter on every reschedule.
 */
private int keyPollTime;

@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

@Override
	public void onCreate() {
		super.onCreate();
		MsvLog.v(CLASSTAG, "onCreate called........................");
		mContext = this;
		keyPollTime = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppInstance().getApplicationContext(),"app_eas_poll_time");
	}
	
	
@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MsvLog.v(CLASSTAG, "onStartCommand called...............");
		startEASTask();
		// Every start request restarts the fetch, and the return value is the Service default.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void startEASTask() {
		// Cancelling first keeps at most one poll task referenced; cancel(true) may interrupt a
		// fetch already in progress.
		cancelEASTask();
		// From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
		// executor lets this task run alongside other AsyncTasks; doTaskInBackground never reads
		// the "" argument.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		
			mEASTask = (EasAsyncTask) new EasAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		
		else
			mEASTask = (EasAsyncTask) new EasAsyncTask().execute();
	}
	
	private void cancelEASTask() {
		if (mEASTask != null) {
			mEASTask.cancel(true);
		}
	}


private class EasAsyncTask extends FiOSAsyncTask{

	
	@Override
	public void onTaskPreExecute() {
		MsvLog.i(CLASSTAG, "onTaskPreExecute");

	}

	@Override
	public Message doTaskInBackground(String... params) {
		
		FiOSHTTGET fiOSHTTGET =  new FiOSHTTGET();
		
		Message message = null;
		HydraActivation hydraActivation = Blackboard.getInstance().getHydraActivation(); 		
		try {
			MsvLog.v(CLASSTAG, "EasAsyncTask doInBackground....");
			MsvLog.v(CLASSTAG, "m.geteASUrl()......................"+Blackboard.getInstance().getHydraActivation().getEASUrl());
			MsvLog.v(CLASSTAG, "mFiOSApp.getFipsCode()................"+hydraActivation.getFipsCode());
			String url = null;
			
			// In EAS testing mode the URL comes from string resources: either the complete easUrl,
			// or easServiceUrl followed by a fixed code and ".Json". Otherwise it is the
			// activation's EAS URL, then its FIPS code, then ".Json"; for example, base "eas/" and
			// code "A_B" give "eas/A_B.Json".
			if(CommonUtils.getEASTestingStatus()){				
				// Boolean.valueOf yields true only for "true" in any letter case, so any other
				// resource text selects the fixed-code URL.
				boolean isWalthamTestEnabled = Boolean.valueOf(getString(R.string.isWalthamTestEnabled));
				if(isWalthamTestEnabled){						
					url = getString(R.string.easUrl);
				}
				else{
					String walthamFipcode = "25_017";
					url = getString(R.string.easServiceUrl)+walthamFipcode+".Json";					
				}
								
			}
			else{
				String fipCode = hydraActivation.getFipsCode();
				url = hydraActivation.getEASUrl()+fipCode+".Json";
			}
			
			// An empty URL skips the request entirely, yet the finally block still calls
			// closeConnection.
			if(!TextUtils.isEmpty(url)){
				// The stored ETag is sent as If-None-Match below, so an unchanged feed answers 304
				// and the body is neither fetched nor parsed again.
				String lastHeaderValue = CommonUtils.getLastETagHeader();

				// The URL is encoded before the URL object is built, so the request and the cookie
				// and token checks below all see the encoded form.
				url = FiOSHttpsUrlConnectionUtils.getEncodedUrl(url);
				
				MsvLog.v(CLASSTAG,"lastHeaderValue.."+lastHeaderValue);
				MsvLog.i(CLASSTAG,"HEADER_IF_NONE_MATCH added as  .................... "+ lastHeaderValue);
				
				URL urlObj = new URL(url);
				fiOSHTTGET.openConnection(urlObj);
				fiOSHTTGET.setDefaultHTTPProperties();
				fiOSHTTGET.setTimeOut(FiosTVApplication.getConfigNetworkTimeout(),
											 FiosTVApplication.getConfigNetworkTimeout());
				//Add SSO cookie for Https request.
				if(FiOSHttpsUrlConnectionUtils.isSSOCookieRequired(url)){
					if(!TextUtils.isEmpty(FiOSHttpsUrlConnectionUtils.getCookie())){
						fiOSHTTGET.setRequestProperty("Cookie",
								FiOSHttpsUrlConnectionUtils.getCookie());
					}
				}
				//Add VZ token.
				if(CommonUtils.isVZTokenRequired(url)) {
					if (Blackboard.getInstance().getHydraActivation().getVZToken() != null){
						fiOSHTTGET.setRequestProperty("vzt",Blackboard
							.getInstance().getHydraActivation().getVZToken());
					}
				}
				fiOSHTTGET.setRequestProperty("If-None-Match", lastHeaderValue);
				FiOSHttpResponse fiOSHttpResponse = fiOSHTTGET.readOutput();
									
				int httpStatusCode = fiOSHttpResponse.getStatusCode();
				
				// Any status of 500 or above becomes a 503 MSVException, so the logged error reads
				// the same whatever the server sent.
				if (httpStatusCode >= 500 ) {     
					throw new MSVException(503, "Requested Service is Unavailable...");    
				/* If EAS request processing is success*/
				} else if (httpStatusCode == HttpURLConnection.HTTP_OK) {
					// The whole body is read into a string and parsed on this worker thread;
					// setFieldFromEASjson also schedules the next poll and stops the service.
					String responseStr = FiOSHttpsUrlConnectionUtils.convertInputStreamToString(fiOSHttpResponse.getInputStream());
					setFieldFromEASjson(responseStr);

				/* EAS server returned Not Modified: schedule the next poll.*/
				} else if (httpStatusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
						MsvLog.i(CLASSTAG,"Inside easResponsehandler FiosWebUtils.ERROR_EAS_NOTMODIFIED..........");
						// Posting to the handler moves the alarm setup from this worker thread to
						// the handler's thread.
						easResponsehandler.sendEmptyMessage(EAS_ALARM);
				} else {
					// Any other status, such as 404, ends in the catch below, which logs the
					// server's response message.
					throw new IOException(fiOSHttpResponse.getResponseMessage());
				}
		}
		} catch (Exception e) {
			MsvLog.e("FiOS", e.getMessage());
			
		}finally{
			fiOSHTTGET.closeConnection();
		}
		
		if(message == null){
			message = Message.obtain();
		}
		return message;
	}

	@Override
	public void onTaskPostExecute(Message result) {
		MsvLog.i(CLASSTAG, "onTaskPostExecute");
	}
}

/**
 * Runs on the poll task's worker thread. Missing keys get defaults: empty strings, -1 for numbers,
 * and "0" for ExceptionChannels, while IsNationalAlert stays unset when absent. A JSONException,
 * for instance when EAS or EASMessage is missing, skips the remaining fields but still lets the
 * alert check, the rescheduling and stopSelf run.
 */
public void setFieldFromEASjson(String responseStr){
	MsvLog.v(CLASSTAG, "setFieldFromEASjson called....");
	MsvLog.v(CLASSTAG, "responseStr...."+responseStr);
	EASMessage easMessage = new EASMessage();
	
	try {
			JSONObject jsonObj = new JSONObject(responseStr);
			jsonObj = jsonObj.getJSONObject("EAS").getJSONObject("EASMessage");
				
	       if(jsonObj.has("AlertText")){				     
			   String easAlertText = jsonObj.getString("AlertText");
			   easMessage.setEasAlertText(easAlertText);
			   MsvLog.v(CLASSTAG,"setFieldFromEASjson...."+easAlertText+"keyPollTime..."+keyPollTime);
		   }
	       else
	       {
	    	   easMessage.setEasAlertText("");
	       }
		   
		   if(jsonObj.has("AlertPriority")){
			   int easAlertPriority = -1;
				try {					
					// A non-numeric value such as "high" keeps the -1 fallback instead of failing
					// the whole parse; the time remaining, sequence and event time fields below
					// follow the same pattern.
					easAlertPriority = Integer.valueOf(jsonObj.getString("AlertPriority"));
				} catch (NumberFormatException e) {
					MsvLog.e(CLASSTAG, "NumberFormatException in EAS_ALERT_PRIORITY" + e.getMessage());
				}
				easMessage.setEasAlertPriority(easAlertPriority);
				MsvLog.v(CLASSTAG, "EAS_ALERT_PRIORITY..."+easMessage.getEasAlertPriority());
			}
			else
			{
				easMessage.setEasAlertPriority(-1);
			}
		   
		   
		   if(jsonObj.has("AudioStreamURL")){		
			   String easAudioStreamingUrl = jsonObj.getString("AudioStreamURL");
			   easMessage.setEasAudioStreamingUrl(easAudioStreamingUrl);
			   MsvLog.v(CLASSTAG, "EAS_AudioStream_Url..."+easMessage.getEasAudioStreamingUrl());
		   }
		   else
		   {
			   easMessage.setEasAudioStreamingUrl("");
		   }
		   
		   if(jsonObj.has("IPadAudioStreamURL")){		
			   String iPadAudioStreamURL = jsonObj.getString("IPadAudioStreamURL");
			   easMessage.setiPadAudioStreamURL(iPadAudioStreamURL);
			   MsvLog.v(CLASSTAG, "EAS_IPadAudioStream_Url..."+easMessage.getiPadAudioStreamURL());
		   }
		   else
		   {
			   easMessage.setiPadAudioStreamURL("");
		   }	
		   
		   
		   if(jsonObj.has("IsNationalAlert")){			    
			   // Boolean.valueOf on the string gives true only for "true" in any case, so "1" or
			   // "yes" give false.
			   Boolean isNationalAlert = Boolean.valueOf(jsonObj.getString("IsNationalAlert"));
			   easMessage.setIsNationalAlert(isNationalAlert);
			   MsvLog.v(CLASSTAG, "ISNATIONAL_Alert..."+easMessage.getIsNationalAlert());
		   }
		   
		   
		   if(jsonObj.has("EAS_Time_Remaining")){
			   	int easTimeRemaining = -1;
			   	try {					
			   			easTimeRemaining = Integer.valueOf(jsonObj.getString("EAS_Time_Remaining"));
			   	} catch (NumberFormatException e) {
			   			MsvLog.e(CLASSTAG, "NumberFormatException in EASEVENT_TIME_REMAINING" + e.getMessage());
			   	}
			   	easMessage.setEasTimeRemaining(easTimeRemaining);
			   	MsvLog.v(CLASSTAG, "EASEVENT_TIME_REMAINING"+easMessage.getEasTimeRemaining());
		   }
		   else
		   {
		   	easMessage.setEasTimeRemaining(-1);
		   }
		   
		   
		   if(jsonObj.has("Sequence")){
		   	int sequenceNum = -1;
			   	try {					
			   		sequenceNum = Integer.valueOf(jsonObj.getString("Sequence"));
			   	} catch (NumberFormatException e) {
			   		MsvLog.e(CLASSTAG, "NumberFormatException in EASEVENT_SEQUENCE" + e.getMessage());
			   	}
			   	easMessage.setSequenceNum(sequenceNum);
			   	MsvLog.v(CLASSTAG, "Current EASEVENT_SEQUENCE ..."+easMessage.getSequenceNum());
		   }
		   else
		   {
			   easMessage.setSequenceNum(-1);
		   }
		   
		   
		   if(jsonObj.has("EventStartTime")){
			   	// The event times are parsed as long; EventEndTime below is the one later
			   	// converted and compared with the current time.
			   	Long easEventStartTime = -1L;
			   	try {					
			   			easEventStartTime = Long.parseLong(jsonObj.getString("EventStartTime"));
			   	} catch (NumberFormatException e) {
			   			MsvLog.e(CLASSTAG, "NumberFormatException in EASEVENT_StartTime" + e.getMessage());
			   	}
			   	easMessage.setEasEventStartTime(easEventStartTime);
			   	MsvLog.v(CLASSTAG, "EASEVENT_StartTime..."+easMessage.getEasEventStartTime());
		   }
		   else
		   {
			   easMessage.setEasEventStartTime(-1L);
		   }
		   
		   
		   if(jsonObj.has("EventEndTime")){
			    Long easEventEndTime = -1L;
			   	try {					
			   			easEventEndTime = Long.parseLong(jsonObj.getString("EventEndTime"));
			   	} catch (NumberFormatException e) {
					MsvLog.e(CLASSTAG, "NumberFormatException in EASEVENT_EndTime" + e.getMessage());
				}
				easMessage.setEasEventEndTime(easEventEndTime);
				MsvLog.v(CLASSTAG, "EASEVENT_EndTime..."+easMessage.getEasEventEndTime());
		   }
		   else
		   {
			   easMessage.setEasEventEndTime(-1L);
		   }
		   
		   if(jsonObj.has("ExceptionChannels")){
			   String easExceptionChannels = jsonObj.getString("ExceptionChannels");
			   easMessage.setEasExceptionChannels(easExceptionChannels);
		   }
		   else
		   {
			   easMessage.setEasExceptionChannels("0");
		   } 
		         
		   
	} catch (JSONException e) {
		MsvLog.e(CLASSTAG, e.getMessage());
	} 
	
	DateFormat dataformat = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);
	MsvLog.v(CLASSTAG, "Last Sequence number......."+CommonUtils.getLastAlertSequence());
	MsvLog.v(CLASSTAG, "Current Sequence num........"+easMessage.getSequenceNum());
	MsvLog.v(CLASSTAG, "EAS Alert Url..."+easMessage.getiPadAudioStreamURL());
	
	Calendar cal = Calendar.getInstance();
	cal.set(1980, (1 - 1), 6, 0, 0, 0);
	// The end time goes through the GPS-to-Unix conversion and is multiplied by 1000L, so the
	// converted value is treated as seconds and compared below in milliseconds.
	long timeInMilliSec = GPSUnixTimeConversion.gpsToUnixTimeConversion(easMessage.getEasEventEndTime())*1000L;
	String formattedTime = dataformat.format(timeInMilliSec);
	MsvLog.v(CLASSTAG,"EAS Alert TimeDateFormat Value easMessage.getEasEventEndTime()........"+formattedTime);
	  
	// An alert is broadcast only if all three conditions hold: an iPad audio stream URL is
	// present, the end time is not yet past (a difference of zero still counts), and the sequence
	// differs from the last one stored. For example, with 6 stored, a feed with sequence 7 is
	// broadcast and 7 is stored, while a later poll returning 7 again is skipped.
	if(!TextUtils.isEmpty(easMessage.getiPadAudioStreamURL()) && 
			((timeInMilliSec-CommonUtils.getCurrentTimeGmt()) >= 0)
				&& CommonUtils.getLastAlertSequence() != easMessage.getSequenceNum()) {
		
		MsvLog.v(CLASSTAG, "EAS Alert is present");
		
		// The sequence is stored before broadcasting, so a repeat of the same alert on the next
		// poll fails the sequence check.
		CommonUtils.setLastAlertSequence(easMessage.getSequenceNum());
		sendBroadcastForEASAlert(easMessage);
	}
	else
	{
		MsvLog.v(CLASSTAG, "EAS Alert is not present because either EAS alert time has been over or Sequence is same or EAS Alert Url is not present");
	}
	// Rescheduling runs whether or not an alert was sent, and stopSelf then stops the service; a
	// later start request runs a fresh poll.
	easResponsehandler.sendEmptyMessage(EAS_ALARM);
	stopSelf();
	
	  
}


private void sendBroadcastForEASAlert(EASMessage easMessage){
	// The explicit intent targets AutoRefreshReceiver with the EASALERT action and carries the
	// parsed EASMessage as an extra under the easMessage key.
	Intent intent = new Intent(mContext, AutoRefreshReceiver.class);
	intent.setAction("com.pelvatix.fiosmobile.EASALERT");		
	intent.putExtra("com.pelvatix.fiosmobile.easMessage",easMessage);
	mContext.sendBroadcast(intent);		
}


	/**
	 * The Handler is built when the service instance is created, so its messages run on that
	 * thread's looper; this is how the worker thread hands off the scheduling.
	 */
	private Handler easResponsehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		MsvLog.v(CLASSTAG, "easResponsehandler....");
		switch (msg.what) {
			case EAS_ALARM:
				// Outside the home network no alarm is set, so no further poll is scheduled from
				// here.
				if (ActivityUtils.isInHomeNetwork()) {
					CommonUtils.setAlarmForEAS(mContext,keyPollTime); 
				} 
				break;
			}
	}
	};

@Override
	public void onDestroy() {
		super.onDestroy();
		MsvLog.v(CLASSTAG, "onDestroy called........................");
	}
}
