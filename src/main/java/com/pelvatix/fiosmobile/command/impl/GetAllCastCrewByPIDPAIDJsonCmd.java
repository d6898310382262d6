/*
 * Builds a form-encoded request for a title's cast and crew, posts it asynchronously, and hands
 * the reply's "CastCrewInfo" object to a background ParseJsonTask. Calls run in this order:
 * execute, then responseListsner.onSuccess or onError, then onParseSuccess or onParseError on this
 * command, which acts as the parse listener. Every failure along that path ends in notifyError. A
 * successful parse stores a CastNCrewParent, which callers read through getCastNCrewParent after
 * notifySuccess.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.CastNCrewParent;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllCastCrewByPIDPAIDJsonCmd extends Command implements JSONParsingListener{	

	private static final String TAG = GetAssetDetailsByTypePIDPAIDJson.class.getSimpleName();
	private static final String TAG_PROD = GetAssetDetailsByTypePIDPAIDJson.class.getSimpleName();
	private String mUri;
	private CastNCrewParent mCastNCrewParent;
	/**
	 * Replaced in the constructor, so this initial map is never sent.
	 */
	LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
	
	public GetAllCastCrewByPIDPAIDJsonCmd(String uri, CommandListener listener,String ctype,
			String cid, String pid, String paid,
			boolean isFromSeriesPage, boolean isFromTvListing,
			String seriesId,String tvSessionID) {
		super(listener);
		mUri = uri;
		// The capacity of 2 only sizes the map at first; it grows as the four to eight keys below
		// are added.
		nameValuePairs = new LinkedHashMap<String, Object>(2);
		// A TV-listing request sends only FiOSID as its identifier, ignoring the series and
		// content ids passed in.
		if(isFromTvListing){
			nameValuePairs.put("FiOSID", tvSessionID);
		}else{
			if (isFromSeriesPage) {
				nameValuePairs.put("SeriesID", seriesId);
			}
			// Content ids go out only when ctype is non-empty and not "TVS", compared without
			// case. For example, "tvs" sends none of CID, PAID or PID, while "MOV" sends all
			// three. SeriesID can be sent alongside them.
			if(!TextUtils.isEmpty(ctype) && !"TVS".equalsIgnoreCase(ctype)){
				nameValuePairs.put("CID", cid);
				nameValuePairs.put("PAID", paid);
				nameValuePairs.put("PID", pid);
			}
		}
		// The shared keys are added after the identifiers, and LinkedHashMap keeps insertion
		// order, so the body always lists the identifiers first. PageNumber is fixed at "1".
		nameValuePairs.put("DeviceId", ApiConfig.getDeviceId(context));
		nameValuePairs.put("DeviceTypeId", ApiConfig.getDeviceType(context));
		nameValuePairs.put("PageNumber", "1");
		nameValuePairs.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
		
	}

	@Override
	public void execute() {

		// The body is serialized from the map only when execute runs.
		String stringParameters = FiOSURLComposer.generateNameValuePairString(nameValuePairs);
		MsvLog.prodLogging(TAG_PROD,"GetAllCastCrewByPIDPAIDJsonCmd URL: "+mUri);
		new DownloadJsonTask().processHTTPPostAsync(responseListsner,
				mUri, stringParameters, commandName,true);
	}

    ResponseListener responseListsner = new ResponseListener() {
    	
		@Override
		public void onSuccess(String result) {
			
			JSONObject jsonResult;
			try {
				// Parsing is pushed to ParseJsonTask, so this callback returns before the result
				// exists. Success is reported later from onParseSuccess.
				jsonResult = new JSONObject(result);
				// Only the "CastCrewInfo" object is handed to the parser. A response without it
				// throws JSONException, which is logged and passed to the listener here.
				jsonResult = jsonResult.getJSONObject("CastCrewInfo");
				new ParseJsonTask(CastNCrewParent.class, GetAllCastCrewByPIDPAIDJsonCmd.this).execute(jsonResult.toString());
			} catch (JSONException e) {
				MsvLog.e(TAG, e.getMessage());
				notifyError(e);
			}
		}
		
		@Override
		public void onError(Exception e) {
			MsvLog.prodLogging(TAG_PROD,"GetAllCastCrewByPIDPAIDJsonCmd on Response Error: "+e.getMessage());
			notifyError(e);			
		}
    };

    @Override
	public void onParseSuccess(Object data) {
    	// The cast relies on ParseJsonTask returning the class it was built with, CastNCrewParent.
    	mCastNCrewParent = (CastNCrewParent) data;
    	MsvLog.prodLogging(TAG_PROD,"GetAllCastCrewByPIDPAIDJsonCmd on Parse Success");
    	notifySuccess();
	}

	@Override
	public void onParseError(Object jsontData, FiOSServiceException e) {
		MsvLog.prodLogging(TAG_PROD,"GetAllCastCrewByPIDPAIDJsonCmd on Parse Error: "+e.getMessage());
		notifyError(e);
	}

	/**
	 * Returns null until a parse succeeds.
	 */
	public CastNCrewParent getCastNCrewParent() {
		return mCastNCrewParent;
	}

	public void setCastNCrewParent(CastNCrewParent mCastNCrewParent) {
		this.mCastNCrewParent = mCastNCrewParent;
	}
}
