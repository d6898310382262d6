/*
 * Holds shared VMS session state in a single instance that is created when the class loads and
 * returned by getInstance. It covers the base URL for box requests, the current STB id, per-STB
 * port and WAN IP values, banner and discovery flags, and the bandwidth flag. Fields kept in
 * memory are lost with the process. Provisioning, STB list, APR3, congratulation and streamable
 * values go straight to the app preference manager on each call, so they survive restarts. Out of
 * home, setBaseUrl needs the WEB port for the current STB to be stored through setWEBPort first.
 * No method is synchronized.
 */
package com.pelvatix.fiosmobile.vmsmob.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VmsBlackboard {

    private static final String TAG = VmsBlackboard.class.getSimpleName();
    /**
     * Holds null when no URL has been built and "" after cleanBaseUrl, so callers need to handle
     * both values.
     */
    protected String baseUrl = null;

    private String clientId;
    private String stb_id;
    private String xmpp_username;
    private String boxBuildVersion;

    /**
     * Stays 0 until set_xmpp_err_type stores a code.
     */
    private int err_xmpp_connection = 0;

    /** true if xmpp Discovery request is already sent **/
    private boolean xmppDiscoverySent = false;
        
    private boolean isWatchNowBannerDismissed;

    private boolean isDVRXAMPPBannerDismissed;
    
    private List<String> channelMapList;

    public boolean isLowBandWidth = false;

    /**
     * One flat map for four values per box, keyed by STB id plus a suffix ("HLS", "DTCP", "WEB",
     * "wanIP"); for example the WEB port of box "X1" is stored under "X1WEB".
     */
    private HashMap<String,String> xmpp_info = new HashMap<String,String>();
    
    /**
     * Static and public, so every caller reads and writes this flag directly without going through
     * the instance.
     */
    public static boolean isCongratulationScreenShown = false;

    private static VmsBlackboard me = new VmsBlackboard();

    private boolean isPortOpen;

    public static VmsBlackboard getInstance()
    {
    	return me;
    }

    public String getBaseUrl()
    {
        MsvLog.d(TAG, "getBaseUrl: baseUrl: " + baseUrl);
        return baseUrl;
    }
    
    public void cleanBaseUrl()
    {
    	baseUrl="";
    }

    public void setBaseUrl(String vmsIpAddress)
    {
    	MsvLog.d("setBaseUrl","setBaseUrl called");

    	// Resetting first means an empty IP leaves baseUrl null instead of keeping the previous
    	// URL.
    	baseUrl = null;
        // check if device in home or OOH
        if (!TextUtils.isEmpty(vmsIpAddress)) {
        	
        	if(HydraAuthManagerUtils.isDeviceInHome())
        	{
        		MsvLog.d("setBaseUrl","vmsIpAddress: "+vmsIpAddress);
                if(VMSConstants.ENABLE_VMS_SSL_REQUEST)
                	baseUrl = "https://" + vmsIpAddress + "/";
                else
                	baseUrl = "http://" + vmsIpAddress + "/";
        	}
        	else
        	{	
        		// Out of home the URL needs the WEB port stored for the current STB; getStb_id may
        		// fall back to preferences to find that id.
        		String webPort=VmsBlackboard.getInstance().getWEBPort(
            			VmsBlackboard.getInstance().getStb_id());
            	
            	if(!TextUtils.isEmpty(webPort))
            	{
            		MsvLog.d("setBaseUrl", "Setting BASE URL in OOH");
                	baseUrl = "https://" + vmsIpAddress + ":" + webPort + "/";
                	MsvLog.d("setBaseUrl", "Setting BASE URL in OOH + baseUrl "+baseUrl);
                	MsvLog.d("setBaseUrl", "Setting BASE URL in OOH + VmsBlackboard.getInstance().getStb_id() "+VmsBlackboard.getInstance().getStb_id());
            	}
            	else
            	{
            		MsvLog.d("setBaseUrl","Not able to set: " + vmsIpAddress);
                    // With no stored port the URL becomes "" here, while an empty IP leaves it
                    // null.
                    cleanBaseUrl();
            	}
        	}
    	}
    	else
    	{
    		MsvLog.d("setBaseUrl", "setBaseUrl: IP Address is null or empty");
    	}
    }

    public List<String> getChannelMapList() {
    	if(channelMapList == null){
    		// Returns a new empty list that is not stored, so anything added to it is lost.
    		return new ArrayList<String>();
    	}
        return channelMapList;
    }

    public void setChannelMapList(List<String> channelMapList) {
        this.channelMapList = channelMapList;
    }

    /**
     * Selecting a box is not supported; always returns false.
     * @param uuid
     * @return false
     */
	public boolean setCurrentBox(String uuid) {
		return false;
	}
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getXmpp_username() {
		return xmpp_username;
	}

	public void setXmpp_username(String username) {
		this.xmpp_username = username;
	}
	
	public String getStb_id() {
        // Falls back first to the "stb_id_settings" key in the "msv.pref" preferences, and only
        // when the cached id is null or empty.
        if(stb_id == null || stb_id.isEmpty()) {
            SharedPreferences settings = FiosTVApplication.getAppContext().getSharedPreferences("msv.pref", Context.MODE_PRIVATE);
            stb_id = settings.getString("stb_id_settings", "");
        }

        if(stb_id == null || stb_id.isEmpty()) {
            // Second fallback, used only when the preferences also gave nothing.
            stb_id = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        }

        if(!VmsMobilityController.getInstance().isEnforcedVms()) { // VMS not enforced: always use the currently selected STB
            // Replaces any value found above or set through setStb_id, and caches it in the field
            // as well.
            stb_id = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedFromPref();
        }
        return stb_id;
    }

	public void setStb_id(String stb_id) { this.stb_id = stb_id; }
	
	/**
	 * The key is the STB id plus "HLS"; a null stbid becomes "null" in the key.
	 */
	public void setHLSPort(String stbid, String hlsport) { xmpp_info.put(stbid+ "HLS", hlsport); }
	
	public void setDTCPPort(String stbid, String dtcpport)  { xmpp_info.put(stbid+ "DTCP", dtcpport); }
	
	public void setWEBPort(String stbid, String webport) { xmpp_info.put(stbid+ "WEB", webport); }
	
	public void setWanIP(String stbid, String wanIP) { xmpp_info.put(stbid+ "wanIP", wanIP); }
	
	public String getHLSPort(String stbid) {
		String port = xmpp_info.get(stbid+ "HLS");
		// A missing entry comes back as "" and not null, so callers test it with isEmpty, as
		// setBaseUrl does.
		if(port == null)
			port = "";
		return  port;
		}
	
	public String getDTCPPort(String stbid) {
		String port = xmpp_info.get(stbid+ "DTCP");
		if(port == null)
			port = "";
		return port; 
		}
	
	public String getWEBPort(String stbid) {
		String port = xmpp_info.get(stbid+ "WEB");
		if(port == null)
			port = "";
		return port; 
		}
	
	public String getWanIP(String stbid) {
		String ip = xmpp_info.get(stbid+ "wanIP");
		if(ip == null)
			ip = "";
		return ip; 
		}

	public void clearXMPPData() {
		// Removes ports and WAN IPs for every box at once.
		xmpp_info.clear();
	}

	public void setWatchNowVMSBannerDismissed(boolean isWatchNowOOHBannerDismissed) {
		this.isWatchNowBannerDismissed = isWatchNowOOHBannerDismissed;		
	}
	
	public boolean isWatchNowVMSBannerDismissed() {
		return isWatchNowBannerDismissed;
	}
	
	public void setDVRXAMPPBannerDismissed(boolean isDVRXAMPPBannerDismissed) {
		this.isDVRXAMPPBannerDismissed = isDVRXAMPPBannerDismissed;		
	}

	public boolean isDVRXAMPPBannerDismissed() {
		return isDVRXAMPPBannerDismissed;
	}
	
	public void set_xmpp_err_type(int type) {
		err_xmpp_connection = type;
	}
	
	public int get_xmpp_err() {
		return err_xmpp_connection;
	}
	
	public boolean isXmppDiscoverySent() {
		return xmppDiscoverySent;
	}

	public void setXmppDiscoverySent(boolean isXmppDiscoverySent) {
		this.xmppDiscoverySent = isXmppDiscoverySent;
	}

	public boolean getIsVMSProvisioned(){
		// Backed by a preference key, so the value outlives the process, unlike the fields above.
		return FiosTVApplication.getInstance().getPrefManager()
				.getBooleanPrefValue("vms_provisioned_info_isprovisioned");
    }

	public void setIsVMSProvisioned(boolean isProvisioned){
		FiosTVApplication.getInstance().getPrefManager()
				.setBooleanPrefValue("vms_provisioned_info_isprovisioned", isProvisioned);
    }
	
	public String getVMSStbList(){
		return FiosTVApplication.getInstance().getPrefManager()
				.getStringPrefValue("vms_provisioned_info_stblist");
	}
     
	public void setVMSStbList(String stbList){
		FiosTVApplication.getInstance().getPrefManager()
				.setStringPrefValue("vms_provisioned_info_stblist", stbList);
	}
	
	public boolean isAPR3(String stbId){
		// Stored per box under the STB id plus "_stbapr3".
		return FiosTVApplication.getInstance().getPrefManager()
				.getBooleanPrefValue(stbId+"_stbapr3");
	} 
	
	public void setIsAPR3(String stbId,boolean isAPR3){
		FiosTVApplication.getInstance().getPrefManager()
				.setBooleanPrefValue(stbId+"_stbapr3", isAPR3);
	}
	
	public void setIsAppAPR3(boolean isAPR3){
		// Writes the "isappapr3" key; isAppAPR3 below works out its result on each call and does
		// not read this key.
		FiosTVApplication.getInstance().getPrefManager()
				.setBooleanPrefValue("isappapr3", isAPR3);
	}
	
	public boolean isAppAPR3(){
		// True whenever VMS is enforced; otherwise false on a rooted device or when the
		// quantum-user flag is not 1.
		boolean isAppAPR3 = true;
		if(!VmsMobilityController.getInstance().isEnforcedVms()) {
			if(CommonUtils.isDeviceRooted()) {
				isAppAPR3 = false;
			} else if(Blackboard.getInstance().getHydraActivation().getIsQuantumUser() != 1) {
				isAppAPR3 = false;
			}
		}
		return isAppAPR3;
	}

	public boolean isAppAPR3_V2(){
		boolean isAppAPR3 = true;
		// Same as isAppAPR3 without the root check; any exception while reading the quantum flag
		// gives false instead of propagating.
		if(!VmsMobilityController.getInstance().isEnforcedVms()) {
			try {
				if(Blackboard.getInstance().getHydraActivation().getIsQuantumUser() != 1){
					isAppAPR3 = false;
				}
			} catch (Exception e){
				isAppAPR3 = false;
			}
		}
		return isAppAPR3;
	}

	public String getBoxBuildVersion() {
		return boxBuildVersion;
	}
	
	public void setBoxBuildVersion(String buildVersion) {
		boxBuildVersion = buildVersion;
	}

	/**
	 * 
	 * @param what :: preference key of the message
	 * 
	 * @param msgStatus :: set boolean TRUE of FALSE
	 */
	public void setCongratulationsMessageStatus(String what, boolean msgStatus) {
		// The caller picks the preference key, so each message keeps its own shown status.
		FiosTVApplication.getInstance().getPrefManager().setBooleanPrefValue(what, msgStatus);
	}
	
	/**
	 * 
	 * @param what :: preference key of the message
	 * 
	 * @return stored status of the message
	 * 
	 */
	public boolean isCongratulationsMessageShown(String what) {
		return FiosTVApplication.getInstance().getPrefManager().getBooleanPrefValue(what);
	}

	public boolean isBandWidthLow() {
		return isLowBandWidth;
	}

	public void setLowWidth(boolean width) {
		// Sets the same public field that isBandWidthLow returns.
		this.isLowBandWidth = width;
	}

	public void setIsStreamableStatusCode(String isStreamableStatusCode){
		// Stored as a string preference, so it keeps the last code across restarts until it is
		// overwritten.
		FiosTVApplication.getInstance().getPrefManager().setStringPrefValue("is_dvr_content_streamable", isStreamableStatusCode);
	}

	public String getIsStreamableStatusCode(){
		return FiosTVApplication.getInstance().getPrefManager().getStringPrefValue("is_dvr_content_streamable");
	}

}
