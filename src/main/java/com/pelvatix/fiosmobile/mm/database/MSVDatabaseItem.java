/*
 * Turns catalog products, purchased-library entries, category links and search suggestions into
 * Android ContentValues maps keyed by column name, ready for insertion into local SQLite tables.
 * The static builders read a Product, a TVEpisodeProduct or a Suggest directly. The one instance
 * builder reads this object's own fields, which callers must fill through the setters before
 * calling it. Every builder leaves out null or out-of-range values, stores booleans as 1 or 0, and
 * catches any exception, logging it and returning whatever pairs were added before the failure.
 */
package com.pelvatix.fiosmobile.mm.database;

import android.content.ContentValues;

import com.pelvatix.fiosmobile.mm.msv.data.Product;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/***
 *  This is a POJO class, which will be used as object to insert/update into db
 *  Used this class for mostly all table
 *
 ***/
public class MSVDatabaseItem {
	/**
	 * Log tag for the catch blocks; the date-parse messages in the watch-list builder use a
	 * literal tag instead.
	 */
	private static String TAG = "MSVDATABASEITEM";

    /**
     * Catalog display fields; getContentValueObjectToInsertIntoMyLibraryTable does not write them,
     * so they only carry values between the setters and getters.
     */
    private String year = null;
	private String genres = null;
	private String provider = null;
	private String ratingTVorMOV = null;
	private String smallThumbnailUrl = null;
    private String largeThumbNailUrl = null;

	/**
	 * Library row fields, copied into ContentValues by
	 * getContentValueObjectToInsertIntoMyLibraryTable when they are non-null.
	 */
	private String serverTime = null;
	private String expiryDate;
	/**
	 * Written to the library row unconditionally, so an unset value is stored as 0.
	 */
	private int rentalViewType;
	private String deviceId;
	private String firstName;
	
	private String title = null;
	private String thumbnailURL = null;
	private float userRating;
	private float myRating;
	private String contentType = null;
	private int offerType;
	/**
	 * Starts at 0, and the library builder writes it only when it is above 0, so an unset status
	 * adds no productstatus column.
	 */
	private int productStatus = 0;
	private String localMediaPath = null;
	/**
	 * Always written as 1 or 0 under the assetOnFS key.
	 */
	private boolean assetOnFS = false;
	private int duration = 0;
	private String mediaId = null;
	/**
	 * Defaults to 0, which passes the library builder's >= 0 test, so purchaseType is written even
	 * if never set; only a negative value leaves it out.
	 */
	private int purchaseType;
	private String productId = null;
	private String contentId = null;
	private String userId = null;
	private String purchaseDate = null;
	private String purchasePrice = null;
	private String transactionId = null;
	private String contentFileName = null;
	private int watchList;
	
	private String fileName = null;
	private String filePath = null;
	/**
	 * Written only when it is above 0, so the default leaves the fileSize column out of the map.
	 */
	private long fileSize = 0;
	/**
	 * Written unless it equals -1, so the default 0 is still stored as a download state.
	 */
	private int downloadState = 0;
	/**
	 * Written when >= 0, so any non-negative count, including the default 0, is stored.
	 */
	private int bytesDownloaded = 0;;
	private int drmType;
	private String subscriptionStartDate = null;
	private String subscriptionEndDate = null;
	private boolean isSubscription = false;
	private String subscriptionChannel = null;
	private String domain = null;
	private String packageId = null;
	private String pid = null;
	private String paid = null;
	/**
	 * The library builder writes this value under the packageInfoValue key, not under a
	 * programInfoValue key.
	 */
	private String programInfoValue = null;
	private String otherInfoValue = null;
	/**
	 * Both long dates are always written to the library row, as 0 when never set.
	 */
	private long expiryDateInLong;
	private long purchaseDateInLong;

	/**
	 * Turned into the isUVEnabled and isDMAEnabled 1/0 columns of the library row.
	 */
	private boolean isUVAsset;
	private boolean isDMAAsset;
	
	// Default Constructor
	public MSVDatabaseItem() {
		
	}
	
