package com.pelvatix.argon.rem.ui;

/**
 * Told by ThreeWayTabControl which of its three tabs was clicked.
 */
public interface ThreeWayTabControlListener {

	public void onTabClicked(int index);
}
