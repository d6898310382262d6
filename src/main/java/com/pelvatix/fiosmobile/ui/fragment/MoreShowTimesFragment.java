/*
 * Shows upcoming airings of the current program in two tabs: HD airings (view type 1) and all
 * airings (view type 2). The selected tab is stored on the hosting TvListingDetailActivity. On
 * resume or on a tab switch, the fragment reuses the list cached on the activity, or runs a
 * GetMoreShowTimesListCmd whose success or error callback passes through a Handler before any view
 * is touched. Airings are regrouped into a flat list of day keys, each followed by that day's
 * airings. This list feeds an adapter on extra-large tablets or is inflated row by row into a
 * LinearLayout elsewhere. Each row carries a Program whose record button and icon reflect DVR
 * cache state, and record clicks go to DVRManager.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.MoreShowTimes;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlisting.TVLisitngUtils;
import com.pelvatix.fiosmobile.ui.activity.DVRDetailsActivity;
import com.pelvatix.fiosmobile.ui.activity.TvListingDetailActivity;
import com.pelvatix.fiosmobile.ui.adapter.AllShowsTimesAdapter;
import com.pelvatix.fiosmobile.ui.adapter.MoreShowTimesAdapter;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.LiveTVUtils;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.DVRManagerListener;
import com.pelvatix.fiosmobile.utils.ui.MoreShowTimesListener;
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

public class MoreShowTimesFragment extends BaseFragment implements MoreShowTimesListener, CommandListener, DVRManagerListener {

	private static final String CLASSTAG = MoreShowTimesFragment.class.getSimpleName();
	private static final String TAG = MoreShowTimesFragment.class.getSimpleName();
    private FiosTVApplication fiosTvApp;
	private LayoutInflater mLayoutInflater;
	private TextView mFutureAiringStatus;
	private TextView allFutureAiringStatus;
	private LinearLayout progressBarLayout;
	private LinearLayout allProgressBarLayout;
	/**
	 * Result taken from the last successful command; it is overwritten on every success, even when
	 * the command returned null.
	 */
	private MoreShowTimes moreShowTimes;
	/**
	 * Raw airings for the HD tab, read from the activity or set from a command result; null means
	 * not loaded yet, an empty list means there is nothing to show.
	 */
	private List<Content> contentList;
	/**
	 * Raw airings for the All tab, with the same null and empty meaning as contentList.
	 */
	private List<Content> allContentList;
	/**
	 * Flattened HD list: a Long day key followed by the Content items starting on that day,
	 * repeated in ascending key order. It is built only while null, so later renders reuse the
	 * list built first.
	 */
	private List<Object> mContentListUdated;
	/**
	 * Flattened All-tab list, same layout as mContentListUdated: Long day keys each followed by
	 * that day's Content items.
	 */
	private List<Object> mAllContentListUpdated;
	private MoreShowTimesAdapter mMoreShowTimesAdapter;
	private ListView mListView;
	private ListView mAllListView;
	private Activity mActivity;
	private DVRDataCache dvrCache;
	/**
	 * Program the record action applies to. It is seeded from the application's current program,
	 * replaced on each record click, and reused by updateDvrSelection.
	 */
	private Program progDetailClicked;
	private FiosUserProfile mFiosUserProfile;
	private View mProgDetailClickedView;
	/**
	 * Holds one of the BTN_ constants for the last row whose record button was styled; each styled
	 * row overwrites it, so it describes the last row processed.
	 */
	private int m_progStatus;
	/**
	 * Record button states..
	 */
	private static final int BTN_INVALID = -1;
	/**
	 * State codes written to m_progStatus when a button is styled: add a recording, cancel a
	 * scheduled or conflicting one, delete a finished one, or stop one in progress.
	 */
	private static final int BTN_ADD_RECORDING = 0;
	private static final int BTN_CANCEL_RECORDING = 1;
	private static final int BTN_DELETE_RECORDED_PROGRAM = 2;
	private static final int BTN_DELETE_RECORDING_PROGRAM = 3;
		
	/**
	 * Created on the first record click from the activity and its content root, unless
	 * setDVRManagerListener supplied one earlier.
	 */
	private DVRManager mDVRManager;
	Content itemContentRecordBtn;
	/**
	 * One slot per entry of the flattened list of the tab rendered last; header slots stay null,
	 * so indices line up with that list.
	 */
	private TextView recordBtn[];
	private AllShowsTimesAdapter mAllShowTimesAdapter;
	/**
	 * Parallel to recordBtn, slot for slot, holding each row's DVR status icon.
	 */
	private ImageView recordIcon[];
	
	private Command command;
	/**
	 * HD download commands still waiting for a result. updateUIOnCommandSuccess removes a command
	 * from here to learn that it was an HD request; any other GetMoreShowTimesListCmd result is
	 * treated as an All-tab result.
	 */
	private final List<Command> mHDCommands = new ArrayList<Command>();
	
    int refreshResult=-1;
	private Button mTabHDButton;
	private Button mTabAllButton;
	
	/**
	 * Containers that hold the hand-built rows; initComponent and the tab listener show only the
	 * one for the selected tab.
	 */
	private LinearLayout mHDLayout;
	private LinearLayout mAllLayout;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; initComponent later finds the child views through the activity,
		// once this layout is attached to it.
		View view=inflater.inflate(R.layout.on_tv_more_show_times_fragment , null);
		
		// Default to the HD view when no view type has been set
		if (((TvListingDetailActivity)getActivity()).getOnTVViewType() == 0){
			((TvListingDetailActivity)getActivity()).setOnTVViewType(1);
		}
		// Both tab buttons share mOnClickListener, which tells them apart by view id.
		mTabHDButton = (Button) view.findViewById(R.id.tab_hd);
		mTabHDButton.setText(R.string.on_tv_hd);
		mTabAllButton = (Button) view.findViewById(R.id.tab_all);
		mTabAllButton.setText(R.string.on_tv_all);
		
		mTabHDButton.setOnClickListener(mOnClickListener);
		mTabAllButton.setOnClickListener(mOnClickListener);
		
		// Any view type other than 1 selects the All tab.
		if(((TvListingDetailActivity) getActivity()).getOnTVViewType() == 1){
			mTabHDButton.setSelected(true);
		} else {
			mTabAllButton.setSelected(true);
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext is an inherited field; it is used later to build logo URLs and to launch the
		// details screen.
		mActivity = this.getActivity();
		mContext = getActivity();
		TrackingUtils.setCurrentPage(new OmniNames("more show times"));
		fiosTvApp = (FiosTVApplication) getActivity().getApplication();
		mLayoutInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// initComponent must run before onResume, because the refresh methods write to the views
		// it looks up.
		initComponent();
		// Gives updateDvrSelection a program to act on even before any row has been clicked.
		progDetailClicked = fiosTvApp.getProgram();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the selected tab is refreshed; the other tab loads when it is chosen.
		if(((TvListingDetailActivity)getActivity()).getOnTVViewType() == 1){
			refreshHDContent();
		} else {
			refreshAllContent();
		}
	}
	
	private void refreshHDContent(){
		// The cached list is read only when the host is a TvListingDetailActivity; with any other
		// host, contentList keeps its previous value.
		if (getActivity() instanceof TvListingDetailActivity) {
			contentList = ((TvListingDetailActivity) getActivity())
				.getmContentList();
		}
		// Three outcomes. With no cached list and a connection, a download starts. A non-empty
		// list renders at once. An empty list, or no list while offline, shows the
		// no-future-airing text, and an empty list does not start another download.
		if(contentList == null && CommonUtils.isConnectedToInternet()) {
			downloadContent(true);
		} else if (contentList != null && !contentList.isEmpty()) {
			mFutureAiringStatus.setVisibility(View.GONE);
			setMoreShowTimesData();
		} else {
			mFutureAiringStatus.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshAllContent(){
		if (getActivity() instanceof TvListingDetailActivity) {
			allContentList = ((TvListingDetailActivity) getActivity())
				.getmAllContentList();
		}
		// Same three-way decision as refreshHDContent, applied to the All tab's list and views.
		if(allContentList == null && CommonUtils.isConnectedToInternet()) {
			downloadContent(false);
		} else if (allContentList != null && !allContentList.isEmpty()) {
			allFutureAiringStatus.setVisibility(View.GONE);
			setAllShowTimesData();
		} else {
			allFutureAiringStatus.setVisibility(View.VISIBLE);
		}
	}

	private void downloadContent(boolean isHD) {
		// The request is built from the program the application holds, not from any row on this
		// screen; no command is issued when that program is null.
		Program progDetail = fiosTvApp.getProgram();

		// The spinner for the requested tab is shown first; updateUIOnCommandSuccess or
		// onDataLoadError hides it again.
		if(isHD) {
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.VISIBLE);
			}	
		} else {
				if (allProgressBarLayout != null) {
					allProgressBarLayout.setVisibility(View.VISIBLE);
				}	
		}

		String seriesID = "";
		if (progDetail != null) {
			// A missing series id and the value "0" are both sent as an empty series id.
			if (!TextUtils.isEmpty(progDetail.getSeriesID())
					&& !progDetail.getSeriesID().equalsIgnoreCase("0")) {
				seriesID = progDetail.getSeriesID();
			}
			Command cmd = new GetMoreShowTimesListCmd(progDetail.getFiosId(),
					seriesID, this, isHD, progDetail.getFsid());
			// Only HD commands are recorded, so the success handler can route each result by its
			// membership in mHDCommands.
			if (isHD) {
				mHDCommands.add(cmd);
			}
			cmd.execute();
		}
	}
	

	private void initComponent() {
		fiosTvApp = (FiosTVApplication) mActivity.getApplication();
		mFiosUserProfile = fiosTvApp.getUserProfile();
		// The lookups go through the activity, which works because the fragment's layout is
		// attached to it by this point.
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
		mHDLayout = (LinearLayout) mActivity.findViewById(R.id.hd_layout);
		mAllLayout = (LinearLayout) mActivity.findViewById(R.id.all_layout);
		// Only the selected tab's container is made visible here; the other keeps its layout-file
		// visibility until a tab click changes it.
		if(((TvListingDetailActivity) getActivity()).getOnTVViewType() == 1){
			mHDLayout.setVisibility(View.VISIBLE);
		} else {
			mAllLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		// A record button's tag is the Program built for its row, so every click that reaches here
		// replaces progDetailClicked.
		super.onClick(view);
		progDetailClicked = (Program) view.getTag();
		// Only record buttons start a DVR action; a click on any other view only updates
		// progDetailClicked.
		if (R.id.record_button == view.getId())
		{
			mProgDetailClickedView = view;
			handleRecordBtnClick(progDetailClicked);
		}
	}
	
	@Override
	public void handleRecordBtnClick(Program program) {		
		// The row's Program is built from listing data. When the DVR cache knows a matching
		// scheduled program, its id and channel number are copied in, so the DVR action refers to
		// the existing schedule. A null argument leaves the previous target in place.
		if (program != null) {
			progDetailClicked = program;
			Program prog = FiosTVApplication.getDvrCache()
					.getScheduledProgram(progDetailClicked);
			if (prog != null) {
				progDetailClicked.setId(prog.getId());
				progDetailClicked.setChannelNumber(prog.getChannelNumber());
			} 
		}
		
		// Created lazily and given the activity together with its content root view.
		if (mDVRManager == null) {
			mDVRManager = DVRManager.getInstance(getActivity(), getActivity().findViewById(android.R.id.content));
        }
		if (mDVRManager != null) {
			// DVRManager decides which DVR action to take for the program, based on the flags and
			// ids it carries.
			mDVRManager.processDVRRecord(progDetailClicked);
		}
	}
	
	@Override
	public void cleanUpResources() {
		MsvLog.i(TAG, "cleanUpResources");

	}
	
	private void updateDvrRecordStatusForHDContent(){
		// recordBtn must already hold this tab's buttons, built by setMoreShowTimesData from a
		// list with the same ordering, so that index i names the same row in both.
		if (mContentListUdated == null) {
			updateMoreShowTimesList(contentList);
		}
		
		// Header entries (Long day keys) have no button and are skipped.
		for (int i = 0; i < mContentListUdated.size(); i++) {
			// Date header rows have no record button
			if (mContentListUdated.get(i) instanceof Long) {
			} else {
				// The Program stored on the button at build time is updated in place, so the next
				// click on that button sees the new flags.
				Program program = (Program) recordBtn[i].getTag();
				if (dvrCache.isProgramRecording(program)) {
					program.setRecording(true);
				} else {
					program.setRecording(false);
				}
				// A conflict also counts as scheduled; otherwise the scheduled flag comes straight
				// from the cache and the conflict flag is cleared.
				if (dvrCache.isProgramConflicting(program)) {
					program.setConflict(true);
					program.setScheduled(true);
				} else {
					if (dvrCache.isProgramScheduled(program)) {
						program.setScheduled(true);
					} else {
						program.setScheduled(false);
					}
					program.setConflict(false);
				}
				
				// The button is styled by priority: conflict, then recording now, then recorded,
				// then scheduled, else add. For example, a program that is both recording and
				// scheduled shows the stop-recording text.
				recordBtn[i].setVisibility(View.VISIBLE);
				recordBtn[i].setText(R.string.add_recording_episode);
				if (program.isInConflict()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_details_cancel_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				
				} else if (program.isRecording()) {
					recordBtn[i]
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.cancel_record_btn_selector,
								0, 0);
					recordBtn[i]
							.setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;

				} else if (program.isScheduled()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_details_cancel_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {
				
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_record_button_selector,
									0, 0);
					recordBtn[i]
						.setText(R.string.add_recording_episode);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG,
							"BTN_ADD_RECORDING");
				}
				
				// Icon priority differs from the button's: conflict, then scheduled, then
				// recording, else hidden. A scheduled program that is recording now shows the
				// scheduled icon while its button reads stop recording.
				if (recordIcon[i] != null) {
					if (program.isInConflict()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_scheduled);
					} else if (program.isRecording()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	private void updateDvrRecordStatusForAllContent(){
		// Restyles the All tab's rows with the same flag and priority rules as
		// updateDvrRecordStatusForHDContent.
		if (mAllContentListUpdated == null) {
			updateMoreShowTimesList(allContentList);
		}
		
		// Header entries are skipped; the remaining indices map one to one onto recordBtn and
		// recordIcon.
		for (int i = 0; i < mAllContentListUpdated.size(); i++) {
			// Date header rows have no record button
			if (mAllContentListUpdated.get(i) instanceof Long) {
			} else {
				Program program = (Program) recordBtn[i].getTag();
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
					} else {
						program.setScheduled(false);
					}
					program.setConflict(false);
				}
				
				recordBtn[i].setVisibility(View.VISIBLE);
				recordBtn[i].setText(R.string.add_recording_episode);
				if (program.isInConflict()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_details_cancel_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				
				} else if (program.isRecording()) {
					recordBtn[i]
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.cancel_record_btn_selector,
								0, 0);
					recordBtn[i]
							.setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.cancel_record_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;

				} else if (program.isScheduled()) {
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_details_cancel_btn_selector,
									0, 0);
					recordBtn[i]
							.setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {
				
					recordBtn[i]
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									R.drawable.dvr_record_button_selector,
									0, 0);
					recordBtn[i]
						.setText(R.string.add_recording_episode);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG,
							"BTN_ADD_RECORDING");
				}
				
				if (recordIcon[i] != null) {
					if (program.isInConflict()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_scheduled);
					} else if (program.isRecording()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[i].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Renders the HD tab from the flattened list. recordBtn and recordIcon are reallocated to its
	 * length, so they always describe the tab rendered last, with header slots left null.
	 */
	private void setMoreShowTimesData() {
			
		if (mContentListUdated == null){
			updateMoreShowTimesList(contentList);
		}
		
		recordBtn = new TextView[mContentListUdated.size()];
		recordIcon = new ImageView[mContentListUdated.size()];
 		// Extra-large tablets hand the flattened list to an adapter, with this fragment as its
 		// listener for the date and time helpers; other devices build the rows by hand below.
 		if (FiosTVApplication.isXlargeTablet()){
 			mListView.setVisibility(View.VISIBLE);
 			mMoreShowTimesAdapter = new MoreShowTimesAdapter(getActivity(), mContentListUdated);
 			mMoreShowTimesAdapter.setMoreShowTimeListener(this);
 			mListView.setAdapter(mMoreShowTimesAdapter);
 		} else {
 			mListView.setVisibility(View.GONE);
 			// Previous rows are removed so that a second render replaces the set instead of
 			// appending a duplicate one.
 			if(mHDLayout.getChildCount() > 0) {
 				mHDLayout.removeAllViews();
 			}
		for (int i = 0; i < mContentListUdated.size(); i++) {
			RelativeLayout mRelativeLayout = null;
			// A Long entry is a day key and becomes a header row showing the airing label and the
			// date.
			if (mContentListUdated.get(i) instanceof Long) {
				Object data = mContentListUdated.get(i);
				mRelativeLayout = (RelativeLayout) mLayoutInflater
						.inflate(R.layout.more_show_times_list_item_header, null);
				TextView airingTitleTextView = (TextView) mRelativeLayout
						.findViewById(R.id.header_date_airing_textview);
				TextView dateTextView = (TextView) mRelativeLayout
						.findViewById(R.id.header_date_textview);

				airingTitleTextView
						.setText(getFormattedAiringTitle((Long) data));
				dateTextView.setText(getFormattedDate((Long) data));

			} else {
				// Declared final so the row's click listener can still read it after this loop
				// iteration ends.
				final Content itemContent = (Content) mContentListUdated
						.get(i);
				mRelativeLayout = (RelativeLayout) mLayoutInflater
						.inflate(R.layout.more_show_times_list_item, null);
				RelativeLayout moreShowTimesParentLayout = (RelativeLayout) mRelativeLayout
						.findViewById(R.id.more_show_times_item_parent_layout);
				ImageView channelLogoImg = (ImageView) mRelativeLayout
						.findViewById(R.id.channel_logo_image_view);
				TextView timeValueTextView = (TextView) mRelativeLayout
						.findViewById(R.id.time_textview);
				TextView episodetitleTextview = (TextView) mRelativeLayout
						.findViewById(R.id.episode_title_textview);
				TextView channelValueTextView = (TextView) mRelativeLayout
						.findViewById(R.id.channel_value_textview);
				TextView episodeDescTextView = (TextView) mRelativeLayout
						.findViewById(R.id.episode_detail_textview);
				TextView episodeNSeasonNoTextView = (TextView) mRelativeLayout
						.findViewById(R.id.episode_n_season_textview);
				recordIcon[i] = (ImageView) mRelativeLayout
						.findViewById(R.id.recorded_image_icon);
				recordBtn[i] = (TextView) mRelativeLayout
						.findViewById(R.id.record_button);
				
				
				// A fresh Program per row carries the identifiers used for DVR cache lookups and
				// by DVRManager. It is the tag of both the button and the icon, and this fragment
				// is the button's click listener.
				Program program = new Program();
				// The DVR cache reference is refreshed from the application on every content row.
				dvrCache = FiosTVApplication.getDvrCache();
				program.setName(itemContent.getTitle());
				program.setFiosId(itemContent.getFiosId());
				program.setActualServiceId(itemContent.getActualFiosServiceId());
				program.setSeriesID(itemContent.getSeriesID());
				program.setFsid(itemContent.getFiosServiceId());
				program.setEpisodeTitle(itemContent.getEpisodeTitle());
				program.setChannelNumber(itemContent.getChannelNumber());
				program.setChannelName(itemContent.getChannelName());
				recordBtn[i].setTag(program);
				recordBtn[i].setOnClickListener(this);
				recordIcon[i].setTag(program);
												
				if(episodetitleTextview != null)
				{
					// A missing episode title keeps its space (INVISIBLE rather than GONE), so the
					// views placed around it do not shift.
					if (itemContent.getEpisodeTitle() == null || TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
						episodetitleTextview.setVisibility(View.INVISIBLE);
					} else {
						episodetitleTextview.setVisibility(View.VISIBLE);
						episodetitleTextview.setText(itemContent
								.getEpisodeTitle());
					}
				}
				if (timeValueTextView != null) {
					timeValueTextView.setVisibility(View.VISIBLE);
					String progStartTime = null;
					String progEndTime = null;

					// cal supplies the zone the times are printed in. Unless checkForAllSTB holds,
					// that zone is replaced by one built from the offset returned by
					// getTzOffsetValueFromHydra.
					Calendar cal = CommonUtils.GetSTBTime(0);

					if (!CommonUtils.checkForAllSTB()) {
						cal.setTimeZone(CommonUtils.getTimeZone(CommonUtils
								.getTzOffsetValueFromHydra()));
					}

					if (!TextUtils.isEmpty(itemContent.getStartTime())) {
						cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
						// %tl gives the hour from 1 to 12 without padding, %tM two-digit minutes
						// and %Tp an uppercase marker, so 20:05 in cal's zone prints as 8:05 PM.
						progStartTime = String.format("%tl:%tM %Tp", cal, cal,
								cal);
						// The printed time comes from getTimeInGMTMillis, while the time stored on
						// the Program comes from getTime, which shifts the parsed value by the
						// set-top box zone's offset from GMT.
						long updatedStartTime = getTime(itemContent.getStartTime());
						program.setStartTime(updatedStartTime);

					
					}
					if (!TextUtils.isEmpty(itemContent.getEndTime())) {
						cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
						progEndTime = String.format("%tl:%tM %Tp", cal, cal,
								cal);
						long updatedStartTime = getTime(itemContent.getEndTime());
						program.setEndTime(updatedStartTime);

					}

					// A range is shown only when both ends exist. Otherwise the time line is
					// hidden and the channel label moves up beside the icon, aligned with the top
					// of the logo and with its margins cleared.
					if (progStartTime != null && progEndTime != null) {
						
						timeValueTextView
								.setText(progStartTime.toUpperCase() + " - "
										+ progEndTime.toUpperCase());
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) channelValueTextView
								.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_TOP,
								R.id.channel_logo_image_view);
						params.addRule(RelativeLayout.RIGHT_OF,
								R.id.recorded_image_icon);
						params.setMargins(0, 0, 0, 0);
						channelValueTextView.setLayoutParams(params);
						timeValueTextView.setVisibility(View.GONE);
					}
				}

				channelValueTextView.setText(itemContent.getChannelNumber());
				// Recording and recorded are read from the cache independently; a conflict also
				// forces the scheduled flag on.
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
					} else {
						program.setScheduled(false);
					}
					program.setConflict(false);
				}
				
				
				// Icon priority: conflict, then scheduled, then recording, else hidden; a program
				// that is only recorded shows no icon.
				if (recordIcon != null) {
					if (program.isInConflict()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_scheduled);
					}else if (program.isRecording()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[i].setVisibility(View.GONE);
					}
				}
				
				// The text is first reset to add, then replaced by the first matching case in the
				// order conflict, recording, recorded, scheduled, otherwise add.
				recordBtn[i].setVisibility(View.VISIBLE);
				recordBtn[i].setText(R.string.add_recording_episode);
				if (program.isInConflict()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;

				} else if (program.isRecording()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.cancel_record_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.cancel_record_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;

				} else if (program.isScheduled()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {

					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_record_button_selector, 0, 0);
					recordBtn[i].setText(R.string.add_recording_episode);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
				}
				
				
				// The logo thumbnail URL is built from the row's service id plus the
				// small-thumbnail suffix, then loaded into the row by FiOSVollyHelper.
				String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(
						mContext, program.getFsid(),
						"_s.png");
				FiOSVollyHelper.loadImage(channelLogoUrl, channelLogoImg, -1,
						-1);
				episodeDescTextView.setText(itemContent.getDesc());
				// Shown only when both parts are present; season 3, episode 7 becomes S3 E7.
				if (!TextUtils.isEmpty(itemContent.getSeason())
						&& !TextUtils.isEmpty(itemContent.getEpisodeNumber())) {
					String episodeNSeasonText = String.format(
							"%s%s %s%s", "S",
							itemContent.getSeason(), "E",
							itemContent.getEpisodeNumber());
					episodeNSeasonNoTextView.setVisibility(View.VISIBLE);
					episodeNSeasonNoTextView.setText(episodeNSeasonText);

				} else {
					episodeNSeasonNoTextView.setVisibility(View.GONE);

				}

				// Tapping the row, rather than its button, opens the listing details for that
				// airing. A new Program is built with times in GMT milliseconds, and the series id
				// is set only when present.
				moreShowTimesParentLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								Program program = new Program();
								program.setFiosId(itemContent.getFiosId());
								program.setFsid(itemContent.getFiosServiceId());
								program.setChannelName(itemContent.getChannelName());
								program.setActualServiceId(itemContent.getActualFiosServiceId());
								program.setStartTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
								program.setEndTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
								if (!TextUtils.isEmpty(itemContent.getSeriesID())) {
									program.setSeriesID(itemContent.getSeriesID());
								}
								TVLisitngUtils.launchTVLDetails(bundle, mContext, program);
							}
						});

			}
			// Each row, header or content, fills the width, wraps its height and is appended in
			// flattened-list order.
			mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mHDLayout.addView(mRelativeLayout);
		}
	 }
		}
	
	/**
	 * Renders the All tab the same way as setMoreShowTimesData, using updateAllContentList,
	 * mAllListView, mAllLayout and AllShowsTimesAdapter. It reallocates the same recordBtn and
	 * recordIcon arrays, so after this call they describe the All tab.
	 */
	private void setAllShowTimesData() {
		
		if (mAllContentListUpdated == null){
			updateAllContentList(allContentList);
		}
		
		recordBtn = new TextView[mAllContentListUpdated.size()];
		recordIcon = new ImageView[mAllContentListUpdated.size()];
 		// Same device split as the HD tab: an adapter on extra-large tablets, hand-built rows
 		// elsewhere.
 		if (FiosTVApplication.isXlargeTablet()){
 			mAllListView.setVisibility(View.VISIBLE);
 			mAllShowTimesAdapter = new AllShowsTimesAdapter(getActivity(), mAllContentListUpdated);
 			mAllShowTimesAdapter.setMoreShowTimeListener(this);
 			mAllListView.setAdapter(mAllShowTimesAdapter);
 		} else {
 			mAllListView.setVisibility(View.GONE);
 			// Old rows are cleared so that repeated renders replace the list rather than extend
 			// it.
 			if(mAllLayout.getChildCount() > 0) {
 				mAllLayout.removeAllViews();
 			}
		for (int i = 0; i < mAllContentListUpdated.size(); i++) {
			RelativeLayout mRelativeLayout = null;
			// A Long entry is a day key and becomes a header row.
			if (mAllContentListUpdated.get(i) instanceof Long) {
				Object data = mAllContentListUpdated.get(i);
				mRelativeLayout = (RelativeLayout) mLayoutInflater
						.inflate(R.layout.more_show_times_list_item_header, null);
				TextView airingTitleTextView = (TextView) mRelativeLayout
						.findViewById(R.id.header_date_airing_textview);
				TextView dateTextView = (TextView) mRelativeLayout
						.findViewById(R.id.header_date_textview);

				airingTitleTextView
						.setText(getFormattedAiringTitle((Long) data));
				dateTextView.setText(getFormattedDate((Long) data));

			} else {
				final Content itemContent = (Content) mAllContentListUpdated
						.get(i);
				mRelativeLayout = (RelativeLayout) mLayoutInflater
						.inflate(R.layout.more_show_times_list_item, null);
				RelativeLayout moreShowTimesParentLayout = (RelativeLayout) mRelativeLayout
						.findViewById(R.id.more_show_times_item_parent_layout);
				ImageView channelLogoImg = (ImageView) mRelativeLayout
						.findViewById(R.id.channel_logo_image_view);
				TextView timeValueTextView = (TextView) mRelativeLayout
						.findViewById(R.id.time_textview);
				TextView episodetitleTextview = (TextView) mRelativeLayout
						.findViewById(R.id.episode_title_textview);
				TextView channelValueTextView = (TextView) mRelativeLayout
						.findViewById(R.id.channel_value_textview);
				TextView episodeDescTextView = (TextView) mRelativeLayout
						.findViewById(R.id.episode_detail_textview);
				TextView episodeNSeasonNoTextView = (TextView) mRelativeLayout
						.findViewById(R.id.episode_n_season_textview);
				recordIcon[i] = (ImageView) mRelativeLayout
						.findViewById(R.id.recorded_image_icon);
				recordBtn[i] = (TextView) mRelativeLayout
						.findViewById(R.id.record_button);
				
				
				Program program = new Program();
				dvrCache = FiosTVApplication.getDvrCache();
				program.setName(itemContent.getTitle());
				program.setFiosId(itemContent.getFiosId());
				program.setActualServiceId(itemContent.getActualFiosServiceId());
				program.setSeriesID(itemContent.getSeriesID());
				program.setFsid(itemContent.getFiosServiceId());
				program.setEpisodeTitle(itemContent.getEpisodeTitle());
				program.setChannelNumber(itemContent.getChannelNumber());
				program.setChannelName(itemContent.getChannelName());
				// The row's Program is tagged on both the button and the icon; a record click goes
				// through onClick to handleRecordBtnClick.
				recordBtn[i].setTag(program);
				recordBtn[i].setOnClickListener(this);
				recordIcon[i].setTag(program);
												
				if(episodetitleTextview != null)
				{
					if (itemContent.getEpisodeTitle() == null || TextUtils.isEmpty(itemContent.getEpisodeTitle())) {
						episodetitleTextview.setVisibility(View.INVISIBLE);
					} else {
						episodetitleTextview.setVisibility(View.VISIBLE);
						episodetitleTextview.setText(itemContent
								.getEpisodeTitle());
					}
				}
				if (timeValueTextView != null) {
					timeValueTextView.setVisibility(View.VISIBLE);
					String progStartTime = null;
					String progEndTime = null;

					// As on the HD tab, the clock shown follows cal's zone, which is replaced by
					// the offset-derived zone unless checkForAllSTB holds.
					Calendar cal = CommonUtils.GetSTBTime(0);

					if (!CommonUtils.checkForAllSTB()) {
						cal.setTimeZone(CommonUtils.getTimeZone(CommonUtils
								.getTzOffsetValueFromHydra()));
					}

					if (!TextUtils.isEmpty(itemContent.getStartTime())) {
						cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
						progStartTime = String.format("%tl:%tM %Tp", cal, cal,
								cal);
						long updatedStartTime = getTime(itemContent.getStartTime());
						program.setStartTime(updatedStartTime);

					
					}
					if (!TextUtils.isEmpty(itemContent.getEndTime())) {
						cal.setTimeInMillis(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
						progEndTime = String.format("%tl:%tM %Tp", cal, cal,
								cal);
						long updatedStartTime = getTime(itemContent.getEndTime());
						program.setEndTime(updatedStartTime);

					}

					// Without both ends, the time line is hidden and the channel label is
					// re-anchored beside the icon, with no margins.
					if (progStartTime != null && progEndTime != null) {
						
						timeValueTextView
								.setText(progStartTime.toUpperCase() + " - "
										+ progEndTime.toUpperCase());
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) channelValueTextView
								.getLayoutParams();
						params.addRule(RelativeLayout.ALIGN_TOP,
								R.id.channel_logo_image_view);
						params.addRule(RelativeLayout.RIGHT_OF,
								R.id.recorded_image_icon);
						params.setMargins(0, 0, 0, 0);
						channelValueTextView.setLayoutParams(params);
						timeValueTextView.setVisibility(View.GONE);
					}
				}

				channelValueTextView.setText(itemContent.getChannelNumber());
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
				// A conflicting program is also marked scheduled; a non-conflicting one takes its
				// scheduled flag from the cache.
				if (dvrCache.isProgramConflicting(program)) {
					program.setConflict(true);
					program.setScheduled(true);
				} else {
					if (dvrCache.isProgramScheduled(program)) {
						program.setScheduled(true);
					} else {
						program.setScheduled(false);
					}
					program.setConflict(false);
				}
				
				
				// Icon priority: conflict, then scheduled, then recording, else hidden.
				if (recordIcon != null) {
					if (program.isInConflict()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_conflict);
					} else if (program.isScheduled()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.icon_dvr_scheduled);
					}else if (program.isRecording()) {
						recordIcon[i].setVisibility(View.VISIBLE);
						recordIcon[i].setImageResource(R.drawable.tvlisting_icon_record);
					} else {
						recordIcon[i].setVisibility(View.GONE);
					}
				}
				
				recordBtn[i].setVisibility(View.VISIBLE);
				recordBtn[i].setText(R.string.add_recording_episode);
				// Button priority matches the HD tab: conflict, recording, recorded, scheduled,
				// otherwise add.
				if (program.isInConflict()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;

				} else if (program.isRecording()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.cancel_record_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.stop_recording);
					m_progStatus = BTN_DELETE_RECORDING_PROGRAM;
				} else if (program.isRecorded()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.cancel_record_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.delete_recording);
					m_progStatus = BTN_DELETE_RECORDED_PROGRAM;

				} else if (program.isScheduled()) {
					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_details_cancel_btn_selector, 0, 0);
					recordBtn[i].setText(R.string.cancel_recording);
					m_progStatus = BTN_CANCEL_RECORDING;
				} else {

					recordBtn[i].setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.dvr_record_button_selector, 0, 0);
					recordBtn[i].setText(R.string.add_recording_episode);
					m_progStatus = BTN_ADD_RECORDING;
					MsvLog.i(CLASSTAG, "BTN_ADD_RECORDING");
				}
				
				
				String channelLogoUrl = LiveTVUtils.getChannelLogoThumbnailUrl(
						mContext, program.getFsid(),
						"_s.png");
				FiOSVollyHelper.loadImage(channelLogoUrl, channelLogoImg, -1,
						-1);
				episodeDescTextView.setText(itemContent.getDesc());
				// The season and episode line appears only when both values are present, in the
				// form S3 E7.
				if (!TextUtils.isEmpty(itemContent.getSeason())
						&& !TextUtils.isEmpty(itemContent.getEpisodeNumber())) {
					String episodeNSeasonText = String.format(
							"%s%s %s%s", "S",
							itemContent.getSeason(), "E",
							itemContent.getEpisodeNumber());
					episodeNSeasonNoTextView.setVisibility(View.VISIBLE);
					episodeNSeasonNoTextView.setText(episodeNSeasonText);

				} else {
					episodeNSeasonNoTextView.setVisibility(View.GONE);

				}

				// A row tap opens the listing details for this airing, with GMT millisecond times
				// and the series id only when it is non-empty.
				moreShowTimesParentLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								Program program = new Program();
								program.setFiosId(itemContent.getFiosId());
								program.setFsid(itemContent.getFiosServiceId());
								program.setChannelName(itemContent.getChannelName());
								program.setActualServiceId(itemContent.getActualFiosServiceId());
								program.setStartTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getStartTime()));
								program.setEndTime(TVLisitngUtils.getTimeInGMTMillis(itemContent.getEndTime()));
								if (!TextUtils.isEmpty(itemContent.getSeriesID())) {
									program.setSeriesID(itemContent.getSeriesID());
								}
								TVLisitngUtils.launchTVLDetails(bundle, mContext, program);
							}
						});

			}
			// Every row is appended in flattened-list order, with full width and wrapped height.
			mRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mAllLayout.addView(mRelativeLayout);
		}
	 }
		}
		
	/**
	 * Parses in the set-top box zone, with English month names and AM/PM marker. Empty or
	 * unparseable input returns 0, so such items all land in one bucket at the start of the epoch.
	 */
	public static Long getTimeFormattedLong(String startTime) {
		if(TextUtils.isEmpty(startTime)) {
			return (long) 0;
		}
		// hh together with aaa means a 12-hour clock plus a marker, so a time part of
		// 08:15:00:000PM parses as 20:15 in the set-top box zone.
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		TimeZone zone = CommonUtils.getSTBTimeZone();
		df.setTimeZone(zone);
		
		Date date = null;
		try {
			date = df.parse(startTime);
		} catch (ParseException e) {
			return (long) 0;
		}
		// Epoch milliseconds for that wall-clock time in the set-top box zone.
		return date.getTime();
	}

	/**
	 * Groups airings by set-top box calendar day and flattens them into mContentListUdated as key,
	 * items, key, items, in ascending key order; within a day, items keep their input order.
	 * Airings at 20:00 and 23:00 on one day and at 09:00 the next give [day1, a, b, day2, c]. The
	 * argument must not be null.
	 */
	private void updateMoreShowTimesList(List<Content> contentList) {
		mContentListUdated = new ArrayList<Object>();
		Vector<Content> mContentVector = new Vector<Content>();
		HashMap<Long, List<Content>> mMoreShowTimesHashMap = new HashMap<Long, List<Content>>();

		ListIterator<Content> iter = contentList.listIterator();
		Vector<Long> mKeys = new Vector<Long>();

		while (iter.hasNext()) {

			Content item = iter.next();
			// getTime shifts the parsed instant by the zone offset before the day is taken; an
			// unparseable start time becomes 0 plus that offset, so all such items share one
			// bucket.
			Long dateLongFormat = getTime(item.getStartTime());

			// Setting Hour, Min, Secs to zero to keep the bucket count
			// correct.
			Calendar calStart = Calendar.getInstance();
			 // The day boundary is midnight in the set-top box zone, so each key is that midnight
			 // in epoch milliseconds.
			 calStart.setTimeZone(CommonUtils.getSTBTimeZone());
			calStart.setTimeInMillis(dateLongFormat);
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.MILLISECOND, 0);

			// Items with equal keys collect in the same bucket, in the order they arrive.
			if (mMoreShowTimesHashMap.containsKey(calStart.getTimeInMillis())) {
				mMoreShowTimesHashMap.get(calStart.getTimeInMillis()).add(item);
			} else {
				List<Content> bucket = new ArrayList<Content>();
				bucket.add(item);
				mMoreShowTimesHashMap.put((calStart.getTimeInMillis()), bucket);
			}
		}
		mKeys.addAll(mMoreShowTimesHashMap.keySet());
		// HashMap order is arbitrary, so the keys are sorted to put the days in chronological
		// order.
		Collections.sort(mKeys);
		for (int i = 0; i < mKeys.size(); i++) {
			// Each day key is inserted as a Long, which is how the renderers recognise a header
			// row.
			mContentListUdated.add(mKeys.get(i));
			for (int j = 0; j < mMoreShowTimesHashMap.get(mKeys.elementAt(i)).size(); j++) {
				mContentListUdated.add(mMoreShowTimesHashMap.get(
						mKeys.elementAt(i)).get(j));
			}

		}
	}

	/**
	 * Same grouping and flattening as updateMoreShowTimesList, writing into mAllContentListUpdated
	 * for the All tab.
	 */
	private void updateAllContentList(List<Content> contentList) {
		mAllContentListUpdated = new ArrayList<Object>();
		Vector<Content> mContentVector = new Vector<Content>();
		HashMap<Long, List<Content>> mMoreShowTimesHashMap = new HashMap<Long, List<Content>>();

		ListIterator<Content> iter = contentList.listIterator();
		Vector<Long> mKeys = new Vector<Long>();

		while (iter.hasNext()) {

			Content item = iter.next();
			Long dateLongFormat = getTime(item.getStartTime());

			// Setting Hour, Min, Secs to zero to keep the bucket count
			// correct.
			Calendar calStart = Calendar.getInstance();
			 calStart.setTimeZone(CommonUtils.getSTBTimeZone());
			calStart.setTimeInMillis(dateLongFormat);
			calStart.set(Calendar.HOUR_OF_DAY, 0);
			calStart.set(Calendar.SECOND, 0);
			calStart.set(Calendar.MINUTE, 0);
			calStart.set(Calendar.MILLISECOND, 0);

			if (mMoreShowTimesHashMap.containsKey(calStart.getTimeInMillis())) {
				mMoreShowTimesHashMap.get(calStart.getTimeInMillis()).add(item);
			} else {
				List<Content> bucket = new ArrayList<Content>();
				bucket.add(item);
				mMoreShowTimesHashMap.put((calStart.getTimeInMillis()), bucket);
			}
		}
		mKeys.addAll(mMoreShowTimesHashMap.keySet());
		Collections.sort(mKeys);
		for (int i = 0; i < mKeys.size(); i++) {
			mAllContentListUpdated.add(mKeys.get(i));
			for (int j = 0; j < mMoreShowTimesHashMap.get(mKeys.elementAt(i)).size(); j++) {
				mAllContentListUpdated.add(mMoreShowTimesHashMap.get(
						mKeys.elementAt(i)).get(j));
			}

		}
	}
	
	/**
	 * Carries command errors to the thread whose looper this Handler bound to when the fragment
	 * was constructed, and drops them once the fragment is no longer attached.
	 */
	Handler onDataLoadError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isFragmentVisible()) {
				onDataLoadError();
			}
		}
	};

	/**
	 * Listener callback that parses in the device's default zone and clears hours, minutes and
	 * seconds through the Date setters, leaving milliseconds as parsed; it returns 0 when parsing
	 * fails.
	 */
	@Override
	public Long getFormattedLong(String startTime) {

		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		Date date = null;
		try {
			date = df.parse(startTime);
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
			return (long) 0;
		}
		return date.getTime();
	}

	/**
	 * Prints a day key as abbreviated month, day and year in the set-top box zone; any formatting
	 * exception yields the text Date not found.
	 */
	@Override
	public String getFormattedDate(Long startTime) {
		String s;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
		dateFormat.setTimeZone(CommonUtils.getSTBTimeZone());
		try {
			s = dateFormat.format(startTime);
		} catch (Exception e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
			s = "Date not found";
		}
		return s;

	}

	/**
	 * Labels a day key Airing Today, Airing Tomorrow or empty. Its date, printed with the MMMM d,
	 * yyyy pattern in the set-top box zone, is compared with the dates of now and of now plus one
	 * day. Those two instants first go through a format-and-parse round trip with the listing
	 * pattern in the device zone.
	 */
	@Override
	public String getFormattedAiringTitle(Long startTime) {
		String s = "";
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		String currentFormattedDateString = df.format(c.getTime());
		// Calendar.add moves forward one calendar day in the device zone to give tomorrow.
		c.add(Calendar.DATE, 1);
		String tomorrowFormattedDateString = df.format(c.getTime());

		SimpleDateFormat dfChanged = new SimpleDateFormat("MMMM d, yyyy");
		dfChanged.setTimeZone(CommonUtils.getSTBTimeZone());

		try {
			if (dfChanged.format(startTime).equalsIgnoreCase(
					dfChanged.format(df.parse(currentFormattedDateString)))) {
				s = "Airing Today";
			} else if (dfChanged.format(startTime).equalsIgnoreCase(
					dfChanged.format(df
							.parse(tomorrowFormattedDateString)))) {
				s = "Airing Tomorrow";
			} else {
				s = "";
			}

		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
			s = "Date not found";
		}
		return s;
	}

	/**
	 * Reformats a listing time string to hour, minute and marker. Both parsing and printing use
	 * the device's default zone, so the clock digits are kept as written.
	 */
	@Override
	public String getFormattedTime(String time) {
		String s;
		SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm:ss:SSSaaa", Locale.US);
		SimpleDateFormat dfChanged = new SimpleDateFormat("hh:mm a");
		try {
			s = dfChanged.format(df.parse(time));
		} catch (ParseException e) {
			MsvLog.e("FiOS", "getFormattedLong : " + e);
			s = "Date not found";
		}
		return s;
	}

	/**
	 * The error is posted to the Handler instead of being handled here, so the UI changes happen
	 * on the Handler's thread.
	 */
	@Override
	public void onCommandError(Command c, Exception e) {
		onDataLoadError.sendEmptyMessage(0);
	}

	/**
	 * The tab affected is the one selected when the message is handled, not the one the failing
	 * command was for. Its spinner is hidden and its status line shows no_data_available; the
	 * network message appears only when there is no connection.
	 */
	private void onDataLoadError() {

		if(((TvListingDetailActivity)getActivity()).getOnTVViewType() == 1){
			if (progressBarLayout != null) {
				progressBarLayout.setVisibility(View.GONE);
			}
			mFutureAiringStatus.setVisibility(View.VISIBLE);
			mFutureAiringStatus.setText(getString(R.string.no_data_available));
			if(mActivity != null && !CommonUtils.isConnectedToInternet()) {
				CommonUtils.displayNetworkMsgNotExit(mActivity);
			}
		} else {
			if (allProgressBarLayout != null) {
				allProgressBarLayout.setVisibility(View.GONE);
			}
			allFutureAiringStatus.setVisibility(View.VISIBLE);
			allFutureAiringStatus.setText(getString(R.string.no_data_available));
			if(mActivity != null && !CommonUtils.isConnectedToInternet()) {
				CommonUtils.displayNetworkMsgNotExit(mActivity);
			}
		}

	}

	/**
	 * Runs updateUIOnCommandSuccess, on the Handler's thread, for the command carried in msg.obj.
	 */
	Handler updateUIOnSuccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Command c = (Command) msg.obj;
			updateUIOnCommandSuccess(c);
		}
	};

	/**
	 * Wraps the finished command in a Message; all result handling happens in
	 * updateUIOnSuccessHandler.
	 */
	@Override
	public void onCommandSuccess(Command c) {
		Message msg = new Message();
		msg.obj = c;
		updateUIOnSuccessHandler.sendMessage(msg);
	}

	/**
	 * Ignored once the fragment is no longer attached. The result is stored for the tab it was
	 * fetched for and shown only if that tab is selected, and the list is stored on the activity so
	 * later resumes reuse it. If the command returns nothing, the previously held list is kept.
	 */
	private void updateUIOnCommandSuccess(Command c) {
		if (c instanceof GetMoreShowTimesListCmd && isFragmentVisible()) {
			moreShowTimes = ((GetMoreShowTimesListCmd) c).getMoreShowTimes();
			// View type 1 means the HD tab, read at delivery time rather than when the request was
			// made.
			boolean isHDTabShown = ((TvListingDetailActivity)getActivity()).getOnTVViewType() == 1;
			// remove returns true only for a command that downloadContent registered for HD, so
			// this one call both classifies the result and forgets the command.
			if(mHDCommands.remove(c)){
				progressBarLayout.setVisibility(View.GONE);
				if (moreShowTimes != null) {
					contentList = moreShowTimes.getContent();
					// An HD result is also cached on a DVRDetailsActivity host, while an All
					// result is cached only on a TvListingDetailActivity.
					if (getActivity() instanceof TvListingDetailActivity) {
						((TvListingDetailActivity)mActivity).setmContentList(moreShowTimes.getContent());
					} else if (getActivity() instanceof DVRDetailsActivity) {
						((DVRDetailsActivity) mActivity).setmContentList(moreShowTimes.getContent());
					}
				}

				// If the user switched to All while the request ran, the list is kept but nothing
				// on the HD tab is redrawn.
				if (isHDTabShown && contentList != null && !contentList.isEmpty()) {
					mFutureAiringStatus.setVisibility(View.GONE);
					setMoreShowTimesData();
				} else if (isHDTabShown) {
					mFutureAiringStatus.setVisibility(View.VISIBLE);
				}
			} else {
				// Any result not found in mHDCommands lands here, including an All-tab request.
				allProgressBarLayout.setVisibility(View.GONE);
				if (moreShowTimes != null) {
					allContentList = moreShowTimes.getContent();
					if (getActivity() instanceof TvListingDetailActivity) {
						((TvListingDetailActivity)mActivity).setmAllContentList(moreShowTimes.getContent());
					} 
				}

				// As with HD, the All list is stored even when the other tab is showing, and is
				// drawn on the next refresh of this tab.
				if (!isHDTabShown && allContentList != null && !allContentList.isEmpty()) {
					allFutureAiringStatus.setVisibility(View.GONE);
					setAllShowTimesData();
				} else if (!isHDTabShown) {
					allFutureAiringStatus.setVisibility(View.VISIBLE);
				}
				
			}

		}

	}

	/**
	 * Both tab buttons share this listener. A switch stores the view type on the activity, swaps
	 * the selected states and containers, hides the other tab's spinner and status, and refreshes
	 * the chosen tab, which may start a download.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
           
            if(R.id.tab_hd == id) {
    			((TvListingDetailActivity)getActivity()).setOnTVViewType(1);
    			mTabHDButton.setSelected(true);
    			mTabAllButton.setSelected(false);

    			mHDLayout.setVisibility(View.VISIBLE);
    			mAllLayout.setVisibility(View.GONE);
				allProgressBarLayout.setVisibility(View.GONE);
				allFutureAiringStatus.setVisibility(View.GONE);
    				refreshHDContent();
    		
	        } else if(R.id.tab_all == id) {
	        	((TvListingDetailActivity)getActivity()).setOnTVViewType(2);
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
	
	@Override
	public void onDestroyView() {
		// Stops download tasks registered under this command's simple name before the view is
		// destroyed.
		DownloadJsonTask
				.stopTaskByCommandName(GetMoreShowTimesListCmd.class
						.getSimpleName());
		super.onDestroyView();
	}

	/**
	 * True while the fragment is added, attached and not being removed; it does not check whether
	 * the fragment is on screen.
	 */
	private boolean isFragmentVisible() {
		return isAdded() && !isDetached() && !isRemoving();
	}
	
	/**
	 * Re-reads the DVR cache and restyles the selected tab. Tablets that are not seven-inch
	 * refresh their adapter. Other devices restyle the hand-built rows, or show the
	 * no-future-airing text when the tab's list is null or empty.
	 */
	public void refreshMoreShowTimeData() {
		dvrCache = FiosTVApplication.getDvrCache();
		if (AppUtils.isTabletDevice(mContext) && !AppUtils.isSevenInchTablet(mContext)) {
			if (((TvListingDetailActivity) getActivity()).getOnTVViewType() == 1) {
				if (mMoreShowTimesAdapter != null) {
	                mMoreShowTimesAdapter.notifyDataSetChanged();
				}
			} else {
				if (mAllShowTimesAdapter != null) {
					mAllShowTimesAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (((TvListingDetailActivity) getActivity()).getOnTVViewType() == 1) {
				if (contentList != null && !contentList.isEmpty()) {
					mFutureAiringStatus.setVisibility(View.GONE);
					updateDvrRecordStatusForHDContent();
				} else {
					mFutureAiringStatus.setVisibility(View.VISIBLE);
				}
			} else {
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
	 * Lets a caller supply the DVRManager that handleRecordBtnClick would otherwise create.
	 */
	public void setDVRManagerListener(DVRManager dvrManager) {
		mDVRManager = dvrManager;
	}
	
	/**
	 *  @param time : string date and time in format MMM dd yyyy hh:mm:ss:SSSaaa
	 *  @return the parsed time shifted by the set-top box time zone's offset from GMT
	 */
	@Override
	public long getTime(String time) {
		// Offsets are taken at the current instant, not at the parsed time. With the set-top box
		// zone five hours behind GMT, edtOffset is -18000000, the GMT offset is 0, and the result
		// is five hours earlier than the parsed instant.
		long timeGmt = getTimeFormattedLong(time);
		long currentTime = System.currentTimeMillis();
        int edtOffset =  CommonUtils.getSTBTimeZone().getOffset(currentTime);
        int gmtOffset = TimeZone.getTimeZone("GMT").getOffset(currentTime);
        int diff = edtOffset - gmtOffset;
        long hourOffset =   (edtOffset - gmtOffset)  / (60 * 60 * 1000);
        return timeGmt + diff;
	}

	/**
	 * These listener callbacks, apart from updateDvrSelection, only log or do nothing.
	 */
	@Override
	public void dvrManagerOnSuccess(int dvrTaskType) {
		MsvLog.i(TAG, "dvrManagerOnSuccess");
		
	}

	@Override
	public void dvrManagerOnError(Message msg) {
		MsvLog.i(TAG, "dvrManagerOnError");
	}

	@Override
	public void onDvrUsageUpdateError() {
		
		
	}

	@Override
	public void onCancelStopRecordDialog() {
		MsvLog.i(TAG, "onCancelStopRecordDialog");
	}

	@Override
	public void showLoadingIndicator() {
		MsvLog.i(TAG, "showLoadingIndicator");
		
	}

	@Override
	public void showProgressDialog() {
		
		
	}

	/**
	 * Once a set-top box has been chosen, the record action is repeated for the last program
	 * targeted.
	 */
	@Override
	public void updateDvrSelection(String selectedStbId) {
		
		handleRecordBtnClick(progDetailClicked);
	}

	@Override
	public void onDvrUsageUpdateSuccess() {
		
		
	}
}
