/*
 * Displays an emergency alert. The message comes from the intent's serializable extra and is
 * stored in the static mEasMessage; its text fills a TextView and EASPlayerFragment plays its
 * audio stream URL. Outage checks are suspended from onStart until onStop. onPause and onResume
 * track whether the app went to the background, stopping EAS processing and later re-arming the
 * EAS alarm, and onStop closes non-national alerts after backgrounding. The alert closes when the
 * exit image is tapped or when an intent carries ACTION_TYPE set to true.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.EASMessage;
import com.pelvatix.fiosmobile.outage.OutageHelper;
import com.pelvatix.fiosmobile.outage.OutageManager;
import com.pelvatix.fiosmobile.ui.fragment.EASPlayerFragment;
import com.pelvatix.fiosmobile.ui.fragment.HLSVODFragment;
import com.pelvatix.fiosmobile.utils.common.ActivityUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

public class EASAlertActivity extends BaseActivity implements HLSVODFragment,
        View.OnClickListener {
    private static final String TAG = EASAlertActivity.class.getSimpleName();
    /**
     * Static, so it keeps the last alert when a new intent lacks the extra. initComponents and
     * onStop read it and need it to be non-null.
     */
    public static EASMessage mEasMessage;
    private EASPlayerFragment mEASPlayerFragment = null;
    private Context mContext;
    private TextView mEasAlertTextView;
    private ImageView mEasAlertExitImg;
    private int keyPollTime;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = EASAlertActivity.this;
        //landscape orientation for handset
        if (!AppUtils.isTabletDevice(this)) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        setContentView(R.layout.eas_alert_layout);
        // getExtras() is called outside the try, so the starting intent must carry extras.
        if (null != getIntent().getExtras().getSerializable("com.pelvatix.fiosmobile.easMessage")) {
            mEasMessage = (EASMessage) getIntent().getExtras().getSerializable("com.pelvatix.fiosmobile.easMessage");
        }
        boolean isFromVMS = false;
        try{
            isFromVMS = getIntent().getExtras().getBoolean("KEY_EAS_FROM_VMS");
            // finish() only schedules closing, so the setup below still runs for a dismissal
            // intent.
            if(getIntent().getExtras().getBoolean("ACTION_TYPE"))
            {
                finish();
            }
        }catch(Exception e)
        {
            MsvLog.d(TAG, e.getMessage());
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initComponents(isFromVMS);
        // On recreation the fragment manager has already restored the player fragment, so it is
        // looked up here instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mEASPlayerFragment = new EASPlayerFragment();
            mEASPlayerFragment.setAlertFromVMS(isFromVMS);
            ft.replace(R.id.fragment_container, mEASPlayerFragment);
            ft.commit();
        } else {
            mEASPlayerFragment = (EASPlayerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
         MsvLog.v(TAG, "onNewIntent");
         if(intent.getExtras().getBoolean("ACTION_TYPE")){
             finish();
         }
        if (null != intent.getExtras().getSerializable("com.pelvatix.fiosmobile.easMessage")) {
            mEasMessage = (EASMessage) intent.getExtras().getSerializable("com.pelvatix.fiosmobile.easMessage");
            // Drops any pending message, which would otherwise close the activity, before showing
            // the new alert in place.
            easTimeRemainingHandler.removeCallbacksAndMessages(null);
            mEasAlertTextView.setText(mEasMessage.getEasAlertText());
            mEASPlayerFragment
                    .updateEasVideoPath(mEasMessage.getiPadAudioStreamURL());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Suspend outage checks while the EAS alert is shown
        OutageHelper.canShowOutage = false;
        OutageManager.getInstance().stopTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.getAppWasInBackground()) {
            MsvLog.v(TAG,"wasInBackground......"+CommonUtils.getAppWasInBackground());
            // After a return from the background on the home network, the EAS alarm is re-armed.
            // It uses 30 in testing mode; otherwise it uses the activation key poll interval
            // parsed as an integer, and the parse throws if that value is not numeric.
            if (ActivityUtils.isInHomeNetwork()) {
                if (CommonUtils.getEASTestingStatus()) {
                    keyPollTime = 30;
                } else {
                    keyPollTime = Integer.parseInt(Blackboard.getInstance()
                            .getHydraActivation().getKeyPollInterval());
                }
                CommonUtils.setAlarmForEAS(mContext, keyPollTime);
            }
        }
        // The flag is cleared after the check, so only the first resume after backgrounding
        // re-arms the alarm.
        CommonUtils.setAppWasinBackground(false);
    }

    /**
     * Any message closes the activity.
     */
    private Handler easTimeRemainingHandler = new Handler() {
        public void handleMessage(Message msg) {
            MsvLog.v(TAG, "Inside easTimeRemainingHandler..............................");
            super.handleMessage(msg);
            finish();
        }
    };

    private void initComponents(boolean isfromVMS) {
        // For VMS alerts the llayout container is hidden with INVISIBLE, so it still takes up its
        // space.
        if(isfromVMS)
        {
            LinearLayout llayout = (LinearLayout) findViewById(R.id.llayout);
            llayout.setVisibility(View.INVISIBLE);
        }
        mEasAlertTextView = (TextView) findViewById(R.id.eas_alert_text);
        mEasAlertTextView.setText(mEasMessage.getEasAlertText());
        mEasAlertExitImg = (ImageView) findViewById(R.id.img_exit);
        mEasAlertExitImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onFragmentEvent(HLSVODFragment.FragmentEventType evtType, View v) {
    	MsvLog.i(TAG, "onFragmentEvent");    	
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Backgrounding stops EAS processing and sets the flag that onStop and the next onResume
        // read.
        if (CommonUtils.isAppSentToBackground(mContext)) {
            MsvLog.v(TAG, "background.....");
            CommonUtils.stopEASProcess(mContext);
            CommonUtils.setAppWasinBackground(true);
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // Resume outage checks once the EAS alert is no longer visible
        OutageHelper.canShowOutage = true;
        OutageManager.getInstance().startTimer();
        OutageManager.getInstance().requestOutageInfo();
        MsvLog.v(TAG, "onStop() called...");
        // With the flag set by onPause, national alerts stay open and all others close.
        if(CommonUtils.getAppWasInBackground())
        {
          // Close non-national alerts when the app was sent to background
          if(!mEasMessage.getIsNationalAlert())
          {
            finish(); 
          }           
        }
          
    }

	/**
	 * The player callbacks required by HLSVODFragment below only log or do nothing in this
	 * activity.
	 */
	@Override
	public void updateMediaControlsInfo() {
		MsvLog.i(TAG, "updateMediaControlsInfo");
	}

	@Override
	public void updateSwipeChanges(int direction) {
		MsvLog.i(TAG, "updateSwipeChanges");
	}

	@Override
	public void showSAPIconsIfSupported(boolean isSupported) {
		MsvLog.i(TAG, "showSAPIconsIfSupported");
	}

	@Override
	public void watchOnTV() {
		MsvLog.i(TAG, "watchOnTV");
	}

	@Override
	public void lastChannelClicked() {

	}

	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");
	}

    @Override
    public void notifyError(Exception e, int errorCode) {
        
    }

	@Override
	public void updateABCMetaDataONUI(VPMedia mediaObjcet, String sourceType) {
		
	}
}
