/*
 * Builds analytics payloads for user, content and playback events and sends them through the
 * mobile analytics SDK. Almost every public track method starts by calling setCommonContextData,
 * which gathers account, device, network and location fields into a fresh map. The method then
 * adds its own event keys and passes the map to trackOmniAction, or to trackOmniState for page
 * loads; both forward it only while the bootstrap analytics flag is on. The only shared mutable
 * state is earlyAccessStatus, which trackAuthenticationEvent writes and every later context build
 * reads. Video milestone tracking goes straight to the Media API, keyed by media name, and
 * configureAppMeasurement picks the reporting target for the legacy measurement instance.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.eum.EUM;
import com.pelvatix.fiosmobile.mm.service.streaming.StreamingItem;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and there is no instance state. Each track method builds its own map for
 * each call, so keys put for one event never leak into another.
 */
public class TrackingHelper {
    private static final String TAG = TrackingHelper.class.getSimpleName();
    /**
     * Early-access flag that is copied into every context map under the earlyAccessUserState key.
     * It starts as the string "false" and only trackAuthenticationEvent changes it, so events sent
     * before the first authentication report "false".
     */
    private static String earlyAccessStatus = "false";
    static {
        // Runs once, when the class is loaded, so SDK debug logging follows the application's log
        // switch before any method here reaches the SDK.
        Config.setDebugLogging(FiosTVApplication.LOG_ENABLED);
    }

    /**
     * Reads the bootstrap property again on every call, with no caching, so each tracked event
     * uses whatever value the master config utility returns at that moment. It also writes an info
     * log line on every call, once per event.
     */
    public static boolean isOmnitureEnabled() {

        boolean bootstrap = MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(),
                "analytics_enable_omniture");

