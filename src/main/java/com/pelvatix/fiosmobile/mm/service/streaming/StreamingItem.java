/*
 * Carries one title's identifiers, metadata and library product to the streaming code as public
 * mutable fields. The constructor fills all but five fields. Rental type, the two media formats
 * and drmType keep their defaults unless a caller overwrites them, and network stays null.
 * StreamingManager sends mediaFormatWiFi or mediaFormatMobile depending on whether the device is
 * on wifi.
 */
package com.pelvatix.fiosmobile.mm.service.streaming;

import com.pelvatix.fiosmobile.mm.msv.data.MyLibraryProduct;

import java.io.Serializable;

/**
 * Represents an streaming item and all information
 * necessary for the streaming engine to stream and gather
 * information about this product.
 *
 */
public class StreamingItem implements Serializable {

	public String mRentalType = "WATCH_NOW";
	public String mediaFormatWiFi= "HLS_SM_SD_WIFI";
	public String mediaFormatMobile = "HLS_SM_SD_MOBILE_A";
	public int drmType = 1;
	public String contentName;
	public String mProductId;
	public String name;
	public String episodeName;
	public String mPurchaseId;
	public String mTransId;
	public String mMediaID;
	public String mPackageTypeID;
	public boolean mIsSub;
	public String contentID;
	public String deviceID;
	public String contentType;
	public int mPurchaseType;
	public String contentLength;
	public  String genres;
	public String length;
	public String network;
	public MyLibraryProduct product;

	/**
	 * Arguments come in a different order from the fields: episodeName precedes name, and
	 * productID follows name, so callers must match this signature, not the field layout.
	 */
	public StreamingItem(final String contentName, final String episodeName, final String name, final String productID,
								final String purchaseID, final String transID, final String mediaID, final String packageID,
								final boolean isSub, final String contentID,final String deviceID ,final String contentType,
								final int mPurchaseType, final String contentLength, final String genres, final String length,final MyLibraryProduct product) {
		
		this.contentName = contentName;
		this.mProductId = productID;
		this.name = name;
		this.episodeName = episodeName;
		mPurchaseId = purchaseID;
		mTransId = transID;
		mMediaID = mediaID;
		mPackageTypeID = packageID;
		mIsSub = isSub;
		this.contentID = contentID;
		this.deviceID = deviceID;
		this.contentType = contentType;
		this.mPurchaseType = mPurchaseType;
		
		this.contentLength = contentLength;
		this.genres = genres;
		this.length = length;
		this.product = product;
	}
	
}
