package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.mm.msv.data.CategoryGroup;

import java.io.Serializable;
import java.util.List;

/**
  *This class provides data structure to store curated categories data.
  */

public class CuratedCategoryList extends ResponseData implements
		Serializable {

	/**
	 * Default serialization matches fields by name and type. Renaming a field leaves it at its
	 * default when reading instances written earlier, and retyping one makes that read fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Reached through getCategoryList and setCategoryList. Serializing needs this list and each
	 * CategoryGroup in it to be Serializable, or NotSerializableException is thrown.
	 */
	private List<CategoryGroup> Category;
	private String NTWImgUrl;
	private String NTWSmlImgUrl;
	private String NTWLogoUrl;
	private String LrgImgUrl;
	private String MedImgUrl;
	private String StatusCode;
	private String Name;
	private String Title;
	private String StatusReason;

	/**
	 * @return the category
	 */
	public List<CategoryGroup> getCategoryList() {
		// Returns the stored list itself, so a caller's changes to it show here; null until set.
		return Category;
	}

	/**
	 * @param categoryList
	 *            the category to set
	 */
	public void setCategoryList(List<CategoryGroup> categoryList) {
		// The field name is capitalized, so it differs from the parameter and needs no this.
		// prefix.
		Category = categoryList;
	}

	/**
	 * @return the nTWImgUrl
	 */
	public String getNTWImgUrl() {
		return NTWImgUrl;
	}

	/**
	 * @param nTWImgUrl
	 *            the nTWImgUrl to set
	 */
	public void setNTWImgUrl(String nTWImgUrl) {
		NTWImgUrl = nTWImgUrl;
	}

	/**
	 * @return the nTWSmlImgUrl
	 */
	public String getNTWSmlImgUrl() {
		return NTWSmlImgUrl;
	}

	/**
	 * @param nTWSmlImgUrl
	 *            the nTWSmlImgUrl to set
	 */
	public void setNTWSmlImgUrl(String nTWSmlImgUrl) {
		NTWSmlImgUrl = nTWSmlImgUrl;
	}

	/**
	 * @return the lrgImgUrl
	 */
	public String getLrgImgUrl() {
		return LrgImgUrl;
	}

	/**
	 * @param lrgImgUrl
	 *            the lrgImgUrl to set
	 */
	public void setLrgImgUrl(String lrgImgUrl) {
		LrgImgUrl = lrgImgUrl;
	}

	/**
	 * @return the medImgUrl
	 */
	public String getMedImgUrl() {
		return MedImgUrl;
	}

	/**
	 * @param medImgUrl
	 *            the medImgUrl to set
	 */
	public void setMedImgUrl(String medImgUrl) {
		MedImgUrl = medImgUrl;
	}

	/**
	 * @return the statusCode
	 */
	public String getStatusCode() {
		return StatusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * @return the statusReason
	 */
	public String getStatusReason() {
		return StatusReason;
	}

	/**
	 * @param statusReason
	 *            the statusReason to set
	 */
	public void setStatusReason(String statusReason) {
		StatusReason = statusReason;
	}

	/**
	 * @return the nTWLogoUrl
	 */
	public String getNTWLogoUrl() {
		return NTWLogoUrl;
	}

	/**
	 * @param nTWLogoUrl
	 *            the nTWLogoUrl to set
	 */
	public void setNTWLogoUrl(String nTWLogoUrl) {
		NTWLogoUrl = nTWLogoUrl;
	}

}
