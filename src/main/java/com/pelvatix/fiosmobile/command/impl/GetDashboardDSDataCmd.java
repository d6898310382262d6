/*
 * Loads the data for one dashboard card (watch now, watch later, on demand, Twitter or Olympics)
 * from a service whose URL comes from the master configuration. execute builds the request from
 * the card type, qualifier, page and count given to the constructor, plus user, device, region and
 * profile state read from Blackboard and FiosTVApplication, then posts it asynchronously. The
 * reply is parsed into the ResponseData subclass matching the runtime type of the object passed to
 * the constructor. onParseSuccess stores that result in mResponseData before notifying listeners.
 * The listener's class also decides whether channellineup and tmsId are sent.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsTonightDetails;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsUpNextDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandDetail;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnLaterDetails;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowDetails;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.manager.DashBoardOlympicsOnNowManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnDemandManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnLaterManager;
import com.pelvatix.fiosmobile.manager.DashBoardOnNowManager;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.TwitterHashtagDetails;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDashboardDSDataCmd extends Command implements JSONParsingListener {
    /**
     * ResponseData object
     */
    private ResponseData mResponseData;
    /**
     * Qualifier, page number and count are sent as decimal strings in the qualifiers, pn and cnt
     * parameters.
     */
    private int mQualifier;
    private int mPageNum;
    private int mCount;
    private String mCardType;
    /**
     * The same listener handed to the superclass, kept so its class can be tested when the
     * parameters are composed.
     */
    private CommandListener mListener;
    /**
     * Serves only as a type marker. Its class picks the parse target, and the parsed result is a
     * new object stored in mResponseData, not this one.
     */
    private ResponseData responseDataObject;
    /**
     * Held only for callers to fetch through getUpdateListener; nothing in this command calls it.
     */
    private DashBoardDataUpdateListener mDashBoardDataUpdateListener;
    /**
     * Sent as tmsId only for TwitterFeedsManager listeners. It holds whatever setTmsID last
     * stored, so for Twitter cards it must be set before execute.
     */
    private String tmsID;

    /**
     * Constructor for getting the dashboard card info for Watch on Now,Watch
     * Later, On Demand and Twitter feeds cards
     * @param cardType
     * @param qualifierParam
     * @param pageNumber
     * @param count
     * @param listener
     * @param responseObj 
     * @param dashBoardDataUpdateListener 
     */
    public GetDashboardDSDataCmd(String cardType, int qualifierParam, int pageNumber,
            int count, CommandListener listener, ResponseData responseObj, DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        super(listener);
        this.mCardType = cardType;
        this.mQualifier = qualifierParam;
        this.mPageNum = pageNumber;
        this.mCount = count;
        this.responseDataObject = responseObj;
        this.mListener = listener;
        this.mDashBoardDataUpdateListener = dashBoardDataUpdateListener;
    }

    /**
     * Get the parsed DashBoard Data
     * 
     * @return
     */
    public ResponseData getDashBoardData() {
        return mResponseData;
    }

    @Override
    public void execute() {
         // When the bootstrap configuration has no URL, the command ends with an ENTITY_IS_NULL
         // error and no request is sent.
         String url = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                        "dashboard_my_dashboard_service_url");
            if(url == null){
                notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
            }else{
                FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
                // Parameters are rebuilt on every execute, so changes to Blackboard, the user
                // profile or tmsID between calls appear in the next request.
                LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(
                        FiosTVApplication.getAppContext(), env);
                String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
                // commandName with mCardType appended names the request, so requests for different
                // card types are told apart.
                new DownloadJsonTask().processHTTPPostAsyncDS(responseListsner, url, nameValuePairs,
                        commandName+mCardType);
                }

}
    @Override
    public void onParseSuccess(Object object) {
    	// Stored before notifySuccess, so listeners can read it through getDashBoardData in their
    	// callback.
    	mResponseData=(ResponseData)object;
        notifySuccess();
    }

    @Override
    public void onParseError(Object object, FiOSServiceException serviceException) {
        notifyError(serviceException);
    }
    
    ResponseListener responseListsner = new ResponseListener() {
        
        @Override
        public void onSuccess(String response) {
            JSONObject jsonObj = null;
            try {
                // Building the JSONObject here only checks that the reply is a JSON object.
                // ParseJsonTask parses the re-serialized text.
                jsonObj = new JSONObject(response);
                // The checks run in this order and the first match wins. If responseDataObject is
                // null or of any other type, no parse starts and neither notifySuccess nor
                // notifyError follows, so callers must pass one of these seven types.
                if(responseDataObject instanceof DashBoardWatchOnNowDetails){
                    new ParseJsonTask(DashBoardWatchOnNowDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } else if(responseDataObject instanceof DashBoardWatchOnLaterDetails){
                    new ParseJsonTask(DashBoardWatchOnLaterDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } else if(responseDataObject instanceof DashBoardOnDemandDetail){
                    new ParseJsonTask(DashBoardOnDemandDetail.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                }else if(responseDataObject  instanceof TwitterHashtagDetails){
                    new ParseJsonTask(TwitterHashtagDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } else if(responseDataObject instanceof DashBoardOlympicsOnNowDetails){
                    new ParseJsonTask(DashBoardOlympicsOnNowDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } else if(responseDataObject instanceof DashBoardOlympicsUpNextDetails){
                    new ParseJsonTask(DashBoardOlympicsUpNextDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } else if(responseDataObject instanceof DashBoardOlympicsTonightDetails){
                    new ParseJsonTask(DashBoardOlympicsTonightDetails.class, GetDashboardDSDataCmd.this).execute(jsonObj.toString());
                } 
            } catch (JSONException e) {
                // A reply that is not a JSON object reaches listeners as the JSONException itself.
                e.printStackTrace();
                notifyError(e);
            }
            
        }
        
        @Override
        public void onError(Exception error) {
            notifyError(error);
        }
    };
    
    /**
     * Composes Name value pairs for the dashboard request.
     * 
     * @param context
     * @param env
     * @return
     */
    private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {
        LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
        nameValuePairs.put("devId", CommonUtils.getDeviceID(context));
        // devType depends on the configured FiOSEnvironment, as does the key name of the mobility
        // token entry added near the end.
        nameValuePairs.put("devType", env.getHydraDeviceTypeVal());
        nameValuePairs.put("rId", Blackboard.getInstance().getEPGRegionID());
        if (Blackboard.getInstance() != null
                && Blackboard.getInstance().getHydraActivation() != null) {
            // The time zone offset comes from the activation data when it exists; otherwise "0" is
            // sent.
            nameValuePairs.put("tzOffset", Blackboard.getInstance().getHydraActivation()
                    .getTZOffset());
        } else {
            nameValuePairs.put("tzOffset", "0");
        }
        nameValuePairs.put("uId", FiosTVApplication.GetMsvAppData().getUserName());
        // Booleans are sent as the strings "true" or "false".
        nameValuePairs.put("inHome", Boolean.toString(Blackboard.getInstance().isDeviceInHome()));
        nameValuePairs.put("cards", mCardType);
        // channellineup is "1" for the on-now, on-demand, Olympics on-now and Twitter managers,
        // and "0" for the on-later manager. It is left out for any other listener class.
        if (mListener instanceof DashBoardOnNowManager
                || mListener instanceof DashBoardOnDemandManager
                || mListener instanceof DashBoardOlympicsOnNowManager
                || mListener instanceof TwitterFeedsManager) {
            nameValuePairs.put("channellineup", "1");
        }
        if (mListener instanceof DashBoardOnLaterManager) {
            nameValuePairs.put("channellineup", "0");
        }
        // subscription is always "1". The numeric fields follow, so qualifier 3, page 1 and count
        // 10 give "3", "1" and "10".
        nameValuePairs.put("subscription", "1");
        nameValuePairs.put("qualifiers", Integer.toString(mQualifier));
        nameValuePairs.put("pn", Integer.toString(mPageNum));
        nameValuePairs.put("cnt", Integer.toString(mCount));
        nameValuePairs.put("vhoid", FiosTVApplication.getInstance().getUserProfile().getVhoId());
        nameValuePairs.put("optin", Boolean.toString(FiosTVApplication.getInstance().getPrefManager()
                .getDigitalSmithStatus()));
        // tmsId is added only for Twitter feed requests.
        if (mListener instanceof TwitterFeedsManager) {
        	 nameValuePairs.put("tmsId", tmsID);
        }
        // The key comes from env.getMobilityTokenStr() and the value is a token generated from the
        // user name. apiver "3.0" is then added as the last entry.
        nameValuePairs.put(env.getMobilityTokenStr(), CommonUtils.generateMobilityToken(FiosTVApplication
                .GetMsvAppData().getUserName()));
        nameValuePairs.put("apiver", "3.0");
        return nameValuePairs;
    }

   
    public void setTmsID(String tmsID) {
		this.tmsID = tmsID;
	}
	/**
	 * Returns the update listener passed to the constructor, unchanged, for callers to use.
	 */
	public DashBoardDataUpdateListener getUpdateListener() {        
        return mDashBoardDataUpdateListener;
    }
}
