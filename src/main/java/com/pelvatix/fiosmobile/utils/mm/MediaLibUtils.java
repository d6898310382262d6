package com.pelvatix.fiosmobile.utils.mm;

import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.mm.msv.data.MSVConstants;
import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;
import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.service.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media library utilities  functionality.
 */
public class MediaLibUtils {
	
	/** The Constant CLASSTAG. */
	private static final String CLASSTAG = MediaLibUtils.class
			.getSimpleName();
	/** The SD card media dir. */
	private static final String SDMediaDir = MSVConstants.SDMediaDir;
	
	private static final String PhoneMediaDir = MSVConstants.PhoneMediaDir;
	/** The download movie list.*/
	private static List<String> mDownloadedMovieIDList = null;
	
	/** Update the database with downloads **/
	public static void scanForMedia() {
			// Only the SD card media directory is scanned.
			scanForMediaFiles(SDMediaDir);
	}
	
	/**
	 * Scan files to DB.
	 * Will see if the file is already in DB, if not then add it
	 *
	 * @param locn   Dir to scan
	 */
	private static void scanForMediaFiles(String locn) {
		// The list is replaced on every scan. It holds the ids found already in the library plus
		// those added by this scan.
		mDownloadedMovieIDList = new ArrayList<String>();
		long fileSize = 0;	
		try {
			File fc = new File(locn);
			
			if((!fc.exists()) || (!fc.isDirectory()) ) {
				return;
			}
			
			// A null result from File.list() throws inside this try and ends the scan. Any
			// exception stops the remaining files; products already saved stay saved.
			String[] tempList=fc.list();
			
			for(int i=0;i<tempList.length;i++) {
				
				String filenm = tempList[i];
				// An empty id means the name matches neither naming pattern, and the file is
				// skipped.
				String itemId = isValidFileName(filenm);
				if(itemId.length() > 0) {
					MyLibraryProduct existing = getProductInMyLib(itemId);
					
					if(existing != null)
						continue;
					
					try {
						// locn must end with a path separator, since paths are built as locn +
						// name.
						File ft = new File(locn+filenm);
						fileSize = ft.length();
					} catch (Exception ex) {
						MsvLog.e(CLASSTAG,"scanForMediaFiles():Exception-ft",ex);
					}
					
					//not in DB so add
					MyLibraryProduct newProduct = new MyLibraryProduct();
					newProduct.setContentFileName(filenm);
					newProduct.setFileSize(fileSize);
					newProduct.setLocalMediaPath(locn+filenm);
					
					if(isSubscriptionAsset(filenm)) {
						newProduct.setSubscription(true);
						newProduct.setOfferType(2);
						newProduct.setPurchaseType(0);
						newProduct.setContentItemId(itemId);
					} else {
						newProduct.setSubscription(false);
						newProduct.setOfferType(1);
						// Non-subscription files get a "_TEMP_"-prefixed content id and the bare
						// id as media id. getProductInMyLib also searches by media id, so a later
						// scan still finds the file and does not add it twice.
						newProduct.setContentItemId("_TEMP_"+itemId);
						newProduct.setMediaId(itemId);
					}
					
					// Files the download manager still has an entry for get status 3 and state 8.
					// The rest get status 4, which is what getPurchaseRentalObjectsNeedingData
					// selects.
					if(DownloadManager.getInstance().findByDestFilename(filenm)!=null) {
						newProduct.setProductStatus(3);
						newProduct.setDownloadState(8);
					} else {
						newProduct.setProductStatus(4);
						if(filenm.endsWith("mp4")){
							newProduct.setDownloadState(4);
						}else{
							newProduct.setDownloadState(2);
						}
							
					}
					
					//Set Mobile file size to actual file size
					newProduct.setMobileFileSize(fileSize);		
					mDownloadedMovieIDList.add(itemId);
					addProductToMyLib(newProduct);
					
				}
				
			}
			
		} catch (Exception e) {
			MsvLog.e(CLASSTAG, "scanForMediaFiles()", e);
		}
	}
	
	/**
	 * get the product by contentItemId and mediaId
	 *
	 * @param itemId 	Content itemId
	 * @return MyLibraryProduct 	 	
	 */
	private static MyLibraryProduct getProductInMyLib(String itemId) {
		
		// Content id is tried first, then media id. Either hit records the id in
		// mDownloadedMovieIDList, so the list must already be initialised.
		MyLibraryProduct product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByContentId(itemId);
		
		if(product == null) {
			product = MSVDatabaseAccessLayer.getInstance().getProductFromMyLibraryByMediaId(itemId);
			if(product != null) {
					mDownloadedMovieIDList.add(itemId);
			}
		} else {		
				mDownloadedMovieIDList.add(itemId);
		}
			
		return product;
		
	}
	
	/**
	 * get list of download movie list.
	 *
	 * @return List<String> 	 	
	 */
	public static List<String> getDownloadedMovieIDList(){
		// Null until scanForMedia has run once.
		return mDownloadedMovieIDList;
	}
	
	/**
	 * Add product to my lib.
	 *
	 * @param product the product
	 */
	private static void addProductToMyLib(MyLibraryProduct product) {
		MSVDatabaseAccessLayer.getInstance().saveMyLibraryProduct(product);
	}
	
