/*
 * Persists closed-caption style settings through FiosPrefManager, keeping each setting as two
 * independent entries: a numeric value (float text size, or int color, opacity, font index or edge
 * type) and a display title string. Every getter supplies a fixed default when nothing has been
 * stored. Every setter writes exactly one key, so changing a value leaves its title untouched, and
 * callers must set both to keep them matching.
 */
package com.pelvatix.fiosmobile.manager;

import android.content.Context;
import android.graphics.Color;

public class CCPrefManager {
	
	/**
	 * Preference store obtained once in the constructor; every getter and setter delegates to it,
	 * so this class keeps no copies of the settings itself.
	 */
	FiosPrefManager prefManager;
	
	/**
	 * Keys for the numeric values; each has a matching _TITLE key below that holds its label.
	 */
	private static final String CC_TEXT_SIZE = "ccTextSize";
	private static final String CC_TEXT_COLOR = "ccTextColor";
	private static final String CC_BG_OPACITY = "ccBgOpacity";
	private static final String CC_FONT_OPACITY = "ccFontOpacity";
	private static final String CC_BG_COLOR = "ccBgColor";
	private static final String CC_FONT = "ccFont";
	private static final String CC_EDGE_TYPE = "ccEdgeType";
	
	/**
	 * Keys for the label strings, stored apart from the values so that a label and its value can
	 * differ if only one is written.
	 */
	private static final String CC_TEXT_SIZE_TITLE = "ccTextSizeTitle";
	private static final String CC_TEXT_COLOR_TITLE = "ccTextColorTitle";
	private static final String CC_BG_OPACITY_TITLE = "ccBgOpacityTitle";
	private static final String CC_FONT_OPACITY_TITLE = "ccFontOpacityTitle";
	private static final String CC_BG_COLOR_TITLE = "ccBgColorTitle";
	private static final String CC_FONT_TITLE = "ccFontTitle";
	private static final String CC_EDGE_TYPE_TITLE = "ccEdgeTypeTitle";
	
	/**
	 * Defaults returned when a key has never been written; the two color defaults come from
	 * Color.WHITE and Color.BLACK in the getters instead.
	 */
	private static final float CC_TEXT_SIZE_DEFAULT = 17f;
	/**
	 * Opacity defaults of 0xFF (255, the largest 8-bit value) pair with the "100%" defaults of the
	 * opacity title getters.
	 */
	private static final int CC_BG_OPACITY_DEFAULT = 0xFF;
	private static final int CC_FONT_OPACITY_DEFAULT = 0xFF;
	private static final int CC_FONT_DEFAULT = 0x04;
	private static final int CC_EDGE_TYPE_DEFAULT = 0x00;

	public CCPrefManager(Context c) {
		prefManager = FiosPrefManager.getPreferenceManager(c);
	}
	
	public float getCcTextSizeVal() {
		return prefManager.getPrefFloat(CC_TEXT_SIZE, CC_TEXT_SIZE_DEFAULT);
	}
	
	public void setCcTextSizeVal(float ccTextSize) {
		prefManager.setPrefFloat(CC_TEXT_SIZE, ccTextSize);
	}
	
	public int getCcTextColorVal() {
		return prefManager.getPrefInt(CC_TEXT_COLOR, Color.WHITE);
	}
	
	public void setCcTextColorVal(int ccTextColor) {
		prefManager.setPrefInt(CC_TEXT_COLOR, ccTextColor);
	}
	
	/**
	 * Opacity is kept as a plain int with no range check here, so whatever int is written comes
	 * back unchanged.
	 */
	public int getCcBgOpacityVal() {
		return prefManager.getPrefInt(CC_BG_OPACITY, CC_BG_OPACITY_DEFAULT);
	}
	
	public void setCcBgOpacityVal(int ccBgOpacity) {
		prefManager.setPrefInt(CC_BG_OPACITY, ccBgOpacity);
	}
	
	public int getFontOpacityVal() {
		return prefManager.getPrefInt(CC_FONT_OPACITY, CC_FONT_OPACITY_DEFAULT);
	}
	
	public void setFontOpacityVal(int ccFontOpacity) {
		prefManager.setPrefInt(CC_FONT_OPACITY, ccFontOpacity);
	}
	
	public int getCcBgColorVal() {
		return prefManager.getPrefInt(CC_BG_COLOR, Color.BLACK);
	}
	
	public void setCcBgColorVal(int ccBgColor) {
		prefManager.setPrefInt(CC_BG_COLOR, ccBgColor);
	}
	
	public int getCcFontVal() {
		return prefManager.getPrefInt(CC_FONT, CC_FONT_DEFAULT);
	}
	
	public void setCcFontVal(int ccFontIndex) {
		prefManager.setPrefInt(CC_FONT, ccFontIndex);
	}
	
	public int getCcEdgeTypeVal() {
		return prefManager.getPrefInt(CC_EDGE_TYPE, CC_EDGE_TYPE_DEFAULT);
	}
	
	public void setCcEdgeTypeVal(int ccEdgeType) {
		prefManager.setPrefInt(CC_EDGE_TYPE, ccEdgeType);
	}
	
	/**
	 * Title defaults line up with the value defaults, for example "White" for Color.WHITE, "Black"
	 * for Color.BLACK and "None" for edge type 0x00.
	 */
	public String getCcTextSizeTitle() {
		return prefManager.getPrefString(CC_TEXT_SIZE_TITLE, "Normal");
	}

	public void setCcTextSizeTitle(String ccTextSize) {
		prefManager.setPrefString(CC_TEXT_SIZE_TITLE, ccTextSize);
	}
	
	public String getCcTextColorTitle() {
		return prefManager.getPrefString(CC_TEXT_COLOR_TITLE, "White");
	}
	
	public void setCcTextColorTitle(String ccTextColor) {
		prefManager.setPrefString(CC_TEXT_COLOR_TITLE, ccTextColor);
	}
	
	public String getCcBgOpacityTitle() {
		return prefManager.getPrefString(CC_BG_OPACITY_TITLE, "100%");
	}
	
	public void setCcBgOpacityTitle(String ccBgOpacity) {
		prefManager.setPrefString(CC_BG_OPACITY_TITLE, ccBgOpacity);
	}
	
	public String getFontOpacityTitle() {
		return prefManager.getPrefString(CC_FONT_OPACITY_TITLE, "100%");
	}
	
	public void setFontOpacityTitle(String ccFontOpacity) {
		prefManager.setPrefString(CC_FONT_OPACITY_TITLE, ccFontOpacity);
	}
	
	public String getCcBgColorTitle() {
		return prefManager.getPrefString(CC_BG_COLOR_TITLE, "Black");
	}
	
	public void setCcBgColorTitle(String ccBgColor) {
		prefManager.setPrefString(CC_BG_COLOR_TITLE, ccBgColor);
	}
	
	public String getCcFontTitle() {
		return prefManager.getPrefString(CC_FONT_TITLE, "Default");
	}
	
	public void setCcFontTitle(String ccFont) {
		prefManager.setPrefString(CC_FONT_TITLE, ccFont);
	}
	
	public String getCcEdgeTypeTitle() {
		return prefManager.getPrefString(CC_EDGE_TYPE_TITLE, "None");
	}
	
	public void setCcEdgeTypeTitle(String ccEdgeType) {
		prefManager.setPrefString(CC_EDGE_TYPE_TITLE, ccEdgeType);
	}
}