	/**
	 * Builds a watch-list row from a product: its id, the UV and DMA flags as 1 or 0, watchList
	 * fixed at 1, and date_added in epoch seconds. If the product is null, the first call throws,
	 * the outer catch logs it, and an empty ContentValues is returned.
	 */
	public static ContentValues getContentValueObjectToInsertIntoWatchListTable(Product product) {
		ContentValues value = new ContentValues();
		 try {
			 	// Without a content id the row has no _id key.
			 	if(product.getContentItemId() != null)
			 		value.put("_id", product.getContentItemId());
			 	
			 	if(product.isUVEnabled()) {
			 		value.put("isUVEnabled", 1);
			 	} else {
			 		value.put("isUVEnabled", 0);
			 	}
			 	if(product.isDMAEnabled()) {
			 		value.put("isDMAEnabled", 1);
			 	} else {
			 		value.put("isDMAEnabled", 0);
			 	}
                // This builder always marks the row as on the watch list.
                value.put("watchList", 1);
			 	
			 	// date_added is added only when a create date exists; it falls back to 0 when the
			 	// string is empty or fails to parse.
			 	if(product.getDtmCreateDate() != null) {
			 		 long dateAdded = 0;
			 	 	 // Parses a 12-hour clock with an AM/PM marker; the US locale keeps the marker
			 	 	 // text in English whatever the device language.
			 	 	 String sdf = "MM/dd/yyyy hh:mm:ss a";
			 		 SimpleDateFormat formatter = new SimpleDateFormat(sdf, Locale.US);
			 		 
			 		  try {
			 			 // The create date is read as UTC, so the stored seconds do not shift with
			 			 // the device time zone.
			 			 formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			 			 if(product.getDtmCreateDate() != null && product.getDtmCreateDate().length() > 0) {
			 				 Date dt = formatter.parse(product.getDtmCreateDate());
			 				 // Converts milliseconds to seconds by integer division; for example,
			 				 // a parsed time of 1,500,000,500 ms becomes 1,500,000.
			 				 dateAdded = dt.getTime() / 1000L;
			 			 }
			 		 } catch(ParseException e) {
			 			 MsvLog.i("MSVDatabaseItem", "Date Parse Exception = "+e.getMessage());
			             } catch(Exception e) {
			                MsvLog.i("MSVDatabaseItem", "Date Exception = "+e.getMessage());
			            }
			 		 
			 		// Put even when parsing failed, so the row then carries date_added 0 rather
			 		// than no value.
			 		value.put("date_added", dateAdded);
			 	}
			 	
			 } catch (Exception e) {
			 		MsvLog.e(TAG, " Exception occured while making Content-Values pair..." + e.getMessage());
			 }
			 return value;
	}
	
