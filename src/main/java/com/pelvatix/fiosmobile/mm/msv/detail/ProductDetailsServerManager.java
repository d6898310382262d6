/*
 * Handles the server side of a product detail screen: renting, purchasing, adding or removing a
 * bookmark, and setting a user rating. It reports results to the owner through DbUpdateEvents and
 * to other screens through broadcasts. A caller first passes a request id to
 * authenticateAndProcessRequest, and the SSO result then arrives on loginHandler. On success,
 * processRequest reads the stored currentRequestId and product, builds post data and starts the
 * matching task. Each task posts to a server URL with a fresh XML parser and sends its Message to
 * a paired Handler, which reads the parsed result code and either reports success or broadcasts an
 * error. Starting a task cancels the previous task of the same kind, because task, parser and
 * product fields are shared state.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetUserPromotionsCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.data.BookmarkXmlHandler;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.msv.data.PurchaseProductXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.SetUserRatingHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.mm.userrating.UserRatingManager;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.FiOSAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.mm.VodPosterDownloadBuffer;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.concurrent.FutureTask;

/**
 * Implements CommandListener so that the promotions command started after a free rental reports
 * back through onCommandSuccess or onCommandError.
 */
public class ProductDetailsServerManager implements CommandListener{

	private static final String mCLASSTAG = "MovieDetailsServerHandlers";
	private FiOSEnvironment environment;
	/**
	 * Keys from UserRatingManager for the get and set rating requests; they are passed back to
	 * clearTask and getMsg to release or inspect that request.
	 */
	private Object getRatingTaskKey = null;
	private Object setRatingTaskKey = null;
	/**
	 * The last started task of each kind, kept so that a new request of that kind, or
	 * clearHttpTasks, can cancel it.
	 */
	private AddWatchlistTask mAddWatchlistTask = null;
	private SetUserRatingTask mSetUserratingTask = null;
	private RemoveWatchlistTask mRemoveWatchlistTask = null;
	private RentTask mRentTask = null;
	private Context context = null;//initialized in constructor
	private UserRatingManager m_userRatingMgr = null;
	/**
	 * Set when the rating popup returns a pick. While it is true, the next get-ratings success
	 * triggers a setUserRatings call, and a set-ratings success clears it.
	 */
	private boolean m_bUpdateUserRating = false;
	public PurchaseTask mPurchaseTask = null;
	/**
	 * Each parser is replaced in its task's doTaskInBackground and read afterwards by the matching
	 * Handler, so a Handler always reads the parser of the most recently started task of its kind.
	 */
	private BookmarkXmlHandler addWatchlistXmlHandler = null;
	private BookmarkXmlHandler removeWatchlistTaskXmlHandler = null;
	private PurchaseProductXMLHandler purchaseXmlHandler = null;
	private PurchaseProductXMLHandler rentXmlHandler = null;
	/**
	 * Static, so it is shared by every instance; only the static getter and setter at the end of
	 * the class touch it.
	 */
	private static String currentTransactionId;
	private DbUpdateEvents dbAction;
	
	/**
	 * Rating picked in the popup, read by the EVT_USER_RATING case of processRequest and by the
	 * pending update after get-ratings succeeds.
	 */
	private float m_ratingToBeSet;

	/**
	 * Replaces the product used by later requests; each authenticateAndProcessRequest call
	 * overwrites it again.
	 */
	public void setProduct(Product product) {
		this.product = product;
	}

	/**
	 * Product the current request acts on. The bookmark cases of processRequest skip their server
	 * call when it is null.
	 */
	private Product product ;

	/**
	 * Returns the context given to the constructor; its type is Context, so it need not be an
	 * Activity.
	 */
	Context getActivityContext() {
		return context;
	}

	/**
	 * The context is used for SSO preparation and the hide-promotion broadcast. The environment is
	 * read once here and supplies the account-manager URL for bookmark requests.
	 */
	ProductDetailsServerManager(Context context,DbUpdateEvents _dbUpdateEvents) {
		this.context = context;
		dbAction=_dbUpdateEvents;
		environment = FiosTVApplication.GetMsvAppData().getEnv();
		m_userRatingMgr = UserRatingManager.getInstance(context);
	}


	/**
	 * Holds one of the EVT_ constants below; it is set before login and read by processRequest
	 * when login succeeds.
	 */
	private int currentRequestId;
	//Usage des events et des cas
	static final int EVT_RENT_ITEM = 17;
	static final int EVT_ADD_TO_WATCHLIST = 274;
	static final int EVT_REMOVE_FROM_WATCHLIST = 275;
	static final int EVT_USER_RATING = 276;
	static final int EVT_PURCHASE_ITEM = 277;
	static final int EVT_CONSUME_AUTH = 278;
	static final int EVT_RETRY_AUTH=279;
	static final int EVT_CONSUME_SUBS_AUTH=281;

	private FutureTask<Object> mTask = null;

