/*
 * Describes one action button by a string resource id that serves as its identifier and label, and
 * finds its drawable in a shared static map filled once when the class loads. The constructor and
 * refresh both read the image id from map and the text from the context, so the id must be a key
 * in map. The visible and enabled flags are plain state for callers and start as false.
 */
package com.pelvatix.fiosmobile.ui.view;

import android.content.Context;

import com.pelvatix.fiosmobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds the Button Id and image id
 *
 */
public class AssetButton {
	/**
	 * Each value is a string resource id used as the button id, the key into map and the label
	 * passed to getString, so two constants built from one resource cannot be told apart.
	 */
	public static final int ASSET_BUTTON_PREVIEW = R.string.asset_preview;
	public static final int ASSET_BUTTON_BOOKMARK = R.string.asset_bookmark;
	public static final int ASSET_BUTTON_REMOVE_BOOKMARK = R.string.asset_remove_bookmark;
	public static final int ASSET_ADD_TO_FAVORITE_2_DVR = R.string.add_to_favorites_2_dvr;
	public static final int ASSET_REMOVE_FROM_FAVORITE_2_DVR = R.string.delete_favorites_2_dvr;
	/**
	 * Uses the same resource as ASSET_ADD_TO_FAVORITE_2_DVR, so both constants are equal and share
	 * one map entry and one label.
	 */
	public static final int ASSET_ADD_TO_FAVORITE_2 = R.string.add_to_favorites_2_dvr;
	public static final int ASSET_REMOVE_FROM_FAVORITE_2 = R.string.delete_favorites_2;
	public static final int ASSET_ADD_TO_FAVORITE_1 = R.string.add_to_favorites_1;
	public static final int ASSET_REMOVE_FROM_FAVORITE_1 = R.string.delete_favorites_1;
	public static final int ASSET_ADD_TO_FAVORITE_1_DVR = R.string.add_to_favorites_1_dvr;
	public static final int ASSET_REMOVE_FROM_FAVORITE_1_DVR = R.string.delete_favorites_1_dvr;
	public static final int ASSET_MORE = R.string.more;
	public static final int ASSET_BUTTON_WATCH_NOW_DISABLED = R.string.asset_watch_now_disabled;
	public static final int ASSET_BUTTON_KINDLE_NO_RENT_BUY = R.string.asset_kindle_no_rent_buy;

	public static final int ASSET_BUTTON_RATE = R.string.asset_rate_this;
	public static final int ASSET_BUTTON_BUY = R.string.asset_buy;
	public static final int ASSET_RESOLVE_CONFLICT = R.string.resolve_conflict;
	public static final int ASSET_CANCEL_RECORDING = R.string.dvr_cancel_recording;
	public static final int ASSET_CANCEL_SERIES = R.string.dvr_cancel_series;
	public static final int ASSET_BUTTON_RENT = R.string.asset_rent;
	public static final int ASSET_BUTTON_PLAY = R.string.asset_play;
	public static final int ASSET_BUTTON_UNPROTECT = R.string.unprotect;
	public static final int ASSET_BUTTON_PROTECT = R.string.protect;
	public static final int ASSET_BUTTON_PLAY_DVR = R.string.dvr_asset_play;
	public static final int ASSET_BUTTON_WATCH_NOW = R.string.asset_watch_now;

	public static final int ASSET_RECORD_EPISODE = R.string.record_episode;
	public static final int ASSET_RECORD = R.string.record;
	public static final int ASSET_RECORD_SERIES = R.string.record_series;
	public static final int ASSET_MODIFY_SERIES = R.string.modify_series;
	public static final int ASSET_MODIFY_SERIES__DVR_DETAILS = R.string.dvr_modify_series;
	public static final int ASSET_CANCEL_RECORD_EPISODE = R.string.cancel_recording;
	public static final int ASSET_DELETE_RECORD_EPISODE = R.string.delete_recording;
	public static final int ASSET_DELETE_RECORD_DETAILS = R.string.dvr_delete_recording;
	public static final int ASSET_STOP_RECORD_EPISODE = R.string.stop_recording;
	public static final int ASSET_WATCH_ON_TV = R.string.tune_tv;
	public static final int ASSET_WATCH_HERE = R.string.watch;
	public static final int ASSET_BUTTON_RESUME = R.string.resume;
	public static final int ASSET_BUTTON_START_OVER = R.string.start_over;

	/** The id. */
	private int id;

	/** The image id. */
	private int imageId;

	/** The text. */
	private String text;

	/** The is visible. */
	private boolean isVisible;

	/** The is enable. */
	private boolean isEnable;

	/** The context */
	private Context mContext;

	/**
	 * Map holding the Asset Button ID and respective Images ID
	 */
	static public Map<Integer, Integer> map = new HashMap<Integer, Integer>();