    /**
     * Builds a library row from this object's fields. Most columns are added only when set;
     * rentalViewType, assetStatus, both long dates and the three flags are always added. Each
     * threshold check decides whether a default value reaches the map at all.
     */
    public ContentValues getContentValueObjectToInsertIntoMyLibraryTable() {
	 ContentValues value = new ContentValues();
		 try {
			 if(contentId != null)
				 value.put("_id", contentId);
			 
			 // The UV and DMA flags are always present, as 1 or 0, so every library row carries
			 // both columns.
			 if(isUVAsset) {
			 	value.put("isUVEnabled", 1);
			 }
			 else {
			 	value.put("isUVEnabled", 0);
			 }
			 
			 if(isDMAAsset) {
			 	value.put("isDMAEnabled", 1);
			 }
			 else {
			 	value.put("isDMAEnabled", 0);
			 }
			 
			 if(userId != null)
				 value.put("userId", userId);
			 
			 if(purchaseDate != null)
				 value.put("purchasedate", purchaseDate);
			 
			 if(purchasePrice != null)
				 value.put("purchasedPrice", purchasePrice);
			
			 if(expiryDate != null)
				 value.put("expiryDate", expiryDate);
			 
			 value.put("rentalViewType", rentalViewType);
			 
			 if(deviceId != null)
				 value.put("deviceId", deviceId);
			 
			 if(productId != null)
				 value.put("productId", productId);
			 
			 if(mediaId != null)
				 value.put("mediaId", mediaId);
			 
			 if(transactionId != null)
				 value.put("transactionId", transactionId);
			 
			 if(contentFileName != null)
				 value.put("contentfilename", contentFileName);
			 
			 // A status of 0 or below counts as unset and is left out.
			 if(productStatus > 0)
				 value.put("productstatus", productStatus);
			 
			 if(localMediaPath != null)
				value.put("localMediaPath", localMediaPath);
			 
			 if(assetOnFS)
				 value.put("assetOnFS", 1);
			 else
				value.put("assetOnFS", 0);
			 
			 // As with productStatus, an offer type of 0 or below is left out.
			 if(offerType > 0)
				 value.put("offerType", offerType);
			  
			 if(purchaseType >= 0)
				 value.put("purchaseType", purchaseType);
			 
			 if(firstName != null)
				 value.put("firstName", firstName);
			 
			 if(serverTime != null)
				 value.put("serverTime", serverTime);
			 
			 if(fileName != null)
				 value.put("fileName", fileName); 
			 
			 if(fileSize > 0)
				 value.put("fileSize", fileSize); 
			 
			 if(filePath != null)
				 value.put("filePath", filePath); 
			 
			 if(filePath != null)
				 value.put("filePath", filePath); 
			 
			 // bytesDownloaded is an int field, so the count is held in 32 bits before it is
			 // stored.
			 if(bytesDownloaded >= 0)
				 value.put("bytesDownloaded", bytesDownloaded);
			 
			 // -1 is the one downloadState value kept out of the map; every other value, including
			 // 0, is written.
			 if(downloadState != -1)
				 value.put("downloadState", downloadState);
			 
			 if(packageId != null)
				 value.put("packageId", packageId);
			 
			 if(pid != null)
				 value.put("pid", pid);
			 
			 if(paid != null)
				 value.put("paid", paid);
             
			 if(programInfoValue != null)
				 value.put("packageInfoValue", programInfoValue);
				 
			 if(otherInfoValue != null)
				 value.put("otherInfoValue", otherInfoValue);
			 
			 // Written unconditionally, so an item whose status was never set stores 0.
			 value.put("assetStatus", assetStatus);
			 
			 // Both long dates are always included, 0 when unset, unlike the string dates above,
			 // which are skipped when null.
			 value.put("purchaseDateLong", purchaseDateInLong);
			 
			 value.put("expiryDateLong", expiryDateInLong);
			 
		 } catch (Exception e) {
			 MsvLog.e(TAG, " Exception occured while making Content-Values pair..." + e.getMessage());
		 }
		 return value;
     }

	 /**
	  * Builds a row linking a category id to a content id. When both arguments are null it returns
	  * an empty map.
	  */
	 public static ContentValues getContentValueObjectToInsertIntoCategoryContentIdMappingTable(String _cateogryId, String _contentId) {
		 ContentValues value = new ContentValues();
		 try {
			 if(_cateogryId != null)
				 value.put("categoryId", _cateogryId);
			 if(_contentId != null)
				 value.put("_id", _contentId);
			 
		 } catch (Exception e) {
			 MsvLog.e(TAG, " Exception occured while making Content-Values pair..." + e.getMessage());
		 }
		 return value;
	 }
    
