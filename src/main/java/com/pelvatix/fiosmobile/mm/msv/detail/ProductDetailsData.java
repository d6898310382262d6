/*
 * Gathers the identifiers and product for a detail screen and sends its server requests. The
 * Intent constructor reads pid, paid, series id and the self-app flag from the extras. If the user
 * is logged in or the flag is set, it builds the product from a carousel item, or else takes a
 * content id from the URI path. The product constructor skips all of that and wraps a given
 * product. Bookmark, purchase, rent, rating, consume and retry calls pass a request code and the
 * current product to the server manager, and DbUpdateCallbacks, handed to that manager at
 * construction, writes results back into the same product field and the database.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.ads.MovieAdItem;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

/**
 * This class acts as a medium between Controller and Server manager.
 * The data required for server communication is prepared in this class and it is passed to
 * Server manager
 */
public class ProductDetailsData {

    /**
     * Created before the server manager in both constructors because the manager receives it. Its
     * methods read the outer product field when they run, so they act on whatever product is
     * current at that moment.
     */
    private DbUpdateCallbacks dbCallback = null;
    private ProductDetailsServerManager serverInterface;
    private MSVDatabaseAccessLayer dbAccess = null;
    /**
     * The current product. It is replaced by database refreshes, setCurrentProduct and the refresh
     * callbacks, and it stays null when the Intent constructor relaunches the app or finds neither
     * a carousel item nor a usable URI.
     */
    public MyLibraryProduct product;
    /**
     * Set only from the intent URI, and only when no carousel item is present. While it is null,
     * the no-argument database lookups and getCurrentTVEpisode find nothing.
     */
    public  String contentId    = null;
    public  String pid          = null;
    public  String paid         = null;
    private String seriesId = null;
    /**
     * Read from the "self_app" extra; when true, the product is loaded even if the user is not
     * logged in.
     */
    private boolean mSelfApp = false;

    /**
     * Constructor for Product Details Data
     *
     * @param intent - Intent
     * @param context - context
     */
    ProductDetailsData (Intent intent, Context context) {
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        dbCallback = new DbUpdateCallbacks();
        serverInterface = new ProductDetailsServerManager(context, dbCallback);
        // Missing extras leave pid, paid and seriesId null and the self-app flag false, so the
        // login check alone decides.
        Bundle extras = intent.getExtras();

        if(null != extras) {
        	mSelfApp = extras.getBoolean("self_app");
            pid = extras.getString("pid");
            paid = extras.getString("paid");
            seriesId = extras.getString("seriesid");
        }

        if ((FiosTVApplication.isLoggedIn(context))
                || (mSelfApp == true)) {
        	product = getProductFromIntent(intent);
        } else {
            // Without a login or the self-app flag, the app is relaunched and this screen is
            // finished, leaving product null. The cast requires the context passed in to be an
            // Activity.
            CommonUtils.relaunchApp(context, false);
            ((Activity) context).finish();
        }

    }

    /**
     * This constructor is used to initialize ProductDetailsObject
     * instead of intent. This constructor is used when Product object
     * is available
     * 
     * @param product
     * @param context
     */
    ProductDetailsData(Product product, Context context) {
        dbAccess = MSVDatabaseAccessLayer.getInstance();
        dbCallback = new DbUpdateCallbacks();
        serverInterface = new ProductDetailsServerManager(context, dbCallback);
        // Wraps the given product in a MyLibraryProduct. On this path contentId, pid, paid and
        // seriesId stay null, so the lookups keyed on contentId return null.
        this.product = new MyLibraryProduct(product);
    }

    /**
     * getter for Content ID of selected movie
     * @return - contentId - content Id of the Movie
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * getter for pid of selected product
     * @return - pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * getter for paid of selected product
     * @return - paid
     */
    public String getPaid() {
        return paid;
    }

    /**
     * getter for series ID of selected product
     * @return - seriesId
     */
    public String getSeriesId() {
        return seriesId;
    }

    /**
     * Method to return the currently loaded movie.
     *
     * @return - current MyLibraryProduct object
     */
    Product getCurrentProduct() {
        return product;
    }

	/**
	 * Method to return the currently loaded movie, refreshed from the database if available.
	 * 
	 * @return - current MyLibraryProduct object
	 */
	Product getCurrentMovie(String prodName) {
		// The database result is cast to MyLibraryProduct and replaces the current product only
		// when a row is found; a null name or a missing row keeps the existing product.
		MyLibraryProduct mylibobj = (MyLibraryProduct) getMovieDetailsFromDb(prodName);
		if (mylibobj != null) {
			product = mylibobj;
		}
		return product;
	}


