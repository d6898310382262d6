/*
 * Shows and edits a set of DVR series recording options in one of two modes, chosen by whichever
 * of setProgramData or setStbData ran last before the fragment's activity is created. In program
 * mode it fetches the options of one scheduled series and saves changes through DVRManager's
 * series modify call. In set-top-box mode it fetches the box's series options and either schedules
 * a series recording for the given program or stores the options as JSON in preferences. Segment
 * controls write straight into one working options object. Early and late minutes are picked on a
 * second list page held by a ViewSwitcher. A separate baseline copy lets the Save button stay
 * disabled until something differs from it.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.ui.adapter.FilterOptionsAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.SegmentedButtonControl;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetProgramSeriesScheduleOptionsCmd;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetStbSeriesScheduleOptionsCmd;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment showing the DVR series recording settings.
 */

public class DVRSettingsFragment extends BaseFragment
        implements SegmentedButtonControl.SegmentButtonClickListener, CommandListener, DVRManagerListener {

    private static final String TAG = DVRSettingsFragment.class.getSimpleName();

    /*
     * The DvrSeriesDetailsOptionsData object.
     */
    private DvrSeriesDetailsOptionsData mDvrSeriesSchdeuleOptionsData;

    /*
     * The DvrSeriesDetailsOptionsData object.
     */
    private DvrSeriesDetailsOptionsData mDvrSeriesSchdeuleOptionsDefaultData;

    /*
     * reference to the host activity.
     */
    private Activity mActivity;

    /*
     * The priority segment control.
     */
    private SegmentedButtonControl mPrioritySegmentControl;

    /*
     * The match time slot segment control.
     */
    private SegmentedButtonControl mMatchTimeSlotSegmentControl;
    /*
     * The record channels segment control.
     */
    private SegmentedButtonControl mRecordChannelsSegmentControl;
    /*
     * The auto delete segment control.
     */
    private SegmentedButtonControl mAutoDeleteSegmentControl;
    /*
     * The episodes to record segment control.
     */
    private SegmentedButtonControl mEpisodesToRecordSegmentControl;
    /*
     * The HD/SD segment control.
     */
    private SegmentedButtonControl mHdSdSegmentControl;
    /*
     * The episodes to keep count segment control.
     */
    private SegmentedButtonControl mEpisodesToKeepCountSegmentControl;
    /*
     * The duplicate shows segment control.
     */
    private SegmentedButtonControl mDuplicateShowsSegmentControl;
    /*
     * The ListView ListView object.
     */
    private ListView mFilterOptionListView;

    /*
     * The FilterOptionsAdapter Adapter object.
     */
    private FilterOptionsAdapter<String> mDVRFilterOptionAdapter;

    /*
     * The TextView mEndRecordingValueTextView object.
     */
    private TextView mEndRecordingValueTextView;

    /*
     * The TextView mStartRecordingValueTextView object.
     */
    private TextView mStartRecordingValueTextView;

    /*
     * The RelativeLayout mEndRecordingRelativeLayout object.
     */
    private RelativeLayout mEndRecordingRelativeLayout;

    /*
     * The RelativeLayout mStartRecordingRelativeLayout object.
     */
    private RelativeLayout mStartRecordingRelativeLayout;

    /*
     * The RelativeLayout mFirstView object.
     */
    private RelativeLayout mFirstView;

    /*
     * The RelativeLayout mSecondView object.
     */
    private RelativeLayout mSecondView;

    /*
     * The Button Save object.
     */
    private Button mSaveDvrData;

    /*
     * The Button Sync object.
     */
    private Button mSyncDvrData;

    /*
     * The Button Set Series object.
     */
    private Button mSetSeries;

    /*
     * The Button Cancel object.
     */
    private Button mCancel;

    /*
     * The RelativeLayout mSegmentedButtonLayout object.
     */
    private RelativeLayout mSegmentedButtonLayout;

    /*
     * The TextView mPriorityTextView object.
     */
    private TextView mPriorityTextView;

    /*
     * The TextView mHeaderTextView object.
     */
    private TextView mHeaderTextView;

    /*
     * The ViewSwitcher mViewSwitcher object.
     */
    private ViewSwitcher mViewSwitcher;

    /*
     * The View mDividerView object.
     */
    private View mDividerView;

    /*
     * The TextView mDvrNameTextView object.
     */
    private TextView mDvrNameTextView;

    /*
     * The FiosPrefManager mFiosPref object.
     */
    private FiosPrefManager mFiosPref;

    /*
     * The DVRManager mDVRManager object.
     */
    private DVRManager mDVRManager;

    /*
     * The boolean mLoadProgramSeriesOptions object.
     */
    private boolean mLoadProgramSeriesOptions = false;

    /*
     * The int mDvrId object.
     */
    private int mDvrId;

    /*
     * The String mStbId object.
     */
    private String mStbId;

    /*
     * The List<String> mStartRecordingList object.
     */
    private List<String> mStartRecordingList;

    /*
     * The List<String> mEndRecordingList object.
     */
    private List<String> mEndRecordingList;

    /*
     * The String[] mRecordingArray object.
     */
    private String[] mRecordingArray;

    /*
     * The int mLayoutClicked object.
     */
    private int mLayoutClicked;

    /*
     * The boolean mIsFirstViewVisble object.
     */
    private boolean mIsFirstViewVisble;

    /*
     * The LinearLayout mButtonLayout object.
     */
    private LinearLayout mButtonLayout;

    /*
     * The Program mProgram object.
     */
    private Program mProgram;

    /*
     * The boolean mIsFromSeriesTab object.
     */
    private boolean mIsFromSeriesTab;

    /*
     * The String mStbName object.
     */
    private String mStbName;

    /*
     * The ProgressBar mProgressBar object.
     */
    private ProgressBar mProgressBar;

    private boolean seriesSettingsChanged;

    /**
     * Android re-creates fragments through the public no-argument constructor, so a re-created
     * instance has the mode flag false and no program until one of the setters runs again.
     */
    public DVRSettingsFragment() {
    }

    public DVRSettingsFragment(Activity activity) {
        // The activity kept here is replaced by getActivity() in onAttach and again in
        // initComponents, so later code never depends on this argument.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference manager is where fetched and saved set-top-box options are cached as JSON
        // strings.
        mFiosPref = FiosTVApplication.getInstance().getPrefManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and every view is later found through the host
        // activity rather than through this returned view.
        return inflater.inflate(R.layout.filter_dvr_settings_layout, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initScreenData finds its views through the host activity, so it runs here, after the
        // fragment's view has been created and the activity exists.
        initScreenData(savedInstanceState);
    }

    public boolean supportNavigation() {
        // Behaves like onBackPressed: when the option list page is showing, it flips back to the
        // settings page and reports the event as handled; otherwise the base class decides.
        boolean result = true;
        cancelProgressbar();
        if (mViewSwitcher.getCurrentView().equals(mSecondView)) {
            mViewSwitcher.showPrevious();
            mIsFirstViewVisble = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // Back first dismisses any progress dialog, then closes the option list page if it is
        // open, so one back press leaves the list and a second one goes to the base class.
        boolean result = true;
        cancelProgressbar();
        if (mViewSwitcher.getCurrentView().equals(mSecondView)) {
            mViewSwitcher.showPrevious();
            mIsFirstViewVisble = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    /**
     * Initialize the screen data.
     *
     * @param savedInstanceState the saved instance state
     */
    private void initScreenData(Bundle savedInstanceState) {
        // In program mode the toolbar shows the series' program name, so mProgram must already be
        // set by setProgramData; the set-top-box mode uses a fixed title string.
        String actionBarTitle;
        if (mLoadProgramSeriesOptions) {
            actionBarTitle = mProgram.getProgName();
        } else {
            actionBarTitle = mActivity.getResources().
                    getString(R.string.action_bar_dvr_settings_title);
        }

        // The title view lives in the activity's toolbar, not in this fragment's layout.
        FIOSTextView title =
                (FIOSTextView) mActivity.findViewById(R.id.toolbar_id).findViewById(R.id.toolbar_title);

        title.setVisibility(View.VISIBLE);
        title.setText(actionBarTitle);

        // initComponents must run before the restore and fetch steps below, because they use the
        // progress bar, view switcher and list views it looks up.
        initComponents();

        // On re-creation the working and baseline options, the visible page and the list that was
        // open are restored; a missing page flag counts as the first page and a missing list id
        // becomes -1.
        if (savedInstanceState != null) {
            mDvrSeriesSchdeuleOptionsData =
                    (DvrSeriesDetailsOptionsData) savedInstanceState.getSerializable(
                            "dvr series options data model");
            mDvrSeriesSchdeuleOptionsDefaultData =
                    (DvrSeriesDetailsOptionsData) savedInstanceState.getSerializable(
                            "dvr series options data model temp");
            mIsFirstViewVisble = savedInstanceState.getBoolean("is first view visible", true);
            mLayoutClicked = savedInstanceState.getInt("current selected filter", -1);
        }

        // Program mode always re-fetches, so restored options are replaced once the fetch
        // succeeds. If the list page was open before re-creation, it is opened again for the same
        // row, which flips the fresh switcher to the list page.
        if (mLoadProgramSeriesOptions) {
            mProgressBar.setVisibility(View.VISIBLE);
            fetchProgramSeriesOptionData(mStbId);
            if (!mIsFirstViewVisble) {
                if (mLayoutClicked == R.id.start_recording_layout) {
                    processStartRecordingClicked();
                } else if (mLayoutClicked == R.id.end_recording_layout) {
                    processEndRecordingClicked();
                }
            }
        } else {
            // Set-top-box mode keeps any restored options and only fills missing ones with
            // defaults before fetching.
            mProgressBar.setVisibility(View.VISIBLE);
            initDVRSeriesOptionsData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dvr series options data model", mDvrSeriesSchdeuleOptionsData);
        outState.putSerializable("dvr series options data model temp", mDvrSeriesSchdeuleOptionsDefaultData);
        // Only the page is recorded, not the list scroll position; onActivityCreated uses this
        // flag with mLayoutClicked to reopen the list.
        if (mViewSwitcher.getCurrentView() == mFirstView) {
            outState.putBoolean("is first view visible", true);
        } else {
            outState.putBoolean("is first view visible", false);
        }
        outState.putInt("current selected filter", mLayoutClicked);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    /**
     * Sets the stb data.
     */
    private void setStbData() {
        // The first argument tags each control with the same number that onSegmentButtonClicked
        // switches on, so each control writes back into the matching field of the working options.
        mPrioritySegmentControl.setRecordModel(6,
                mDvrSeriesSchdeuleOptionsData.getiPriority());
        mMatchTimeSlotSegmentControl.setRecordModel(7,
                mDvrSeriesSchdeuleOptionsData.getMatchTimeSlot());
        mRecordChannelsSegmentControl.setRecordModel(8,
                mDvrSeriesSchdeuleOptionsData.getRecordChannels());
        mAutoDeleteSegmentControl.setRecordModel(9,
                mDvrSeriesSchdeuleOptionsData.getAutoDelete());
        mEpisodesToRecordSegmentControl.setRecordModel(12,
                mDvrSeriesSchdeuleOptionsData.getEpisodesToRecord());
        mHdSdSegmentControl.setRecordModel(13, mDvrSeriesSchdeuleOptionsData.getHdsd());
        mEpisodesToKeepCountSegmentControl.setRecordModel(14,
                mDvrSeriesSchdeuleOptionsData.getEposidesToKeep());
        mDuplicateShowsSegmentControl.setRecordModel(15,
                mDvrSeriesSchdeuleOptionsData.getDuplicateShows());
        // Early and late minutes are stored as values but shown as labels, so each is converted
        // through the paired label and value arrays; a stored value with no match gives a null
        // label.
        mStartRecordingValueTextView.setText(
                getSeriesOptionData(R.array.optearlyminutes, R.array.optearlyminutesvalues,
                        mDvrSeriesSchdeuleOptionsData.getEarlyMinutes()));
        mEndRecordingValueTextView.setText(
                getSeriesOptionData(R.array.optlateminutes, R.array.optlateminutesvalues,
                        mDvrSeriesSchdeuleOptionsData.getLateMinutes()));
    }

    /**
     * Gets the series option data.
     *
     * @param formatArray         the format array
     * @param formatvalueArray    the formatvalue array
     * @param compareStringString the compare string string
     * @return the series option data
     */
    private String getSeriesOptionData(int formatArray, int formatvalueArray,
                                       String compareStringString) {
        // Walks the value array and, on a case-insensitive match at index i, takes the label at
        // index i of the label array; the loop does not stop, so if several values match, the last
        // one wins. Both arrays are assumed to be the same length, and no match returns null.
        int count = 0;
        String data = null;
        final String[] mFormatArray = mActivity.getResources().getStringArray(formatArray);
        final String[] mFormatArrayvalue = mActivity.getResources().getStringArray(formatvalueArray);
        for (String arrayValue : mFormatArrayvalue) {
            if (arrayValue.equalsIgnoreCase(compareStringString)) {
                data = mFormatArray[count];
            }
            count++;
        }

        return data;
    }

    private void setDVRManagerValues() {
        // DVRManager is obtained through getInstance; every origin flag is cleared and this
        // fragment becomes its listener, which is how the dvrManagerOnSuccess and
        // dvrManagerOnError callbacks below are reached.
        mDVRManager = DVRManager.getInstance(getActivity(),
                getActivity().findViewById(android.R.id.content));
        mDVRManager.setIsFromTVListing(false);
        mDVRManager.setIsFromLiveTVFragment(false);
        mDVRManager.setIsFromDVRRecording(false);
        mDVRManager.setIsProgramSeriesFlag(false);
        mDVRManager.setIsFromDashboard(false);
        mDVRManager.setDVRManagerListener(this);
    }

    /**
     * Gets the series option key.
     *
     * @param formatArray         the format array
     * @param formatvalueArray    the formatvalue array
     * @param compareStringString the compare string string
     * @return the series option key
     */
    private String getSeriesOptionKey(int formatArray, int formatvalueArray,
                                      String compareStringString) {
        // The reverse of getSeriesOptionData: it matches a label case-insensitively and returns
        // the value at the same index, so a list row's text can be stored as the value the options
        // object holds. No match returns null.
        int count = 0;
        String data = null;
        final String[] mFormatArray = mActivity.getResources().getStringArray(formatArray);
        final String[] mFormatArrayvalue = mActivity.getResources().getStringArray(formatvalueArray);
        for (String arrayValue : mFormatArray) {
            if (arrayValue.equalsIgnoreCase(compareStringString)) {
                data = mFormatArrayvalue[count];
            }
            count++;
        }

        return data;
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        // The activity reference is refreshed because every view below is found through it.
        mActivity = getActivity();
        setDVRManagerValues();
        mHeaderTextView = (TextView) mActivity.findViewById(R.id.list_header_textview);
        mSegmentedButtonLayout =
                (RelativeLayout) mActivity.findViewById(R.id.segmented_button_layout);
        mFirstView = (RelativeLayout) mActivity.findViewById(R.id.fragment_container_first);
        mSecondView = (RelativeLayout) mActivity.findViewById(R.id.fragment_container_second);
        mViewSwitcher = (ViewSwitcher) mActivity.findViewById(R.id.filter_view_switcher);
        mStartRecordingValueTextView =
                (TextView) mActivity.findViewById(R.id.start_recording_difference_textview);
        mEndRecordingValueTextView =
                (TextView) mActivity.findViewById(R.id.end_recording_difference_textview);
        mStartRecordingRelativeLayout =
                (RelativeLayout) mActivity.findViewById(R.id.start_recording_layout);
        // Both minute rows route to onClick, which opens the option list page for the row tapped.
        mStartRecordingRelativeLayout.setOnClickListener(this);
        mEndRecordingRelativeLayout =
                (RelativeLayout) mActivity.findViewById(R.id.end_recording_layout);
        mEndRecordingRelativeLayout.setOnClickListener(this);
        mFilterOptionListView = (ListView) mActivity.findViewById(R.id.list_view);
        // Taps on list rows go to mOnItemClickListener, which reads mLayoutClicked to know whether
        // the early or late minutes list is showing.
        mFilterOptionListView.setOnItemClickListener(mOnItemClickListener);
        mFilterOptionListView.setItemsCanFocus(false);
        mPrioritySegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.priority_segment_control);
        // Each control declares its button count: two for most options, four for HD/SD and nine
        // for the episodes-to-keep count.
        mPrioritySegmentControl.setRequiredButtonCount(2);
        mPrioritySegmentControl.setCustomClickListener(this);
        mPriorityTextView = (TextView) mActivity.findViewById(R.id.priority_textview);
        // Priority can be edited only in set-top-box mode; in program mode its control and label
        // are hidden, but the field is still compared in isSeriesSettingsSaved.
        if (mLoadProgramSeriesOptions) {
            mPrioritySegmentControl.setVisibility(View.GONE);
            mPriorityTextView.setVisibility(View.GONE);
        }
        mMatchTimeSlotSegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.match_time_slot_segment_control);
        mMatchTimeSlotSegmentControl.setRequiredButtonCount(2);
        mMatchTimeSlotSegmentControl.setCustomClickListener(this);
        mRecordChannelsSegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.record_channels_segment_control);
        mRecordChannelsSegmentControl.setRequiredButtonCount(2);
        mRecordChannelsSegmentControl.setCustomClickListener(this);
        mAutoDeleteSegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.auto_delete_segment_control);
        mAutoDeleteSegmentControl.setRequiredButtonCount(2);
        mAutoDeleteSegmentControl.setCustomClickListener(this);
        mEpisodesToRecordSegmentControl = (SegmentedButtonControl) mActivity.findViewById(
                R.id.episodes_to_record_segment_control);
        mEpisodesToRecordSegmentControl
                .setRequiredButtonCount(2);
        mEpisodesToRecordSegmentControl.setCustomClickListener(this);
        mHdSdSegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.hdsd_segment_control);
        mHdSdSegmentControl.setRequiredButtonCount(4);
        mHdSdSegmentControl.setCustomClickListener(this);
        mEpisodesToKeepCountSegmentControl = (SegmentedButtonControl) mActivity.findViewById(
                R.id.episodes_to_keep_count_segment_control);
        mEpisodesToKeepCountSegmentControl
                .setRequiredButtonCount(9);
        mEpisodesToKeepCountSegmentControl.setCustomClickListener(this);
        mDuplicateShowsSegmentControl =
                (SegmentedButtonControl) mActivity.findViewById(R.id.duplicate_shows_segment_control);
        mDuplicateShowsSegmentControl.setRequiredButtonCount(2);
        mDuplicateShowsSegmentControl.setCustomClickListener(this);

        mDvrNameTextView = (TextView) mActivity.findViewById(R.id.dvr_box_name);

        // The box name is shown only when a user profile exists and holds a non-empty name for
        // mStbId; otherwise the layout's text is left as it is.
        if (FiosTVApplication.userProfile != null) {
            if (!TextUtils.isEmpty(FiosTVApplication.userProfile.getSetTopName(mStbId))) {
                mDvrNameTextView.setText(FiosTVApplication.userProfile.getSetTopName(mStbId));
            }
        }

        mDividerView = mActivity.findViewById(R.id.divider_id);
        // Program mode hides the box name and its divider.
        if (mLoadProgramSeriesOptions) {
            mDvrNameTextView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }

        mSaveDvrData = (Button) mActivity.findViewById(R.id.save_button);
        mSaveDvrData.setOnClickListener(this);

        mSyncDvrData = (Button) mActivity.findViewById(R.id.sync_button);
        mSyncDvrData.setOnClickListener(this);

        mSetSeries = (Button) mActivity.findViewById(R.id.set_series_button);
        mSetSeries.setOnClickListener(this);

        mCancel = (Button) mActivity.findViewById(R.id.cancel_button);
        mCancel.setOnClickListener(this);

        // Program mode offers Save and Cancel; set-top-box mode offers Set Series and Cancel. The
        // Sync button is hidden in both modes.
        if (mLoadProgramSeriesOptions) {
            mSaveDvrData.setVisibility(View.VISIBLE);
            mSyncDvrData.setVisibility(View.GONE);
            mSetSeries.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
        } else {
            mSaveDvrData.setVisibility(View.GONE);
            mSyncDvrData.setVisibility(View.GONE);
            mSetSeries.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
        }
        mProgressBar = (ProgressBar) mActivity.findViewById(R.id.progressBar);
        setDVRManagerValues();
        mSegmentedButtonLayout =
                (RelativeLayout) mActivity.findViewById(R.id.segmented_button_layout);
        // The button bar and segment layout are shown in onCommandSuccess once options arrive.
        mButtonLayout = (LinearLayout) mActivity.findViewById(R.id.button_layout);

    }

    /**
     * Sets the program data.
     *
     * @param dvrID       the dvr id
     * @param program   the program
     */
    public void setProgramData(int dvrID, Program program) {
        // Switches the fragment to program mode; it must run before onActivityCreated. The box id
        // comes from the DVR box saved as selected in preferences, not from an argument.
        mDvrId = dvrID;
        mProgram = program;
        mStbId = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        mLoadProgramSeriesOptions = true;
    }

    /**
     * Switches the fragment to set-top-box mode. A null stbId is allowed: initDVRSeriesOptionsData
     * then falls back to the user profile's box id. Not the same as the private no-argument
     * setStbData, which fills the controls.
     */
    public void setStbData(String dvrName, String stbId, Program program) {
        mStbName = dvrName;
        mStbId = stbId;
        mProgram = program;
        mLoadProgramSeriesOptions = false;
    }

    public String getmDvrName() {
        // Returns the name given to setStbData, or null if that setter has not run.
        return mStbName;
    }

    /**
     * Sets the checks if is from series tab.
     *
     * @param isFromSeriesTab the new checks if is from series tab
     */
    public void setIsFromSeriesTab(boolean isFromSeriesTab) {
        // The flag is only passed on to DVRManager's processDvrSeriesModify when saving in program
        // mode.
        mIsFromSeriesTab = isFromSeriesTab;
    }

    /**
     * Show start recording layout.
     *
     * @param position the position
     */
    private void showStartRecordingLayout(int position) {
        // The tapped row's label is turned back into its value for the options object, then the
        // same label is marked as selected in the list and copied to the Start Recording row's
        // text.
        mDvrSeriesSchdeuleOptionsData.setEarlyMinutes(
                getSeriesOptionKey(R.array.optearlyminutes, R.array.optearlyminutesvalues,
                        mStartRecordingList.get(position)));
        mDVRFilterOptionAdapter.setSelectedFilterItem(mStartRecordingList.get(position));
        mDVRFilterOptionAdapter.notifyDataSetChanged();
        mStartRecordingValueTextView.setText(mStartRecordingList.get(position));
    }

    /**
     * Show end recording layout.
     *
     * @param position the position
     */
    private void showEndRecordingLayout(int position) {
        // Same as the start path, but for late minutes: value into the options, label highlighted
        // in the list and copied to the End Recording row.
        mDvrSeriesSchdeuleOptionsData.setLateMinutes(
                getSeriesOptionKey(R.array.optlateminutes, R.array.optlateminutesvalues,
                        mEndRecordingList.get(position)));
        mDVRFilterOptionAdapter.setSelectedFilterItem(mEndRecordingList.get(position));
        mDVRFilterOptionAdapter.notifyDataSetChanged();
        mEndRecordingValueTextView.setText(mEndRecordingList.get(position));
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the list the adapter was built from in processStartRecordingClicked
            // or processEndRecordingClicked; any other mLayoutClicked, such as -1, changes nothing
            // but still flips back.
            switch (mLayoutClicked) {
                case R.id.start_recording_layout:
                    showStartRecordingLayout(position);
                    break;
                case R.id.end_recording_layout:
                    showEndRecordingLayout(position);
                    break;

                default:
                    break;
            }

            // After a pick, the fragment returns to the settings page and re-evaluates Save, since
            // the minutes may now differ from the baseline.
            mViewSwitcher.showPrevious();
            mIsFirstViewVisble = true;
            enableDisableSaveButton();

        }
    };

    /**
     * This method is to enable and disable the save button
     */
    private void enableDisableSaveButton() {
        // Save is enabled only when the working options differ from the baseline. In set-top-box
        // mode the button is hidden, so this only has a visible effect in program mode.
        final boolean isSeriesSettingsChanged = isSeriesSettingsSaved();
        if (isSeriesSettingsChanged) {
            mSaveDvrData.setEnabled(false);
        } else {
            mSaveDvrData.setEnabled(true);
        }
    }

    /*
     * Initialize DVR series options.
     */
    private void initDVRSeriesOptionsData() {
        // Missing working or baseline options get the default set from AppUtils; both calls return
        // separate objects here, so edits to one are not reflected in the other.
        if (mDvrSeriesSchdeuleOptionsData == null) {
            mDvrSeriesSchdeuleOptionsData = AppUtils.getStbSeriesScheduleDefaultOptions();
        }
        if (mDvrSeriesSchdeuleOptionsDefaultData == null) {
            mDvrSeriesSchdeuleOptionsDefaultData = AppUtils.getStbSeriesScheduleDefaultOptions();
        }
        if (mStbId == null) {
            // The fallback box id needs a non-null user profile.
            mStbId = FiosTVApplication.userProfile.getStbId();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        fetchStbSeriesScheduleOptionsData(mStbId);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pelvatix.fiosmobile.ui.view.SegmentedButtonControl.SegmentButtonClickListener#
     * onSegmentButtonClick(android.view.View, int)
     */
    @Override
    public void onSegmentButtonClick(View v, int index) {
        // Only logs; option changes are handled by onSegmentButtonClicked.
        MsvLog.i(TAG, "onSegmentButtonClick");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pelvatix.fiosmobile.ui.view.SegmentedButtonControl.SegmentButtonClickListener#
     * onSegmentButtonClicked(int, java.lang.String)
     */
    @Override
    public void onSegmentButtonClicked(int index, String value) {
        // Each case reads the control's current selected string rather than the value argument,
        // and writes it into the working options; numbers not listed are ignored.
        switch (index) {
            case 6:
                mDvrSeriesSchdeuleOptionsData
                        .setiPriority(mPrioritySegmentControl.getCurrentSelectedString());
                break;

            case 7:
                mDvrSeriesSchdeuleOptionsData
                        .setMatchTimeSlot(mMatchTimeSlotSegmentControl.getCurrentSelectedString());
                break;

            case 8:
                mDvrSeriesSchdeuleOptionsData.setRecordChannels(
                        mRecordChannelsSegmentControl.getCurrentSelectedString());
                break;

            case 9:
                mDvrSeriesSchdeuleOptionsData
                        .setAutoDelete(mAutoDeleteSegmentControl.getCurrentSelectedString());
                break;

            case 12:
                mDvrSeriesSchdeuleOptionsData.setEpisodesToRecord(
                        mEpisodesToRecordSegmentControl.getCurrentSelectedString());
                break;

            case 13:
                mDvrSeriesSchdeuleOptionsData.setHdsd(mHdSdSegmentControl.getCurrentSelectedString());
                break;

            case 14:
                mDvrSeriesSchdeuleOptionsData.setEposidesToKeep(
                        mEpisodesToKeepCountSegmentControl.getCurrentSelectedString());
                break;

            case 15:
                mDvrSeriesSchdeuleOptionsData.setDuplicateShows(
                        mDuplicateShowsSegmentControl.getCurrentSelectedString());
                break;

            default:
                break;
        }
        // Runs after every segment change so Save follows the comparison with the baseline.
        enableDisableSaveButton();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // One handler serves the four buttons and both minute rows, all of which register this
        // fragment as their click listener.
        switch (v.getId()) {
            case R.id.cancel_button:
                if (getActivity() != null) {
                    // Cancel ends the host activity without saving; the dialog is still dismissed
                    // even when the activity is already gone.
                    getActivity().finish();
                }
                cancelProgressbar();
                break;
            case R.id.save_button:
                saveDvrSeriesScheduleOptionsData();
                break;
            case R.id.sync_button:
                // Sync re-fetches the box's options, and the result replaces the working options
                // in onCommandSuccess.
                mProgressBar.setVisibility(View.VISIBLE);
                fetchStbSeriesScheduleOptionsData(mStbId);
                break;
            case R.id.set_series_button:
                // Set Series hands the working options to DVRManager and schedules a series for
                // mProgram; the result comes back through dvrManagerOnSuccess or
                // dvrManagerOnError.
                mDVRManager.setSeriesScheduleOptionData(mDvrSeriesSchdeuleOptionsData);
                mDVRManager.scheduleDvrSeriesSchedule(mDvrSeriesSchdeuleOptionsData, mProgram);
                break;

            case R.id.start_recording_layout:
                processStartRecordingClicked();
                break;

            case R.id.end_recording_layout:
                processEndRecordingClicked();
                break;

            default:
                break;
        }
    }

    /**
     * Save dvr series schedule options data.
     */
    private void saveDvrSeriesScheduleOptionsData() {
        // With no options object, Save does nothing.
        if (mDvrSeriesSchdeuleOptionsData != null) {
            if (mLoadProgramSeriesOptions) {
                // In program mode, the change goes to DVRManager and the screen closes in
                // dvrManagerOnSuccess or dvrManagerOnError; the progress bar stays visible until
                // then.
                mProgressBar.setVisibility(View.VISIBLE);
                mDVRManager.setSeriesScheduleOptionData(mDvrSeriesSchdeuleOptionsData);
                mDVRManager.processDvrSeriesModify(mDvrSeriesSchdeuleOptionsData, mProgram,
                        mIsFromSeriesTab);
            } else {
                // In set-top-box mode, the options are serialized with Gson and stored under
                // mStbId plus "_stbseriesoptions", then the activity closes at once.
                Gson gson = new Gson();
                String jsonString = gson.toJson(mDvrSeriesSchdeuleOptionsData);
                mFiosPref.setStbSeriesScheduleOptionsData(mStbId + "_stbseriesoptions",
                        jsonString);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

    }

    private void processStartRecordingClicked() {
        // mLayoutClicked records which row opened the list, so onItemClick knows which field to
        // update and onSaveInstanceState can reopen it.
        mLayoutClicked = R.id.start_recording_layout;
        mHeaderTextView.setText(getResources().getString(R.string.start_recording));
        mDVRFilterOptionAdapter = null;
        // A new adapter is built on every open, so its selection always starts from the currently
        // stored early minutes shown as a label.
        mDVRFilterOptionAdapter = new FilterOptionsAdapter<String>(getActivity());
        mRecordingArray = getResources().getStringArray(R.array.optearlyminutes);
        mStartRecordingList = Arrays.asList(mRecordingArray);
        mDVRFilterOptionAdapter.setFilterOptionList(mStartRecordingList);
        mDVRFilterOptionAdapter.setSelectedFilterItem(
                getSeriesOptionData(R.array.optearlyminutes, R.array.optearlyminutesvalues,
                        mDvrSeriesSchdeuleOptionsData.getEarlyMinutes()));
        mFilterOptionListView.setAdapter(mDVRFilterOptionAdapter);
        // showNext moves from the settings page to the list page; back, or a row pick, returns
        // with showPrevious.
        mViewSwitcher.showNext();
        mIsFirstViewVisble = false;
    }

    private void processEndRecordingClicked() {
        // Mirrors processStartRecordingClicked for late minutes: new adapter, current label
        // selected, list page shown.
        mLayoutClicked = R.id.end_recording_layout;
        mHeaderTextView.setText(getResources().getString(R.string.end_recording));
        mDVRFilterOptionAdapter = null;
        mDVRFilterOptionAdapter = new FilterOptionsAdapter<String>(getActivity());
        mRecordingArray = getResources().getStringArray(R.array.optlateminutes);
        mEndRecordingList = Arrays.asList(mRecordingArray);
        mDVRFilterOptionAdapter.setFilterOptionList(mEndRecordingList);
        mDVRFilterOptionAdapter.setSelectedFilterItem(getSeriesOptionData(R.array.optlateminutes,
                R.array.optlateminutesvalues, mDvrSeriesSchdeuleOptionsData.getLateMinutes()));
        mFilterOptionListView.setAdapter(mDVRFilterOptionAdapter);
        mViewSwitcher.showNext();
        mIsFirstViewVisble = false;
    }

    /**
     * Fetch stb series schedule options data.
     *
     * @param stbId the stb ID
     */
    private void fetchStbSeriesScheduleOptionsData(String stbId) {
        // This fragment is passed as the command's listener, so the outcome arrives in
        // onCommandSuccess or onCommandError.
        GetStbSeriesScheduleOptionsCmd command =
                new GetStbSeriesScheduleOptionsCmd(this, stbId, mProgram);
        command.execute();
    }

    /**
     * Fetch program series option data.
     *
     * @param stbId the stb id
     */
    private void fetchProgramSeriesOptionData(String stbId) {
        // Fetches the options of the series named by mDvrId on the given box; the outcome arrives
        // through this fragment's CommandListener methods.
        GetProgramSeriesScheduleOptionsCmd programSeriesScheduleOptionsCmd =
                new GetProgramSeriesScheduleOptionsCmd(this, mDvrId, stbId, mProgram);
        programSeriesScheduleOptionsCmd.execute();
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.CommandListener#cleanUpResources()
     */
    @Override
    public void cleanUpResources() {
        // Only logs; the fragment holds nothing for the command to release.
        MsvLog.i(TAG, "cleanUpResources");
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandSuccess(com.pelvatix.fiosmobile.command.Command)
     */
    @Override
    public void onCommandSuccess(Command cmd) {
        // Success in either mode reveals the controls and buttons, which the layout shows only
        // after data is loaded.
        mSegmentedButtonLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mButtonLayout.setVisibility(View.VISIBLE);
        if (cmd instanceof GetStbSeriesScheduleOptionsCmd) {
            // The fetched STB options are cached under the bare mStbId key. The save path uses
            // mStbId + "_stbseriesoptions", so for an id "X" the two entries are "X" and
            // "X_stbseriesoptions". A null result keeps the working data already filled: the
            // controls are not refilled.
            DvrSeriesDetailsOptionsData stbOptions =
                    ((GetStbSeriesScheduleOptionsCmd) cmd).getDvrSeriesScheduleOptionsData();
            if (stbOptions != null) {
                mDvrSeriesSchdeuleOptionsData = stbOptions;
                Gson gson = new Gson();
                String jsonString = gson.toJson(mDvrSeriesSchdeuleOptionsData);
                mFiosPref.setStbSeriesScheduleOptionsData(mStbId, jsonString);
                setStbData();
            }
        } else if (cmd instanceof GetProgramSeriesScheduleOptionsCmd) {
            // The baseline is built as a new object from the fetched values, so later edits to the
            // working options do not alter it and isSeriesSettingsSaved can detect them; its last
            // constructor argument is always "0".
            mDvrSeriesSchdeuleOptionsData =
                    ((GetProgramSeriesScheduleOptionsCmd) cmd).getSeriesDetailsData();
            mDvrSeriesSchdeuleOptionsDefaultData =
                    new DvrSeriesDetailsOptionsData(mDvrSeriesSchdeuleOptionsData.getEarlyMinutes(),
                            mDvrSeriesSchdeuleOptionsData.getLateMinutes(),
                            mDvrSeriesSchdeuleOptionsData.getRecordChannels(),
                            mDvrSeriesSchdeuleOptionsData.getEposidesToKeep(),
                            mDvrSeriesSchdeuleOptionsData.getEpisodesToRecord(),
                            mDvrSeriesSchdeuleOptionsData.getMatchTimeSlot(),
                            mDvrSeriesSchdeuleOptionsData.getAutoDelete(),
                            mDvrSeriesSchdeuleOptionsData.getDuplicateShows(),
                            mDvrSeriesSchdeuleOptionsData.getiPriority(),
                            mDvrSeriesSchdeuleOptionsData.getHdsd(),
                            "0");

            // Controls and minute rows are filled from the fetched options, which leaves Save
            // disabled until a field changes.
            setStbData();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.command.CommandListener#onCommandError(com.pelvatix.fiosmobile.command.Command, java.lang.Exception)
     */
    @Override
    public void onCommandError(Command cmd, Exception ex) {
        // On any fetch failure the error is reported and the screen closes, in both modes.
        mProgressBar.setVisibility(View.GONE);
        mSegmentedButtonLayout.setVisibility(View.VISIBLE);
        String errorMessage;

        // A service error with a non-empty code shows that code's message with the code; any other
        // failure, including a service error without a code, uses the fixed "FM0133" message.
        if (ex instanceof FiOSServiceException && !TextUtils.isEmpty(
                ((FiOSServiceException) ex).getErrorCode())) {
            errorMessage = AppUtils.getErrorObject(((FiOSServiceException) ex).getErrorCode())
                    .getErrorMessageWithErrorCode();
        } else {
            errorMessage = AppUtils.getErrorObject("FM0133").getErrorMessage();
        }
        // The same message goes to tracking, the failure to analytics, and then to the user as a
        // short toast.
        TrackingHelper.trackDVRSeriesRecording(mProgram, "series recording",
                errorMessage);
        HydraAnalytics.getInstance().logDvrActionFailed(ex, CommonUtils.getLaunchFromValue());
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onDvrUsageUpdateSuccess()
     */
    @Override
    public void onDvrUsageUpdateSuccess() {

    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onDvrUsageUpdateError()
     */
    @Override
    public void onDvrUsageUpdateError() {

    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#onCancelStopRecordDialog()
     */
    @Override
    public void onCancelStopRecordDialog() {
        MsvLog.i(TAG, "onCancelStopRecordDialog");
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#dvrManagerOnSuccess(int)
     */
    @Override
    public void dvrManagerOnSuccess(int taskCompleted) {
        // Any completed task except number 15 closes the screen; nothing happens if the fragment
        // is detached.
        if (getActivity() != null) {
            if (taskCompleted != 15) {
                getActivity().finish();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#dvrManagerOnError(android.os.Message)
     */
    @Override
    public void dvrManagerOnError(Message msg) {
        // Only program mode closes on a DVRManager error; in set-top-box mode the settings screen
        // stays open.
        if (mLoadProgramSeriesOptions && getActivity() != null) {
            getActivity().finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#showProgressDialog()
     */
    @Override
    public void showProgressDialog() {
        // Only logs; the fragment shows its own progress bar instead of a dialog.
        MsvLog.i(TAG, "showProgressDialog");
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#showLoadingIndicator()
     */
    @Override
    public void showLoadingIndicator() {
        MsvLog.i(TAG, "showLoadingIndicator");
    }

    /*
     * (non-Javadoc)
     * @see com.pelvatix.fiosmobile.utils.ui.DVRManagerListener#updateDvrSelection(java.lang.String)
     */
    @Override
    public void updateDvrSelection(String selectedStbId) {
        MsvLog.i(TAG, "updateDvrSelection");
    }

    /**
     * Is series settings saved.
     *
     * @return the boolean
     */
    public boolean isSeriesSettingsSaved() {
        // True only when all ten fields of the working options equal the baseline, ignoring letter
        // case. Priority is compared too, even though it is hidden in program mode. The result
        // drives enableDisableSaveButton: true disables Save.
        return (mDvrSeriesSchdeuleOptionsData.getiPriority()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getiPriority())
                && mDvrSeriesSchdeuleOptionsData.getMatchTimeSlot()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getMatchTimeSlot())
                && mDvrSeriesSchdeuleOptionsData.getRecordChannels()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getRecordChannels())
                && mDvrSeriesSchdeuleOptionsData.getAutoDelete()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getAutoDelete())
                && mDvrSeriesSchdeuleOptionsData.getEpisodesToRecord()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getEpisodesToRecord())
                && mDvrSeriesSchdeuleOptionsData.getHdsd()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getHdsd())
                && mDvrSeriesSchdeuleOptionsData.getEposidesToKeep()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getEposidesToKeep())
                && mDvrSeriesSchdeuleOptionsData.getDuplicateShows()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getDuplicateShows())
                && mDvrSeriesSchdeuleOptionsData.getEarlyMinutes()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getEarlyMinutes())
                && mDvrSeriesSchdeuleOptionsData.getLateMinutes()
                .equalsIgnoreCase(mDvrSeriesSchdeuleOptionsDefaultData.getLateMinutes()));
    }

    private void cancelProgressbar() {
        // Closes progress dialog 2 if it is showing; both back paths and Cancel call this before
        // leaving.
        if (FiOSDialogFragment.isProgressDialogVisible(2)) {
            FiOSDialogFragment.dismissProgressDialog(2);
        }
    }
}