     /**
      * Copies a product's catalog details into a product-details row. Strings are skipped when
      * null, and numbers are skipped when they fall below their threshold. The three boolean flags
      * are always written as 1 or 0. If a getter throws partway, the later columns are left off,
      * the exception is logged, and the partial map is returned.
      */
     public static ContentValues getContentValueObjectToInsertIntoProductDetailsTable(Product product) {
		 ContentValues value = new ContentValues();
		 try {
			 if(product.getContentItemId() != null)
				 value.put("_id", product.getContentItemId());
			 
			 if(product.getTitle() != null)
				 value.put("title", product.getTitle());
			 
			 if(product.getProductThumbnailUrl() != null)
				 value.put("thumbnailURL", product.getProductThumbnailUrl());
			 
			 if(product.getProductSmallImgUrl() != null)
				 value.put("smallThumbnailURL", product.getProductSmallImgUrl());
			 
			 if(product.getProductLargeImgUrl() != null)
				 value.put("largeThumbnailURL", product.getProductLargeImgUrl());
			 
			 if(product.getContentType() != null)
				 value.put("contentType", product.getContentType());
			 
			 // An offer type of 0 or below is left out here too, matching the library builder.
			 if(product.getOfferType() > 0)
				 value.put("offerType", product.getOfferType());
			 
			 if(product.getLength() != null)
				  value.put("duration", product.getLength());
			 
			 if(product.getYear() != null)
				 value.put("year", product.getYear());

			 if(product.getGenres() != null)
			 	 value.put("genres", product.getGenres());
				 
			 if(product.getProviders() != null)
			     value.put("provider", product.getProviders());
				 
			 // A negative rating is left out, while 0 is stored.
			 if(product.getRating() >= 0) 
				 value.put("userRating", product.getRating());
			 
			 if(product.getMpaaType() != null) 
				 value.put("ratingMpaa", product.getMpaaType());
            
			 if(product.getDescription() != null)
			     value.put("description", product.getDescription());
			 
			 if(product.getCast() != null)
			     value.put("cast", product.getCast());
			 
			 if(product.getDirector() != null)
			     value.put("director", product.getDirector());
			 
			 if(product.getPurchaseSDPrice() != null)
			     value.put("purchasesdprice", product.getPurchaseSDPrice());
			 
			 if(product.getPurchaseHDPrice() != null)
			     value.put("purchasehdprice", product.getPurchaseHDPrice());
		     
			 if(product.getPurchaseSDProductId() != null)
			     value.put("purchasesdprodid", product.getPurchaseSDProductId());
			 
			 if(product.getPurchaseHDProductId() != null)
			     value.put("purchasehdprodid", product.getPurchaseHDProductId());
			 
			 if(product.getIsHD() != null)
			     value.put("isrealhd", product.getIsHD());
			 
			 if(product.getDownloadUrl() != null)
			     value.put("downloadurl", product.getDownloadUrl());
			 
			 if(product.getRentSDPrice() != null) 
			     value.put("rentsdprice", product.getRentSDPrice());
			 
			 if(product.getRentHDPrice() != null)
			     value.put("renthdprice", product.getRentHDPrice());
			 
			 if(product.getRentSDProductID() != null)
			     value.put("rentsdprodid", product.getRentSDProductID());
			 
			 if(product.getRentHDProductID() != null) 
			     value.put("renthdprodid", product.getRentHDProductID());

             if(product.getStrPIDPAID() != null)
                 value.put("strPidPaid", product.getStrPIDPAID());
			 
			 if(product.getNickName() != null)
				 value.put("nickName", product.getNickName());
			 
			 if(product.getLastName() != null)
				 value.put("lastName", product.getLastName());
			 
			 if(product.getDtmCreateDate() != null)
				 value.put("dtmCreateDate", product.getDtmCreateDate());
			 
			 // A file size of 0 is stored, and only a negative value is skipped.
			 if(product.getMobileFileSize() >= 0)
				 value.put("mobieFileSize", product.getMobileFileSize());
			 
			 if(product.getMediaFormat() != null)
				 value.put("mediaFormat", product.getMediaFormat());
			 
			 // A viewing window of 0 is stored, and a negative value is skipped.
			 if(product.getRentalViewingWindow() >= 0)
				 value.put("rentalViewingWindow", product.getRentalViewingWindow());
			 
			 // The blackout, blackout-active and subscription flags are always written, so these
			 // columns are never missing from the row.
			 if(!product.isBlackOutIndicatorStatus())
				 value.put("blackOutIndicatorStatus", 0);
			 else
				 value.put("blackOutIndicatorStatus", 1);
				 
			 if(product.getBlackOutStartDate() != null)
				 value.put("blackOutStartDate", product.getBlackOutStartDate());
				 
			 if(product.getBlackOutEndDate() != null)
				 value.put("blackOutEndDate", product.getBlackOutEndDate());
				 
			 if(product.getBlackOutReason() != null)
				 value.put("blackOutReason", product.getBlackOutReason());
				 
			 if(!product.isBlackOutActive())
				 value.put("isBlackOutActive", 0);
			 else
				 value.put("isBlackOutActive", 1);
			
			 if(!product.isSubscriptionItem())
				 value.put("isSubscription", 0);
			 else
				 value.put("isSubscription", 1);
			 
			 // The subscription object is stored as its toString text, so the column holds
			 // whatever that method returns.
			 if(product.getUserSubscription() != null)
				 value.put("subscriptionChannel", product.getUserSubscription().toString());
			 
			 if(product.getSubscriptionStartDate() != null)
				 value.put("subscriptionStartDate", product.getSubscriptionStartDate());
			 
			 if(product.getSubscriptionEndDate() != null)
				 value.put("subscriptionEndDate", product.getSubscriptionEndDate());
			 
			 if(product.getSubscriptionSDProductId() != null)
                 value.put("subscriptionSdprodId", product.getSubscriptionSDProductId());
				 
			 if(product.getSubscriptionHDProductId() != null)
                 value.put("subscriptionHdprodId", product.getSubscriptionHDProductId());
				 
			 if(product.getTargetPurchaseProductId() != null)
                 value.put("targetPurchaseprodid", product.getTargetPurchaseProductId());
             
             if(product.getContentPreviewUrl() != null)
                 value.put("previewurl", product.getContentPreviewUrl());
                 
             if(product.getContentPreviewHDUrl() != null)
                 value.put("previewhdurl", product.getContentPreviewHDUrl());
                 
             if(product.getContentUpdateDate() != null)
                 value.put("contentUpdateDate", product.getContentUpdateDate());
			 
			 if(product.getPid() != null)
				 value.put("pid", product.getPid());
			 
			 if(product.getPaid() != null)
			     value.put("paid", product.getPaid());
			 
		 } catch (Exception e) {
			 MsvLog.e(TAG, " Exception occured ..." + e.getMessage());
		 }
		 return value;
     }
     
