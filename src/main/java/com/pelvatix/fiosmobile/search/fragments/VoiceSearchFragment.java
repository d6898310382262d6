package com.pelvatix.fiosmobile.search.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.search.GlobalVoiceSearchActivity;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.ui.view.FIOSButton;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * VoiceSearchFragment to display voice search related screens
 */
public class VoiceSearchFragment extends BaseFragment implements View.OnClickListener {
	// TAG
	private static final String TAG = VoiceSearchFragment.class.getSimpleName();
	// views
	private RelativeLayout mHelpTextLayout;
	private FIOSTextView mSearchQueryText;
	private FIOSTextView mSearchFailure;
	private LinearLayout mSearchQueryLayout;
	private LinearLayout mDotProgressLayout;
	private ImageView mOpeningQuote;
	private ImageView mClosingQuote;
	private ImageView mDotProgressBar;
	private FIOSButton mNeedHelpBtn;

	private OnVoiceSearchActionListener mCallBack;
	// AnimationDrawable for loader
	private AnimationDrawable mDotAnimation;

	/**
	 * VoiceSearchFragment None Argument Constructor
	 */
	public VoiceSearchFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the framework attaches the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.voice_search_fragment_layout,
				null);
		initializeComponents(view);
		return view;
	}

	/**
	 * Start - Stop Dotted progress bar.
	 * 
	 * @param status
	 *            - dotted progress bar status
	 */
	public void isDotProgressBarStarts(boolean status) {
		AnimationDrawable drawable;
		if (status) {
			// Setting the resource builds a new background drawable, so the animation reference
			// must be fetched again after it. The cast holds only while loading_animation is an
			// animation-list drawable.
			mDotProgressBar.setBackgroundResource(R.drawable.loading_animation);
			mDotAnimation = (AnimationDrawable) mDotProgressBar.getBackground();
			drawable = mDotAnimation;
			// Passing restart as true makes the animation begin again from its first frame on
			// every start.
			drawable.setVisible(true, true);
			drawable.start();
		} else {
			// Stopping is a no-op when no animation is held, so this branch can be called
			// repeatedly or before any start.
			if (mDotAnimation != null) {
				mDotAnimation.stop();
			}
			mDotAnimation = null;
		}
	}

	private void initializeComponents(View view) {
		mSearchQueryText = (FIOSTextView) view
				.findViewById(R.id.search_query_text);
		mHelpTextLayout = (RelativeLayout) view
				.findViewById(R.id.help_text_layout);
		mSearchFailure = (FIOSTextView) view
				.findViewById(R.id.search_query_failure);
		mSearchQueryLayout = (LinearLayout) view
				.findViewById(R.id.search_query_layout);
		mDotProgressLayout = (LinearLayout) view
				.findViewById(R.id.dot_progress_layout);
		mOpeningQuote = (ImageView) view.findViewById(R.id.opening_quote);
		mClosingQuote = (ImageView) view.findViewById(R.id.closing_quote);
		mDotProgressBar = (ImageView) view.findViewById(R.id.dot_progressBar);
		// The loader is prepared here but not started; only isDotProgressBarStarts(true) begins
		// the animation.
		mDotProgressBar.setBackgroundResource(R.drawable.loading_animation);
		mDotAnimation = (AnimationDrawable) mDotProgressBar.getBackground();
		mDotAnimation.setVisible(true, true);
		mNeedHelpBtn = (FIOSButton) view.findViewById(R.id.need_help_btn);
		mNeedHelpBtn.setOnClickListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement OnVoiceSearchActionListener; otherwise attaching
			// fails with a message naming that context.
			mCallBack = (OnVoiceSearchActionListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement OnVoiceSearchActionListener");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View clickedView) {
		super.onClick(clickedView);
		// When the callback has been cleared by cleanUpResources, a click leaves the screen
		// unchanged.
		if (mCallBack != null && R.id.need_help_btn == clickedView.getId()) {
			mSearchQueryLayout.setVisibility(View.GONE);
			mSearchFailure.setVisibility(View.GONE);
			mHelpTextLayout.setVisibility(View.VISIBLE);
			mNeedHelpBtn.setVisibility(View.GONE);
			// Showing help also sets the mic to INACTIVE through the host.
			mCallBack.updateMicText(GlobalVoiceSearchActivity.MicState.INACTIVE);
		}
		// The need-help event is logged on every click, whatever view was clicked and whether or
		// not the callback is set.
		HydraAnalytics.getInstance().logVoiceNeedHelp(
				"user clicked on Need help", VoiceSearchManager.getVoiceSessionId());
	}

	/**
	 * To clean up Resources:(Memory leaks)
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");

		// After this runs, every view and the callback are null, so the visibility and text
		// setters below silently do nothing.
		if (mSearchQueryText != null) {
			mSearchQueryText = null;
		}
		if (mHelpTextLayout != null) {
			mHelpTextLayout = null;
		}
		if (mSearchFailure != null) {
			mSearchFailure = null;
		}
		if (mSearchQueryLayout != null) {
			mSearchQueryLayout = null;
		}
		if (mDotProgressLayout != null) {
			mDotProgressLayout = null;
		}
		if (mOpeningQuote != null) {
			mOpeningQuote = null;
		}
		if (mClosingQuote != null) {
			mClosingQuote = null;
		}
		if (mDotProgressBar != null) {
			mDotProgressBar = null;
		}
		if (mCallBack != null) {
			mCallBack = null;
		}
		if (mDotAnimation != null) {
			mDotAnimation = null;
		}
		if (mNeedHelpBtn != null) {
			mNeedHelpBtn = null;
		}
	}

	/**
	 * Sets Visibility for mOpeningQuote.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setOpeningQuoteVisibility(int visibility) {
		// Each setter is a no-op before onCreateView or after cleanUpResources, because the view
		// field is null then.
		if (mOpeningQuote != null) {
			mOpeningQuote.setVisibility(visibility);
		}
	}

	/**
	 * Sets Visibility for mClosingQuote.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setClosingQuoteVisibility(int visibility) {
		if (mClosingQuote != null) {
			mClosingQuote.setVisibility(visibility);
		}
	}

	/**
	 * Sets Visibility for mNeedHelpBtn.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setNeedHelpBtnVisibility(int visibility) {
		if (mNeedHelpBtn != null) {
			mNeedHelpBtn.setVisibility(visibility);
		}
	}

	/**
	 * Sets Visibility for mSearchFailure.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setSearchFailureVisibility(int visibility) {
		if (mSearchFailure != null) {
			mSearchFailure.setVisibility(visibility);
		}
	}

	/**
	 * Sets text for mSearchFailure.
	 * 
	 * @param resourceId
	 *            - should be resource id of string
	 */
	public void setSearchFailureText(int resourceId) {
		if (mSearchFailure != null) {
			// The argument is used as a string resource id, not as the text to display.
			mSearchFailure.setText(resourceId);
		}
	}

	/**
	 * Sets Visibility for mHelpTextLayout.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setHelpTextLayoutVisibility(int visibility) {
		if (mHelpTextLayout != null) {
			mHelpTextLayout.setVisibility(visibility);
		}
	}

	/**
	 * Sets Visibility for mSearchQueryLayout.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setSearchQueryLayoutVisibility(int visibility) {
		if (mSearchQueryLayout != null) {
			mSearchQueryLayout.setVisibility(visibility);
		}
	}

	/**
	 * Sets text for mSearchQueryText.
	 * 
	 * @param text
	 *            - value should be an text
	 */
	public void setSearchQueryText(String text) {
		if (mSearchQueryText != null) {
			mSearchQueryText.setText(text);
		}
	}

	/**
	 * Return text of mSearchQueryText.
	 * 
	 * @return - value will be an String
	 */
	public String getSearchQueryText() {
		// This getter has no null guard, so it may only be called between onCreateView and
		// cleanUpResources.
		return mSearchQueryText.getText().toString();
	}

	/**
	 * Sets Visibility for Dotted progress bar layout mDotProgressLayout.
	 * 
	 * @param visibility
	 *            - should be visible/gone
	 */
	public void setDotProgressLayoutVisibility(int visibility) {
		if (mDotProgressLayout != null) {
			mDotProgressLayout.setVisibility(visibility);
		}
	}

	/**
	 * Callbacks for voice search actions, implemented by the host activity.
	 */
	public interface OnVoiceSearchActionListener {
		/**
		 * To update searched result.
		 * @param partialResult searched result 
		 * @param isFinal - finale results received
		 * @param micState mic state
		 */
		void updatePartialText(String partialResult, boolean isFinal, GlobalVoiceSearchActivity.MicState micState);

		/**
		 * To update Mic icon.
		 * @param state MicState
		 */
		void updateMicText(GlobalVoiceSearchActivity.MicState state);
	}
}
