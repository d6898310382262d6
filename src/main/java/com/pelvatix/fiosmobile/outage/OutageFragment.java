/*
 * Shows the current outage's title and message from OutageManager and closes its activity when the
 * button is pressed. Once the outage is displayed, its event id is saved. That makes
 * OutageManager.isEventChanged false for the event, so the same outage does not bring up the
 * screen again.
 */
package com.pelvatix.fiosmobile.outage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class OutageFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = OutageFragment.class.getSimpleName();
    private TextView mAlertTextView;
    private TextView mIssuesTextView;
    private Button mButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means layout params from the container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.outage_fragment, null);
        mAlertTextView = (TextView) v.findViewById(R.id.service_text);
        mIssuesTextView =  (TextView) v.findViewById(R.id.issue_text);
        mButton = (Button) v.findViewById(R.id.outage_button);
        mButton.setOnClickListener(this);
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Outage outage = OutageManager.getInstance().getOutage();
        // If the manager holds no outage, the views keep their layout text and no id is saved.
        if(outage != null) {
            OutageHelper.saveOutageId(outage.eventId);
            mAlertTextView.setText(outage.getTitle());
            mIssuesTextView.setText(outage.getMessage());
        }
        
    }
    
    @Override
    public void onClick(View v) {
        getActivity().finish();        
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");        
    }
}