    /**
     * Looks up a product by the given name under the "MOV" type. Returns null if the name or the
     * database layer is null.
     */
    Product getMovieDetailsFromDb(String prodName) {
        Product tvshowInfo = null;
    	if (null != dbAccess && null != prodName) {
        	tvshowInfo = dbAccess.getDetailedProduct("MOV", prodName);
        }
        
		return tvshowInfo;
    }
    
    public ProductDetailsServerManager getServerInterface() {
        return serverInterface;
    }

    /**
     * Same lookup as the movie version, but under the "TVS" type.
     */
    Product getTvshowsDetailsFromDb(String prodName) {
        Product tvshowinfo = null;
    	if (null != dbAccess && null != prodName) {
        	tvshowinfo = dbAccess.getDetailedProduct("TVS", prodName);
        }
        
		return tvshowinfo;
    }
    
    /**
     * Method to refresh the tv episode details from the database.
     *
     * @param forceUpdate
     * @return
     */
    TVEpisodeProduct getCurrentTVEpisode(boolean forceUpdate) {
        // The TV-show row is looked up by contentId and, if found, becomes the current product.
        // The return value is cast to TVEpisodeProduct, so the current product must be of that
        // type when this returns.
        Product tvshowInfo = getTvshowsDetailsFromDb(contentId);
        if (tvshowInfo != null) {	
        	product = (MyLibraryProduct) tvshowInfo;
        }
        return (TVEpisodeProduct)product;
    }
    
    /**
     * These two overloads use the contentId field instead of a passed name, so they only find a
     * row on the URI path of the Intent constructor.
     */
    Product getMovieDetailsFromDb() {
        Product movieInfo = null;
        if (null != dbAccess && null != contentId) {
            movieInfo = dbAccess.getDetailedProduct("MOV", contentId);
        }
        return movieInfo;
    }

    Product getTvshowsDetailsFromDb() {
        Product tvshowinfo = null;
        if (null != dbAccess && null != contentId) {
        	tvshowinfo = dbAccess.getDetailedProduct("TVS", contentId);
        }
        return tvshowinfo;
    }

    Context getActivityContext() {
        return serverInterface.getActivityContext();
    }

    /**
     * Fetches the {@link MyLibraryProduct} instance from intent, if available
     * or sets the contentId from intent URI
     *
     * @param intent
     * @return product if available otherwise null
     */
    private MyLibraryProduct getProductFromIntent(Intent intent) {

        // A carousel item in the extras wins. The URI is consulted only when no item is found, so
        // contentId stays null whenever a product is built here.
        MyLibraryProduct product = null;

        if (null != intent) {
            product = getMovieDetailsFromCarousel(intent);

            if (null == product) {
                contentId = getContentIdFromURI(intent.getData());
            }
        }

        return product;
    }

    /**
     * Extract contentId from intent URI
     *
     * @param data - intent URI
     * @return contentId
     */
    private String getContentIdFromURI(Uri data) {

        String contentId = null;
        if (null != data) {
            List<String> params = data.getPathSegments();
            // The second path segment is taken as the content id. For example, a path of
            // /detail/ABC gives the segments [detail, ABC] and returns ABC, while a single segment
            // or an empty second segment returns null.
            if (params.size() >= 2 && params.get(1).length() > 0) {
                contentId = params.get(1);
            }
        }

        return contentId;
    }

