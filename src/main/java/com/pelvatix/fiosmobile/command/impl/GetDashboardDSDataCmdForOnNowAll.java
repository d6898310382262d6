/*
 * Requests dashboard card data for one card type and page, then parses the JSON reply into a
 * detail object whose class is picked from the runtime type of the response object given to the
 * constructor. execute() reads the service URL from bootstrap config and builds the form
 * parameters with getNamevaluePairs. It then posts them asynchronously, and the reply comes back
 * through responseListsner. That listener hands the JSON to ParseJsonTask, which calls back
 * onParseSuccess or onParseError on this object, and those call notifySuccess or notifyError.
 * After success the parsed result is read with getDashBoardData.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowDetails;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command class to get all DS results for given parameters.
 */
public class GetDashboardDSDataCmdForOnNowAll extends Command implements JSONParsingListener {
	private String mCardType;
	private int mQualifier;
	private int mPageNum;
	private int mCount;
	private DashBoardDataUpdateListener mDashBoardDataUpdateListener;
	/**
	 * Used only to choose which detail class the reply is parsed into; it is never returned.
	 */
	private ResponseData responseDataObject;
	/**
	 * Holds the parsed reply; stays null until onParseSuccess runs.
	 */
	private ResponseData mResponseData;
	
	/**
	 * @param cardType
	 * @param qualifierParam
	 * @param pageNum
	 * @param count
	 * @param cmdListener
	 * @param responseDataObject
	 * @param dashBoardDataUpdateListener
	 */
	public GetDashboardDSDataCmdForOnNowAll(String cardType, int qualifierParam, int pageNum, 
			int count, CommandListener cmdListener,final ResponseData responseDataObject, 
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		super(cmdListener);

		mCardType = cardType;
		mQualifier = qualifierParam;
		mPageNum = pageNum;
		mCount = count;
		this.responseDataObject = responseDataObject;
		mDashBoardDataUpdateListener = dashBoardDataUpdateListener; 
	}
	
	public ResponseData getDashBoardData() {
		return mResponseData;
	}
	
	@Override
	public void execute() {
		// If the bootstrap key is absent, no request is made and the listener gets an
		// ENTITY_IS_NULL error instead.
		String strUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context,
				"dashboard_my_dashboard_service_url");
		if (strUrl == null) {
			notifyError(new FiOSServiceException(
			        FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
		} else {
			FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
			LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(
					FiosTVApplication.getAppContext(),env);
			
			String nameValuePairs =	FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
			
			// The task name is commandName with the card type appended, so requests for different
			// card types carry different names.
			new DownloadJsonTask().processHTTPPostAsyncDS(responseListsner,
					strUrl, nameValuePairs,commandName+mCardType);
		}

	}
	ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String result) {
			try {
				// Building a JSONObject first makes malformed text fail here with JSONException,
				// which goes to notifyError; the object is then turned back into a string for the
				// parser.
				JSONObject jsonObj = new JSONObject(result);
				
				// If responseDataObject is neither of these two types, the reply is not parsed and
				// no listener is notified.
				if (responseDataObject instanceof DashBoardWatchOnNowDetails) {
					new ParseJsonTask(DashBoardWatchOnNowDetails.class,
							GetDashboardDSDataCmdForOnNowAll.this).execute(jsonObj
							.toString());
				}
				else if (responseDataObject instanceof DashBoardOlympicsOnNowDetails) {
					new ParseJsonTask(DashBoardOlympicsOnNowDetails.class,
							GetDashboardDSDataCmdForOnNowAll.this).execute(jsonObj
							.toString());
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				notifyError(e);
			}

		}

		@Override
		public void onError(Exception ex) {
			notifyError(ex);
		}
	};

	@Override
	public void onParseSuccess(Object response) {
		// The object built by ParseJsonTask is of the class chosen in onSuccess, so it is stored
		// as plain ResponseData.
		mResponseData = (ResponseData) response;
		notifySuccess();
	}

	@Override
	public void onParseError(Object response, FiOSServiceException fiosServiceException) {
		notifyError(fiosServiceException);
	}

	/**
	 * To get request name value pairs
	 * @param context
	 * @param env
	 */
	private LinkedHashMap<String, Object> getNamevaluePairs(Context context, FiOSEnvironment env) {

		// A LinkedHashMap keeps insertion order, so the encoded request lists the parameters in
		// the order they are put below.
		LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

		// Device id
		nameValuePairs.put("devId", CommonUtils.getDeviceID(context));

		// Device type
		nameValuePairs.put("devType", env.getHydraDeviceTypeVal());
		
		// Region ID 
		nameValuePairs.put("rId", Blackboard.getInstance().getEPGRegionID());

		// time zone
		if (null != Blackboard.getInstance() && null != Blackboard.getInstance().getHydraActivation()) {
			// When no activation data is available, the offset falls back to the string "0".
			nameValuePairs.put("tzOffset", Blackboard.getInstance().getHydraActivation().getTZOffset());
		}else{
			nameValuePairs.put("tzOffset", "0");
		}

		// user id
		nameValuePairs.put("uId", FiosTVApplication.GetMsvAppData().getUserName());
		
		//check device inhome
		boolean inhome = Blackboard.isDeviceInHome();
		// Sent as the text "true" or "false".
		nameValuePairs.put("inHome", Boolean.toString(inhome));

		// cards that need to be returned
		nameValuePairs.put("cards", mCardType);


		nameValuePairs.put("channellineup", "0");

		nameValuePairs.put("subscription", "1");

		// qualifier for ondemand types
	    nameValuePairs.put("qualifiers", Integer.toString(mQualifier));

		// page number
		nameValuePairs.put("pn", Integer.toString(mPageNum));

		// no. of items for the page needs to be returned
		nameValuePairs.put("cnt", Integer.toString(mCount));

		nameValuePairs.put("vhoid", FiosTVApplication.getInstance()
				.getUserProfile().getVhoId());

		nameValuePairs
				.put("optin", Boolean.toString(FiosTVApplication.getInstance()
						.getPrefManager().getDigitalSmithStatus()));

		// The key name comes from the environment rather than a literal, and the value is a token
		// generated from the user name.
		nameValuePairs.put(env.getMobilityTokenStr(), CommonUtils.generateMobilityToken(FiosTVApplication
				.GetMsvAppData().getUserName()));

		nameValuePairs.put("apiver", "3.0");

		return nameValuePairs;
	}

	public DashBoardDataUpdateListener getUpdateListener() {
		return mDashBoardDataUpdateListener;
	}

}
