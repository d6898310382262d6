/*
 * Holds per-content settings as a mutable value object: an asset type byte and three boolean
 * flags, each with a plain getter and setter.
 */
package com.bribedor;

public class ContentFeatureFlags {
	
	public static final byte ASSET_TYPE_COPY = 0;
	public static final byte ASSET_TYPE_MOVE = 1;
	public static final byte ASSET_TYPE_INVALID = 2;
	
	/**
	 * Starts as ASSET_TYPE_INVALID; setAssetType stores any byte unchecked, so values outside 0 to
	 * 2 are kept as given.
	 */
	private byte mAssetType = ASSET_TYPE_INVALID;
	private boolean mSpFlag = false;
	private boolean mS0Increasing = false;
	private boolean mSnIncreasing = false;
	
	public byte getAssetType() {
		return mAssetType;
	}
	
	public void setAssetType(byte assetType) {
		this.mAssetType = assetType;
	}
	
	public void setSPFlag (boolean spFlag) {
		this.mSpFlag = spFlag;
	}
	
	public boolean getSPFlag() {
		return this.mSpFlag;
	}
	
	public void setS0Increasing (boolean s0Increasing) {
		this.mS0Increasing = s0Increasing;
	}
	
	public boolean getS0Increasing() {
		return this.mS0Increasing;
	}

	public void setSnIncreasing (boolean snIncreasing) {
		this.mSnIncreasing = snIncreasing;
	}
	
	public boolean getSnIncreasing() {
		return this.mSnIncreasing;
	}
}
