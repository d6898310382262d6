/*
 * Drives a product details screen by standing between the UI callbacks, the ProductDetailsData
 * data layer, MediaLib, the download manager and the library database. processProductData works
 * out a product's status. It uses the stored or generated asset file name, whether that file is on
 * external storage, the DRM result and any download entry, then saves the status. The purchase and
 * rent handlers choose a target product id and price before any dialog opens. The SD/HD selection
 * handlers then route through showWarningsBeforePurchase to an alert, a blackout confirmation or a
 * purchase confirmation. Most handlers read dataManager, which only the package constructor
 * creates.
 */
package com.pelvatix.fiosmobile.mm.msv.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.service.download.DownloadItem;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadUtils;
import com.pelvatix.fiosmobile.utils.mm.ConnectivityMgr;
import com.pelvatix.fiosmobile.utils.mm.MediaLib;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.File;

public class ProductDetailsController 
{
	private static final String mCLASSTAG="ProductDetails";
	protected UICallbackListener uiListener=null;
	protected ProductDetailsData dataManager=null;
	protected Activity activity=null;
	
	private MediaLib mediaLib = null;
	
	/**
	 * Sets only the listener and mediaLib. dataManager and activity stay null, so only members
	 * that avoid them, such as processProductData, downloadComplete and the static
	 * getExpirationStatus, work on an instance built this way.
	 */
	public ProductDetailsController(UICallbackListener _listener, Context context) 
	{
		this.uiListener=_listener;
		mediaLib = new MediaLib(context, _listener);
	}
	
	/**
	 * Builds the data layer from the launching intent, then runs the EULA check. As a result the
	 * close request can reach the UI before the constructor returns.
	 */
	ProductDetailsController(UICallbackListener _listener, Intent intent, Activity _activity) 
	{
		this.uiListener=_listener;
		this.activity=_activity;
		mediaLib = new MediaLib(activity, _listener);
		dataManager=new ProductDetailsData(intent, _activity);
		init();
	}
	
	public ProductDetailsData getDataManager() {
		return dataManager;
	}
	
	private void init() 
	{
		// The null listener check lets init run without a UI, in which case a failed EULA check is
		// silently ignored.
		if(!CommonUtils.isEulaCheckSuccess() && uiListener!=null)
			uiListener.launchEulaAndClose();	
	}
	
	public void downloadComplete()
	{
		uiListener.DownloadComplete();
	}
	
	/**
	 * Gets the product for the given content id from the data manager and
	 * updates its asset and download status before returning it.
	 */
	Product getCurrentProduct(String contentId) 
	{
		// The cast requires the returned product to be a MyLibraryProduct or null.
		// processProductData returns at once on null, and null is then returned unchanged.
		Product currentProduct = dataManager.getCurrentMovie(contentId);
		processProductData((MyLibraryProduct)currentProduct);
		return currentProduct;
	}
		
