/*
 * Builds the tag maps and metadata that describe a playback to the Pisces streaming SDK, and
 * drives that SDK's session lifecycle for live TV, VOD, DVR and trailers. Each create method gets
 * a tag map from its matching getTags method and wraps it in a PiscesMetadata. It stores the id
 * from createSession in AppConstants.PISCES_SESSION_ID, which onError and cleanupPiscesSession
 * later read. Program changes on a live channel are found by comparing the static call sign and
 * time against each new call. The last bitrates given to setBitrate are reused when a program
 * change is reported.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Context;
import android.text.TextUtils;

import com.android.pisces.PiscesMetadata;
import com.android.pisces.PiscesStreaming;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.ui.AppConstants;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.sso.SSOUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to handle the different methods to integrate Pisces SDK.
 */
public class PiscesUtils {
    
    private static final String TAG = PiscesUtils.class.getSimpleName();
    /**
     * Taken from the application once, when the class loads, and used for string resources and the
     * SSO user name.
     */
    private static final Context mAppContext = FiosTVApplication.getAppContext();
    private static final String VMS = "VMS";
    private static final String DLNA = "DLNA";
    private static final String HLS = "HLS";
    /**
     * Holds the time string of the last program seen on the tracked channel. An empty value
     * together with an empty sCallSign means no channel has been recorded yet.
     */
    private static String previousProgramTime = "";
    private static String sCallSign = "";
    /**
     * Holds the most recent values passed to setBitrate. dataForChangedProgram copies them into
     * program-change metadata; they stay 0 until setBitrate is called.
     */
    private static int observedBitRate = 0;
    private static int higherBitRate = 0;
    private static final String DVR = "DVR";
    /**
     * Gets a map for Pisces for Live TV.
     * @param liveTvDataItem
     * @param isVMS
     * @return
     */
    public static Map<String, String> getTagsForLiveTv(HydraChannel liveTvDataItem, boolean isVMS){
        // Common tags go in first, and the live-specific keys follow. A later put with the same
        // key would overwrite a common tag.
        Map<String, String> metadata = new HashMap<String, String>();
        setCommonTags(metadata,isVMS);
        String streamingUrl = CommonUtils.getLiveTVURL(liveTvDataItem,
                CommonUtils.isLiveTVdrmEnable());
        
        // A URL shorter than five characters is treated as unusable, so the non-DRM URL is fetched
        // instead. A null URL is left as null and just skips the tormezo check below.
        if(streamingUrl != null && streamingUrl.length() < 5){
            streamingUrl = CommonUtils.getLiveTVURL(liveTvDataItem, false);
        }
        
        // Precedence: an "tormezo" URL wins only when not VMS, VMS wins over the player type, and
        // player types 3 and 11 both report SDK; anything else is Envivio.
        if (streamingUrl != null && streamingUrl.contains("tormezo") && !isVMS){
            metadata.put("encoderType", "TormeZo");
        } else if(isVMS) {
            metadata.put("encoderType", VMS);
        }else if (CommonUtils.getPlayerType() == 3) {
            metadata.put("encoderType", "SDK");
        }
        else if (CommonUtils.getPlayerType() == 11) {
            metadata.put("encoderType", "SDK");
        } 
        else {
            metadata.put("encoderType", "Envivio");
        }
        
        // The program may be absent, so genre and category are added only when it exists. Genre is
        // also skipped when it is empty.
        HydraProgram hProgram  = liveTvDataItem.getProgram();
        if (hProgram != null && !TextUtils.isEmpty(liveTvDataItem.getProgram().getGenre())) {
            metadata.put("genre", liveTvDataItem.getProgram().getGenre());
        }
        
        // The channel number is stored as text, because every tag value in the map is a String.
        metadata.put("channelNumber", String.valueOf(liveTvDataItem.getNumber()));
        metadata.put("callSign", liveTvDataItem.getCallSign());
        metadata.put("contentID", liveTvDataItem.getFsid());
        metadata.put("contentType", "Live");
        metadata.put("purchaseType", "LiveTV");
        if (hProgram != null) {
            metadata.put("category", liveTvDataItem.getProgram().getCategory());
        }
        // Resolves to "HD" when the channel is flagged HD and to "SD" otherwise.
        metadata.put("deliveryType",getDelieveryType(liveTvDataItem.isHD()));
        return metadata;
    }
    
    
    /**
     * Gets a map of Pisces tags for VOD.
     * @param m_streamingItem
     * @return
     */
    public static Map<String, String> getTagsForVodStreaming(StreamingItem m_streamingItem) {
        Map<String, String> metadata = new HashMap<String, String>();
        setCommonTags(metadata,false);
        // With a null item or product, only the common tags are returned.
        if(m_streamingItem != null && m_streamingItem.product != null){
            metadata.put("contentID", m_streamingItem.contentID);
            // contentType and category get the same value: "Movie" for a "MOV" item, and "Show"
            // for everything else.
            metadata.put("contentType", getContentTypeForVOD(m_streamingItem));
            metadata.put("category", getContentTypeForVOD(m_streamingItem));
            metadata.put("callSign", m_streamingItem.product.getBranding());
            metadata.put("genre", m_streamingItem.genres);
            metadata.put("contentNetwork", m_streamingItem.product.getBranding());
            // Only "TVS" items get show, season and episode tags.
            if (m_streamingItem.contentType.equals("TVS") ) {
                metadata.put("show", m_streamingItem.product.getTitle());
                metadata.put("season", m_streamingItem.product.getSeasonId());
                metadata.put("episodeName", m_streamingItem.product.getEpisodeFullName());
                metadata.put("episodeNumber", m_streamingItem.product.getEpisodeId());
            }
            metadata.put("pubDate", m_streamingItem.product.getOrgReleaseDate());
            metadata.put("deliveryType",getDelieveryType(m_streamingItem.product));
            metadata.put("purchaseType",getPurchaseType(m_streamingItem.product));
        }
        return metadata;
    }
    
    
    /**
     * Gets a Map of pisces tags for DVR streaming.
     * @param m_program
     * @return
     */
    public static Map<String, String> getTagsForDvrStreaming(Program m_program) {
        Map<String, String> metadata = new HashMap<String, String>();
        // The common tags are built inline here rather than through setCommonTags. That is because
        // streamProtocol depends on whether the device is in the home, not on a VMS flag.
        Boolean isInHome = Blackboard.getInstance().isDeviceInHome();
        metadata.put("isInHome", String.valueOf(isInHome));
        metadata.put("connectionType", CommonUtils.getConnectionTypeTagValueForPisces());
        metadata.put("regionID", Blackboard.getInstance().getHydraActivation()
                .getEPGRegion());
        metadata.put("accessType", getAccessType());
        // Out of the home gives HLS and in the home gives DLNA. This is the reverse pairing from
        // setCommonTags, where VMS gives DLNA.
        if (!isInHome) {
            metadata.put("streamProtocol",HLS);
        } else {
            metadata.put("streamProtocol", DLNA);
        }
        metadata.put("carrier", CommonUtils.getCarrierTagValueForPisces());
        // The SSO user name is sent as a SHA-256 digest of its ASCII bytes, not as the plain name.
        metadata.put("subscriberId",
                CommonUtils.getshaHashString(SSOUtils.getUserName(mAppContext),
                        "SHA-256", "ASCII"));
        metadata.put("playerVersion", FiosTVApplication.getAppVersion());
        // DVR playback always reports the VMS encoder type.
        metadata.put("encoderType",VMS);
        if (m_program != null) {
            // The numeric id is turned into a String by concatenating it with "".
            metadata.put("contentID", m_program.getFiosId()+"");
            metadata.put("contentType", DVR);
            metadata.put("callSign", m_program.getChName());
            metadata.put("category", m_program.getCategory());
            metadata.put("genre", m_program.getDvrGenre());
            metadata.put("deliveryType",getDelieveryType(m_program.isFlagHdtv()));
        }
        
        return metadata;
    }
    
    
    /**
     * Get map of trailer tags for Pisces.
     * @param m_product
     * @return
     */
    public static Map<String, String> getTagsForVodTrailer(MyLibraryProduct m_product) {
        Map<String, String> metadata = new HashMap<String, String>();
        setCommonTags(metadata,false);
        // Trailers reuse the VOD product fields but are tagged "Trailer". They get no category or
        // callSign tag.
        metadata.put("contentID", m_product.getContentItemId());
        metadata.put("contentType", "Trailer");
        metadata.put("genre", m_product.getGenres());
        metadata.put("contentNetwork", m_product.getBranding());
        if (m_product.getContentType().equals("TVS")) {
            metadata.put("show", m_product.getTitle());
            metadata.put("season", m_product.getSeasonId());
            metadata.put("episodeName", m_product.getEpisodeFullName());
            metadata.put("episodeNumber", m_product.getEpisodeId());
        }
        metadata.put("pubDate", m_product.getOrgReleaseDate());
        metadata.put("deliveryType",getDelieveryType(m_product));
        metadata.put("purchaseType",getPurchaseType(m_product));
        return metadata;
    }
    
    
    
    
    
