/*
 * Shows the future airings of the program the application currently holds, in an HD tab and an all
 * tab, and lets the user record or cancel them. Each tab takes its list of Content from the
 * hosting DVRDetailsActivity, or downloads it with GetMoreShowTimesListCmd, then groups it by day
 * into a flat list where a Long day key comes before that day's items. On extra-large tablets that
 * flat list feeds a DVRMoreShowTimesAdapter; otherwise the rows are inflated by hand into the
 * tab's LinearLayout. Record buttons and the overflow menu go through DVRManager, whose success
 * callbacks adjust progDetailClicked, mark the DVR cache dirty and reload the schedule with
 * GetScheduleListWDetailsCmd. The success of that reload repaints the record states. The view type
 * stored on the activity, 1 for HD and anything else for all, decides which tab each path touches.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetMoreShowTimesListCmd;
import com.pelvatix.fiosmobile.data.Content;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.MoreShowTimes;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.adapter.DVRMoreShowTimesAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.MoreShowTimesListener;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetScheduleListWDetailsCmd;
import com.pelvatix.fiosmobile.volley.FiOSVollyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Presents the upcoming airings of the current program on various channels,
 * grouped by date, in an HD tab and an all tab, with DVR record actions.
 */
public class DVRMoreShowTimesFragment extends BaseFragment implements
		MoreShowTimesListener, CommandListener, DVRManagerListener,DvrAdapterListner {
	/**
	 * Host activity, set in onActivityCreated; the DVR callbacks and onCommandSuccess use it to
	 * store lists and to show network messages.
	 */
	private Activity mActivity;
	private TextView mFutureAiringStatus;
	/**
	 * HD airings as received, also stored on DVRDetailsActivity so a re-created view can skip the
	 * download; null means not loaded yet.
	 */
	private List<Content> contentList;
	/**
	 * HD flat list: each Long is a day key and is followed by that day's Content items. It is
	 * built on first use and reused while non-null, and its indexes match recordBtn, recordIcon
	 * and optionButton.
	 */
	private List<Object> mContentListUdated;
	/**
	 * All-tab flat list in the same Long-then-items layout as the HD one, built from
	 * allContentList by updateAllContentList.
	 */
	private List<Object> mAllContentListUpdated;
	/**
	 * All-tab airings as received, mirrored on the activity through setmAllContentList.
	 */
	private List<Content> allContentList;
	private ListView mListView;
	private LayoutInflater mLayoutInflater;
	private FiosTVApplication fiosTvApp;
	/**
	 * Last show-times result received, whichever tab it was for.
	 */
	private MoreShowTimes moreShowTimes;
	/**
	 * HD download commands still in flight. onCommandSuccess removes a result's command from this
	 * list to tell an HD result from an all-tab one, so any command not found here is handled as
	 * all-tab data.
	 */
	private final List<Command> mHDShowTimesCmds = new ArrayList<Command>();
	/**
	 * Record buttons by flat-list index; separator slots stay null. Both tabs share the array, and
	 * each build of a tab reallocates it, so it always belongs to the tab built last.
	 */
	private TextView recordBtn[];
	/**
	 * Status icons by flat-list index, with the same sharing and null separator slots as
	 * recordBtn.
	 */
	private ImageView recordIcon[];
	/**
	 * Adapter for the HD list on extra-large tablets; refreshMoreShowTimeData and updateButton
	 * only call notifyDataSetChanged on it.
	 */
	private DVRMoreShowTimesAdapter mMoreShowTimesAdapter;
	private DVRMoreShowTimesAdapter mAllShowTimesAdapter;
	/**
	 * Created lazily the first time the user records or opens the menu, then reused; this fragment
	 * registers itself as its listener before each use.
	 */
	private DVRManager mDVRManager;
	/**
	 * Button states. BTN_INVALID hides the button, and it is only chosen when the user profile has
	 * no DVR.
	 */
	private static final int BTN_INVALID = -1;
	private static final int BTN_ADD_RECORDING = 0;
	private static final int BTN_CANCEL_RECORDING = 1;
	private static final int BTN_DELETE_RECORDED_PROGRAM = 2;
	private static final int BTN_DELETE_RECORDING_PROGRAM = 3;
	/**
	 * Last button state computed. Row loops overwrite it for every row, so after a loop it holds
	 * the state of the last row; updateButton recomputes it for progDetailClicked before
	 * showButtons reads it.
	 */
	private int m_progStatus;
	/**
	 * DVR cache handle, taken again from FiosTVApplication each time rows are built or refreshed.
	 */
	private DVRDataCache dvrCache;
	/**
	 * Program the next DVR action targets. It is set from the application in onActivityCreated,
	 * then replaced by row clicks, popups and handleRecordBtnClick; the success handlers update
	 * its flags.
	 */
	private Program progDetailClicked;
	/**
	 * Record button of the last row clicked. findViewById on a view returns that view when the id
	 * matches, so showButtons repaints this exact button.
	 */
	private View mProgDetailClickedView;
	/**
	 * Overflow menu buttons by flat-list index; each carries the row's DVRProgram as its tag.
	 */
	private TextView optionButton[];
	private LinearLayout progressBarLayout;
	private Button mTabHDButton;
	private Button mTabAllButton;
	private LinearLayout mHDLayout;
	private LinearLayout mAllLayout;
	private ListView mAllListView;
	private TextView allFutureAiringStatus;
	private LinearLayout allProgressBarLayout;
	/**
	 * Tag for log lines, taken from the simple name of MoreShowTimesFragment.
	 */
	private static final String CLASSTAG = MoreShowTimesFragment.class
			.getSimpleName();
	
	/**
	 * Builds only the tab bar here; the list views are looked up later through the activity in
	 * initComponent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		// Inflated with a null root, so the root's layout params from XML are not applied here.
		View view = inflater.inflate(R.layout.more_showtimes_fragment, null);
		// View type 0 is treated as unset and turned into 1, so a first visit opens on the HD tab.
		if(((DVRDetailsActivity)getActivity()).getDvrViewType()==0){
			((DVRDetailsActivity)getActivity()).setDvrViewType(1);
		}
		mTabHDButton=(Button)view.findViewById(R.id.tab_hd);
		mTabHDButton.setText(R.string.on_tv_hd);
		mTabAllButton=(Button)view.findViewById(R.id.tab_all);
		mTabAllButton.setText(R.string.on_tv_all);
		mTabHDButton.setOnClickListener(mOnClickListener);
		mTabAllButton.setOnClickListener(mOnClickListener);
		// Tab selection mirrors the stored type, so a re-created view comes back on the tab last
		// chosen.
		if(((DVRDetailsActivity)getActivity()).getDvrViewType()==1){
			mTabHDButton.setSelected(true);
			}else{
		    mTabAllButton.setSelected(true);
		    }
		return view;
	}
	
	/**
	 * Finishes setup once the fragment view is part of the activity's hierarchy, which the
	 * activity-based view lookups in initComponent need.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// mContext is declared outside this class; it is the activity from here on, and
		// showLoadingIndicator casts it back to Activity.
		mContext = getActivity();
		fiosTvApp = (FiosTVApplication) getActivity().getApplication();
		mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initComponent();
		// Default target for DVR actions until a row is clicked, so updateDvrSelection has a
		// program even before any click.
		progDetailClicked=fiosTvApp.getProgram();
		

		
	}
	
	/**
	 * Rebuilds only the active tab on every resume, so record states follow the DVR cache after
	 * the user returns from other screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(((DVRDetailsActivity)getActivity()).getDvrViewType()==1){
			refreshHDContent();
		}else{
			refreshAllContent();
		}
		

	}
	/**
	 * Loads or draws the HD tab. A null list with a connection starts a download; a non-empty list
	 * is drawn; an empty list, or a null list while offline, shows the no-airings status.
	 */
	private void refreshHDContent(){
		if(getActivity() instanceof DVRDetailsActivity)
		{
		    // The activity's list survives a re-created view, so a second visit draws without a
		    // new download.
		    contentList = ((DVRDetailsActivity) getActivity()).getmContentList();
			
		}
		if (contentList == null && CommonUtils.isConnectedToInternet()) {
			downloadContent(true);
		} else if (contentList != null && !contentList.isEmpty()) {
			mFutureAiringStatus.setVisibility(View.GONE);
			setMoreShowTimesData();
		} else {
			mFutureAiringStatus.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same decision as refreshHDContent, over the all-tab list and its own status text and
	 * progress bar.
	 */
	private void refreshAllContent(){
		if(getActivity() instanceof DVRDetailsActivity)
		{
		     allContentList = ((DVRDetailsActivity) getActivity()).getmAllContentList();
			
		}
		if (allContentList == null && CommonUtils.isConnectedToInternet()) {
			downloadContent(false);
		} else if (allContentList != null && !allContentList.isEmpty()) {
			allFutureAiringStatus.setVisibility(View.GONE);
			setAllShowTimesData();
		} else {
			allFutureAiringStatus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts one show-times request for the application's current program. hdData selects which
	 * progress bar is shown and is passed to the command so onCommandSuccess can route the result.
	 */
	private void downloadContent(boolean hdData) {
		Program progDetail = fiosTvApp.getProgram();
		if(hdData){
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if (allProgressBarLayout != null) {
				allProgressBarLayout.setVisibility(View.VISIBLE);
			}
		}
		// An empty series ID is sent when the program has none or has "0".
		String seriesID = "";

		// When the application holds no program nothing is requested.
		if (progDetail != null) {
			if (TextUtils.isEmpty(progDetail.getSeriesID())||progDetail.getSeriesID().equalsIgnoreCase("0")) {
			} else {
				seriesID = progDetail.getSeriesID();
			}
			Command cmd = new GetMoreShowTimesListCmd(progDetail.getFiosId(),
					seriesID,this,hdData,progDetail.getFsid());
			// Only HD commands are tracked; an all-tab result is recognized by its absence from
			// this list.
			if (hdData) {
				mHDShowTimesCmds.add(cmd);
			}
			// The result arrives later in onCommandSuccess or onCommandError.
			cmd.execute();
		}
	}

	/**
	 * Looks up both tabs' widgets through the activity. Only the active tab's layout is made
	 * visible here; the tab click listener switches the two later.
	 */
	private void initComponent() {
		fiosTvApp = (FiosTVApplication) mActivity.getApplication();
		mFutureAiringStatus = (TextView) mActivity
				.findViewById(R.id.futureairing_status_text);
		allFutureAiringStatus = (TextView) mActivity
				.findViewById(R.id.all_futureairing_status_text);
		mListView = (ListView) mActivity.findViewById(R.id.list_view);
		mAllListView = (ListView) mActivity.findViewById(R.id.all_list_view);
		progressBarLayout = (LinearLayout) mActivity
				.findViewById(R.id.more_like_this_progressbar);
		allProgressBarLayout = (LinearLayout) mActivity
				.findViewById(R.id.all_more_like_this_progressbar);
		mHDLayout=(LinearLayout)mActivity.findViewById(R.id.hd_layout);
		mAllLayout=(LinearLayout)mActivity.findViewById(R.id.all_layout);
		if(((DVRDetailsActivity)getActivity()).getDvrViewType()==1){
			mHDLayout.setVisibility(View.VISIBLE);
			
		}else{
			mAllLayout.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Handles clicks from the hand-built rows. Both the record button and the overflow button
	 * carry the row's DVRProgram as their tag, and it becomes progDetailClicked.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		progDetailClicked = (Program) view.getTag();
		switch (view.getId()) {
		case R.id.record_button:
			// Kept so showButtons can repaint this button once the DVR operation succeeds.
			mProgDetailClickedView = view;
			handleRecordBtnClick(progDetailClicked);
			break;
		case R.id.overflow_menu_item:
		    // Type 0 is passed through; showPopUp does not read it.
		    showPopUp(view,0);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Starts the add/cancel record flow for the given program
	 * 
	 * @param program
	 */
	@Override
	public void handleRecordBtnClick(Program program) {
		// A null program leaves the previous progDetailClicked as the target.
		if (program != null) {
			progDetailClicked = program;
			// When the cache already holds a schedule for this airing, its id and channel number
			// are copied onto the clicked program before DVRManager sees it.
			Program prog = FiosTVApplication.getDvrCache().getScheduledProgram(progDetailClicked);
			if (prog != null) {
				progDetailClicked.setId(prog.getId());
				progDetailClicked.setChannelNumber(prog.getChannelNumber());
			}
		}
		// DVRManager is anchored to the activity's content view; the listener is set on every call
		// so its callbacks reach this fragment.
		if (mDVRManager == null) {
			mDVRManager = DVRManager.getInstance(getActivity(),
					getActivity().findViewById(android.R.id.content));
		}
		 mDVRManager.setDVRManagerListener(this);
		if (mDVRManager != null) {
			mDVRManager.processDVRRecord(progDetailClicked);
		}
	}

	
	
	/**
	 * Only logs the call; this fragment holds nothing to release here
	 */
	@Override
	public void cleanUpResources() {
		MsvLog.i(CLASSTAG, "cleanUpResources");
	}

	
	
	/**
	 * Updates record buttons and icons of the HD list from the DVR cache
	 */
	private void updateDvrRecordStatusForHDContent() {

		// Builds the flat list if it is missing, so the loop bound below is defined.
		if (null == mContentListUdated) {
			updateMoreShowTimesList(contentList);
		}

		// Long entries are day separators and have no buttons, so only Content rows are updated.
		for (int index = 0; index < mContentListUdated.size(); index++) {
			if (!(mContentListUdated.get(index) instanceof Long)) {
				// The button's tag is the same object that clicks and popups use, so the flags set
				// here also change what the next action sees.
				Program program = (Program) recordBtn[index].getTag();
				if (dvrCache.isProgramRecording(program)) {
					program.setRecording(true);
				} else {
					program.setRecording(false);
				}
				
				// A conflict also counts as scheduled. isRecorded is not re-read here, so it keeps
				// the value set when the row was built.
				if (dvrCache.isProgramConflicting(program)) {
					program.setConflict(true);
					program.setScheduled(true);
				} else {
					if (dvrCache.isProgramScheduled(program)) {
						program.setScheduled(true);
					} else
						program.setScheduled(false);
					program.setConflict(false);
				}
				recordBtn[index].setVisibility(View.VISIBLE);
				// Placeholder text; each branch below replaces it.
				recordBtn[index].setText(R.string.add_recording_episode);

				// Button priority is conflict, recording, recorded, scheduled, then plain record.
				if (program.isInConflict()) {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[index].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else if (program.isRecording()) {
					recordBtn[index]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[index].setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[index]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[index].setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
				} else if (program.isScheduled()) {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[index].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_record_button_selector, 0, 0);
					recordBtn[index].setText(R.string.record);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
				}
				// The icon checks scheduled before recording, unlike the button. A scheduled
				// program that is also recording therefore shows Stop recording on the button and
				// the scheduled icon.
				if (recordIcon[index] != null) {
					if (program.isInConflict()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.icon_dvr_scheduled);
					} else if (program.isRecording()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[index].setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	

	/**
	 * Same state mapping as the HD version, applied over the all-tab flat list and the shared
	 * button arrays.
	 */
	private void updateDvrRecordStatusForAllContent() {

		if (null == mAllContentListUpdated) {
			updateMoreShowTimesList(allContentList);
		}

		// Indexes into the shared arrays, so they must come from the last setAllShowTimesData
		// build.
		for (int index = 0; index < mAllContentListUpdated.size(); index++) {
			if (!(mAllContentListUpdated.get(index) instanceof Long)) {
				Program program = (Program) recordBtn[index].getTag();
				if (dvrCache.isProgramRecording(program)) {
					program.setRecording(true);
				} else {
					program.setRecording(false);
				}
				if (dvrCache.isProgramConflicting(program)) {
					program.setConflict(true);
					program.setScheduled(true);
				} else {
					if (dvrCache.isProgramScheduled(program)) {
						program.setScheduled(true);
					} else
						program.setScheduled(false);
					program.setConflict(false);
				}
				recordBtn[index].setVisibility(View.VISIBLE);
				recordBtn[index].setText(R.string.add_recording_episode);

				if (program.isInConflict()) {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[index].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else if (program.isRecording()) {
					recordBtn[index]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[index].setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[index]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[index].setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
				} else if (program.isScheduled()) {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[index].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {
					recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_record_button_selector, 0, 0);
					recordBtn[index].setText(R.string.record);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
				}
				if (recordIcon[index] != null) {
					if (program.isInConflict()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.icon_dvr_scheduled);
					} else if (program.isRecording()) {
						recordIcon[index].setVisibility(View.VISIBLE);
						recordIcon[index]
								.setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[index].setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Builds the HD tab from the flat list: an adapter on extra-large tablets, otherwise one
	 * inflated row per entry added to mHDLayout. Each Content row gets a fresh DVRProgram whose
	 * record state is read from the DVR cache.
	 */
	private void setMoreShowTimesData() {
	
		if (null == mContentListUdated) {
			updateMoreShowTimesList(contentList);
		}

		// The arrays are sized to the whole flat list, separators included. For example, two days
		// with three airings give five slots, and slots 0 and 3 stay null.
		recordBtn = new TextView[mContentListUdated.size()];
		recordIcon = new ImageView[mContentListUdated.size()];
		optionButton = new TextView[mContentListUdated.size()];	
	 

		// In the adapter path the arrays stay all null; refreshes then go through
		// notifyDataSetChanged rather than the arrays.
		if (FiosTVApplication.isXlargeTablet()) {
			mListView.setVisibility(View.VISIBLE);
			mMoreShowTimesAdapter=new DVRMoreShowTimesAdapter(
					getActivity(), mContentListUdated);
			mMoreShowTimesAdapter
					.setMoreShowTimeListener(this);
			mMoreShowTimesAdapter.setDVRAdapterListner(this);
			mListView.setAdapter(mMoreShowTimesAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			// Old rows are removed first, because this method runs again on every resume and on
			// tab switches.
			if(mHDLayout.getChildCount()>0){
				mHDLayout.removeAllViews();
			}

			for (int index = 0; index < mContentListUdated.size(); index++) {

				RelativeLayout mRelativeLayout = null;

				// A Long marks a day; its row shows "Today - ", "Tomorrow - " or the bare date
				// from getFormattedDate.
				if (mContentListUdated.get(index) instanceof Long) {
		        
					Object data = mContentListUdated.get(index);
					mRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.dvr_scheduled_list_separator, null);
					TextView dateSaperatorTextView = (TextView) mRelativeLayout
							.findViewById(R.id.title);
					dateSaperatorTextView.setFocusableInTouchMode(false);
					dateSaperatorTextView
							.setText(getFormattedDate((Long) data));

				} else {

					Content itemContent = (Content) mContentListUdated.get(index);

					mRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.dvr_more_show_times_list_item, null);

					// Get controls
						
					ImageView channelLogoImg = (ImageView) mRelativeLayout
							.findViewById(R.id.channel_logo_image_view);
					
					TextView timeValueTextView = (TextView) mRelativeLayout
							.findViewById(R.id.runtime_textview);
					TextView titleTextView = (TextView) mRelativeLayout
							.findViewById(R.id.title_textview);
					TextView channelValueTextView = (TextView) mRelativeLayout
							.findViewById(R.id.channel_number);
					TextView detailView = (TextView) mRelativeLayout
							.findViewById(R.id.episode_detail_textview);
					optionButton[index] = (TextView) mRelativeLayout
							.findViewById(R.id.overflow_menu_item);
					recordIcon[index] = (ImageView) mRelativeLayout.findViewById(R.id.recorded_image_icon);
					recordBtn[index] = (TextView) mRelativeLayout.findViewById(R.id.record_button);
					final Typeface effraLtTypeface = FiOSTypefaceManager
							.obtaintTypeface(mContext, 12);
				
				    recordBtn[index].setTypeface(effraLtTypeface);
					
				
					// A new program is built on every pass from the Content fields, so state set
					// on an earlier row object is not carried over.
					DVRProgram program = new DVRProgram(0);
					dvrCache=FiosTVApplication.getDvrCache();
					
					program.setName(itemContent.getTitle());
					program.setFiosId(itemContent.getFiosId());
					program.setActualServiceId(itemContent.getActualFiosServiceId());
					program.setSeriesID(itemContent.getSeriesID());
					program.setEpisodeTitle(itemContent.getEpisodeTitle());
					program.setFsid(itemContent.getFiosServiceId());
					program.setChannelNumber(itemContent.getChannelNumber());
					program.setChannelName(itemContent.getChannelName());
			
					
					// The same program object is tagged on all three views; onClick, showPopUp and
					// the refresh passes read it back.
					recordBtn[index].setTag(program);
					recordBtn[index].setOnClickListener(this);
                    recordIcon[index].setTag(program);
					optionButton[index].setTag(program);
					optionButton[index].setOnClickListener(this);
														
					if (timeValueTextView != null) {
						timeValueTextView.setVisibility(View.VISIBLE);
						// The formatted strings only act as flags that both times were present;
						// the runtime below is computed from millisecond values.
						SimpleDateFormat sdfChanged = new SimpleDateFormat("hh:mm a");
						sdfChanged.setTimeZone(CommonUtils.getSTBTimeZone());
						String progStartTime =null, progEndTime = null;
						if (!TextUtils.isEmpty(itemContent.getStartTime())) {
							// getTime shifts the parsed instant by the STB zone offset; the same
							// shift is applied to start and end, so it cancels in the runtime.
							long updatedStartTime = getTime(itemContent.getStartTime());
							program.setStartTime(updatedStartTime);
							Calendar calStart = Calendar.getInstance();
							calStart.setTimeZone(TimeZone.getDefault());
							calStart.setTimeInMillis(updatedStartTime);
							progStartTime=sdfChanged.format(calStart.getTime());

						}
						if (!TextUtils
								.isEmpty(itemContent.getEndTime())) {
							long updatedEndTime =getTime(itemContent.getEndTime());
							program.setEndTime(updatedEndTime);
							Calendar calEnd = Calendar.getInstance();
							calEnd.setTimeZone(TimeZone.getDefault());
							calEnd.setTimeInMillis(updatedEndTime);
							progEndTime=sdfChanged.format(calEnd.getTime());
						
						}
						
						// Example: start "Mar 05 2015 08:00:00:000PM" and end "Mar 05 2015
						// 08:30:00:000PM" differ by 1,800,000 ms, which gives "Runtime:30 mins".
						if (null != progStartTime && null!=progEndTime) {
							long updatedStartTime = getTime(itemContent.getStartTime());
							long milliseconds = getTime(itemContent.getEndTime()) - updatedStartTime;
							long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
							String s = "Runtime:%s mins";
							timeValueTextView.setText(String.format(s, minutes));
						}
						else{
							// When either time is missing, the runtime is hidden and the channel
							// number moves up beside the logo and status icon.
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)channelValueTextView.getLayoutParams();
							params.addRule(RelativeLayout.ALIGN_TOP,R.id.channel_logo_image_view);
							params.addRule(RelativeLayout.RIGHT_OF,R.id.recorded_image_icon);
						    params.setMargins(0,0,0, 0);
							channelValueTextView.setLayoutParams(params);
						    timeValueTextView.setVisibility(View.GONE);
						}
					}

					if (detailView != null) {
						detailView.setText(program.getDescription());
					}

				    channelValueTextView.setText(itemContent.getChannelNumber());


					if (titleTextView != null) {
						// The episode title is preferred, then the show title; if both are empty
						// the layout's own text stays.
						if (!TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
							titleTextView.setText(itemContent.getEpisodeTitle());
						} else if (!TextUtils.isEmpty(itemContent.getTitle())) {
							titleTextView.setText(itemContent.getTitle());
						}
					}
					
					
					// Unlike the refresh pass, the build also reads the recorded state from the
					// cache.
					if (dvrCache.isProgramRecording(program)) {
						program.setRecording(true);
					} else {
						program.setRecording(false);
					}
					
					if (dvrCache.isProgramRecorded(program)) {
						program.setRecorded(true);
					} else {
						program.setRecorded(false);
					}
					
					// A conflict also marks the program scheduled, so the scheduled branches below
					// see it too.
					if (dvrCache.isProgramConflicting(program)) {
						program.setConflict(true);
						program.setScheduled(true);
					} else {
						if (dvrCache.isProgramScheduled(program)) {
							program.setScheduled(true);
						} else
							program.setScheduled(false);
						program.setConflict(false);
					}
					// Icon priority is conflict, scheduled, recording, otherwise hidden with GONE.
					if (recordIcon != null) {
						if (program.isInConflict()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.icon_dvr_conflict);
						} else if (program.isScheduled()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.icon_dvr_scheduled);
						} else if (program.isRecording()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.tvlisting_icon_record);
						} else {
							recordIcon[index].setVisibility(View.GONE);
						}
					}
					
					recordBtn[index].setVisibility(View.VISIBLE);
					recordBtn[index].setText(R.string.add_recording_episode);
					

					// Button priority is conflict, recording, recorded, scheduled, then record;
					// m_progStatus ends with the last row's state.
					if (program.isInConflict()) {
						recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0, 0);
						recordBtn[index].setText(R.string.cancel_recording);
						m_progStatus = BTN_CANCEL_RECORDING;
					} else if (program.isRecording()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.cancel_record_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.stop_recording);
						m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
					} else if (program.isRecorded()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.dvr_details_cancel_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.delete_recording);
						m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
					} else if (program.isScheduled()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.dvr_details_cancel_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.cancel_recording);
						m_progStatus = BTN_CANCEL_RECORDING;
					} else {
						recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.dvr_record_button_selector, 0, 0);
						recordBtn[index].setText(R.string.record);
						m_progStatus = BTN_ADD_RECORDING;
						MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
					}
						
				// The logo URL comes from the row's service id with the "_s.png" suffix and loads
				// asynchronously into the row's logo view.
				String channelLogoUrl = LiveTVUtils
							.getChannelLogoThumbnailUrl(mContext,
									program.getFsid(), "_s.png");
					
					FiOSVollyHelper.loadImage(channelLogoUrl,
							channelLogoImg, -1, -1);
					
				}
				
				// Width is set to MATCH_PARENT here because the row was inflated without a parent
				// and has no layout params of its own.
				mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				mHDLayout.addView(mRelativeLayout);
		
			}
		}
		
	
		
	}
	
	
	/**
	 * Builds the all tab exactly as setMoreShowTimesData builds the HD tab, using
	 * updateAllContentList, mAllListView and mAllLayout, and reallocating the shared button
	 * arrays.
	 */
	private void setAllShowTimesData() {
		
		if (null == mAllContentListUpdated) {
			updateAllContentList(allContentList);
		}

		recordBtn = new TextView[mAllContentListUpdated.size()];
		recordIcon = new ImageView[mAllContentListUpdated.size()];
		optionButton = new TextView[mAllContentListUpdated.size()];	
	 

		if (FiosTVApplication.isXlargeTablet()) {
			mAllListView.setVisibility(View.VISIBLE);
			mAllShowTimesAdapter=new DVRMoreShowTimesAdapter(
					getActivity(), mAllContentListUpdated);
			mAllShowTimesAdapter
					.setMoreShowTimeListener(this);
			mAllShowTimesAdapter.setDVRAdapterListner(this);
			mAllListView.setAdapter(mAllShowTimesAdapter);
		} else {
			mAllListView.setVisibility(View.GONE);
			// Clears earlier rows so a rebuild on resume or tab switch does not add duplicates.
			if(mAllLayout.getChildCount()>0){
				mAllLayout.removeAllViews();
			}

			for (int index = 0; index < mAllContentListUpdated.size(); index++) {

				RelativeLayout mRelativeLayout = null;

				// Long entries become date separators, Content entries become airing rows.
				if (mAllContentListUpdated.get(index) instanceof Long) {
		        
					Object data = mAllContentListUpdated.get(index);
					mRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.dvr_scheduled_list_separator, null);
					TextView dateSaperatorTextView = (TextView) mRelativeLayout
							.findViewById(R.id.title);
					dateSaperatorTextView.setFocusableInTouchMode(false);
					dateSaperatorTextView
							.setText(getFormattedDate((Long) data));

				} else {

					Content itemContent = (Content) mAllContentListUpdated.get(index);

					mRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(
							R.layout.dvr_more_show_times_list_item, null);

					// Get controls
						
					ImageView channelLogoImg = (ImageView) mRelativeLayout
							.findViewById(R.id.channel_logo_image_view);
					TextView timeValueTextView = (TextView) mRelativeLayout
							.findViewById(R.id.runtime_textview);
					TextView titleTextView = (TextView) mRelativeLayout
							.findViewById(R.id.title_textview);
					TextView channelValueTextView = (TextView) mRelativeLayout
							.findViewById(R.id.channel_number);
					TextView detailView = (TextView) mRelativeLayout
							.findViewById(R.id.episode_detail_textview);
					
					optionButton[index] = (TextView) mRelativeLayout
							.findViewById(R.id.overflow_menu_item);
					
					recordIcon[index] = (ImageView) mRelativeLayout.findViewById(R.id.recorded_image_icon);
					recordBtn[index] = (TextView) mRelativeLayout.findViewById(R.id.record_button);
					
					final Typeface effraLtTypeface = FiOSTypefaceManager
							.obtaintTypeface(mContext, 12);
				
				    recordBtn[index].setTypeface(effraLtTypeface);
					
				
					// Fresh program per row; its record state comes only from the DVR cache read
					// below.
					DVRProgram program = new DVRProgram(0);
					dvrCache=FiosTVApplication.getDvrCache();
					
					program.setName(itemContent.getTitle());
					program.setFiosId(itemContent.getFiosId());
					program.setActualServiceId(itemContent.getActualFiosServiceId());
					program.setSeriesID(itemContent.getSeriesID());
					program.setEpisodeTitle(itemContent.getEpisodeTitle());
					program.setFsid(itemContent.getFiosServiceId());
					program.setChannelNumber(itemContent.getChannelNumber());
					program.setChannelName(itemContent.getChannelName());
			
					
					recordBtn[index].setTag(program);
					recordBtn[index].setOnClickListener(this);
                    recordIcon[index].setTag(program);
					optionButton[index].setTag(program);
					optionButton[index].setOnClickListener(this);
														
					if (timeValueTextView != null) {
						timeValueTextView.setVisibility(View.VISIBLE);
						SimpleDateFormat sdfChanged = new SimpleDateFormat("hh:mm a");
						sdfChanged.setTimeZone(CommonUtils.getSTBTimeZone());
						String progStartTime =null, progEndTime = null;
						if (!TextUtils.isEmpty(itemContent.getStartTime())) {
							long updatedStartTime = getTime(itemContent.getStartTime());
							program.setStartTime(updatedStartTime);
							Calendar calStart = Calendar.getInstance();
							calStart.setTimeZone(TimeZone.getDefault());
							calStart.setTimeInMillis(updatedStartTime);
							progStartTime=sdfChanged.format(calStart.getTime());
						}
						if (!TextUtils
								.isEmpty(itemContent.getEndTime())) {
							long updatedEndTime =getTime(itemContent.getEndTime());
							program.setEndTime(updatedEndTime);
							Calendar calEnd = Calendar.getInstance();
							calEnd.setTimeZone(TimeZone.getDefault());
							calEnd.setTimeInMillis(updatedEndTime);
							progEndTime=sdfChanged.format(calEnd.getTime());
						}
						
						// Runtime in whole minutes, for example 3,600,000 ms between start and end
						// gives "Runtime:60 mins".
						if (null != progStartTime && null!=progEndTime) {
							long updatedStartTime = getTime(itemContent.getStartTime());
							long milliseconds = getTime(itemContent.getEndTime()) - updatedStartTime;
							long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
							String s = "Runtime:%s mins";
							timeValueTextView.setText(String.format(s, minutes));
						}
						else{
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)channelValueTextView.getLayoutParams();
							params.addRule(RelativeLayout.ALIGN_TOP,R.id.channel_logo_image_view);
							params.addRule(RelativeLayout.RIGHT_OF,R.id.recorded_image_icon);
						    params.setMargins(0,0,0, 0);
							channelValueTextView.setLayoutParams(params);
						    timeValueTextView.setVisibility(View.GONE);
						}
					}

					if (detailView != null) {
						detailView.setText(program.getDescription());
					}

				    channelValueTextView.setText(itemContent.getChannelNumber());


					if (titleTextView != null) {
						if (!TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
							titleTextView.setText(itemContent.getEpisodeTitle());
						} else if (!TextUtils.isEmpty(itemContent.getTitle())) {
							titleTextView.setText(itemContent.getTitle());
						}
					}
					
					
					if (dvrCache.isProgramRecording(program)) {
						program.setRecording(true);
					} else {
						program.setRecording(false);
					}
					
					if (dvrCache.isProgramRecorded(program)) {
						program.setRecorded(true);
					} else {
						program.setRecorded(false);
					}
					
					if (dvrCache.isProgramConflicting(program)) {
						program.setConflict(true);
						program.setScheduled(true);
					} else {
						if (dvrCache.isProgramScheduled(program)) {
							program.setScheduled(true);
						} else
							program.setScheduled(false);
						program.setConflict(false);
					}
					if (recordIcon != null) {
						if (program.isInConflict()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.icon_dvr_conflict);
						} else if (program.isScheduled()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.icon_dvr_scheduled);
						} else if (program.isRecording()) {
							recordIcon[index].setVisibility(View.VISIBLE);
							recordIcon[index]
									.setImageResource(R.drawable.tvlisting_icon_record);
						} else {
							// Unlike the HD tab, the icon is made INVISIBLE, so it keeps its space
							// in the row.
							recordIcon[index].setVisibility(View.INVISIBLE);
						}
					}
					recordBtn[index].setVisibility(View.VISIBLE);
					recordBtn[index].setText(R.string.add_recording_episode);

					if (program.isInConflict()) {
						recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0, 0);
						recordBtn[index].setText(R.string.cancel_recording);
						m_progStatus = BTN_CANCEL_RECORDING;
					} else if (program.isRecording()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.cancel_record_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.stop_recording);
						m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
					} else if (program.isRecorded()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.dvr_details_cancel_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.delete_recording);
						m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
					} else if (program.isScheduled()) {
						recordBtn[index]
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										R.drawable.dvr_details_cancel_btn_selector,
										0, 0);
						recordBtn[index].setText(R.string.cancel_recording);
						m_progStatus = BTN_CANCEL_RECORDING;
					} else {
						recordBtn[index].setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.dvr_record_button_selector, 0, 0);
						recordBtn[index].setText(R.string.record);
						m_progStatus = BTN_ADD_RECORDING;
						MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
					}
												
				// Logo for the row's service id, loaded asynchronously.
				String channelLogoUrl = LiveTVUtils
							.getChannelLogoThumbnailUrl(mContext,
									program.getFsid(), "_s.png");
					
					FiOSVollyHelper.loadImage(channelLogoUrl,
							channelLogoImg, -1, -1);
					
				}
				
				mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				mAllLayout.addView(mRelativeLayout);
		
			}
		}
		
	}
	
    /**
     * Parses the listing format "MMM dd yyyy hh:mm:ss:SSSaaa", for example "Mar 05 2015
     * 08:30:00:000PM", as wall time in the STB zone. The month and AM/PM names are read in
     * English. A string that does not parse yields the current time, so that airing sorts as
     * if it started now.
     */
    public static Long getTimeFormattedLong(String startTime) {

		Date date;
		long lDateFormat;
		SimpleDateFormat df = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		TimeZone zone = CommonUtils.getSTBTimeZone();
		df.setTimeZone(zone);
		try {
			date = df.parse(startTime);
			lDateFormat = date.getTime();
		} catch (ParseException e) {

			date = new Date();
			lDateFormat = date.getTime();
		}

		return lDateFormat;

	}

	/**
	 * Groups contentList by calendar day in the STB zone and writes mContentListUdated as day key,
	 * that day's items, next day key, and so on. Keys are sorted ascending, and items keep their
	 * input order within a day. Example: airings a and b on Mar 5 and c on Mar 6 give [key5, a, b,
	 * key6, c]. An empty list gives an empty result; the list must not be null.
	 */
	private void updateMoreShowTimesList(List<Content> contentList) {
		mContentListUdated = new ArrayList<Object>();
		Vector<Long> vector = new Vector<Long>();
		HashMap<Long, List<Content>> mMoreShowTimesHashMap = new HashMap<Long, List<Content>>();

		ListIterator<Content> iter = contentList.listIterator();

		Vector<Long> mKeys = new Vector<Long>();

		while (iter.hasNext()) {
			Content item = iter.next();

			// getTime applies the STB offset shift before the day is taken.
			Long dateLongFormat = getTime(item.getStartTime());
			Calendar calStart = Calendar.getInstance();
		    calStart.setTimeZone(CommonUtils.getSTBTimeZone());
			calStart.setTimeInMillis(dateLongFormat);
			// Clearing the time fields in the STB zone gives one key for all items that fall on
			// the same day.
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.MILLISECOND, 0);
			if (mMoreShowTimesHashMap.containsKey(calStart
					.getTimeInMillis())) {
				mMoreShowTimesHashMap.get(
						calStart.getTimeInMillis())
						.add(item);
			} else {
				List<Content> bucket = new ArrayList<Content>();
				bucket.add(item);
				mMoreShowTimesHashMap.put(calStart
						.getTimeInMillis(), bucket);
			}

		}
		// HashMap keys have no order, so they are copied out and sorted to put the days in order.
		mKeys.addAll(mMoreShowTimesHashMap.keySet());
		Collections.sort(mKeys);
		for (int i = 0; i < mKeys.size(); i++) {
			mContentListUdated.add(mKeys.get(i));

			for (int j = 0; j < mMoreShowTimesHashMap.get(
					mKeys.elementAt(i)).size(); j++) {
				mContentListUdated.add(mMoreShowTimesHashMap
						.get(mKeys.elementAt(i)).get(j));

			}
		}
	}
	
	/**
	 * Same grouping as updateMoreShowTimesList, writing into mAllContentListUpdated for the all
	 * tab.
	 */
	private void updateAllContentList(List<Content> contentList) {
		mAllContentListUpdated = new ArrayList<Object>();
		Vector<Long> vector = new Vector<Long>();
		HashMap<Long, List<Content>> mMoreShowTimesHashMap = new HashMap<Long, List<Content>>();

		ListIterator<Content> iter = contentList.listIterator();

		Vector<Long> mKeys = new Vector<Long>();

		while (iter.hasNext()) {
			Content item = iter.next();

			Long dateLongFormat = getTime(item.getStartTime());
			Calendar calStart = Calendar.getInstance();
		    calStart.setTimeZone(CommonUtils.getSTBTimeZone());
			calStart.setTimeInMillis(dateLongFormat);
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.MILLISECOND, 0);
			// Items of one day are appended to a shared bucket, so input order is kept within the
			// day.
			if (mMoreShowTimesHashMap.containsKey(calStart
					.getTimeInMillis())) {
				mMoreShowTimesHashMap.get(
						calStart.getTimeInMillis())
						.add(item);
			} else {
				List<Content> bucket = new ArrayList<Content>();
				bucket.add(item);
				mMoreShowTimesHashMap.put(calStart
						.getTimeInMillis(), bucket);
			}

		}
		mKeys.addAll(mMoreShowTimesHashMap.keySet());
		Collections.sort(mKeys);
		for (int i = 0; i < mKeys.size(); i++) {
			mAllContentListUpdated.add(mKeys.get(i));

			for (int j = 0; j < mMoreShowTimesHashMap.get(
					mKeys.elementAt(i)).size(); j++) {
				mAllContentListUpdated.add(mMoreShowTimesHashMap
						.get(mKeys.elementAt(i)).get(j));

			}
		}
	}

	/**
	 * Parses the listing format in the device zone and clears hour, minute and second with the
	 * Date setters, which also work in the device zone. A string that does not parse yields today
	 * in the same way; milliseconds are not cleared in either case.
	 */
	@Override
	public Long getFormattedLong(String startTime) {

		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(
				"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		try {
			date = df.parse(startTime);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
			date = new Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
		}

		return date.getTime();

	}

	/**
	 * Labels a day key for a separator row. The key's date in the STB zone is compared with the
	 * device's today and tomorrow, so Mar 6 seen on Mar 5 becomes "Tomorrow - Mar 6, 2015".
	 * DateFormat.format accepts the Long as milliseconds.
	 */
	@Override
	public String getFormattedDate(Long startTime) {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		// Today and tomorrow are formatted and re-parsed with the same pattern to get Date values
		// for comparison.
		String currentFormattedDateString = df.format(c.getTime());
		c.add(Calendar.DATE, 1);
		String tomorrowFormattedDateString = df.format(c.getTime());
		// Kept only when one of the re-parses fails.
		String formattedDateString="Date not found";

		SimpleDateFormat dfChanged = new SimpleDateFormat("MMM d, yyyy");
		dfChanged.setTimeZone(CommonUtils.getSTBTimeZone());
		try {
			String sd = dfChanged.format(startTime);
			if (sd.equalsIgnoreCase(dfChanged.format(df.parse(currentFormattedDateString)))) {
				formattedDateString="Today - " + dfChanged.format(startTime);
			} else if (dfChanged.format(startTime).equalsIgnoreCase(
					dfChanged.format(df.parse(tomorrowFormattedDateString)))) {
				formattedDateString="Tomorrow - "
						+ dfChanged.format(startTime);
			}else{
				formattedDateString=dfChanged.format(startTime);
			}
		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
		}

		return formattedDateString;

	}

	/**
	 * Converts a listing time string to "hh:mm a"; both formats use the device zone, so the
	 * wall-clock digits carry over. "Mar 05 2015 08:30:00:000PM" gives "08:30 PM", and unparsable
	 * input gives "Date not found".
	 */
	@Override
	public String getFormattedTime(String time) {

		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		String formattedDateString = "Date not found";
		SimpleDateFormat dfChanged = new SimpleDateFormat( "hh:mm a");
		try {
			formattedDateString = dfChanged.format(df.parse(time));
		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
		}

		return formattedDateString;

	}

	/**
	 * Any failing command, schedule reloads included, ends here. The update is posted to a Handler
	 * bound to the thread that created this fragment.
	 */
	@Override
	public void onCommandError(Command c, Exception e) {
	  onDataLoadError.sendEmptyMessage(0);
	}
	
	/**
	 * Clears the progress bar and shows "no data" on the tab active now, which is not always the
	 * tab whose request failed. The network message is shown only when offline.
	 */
	private void onDataLoadError() {
		
	
		if (((DVRDetailsActivity)getActivity()).getDvrViewType() == 1) {
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.GONE);
			}
			mFutureAiringStatus.setVisibility(View.VISIBLE);
			mFutureAiringStatus.setText(getString(R.string.no_data_available));
			if (mActivity != null && !CommonUtils.isConnectedToInternet()) {
				CommonUtils.displayNetworkMsgNotExit(mActivity);
			}
		} else {
			if (allProgressBarLayout != null) {
				allProgressBarLayout.setVisibility(View.GONE);
			}
			allFutureAiringStatus.setVisibility(View.VISIBLE);
			allFutureAiringStatus.setText(getString(R.string.no_data_available));
			if (mActivity != null && !CommonUtils.isConnectedToInternet()) {
				CommonUtils.displayNetworkMsgNotExit(mActivity);
			}
		}
	
	}
	
	/**
	 * Results are dropped once the fragment is detached or being removed. A show-times result is
	 * applied to the tab it was requested for and drawn only while that tab is active. Its list is
	 * stored on the activity, so later
	 * resumes and tab switches reuse it. A schedule result refreshes the record states.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		if (c instanceof GetMoreShowTimesListCmd) {
			if (isFragmentVisible()) {
				moreShowTimes = ((GetMoreShowTimesListCmd) c)
						.getMoreShowTimes();
				// remove both tells the tabs apart and stops tracking the command.
				if (mHDShowTimesCmds.remove(c)) {
					progressBarLayout.setVisibility(View.GONE);
					if (moreShowTimes != null) {
						contentList = moreShowTimes.getContent();
						// The list is stored on whichever activity hosts the fragment so a later
						// visit can reuse it.
						if (getActivity() instanceof TvListingDetailActivity) {
							((TvListingDetailActivity) mActivity)
									.setmContentList(moreShowTimes
											.getContent());
						} else if (getActivity() instanceof DVRDetailsActivity) {
							((DVRDetailsActivity) mActivity)
									.setmContentList(moreShowTimes
											.getContent());
						}
					}

					if (((DVRDetailsActivity)getActivity()).getDvrViewType() != 1) {
						// Kept for the HD tab, which is built when it is shown again.
					} else if (contentList != null && !contentList.isEmpty()) {
						mFutureAiringStatus.setVisibility(View.GONE);
						setMoreShowTimesData();
				   } else {
						mFutureAiringStatus.setVisibility(View.VISIBLE);
					}
				} else {
					// Any show-times command not in mHDShowTimesCmds is treated as all-tab data.
					allProgressBarLayout.setVisibility(View.GONE);
					if (moreShowTimes != null) {
						allContentList = moreShowTimes.getContent();
						if (getActivity() instanceof DVRDetailsActivity) {
								((DVRDetailsActivity) mActivity)
								.setmAllContentList(moreShowTimes
										.getContent());
						}
					       
					}

					if (((DVRDetailsActivity)getActivity()).getDvrViewType() == 1) {
						// Kept for the all tab, which is built when it is shown again.
					} else if (allContentList != null && !allContentList.isEmpty()) {
						allFutureAiringStatus.setVisibility(View.GONE);
						setAllShowTimesData();
					} else {
						allFutureAiringStatus.setVisibility(View.VISIBLE);
					}
				}
				
			}

		} else if (c instanceof GetScheduleListWDetailsCmd && isFragmentVisible()) {
			// This is the schedule reload started by fetchDvrScheduleData after a DVR action.
			refreshDvrData();
		}
	}

	@Override
	public void onDestroyView() {
		// Asks DownloadJsonTask to stop tasks registered under the show-times command's simple
		// name before the views go away.
		DownloadJsonTask.stopTaskByCommandName(GetMoreShowTimesListCmd.class.getSimpleName());
		super.onDestroyView();
	}
	
	 /**
	  * True while the fragment is attached and not being removed; it says nothing about whether it
	  * is on screen.
	  */
	 private boolean isFragmentVisible() {
	        return isAdded() && !isDetached() && !isRemoving();
	    }
	 
	 /**
	  * Repaints record states of the active tab after the DVR cache changed. On large tablets that
	  * are not seven-inch the adapter is notified to redraw; otherwise the hand-built rows are
	  * updated in place.
	  */
	 public void refreshMoreShowTimeData() {
		   dvrCache=FiosTVApplication.getDvrCache();
		 // This test is separate from the isXlargeTablet check that chose between adapter and
		 // hand-built rows.
		 if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
			 if(((DVRDetailsActivity)getActivity()).getDvrViewType()==1){
				 if(mMoreShowTimesAdapter!=null){
					 mMoreShowTimesAdapter.notifyDataSetChanged();
				 }
				 
			 }else{
				 if(mAllShowTimesAdapter!=null){
					 mAllShowTimesAdapter.notifyDataSetChanged(); 
				 }
				 
			 }
		 }else{
		 if(((DVRDetailsActivity)getActivity()).getDvrViewType()==1){
			 if (contentList != null && !contentList.isEmpty()) {
					mFutureAiringStatus.setVisibility(View.GONE);
					updateDvrRecordStatusForHDContent();
				} else {
					mFutureAiringStatus.setVisibility(View.VISIBLE);
				}
			}else{
				 if (allContentList != null && !allContentList.isEmpty()) {
						allFutureAiringStatus.setVisibility(View.GONE);
						updateDvrRecordStatusForAllContent();
					} else {
						allFutureAiringStatus.setVisibility(View.VISIBLE);
					}
				}
	      }
		}
	 /**
	  * Stores the given manager, which handleRecordBtnClick and showPopUp then reuse instead of
	  * creating one.
	  */
	 public void setDVRManagerListener(DVRManager dvrManager) {
		 mDVRManager = dvrManager;
	   }
	 /**
	  * Parses a listing time and adds the STB zone's current offset from GMT. Example: STB zone at
	  * UTC-5 gives a diff of -18,000,000 ms, so "Mar 05 2015 08:00:00:000PM", which is 01:00 UTC
	  * Mar 6, becomes 20:00 UTC Mar 5. The offset is the one in force now, not at the airing's
	  * date.
	  */
	 @Override
	  public long getTime(String time) {
		long timeGmt = getTimeFormattedLong( time);
		long currentTime = System.currentTimeMillis();
		int edtOffset = CommonUtils.getSTBTimeZone().getOffset(currentTime);
		int gmtOffset = TimeZone.getTimeZone("GMT").getOffset(currentTime);
		int diff = edtOffset - gmtOffset;
		long l = (edtOffset - gmtOffset) / (60 * 60 * 1000);

		return timeGmt + diff;

	}
	 
	 /**
	  * Every success first marks the cache's schedule dirty. Each handled task code calls one
	  * handler, which adjusts progDetailClicked and reloads the schedule; other codes only leave
	  * the cache marked dirty.
	  */
	 @Override
		public void dvrManagerOnSuccess(int dvrTaskType) {
		 FiosTVApplication.getDvrCache().setScheduleDirty(true);
			switch (dvrTaskType) {
			case 2:
			
				onSuccessDvrRecordingTask();
				break;
			case 7:
				
				onSuccessStopDvrRecordingTask();
				break;
			case 3:
				onSuccessDvrCancelScheduleTask();
				break;
			case 5:
				onSuccessDvrSeriesScheduleTask();
				break;
			case 6:
			case 12:
				onSuccessDvrCancelSeriesScheduleTask();
				break;
			case 18:

				onSuccessVmsDvrSHConflictErrorType();
				break;

			default:
				break;
			}
			

		}

		/**
		 * Only logs; buttons keep whatever state they showed before the request.
		 */
		@Override
		public void dvrManagerOnError(Message msg) {
			MsvLog.i(CLASSTAG, "dvrManagerOnError");

		}

		@Override
		public 
		void onCancelStopRecordDialog() {
			MsvLog.i(CLASSTAG, "onCancelStopRecordDialog");

		}

		/**
		 * Progress dialog id 2 with the schedule-loading text; cancelProgressDialog dismisses it
		 * after the schedule reload succeeds.
		 */
		@Override
		public void showLoadingIndicator() {

			CommonUtils
					.showFiOSProgressDialog(
							2,
							FiosTVApplication
									.getInstance()
									.getApplicationContext()
									.getResources()
									.getString(
											R.string.status_dvr_load_scheduled),
							null, true, true, false, 0, null,
							(Activity) mContext);

		}

		/**
		 * Re-runs the record flow for progDetailClicked once a DVR box has been chosen.
		 */
		@Override
		public void updateDvrSelection(String selectedStbId) {
		
			handleRecordBtnClick(progDetailClicked);
			
		}

		@Override
		public void onDvrUsageUpdateSuccess() {
		
			
		}

		@Override
		public void showProgressDialog() {
		
			
		}

		@Override
		public void onDvrUsageUpdateError() {
			
			
		}
		
		/**
		 * Rewrites a listing time as "yyyyMMddHHmmss" with both formats in the device zone, so
		 * "Mar 05 2015 08:30:00:000PM" gives "20150305203000". Unparsable input gives "Date not
		 * found".
		 */
		public String getUpdateFormattedTimeString(String time) {

			SimpleDateFormat df = new SimpleDateFormat(
					"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
			String formattedDateString = "Date not found";
			SimpleDateFormat dfChanged = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			try {
				formattedDateString = dfChanged.format(df.parse(time));

			} catch (ParseException e) {
				MsvLog.e("FiOS", "getFormattedLong : " + e);
			}

			return formattedDateString;

		}
		
		/**
		 * Reads the listing time as GMT, passes the instant to CommonUtils.GetSTBTime, clears the
		 * time of day of the returned Calendar and formats it in the STB zone. The result always
		 * ends in "000000"; unparsable input uses the current time.
		 */
		public String getUpdateFormattedTimeStringOnlyDay(String time) {

			TimeZone timeZone = CommonUtils.getSTBTimeZone();
			SimpleDateFormat df = new SimpleDateFormat(
					"MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			SimpleDateFormat dfChanged = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			dfChanged.setTimeZone(timeZone);
			Date dtGMT = null;
			try {
				dtGMT = df.parse(time);
			} catch (ParseException e1) {
				MsvLog.e(CLASSTAG, e1);
				dtGMT = new Date();
			}
			// Convert to STB time
			Calendar cal = CommonUtils.GetSTBTime(dtGMT
					.getTime());

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			return dfChanged.format(cal.getTime());

		}
		
		/**
		 * Dismisses dialog id 2 only while it is showing.
		 */
		private void cancelProgressDialog() {
			if (FiOSDialogFragment
					.isProgressDialogVisible(2)) {
				FiOSDialogFragment
						.dismissProgressDialog(2);
			}
		}
		
		 /**
		  * Recomputes m_progStatus for progDetailClicked and repaints. With local true the flags
		  * just set by a success handler are used as they are; with false they are re-read from
		  * the cache after the schedule reload.
		  */
		 private void updateButton(boolean local) {
			 
			

				MsvLog.i(CLASSTAG,"Inside updateButtons.................................... ");
				 DVRDataCache dvrCache= FiosTVApplication.getDvrCache();
				 
				 if(!local){
				 if (dvrCache.isProgramRecording(progDetailClicked)) {
					 progDetailClicked.setRecording(true);
					} else {
						progDetailClicked.setRecording(false);
					}
					if (dvrCache.isProgramScheduled(progDetailClicked)) {
						progDetailClicked.setScheduled(true);
					} else
						progDetailClicked.setScheduled(false);
				 }

				MsvLog.i(CLASSTAG,"isProgramRecording.........."+progDetailClicked.isRecording());
				MsvLog.i(CLASSTAG,"isProgramScheduled........."+progDetailClicked.isScheduled());
				
				// Without a DVR the button is hidden. Otherwise priority is recording, recorded,
				// scheduled, add; conflict is not considered here.
				if (!FiosUserProfile.isDVRAvailable) {
					m_progStatus = BTN_INVALID;
				} else if (progDetailClicked.isRecording()) {
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
					MsvLog.i(CLASSTAG,"BTN_DELETE_RECORDING_PROGRAM");
				} else if (progDetailClicked.isRecorded()) {
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;
					MsvLog.i(CLASSTAG,"BTN_DELETE_RECORDED_PROGRAM");
				} else if (progDetailClicked.isScheduled()) {
					m_progStatus = BTN_CANCEL_RECORDING;
					MsvLog.i(CLASSTAG,"BTN_CANCEL_RECORDING");
				} else {
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG,"BTN_ADD_RECORDING");
				}
				
				// On large tablets only the HD adapter is notified; elsewhere only the clicked
				// button is repainted.
				if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
					if(mMoreShowTimesAdapter!=null){
						mMoreShowTimesAdapter.notifyDataSetChanged();
					}
				}else{

				showButtons(m_progStatus);
			}
				
			}
		
		 /**
		  * Repaints the last clicked record button from a button state. It starts from the plain
		  * Record look and overrides it for the stop, delete and cancel states. With no clicked
		  * button, for example after a popup action, nothing is changed here.
		  */
		 private void showButtons(int btnType) {
		      if(mProgDetailClickedView!=null){
		    TextView recordBtn = (TextView) mProgDetailClickedView.findViewById(R.id.record_button);
		   
			if (btnType == BTN_INVALID) {
				recordBtn.setVisibility(View.GONE);
			} else {
				recordBtn.setText(R.string.record);
				recordBtn.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.dvr_record_button_selector, 0, 0);
				
				if (btnType == BTN_DELETE_RECORDING_PROGRAM
						|| btnType == BTN_DELETE_RECORDED_PROGRAM
						|| btnType == BTN_CANCEL_RECORDING) {


					if (btnType == BTN_DELETE_RECORDING_PROGRAM) {
						recordBtn.setText(R.string.stop_recording);
						recordBtn.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0, 0);

					} else if (btnType == BTN_DELETE_RECORDED_PROGRAM) {
						recordBtn.setText(R.string.delete_recording);
						recordBtn.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.cancel_record_btn_selector, 0, 0);

					} else if (btnType == BTN_CANCEL_RECORDING) {
						recordBtn.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.dvr_details_cancel_btn_selector, 0, 0);
						recordBtn.setText(R.string.cancel_recording);
					}
				}
			}
			
				}
		      }

		/**
		 * Returns null; this fragment supplies no airing title to adapter callers.
		 */
		@Override
		public String getFormattedAiringTitle(Long startTime) {
			
			return null;
		}
		
		/**
		 * After a stop, the program counts as recorded rather than recording. The button is
		 * updated at once from these flags and corrected when the schedule reload returns.
		 */
		private void onSuccessStopDvrRecordingTask() {
			if (progDetailClicked != null) {
				progDetailClicked.setRecording(false);
				progDetailClicked.setRecorded(true);
			
				
			}
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
			
		}
		
		/**
		 * After a successful record request the program is marked scheduled. The same optimistic
		 * update and schedule reload follow.
		 */
		private void onSuccessDvrRecordingTask() {
			if (progDetailClicked != null) {
				progDetailClicked.setScheduled(true);
			
			}
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
		
			
		}
		
		/**
		 * After a cancel the program is no longer scheduled, and the schedule is reloaded to
		 * confirm.
		 */
		private void onSuccessDvrCancelScheduleTask() {
			if (progDetailClicked != null) {
				progDetailClicked.setScheduled(false);
			
				
			}
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
			
		}
		
		/**
		 * A series schedule marks the clicked airing scheduled until the reload confirms it.
		 */
		private void onSuccessDvrSeriesScheduleTask() {
			if (progDetailClicked != null) {
				progDetailClicked.setScheduled(true);
			
				
			}
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
			
		}
		
		/**
		 * Serves two task codes; both clear the scheduled flag and reload the schedule.
		 */
		private void onSuccessDvrCancelSeriesScheduleTask() {
			if (progDetailClicked != null) {
				progDetailClicked.setScheduled(false);
			
				
			}
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
			
		}
		
		/**
		 * Marks the program in conflict with the error flag and pushes that state to the EPG
		 * program grid before reloading the schedule.
		 */
		private void onSuccessVmsDvrSHConflictErrorType() {
			progDetailClicked.setConflict(true);
			progDetailClicked.setConflictError(true);
			EPGManager.getInstance().getProgramGrid().updateConflictErrorState(progDetailClicked);
			if(AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)){
				showLoadingIndicator();
			}
			updateButton(true);
			fetchDvrScheduleData();
			
		}
		/**
		 * Opens the detail screen for the program
		 * 
		 * @param program
		 */

		private void dvrDetail(Program program) {
			// Prefers the cache's scheduled copy, which carries schedule details, and falls back
			// to the clicked program.
			if(program!=null){
				DVRUtils.launchProgramDetailActivity(program, mContext,
						FiosTVApplication
								.getInstance()
								.getApplicationContext()
								.getResources()
								.getString(R.string.vms_method_getschedulelistwdetails),
						false,false);
			}else{
		    DVRUtils.launchProgramDetailActivity(progDetailClicked,
					mContext,
					FiosTVApplication
							.getInstance()
							.getApplicationContext()
							.getResources()
							.getString(R.string.vms_method_getschedulelistwdetails),
					false,false);
			}
		}
		/**
		 * Beginning the cancel series
		 * 
		 * @param program
		 */

		private void cacelDvrSeries(Program program) {
			// mDVRManager is non-null here because showPopUp creates it before the menu can be
			// used.
			if(program!=null){
			mDVRManager.processDvrSeriesCancel(program);
			}else{
				mDVRManager.processDvrSeriesCancel(progDetailClicked);
			}
		}
		/**
		 * Shows the DVR action menu for the clicked program
		 * 
		 * @param v
		 * @param type
		 */
		
		@Override
		public void showPopUp(View v,int type) {
			// Builds the overflow menu for the tagged program, then removes items that do not
			// apply. An episode that is scheduled loses "record episode", otherwise it loses
			// "cancel schedule". The series items depend on whether the schedule is part of a
			// series. Example, with no schedule in the cache: an unscheduled series episode keeps
			// record episode, record series and detail.
			PopupMenu popup = new PopupMenu(getActivity(), v);
			MenuInflater inflater = popup.getMenuInflater();
			setProgram((Program) v.getTag());
			inflater.inflate(R.menu.dvr_popup_action_moreshowtime,
					popup.getMenu());
			Menu menus = popup.getMenu();
			if (progDetailClicked != null) {
				// The cache's copy, when present, decides the series items; otherwise the clicked
				// program does. Both casts assume a DVRProgram, which the row tags are.
				Program program = FiosTVApplication.getDvrCache().getScheduledProgram(progDetailClicked);
				if (progDetailClicked.isScheduled()) {
					menus.removeItem(R.id.menu_dvr_record_episode);
				} else {
					menus.removeItem(R.id.menu_dvr_cancel_schedule);
				}

				if (program != null) {
					if (DVRUtils.isScheduledProgramSeriesPart((DVRProgram)program)) {
						menus.removeItem(R.id.menu_dvr_record_series);
					} else {
						menus.removeItem(R.id.menu_dvr_cancel_series);
						if (!program.isSeries() || program.isScheduled()) {
							menus.removeItem(R.id.menu_dvr_record_series);
						}
					}
				} else {
					if (DVRUtils.isScheduledProgramSeriesPart((DVRProgram)progDetailClicked)) {
						menus.removeItem(R.id.menu_dvr_record_series);
					} else {
						menus.removeItem(R.id.menu_dvr_cancel_series);
						if (!progDetailClicked.isSeries()	|| progDetailClicked.isScheduled()) {
							menus.removeItem(R.id.menu_dvr_record_series);
						}
					}
				}
				
			}
			
			

			

			for (int menuIndex = 0; menuIndex < menus.size(); menuIndex++) {
				MenuItem menuItem = menus.getItem(menuIndex);
				if(menuItem.getTitle() != null){
					// Titles are rewritten through CommonUtils.getEffraString.
					menuItem.setTitle(CommonUtils.getEffraString(menuItem.getTitle().toString()));
				}
				
			}

			// The manager and listener are set before the menu shows, so every menu action has a
			// manager to call.
			if (mDVRManager == null) {
				mDVRManager = DVRManager.getInstance(getActivity(), getActivity()
						.findViewById(android.R.id.content));
			}
			
			mDVRManager.setDVRManagerListener(this);

			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {

					MsvLog.d("FiOS", "showPopUp()  ... ");
				    // Looked up at click time so it reflects the cache at that moment.
				    Program program = FiosTVApplication.getDvrCache().getScheduledProgram(progDetailClicked);

					switch (item.getItemId()) {
					case R.id.menu_dvr_cancel_schedule:
						mDVRManager.processDVRRecord(progDetailClicked);
						break;
					case R.id.menu_dvr_cancel_series:
						cacelDvrSeries(program);
						break;
					case R.id.menu_dvr_record_episode:
						mDVRManager.processDVRRecord(progDetailClicked);
						break;
					case R.id.menu_dvr_record_series:
						mDVRManager.processDVRSeriesSchedule(progDetailClicked);
						break;
					case R.id.menu_dvr_detail:
						dvrDetail(program);
						break;
					default:
						break;
					}
					// Returning false reports the item as not consumed by this listener.
					return false;
				}
			});
			

			popup.show();
		}
		
		public void setProgram(Program program) {
			progDetailClicked= program;
		}

		@Override
		public void onActionBarHide() {
		
			
		}
		
		private void fetchDvrScheduleData() {
        
        // The schedule is reloaded for the DVR box chosen in the preferences; the result goes to
        // onCommandSuccess, then refreshDvrData.
        String stbID = FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId();
        GetScheduleListWDetailsCmd command = new GetScheduleListWDetailsCmd(this, stbID);
        command.execute();
        
		}

		/* Refreshes the list and record buttons after the DVR schedule was reloaded. */
		private void refreshDvrData() {
			// The list is repainted first, then the dialog is closed, then the clicked button is
			// recomputed from the fresh cache.
			refreshMoreShowTimeData();
			cancelProgressDialog();
			updateButton(false);
		}
		
		
		 /**
		  * Switches tabs. The view type is stored on the activity first because the refresh
		  * methods and later command callbacks read it to pick a tab. The other tab's progress bar
		  * and status text are hidden before the chosen tab is loaded or drawn.
		  */
		 View.OnClickListener mOnClickListener = new View.OnClickListener() {
			    @Override
			    public void onClick( View view ) {
			     final int id = view.getId();
			  // The HD tab is type 1 and the all tab is type 2.
			  if (R.id.tab_hd == id) {
			      ((DVRDetailsActivity)getActivity()).setDvrViewType(1);
			      mTabHDButton.setSelected(true);
			      mTabAllButton.setSelected(false);
			      mHDLayout.setVisibility(View.VISIBLE); 
			      mAllLayout.setVisibility(View.GONE); 
			      allProgressBarLayout.setVisibility(View.GONE);
			      allFutureAiringStatus.setVisibility(View.GONE); 
			      refreshHDContent();
		        } else if (R.id.tab_all == id) {
		        	((DVRDetailsActivity)getActivity()).setDvrViewType(2);
				    mTabHDButton.setSelected(false);
				    mTabAllButton.setSelected(true);
				    mHDLayout.setVisibility(View.GONE); 
				    mAllLayout.setVisibility(View.VISIBLE); 
				    progressBarLayout.setVisibility(View.GONE);
				    mFutureAiringStatus.setVisibility(View.GONE); 
				    refreshAllContent();
			   }
		     }
		    };

		    
		    /**
		     * Runs load errors on this handler's thread and drops them once the fragment is
		     * detached or being removed, since onDataLoadError touches views and resources.
		     */
		    Handler onDataLoadError = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (isFragmentVisible()) {
						onDataLoadError();
					}
				}
			};
		

}