	/**
	 * Resolves the asset file of the product, checks whether it is stored on the device
	 * and updates the product and download status accordingly.
	 */	
	public void processProductData(MyLibraryProduct product) 
	{
		if(product == null)
			return;
		
		// This is a hidden directory name with a trailing separator. It is appended to a storage
		// root below, so the asset name can be concatenated directly.
		final String BASEPATH = ".fiosvideo"+File.separator;
		// The target id falls back from SD purchase id to HD purchase id to the plain product id,
		// and an empty string counts as missing. For example, SD "" and HD "H1" give "H1".
		String m_productId = product.getPurchaseSDProductId();
		if(m_productId == null || m_productId.length()==0)
			m_productId = product.getPurchaseHDProductId();
		if(m_productId == null || m_productId.length()==0)
			m_productId = product.getProductId();

		product.setTargetPurchaseProductId(m_productId);
		
		File fSD=null,fLocal=null;
		String sdVideosPath = null;
		String localVideosPath = null;
		String mAssetFileName = "";
		// Subscription items are keyed by content id and other items by media id. If the chosen id
		// is null or empty, mAssetFileName stays "" and every file check below is skipped.
		if(product.isSubscriptionItem()){
			//Check if ContentId is null. If not null get the assetfile name from Local Storage .msv file.
			String contentId = product.getContentItemId();
			if(contentId != null && contentId.length()>0){
				// The name recorded in storage wins. A name is generated from the title and
				// content id only when none is stored.
				mAssetFileName = DownloadUtils.getAssetFileNameForContentIDFromStorage(product.getContentItemId());
				if(mAssetFileName == null || "".equals(mAssetFileName))
					mAssetFileName = DownloadUtils.GenerateAssetFileNameForSub(product.getTitle(), contentId);
				product.setContentFileName(mAssetFileName);
				DownloadItem d_item = DownloadManager.getInstance().findByDestFilename(mAssetFileName);
				// Status 3 is tied to a download manager entry for the destination file. With an
				// entry the status becomes 3; without one, a stale 3 drops to 2 and any other
				// status is kept.
				if(d_item != null){
					//Set the state to queued only if it is having an entry in download manager.
					product.setProductStatus(3);
				}else if (product.getProductStatus() == 3){
					//No entry in download manager. Modify Product Status 
					product.setProductStatus(2);
				}
			}
		}else{
			//Check if Mediaid is null. If not null get the assetfile name from Local Storage .msv file.
			String mMediaId = product.getMediaId();
			if(mMediaId != null && mMediaId.length()>0){
				mAssetFileName = DownloadUtils.getAssetFileNameForMediaIDFromStorage(product.getMediaId());
				if(mAssetFileName == null || "".equals(mAssetFileName))
					mAssetFileName = DownloadUtils.GenerateAssetFileName(product.getTitle(),mMediaId);
				product.setContentFileName(mAssetFileName);
				DownloadItem d_item = DownloadManager.getInstance().findByDestFilename(mAssetFileName);
				// This is the same reconciliation as in the subscription branch, applied to the
				// name derived from the media id.
				if(d_item != null){
					//Set the state to queued only if it is having an entry in download manager.
					product.setProductStatus(3);
				}else if (product.getProductStatus() == 3){
					//No entry in download manager. Modify Product Status 
					product.setProductStatus(2);
				}
			}
		}
		
		if(mAssetFileName != null && mAssetFileName.length() > 0){
			// The external root is used only when an SD card is reported installed, so
			// sdVideosPath is otherwise null when passed to the existence check.
			if(DownloadUtils.isSDCardInstalled())
				fSD = Environment.getExternalStorageDirectory();
			
			fLocal = Environment.getDataDirectory();
			
			if(fSD != null)
				sdVideosPath = fSD.getAbsolutePath()+File.separator+BASEPATH;;
			localVideosPath = fLocal.getAbsolutePath()+File.separator+BASEPATH;;
			// Only the external videos path is checked. Finding the file there sets status 4, the
			// full path, the file size and the on-device flag.
			if(DownloadUtils.CheckIfFileExists(mAssetFileName, sdVideosPath)){
				product.setProductStatus(4);
				product.setLocalMediaPath(sdVideosPath+mAssetFileName);
				product.setFileSize(DownloadUtils.getFileSize(sdVideosPath+mAssetFileName));
				product.setAssetOnFS(true);
			}else{
				product.setAssetOnFS(false);
			}
			if(product.getProductStatus() == 3){
				product.setAssetOnFS(false);
			}
		}

		// The branches are tried in order. A valid DRM license gives status 4 with download state
		// 2. Otherwise a subscription gives 4/4. Offer type 1 gives status 4 only if the product
		// is in the purchase list (else 1), with download state 4. Anything else gives status 1
		// with download state 4.
		if(product.isAssetOnFS())
		{
			if(mediaLib.isDRMValid(product))
			{
				product.setProductStatus(4);
				product.setDownloadState(2);
			}
			else if(product.isSubscriptionItem())
			{
				product.setProductStatus(4);
				product.setDownloadState(4);
			} else if(product.getOfferType() == 1)
			{
				if(MSVDatabaseAccessLayer.getInstance().isProductInPurchaseList(product))
				{
					product.setProductStatus(4);
				}
				else
				{
					product.setProductStatus(1);
				}
				product.setDownloadState(4);
			}
			else
			{
				product.setProductStatus(1);
				product.setDownloadState(4);
			}
		}
		else 
		{
			//Subscription item whose asset is no longer on the device
			if(product.isSubscriptionItem() && product.getProductStatus() == 4){
				// A subscription marked 4 whose file is no longer found goes back to status 2.
				product.setProductStatus(2);
			}
		}
		//Sync download state with the download manager
		DownloadItem d_item =
		DownloadManager.getInstance().getItemForContentId(product.getContentItemId());
		if(d_item!=null)
		{
			product.setDownloadState(d_item.getStateID());
		}
		MSVDatabaseAccessLayer.getInstance().updateProductStatus(product.getContentItemId(), product.getProductStatus());
	}

