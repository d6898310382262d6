package com.pelvatix.fiosmobile.tvlisting;

/**
 * One option of the guide's context menu: its action id (1 to 8, see
 * TVListingContextMenuManager), its label and its icon.
 */
public class TVListingContextMenu {

	private final int id;
	private String text;
	private int imageId;

	public TVListingContextMenu(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
}
