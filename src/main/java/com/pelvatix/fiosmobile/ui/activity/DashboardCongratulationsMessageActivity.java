/*
 * Shows a congratulations screen whose texts come from message codes. It picks the in-home variant
 * when the device is in home and the app's provisioning state is set, and the out-of-home variant
 * otherwise. The chosen variant stores its status key and wires the button to record that key as
 * shown and close the screen. A static flag on VmsBlackboard is set while the screen is up and
 * cleared in onDestroy.
 */
package com.pelvatix.fiosmobile.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;

/**
 * This activity displays OOH/INH Congrats message
 *
 */
public class DashboardCongratulationsMessageActivity extends Activity {
    private Activity mActivity;
    private FIOSTextView titleText,descriptionText,dvrStreamingText,channelLineupText,helpText,desc1,desc2;
    /**
     * Status key of the variant shown; null until initComponents picks one.
     */
    private String screenKey;
    private Button gotItBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        mActivity = this;
        setContentView(R.layout.dashboard_congratulation_msg_layout);
        initComponents();
    }

    private void initComponents(){
        titleText =(FIOSTextView) mActivity.findViewById(R.id.congratulations);
        descriptionText =(FIOSTextView) mActivity.findViewById(R.id.text1);
        dvrStreamingText = (FIOSTextView) mActivity.findViewById(R.id.option1);
        channelLineupText =(FIOSTextView) mActivity.findViewById(R.id.option2);
        helpText=(FIOSTextView) mActivity.findViewById(R.id.option3);
        desc1 =(FIOSTextView) mActivity.findViewById(R.id.desc1);
        desc2 =(FIOSTextView) mActivity.findViewById(R.id.desc2);

        gotItBtn=(Button) findViewById(R.id.db_btn_got_it);

        // Title, description and the three options use the same codes in both variants; only desc1
        // and desc2 differ below.
        titleText.setText(getEUMMessages("FM0037").toUpperCase());
        descriptionText.setText(getEUMMessages("FM0038"));
        dvrStreamingText.setText(getEUMMessages("FM0039"));
        channelLineupText.setText(getEUMMessages("FM0040"));
        helpText.setText(getEUMMessages("FM0041"));
        // Set here and cleared in onDestroy, so the flag is true from layout setup until the
        // activity is destroyed.
        VmsBlackboard.isCongratulationScreenShown = true;
        // Falls back to the out-of-home message whenever the Blackboard instance is null, the
        // device is not in home, or the provisioning state is false.
        if(Blackboard.getInstance()!=null &&
                Blackboard.getInstance().isDeviceInHome()&&
                FiosTVApplication.getInstance().getPrefManager().getProvisionStateForApp()){

            showINHCongratulationMessage();
        }
        else
        {
            showOOHCongratulationMessage();
        }



    }

    /**
     * Looks up the code in the error catalogue and returns its message, or an empty string when no
     * entry exists, so a missing code shows blank text.
     */
    private String getEUMMessages(String code){
        String eumMessage="";
        FiosError eumErrorObj = AppUtils.getErrorObject(code);
        if(eumErrorObj!= null){
            eumMessage = eumErrorObj.getErrorMessage();
        }
        return eumMessage;
    }

    private void showINHCongratulationMessage(){
        screenKey = "inhcongradsmsgstatus";
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VmsBlackboard.getInstance().setCongratulationsMessageStatus("inhcongradsmsgstatus",true);
                finish();
            }
        });
        // In-home shows only desc1; desc2 is hidden but still takes layout space because INVISIBLE
        // is used.
        desc2.setVisibility(View.INVISIBLE);
        desc1.setText(getEUMMessages("FM0044"));
    }

    private void showOOHCongratulationMessage(){
        screenKey = "oohcongradsmsgstatus";
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VmsBlackboard.getInstance().setCongratulationsMessageStatus("oohcongradsmsgstatus",true);
                finish();
            }
        });
        desc1.setText(getEUMMessages("FM0042"));
        // Out-of-home fills both description lines in a dedicated colour and makes them visible.
        desc1.setTextColor(getResources().getColor(R.color.ooh_congratulations_text_color));
        desc1.setVisibility(View.VISIBLE);
        desc2.setText(getEUMMessages("FM0043"));
        desc2.setTextColor(getResources().getColor(R.color.ooh_congratulations_text_color));
        desc2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VmsBlackboard.isCongratulationScreenShown = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press marks the current variant as shown and is reported as consumed by
        // returning true, whatever the superclass returned.
        super.onKeyDown(keyCode,event);
        if(screenKey!=null){
            VmsBlackboard.getInstance().setCongratulationsMessageStatus(screenKey,true);
        }
        return true;
    }
}
