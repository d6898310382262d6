/*
 * Holds a My Library item: the TV episode product data of its superclass plus purchase, download,
 * DRM and license details. Each detail is a plain field with a getter and setter. Gson reads two
 * review scores from JSON under the RTUserScore and RTCriticScore keys. The constructors either
 * start empty or build from an existing product.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.google.gson.annotations.SerializedName;
import com.pelvatix.fiosmobile.mm.tvepisodes.TVEpisodeProduct;

/**
 * 
 * <code><pre>
 * MyLibraryProduct class is holds all My library related product information.
 * 
 * </pre></code>
 *
 */
public class MyLibraryProduct extends TVEpisodeProduct {

    private String programInfoValue;
    private String otherInfoValue;
    private int assetStatus;

    private String mediaId;

    private int productStatus;

    /**
     * Held as text, so no numeric format or currency rounding is applied here.
     */
    private String purchasePrice;

    private int purchaseType;

    /**
     * Kept as an unparsed string; no date format is enforced.
     */
    private String purchaseDate;

    private String fileName;

    private String filePath;

    /**
     * -1 after the no-argument constructor; the copy constructors leave it at 0.
     */
    private int downloadState;
    /**
     * An int, so counts above 2,147,483,647 bytes cannot be held.
     */
    private int bytesDownloaded;

    private int drmType;

    private String assetName;

    private String licenseType;

    private String assetId;

    /**
     * Also an int, with the same 2,147,483,647 ceiling.
     */
    private int timeStamp;
    
	/**
	 * Gson fills this field from the RTUserScore key. Gson reads fields, not getters, so the
	 * differently named accessors do not affect mapping.
	 */
	@SerializedName("RTUserScore")
	private String rttaudiencescore;
	 
	/**
	 * Filled by Gson from the RTCriticScore key.
	 */
	@SerializedName("RTCriticScore")
	private String critScore;
	 
	
	public String getRttAudienceScore() {
		return rttaudiencescore;
	}

	public void setRttAudienceScore(String rttAudienceScore) {
		this.rttaudiencescore = rttAudienceScore;
	}
	
	public String getCritScore() {
		return critScore;
	}

	public void setCritScore(String CritScore) {
		this.critScore = CritScore;
	}

    /**
     * Sets downloadState to -1; every other field declared here starts at its Java default.
     */
    public MyLibraryProduct() {
        super();
        downloadState = -1;
    }

    /**
     * Builds from an existing episode through the superclass constructor. Fields declared here
     * start at Java defaults, so downloadState is 0, not -1.
     */
    public MyLibraryProduct(TVEpisodeProduct product){
        super(product);
    }
    /**
     * Same as the episode constructor, starting from a plain Product.
     */
    public MyLibraryProduct(Product product){
        super(product);
    }

    public String getProgramInfoValue() {
        return programInfoValue;
    }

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

    public void setAssetStatus(int assetStatus) {
        this.assetStatus = assetStatus;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchasedType) {
        this.purchaseType = purchasedType;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchasesDate) {
        this.purchaseDate = purchasesDate;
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

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * No range check; any int is stored, -1 included.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(int bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public int getDrmType() {
        return drmType;
    }

    public void setDrmType(int drmType) {
        this.drmType = drmType;
    }

    /**
     * @return the assetName
     */
    public String getAssetName() {
        return assetName;
    }

    /**
     * @param assetName the assetName to set
     */
    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    /**
     * @return the licenseType
     */
    public String getLicenseType() {
        return licenseType;
    }

    /**
     * @param licenseType the licenseType to set
     */
    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    /**
     * @return the assetId
     */
    public String getAssetId() {
        return assetId;
    }

    /**
     * @param assetId the assetId to set
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    /**
     * @return the timeStamp
     */
    public int getTimeStamp() {
        return timeStamp;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

}