	/**
	 * 
	 * @param sub true if it's a subscription item.
	 * @param downloadedOnly passed on to the license expiration status lookup
	 * @return expiration date/status string for a downloaded product
	 */
	String getExpiryInfo(boolean sub,boolean downloadedOnly)
	{
		// This delegates to CommonUtils.getLicenseExpirationStatus, not to getExpirationStatus
		// below. It returns null when there is no current product.
		MyLibraryProduct product = (MyLibraryProduct)dataManager.getCurrentProduct();
		String expiryDate =null;
		if(product != null)
		{
			//Content name, expiry date and server time are taken from the product object
			expiryDate = CommonUtils.getLicenseExpirationStatus(sub,downloadedOnly, product.getContentFileName(), product.getExpiryDate(),product.getStrServerTime(),product.getProductStatus());
		}
		return expiryDate;
	}
	/**
	 * A downloaded file at the external storage path takes precedence. Its license value decides
	 * the message: negative means expired, 0 gives "", and positive gives a days string. An empty
	 * days string is also treated as expired. Without the file, only non-subscription items with
	 * downloadedOnly false get a message, based on expiryDate against serverTime; all other cases
	 * return "".
	 */
	public static String getExpirationStatus(boolean sub,boolean downloadedOnly,String contentFileName,String expiryDate,String serverTime,int productStatus)
	{
		String locn =  DownloadUtils.getExternalStoragePath();
		String expiryDateStatus = "";
		long val;
		if(contentFileName != null && !"".equals(contentFileName)&& DownloadUtils.CheckIfFileExists(contentFileName,locn))
		{
			val = CommonUtils.getExpiryDateForMyLibrary(locn + contentFileName );
			if(val < 0)
			{
				// Statuses 1 and 0, or any non-subscription item, read as an expired rental. A
				// subscription with another status gets the green auto-refresh hint instead.
				if(productStatus == 1 || productStatus == 0)
				{
					expiryDateStatus = "Expired Rental";
				}
				else if(!sub)
					expiryDateStatus = "Expired Rental";
				else
					expiryDateStatus ="<font color=#009900>Start watching to auto-refresh your viewing rights.</font>";	
			}
			else if (val == 0)
				expiryDateStatus ="";
			else
			{
				String result = CommonUtils.getExpiryDateInDays(val);
				if(result.length()==0)
				{
					//Video Expired
					if(productStatus == 1 || productStatus == 0)
					{
						expiryDateStatus = "Expired Rental";
					}
					else if(!sub)
						expiryDateStatus = "Expired Rental";
					else
						expiryDateStatus ="<font color=#009900>Start watching to auto-refresh your viewing rights.</font>";	
				}
				else
				{	
					// For a days string r, a subscription shows "Expires in " + r, while a rental
					// gets the green active label before the same text.
					if(sub)
						expiryDateStatus = "Expires in " + result;
					else
						expiryDateStatus = "<font color=#009900>Active Rental</font>"+  "--Expires in "+result;
				}
			}
		}
		else if(!sub && !downloadedOnly)
		{
			if(CommonUtils.hasProductExpired(expiryDate,serverTime))
			{
				expiryDateStatus = "Expired On " + CommonUtils.ConvertDateToMDY(expiryDate);
			}	
			else
			{
				expiryDateStatus = "<font color=#009900>Active Rental</font>"+  "--Expires in "+CommonUtils.getExpiryDateInDays(expiryDate,serverTime);
			}
		}
		return expiryDateStatus;
	}
	
