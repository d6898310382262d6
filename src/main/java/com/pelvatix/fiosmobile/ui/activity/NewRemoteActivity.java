/*
 * Runs a touch remote for a set-top box: each on-screen key is turned into a numeric command sent
 * through the MiraController singleton, and text typed in a pop-up keyboard dialog becomes keypad
 * characters, digit commands or deletes. onCreate picks a layout and binds the keys that are
 * always visible. It then either lets a three-page ViewPager bind the remaining keys as each page
 * is inflated, or binds them all at once when the layout has no pager. Every key press first
 * checks Wi-Fi and the connected flag in RemoteControlBlackBoard; with no box connected,
 * RemoteController is asked to reconnect instead of the command being sent. Connection results
 * arrive through the listener callbacks, which show toasts, retry dialogs or close the screen, and
 * finishRemoteActivity reports whole minutes of use before finishing. A static handler can repeat
 * a command every 200 ms for as long as its self-posted messages stay queued.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatix.argon.rem.FIOSTVInfo;
import com.pelvatix.argon.rem.MiraController;
import com.pelvatix.argon.rem.RemMiraResponseListener;
import com.pelvatix.argon.rem.RemoteControlBlackBoard;
import com.pelvatix.argon.rem.RemoteController;
import com.pelvatix.argon.rem.SetTopBoxConnectivityListener;
import com.pelvatix.argon.rem.ui.EditTextWOnCloseNotifier;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

/**
 * The Class NewRemoteActivity.
 */
public class NewRemoteActivity extends BaseActivity implements RemMiraResponseListener, SetTopBoxConnectivityListener {
    
    /** The droid pro flag. */
    private boolean droidProFlag;
    
    /** The remote control buttons. */
    private ImageView favorites, power, menu, guide, info, dvr, fiosTV, recording,
            mute, widgets, onDemand, last, volumePlus, volumeMinus, channelPlus, channelMinus,
            play, pause, previous, next, rewind, forward, stop, up, down, left, right, ok, exit,
            options, one, two, three, four, five, six, seven, eight, nine, star, zero, hash,
            colorKeyA, colorKeyB, colorKeyC, colorKeyD;
    
    /** The done, keyboard and set top box labels. */
    private TextView done, keyboard, setTopBox;
    
    /** The prefs. */
    private SharedPreferences prefs;
    
    /** The remote controller. */
    private RemoteController remoteController;
    
    /** The keydown delete. */
    private boolean keydownDelete = false;
    /** The qwerty keypad visibility. */
    private boolean qwertyKeypadVisibility = false;
    
    /** The handler. */
    private Handler handler = null;
    
    /** The Constant TAG. */
    private static final String TAG = NewRemoteActivity.class.getSimpleName();
    
    /** The Constant DELAY. */
    private static final int DELAY = 200;
    
    /** The m view pager adapter. */
    private ViewPagerAdapter mViewPagerAdapter;
    
    /** The m indicator 1. */
    private ImageView mIndicator1;
    
    /** The m indicator 2. */
    private ImageView mIndicator2;
    
    /** The m indicator 3. */
    private ImageView mIndicator3;
    
    /** The Constant RC_KEY_ENTER. */
    private static final int RC_KEY_ENTER = 13;
    
    /** The Constant RC_KEY_DELETE. */
    private static final int RC_KEY_DELETE = 8;
    
    /** The fios mobile remote on click listener. */
    private FiosMobileRemoteOnClickListener fiosMobileRemoteOnClickListener;
    
    /** The device ID. */
    private String deviceId;
    
    /** The m view pager. */
    private ViewPager mViewPager;
    
    /** The text watcher. */
    private WifiosTextWatcher textWatcher;
    
    /** The Constant MESSAGE_CHANNEL_UP. */
    private static final int MESSAGE_CHANNEL_UP = 7;
    
    /** The Constant MESSAGE_CHANNEL_DOWN. */
    private static final int MESSAGE_CHANNEL_DOWN = 8;
    
    /** The Constant MESSAGE_VOLUME_DOWN. */
    private static final int MESSAGE_VOLUME_DOWN = 9;
    
    /** The Constant MESSAGE_VOLUME_UP. */
    private static final int MESSAGE_VOLUME_UP = 10;
    
    /** The Constant MESSAGE_LEFT. */
    private static final int MESSAGE_LEFT = 11;
    
    /** The Constant MESSAGE_RIGHT. */
    private static final int MESSAGE_RIGHT = 12;
    
    /** The Constant MESSAGE_UP. */
    private static final int MESSAGE_UP = 13;
    
    /** The Constant MESSAGE_DOWN. */
    private static final int MESSAGE_DOWN = 14;
    /** The long press handler. */
    private static Handler longpressHandler = new FiosMobileRemoteHandler();
    /** The start time. */
long startTime;
    
