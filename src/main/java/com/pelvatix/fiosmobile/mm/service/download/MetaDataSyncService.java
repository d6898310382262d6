/*
 * Runs metadata synchronisation for the media library in response to start intents: onStart maps
 * each action string to a job that is posted onto one background HandlerThread, so jobs run one at
 * a time in arrival order. Each job builds a fresh MetadataSyncTask, which starts async network
 * tasks that parse server responses into MSVDatabaseAccessLayer and report back through broadcasts
 * carrying a status extra. The full sync is a chain: media scan and catalog metadata, then
 * subscription metadata through MediaLibMetadataHandler, then the rental list through
 * SubscriptionMetadatHandler, whose completion starts the purchase list. Shared preference flags
 * mark progress across these steps, and each flag is set in one step and cleared in a later one.
 */
package com.pelvatix.fiosmobile.mm.service.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetAssetDetailsByTypePIDPAIDJson;
import com.pelvatix.fiosmobile.command.impl.GetFilterMenuListCmd;
import com.pelvatix.fiosmobile.data.FilterMenuItemData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.AssetDetailsExtdXmlHandler;
import com.pelvatix.fiosmobile.mm.msv.data.CategoryProductsXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.LibraryBookmarkDataParser;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.mm.msv.detail.ProductDetailsController;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MediaLibUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;
import com.pelvatix.sso.SSOUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Each instance owns one background looper, created in onCreate and quit in onDestroy. The two
 * handler fields are built when the instance is constructed, before onCreate, with the no-argument
 * Handler constructor, so they bind to the looper of the thread that constructs the service rather
 * than to the background thread.
 */
public class MetaDataSyncService extends Service  {
    
    private static final String CLASSTAG = MetaDataSyncService.class.getSimpleName();

    /**
     * Request actions matched in onStart, together with ACTION_FILTER_SYNC below; the names ending
     * in COMPLETED are instead sent out as broadcast actions when a step finishes.
     */
    public static final String ACTION_ALL_METADATA_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_all_metadata_sync";
    public static final String ACTION_ANONYMOUS_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_anonymous_sync";
    public static final String ACTION_LOGIN_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_login_sync";
    public static final String ACTION_WATCH_LIST_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync";
    public static final String ACTION_CLEANUP = "com.pelvatix.fiosmobile.mm.service.download.action_cleanup";
    public static final String ACTION_DEACTIVATE_DEVICE_CLEANUP = "com.pelvatix.fiosmobile.mm.service.download.action_deactivate_device_cleanup";
    public static final String ACTION_PURCHASE_HISTORY_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_purchase_history_sync";
    public static final String ACTION_MY_LIBRARY_PURCHASE_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_purchase_sync";
    public static final String ACTION_MY_LIBRARY_RENTAL_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_rental_sync";
    /**
     * Sent only through the contentId overload of sendBroadCastToIntendedReceiver, so its status
     * travels under a responseCode key instead of status_code.
     */
    public static final String ACTION_MOVIE_PRODUCT_DATA_FETCH_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_movie_product_data_fetch_completed";
    public static final String ACTION_FETCH_TVEPISODE_CATEGORY_DATA = "com.pelvatix.fiosmobile.mm.service.download.action_fetch_tvepisode_category_data";
    public static final String ACTION_FILTER_SYNC = "com.pelvatix.fiosmobile.mm.service.download.action_filter_sync";
    /**
     * Completion broadcasts; each carries SUCCESS_CODE or ERROR_CODE under status_code and, on
     * some failures, an exception message extra.
     */
    public static final String ACTION_FILTER_FETCH_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_filter_data_fetch_completed";
    public static final String ACTION_MY_LIBRARY_RENTAL_SYNC_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_my_library_rental_list_sync_completed";
    public static final String ACTION_MY_LIBRARY_PURCHASE_SYNC_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_my_library_purchase_list_sync_completed";
    public static final String ACTION_PURCHASE_LIST_SYNC_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_purchase_list_sync_completed";
    public static final String ACTION_WATCH_LIST_SYNC_COMPLETED = "com.pelvatix.fiosmobile.mm.service.download.action_watch_list_sync_completed";
    
    public static final String WATCH_LIST_ID= "WATCH_LIST_ID";
    public static final String PURCHASE_HISTORY_ID= "PURCHASE_HISTORY_ID";
    /**
     * Values placed in the status extra of outgoing broadcasts.
     */
    public static final int SUCCESS_CODE= 0;
    public static final int ERROR_CODE= -1;
    

    /**
     * Set to the singleton in onCreate; the download tasks assign the same singleton again before
     * they write.
     */
    private MSVDatabaseAccessLayer dbAccess = null;
    /**
     * tLooper and tHandler both belong to threadRef, so every runnable posted through tHandler
     * runs serially on that one thread.
     */
    private Looper tLooper = null;
    private Handler tHandler = null;
    private HandlerThread threadRef=null;
    /**
     * Bridges the catalog step to the subscription step; it receives the result message of
     * DownloadMediaLibMetadataTask, or an empty message when no catalog IDs need data.
     */
    private MediaLibMetadataHandler mediaLibMetadataHandler = new MediaLibMetadataHandler(this);
    /**
     * Bridges the subscription step to the rental and purchase downloads and marks
     * all_metadata_sync_completed.
     */
    private SubscriptionMetadatHandler subscriptionMetadatHandler = new SubscriptionMetadatHandler(this);
    /**
     * Holds the progress flags that the sync steps read and write; it stays null until onCreate
     * runs.
     */
    private FiosPrefManager mPrefs;


    @Override
    public void onCreate() {

        super.onCreate();
        // Background priority keeps the network and database work of every job below the priority
        // of the main thread.
        threadRef = new HandlerThread("MetaDataSyncService: Background Thread",  Process.THREAD_PRIORITY_BACKGROUND);
        threadRef.start();
        // getLooper waits until the started thread has prepared its looper, which is why start
        // must run first.
        tLooper = threadRef.getLooper();
        tHandler = new Handler(threadRef.getLooper());
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        mPrefs = FiosTVApplication.getInstance().getPrefManager();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Quitting the looper ends the background thread; runnables still queued on tHandler are
        // discarded and later posts are not run.
        tLooper.quit();
    }