     /**
      * Builds a TV-episode row. The argument must be a TVEpisodeProduct; any other Product throws
      * ClassCastException on the cast, which is caught and logged, and an empty map is returned.
      */
     public static ContentValues getContentValueObjectToInsertIntoTVEpisodeTable(Product tvEpisodeProduct) {
		 ContentValues value = new ContentValues();
		 try {
			 // The cast happens before any put, so a wrong type leaves the map empty rather than
			 // half-filled.
			 TVEpisodeProduct product = ((TVEpisodeProduct)tvEpisodeProduct);
			 
			 if(product.getContentItemId() != null)
				 value.put("_id", product.getContentItemId());
			 
			 if(product.getSeriesId() != null)
				 value.put("seriesId", product.getSeriesId());
			 
			 if(product.getSeriesName() != null)
				 value.put("seriesName", product.getSeriesName());
		 	
			 if(product.getEpisodeName() != null)
				 value.put("episodeName", product.getEpisodeName());
				 
			 if(product.getRatingTV() != null)
				 value.put("tvRating", product.getRatingTV());
			 
			 if(product.getEpisodeId() != null)
				 value.put("episodeId", product.getEpisodeId());
			 
			 if(product.getOriginalAirDate() != null)
				 value.put("originalAirDate", product.getOriginalAirDate());
			 
			 if(product.getSeason() != null)
				 value.put("season", product.getSeason());
			 
			 if(product.getSeasonId() != null)
				 value.put("seasonId", product.getSeasonId());
				 
			 if(product.getEpisodeNumber() != null)
				 value.put("episodeNumber", product.getEpisodeNumber());
			 
		 } catch (Exception e) {
			 MsvLog.e(TAG, " Exception occured ..........." + e.getMessage());
		 }
		 return value;
	 }
    