    public static void initializePisces()
    {
        // The SDK is set up with the API key from the master config only when Pisces is enabled
        // there. Any exception is logged and swallowed, so app start-up goes on without
        // monitoring.
        if(MasterConfigUtils.isPiscesEnabled())
        {
            try
            {
                PiscesStreaming.initialize(MasterConfigUtils.getPiscesApiKey(),FiosTVApplication.getAppContext());
                PiscesStreaming.logTracing(FiosTVApplication.LOG_ENABLED);
            }
            catch(Exception ex)
            {
                MsvLog.e("PiscesUtils", "Exception in init...", ex);
                MsvLog.e("PiscesUtils", ex);
            }
        }
    }
    
    /**
     * Method to create Pisces session for VOD and to start monitoring.
     * @param m_streamingItem
     * @param streamUrl
     */
    public static void createPiscesMonitoringSessionForVOD(StreamingItem m_streamingItem, String streamUrl) {
        String assetName;
        if(m_streamingItem != null && m_streamingItem.product != null){
            Map<String, String> metadata = getTagsForVodStreaming(m_streamingItem);
            // Episodes get the full season and episode name from getAssetName. Other items use
            // "[contentItemId] name".
            if (m_streamingItem.contentType.equals("TVS")) {
                assetName = getAssetName(m_streamingItem);
            } else {
                assetName = "[" + m_streamingItem.product.getContentItemId() + "] " + m_streamingItem.name;
            }
            
            PiscesMetadata pm = new PiscesMetadata(assetName, metadata);
            // With no stream URL, the asset name fills the streamUrl field, so it is never null.
            if (null != streamUrl) {
                pm.streamUrl = streamUrl;
            } else {
                pm.streamUrl = assetName;
            }
            pm.isLive = false;
            pm.playerName = mAppContext.getResources().getString(R.string.pisces_player_name);
            pm.viewerId = FiosTVApplication.getInstance().getPiscesViewerID();
            pm.piscesSeedURL = MasterConfigUtils.getPiscesSeedURL();
            pm.piscesBeaconURL = MasterConfigUtils.getPiscesBeconURL();
            pm.userName = CommonUtils.getDecryptedUserName("");
            try {
                // The returned id is kept globally for onError and cleanupPiscesSession. A play
                // event is fired only when the SDK hands back a nonzero id.
                AppConstants.PISCES_SESSION_ID = PiscesStreaming.createSession(null, pm);
                if (AppConstants.PISCES_SESSION_ID != 0) {
                    PiscesStreaming.firePlayEvent();
                }
            } catch (Exception exception) {
                MsvLog.e(TAG, "Exception in createSession...", exception);
            }
        }
    }
    
