package com.pelvatix.fiosmobile.data;

import android.graphics.drawable.Drawable;

/**
 * One row of the settings menu: its text and an optional icon. Every row can be selected.
 */
public class SettingsListItem {

	private String mText;
	private Drawable mIcon;

	public SettingsListItem(String text, Drawable icon) {
		mText = text;
		mIcon = icon;
	}

	public String getText() {
		return mText;
	}

	public boolean isSelectable() {
		return true;
	}
}
