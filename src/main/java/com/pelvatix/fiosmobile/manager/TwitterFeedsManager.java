/*
 * Loads the trending Twitter hashtag feed for the dashboard and reports it to a registered
 * listener. When no authorization header is cached, a fetch first runs an authentication command
 * and then the feed command. Both commands report back to this singleton through onCommandSuccess
 * or onCommandError. A successful feed reply is turned into a map from TMS id to primary hashtag
 * text and stored with the item list. It is then passed to the listener as a Message whose obj is
 * either that list or a FiOSServiceException. Usage events are posted as JSON through a separate
 * metrics command.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.command.impl.GetTwitterAuthenticationCmd;
import com.pelvatix.fiosmobile.command.impl.GetTwitterFeedHydraCmd;
import com.pelvatix.fiosmobile.command.impl.SendTwitterUsageMetricsCmd;
import com.pelvatix.fiosmobile.command.impl.TwitterWorkerTask;
import com.pelvatix.fiosmobile.data.DashBoardTwitterItem;
import com.pelvatix.fiosmobile.data.TwitterAuthDetails;
import com.pelvatix.fiosmobile.mm.msv.data.HashtagListItem;
import com.pelvatix.fiosmobile.mm.msv.data.TwitterHashtagDetails;
import com.pelvatix.fiosmobile.utils.common.AESUtility;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterFeedsManager implements DashBoard, CommandListener{

	// class members
	private static final String TAG = TwitterFeedsManager.class
			.getSimpleName();

	private static TwitterFeedsManager mTwitterFeedsManager;
	private List<DashBoardTwitterItem> mDashBoardTwitterFeedsList;
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;
	/**
	 * Maps a show id to a TMS id; it is rebuilt on each successful feed reply and joined with
	 * mHashtagMap to fill mFinalMap.
	 */
	private HashMap<String,String> mTelecastHashMap;
	/**
	 * Maps a Fios show id to the text of that item's PRIMARY hashtag.
	 */
	private HashMap<String,String> mHashtagMap;
	/**
	 * Maps a TMS id to hashtag text and is read through getTwitterHashtagList; set to null when
	 * the feed command fails.
	 */
	private HashMap<String,String> mFinalMap;
	private static final String CARD_TYPE =  "T";
	private int mQualifierParam;
	private boolean isDeviceStatusChanged;
	private boolean isRefresh;
	private int mCount =0;
	/**
	 * A successful reply replaces mDashBoardTwitterFeedsList only while this is 1.
	 */
	private int mPageNo =1;
	/* Twitter Feed auth string parameter*/
	public static String sAuthorizationHeader;
	private enum TwitterApiCalls {
		E_TWITTER_AUTH_CALL,
		E_TWITTER_FEED_HYDRA_CALL
	}

	private TwitterFeedsManager()
	{

	}

	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}

	public void setQualifierParam(int mQualifierParam) {
		this.mQualifierParam = mQualifierParam;
	}

	public synchronized static TwitterFeedsManager getInstance()
	{
		if (mTwitterFeedsManager == null)
		{
			mTwitterFeedsManager = new TwitterFeedsManager();
		}
		return mTwitterFeedsManager;
	}

	/**
	 * This method would fetch the Twitterfeeds and populate the response to the dashboard
	 */
	public void fetchDashBoardTwitterFeeds(){
		long timeinmillisec = getDashBoardTwitterFeedsFetchTime() + 60 * 1000;
		long currentTimestamp = System.currentTimeMillis();
		// The header is cached statically after the first authentication, so later fetches go
		// straight to the feed; an authentication error clears it so the next fetch authenticates
		// again.
		if(sAuthorizationHeader !=null)
		{
			handleApiCalls(TwitterApiCalls.E_TWITTER_FEED_HYDRA_CALL);	
		}
		else
		{	
			handleApiCalls(TwitterApiCalls.E_TWITTER_AUTH_CALL);
		}	
	}
	
	/**
	 * Builds one event for tmsID and sends it asynchronously; a metrics success matches no branch
	 * in onCommandSuccess, while a metrics error reaches the dashboard listener through
	 * onCommandError.
	 */
	public void sendTwitterUsageMetrics(String tmsID, String event) {
		JSONObject jsonObj = getJsonRequestBody(tmsID, event);
		(new SendTwitterUsageMetricsCmd(this,jsonObj)).execute();
	}
	
	
	/**
	 * Builds {events:[...]} with one event; on a JSONException the error is logged and the body is
	 * returned with whatever was added before it, possibly without an events array.
	 */
	private JSONObject getJsonRequestBody(String tmsID, String event) {
		JSONObject requestBody = new JSONObject();
		try {
			JSONArray eventArray = new JSONArray();
			JSONObject eventInfo = new JSONObject();
			String randomUUIDString = Blackboard.getInstance().getUUID();
			eventInfo.put("id", randomUUIDString);
			eventInfo.put("entity_id", tmsID);
			// The device id is sent AES-encoded, not as the raw primary user id.
			eventInfo.put("device_id",
					AESUtility.aesEncode(CommonUtils.getPrimaryUserID()));
			eventInfo.put("entity_type", "trending_list_tv");
			
			// Names compare ignoring case: click_event maps to navigate_down, load_event to view
			// and tune_event to click; any other name leaves event_type and property_id unset.
			if (event.equalsIgnoreCase("click_event")) {
				eventInfo.put("event_type", "navigate_down");
			} else if (event.equalsIgnoreCase("load_event")) {
				eventInfo.put("event_type", "view");
			} else if (event.equalsIgnoreCase("tune_event")) {
				eventInfo.put("event_type", "click");
			}
			eventInfo.put("application_type", "mobile_app");
			if (event.equalsIgnoreCase("click_event")) {
				// A manufacturer of amazon, in any case, selects the amazon property prefix and
				// every other device uses the android one; for example, a load on an Amazon device
				// gives fiosmobile.amazon.trendinglist.
				if(Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
					eventInfo.put("property_id", "fiosmobile.amazon.showdetail");
				} else {
					eventInfo.put("property_id", "fiosmobile.android.showdetail");
				}
				
			} else if (event.equalsIgnoreCase("load_event")) {
				if(Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
					eventInfo.put("property_id", "fiosmobile.amazon.trendinglist");
				} else {
					eventInfo.put("property_id", "fiosmobile.android.trendinglist");
				}
			} else if (event.equalsIgnoreCase("tune_event")) {
				if(Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
					eventInfo.put("property_id", "fiosmobile.amazon.watch");
				} else {
					eventInfo.put("property_id", "fiosmobile.android.watch");
				}
			} 
			eventInfo.put("timestamp", System.currentTimeMillis());
			eventArray.put(eventInfo);
			requestBody.put("events", eventArray);
		} catch (JSONException e) {
			MsvLog.e(TAG, e.getMessage());
		}
		
		return requestBody;
	}

	
	
    /**
     * Handle Individual APIs
     * 
     * @param apiCall enum for accessing various APIs
     *            
     */
	private void handleApiCalls(TwitterApiCalls apiCall) {
		switch (apiCall) {
		case E_TWITTER_AUTH_CALL:
			(new GetTwitterAuthenticationCmd(this)).execute();
			break;
		case E_TWITTER_FEED_HYDRA_CALL:
			(new GetTwitterFeedHydraCmd(this)).execute();
			break;
		}
	}
	
	/**
	 * The listener is called without a null check for every feed result and error, so it must be
	 * set before fetchDashBoardTwitterFeeds.
	 */
	public void seDashBoardDataUpdateListener(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		this.dashBoardDataUpdateListener = dashBoardDataUpdateListener;
	}
	
	
	public void onCommandSuccess(Command c) {
		Message message = Message.obtain();
		if (c instanceof GetTwitterAuthenticationCmd) {
			TwitterAuthDetails authResponse = (TwitterAuthDetails) ((GetTwitterAuthenticationCmd) c)
					.getAuthenticationResponse();
			// Joins the token type and access token with a space, e.g. type Bearer and token abc
			// give "Bearer abc", then moves on to the feed call.
			sAuthorizationHeader=  authResponse.getmTokenType()+" "+ authResponse.getmAccessToken();
			handleApiCalls(TwitterApiCalls.E_TWITTER_FEED_HYDRA_CALL);
		} else if (c instanceof GetTwitterFeedHydraCmd) {
			TwitterHashtagDetails feedHydraResponse = (TwitterHashtagDetails) ((GetTwitterFeedHydraCmd) c)
					.getHydraFeedResponse();
			
			if(null !=feedHydraResponse)
			{	
				List<DashBoardTwitterItem> listOfTmsUrl = feedHydraResponse.getTwitterHashtagItems();
				StringBuilder tmsIDBuilder = new StringBuilder();
				StringBuilder showIdBuilder = new StringBuilder();
				// Writes the listSize field; the second pass below declares its own local variable
				// of the same name.
				listSize = listOfTmsUrl.size();
				mTelecastHashMap = new HashMap<String, String>();
				for(int i =0;i< listSize; i++){
					// Items without a TMS id are left out of both the show map and the id list.
					if(listOfTmsUrl != null &&
							listOfTmsUrl.get(i).getTmsid() != null &&
							!TextUtils.isEmpty(listOfTmsUrl.get(i).getTmsid())){
						String id_show = listOfTmsUrl.get(i).getFiosid();
						// When the item has no Fios id, the key falls back to the last path
						// segment of its replace-by link, e.g. an href ending in /shows/123 is
						// keyed as 123.
						if (TextUtils.isEmpty(id_show)) {
							DashBoardTwitterItem twitterItem = listOfTmsUrl.get(i);
							if(twitterItem.getEmbedded().getHashtag().getLinks()!= null &&
									twitterItem.getEmbedded().getHashtag().getLinks().getReplaceBy()!= null &&
									twitterItem.getEmbedded().getHashtag().getLinks().getReplaceBy().getHref()!=null){
								String replaceBy = listOfTmsUrl.get(i).getEmbedded().getHashtag().getLinks().getReplaceBy().getHref();
								if(!TextUtils.isEmpty(replaceBy)) {
									replaceBy = replaceBy.substring(replaceBy.lastIndexOf("/") + 1);
									mTelecastHashMap.put(replaceBy, listOfTmsUrl.get(i).getTmsid());
								}
							}
						}else{
							mTelecastHashMap.put(id_show, listOfTmsUrl.get(i).getTmsid());
						}
						String tmsIdString = listOfTmsUrl.get(i).getTmsid();
						if (tmsIdString != null && !TextUtils.isEmpty(tmsIdString.trim())) {
							tmsIDBuilder.append(tmsIdString);
							// A comma is added after each kept id whose index is not the last one
							// in the list.
							if (i != listOfTmsUrl.size() - 1)
								tmsIDBuilder.append(",");
						}
					}
				}

				for(int i =0; i<listSize; i++){
					if (null != listOfTmsUrl) {
						String showID = listOfTmsUrl.get(i).getFiosid();
						// Show ids that are blank or equal to "0" are skipped.
						if (showID != null && !TextUtils.isEmpty(showID.trim()) && !"0".equals(showID)) {
							showIdBuilder.append(showID);
							if (i != listOfTmsUrl.size() - 1)
								showIdBuilder.append(",");
						}
					}
				}
				tmsID = tmsIDBuilder.toString();
			}	
			/**
			 * Creating another map to store TMSID and linked hashtag name
			 */
			if (feedHydraResponse == null) {
				// A null reply goes to the listener as a general service error, and nothing is
				// stored.
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				dashBoardDataUpdateListener.updateDataToDashBoard(message);
				return;
			}
			List<DashBoardTwitterItem> hashtagList = feedHydraResponse.getTwitterHashtagItems();
			int listSize = hashtagList.size();
			mHashtagMap = new HashMap<String, String>();
			mFinalMap = new HashMap<String, String>();
			for (int i=0; i<listSize; i++){
				// Each item is read here without null checks on its embedded hashtag data; only
				// entries of type PRIMARY, in any case, are kept, and a later PRIMARY for the same
				// show id replaces an earlier one.
				List<HashtagListItem> listOfItem = hashtagList.get(i).getEmbedded().getHashtag().getTwitterTmsIdItems();
				int sizeOfListItem = listOfItem.size();
				for(int counter = 0;counter<sizeOfListItem;counter++){
					if(listOfItem.get(counter)!=null){
						if("PRIMARY".equalsIgnoreCase(listOfItem.get(counter).getType())){
							mHashtagMap.put(hashtagList.get(i).getFiosid(), listOfItem.get(counter).getText());
						}
					}
				}
			}
			// Must run after both maps are rebuilt: it keeps a hashtag only when its show id also
			// appears in mTelecastHashMap, and keys it by that show's TMS id.
			setTwitterHashtagList();
			if(mPageNo == 1){
				mDashBoardTwitterFeedsList =feedHydraResponse.getTwitterHashtagItems();
		}
	
			// A status other than "0" reports a general error to the listener, even though the
			// maps and the page-1 list above are already updated.
			if(!"0".equalsIgnoreCase(feedHydraResponse.getStatus())){
				FiOSServiceException exception = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				message.obj = exception;

			}else {
				// The load metric and the fetch time are recorded only for a reply that succeeded
				// and is not empty.
				if(!(feedHydraResponse.getTwitterHashtagItems().isEmpty())){
					sendTwitterUsageMetrics("0", "load_event");
					setDashBoardWatchTwitterFeedsFetchTime(System.currentTimeMillis());
				}
				message.obj = feedHydraResponse.getTwitterHashtagItems();
			}

			dashBoardDataUpdateListener.updateDataToDashBoard(message);
		}
	}


	/**
	 * For feed failures, clears the hashtag map and maps a JSONException to INVALID_HTTP_RESPONSE;
	 * for other commands it maps to PARSING_ERROR, and any other exception is passed on unchanged.
	 */
	public void onCommandError(Command c, Exception e) {
		Message message = Message.obtain();
		if(c instanceof GetTwitterFeedHydraCmd){
			mFinalMap = null;
			message.obj = e;
			if(e instanceof JSONException){
				FiOSServiceException exception = new FiOSServiceException(FiOSServiceException.ServiceErrorType.INVALID_HTTP_RESPONSE);
				message.obj = exception;
			}
			// The logged error comes from TwitterWorkerTask, not from e.
			HydraAnalytics.getInstance().logTwitterAPIFailure("FEED HYDRA TWITTER",TwitterWorkerTask.getError());

		}else{
			if(c instanceof GetTwitterAuthenticationCmd ){				
				// Dropping the cached header forces a fresh authentication on the next fetch.
				sAuthorizationHeader = null;
			// Analytics for twitter authentication failure
				HydraAnalytics.getInstance().logTwitterAPIFailure("Authentication",e);
			}
			message.obj = e;
			if (e instanceof  JSONException) {
				FiOSServiceException exception = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.PARSING_ERROR);
				message.obj = exception;
			}
			if(c instanceof GetDashboardDSDataCmd){
				HydraAnalytics.getInstance().logDashboardAPIFailures("Dashboard-Twitter");
			}
			
		}
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}

	
	public List<DashBoardTwitterItem> getDashBoardTwitterList() {
		return mDashBoardTwitterFeedsList;
	}

	/**
	 * For example, mHashtagMap {42: #Show} with mTelecastHashMap {42: EP001} puts EP001 to #Show
	 * into mFinalMap; a show id missing from mTelecastHashMap or mapped to a null TMS id adds
	 * nothing.
	 */
	private void setTwitterHashtagList(){
		Set<String> keys = mHashtagMap.keySet();
		for(String showId : keys){
			String hashtag = mHashtagMap.get(showId);
			if(hashtag !=null){
				if(showId !=null){
					if(mTelecastHashMap.containsKey(showId)){
						String tmsId = mTelecastHashMap.get(showId);
						if(tmsId !=null){
							mFinalMap.put(tmsId,mHashtagMap.get(showId));
						}
					}
				}
			}

		}
	}

	public HashMap<String, String> getTwitterHashtagList(){
		return mFinalMap;
	}

	public void setDashBoardTwitterFeedsList(List<DashBoardTwitterItem> dashBoardTwitterItem) {
		mDashBoardTwitterFeedsList = dashBoardTwitterItem;
	}
	/**
	 * Time in milliseconds of the last feed load that succeeded and was not empty; 0 until then.
	 */
	private long fetchTime = 0;
	private String tmsID="";
	private int listSize = 0;
	
	public void setDashBoardWatchTwitterFeedsFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}
	
	public long getDashBoardTwitterFeedsFetchTime() {
		return fetchTime;
	}
	
	/**
	 * The DashBoard list accessors only log or return null; the feed list is read through
	 * getDashBoardTwitterList.
	 */
	@Override
	public void setList(List<Object> dashBoardList) {
		MsvLog.i(TAG, "setList");
		
	}

	@Override
	public List<Object> getList() {
		return null;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	public int getPageNumber(){
		return mPageNo ;
	}
	
	public void  setPageNumber(int pageNumber){
		mPageNo = pageNumber ;
	}
}
