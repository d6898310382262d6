/*
 * Serializable group of FeaturedMovie items with id, type, name and description, paging fields,
 * three NTW image URLs and two int fields, index and offSet. Several accessor pairs are aliases
 * over the same field, so a write through one name is seen through the other. Nothing here checks
 * or derives one value from another.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;
import java.util.List;

public class CategoryGroup implements Serializable {

	private static final long serialVersionUID = 1L; 

	
	/**
	 * Fields keep capitalised names, and every text and count value, the page counters included,
	 * is a String that stays null until set.
	 */
	private String ID;
	private String Type ;
	private String Name ;
	private String Description ;
	private String NoOfAssetsInFile ;
	private String NxtPgUrl ;
	private String PageCnt ;
	private String PageNumber ;
	private String Path ;
	private String PreviousPageMethod ;
	private String PrvPgUr ;
	private String TotalNoOfAssets ;
	private String WebMethod ;
	/**
	 * getMoviesList and getContentItems, and their setters, all read and replace this one list
	 * reference without copying it.
	 */
	private List<FeaturedMovie> ContentItems;
	private String NTWImgUrl ;
	private String NTWSmlImgUrl ;
	private String NTWLogoUrl ;
	/**
	 * index and offSet default to 0 until their setters run; the class does not compute them from
	 * the paging fields.
	 */
	private int index;
	private int offSet;
	
	/**
	 * Alias of getContentItems: after setMoviesList(list), getContentItems returns that same list.
	 */
	public List<FeaturedMovie> getMoviesList() {
		return ContentItems;
	}
	public void setMoviesList(List<FeaturedMovie> moviesList) {
		ContentItems = moviesList;
	}
	/**
	 * getCategoryName and getName read the same Name field, so setCategoryName overwrites whatever
	 * setName stored, and the other way round.
	 */
	public String getCategoryName() {
		return Name;
	}
	public void setCategoryName(String categoryName) {
		Name = categoryName;
	}
	/**
	 * Description is aliased the same way through getCategoryDescription and getDescription.
	 */
	public String getCategoryDescription() {
		return Description;
	}
	public void setCategoryDescription(String categoryDescription) {
		Description = categoryDescription;
	}
	public String getId() {
		return ID;
	}
	public void setId(String id) {
		this.ID = id;
	}
	public String getType(){
		return Type;
	}
	
	public void setType(String type){
		this.Type = type ;
	}
	public List<FeaturedMovie> getContentItems() {
		return ContentItems;
	}
	public void setContentItems(List<FeaturedMovie> contentItems) {
		ContentItems = contentItems;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getNoOfAssetsInFile() {
		return NoOfAssetsInFile;
	}
	public void setNoOfAssetsInFile(String noOfAssetsInFile) {
		NoOfAssetsInFile = noOfAssetsInFile;
	}
	public String getNxtPgUrl() {
		return NxtPgUrl;
	}
	public void setNxtPgUrl(String nxtPgUrl) {
		NxtPgUrl = nxtPgUrl;
	}
	public String getPageCnt() {
		return PageCnt;
	}
	public void setPageCnt(String pageCnt) {
		PageCnt = pageCnt;
	}
	public String getPageNumber() {
		return PageNumber;
	}
	public void setPageNumber(String pageNumber) {
		PageNumber = pageNumber;
	}
	public String getPath() {
		return Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	public String getPreviousPageMethod() {
		return PreviousPageMethod;
	}
	public void setPreviousPageMethod(String previousPageMethod) {
		PreviousPageMethod = previousPageMethod;
	}
	/**
	 * The accessor names follow the field's spelling, PrvPgUr.
	 */
	public String getPrvPgUr() {
		return PrvPgUr;
	}
	public void setPrvPgUr(String prvPgUr) {
		PrvPgUr = prvPgUr;
	}
	public String getTotalNoOfAssets() {
		return TotalNoOfAssets;
	}
	public void setTotalNoOfAssets(String totalNoOfAssets) {
		TotalNoOfAssets = totalNoOfAssets;
	}
	public String getWebMethod() {
		return WebMethod;
	}
	public void setWebMethod(String webMethod) {
		WebMethod = webMethod;
	}
	public String getNTWImgUrl() {
		return NTWImgUrl;
	}
	public void setNTWImgUrl(String nTWImgUrl) {
		NTWImgUrl = nTWImgUrl;
	}
	public String getNTWSmlImgUrl() {
		return NTWSmlImgUrl;
	}
	public void setNTWSmlImgUrl(String nTWSmlImgUrl) {
		NTWSmlImgUrl = nTWSmlImgUrl;
	}
	public String getNTWLogoUrl() {
		return NTWLogoUrl;
	}
	public void setNTWLogoUrl(String nTWLogoUrl) {
		NTWLogoUrl = nTWLogoUrl;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getOffSet() {
		return offSet;
	}
	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}
	
}
