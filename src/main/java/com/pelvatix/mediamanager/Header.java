package com.pelvatix.mediamanager;

import android.app.Activity;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Header component. This class exposes property to hide/show buttons
 * (refresh, search). Also expose property to set title text.
 * 
 */
public class Header {

	private static final String TAG = Header.class.getSimpleName();

	private ImageView home_icon;
	private TextView titletext;
	private ImageView search;
	private ImageView refresh;
	private ImageView playing;
	private ImageView flexview;
	private IntentFilter filter;

	private OnRefreshClickListener refreshListener;
	private OnSearchClickListener searchListener;
	@SuppressWarnings("unused")
	private Activity currentActivity;

	public static interface OnRefreshClickListener {
		/**
		 * Callback when the refresh button clicked.
		 */
		public void onClick(View view);
	}

	public static interface OnSearchClickListener {
		/**
		 * Callback when the search button clicked.
		 */
		public void onClick(View view);
	}

	public IntentFilter getIntentFilter() {
		return filter;
	}

	/**
	 * Set title text.
	 */
	public void setTitleText(String title) {
		titletext.setText(title);
	}

	/**
	 * set search icon visibility.
	 */
	public void setSearchVisibility(int visibility) {
		search.setVisibility(visibility);

	}

	/**
	 * Set refresh icon visibility.
	 */
	public void setRefreshVisibility(int visibility) {
		refresh.setVisibility(visibility);
	}

	/**
	 * Set playing icon visibility.
	 */
	public void setPlayingVisibility(int visibility) {
		playing.setVisibility(visibility);
	}

	/**
	 * flexview
	 */
	public void setFlexviewVisibility(int visibility) {
		flexview.setVisibility(visibility);
	}

	/**
	 * Set refresh listeners for the refresh button here.
	 */
	public void setOnRefreshClickListener(OnRefreshClickListener l) {
		// Replaces any earlier listener. Passing null stops clicks from being forwarded.
		refreshListener = l;
	}

	/**
	 * Set search listeners for the search button
	 */
	public void setOnSearchClickListener(OnSearchClickListener l) {
		searchListener = l;
	}

	/**
	 * Constructor. Initializing all components in the header.
	 */
	public Header(Activity activity) {
		// Views are looked up in the activity's current content view, so this must run after
		// setContentView. If refresh, search, playing or the home icon id is missing there,
		// findViewById returns null and the listener calls below throw.
		currentActivity = activity;

		home_icon = (ImageView) activity.findViewById(R.id.headhome);
		titletext = (TextView) activity.findViewById(R.id.titletext);
		search = (ImageView) activity.findViewById(R.id.headsearch);
		refresh = (ImageView) activity.findViewById(R.id.headrefresh);
		playing = (ImageView) activity.findViewById(R.id.headplaying);

		// The listener field is read at click time, so a listener set after construction takes
		// effect. While it is null the click is ignored.
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (refreshListener != null) {
					refreshListener.onClick(v);
				}
			}
		});

		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (searchListener != null) {
					searchListener.onClick(v);
				}
			}
		});

		// The playing icon only logs its clicks.
		playing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MsvLog.i(TAG, "onCLick");
			}
		});

		// Consume all touches on the home icon
		home_icon.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes every touch, so the home icon never gets a click or long
			// click.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;

			}
		});
	}
}
