/*
 * A three-segment tab view that draws one of three background images, chosen by the selected
 * index, and reports taps to a single listener. The XML constructors read the three drawable IDs
 * through init and register the view as its own touch listener. A tap's release position picks
 * segment 0, 1 or 2, and setSelectedIndex stores it, posts the listener callback and invalidates.
 * onDraw then swaps the background to match.
 */
package com.pelvatix.argon.rem.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThreeWayTabControl extends View implements View.OnTouchListener{
	private ThreeWayTabControlListener listener;
	/**
	 * Range 0 to 2; any other value leaves onDraw with nothing to set.
	 */
	private int selectedIndex = 0;
	private int resourceId_first;
	private int resourceId_second;
	private int resourceId_third;
	
	/**
	 * Skips init and touch registration, so the three resource IDs stay 0 and taps are not
	 * handled.
	 */
	public ThreeWayTabControl(Context context) {
		super(context);
	}

	public ThreeWayTabControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
		setOnTouchListener(this);
	}
	public ThreeWayTabControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
		setOnTouchListener(this);
	}
	private void init(AttributeSet attrs) {
		// Clears any default background so only the images set in onDraw show.
		this.setBackgroundDrawable(null);
		TypedArray a = this.getContext()
				.obtainStyledAttributes(attrs, R.styleable.ThreeWayTabControl);
		String s1 = a.getString(0);
		String s2 = a.getString(1);
		String s3 = a.getString(2);
		
		// Attribute indexes 0, 1 and 2 map to the first, second and third images; the IDs are read
		// only when all three are present.
		if (s1 != null && s2 != null && s3 != null) {
			resourceId_first  = a.getResourceId(0, -1);
			resourceId_second = a.getResourceId(1, -1);
			resourceId_third = a.getResourceId(2, -1);
		} 
		a.recycle();
		// -1 is the default passed to getResourceId, so this rejects an attribute that is present
		// but does not name a resource, as well as one that is missing.
		if (s1 == null || s2 == null || s3 == null
				|| resourceId_first == -1 || resourceId_second == -1 || resourceId_third == -1) {
			throw new RuntimeException(
					"Valid image resource IDs must be passed to this class via the XML parameters: pj:resourceNotFocused, pj:resourceFocused, & pj:resourcePressed.");
		}
	}
	/**
	 * Decodes a raw resource through a 512 KB buffer, returns null if opening or decoding throws,
	 * and closes both streams either way.
	 */
	protected Bitmap getBitmap(int id) {
		BufferedInputStream buf = null;
		InputStream in = null;
		Bitmap bitmap = null;

		try {
			in = getResources().openRawResource(id);
			buf = new BufferedInputStream(in, 512 * 1024);

			bitmap = BitmapFactory.decodeStream(buf);

		} catch (Exception e) {
			MsvLog.d("ImgButton.getBitmap", "Exception " + e.getMessage());
		} finally {
			try {
				if (buf != null)
					buf.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				MsvLog.d("ImgButton.getBitmap", "IOException " + e.getMessage());
			}
		}
		return bitmap;	
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postAtFrontOfQueue(new Runnable() {
			
			@Override
			public void run() {
				// Reads selectedIndex when the runnable runs, not when it was posted, so quick
				// repeated calls report the latest index.
				if (listener != null) 
					listener.onTabClicked(selectedIndex);
			}
		});
		
		invalidate();
	}
	public int getSelectedIndex() {
		return selectedIndex;

	}
	@Override
	public void onDraw(Canvas canvas) {
		switch (selectedIndex) {
		case 0:
			this.setBackgroundResource(resourceId_first);
			break;
		case 1:
			this.setBackgroundResource(resourceId_second);
			break;
		case 2:
			this.setBackgroundResource(resourceId_third);
			break;
		default:
			break;
		}

	}
	public void cleanUp() {
		listener = null;
		setOnTouchListener(null);
		System.gc();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Splits the width into thirds with integer division: for a width of 300, x = 150
			// falls in 100 to 199 and selects index 1, and x exactly 300 still selects index 2
			// because the last test uses <=.
			if (event.getX() >= 0 && event.getX() < (getWidth()/3)) {
				setSelectedIndex(0);
			}
			if (event.getX() >= (getWidth()/3) 
					&& event.getX() < ((getWidth() * 2) / 3)) {
				setSelectedIndex(1);
			}
			if (event.getX() >= ((getWidth() * 2) / 3) 
					&& event.getX() <= (getWidth())) {
				setSelectedIndex(2);
			}
			MsvLog.d("on touch event", "selectedIndex: " + selectedIndex);
		}
		// Consumes every event, including the press, so that the matching release is delivered to
		// this view.
		return true;
	}

	public void addThreeWayTabControlListener(
			ThreeWayTabControlListener listener) {
		this.listener = listener;
	}	
}