	 /**
	  * Builds a search-suggestion row, with every field optional and skipped when null.
	  */
	 public static ContentValues getContentValueObjectToInsertIntoSuggestTable(Suggest suggest) {
		 ContentValues value = new ContentValues();
		 try {
			 
			 // The suggestion key is id, not _id as the other builders use.
			 if(suggest.getId() != null)
				 value.put("id", suggest.getId());
			 
			 if(suggest.getDisptype() != null)
				 value.put("disptype", suggest.getDisptype());
			 
			 if(suggest.getText() != null)
				 value.put("text", suggest.getText());
			 
			 if(suggest.getType() != null)
				 value.put("type", suggest.getType());
		 	
			 if(suggest.getFlow() != null)
				 value.put("flow", suggest.getFlow());
				 
		 } catch (Exception e) {
			 MsvLog.e(TAG, " Exception occured ..........." + e.getMessage());
		 }
		 return value;
	 }
    
	@Override
	public String toString() {
	  // Shows only the title and content id; either prints as null when unset.
	  return ("Item: " + title + " , contentId: "+ contentId);
	}
    
	public float getMyRating() {
		return myRating;
	}

	public void setMyRating(float myRating) {
		this.myRating = myRating;
	}
	
	public String getSmallThumbnailUrl() {
		return smallThumbnailUrl;
	}

