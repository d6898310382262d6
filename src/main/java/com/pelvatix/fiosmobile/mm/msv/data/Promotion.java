/*
 * Serializable holder for one promotion offer. Every value, counts and dates included, is a
 * string, set and read through plain accessors.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

public class Promotion implements Serializable {

	/**
	 * Known promotion ids, kept as strings to match the type of the id field.
	 */
	public static final String FIRST_TIME_RENTAL_FREE_EA = "99";
	public static final String FIRST_RENTAL_IS_ON_US = "100";
	public static final String CVC_OFFER_1 = "101";
	public static final String CVC_OFFER_2 = "102";
	/**
	 * Fixed, so stored instances still deserialize after class changes that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String expiryDate;
	/**
	 * The counts are strings, so they must be parsed before any comparison, and a non-numeric
	 * value from the source is kept as is.
	 */
	private String totalPurchasesToQualify;
	private String purchasesLeftToQualify;
	private String redemptionExpDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getTotalPurchasesToQualify() {
		return totalPurchasesToQualify;
	}

	public void setTotalPurchasesToQualify(String totalPurchasesToQualify) {
		this.totalPurchasesToQualify = totalPurchasesToQualify;
	}

	public String getPurchasesLeftToQualify() {
		return purchasesLeftToQualify;
	}

	public void setPurchasesLeftToQualify(String purchasesLeftToQualify) {
		this.purchasesLeftToQualify = purchasesLeftToQualify;
	}

	public String getRedemptionExpDate() {
		return redemptionExpDate;
	}

	public void setRedemptionExpDate(String redemptionExpDate) {
		this.redemptionExpDate = redemptionExpDate;
	}

}
