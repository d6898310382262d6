/*
 * Posts a JSON object as the request body to a usage-metrics URL built from two bootstrap
 * properties. The response callbacks only write the outcome to the log.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import org.json.JSONObject;

public class SendTwitterUsageMetricsCmd extends Command {
	 private static final String TAG = SendTwitterUsageMetricsCmd.class.getSimpleName(); 
	 
	 private CommandListener mListener;
	 private JSONObject mJsonObj;
	 
	 /**
	  * Both callbacks only log; neither calls notifySuccess nor notifyError.
	  */
	 private ResponseListener responseListener = new ResponseListener() {

	        @Override
	        public void onSuccess(String response) {
	        	 MsvLog.d(TAG, "Response success : " + response);

	        }

	        @Override
	        public void onError(Exception e) {
	        	 MsvLog.d(TAG, "Response failure : " + e);
	        }
	    };
	
	 public SendTwitterUsageMetricsCmd(CommandListener listener, JSONObject jsonObj) {
	        mListener = listener;
	        mJsonObj = jsonObj;
	    }
	 
	    @Override
	    public void execute() {
	   
	    	String url = MasterConfigUtils.getBootStrapStringPropertyValue(context, "dashboard_twitter_base_url");
	    	// The two properties are joined with one "/"; a base "x" and event "y" give "x/y", and
	    	// a base already ending in "/" yields "//".
	    	url = url + "/" + MasterConfigUtils.getBootStrapStringPropertyValue(context, "dashboard_twitter_event_url");
	    	// The body is mJsonObj.toString(), so mJsonObj must be non-null when execute runs.
	    	new DownloadJsonTask().processHTTPPostAsyncWithEntity(responseListener, url, mJsonObj.toString(), commandName, 
	    			2, false);
	    }	
}