	static {
		// Keys are the constants above and values are drawable ids; several buttons share a
		// drawable, such as ASSET_BUTTON_WATCH_NOW, ASSET_BUTTON_PLAY and ASSET_WATCH_HERE with
		// watchhere_btn_selector.
		map.put(ASSET_BUTTON_PREVIEW, R.drawable.preview_btn_selector);
		map.put(ASSET_RESOLVE_CONFLICT, R.drawable.resolve_conflict_btn_selector);
		map.put(ASSET_BUTTON_WATCH_NOW, R.drawable.watchhere_btn_selector);
		map.put(ASSET_BUTTON_BOOKMARK, R.drawable.bookmark_btn_selector);
		map.put(ASSET_BUTTON_REMOVE_BOOKMARK, R.drawable.bookmark_btn_selector);
		map.put(ASSET_BUTTON_RATE, R.drawable.rate_this_btn_selector);
		map.put(ASSET_BUTTON_BUY, R.drawable.buy_btn_selector);
		// A second put with an existing key replaces the value; here and for ASSET_BUTTON_PROTECT
		// below the value is identical, so each key keeps one entry.
		map.put(ASSET_RESOLVE_CONFLICT, R.drawable.resolve_conflict_btn_selector);
		map.put(ASSET_CANCEL_RECORDING,R.drawable.dvr_details_cancel_recording_btn_selector);
		map.put(ASSET_CANCEL_SERIES,R.drawable.dvr_details_cancel_recording_btn_selector);
		map.put(ASSET_BUTTON_RENT, R.drawable.rent_btn_selector);
		map.put(ASSET_BUTTON_PLAY, R.drawable.watchhere_btn_selector);

		map.put(ASSET_BUTTON_PROTECT, R.drawable.dvr_protected_detail);
		map.put(ASSET_BUTTON_PROTECT, R.drawable.dvr_protected_detail);
		map.put(ASSET_BUTTON_UNPROTECT, R.drawable.dvr_protected_detail);
		map.put(ASSET_BUTTON_PLAY_DVR, R.drawable.dvr_play_btn_selector);

		map.put(ASSET_RECORD_EPISODE,R.drawable.record_button_selector);
		map.put(ASSET_RECORD,R.drawable.record_button_selector);
		map.put(ASSET_RECORD_SERIES,R.drawable.record_series_btn_selector);
		map.put(ASSET_MODIFY_SERIES, R.drawable.modify_series_btn_selector);
		map.put(ASSET_MODIFY_SERIES__DVR_DETAILS, R.drawable.modify_series_btn_selector);
		map.put(ASSET_CANCEL_RECORD_EPISODE, R.drawable.dvr_details_cancel_recording_btn_selector);
		map.put(ASSET_DELETE_RECORD_EPISODE, R.drawable.cancel_record_btn_selector);
		map.put(ASSET_DELETE_RECORD_DETAILS, R.drawable.cancel_record_btn_selector);
		map.put(ASSET_STOP_RECORD_EPISODE, R.drawable.stop_record_btn_selector);
		map.put(ASSET_WATCH_ON_TV,R.drawable.watchontv_btn_selector);
		map.put(ASSET_WATCH_HERE, R.drawable.watchhere_btn_selector);

		map.put(ASSET_ADD_TO_FAVORITE_1, R.drawable.addtofavorites_btn_selector);
		map.put(ASSET_ADD_TO_FAVORITE_1_DVR, R.drawable.dvr_addtofavorites_btn_selector);
		map.put(ASSET_REMOVE_FROM_FAVORITE_1,R.drawable.removefromfavorites_btn_selector);
		map.put(ASSET_REMOVE_FROM_FAVORITE_1_DVR,	R.drawable.dvr_removefromfavorites_btn_selector);

		map.put(ASSET_ADD_TO_FAVORITE_2_DVR,R.drawable.addtofavorites_btn_selector);
		map.put(ASSET_ADD_TO_FAVORITE_2, R.drawable.addtofavorites_btn_selector);
		map.put(ASSET_MORE, R.drawable.dvr_more_selector);
		map.put(ASSET_REMOVE_FROM_FAVORITE_2, R.drawable.removefromfavorites_btn_selector);
		map.put(ASSET_REMOVE_FROM_FAVORITE_2_DVR,R.drawable.dvr_removefromfavorites_btn_selector);
		map.put(ASSET_BUTTON_WATCH_NOW_DISABLED, R.drawable.watchnow_btn_icon);
		// Maps to 0 rather than a drawable, so this button reports image id 0.
		map.put(ASSET_BUTTON_KINDLE_NO_RENT_BUY, 0);
		map.put(ASSET_BUTTON_START_OVER, R.drawable.dvr_play_btn_selector);
		map.put(ASSET_BUTTON_RESUME, R.drawable.dvr_play_btn_selector);
	}

	/**
	 * Instantiates a new asset button.
	 * 
	 * @param context
	 *            the context
	 * @param id
	 *            the id
	 */
	public AssetButton(Context context, int id) {
		super();
		this.id = id;
		// map.get returns an Integer that is unboxed into the int field, so an id with no entry
		// throws NullPointerException here; the static block gives each constant above an entry.
		this.imageId = map.get(id);
		this.text = context.getString(id);
		// Kept so refresh can reread the label later.
		mContext = context;

	}

	/**
	 * To refresh the text and image
	 */
	public void refresh() {
		// Recomputes both values from the current id, so this applies a setId change and
		// overwrites anything given to setImageId or setText; a missing key fails as in the
		// constructor.
		this.imageId = map.get(id);
		this.text = mContext.getString(id);
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(int id) {
		// Changes only the id; image and text keep their old values until refresh is called.
		this.id = id;
	}

	/**
	 * Gets the image id.
	 * 
	 * @return the image id
	 */
	public int getImageId() {
		return imageId;
	}

	/**
	 * Sets the image id.
	 * 
	 * @param imageId
	 *            the new image id
	 */
	public void setImageId(int imageId) {
		// Holds until the next refresh, which resets it from map.
		this.imageId = imageId;
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		// Also replaced by the next refresh, which rereads the label for the current id.
		this.text = text;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @return true, if is visible
	 */
	public boolean isVisible() {
		// The constructor does not set this flag, so a new button reports false until setVisible
		// is called.
		return isVisible;
	}

	/**
	 * Sets the visible.
	 * 
	 * @param isVisible
	 *            the new visible
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Checks if is enable.
	 * 
	 * @return true, if is enable
	 */
	public boolean isEnable() {
		// Likewise false until setEnable is called.
		return isEnable;
	}

	/**
	 * Sets the enable.
	 * 
	 * @param isEnable
	 *            the new enable
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
}