    /**
     * Called once per startService intent on the main thread. A null intent leaves action as the
     * empty string, and an unknown or null action matches no branch, so in those cases nothing is
     * queued.
     */
    @Override
    public void onStart(Intent intent, int startId) {

        String action = "";
        super.onStart(intent, startId);
        if(intent!=null){
            action = intent.getAction();
        }

        MsvLog.prodLogging(CLASSTAG,action);
        if (ACTION_ALL_METADATA_SYNC.equals(action)) {
            allMetadataSync();
        } else if (ACTION_WATCH_LIST_SYNC.equals(action)) {
            syncMyBookmarkDataEfficiently();
        } else if (ACTION_ANONYMOUS_SYNC.equals(action)) {
            anonymousMetadataSync();
        } else if (ACTION_LOGIN_SYNC.equals(action)) {
            loginMetadataSync();
        } else if (ACTION_CLEANUP.equals(action)) {
            cleanupMedia();
        } else if (ACTION_DEACTIVATE_DEVICE_CLEANUP.equals(action)) {
            deactivateDeviceCleanupMedia();
        } else if (ACTION_PURCHASE_HISTORY_SYNC.equals(action)) {
            // false makes this the chained form: it sets the library in-progress flag and, once
            // rentals finish, continues on to the purchase download.
            syncMyRentalDataEfficiently(false);
        } else if (ACTION_MY_LIBRARY_PURCHASE_SYNC.equals(action)) {
            // With true the purchase task reports under ACTION_MY_LIBRARY_PURCHASE_SYNC_COMPLETED
            // instead of ACTION_PURCHASE_LIST_SYNC_COMPLETED.
            syncMyPurchaseDataEfficiently(true);
        } else if (ACTION_MY_LIBRARY_RENTAL_SYNC.equals(action)) {
            // With true the rental task broadcasts its own completion instead of chaining on to
            // the purchase download.
            syncMyRentalDataEfficiently(true);
        }else if(ACTION_FILTER_SYNC.equals(action)){
            // intent cannot be null here, because a null intent leaves action empty; a missing
            // extra means filters are reloaded only when none are cached.
            boolean isForceSync = intent.getBooleanExtra("com.pelvatix.fiosmobile.programeinfo_isforce_sync", false);
            syncFilters(isForceSync);
        }

    }