    /**
     * Method to extract the received Product info from Intent
     *
     * @param intent
     * @return -  Product
     */
    protected MyLibraryProduct getMovieDetailsFromCarousel(Intent intent) {

        boolean foundProductItem = false;

        MyLibraryProduct myLibraryProduct = null;

        Bundle extras = intent.getExtras();
        
		if (null != extras) {
			// The extra must hold a MovieAdItem; any other Parcelable type fails the cast below.
			Parcelable ParceableProduct = extras.getParcelable("MOVIE_ITEM_FROM_CAROUSEL");

			if (null != ParceableProduct) {
				// Let's cast it to MovieAdItem
				MovieAdItem product = (MovieAdItem) ParceableProduct;
				if (!foundProductItem) {
					// Copies the item's ids, prices, images, blackout data, preview URLs and
					// descriptive fields one by one into a new MyLibraryProduct. Fields not copied
					// keep whatever MyLibraryProduct sets by default.
					myLibraryProduct = new MyLibraryProduct();
					myLibraryProduct.setContentItemId(product.getContentItemId());
					myLibraryProduct.setPurchaseSDProductId(product.getPurchaseSDProductId());
					myLibraryProduct.setPurchaseHDProductId(product.getPurchaseHDProductId());
					myLibraryProduct.setRentSDProductID(product.getRentSDProductID());
					myLibraryProduct.setRentHDProductID(product.getRentHDProductID());
					myLibraryProduct.setProductId(product.getProductId());
					myLibraryProduct.setMediaId(product.getMediaId());
					myLibraryProduct.setTitle(product.getTitle());
					myLibraryProduct.setContentFileName(product
							.getContentFileName());
					myLibraryProduct.setProductStatus(product
							.getProductStatus());
					myLibraryProduct.setExpiryDate(product.getExpiryDate());
					myLibraryProduct.setTransactionId(product
							.getTransactionId());
					myLibraryProduct.setPoster(product.getPoster());
					myLibraryProduct.setProductSmallImgUrl(product
							.getProductSmallImgUrl());
					myLibraryProduct.setProductLargeImgUrl(product
							.getProductLargeImgUrl());
					myLibraryProduct.setYear(product.getYear());
					myLibraryProduct.setGenres(product.getGenres());
					myLibraryProduct.setBlackOutIndicatorStatus(product
							.isBlackOutIndicatorStatus());
					myLibraryProduct.setBlackOutActive(product
							.isBlackOutActive());
					myLibraryProduct.setBlackOutStartDate(product
							.getBlackOutStartDate());
					myLibraryProduct.setMpaaType(product.getMpaaType());
					myLibraryProduct.setLength(product.getLength());
					myLibraryProduct.setMyRating(product.getMyRating());
					myLibraryProduct.setPurchaseHDPrice(product
							.getPurchaseHDPrice());
					myLibraryProduct.setPurchaseSDPrice(product
							.getPurchaseSDPrice());
					myLibraryProduct.setRentHDPrice(product.getRentHDPrice());
					myLibraryProduct.setRentSDPrice(product.getRentSDPrice());
					myLibraryProduct.setPurchasePrice(product
							.getPurchasePrice());
					myLibraryProduct.setStrServerTime(product
							.getStrServerTime());
					myLibraryProduct.setCast(product.getCast());
					myLibraryProduct.setDescription(product.getDescription());
					myLibraryProduct.setDirector(product.getDirector());
					myLibraryProduct.setIsInWatchList(
							product.isInWatchList());
					myLibraryProduct.setContentPreviewUrl(product
							.getContentPreviewUrl());
					myLibraryProduct.setContentPreviewHDUrl(product
							.getContentPreviewHDUrl());
				}
			}
		}

        return myLibraryProduct;
    }

    /**
     * Method to get the Watch list Ids
     *
     * @return -  List<String> - List of Watch list item Ids
     */
    List<String> getWatchListIds() {
        return dbAccess.getWatchListIDs();
    }

    /**
     * Add to bookmark/watchlist
     */
    void addToBookmarks() {
        // Each request method below passes a fixed request code and the current product to the
        // server manager. The two consume methods use the manager's separate consume entry point
        // instead.
        serverInterface.authenticateAndProcessRequest(
                274,product);
    }

    /**
     * Remove from bookmark/watchlist
     */
    void removeFromBookmarks() {
        serverInterface.authenticateAndProcessRequest(
                275,product);
    }

    /**
     * Purchase product
     */
    void purchaseProduct() {
        serverInterface.authenticateAndProcessRequest(
                277,product);
    }

    /**
     * Rent product
     */
    void rentProduct() {
        serverInterface.authenticateAndProcessRequest(
                17,product);
    }

    /**
     * authenticate and process user rating
     */
    void authenticateForUserRating() {
        serverInterface.authenticateAndProcessRequest(
                276,product);
    }

    /**
     * Authenticate and verify consume
     */
    void authenticateForConsume() {
        serverInterface.authenticateAndProcessRequestForConsume(
                278,product);
    }

    /**
     * Authenticate and verify subscription asset consume
     */
    void authenticateForConsumeSubscriptionAsset() {
        serverInterface.authenticateAndProcessRequestForConsume(
                281,product);
    }

    /**
     * Authenticate and retry failed download
     */
    void authenticateForRetry() {
        serverInterface.authenticateAndProcessRequest(
                279,product);
    }

    Handler getUserRatingHandler() {
        return serverInterface.getUserRatingHandler();
    }

