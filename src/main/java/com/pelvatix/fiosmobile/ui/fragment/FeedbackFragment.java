/*
 * Shows a fixed list of feedback topics and, when Continue is tapped with a topic selected, opens
 * a mail chooser whose body carries that topic, device and app details, and a link to the app log.
 * The log link comes from the launching intent's "logurl" extra when one is given. Otherwise
 * FileUploadUtil uploads the log and its callback starts the mail. A single progress dialog held
 * in pd stays up from the tap until the mail starts or an error occurs, and the screen then steps
 * back. onAttach must run before onActivityCreated, because the activity it stores becomes the
 * context used by the list adapter and getDeviceType.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.mm.msv.adapters.FeedbackListAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FileUploadUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.Util;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment {

    private static final String TAG = FeedbackFragment.class.getSimpleName();

    protected FeedbackListAdapter mFeedbackListAdapter;
    private Button mContinueButton;
    private Activity mActivity;
    /**
     * Set once in onActivityCreated from the activity given to onAttach; the list adapter and
     * getDeviceType read this field.
     */
    private Context context;
    /**
     * Reused between taps while it exists; dismissProgressDialog sets it back to null, so the next
     * launchEmail creates a new one.
     */
    ProgressDialog pd=null;
    /**
     * Stays empty unless the launching intent carries a "logurl" extra; an empty value or "None"
     * makes launchEmail upload the log instead.
     */
    private String logUrl ="";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_form_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the onAttach activity before mActivity is replaced with getActivity(), so both
        // fields point at the host afterwards.
        this.context = mActivity;
        mActivity = getActivity();
        // Requires the host activity's layout to contain a toolbar with a toolbar_title view; both
        // are looked up through the activity, not this fragment's view.
        FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.feedback_form_title));
        initializeComponent();
    }

    private void initializeComponent() {
        ListView listview = (ListView) mActivity.findViewById(R.id.list_feedback);

        // These ten labels are the list rows in this order, and the selected label is placed into
        // the mail body as-is.
        String[] values = new String[]{"General App Feedback", "Login or Account Issues", "Dashboard", "Watch Now", "TV Listings", "DVR", "Video on Demand", "My Library or My Bookmarks", "Remote Control", "Other"};
        mContinueButton = (Button) mActivity.findViewById(R.id.btn_continue);
        mContinueButton.setOnClickListener(mListener);
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            list.add(values[i]);
        }
        if (list != null) {
            mFeedbackListAdapter = new FeedbackListAdapter(context, list);
            listview.setAdapter(mFeedbackListAdapter);
            mFeedbackListAdapter.notifyDataSetChanged();
        }
        // getString returns null when the extra is absent; launchEmail treats null like an empty
        // value because it checks with TextUtils.isEmpty.
        Intent intent = mActivity.getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            logUrl = bundle.getString("logurl");
        }
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String selectedItem = mFeedbackListAdapter.getSelectedItem();
            // The log file is truncated on every tap, before either branch runs.
            Util.truncateLogFile();
            // With nothing selected the tap only steps back, and no dialog or mail is started.
            if (!TextUtils.isEmpty(selectedItem)) {
                launchEmail(selectedItem,true);
            } else {
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * Shows the wait dialog, then either uses logUrl directly or uploads the log and waits for the
     * callback. It then starts the mail and steps back when isFinish is true, which is the only
     * value passed in this class.
     */
    private void launchEmail(final String item, final boolean isFinish) {
        try {
            if(pd==null) {
                pd = new ProgressDialog(mActivity, ProgressDialog.THEME_HOLO_LIGHT);
                pd.setMessage("Please wait..");
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }else{
                if(pd!=null && !pd.isShowing()){
                    pd.show();
                }
            }
            // Example: logUrl "NONE" matches case-insensitively and takes the upload path, while
            // any other non-empty value is sent as the link without an upload.
            if ((TextUtils.isEmpty(logUrl)) || (logUrl.equalsIgnoreCase("None"))) {
                // The String returned by getFileUrl is ignored here; the link used in the mail is
                // the one handed to onResult.
                getFileUrl(new FileUploadUtil.OnResultListener() {
                    @Override
                    public void onResult(final String fileName) {
                        MsvLog.d(TAG, "FILE-UPLOAD:: " + "launchEmail()" + "::" + "onResult(): fileName: " + fileName);
                        // Detached while the log uploaded (screen re-created or gone): its dialog went
                        // with the old screen, and no email is started.
                        if (getActivity() == null)
                            return;
                        // The dialog is dismissed before the chooser opens so it does not stay
                        // over the mail app.
                        dismissProgressDialog();
                        email(item, fileName);
                        if (isFinish)
                            getActivity().onBackPressed();
                    }
                });
            }else {
                dismissProgressDialog();
                email(item,logUrl);
                if (isFinish)
                    getActivity().onBackPressed();
            }
        }catch (Exception e){
            // Any exception in this method is logged and only closes the dialog, so no mail is
            // started and the screen stays open.
            MsvLog.e(TAG,"Some arguments are missing"+e.getMessage());
            dismissProgressDialog();
        }
    }

    /**
     * Launches email application with required data preloaded to the content of the email.
     * @param item
     * @param fileName
     */
    private void email(final String item, final String fileName) {
        // A null id becomes an empty string before it is passed to the CommonUtils conversion.
        String deviceMAC = DeviceIdentity.getDeviceUniqueID();

        if (deviceMAC == null) {
            deviceMAC = "";
        }
        final String encryptMac = CommonUtils.getDecryptedUserName(deviceMAC);

        final String model = android.os.Build.MODEL;
        // The single-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'; for example, model "Pixel 7" goes into the body as "Pixel+7".
        String encodedModel = URLEncoder.encode(model);

        // The nine arguments fill the resource's format placeholders in the order listed, so the
        // list order must match the str_send_feedback_body placeholders.
        String bodyText = getString(R.string.str_send_feedback_body,
                item,
                encryptMac,
                CommonUtils.getDeviceID(getActivity().getApplicationContext()),
                Blackboard.getInstance().getWanIp(),
                FiosTVApplication.getAppVersion(),
                String.valueOf(android.os.Build.VERSION.RELEASE),
                encodedModel,
                getDeviceType(getActivity().getApplicationContext()),
                fileName);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/email");
        String[] aEmailList = {getString(R.string.email_verizon_support)};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.str_send_feedback_subject, FiosTVApplication.getAppVersion()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "" + bodyText);

        // Wrapping the send intent in a chooser lets the user pick the mail app each time.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback)));
    }


    /**
     * Dismis progress dialog
     */
    private void dismissProgressDialog() {
        // Only a showing dialog is dismissed and cleared; a dialog that exists but is hidden keeps
        // pd non-null and is shown again by launchEmail.
        if(pd!=null && pd.isShowing()){
            pd.dismiss();
            pd=null;
        }
    }

    /**
     * To get server file url to attach to the email
     * @param onResultListener
     * @return file url
     */
    private String getFileUrl(FileUploadUtil.OnResultListener onResultListener) {
        MsvLog.d(TAG, "FILE-UPLOAD:: getFileUrl():");
        // This is returned, and passed to the listener, when the upload cannot be started.
        String fileName = "None";
        try {
            final FileUploadUtil fileUploadUtil = new FileUploadUtil(FeedbackFragment.this.getActivity(), onResultListener, false);
            fileUploadUtil.execute();
            // Reads the name right after execute() starts the upload, so the returned value may
            // differ from the one later given to onResult.
            fileName = fileUploadUtil.getFileName();

        } catch (Exception e) {
            MsvLog.d(TAG, "FILE-UPLOAD:: Exception while loading file: " + e.getMessage());
            // If starting the upload throws, the dialog is closed and the listener is called at
            // once with "None". That callback then starts a mail whose log link reads "None".
            dismissProgressDialog();
            onResultListener.onResult(fileName);
        }
        MsvLog.v(TAG, "Loaded File Name .... " + fileName);
        return fileName;
    }

    /**
     *
     * @param context
     * @return devicetype
     */
    private String getDeviceType(Context context) {
        // The first AppUtils check takes precedence over the tablet check, and any other device
        // counts as a phone; the strings are resolved through the context field, not the
        // parameter.
        String deviceType;
        if (AppUtils.isKindleTablet()) {
            deviceType = this.context.getString(R.string.hydra_device_type_amazon_tablet);

        } else if (AppUtils.isTabletDevice(this.context)) {
            deviceType = this.context.getString(R.string.hydra_device_type_android_tablet);

        } else {
            deviceType = this.context.getString(R.string.hydra_device_type_android_phone);

        }
        return deviceType;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void cleanUpResources() {
        MsvLog.i(TAG, "cleanUpResources");

    }
}