	/**
	 * Callbacks supplied to the constructor. For rent and purchase, the first argument is the
	 * parser's media id and the second is the parser's transaction id.
	 */
	interface DbUpdateEvents{

		void onUserRatingSuccess(float myRating);

		void onRentSuccess(String id, String transactionType);

		void onPurchaseSuccess(String id, String transactionType);

		void onAddBookmarksSuccess();

		void onRemoveBookmarksSuccess();

		void onPosterSuccess(byte[] byteArray);

		void onTvEpisodeRefreshSuccess(
				TVEpisodeProduct tvEpisodeProduct);

		void onMovieRefreshSuccess(Product movieProduct);

	}
	// Handler to handle login messages
	private Handler loginHandler = new Handler() {
		// msg.arg1 carries the login result. Code 0 resumes the stored request through
		// processRequest, and every other code becomes an error broadcast. The default message and
		// title come from the error object for arg1. A String in msg.obj replaces the message in
		// the 564, 565 and default cases. The ErrorTitle bundle value replaces the title only in
		// the default case, and code 4 uses getActualErrorObject(4) instead.
		@Override
		public void handleMessage(Message msg) {
			String errorMessageFromRequest = null;
			String errorTitleFromRequest = null;
			if (msg.obj != null && msg.obj instanceof String) {
				errorMessageFromRequest = (String) msg.obj;
			}
			
			if (msg != null && msg.getData() != null) {
				errorTitleFromRequest = msg.getData().getString("ErrorTitle");
			}
			
			// Example: for arg1 564, the lookup is on "564"; if msg.obj holds a String, that
			// string is broadcast as the message together with the looked-up title.
			FiosError fiosError = AppUtils.getErrorObject(String.valueOf(msg.arg1));
			String defaultMessage = fiosError.getErrorMessageWithErrorCode();
			String defaultTitle = fiosError.getErrorTitle();
			
			switch (msg.arg1) {
			case 0: // login success

				processRequest();
				break;

			case 4: // login failure
					
				FiosError fiosError1 = AppUtils.getActualErrorObject(4);
				defaultMessage = fiosError1.getErrorMessageWithErrorCode();
				defaultTitle = fiosError1.getErrorTitle();
				// Every failure path here passes isRental false and uses the same movie-details
				// error action.
				sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", defaultMessage, defaultTitle, false);
				break;
				
				// Some sso handlers return a custom message in msg.obj; it replaces the default error message.
			case 564: // Access Token Fail Code
				if(errorMessageFromRequest != null) {
					defaultMessage = errorMessageFromRequest;
				}
				
				sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", defaultMessage, defaultTitle, false);
				break;
				
			case 565: // Terms Of Service Fail error code
				
				if(errorMessageFromRequest != null) {
					defaultMessage = errorMessageFromRequest;
				}
				
				sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", defaultMessage, defaultTitle, false);
				break;
				
			default:
				if(errorMessageFromRequest != null) {
					defaultMessage = errorMessageFromRequest;
				}
				if(errorTitleFromRequest != null) {
					defaultTitle = errorTitleFromRequest;
				}
				sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", defaultMessage, defaultTitle, false);
				break;
			}
		}
	};