    /**
     * OnCreate.
     * 
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	// The tracking page is set here and again in onResume, so it is restored whenever the user
    	// comes back from another screen.
    	TrackingUtils.setCurrentPage(new OmniNames("tv remote"));
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, for example after a rotation,
        // so the page load is counted only on a real first creation.
        if(savedInstanceState == null){
            TrackingHelper.trackPageLoad();
        }
        // Without a login nothing is inflated and no controller is built. That is why onPause,
        // onResume and the label updates null-check remoteController and setTopBox. startTime is
        // stamped just before finishing, so the usage that finishRemoteActivity reports comes out
        // as 0 minutes.
        if(!FiosTVApplication.isLoggedIn(this)) {
        	CommonUtils.relaunchApp(this,false);
        	startTime = System.currentTimeMillis();
        	finishRemoteActivity();
        }
        else {
	        // Layout choice: new_remote_7_hd is used for the first AppUtils device check only in
	        // portrait. It is also used for the second device check, which first locks orientation
	        // to portrait so that device never shows a landscape layout. Every other device gets
	        // new_remote.
	        if (AppUtils.isSevenInchKindleHDTablet(this) && !AppUtils.isLandscapeMode(this)) {
	            setContentView(R.layout.new_remote_7_hd);
	        } else if(AppUtils.isSamsung6Inch(this)) {
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            setContentView(R.layout.new_remote_7_hd);
	        } else {
	            setContentView(R.layout.new_remote);
	        }
	        // Indicator dots may be absent from a layout; resetAllPageIndicator and onPageSelected
	        // null-check each one.
	        mIndicator1 = (ImageView) findViewById(R.id.img_1);
	        mIndicator2 = (ImageView) findViewById(R.id.img_2);
	        mIndicator3 = (ImageView) findViewById(R.id.img_3);
	        
	        updateActionBar();
	        // The Handler is built on the main thread here, so runnables posted by the keyboard
	        // helpers run on the UI thread. It stays null on the not-logged-in path, which is why
	        // its users check it.
	        handler = new Handler();
	        fiosMobileRemoteOnClickListener = new FiosMobileRemoteOnClickListener();
	        textWatcher = new WifiosTextWatcher();
	        mViewPagerAdapter = new ViewPagerAdapter();
	        mViewPager = (ViewPager) findViewById(R.id.viewPager);
	        // Setting the adapter makes the pager call instantiateItem, which binds the page keys
	        // and their listeners. Until a page is created, its key fields stay null in paged
	        // mode.
	        if (mViewPager != null) {
	            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
	            mViewPager.setAdapter(mViewPagerAdapter);
	            mViewPager.setCurrentItem(0);
	        }
	        // The device id, the private fiostv.pref preferences and this activity, acting as both
	        // context and connectivity listener, are handed to RemoteController. The click
	        // listener later uses it to reconnect and to show the set-top box list.
	        deviceId = CommonUtils.getDeviceID(null);
	        prefs = getSharedPreferences("fiostv.pref", MODE_PRIVATE);
	        remoteController = new RemoteController(this, deviceId, prefs, this);
	       // setUpCommonComponents must run before setClickListenersCommon. The latter
	       // dereferences every bound view without null checks, so each id it looks up has to
	       // exist in every layout chosen above.
	       setUpCommonComponents();
	       setClickListenersCommon();
	       // Without a view pager all buttons are in the main layout.
	        if (mViewPager == null) {
	            setUpPageComponents();
	            setClickListenersPage1();
	            setClickListenersPage2();
	            setClickListenersPage3();
	        }
	        // Marks the start of the session; finishRemoteActivity turns the elapsed time into
	        // whole minutes.
	        startTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Sets the up common components.
     */
    private void setUpCommonComponents() {
        // Binds the keys that sit outside the pager and so exist in every layout. The
        // page-specific keys are bound either by setUpPageComponents or by
        // ViewPagerAdapter.instantiateItem.
        done = (TextView) findViewById(R.id.remote_done);
        keyboard = (TextView) findViewById(R.id.remote_keyboard);
        setTopBox = (TextView) findViewById(R.id.remote_settopbox);
        power = (ImageView) findViewById(R.id.remote_power);
        menu = (ImageView) findViewById(R.id.remote_menu);
        guide = (ImageView) findViewById(R.id.remote_guide);
        dvr = (ImageView) findViewById(R.id.remote_dvr);
        info = (ImageView) findViewById(R.id.remote_info);
        up = (ImageView) findViewById(R.id.remote_up);
        left = (ImageView) findViewById(R.id.remote_left);
        right = (ImageView) findViewById(R.id.remote_right);
        down = (ImageView) findViewById(R.id.remote_down);
        ok = (ImageView) findViewById(R.id.remote_ok);
        exit = (ImageView) findViewById(R.id.remote_exit);
        options = (ImageView) findViewById(R.id.remote_options);
        fiosTV = (ImageView) findViewById(R.id.remote_fiostv);
        recording = (ImageView) findViewById(R.id.remote_recording);
    }
    
    /**
     * Sets the up page components.
     */
    private void setUpPageComponents() {
        // Called only when the layout has no ViewPager, so all keys from the three pages must be
        // present in the main layout. The three page listener methods that follow dereference
        // every field bound here.
        mute = (ImageView) findViewById(R.id.remote_mute);
        widgets = (ImageView) findViewById(R.id.remote_widgets);
        onDemand = (ImageView) findViewById(R.id.remote_ondemand);
        favorites = (ImageView) findViewById(R.id.remote_favorites);
        last = (ImageView) findViewById(R.id.remote_last);
        volumePlus = (ImageView) findViewById(R.id.remote_volumeplus);
        volumeMinus = (ImageView) findViewById(R.id.remote_volumeminus);
        channelPlus = (ImageView) findViewById(R.id.remote_channelplus);
        channelMinus = (ImageView) findViewById(R.id.remote_channelminus);
        previous = (ImageView) findViewById(R.id.remote_previous);
        play = (ImageView) findViewById(R.id.remote_play);
        pause = (ImageView) findViewById(R.id.remote_pause);
        next = (ImageView) findViewById(R.id.remote_next);
        rewind = (ImageView) findViewById(R.id.remote_rewind);
        forward = (ImageView) findViewById(R.id.remote_forward);
        stop = (ImageView) findViewById(R.id.remote_stop);
        one = (ImageView) findViewById(R.id.remote_one);
        two = (ImageView) findViewById(R.id.remote_two);
        three = (ImageView) findViewById(R.id.remote_three);
        four = (ImageView) findViewById(R.id.remote_four);
        five = (ImageView) findViewById(R.id.remote_five);
        six = (ImageView) findViewById(R.id.remote_six);
        seven = (ImageView) findViewById(R.id.remote_seven);
        eight = (ImageView) findViewById(R.id.remote_eight);
        nine = (ImageView) findViewById(R.id.remote_nine);
        zero = (ImageView) findViewById(R.id.remote_zero);
        star = (ImageView) findViewById(R.id.remote_star);
        hash = (ImageView) findViewById(R.id.remote_hash);
        
        // The color keys are bound once here. In paged mode they appear on both the second and
        // third pages, and each page binds its own copies.
        colorKeyA = (ImageView) findViewById(R.id.remote_a);
        colorKeyB = (ImageView) findViewById(R.id.remote_b);
        colorKeyC = (ImageView) findViewById(R.id.remote_c);
        colorKeyD = (ImageView) findViewById(R.id.remote_d);
    }
    
