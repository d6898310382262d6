/*
 * Holds one store item: the catalog data that Gson fills from server JSON through the
 * @SerializedName keys, plus purchase, rental, download, blackout, user and subscription state
 * that callers set through the accessors. The public no-argument constructor lets field
 * initializers run and then calls Init, which resets most fields to empty or fixed defaults. The
 * protected copy constructor instead pulls each value from another Product through its getters.
 * Subscription details live in the inner Subscription object, and getSubscriptionChannelEmu
 * reduces that object's channel list to one SubscriptionChannels value. The class is Serializable,
 * so every non-transient field, the poster bytes and the Subscription object travel with it.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.data.ResponseData;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Subclasses reach the protected fields directly and can reuse the copy constructor to carry
 * catalog and purchase data over from an existing Product.
 */
public class Product extends ResponseData implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in offerType; setSubscription(true) forces OFFER_TYPE_SUB.
	 */
	public static final int OFFER_TYPE_PURCHASE_RENT = 1;
	public static final int OFFER_TYPE_SUB = 2;

	/**
	 * Text forms that getRentalLicenseType returns for the int codes declared just below.
	 */
	public static final String RENTAL_VIEW_TYPE_DEFAULT_STR = "DEFAULT";
	public static final String RENTAL_VIEW_TYPE_WATCHLATER_STR = "WATCH_LATER";
	public static final String RENTAL_VIEW_TYPE_WATCHNOW_STR = "WATCH_NOW";

	/**
	 * Codes held in rentalViewType; Init starts every new Product at RENTAL_VIEW_TYPE_DEFAULT.
	 */
	public static final int RENTAL_VIEW_TYPE_DEFAULT = 0;
	public static final int RENTAL_VIEW_TYPE_WATCHLATER = 1;
	public static final int RENTAL_VIEW_TYPE_WATCHNOW = 2;

	public static final int PRODUCT_STATUS_DEFAULT = 0;
	public static final int PRODUCT_STATUS_BUY = 1;
	public static final int PRODUCT_STATUS_CONSUME = 2;
	public static final int PRODUCT_STATUS_DOWNLOADING = 3;
	public static final int PRODUCT_STATUS_PLAY = 4;

	public static final int EPURCHASE_TYPE_NONE = 0;
	public static final int EPURCHASE_TYPE_RENT = 1;
	public static final int EPURCHASE_TYPE_PURCHASE = 2;


	/**
	 * NONE means the item is not a subscription item or the name is not recognized. OTHER means a
	 * subscription item whose channels include neither STARZ nor ENCORE.
	 */
	public enum SubscriptionChannels {
		NONE, OTHER , STARZ , ENCORE
	}

	public String getVodType() {
		return vodType;
	}

	public void setVodType(String vodType) {
		this.vodType = vodType;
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

	@SerializedName("VODType")
	protected String vodType;

	@SerializedName("PID")
	protected String pid;

	@SerializedName("PAID")
	protected String paid;



	/**
	 * A non-static inner class, so each Subscription keeps a reference to the Product that created
	 * it, and serializing it also writes that Product. The channel list starts empty and accepts
	 * duplicates.
	 */
	public class Subscription implements Serializable {
		private static final long serialVersionUID = 4309876141507998223L;
		public String type;
		public String name;
		public String startDate;
		public String endDate;
		public ArrayList<String> channels = new ArrayList<String>();
		@Override
		public String toString() {
			// The first channel stands for the whole subscription: channels ["STARZ", "ENCORE"]
			// gives "STARZ", and an empty or null list gives "".
			return ((channels != null && !channels.isEmpty()) ?
					channels.get(0) : "");
		}
	}

	private String NTWSmlLogoUrl;

	/**
	 * Init is not called here. Any field not assigned below keeps its declared initializer or Java
	 * default, for example targetPurchasePrice stays "" and starRating stays null.
	 */
	protected Product(Product p) {
		product_id = p.getProductId();
		content_item_id = p.getContentItemId();
		title = p.getTitle();
		name = p.getName();
		description = p.getDescription();
		productThumbnailUrl = p.getProductThumbnailUrl();
		productSmallImgUrl = p.getProductSmallImgUrl();
		productLargeImgUrl = p.getProductLargeImgUrl();
		year = p.getYear();
		offerType = p.getOfferType();
		contentPreviewUrl = p.getContentPreviewUrl();
		contentPreviewHDUrl = p.getContentPreviewHDUrl();
		genres = p.getGenres();
		cast = p.getCast();
		director = p.getDirector();
		user_rating = p.getRating();
		myrating = p.getMyRating();
		mpaa_type = p.getMpaaType();
		// Only the array reference is copied, so both Products share the same poster bytes.
		poster = p.getPoster();
		dtmExpiryDate = p.getExpiryDate();
		markedInWatchList = p.isInWatchList();
		purchaseSDPrice = p.getPurchaseSDPrice();
		purchaseHDPrice = p.getPurchaseHDPrice();
		purchaseHDProductId = p.getPurchaseHDProductId();
		purchaseSDProductId = p.getPurchaseSDProductId();
		isHD = p.getIsHD();
		downloadUrl = p.getDownloadUrl();
		contentFileName = p.getContentFileName();
		transcId = p.getTransactionId();
		contentMediaItemID = p.getContentMediaItemID();
		providers = p.getProviders();
		rentSDPrice = p.getRentSDPrice();
		rentHDPrice = p.getRentHDPrice();
		rentSDProductID = p.getRentSDProductID();
		rentHDProductID = p.getRentHDProductID();
		contentType = p.getContentType();
		strPIDPAID = p.getStrPIDPAID();
		userId = p.getUserId();
		firstName = p.getFirstName();
		lastName = p.getLastName();
		nickName = p.getNickName();
		dtmCreateDate = p.getDtmCreateDate();
		mobileFileSize = p.getMobileFileSize();
		rentalViewType = p.getRentalViewType();
		deviceId = p.getDeviceId();
		mediaFormat = p.getMediaFormat();
		rentalViewingWindow = p.getRentalViewingWindow();
		blackOutStartDate = p.getBlackOutStartDate();
		blackOutEndDate = p.getBlackOutEndDate();
		blackOutReason = p.getBlackOutReason();
		dolby = p.isDolby();
		isBlackOutActive = p.isBlackOutActive();
		strServerTime = p.getStrServerTime();
		subscriptionItem = p.isSubscriptionItem();
		// The copy shares p's Subscription object, so dates or channels added through either
		// Product appear in both.
		userSubscription = p.getUserSubscription();
		subscriptionSDProductId = p.getSubscriptionSDProductId();
		subscriptionHDProductId = p.getSubscriptionHDProductId();
		localMediaPath = p.getLocalMediaPath();
		assetOnFS = p.isAssetOnFS();
		// The getter derives a string from rentalViewType instead of returning p's
		// rentalLicenseType field. A copy of a WATCH_NOW item therefore holds "WATCH_NOW" here.
		rentalLicenseType = p.getRentalLicenseType();
		targetPurchaseProductId = p.getTargetPurchaseProductId();
	}

	/**
	 * Declared initializers run before Init, and Init then overwrites most of them. For example,
	 * purchaseSDPrice is set to "" twice and mpaa_type ends as "UN-RATED".
	 */
	public Product() {
		Init();
	}


	@SerializedName("RntVwWind")
	protected String rentVwWind;

	public String getRentVwWind() {
		return rentVwWind;
	}

	public void setRentVwWind(String rentVwWind) {
		this.rentVwWind = rentVwWind;
	}

	private boolean isFreeRentTransaction = false;
	
	public boolean isFreeRentTransaction() {
		return isFreeRentTransaction;
	}

	public void setFreeRentTransaction(boolean isFreeRentTransaction) {
		this.isFreeRentTransaction = isFreeRentTransaction;
	}

	@SerializedName("IsUVEnabled")
	private String isUVEnabled;

	/**
	 * Only "Y" in any case counts as enabled; null, "N" or any other text gives false.
	 */
	public boolean isUVEnabled(){
		return "Y".equalsIgnoreCase(isUVEnabled);
	}

	public void setUVEnabled(String isUVEnabled) {
		this.isUVEnabled = isUVEnabled;
	}

	@SerializedName("IsDMAEnabled")
	private String isDMAEnabled;

	/**
	 * Same rule as isUVEnabled: only "y" or "Y" is true, and a never-set or null flag reads as
	 * false.
	 */
	public boolean isDMAEnabled(){
		return "Y".equalsIgnoreCase(isDMAEnabled);
	}

	/**
	 * Stores the raw server flag that isDMAEnabled tests; pass "Y" to enable it.
	 */
	public void setDMAEnabled(String isUVEnabled) {
		this.isDMAEnabled = isUVEnabled;
	}

	@SerializedName("Id")
	protected String content_item_id;

	protected String product_id;

	@SerializedName("Name")
	protected String name;

	@SerializedName("Title")
	protected String title;

	@SerializedName("Desc")
	protected String description;

	@SerializedName("MedImgUrl")
	protected String productThumbnailUrl;

	@SerializedName("SmlImgUrl")
	protected String productSmallImgUrl;

	@SerializedName("LrgImgUrl")
	protected String productLargeImgUrl;

	@SerializedName("OrgRelDate")
	private String orgReleaseDate;

	@SerializedName("StarRating")
	private String starRating;

	/**
	 * Parses the raw JSON string on each call. null gives 0 and "3.5" gives 3.5f. An empty or
	 * non-numeric string makes Float.parseFloat throw NumberFormatException, so callers see that
	 * exception instead of a default.
	 */
	public float getStarRating() {
		return starRating != null ? Float.parseFloat(starRating) : 0 ;
	}

	public void setStarRating(String starRating) {
		this.starRating = starRating;
	}

	@SerializedName("Branding")
	protected String branding;

	public String getBranding() {
		return branding;
	}

	public void setBranding(String branding) {
		this.branding = branding;
	}

	public String getOrgReleaseDate() {
		return orgReleaseDate;
	}

	public void setOrgReleaseDate(String orgReleaseDate) {
		this.orgReleaseDate = orgReleaseDate;
	}

	@SerializedName("ReleaseYear")
	protected String year;

	/**
	 * Holds one of the OFFER_TYPE_* codes; nothing in the JSON mapping sets it, so it stays 0
	 * until setOfferType or setSubscription(true).
	 */
	protected int offerType;


	@SerializedName("PrevURL")
	protected String contentPreviewUrl;

	private String contentPreviewHDUrl;

	@SerializedName("Genres")
	protected String genres;

	@SerializedName("Actors")
	protected String cast;

	@SerializedName("Directors")
	protected String director;

	@SerializedName("UserRating")
	protected float user_rating;

	@SerializedName("RunTime")
	protected String playback_length;

	/**
	 * Init sets this to -1.0f. The copy constructor takes it from the source Product.
	 */
	protected float myrating;

	@SerializedName("RatingMPAA")
	protected String mpaa_type;

	protected byte[] poster;

	@SerializedName("dtmExpiryDate")
	protected String dtmExpiryDate;

	protected boolean markedInWatchList;

	/**
	 * Maps the int code to its string on every call: 2 gives "WATCH_NOW", 1 gives "WATCH_LATER",
	 * and 0 or any other number, such as 7, gives "DEFAULT". The rentalLicenseType field is not
	 * read here.
	 */
	public String getRentalLicenseType() {
		String type;

		if(rentalViewType == RENTAL_VIEW_TYPE_WATCHNOW)
			type = RENTAL_VIEW_TYPE_WATCHNOW_STR;
		else if(rentalViewType == RENTAL_VIEW_TYPE_WATCHLATER)
			type = RENTAL_VIEW_TYPE_WATCHLATER_STR;
		else
			type = RENTAL_VIEW_TYPE_DEFAULT_STR;


		return type;
	}

	/**
	 * Prices and product ids are kept as the server's strings; they start as "" instead of null,
	 * so string calls on them do not hit a null.
	 */
	@SerializedName("PurSDPrice")
	protected String purchaseSDPrice = "";

	@SerializedName("PurHDPrice")
	protected String purchaseHDPrice = "";


	@SerializedName("PurHDProdID")
	protected String purchaseHDProductId = "";

	@SerializedName("PurSDProdID")
	protected String purchaseSDProductId = "";
	@SerializedName("isHD")
	protected String isHD = "";

	protected String downloadUrl;

	protected String contentFileName;

	protected String transcId;

	protected String contentMediaItemID;

	@SerializedName("Studio")
	protected String providers;

	/**
	 * Declared size in bytes is held in fileSize, which Init does not reset.
	 */
	protected String dtmCreateDate;
	/**
	 * File size in bytes of the content downloaded to the mobile device.
	 */
	protected long mobileFileSize;

	@SerializedName("RntSDPrice")
	protected String rentSDPrice = "";

	@SerializedName("RntHDPrice")
	protected String rentHDPrice = "";

	@SerializedName("RntSDProdID")
	protected String rentSDProductID = "";

	@SerializedName("RntHDProdID")
	protected String rentHDProductID = "";

	@SerializedName("Type")
	protected String contentType = "";

	protected String strPIDPAID = "";

	protected String userId = "";

	protected String firstName = "";

	protected String lastName = "";
	protected String nickName = "";
	
	private String episodeFullName;

	/**
	 * Rental view type: default, watch later or watch now.
	 */
	protected int rentalViewType;
	protected String deviceId;
	
	protected String mediaFormat;
	/**
	 * Init sets 24; the copy constructor copies the source value.
	 */
	protected int rentalViewingWindow;
	protected boolean blackOutIndicatorStatus;

	@SerializedName("BOStDt")
	protected String blackOutStartDate;

	@SerializedName("BOEnDt")
	protected String blackOutEndDate;

	@SerializedName("BORes")
	protected String blackOutReason;

	@SerializedName("Dolby")
	protected boolean dolby;

	/**
	 * Set only through setBlackOutActive and never computed from the blackout dates, so callers
	 * must keep it in step with blackOutStartDate and blackOutEndDate.
	 */
	protected boolean isBlackOutActive;

	/**
	 * Resets only the fields listed. Rent prices, rent product ids, offerType, subscription state,
	 * the UV/DMA flags and the image URLs keep their current values, so calling this on a used
	 * instance is not a full reset.
	 */
	void Init() {
		content_item_id = "";
		product_id = "";
		name = "";
		title = "";
		genres = "";
		description = "";
		// year is set again a few steps later, so it ends as "".
		year = "unknown";
		playback_length = "";
		year = "";
		mpaa_type = "UN-RATED";
		poster = null;
		markedInWatchList = false;
		dtmExpiryDate = "";
		purchaseSDPrice = "";
		purchaseHDPrice = "";
		purchaseHDProductId = "";
		downloadUrl = "";
		// contentFileName is the one string this method leaves null; code that reads it after Init
		// must handle null.
		contentFileName = null;
		transcId = "";
		setContentMediaItemID("");
		providers = "";
		mobileFileSize = 0;
		// -1.0f is outside the ratings that setMyRating would normally store.
		myrating = -1.0f;
		userId = "";
		firstName = "";
		lastName = "";
		nickName = "";
		dtmCreateDate = "";
		rentalViewType = RENTAL_VIEW_TYPE_DEFAULT;
		deviceId = "";
		mediaFormat = "";
		rentalViewingWindow = 24;
		blackOutIndicatorStatus = false;
		blackOutStartDate = "";
		blackOutEndDate = "";
		blackOutReason = "";
		setBlackOutActive(false);
		strServerTime = "";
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
	public void setDeviceId(String id) {
		deviceId = id;
		// Logs the id at verbose level on every call.
		MsvLog.v("product", "setDeviceId: Device id in product:" + deviceId);
	}

	public String getMediaFormat() {
		return mediaFormat;
	}
	public void setMediaFormat(String mediaFormat) {
		this.mediaFormat = mediaFormat;
	}

	public void setRentalViewingWindow(int rentalViewingWindow) {
		this.rentalViewingWindow = rentalViewingWindow;
	}

	public int getRentalViewingWindow() {
		return rentalViewingWindow;
	}

	/**
	 * Independent of isBlackOutActive; the two booleans are set separately and neither updates the
	 * other.
	 */
	public boolean isBlackOutIndicatorStatus() {
		return blackOutIndicatorStatus;
	}

	public void setBlackOutIndicatorStatus(boolean blackOutIndicatorStatus) {
		this.blackOutIndicatorStatus = blackOutIndicatorStatus;
	}

	public void setBlackOutStartDate(String blackOutStartDate) {
		this.blackOutStartDate = blackOutStartDate;
	}

	public String getBlackOutStartDate() {
		return blackOutStartDate;
	}

	public void setBlackOutEndDate(String blackOutEndDate) {
		this.blackOutEndDate = blackOutEndDate;
	}

	public String getBlackOutEndDate() {
		return blackOutEndDate;
	}

	public void setBlackOutReason(String blackOutReason) {
		this.blackOutReason = blackOutReason;
	}

	public String getBlackOutReason() {
		return blackOutReason;
	}

	public boolean isDolby() {
		return dolby;
	}

	public void setBlackOutActive(boolean isBlackOutActive) {
		this.isBlackOutActive = isBlackOutActive;
	}

	public boolean isBlackOutActive() {
		return isBlackOutActive;
	}

	public String getStrServerTime() {
		return strServerTime;
	}

	public void setStrServerTime(String strServerTime) {
		this.strServerTime = strServerTime;
	}

	protected String strServerTime;

	protected boolean subscriptionItem = false;

	/**
	 * Starts non-null so the subscription setters below can write into it before setSubscription
	 * is ever called.
	 */
	protected Subscription userSubscription = new Subscription();

	protected String subscriptionSDProductId;

	protected String subscriptionHDProductId;

	protected String localMediaPath;

	protected boolean assetOnFS;

	protected String rentalLicenseType;

	protected String targetPurchaseProductId = "";

	protected String contentUpdateDate = "";

	public boolean isSubscriptionItem() {
		return subscriptionItem;
	}

	/**
	 * Passing true throws away the current Subscription, including its type, name, dates and
	 * channels, and sets offerType to OFFER_TYPE_SUB. Call it before setSubscriptionType or
	 * addSubscriptionChannel, or their values are lost. Passing false only clears the flag and
	 * leaves userSubscription and offerType unchanged.
	 */
	public void setSubscription(boolean subscription) {
		this.subscriptionItem = subscription;
		if(subscriptionItem) {
			userSubscription = new Subscription() ;
			setOfferType(OFFER_TYPE_SUB);
		}
	}

	public String getContentItemId() {
		return content_item_id;
	}

	public void setContentItemId(String id) {
		content_item_id = id;
	}

	public String getProductId() {
		return product_id;
	}

	public void setProductId(String id) {
		product_id = id;
	}

	public String getPurchaseSDProductId() {
		return purchaseSDProductId;
	}

	public void setPurchaseSDProductId(String id) {
		purchaseSDProductId = id;
	}

	public String getProductThumbnailUrl() {
		return productThumbnailUrl;
	}

	public void setProductThumbnailUrl(String productThumbnailUrl) {
		this.productThumbnailUrl = productThumbnailUrl;
	}

	public String getProductSmallImgUrl() {
		return productSmallImgUrl;
	}

	public void setProductSmallImgUrl(String url) {
		productSmallImgUrl = url;
	}

	public String getProductLargeImgUrl() {
		return productLargeImgUrl;
	}

	public void setProductLargeImgUrl(String url) {
		productLargeImgUrl = url;
	}

	public String getContentPreviewUrl() {
		return contentPreviewUrl;
	}

	public void setContentPreviewUrl(String url) {
		contentPreviewUrl = url;
	}

	/**
	 * @return HD version of the trailer url.
	 */
	public String getContentPreviewHDUrl() {
		return contentPreviewHDUrl;
	}

	/**
	 * @param contentPreviewHDUrl HD version of the trailer url.
	 */
	public void setContentPreviewHDUrl(String contentPreviewHDUrl) {
		this.contentPreviewHDUrl = contentPreviewHDUrl;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String strYear) {
		year = strYear;
	}

	public String getLength() {
		return playback_length;
	}

	public void setLength(String length) {
		playback_length = length;
	}


	public byte[] getPoster() {
		return poster;
	}

	public void setPoster(byte[] poster) {
		this.poster = poster;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCast() {
		return cast;
	}

	public void setCast(String cast_in) {
		cast = cast_in;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director_in) {
		director = director_in;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genre) {
		genres = genre;
	}

	public float getRating() {
		return user_rating;
	}

	public void setRating(float rating) {
		user_rating = rating;
	}

	public float getMyRating() {
		return myrating;
	}

	public void setMyRating(float rating) {
		myrating = rating;
	}

	public String getMpaaType() {
		return mpaa_type;
	}

	public void setMpaaType(String mpaa) {
		mpaa_type = mpaa;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	protected long fileSize;

	protected String isTv;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long size) {
		fileSize = size;
	}


	public boolean isInWatchList() {
		return markedInWatchList;
	}

	public void setIsInWatchList(boolean status) {
		markedInWatchList = status;
	}
	/**
	 * Offer type, see the OFFER_TYPE_* constants.
	 */
	public void setOfferType(int offerType) {
		this.offerType = offerType;
	}

	/**
	 * Offer type, see the OFFER_TYPE_* constants.
	 */
	public int getOfferType() {
		return offerType;
	}

	public String getExpiryDate() {
		return dtmExpiryDate;
	}

	public void setExpiryDate(String date) {
		dtmExpiryDate = date;
	}

	public void setPurchaseSDPrice(String price) {
		purchaseSDPrice = price;
	}

	public void setPurchaseHDPrice(String price) {
		purchaseHDPrice = price;
	}

	public void setPurchaseHDProductId(String id) {
		purchaseHDProductId = id;
	}

	public String getPurchaseSDPrice() {
		return purchaseSDPrice;
	}

	public String getPurchaseHDPrice() {
		return purchaseHDPrice;
	}
	
	public String getPurchaseHDProductId() {
		return purchaseHDProductId;
	}

	public String getIsHD() {
		return isHD;
	}

	public void setIsHD(String isHD) {
		this.isHD = isHD;
	}

	public void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}


	public void setContentFileName(String name) {
		contentFileName = name;
	}

	public String getContentFileName() {
		return contentFileName;
	}

	public void setTransactionId(String id) {
		transcId = id;
	}

	public String getTransactionId() {
		return transcId;
	}

	public void setProviders(String value) {
		providers = value;
	}

	public String getProviders() {
		return providers;
	}

	public long getMobileFileSize() {
		return mobileFileSize;
	}

	public void setMobileFileSize(long mobileFileSize) {
		this.mobileFileSize = mobileFileSize;
	}

	public String getRentSDPrice() {
		return rentSDPrice;
	}

	public void setRentSDPrice(String rentSDPrice) {
		this.rentSDPrice = rentSDPrice;
	}

	public String getRentHDPrice() {
		return rentHDPrice;
	}

	public void setRentHDPrice(String rentHDPrice) {
		this.rentHDPrice = rentHDPrice;
	}

	public String getRentSDProductID() {
		return rentSDProductID;
	}

	public void setRentSDProductID(String rentSDProductID) {
		this.rentSDProductID = rentSDProductID;
	}

	public String getRentHDProductID() {
		return rentHDProductID;
	}

	public void setRentHDProductID(String rentHDProductID) {
		this.rentHDProductID = rentHDProductID;
	}

	public void setContentMediaItemID(String contentMediaItemID) {
		this.contentMediaItemID = contentMediaItemID;
	}

	public String getContentMediaItemID() {
		return contentMediaItemID;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setStrPIDPAID(String strPIDPAID) {
		this.strPIDPAID = strPIDPAID;
	}

	public String getStrPIDPAID() {
		return strPIDPAID;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDtmCreateDate() {
		return dtmCreateDate;
	}

	public void setDtmCreateDate(String dtmCreateDate) {
		this.dtmCreateDate = dtmCreateDate;
	}

	/**
	 * Writes into whatever Subscription object is current, which a copy may share with another
	 * Product.
	 */
	public void setSubscriptionType(String type) {
		userSubscription.type = type;
	}

	public void setSubscriptionName(String name) {
		userSubscription.name = name;
	}

	public void setSubscriptionStartDate(String date) {
		userSubscription.startDate = date;
	}

	public void setSubscriptionEndDate(String date) {
		userSubscription.endDate = date;
	}

	public Subscription getUserSubscription() {
		return userSubscription;
	}

	/**
	 * No check for null or duplicates; a null entry is stored, and getSubscriptionChannelEmu later
	 * skips it.
	 */
	public void addSubscriptionChannel(String channel) {
		userSubscription.channels.add(channel);
	}

	public String getSubscriptionStartDate() {
		return userSubscription.startDate;
	}

	public String getSubscriptionEndDate() {
		return userSubscription.endDate;
	}

	public String getSubscriptionSDProductId() {
		return subscriptionSDProductId;
	}

	public void setSubscriptionSDProductId(String subscriptionSDProductId) {
		this.subscriptionSDProductId = subscriptionSDProductId;
	}

	public String getSubscriptionHDProductId() {
		return subscriptionHDProductId;
	}

	public void setSubscriptionHDProductId(String subscriptionHDProductId) {
		this.subscriptionHDProductId = subscriptionHDProductId;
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

	public String getContentUpdateDate() {
		return contentUpdateDate;
	}

	public void setContentUpdateDate(String contentUpdateDate) {
		this.contentUpdateDate = contentUpdateDate;
	}

	/**
	 * Never returns null, because every branch assigns result. A non-subscription item gives NONE.
	 * Otherwise channels are scanned in list order, and the first entry matching STARZ or ENCORE
	 * in any case wins. For example, ["hbo", "encore", "starz"] gives ENCORE because "encore" is
	 * reached before "starz". An empty list or a list with no match gives OTHER.
	 */
	public SubscriptionChannels getSubscriptionChannelEmu() {
		String cname;
		SubscriptionChannels result = null;
		if(!subscriptionItem) {
			result = SubscriptionChannels.NONE;
		}
		else {
			if(userSubscription == null) {
				result = SubscriptionChannels.OTHER;
			}
			else {
				ArrayList<String> c = userSubscription.channels;
				if(c != null) {
					result = SubscriptionChannels.OTHER;
					Iterator<String> i = c.iterator();
					while (i.hasNext()) {
						cname = i.next();

						// Null entries fail both tests and are passed over, so the scan moves on
						// to the next channel.
						if(cname != null && "STARZ".equalsIgnoreCase(cname)) {
							result = SubscriptionChannels.STARZ;
							break;
						}
						if(cname != null && "ENCORE".equalsIgnoreCase(cname)) {
							result = SubscriptionChannels.ENCORE;
							break;
						}

					}
				}
				else {
					result = SubscriptionChannels.OTHER;
				}
			}

		}
		return result;
	}

	/**
	 * Classifies a single name without looking at any Product: "starz" gives STARZ and "Encore"
	 * gives ENCORE. null or any other name gives NONE, where the instance method would give OTHER
	 * for an unmatched subscription.
	 */
	public static  SubscriptionChannels getSubscriptionChannel(String cname) {
		SubscriptionChannels result = SubscriptionChannels.NONE;

		if (cname != null && "STARZ".equalsIgnoreCase(cname)) {
			result = SubscriptionChannels.STARZ;
		} else if (cname != null && "ENCORE".equalsIgnoreCase(cname)) {
			result = SubscriptionChannels.ENCORE;
		}

		return result;

	 }

	public String getNTWSmlLogoUrl() {
		return NTWSmlLogoUrl;
	}

	public void setNTWSmlLogoUrl(String nTWSmlLogoUrl) {
		NTWSmlLogoUrl = nTWSmlLogoUrl;
	}

	public String getEpisodeFullName() {
		return episodeFullName;
	}

	public void setEpisodeFullName(String episodeFullName) {
		this.episodeFullName = episodeFullName;
	}

	public String getTargetPurchaseProductId() {
		return targetPurchaseProductId;
	}

	public void setTargetPurchaseProductId(String targetPurchaseProductId) {
		this.targetPurchaseProductId = targetPurchaseProductId;
	}


	/**
	 * Not copied by the copy constructor and not reset by Init.
	 */
	protected String targetPurchasePrice = "";


	public void setTargetPurchasePrice(String targetPurchasePrice) {
		this.targetPurchasePrice = targetPurchasePrice;
	}

	public String getTargetPurchasePrice() {
		// Turns a null set through the setter into "", so callers always receive a non-null
		// string.
		return (targetPurchasePrice == null ? "" : targetPurchasePrice);
	}

}
