/*
 * Fetches cast or crew details for one person by posting device identifiers and the person ID to
 * the given URI, then parses the reply's PersonInfo object into CastDetails. execute starts the
 * asynchronous POST. The response listener extracts PersonInfo and hands it to ParseJsonTask,
 * whose callback onParseSuccess stores the result and notifies success. Network, JSON and parse
 * failures each end in notifyError, and getCastDetails holds the result once success has been
 * reported.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.CastDetails;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCastCrewByPersonIDJsonCmd extends Command implements JSONParsingListener{
    
	private static final String TAG = GetCastCrewByPersonIDJsonCmd.class.getSimpleName();
	private static final String TAG_PROD = GetCastCrewByPersonIDJsonCmd.class.getSimpleName();
    private CastDetails castDetails;
    private String mUri;
    
    /**
     * Kept in insertion order, so the body lists DeviceId, DeviceTypeId, PersonID and compver in
     * that order.
     */
    private LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
    
    /**
     * 
     * @param uri
     * @param listener
     * @param pId
     */
    public GetCastCrewByPersonIDJsonCmd(String uri,CommandListener listener, String pId) {
        super(listener);
                
        // Device values come from the context inherited from Command. pId is stored without a null
        // check.
        nameValuePairs.put("DeviceId", ApiConfig.getDeviceId(context));
        nameValuePairs.put("DeviceTypeId", ApiConfig.getDeviceType(context));
        nameValuePairs.put("PersonID", pId);
        nameValuePairs.put("compver", FiosTVApplication.getAppContext()
                .getResources().getString(R.string.compver));
        this.mUri = uri;
    }
    

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.Command#execute()
     */
    @Override
    public void execute() {
    	String strNameValuePair = FiOSURLComposer
                .generateNameValuePairString(nameValuePairs);
    	// Only the URL is logged, not the body. The reply arrives asynchronously in
    	// responseListsner.
    	MsvLog.prodLogging(TAG_PROD, "GetCastCrewByPersonIdJsonCmd URL: " + mUri);
        new DownloadJsonTask().processHTTPPostAsync(responseListsner, mUri,
                strNameValuePair, this.commandName, true);
    }
    
    ResponseListener responseListsner = new ResponseListener() {
        
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
               // Throws JSONException when the reply is not a JSON object or has no PersonInfo
               // object. Both cases are logged and passed to listeners as that exception.
               JSONObject personInfoObj = jsonObj.getJSONObject("PersonInfo");
               // Only the PersonInfo object is re-serialized and parsed; any other top-level
               // fields of the reply are ignored.
               new ParseJsonTask(CastDetails.class, GetCastCrewByPersonIDJsonCmd.this).execute(personInfoObj.toString());
            } catch (JSONException e) {
                MsvLog.e(TAG, e.getMessage());
                notifyError(e);
            }
        }
        
        @Override
        public void onError(Exception ex) {
        	MsvLog.prodLogging(TAG_PROD, "GetCastCrewByPersonIdJsonCmd on Response Error: " + ex.getMessage());
            notifyError(ex);
        }
    };
    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.data.parser.JSONParsingListener#onParseSuccess(java.lang.Object)
     */
    @Override
    public void onParseSuccess(Object object) {
        // Stored before notifying, so listeners can read it through getCastDetails inside their
        // success callback.
        castDetails = (CastDetails) object;
        MsvLog.prodLogging(TAG_PROD, "GetCastCrewByPersonIdJsonCmd on Parse Success");
        notifySuccess();
        
    }
    
    /**
     * Returns null until a parse has succeeded or a value has been set.
     */
    public CastDetails getCastDetails() {
        return castDetails;
    }
    
    public void setCastDetails(CastDetails castDetails) {
        this.castDetails = castDetails;
    }

    /* (non-Javadoc)
     * @see com.pelvatix.fiosmobile.data.parser.JSONParsingListener#onParseError(java.lang.Object, com.pelvatix.fiosmobile.utils.ui.FiOSServiceException)
     */
    @Override
    public void onParseError(Object object, FiOSServiceException serviceException) {
    	MsvLog.prodLogging(TAG_PROD, "GetCastCrewByPersonIdJsonCmd on Parse Error: " + serviceException.getMessage());
        notifyError(serviceException);
        
    }

    
}
