/*
 * Holds one app-wide set of environment settings. On first use it reads header names and values
 * from string resources. It then picks the device type, consumer key and secret according to
 * whether the device is a Kindle tablet, another tablet or a phone. It also picks the device id,
 * TVL URL and master config URL by an environment code, taken from a stored preference or else
 * from a resource default. Service URLs come later, either from setters or lazily from master
 * config bootstrap properties, and most end in "?" so callers can append query text. When the
 * static proxy flag is on, the URL getters put the proxy prefix in front of the stored URL.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

/**
 * Class to hold singleton instance to store the environment
 * variables expected to be used in the whole lifetime of the
 * application.
 */
public class FiOSEnvironment {

	/**
	 * Created by the first getInstance call; every later call returns this same object, whatever
	 * context it passes.
	 */
	private static FiOSEnvironment instance;

	// hydra related
	private String hydraDeviceIdStr, hydraDeviceIdVal, hydraDeviceTypeStr, hydraDeviceTypeWithoutIDStr,hydraDeviceTypeVal,
			hydraDeviceAppVersionStr,
			hydraDeviceConsumerToken, hydraDeviceConsumerSecret,
			hydraDeviceConsumerTokenStr, hydraOSVersionStr,
			hydraDeviceModelStr, hydraUserIdStr;
	private String hydraRegionIDStr, regionIDVal, hydraAuthToken,
			hydraMobilityTokenStr;
	private String hydraTransStr, hydraDeviceCountryStr,
			hydraDeviceCountryVal, hydraDeviceLangStr, hydraDeviceLangVal,
			hydraAppNameStr, hydraAppNameVal;
	/**
	 * Holds one of the ENV_* codes and is chosen once in setFiOSEnvironment; it decides which
	 * device id and URLs get loaded.
	 */
	private int hydraEnvironment; // Current env: PROD/STAGING/DEV/SSO-SIT
	/**
	 * Kept for the master config lookups done by the URL setters and getters after construction.
	 */
	private Context context;
	
	
	/** 
	 * Environment constants 
	 */
	public static final int ENV_PROD = 0;
	public static final int ENV_STG = 1;
	public static final int ENV_DEV = 2;
	/**
	 * 1800000 ms is 30 × 60 × 1000, which is 30 minutes.
	 */
	public static final int PURCHASE_TIME_OUT = 1800000;// 30 minutes
	/**
	 * The codes in use are 0, 1, 2, 3, 5 and 6. Any other stored value reaches the switch default
	 * and loads no environment-specific strings.
	 */
	public static final int ENV_SSO_SIT = 6;
	/**
	 * Private, so code outside this class reaches this environment only through the stored
	 * preference or the resource value.
	 */
	private static final int ENV_FSC = 3;
	private static final int ENV_PROD_REPLICA = 5;

	public static String SECURE_MEDIA_SERVER_URL;

	/** The category categoryWhatsNew. */
	private String categoryWhatsNew;
	/** The category categoryWhatsHot. */
	private String categoryWhatsHot;
	/** The category categoryFeatured. */
	private String categoryFeatured;
	/** The category Browse All. */
	private String categoryBrowse;

	/** The category categoryFeaturedTVEpisodes. */
	private String categoryFeaturedTVEpisodes;
	/** The category categoryWhatsHotTVEpisodes. */
	private String categoryWhatsHotTVEpisodes;
	/** The category categoryWhatsNewTVEpisodes. */
	private String categoryWhatsNewTVEpisodes;
	/** The string for username. */
	private String username;
	/** The string for password. */
	private String password;
	/** The string for domain. */
	private String strDomain;
	/** The string for transactionid. */
	private String strTransactionID;
	/** Mediaformat type **/
	private String mediaFormat;
	/** Flag to enable/disable proxy **/
	private static boolean isProxyOn = false;
	/** Proxy base url **/
	private String proxyUrl;
	/**
	 * DRM server url.
     */
	private String urlDRMSrv;

    /** My DVR channel logo url, read from master config on first use.
     */

    private String dvrChannelLogoImageBootstrapUrl;


	/**
	 * Filled lazily by getUrlCatalogSrv through setUrlCatalogSrv; the stored form ends with "?".
	 */
	private String urlCatalogSrv;
	