    /**
     * Method to create Pisces session for DVR and to start monitoring.
     * @param m_program
     * @param streamUrl
     */
    public static void createPiscesMonitoringSessionForDvr(Program m_program, String streamUrl){
        if(m_program != null){
            Map<String, String> metadata = getTagsForDvrStreaming(m_program);
            // The asset name follows the pattern "[fiosId] programName", for example "[42] News".
            String assetName = "[" + m_program.getFiosId() + "] " + m_program.getProgName();
            PiscesMetadata pm = new PiscesMetadata(assetName, metadata);
            // DVR sessions report against the "INHOUSE" CDN name and set isDVR, unlike VOD
            // sessions.
            pm.defaultReportingCdnName = "INHOUSE";
            if (null != streamUrl) {
                pm.streamUrl = streamUrl;
            } else {
                pm.streamUrl = assetName;
            }
            pm.isLive = false;
            pm.isDVR = true;
            pm.playerName = mAppContext.getResources().getString(R.string.pisces_player_name);
            pm.viewerId = FiosTVApplication.getInstance().getPiscesViewerID();
            pm.piscesSeedURL = MasterConfigUtils.getPiscesSeedURL();
            pm.piscesBeaconURL = MasterConfigUtils.getPiscesBeconURL();
            pm.userName = CommonUtils.getDecryptedUserName("");
            try {
                AppConstants.PISCES_SESSION_ID = PiscesStreaming.createSession(null, pm);
                if (AppConstants.PISCES_SESSION_ID != 0) {
                    PiscesStreaming.firePlayEvent();
                }
            } catch (Exception exception) {
                MsvLog.e(TAG, "Exception in createSession...", exception);
            }
        }
    }
    
    
    /**
     * Method to create pisces session for Live TV and to start monitoring.
     * @param hProgram
     * @param videoPath
     * @param isVMS
     */
    public static void createPiscesMonitoringSessionForLiveTV(HydraChannel hProgram,
            String videoPath, boolean isVMS) {
        // Player type 2 gets no live monitoring at all. onError and cleanupPiscesSession use the
        // same check.
        if (CommonUtils.getPlayerType() != 2) {
            Map<String, String> metadata = getTagsForLiveTv(hProgram, isVMS);
            String programTitle = null;
            HydraProgram HProgram = hProgram.getProgram();
            if (HProgram != null) {
                programTitle = hProgram.getProgram().getTitle();
            }
            // When the current program title is missing or empty, the channel name is used as the
            // title.
            if (TextUtils.isEmpty(programTitle)) {
                programTitle = hProgram.getName();
            }
            PiscesMetadata pm = new PiscesMetadata(programTitle, metadata);
            // VMS playback reports the "INHOUSE" CDN. Player type 3 gets an empty stream URL, and
            // every other type gets the given video path.
            if (isVMS) {
                pm.defaultReportingCdnName = "INHOUSE";
                pm.streamUrl = videoPath;
            }else if(CommonUtils.getPlayerType() == 3) {
                pm.streamUrl = "";
            } else if (CommonUtils.getPlayerType() == 11) {
                pm.streamUrl = videoPath;
            }else{
                pm.streamUrl = videoPath;
            }
            pm.isLive = true;
            pm.playerName = mAppContext.getResources().getString(R.string.pisces_player_name);
            pm.isVMS = isVMS;
            pm.viewerId = FiosTVApplication.getInstance().getPiscesViewerID();
            pm.piscesSeedURL = MasterConfigUtils.getPiscesSeedURL();
            pm.piscesBeaconURL = MasterConfigUtils.getPiscesBeconURL();
            pm.userName = CommonUtils.getDecryptedUserName("");
            try {
                // Player type 3 builds the metadata but never creates a session, so
                // PISCES_SESSION_ID is left unchanged.
                if (CommonUtils.getPlayerType() != 3) {
                    AppConstants.PISCES_SESSION_ID = PiscesStreaming.createSession(null, pm);
                    if (AppConstants.PISCES_SESSION_ID != 0) {
                        PiscesStreaming.firePlayEvent();
                    }
                }
            } catch (Exception exception) {
                MsvLog.e(TAG, "Exception in createSession...", exception);
            }
        }
    }
    
