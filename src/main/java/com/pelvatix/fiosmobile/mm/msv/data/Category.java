/*
 * Serializable category record holding an id, texts, a thumbnail URL, three flags, an item count,
 * a type, a channel name and an optional product list. The constructor runs Init to fill in
 * defaults.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Public constants for other code to use; nothing in this class reads them.
	 */
	public static final String ROOT_CATEGORY_DATA = "root_category_data";
	/**
	 * 24 * 3600 evaluates to 86400, the number of seconds in 24 hours.
	 */
	public static final int ROOT_CATEGORY_REFRESH_INTERVAL = 24 * 3600;
	private String category_id;
	private String name;
	private String description;
	private String thumbnailUrl;
	private boolean has_sub_category;
	private boolean home_category;
	private boolean isPremium;
	private int item_count;	
	/**
	 * These defaults come from field initializers, not from Init, so calling Init again leaves
	 * categoryType, channelName and productList unchanged.
	 */
	private String categoryType = "MOV";
	private String channelName = "";
	/**
	 * Null until setProductList runs, so getProductList returns null for a category that never
	 * received products.
	 */
	private List<Product> productList = null;
	
	public Category() {
		Init();
	}
	
	public List<Product> getProductList() {
		return productList;
	}

	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}

	/**
	 * Package-private. It sets the id to the string "0", the text fields to empty strings, all
	 * three flags to false and the item count to 0.
	 */
	void Init() {
		category_id = "0";
		name = "";
		description = "";
		thumbnailUrl = "";
		has_sub_category = false;
		home_category = false;
		isPremium = false;
		item_count = 0;
	}

	/**
	 * Accessor names differ from field names: getId reads category_id, getThumbnail reads
	 * thumbnailUrl and ContainsSubCategories reads has_sub_category.
	 */
	public String getId() {
		return category_id;
	}

	public void setId(String id) {
		this.category_id = id;
	}

	public String getThumbnail() {
		return thumbnailUrl;
	}

	public void setThumbnail(String imgUrl) {
		thumbnailUrl = imgUrl;
	}

	public int getItemCount() {
		return item_count;
	}

	public void setItemCount(int count) {
		item_count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean ContainsSubCategories() {
		return has_sub_category;
	}

	public void setContainsSubCategories(boolean flg) {
		this.has_sub_category = flg;
	}

	public boolean isHome_category() {
		return home_category;
	}

	public void setHome_category(boolean home_category) {
		this.home_category = home_category;
	}

	public void setCategoryType(String type) {
		categoryType = type;
	}
	
	public String getCategoryType() {
		return categoryType;
	}

	public void setChannelName(String cName) {
		channelName = cName;
	}

	public String getChannelName() {
		return channelName;
	}

	public boolean isPremium() {
		return isPremium;
	}

	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

}