    /**
     * Sets the click listeners common.
     */
    private void setClickListenersCommon() {
        // Done shares the common listener, which lets Done through even without Wi-Fi or a
        // connected box, so the screen can always be closed.
        done.setOnClickListener(fiosMobileRemoteOnClickListener);
        // The keyboard key gets its own listener. The flags request plain text shown as a visible
        // password with no suggestions, which keeps the IME from swapping whole words, so
        // WifiosTextWatcher mostly sees single-character inserts and deletes.
        keyboard.setOnClickListener(new LaunchKeyboardListsner(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
        // The click listener exempts the set-top box key from the reconnect path, so a box can be
        // chosen while disconnected.
        setTopBox.setOnClickListener(fiosMobileRemoteOnClickListener);
        power.setOnClickListener(fiosMobileRemoteOnClickListener);
        menu.setOnClickListener(fiosMobileRemoteOnClickListener);
        guide.setOnClickListener(fiosMobileRemoteOnClickListener);
        dvr.setOnClickListener(fiosMobileRemoteOnClickListener);
        info.setOnClickListener(fiosMobileRemoteOnClickListener);
        up.setOnClickListener(fiosMobileRemoteOnClickListener);
        left.setOnClickListener(fiosMobileRemoteOnClickListener);
        right.setOnClickListener(fiosMobileRemoteOnClickListener);
        down.setOnClickListener(fiosMobileRemoteOnClickListener);
        ok.setOnClickListener(fiosMobileRemoteOnClickListener);
        exit.setOnClickListener(fiosMobileRemoteOnClickListener);
        options.setOnClickListener(fiosMobileRemoteOnClickListener);
        fiosTV.setOnClickListener(fiosMobileRemoteOnClickListener);
        recording.setOnClickListener(fiosMobileRemoteOnClickListener);
    }
    
    /**
     * Sets click listeners for the controls in page 1.
     */
    private void setClickListenersPage1() {
        // In the click listener the digit keys 1 to 9 send commands 34 to 42 and zero sends 43.
        // Star and hash send 44 and 45 without any tracking label.
        one.setOnClickListener(fiosMobileRemoteOnClickListener);
        two.setOnClickListener(fiosMobileRemoteOnClickListener);
        three.setOnClickListener(fiosMobileRemoteOnClickListener);
        four.setOnClickListener(fiosMobileRemoteOnClickListener);
        five.setOnClickListener(fiosMobileRemoteOnClickListener);
        six.setOnClickListener(fiosMobileRemoteOnClickListener);
        seven.setOnClickListener(fiosMobileRemoteOnClickListener);
        eight.setOnClickListener(fiosMobileRemoteOnClickListener);
        nine.setOnClickListener(fiosMobileRemoteOnClickListener);
        zero.setOnClickListener(fiosMobileRemoteOnClickListener);
        star.setOnClickListener(fiosMobileRemoteOnClickListener);
        hash.setOnClickListener(fiosMobileRemoteOnClickListener);
    }
    
    /**
     * Sets click listeners for the controls in page 2.
     */
    private void setClickListenersPage2() {
        // In paged mode this runs each time the second page is instantiated, right after the
        // fields were rebound to that page's freshly inflated views.
        mute.setOnClickListener(fiosMobileRemoteOnClickListener);
        widgets.setOnClickListener(fiosMobileRemoteOnClickListener);
        favorites.setOnClickListener(fiosMobileRemoteOnClickListener);
        onDemand.setOnClickListener(fiosMobileRemoteOnClickListener);
        last.setOnClickListener(fiosMobileRemoteOnClickListener);
        volumePlus.setOnClickListener(fiosMobileRemoteOnClickListener);
        volumeMinus.setOnClickListener(fiosMobileRemoteOnClickListener);
        channelPlus.setOnClickListener(fiosMobileRemoteOnClickListener);
        channelMinus.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyA.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyB.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyC.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyD.setOnClickListener(fiosMobileRemoteOnClickListener);
    }
    
    /**
     * Sets click listeners for the controls in page 3.
     */
    private void setClickListenersPage3() {
        // widgets, onDemand and the color keys are also registered in setClickListenersPage2. In
        // the non-paged layout this call re-registers the same listener on the same views, which
        // changes nothing.
        widgets.setOnClickListener(fiosMobileRemoteOnClickListener);
        onDemand.setOnClickListener(fiosMobileRemoteOnClickListener);
        previous.setOnClickListener(fiosMobileRemoteOnClickListener);
        play.setOnClickListener(fiosMobileRemoteOnClickListener);
        pause.setOnClickListener(fiosMobileRemoteOnClickListener);
        next.setOnClickListener(fiosMobileRemoteOnClickListener);
        rewind.setOnClickListener(fiosMobileRemoteOnClickListener);
        forward.setOnClickListener(fiosMobileRemoteOnClickListener);
        stop.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyA.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyB.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyC.setOnClickListener(fiosMobileRemoteOnClickListener);
        colorKeyD.setOnClickListener(fiosMobileRemoteOnClickListener);
    }
    
    @Override
    public void cleanUpResources() {
        // Only logs; the controller listener is detached in onPause rather than here.
        MsvLog.i(TAG, "cleanUpResources");
    }
    
    /**
     * Initiate fios tv info fetch.
     */
    private void initiateFiosTVInfoFetch() {
        if (MiraController.getInstance().isSTBConnected()) {
        }
    }
    
    /**
     * Ui actions when keyboard goes off from edit text.
     */
    private void uiActionsWhenKeyboardGoesOffFromEditText() {
        // Runs when the text keyboard is closed. Posting through handler defers the runnable to
        // the main thread after the current event, and that runnable only logs.
        initiateFiosTVInfoFetch();
        // UI actions
        if (handler != null) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    MsvLog.i(TAG, "run");
                }
            });
        }
    }
    
    /**
     * Checks if is qwerty keypad visible.
     * 
     * @return true, if is qwerty keypad visible
     */
    public boolean isQwertyKeypadVisible() {
        // Toggled only through setQwertyKeypadVisibile; hideEditTextBoxAndQwertyKeypad reads it to
        // decide whether there is anything to hide.
        return qwertyKeypadVisibility;
    }
    
    /**
     * Sets the qwerty keypad visibile.
     * 
     * @param visibility the new qwerty keypad visibile
     */
    public void setQwertyKeypadVisibile(final boolean visibility) {
        this.qwertyKeypadVisibility = visibility;
    }
    
    /**
     * Hide edit text box and qwerty keypad.
     */
    private void hideEditTextBoxAndQwertyKeypad() {
        // Does nothing unless the keypad flag is set, and clears the flag last, so a second call
        // in a row has no effect. The soft-input step is skipped while droidProFlag is true.
        if (isQwertyKeypadVisible()) {
            if (!droidProFlag) {
                hideSoftInputFromEditText();
            }
            uiActionsWhenKeyboardGoesOffFromEditText();
            setQwertyKeypadVisibile(false);
        }
    }
    
    /**
     * Hide soft input from edit text.
     */
    private void hideSoftInputFromEditText() {
        // Guarded because handler exists only after the logged-in branch of onCreate; the posted
        // work only logs.
        if (handler != null) {
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    MsvLog.i(TAG, "run");
                }
            });
        }
    }
    
    /**
     * Update action bar.
     */
    private void updateActionBar() {
        // Requires the activity theme to provide a support action bar. getSupportActionBar returns
        // null otherwise, and hide() would then throw during onCreate.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }
    
    /**
     * Update context info display.
     * 
     * @param tvInfo the tv info FIOSTVInfo
     */
    private void updateContextInfoDisplay(final FIOSTVInfo tvInfo) {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
            }
        });
    }
    
    /**
     * Keycode enter on key listener.
     * 
     * @param keyCode the key code
     * @return true, if successful
     */
    private boolean keycodeEnterOnKeyListener(final int keyCode) {
        // Order matters: ENTER is first sent as a keypad character, then the keypad is hidden and
        // the keypad state command issued. keydownDelete is set true last, so the on-key listener
        // that called this goes on to send a delete for the same key event. The method always
        // returns true.
        MiraController.getInstance().sendKeypadCommand(RC_KEY_ENTER);
        hideEditTextBoxAndQwertyKeypad();
        keypadCommandsWhenKeyboardGoesOffFromEditText(keyCode);
        keydownDelete = true;
        return true;
    }
    
    /**
     * Keypad commands when keyboard goes off from edit text.
     * 
     * @param keyCode the key code
     */
    private void keypadCommandsWhenKeyboardGoesOffFromEditText(final int keyCode) {
        // Hardware volume keys map to the same codes the on-screen volume keys send: 24 for down,
        // 23 for up. Search and back are only logged, and every other key code, ENTER included,
        // takes the default branch.
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            MiraController.getInstance().sendRemoteCommand(24);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            MiraController.getInstance().sendRemoteCommand(23);
            break;
        case KeyEvent.KEYCODE_SEARCH:
            MsvLog.d("WifiOSActivity::onKeyDown ", "KEYCODE_SEARCH");
            break;
        case KeyEvent.KEYCODE_BACK:
            MsvLog.d("WifiOSActivity::onKeyDown ", "KEYCODE_SEARCH");
            break;
        default:
            break;
        }
        // Sent whatever the key code, after the switch. LaunchKeyboardListsner sends this same
        // state value 2, followed by 1, when it opens the keyboard dialog.
        MiraController.getInstance().sendKeypadStateCommand(2);
    }
    
    /**
     * Responsereceived TV Info code.
     * 
     * @param success the response code
     * @param data the data
     */
    private void responseReceivedTvInfoCode(final boolean success, final List data) {
        if (success) {
            MsvLog.d("RemoteActivity::Onresponse - TV INFO", "data : " + data);
            // Only the first list element is used, and it is cast to String, so a non-String first
            // element would throw ClassCastException. A successful response with a null or empty
            // list is ignored.
            if (data != null && !data.isEmpty()) {
                final String tvinfo = (String) data.get(0);
                MsvLog.d("RemoteActivity::Onresponse - TV INFO", "TV Info is  : " + tvinfo);
                updateContextInfoDisplay(new FIOSTVInfo(tvinfo));
            }
        }
        // Show error dialog when either request times out or reports failure
        else {
            onSTBDisconnected();
        }
    }
    
    /**
     * Responsereceived connect to selected stb.
     * 
     * @param success the response code
     */
    private void responseReceivedConnectToSelectedStb(final boolean success) {
        // The progress dialog opened by connectToDefaultSTB is closed first, for both outcomes.
        hideProgressDialog();
        if (success) {
            // The click listener and onResume read this flag to decide whether a box is connected.
            // The failure branch leaves it unchanged.
            RemoteControlBlackBoard.getInstance().setConnectedToSTB(true);
            // runOnUiThread lets this callback arrive on any thread while the Toast is still built
            // on the UI thread.
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    Toast.makeText(NewRemoteActivity.this,
                            "Connected to " + FiosTVApplication.getInstance().getPrefManager().getmSelectedStb(), Toast.LENGTH_LONG)
                            .show();
                }
            });
        } else {
            // Failure shows both the retry dialog and a toast.
            onSTBDisconnected();
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    Toast.makeText(NewRemoteActivity.this, "Unable to connect to Set-Top Box." , Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onRemoteResponseReceived(final int requestId, final int valueType, final boolean success,
            final List data) {
        // 13: TV info response, 37: connect to selected STB response
        if (13 == valueType) {
            // Any valueType other than 13 or 37 passes both tests and is dropped without effect.
            responseReceivedTvInfoCode(success, data);
        } else if (37 == valueType) {
            responseReceivedConnectToSelectedStb(success);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onSTBDisconnected() {
        // A failed TV info response, a failed connection and a timeout all end here, with the
        // retry or cancel dialog.
        showNoConnectivityDialog();
    }
    
    /**
     * Show no connectivity dialog.
     */
    private void showNoConnectivityDialog() {
        // Built inside runOnUiThread because this is reached from controller callbacks as well as
        // from UI code.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (NewRemoteActivity.this != null) {
                    final FiOSAlertDialog alertDialog = new FiOSAlertDialog.Builder(NewRemoteActivity.this)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    // Retry attempts a reconnect only when internet is available;
                                    // otherwise the network error dialog replaces this one.
                                    if (!CommonUtils.isConnectedToInternet()) {
                                        showNetworkErrorDialog();
                                    } else {
                                        connectToDefaultSTB();
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                    // Cancel closes the remote, which also logs the usage minutes.
                                    finishRemoteActivity();
                                }
                            }).create();
                    alertDialog.setTitle(getString(R.string.stb_disconnected_title));
                    alertDialog.show();
                }
            }
        });
    }
    
    @Override
    public void notifyTimeOut(final String requestID) {
        // Show alert dialog
        hideProgressDialog();
        // A timeout is handled like a failed connection: the progress dialog is cleared and the
        // retry dialog shown. requestID is not examined.
        onSTBDisconnected();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onConnectedToMiraService() {
        MsvLog.i(TAG, "onConnectedToMiraService");

    }
    
    /**
     * Show progress dialog.
     * 
     * @param title the title
     * @param msg the progress message
     */
    private void showProgressDialog(final String title, final String msg) {
        // The arguments are passed in reverse because displayProgressDialog takes the message
        // first and the title second.
        displayProgressDialog(msg, title);

    }
    
    /**
     * Connect to default stb.
     */
    private void connectToDefaultSTB() {
    	// All four conditions must hold. If any fails, no dialog appears and no request is made,
    	// so pressing Retry then has no visible result. The progress dialog opened here is closed
    	// by responseReceivedConnectToSelectedStb or notifyTimeOut.
    	if(HydraAuthManagerUtils.isDeviceInHome() && FiosTVApplication.getAppInstance().getStbList() != null
    			&& !FiosTVApplication.getAppInstance().getStbList().isEmpty()
    			&& FiosTVApplication.getInstance().getPrefManager().getmSelectedStb() != null){
    		showProgressDialog(getString(R.string.stb_connecting_title), "");
    		MiraController.getInstance().connectToSelectedStb(FiosTVApplication.getInstance().getPrefManager().getmSelectedStb(), FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId());
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Displays the Progress Dialog.
     * 
     * @param message the progress message
     * @param title the title
     */
    private void displayProgressDialog(final String message, final String title) {
        // The value 18 identifies this progress dialog. hideProgressDialog passes the same value
        // to isProgressDialogVisible and dismissProgressDialog, so all three must stay equal.
        CommonUtils.showFiOSProgressDialog(18, message, null,
                true, true, false, 0, title, this);
    }
    
    
    /**
     * Hides progress dialog.
     */
    private void hideProgressDialog() {
        // The visibility check lets this run when no dialog is open, for example when a timeout
        // arrives after the dialog has already closed.
        if (FiOSDialogFragment.isProgressDialogVisible(18)) {
            FiOSDialogFragment.dismissProgressDialog(18);
        }
    }
    
    /**
     * Reset all page indicator.
     */
    private void resetAllPageIndicator() {
        // Sets all three dots to the unfocused image, so onPageSelected only has to focus one.
        if (mIndicator1 != null) {
            mIndicator1.setImageResource(R.drawable.remote_circle);
        }
        if (mIndicator2 != null) {
            mIndicator2.setImageResource(R.drawable.remote_circle);
        }
        if (mIndicator3 != null) {
            mIndicator3.setImageResource(R.drawable.remote_circle);
        }
    }
    
    /**
     * Shows alert when there is no internet connectivity.
     */
    private void showNetworkErrorDialog() {
        if (this != null) {
            final String errorString;
            // Airplane mode gets its own message; any other offline state uses the generic network
            // error string.
            if (CommonUtils.isAirplaneModeON(this)) {
                errorString = getString(R.string.airplane_on_message);
            } else {
                errorString = getString(R.string.IDS_ERROR_NETWORK_NOT_AVAILABLE);
            }
            // The dialog's result is delivered to networkErrorDialogResultReceiver.
            CommonUtils.showFiOSAlertDialog(1,
                    networkErrorDialogResultReceiver, errorString, null, 0, "OK", null, null,
                    true, true, this);
        }
    }
    
    /**
     * Result receiver for no internet connectivity dialog.
     */
    private ResultReceiver networkErrorDialogResultReceiver = new ResultReceiver(null) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Result code 101 closes the remote and any other code is ignored. With a null
            // Handler, ResultReceiver calls onReceiveResult directly on whichever thread sends the
            // result.
            switch (resultCode) {
            case 101:
                finishRemoteActivity();
                break;
            default:
                break;
            }
        }
    
    };
    
    /** {@inheritDoc} */
    @Override
    public void onSetTopBoxConnected() {
        // The label shows the stored name of the selected box and is left unchanged when that name
        // is null.
        String selectedSTBName = FiosTVApplication.getInstance().getPrefManager().getmSelectedStb();
        if (setTopBox != null && selectedSTBName != null) {
            setTopBox.setText(selectedSTBName);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onSetTopBoxDisconnected() {
        // The label reverts to the generic text. The not-connected dialog, whose OK button closes
        // the remote, appears only when Wi-Fi is off.
        if (setTopBox != null) {
            setTopBox.setText(R.string.set_top_box);
        }
        if(!CommonUtils.isConnectedToWiFi()){
        	showNotConnectedToFiosDialog();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void onSTBConnecting() {
    }
    
    /** {@inheritDoc} */
    @Override
    public void onSetTopBoxConnecting() {
    }
    
    /** {@inheritDoc} */
    @Override
    public void onConnectionFailedToSetTopBox() {
        // A failed connection closes the screen directly, unlike the retry dialog used by
        // onSTBDisconnected.
        finishRemoteActivity();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        // Removal here pairs with addListener in onResume, so registration lasts only while the
        // activity is resumed. remoteController is null when onCreate took the not-logged-in path.
        super.onPause();
        if (remoteController != null) {
            remoteController.removeListener();
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
    	// Set before super.onResume, so the page name is current on every return to this screen.
    	TrackingUtils.setCurrentPage(new OmniNames("tv remote"));
        super.onResume();
        if (remoteController != null) {
            remoteController.addListener();
        }
        if (setTopBox != null) {
            // The label is rebuilt from the shared blackboard flag rather than from the last
            // callback received, so changes made while the listener was removed in onPause are
            // still shown.
            if (!RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
                setTopBox.setText(R.string.set_top_box);
            } else {
                String selectedSTBName = FiosTVApplication.getInstance().getPrefManager().getmSelectedStb();
                if (selectedSTBName != null) {
                    setTopBox.setText(selectedSTBName);
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Shows an alert dialog.
     */
    private void showNotConnectedToFiosDialog() {
        // Pressing OK closes the remote, so acknowledging this dialog always ends the screen.
        // CommonUtils.SearchKeyListener is attached as the dialog's key listener.
        final FiOSAlertDialog.Builder alertDialog = new FiOSAlertDialog.Builder(this);
        if (this != null) {
            alertDialog.setTitle(getString(R.string.not_connected_to_fios_network_remote));
        }
        alertDialog.setMessage(getString(R.string.not_connected_to_fios_network_remote_desc));
        alertDialog.setPositiveButton(R.string.btn_str_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                finishRemoteActivity();
            }
        });
        final FiOSAlertDialog dialog = alertDialog.create();
        dialog.setOnKeyListener(CommonUtils.SearchKeyListener);
        dialog.show();

    }
    
    /**
     * Message handler for Android remote functionality.
     */
    private static class FiosMobileRemoteHandler extends Handler {
        
        /**
         * Each message sends one command and reposts itself after DELAY ms. Once one is queued,
         * the command repeats about five times a second until pending messages with that what are
         * removed from longpressHandler. The codes match the click listener: 21 and 22 for
         * channel, 23 and 24 for volume, 9 to 12 for the d-pad. The instance lives in a static
         * field made with the no-argument Handler constructor, which binds it to the Looper of the
         * thread that first initializes this class.
         */
        @Override
        public void handleMessage(final Message msg) {
            if (null != longpressHandler) {
                switch (msg.what) {
                case MESSAGE_CHANNEL_UP:
                    MiraController.getInstance().sendRemoteCommand(21);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_CHANNEL_UP, DELAY);
                    break;
                case MESSAGE_CHANNEL_DOWN:
                    MiraController.getInstance().sendRemoteCommand(22);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_CHANNEL_DOWN, DELAY);
                    break;
                case MESSAGE_VOLUME_DOWN:
                    MiraController.getInstance().sendRemoteCommand(24);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_VOLUME_DOWN, DELAY);
                    break;
                case MESSAGE_VOLUME_UP:
                    MiraController.getInstance().sendRemoteCommand(23);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_VOLUME_UP, DELAY);
                    break;
                case MESSAGE_LEFT:
                    MiraController.getInstance().sendRemoteCommand(11);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_LEFT, DELAY);
                    break;
                case MESSAGE_RIGHT:
                    MiraController.getInstance().sendRemoteCommand(12);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_RIGHT, DELAY);
                    break;
                case MESSAGE_UP:
                    MiraController.getInstance().sendRemoteCommand(9);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_UP, DELAY);
                    break;
                case MESSAGE_DOWN:
                    MiraController.getInstance().sendRemoteCommand(10);
                    longpressHandler.sendEmptyMessageDelayed(MESSAGE_DOWN, DELAY);
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Custom ViewPagerAdapter for implementation of NewRemote.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            // Must stay 3: instantiateItem has cases only for positions 0 to 2, and onPageSelected
            // drives three dots. A larger count would yield blank pages from the default case.
            return 3;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
        
        @Override
        public Object instantiateItem(final View collection, final int position) {
            // This placeholder is what gets added and returned when the position matches no case.
            View currentPage = new View(getApplicationContext());
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (position) {
            case 0:
                // Pages are inflated without a parent and attached to the pager below. The key
                // fields are reassigned to this page's views on every instantiation, so after the
                // pager destroys and recreates a page they point at the new copies.
                currentPage = inflater.inflate(R.layout.new_remote_page_0, null);
                one = (ImageView) currentPage.findViewById(R.id.remote_one);
                two = (ImageView) currentPage.findViewById(R.id.remote_two);
                three = (ImageView) currentPage.findViewById(R.id.remote_three);
                four = (ImageView) currentPage.findViewById(R.id.remote_four);
                five = (ImageView) currentPage.findViewById(R.id.remote_five);
                six = (ImageView) currentPage.findViewById(R.id.remote_six);
                seven = (ImageView) currentPage.findViewById(R.id.remote_seven);
                eight = (ImageView) currentPage.findViewById(R.id.remote_eight);
                nine = (ImageView) currentPage.findViewById(R.id.remote_nine);
                zero = (ImageView) currentPage.findViewById(R.id.remote_zero);
                star = (ImageView) currentPage.findViewById(R.id.remote_star);
                hash = (ImageView) currentPage.findViewById(R.id.remote_hash);
                setClickListenersPage1();
                break;
            case 1:
                currentPage = inflater.inflate(R.layout.new_remote_page_1, null);
                mute = (ImageView) currentPage.findViewById(R.id.remote_mute);
                // widgets, onDemand and the color keys exist on both this page and the third page.
                // Each field ends up pointing at whichever copy was inflated last, but both copies
                // receive the shared listener when their page is built.
                widgets = (ImageView) currentPage.findViewById(R.id.remote_widgets);
                favorites = (ImageView) currentPage.findViewById(R.id.remote_favorites);
                onDemand = (ImageView) currentPage.findViewById(R.id.remote_ondemand);
                last = (ImageView) currentPage.findViewById(R.id.remote_last);
                volumePlus = (ImageView) currentPage.findViewById(R.id.remote_volumeplus);
                volumeMinus = (ImageView) currentPage.findViewById(R.id.remote_volumeminus);
                channelPlus = (ImageView) currentPage.findViewById(R.id.remote_channelplus);
                channelMinus = (ImageView) currentPage.findViewById(R.id.remote_channelminus);
                colorKeyA = (ImageView) currentPage.findViewById(R.id.remote_a);
                colorKeyB = (ImageView) currentPage.findViewById(R.id.remote_b);
                colorKeyC = (ImageView) currentPage.findViewById(R.id.remote_c);
                colorKeyD = (ImageView) currentPage.findViewById(R.id.remote_d);
                
                setClickListenersPage2();
                break;
            case 2:
                currentPage = inflater.inflate(R.layout.new_remote_page_2, null);
                widgets = (ImageView) currentPage.findViewById(R.id.remote_widgets);
                onDemand = (ImageView) currentPage.findViewById(R.id.remote_ondemand);
                play = (ImageView) currentPage.findViewById(R.id.remote_play);
                pause = (ImageView) currentPage.findViewById(R.id.remote_pause);
                previous = (ImageView) currentPage.findViewById(R.id.remote_previous);
                next = (ImageView) currentPage.findViewById(R.id.remote_next);
                rewind = (ImageView) currentPage.findViewById(R.id.remote_rewind);
                forward = (ImageView) currentPage.findViewById(R.id.remote_forward);
                stop = (ImageView) currentPage.findViewById(R.id.remote_stop);
                colorKeyA = (ImageView) currentPage.findViewById(R.id.remote_a);
                colorKeyB = (ImageView) currentPage.findViewById(R.id.remote_b);
                colorKeyC = (ImageView) currentPage.findViewById(R.id.remote_c);
                colorKeyD = (ImageView) currentPage.findViewById(R.id.remote_d);
                setClickListenersPage3();
                break;
            default:
                break;
            }
            ((ViewPager) collection).addView(currentPage, 0);
            return currentPage;
        }
        
        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == ((View) object);
        }
        
        /**
         * Removes the view added by instantiateItem; the next visit inflates the page again and
         * rebinds the fields.
         */
        @Override
        public void destroyItem(final View container, final int position, final Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across recreation.
            return null;
        }
    }
    
    /**
     * OnPageChangeListener use to changing the indicator dot image while page change.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(final int index) {
            // Indexes 0 to 2 focus the matching dot; any other index leaves all dots unfocused
            // after the reset.
            resetAllPageIndicator();
            switch (index) {
            case 0:
                if (mIndicator1 != null) {
                    mIndicator1.setImageResource(R.drawable.remote_circlefocused);
                }
                break;
            case 1:
                if (mIndicator2 != null) {
                    mIndicator2.setImageResource(R.drawable.remote_circlefocused);
                }
                break;
            case 2:
                if (mIndicator3 != null) {
                    mIndicator3.setImageResource(R.drawable.remote_circlefocused);
                }
                break;
            default:
                break;
            
            }
            
        }
        
        @Override
        public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
            MsvLog.i(TAG, "onPageScrolled");
        }
        
        @Override
        public void onPageScrollStateChanged(final int state) {
            MsvLog.i(TAG, "onPageScrollStateChanged");
        }
    };
    
    /**
     * For Handling the android remote actions onKey.
     */
    class FiosMobileRemoteOnKeyListener implements View.OnKeyListener {
        
        /** {@inheritDoc} */
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            // consumed stays false for ENTER and DEL, so those events continue on to other
            // handlers. Only SEARCH is reported as handled.
            boolean consumed=false;
            Toast.makeText(NewRemoteActivity.this, "INside onkey", Toast.LENGTH_LONG).show();
            // Only non-UP actions, meaning DOWN and MULTIPLE, are acted on; UP events fall through
            // and return false.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    keycodeEnterOnKeyListener(keyCode);
                    break;
                // DEL does nothing inside the switch. The delete below is sent only while
                // keydownDelete is true, which WifiosTextWatcher sets when the text holds one
                // character or none.
                case KeyEvent.KEYCODE_DEL:
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    return true;
                default:
                    return consumed;
                }
                // Also reached after ENTER. keycodeEnterOnKeyListener has just set keydownDelete
                // to true, so ENTER is followed here by a delete command.
                if (keydownDelete) {
                    MsvLog.d("FiosMobileRemote:editTextView:setonkeyListener :: ", "DELETE");
                    MiraController.getInstance().sendKeypadCommand(RC_KEY_DELETE);
                }
            }
            return consumed;
        }
    }
    
    /**
     * For Handling the android remote actions onClick.
     */
    private class FiosMobileRemoteOnClickListener implements View.OnClickListener {
        
        /** {@inheritDoc} */
        @Override
        public void onClick(final View view) {
            // Checks run in order. Without Wi-Fi, every key except Done shows the not-connected
            // dialog. With Wi-Fi but no connected box, every key except Done and the set-top box
            // key triggers a reconnect, and the press itself is neither sent nor tracked. Only
            // after both checks is the command dispatched, so Done always closes the screen.
            final int id = view.getId();
            if (!CommonUtils.isConnectedToWiFi() && id != R.id.remote_done) {
                showNotConnectedToFiosDialog();
            } else if (remoteController != null
                    && !RemoteControlBlackBoard.getInstance().isConnectedToSTB()
                    && id != R.id.remote_settopbox && id != R.id.remote_done) {
                MsvLog.d("FiosMobileRemote, onCommandSent",
                        "STB is not connected. Try reconnecting to previous STB");
                // The key press that led here is dropped; the user has to press again once the
                // connection is up.
                remoteController.connectToSelectedSTB();
            } else {
                switch (id) {
                case R.id.remote_a:
                    // Each case sends a fixed command code, and some keys also send a tracking
                    // label. These codes must agree with FiosMobileRemoteHandler, which reuses the
                    // channel, volume and d-pad codes for repeats.
                    MiraController.getInstance().sendRemoteCommand(46);
                    TrackingHelper.trackRemoteInteractions("a");
                    break;
                case R.id.remote_b:
                    MiraController.getInstance().sendRemoteCommand(47);
                    TrackingHelper.trackRemoteInteractions("b");
                    break;
                case R.id.remote_c:
                    MiraController.getInstance().sendRemoteCommand(48);
                    TrackingHelper.trackRemoteInteractions("c");
                    break;
                case R.id.remote_d:
                    MiraController.getInstance().sendRemoteCommand(49);
                    TrackingHelper.trackRemoteInteractions("d");
                    break;
                case R.id.remote_guide:
                    MiraController.getInstance().sendRemoteCommand(7);
                    TrackingHelper.trackRemoteInteractions("guide");
                    break;
                case R.id.remote_dvr:
                    MiraController.getInstance().sendRemoteCommand(27);
                    TrackingHelper.trackRemoteInteractions("dvr");
                    break;
                case R.id.remote_menu:
                    MiraController.getInstance().sendRemoteCommand(6);
                    TrackingHelper.trackRemoteInteractions("menu");
                    break;
                case R.id.remote_info:
                    MiraController.getInstance().sendRemoteCommand(8);
                    TrackingHelper.trackRemoteInteractions("info");
                    break;
                case R.id.remote_channelminus:
                    MiraController.getInstance().sendRemoteCommand(22);
                    TrackingHelper.trackRemoteInteractions("channel down");
                    break;
                case R.id.remote_channelplus:
                    MiraController.getInstance().sendRemoteCommand(21);
                    TrackingHelper.trackRemoteInteractions("channel up");
                    break;
                case R.id.remote_volumeminus:
                    MiraController.getInstance().sendRemoteCommand(24);
                    TrackingHelper.trackRemoteInteractions("volume down");
                    break;
                case R.id.remote_volumeplus:
                    MiraController.getInstance().sendRemoteCommand(23);
                    TrackingHelper.trackRemoteInteractions("volume up");
                    break;
                case R.id.remote_exit:
                    MiraController.getInstance().sendRemoteCommand(14);
                    break;
                case R.id.remote_options:
                    MiraController.getInstance().sendRemoteCommand(15);
                    break;
                case R.id.remote_power:
                    MiraController.getInstance().sendRemoteCommand(0);
                    TrackingHelper.trackRemoteInteractions("power");
                    break;
                case R.id.remote_fiostv:
                    MiraController.getInstance().sendRemoteCommand(20);
                    break;
                case R.id.remote_recording:
                    MiraController.getInstance().sendRemoteCommand(33);
                    break;
                case R.id.remote_done:
                    finishRemoteActivity();
                    break;
                case R.id.remote_one:
                    // Digits use consecutive codes 34 to 43, in the order 1 to 9 and then 0.
                    // WifiosTextWatcher computes digit codes from this ordering.
                    MiraController.getInstance().sendRemoteCommand(34);
                    TrackingHelper.trackRemoteInteractions("1");
                    break;
                case R.id.remote_two:
                    MiraController.getInstance().sendRemoteCommand(35);
                    TrackingHelper.trackRemoteInteractions("2");
                    break;
                case R.id.remote_three:
                    MiraController.getInstance().sendRemoteCommand(36);
                    TrackingHelper.trackRemoteInteractions("3");
                    break;
                case R.id.remote_four:
                    MiraController.getInstance().sendRemoteCommand(37);
                    TrackingHelper.trackRemoteInteractions("4");
                    break;
                case R.id.remote_five:
                    MiraController.getInstance().sendRemoteCommand(38);
                    TrackingHelper.trackRemoteInteractions("5");
                    break;
                case R.id.remote_six:
                    MiraController.getInstance().sendRemoteCommand(39);
                    TrackingHelper.trackRemoteInteractions("6");
                    break;
                case R.id.remote_seven:
                    MiraController.getInstance().sendRemoteCommand(40);
                    TrackingHelper.trackRemoteInteractions("7");
                    break;
                case R.id.remote_eight:
                    MiraController.getInstance().sendRemoteCommand(41);
                    TrackingHelper.trackRemoteInteractions("8");
                    break;
                case R.id.remote_nine:
                    MiraController.getInstance().sendRemoteCommand(42);
                    TrackingHelper.trackRemoteInteractions("9");
                    break;
                case R.id.remote_zero:
                    MiraController.getInstance().sendRemoteCommand(43);
                    TrackingHelper.trackRemoteInteractions("0");
                    break;
                case R.id.remote_star:
                    MiraController.getInstance().sendRemoteCommand(44);
                    break;
                case R.id.remote_hash:
                    MiraController.getInstance().sendRemoteCommand(45);
                    break;
                case R.id.remote_mute:
                    MiraController.getInstance().sendRemoteCommand(1);
                    break;
                case R.id.remote_widgets:
                    MiraController.getInstance().sendRemoteCommand(16);
                    break;
                case R.id.remote_ondemand:
                    MiraController.getInstance().sendRemoteCommand(17);
                    break;
                case R.id.remote_favorites:
                    MiraController.getInstance().sendRemoteCommand(18);
                    break;
                case R.id.remote_last:
                    MiraController.getInstance().sendRemoteCommand(19);
                    break;
                case R.id.remote_down:
                    MiraController.getInstance().sendRemoteCommand(10);
                    TrackingHelper.trackRemoteInteractions("d-pad down");
                    break;
                case R.id.remote_up:
                    MiraController.getInstance().sendRemoteCommand(9);
                    TrackingHelper.trackRemoteInteractions("d-pad up");
                    break;
                case R.id.remote_left:
                    MiraController.getInstance().sendRemoteCommand(11);
                    TrackingHelper.trackRemoteInteractions("d-pad left");
                    break;
                case R.id.remote_right:
                    MiraController.getInstance().sendRemoteCommand(12);
                    TrackingHelper.trackRemoteInteractions("d-pad right");
                    break;
                case R.id.remote_ok:
                    MiraController.getInstance().sendRemoteCommand(13);
                    TrackingHelper.trackRemoteInteractions("ok");
                    break;
                case R.id.remote_previous:
                    MiraController.getInstance().sendRemoteCommand(25);
                    break;
                case R.id.remote_next:
                    MiraController.getInstance().sendRemoteCommand(26);
                    break;
                case R.id.remote_pause:
                    MiraController.getInstance().sendRemoteCommand(30);
                    break;
                case R.id.remote_play:
                    MiraController.getInstance().sendRemoteCommand(28);
                    break;
                case R.id.remote_stop:
                    MiraController.getInstance().sendRemoteCommand(29);
                    break;
                case R.id.remote_forward:
                    MiraController.getInstance().sendRemoteCommand(31);
                    break;
                case R.id.remote_rewind:
                    MiraController.getInstance().sendRemoteCommand(32);
                    break;
                case R.id.remote_settopbox:
                    // The set-top box key opens the box list instead of sending a command;
                    // setRemoteIconClicked(true) is set on the controller before the list is
                    // shown.
                    if (remoteController != null) {
                        remoteController.setRemoteIconClicked(true);
                        remoteController.showSTBList();
                    }
                    TrackingHelper.trackRemoteInteractions("stb list");
                    break;
                default:
                    break;
                
                }
            }
            
        }
        
    }
    
    /**
     * Text watcher listener for android Non-Qwerty keypad.
     */
    private class WifiosTextWatcher implements TextWatcher {
        
        @Override
        public void afterTextChanged(final Editable editable) {
            MsvLog.i(TAG, "afterTextChanged");
        }
        
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            MsvLog.i(TAG, "beforeTextChanged");
        }
        
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            MsvLog.d("FiosMobileRemote, onTextChanged", "CharSequence: " + s + ", start: " + start
                    + ", before: " + before + ", count: " + count);
            try {
                if (s != null && s.length() >= 0) {
                    // Deletion: fewer characters replace more. For example, "abc" becoming "ab"
                    // gives start 2, before 1, count 0. One delete is sent per change, however
                    // many characters were removed.
                    if (before > 0 && count < before) {
                        MsvLog.d("FiosMobileRemote: onTextChanged :: ", "DELETE");
                        MiraController.getInstance().sendKeypadCommand(RC_KEY_DELETE);
                    } else if (start < s.length() && count > 0 && before < count) {
                        String text = s.toString();
                        String characterAtEnd = text.substring(text.length() - 1);
                        if (Character.isDigit(characterAtEnd.charAt(0))) {
                            // Digits go out as remote commands rather than keypad characters. '5'
                            // gives 5 + 34 - 1 = 38, the code the five key sends. '0' is
                            // special-cased to 43, because the formula would give 33, the code the
                            // recording key sends.
                            final int digit = Character.digit(characterAtEnd.charAt(0), 10);
                            MsvLog.d("FiosMobileRemote: onTextChanged :: Digit text Change", ""
                                    + digit);
                            if (digit == 0) {
                                MiraController.getInstance().sendRemoteCommand(43);
                            } else {
                                // Digit commands 1-9 start at 34
                                MiraController.getInstance()
                                        .sendRemoteCommand(digit + 34 - 1);
                            }
                        } else {
                            MsvLog.d("FiosMobileRemote: onTextChanged :: Alpha text Change", ""
                                    + s.charAt(s.length() - 1));
                            // Any other character is sent as its char value widened to int,
                            // through the same keypad channel used for RC_KEY_ENTER and
                            // RC_KEY_DELETE.
                            MiraController.getInstance().sendKeypadCommand(
                                    s.charAt(s.length() - 1));
                        }
                    }
                    // keydownDelete is true only while the text holds at most one character, which
                    // is when FiosMobileRemoteOnKeyListener sends DEL presses to the box itself.
                    if (s.length() == 0 || s.length() == 1) {
                        keydownDelete = true;
                    } else if (s.length() > 1) {
                        keydownDelete = false;
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and swallowed, so a failing send loses that keystroke
                // without closing the dialog.
                MsvLog.d("Exception: onTextChanged", "Exception : " + e.getMessage());
            }
        }
    }
    
    /**
     * Click listener that opens the TV keyboard dialog.
     */
    private class LaunchKeyboardListsner implements View.OnClickListener {
        
        /** The input type of the edit text box. */
        private int inputType;
        
        /**
         * Instantiates a new launch keyboard listsner.
         * 
         * @param inputType the input type
         */
        private LaunchKeyboardListsner(final int inputType) {
            // A value of 0 means the EditText keeps its default input type; onClick checks for it.
            this.inputType = inputType;
        }
        
        /** {@inheritDoc} */
        @Override
        public void onClick(final View v) {
            // Without Wi-Fi, only the not-connected dialog is shown and no keypad state is sent.
            if (!CommonUtils.isConnectedToWiFi()) {
                showNotConnectedToFiosDialog();
            } else {
                // Keypad state 2 and then 1 are sent before the dialog appears.
                // keypadCommandsWhenKeyboardGoesOffFromEditText sends 2 again when input ends
                // through ENTER.
                MiraController.getInstance().sendKeypadStateCommand(2);
                MiraController.getInstance().sendKeypadStateCommand(1);
                FiOSAlertDialog.Builder editalert = new FiOSAlertDialog.Builder(NewRemoteActivity.this);
                editalert.setTitle(getString(R.string.tv_keyboard));
                // A new EditText is built each time the dialog opens, but every one shares the
                // single textWatcher, so keydownDelete carries over between dialogs.
                final EditTextWOnCloseNotifier input = new EditTextWOnCloseNotifier(NewRemoteActivity.this);
                if (inputType != 0) {
                    input.setInputType(inputType);
                }
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                // These margins are in pixels, not density-independent units.
                layoutParams.setMargins(10, 0, 10, 0);
                input.setLayoutParams(layoutParams);
                editalert.setContentView(input);
                // Close only dismisses the dialog; it sends no keypad state command.
                editalert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                    }
                });
                input.addTextChangedListener(textWatcher);
                editalert.create().show();
            }
        }
        
    }
    
    /**
     * Finish activity.
     */
    private void finishRemoteActivity() {
        // Integer division truncates to whole minutes: a 150000 ms session reports 2, and anything
        // under 60000 reports 0. Both onCreate branches stamp startTime before any path can reach
        // here.
        final long usageTime = (System.currentTimeMillis() - startTime)/60000L; 
        // The selected box id and name are read at finish time, so they reflect the latest
        // selection rather than the one active when the screen opened.
        HydraAnalytics.getInstance().logRemoteUsage(FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId(),usageTime);
        TrackingHelper.trackRemoteUsage("set top box in use:" + FiosTVApplication.getInstance().getPrefManager().getmSelectedStb()+ ";" + FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId(),
                usageTime);
        // Called only after both usage reports have been sent.
        this.finish();
    }
}