    /**
     * Returning null refuses binding, so callers reach this service only through startService with
     * one of the request actions.
     */
    @Override
    public IBinder onBind(Intent intent) {

        //This is simply "not-needed".
        return null;
    }

   
    /*
     * All Metadata Sync
     */
    private void allMetadataSync(){
        // The steps run in this order on the background thread. scanMedia finishes before the
        // catalog step begins, while downloadMediaLibMetadata only hands off to a task or a
        // handler message, and the rest of the chain continues from those rather than from here.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                // Both flags are reset before any step runs; DownloadPurchasesDataTask clears the
                // in-progress flag and SubscriptionMetadatHandler sets the completed flag later in
                // the chain.
                mPrefs.setPrefBool("my_library_download_in_progress", true);
                mPrefs.setPrefBool("all_metadata_sync_completed", false);
                mSyncTask.scanMedia();
                mSyncTask.downloadMediaLibMetadata();
                mSyncTask.syncUserData();
                MsvLog.prodLogging(CLASSTAG," All metadata sync");
            }
         });
    }

    /*
     * Anonymous Metadata Sync
     */
    private void anonymousMetadataSync(){
        // Skips syncUserData and the flag resets, but the chain started by
        // downloadMediaLibMetadata still runs through subscriptions, rentals and purchases, which
        // sets and clears the same flags.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                mSyncTask.scanMedia();
                mSyncTask.downloadMediaLibMetadata();

            }
         });
    }

    /*
     * Login Metadata Sync
     */
    private void loginMetadataSync(){
        // Same chain as the full sync but without the media scan and without resetting the
        // progress flags first.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                mSyncTask.downloadMediaLibMetadata();
                mSyncTask.syncUserData();

            }
         });
    }

    /*
     * Cleanup Media
     */
    private void cleanupMedia(){
        // Runs the logged-in expired-content cleanup on the background thread.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                mSyncTask.cleanupMedia();

            }
         });
    }

    /*
     * Cleanup Subscription Media
     */
    private void deactivateDeviceCleanupMedia(){
        // Deletes downloaded subscription items, both files and rows, on the background thread.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                mSyncTask.deactivateDeviceCleanupMedia();

            }
         });
    }
    
    /*
     * My Bookmark data sync
     */
    private void syncMyBookmarkDataEfficiently() {
        MsvLog.prodLogging(CLASSTAG," My Bookmark Download in Progress");
        // The check and the set both run on the main thread before the post, so a second
        // watch-list request cannot queue another download while one is pending.
        // DownloadBookmarkDataTask clears the flag in its post-execute step, and further requests
        // are skipped for as long as it stays true.
        if(!mPrefs.getPrefBool("my_bookmark_download_in_progress", false)){
        mPrefs.setPrefBool("my_bookmark_download_in_progress", true);
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                // A LinkedHashMap keeps insertion order, so the generated name-value string lists
                // the parameters in the order they are put here.
                LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
                nameValuePairsHashMap.put("DeviceId", ApiConfig.getDeviceId(getApplicationContext()));
                nameValuePairsHashMap.put("DeviceTypeId", ApiConfig.getDeviceType(getApplicationContext()));
                // RequestType is the only field that differs among the bookmark, rental and
                // purchase requests: B here, R for rentals and P for purchases.
                nameValuePairsHashMap.put("RequestType", "B");
                nameValuePairsHashMap.put("UserID", ApiConfig.getUserID());
                nameValuePairsHashMap.put("PageNumber", "1");
                nameValuePairsHashMap.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
                
                String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
                // All three list downloads post to the same details URL and pass true for the
                // cookie requirement.
                mSyncTask.executeDownloadBookmarkDataTask(ApiConfig.getUrlForDetails(MetaDataSyncService.this.getApplicationContext(), 6), nameValuePairs, true);
            }
         });
        }
    }

    /*
     * My Rentals data sync
     */
    private void syncMyRentalDataEfficiently(final boolean isRentalDataSyncOnly) {
         MsvLog.prodLogging(CLASSTAG," Syncing Rented data");
         // Only the chained form marks the library as downloading; the chain always ends in the
         // purchase task, which clears the flag, while the standalone rental run neither sets nor
         // clears it.
         if(!isRentalDataSyncOnly){
         mPrefs.setPrefBool("my_library_download_in_progress", true);

         }
         // Runs on the calling thread, before the download is queued.
         dbAccess.startDataFetchRequest(PURCHASE_HISTORY_ID);
         tHandler.post(new Runnable() {
         @Override
                 public void run() {
                    MetadataSyncTask mSyncTask = new MetadataSyncTask();
                    LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
                    nameValuePairsHashMap.put("DeviceId", ApiConfig.getDeviceId(getApplicationContext()));
                    nameValuePairsHashMap.put("DeviceTypeId", ApiConfig.getDeviceType(getApplicationContext()));
                    nameValuePairsHashMap.put("RequestType", "R");
                    nameValuePairsHashMap.put("UserID", ApiConfig.getUserID());
                    nameValuePairsHashMap.put("PageNumber", "1");
                    nameValuePairsHashMap.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
                    String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
                    mSyncTask.executeDownloadRentalsDataTask(ApiConfig.getUrlForDetails(MetaDataSyncService.this.getApplicationContext(), 6), nameValuePairs, true,isRentalDataSyncOnly);
         }
         });
    }

    /*
     * My Purchase data sync
     */
    private void syncMyPurchaseDataEfficiently(final boolean isSyncMyPurchasesOnly) {
         // Sets no progress flag itself, yet its task clears the library flags when it completes,
         // in both the standalone and the chained form.
         MsvLog.prodLogging(CLASSTAG," Syncing Purchased data");
         tHandler.post(new Runnable() {
         @Override
         public void run() {
         MetadataSyncTask mSyncTask = new MetadataSyncTask();
         LinkedHashMap<String, Object> nameValuePairsHashMap = new LinkedHashMap<String, Object>();
         nameValuePairsHashMap.put("DeviceId", ApiConfig.getDeviceId(getApplicationContext()));
         nameValuePairsHashMap.put("DeviceTypeId", ApiConfig.getDeviceType(getApplicationContext()));
         nameValuePairsHashMap.put("RequestType", "P");
         nameValuePairsHashMap.put("UserID", ApiConfig.getUserID());
         nameValuePairsHashMap.put("PageNumber", "1");
         nameValuePairsHashMap.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
         String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
         mSyncTask.executeDownloadPurchaseDataTask(ApiConfig.getUrlForDetails(MetaDataSyncService.this.getApplicationContext(), 6), nameValuePairs, true,isSyncMyPurchasesOnly);
         }
         });
    }

    /*
     * Sync Filter details from server
     */
    private void syncFilters(boolean forceSync){
        MsvLog.prodLogging(CLASSTAG," Syncing Filters");
        // Queued like the other jobs, so a forced filter reload waits behind any sync already on
        // the background thread.
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataSyncTask mSyncTask = new MetadataSyncTask();
                mSyncTask.syncFilters(forceSync);
            }
         });
    }

    /**
     * The exception extra is added whenever e is non-null; it holds text only for
     * FiOSServiceException or FiosError and is null for any other exception type.
     */
    private void sendBroadCastToIntendedReceiver(Context _context, String action,int StatusCode, Exception e){
        Intent intent = new Intent(action);
        intent.putExtra("status_code", StatusCode);
        String exceptionMessage = null;
        if(e!=null){
            if (e instanceof FiOSServiceException) {
                exceptionMessage = CommonUtils.getExceptionMessage(_context, (FiOSServiceException) e);
            } else if (e instanceof FiosError) {
                exceptionMessage = ((FiosError) e).getErrorMessageWithErrorCode();
            }
            intent.putExtra("exception", exceptionMessage);
        }
        _context.sendBroadcast(intent);
    }

    /**
     * Success form: only status_code is attached.
     */
    private void sendBroadCastToIntendedReceiver(Context _context, String action,int StatusCode){
        Intent intent = new Intent(action);
        intent.putExtra("status_code", StatusCode);
        _context.sendBroadcast(intent);
    }

    /**
     * Uses different extra keys from the other two overloads: the status goes under a responseCode
     * key and the given id under a requesttype key.
     */
    private void sendBroadCastToIntendedReceiver(Context _context, String action,int StatusCode, String contentId){
        Intent onCompleteProductDataFetchIntent = new Intent(action);
        onCompleteProductDataFetchIntent.putExtra("com.pelvatix.fiosmobile.mm.service.download.responseCode", StatusCode);
        onCompleteProductDataFetchIntent.putExtra("com.pelvatix.fiosmobile.mm.service.download.requesttype", contentId);
        _context.sendBroadcast(onCompleteProductDataFetchIntent);
    }

    /**
     * One instance per job. It is an inner class so its tasks and callbacks reach the service's
     * dbAccess, mPrefs and broadcast helpers, and its task fields track only tasks it started
     * itself, so a cancel call affects only earlier tasks of the same instance.
     */
    private class MetadataSyncTask implements CommandListener {

        /**
         * Scratch values overwritten by whichever download method runs on this instance.
         */
        private String url = "";
        private String postData = "";
        /**
         * Filled with the parsed catalog response inside DownloadMediaLibMetadataTask.
         */
        private List<MyLibraryProduct> mMediaList = null;
        private MSVAppData msvAppData = null;
        private ProductDetailsController productController = null;
        private DownloadMediaLibMetadataTask mDownloadMediaLibMetadataTask = null;
        private DownloadSubscriptionMetadataTask mDownloadSubscriptionMetadataTask = null;
        private DownloadPurchasesDataTask mDownloaPurchasesDataTask = null;
        private DownloadBookmarkDataTask mDownloaBookmarkDataTask = null;
        private DownloadRentalsDataTask mDownloadRentalsDataTask = null;
        private FiosTVApplication application;
        private String categoryID;
                
        /**
         * Each construction builds its own ProductDetailsController, which syncProducts and the
         * list parsers use to process product data.
         */
        private MetadataSyncTask() {
            msvAppData = FiosTVApplication.GetMsvAppData();
            application = ((FiosTVApplication) MetaDataSyncService.this.getApplication());
            productController = new ProductDetailsController(null,FiosTVApplication.getAppContext());

        }

        /**
         * Cleanup runs only with a logged-in session; any exception, including one from the login
         * check, is logged and swallowed so the surrounding job goes on.
         */
        private void syncUserData(){

            try {
                if( SSOUtils.isLoggedIn(MetaDataSyncService.this)){
                expiredContentCleanUp();
            }
            } catch (Exception ex) {
                MsvLog.i(CLASSTAG,"Sync User Metadata Failed!" +ex.getMessage(),ex);
            }

        }

        /**
         * A thrown exception is logged only, so no filter broadcast follows in that case.
         */
        private void syncFilters(boolean forceSync){
            try {
                loadFilters(forceSync);
            } catch (Exception ex) {
                MsvLog.i(CLASSTAG,"Sync Program Info!" +ex.getMessage(),ex);
            }
        }

        /**
         * The same guarded cleanup as syncUserData, logged under a different message.
         */
        private void cleanupMedia(){

            try {
                if( SSOUtils.isLoggedIn(MetaDataSyncService.this) ){
                    expiredContentCleanUp();
                }
            } catch (Exception ex) {
                MsvLog.i(CLASSTAG,"Cleanup Media!" +ex.getMessage(),ex);
            }
        }


        /**
         * Loads the library products of offer type 2 and, for each one flagged as a subscription
         * item, deletes its file first and then its row; other products of that type stay. One try
         * wraps the whole loop, so the first failure stops every remaining deletion, unlike
         * cleanSubscriptionInCache, which catches per item.
         */
        private void deactivateDeviceCleanupMedia(){

            try {
                List<MyLibraryProduct> pList=dbAccess.getProductsFromMyLibraryByOfferType(2);
                int count=pList.size();
                for(int index=0;index<count;++index){
                    Product pObj=(Product)pList.get(index);
                    if(pObj.isSubscriptionItem()){
                        DownloadUtils.deleteFileFromStorage(pObj.getContentFileName());
                        dbAccess.deleteMyLibraryProduct(pObj);
                    }
                }
            } catch (Exception ex) {
                MsvLog.i(CLASSTAG,"Cleanup Media!" +ex.getMessage(),ex);
            }
        }

        private void scanMedia(){

            MediaLibUtils.scanForMedia();
        }

        /**
         * With no catalog IDs needing data, an empty message goes straight to
         * mediaLibMetadataHandler so the subscription step still runs; otherwise that handler is
         * reached from the task's onPostExecute.
         */
        private void downloadMediaLibMetadata(){

            String catalogIds = getPurchaseRentalPostDataString();
            if (catalogIds.length() <= 0) {
                /*
                 * Nothing to do here, continue to the next step..
                 */
                mediaLibMetadataHandler.sendMessage(Message.obtain());

            } else {
                String[] params = new String[] { catalogIds };
                url = msvAppData.getEnv().getUrlCatalogSrv();
                // The IDs are passed to UrlComposer as one pre-joined string in a single-element
                // array.
                postData = UrlComposer.getPostData(10, params, true);
                MsvLog.v(CLASSTAG, "downloadMediaLibMetadata() :: url = " + url);
                MsvLog.v(CLASSTAG, "downloadMediaLibMetadata() :: postData = " + postData);
                MsvLog.prodLogging(CLASSTAG, "downloadMediaLibMetadata() :: url = " + url +" :: postData" + postData);
                executeDownloadMediaLibMetadataTask(url, postData);
            }
        }

        private void executeDownloadMediaLibMetadataTask(String url, String body) {

            // Cancels a task still held by this instance before replacing the reference; the url
            // and body reach the task as execute parameters.
            cancelDownloadMediaLibMetadataTask();
            mDownloadMediaLibMetadataTask = (DownloadMediaLibMetadataTask) new DownloadMediaLibMetadataTask().execute(url, body);
        }

        private void cancelDownloadMediaLibMetadataTask(){
             if (mDownloadMediaLibMetadataTask != null) {
                 mDownloadMediaLibMetadataTask.cancel(true);
             }
        }

        /**
         * Mirrors downloadMediaLibMetadata: an empty ID string skips the network and messages
         * subscriptionMetadatHandler directly, so the rental step still follows.
         */
        private void downloadSubscriptionMetadata(){

            String contentIds = getSubPostDataString();
            if (contentIds.length() <= 0) {
                /*
                 * Nothing to do here, continue to the next step..
                 */
                subscriptionMetadatHandler.sendMessage(Message.obtain());
            } else {

                String[] params = new String[] { contentIds };
                url = msvAppData.getEnv().getUrlCatalogSrv();
                postData = UrlComposer.getPostData(26, params, true);
                MsvLog.v(CLASSTAG, "downloadSubMetadata() :: url = " + url);
                MsvLog.v(CLASSTAG, "downloadSubMetadata() :: postData = " + postData);
                executeDownloadSubscriptionMetadataTask(url, postData);

            }
        }

        private void executeDownloadSubscriptionMetadataTask(String url, String body) {

            // Cancels an earlier task of this instance before replacing the reference.
            cancelDownloadSubscriptionMetadataTask();
            mDownloadSubscriptionMetadataTask = (DownloadSubscriptionMetadataTask) new DownloadSubscriptionMetadataTask().execute(url, body);
        }

        private void cancelDownloadSubscriptionMetadataTask(){
             if (mDownloadSubscriptionMetadataTask != null) {
                 mDownloadSubscriptionMetadataTask.cancel(true);
             }
        }

        private void executeDownloadBookmarkDataTask(String url, String valuePairs, boolean isCookieRequired) {
            cancelDownloadBookmarkTask();
            // The task takes its url and body through the constructor, so execute is called with
            // no parameters.
            mDownloaBookmarkDataTask= (DownloadBookmarkDataTask) new DownloadBookmarkDataTask(url, valuePairs, isCookieRequired).execute();
        }

        private void cancelDownloadBookmarkTask(){
            if (mDownloaPurchasesDataTask != null) {
                mDownloaPurchasesDataTask.cancel(true);
            }
        }

       /**
        * Replaces any purchase task this instance started before.
        */
       private void executeDownloadPurchaseDataTask(String url, String valuePairs, boolean isCookieRequired,boolean isSyncMyPurchasesOnly) {
           cancelDownloadPurchaseTask();       
           mDownloaPurchasesDataTask = (DownloadPurchasesDataTask) new DownloadPurchasesDataTask(url, valuePairs,isCookieRequired,isSyncMyPurchasesOnly).execute();
       }

       private void cancelDownloadPurchaseTask(){
           if (mDownloaPurchasesDataTask != null) {
               mDownloaPurchasesDataTask.cancel(true);
            }
       }

        /**
         * Replaces any rental task this instance started before; the url and body travel in the
         * constructor.
         */
        private void executeDownloadRentalsDataTask(String url, String valuePairs, boolean isCookieRequired,boolean isRentalDataSyncOnly) {
            cancelDownloadRentals();
            mDownloadRentalsDataTask = (DownloadRentalsDataTask) new DownloadRentalsDataTask(url, valuePairs,isCookieRequired,isRentalDataSyncOnly).execute();
        }

        private void cancelDownloadRentals(){
            if (mDownloadRentalsDataTask != null) {
                mDownloadRentalsDataTask.cancel(true);
             }
        }
        
        
        private void loadFilters(boolean forceSync){
            executeGetFilterTask(forceSync);
         }

        /**
         * Reloads only when no cached filter options exist or forceSync is set. For example, with
         * options cached and forceSync false, no command runs and no ACTION_FILTER_FETCH_COMPLETED
         * broadcast is sent.
         */
        private void executeGetFilterTask(boolean forceSync){
            ArrayList<FilterMenuItemData> isFilterExists = dbAccess.getFilterOptions(18, "MenuItemODM");
            if(isFilterExists.isEmpty() || forceSync){
                // Passing this as the listener routes the command's outcome to onCommandSuccess or
                // onCommandError below.
                Command cmd = new GetFilterMenuListCmd(getApplicationContext(), this);
                cmd.execute();
            }
        }

        /**
         * Delegates to the DownloadManager singleton; the login check is done by the callers.
         */
        private void expiredContentCleanUp() {

            DownloadManager m_downloadManager = DownloadManager.getInstance();
            m_downloadManager.cleanUp();
        }

        private String getPurchaseRentalPostDataString(){
            String result = "";
            List<MyLibraryProduct> v = MediaLibUtils.getPurchaseRentalObjectsNeedingData();
            int size = v.size();
            // Each item adds one tag pair, so media ids 11 and 12 give
            // <CatalogFileID>11</CatalogFileID><CatalogFileID>12</CatalogFileID>; an empty list
            // gives an empty string, which the caller treats as nothing to fetch.
            for(int i = 0; i < size; ++i){
                MyLibraryProduct item = (MyLibraryProduct)v.get(i);

                result	+= "<CatalogFileID>" +
                item.getMediaId() +
                "</CatalogFileID>";
            }

            MsvLog.v(CLASSTAG, "getMediaIds(): " + result);
            return result;
        }

        /**
         * Same pattern as the catalog string but with contentItemID tags built from each
         * subscription object's content item id.
         */
        private String getSubPostDataString(){
            String result = "";
            List<MyLibraryProduct> v = MediaLibUtils.getSubObjects();
            int size = v.size();
            for(int i = 0; i < size; ++i){
                Product item = (Product)v.get(i);

                result	+= "<contentItemID>" +
                item.getContentItemId() +
                "</contentItemID>";
            }

            MsvLog.v(CLASSTAG, "getContentItemIds(): " + result);
            return result;
        }


        /**
         * Sets status 2 on each product before handing it to the controller; both callers save the
         * same list right after, so the status is part of what is stored. An empty list does
         * nothing and a null list throws, which the callers catch.
         */
        private void syncProducts(List<MyLibraryProduct> products) {

            for ( MyLibraryProduct product : products ) {
                product.setProductStatus(2);
                productController.processProductData(product);

            }
        }

        
        /**
         * Removes every cached subscription item whose content id is not in keepList, deleting the
         * file and then the row. Example: the cache holds A, B and C, and keepList is [A]; B and C
         * are deleted and A stays. A per-item try means one failing product only skips itself.
         */
        private void cleanSubscriptionInCache(List<String> keepList){
            
            try{
                List<MyLibraryProduct> pList=dbAccess.getProductsFromMyLibraryByOfferType(2);
                int count=pList.size();
                for(int index=0;index<count;++index){
                    Product pObj=(Product)pList.get(index);

                    try {
                        if(pObj.isSubscriptionItem()){
                            final String contentID=pObj.getContentItemId();
                            
                            // keepList never holds null, so a cached item with a null content id
                            // is always deleted.
                            if(!keepList.contains(contentID)){
                                DownloadUtils.deleteFileFromStorage(pObj.getContentFileName());
                                dbAccess.deleteMyLibraryProduct(pObj);
                            }
                        }
                    }catch(Exception e){
                        MsvLog.i(CLASSTAG,"cleanSubscriptionInCache!" +e.getMessage(),e);
                    }
                }
            }catch(Exception ex){
                MsvLog.i(CLASSTAG,"cleanSubscriptionInCache!" +ex.getMessage(),ex);
            }
        }

        /**
         * Only the filter command produces a broadcast on success.
         */
        @Override
        public void onCommandSuccess(Command c) {
            if( c instanceof GetFilterMenuListCmd ){
                sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(), ACTION_FILTER_FETCH_COMPLETED, SUCCESS_CODE);
            }
        }

        /**
         * Only GetAssetDetailsByTypePIDPAIDJson failures are reported; a failed
         * GetFilterMenuListCmd sends nothing.
         */
        @Override
        public void onCommandError(Command c, Exception exception) {
            if( c instanceof GetAssetDetailsByTypePIDPAIDJson){
                sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_MOVIE_PRODUCT_DATA_FETCH_COMPLETED,ERROR_CODE,categoryID);

            }
        }

        /**
         * Posts the rental list request, replaces the stored rentals with the parsed response,
         * then either broadcasts or chains on depending on isRentalDataSyncOnly.
         */
        private class DownloadRentalsDataTask extends FiOSAsyncTask {

            private String listOfParameters;
            private boolean isSSOCookieRequired;
            private boolean isRentalDataSyncOnly =false;
            private String url;
           
            public DownloadRentalsDataTask( String url, String valuePairs, boolean isCookieRequired,boolean isRentalDataSyncOnly ) {
                listOfParameters = valuePairs;
                isSSOCookieRequired = isCookieRequired;
                this.isRentalDataSyncOnly = isRentalDataSyncOnly; 
                this.url= url;
            }

            @Override
            public void onTaskPreExecute() {
            }

            @Override
            public Message doTaskInBackground(String... params) {
                // The code below expects arg1 to hold the HTTP status and, on success, obj to hold
                // the open HttpURLConnection.
                Message message = FiosWebUtils.sendHttpPostRequest(url, listOfParameters, 2, null, false, isSSOCookieRequired,true);
                // A FiOSServiceException in obj means the request itself failed; the message is
                // returned unchanged for onTaskPostExecute.
                if (!(message.obj instanceof FiOSServiceException)){
                    InputStream inputStream = null;
                    HttpURLConnection httpURLConnection = null;
                    if (message.arg1 == HttpURLConnection.HTTP_OK) {
                        try {
                            if (message.obj instanceof HttpURLConnection) {
                                httpURLConnection = (HttpURLConnection) message.obj;
                                inputStream = httpURLConnection.getInputStream();
                                dbAccess = MSVDatabaseAccessLayer.getInstance();
                                // The reset runs before parsing; if parsing then throws, nothing
                                // here undoes it.
                                dbAccess.resetMyLibraryRentals();
                                LibraryBookmarkDataParser myLibraryBookmarkDataParser = new LibraryBookmarkDataParser(dbAccess, productController);
                                myLibraryBookmarkDataParser.parseMyLibraryMyBookmarkData(inputStream);
                                dbAccess.saveTimeStampForDataFetch("MY_LIBRARY_REQUEST");
                                // what 0 is the success marker read by onTaskPostExecute.
                                message.what=0;
                            }
                        } catch (Exception e) {
                            // Any parse or database error becomes a PARSING_ERROR exception in obj
                            // with what -1, which onTaskPostExecute reports as a failure.
                            message.what=-1;
                            message.arg1 = 0;
                            message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                            MsvLog.e(CLASSTAG, e.getMessage(), e);
                        } finally {
                            // Disconnecting in finally releases the connection on both success and
                            // failure.
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        }
                    }
                }
                 return message;
            }

            @Override
            public void onTaskPostExecute(Message result) {
                // Standalone mode clears the library table status and broadcasts; a failure whose
                // obj is not a FiOSServiceException sends nothing. Chained mode ignores the result
                // and always starts the purchase download, where the chain's flags are cleared.
                if (isRentalDataSyncOnly){
                    FiosPrefManager.getPreferenceManager(getApplicationContext()).setMyLibraryTableStatus(false);
                    if(result.what==0){
                        sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_MY_LIBRARY_RENTAL_SYNC_COMPLETED,SUCCESS_CODE);
                        MsvLog.prodLogging(CLASSTAG,"MY_LIBRARY_RENTAL_SYNC_COMPLETED");
                    }
                    else if (result.obj instanceof FiOSServiceException) {
                        sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_MY_LIBRARY_RENTAL_SYNC_COMPLETED,ERROR_CODE,(FiOSServiceException)result.obj);
                        MsvLog.prodLogging(CLASSTAG,"MY_LIBRARY_RENTAL_SYNC_FAILED",(FiOSServiceException)result.obj);
                    }
                }else{
                    syncMyPurchaseDataEfficiently(false);
                }
               }

        }
       
        /**
         * Same request and parse shape as the rental task, but it resets the stored purchases and
         * reports under a purchase action.
         */
        private class DownloadPurchasesDataTask extends FiOSAsyncTask {

            private String listOfParameters;
            private boolean isSSOCookieRequired;
            private boolean isSyncMyPurchasesOnly =false;
            private String url;
            public DownloadPurchasesDataTask( String url, String valuePairs, boolean isCookieRequired,boolean isSyncMyPurchasesOnly ) {
                listOfParameters = valuePairs;
                isSSOCookieRequired = isCookieRequired;
                this.isSyncMyPurchasesOnly = isSyncMyPurchasesOnly;
                this.url= url;
            }

            @Override
            public void onTaskPreExecute() {
            }

            @Override
            public Message doTaskInBackground(String... params) {


                Message message = FiosWebUtils.sendHttpPostRequest(url, listOfParameters, 2, null, false, isSSOCookieRequired,true);

                   InputStream inputStream = null;
                   HttpURLConnection httpURLConnection = null;
                   // Unlike the rental task there is no FiOSServiceException check first; the
                   // HTTP_OK test alone decides whether parsing runs, and any other response is
                   // returned as it came.
                   if (message.arg1 == HttpURLConnection.HTTP_OK) {
                    try {
                        if (message.obj instanceof HttpURLConnection) {
                            httpURLConnection = (HttpURLConnection) message.obj;
                            inputStream = httpURLConnection.getInputStream();
                            dbAccess = MSVDatabaseAccessLayer.getInstance();
                            dbAccess.resetMyLibraryPurchases();
                            LibraryBookmarkDataParser myLibraryBookmarkDataParser = new LibraryBookmarkDataParser(dbAccess, productController);
                            myLibraryBookmarkDataParser.parseMyLibraryMyBookmarkData(inputStream);
                            dbAccess.saveTimeStampForDataFetch("MY_LIBRARY_REQUEST");
                            message.what=0;
                        }
                       } catch (Exception e) {
                        // On failure arg1 is zeroed and obj becomes a PARSING_ERROR exception;
                        // analytics and tracking record a library launch failure as well.
                        message.arg1 = 0;
                        message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                        MsvLog.e(CLASSTAG, e.getMessage(), e);
                        HydraAnalytics.getInstance().logScreenLaunch("My Stuff Library","60.11","My Stuff Library launched failed with error",false,"ERR");
                        TrackingHelper.trackMyStuffLaunchingErrorEvent("Library",e.getMessage());
                       } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
               }
                 return message;
            }

            @Override
            public void onTaskPostExecute(Message result) {
                // The library flags are cleared and completion set whatever the result, releasing
                // the in-progress flag set at the start of a chained run.
                if(mPrefs!=null){
                    mPrefs.setPrefBool("my_library_download_complete",true);
                    mPrefs.setPrefBool("my_library_download_in_progress",false);
                    mPrefs.setMyLibraryTableStatus(false);

                }
                  String action;
                  // The standalone purchase sync and the chained run report under different
                  // actions.
                  if(isSyncMyPurchasesOnly)
                     action = ACTION_MY_LIBRARY_PURCHASE_SYNC_COMPLETED;
                  else 
                     action = ACTION_PURCHASE_LIST_SYNC_COMPLETED;
                  // what 0 is set only after a successful parse; a failure with any other obj type
                  // sends no broadcast.
                  if(result.what==0){

                    sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),action,SUCCESS_CODE);                    
                    MsvLog.prodLogging(CLASSTAG,"PURCHASE_LIST_SYNC_COMPLETED");
                  }
                  else if (result.obj instanceof FiOSServiceException) {
                      sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),action,ERROR_CODE,(FiOSServiceException)result.obj);
                    MsvLog.prodLogging(CLASSTAG,"PURCHASE_LIST_SYNC_FAILED",(FiOSServiceException)result.obj);
                  }else if(result.obj instanceof FiosError){
                      sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_MY_LIBRARY_PURCHASE_SYNC_COMPLETED,ERROR_CODE,(FiosError)result.obj);
                      MsvLog.prodLogging(CLASSTAG,"PURCHASE_LIST_SYNC_FAILED",(FiosError)result.obj);
                  }
               }


        }

        /**
         * Reports status through arg1 rather than what: 0 after a successful parse, 598 after a
         * parse failure, otherwise whatever status the request left there.
         */
        private class DownloadBookmarkDataTask extends FiOSAsyncTask {

            private String listOfParameters;
            private boolean isSSOCookieRequired;
            private String url;

            public DownloadBookmarkDataTask(String url, String valuePairs, boolean isCookieRequired) {
                listOfParameters = valuePairs;
                isSSOCookieRequired = isCookieRequired;
                this.url= url;
            }

            @Override
            public void onTaskPreExecute() {
            }

            @Override
            public Message doTaskInBackground(String... params) {
                Message message = Message.obtain();
                Message message1 = FiosWebUtils.sendHttpPostRequest(url, listOfParameters, 2, null, false, isSSOCookieRequired,true);
                InputStream inputStream = null;
                HttpURLConnection httpURLConnection = null;
                           
                if (message1.arg1 == HttpURLConnection.HTTP_OK) {
                    try {
                        // Only a response carrying a connection object is parsed; the existing
                        // bookmark data is cleared first.
                        if (message1.obj instanceof HttpURLConnection) {
                            httpURLConnection = (HttpURLConnection) message1.obj;
                            inputStream = httpURLConnection.getInputStream();
                            dbAccess = MSVDatabaseAccessLayer.getInstance();
                            // Datastore cleanbookmark data,before adding information
                            MSVDatabaseAccessLayer.getInstance().cleanBookmarkData();
                            LibraryBookmarkDataParser myLibraryBookmarkDataParser = new LibraryBookmarkDataParser(dbAccess, productController);
                            myLibraryBookmarkDataParser.parseMyLibraryMyBookmarkData(inputStream);
                            // arg1 0 marks success; an HTTP_OK response whose obj is not a
                            // connection keeps arg1 at 200 and is handled as a failure in
                            // onTaskPostExecute.
                            message1.arg1 = 0;
                          }
                      } catch (Exception e) { 
                    	// Any failure after the status check, including the bookmark clear,
                    	// becomes a PARSING_ERROR exception with arg1 598.
                    	message1.arg1 = 598;
                    	message1.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                        MsvLog.e(CLASSTAG, e.getMessage(), e);
                    } finally {
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
               }
                return message1;
            }

            @Override
            public void onTaskPostExecute(Message result) {
                // The table status and the in-progress flag are cleared first, whatever the
                // outcome, so syncMyBookmarkDataEfficiently accepts the next request.
                FiosPrefManager.getPreferenceManager(FiosTVApplication.getAppContext()).setBookmarkTableStatus(false);
                mPrefs.setPrefBool("my_bookmark_download_in_progress", false);
                if(result.arg1 == 0){
                    mPrefs.setPrefBool("my_bookmark_download_complete", true);
                    sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_WATCH_LIST_SYNC_COMPLETED,SUCCESS_CODE);
                    MsvLog.prodLogging(CLASSTAG,"WATCH_LIST_SYNC_COMPLETED");
                }else{
                    mPrefs.setPrefBool("my_bookmark_download_complete", false);
                    // A failure whose obj is not a FiOSServiceException, such as a non-200 status,
                    // sends no broadcast; errorString stays null and only analytics and tracking
                    // record it.
                    String errorString = null;
                    if (result.obj instanceof FiOSServiceException) {
                        sendBroadCastToIntendedReceiver(FiosTVApplication.getAppContext(),ACTION_WATCH_LIST_SYNC_COMPLETED,ERROR_CODE,(FiOSServiceException)result.obj);
                        MsvLog.prodLogging(CLASSTAG,"WATCH_LIST_SYNC_FAILED",(FiOSServiceException)result.obj);
                        final FiOSServiceException fiOSServiceException = (FiOSServiceException) result.obj;
                        errorString = CommonUtils.getErrorMessage(getApplicationContext(), fiOSServiceException);
                    }
                    HydraAnalytics.getInstance().logScreenLaunch("My Stuff Bookmark","60.21","My Stuff Bookmark launched failed with error",false,"ERR");
                    TrackingHelper.trackMyStuffLaunchingErrorEvent("Bookmark",errorString);
                }

            }
        }

        /**
         * execute(url, body) arrives here as params[0] and params[1].
         */
        private class DownloadMediaLibMetadataTask extends FiOSBackgroundAsyncTask<String, Void, Message> {

            @Override
            public void onPreExecute() {

              MsvLog.i(CLASSTAG,"onPreExecute");
            }

            @Override
            public Message doInBackground(String... params) {

              Message message;

              AssetDetailsExtdXmlHandler assetDetailsXmlHandler = new AssetDetailsExtdXmlHandler();
                      // Mode 1 with a handler: the code below expects a successful response to
                      // leave that handler in message.obj.
                      message = FiosWebUtils.sendHttpPostRequest(params[0], params[1],
                              1, assetDetailsXmlHandler, false, false,true);

              try{
                if (message.arg1 != HttpURLConnection.HTTP_OK) {

                    MsvLog.i(CLASSTAG, "Getting Metadata For MediaIDs failed!");
                } else {

                    MsvLog.i(CLASSTAG, "Getting Metadata successful");
                    if (message.obj instanceof AssetDetailsExtdXmlHandler) {
                        try {
                            MsvLog.i(CLASSTAG, "Metadata Parsing successful");
                            // Stored on the enclosing MetadataSyncTask instance.
                            mMediaList = assetDetailsXmlHandler.getContentList();
                            
                            //Sync the mediaList with ProductController and cache data here to DB itself. 
                            syncProducts(mMediaList);
                            dbAccess.saveMyLibraryProducts(mMediaList);
                            
                        } catch (Exception e) {
                            
                            // A parse or save failure is only logged; the message is still
                            // returned, so the chain continues.
                            MsvLog.e(CLASSTAG, "Metadata Parsing Failed" + e.getMessage(), e);
                            
                        }
                    }

                }
              } catch (Exception e) { 
                  MsvLog.e("FiOS", e.getMessage(), e);
              }

              return message;
            }

            @Override
            public void onPostExecute(Message result) {

              // Forwards the result whatever its status, so the subscription step always follows
              // the catalog step.
              mediaLibMetadataHandler.sendMessage(result);
            }
        }

        /**
         * Fetches subscription metadata by content id and, depending on the response code, wipes,
         * syncs and prunes, or leaves the cached subscription items alone.
         */
        private class DownloadSubscriptionMetadataTask extends FiOSAsyncTask {


            @Override
            public void onTaskPreExecute() {

              MsvLog.i(CLASSTAG,"onTaskPreExecute");
            }

            @Override
            public Message doTaskInBackground(String... params) {

                List<MyLibraryProduct> pList = new ArrayList<MyLibraryProduct>();
                // cleanType picks the action after parsing: 1 does nothing, 4505 deletes all
                // subscription downloads, and 0 saves the returned products and prunes the cache
                // to them.
                int cleanType=1;
                CategoryProductsXMLHandler xmlHandler=new CategoryProductsXMLHandler(pList);
                Message message = FiosWebUtils.sendHttpPostRequest(params[0],params[1], 1, xmlHandler,false, false,true);

                try{

                    if (message.arg1 != HttpURLConnection.HTTP_OK) {
                        MsvLog.i(CLASSTAG, "Getting Metadata For ContentIDs failed!");
                    } else {
                        
                        MsvLog.i(CLASSTAG, "Getting Metadata successful!");
                        if (message.obj instanceof CategoryProductsXMLHandler) {
                            try {
                                MsvLog.i(CLASSTAG, "Metadata Parsing successful");
                                // Examples: code 0 with three products gives 0; code 0 with no
                                // products gives 4505; 4411 gives 4505; a null or empty code gives
                                // 1; any other code keeps the initial 1, so nothing is changed.
                                String rcode=xmlHandler.getStrMessage();
                                if(rcode==null || rcode.length()==0){
                                    cleanType=1;
                                }else if("4017".equalsIgnoreCase(rcode) ||
                                        "4505".equalsIgnoreCase(rcode)||
                                        "4411".equalsIgnoreCase(rcode)){
                                    // device no longer valid for this account: clean up subscription content
                                    cleanType=4505;
                                }else if("0".equalsIgnoreCase(rcode)){
                                    cleanType=0;
                                    // A success response listing no products counts as no
                                    // remaining subscriptions, so every cached subscription item
                                    // is removed.
                                    if(pList.isEmpty())
                                        cleanType=4505;
                                }
                                    
                            } catch (Exception e) {
                                cleanType=1;
                                MsvLog.e(CLASSTAG, "Metadata Parsing Failed" + e.getMessage(), e);
                            }
                            // Filled only in the cleanType 0 branch and used as the keep list for
                            // pruning.
                            List<String> myList=new Vector<String>();
                            if(cleanType==4505){
                                // Runs the enclosing instance's cleanup on this task's background
                                // thread.
                                deactivateDeviceCleanupMedia();
                            }else if(cleanType==0){
                                syncProducts(pList);
                                dbAccess.saveMyLibraryProducts(pList);
                                String contentID;
                                // Keeps only products with a non-null content id that
                                // checkProductExpiration reports as not expired; expired ones are
                                // saved above but still removed by the prune.
                                for(int index=0;index<pList.size();++index){
                                    Product pObj=(Product)pList.get(index);
                                    contentID=pObj.getContentItemId();
                                    if (contentID != null) {
                                        if(!CommonUtils.checkProductExpiration(pObj.getSubscriptionStartDate(), pObj.getSubscriptionEndDate())) {
                                            myList.add(contentID);
                                        } 
                                    }
                                }
                                
                                // Everything cached that is not in myList, including the expired
                                // items just saved, is deleted.
                                cleanSubscriptionInCache(myList);

                            }
                        }

                    }
                }catch(Exception e){
                    MsvLog.e("FiOS", e.getMessage(), e);
                }
               return message;
            }

            @Override
            public void onTaskPostExecute(Message result) {

                // Forwards the result whatever its status, so the rental step always follows.
                subscriptionMetadatHandler.sendMessage(result);
            }
        }

    }

    /**
     * Static, so the handler keeps only a weak reference to the service, which is read again on
     * each message.
     */
    static class MediaLibMetadataHandler extends Handler {
        private final WeakReference<MetaDataSyncService> weakReferenceToMetaDataSyncService;

        MediaLibMetadataHandler(MetaDataSyncService metaDataSyncServiceReference) {
            weakReferenceToMetaDataSyncService = new WeakReference<MetaDataSyncService>(metaDataSyncServiceReference);
        }

        @Override
        public void handleMessage(Message msg){
            MetaDataSyncService referenceToMetaDataSyncService = weakReferenceToMetaDataSyncService.get();
             // A fresh MetadataSyncTask is built through the service instance, which an inner
             // class needs; the message content is ignored.
             MetadataSyncTask mSyncTask = referenceToMetaDataSyncService.new MetadataSyncTask();
            mSyncTask.downloadSubscriptionMetadata();
        }
    }

    /**
     * Static for the same reason as MediaLibMetadataHandler; it closes the metadata part of the
     * chain and starts the list downloads.
     */
    static class SubscriptionMetadatHandler extends Handler {
        private final WeakReference<MetaDataSyncService> weakReferenceToMetaDataSyncService;

        SubscriptionMetadatHandler(MetaDataSyncService metaDataSyncServiceReference) {
            weakReferenceToMetaDataSyncService = new WeakReference<MetaDataSyncService>(metaDataSyncServiceReference);
        }

        @Override
        public void handleMessage(Message msg) {
            MetaDataSyncService referenceToMetaDataSyncService = weakReferenceToMetaDataSyncService.get();
            // The full sync is marked complete before the rental and purchase lists are fetched;
            // their tasks report on their own later.
            referenceToMetaDataSyncService.mPrefs.setPrefBool("all_metadata_sync_completed", true);
            // false makes this a chained run: the in-progress flag is set, and after rentals the
            // purchase download follows.
            referenceToMetaDataSyncService.syncMyRentalDataEfficiently(false);
        }
    }
}