    /**
     * Method to get the asset name for Pisces.
     * @param m_streamingItem
     * @return assetName.
     */
    public static String getAssetName(StreamingItem  m_streamingItem) {
        String assetName;
        MyLibraryProduct product = m_streamingItem.product;
        // For example, id "123", name "Show", season "2", episode "5" and full name "Pilot" give
        // "[123] Show - S2 Ep5 - Pilot".
        assetName = "[" + product.getContentItemId() + "] " + m_streamingItem.name + " - "
                + "S" + product.getSeasonId() + " " + "Ep"
                + product.getEpisodeId() + " - " + product.getEpisodeFullName();
        assetName = assetName + "";
        return assetName;
    }
    
    /**
     * Gets the data of the program, when there is any change in program.
     * @param liveTvDataItem
     * @param isVMS
     */
    public static void getDataForProgramChanged(HydraChannel liveTvDataItem,boolean isVMS, String timeString){
        MsvLog.v("Value of sCallSign in PiscesUtils: ", sCallSign);
        MsvLog.v("Value of programTime and timeString in PiscesUtils when entered: ", previousProgramTime+ " "+ timeString);
        // The first call only records the channel and time. For example, ("XYZ1", "10:00") is
        // stored, and a later ("XYZ1", "10:00") does nothing. ("XYZ1", "10:30") reports a program
        // change, while ("XYZ2", "10:30") only stores the new channel. All comparisons ignore
        // case.
        if(sCallSign.equalsIgnoreCase("")){
            sCallSign = liveTvDataItem.getCallSign();
            previousProgramTime = timeString;
        }
        else{
            MsvLog.v("Value of sCallSign and liveTvData.getCallSign() in PiscesUtils: ", sCallSign+ " "+ liveTvDataItem.getCallSign());
            MsvLog.v("Value of programTime and timeString in PiscesUtils after entered: ", previousProgramTime+ " "+ timeString);
            if(sCallSign.equalsIgnoreCase(liveTvDataItem.getCallSign())){
                if(!previousProgramTime.equalsIgnoreCase(timeString)){
                    previousProgramTime = timeString;
                    dataForChangedProgram(liveTvDataItem, isVMS);
                }
            }else{
                sCallSign = liveTvDataItem.getCallSign();
                previousProgramTime = timeString;
            }
        }
    }
    
