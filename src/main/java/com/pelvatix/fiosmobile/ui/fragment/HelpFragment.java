/*
 * Builds the help screen as a grid of options and sends a tapped option to a help screen, the
 * browser or a service desk flow, but only after a background connectivity check.
 * onActivityCreated sets the toolbar title and calls initialiseComponent, which fills helpList and
 * attaches the adapter. Each item click reads the item view's tag and starts CheckNetworkStatus.
 * Its onPostExecute either shows an error dialog or calls handleHelpClick, which maps the tag to a
 * HELP constant and dispatches it. helpList is kept so onConfigurationChanged can rebuild the
 * adapter.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.activity.GuideOverlayHelpActivity;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.adapter.HelpAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.HelpGridViewProvider;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.xmpp.XmppClientMessageUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HelpFragment.class.getSimpleName();
    /**
     * onActivityResult checks this request code together with the error result code below and
     * re-runs sendFeedback when both match.
     */
    public static final int FEEDBACK_REQUEST_CODE = 1025;
    public static final int FEEDBACK_RESPONSE_ERROR = 1026;
    public GridView mHelpGridView;
    private Activity mActivity;
    private HelpAdapter mHelpAdapter;
    /**
     * Holds the activity that onAttach stored, captured before mActivity is reassigned;
     * handleWhatsNew reads resources through it.
     */
    private Context context;
    /**
     * The insertion order here is the order of the grid cells.
     */
    private List<HelpGridViewProvider.HELP> helpList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        TrackingUtils.setCurrentPage(new OmniNames("fios help option"));
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // A page load is tracked only on a fresh creation, so a recreation with saved state does
        // not count a second load.
        if (savedInstanceState == null) {
            TrackingHelper.trackPageLoad();
        }

        context = mActivity;
        mActivity = getActivity();
        // The hosting activity's layout must contain R.id.toolbar with a toolbar_title child, or
        // this lookup fails with a null dereference.
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.action_bar_help_title));

        initialiseComponent();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {

        TrackingUtils.setCurrentPage(new OmniNames("fios help option"));
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void initialiseComponent() {

        MsvLog.d(TAG, "Componant initialisation");
        // The grid is looked up through the activity rather than the fragment's view; it can be
        // found because onCreateView has already inflated help_fragment before onActivityCreated
        // runs.
        mHelpGridView = (GridView) mActivity.findViewById(R.id.grid_view_help);
        mHelpGridView.setNumColumns(getNumberOfColumns());
        mHelpGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        helpList = new ArrayList<HelpGridViewProvider.HELP>();
        // Troubleshoot is always the first entry.
        helpList.add(HelpGridViewProvider.HELP.TROUBLESHOOT);

        // All three conditions must hold: the presence check runs first, so the boolean value is
        // read only for a property that exists, and the user must also be a quantum user.
        if (MasterConfigUtils.isPropertyIdPresentInBootStrap("help_enable_troubleshoot_wizard") &&
                MasterConfigUtils.getBootStrapBooleanPropertyValue(getActivity(),
                        "help_enable_troubleshoot_wizard") && VmsMobilityController.getInstance()
                .isQuantumUser()) {
            helpList.add(HelpGridViewProvider.HELP.VMS_TROUBLESHOOT);
        }

        if (CommonUtils.isServiceDeskFromBootstrapEnabled()) {
            helpList.add(HelpGridViewProvider.HELP.REPORT_A_BUG_N_TRACK_ISSUE);
        }
        // For example, with the wizard and service desk checks both false the grid shows
        // TROUBLESHOOT, WHATS_NEW and SEND_FEEDBACK; with both true it shows five entries.
        helpList.add(HelpGridViewProvider.HELP.WHATS_NEW);
        helpList.add(HelpGridViewProvider.HELP.SEND_FEEDBACK);

        mHelpAdapter = new HelpAdapter(mContext, helpList);
        mHelpGridView.setAdapter(mHelpAdapter);

        mHelpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The option comes from the view's Integer tag, which the adapter must set, not
                // from the position, so filtered-out entries do not shift the mapping.
                int value = (Integer) view.getTag();
                // A new task is created for every click because an AsyncTask instance can be
                // executed only once.
                new CheckNetworkStatus().execute(value);
            }
        });
    }

    private void handleTroubleshoot() {

        Intent faqIntent = new Intent(mActivity, HelpDescriptionActivity.class);
        // The uppercased "Key" extra selects which content HelpDescriptionActivity shows;
        // handleVmsTroubleshoot opens the same activity with a different key.
        faqIntent.putExtra("Key", getResources().getString(R.string.str_help_faq_only).toUpperCase());
        startActivity(faqIntent);
        HydraAnalytics.getInstance().logFAQPageLaunched();
        TrackingHelper.trackHelpOptionClick("troubleshooting");
        TrackingUtils.setCurrentPage(new OmniNames("troubleshooting"));
    }

    private void handleWhatsNew() {
        Intent guideIntent = new Intent(mActivity, GuideOverlayHelpActivity.class);
        guideIntent.putExtra("Key", context.getResources().getString(R.string.guide).toUpperCase());
        // False marks this guide launch as coming from help rather than from startup.
        guideIntent.putExtra("FromStartUp", false);
        mActivity.startActivity(guideIntent);
        HydraAnalytics.getInstance().logGuidePageLaunched();
        TrackingHelper.trackHelpOptionClick("what's new");
        TrackingUtils.setCurrentPage(new OmniNames("what's new"));

    }

    private void handleReportABugAndTrackIssue() {
        // The manager is a shared singleton, so every flag is set before execute; sendFeedback
        // sets the same five fields, which keeps one flow's values from leaking into the other.
        ServiceDeskManager sdManager = ServiceDeskManager.getInstance();
        sdManager.setOrigin("other");
        sdManager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.REPORT_A_BUG);
        sdManager.setIsFromReportAndTrack(true);
        // Bug reports upload logs, while general feedback in sendFeedback does not.
        sdManager.setUploadLogs(true);
        sdManager.setisFromLoginError(false);
        sdManager.execute(mActivity, "");
    }

    private void handleFiosMobileSupport() {
        Intent internetIntent = new Intent();
        internetIntent.setAction(Intent.ACTION_VIEW);
        internetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // The forum address comes from the bootstrap property help_help_forum and opens in a
        // browsable ACTION_VIEW activity.
        internetIntent.setData(Uri.parse(MasterConfigUtils.getBootStrapStringPropertyValue(mContext,
                "help_help_forum")));
        startActivity(internetIntent);
        HydraAnalytics.getInstance().logSupportPageLaunched();
        TrackingHelper.trackHelpOptionClick("fios mobile support");
    }

    private void handleVmsTroubleshoot() {
        Intent vmsintent = new Intent(mActivity, HelpDescriptionActivity.class);
        vmsintent.putExtra("Key", getResources().getString(R.string.vms_troubleshooting).toUpperCase());
        startActivity(vmsintent);
    }

    private void handleSendFeedback() {
        sendFeedback();
    }

    private void handleHelpClick(int value) {

        // The stored tag is converted back to its HELP constant; constants without a case fall
        // through to default and do nothing.
        HelpGridViewProvider.HELP help = HelpGridViewProvider.HELP.valueOf(value);
        switch (help) {
        case TROUBLESHOOT:
            handleTroubleshoot();
            break;

        case WHATS_NEW:
            handleWhatsNew();
            break;

        case SEND_FEEDBACK:
            handleSendFeedback();
            break;

        case REPORT_A_BUG_N_TRACK_ISSUE:
            handleReportABugAndTrackIssue();
            break;

        case FIOS_MOBILE_SUPPORT:
            handleFiosMobileSupport();
            break;
        case VMS_TROUBLESHOOT:

            handleVmsTroubleshoot();
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.help_fragment, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is re-read from resources, which may differ in the new configuration,
        // and a fresh adapter over the same helpList redraws the cells.
        mHelpGridView.setNumColumns(getNumberOfColumns());
        mHelpAdapter = new HelpAdapter(mContext, helpList);
        mHelpGridView.setAdapter(mHelpAdapter);
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an error result for the feedback request triggers a retry; every other combination
        // is ignored.
        if (FEEDBACK_REQUEST_CODE == requestCode) {
            if (FEEDBACK_RESPONSE_ERROR == resultCode) {
                sendFeedback();
            }
        }
    }

    private int getNumberOfColumns() {

        // Reading an integer resource lets resource qualifiers choose a different column count per
        // screen configuration.
        return mContext.getResources().getInteger(R.integer.help_screen_grid_col_count);
    }

    private void sendFeedback() {
        ServiceDeskManager sdManager = ServiceDeskManager.getInstance();
        sdManager.setOrigin("feedback");
        // Origin "feedback" with the general feedback category and no log upload distinguishes
        // this flow from the bug report.
        sdManager.setUploadLogs(false);
        sdManager.setFeedbackCategory(ServiceDeskManager.FEEDBACK.SEND_GENERAL_FEEDBACK);
        sdManager.setIsFromReportAndTrack(false);
        sdManager.setisFromLoginError(false);
        sdManager.execute(mActivity, "");
    }

    // Checks connectivity in the background before opening the selected help option.
    private class CheckNetworkStatus extends AsyncTask<Integer, Void, Boolean> {
        /**
         * Set in doInBackground so that onPostExecute can dispatch the same option on the main
         * thread.
         */
        int value;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... val) {
            value = val[0];
            // Device connectivity is checked first, and URL reachability is probed only when a
            // connection exists; either check failing yields false.
            boolean networkState = CommonUtils.isConnectedToInternet();
            if (!networkState) {
                return false;
            } else {
                networkState = XmppClientMessageUtils.isUrlReachable();

            }
            return networkState;
        }

        @Override
        protected void onPostExecute(Boolean networkState) {
            super.onPostExecute(networkState);
            // Unboxing is safe here because doInBackground returns only true or false, never null.
            if (!networkState) {
                showNetworkError();
            } else {
                // Dispatch happens in onPostExecute, on the main thread, which is where the
                // handlers start activities.
                handleHelpClick(value);
            }
        }
    }

    private void showNetworkError() {
        // Strings and the dialog use the application's current activity context rather than this
        // fragment's activity.
        String errorMessage = FiosTVApplication.getActivityContext().getString(R.string.error_no_network);
        CommonUtils.showFiOSAlertDialog(1, null,
                FiosTVApplication.getActivityContext().getString(R.string.error_string), errorMessage,
                0,
                FiosTVApplication.getActivityContext().getString(R.string.btn_str_OK), "", "", false, true,
                FiosTVApplication.getActivityContext());
    }

}
