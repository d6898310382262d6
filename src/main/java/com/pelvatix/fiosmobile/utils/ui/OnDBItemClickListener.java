package com.pelvatix.fiosmobile.utils.ui;

import android.view.View;

/**
 * The listener interface for receiving onDBItemClick events.
 * The class that is interested in processing a onDBItemClick
 * event implements this interface, and the object created with that class
 * is registered with a component using the component's
 * addOnDBItemClickListener<code> method. When
 * the onDBItemClick event occurs, that object's appropriate
 * method is invoked.
 *
 */
public interface OnDBItemClickListener {
	
	/** The layout image. */
	public static int LAYOUT_IMAGE = 0;
	
	/** The layout details. */
	public static int LAYOUT_DETAILS = 1;
	
	/**
	 * On db item click.
	 *
	 * @param position the position   // DB positions.
	 * @param view the view // View that triggered the resource fetch.
	 * @param selectdPosition the selected position
	 */
	public void onDBItemClick(int position, View view,int selectdPosition );

}