	/**
	 * Checks if is valid file name.
	 *
	 * @param fileName the file name
	 * @return String 	 	
	 */
	private static String isValidFileName(String fileName) {
		
		boolean stillValid = true;
		boolean gotUScore = false;
		int mediaIdStartIndex = 0;
		int nChars = 0;		
		String mediaId = "";	//stays empty when no mediaId is found
		
		nChars = fileName.length();
		if(isSubscriptionAsset(fileName)) { //need to extract media ID
			//take the MediaID between _sub_ and the extension
			if((fileName.endsWith(".wmv")) || (fileName.endsWith(".mp4"))){
				// The id runs from after "_sub_" to the first '.', e.g. "ab_sub_987.mp4" gives
				// "987". Only .wmv and .mp4 names yield an id.
				int startIndex = fileName.indexOf("_sub_")+5;
				int endIndex = fileName.indexOf(".");
				mediaId=fileName.substring(startIndex,endIndex);
			}
		} else if ((nChars<=16) && ((fileName.endsWith(".wmv")) || (fileName.endsWith(".mp4")))) {
			
			//filename is not a subscription asset, thus need to find if it is a valid content item name
			//scan backwards from before the extension: digits up to the last '_' form the mediaId
			for(int i=4; i < nChars; i++){
				
				// Applies to names of at most 16 characters. Starting at i = 4 skips the
				// extension, and the scan requires digits back to the last '_' and accepts
				// anything before it. E.g. "ab_12345.mp4" gives "12345" and "ab_12x45.mp4" gives
				// "". A name without '_' must be all digits, so "12345.wmv" gives "12345".
				if ((!gotUScore) && (fileName.charAt((nChars-1-i)) == '_')) {
					gotUScore = true;
					continue;
				}
				
				if (!gotUScore) {
					stillValid = Character.isDigit(fileName.charAt((nChars-1-i)));
					mediaIdStartIndex = nChars-1-i;
				} else if ((Character.isLetter(fileName.charAt((nChars-1-i))))
							|| (fileName.charAt((nChars-1-i)) == '-')){
					stillValid = true;
				}
				
				if (stillValid) {
					continue;
				} else {
					return mediaId;
				}
			}
			
			// nChars - 4 drops the four-character extension.
			mediaId = fileName.substring(mediaIdStartIndex, (nChars-4));
		} 
		
		return mediaId;
		
	}
	
	/**
	 * Checks if is subscription asset.
	 *
	 * @param fileName the file name
	 * @return boolean 	 	
	 */
	private static boolean isSubscriptionAsset(String fileName){
		// Case-sensitive match anywhere in the name.
		return fileName.contains("_sub_");
	}
	
	/**
	 * Returns list of purchase/rental videos that have an empty title and are not subscription assets.
	 * @return List<MyLibraryProduct>	 
	 */
	public static List<MyLibraryProduct> getPurchaseRentalObjectsNeedingData() {
		
		String title = null;		
		List<MyLibraryProduct> pList = new ArrayList<MyLibraryProduct>();
		MyLibraryProduct temp = null;
		List<Product> productList = MSVDatabaseAccessLayer.getInstance().
			getProductsFromMyLibraryForPurchaseRentals();
		
		for (int i = 0; i < productList.size(); ++i) {
			// Each entry is cast to MyLibraryProduct, so the query must return only that type.
			temp = (MyLibraryProduct) productList.get(i);
			title = temp.getTitle();
			//check for subscription
			if((title == null || (title != null && title.length() == 0)) &&
				(temp.getProductStatus() == 4) &&
				(!(isSubscriptionAsset(temp.getContentFileName())))) {
				pList.add(temp);
			}
		}
		
		return pList;
	}
	
	/**
	 * Returns list of videos that are subscription assets.
	 * @return List<MyLibraryProduct>	 
	 */
	public static List<MyLibraryProduct> getSubObjects() {
		MyLibraryProduct temp = null;		
		List<MyLibraryProduct> pList = new ArrayList<MyLibraryProduct>();
		// Offer type 2 is what scanForMediaFiles gives subscription files. The name is checked
		// again, so entries of that type without "_sub_" are left out.
		List<MyLibraryProduct> productList = MSVDatabaseAccessLayer.getInstance().
			getProductsFromMyLibraryByOfferType(2);
		
		for (int i = 0; i < productList.size(); ++i) {
			temp = productList.get(i);
			if(isSubscriptionAsset(temp.getContentFileName())) {
				pList.add(temp);
			}
		}

		return pList;
	}
	
	/**
	 * Removes the SD media directory itself along with its contents; PhoneMediaDir is not touched.
	 */
	public static boolean deleteDownloadedContent(){
			return removeDirectory(new File(SDMediaDir));
	}
	
	/**
	 * Removes the directory.
	 *
	 * @param directory the directory
	 * @return boolean 	 	
	 */
	public static boolean removeDirectory(File directory) {

        // A missing directory counts as already removed; a plain file is rejected.
        if (directory == null)
            return false;
        if (!directory.exists())
            return true;
        if (!directory.isDirectory())
            return false;

        String[] list = directory.list();

        // File.list() may return null on an I/O error.
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(directory, list[i]);

                // Stops at the first entry that cannot be deleted and returns false; entries
                // deleted before it stay deleted.
                if (entry.isDirectory()) {
                    if (!removeDirectory(entry))
                        return false;
                } else {
                    if (!entry.delete())
                        return false;
                }
            }
        }

        return directory.delete();
    }
}
