package com.pelvatix.fiosmobile.mm.msv.data;

/**
 * This is extended from Base filter to support user preference in TV Listings view.
 *
 */
public class TVListingsUserPrefFilter extends BaseFilter {

	/**
	 * categoryIndex and category are stored separately; setting one does not update the other.
	 */
	private int categoryIndex;
	private int view;
	/**
	 * The HD choice is an int, not a boolean.
	 */
	private int hd;
	private String category;

	/**
	 * Returns categoryIndex
	 * @return the categoryIndex
	 */
	public int getCategoryIndex() {
		return categoryIndex;
	}

	/**
	 * Sets categoryIndex
	 * @param categoryIndex the categoryIndex to set
	 */
	public void setCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

	/**
	 * Returns view
	 * @return the view
	 */
	public int getView() {
		return view;
	}

	/**
	 * Sets the view
	 * @param view the view to set
	 */
	public void setView(int view) {
		this.view = view;
	}

	/**
	 * Returns the hd
	 * @return the hd
	 */
	public int getHd() {
		return hd;
	}

	/**
	 * Sets  the hd
	 * @param isHD the hd to set
	 */
	public void setHd(int isHD) {
		this.hd = isHD;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	

}
