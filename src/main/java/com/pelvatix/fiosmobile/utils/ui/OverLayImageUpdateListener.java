package com.pelvatix.fiosmobile.utils.ui;

import android.graphics.Bitmap;

/**
 * The listener interface for receiving overLayImageUpdate events.
 * The class that is interested in processing a overLayImageUpdate
 * event implements this interface, and the object created with that class
 * is registered with a component using the component's
 * addOverLayImageUpdateListener<code> method. When
 * the overLayImageUpdate event occurs, that object's appropriate
 * method is invoked.
 *
 */
public interface OverLayImageUpdateListener {

	/**
	 * Sets the image bitmap.
	 *
	 * @param bitmap the bitmap displayed upon add job completion
	 */
	public void setImageBitmap(Bitmap bitmap);
	
}