	/**
	 * 
	 * @return A date/string indicating purchased date is returned.
	 */
	String getPurchasedDate()
	{
		MyLibraryProduct product = (MyLibraryProduct)dataManager.getCurrentProduct();
		// There is no null check here, so a current product must already be loaded.
		return "Purchased on: " + CommonUtils.ConvertDateToMDY(product.getPurchaseDate());
	}
	
	void onClick_Purchase()
	{
		
		Product product = dataManager.getCurrentProduct();
		if(product != null)
		{
			// When both SD and HD purchase ids exist, the dialog opens with no target preset so
			// the user can pick. When only one exists, its id and price are preset before the same
			// dialog opens. When neither exists, an alert is shown.
			if(((product.getPurchaseSDProductId() != null)&& (product.getPurchaseSDProductId().length() !=0))
			&& ((product.getPurchaseHDProductId() != null) && (product.getPurchaseHDProductId().length() !=0)))
			{		
				uiListener.showPurchaseOptionsDialog();
			}
			else if(product.getPurchaseHDProductId() != null && product.getPurchaseHDProductId().length() !=0)
			{
				product.setTargetPurchaseProductId(product.getPurchaseHDProductId());
				product.setTargetPurchasePrice(product.getPurchaseHDPrice());
				uiListener.showPurchaseOptionsDialog();
			}
			else if(product.getPurchaseSDProductId() != null && product.getPurchaseSDProductId().length() !=0)
			{
				product.setTargetPurchaseProductId(product.getPurchaseSDProductId());
				product.setTargetPurchasePrice(product.getPurchaseSDPrice());
				uiListener.showPurchaseOptionsDialog();
			}
			else
			{
				uiListener.showAlert("Sorry this media title is not available for purchase.");
			}
		}
	}
	void onClick_Rent(ProductDetailsActivity.UserType userType)
	{
		// Unlike onClick_Purchase, this has no null check, so it needs a loaded current product.
		// The id-choosing pattern is the same, using the rent ids.
		Product product = dataManager.getCurrentProduct();
		
		if(((product.getRentSDProductID() != null)&& (product.getRentSDProductID().length() !=0))
		&& ((product.getRentHDProductID() != null) && (product.getRentHDProductID().length() !=0)))
		{		
			uiListener.showRentOptionsDialog();
		}
		else if(product.getRentHDProductID() != null && product.getRentHDProductID().length() !=0)
		{
			product.setTargetPurchaseProductId(product.getRentHDProductID());
			product.setTargetPurchasePrice(product.getPurchaseHDPrice());
			uiListener.showRentOptionsDialog();
		}
		else if(product.getRentSDProductID() != null && product.getRentSDProductID().length() !=0)
		{
			product.setTargetPurchaseProductId(product.getRentSDProductID());
			product.setTargetPurchasePrice(product.getPurchaseSDPrice());
			uiListener.showRentOptionsDialog();
		}
		else
		{
			uiListener.showAlert("Sorry this media title is not available for Rental.");
		}
	}

	void invokeMediaPlayer()
	{
		mediaLib.invokeMediaPlayer((MyLibraryProduct)dataManager.getCurrentProduct());
	}
	
	void onClick_Renew()
	{
		mediaLib.renewLicense((MyLibraryProduct)dataManager.getCurrentProduct());
	}
		
	/**
	 * Plays streaming content directly; for downloaded content an info dialog is shown
	 * instead when on a Verizon 3G network.
	 */
	public void onClick_Consume(boolean isStreaming) {
		// Streaming always plays. A non-streaming request on the network that ConnectivityMgr
		// flags as 3G only shows an info dialog and does not call consumeMedia.
		if (isStreaming) {
			mediaLib.consumeMedia((MyLibraryProduct) dataManager.getCurrentProduct(), isStreaming);
		} else if (ConnectivityMgr.isVerizon3GNetwork(activity)) {
			CommonUtils.showFiOSAlertDialog(1, null, "Info", activity.getString(R.string.network_msg_in_video_download), 0, null, null, "OK",
							true, true, activity);
		} else {
			mediaLib.consumeMedia((MyLibraryProduct) dataManager.getCurrentProduct(), isStreaming);
		}
	}
	