	// Handler for the add to list handler
	private Handler addToListHandler = new Handler() {
		// Only arg1 200 reads the parser, where result code 0 means success: the owner is updated,
		// the bookmark update is broadcast and analytics are logged. Any other result code or arg1
		// goes out on the bookmark error action. A parse exception is only logged, and nothing is
		// broadcast after it.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1 ) {

			case 200: // HTTP OK

				try {

					if (addWatchlistXmlHandler.getResultCode() == 0) {

						dbAction.onAddBookmarksSuccess();
						sendBroadcastEvent("com.pelvatix.msv.moviedetails_updatebookmarks_success");
						HydraAnalytics.getInstance().logFlexViewBookmark(product);
						if(product != null) {
							TrackingHelper.trackBookmarkEvent(product, null);
						}

					} else {

						String errMsg = handleTranscErrorMessage(addWatchlistXmlHandler.getResultCode());
						String errTitle = handleTranscErrorTitle(addWatchlistXmlHandler.getResultCode());
						sendBroadcastErrorEvent("com.pelvatix.msv.bookmark_error", errMsg, errTitle, false);
						if(product != null) {
							// The tracking reason is the result code and message joined by a
							// colon; for example, code 12 with message M gives "12:M".
							TrackingHelper.trackBookmarkEvent(product, addWatchlistXmlHandler.getResultCode() + ":" + errMsg);
							HydraAnalytics.getInstance().logFlexViewBookmarkError(product, String.valueOf(addWatchlistXmlHandler.getResultCode()));
						}
					}
				} catch (Exception e)
				{
					MsvLog.e("addToListHandler", "Parsing Failed", e);
				}

				break;

			default:

				processBookmarkHandlerErrors(msg.arg1);
				break;
			}

		}
	};



	// Handler for the remove from list handler
	private Handler removeFromListHandler = new Handler() {
		// Mirrors addToListHandler, except that failures go to the movie-details error action
		// instead of the bookmark one, and nothing is tracked or logged to analytics.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {

			case 200: // HTTP OK

				try {

					if (removeWatchlistTaskXmlHandler.getResultCode() == 0) {

						dbAction.onRemoveBookmarksSuccess();
						sendBroadcastEvent("com.pelvatix.msv.moviedetails_updatebookmarks_success");


					} else {

						String errMsg = handleTranscErrorMessage(removeWatchlistTaskXmlHandler.getResultCode());
						String errTitle = handleTranscErrorTitle(removeWatchlistTaskXmlHandler.getResultCode());
						sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errMsg, errTitle, false);
					}
				} catch (Exception e)
				{
					MsvLog.e("removeFromListHandler", "Parsing Failed", e);

				}

				break;

			default:

				processHandlerErrors(msg.arg1);
				break;
			}

		}
	};

	/**
	 * Posts the product's target purchase id and price, composed with post-data type 7, to the
	 * auth catalog URL. product must be non-null here, because its getters are called without a
	 * check.
	 */
	void sendPurchaseRequest() {
		String[] params = new String[] {
				product.getTargetPurchaseProductId(),
				product.getTargetPurchasePrice() };
		String url = FiosTVApplication.GetMsvAppData().getEnv().getUrlAuthCatalogSrv();
		String postData = UrlComposer.getPostData(7, params);
		MsvLog.v(mCLASSTAG,	"updateServerPurchase() :: url = " + url);
		MsvLog.v(mCLASSTAG, "updateServerPurchase() :: postData = "	+ postData);
		executePurchaseTask(url, postData);
	}

	/**
	 * Builds the same URL and post data as sendPurchaseRequest; only the task differs, so the
	 * result reaches rentHandler and onRentSuccess.
	 */
	void sendRentRequest() {
		String[] params = new String[] {
				product.getTargetPurchaseProductId(),
				product.getTargetPurchasePrice() };
		String url = FiosTVApplication.GetMsvAppData().getEnv().getUrlAuthCatalogSrv();
		String postData = UrlComposer.getPostData(7, params);
		MsvLog.v(mCLASSTAG,	"updateServerPurchase() :: url = " + url);
		MsvLog.v(mCLASSTAG, "updateServerPurchase() :: postData = "	+ postData);
		executeRentTask(url, postData);
	}


	/**
	 * Shows header progress, then posts the content id as post-data type 3 to the account-manager
	 * URL from the environment read in the constructor.
	 */
	void addToBookmarksInServer(String contentid) {
		sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1383);
		String url = environment.getUrlAccountMgrSrv();
		String[] strArr = new String[1];
		strArr[0] = contentid;

		String postData = UrlComposer.getPostData(3, strArr);
		MsvLog.v(mCLASSTAG, "addToBookmarksInServer() :: url = " + url);
		MsvLog.v(mCLASSTAG, "addToBookmarksInServer() :: postData = " + postData);
		executeAddWatchlistTask(url, postData);
	}


	/**
	 * params are the URL and then the post data; doTaskInBackground reads them as strings[0] and
	 * strings[1].
	 */
	private void executeAddWatchlistTask(String... params) {
		// Cancel any in-progress task.
		cancelAddWatchlistTask();
		mAddWatchlistTask = (AddWatchlistTask) new AddWatchlistTask()
		.execute(params);
	}

	private void cancelAddWatchlistTask() {
		if (mAddWatchlistTask != null) {
			mAddWatchlistTask.cancel(true);
		}
	}

	/**
	 * Same as addToBookmarksInServer, but with post-data type 4 and its own progress message id.
	 */
	void removeFromBookmarksInServer(String contentid) {
		sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1384);
		String url = environment.getUrlAccountMgrSrv();
		String[] strArr = new String[1];
		strArr[0] = contentid;

		String postData = UrlComposer.getPostData(4, strArr);
		MsvLog.v(mCLASSTAG, "AddToWatchlist() :: url = " + url);
		MsvLog.v(mCLASSTAG, "AddToWatchlist() :: postData = " + postData);
		executeRemoveWatchlistTask(url, postData);
	}

	private void executeRemoveWatchlistTask(String... params) {
		// Cancel any in-progress task.
		cancelRemoveWatchlistTask();
		mRemoveWatchlistTask = (RemoveWatchlistTask) new RemoveWatchlistTask()
		.execute(params);
	}

	private void cancelRemoveWatchlistTask() {
		if (mRemoveWatchlistTask != null) {
			mRemoveWatchlistTask.cancel(true);
		}
	}

	/**
	 * Rent and purchase tasks are tracked in separate fields, so starting a rent does not cancel a
	 * running purchase.
	 */
	private void executeRentTask(String... params) {
		// Cancel any in-progress task.
		cancelRentTask();
		mRentTask = (RentTask) new RentTask().execute(params);
	}

	private void executePurchaseTask(String... params) {
		// Cancel any in-progress task.
		cancelPurchaseTask();
		mPurchaseTask = (PurchaseTask) new PurchaseTask().execute(params);
	}

	private void cancelPurchaseTask() {
		if (mPurchaseTask != null) {
			mPurchaseTask.cancel(true);
		}
	}
	private void cancelRentTask() {
		if (mRentTask != null) {
			mRentTask.cancel(true);
		}
	}

	// Login handler to check if login is success or fail. If success retry the requested operation. 
	void authenticateAndProcessRequest(int requestId) {

		// Sets currentRequestId before delegating; the overload sets it again and also sets
		// product to null.
		currentRequestId = requestId;
		authenticateAndProcessRequest(requestId, null);

	}
	/**
	 * Stores the request and product, then starts SSO with loginHandler as the callback; the
	 * outcome comes back later on loginHandler. When doTOSValidation is set, the TOS-checking
	 * preparation is used instead of plain SSO.
	 */
	void authenticateAndProcessRequest(int requestId, Product product) {
		
		this.product = product;
		currentRequestId = requestId;
		FiosTVApplication fiosTVApplication = FiosTVApplication.getInstance();
		SSOWebUtils ssoWebUtils = fiosTVApplication.getSSOWebUtils();
		
		if(ssoWebUtils.doTOSValidation) {
			ssoWebUtils.prepareSSOWithTOS(loginHandler, fiosTVApplication, context, 0, false);
		}else{
			ssoWebUtils.prepareSSO(loginHandler, fiosTVApplication, context);
		}
	}
	/**
	 * <p>Authenticate DCX and check for TOS validation . Throw a broadcast if everything is OK otherwise show error dialog. </p>
	 * @param requestId
	 * @param product
	 */
	void authenticateAndProcessRequestForConsume(int requestId, Product product) {

		// Differs from authenticateAndProcessRequest only in the non-TOS branch, which calls
		// prepareWithTOSOnly instead of prepareSSO.
		this.product = product;
		currentRequestId = requestId;
		
		FiosTVApplication fiosTVApplication = FiosTVApplication.getInstance();
		SSOWebUtils ssoWebUtils = fiosTVApplication.getSSOWebUtils();
		
		if(ssoWebUtils.doTOSValidation) {
			ssoWebUtils.prepareSSOWithTOS(loginHandler, fiosTVApplication, context, 0, false);
		}
		else{
			ssoWebUtils.prepareWithTOSOnly(loginHandler, fiosTVApplication, context, 0, false);
		}
	}

	/**
	 * Runs after a login success. Rent, purchase and rating use product without a null check. The
	 * bookmark cases skip when product is null, so a request started through the single-argument
	 * overload sends nothing for them. The consume and retry ids only broadcast a login-success
	 * action.
	 */
	private void processRequest() {
		switch (currentRequestId) {
		case EVT_RENT_ITEM:
			sendRentRequest();
			break;
		case EVT_ADD_TO_WATCHLIST: {
			if(product!=null){
				addToBookmarksInServer(product.getContentItemId());
			}
			break;
		}
		case EVT_REMOVE_FROM_WATCHLIST: {
			if(product!=null){
				removeFromBookmarksInServer(product.getContentItemId());
			}
			break;
		}
		case EVT_USER_RATING:
			// m_ratingToBeSet was filled by the popup handler; it is boxed to Float for this call.
			reflectUserRatingInServer(product.getContentItemId(), m_ratingToBeSet );
			break;

		case EVT_PURCHASE_ITEM:
			sendPurchaseRequest();
			break;
		
		case EVT_CONSUME_AUTH:
			sendBroadcastEvent("com.pelvatix.msv.loginsuccessforconsume");
			break;
		case EVT_CONSUME_SUBS_AUTH:
			sendBroadcastEvent("com.pelvatix.msv.loginsuccessforconsumesubs");
			// falls through: the retry event is sent as well
		case EVT_RETRY_AUTH:
			sendBroadcastEvent("com.pelvatix.msv.loginsuccessforretry");
			break;
			
		default:
			break;
		}

	}

	/**
	 * Cancels the rent, purchase and both bookmark tasks, removes every pending poster download
	 * from the shared buffer, and clears the set-rating request key.
	 */
	void clearHttpTasks() {
		cancelPurchaseTask();
		cancelRentTask();
		cancelAddWatchlistTask();
		cancelRemoveWatchlistTask();
		VodPosterDownloadBuffer.getInstance().removeAllDownloadTask();
		UserRatingManager.clearTask(setRatingTaskKey);
	}

	/**
	 * Dispatches on msg.arg1. Get-success refreshes the popup and, when a rating is pending,
	 * starts setUserRatings with userRatingHandler as the callback. Set-success passes the Float
	 * in msg.obj to the owner and clears the pending flag, and set-failure takes its error code
	 * from msg.arg2. Each of the four handled cases clears its own task key.
	 */
	private void handleUserRatingMgrMsg(Message msg) {
		switch (msg.arg1) {

		case UserRatingManager.USERRATING_MGR_GETUSERRATINGS_SUCCESS: // get rating success

			sendBroadcastEvent("com.pelvatix.msv.moviedetails_updateuserratingpopup");
			UserRatingManager.clearTask(getRatingTaskKey);

			// A pending update (set in the popup handler) is sent once the current ratings arrive,
			// using the picked rating in m_ratingToBeSet.
			if (m_bUpdateUserRating && m_userRatingMgr!=null) {
				setRatingTaskKey = m_userRatingMgr.setUserRatings(userRatingHandler, product.getContentItemId(), m_ratingToBeSet);
			}

			break;

		case UserRatingManager.USERRATING_MGR_GETUSERRATINGS_FAILED: // get rating failure

			MsvLog.v("FiOS", " Failed to get user ratings. Error: "	+ UserRatingManager.getMsg(getRatingTaskKey));
			UserRatingManager.clearTask(getRatingTaskKey);
			break;

		case UserRatingManager.USERRATING_MGR_SETUSERRATINGS_SUCCESS: { // set rating success
			
				UserRatingManager.clearTask(setRatingTaskKey);
				m_bUpdateUserRating = false;
				// msg.obj must be a Float: any other type throws ClassCastException, and null
				// throws NullPointerException when unboxed.
				float rating = (Float) msg.obj;
				dbAction.onUserRatingSuccess(rating);
				sendBroadcastEvent("com.pelvatix.msv.moviedetails_updateuserratingpopup");

			break;
		}

		case UserRatingManager.USERRATING_MGR_SETUSERRATINGS_FAILED: { // set rating failure
			MsvLog.v("FiOS", " Failed to set user ratings. Error: " + UserRatingManager.getMsg(setRatingTaskKey));

			
			// Here the app error code arrives in arg2, whereas the HTTP handlers read it from
			// their parser.
			String errMsg = handleTranscErrorMessage(msg.arg2);
			String errTitle = handleTranscErrorTitle(msg.arg2);
			sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errMsg, errTitle, false);
			UserRatingManager.clearTask(setRatingTaskKey);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Always dismisses the popup first. Only arg1 31110001, with a Float in msg.obj, records the
	 * rating, sets the pending flag and broadcasts the show-popup action.
	 */
	private void handleUserRatingPopupMsg(Message msg) {
		sendBroadcastEvent("com.pelvatix.msv.moviedetails_dismissuerratingpopup");
		if (msg.arg1 == 31110001) { // user picked a rating in the popup


			m_ratingToBeSet = (Float) msg.obj;
			m_bUpdateUserRating = true;

			sendBroadcastEvent("com.pelvatix.msv.moviedetails_showuserratingpopup");
		}

	}

	// Review Tab : Start

	// Handler to handle rating messages
	private Handler userRatingHandler = new Handler() {
		// Dispatches on msg.what. UserRatingManager messages go to handleUserRatingMgrMsg, what
		// 31110000 goes to handleUserRatingPopupMsg, and other values are ignored.
		@Override
		public void handleMessage(Message msg) {

			MsvLog.v("FiOS", " >>>> SSO HANDLER. Response MSG ="+ msg.arg1+"/"+msg.arg2);
			switch (msg.what) {

			case UserRatingManager.USERRATING_MGR_MSG: // rating manager callback
				
					handleUserRatingMgrMsg(msg);
				break;
				
			case 31110000: // rating popup callback
				
					handleUserRatingPopupMsg(msg);
				break;

			default:
				break;
			}

		}
	};

	// Handler for the add rating handler
	private SetUserRatingHandler setUserRatingHandler = null;
	/**
	 * Receives the set-rating task's Message. On arg1 200 with result code 0, it broadcasts the
	 * popup update with the server's average rating as an extra; otherwise it broadcasts an error.
	 * It does not call onUserRatingSuccess.
	 */
	private Handler updateAverageRatingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case 200: // HTTP OK

				try {

					if (setUserRatingHandler.getResultCode() == 0) {

						Intent intent = new Intent("com.pelvatix.msv.moviedetails_updateuserratingpopup");
						intent.putExtra("average_user_rating", setUserRatingHandler.getAverageUserRating());
						FiosTVApplication.getAppContext().sendBroadcast(intent);
					} else {

						String errMsg = handleTranscErrorMessage(setUserRatingHandler.getResultCode());
						String errTitle = handleTranscErrorTitle(setUserRatingHandler.getResultCode());
						sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errMsg, errTitle, false);
					}
				} catch (Exception e) {
					MsvLog.e("updateAverageRatingHandler", "Parsing Failed", e);

				}

				break;

			default:
				processHandlerErrors(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Posts the content id and the rating as text, using post-data type 18, to the auth catalog
	 * URL; for example, 4.5 becomes "4.5". A null rating throws NullPointerException when unboxed.
	 */
	void reflectUserRatingInServer(String contentid, Float rating) {
		sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1385);

		String[] params = new String[] {contentid, Float.toString(rating)};
		String Url = FiosTVApplication.GetMsvAppData().getEnv().getUrlAuthCatalogSrv();

		String postData = UrlComposer.getPostData(18, params);
		FiosTVApplication.GetMsvAppData().getSSOCookie();
		executeSetUserRatingTask(Url, postData);

	}

	private void executeSetUserRatingTask(String... params) {
		// Cancel any in-progress task.
		cancelSetUserRatingTask();
		mSetUserratingTask = (SetUserRatingTask) new SetUserRatingTask().execute(params);

	}

	private void cancelSetUserRatingTask() {
		if (mSetUserratingTask != null) {
			mSetUserratingTask.cancel(true);
		}
	}

	/**
	 * Lets code outside the class post rating-manager and popup messages to userRatingHandler.
	 */
	Handler getUserRatingHandler() {
		return userRatingHandler;
	}

	/**
	 * Creates a fresh BookmarkXmlHandler in the shared field before posting, so addToListHandler
	 * reads this request's parser. The Message, with its status in arg1, is forwarded unchanged.
	 */
	private class AddWatchlistTask extends FiOSAsyncTask {

		@Override
		public void onTaskPreExecute() {

			MsvLog.i("MovieDetailsServerHandlers", "onTaskPreExecute");
		}

		@Override
		public Message doTaskInBackground(String...strings) {

			addWatchlistXmlHandler = new BookmarkXmlHandler();
			Message msg = FiosWebUtils.sendHttpPostRequest(strings[0], strings[1],
					1,
					addWatchlistXmlHandler, false, false);
			try {

				boolean isServiceError = msg.obj instanceof FiOSServiceException;

			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}

			return msg;
		}

		@Override
		public void onTaskPostExecute(Message msg) {
			addToListHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as AddWatchlistTask, with its own parser field and removeFromListHandler as the
	 * receiver.
	 */
	private class RemoveWatchlistTask extends FiOSAsyncTask {

		@Override
		public void onTaskPreExecute() {

			MsvLog.i("MovieDetailsServerHandlers", "onTaskPreExecute");
		}

		@Override
		public Message doTaskInBackground(String...strings) {

			removeWatchlistTaskXmlHandler = new BookmarkXmlHandler();
			Message msg = FiosWebUtils.sendHttpPostRequest(strings[0], strings[1],
					1,
					removeWatchlistTaskXmlHandler, false, false);

			try {

				boolean isServiceError = msg.obj instanceof FiOSServiceException;

			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}

			return msg;
		}

		@Override
		public void onTaskPostExecute(Message msg) {
			removeFromListHandler.sendMessage(msg);
		}
	}


	/**
	 * Same pattern as the bookmark tasks, with a SetUserRatingHandler parser whose result and
	 * average rating updateAverageRatingHandler reads.
	 */
	private class SetUserRatingTask extends FiOSAsyncTask {

		@Override
		public void onTaskPreExecute() {

			MsvLog.i("MovieDetailsServerHandlers", "onTaskPreExecute");
		}

		@Override
		public Message doTaskInBackground(String...strings) {

			setUserRatingHandler = new SetUserRatingHandler();
			Message msg = FiosWebUtils.sendHttpPostRequest(strings[0],
					strings[1], 1,
					setUserRatingHandler,false, false);

			try {

				boolean isServiceError = msg.obj instanceof FiOSServiceException;

			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}

			return msg;
		}

		@Override
		public void onTaskPostExecute(Message msg) {
			updateAverageRatingHandler.sendMessage(msg);
		}
	}
	// Review Tab : End


	private static String handleTranscErrorMessage(int appErrorCode) {
		// Both helpers look the code up as a string (5036 becomes "5036"), and each does its own
		// lookup, so callers that need both look it up twice.
		FiosError fiosError = AppUtils.getErrorObject(String.valueOf(appErrorCode));
		return fiosError.getErrorMessageWithErrorCode();
	}
	
	private static String handleTranscErrorTitle(int appErrorCode) {
		FiosError fiosError = AppUtils.getErrorObject(String.valueOf(appErrorCode));
		return fiosError.getErrorTitle();
	}

	/**
	 * Sends only the raw code as BROADCAST_ERROR_CODE, with no message or title extras.
	 */
	private static void processHandlerErrors(int errorCode) {

		sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errorCode);
	}
	/**
	 * Same as processHandlerErrors, but on the bookmark error action that addToListHandler also
	 * uses for result-code failures.
	 */
	private static void processBookmarkHandlerErrors(int errorCode) {

		sendBroadcastErrorEvent("com.pelvatix.msv.bookmark_error", errorCode);
	}

	/**
	 * Broadcasts through the application context, so it works without a reference to this
	 * instance's context.
	 */
	static void sendBroadcastEvent(String evt) {

		Intent intent = new Intent(evt);
		FiosTVApplication.getAppContext().sendBroadcast(intent);
	}
	/**
	 * Broadcast event
	 * @param evt
	 * @param errMsg
	 * @param isRental (<code>true</code> if this broadcast is related to a Rental)
	 */
	static void sendBroadcastErrorEvent(String evt, String errMsg, String errTitle, boolean isRental) {

		Intent intent = new Intent(evt);
		intent.putExtra("BROADCAST_ERROR_MESSAGE", errMsg);
		intent.putExtra("BROADCAST_ERROR_TITLE", errTitle);
		intent.putExtra("is_rental", isRental);
		FiosTVApplication.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Broadcast event
	 * @param evt
	 * @param errMsg
	 * @param isRental (<code>true</code> if this broadcast is related to a Rental)
	 */
	static void sendBroadcastTransactionErrorEvent(String evt, String errMsg, String errTitle, int errCode, boolean isRental) {

		// Adds the numeric code to the extras of the plain error broadcast; the rent and purchase
		// failure paths use it when a message is present.
		Intent intent = new Intent(evt);
		intent.putExtra("BROADCAST_ERROR_MESSAGE", errMsg);
		intent.putExtra("BROADCAST_ERROR_TITLE", errTitle);
		intent.putExtra("BROADCAST_ERROR_CODE", errCode);
		intent.putExtra("is_rental", isRental);
		FiosTVApplication.getAppContext().sendBroadcast(intent);
	}
	
	static void sendBroadcastErrorEvent(String evt,int errCode) {

		Intent intent = new Intent(evt);
		intent.putExtra("BROADCAST_ERROR_CODE", errCode);
		FiosTVApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * The message id goes in PROGRES_DIALOG_MSG_ID; each operation passes its own id, such as 1383
	 * for adding a bookmark.
	 */
	public static void sendBroadcastProgressEvent(String evt, int messageId) {

		Intent intent = new Intent(evt);
		intent.putExtra("PROGRES_DIALOG_MSG_ID", messageId);
		FiosTVApplication.getAppContext().sendBroadcast(intent);
	}

	private class RentTask extends FiOSAsyncTask {

		@Override
		public void onTaskPreExecute() {

			// The header progress is skipped when progress dialog type 2 is already visible.
			if (FiOSDialogFragment.isProgressDialogVisible(2)) {
				//do nothing
			} else {
				sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1392);
			}
		}

		@Override
		public Message doTaskInBackground(String...strings) {

			rentXmlHandler = new PurchaseProductXMLHandler();
			Message msg = FiosWebUtils.sendHttpPostRequest(strings[0],
					strings[1], 1,
					rentXmlHandler, false, false);
			try {

				boolean isServiceError = msg.obj instanceof FiOSServiceException;

			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}


			return msg;
		}

		@Override
		public void onTaskPostExecute(Message msg) {
			rentHandler.sendMessage(msg);
		}
	}
	//Handler for Rent Asset Task
	private Handler rentHandler = new Handler() {
		// A Message whose obj is a FiOSServiceException is dropped with no broadcast. Otherwise,
		// arg1 200 goes to handleRentHttpOk and any other status goes to the code-only error
		// broadcast.
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof FiOSServiceException) {
				return;
			}
			switch (msg.arg1) {

			case 200: // HTTP OK

				handleRentHttpOk();

				break;

			default:

				processHandlerErrors(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Result 0 reports the rental to the owner; for a free-rent transaction while the first rental
	 * is still free, it also runs GetUserPromotionsCmd with this class as listener. Result 5036
	 * broadcasts the already-purchased action. For other codes, e.g. 42 with a non-empty message,
	 * the message, title and 42 are sent with is_rental true; an empty message falls back to the
	 * code-only broadcast with 31045.
	 */
	private void handleRentHttpOk(){
		try {

			if (rentXmlHandler.getResultCode() == 0) {
				String mMediaId=rentXmlHandler.getMediaId();
				dbAction.onRentSuccess(mMediaId,rentXmlHandler.getTransactionId());
				MsvLog.i("PurchaseProduct", "Movie successfully Rented!!!!!!!!!");
				
				if(product.isFreeRentTransaction()&& Blackboard.getInstance().isFirstTimeRentFree()){
					Command cmd=new GetUserPromotionsCmd(this);
					cmd.execute();
				}
				
			} else if (rentXmlHandler.getResultCode() == 5036) {

				MsvLog.i("PurchaseProduct", "Movie already purchased!");

				sendBroadcastEvent("com.pelvatix.msv.productalreadypurchased");

			} else {

				MsvLog.i("PurchaseProduct", "Error purchasing movie");
				String errorCode = String.valueOf(rentXmlHandler.getResultCode());
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				String errorMsg = fiosError.getErrorMessageWithErrorCode();
				String errorTitle = fiosError.getErrorTitle();

				if (errorMsg != null && errorMsg.length() > 0) {
					if (errorCode != null && errorCode.length() > 0) {
						sendBroadcastTransactionErrorEvent("com.pelvatix.msv.getmoviedetails_error", errorMsg, errorTitle, Integer.parseInt(errorCode), true);
					} else {
						sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errorMsg, errorTitle, true);
					}
				} else {
					sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", 31045);
				}
			}

		} catch (Exception e) {
			// Any exception inside the try, including one from onRentSuccess or the promotions
			// command, only logs and hides the header progress.
			MsvLog.e("PurchaseProduct", "Parsing Failed", e);
			sendBroadcastEvent("com.pelvatix.msv.hideHeaderProgress");
		}
	}

	//Purchase Task
	private class PurchaseTask extends FiOSAsyncTask {

		/**
		 * PurchaseTask matches RentTask, but with progress message id 1393 and purchaseHandler as
		 * the receiver.
		 */
		@Override
		public void onTaskPreExecute() {
			if (FiOSDialogFragment.isProgressDialogVisible(2)) {
				//do nothing
			} else {
				sendBroadcastProgressEvent("com.pelvatix.msv.showHeaderProgress", 1393);
			}
		}

		@Override
		public Message doTaskInBackground(String...strings) {

			purchaseXmlHandler = new PurchaseProductXMLHandler();
			Message msg = FiosWebUtils.sendHttpPostRequest(strings[0],
					strings[1], 1,
					purchaseXmlHandler,false, false);
			try {

				boolean isServiceError = msg.obj instanceof FiOSServiceException;

			} catch (Exception e) {
				MsvLog.e("FiOS", e);
			}


			return msg;
		}

		@Override
		public void onTaskPostExecute(Message msg) {
			purchaseHandler.sendMessage(msg);
		}

	}
	//Handler for Purchase Asset
	private Handler purchaseHandler = new Handler() {
		// Same filtering as rentHandler, with arg1 200 routed to handlePurchaseHttpOk.
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof FiOSServiceException) {
				return;
			}
			switch (msg.arg1) {

			case 200: // HTTP OK

				handlePurchaseHttpOk();

				break;

			default:

				processHandlerErrors(msg.arg1);
				break;
			}

		}
	};

	/**
	 * Mirrors handleRentHttpOk, but with is_rental false, no promotions check and 1940 as the
	 * code-only fallback when the message is empty.
	 */
	private void handlePurchaseHttpOk(){
		try {

			if (purchaseXmlHandler.getResultCode() == 0) {
			String mMediaId=purchaseXmlHandler.getMediaId();
			dbAction.onPurchaseSuccess(mMediaId,purchaseXmlHandler.getTransactionId());

				MsvLog.i("PurchaseProduct", "Movie successfully purchased!");

			} else if (purchaseXmlHandler.getResultCode() == 5036) {

				MsvLog.i("PurchaseProduct", "Movie already purchased!");

				sendBroadcastEvent("com.pelvatix.msv.productalreadypurchased");

			} else {

				MsvLog.i("PurchaseProduct", "Error purchasing movie");

				String errorCode = String.valueOf(purchaseXmlHandler.getResultCode());
				FiosError fiosError = AppUtils.getErrorObject(errorCode);
				String errorMsg = fiosError.getErrorMessageWithErrorCode();
				String errorTitle = fiosError.getErrorTitle();

				if (errorMsg != null && errorMsg.length() > 0) {
					if (errorCode != null && errorCode.length() > 0) {
						sendBroadcastTransactionErrorEvent("com.pelvatix.msv.getmoviedetails_error", errorMsg, errorTitle, Integer.parseInt(errorCode), false);
					} else {
						sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", errorMsg, errorTitle, false);
					}
				} else {
					sendBroadcastErrorEvent("com.pelvatix.msv.getmoviedetails_error", 1940);
				}
			}

		} catch (Exception e)
		{
			MsvLog.e("PurchaseProduct", "Parsing Failed", e);
			sendBroadcastEvent("com.pelvatix.msv.hideHeaderProgress");
		}
	}



	/**
	 * Static accessors for the shared transaction id; nothing else in this class reads or writes
	 * it.
	 */
	public static String getCurrentTransactionId() {
		return currentTransactionId;
	}

	public static void setCurrentTransactionId(String currentTransactionId) {
		ProductDetailsServerManager.currentTransactionId = currentTransactionId;
	}

	/**
	 * Receives the result of the GetUserPromotionsCmd started in handleRentHttpOk. Once the
	 * blackboard no longer marks the first rental as free, it broadcasts hideRentalPromotion
	 * through the stored context.
	 */
	@Override
	public void onCommandSuccess(Command cmd) {
		if(!Blackboard.getInstance().isFirstTimeRentFree()){
			Intent hidePromotionsIntent = new Intent("hideRentalPromotion");
			context.sendBroadcast(hidePromotionsIntent);
		}

	}

	/**
	 * Errors from that command are only logged, and no broadcast is sent.
	 */
	@Override
	public void onCommandError(Command cmd, Exception exp) {
		MsvLog.i("MovieDetailsServerHandlers","onCommandError");

	}
}
