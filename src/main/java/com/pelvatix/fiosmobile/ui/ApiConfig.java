package com.pelvatix.fiosmobile.ui;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.MsvProfileUtils;

/**
 * This class hosts method for api configurations
 */
public class ApiConfig {
	
	/**
	 * Selectors passed as URL_NEEDED to getUrlForDetails; each value must stay distinct, since the
	 * switch picks the endpoint by number.
	 */
	public static final int FILMOGRAPHY = 0;
	public static final int CAST_N_CREW_BY_PERSONID = 1;
	public static final int ALL_CAST_N_CREW_BY_PID_N_PAID = 2;
	public static final int GET_SEASON_INFORMATION = 3;
	public static final int GET_ASSET_DETAILS = 4;
	public static final int GET_EPISODE_LIST_FOR_SEASON = 5;
	public static final int GET_MY_LIBRARY_MY_BOOKMARK = 6;
	public static final int CAST_N_CREW_TV_LISTING = 7;
	public static final int GET_CAST_N_CREW_TV_LISTING = 8;
	public static final int GET_SEARCH_RECOMMEND_DATA = 9;
	public static final int GET_POPULAR_ONTV = 10;
	public static final int GET_POPULAT_OD = 11;
	public static final int GET_SERACH_SUGGESTION = 12;
	public static final int GET_SEARCH_DATA = 13;
	public static final int GET_RECENT_SEARCHES = 14;



    

    /**
     * This function retrieves the id of the device.
     * 
     * @param context
     * @return device id.
     */
    public static String getDeviceId(Context context) {
        return CommonUtils.getDeviceID(context);

    }

    /**
     * This function retrieves device type of currently running application from
     * fios environment.
     * 
     * @param context
     * @return device type of current application.
     */
    public static String getDeviceType(Context context) {

        // The value comes from the application-wide environment, so it is the same whatever
        // context is passed.
        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
        return env.getHydraDeviceTypeVal();

    }
    
    /**
     * This function returns userid of currently loged in user.
     * 
     * @return userID
     */
    public static String getUserID() {
        String txtUsername = null;  
        FiosTVApplication.GetMsvAppData();
        txtUsername = MsvProfileUtils.getMsvProfileUserId();
        // When no profile user id is present, the name is derived from the device's unique id
        // instead.
        if (txtUsername == null) {
            String deviceId = DeviceIdentity.getDeviceUniqueID();
            // Replacing null with an empty string means getDecryptedUserName is never handed null.
            if (deviceId == null) {
                deviceId = "";
            }
            txtUsername = CommonUtils.getDecryptedUserName(deviceId);
        }   
        return txtUsername;

    }

    /**
     * This function returns region id of the user.
     * 
     * @return RegionID
     */
    public static String getRegionId() {
        String ePGRegionCode = null;
	    
		// Returns null when the Blackboard instance or its Hydra activation is missing. Callers
		// must handle a null region.
		if (Blackboard.getInstance() != null)
			if (Blackboard.getInstance().getHydraActivation() != null)
				ePGRegionCode = Blackboard.getInstance().getHydraActivation().getEPGRegion();
		
	    return ePGRegionCode;
    }

    /**
     * This function returns url needed for api request depend on URL_NEEDED and
     * context
     * 
     * @param context
     * @param URL_NEEDED
     *            one of the request type constants of this class.
     * @return string, or null for an unknown request type
     */
    public static String getUrlForDetails(Context context, int URL_NEEDED) {
        String url = null;
        // Only some request types use this base; person info, cast and crew listing and all search
        // types build their URL from elsewhere.
        String baseUrl = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                "vod_vod_mobility_service");
        switch (URL_NEEDED) {
            case FILMOGRAPHY:
                url = baseUrl + context.getString(R.string.url_filmography);
                break;
            case CAST_N_CREW_BY_PERSONID:
                url = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                        "linear_personinfo_service") + context.getString(R.string.url_personinfo);
                break;
            case ALL_CAST_N_CREW_BY_PID_N_PAID:
                url = baseUrl + context.getString(R.string.url_all_cast_n_crew_pid_paid);
                break;
            case GET_SEASON_INFORMATION:
                url = baseUrl + context.getString(R.string.url_get_tv_season_details_by_seriesid);
                break;
            case GET_ASSET_DETAILS:
                url = baseUrl + context.getString(R.string.url_get_asset_details);
                break;
            case GET_EPISODE_LIST_FOR_SEASON:
                url = baseUrl + context.getString(R.string.url_get_episode_list_season);
                break;
            case GET_MY_LIBRARY_MY_BOOKMARK:
                url = baseUrl + context.getString(R.string.url_get_my_library_my_bookmark);
                break;
            case GET_CAST_N_CREW_TV_LISTING:
                url = MasterConfigUtils.getBootStrapStringPropertyValue(context,
                        "linear_epg_mobility_service")
                        + context.getString(R.string.url_get_cast_and_crew);
                break; 
            // Recommendation, popular on TV and popular on demand all return this same URL.
            case GET_SEARCH_RECOMMEND_DATA:
                url = context.getString(R.string.url_search_recommendation_data);
                break;
            case GET_POPULAR_ONTV:
                url = context.getString(R.string.url_search_recommendation_data);
                break;
            case GET_POPULAT_OD:
                url = context.getString(R.string.url_search_recommendation_data);
                break;
            case GET_SERACH_SUGGESTION:
                url = context.getString(R.string.url_search_suggestion);
                break; 
                
            case GET_SEARCH_DATA:
                url = context.getString(R.string.url_global_search);
                break;   
            case GET_RECENT_SEARCHES:
                url = context.getString(R.string.url_get_saved_keywords);
                break;                   

            // Any value without its own case leaves url null, and that includes
            // CAST_N_CREW_TV_LISTING (7), which has no case here.
            default:
                break;
        }
        return url;
    }

    /**
     * This function returns url needed to load poster image for onDemand titles
     * 
     * @return String
     */
    public static String getUrlForImageLoading(String posterUrl) {

        String url = null;

        if (posterUrl.contains("ResourcesFiles/ImageLibrary")) {
            url = "http://cdn.example/" + posterUrl;
        } else {
            url = "http://cdn.example/ResourcesFiles/ImageLibrary/" + posterUrl;
        }

        return url;

    }

    /**
     * This function returns UV Flow status.
     * 
     * @return false if uv feature is turned off from master config 
     */
    public static boolean isUvFlowEnabled(){
      // Read from bootstrap config on every call and not cached, so a config change shows up on
      // the next call.
      return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"uv_enable_uv_linking");
    }
    
    /**
     * This function returns DMA Flow status.
     * 
     * @return false if dma feature is turned off from master config 
     */
    public static boolean isDMAFlowEnabled(){
      // The key is "uv_enable_dma_linking_ex", not a dma-specific prefix. Keep it matched to the
      // config entry.
      return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),"uv_enable_dma_linking_ex");
    }
    
    /**
     * This function returns provisioning Early Access flow status.
     * 
     * @return true if early access feature is turned on otherwise false.
     */
    public static boolean isProvisionEarlyAccessEnabled() {
        return MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "dashboard_enable_provision_ea");
    }
  
}