	/**
	 * Filled lazily the same way, through setUrlAuthCatalogSrv.
	 */
	private String urlAuthCatalogSrv;
	
	/**
	 * Has no lazy fill; it stays null until setUrlDevicesSrv is called.
	 */
	private String urlDevicesSrv;
	
	private String urlSearch;
	
	private String urlFeedback;

    private String livetv_item_url_thumbs;
    
    private String tvlURL;
	
	/**
	 * Chosen per environment in setFiOSEnvironment; it stays null for the production replica and
	 * for unknown codes.
	 */
	private String masterConfigUrl;

	private FiOSEnvironment(Context context) {
		// The context goes in as an argument because the field is only assigned on the next line,
		// after loading has finished.
		setFiOSEnvironment(context);
		this.context = context;
	}

	/** 
	 * Look up method to get a static class instance.
	 */
	public static FiOSEnvironment getInstance(Context context) {
		// Creation happens only when no instance exists, so the context from the first caller is
		// the one kept in the field.
		if (instance == null) {
			instance = new FiOSEnvironment(context);
		}
		return instance;
	}

	/** 
	 * Read application variable from context and load environment.
	 */
	private void setFiOSEnvironment(Context context) {		
		// First section is to load hydra variables
		hydraDeviceIdStr 				= context.getString(R.string.hydra_device_id_str);
		hydraDeviceTypeStr 				= context.getString(R.string.hydra_device_type_str);
		hydraDeviceTypeWithoutIDStr		= context.getString(R.string.hydra_device_type_str_without_id);
		hydraDeviceAppVersionStr 		= context.getString(R.string.hydra_device_app_version_str);
		hydraDeviceConsumerTokenStr		= context.getString(R.string.hydra_consumer_token_str);
		hydraDeviceLangStr 				= context.getString(R.string.hydra_device_lang_str);
		hydraDeviceLangVal 				= context.getString(R.string.hydra_device_lang_val);
		hydraDeviceCountryStr 			= context.getString(R.string.hydra_device_country_str);
		hydraDeviceCountryVal 			= context.getString(R.string.hydra_device_country_val);
		hydraAppNameStr 				= context.getString(R.string.hydra_app_name_str);
		hydraAppNameVal 				= context.getString(R.string.hydra_app_name_val);
		hydraOSVersionStr 				= context.getString(R.string.hydra_os_version_str);
		hydraDeviceModelStr 			= context.getString(R.string.hydra_device_model_str);
		hydraUserIdStr 					= context.getString(R.string.hydra_user_id_str);
		hydraRegionIDStr 				= context.getString(R.string.hydra_region_id_str);
		hydraAuthToken 					= context.getString(R.string.hydra_auth_token_str);
		hydraMobilityTokenStr 			= context.getString(R.string.hydra_mobility_token_str);
		hydraTransStr 					= context.getString(R.string.hydra_trans_str);

        /*Load first from preferences.*/
		int hydraEnvFromPref =  FiosPrefManager.getPreferenceManager(context).getPrefInt("app_environment", -1);
        
        // -1 means no environment was stored, so the resource default is parsed instead.
        // Integer.parseInt throws NumberFormatException if that resource text is not a whole
        // number.
        if (hydraEnvFromPref == -1) {
        	hydraEnvironment = Integer.parseInt(context.getString(R.string.environment_hydra));
        }else {
        	hydraEnvironment = hydraEnvFromPref;
        }

        // The Kindle check runs before the generic tablet check, so a Kindle tablet gets the
        // Amazon type, key and secret even if isTabletDevice would also be true.
        if(AppUtils.isKindleTablet()) {
        	hydraDeviceTypeVal 				= context.getString(R.string.hydra_device_type_amazon_tablet);
        	hydraDeviceConsumerSecret 		= context.getString(R.string.hydra_secret_amazon_tablet);
            hydraDeviceConsumerToken 		= context.getString(R.string.hydra_key_amazon_tablet);
        } else if (AppUtils.isTabletDevice(context)) {
        	hydraDeviceTypeVal 				= context.getString(R.string.hydra_device_type_android_tablet);
        	hydraDeviceConsumerSecret 		= context.getString(R.string.hydra_secret_android_tablet);
            hydraDeviceConsumerToken 		= context.getString(R.string.hydra_key_android_tablet);
        }else{
        	hydraDeviceTypeVal 				= context.getString(R.string.hydra_device_type_android_phone);
        	hydraDeviceConsumerSecret 		= context.getString(R.string.hydra_secret_android_phone);
            hydraDeviceConsumerToken 		= context.getString(R.string.hydra_key_android_phone);
        }
        
		// Second section is to load master config and MP variables
		switch (hydraEnvironment) {
		case ENV_PROD:
            hydraDeviceIdVal 				= context.getString(R.string.prod_hydra_device_id_val);
            tvlURL							= context.getString(R.string.prod_tvl_url);
            masterConfigUrl					= context.getString(R.string.prod_masterconfig_url);
			break;
		// The production replica sets only the device id, which leaves tvlURL and masterConfigUrl
		// null.
		case ENV_PROD_REPLICA:
			hydraDeviceIdVal 				= context.getString(R.string.prod_hydra_device_id_val);
			break;
		case ENV_STG:
            hydraDeviceIdVal 				= context.getString(R.string.staging_hydra_device_id_val);
            tvlURL							= context.getString(R.string.stg_tvl_url);
            masterConfigUrl					= context.getString(R.string.stg_masterconfig_url);
			break;
		// The development case loads no TVL URL, so getTVLUrl returns null here.
		case ENV_DEV:
            hydraDeviceIdVal 				= context.getString(R.string.dev_hydra_device_id_val);
            masterConfigUrl					= context.getString(R.string.url_startup_config_dev);
			break;
		case ENV_FSC:
            hydraDeviceIdVal 				= context.getString(R.string.prod_hydra_device_id_val);
            tvlURL							= context.getString(R.string.prod_tvl_url);
            masterConfigUrl					= context.getString(R.string.fsc_masterconfig_url);
			break;
		// SSO-SIT loads exactly the staging device id, TVL URL and master config URL.
		case ENV_SSO_SIT:
            hydraDeviceIdVal 				= context.getString(R.string.staging_hydra_device_id_val);
            tvlURL							= context.getString(R.string.stg_tvl_url);
            masterConfigUrl					= context.getString(R.string.stg_masterconfig_url);
			break;
		default:
			break;
		}
	}