        if (bootstrap) {
            MsvLog.i(TAG, "Omniture  is  ENABLED**************************");
            return true;
        } else {
            MsvLog.i(TAG, "Omniture  is  DISABLED..........................................");
            return false;
        }
    }

    /**
     * Gate for page-state events. The caller has already built the context map, which is simply
     * dropped when the flag is off.
     */
    private static void trackOmniState(String value, HashMap<String, Object> contextData) {
        if (isOmnitureEnabled()) {
            Analytics.trackState(value, contextData);
        }
    }

    /**
     * Gate used by nearly every event in this class. The Media calls, trackDomainChangeEvent and
     * trackPlaybackDurationForOrientation do not pass through it, so they reach the SDK whatever
     * the bootstrap flag says.
     */
    private static void trackOmniAction(String value, HashMap<String, Object> contextData) {
        if (isOmnitureEnabled()) {
            Analytics.trackAction(value, contextData);
        }
    }

    /**
     * Configures the legacy measurement singleton with one of two report suite identifiers, both
     * pointing at the same tracking server value.
     */
    public static void configureAppMeasurement(Activity act) {

        // The instance is shared, so the configuration below applies to it for every later caller.
        // Boolean.valueOf gives true only for the resource string "true", ignoring case. Any other
        // resource value, or any non-zero environment, falls through to the development suite.
        ADMS_Measurement mADMS_Measurement = ADMS_Measurement.sharedInstance(act);

        // Production report suite only for market builds on the production environment
        if (Boolean.valueOf(act.getResources().getString(R.string.isMarketBuild)) && (FiOSEnvironment.getInstance(act).getHydraEnvironment() == 0)) {
            mADMS_Measurement.configureMeasurement("REPORT_SUITE_ID_PROD", "metrics.example");
        } else {
            mADMS_Measurement.configureMeasurement("REPORT_SUITE_ID_DEV", "metrics.example");
        }
    }

    /**
     * Sends a page-state event, not an action, named after the current page. It carries only the
     * common context fields.
     */
    public static void trackPageLoad() {
        HashMap<String, Object> contextData = setCommonContextData();
        trackOmniState(TrackingUtils.getCurrentPageName(), contextData);
    }

    /**
     * Builds the base map that every event uses. Precondition: the application data, the user
     * profile and the Blackboard instance with its WAN IP must all be non-null, because they are
     * dereferenced directly. Only the activation object that supplies the user id is null-checked.
     * The user name, user id and primary id pass through AESUtility.aesEncode before they are
     * stored, and each is left out when absent.
     */
    private static HashMap<String, Object> setCommonContextData() {
        String userAccount = FiosTVApplication.GetMsvAppData()
                .getUserName();
        // Stays null when Blackboard or its activation is missing. That suppresses the vzId key
        // further down.
        String vzId = null;
        if (Blackboard.getInstance() != null && Blackboard.getInstance().getHydraActivation() != null) {
            vzId = Blackboard.getInstance().getHydraActivation()
                    .getUserId();
        }

        boolean isVMSProvisioned = false;
        String isQuantumUser = "false";
        HashMap<String, Object> contextData = new HashMap<String, Object>();
        contextData.put("FiOS.app.vhoId", FiosTVApplication.getInstance()
                .getUserProfile().getVhoId());
        // Product and model are joined as product;model so that both fit in one value.
        contextData.put("FiOS.app.deviceType", Build.PRODUCT + ";" + Build.MODEL);
        // A manufacturer that matches the fixed string, ignoring case, is reported under its own
        // platform label. Every other manufacturer reports "android".
        contextData.put("FiOS.app.devicePlatform", Build.MANUFACTURER.equalsIgnoreCase("amazon") ? "kindle" : "android");
        // Add IP address, if available.
        if (!Blackboard.getInstance().getWanIp().isEmpty()) {
            contextData.put("FiOS.app.userIPAddress", Blackboard
                    .getInstance().getWanIp());
        }

        // If user account is not empty, then encrypt it and add it to adobe analytics.
        if (userAccount != null && !userAccount.isEmpty()) {
            String encrypted_UserAccount = AESUtility.aesEncode(userAccount);
            contextData.put("FiOS.app.userName", encrypted_UserAccount);
        }

        // The quantum flag is stored as the string "true" or "false". By contrast,
        // isVMSProvisioned below is stored as a boxed Boolean, so this map mixes value types.
        if (VmsMobilityController.getInstance().isQuantumUser_and_notRooted()) {
            isQuantumUser = "true";
        }
        contextData.put("FiOS.app.isQuantumUser", isQuantumUser);
        contextData.put("FiOS.app.isBusinessUser", EUM.isBusinessUser());

        // Holds whatever trackAuthenticationEvent last stored; nothing here computes it.
        contextData.put("FiOS.app.earlyAccessUserState", earlyAccessStatus);

        // Several track methods put this key again after building the map. HashMap.put replaces
        // the value with the same computation, so the result only changes if the in-home state
        // flips between the two reads.
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }
        if (vzId != null && !vzId.isEmpty()) {
            String encrypted_vzId = AESUtility.aesEncode(vzId);
            contextData.put("FiOS.app.vzId", encrypted_vzId);
        }

        // Copies the preference flag into a local boolean; the if/else amounts to a direct
        // assignment.
        if (FiosTVApplication.getInstance().getPrefManager()
                .getProvisionStateForApp())
            isVMSProvisioned = true;
        else
            isVMSProvisioned = false;

        contextData.put("FiOS.app.isVMSProvisioned", isVMSProvisioned);
        // accountType and primaryId are added only when their sources return non-null.
        // getAdobeUserType and getPrimaryUserID are each called twice: once to test and once to
        // store.
        if (MsvProfileUtils.getAdobeUserType() != null) {
            contextData.put("FiOS.app.accountType", MsvProfileUtils.getAdobeUserType());
        }
        if (CommonUtils.getPrimaryUserID() != null) {
            contextData.put("FiOS.app.primaryId", AESUtility.aesEncode(CommonUtils.getPrimaryUserID()));
        }
        // Put without a null check; HashMap accepts a null value, so the key can be present with
        // null.
        contextData.put("FiOS.network.operatorName", CommonUtils.getNetworkOperatorName());
        return contextData;
    }

    /**
     * Stores the caller's early-access value in shared state before the context is built, so this
     * login event and every later event carry it until the next call.
     */
    public static void trackAuthenticationEvent(String value, String isEarlyAccessUser) {
        earlyAccessStatus = isEarlyAccessUser;

        // Activation status codes 20 and 23 mark early access users
        if (HydraAuthManagerUtils.getHydraActivationStatusCode() == 20 ||
                HydraAuthManagerUtils.getHydraActivationStatusCode() == 23) {

            // Overrides the argument, so a caller that passes "false" still records "true" for
            // these two status codes.
            earlyAccessStatus = "true";

        }

        // Built after earlyAccessStatus is updated. Swapping these steps would send the previous
        // status with this login.
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.login.authentication", value);
        trackOmniAction("FiOS.login", contextData);
    }

    /**
     * Sends a rental action. product and its content type must be non-null, because getContentType
     * is dereferenced directly. "TVS", in any case, marks a TV show and adds series and episode
     * titles; every other value counts as a movie.
     */
    public static void trackRentEvent(MyLibraryProduct product,
                                      String stbType, String price, String assetType, boolean isError,
                                      String errorDescription) {
        HashMap<String, Object> contextData = setCommonContextData();

        String contentType = "";
        if (product.getContentType().equalsIgnoreCase("TVS")) {
            contentType = "tv Show";
            contextData.put("FiOS.content.seriesTitle", product.getTitle());
            contextData.put("FiOS.content.episodeTitle", product.getEpisodeFullName());
        } else {
            contentType = "movie";
        }

        // Screen name and launch source are read from shared utilities when this runs, so they
        // describe whatever page is current at send time.
        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
        contextData.put("FiOS.launchedFromScreen",
                CommonUtils.getLaunchFromValue());

        contextData.put("FiOS.content.VOD.contentTitle", product.getTitle());
        contextData.put("FiOS.content.VOD.contentTitle", product.getTitle());

        contextData.put("FiOS.content.VOD.videoType", stbType);
        contextData.put("FiOS.content.contentType", contentType);

        contextData.put("FiOS.content.VOD.networkName", product.getBranding());
        if (!TextUtils.isEmpty(product.getGenres())) {
            contextData.put("FiOS.content.genre", product.getGenres());
        }
        // The products value is semicolon-separated: a literal first field, the product id and a
        // quantity of 1, plus the price as a fourth field on success. On error the price is
        // dropped and the error description is added instead. Example: id 555 at price 3.99 gives
        // contentType;555;1;3.99, or contentType;555;1 on error.
        if (isError) {
            contextData.put("FiOS.error.description", errorDescription);
            contextData.put("&&products", "contentType" + ";" + product.getProductId() + ";"
                    + String.valueOf(1));
        } else {
            contextData.put("&&products", "contentType" + ";" + product.getProductId() + ";"
                    + String.valueOf(1) + ";" + price);
        }
        trackOmniAction("FiOS.VOD.rent",
                contextData);

    }

    /**
     * Builds the same payload as trackRentEvent, adds a purchaseLocation taken from the previous
     * page name, and sends it as the "purchase" action. The purchase variant's content type must
     * also be non-null.
     */
    public static void trackPurchaseEvent(MyLibraryProduct mPlayList,
                                          String stbType, String price, String assetType, boolean isError,
                                          String errorDescription) {
        HashMap<String, Object> contextData = setCommonContextData();

        String contentType = "";
        if (mPlayList.getContentType().equalsIgnoreCase("TVS")) {
            contentType = "tv Show";
            contextData.put("FiOS.content.seriesTitle", mPlayList.getTitle());
            contextData.put("FiOS.content.episodeTitle", mPlayList.getEpisodeFullName());
        } else {
            contentType = "movie";
        }

        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
        contextData.put("FiOS.launchedFromScreen",
                CommonUtils.getLaunchFromValue());

        contextData.put("FiOS.content.VOD.purchaseLocation", TrackingUtils.getLastPageName());

        contextData.put("FiOS.content.VOD.contentTitle", mPlayList.getTitle());
        contextData.put("FiOS.content.VOD.contentTitle", mPlayList.getTitle());

        contextData.put("FiOS.content.VOD.videoType", stbType);
        contextData.put("FiOS.content.contentType", contentType);

        contextData.put("FiOS.content.VOD.networkName", mPlayList.getBranding());
        if (!TextUtils.isEmpty(mPlayList.getGenres())) {
            contextData.put("FiOS.content.genre", mPlayList.getGenres());
        }
        // Here the first products field is empty: id 555 at 3.99 gives ;555;1;3.99, or ;555;1 on
        // error.
        if (isError) {
            contextData.put("FiOS.error.description", errorDescription);
            contextData.put("&&products", ";" + mPlayList.getProductId() + ";"
                    + String.valueOf(1));
        } else {
            contextData.put("&&products", ";" + mPlayList.getProductId() + ";"
                    + String.valueOf(1) + ";" + price);
        }
        trackOmniAction("purchase",
                contextData);
    }

    /**
     * Reads fields straight from the streaming item, so mediaItem, its content type and its
     * product must all be non-null. Unlike the library-product variants, the episode title is
     * added only when it is non-empty.
     */
    public static void trackVODPlaybackInteractionsEvent(StreamingItem mediaItem) {
        HashMap<String, Object> contextData = setCommonContextData();

        String contentType = mediaItem.contentType;
        String episodeTitle = mediaItem.product.getEpisodeFullName();

        // Only "TVS", ignoring case, counts as a show. The item name then also serves as the
        // series title.
        if (contentType.equalsIgnoreCase("TVS")) {
            contextData.put("FiOS.content.seriesTitle", mediaItem.name);
            contentType = "tv Show";
            if (episodeTitle != null && !episodeTitle.isEmpty()) {
                contextData.put("FiOS.content.episodeTitle", episodeTitle);
            }
        } else {
            contentType = "movie";
        }

        contextData.put("FiOS.content.VOD.contentTitle", mediaItem.name);
        contextData.put("FiOS.content.VOD.contentTitle", mediaItem.name);
        contextData.put("FiOS.content.contentType", contentType);
        contextData.put("FiOS.content.VOD.networkName", mediaItem.network);
        if (!TextUtils.isEmpty(mediaItem.genres)) {
            contextData.put("FiOS.content.genre", mediaItem.genres);
        }

        // Recomputes the userState already set by setCommonContextData, giving the same result
        // unless the state changed in between.
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }

        // The connection type is read from the tracking blackboard when this runs.
        contextData.put("FiOS.app.dataConnectionType", TrackingBlackBoard.getDataConnectionType());
        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
        contextData.put("FiOS.launchedFromScreen",
                CommonUtils.getLaunchFromValue());

        // Products holds the literal prefix and the product id, with no quantity or price; id 555
        // gives "contentType ;555".
        contextData.put("&&products", "contentType ;"
                + mediaItem.mProductId);
        trackOmniAction("FiOS.VOD.stream",
                contextData);
    }

    /**
     * Sends nothing when myLibraryProduct is null, although the common context is still built
     * first. Here the test is for "MOV", so a null or any other content type counts as a TV show.
     * That is the opposite default from the rent, purchase and bookmark methods.
     */
    public static void trackDownloadedVideoInteractionsEvent(MyLibraryProduct myLibraryProduct, String message) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (myLibraryProduct != null) {
            String contentType = "";
            if ("MOV".equalsIgnoreCase(myLibraryProduct.getContentType())) {
                contentType = "movie";
            } else {
                contentType = "tv Show";
                contextData
                        .put("FiOS.content.seriesTitle", myLibraryProduct.getTitle());
                contextData.put("FiOS.content.episodeTitle",
                        myLibraryProduct.getEpisodeFullName());
            }

            contextData.put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.contentType", contentType);

            contextData.put("FiOS.content.VOD.networkName", myLibraryProduct.getBranding());
            if (!TextUtils.isEmpty(myLibraryProduct.getGenres())) {
                contextData.put("FiOS.content.genre", myLibraryProduct.getGenres());
            }

            if (Blackboard.isDeviceInHome()) {
                contextData.put("FiOS.app.userState", "in home");
            } else {
                contextData.put("FiOS.app.userState",
                        "out home");
            }

            contextData.put("FiOS.app.dataConnectionType", TrackingBlackBoard.getDataConnectionType());

            contextData.put("&&products", "contentType ;"
                    + myLibraryProduct.getProductId());
            // message is optional. When given, it is reported as the error description on this
            // same action rather than as a separate event.
            if (message != null) {
                contextData.put("FiOS.error.description", message);
            }
            trackOmniAction("FiOS.content.VOD.downloadedPlay",
                    contextData);
        }
    }

    /**
     * Needs both a product and a non-null launch source; otherwise nothing is sent. The content
     * type starts as movie and changes only for "TVS", so getContentType must be non-null.
     */
    public static void trackBookmarkEvent(Product mPlayList, String message) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (mPlayList != null && CommonUtils.getLaunchFromValue() != null) {
            if (mPlayList instanceof MyLibraryProduct) {
                ((MyLibraryProduct) mPlayList).getPurchaseType();
            }
            // The title is read once and reused for the series and content title keys.
            String contentType = "movie";
            String productTitle = mPlayList.getTitle();
            if (mPlayList.getContentType().equalsIgnoreCase("TVS")) {
                contentType = "tv Show";
                contextData
                        .put("FiOS.content.seriesTitle", productTitle);
                contextData.put("FiOS.content.episodeTitle",
                        mPlayList.getEpisodeFullName());
            }

            contextData.put("FiOS.content.VOD.contentTitle", productTitle);
            contextData.put("FiOS.content.VOD.contentTitle", productTitle);
            contextData.put("FiOS.content.contentType", contentType);
            if (!TextUtils.isEmpty(mPlayList.getGenres())) {
                contextData.put("FiOS.content.genre", mPlayList.getGenres());
            }
            contextData.put("FiOS.content.VOD.networkName",
                    mPlayList.getBranding());
            contextData.put("FiOS.screenName",
                    TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            // Same products format as the other library events: the literal prefix and the product
            // id, with no quantity or price.
            contextData.put("&&products",
                    "contentType ;" + mPlayList.getProductId());

            if (message != null) {
                contextData.put("FiOS.error.description", message);
            }
            trackOmniAction("FiOS.VOD.bookmark",
                    contextData);
        }
    }

    /**
     * Same shape as trackDownloadedVideoInteractionsEvent, without the userState and
     * connection-type keys, and sent as the download action. A null content type counts as a TV
     * show.
     */
    public static void trackDownloadEvent(MyLibraryProduct myLibraryProduct,
                                          String message) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (myLibraryProduct != null) {
            String contentType = "";
            if ("MOV".equalsIgnoreCase(myLibraryProduct.getContentType())) {
                contentType = "movie";
            } else {
                contentType = "tv Show";
                contextData
                        .put("FiOS.content.seriesTitle", myLibraryProduct.getTitle());
                contextData.put("FiOS.content.episodeTitle",
                        myLibraryProduct.getEpisodeFullName());
            }

            contextData
                    .put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.contentType", contentType);

            contextData.put("FiOS.content.VOD.networkName",
                    myLibraryProduct.getBranding());
            if (!TextUtils.isEmpty(myLibraryProduct.getGenres())) {
                contextData.put("FiOS.content.genre", myLibraryProduct.getGenres());
            }

            contextData.put("&&products", "contentType ;"
                    + myLibraryProduct.getProductId());

            if (message != null) {
                contextData.put("FiOS.error.description", message);
            }
            trackOmniAction("FiOS.VOD.download", contextData);
        }
    }

    /**
     * Sends only when a product and a launch source are both present. Apart from the common
     * context, every value comes from the product, the current page, the launch source and the
     * optional message.
     */
    public static void trackPreviewEvent(MyLibraryProduct myLibraryProduct,
                                         String assetType, String message) {

        HashMap<String, Object> contextData = setCommonContextData();

        if (myLibraryProduct != null && CommonUtils.getLaunchFromValue() != null) {

            String contentType = "";
            if ("MOV".equalsIgnoreCase(myLibraryProduct.getContentType())) {
                contentType = "movie";
            } else {
                contentType = "tv Show";
                contextData.put("FiOS.content.seriesTitle",
                        myLibraryProduct.getTitle());
                contextData.put("FiOS.content.episodeTitle",
                        myLibraryProduct.getEpisodeFullName());
            }

            contextData
                    .put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.VOD.contentTitle", myLibraryProduct.getTitle());
            contextData.put("FiOS.content.contentType", contentType);

            contextData.put("FiOS.content.VOD.networkName",
                    myLibraryProduct.getBranding());
            if (!TextUtils.isEmpty(myLibraryProduct.getGenres())) {
                contextData.put("FiOS.content.genre", myLibraryProduct.getGenres());
            }

            contextData.put("FiOS.screenName",
                    TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            contextData.put("&&products", "contentType ;"
                    + myLibraryProduct.getProductId());
            if (message != null) {
                contextData.put("FiOS.error.description", message);
            }
            trackOmniAction("FiOS.VOD.preview", contextData);
        }
    }

    /**
     * Needs a channel that has a program, and a launch source. The channel's call sign becomes the
     * channel name, and the program's fid is reported under the fiosId key.
     */
    public static void trackWatchOnTvEventForHydraChannel(HydraChannel mLiveTVSelectedData) {

        HashMap<String, Object> contextData = setCommonContextData();

        if (mLiveTVSelectedData != null && mLiveTVSelectedData.getProgram() != null && CommonUtils.getLaunchFromValue() != null) {

            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

            contextData.put("FiOS.content.channelName", mLiveTVSelectedData.getCallSign());

            if (!TextUtils.isEmpty(mLiveTVSelectedData.getProgram().getGenre())) {
                contextData.put("FiOS.content.genre", mLiveTVSelectedData.getProgram().getGenre());
            }

            contextData.put("FiOS.content.seriesTitle", mLiveTVSelectedData.getProgram().getTitle());

            if (!TextUtils.isEmpty(mLiveTVSelectedData.getProgram().getEpisodeTitle())) {
                contextData.put("FiOS.content.episodeTitle", mLiveTVSelectedData.getProgram().getEpisodeTitle());
            }
            contextData.put("FiOS.content.fiosId", mLiveTVSelectedData.getProgram().getFid());

            contextData.put("FiOS.launchedFromScreen", CommonUtils.getLaunchFromValue());

            trackOmniAction(
                    "FiOS.watchOnTVButtonClicked",
                    contextData);

        }

    }

    /**
     * Program variant of the watch-on-TV event. The program name is used as the series title and
     * getFiosId as the id, under the same action name as the channel variant.
     */
    public static void trackWatchOnTvEventForProgram(Program mProgram) {

        HashMap<String, Object> contextData = setCommonContextData();

        if (mProgram != null && CommonUtils.getLaunchFromValue() != null) {

            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.content.channelName", mProgram.getChannelName());
            if (!TextUtils.isEmpty(mProgram.getGenre())) {
                contextData.put("FiOS.content.genre", mProgram.getGenre());
            }

            contextData.put("FiOS.content.seriesTitle", mProgram.getName());

            if (!TextUtils.isEmpty(mProgram.getEpisodeTitle())) {
                contextData.put("FiOS.content.episodeTitle", mProgram.getEpisodeTitle());
            }
            contextData.put("FiOS.content.fiosId", mProgram.getFiosId());

            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());
            trackOmniAction(
                    "FiOS.watchOnTVButtonClicked",
                    contextData);
        }

    }

    /**
     * TVProgram variant. The channel name comes from the wrapper and every other field from its
     * inner program, which must be non-null.
     */
    public static void trackWatchOnTvEventForTVProgram(TVProgram tvProgram) {

        HashMap<String, Object> contextData = setCommonContextData();

        if (tvProgram != null && tvProgram.getProgram() != null && CommonUtils.getLaunchFromValue() != null) {

            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.content.channelName", tvProgram.getChannelName());
            if (!TextUtils.isEmpty(tvProgram.getProgram().getGenre())) {
                contextData.put("FiOS.content.genre", tvProgram.getProgram().getGenre());
            }

            contextData
                    .put("FiOS.content.seriesTitle", tvProgram.getProgram().getName());

            if (!TextUtils.isEmpty(tvProgram.getProgram().getEpisodeTitle())) {
                contextData.put("FiOS.content.episodeTitle", tvProgram.getProgram().getEpisodeTitle());
            }
            contextData.put("FiOS.content.fiosId", tvProgram.getProgram().getFiosId());

            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            trackOmniAction(
                    "FiOS.watchOnTVButtonClicked",
                    contextData);

        }

    }

    /**
     * Matches the watch-on-TV channel event, but reports the program fid under the tmsId key
     * instead of fiosId and sends the watch-here action.
     */
    public static void trackWatchHereEvent(HydraChannel liveTvData) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (liveTvData != null && liveTvData.getProgram() != null && CommonUtils.getLaunchFromValue() != null) {

            contextData.put("FiOS.content.channelName", liveTvData.getCallSign());
            if (!TextUtils.isEmpty(liveTvData.getProgram().getGenre())) {
                contextData.put("FiOS.content.genre", liveTvData.getProgram().getGenre());
            }
            contextData.put("FiOS.content.seriesTitle", liveTvData.getProgram().getTitle());
            String episodeTitle = liveTvData.getProgram().getEpisodeTitle();
            if (!TextUtils.isEmpty(episodeTitle)) {
                contextData.put("FiOS.content.episodeTitle", episodeTitle);
            }
            contextData.put("FiOS.content.tmsId", liveTvData.getProgram().getFid());
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.launchedFromScreen", CommonUtils.getLaunchFromValue());

            trackOmniAction("FiOS.watchHereButtonClicked", contextData);
        }
    }

    /**
     * Sends only for a channel whose program is non-null. program is read only when liveTvData is
     * non-null, so a non-null program guarantees that setEvarsForStreamingEvent receives a
     * non-null channel.
     */
    public static void trackLiveTVStreamingEvent(HydraChannel liveTvData, String message) {
        HashMap<String, Object> contextData = setCommonContextData();

        HydraProgram hydraProgram = null;
        if (liveTvData != null) {
            hydraProgram = liveTvData.getProgram();
        }

        if (hydraProgram != null) {
            final HydraProgram program = hydraProgram;
            // setEvarsForStreamingEvent fills and returns the same map object, so finalContext and
            // contextData are one map.
            HashMap<String, Object> finalContext = setEvarsForStreamingEvent(liveTvData, program, contextData);

            if (message != null) {
                finalContext.put("FiOS.error.description", message);
            }

            trackOmniAction(
                    "FiOS.watchNow", finalContext);

        }
    }

    /**
     * videoTime is the start timestamp in milliseconds, and the duration sent is the elapsed
     * wall-clock time in seconds. Example: a start 75,500 ms before now gives 75.5, which also
     * passes the 60-second mark and adds the milestone key.
     */
    public static void trackLiveTVStreamingEndEvent(final long videoTime,
                                                    HydraChannel liveTvData) {
        HashMap<String, Object> contextData = setCommonContextData();

        long time = System.currentTimeMillis() - videoTime;
        double videoStreamDuration = time / 1000.0;

        // Returns without sending when no start time was recorded (zero), or when the elapsed time
        // is zero or negative, for instance after a clock change. The common context built above
        // is then discarded.
        if (videoStreamDuration < 0 || videoStreamDuration == 0 || videoTime == 0) {
            return;
        }

        // The test is strictly greater than 60, so exactly 60.0 seconds does not add the milestone
        // key.
        if (videoStreamDuration > 60) {
            contextData.put("FiOS.app.player.liveTVContentStreamed", "60 seconds reached");
        }
        // Stored as a boxed Double, not as a string.
        contextData.put("FiOS.liveTv.streamDuration", videoStreamDuration);
        HydraProgram program = null;

        if (liveTvData != null) {
            program = liveTvData.getProgram();
        }

        // Without a program nothing is sent, even when the duration is valid.
        if (program != null) {

            HashMap<String, Object> finalContext = setEvarsForStreamingEvent(liveTvData, program, contextData);
            trackOmniAction("FiOS.liveTv.streamDuration", finalContext);
        }

    }

    /**
     * Adds the live-stream fields to the caller's map and returns that same map. Both arguments
     * must be non-null. The products string has an empty first field, then the channel's fsid,
     * four empty fields, and an eVar34 entry holding the program fid in the sixth field; fsid F1
     * and fid P9 give ;F1;;;;eVar34=P9.
     */
    private static HashMap<String, Object> setEvarsForStreamingEvent(HydraChannel liveTvData, HydraProgram program, HashMap<String, Object> contextData) {

        // These two fixed labels mark every event built here as watch-now streaming, including the
        // stream-duration event.
        contextData.put("FiOS.watchNow.userAction",
                "watch now streaming");

        contextData.put("FiOS.app.appSection",
                "watch now streaming");

        contextData.put("FiOS.content.channelName", liveTvData.getCallSign());
        if (!TextUtils.isEmpty(program.getGenre())) {
            contextData.put("FiOS.content.genre", program.getGenre());
        }
        contextData.put("FiOS.content.seriesTitle", program.getTitle());
        // Recomputes userState with the same in-home check as setCommonContextData.
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }

        contextData.put("FiOS.app.dataConnectionType", TrackingBlackBoard.getDataConnectionType());

        if (program.getEpisodeTitle() != null && !program.getEpisodeTitle().isEmpty())
            contextData.put("FiOS.content.episodeTitle", program.getEpisodeTitle());

        contextData.put("&&products", ";" + liveTvData.getFsid() + ";;;;eVar34=" + program.getFid());
        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
        contextData.put("FiOS.launchedFromScreen", CommonUtils.getLaunchFromValue());

        return contextData;
    }

    /**
     * Records the pressed key value exactly as given, with no validation or mapping.
     */
    public static void trackRemoteInteractions(String remoteSetting) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put(
                "FiOS.remote.keyPressed",
                remoteSetting);
        trackOmniAction("FiOS.remote",
                contextData);
    }

    /**
     * message goes under the set-top box details key, and error is added only when it is non-null.
     */
    public static void trackRemoteSetTopBoxInteractions(String message, String error) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put(
                "FiOS.DVR.stbDetails",
                message);
        if (error != null) {
            contextData.put("FiOS.error.description", error);
        }
        trackOmniAction(
                "FiOS.STBConnection",
                contextData);
    }

    /**
     * Reports remote usage under the same set-top box connection action as
     * trackRemoteSetTopBoxInteractions. duration is clamped to at least 1 and stored as a string,
     * so 0 or a negative value is sent as "1".
     */
    public static void trackRemoteUsage(String stbType, long duration) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (duration < 1) {
            duration = 1;
        }
        contextData.put(
                "FiOS.DVR.stbDetails", stbType);
        contextData.put(
                "FiOS.remote.usageDuration",
                duration + "");
        trackOmniAction(
                "FiOS.STBConnection",
                contextData);
    }

    /**
     * Sends the raw term; empty and null terms are not filtered out.
     */
    public static void trackSearchTerm(String term) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put("FiOS.search.criteria", term);
        trackOmniAction("FiOS.search",
                contextData);

    }

    /**
     * The filter is uppercased before it is sent and left out when null or empty, so "sports" is
     * sent as "SPORTS". The fixed user-action label is always present.
     */
    public static void trackTVListingFilterInteractions(String filterValue) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put("FiOS.tvListing.userAction", "tv listing filters");
        if (!TextUtils.isEmpty(filterValue)) {
            contextData.put("FiOS.filter.filterBy", filterValue.toUpperCase());
        }
        trackOmniAction("FiOS.tvListing",
                contextData);
    }

    /**
     * The action string is forwarded unchanged under the help user-action key.
     */
    public static void trackHelpOptionClick(String action) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put("FiOS.help.userAction", action);
        trackOmniAction("FiOS.help",
                contextData);
    }

    /**
     * The value names the settings screen or action and is forwarded unchanged.
     */
    public static void trackSettingsInteractions(String value) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData
                .put("FiOS.settings.userActionScreen", value);
        trackOmniAction(
                "FiOS.settings",
                contextData);

    }

    /**
     * Adds no event keys; the action name alone marks PIN creation.
     */
    public static void trackParentalPinCreation() {
        HashMap<String, Object> contextData = setCommonContextData();
        trackOmniAction("FiOS.PC.pinCreated",
                contextData);
    }

    /**
     * The boolean is sent as the string "on" or "off".
     */
    public static void trackParentalPinSettings(boolean state) {
        HashMap<String, Object> contextData = setCommonContextData();

        contextData.put("FiOS.PC.state", state ? "on" : "off");
        trackOmniAction("FiOS.PC.stateChanged",
                contextData);
    }

    /**
     * The set-top box name and id from the user profile are joined as name;id and put before the
     * program check. The event itself is sent only when the channel has a program and a launch
     * source is set. mLiveTVSelectedData is dereferenced only after program is known to be
     * non-null, which implies the channel is non-null too.
     */
    public static void trackDVRRecordingFromWatchNow(HydraChannel mLiveTVSelectedData, String
            option, String error) {

        HashMap<String, Object> contextData = setCommonContextData();
        HydraProgram program = null;

        // When the profile has no id, string concatenation renders it as "null", so the details
        // read name;null.
        String prefStbID = FiosTVApplication.getInstance().getUserProfile().getStbId();
        String prefStbName = FiosTVApplication.getInstance().getUserProfile()
                .getSetTopName(prefStbID);

        contextData.put("FiOS.watchNow.userAction", "recording");

        contextData.put("FiOS.DVR.userAction", option);
        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

        contextData.put("FiOS.DVR.stbDetails", prefStbName
                + ";" + prefStbID);

        if (mLiveTVSelectedData != null) {
            program = mLiveTVSelectedData.getProgram();
        }

        if (program != null && CommonUtils.getLaunchFromValue() != null) {

            contextData.put("FiOS.content.DVR.contentTitle", program.getTitle());

            contextData.put("FiOS.content.seriesTitle", program.getTitle());
            contextData.put("FiOS.content.DVR.contentTitle", program.getTitle());
            contextData.put("FiOS.content.channelName", mLiveTVSelectedData.getCallSign());
            if (!TextUtils.isEmpty(program.getGenre())) {
                contextData.put("FiOS.content.genre", program.getGenre());
            }
            contextData.put("FiOS.content.fiosId", program.getFid());
            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            if (program.getEpisodeTitle() != null && !program.getEpisodeTitle().isEmpty()) {
                contextData.put("FiOS.content.episodeTitle", program.getEpisodeTitle());
            }

            if (error != null) {

                contextData.put("FiOS.error.description", error);

            }
            trackOmniAction("FiOS.DVR.userActionFromRestOfApp",
                    contextData);

        }

    }

    /**
     * Branches on the launch source. "tv listing", in any case, puts the action and channel under
     * tv-listing keys; any other source uses the watch-now action and the general channel key.
     */
    public static void trackDVRRecordingFromTVListing(Program proramClicked,
                                                      String option, String error) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (proramClicked != null && CommonUtils.getLaunchFromValue() != null) {

            String prefStbID = FiosTVApplication.getInstance().getUserProfile().getStbId();
            String prefStbName = FiosTVApplication.getInstance().getUserProfile()
                    .getSetTopName(prefStbID);

            contextData.put("FiOS.content.DVR.contentTitle", proramClicked.getName());

            if (CommonUtils.getLaunchFromValue().equalsIgnoreCase("tv listing")) {
                contextData.put("FiOS.tvListing.userAction", "recording");
                contextData.put("FiOS.tvListingContent.channelName", proramClicked.getChannelName());
            } else {
                contextData.put("FiOS.watchNow.userAction", "recording");
                contextData.put("FiOS.content.channelName", proramClicked.getChannelName());
            }

            contextData.put("FiOS.DVR.userAction", option);
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

            contextData.put("FiOS.DVR.stbDetails", prefStbName
                    + ";" + prefStbID);

            contextData
                    .put("FiOS.content.seriesTitle", proramClicked.getName());
            contextData.put("FiOS.content.DVR.contentTitle", proramClicked.getName());

            contextData.put("FiOS.content.fiosId", proramClicked.getFiosId());

            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            if (proramClicked.getEpisodeTitle() != null && !proramClicked.getEpisodeTitle().isEmpty()) {
                contextData.put("FiOS.content.episodeTitle", proramClicked.getEpisodeTitle());
            }

            if (error != null) {

                contextData.put("FiOS.error.description", error);

            }

            trackOmniAction("FiOS.DVR.userActionFromRestOfApp",
                    contextData);

        }
    }

    /**
     * Branches on the current page name, not the launch source. On "watch now" the watch-now
     * action, channel and genre are added. On every other page the channel goes under the
     * tv-listing key, and only "tv listing" also adds the tv-listing action. The page name must be
     * non-null for equalsIgnoreCase.
     */
    public static void trackDVRSeriesRecording(Program proramClicked,
                                               String option, String error) {
        HashMap<String, Object> contextData = setCommonContextData();

        if (proramClicked != null && CommonUtils.getLaunchFromValue() != null) {

            String prefStbID = FiosTVApplication.getInstance().getUserProfile().getStbId();
            String prefStbName = FiosTVApplication.getInstance().getUserProfile()
                    .getSetTopName(prefStbID);
            String scrennName = TrackingUtils.getCurrentPageName();

            contextData.put("FiOS.content.DVR.contentTitle", proramClicked.getName());
            contextData.put("FiOS.DVR.userAction", option);
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

            contextData.put("FiOS.DVR.stbDetails", prefStbName
                    + ";" + prefStbID);

            contextData.put("FiOS.content.DVR.contentTitle", proramClicked.getName());
            contextData.put("FiOS.content.fiosId", proramClicked.getFiosId());

            if (proramClicked.getEpisodeTitle() != null && !proramClicked.getEpisodeTitle().isEmpty()) {
                contextData.put("FiOS.content.episodeTitle", proramClicked.getEpisodeTitle());
            }

            if (scrennName.equalsIgnoreCase("watch now")) {

                contextData.put("FiOS.watchNow.userAction",
                        "recording");
                contextData.put("FiOS.content.channelName", proramClicked.getChannelName());

                if (!TextUtils.isEmpty(proramClicked.getGenre())) {
                    contextData.put("FiOS.content.genre", proramClicked.getGenre());
                }

            } else {
                if (scrennName.equalsIgnoreCase("tv listing")) {

                    contextData.put("FiOS.tvListing.userAction",
                            "recording");

                }
                contextData.put("FiOS.tvListingContent.channelName", proramClicked.getChannelName());
            }

            contextData.put("FiOS.content.seriesTitle", proramClicked.getName());

            contextData.put("FiOS.launchedFromScreen",
                    CommonUtils.getLaunchFromValue());

            if (error != null) {

                contextData.put("FiOS.error.description", error);

            }

            trackOmniAction("FiOS.DVR.userActionFromRestOfApp",
                    contextData);

        }
    }

    /**
     * Marks a promo poster tap under the general watch-now action, with no content fields.
     */
    public static void trackPromoPosterClick() {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.watchNow.userAction",
                "promo poster");
        trackOmniAction("FiOS.watchNow", contextData);
    }

    /**
     * onDemandSort and onDemandFilterBy must be non-null, because isEmpty is called on them; an
     * empty string skips its key. The user-action label is always sent, even when both are empty.
     * The filter is uppercased and the sort kept as given.
     */
    public static void trackOnDemandFilterInteractions(String eVarValue, String onDemandSort, String onDemandFilterBy) {

        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.onDemand.userAction", eVarValue);
        if (!onDemandSort.isEmpty()) {
            contextData.put("FiOS.filter.sortBy",
                    onDemandSort);
        }

        if (!onDemandFilterBy.isEmpty()) {
            contextData.put("FiOS.filter.filterBy", onDemandFilterBy.toUpperCase());

        }
        trackOmniAction("FiOS.onDemand",
                contextData);

    }

    /**
     * Forwards the value as the on-demand user action, with no other event keys.
     */
    public static void trackOnDemandInteractions(String value) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.onDemand.userAction",
                value);
        trackOmniAction("FiOS.onDemand",
                contextData);
    }

    /**
     * Opens a media-tracking session with the length in whole seconds. A value containing a colon
     * is parsed as a clock string, and a plain value as minutes. An unparseable number leaves the
     * length at 0. mediaDuration must be non-null, because only NumberFormatException is caught.
     */
    public static void trackVideoOpenEvent(String mediaName, String mediaDuration,
                                           String playerName) {
        int duration = 0;
        try {
            if (mediaDuration.contains(":")) {
                // Example: "1:02:03" becomes 3723 seconds and "45:30" becomes 2730; a plain "90"
                // takes the other branch and becomes 5400.
                duration = getMediaLengthInInteger(mediaDuration);
            } else {
                // A plain value is given in minutes
                duration = Integer.valueOf(mediaDuration) * 60;
            }
        } catch (NumberFormatException e) {
        }
        // playerName is passed for both player parameters of the settings.
        MediaSettings mediaConfig = Media.settingsWith(mediaName, duration, playerName, playerName);
        mediaConfig.segmentByMilestones = true;
        // The milestones are percentage points of the length set above, from 10 to 99.
        mediaConfig.milestones = "10,20,30,40,50,60,70,80,90,99";
        Media.open(mediaConfig, null);
    }

    /**
     * Use the same mediaName that was given to trackVideoOpenEvent, so the SDK links play, stop
     * and close to that session. offset is the playhead position and is forwarded unchanged.
     */
    public static void trackVideoPlayEvent(String mediaName, long offset) {
        Media.play(mediaName, offset);
    }

    /**
     * Stops playback tracking for the named session at the given offset. The session stays open
     * until trackVideoCloseEvent.
     */
    public static void trackVideoStopEvent(String mediaName, long offset) {
        Media.stop(mediaName, offset);
    }

    /**
     * Ends the named session. Later play or stop calls for that name need a new
     * trackVideoOpenEvent first.
     */
    public static void trackVideoCloseEvent(String mediaName) {
        Media.close(mediaName);
    }

    /**
     * Adds no event keys; the action name alone records the tap.
     */
    public static void trackMyFiosClick() {

        HashMap<String, Object> contextData = setCommonContextData();
        trackOmniAction("FiOS.myFiOS", contextData);
    }

    /**
     * Passes null as the action name, with the caption state carried in the context.
     */
    public static void setClosedCaptioningProp(String value) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.player.closeCaptioningState", value);
        trackOmniAction(null, contextData);
    }

    /**
     * Adds no event keys; the action name marks the failed authentication.
     */
    public static void trackNoLogin() {
        HashMap<String, Object> contextData = setCommonContextData();
        trackOmniAction("FiOS.login.authenticationFailed", contextData);
    }

    /**
     * Sends only when sort or filter, or both, is non-null. Unlike the on-demand and watch-now
     * variants, the filter is not uppercased, and empty strings are kept.
     */
    public static void trackDVRFilterInteraction(String eVarValue, String dvrSort, String dvrFilter) {

        HashMap<String, Object> contextData = setCommonContextData();

        if (dvrSort != null || dvrFilter != null) {

            contextData.put("FiOS.DVR.userAction", eVarValue);
            if (dvrSort != null) {
                contextData.put("FiOS.filter.sortBy", dvrSort);
            }

            if (dvrFilter != null) {
                contextData.put("FiOS.filter.filterBy", dvrFilter);
            }
            trackOmniAction("FiOS.DVR",
                    contextData);
        }
    }

    /**
     * Always sends. The set-top box details use name;id from the profile, and message becomes the
     * error description when it is non-null.
     */
    public static void trackDVRInteractions(String value, String message) {
        HashMap<String, Object> contextData = setCommonContextData();

        String screenName = TrackingUtils.getCurrentPageName();
        String prefStbID = FiosTVApplication.getInstance().getUserProfile().getStbId();
        String prefStbName = FiosTVApplication.getInstance().getUserProfile()
                .getSetTopName(prefStbID);
        contextData.put("FiOS.DVR.userAction", value);
        contextData.put("FiOS.DVR.stbDetails", prefStbName
                + ";" + prefStbID);
        contextData.put("FiOS.screenName", screenName);

        contextData.put("FiOS.launchedFromScreen",
                CommonUtils.getLaunchFromValue());

        if (message != null) {
            contextData.put("FiOS.error.description", message);

        }
        trackOmniAction("FiOS.DVR",
                contextData);
    }

    /**
     * stbName only decides whether the event is sent; it is never put into the map. Sort is stored
     * as given and the filter uppercased, so "hd" is sent as "HD".
     */
    public static void trackWatchNowFilterInteraction(String stbName,
                                                      String tvListingSort, String tvListingFilter) {
        HashMap<String, Object> contextData = setCommonContextData();
        if ((tvListingSort != null) || (tvListingFilter != null) || (stbName != null)) {
            contextData.put("FiOS.watchNow.userAction",
                    "watch now filters");
            if (tvListingSort != null) {
                contextData.put("FiOS.filter.sortBy",
                        tvListingSort);
            }

            if (tvListingFilter != null) {
                contextData.put("FiOS.filter.filterBy", tvListingFilter.toUpperCase());
            }

            trackOmniAction("FiOS.watchNow",
                    contextData);
        }

    }

    /**
     * Forwards the execution time as given, under a null action name.
     */
    public static void trackAPIExecutionTime(String executionTime) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.apiExecutionTime",
                executionTime);
        trackOmniAction(null, contextData);
    }

    /**
     * Forwards the string under the asset-details user-action key.
     */
    public static void trackAssetDetailsInteractions(String stringValue) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.assetDetails.UserAction", stringValue);
        trackOmniAction("FiOS.assetDetails.userAction", contextData);
    }

    /**
     * Sends only when a program and a launch source are both present. Matching ignores case.
     * Dashboard cards map to "dashboard", recorded and scheduled to the DVR group, and the rental,
     * purchase, partner and downloaded tabs to the library group. Movies and shows map to the
     * bookmark group, and any other launch value is sent unchanged as the screen name.
     */
    public static void trackTvListingDetailLaunchEvent(Program program) {

        String launchedFrom = "";
        String pageName = "";

        HashMap<String, Object> contextData = setCommonContextData();
        launchedFrom = CommonUtils.getLaunchFromValue();
        pageName = CommonUtils.getLaunchFromValue();

        if (program != null && launchedFrom != null && pageName != null) {

            // Example: a launch value of "Up Next" matches here case-insensitively and is reported
            // as dashboard, while "guide" matches no branch and becomes the screen name itself.
            if (launchedFrom.equalsIgnoreCase("on demand")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("onNowCard")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("up next")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("recently watched")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("favorites")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("Recorded")) {
                pageName = "My Stuff DVR";
            } else if (launchedFrom.equalsIgnoreCase("Scheduled")) {
                pageName = "My Stuff DVR";
            } else if (launchedFrom.equalsIgnoreCase("Rented movies")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Rented shows")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Purchased movies")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Purchased shows")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Ultraviolet")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Disney movies anywhere")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Downloaded")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Movies")) {
                pageName = "My Stuff Bookmark";
            } else if (launchedFrom.equalsIgnoreCase("Shows")) {
                pageName = "My Stuff Bookmark";
            }

            // Program length in minutes
            String watchedTime = String.valueOf((program.getEndTime() - program
                    .getStartTime()) / 60000);
            contextData.put("FiOS.screenName", pageName);
            contextData.put("FiOS.content.channelName", program.getChannelName());
            if (!TextUtils.isEmpty(program.getGenre())) {
                contextData.put("FiOS.content.genre", program.getGenre());

            }
            contextData.put("FiOS.content.seriesTitle", program.getName());
            String episodeTitle = program.getEpisodeTitle();
            // Without an episode title, the program name is reused, so this key is always present
            // here, unlike in the other program methods.
            if (TextUtils.isEmpty(episodeTitle)) {
                contextData.put("FiOS.content.episodeTitle", program.getName());
            } else {
                contextData.put("FiOS.content.episodeTitle", episodeTitle);

            }
            contextData.put("FiOS.launchedFromScreen", launchedFrom);
            if (!TextUtils.isEmpty(program.getType())) {
                contextData.put("FiOS.content.contentType", program.getType());
            }
            // The length is end time minus start time divided by 60000; a span of 1,800,000 ms is
            // sent as "30".
            contextData.put("FiOS.content.contentLength", watchedTime);
            trackOmniAction(
                    "FiOS.assetDetailsLaunched",
                    contextData);
        }
    }

    /**
     * Builds the same payload as trackTvListingDetailLaunchEvent from explicit arguments instead
     * of a program. The mapping table is the same, except that it has no entry for the recorded
     * tab, so that launch value passes through as the screen name.
     */
    public static void trackProductDetailLaunchEvent(String pid, String paid, String contentId, String contentTypeRequested, String titleOfContent, String durationOfContent, String seriesName, String genres) {

        String launchedFrom = "";
        String pageName = "";

        HashMap<String, Object> contextData = setCommonContextData();
        launchedFrom = CommonUtils.getLaunchFromValue();
        pageName = CommonUtils.getLaunchFromValue();

        if (launchedFrom != null && pageName != null) {

            if (launchedFrom.equalsIgnoreCase("on demand")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("onNowCard")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("up next")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("recently watched")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("favorites")) {
                pageName = "dashboard";
            } else if (launchedFrom.equalsIgnoreCase("Scheduled")) {
                pageName = "My Stuff DVR";
            } else if (launchedFrom.equalsIgnoreCase("Rented movies")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Rented shows")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Purchased movies")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Purchased shows")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Ultraviolet")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Disney movies anywhere")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Downloaded")) {
                pageName = "My Stuff Library";
            } else if (launchedFrom.equalsIgnoreCase("Movies")) {
                pageName = "My Stuff Bookmark";
            } else if (launchedFrom.equalsIgnoreCase("Shows")) {
                pageName = "My Stuff Bookmark";
            }

            contextData.put("FiOS.screenName", pageName);
            // These products carry no channel, so the key is sent as an empty string rather than
            // left out.
            contextData.put("FiOS.content.channelName", "");
            if (!TextUtils.isEmpty(genres)) {
                contextData.put("FiOS.content.genre", genres);

            }
            contextData.put("FiOS.content.seriesTitle", seriesName);
            if (!TextUtils.isEmpty(titleOfContent)) {
                contextData.put("FiOS.content.episodeTitle", titleOfContent);

            }
            contextData.put("FiOS.launchedFromScreen", launchedFrom);
            contextData.put("FiOS.content.contentType", contentTypeRequested);
            // The duration string is forwarded as given, with no unit conversion.
            contextData.put("FiOS.content.contentLength", durationOfContent);
            trackOmniAction(
                    "FiOS.assetDetailsLaunched",
                    contextData
            );
        }
    }

    /**
     * A null list sends nothing. An empty list still sends the action, but without the channel
     * keys. Each channel adds its name and number at the same index, so channels A (7) and B (12)
     * give names A;B and numbers 7;12.
     */
    public static void trackRecentlyWatchedChannels(List<HydraChannel> channels) {
        HashMap<String, Object> contextData = setCommonContextData();
        if (channels != null) {
            ArrayList<String> channelName = new ArrayList<String>();
            ArrayList<String> channelNumber = new ArrayList<String>();
            for (int i = 0; i < channels.size(); i++) {
                channelName.add(channels.get(i).getName());
                channelNumber.add(Integer.toString(channels.get(i).getNumber()));
            }
            // Both lists grow in step, so this holds exactly when the input list was non-empty.
            if ((!channelName.isEmpty()) && (!channelNumber.isEmpty())) {
                String channelNameList = getSemicolonSepratedNameList(channelName);
                String channelNumberList = getSemicolonSepratedNameList(channelNumber);
                contextData.put("FiOS.recentlyWatched.ChannelNames", channelNameList);
                contextData.put("FiOS.recentlyWatched.ChannelNumbers", channelNumberList);
            }
            trackOmniAction("FiOS.recentlyWatched", contextData);
        }
    }

    /**
     * Joins entries with semicolons and no trailing separator. [a, b, c] gives a;b;c, a single
     * entry gives itself, and an empty list gives an empty string. Entries that already contain
     * semicolons are not escaped.
     */
    private static String getSemicolonSepratedNameList(ArrayList<String> channelInfo) {
        StringBuilder separatedName = new StringBuilder();
        for (int i = 0; i < channelInfo.size(); i++) {
            separatedName.append(channelInfo.get(i));
            if (i != channelInfo.size() - 1) {
                separatedName.append(";");
            }
        }
        return separatedName.toString();
    }

    /**
     * Two parts are read as minutes and seconds, three as hours, minutes and seconds, and any
     * other count returns 0. Non-numeric parts throw NumberFormatException, which
     * trackVideoOpenEvent catches. Example: "2:05:10" gives 2*3600 + 5*60 + 10 = 7510.
     */
    private static int getMediaLengthInInteger(String mediaLength) {
        int hh = 0;
        int mm = 0;
        int ss = 0;
        String[] parts = mediaLength.split(":");
        if (parts.length == 2) {
            mm = Integer.parseInt(parts[0]);
            ss = Integer.parseInt(parts[1]);
        } else if (parts.length == 3) {
            hh = Integer.parseInt(parts[0]);
            mm = Integer.parseInt(parts[1]);
            ss = Integer.parseInt(parts[2]);
        }
        return hh * 3600 + mm * 60 + ss;
    }

    /**
     * The message is sent as the provisioning user action, alongside the set-top box id.
     */
    public static void trackProvisioningSuccess(final String stbID, final String message) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.VMS.provisioning.userAction", message);
        contextData.put("FiOS.app.vmsStbId", stbID);

        trackOmniAction("FiOS.VMS.provisioning", contextData);
    }

    /**
     * Shares the provisioning action with trackProvisioningSuccess; the status value in the
     * user-action key tells them apart. The API name identifies which call failed, and
     * errorDetails is added only when non-null.
     */
    public static void trackProvisioningFailure(final String apiName, final String stbID, final String status, String errorDetails) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.vmsProvision.apiName", apiName);
        contextData.put("FiOS.VMS.provisioning.userAction", status);
        contextData.put("FiOS.app.vmsStbId", stbID);

        if (errorDetails != null) {
            contextData.put("FiOS.error.description", errorDetails);
        }
        trackOmniAction("FiOS.VMS.provisioning",
                contextData);

    }

    /**
     * userState is recomputed after the common context, with the same result unless the state
     * changed in between.
     */
    public static void trackVMSUnProvisioned(String stbID) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.vmsStbId", stbID);
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }
        trackOmniAction("FiOS.VMS.unprovisioned", contextData);
    }

    /**
     * Same payload as trackVMSUnProvisioned, sent under the removed action.
     */
    public static void trackVMSRemoved(String stbID) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.vmsStbId", stbID);
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }
        trackOmniAction("FiOS.VMS.removed", contextData);
    }

    /**
     * Nothing is built or sent for a null program. The episode key uses getTvlEpisodeName and is
     * left out when empty, and dvrId is turned into a string with String.valueOf.
     */
    public static void trackDVRDownloadInteractionsEvent(DVRProgram program, String message) {
        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();

            contextData.put("FiOS.content.fiosId", program.getFiosId());
            if (!TextUtils.isEmpty(program.getTvlEpisodeName())) {
                contextData.put("FiOS.content.episodeTitle", program.getTvlEpisodeName());
            }

            contextData.put("FiOS.content.seriesTitle", program.getName());

            contextData.put("FiOS.content.dvrId", String.valueOf(program.getDvrID()));
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

            contextData.put("FiOS.content.VOD.downloadState", message);

            trackOmniAction("FiOS.VMS.download", contextData);

        }
    }

    /**
     * Only two event names are recognised, matched ignoring case. Any other eventMessage sends
     * nothing, and eventMessage must be non-null. time is added only for the end event, as a boxed
     * Double.
     */
    public static void trackDVRDownloadPlaybackEvent(Program program, String eventMessage, double time) {

        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();

            contextData.put("FiOS.content.fiosId", program.getFiosId());
            if (!TextUtils.isEmpty(program.getTvlEpisodeName())) {
                contextData.put("FiOS.content.episodeTitle", program.getTvlEpisodeName());
            }
            contextData.put("FiOS.content.seriesTitle", program.getName());
            contextData.put("FiOS.content.dvrId", String.valueOf(program.getDvrID()));
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());

            contextData.put("FiOS.app.dataConnectionType", TrackingBlackBoard.getDataConnectionType());

            if (eventMessage.equalsIgnoreCase("FiOS.VMS.SNGDownloadedContentPlayStarted")) {
                trackOmniAction("FiOS.VMS.SNGDownloadedContentPlayStarted", contextData);

            } else if (eventMessage.equalsIgnoreCase("FiOS.VMS.SNGDownloadedContentPlayEnd")) {

                contextData.put("FiOS.VMS.SNGDownloadedContentPlayEnd", time);
                trackOmniAction("FiOS.VMS.SNGDownloadedContentPlayEnd",
                        contextData);
            }
        }
    }

    /**
     * Like trackDVRDownloadInteractionsEvent, but the error key is always put, even when error is
     * null.
     */
    public static void trackDVRDownloadErrorInteractionsEvent(DVRProgram program, String message, String error) {
        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();

            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.error.description", error);
            contextData.put("FiOS.content.fiosId", program.getFiosId());
            if (!TextUtils.isEmpty(program.getTvlEpisodeName())) {
                contextData.put("FiOS.content.episodeTitle", program.getTvlEpisodeName());
            }

            contextData.put("FiOS.content.seriesTitle", program.getName());

            contextData.put("FiOS.content.dvrId", String.valueOf(program.getDvrID()));

            contextData.put("FiOS.content.VOD.downloadState", message);

            trackOmniAction("FiOS.VMS.download", contextData);

        }
    }

    /**
     * The common context is built first, and setDVRStreamingContext then adds the DVR fields to
     * the same map.
     */
    public static void trackDVRStreamingStartEvent(Program program, String message) {

        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();

            HashMap<String, Object> contextBody = setDVRStreamingContext(program, contextData);
            if (message != null) {
                contextBody.put("FiOS.error.description", message);

            }
            trackOmniAction("FiOS.VMS.DVRStreamingStarted",
                    contextBody);
        }
    }

    /**
     * The end time is put before setDVRStreamingContext runs. The helper sets no key of that name,
     * so the order does not change the result.
     */
    public static void trackDVRStreamingEndEvent(Program program, double time) {

        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();
            contextData.put("FiOS.VMS.DVRStreamingEnd", time);
            HashMap<String, Object> contextBody = setDVRStreamingContext(program, contextData);
            trackOmniAction("FiOS.VMS.DVRStreamingEnd",
                    contextBody);
        }
    }

    /**
     * Adds the DVR fields to the given map and returns the same map. Unlike the download methods,
     * the episode title comes from getEpisodeName, not getTvlEpisodeName.
     */
    private static HashMap<String, Object> setDVRStreamingContext(Program program, HashMap<String, Object> contextData) {
        contextData.put("FiOS.content.fiosId", program.getFiosId());
        if (!TextUtils.isEmpty(program.getEpisodeName())) {
            contextData.put("FiOS.content.episodeTitle", program.getEpisodeName());
        }
        contextData.put("FiOS.content.seriesTitle", program.getName());
        contextData.put("FiOS.content.dvrId", String.valueOf(program.getDvrID()));
        contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
        contextData.put("FiOS.launchedFromScreen", CommonUtils.getLaunchFromValue());
        contextData.put("FiOS.app.dataConnectionType", TrackingBlackBoard.getDataConnectionType());
        if (Blackboard.isDeviceInHome()) {
            contextData.put("FiOS.app.userState", "in home");
        } else {
            contextData.put("FiOS.app.userState", "out home");
        }

        return contextData;
    }

    /**
     * liveTvData must be non-null, because it is dereferenced before any check. The common context
     * is built even when the program is missing and nothing is sent.
     */
    public static void trackVMSLiveTVStreamingStartEvent(HydraChannel liveTvData, String message) {
        HashMap<String, Object> contextData = setCommonContextData();
        HydraProgram program = liveTvData.getProgram();
        if (program != null) {
            contextData.put("FiOS.content.channelName", liveTvData.getCallSign());

            if (!TextUtils.isEmpty(program.getGenre())) {
                contextData.put("FiOS.content.genre", program.getGenre());
            }
            contextData.put("FiOS.content.seriesTitle", program.getTitle());
            if (program.getEpisodeTitle() != null && !program.getEpisodeTitle().isEmpty())
                contextData.put("FiOS.content.episodeTitle", program.getEpisodeTitle());

            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            if (message != null) {
                contextData.put("FiOS.error.description", message);
            }
            trackOmniAction("FiOS.VMS.liveTVStreamingStarted", contextData);
        }
    }

    /**
     * The program check comes first here, so the common context is built only when an event will
     * be sent. liveTvData must still be non-null. time is stored as a boxed Double.
     */
    public static void trackVMSLiveTVStreamingEndEvent(HydraChannel liveTvData, double time) {
        HydraProgram program = liveTvData.getProgram();
        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();
            contextData.put("FiOS.content.channelName", liveTvData.getCallSign());

            if (!TextUtils.isEmpty(program.getGenre())) {
                contextData.put("FiOS.content.genre", program.getGenre());
            }
            contextData.put("FiOS.content.seriesTitle", program.getTitle());
            if (program.getEpisodeTitle() != null && !program.getEpisodeTitle().isEmpty())
                contextData.put("FiOS.content.episodeTitle", program.getEpisodeTitle());
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            contextData.put("FiOS.VMS.liveTVStreamingEnd", time);
            trackOmniAction("FiOS.VMS.liveTVStreamingEnd", contextData);
        }
    }

    /**
     * Same program fields as the DVR download event. message becomes the error description when it
     * is non-null.
     */
    public static void trackDVRTranscodingEvent(Program program, String message) {
        if (program != null) {
            HashMap<String, Object> contextData = setCommonContextData();
            contextData.put("FiOS.content.fiosId", program.getFiosId());
            if (!TextUtils.isEmpty(program.getTvlEpisodeName())) {
                contextData.put("FiOS.content.episodeTitle", program.getTvlEpisodeName());
            }
            contextData.put("FiOS.content.seriesTitle", program.getName());
            contextData.put("FiOS.content.dvrId", String.valueOf(program.getDvrID()));
            contextData.put("FiOS.screenName", TrackingUtils.getCurrentPageName());
            if (message != null) {
                contextData.put("FiOS.error.description", message);

            }
            trackOmniAction("FiOS.VMS.transcodingStarted",
                    contextData);

        }
    }

    /**
     * message goes under the errorGenerator key, and error is added only when it is non-null.
     */
    public static void trackVMSLiveTVStreamingErrors(String message, String error) {

        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.vmsStreaming.errorGenerator", message);
        if (error != null) {
            contextData.put("FiOS.error.description", error);
        }

        trackOmniAction("FiOS.VMS.liveTvStreamingError", contextData);

    }

    /**
     * Same payload as the live TV streaming error, sent under the DVR streaming error action.
     */
    public static void trackDVRStreamingErrors(String message, String error) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.vmsStreaming.errorGenerator", message);
        if (error != null) {
            contextData.put("FiOS.error.description", error);
        }
        trackOmniAction("FiOS.VMS.dvrStreamingError", contextData);

    }

    /**
     * Records the search type under the search-clicked action.
     */
    public static void trackSearchInitiated(String searchType) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.Type", searchType);
        trackOmniAction("FiOS.Search.Clicked", contextData);
    }

    /**
     * The input text is left out for recent-search selections, so only typed searches report it.
     * History, criteria and category are always put, even when null.
     */
    public static void trackSearchKeyword(String searchHistory, String searchText, String searchCriteria, String searchCategory, boolean isRecentSearchItem) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.History", searchHistory);
        if (!isRecentSearchItem) {
            contextData.put("FiOS.Search.InputText", searchText);
        }
        contextData.put("FiOS.Search.Criteria", searchCriteria);
        contextData.put("FiOS.Search.Category", searchCategory);
        trackOmniAction("FiOS.Search.Keyword", contextData);
    }

    /**
     * Reports the spoken text that failed, under the voice-fail action.
     */
    public static void trackNLPFailure(String searchText) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.InputText", searchText);
        trackOmniAction("FiOS.Search.Voice.Fail", contextData);
    }

    /**
     * All four values are forwarded as given, under the voice action.
     */
    public static void trackNLPSuccess(String searchHistory, String searchCriteria, String voiceIntent, String voiceEntity) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.History", searchHistory);
        contextData.put("FiOS.Search.Criteria", searchCriteria);
        contextData.put("FiOS.Search.Voiceintent", voiceIntent);
        contextData.put("FiOS.Search.VoiceEntity",  voiceEntity);
        trackOmniAction("FiOS.Search.Voice", contextData);
    }

    /**
     * Shares the result action with trackHydraSearchFailure; a landing-screen key here, instead of
     * an error key, tells them apart.
     */
    public static void trackHydraSearchSuccess(String searchType, String searchCriteria, String landingScreen) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.Type", searchType);
        contextData.put("FiOS.Search.Criteria", searchCriteria);
        contextData.put("FiOS.Search.LandingScreen", landingScreen);
        trackOmniAction("FiOS.Search.Result", contextData);
    }

    /**
     * Sent under the same result action as the success method, with an error description in place
     * of the landing screen.
     */
    public static void trackHydraSearchFailure(String searchType, String searchCriteria, String errorDescription) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.Type", searchType);
        contextData.put("FiOS.Search.Criteria", searchCriteria);
        contextData.put("FiOS.error.description", errorDescription);
        trackOmniAction("FiOS.Search.Result", contextData);
    }

    /**
     * Reuses the search-clicked action; the permission key tells it apart from
     * trackSearchInitiated.
     */
    public static void trackMicPermissionGranted() {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.Search.Permission", "Microphone permission granted");
        trackOmniAction("FiOS.Search.Clicked", contextData);
    }

    /**
     * Both values are sent as given, with no encoding, unlike the identifiers in the common
     * context.
     */
    public static void trackDeviceIMEIMapping(String deviceId, String deviceIMEI) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.app.deviceId", deviceId);
        contextData.put("FiOS.app.IMEI", deviceIMEI);
        trackOmniAction("FiOS.device.AIDMapping", contextData);
    }

    /**
     * The dialog response is forwarded under the awareness user-action key.
     */
    public static void trackFiosAwarenessDialog(String massage) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.MyFiOSAwareness.UserAction", massage);
        trackOmniAction("FiOS.MyFiOSAwareness", contextData);
    }

    /**
     * Records which tab was opened. The error and view-all variants below share this action and
     * add one key each.
     */
    public static void trackMyStuffLaunchingEvent(String tabName) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.MyStuff.Tab", tabName);
        trackOmniAction("FiOS.MyStuff", contextData);
    }

    /**
     * Same action as trackMyStuffLaunchingEvent, with the error description added.
     */
    public static void trackMyStuffLaunchingErrorEvent(String tabName, String errorDescription) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.MyStuff.Tab", tabName);
        contextData.put("FiOS.error.description", errorDescription);
        trackOmniAction("FiOS.MyStuff", contextData);
    }

    /**
     * Same action as trackMyStuffLaunchingEvent, plus the tab that the view-all request opens.
     */
    public static void trackMyStuffMoreLaunchingEvent(String tabName, String tabToLaunch) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.MyStuff.Tab", tabName);
        contextData.put("FiOS.MyStuff.ViewAll", tabToLaunch);
        trackOmniAction("FiOS.MyStuff", contextData);
    }

    /**
     * Uses its own offline action rather than the shared tab action.
     */
    public static void trackMyStuffOfflineEvent(String tabName) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.MyStuff.Tab", tabName);
        trackOmniAction("FiOS.MyStuff.Offline", contextData);
    }

    /**
     * The three certificate methods share one action. They differ only in which key is set, each
     * to a fixed label.
     */
    public static void trackInvalidDtcpCertificateEvent() {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.VMS.Certificate.VzmInvalidDtcpCertsException", "VzmInvalidDtcpCertsException");
        trackOmniAction("FiOS.VMS.Certificate", contextData);
    }

    /**
     * Sets the second of the three certificate keys.
     */
    public static void trackInvalidSslCertificateEvent() {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.VMS.Certificate.VzmInvalidSslCertsException", "VzmInvalidSslCertsException");

        trackOmniAction("FiOS.VMS.Certificate", contextData);
    }

    /**
     * Sets the key used when both certificates fail.
     */
    public static void trackInvalidBothCertificateEvent() {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.VMS.Certificate.VzmBothCertsInvalidException", "VzmBothCertsInvalidException");

        trackOmniAction("FiOS.VMS.Certificate", contextData);
    }

    /**
     * Calls the SDK directly instead of trackOmniAction, so this event is sent even when the
     * bootstrap flag is off.
     */
    public static void trackDomainChangeEvent(String domainName) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.liveTv.domainName", domainName);
        Analytics.trackAction("FiOS.liveTv.domainNameChanged",contextData);
    }

    /**
     * Also calls the SDK directly, without the bootstrap gate. duration is stored as a boxed Long,
     * and the mode and type strings are forwarded unchanged.
     */
    public static void trackPlaybackDurationForOrientation(long duration, String currentOrientation, String eventType) {
        HashMap<String, Object> contextData = setCommonContextData();
        contextData.put("FiOS.media.orientation.duration", duration);
        contextData.put("FiOS.media.orientation.mode", currentOrientation);
        contextData.put("FiOS.media.orientation.type", eventType);

        Analytics.trackAction("FiOS.media.orientation",contextData);
    }
}