    /**
     * Deletes the asset from storage on user selection
     */
    void deleteProductFromStorage() {

    	// Offer type 1 sets the download state to -1 and then branches on purchase type. Purchase
    	// type 0 deletes the library row. Types 1 and 2, which onRentSuccess and onPurchaseSuccess
    	// set, also set status 2 on the in-memory product. Any other purchase type updates status
    	// 2 in the database only. Every other offer type deletes the row outright.
    	if(product.getOfferType() == 1) {
    		dbAccess.updateDownloadState(product.getContentItemId(),
    				-1);
    		
    		if(product.getPurchaseType() == 0) {
    			dbAccess.deleteMyLibraryProduct(product);
			}
			else if((product.getPurchaseType() == 1)||
					(product.getPurchaseType() == 2)) {
				product.setProductStatus(2);
				dbAccess.updateProductStatus(product.getContentItemId(), 2);
			}else {
				dbAccess.updateProductStatus(product.getContentItemId(), 2);
			}
    	}
    	else {
    		dbAccess.deleteMyLibraryProduct(product);
    	}

        // After the database update in every branch, the downloaded file is removed and My Library
        // is notified by broadcast.
        DownloadUtils.deleteFileFromStorage(product.getContentFileName());

        sendBroadCastToMyLibrary();
    }

    /**
     * Broadcasts the intent to My Library to refresh the fields
     */
    private void sendBroadCastToMyLibrary() {
        Intent intent = new Intent("com.pelvatix.msv.update_my_library");
        FiosTVApplication.getAppContext().sendBroadcast(intent);
    }

    void cleanUp() {
        // Clears the server manager's pending HTTP tasks.
        serverInterface.clearHttpTasks();
    }

    public void setCurrentProduct(MyLibraryProduct product) {
        this.product = product;
    }

    class DbUpdateCallbacks implements ProductDetailsServerManager.DbUpdateEvents {

        @Override
        public void onAddBookmarksSuccess() {
            // The bookmark flag is written for the product that is current when the callback runs,
            // not the one current when the request was sent.
            dbAccess.setBookmarkState(product, true);
        }

        @Override
        public void onRemoveBookmarksSuccess() {
            dbAccess.setBookmarkState(product, false);
        }

        @Override
        public void onPurchaseSuccess(String mediaId, String transactionId) {

            // On purchase success, the product becomes purchase type 2 with status 2 and the
            // purchase time is recorded. The method then broadcasts the progress-dialog event,
            // flags the My Library table in preferences and starts the metadata sync service with
            // the purchase-sync action.
            product.setMediaId(mediaId);
            product.setTransactionId(transactionId);
            product.setPurchaseType(2);
            product.setProductStatus(2);

            FiosTVApplication.getInstance().setLastPurchaseTime(
                    CommonUtils.getCurrentMilliseconds());

            sendBroadcastEvent("com.pelvatix.msv.showProgressDialog");
            FiosPrefManager.getPreferenceManager(
                    FiosTVApplication.getAppContext()).setMyLibraryTableStatus(true);

            Intent intentservice = AppUtils.getIntentForMetaDataSyncService();
            intentservice.setAction("com.pelvatix.fiosmobile.mm.service.download.action_purchase_sync");
            FiosTVApplication.getAppContext().startService(intentservice);
        }
        
        @Override
        public void onRentSuccess(String mediaId, String transactionId) {

            product.setMediaId(mediaId);
            product.setTransactionId(transactionId);
            // Same sequence as a purchase, but with purchase type 1 and the rental-sync action;
            // deleteProductFromStorage treats types 1 and 2 alike.
            product.setPurchaseType(1);
            product.setProductStatus(2);

            FiosTVApplication.getInstance().setLastPurchaseTime(
                    CommonUtils.getCurrentMilliseconds());
            sendBroadcastEvent("com.pelvatix.msv.showProgressDialog");
            FiosPrefManager.getPreferenceManager(
                    FiosTVApplication.getAppContext()).setMyLibraryTableStatus(true);

            Intent intentservice = AppUtils.getIntentForMetaDataSyncService();
            intentservice.setAction("com.pelvatix.fiosmobile.mm.service.download.action_rental_sync");
            FiosTVApplication.getAppContext().startService(intentservice);

        }

		/**
		 * Sends the broadcast event
		 * 
		 * @param broadcastEvent
		 *            -the name of the event
		 */
		public void sendBroadcastEvent(String broadcastEvent) {
			Intent intent = new Intent(broadcastEvent);
			FiosTVApplication.getAppContext().sendBroadcast(intent);
		}

        @Override
        public void onPosterSuccess(byte[] byteArray) {
            product.setPoster(byteArray);
        }

        @Override
        public void onUserRatingSuccess(float newRating) {
            product.setMyRating(newRating);
        }

		@Override
		public void onMovieRefreshSuccess(Product product) {
			// Refresh results replace the field with a new MyLibraryProduct wrapper. Any reference
			// held elsewhere to the previous product object still points at the old one.
			ProductDetailsData.this.product = new MyLibraryProduct(product);
		}

		@Override
		public void onTvEpisodeRefreshSuccess(TVEpisodeProduct product) {
			ProductDetailsData.this.product = new MyLibraryProduct(product);
		}
    }
}