	// GETTERS AND SETTERS
	public String getHydraDeviceIdStr() {
		// A null or empty resource is turned into "", so callers can concatenate without a null
		// check.
		return !TextUtils.isEmpty(hydraDeviceIdStr) ? hydraDeviceIdStr : "";
	}

	public String getHydraDeviceIdVal() {
		return hydraDeviceIdVal;
	}

	public String getHydraDeviceTypeStr() {
		return hydraDeviceTypeStr;
	}

	public String getHydraDeviceTypeWithoutIDStr() {
		return !TextUtils.isEmpty(hydraDeviceTypeWithoutIDStr) ? hydraDeviceTypeWithoutIDStr : "";
	}

	public String getHydraDeviceTypeVal() {
		return hydraDeviceTypeVal;
	}

	public String getHydraDeviceAppVersionStr() {
		return !TextUtils.isEmpty(hydraDeviceAppVersionStr) ? hydraDeviceAppVersionStr : "";
	}
	
	public String getHydraDeviceConsumerToken() {
		return hydraDeviceConsumerToken;
	}

	public String getHydraDeviceConsumerSecret() {
		return hydraDeviceConsumerSecret;
	}

	public String getHydraDeviceConsumerTokenStr() {
		return hydraDeviceConsumerTokenStr;
	}

	public String getHydraDeviceLangStr() {
		return hydraDeviceLangStr;
	}

	public String getHydraDeviceLangVal() {
		return hydraDeviceLangVal;
	}

	public String getHydraDeviceCountryStr() {
		return hydraDeviceCountryStr;
	}

	public String getHydraDeviceCountryVal() {
		return hydraDeviceCountryVal;
	}

    public String getLivetv_itrm_url_thumbs() {
        return livetv_item_url_thumbs;
    }
    
	public String getProxyUrl() {
		return proxyUrl;
	}

