/*
 * Runs a full-screen voice search screen with a two-page pager (the live speech page and the
 * recent searches page), a mic button and a status label whose look follows MicState. The activity
 * registers itself with the VoiceSearchManager singleton, which calls back with partial text, mic
 * state changes, error codes and a final search payload. A non-empty final payload opens
 * GlobalSearchActivity and this screen finishes. A listening session is guarded by three timers: a
 * 30-second CountDownTimer, a pause-detection message that stops listening after a configured
 * number of quiet seconds, and a 20-second wait for a result after the mic stops.
 * mVoiceSearchQuery and shouldIgnoreSpeechError are shared by the click, timer, page and error
 * paths, and refreshUI only touches views while the activity is visible.
 */
package com.pelvatix.fiosmobile.search;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.search.callbacks.VoiceSearchManagerCallback;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.VoiceRecentFragment;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchFragment;
import com.pelvatix.fiosmobile.search.managers.VoiceSearchManager;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.ui.activity.MenuActionsBaseActivity;
import com.pelvatix.fiosmobile.ui.adapter.VoicePagerAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiosVoiceButton;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.WANIPChangeListener;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class GlobalVoiceSearchActivity extends MenuActionsBaseActivity implements WANIPChangeListener,
		VoiceSearchFragment.OnVoiceSearchActionListener, VoiceRecentFragment.OnVoiceRecentActionListener,
		View.OnClickListener, ViewPager.OnPageChangeListener, VoiceSearchManagerCallback {

	/**
	 * Screen states passed to refreshUI; VoiceSearchManager also reports them through
	 * updateMicText and updatePartialText.
	 */
	public static enum MicState {
		ACTIVE, LISTENING, INACTIVE, FINAL_SPEECH_STRING, RETRY, STANDBY
	};
	
	
	/**
	 * Message codes for handlerTimerText; VOICE_RESULT is received but does nothing.
	 */
	private static final int VOICE_RESULT = 1;
	private static final int VOICE_TEXT_RESULT = 2;
	private static final int VOICE_TIMEOUT = 3;

	/**
	 * Pager positions, compared with getCurrentItem and used as keys for getRegisteredFragment.
	 */
	private static final short VOICE_SEARCH_FRAGMENT = 0;
	private static final short VOICE_HISTORY_FRAGMENT = 1;

	private static final String TAG = GlobalVoiceSearchActivity.class.getSimpleName();
	private FIOSTextView mMicLabel;
	private FiosVoiceButton mMicBtn;
	private CountDownTimer mCountDownTimer;

	/**
	 * Set to 30000 by setTimer; startTimer reads it as the CountDownTimer length.
	 */
	private long totalTimeCountInMilliseconds;

	private ViewPager mViewPager;
	private VoicePagerAdapter mVoicePagerAdapter;

	private ImageView mDividerLine;
	private ImageView overlayDotIndicatorOne;
	private ImageView overlayDotIndicatorTwo;
	
	/**
	 * Last state applied by refreshUI while visible; it stays null until the first visible
	 * refresh, which onResume relies on.
	 */
	private MicState mMicState;
	
	/**
	 * Set to "" by the ACTIVE state, to null by INACTIVE and to the latest recognised text by
	 * updateVoiceText while listening; stopListening checks whether it is empty to choose between
	 * a search and a retry.
	 */
	private String mVoiceSearchQuery;

	private boolean mIsActivityVisible;
	private boolean mIsOfflineMsgDialogVisible = false;
	private boolean mIsOfflineModeAlertDialogShown;
	private Dialog mOfflineModeAlertDialog;
	/**
	 * True when this screen cancelled listening itself (silence, switching to recent searches, or
	 * cancelling inside handleSpeechError), so a following error does not show RETRY or pull the
	 * pager back; reset to false once a query is submitted.
	 */
	private boolean shouldIgnoreSpeechError = false;

	/**
	 * Created while the activity is constructed, so its messages run on that thread's looper, the
	 * UI thread.
	 */
	private final Handler handlerTimerText = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOICE_RESULT:
				break;

			// Posted by updatePartialText and reposted on every new partial result, so it only
			// arrives after a full pause with no new text; it then ends listening like a mic tap,
			// but logs "1" where the button logs "0".
			case VOICE_TEXT_RESULT:
				MsvLog.d(TAG," handler stop listening");
				HydraAnalytics.getInstance().logVoiceListeningStop("1", VoiceSearchManager.getVoiceSessionId());
				stopListening();
				break;

			// Posted by voiceSearch 20 s after the mic stops; makeVoiceSearch removes it when a
			// result arrives, so reaching here means no result came back in time.
			case VOICE_TIMEOUT:
				MsvLog.d(TAG, "20 sec timeout reached");
				VoiceSearchManager.getInstance().cancelListening();
				handleSpeechError();
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_voice_search_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		initializeComponents();
		VoiceSearchManager.getInstance().setShouldStartListening(true);
		VoiceSearchManager.getInstance().registerVoiceSearchManagerCallBack(this);
		VoiceSearchManager.getInstance().registerVoiceSearchWrapperCallback();
		
		// Opens on the recent searches page when history exists, for example 3 stored rows give
		// page 1, and on the speech page when there is none.
		mViewPager.setCurrentItem(VoiceSearchManager.getInstance().getRecentVoiceSearchCursor().getCount() == 0 ? 0 : 1);
		
		// standBy here only cancels the timer and the animation, because mIsActivityVisible is
		// still false before onResume; onResume applies the standby views.
		if (VoiceSearchManager.getInstance().getVoiceSDKStatus() == 1) {
			standBy();
		}
		else {
			VoiceSearchManager.getInstance().voiceSessionActiveCallback();
		}
	}
	
	/**
	 * onPause method of the activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mIsActivityVisible = false;
	}

	/**
	 * onResume method of the activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mIsActivityVisible = true;
		// Completes a standby begun in onCreate: refreshUI did nothing then, so mMicState is still
		// null.
		if (mMicState == null && VoiceSearchManager.getInstance().getVoiceSDKStatus() == 1) {
			standBy();
		}
	}

	private void initializeComponents() {

		ImageButton mCancelSearchBtn = (ImageButton) findViewById(R.id.voice_close_btn);
		mCancelSearchBtn.setOnClickListener(this);

		mMicLabel = (FIOSTextView) findViewById(R.id.mic_label);
		mMicBtn = (FiosVoiceButton) findViewById(R.id.mic_btn);
		mMicBtn.setOnClickListener(this);

		// The mic starts disabled; LISTENING, ACTIVE, INACTIVE and RETRY enable it again, while
		// STANDBY and FINAL_SPEECH_STRING keep it off.
		setMicButtonEnable(false);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(this);
		mVoicePagerAdapter = new VoicePagerAdapter(getSupportFragmentManager(), getApplicationContext());
		mViewPager.setAdapter(mVoicePagerAdapter);
		
		overlayDotIndicatorOne = (ImageView) findViewById(R.id.dotOne);
		overlayDotIndicatorTwo = (ImageView) findViewById(R.id.dotTwo);
		
		// Red dot marks the current page, so page 0 starts red and page 1 grey; onPageSelected
		// swaps them.
		overlayDotIndicatorOne.setImageResource(R.drawable.overlay_red_indicator);
		overlayDotIndicatorTwo.setImageResource(R.drawable.overlay_grey_indicator);

		mDividerLine = (ImageView) findViewById(R.id.divider_line);

	}

	/**
	 * Sets up only the screen side of a session (ACTIVE views, animation, 30 s countdown); callers
	 * start the manager's listening first.
	 */
	private void startListening() {
		refreshUI(MicState.ACTIVE, null);
		VoiceSearchManager.getInstance().setRecentPage(false);
		mMicBtn.isAnimationStarts(true);
		setTimer();
		startTimer();
	}
	
	@Override
	public void handleParentalControlClick() {
		MsvLog.i(TAG, "handleParentalControlClick");		
	}
 
	/**
	 * Shows the offline dialog only when the screen is visible and no dialog from this activity is
	 * already up.
	 */
	@Override
	public void airplaneModeEnabled() {
		
		MsvLog.d(TAG, "airplaneModeEnabled()");
		
		mIsOfflineMsgDialogVisible = true;
		
		if (mIsActivityVisible && !mIsOfflineModeAlertDialogShown) {
			showOfflineMessageDialog();
		}
	}
	
	@Override
	public void airplaneModeDisabled() {
		
		MsvLog.d(TAG, "airplaneModeDisabled()");
		
		mIsOfflineMsgDialogVisible = false;
		
		// Dismisses only the dialog this activity created and remembered.
		if (mIsActivityVisible && mOfflineModeAlertDialog != null && mIsOfflineModeAlertDialogShown) {
			mOfflineModeAlertDialog.dismiss();
			mIsOfflineModeAlertDialogShown = false;
		}
	}
	
	@Override
	public void cleanUpResources() {
		
		MsvLog.i(TAG, "cleanUpResources");
		
		if (mMicLabel != null) {
			mMicLabel =null;
		}
		
		if (mMicBtn != null) {
			mMicBtn = null;
		}
		
		if (mVoicePagerAdapter != null) {
			mVoicePagerAdapter = null;
		}
		
		if (mCountDownTimer != null) {
			mCountDownTimer = null;
		}

		if (mDividerLine != null) {
			mDividerLine = null;
		}

		if (mViewPager != null) {
			mViewPager = null;
		}

		if (overlayDotIndicatorOne != null) {
			overlayDotIndicatorOne = null;
		}

		if (overlayDotIndicatorTwo != null) {
			overlayDotIndicatorTwo = null;
		}
		
		if (mOfflineModeAlertDialog != null) {
			mOfflineModeAlertDialog = null;
		}
		
	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.voice_close_btn) {
			// Cancels an open session and its pending timeout so no callback or error fires after
			// the screen closes.
			if (VoiceSearchManager.getInstance().isMicListening()) {
				VoiceSearchManager.getInstance().cancelListening();
				handlerTimerText.removeMessages(VOICE_TIMEOUT);
			}
			finish();
		} 
		else if (v.getId() == R.id.mic_btn ) {
			
			MsvLog.d(TAG, "Mic btn click");

			// The mic button toggles: a tap while listening ends the session and submits any text,
			// and a tap while idle starts a new one.
			if (VoiceSearchManager.getInstance().isMicListening()) {
				stopListening();
				MsvLog.d(TAG, "Mic btn stop listening");
				HydraAnalytics.getInstance().logVoiceListeningStop("0", VoiceSearchManager.getVoiceSessionId());
			} else {
				if (!VoiceSearchManager.getInstance().isMicListening()) {
					MsvLog.i(TAG, "Resume start Listening");
					HydraAnalytics.getInstance().logVoiceListeningStart("0", VoiceSearchManager.getVoiceSessionId());
					VoiceSearchManager.getInstance().startListening();
				}

				// Hides the progress dots left over from an earlier search before listening again.
				VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
				if (voiceSearchFragment != null) {
					voiceSearchFragment.setDotProgressLayoutVisibility(View.GONE);
				}

				searchHelplayoutVisibilityControl(true);
				startListening();
			}
		}
	}
	
	/**
	 * Ends the session from a mic tap or a pause. Recognised text shows the progress dots and is
	 * submitted through voiceSearch. Otherwise the session is cancelled and RETRY is shown.
	 * Example: saying "news" leaves mVoiceSearchQuery as "news" and searches; silence leaves the
	 * "" set by ACTIVE and retries.
	 */
	private void stopListening() {
	
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mMicBtn != null) {
			mMicBtn.isAnimationStarts(false);
		}

		if (!TextUtils.isEmpty(mVoiceSearchQuery)) {

			VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
			if (voiceSearchFragment != null) {
				voiceSearchFragment.setDotProgressLayoutVisibility(View.VISIBLE);
				voiceSearchFragment.isDotProgressBarStarts(true);
			}

			VoiceSearchManager.getInstance().setRecentPage(false);
			voiceSearch();

			shouldIgnoreSpeechError = false;

		} else {
			
			// Set before refreshUI(RETRY) so that RETRY does not move the pager off the recent
			// searches page.
			shouldIgnoreSpeechError = true;
			refreshUI(MicState.RETRY, null);

			VoiceSearchManager.getInstance().cancelListening();
			handlerTimerText.removeMessages(VOICE_TIMEOUT);
		}
	}

	/**
	 * true shows the help text and hides the query text; false does the reverse. Nothing happens
	 * before the fragment is registered.
	 */
	private void searchHelplayoutVisibilityControl(boolean shouldBecomeVisible) {

		VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
		if (voiceSearchFragment != null) {

			if (shouldBecomeVisible) {

				voiceSearchFragment.setHelpTextLayoutVisibility(View.VISIBLE);
				voiceSearchFragment.setSearchQueryLayoutVisibility(View.GONE);

			} else {

				voiceSearchFragment.setHelpTextLayoutVisibility(View.GONE);
				voiceSearchFragment.setSearchQueryLayoutVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * Stops the mic and waits up to 20 sec for the search result.
	 */
	private void voiceSearch() {

		// Acts only while the manager is still listening; the 20 s timeout is cleared by
		// makeVoiceSearch or handled as a speech error by the handler.
		if (VoiceSearchManager.getInstance().isMicListening()) {

			MsvLog.i(TAG, "mic click stop Listening");

			VoiceSearchManager.getInstance().stopListening();

			Message msg = new Message();
			msg.what = VOICE_TIMEOUT;
			handlerTimerText.sendMessageDelayed(msg, 20000);
			
			refreshUI(MicState.FINAL_SPEECH_STRING, mVoiceSearchQuery);

		}
	}

	/**
	 * set the total time for count down, e.g 30 sec
	 */
	private void setTimer() {
		totalTimeCountInMilliseconds = 30 * 1000;
	}

	/**
	 * method to start count down timer
	 */
	private void startTimer() {
		mMicBtn.isAnimationStarts(true);
		// The 1000 ms tick only logs; what matters is onFinish after 30 s with no cancel.
		mCountDownTimer = new CountDownTimer(totalTimeCountInMilliseconds, 1000) {

			@Override
			public void onTick(long leftTimeInMilliseconds) {
				MsvLog.i(TAG, "onTick");
			}

			@Override
			public void onFinish() {
				// Stops the mic animation and returns the screen to INACTIVE once the 30 s window
				// runs out without another path cancelling the timer.
				if (mMicBtn != null) {
					mMicBtn.isAnimationStarts(false);
				}
				refreshUI(MicState.INACTIVE, null);

				if (TextUtils.isEmpty(mVoiceSearchQuery)) {
					VoiceSearchManager.getInstance().cancelListening();
					handlerTimerText.removeMessages(VOICE_TIMEOUT);
					shouldIgnoreSpeechError = true;
				} else {
					VoiceSearchManager.getInstance().stopListening();
					shouldIgnoreSpeechError = false;
				}
			}
		}.start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		MsvLog.i(TAG, "onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {
		// Back on the speech page, the help text returns and progress, failure and help-button
		// views from an earlier attempt are hidden.
		if (position == VOICE_SEARCH_FRAGMENT) {

			overlayDotIndicatorOne.setImageResource(R.drawable.overlay_red_indicator);
			overlayDotIndicatorTwo.setImageResource(R.drawable.overlay_grey_indicator);

			searchHelplayoutVisibilityControl(true);

			VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
			if (voiceSearchFragment != null) {
				voiceSearchFragment.setDotProgressLayoutVisibility(View.GONE);
				voiceSearchFragment.setSearchFailureVisibility(View.GONE);
				voiceSearchFragment.setNeedHelpBtnVisibility(View.GONE);
			}

		} else if (VOICE_HISTORY_FRAGMENT == position) {

			// The recent flag makes updateVoiceText and makeVoiceSearch drop late results, and any
			// open session is cancelled with its timeout.
			VoiceSearchManager.getInstance().setRecentPage(true);
			VoiceSearchManager.getInstance().cancelListening();
			handlerTimerText.removeMessages(VOICE_TIMEOUT);
			shouldIgnoreSpeechError = true;

			// RETRY and STANDBY labels are kept so the user still sees them on return; any other
			// state goes back to INACTIVE.
			if ((mMicState != MicState.RETRY) && (mMicState != MicState.STANDBY)) {
				refreshUI(MicState.INACTIVE, null);
			}
			
			mMicBtn.isAnimationStarts(false);

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			overlayDotIndicatorOne.setImageResource(R.drawable.overlay_grey_indicator);
			overlayDotIndicatorTwo.setImageResource(R.drawable.overlay_red_indicator);

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		MsvLog.i(TAG, "onPageScrollStateChanged");
	}

	@Override
	public void updatePartialText(String partialMsg, boolean isSpeechError,MicState state) {

		// Only the speech page shows live text; on the recent page partial results are ignored.
		if (mViewPager != null && mViewPager.getCurrentItem() == VOICE_SEARCH_FRAGMENT) {

			VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment) mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
			searchHelplayoutVisibilityControl(false);

			// Quote marks frame the text: none in STANDBY, only the opening quote while LISTENING,
			// both around FINAL_SPEECH_STRING.
			switch (state) {
			case STANDBY:
				voiceSearchFragment.setOpeningQuoteVisibility(View.GONE);
				voiceSearchFragment.setClosingQuoteVisibility(View.GONE);
				break;

			case LISTENING:
				voiceSearchFragment.setOpeningQuoteVisibility(View.VISIBLE);
				voiceSearchFragment.setClosingQuoteVisibility(View.GONE);
				voiceSearchFragment.setSearchFailureVisibility(View.GONE);
				voiceSearchFragment.setNeedHelpBtnVisibility(View.GONE);
				break;

			case FINAL_SPEECH_STRING:
				voiceSearchFragment.setOpeningQuoteVisibility(View.VISIBLE);
				voiceSearchFragment.setClosingQuoteVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			voiceSearchFragment.setSearchQueryText(partialMsg);
			// refreshUI passes true for the final string, so only live partial text restarts pause
			// detection.
			if (!isSpeechError) {
				MsvLog.d(TAG, "update partial text");
				handlerTimerText.removeMessages(VOICE_TEXT_RESULT);

				Message msg = new Message();
				msg.what = VOICE_TEXT_RESULT;

				// Pause length comes from bootstrap config in seconds. Example: 2 posts
				// VOICE_TEXT_RESULT after 2000 ms, and each newer partial removes and reposts it,
				// so listening stops 2 s after the last word. 0 or less disables the automatic
				// stop.
				int pausedTime = MasterConfigUtils.getBootStrapIntPropertyValue(FiosTVApplication.getAppInstance(), 
						"search_voice_pause_detection_time");

				if (pausedTime > 0) {
					MsvLog.d(TAG, " 2 sec time out update partial text");
					handlerTimerText.sendMessageDelayed(msg, pausedTime * 1000);
				}
			}
		}
	}

	@Override
	public void updateMicText(MicState state) {
		refreshUI(state, null);
	}

	@Override
	public void updateVoiceText(String voiceText) {
		// Text arriving on the recent page is discarded and the manager's intent and entity are
		// cleared so it cannot trigger a search.
		if (!VoiceSearchManager.getInstance().isRecentPage()) {
			// When the mic has stopped, the text is shown as the final string; while listening it
			// becomes the query and is shown live, which restarts pause detection.
			if (!VoiceSearchManager.getInstance().isMicListening()) {
				refreshUI(MicState.FINAL_SPEECH_STRING,voiceText);
			} else {
				mVoiceSearchQuery = voiceText;
				refreshUI(MicState.LISTENING, mVoiceSearchQuery);
				updatePartialText(mVoiceSearchQuery, false,
						MicState.LISTENING);
			}
		} else {
			VoiceSearchManager.getInstance().clearIntentAndEntity();
		}
	}

	@Override
	public void updateError(int err) {

		// Codes 1, 11 and 13 put the screen in standby, 5 goes through the speech-error path, and
		// other codes are ignored.
		switch (err) {
		
		case 1:
		case 11:
		case 13:
			standBy();
			break;

		case 5:
			handleSpeechError();
			break;

		default:
			break;
		}
	}

	/**
	 * Handle speech error
	 */
	private void handleSpeechError() {

		if (VoiceSearchManager.getInstance().isMicListening()) {
			VoiceSearchManager.getInstance().cancelListening();
			handlerTimerText.removeMessages(VOICE_TIMEOUT);
			shouldIgnoreSpeechError = true;
		}

		if (!shouldIgnoreSpeechError) {
			refreshUI(MicState.RETRY, null);
		}

		if (!TextUtils.isEmpty(mVoiceSearchQuery)) {

			VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment) mVoicePagerAdapter
					.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);

			if (voiceSearchFragment != null) {
				voiceSearchFragment.setDotProgressLayoutVisibility(View.GONE);
				handlerTimerText.removeMessages(VOICE_TEXT_RESULT);
				handlerTimerText.removeMessages(VOICE_TIMEOUT);
				voiceSearchFragment.isDotProgressBarStarts(false);
				MsvLog.prodLogging(TAG, "S#: Voice search speech error");
				TrackingHelper.trackNLPFailure(voiceSearchFragment
						.getSearchQueryText());
				voiceSearchFragment
						.setSearchFailureText(R.string.voice_speech_error);
				voiceSearchFragment
						.setSearchFailureVisibility(View.VISIBLE);
				voiceSearchFragment
						.setNeedHelpBtnVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Disables the mic and stops its animation and countdown; unlike the cancel paths, it does not
	 * call the manager or clear VOICE_TIMEOUT.
	 */
	private void standBy() {
		refreshUI(MicState.STANDBY, null);
		if (mMicBtn != null) {
			mMicBtn.isAnimationStarts(false);
		}

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
	}

	@Override
	public void updateMicState(MicState state) {
		// LISTENING starts both the manager and the screen session; INACTIVE resets the label and
		// the animation; other states are ignored.
		switch (state) {
		case LISTENING:
			VoiceSearchManager.getInstance().startListening();
			startListening();
			break;

		case INACTIVE:
			refreshUI(MicState.INACTIVE, null);
			mMicBtn.isAnimationStarts(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void makeVoiceSearch(String json, String voiceText, boolean clickFlag, String intent,String entityArray) {

		MsvLog.d(TAG, "make voice search overridden");

			// Both pending messages are cleared first, so a late pause or timeout cannot stop or
			// fail the session once a result has arrived, even if no search follows.
			handlerTimerText.removeMessages(VOICE_TEXT_RESULT);
			handlerTimerText.removeMessages(VOICE_TIMEOUT);
			// A search opens only from the speech page and only when both the spoken text and the
			// JSON payload are non-empty; otherwise the screen stays open.
			if (!VoiceSearchManager.getInstance().isRecentPage()
					&& !TextUtils.isEmpty(voiceText) && !TextUtils.isEmpty(json)) {

				// A result without clickFlag is tracked as a new search and the history flag is
				// set to "n".
				if (!clickFlag) {
					TrackingHelper.trackNLPSuccess("New", voiceText, intent,entityArray);
					HydraAnalytics.setmHistory("n");
				}
				Suggest suggest = new Suggest();
				suggest.setId(voiceText);
				Intent searchIntent = new Intent(this, GlobalSearchActivity.class);
				searchIntent.putExtra("clicked suggestion", suggest);
				searchIntent.putExtra("voiceJson", json);
				searchIntent.putExtra("clicked suggestion_type",SearchENUM.SEARCH_VOICE);
				startActivity(searchIntent);
				finish();
			}
	}

	/**
	 * @param micState
	 * @param partialMsg
	 */
	private void refreshUI(MicState micState, String partialMsg) {
		if (mIsActivityVisible) {
			mMicState = micState;
			switch (micState) {

			case STANDBY: {
				setMicButtonEnable(false);

				if (mMicLabel != null) {
					mMicLabel.setText(R.string.voice_mic_label_stand_by);
				}

				// Standby on the recent page moves back to the speech page and restores its help
				// layout.
				if (mViewPager != null && mViewPager.getCurrentItem() == VOICE_HISTORY_FRAGMENT) {

					mViewPager.setCurrentItem(VOICE_SEARCH_FRAGMENT);
					VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);

					if (voiceSearchFragment != null) {
						voiceSearchFragment.setHelpTextLayoutVisibility(View.VISIBLE);
						voiceSearchFragment.setSearchQueryLayoutVisibility(View.GONE);
						voiceSearchFragment.setDotProgressLayoutVisibility(View.GONE);
					}
				}
			}
			break;

			case LISTENING: {
				setMicButtonEnable(true);
				// Live text is always shown on the speech page, so LISTENING forces the pager
				// there.
				mViewPager.setCurrentItem(VOICE_SEARCH_FRAGMENT);

				if (mMicLabel != null) {
					mMicLabel.setText(R.string.voice_mic_label_listening);
				}
			}

			break;

			case FINAL_SPEECH_STRING: {
				setMicButtonEnable(false);
				
				if (mMicLabel != null) {
					mMicLabel.setText("");
				}

				// Passing true as isSpeechError shows the final text without posting another
				// pause-detection message.
				updatePartialText(partialMsg, true,
						MicState.FINAL_SPEECH_STRING);
			}
			break;

			case INACTIVE: {
				setMicButtonEnable(true);
				if (mMicLabel != null) {
					mMicLabel.setText(R.string.voice_mic_label_start);
				}
				// Clearing the query means a later stop treats the session as silent and goes to
				// RETRY.
				mVoiceSearchQuery = null;
			}
			break;

			case ACTIVE: {
				setMicButtonEnable(true);
				
				if (mMicLabel != null) {
					mMicLabel.setText(R.string.voice_mic_label_active);

				}
				// An empty query marks a fresh session; stopListening sends it to RETRY unless
				// updateVoiceText fills it first.
				mVoiceSearchQuery = "";
				VoiceSearchFragment voiceSearchFragment = (VoiceSearchFragment)mVoicePagerAdapter.getRegisteredFragment(VOICE_SEARCH_FRAGMENT);
				if (voiceSearchFragment != null) {
					voiceSearchFragment.setSearchFailureVisibility(View.GONE);
					voiceSearchFragment.setNeedHelpBtnVisibility(View.GONE);
				}

			}
			break;
			
			case RETRY: {
				setMicButtonEnable(true);
				
				if (mMicLabel != null) {
					mMicLabel.setText(R.string.voice_mic_label_retry);
				}
				
				// The pager returns to the speech page only for a real error, not for one this
				// screen caused by cancelling.
				if (mViewPager != null && mViewPager.getCurrentItem() == VOICE_HISTORY_FRAGMENT) {					
					if (!shouldIgnoreSpeechError) {
						mViewPager.setCurrentItem(VOICE_SEARCH_FRAGMENT);
					}					
				}

			}
			break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Sets mMicBtn enabling for given input.
	 * @param isEnable
	 */
	private void setMicButtonEnable(boolean isEnable) {
		// A disabled mic is drawn at half opacity (0.5) and ignores taps.
		mMicBtn.setAlpha(isEnable ? 1.0f : 0.5f);
		mMicBtn.setEnabled(isEnable);
		mMicBtn.setClickable(isEnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		VoiceSearchManager.getInstance().cancelListening();
		handlerTimerText.removeMessages(VOICE_TIMEOUT);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering both callbacks stops the manager from calling into this destroyed
		// activity; the try block logs any failure instead of letting it escape onDestroy.
		try {
			mVoiceSearchQuery = null;
			VoiceSearchManager.getInstance().unregisterVoiceSearchWrapperCallBack();
			VoiceSearchManager.getInstance().unregisterVoiceSearchManagerCallBack();
			VoiceSearchManager.getInstance().resetManagersParams();
			VoiceSearchManager.getInstance().sessionEnd();

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}

			if (mMicBtn != null) {
				mMicBtn.cleanResources();
			}

			if (mOfflineModeAlertDialog != null && mOfflineModeAlertDialog.isShowing()) {
				mOfflineModeAlertDialog.dismiss();
			}

			mMicBtn = null;
			mCountDownTimer = null;
			mMicLabel = null;
			mViewPager = null;
			mVoicePagerAdapter = null;

		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onWANIPChange(String ipAddress) {
	}

	@Override
	public void clearRecentClicked() {
		// Clearing history stops any open session, its timeout, countdown and animation, then
		// returns the mic to INACTIVE.
		if (VoiceSearchManager.getInstance().isMicListening()) {

			VoiceSearchManager.getInstance().cancelListening();
			handlerTimerText.removeMessages(VOICE_TIMEOUT);

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}

			if (mMicBtn != null) {
				mMicBtn.isAnimationStarts(false);
			}
		}
		refreshUI(MicState.INACTIVE, null);
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity first; listening and the pending timeout are then cancelled
		// so no error follows.
		super.onBackPressed();
		VoiceSearchManager.getInstance().cancelListening();
		handlerTimerText.removeMessages(VOICE_TIMEOUT);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape swaps the divider drawable; other orientations keep the current image.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mDividerLine.setImageResource(R.drawable.divider_line);
		}
	}

	/**
	 * Builds a non-cancelable offline dialog and records it in mOfflineModeAlertDialog. Retry
	 * checks the connection again and, if still offline, replaces the dialog with a new one. The
	 * library button turns on offline browsing, broadcasts FINISH to the home and product-details
	 * screens, and opens the downloaded-data screen.
	 */
	private void showOfflineMessageDialog() {

		FiOSAlertDialog.Builder alert = new FiOSAlertDialog.Builder(GlobalVoiceSearchActivity.this);
		alert.setMessage(getResources().getString(R.string.NO_NETWORK));
		alert.setPositiveButton(getString(R.string.retry),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (!CommonUtils.isConnectedToInternet()) {
					mOfflineModeAlertDialog.dismiss();
					showOfflineMessageDialog();
				} else {
					mOfflineModeAlertDialog.dismiss();
				}
			}
		});

		alert.setNegativeButton(getString(R.string.go_to_my_library),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				CommonUtils.setBrowseOfflineMode(true);

				//Finish Home activity
				Intent homeActivityIntent = new Intent(
						"CLOSEHOMEACTIVITY");
				homeActivityIntent.putExtra("FINISH", true);
				sendBroadcast(homeActivityIntent);

				// Finish Product Details activity
				Intent intent = new Intent(
						"CLOSEPRODUCTDETAILSACTIVITY");
				intent.putExtra("FINISH", true);
				sendBroadcast(intent);

				ActivityUtils.launchDownloadedDataActivity(GlobalVoiceSearchActivity.this);
			}
		});

		mOfflineModeAlertDialog = alert.create();
		mOfflineModeAlertDialog.setCancelable(false);
		mOfflineModeAlertDialog.show();
		mOfflineModeAlertDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		mIsOfflineModeAlertDialogShown = true;
	}
}
