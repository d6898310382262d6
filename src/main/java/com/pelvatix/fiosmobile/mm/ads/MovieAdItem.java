/*
 * Holds the catalog, purchase, rental, watch-list and blackout data for one movie item, and lets
 * Android pass it between components as a Parcelable. Callers fill it through plain setters.
 * writeToParcel flattens most fields into a Parcel in a fixed order, and CREATOR rebuilds the item
 * through the Parcel constructor, which reads them back in that same order: all strings first,
 * then two ints, a long, and three booleans stored as ints. The fields resId, titleForView,
 * isItemBlocked, finalImgUrl, poster, posterData and view are not written, so a rebuilt copy holds
 * their field defaults instead.
 */
package com.pelvatix.fiosmobile.mm.ads;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class MovieAdItem implements Parcelable
{
    /**
     * Starts at -1 and is not parceled, so an item rebuilt from a Parcel reports -1 here whatever
     * the sender had set.
     */
    private int resId = -1;
    /**
     * Not parceled; a rebuilt item returns null from getTitleForView until it is set again.
     */
    private String titleForView;
    protected String product_id;
    /**
     * The price and product-ID fields start as empty strings rather than null. A setter can still
     * store null, and a Parcel round trip carries null back as null.
     */
    protected String purchaseSDPrice = "";
    protected String purchaseHDPrice = "";
    protected String purchaseHDProductId = "";
    protected String purchaseSDProductId = "";
	
    protected String content_item_id;
    
    protected String title;
    protected String name;
    protected String description;
    protected String productThumbnailUrl;
    protected String productSmallImgUrl;
    protected String productLargeImgUrl;
    protected String playback_length;
    protected String mediaId;
    protected String year;
    protected int productStatus;
    protected int purchaseType;
    protected String purchaseDate;
    protected String contentPreviewUrl;
    protected String contentPreviewHDUrl;
    protected String genres;
    protected String cast;
    protected String director;
    protected String mpaa_type;
    protected float user_rating;
    protected float myrating;
    /**
     * getExpiryDate and setExpiryDate read and write this field.
     */
    protected String dtmExpiryDate;
    protected String downloadUrl;
    protected String contentFileName;
    /**
     * getTransactionId and setTransactionId read and write this field.
     */
    protected String transcId;
    protected String providers;
    /**
     * Parceled with writeLong and readLong, so sizes beyond the int range survive the round trip.
     */
    protected long mobileFileSize;
    protected String rentSDPrice="";
    protected String rentHDPrice="";
    protected String rentSDProductID="";
    protected String rentHDProductID="";
    protected String contentMediaItemID;
    /**
     * Like the price fields, these identifiers start as empty strings. A rebuilt item gets back
     * whatever the sender stored, null included.
     */
    protected String contentType="";
    protected String strPIDPAID="";
    protected String purchasePrice="";
    protected String userId = "";
    protected String dtmCreateDate;
    protected int rentalViewType;
    protected String deviceId;
    protected String mediaFormat;
    /**
     * Not parceled, so a rebuilt item starts unblocked (false).
     */
    private boolean isItemBlocked;

    /**
     * Travels through the Parcel as the first of three trailing ints, 1 for true and 0 for false.
     */
    protected boolean markedInWatchList;
	/**
	 * Not parceled; a rebuilt item has null here.
	 */
	private String finalImgUrl;


    protected String blackOutStartDate;
    protected String blackOutReason;
    protected String blackOutEndDate;
    protected int rentalViewingWindow;
    protected boolean blackOutIndicatorStatus;
    protected String strServerTime;
    protected boolean isBlackOutActive;



    /**
     * Not parceled. setPoster stores the caller's array reference and getPoster returns that same
     * reference, so changes to the array show through both.
     */
    protected byte[] poster;

    /**
     * Public and not parceled; a rebuilt item has no bitmap until one is assigned.
     */
    public Bitmap posterData;

    /**
     * Public view reference that is not parceled; a rebuilt item has null here.
     */
    public ImageView view;

    /**
     * Leaves every field at its declared default: -1 for resId, empty strings for the price, ID
     * and type fields, and null, zero or false elsewhere.
     */
    public MovieAdItem()
    {
        super();
    }

    public boolean isItemBlocked() {
		return isItemBlocked;
	}

	public void setItemBlocked(boolean isItemBlocked) {
		this.isItemBlocked = isItemBlocked;
	}

	/**
	 * Used by CREATOR. Despite its name, dest is the source Parcel. Each read must match
	 * writeToParcel in position and type, because a Parcel holds no field names. Adding a field
	 * means inserting the read here and the write there at the same position, or every later field
	 * is misread.
	 */
	public MovieAdItem(Parcel dest)
    {
        super();
        // The strings come first, in exactly the order writeToParcel writes them.
        product_id = dest.readString();
        content_item_id = dest.readString();
        title = dest.readString();
        name = dest.readString();
        description = dest.readString();
        productThumbnailUrl = dest.readString();
        productSmallImgUrl = dest.readString();
        productLargeImgUrl = dest.readString();
        playback_length = dest.readString();
        mediaId = dest.readString();
        year = dest.readString();
        productStatus = dest.readInt();
        purchaseType = dest.readInt();
        purchaseDate = dest.readString();
        contentPreviewUrl = dest.readString();
        contentPreviewHDUrl = dest.readString();
        genres = dest.readString();
        cast = dest.readString();
        director = dest.readString();
        mpaa_type = dest.readString();
        // Both ratings are floats, written by writeFloat at the same position.
        user_rating = dest.readFloat();
        myrating = dest.readFloat();
        dtmExpiryDate = dest.readString();
        // The purchase IDs are read HD first, then SD, mirroring the write order. Swapping these
        // two reads would silently exchange the two product IDs.
        purchaseSDPrice = dest.readString();
        purchaseHDPrice = dest.readString();
        purchaseHDProductId = dest.readString();
        purchaseSDProductId = dest.readString();
        downloadUrl = dest.readString();
        contentFileName = dest.readString();
        transcId = dest.readString();
        // contentMediaItemID sits before providers here, and the write order matches.
        contentMediaItemID = dest.readString();
        providers = dest.readString();
        rentSDPrice = dest.readString();
        rentHDPrice = dest.readString();
        rentSDProductID = dest.readString();
        rentHDProductID = dest.readString();
        contentType = dest.readString();
        strPIDPAID = dest.readString();
        purchasePrice = dest.readString();
        userId = dest.readString();
        dtmCreateDate = dest.readString();
        deviceId = dest.readString();
        mediaFormat = dest.readString();
        blackOutStartDate = dest.readString();
        blackOutReason = dest.readString();
        blackOutEndDate = dest.readString();
        strServerTime = dest.readString();


        // The two ints follow the last string, strServerTime, matching the writes after it.
        rentalViewType = dest.readInt();
        rentalViewingWindow = dest.readInt();

        // The single long follows the two ints.
        mobileFileSize = dest.readLong();

        // The writer emits 1 or 0, so 1 yields true. Any other non-zero value would also yield
        // true, and only 0 yields false.
        if(dest.readInt() != 0)
        {
            markedInWatchList = true;
        }
        else
        {
            markedInWatchList = false;
        }

        // This second trailing int restores blackOutIndicatorStatus, using the same non-zero rule
        // as above.
        if(dest.readInt() != 0)
        {
            blackOutIndicatorStatus = true;
        }
        else
        {
            blackOutIndicatorStatus = false;
        }

        // This third and last trailing int restores isBlackOutActive. It must stay last to match
        // the final write.
        if(dest.readInt() != 0)
        {
            isBlackOutActive = true;
        }
        else
        {
            isBlackOutActive = false;
        }
    }
    
    public String getFinalImgUrl() {
		return finalImgUrl;
	}

	public void setFinalImgUrl(String finalImgUrl) {
		this.finalImgUrl = finalImgUrl;
	}

    public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * Reads a value that is not parceled, so it is null on a rebuilt item unless set again.
	 */
	public String getTitleForView() {
		return titleForView;
	}

	public void setTitleForView(String titleForView) {
		this.titleForView = titleForView;
	}

    public String getContentItemId() {
        return content_item_id;
    }

    public void setContentItemId(String id) {
        this.content_item_id = id;
    }
    
    public String getProductId() {
        return product_id;
    }

    public void setProductId(String id) {
        this.product_id = id;
    }
    
    public String getPurchaseSDProductId() {
		return purchaseSDProductId;
	}

	public void setPurchaseSDProductId(String id) {
		this.purchaseSDProductId = id;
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
        this.productSmallImgUrl = url;
    }

    public String getProductLargeImgUrl() {
        return productLargeImgUrl;
    }

    public void setProductLargeImgUrl(String url) {
        this.productLargeImgUrl = url;
    }

    public String getContentPreviewUrl() {
        return contentPreviewUrl;
    }

    public void setContentPreviewUrl(String url) {
        this.contentPreviewUrl = url;
    }

    public String getContentPreviewHDUrl() {
        return contentPreviewHDUrl;
    }

    public void setContentPreviewHDUrl(String contentPreviewHDUrl) {
        this.contentPreviewHDUrl = contentPreviewHDUrl;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String strYear) {
        this.year = strYear;
    }

    /**
     * Returns playback_length; setLength writes the same field.
     */
    public String getLength() {
        return playback_length;
    }

    public void setLength(String length) {
        this.playback_length = length;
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
        this.cast = cast_in;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director_in) {
        this.director = director_in;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genre) {
        this.genres = genre;
    }

    /**
     * Returns user_rating, which is kept apart from myrating behind getMyRating.
     */
    public float getRating() {
        return user_rating;
    }

    public void setRating(float rating) {
        this.user_rating = rating;
    }

    public float getMyRating() {
        return myrating;
    }

    public void setMyRating(float rating) {
        this.myrating = rating;
    }

    public String getMpaaType() {
        return mpaa_type;
    }

    public void setMpaaType(String mpaa) {
        this.mpaa_type = mpaa;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Reports markedInWatchList, which setIsInWatchList sets.
     */
    public boolean isInWatchList() {
        return markedInWatchList;
    }

    public void setIsInWatchList(boolean status) {
        this.markedInWatchList = status;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public int getProductStatus() {
        return productStatus;
    }

	public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getExpiryDate() {
        return dtmExpiryDate;
    }

    public void setExpiryDate(String date) {
        this.dtmExpiryDate = date;
    }

    /**
     * The purchase price and ID setters store the value as given. Passing null replaces the
     * empty-string default.
     */
    public void setPurchaseSDPrice(String price) {
        this.purchaseSDPrice = price;
    }

    public void setPurchaseHDPrice(String price) {
        this.purchaseHDPrice = price;
    }

    public void setPurchaseHDProductId(String id) {
		this.purchaseHDProductId = id;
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
    
    public  String getContentMediaItemID() {
		return contentMediaItemID;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}	
    
    public  String getContentType() {
		return contentType;
	}

    public void setStrPIDPAID(String strPIDPAID) {
		this.strPIDPAID = strPIDPAID;
	}	
    
    public String getStrPIDPAID() {
		return strPIDPAID;
	}

    public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDtmCreateDate() {
		return dtmCreateDate;
	}

	public void setDtmCreateDate(String dtmCreateDate) {
		this.dtmCreateDate = dtmCreateDate;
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

    /**
     * Sets isBlackOutActive, which is separate from blackOutIndicatorStatus. The two flags are
     * stored, parceled and read back independently.
     */
    public void setBlackOutActive(boolean BlackOutActive) {
        this.isBlackOutActive = BlackOutActive;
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


	/**
	 * Returning 0 tells the Parcelable framework that the flattened content holds no special
	 * objects such as file descriptors. That holds because only strings, ints, a float pair and a
	 * long are written.
	 */
	@Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * flags is ignored; the same sequence is written for every call. This order is the contract
     * the Parcel constructor reads against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Strings first. Their order here must match the reads in the Parcel constructor one for
        // one.
        dest.writeString(product_id);
        dest.writeString(content_item_id);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(productThumbnailUrl);
        dest.writeString(productSmallImgUrl);
        dest.writeString(productLargeImgUrl);
        dest.writeString(playback_length);
        dest.writeString(mediaId);
        dest.writeString(year);
        dest.writeInt(productStatus);
        dest.writeInt(purchaseType);
        dest.writeString(purchaseDate);
        dest.writeString(contentPreviewUrl);
        dest.writeString(contentPreviewHDUrl);
        dest.writeString(genres);
        dest.writeString(cast);
        dest.writeString(director);
        dest.writeString(mpaa_type);
        dest.writeFloat(user_rating);
        dest.writeFloat(myrating);
        dest.writeString(dtmExpiryDate);
        dest.writeString(purchaseSDPrice);
        dest.writeString(purchaseHDPrice);
        // HD product ID before SD product ID, the same pair order the constructor reads.
        dest.writeString(purchaseHDProductId);
        dest.writeString(purchaseSDProductId);
        dest.writeString(downloadUrl);
        dest.writeString(contentFileName);
        dest.writeString(transcId);
        dest.writeString(contentMediaItemID);
        dest.writeString(providers);
        dest.writeString(rentSDPrice);
        dest.writeString(rentHDPrice);
        dest.writeString(rentSDProductID);
        dest.writeString(rentHDProductID);
        dest.writeString(contentType);
        dest.writeString(strPIDPAID);
        dest.writeString(purchasePrice);
        dest.writeString(userId);
        dest.writeString(dtmCreateDate);
        dest.writeString(deviceId);
        dest.writeString(mediaFormat);
        dest.writeString(blackOutStartDate);
        dest.writeString(blackOutReason);
        dest.writeString(blackOutEndDate);
        dest.writeString(strServerTime);

        // The two ints and then the long go after every string, matching the constructor's reads
        // after strServerTime.
        dest.writeInt(rentalViewType);
        dest.writeInt(rentalViewingWindow);
        dest.writeLong(mobileFileSize);

        // Booleans are written as ints, 1 for true and 0 for false. For example, an item in the
        // watch list writes 1, and the constructor's non-zero test turns it back into true.
        if(markedInWatchList == true)
        {
            dest.writeInt(1);
        }
        else
        {
          dest.writeInt(0);
        }

        // The second boolean written. It must stay between the watch-list flag and the
        // blackout-active flag to keep its read position.
        if(blackOutIndicatorStatus == true)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }

        // The last value written. Anything appended after it needs a matching read after the
        // isBlackOutActive read.
        if(isBlackOutActive == true)
        {
            dest.writeInt(1);
        }
        else
        {
            dest.writeInt(0);
        }
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * Parcel. createFromParcel delegates to the Parcel constructor, so that constructor's read
     * order governs how every value comes back.
     */
    public static final Parcelable.Creator<MovieAdItem> CREATOR = new Parcelable.Creator<MovieAdItem>()
    {
        @Override public MovieAdItem createFromParcel(Parcel in)
        {
            return new MovieAdItem(in);
        }
        // Returns an array of the requested size with every slot null. The framework fills it when
        // unparceling arrays of items.
        @Override public MovieAdItem[]
        newArray(int size)
        {
            return new MovieAdItem[size];
        }
    };
}