	/**
	 * This only starts authentication in the data layer. Playback itself goes through
	 * onClick_Consume.
	 */
	public void authenticateForCosume(){dataManager.authenticateForConsume();}
	
	/**
	 * method for playing subscription assets using mediaLib object
	 * @param isStreaming
	 */
	public void onClick_SubscriptionConsume(boolean isStreaming)
	{
		mediaLib.consumeSubscriptionMedia((MyLibraryProduct)dataManager.getCurrentProduct(), isStreaming);
	}
	
	public void authenticateForCosumeSubscriptionAsset()
	{
		dataManager.authenticateForConsumeSubscriptionAsset();
	}
	
	public void onClick_Cancel()
	{
		// If the video storage directories are missing, no cancel dialog is shown. The failure is
		// logged and reported to the UI as a hex alert code.
		if(!DownloadUtils.checkVideoStorageDirsExist()){
			MsvLog.v(mCLASSTAG, " >>>>> Download not queued. Phone may be connected in MTP mode. <<<<<");
			uiListener.showAlertHex("0x797");
		}
		else uiListener.showCancelDownloadDialog();
	}
	/**
	 * This uses the same storage guard as onClick_Cancel, but without logging, before the delete
	 * dialog is offered.
	 */
	public void onClick_Delete()
	{
		//Disallow the operation when the video storage is not available (e.g. MTP mode)
		if(!DownloadUtils.checkVideoStorageDirsExist())
			uiListener.showAlertHex("0x797");
		else uiListener.showDeleteDownloadDialog();
	}
	
	/**
	 * View using Retry button to re-try download <br>
	 */
	public void onClick_Retry() { mediaLib.retry((MyLibraryProduct) dataManager.getCurrentProduct());}
	
	/**
	 * Each selection handler presets the target id and price, then passes (isHD, isRental). That
	 * gives SD purchase (false,false), HD purchase (true,false), SD rent (false,true) and HD rent
	 * (true,true).
	 */
	void onPurcahse_SDSelection()
	{	
		Product product = dataManager.getCurrentProduct();
		product.setTargetPurchaseProductId(product.getPurchaseSDProductId());
		product.setTargetPurchasePrice(product.getPurchaseSDPrice());
		showWarningsBeforePurchase(false,false);
	}
	
	void onPurchase_HDSelection()
	{		
		Product product = dataManager.getCurrentProduct();
		product.setTargetPurchaseProductId(product.getPurchaseHDProductId());
		product.setTargetPurchasePrice(product.getPurchaseHDPrice());
		showWarningsBeforePurchase(true,false);
	}
	
	void onRent_SDSelection()
	{
		Product product = dataManager.getCurrentProduct();
		product.setTargetPurchaseProductId(product.getRentSDProductID());
		product.setTargetPurchasePrice(product.getRentSDPrice());
		showWarningsBeforePurchase(false,true);
	}
	
	void onRent_HDSelection()
	{
		Product product = dataManager.getCurrentProduct();
		product.setTargetPurchaseProductId(product.getRentHDProductID());
		product.setTargetPurchasePrice(product.getRentHDPrice());
		showWarningsBeforePurchase(true,true);
	}
	
	void showWarningsBeforePurchase(boolean isHD,boolean isRental)
	{
		Product product = dataManager.getCurrentProduct();
		String boMessage = "";
		
		// An active blackout blocks every purchase and rental with an alert. The message includes
		// the end date when one is present and uses the generic text otherwise.
		if(product.isBlackOutActive())
		{
			if(product != null && product.getBlackOutEndDate()!=null && product.getBlackOutEndDate().length()>0){
			    boMessage = String.format(
			    FiosTVApplication.getAppContext().getResources().getString(
				    R.string.msv_blackout_active_on_download_withenddate), product.getBlackOutEndDate());
			}else{
				boMessage = FiosTVApplication.getAppContext().getResources()
						.getString(R.string.msv_blackout_active_on_download);
			}
			uiListener.showAlert(boMessage, "Movie Currently Unavailable",
					R.drawable.alert_dialog_icon);
		}
		else if(!isRental && product.isBlackOutIndicatorStatus() )
		{
			uiListener.showBlackoutConfirmation(isRental,isHD);
		}
		else
			uiListener.showPurchaseConfirmation(isRental,isHD);
	}
	
