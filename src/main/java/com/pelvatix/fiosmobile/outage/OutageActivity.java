/*
 * Hosts the outage screen by putting an OutageFragment into the layout's fragment container; while
 * the screen is visible it blocks further outage screens and pauses outage polling, and it
 * restores both when it stops.
 */
package com.pelvatix.fiosmobile.outage;

import android.os.Bundle;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.activity.BaseActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class OutageActivity extends BaseActivity{
    private static final String TAG = OutageActivity.class.getSimpleName();    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outage);
        getSupportFragmentManager().beginTransaction()
               .replace(R.id.fragment_container, new OutageFragment()).commit();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the shared flag makes OutageHelper.showOutageScreen do nothing, so a second
        // outage screen cannot be started on top of this one.
        OutageHelper.canShowOutage = false;
        OutageManager.getInstance().stopTimer();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        OutageHelper.canShowOutage = true;
        OutageManager.getInstance().startTimer();
    }
    
    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");        
    }
}
