/*
 * Runs an HTTP GET on a background thread and deserializes the JSON body with Gson into the
 * configured type. The URL is params[0], and params[1] is passed through to the request. The
 * result travels in a Message whose arg1 holds a status and whose obj holds the output or a
 * FiOSServiceException. onPostExecute then routes it to the listener. setType and setListener must
 * be called before execute. The static error holder is set and read by callers only.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class TwitterWorkerTask extends AsyncTask<String, Void, Message>{
	
	public interface TwitterParsingListener<E> {		
		public void onParseSuccess(E output);		
		/**
		 * In this class, onParseFail always receives null as its output.
		 */
		public void onParseFail(E output, FiOSServiceException e);		
	}
	
	private TwitterParsingListener mListener;
	/**
	 * Gson uses this type to build the result, so it must be set before the task runs.
	 */
	private Type type;

	public TwitterParsingListener getListener() {
		return mListener;
	}

	public void setListener(TwitterParsingListener listener) {
		this.mListener = listener;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
	
	  /**
	   * The error holder is static, so it is shared by every instance, and the last call replaces
	   * it.
	   */
	  public static void setError(int statusCode,String errorMessage)
	    {
	    	  mError= new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL, String.valueOf(statusCode),errorMessage); 	    
	    }

	 public static FiOSServiceException getError() {
			return mError;
		}
	    private static FiOSServiceException mError ;


	@Override
	protected Message doInBackground(String... params) {
		// 2 selects a JSON request
		Message msg = FiosWebUtils.sendHttpGetRequest(params[0], 2, null, false, params[1]);		
		// Responses other than 200 are returned untouched for onPostExecute to route.
		if(msg.arg1 == HttpURLConnection.HTTP_OK)
		{
			HttpURLConnection connection = null;
	        try {
	        	if(msg.obj instanceof FiOSServiceException)
	        	{
	        		FiOSServiceException serviceException = (FiOSServiceException)msg.obj;
	        		// The error code replaces the status; for example, "401" gives 401. A
	        		// non-numeric code throws, which the catch turns into 598.
	        		msg.arg1 = Integer.parseInt(serviceException.getErrorCode());
	        		return msg;
	        	}
	        	else
	        	{
		        	InputStream in = null;
		    		if(msg.obj  instanceof HttpURLConnection){
		    			connection = (HttpURLConnection)msg.obj;
		    			in = connection.getInputStream();
		    		}
		    		JsonReader reader = new JsonReader(new InputStreamReader(in,"UTF-8"));
		    		reader.setLenient(true);
		    		Gson gson = new GsonBuilder().create();
		    		Object output = gson.fromJson(reader, type);
		    		
		    		
		    		msg.obj = output;
	        	}
	        } catch (Exception e) {
	            // Any read or parse failure sets arg1 to 598, which is not 200, so the listener
	            // receives onParseFail with PARSING_ERROR.
	            msg.arg1 = 598;
	            msg.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
	        }
	        finally {
	        	// The connection is released whether parsing succeeded or failed.
	        	if(connection!= null)
	        		connection.disconnect();
	        }
		}
		
		
        return msg;
	}
	
	  @Override
	    protected void onPostExecute(Message msg) {
	        // A cancelled task, or one with no listener, drops its result.
	        if (!isCancelled() && mListener != null) {
	            if (msg.arg1 == HttpURLConnection.HTTP_OK) {
	            	mListener.onParseSuccess(msg.obj);	                
	            } else {
	            	// A non-200 result whose obj is not an exception calls neither callback.
	            	if(msg.obj instanceof FiOSServiceException)
	            		mListener.onParseFail(null, (FiOSServiceException) msg.obj);
	            }
	        }
	    }
	
	

}