	void purchaseProduct()
	{
		if(hasPurchaseTimeExpired())
				dataManager.purchaseProduct();
		else
			dataManager.purchaseProduct();
	}
	void rentProduct()
	{
		if(hasPurchaseTimeExpired())
			dataManager.rentProduct();
		else				
			dataManager.rentProduct();
	}
	
	public void invokeCancel()
	{
		boolean cancelStatus = false;
		MyLibraryProduct product = (MyLibraryProduct) dataManager.getCurrentProduct();
		DownloadManager dMgr = DownloadManager.getInstance();
		// cancelDownload is keyed by content id. The notification refresh and the database updates
		// run only when it reports success.
		cancelStatus = dMgr.cancelDownload(product.getContentItemId());
		if(cancelStatus)
		{
			//Clear the status Bar Notification
			dMgr.updateQueuedItemNotification();
			// Offer type 2 removes the row from the library. Every other type stays in the library
			// with status 2.
			if(product.getOfferType() == 2) // Delete the product from myLibrary db
				MSVDatabaseAccessLayer.getInstance().deleteMyLibraryProduct(product);
			else
			{
				product.setProductStatus(2);
				// Keep the product in the local database; take over its rental view type if set there
				Product productFromDB = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(product.getContentItemId());
				// A stored rental view type of 1 or 2 is copied onto the object. Any other value,
				// or no stored row, resets the type to 0 both in memory and in the database.
				if(productFromDB != null && (productFromDB.getRentalViewType() == 2 || productFromDB.getRentalViewType() == 1))
					product.setRentalViewType(productFromDB.getRentalViewType());
				else
				{
					product.setRentalViewType(0);
					MSVDatabaseAccessLayer.getInstance().updateRentalViewType(product.getContentItemId(), 0);
				}
				MSVDatabaseAccessLayer.getInstance().updateProductStatus(product.getContentItemId(), product.getProductStatus());
			}
		}
	}
	
	public void invokeDelete()
	{
		dataManager.deleteProductFromStorage();
	}
	
	/**
	 * Check is performed if the current time is after 30 minutes from purchase time, when trying to Purchase/Rent. 
	 * @return true if the time is elapsed 30 mins from purchase.
	 */
	private boolean hasPurchaseTimeExpired()
	{
	    boolean bResult = false;
	    // 1800000 ms is 30 minutes. A last purchase time of 0 means none was recorded, so the
	    // result is false. For example, with last = 1000 and now = 1801001 the difference is
	    // 1800001, giving true.
	    if(CommonUtils.getCurrentMilliseconds() - FiosTVApplication.getInstance().getLastPurchaseTime() > 1800000L && FiosTVApplication.getInstance().getLastPurchaseTime() != 0)
	    {
	    	bResult =  true;
	    }
	    return bResult;
	}

	
	/**
	 * Functionality to mark/unmark the product as User Preferred Video
	 * @param newStatus this value indicates whether to bookmark or unbookmark. bookmark --> true, unbookmark --> false
	 */
	void onClick_Bookmark(boolean newStatus)
	{
		// true adds a bookmark and false removes it, both through the data layer.
		if(newStatus)
			dataManager.addToBookmarks();
		else
			dataManager.removeFromBookmarks();
	}	
	
	public Product getProductfromDBInErrorCase()
	{	
		// This reloads the product details from the database for error handling.
		return dataManager.getMovieDetailsFromDb();
	}

	void onTouch_ratingBar()
	{
		dataManager.authenticateForUserRating();
	}
	
	Handler getUserRatingHandler()
	{
		return dataManager.getUserRatingHandler();
	}
	
	void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The activity result is forwarded along with the current product so MediaLib can finish
		// its device-manager step.
		mediaLib.onActivityResultForDeviceManager((MyLibraryProduct)dataManager.getCurrentProduct(), requestCode, resultCode, data);
	}
	
	void cleanUp()
	{
		// This delegates cleanup to the data layer, so it needs the package constructor to have
		// created dataManager.
		dataManager.cleanUp();
	}
}