    /**
     * Method to handle the program data change and to get the metadata of live tv and to set to pisces.
     * @param liveTvDataItem
     * @param isVMS
     */
    private static void dataForChangedProgram(HydraChannel liveTvDataItem, boolean isVMS){
        // This mirrors live session creation, with three differences. It takes the URL from the
        // channel, adds the stored bitrates and sends programChanged to the existing session. It
        // does not set the seed or beacon URLs, and it does not touch the session id.
        if (CommonUtils.getPlayerType() != 2) {
            Map<String, String> metadata = getTagsForLiveTv(liveTvDataItem, isVMS);
            String programTitle = null;
            HydraProgram HProgram = liveTvDataItem.getProgram();
            if(HProgram != null){
                programTitle = liveTvDataItem.getProgram().getTitle();
            }
            if (TextUtils.isEmpty(programTitle)) {
                programTitle = liveTvDataItem.getName();
            }
            PiscesMetadata pm = new PiscesMetadata(programTitle, metadata);
            if (isVMS) {
                pm.defaultReportingCdnName = "INHOUSE";
                pm.streamUrl = liveTvDataItem.getStreamingURL();
            }else if(CommonUtils.getPlayerType() == 3) {
                pm.streamUrl = "";
            } else if (CommonUtils.getPlayerType() == 11) {
                pm.streamUrl = liveTvDataItem.getStreamingURL();
            }else{
                pm.streamUrl = liveTvDataItem.getStreamingURL();
            }
            pm.bitrate = observedBitRate;
            pm.highBitrate = higherBitRate;
            pm.isLive = true;
            pm.playerName = mAppContext.getResources().getString(R.string.pisces_player_name);
            pm.isVMS = isVMS;
            pm.viewerId = FiosTVApplication.getInstance().getPiscesViewerID();
            pm.userName = CommonUtils.getDecryptedUserName("");
            try {
                PiscesStreaming.programChanged(pm);
            } catch (Exception exception) {
                MsvLog.e(TAG, "Exception in changing the program...", exception);
            }
        }
    }
    