	public void setProxyUrl(String proxyUrl) {
		// The proxy prefix is stored with "?URL=" added, so proxied getters produce the target as
		// a parameter. For example, "p" becomes "p?URL=", and the catalog getter then returns
		// "p?URL=" followed by the catalog URL.
		this.proxyUrl = proxyUrl + "?URL=";
	}

	/**
	 * Static, so it can be read without getting the singleton.
	 */
	public static boolean IsProxyOn() {
		return isProxyOn;
	}

	public String getUrlCatalogSrv() {
		String url = "";
				
		// In proxy mode the lazy master config load below is skipped, so the catalog URL must
		// already be filled before this branch is used.
		if(isProxyOn){
			url = getProxyUrl() + urlCatalogSrv;
		} else 	{
			// Null or empty triggers a one-time read of the vod_catalog_service bootstrap
			// property; after that the cached value is reused.
			if(TextUtils.isEmpty(urlCatalogSrv)) {
				setUrlCatalogSrv();
			}
			url = urlCatalogSrv;
		}
		
		return url;
	}

	public String getUrlAccountMgrSrv(){
		// Read from master config on every call rather than cached, so it follows any change to
		// the bootstrap data.
		return MasterConfigUtils.getBootStrapStringPropertyValue(context, "msv_msv_get_profile");
	}

	public String getUrlAccountPromo(){
		return MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_msv_discount_service");
	}
	public String getUrlAuthCatalogSrv() {
		String url = "";
				
		if(isProxyOn){
			url = getProxyUrl() + urlAuthCatalogSrv;
		} else {
			
			// Same lazy pattern as the catalog URL, using the vod_auth_catalog_service property.
			if(TextUtils.isEmpty(urlAuthCatalogSrv)) {
				setUrlAuthCatalogSrv();
			}
			url = urlAuthCatalogSrv;
		}	
				
		return url;
	}

	public String getUrlDevicesSrv() {
		
		String url = "";
		
		if(isProxyOn){
			url = getProxyUrl() + urlDevicesSrv;
		} else {
			// Returns null unless setUrlDevicesSrv was called earlier, because this getter never
			// loads the value itself.
			url = urlDevicesSrv;			
		}
		
		return url;
	}

	public String getUrlDRMSrv() {
		
		String url = "";
		
		if(isProxyOn){
			// The DRM URL comes only from setUrlDRMSrv and is prefixed as given, with no "?"
			// added.
			url = getProxyUrl() + urlDRMSrv;
		}else {			
			url = urlDRMSrv;			
		}
		
		return url;
	}

	public void setUrlDRMSrv(String urlDRMSrv) {
		this.urlDRMSrv = urlDRMSrv;
	}

	public String getUrlSearch() {
		
		String url = "";
		
		if(isProxyOn){
			// The search URL already ends in "?" from setUrlSearch, so the proxied result ends
			// with "?" as well.
			url = getProxyUrl() + urlSearch;
		}else {

			url = urlSearch;			
		}
		
		return url;
	}

	public String getUrlFeedback() {
		
		String url = "";
		
		if(isProxyOn){
			url = getProxyUrl() + urlFeedback;
		}else {
			
			url = urlFeedback;			
		}
		
		return url;
	}
	public String getCategoryWhatsNew() {
		return categoryWhatsNew;
	}

	public String getCategoryWhatsHot() {
		return categoryWhatsHot;
	}

	public String getCategoryFeatured() {
		return categoryFeatured;
	}

	public String getCategoryBrowse() {
		return categoryBrowse;
	}

	public String getCategoryFeaturedTVEpisodes() {
		return categoryFeaturedTVEpisodes;
	}

	public String getCategoryWhatsHotTVEpisodes() {
		return categoryWhatsHotTVEpisodes;
	}