	public void setSmallThumbnailUrl(String smallThumbnailUrl) {
		this.smallThumbnailUrl = smallThumbnailUrl;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public int getRentalViewType() {
		return rentalViewType;
	}

	public void setRentalViewType(int rentalViewType) {
		this.rentalViewType = rentalViewType;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getRatingTVorMOV() {
		return ratingTVorMOV;
	}

	public void setRatingTVorMOV(String ratingTVorMOV) {
		this.ratingTVorMOV = ratingTVorMOV;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}


	public int getWatchList() {
		return watchList;
	}

	public void setWatchList(int watchList) {
		this.watchList = watchList;
	}
	
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public float getUserRating() {
		return userRating;
	}

	public void setUserRating(float userRating) {
		this.userRating = userRating;
	}
	
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
    
	/**
	 * Its value becomes the _id key of the library row.
	 */
	public String getContentId() {
		 return contentId;
	}
    
	public String getTitle() {
		 return title;
	}

	public void setTitle(String title) {
		 this.title = title;
	}

	public String getUserId() {
		 return userId;
	}

	public void setUserId(String userId) {
		 this.userId = userId;
	}
	
	public String getThumbnailURL() {
		 return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		 this.thumbnailURL = thumbnailURL;
	}

	public String getContentType() {
		 return contentType;
	}

	public void setContentType(String contentType) {
		 this.contentType = contentType;
	}

	public int getOfferType() {
		 return offerType;
	}

	/**
	 * Only values above 0 reach the library row.
	 */
	public void setOfferType(int offerType) {
		 this.offerType = offerType;
	}

	public int getPurchaseType() {
		 return purchaseType;
	}
		
	/**
	 * Negative values keep the purchaseType column out of the library row.
	 */
	public void setPurchaseType(int purchaseType) {
		 this.purchaseType = purchaseType;
	}
    
	public String getProductId() {
		 return productId;
	}

	public void setProductId(String productId) {
		 this.productId = productId;
	}

	public int getProductStatus() {
		 return productStatus;
	}
    
	/**
	 * Only values above 0 reach the library row.
	 */
	public void setProductStatus(int productStatus) {
		 this.productStatus = productStatus;
	}
    
	public String getLocalMediaPath() {
		 return localMediaPath;
	}

	public void setLocalMediaPath(String localMediaPath) {
		 this.localMediaPath = localMediaPath;
	}
	
	public boolean isAssetOnFS() {
		 return assetOnFS;
	 }

	public void setAssetOnFS(boolean assetOnFS) {
		 this.assetOnFS = assetOnFS;
	 }

	public void setContentId(String contentId) {
		 this.contentId = contentId;
	}

	public void setDuration(int duration) {
		 this.duration = duration;
	}

	public int getDuration() {
		 return duration;
	}

	public void setPurchaseDate(String purchaseDate) {
		 this.purchaseDate = purchaseDate;
	}

	public String getPurchaseDate() {
		 return purchaseDate;
	}

	public void setPurchasePrice(String purchasePrice) {
		 this.purchasePrice = purchasePrice;
	 }

	public String getPurchasePrice() {
		 return purchasePrice;
	}

	public void setMediaId(String mediaId) {
		 this.mediaId = mediaId;
	}

	public String getMediaId() {
		 return mediaId;
	}

    public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getContentFileName() {
		return contentFileName;
	}

	public void setContentFileName(String contentFileName) {
		this.contentFileName = contentFileName;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	/**
	 * Only a size above 0 is written to the library row.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	/**
	 * Passing -1 keeps downloadState out of the library row.
	 */
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public int getBytesDownloaded() {
		return bytesDownloaded;
	}

	/**
	 * Only non-negative counts are written to the library row.
	 */
	public void setBytesDownloaded(int bytesDownloaded) {
		this.bytesDownloaded = bytesDownloaded;
	}

	public int getDrmType() {
		return drmType;
	}

	public void setDrmType(int drmType) {
		this.drmType = drmType;
	}

	public String getSubscriptionStartDate() {
		return subscriptionStartDate;
	}

	public void setSubscriptionStartDate(String subscriptionStartDate) {
		this.subscriptionStartDate = subscriptionStartDate;
	}

	public String getSubscriptionEndDate() {
		return subscriptionEndDate;
	}

	public void setSubscriptionEndDate(String subscriptionEndDate) {
		this.subscriptionEndDate = subscriptionEndDate;
	}

	public boolean isSubscription() {
		return isSubscription;
	}

	public void setSubscription(boolean isSubscription) {
		this.isSubscription = isSubscription;
	}

	public String getSubscriptionChannel() {
		return subscriptionChannel;
	}

	public void setSubscriptionChannel(String subscriptionChannel) {
		this.subscriptionChannel = subscriptionChannel;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	
	public String getLargeThumbNailUrl() {
		return largeThumbNailUrl;
	}

	public void setLargeThumbNailUrl(String largeThumbNailUrl) {
		this.largeThumbNailUrl = largeThumbNailUrl;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}
	
	public long getExpiryDateInLong() {
		return expiryDateInLong;
	}

	public void setExpiryDateInLong(long expiryDateInLong) {
		this.expiryDateInLong = expiryDateInLong;
	}
	
	public long getPurchaseDateInLong() {
		return purchaseDateInLong;
	}

	public void setPurchaseDateInLong(long purchaseDateInLong) {
		this.purchaseDateInLong = purchaseDateInLong;
	}
	
	public String getProgramInfoValue() {
		return programInfoValue;
	}

	/**
	 * Stored under the packageInfoValue key by the library builder.
	 */
	public void setProgramInfoValue(String programInfoValue) {
		this.programInfoValue = programInfoValue;
	}

    public String getOtherInfoValue() {
	   return otherInfoValue;
    }

	public void setOtherInfoValue(String otherInfoValue) {
	   this.otherInfoValue = otherInfoValue;
    }
	
	public int getAssetStatus() {
		 return assetStatus;
	}

	/**
	 * Always written to the library row under assetStatus.
	 */
	public void setAssetStatus(int assetStatus) {
		 this.assetStatus = assetStatus;
	}
	
	/**
	 * Declared after the methods, but it is still an ordinary instance field, starting at 0 until
	 * setAssetStatus is called.
	 */
	private int assetStatus;
	public boolean isUVAsset() {
		return isUVAsset;
	}

	/**
	 * Decides the isUVEnabled column of the library row, 1 when true and 0 when false.
	 */
	public void setUVAsset(boolean isUVAsset) {
		this.isUVAsset = isUVAsset;
	}
	
	/**
	 * Decides the isDMAEnabled column of the library row, 1 when true and 0 when false.
	 */
	public void setDMAAsset(boolean isDMAAsset) {
		this.isDMAAsset = isDMAAsset;
	}
}