    /**
     * Method to fire an Error to Pisces.
     * @param errorMsg : Description of the error.
     */
    public static void onError(String errorMsg) {
        MsvLog.d(TAG, "onError");
        // An error is forwarded only while a session is open, which means a positive id, Pisces is
        // enabled and the player type is not 2.
        if ((CommonUtils.getPlayerType() != 2)
                && (MasterConfigUtils.isPiscesEnabled())
                && (AppConstants.PISCES_SESSION_ID > 0))
            PiscesStreaming.onError(AppConstants.PISCES_SESSION_ID, errorMsg);
    }
    
    /**
     * Method to remove Pisces session.
     */
    public static synchronized void cleanupPiscesSession() {
        MsvLog.d(TAG, "Cleanup Pisces session");
        if ((CommonUtils.getPlayerType() != 2)
                && (MasterConfigUtils.isPiscesEnabled())
                && (AppConstants.PISCES_SESSION_ID > 0)) {
            PiscesStreaming
                    .removeSession(AppConstants.PISCES_SESSION_ID);
            // Resetting the id to 0 turns later onError and cleanup calls into no-ops until a new
            // session is created.
            AppConstants.PISCES_SESSION_ID = 0;
        }
    }
    
    private static void setCommonTags(Map<String, String> metadata,boolean isVMS){
        // isInHome is turned into text through String.valueOf, so a null value becomes "null"
        // rather than throwing.
        Boolean isInHome = Blackboard.getInstance().isDeviceInHome();
        metadata.put("isInHome", String.valueOf(isInHome));
        metadata.put("connectionType", CommonUtils.getConnectionTypeTagValueForPisces());
        metadata.put("regionID", Blackboard.getInstance().getHydraActivation()
                .getEPGRegion());
        metadata.put("accessType", getAccessType());
        // VMS streams are tagged DLNA and all other streams HLS.
        if(isVMS){
            metadata.put("streamProtocol", DLNA);
        }else{
            metadata.put("streamProtocol", HLS);
        }
        metadata.put("carrier",CommonUtils.getCarrierTagValueForPisces());
        metadata.put("subscriberId",
                CommonUtils.getshaHashString(SSOUtils.getUserName(mAppContext), "SHA-256", "ASCII"));
        metadata.put("playerVersion",FiosTVApplication.getAppVersion());    
    }
    
    private static String getContentTypeForVOD(StreamingItem m_streamingItem){
        return m_streamingItem.contentType.equals("MOV") ? "Movie" : "Show";
    }
    
    private static String getAccessType(){
        // Early customers are reported as "Pre-install". Everyone else is reported as
        // "Authenticated".
        return  HydraAuthManagerUtils.isEarlyCustomer() ? "Pre-install" : "Authenticated";
    }
    
    private static String getDelieveryType(MyLibraryProduct product){
        MsvLog.i(TAG, "product.getIsRealHD()................ "+product.getIsHD());
        // The flag is a String and is compared to "true" ignoring case. Any other value, null
        // included, gives "SD".
        return "true".equalsIgnoreCase(product.getIsHD()) ? "HD" : "SD";
    }
    
    private static String getPurchaseType(MyLibraryProduct product){
        MsvLog.i(TAG, "product.getPurchaseType()................ "+product.getPurchaseType());
        // Subscription items report "Subscription". Other items report the asset format that
        // CommonUtils derives from the product's program info value.
        return product.isSubscriptionItem() ? "Subscription" : CommonUtils.getMyLibrayAssetFormat(product.getProgramInfoValue());
    }

    private static String getDelieveryType(boolean isHD){
        return  isHD ? "HD" : "SD";
    }
    /**
     * Sets the observed bit rate and higher bit rate values.
     * @param peakBitrate : Observed bitrate.
     * @param peakHighestBitrate : Higher Bitrate
     */
    public static void setBitrate(int peakBitrate, int peakHighestBitrate){
        // The values are stored before calling the SDK, so a later program change still carries
        // them if these calls throw.
        observedBitRate = peakBitrate;
        higherBitRate = peakHighestBitrate;
        try{
            PiscesStreaming.setObservedBitRate(peakBitrate);
            PiscesStreaming.setHigherBitRate(peakHighestBitrate);
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
        MsvLog.d(TAG, "" + observedBitRate);
    }
}