	public String getCategoryWhatsNewTVEpisodes() {
		return categoryWhatsNewTVEpisodes;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDomain() {
		return strDomain;
	}

	public String getTransactionID() {
		return strTransactionID;
	}

	public String getMediaFormat() {
		return mediaFormat;
	}

	public void setCategoryWhatsNew(String categoryWhatsNew) {
		this.categoryWhatsNew = categoryWhatsNew;
	}

	public void setCategoryWhatsHot(String categoryWhatsHot) {
		this.categoryWhatsHot = categoryWhatsHot;
	}

	public void setCategoryFeatured(String categoryFeatured) {
		this.categoryFeatured = categoryFeatured;
	}

	public void setCategoryFeaturedTVEpisodes(String categoryFeaturedTVEpisodes) {
		this.categoryFeaturedTVEpisodes = categoryFeaturedTVEpisodes;
	}

	public void setCategoryWhatsHotTVEpisodes(String categoryWhatsHotTVEpisodes) {
		this.categoryWhatsHotTVEpisodes = categoryWhatsHotTVEpisodes;
	}

	public void setCategoryWhatsNewTVEpisodes(String categoryWhatsNewTVEpisodes) {
		this.categoryWhatsNewTVEpisodes = categoryWhatsNewTVEpisodes;
	}

	public String getDVRChannelLogoUrl(){

        // Looked up through the application context instead of the stored field. Only a non-empty
        // result is effectively cached; an empty lookup is retried on the next call.
        if(TextUtils.isEmpty(dvrChannelLogoImageBootstrapUrl)) {
            /*
            Load it from the master config.
             */

            dvrChannelLogoImageBootstrapUrl 		=  MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
                    "linear_ipg_chanlogohr_url");
        }

        return dvrChannelLogoImageBootstrapUrl;
    }
	
	  
    public int getHydraEnvironment(){
	    return hydraEnvironment;
    }
    
    public String getHydraAppNameStr() {
		return  !TextUtils.isEmpty(hydraAppNameStr) ? hydraAppNameStr : "";
	}

	public String getHydraAppNameVal() {
		return hydraAppNameVal;
	}

	public String getHydraOSVersionStr() {
		return  !TextUtils.isEmpty(hydraOSVersionStr) ? hydraOSVersionStr : "";
	}

	public String getHydraDeviceModelStr() {
		return hydraDeviceModelStr;
	}

	public String getHydraUserIdStr() {
		return hydraUserIdStr;
	}
     
	public void setUrlFeedback(String urlFeedback) {

		this.urlFeedback = urlFeedback;
	}

	public void setUrlSearch(String urlSearch) {

		String url = urlSearch;
		// Removes one trailing slash before adding "?". For example, "a/search/" becomes
		// "a/search?", while "a//" becomes "a/?". A null argument throws NullPointerException
		// here.
		if(urlSearch.endsWith("/")) {
			url = urlSearch.substring(0, urlSearch.length()-1);
		}
		// The trailing "?" lets callers append query parameters directly.
		this.urlSearch = url + "?";
	}

	public void setUrlCatalogSrv() {
		// Overwrites any earlier value on every call; getUrlCatalogSrv calls it only while the
		// field is empty.
		urlCatalogSrv = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_catalog_service") +  "?";
	}
	
	public void setUrlAuthCatalogSrv() {
		
		urlAuthCatalogSrv = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_auth_catalog_service") +  "?";
	}
	
	public void setUrlDevicesSrv() {
		
		// Must be called before getUrlDevicesSrv for that getter to return a master config value.
		urlDevicesSrv = MasterConfigUtils.getBootStrapStringPropertyValue(context, "vod_auth_device_service") +  "?";
	}

	public String getHydraRegionIDStr() {
		return hydraRegionIDStr;
	}

	/**
	 * This value is not read from resources; it holds whatever setHydraRegionIDVal last stored, or
	 * null.
	 */
	public String getHydraRegionIDVal() {
		return regionIDVal;
	}

	public void setHydraRegionIDVal(String regionIDVal) {
		this.regionIDVal = regionIDVal;
	}

	public String getHydraAuthToken() {
		return hydraAuthToken;
	}

	public String getMobilityTokenStr() {
		return hydraMobilityTokenStr;
	}

	public String getHydraTransStr() {
		return hydraTransStr;
	}

	/**
	 * Null for the development and production replica environments, and for unknown codes.
	 */
	public String getTVLUrl() {
		return tvlURL;
	}
	
	/**
	 * Null for the production replica and for unknown codes, because those cases never assign it.
	 */
	public String getMasterConfigUrl(){
		return masterConfigUrl;
	}
}
