/*
 * Backs a two-row-type list of DVR recordings by flattening two maps of program lists, keyed by
 * status group, into one list in which each Integer key becomes a section header followed by that
 * group's programs. The local map is copied before the API map, and within each map the keys run
 * from highest to lowest. getView binds header rows from the key and program rows from the
 * program's fields. Program rows choose which play, download, cancel and option buttons show from
 * the transcoding status and the API request type. setDvrMobileListData must run before the
 * adapter is attached, since the combined list is only created there; setDVRManager and
 * setDVRAdapterListner must run before the calls and taps that use them.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DvrConstants;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.ui.activity.DVRRecordedFolderLevelActivity;
import com.pelvatix.fiosmobile.ui.view.DVRSyncAndGoLayout;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.vmsmob.data.database.VMSDatabaseQueryManager;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VmsDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public class DVRMobileListAdapter extends BaseAdapter {

	private static final String CLASSTAG = DVRMobileListAdapter.class.getSimpleName();
	private DVRManager mDVRManager;
	private Context mContext;
	/**
	 * 0 keeps the key-grouped order with a header per non-empty group; 1 leaves headers out and
	 * sorts programs by name.
	 */
	private int mSelectedSortBy = 0;
	private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    
    /**
     * Each type's index equals its value, so indexing this array returns the type constant
     * unchanged, and its length gives the count of two.
     */
    private static final int[] mViewTypes = { VIEW_TYPE_DEFAULT,VIEW_TYPE_HEADER};
	/**
	 * Position of the row whose option button was last tapped, read back through getPostion; -1
	 * until the first tap.
	 */
	private int mPosition =-1;
	/**
	 * Only the value 2 makes the play and download buttons visible in getView and its helpers.
	 */
	private int mApiRequestType = 0;
	private DvrAdapterListner dvrAdapterListner;
	private Typeface mRobatoLightTypeFace;
	private Typeface mRobatoBoldTypeFace;
	private boolean isOfflineMode;
	private boolean mIsNewActivityStarted = false;
	/**
	 * Mixed list of Integer header keys and DVRProgram items that getCount, getItem and
	 * getItemViewType all read by position.
	 */
	private List<Object> mMobileDataCombined;
	/**
	 * Both maps are kept so updateDvrMobileList can rebuild the combined list without new data.
	 */
	private ConcurrentSkipListMap<Integer, List<DVRProgram>> m_MobileLocalData ;
	private ConcurrentSkipListMap<Integer, List<DVRProgram>> m_MobileData ;
	/**
	 * Scratch copy of one map's ascending keys, walked backwards while building the combined list.
	 */
	private Vector<Integer> mKeys;
	
	public DVRMobileListAdapter(Context context, FiosUserProfile fiosUserProfile,
			int mSelectedSortBy, boolean isOfflineMode) {
		this.mContext = context;
		this.mSelectedSortBy = mSelectedSortBy;
		mRobatoLightTypeFace = FiOSTypefaceManager.obtaintTypeface(mContext, 13);
		mRobatoBoldTypeFace = FiOSTypefaceManager.obtaintTypeface(mContext, 12);
		this.isOfflineMode = isOfflineMode;
	}
	
	@Override
	public int getCount() {
		// Throws if setDvrMobileListData has not run yet, since the combined list is only created
		// there.
		return mMobileDataCombined.size();
	}

	@Override
	public Object getItem(int position) {

		return mMobileDataCombined.get(position);
	}
	
	/**
	 * Linear scan that skips Integer headers and returns the first program whose download file
	 * name equals the argument, or null if none does.
	 */
	public Object getItemToUpdatePorgess(String downloadFileName) {
		for (Object progObj : mMobileDataCombined) {
			if(progObj instanceof DVRProgram) {
				if(((DVRProgram)progObj).getVMSDownloadFileName().equals(downloadFileName)) {
					return (DVRProgram)progObj;
				}
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift whenever the combined list is rebuilt or re-sorted.
		return position;
	}

	@Override
    public int getItemViewType(int position) {
        //If the item is Integer instance it will be used as header
        if(mMobileDataCombined.get(position) instanceof Integer) {
            return mViewTypes[VIEW_TYPE_HEADER];
        }
        return mViewTypes[VIEW_TYPE_DEFAULT];
    }

	@Override
    public int getViewTypeCount() {
        return mViewTypes.length;
    }
	
	/**
	 * Rebuilds the list for the new sort mode and then notifies the view; with mode 1 the name
	 * sort runs once inside updateDvrMobileList and again here.
	 */
	public void applySortOnDvrList(int index){
		mSelectedSortBy = index;
		updateDvrMobileList(mSelectedSortBy);
		if(mSelectedSortBy == 1){
			onSortByName();
		}
		notifyDataSetChanged();	
	}

	/**
	 * Rebuilds from the stored maps; the clear needs a list that already exists, because
	 * setDvrMobileListData then replaces it with a new one.
	 */
	public void updateDvrMobileList(int index) {
		mSelectedSortBy = index;
        MsvLog.v(CLASSTAG, "updateDvrRecordedList...."+"type"+index);
        mMobileDataCombined.clear();
        setDvrMobileListData(m_MobileData,m_MobileLocalData);
        if(mSelectedSortBy == 1){
			onSortByName();
		}
    }

    /**
     * Casts every element to DVRProgram, which holds only in mode 1, where setDvrMobileListData
     * leaves the Integer headers out. Titles are trimmed and compared ignoring case, so " abc"
     * sorts next to "ABC".
     */
    private void onSortByName() {
        Collections.sort(mMobileDataCombined, new Comparator<Object>() {
            @Override
            public int compare(Object obj1, Object obj2)  {
            	String title1 = ((DVRProgram)obj1).getName().trim();
            	String title2 = ((DVRProgram)obj2).getName().trim();
            	return title1.compareToIgnoreCase(title2);            
            }
        });
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, and it is replaced by the view's tag only when a
		// program row reuses convertView.
		ViewHolder holder = new ViewHolder();
		final Object data = getItem(position);
		Program prog = null;
		// Header rows always inflate a new view and ignore convertView; program rows reuse it when
		// given one, which is sound because getViewTypeCount keeps the two kinds in separate
		// recycle pools.
		if(getItemViewType(position) == VIEW_TYPE_HEADER) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dvr_mobile_list_header_layout, null);
			holder.mHeaderTitle = (TextView) convertView.findViewById(R.id.dvr_list_heading);
			holder.mHeaderIcon = (ImageView) convertView.findViewById(R.id.dvr_selection_icon);
			holder.mHeaderProgressBar = (ProgressBar) convertView.findViewById(R.id.dvr_heading_progressbar);
			convertView.setTag(holder);
		}else { 
			prog = (Program) data;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dvr_on_mobile_list, null);
			holder.progName = (TextView) convertView
					.findViewById(R.id.dvr_prog_name);
			holder.mOptionBtn = (ImageView) convertView
					.findViewById(R.id.btn_option);
			holder.progNameSubTitle = (TextView) convertView
					.findViewById(R.id.dvr_prog_name_sub_title);
			holder.mDvrProgramDescription = (TextView) convertView
					.findViewById(R.id.dvr_prog_description);
			holder.progChecked = (CheckBox) convertView
					.findViewById(R.id.dvr_child_toggle);
			holder.mEditLayout = (LinearLayout) convertView
					.findViewById(R.id.edit_layout);
			holder.mTxtChbx = (TextView) convertView.findViewById(R.id.txt_chbx);
			holder.playDVRBtn = (ImageView) convertView
					.findViewById(R.id.dvr_play_icon);
			holder.cancelDownloadBtn = (ImageView) convertView
					.findViewById(R.id.dvr_cancel_download_icon);
			holder.downloadBtn = (ImageView) convertView
					.findViewById(R.id.dvr_download_icon);
			holder.mProtectedIcon = (ImageView) convertView
					.findViewById(R.id.protected_icon_imageview);
			holder.mProtectedIcon.setVisibility(View.GONE);
			holder.mAirDateText = (TextView) convertView
                    .findViewById(R.id.lbl_air_date);

            holder.mDurationText = (TextView) convertView
                    .findViewById(R.id.lbl_dvr_duration);

            holder.mRecordedText = (TextView) convertView
                    .findViewById(R.id.lbl_dvr_recording_date);

            holder.mAirDateValue = (TextView) convertView
                    .findViewById(R.id.dvr_air_date);

            holder.mDurationValue = (TextView) convertView
                    .findViewById(R.id.dvr_duration);

            holder.mRecordedValue = (TextView) convertView
                    .findViewById(R.id.dvr_recording_date);
			
			holder.mCCIcon = (ImageView) convertView.findViewById(R.id.iv_closedCaption);
			holder.mNewIcon = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.mRatingIcon = (ImageView) convertView.findViewById(R.id.iv_rating);

			holder.dvrSyncAndGoLayout = (DVRSyncAndGoLayout) convertView
					.findViewById(R.id.sync_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		}
		if(getItemViewType(position) == VIEW_TYPE_HEADER){
			// The header's Integer is the map key of the group below it; any key without a case of
			// its own shows the creating-mobile-copies title with its icon hidden.
			switch((Integer) data){
				case 4:
					holder.mHeaderTitle.setText(mContext.getResources().getString(R.string.ready_to_download));
					holder.mHeaderIcon.setImageResource(R.drawable.dvr_ready_to_download_icon);
					holder.mHeaderProgressBar.setVisibility(View.GONE);
					holder.mHeaderIcon.setVisibility(View.VISIBLE);
					break;
				case DvrConstants.TRNSD_DOWNLOADING_TO_DEVICE:
					holder.mHeaderTitle.setText(mContext.getResources().getString(R.string.downloading));
					holder.mHeaderProgressBar.setVisibility(View.GONE);
					holder.mHeaderIcon.setVisibility(View.VISIBLE);
					holder.mHeaderIcon.setImageResource(R.drawable.syncing_btn_icon);
					break;
				case DvrConstants.TRNSD_DOWNLOAD_COMPLETE_TO_DEVICE:
					holder.mHeaderTitle.setText(mContext.getResources().getString(R.string.downloaded_on_mobile));
					holder.mHeaderIcon.setImageResource(R.drawable.dvr_onmobile_icon);
					holder.mHeaderProgressBar.setVisibility(View.GONE);
					holder.mHeaderIcon.setVisibility(View.VISIBLE);
					break;
				default:
					holder.mHeaderTitle.setText(mContext.getResources().getString(R.string.creating_mobile_copies));
					holder.mHeaderIcon.setVisibility(View.GONE);
					break;
			}
		}else {
		holder.progName.setText(prog.getName());
		holder.progNameSubTitle.setText(prog.getEpisodeTitle());
		/** Provide gone for edit mode */
		holder.mEditLayout.setVisibility(View.GONE);
		// Qualifiers are a bit set, so a value of 0x42 shows both the closed-caption and the new
		// icon.
		int qualifier = prog.getQualifiers();
		/** Show closed caption icon */
		if ((qualifier & (0x02)) == 0x02) {
			holder.mCCIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mCCIcon.setVisibility(View.GONE);
		}
		/** Show new icon */
		if ((qualifier & (0x40)) == 0x40) {
			holder.mNewIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mNewIcon.setVisibility(View.GONE);
		}

		/** Show rating icon */

		int dvrRatingIconImageId = DVRUtils.getRatingImageId(prog.getRating());
		if (dvrRatingIconImageId != -1) {
			holder.mRatingIcon.setVisibility(View.VISIBLE);
			holder.mRatingIcon.setImageResource(dvrRatingIconImageId);
		} else {
			holder.mRatingIcon.setVisibility(View.GONE);
		}

		// The listener reads the item again at tap time instead of capturing prog. It tags the
		// view with the program and records the position for getPostion before showing the popup.
		holder.mOptionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Object listItem = getItem(position);
        		Program program = (Program) listItem;
        		v.setTag(program);
        		mPosition = position;
				// The status passed to the popup is remapped, and the first matching case wins:
				// folders give 1, synced programs the download-complete constant, syncing or
				// queued programs the downloading constant, raw 3 gives 5 and raw 4 gives 3. For
				// example, a program with raw status 4 that is already synced gets the
				// download-complete constant, not 3.
				int folderCnt = program.getFolderCount();
				int trnsdStatus = program.getTrnsdStatus();
				if (folderCnt > 1) {
					trnsdStatus = 1;
				}else if(VMSDownloadUtils.isSyncedProgram(program)){
					trnsdStatus = DvrConstants.TRNSD_DOWNLOAD_COMPLETE_TO_DEVICE;
				}else if(VMSDownloadUtils.isSyncingOrQueuedProgram(program)){
					trnsdStatus = DvrConstants.TRNSD_DOWNLOADING_TO_DEVICE;
				}else if (program.getTrnsdStatus() == 3) {
					trnsdStatus = 5;
				} else if (program.getTrnsdStatus() == 4){
					trnsdStatus = 3;
				}
                dvrAdapterListner.showPopUp(v,trnsdStatus);
            }
        });
		
		
		holder.playDVRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object listItem = getItem(position);
				Program program = (Program) listItem;
				// Recordings still in progress are not played from this button.
				if(program != null &&  ! program.isRecording())
					playDvrRecording(position);
			}
		});
		
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's item must be a DVRProgram here, because the download manager and both
				// trackers take that type.
				DVRProgram program = (DVRProgram) getItem(position);
					MsvLog.e("DVRMobilefragment", program.getDvrID()+"");

				/** Calling VMS download manager to start download */
				VmsDownloadManager.getInstance().addToDatabaseAndStartDownload(program);
				TrackingHelper.trackDVRDownloadInteractionsEvent(program,"download initiated");
				HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download initiated");
				
				
			}
		});

		holder.cancelDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DVRProgram program = (DVRProgram) getItem(position);
				VmsDownloadManager.getInstance().cancelDownload(program);
				TrackingHelper.trackDVRDownloadInteractionsEvent(program,"download cancel");
				HydraAnalytics.getInstance().logVMSDownloadEvents(program,"download cancel");
			}
		});
            
		// Row taps are wired only online; folder rows, with more than one episode, open the folder
		// screen and all other rows open the program detail screen. Both paths set the
		// new-activity flag first.
		if(convertView!= null && !isOfflineMode){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object listItem = getItem(position);
					Program program = (Program) listItem;
					if(program.getFolderCount()>1){
						showFolderLevelData(program);
					}
					else{
						setNewActivityStarted(true);
						DVRUtils.launchProgramDetailActivity(program, mContext, FiosTVApplication.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getrecordedpgmdetails),true, false);
					}
				}
			});
		}	
		// The start time is rebuilt from the recording date on every bind, and the calendar's time
		// zone is replaced by the offset reported by CommonUtils only when checkForSTB is false.
		prog.setStartTime(CommonUtils.getGpsToCalenderTime(prog.getRecDate()));
		Calendar cal = CommonUtils.GetSTBTime(0);
		if (!CommonUtils.checkForSTB()) {
			int mTzOffset=CommonUtils.getTzOffsetValueFromHydra();
			cal.setTimeZone(CommonUtils.getTimeZone(mTzOffset));
	    }
		cal.setTimeInMillis(prog.getStartTime());
		// If the date cannot be formatted, both the air-date and recorded-date rows are hidden;
		// otherwise the air date shows only when it is non-empty, and the recorded date always
		// shows.
		if (DVRUtils.getFormattedDateForDvrProgram(cal) != null) {
			if(!TextUtils.isEmpty(prog.getAirDate())){
				holder.mAirDateValue.setText(prog.getAirDate());
                holder.mAirDateText.setVisibility(View.VISIBLE);
                holder.mAirDateValue.setVisibility(View.VISIBLE);
			}else{
				holder.mAirDateText.setVisibility(View.GONE);
                holder.mAirDateValue.setVisibility(View.GONE);
			}
			holder.mRecordedValue.setText(DVRUtils.getFormattedDateForDvrProgram(cal));
            holder.mRecordedText.setVisibility(View.VISIBLE);
            holder.mRecordedValue.setVisibility(View.VISIBLE);
		}else{
			holder.mAirDateText.setVisibility(View.GONE);
            holder.mAirDateValue.setVisibility(View.GONE);
			holder.mRecordedText.setVisibility(View.GONE);
            holder.mRecordedValue.setVisibility(View.GONE);
		}
		holder.mDurationValue.setText(getDuration(prog));
		holder.mDurationText.setVisibility(View.VISIBLE);
		holder.mDurationValue.setVisibility(View.VISIBLE);
		
		// Titles of programs never played are set in the bold typeface, and titles of played ones
		// in the light typeface.
		if (prog.isHasPlayedOnce())
			holder.progName.setTypeface(mRobatoLightTypeFace);
		else
			holder.progName.setTypeface(mRobatoBoldTypeFace);

		if ( prog.isProtected()  ) {
			holder.mProtectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.mProtectedIcon.setVisibility(View.GONE);
		}
		
		holder.dvrSyncAndGoLayout.setupTransValueForMobileTab(prog);
		
		// Status 3 goes to the transcoding helper, 4 to the complete helper, and the downloading
		// constant shows only cancel and options. Any other status shows play only when
		// mApiRequestType is 2.
		switch (prog.getTrnsdStatus()) {
		// Transcoding
		case 3:
			dvrSyncAndGoTrnsdTranscoding(holder);
			break;
		// Complete
		case 4:
			dvrSyncAndGoTrnsdComplete(holder,prog);
			break;
		case DvrConstants.TRNSD_DOWNLOADING_TO_DEVICE:
			holder.cancelDownloadBtn.setVisibility(View.VISIBLE);
			holder.playDVRBtn.setVisibility(View.GONE);
			holder.downloadBtn.setVisibility(View.GONE);
			holder.mOptionBtn.setVisibility(View.VISIBLE);
			break;
		default:
			holder.cancelDownloadBtn.setVisibility(View.GONE);
			if (mApiRequestType == 2) {
				holder.playDVRBtn.setVisibility(View.VISIBLE);
			}
			
			holder.downloadBtn.setVisibility(View.GONE);
			holder.mOptionBtn.setVisibility(View.VISIBLE);
			break;
		}
			
		// A folder row shows its name plus the episode count, for example a name with a count of 3
		// followed by the formatted count string. All per-episode details, icons and action
		// buttons are hidden, and the folder icon is drawn only when the program is not recording.
		if (prog.getFolderCount() > 1) {
			if (prog != null && !prog.isRecording()) {
				holder.progName.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.dvr_folder, 0, 0, 0);
			} else {
				holder.progName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);

			}

			holder.progName.setText(prog.getName()
					+ " "
					+ mContext.getString(
							R.string.dvr_title_episode_count,
							Integer.toString(prog.getFolderCount())));

			holder.progNameSubTitle.setVisibility(View.GONE);
			holder.progNameSubTitle.setVisibility(View.GONE);
			holder.mDvrProgramDescription.setVisibility(View.GONE);
			holder.mAirDateText.setVisibility(View.GONE);
			holder.mDurationText.setVisibility(View.GONE);
            holder.mAirDateValue.setVisibility(View.GONE);
            holder.mDurationValue.setVisibility(View.GONE);
			
			holder.mCCIcon.setVisibility(View.GONE);
			holder.mNewIcon.setVisibility(View.GONE);
			holder.mRatingIcon.setVisibility(View.GONE);
			holder.downloadBtn.setVisibility(View.GONE);
			holder.playDVRBtn.setVisibility(View.GONE);
			holder.cancelDownloadBtn.setVisibility(View.GONE);

		} else {


			// Single-program rows show the subtitle and description only when non-empty, and they
			// clear any folder icon left on a recycled view.
			if (!TextUtils.isEmpty(prog.getEpisodeTitle())) {
				holder.progNameSubTitle.setVisibility(View.VISIBLE);
				holder.progNameSubTitle.setText(prog.getEpisodeTitle());
			} else {
				holder.progNameSubTitle.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(prog.getDescription())) {
				holder.mDvrProgramDescription.setText(prog.getDescription());
				holder.mDvrProgramDescription.setVisibility(View.VISIBLE);
			} else {
				holder.mDvrProgramDescription.setVisibility(View.GONE);
			}
			holder.progName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}
		}
		return convertView;
	}
	
	/**
	 * method for dvr sync and go item for transcoding
	 */
	private void dvrSyncAndGoTrnsdTranscoding(ViewHolder holder) {

		// Transcoding rows offer play only when mApiRequestType is 2 and never offer download or
		// cancel.
		if (mApiRequestType == 2) {
			holder.playDVRBtn.setVisibility(View.VISIBLE);
		}
		holder.downloadBtn.setVisibility(View.GONE);
		holder.cancelDownloadBtn.setVisibility(View.GONE);
		holder.mOptionBtn.setVisibility(View.VISIBLE);
		
	}

	/**
	 * method for dvr sync and go item for trnsd complete.
	 */
	private void dvrSyncAndGoTrnsdComplete(final ViewHolder holder, Program prog) {

		// Download is offered first and then withdrawn when the program is synced or being synced.
		// Synced programs may be played, and syncing or queued ones show cancel instead.
		holder.mOptionBtn.setVisibility(View.VISIBLE);
		holder.playDVRBtn.setVisibility(View.GONE);

		if (mApiRequestType == 2) {
			holder.downloadBtn.setVisibility(View.VISIBLE);
		}
		holder.cancelDownloadBtn.setVisibility(View.GONE);

		if (VMSDownloadUtils.isSyncedProgram(prog)) {

			if (mApiRequestType == 2) {
				holder.playDVRBtn.setVisibility(View.VISIBLE);
			}

			holder.downloadBtn.setVisibility(View.GONE);

			// Copies the stored download file name onto the row's program, the same name
			// getItemToUpdatePorgess later compares.
			DVRProgram localProgVmsDownload = VMSDatabaseQueryManager
					.getInstance().getDownloadedProgram(prog);
			String downloadFilePath = localProgVmsDownload
					.getVMSDownloadFileName();
			prog.setVMSDownloadFileName(downloadFilePath);
			
		} else if (VMSDownloadUtils.isSyncingOrQueuedProgram(prog)) {

			holder.downloadBtn.setVisibility(View.GONE);

			holder.cancelDownloadBtn.setVisibility(View.VISIBLE);


		}
	}
	
	/**
	 * Splits the seconds into hours, minutes and seconds, leaving out any zero part. For example,
	 * 3725 gives 1 hour, 2 MIN and 5 seconds, 7200 gives "2 hours " with a trailing space, and 0
	 * falls through to "0 minute".
	 */
	private String getDuration(Program program){
		int hrs = program.getRecDuration() / 3600;
		int REMAININGSEC = program.getRecDuration() % 3600;
		int min = REMAININGSEC / 60;
		int sec = REMAININGSEC % 60;
		String dvrDuration = "";
		if (hrs > 0) {
			if (hrs > 1) {
				dvrDuration = hrs + " hours ";
			} else {
				dvrDuration = hrs + " hour ";
			}
		}
		if (min > 0) {
			dvrDuration += min + " MIN ";
		}
		if (sec > 0) {
			if (sec > 1) {
				dvrDuration += sec + " seconds";
			} else {
				dvrDuration += sec + " second";
			}
		}
		if (dvrDuration == null || TextUtils.isEmpty(dvrDuration)) {
			dvrDuration = "0 minute";
		}
		return dvrDuration;
	}
	
	public int getPostion(){
		return mPosition;
	}
	
	/************************************
     * ViewHolder inner class to hold DVR list element's attributes
     * 
     */
    static class ViewHolder {
		/**
		 * The header fields are filled only on header rows and the others only on program rows;
		 * each holder belongs to one row type.
		 */
		ImageView mHeaderIcon;
		TextView mHeaderTitle;
		ProgressBar mHeaderProgressBar;
		TextView progName;
		TextView progNameSubTitle;
		ImageView mOptionBtn;
		CheckBox progChecked;
		LinearLayout mEditLayout;
		TextView mTxtChbx;
		ImageView playDVRBtn;
		ImageView downloadBtn;
		ImageView cancelDownloadBtn;
		DVRSyncAndGoLayout dvrSyncAndGoLayout;
		ImageView mProtectedIcon;
		TextView mSyncText;
		ImageView mNewIcon;
		ImageView mRatingIcon;
		ImageView mCCIcon;
		TextView mDvrProgramDescription;
        TextView mAirDateText;
        TextView mAirDateValue;
        TextView mDurationText;
        TextView mDurationValue;
        TextView mRecordedValue;
        TextView mRecordedText;
    }
	
	/**
	 * Keys are read from the last to the first, so groups appear from the highest key to the
	 * lowest, with local groups before API groups. A header is added only for a non-empty group in
	 * sort mode 0. For example, local keys 3 and 4 holding [A] and [] give [3, A].
	 */
	public void setDvrMobileListData(
			ConcurrentSkipListMap<Integer, List<DVRProgram>> onMobileApiData,
			ConcurrentSkipListMap<Integer, List<DVRProgram>> onMobileLocalData) {

		this.m_MobileData = onMobileApiData;
		this.m_MobileLocalData = onMobileLocalData;
		mMobileDataCombined = new ArrayList<Object>();
		
		if (m_MobileLocalData != null && !m_MobileLocalData.isEmpty()) {
			
			mKeys = new Vector<Integer>();
			mKeys.addAll(m_MobileLocalData.keySet());
			for (int i = (mKeys.size() - 1); i >= 0; i--) {
				if(!m_MobileLocalData.get(mKeys.elementAt(i)).isEmpty() && mSelectedSortBy == 0){
					mMobileDataCombined.add(mKeys.get(i));
				}
					for (int j = 0; j < m_MobileLocalData.get(mKeys.elementAt(i)).size(); j++) {
						mMobileDataCombined.add(m_MobileLocalData.get(mKeys.elementAt(i)).get(j));
					}
				
			}
		}
		
		if (m_MobileData != null && !m_MobileData.isEmpty()) {
			
			mKeys = new Vector<Integer>();
			mKeys.addAll(m_MobileData.keySet());
			for (int i = (mKeys.size() - 1); i >= 0; i--) {
				if(!m_MobileData.get(mKeys.elementAt(i)).isEmpty() && mSelectedSortBy == 0){
					mMobileDataCombined.add(mKeys.get(i));
				}
				for (int j = 0; j < m_MobileData.get(mKeys.elementAt(i)).size(); j++) {
					mMobileDataCombined.add(m_MobileData.get(mKeys.elementAt(i)).get(j));
				}
				
			}
		}
	}
	
	public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
		this.dvrAdapterListner = dvrAdapterListner;
	}
	
	/**
	 * Setter for DVRManger
	 * 
	 * @param dvrManager
	 */
	public void setDVRManager(DVRManager dvrManager) {
		mDVRManager = dvrManager;
	}
	
	/**
	 * Setter for Api Requestype
	 * 
	 * @param type
	 */
	public void setApiRequestType(int type) {
		mApiRequestType = type;
	}
	
	/**
	 * method for starting download.
	 */

	public void startDownload(int position) {
		Object listItem = getItem(position);
		Program program = (Program) listItem;
		// Needs setDVRManager to have been called first, since the manager is only set there.
		mDVRManager.processTransferSyncNGoFile(program);
	}
	
	
	/**
	 * Positions at or past the end of the list, and header rows, are ignored.
	 */
	public void setTranscodingStatusAtPosition(int position, int transcodingStatus){
		Object item = null;
		if(mMobileDataCombined != null && mMobileDataCombined.size() > position)
			item = getItem(position);
		if(item instanceof Program)
			((Program)item).setTranscodingStatus(transcodingStatus);
	}
	
	public void deleteEpisode(Program program) {
		if (program != null) {
			// A null program is ignored; otherwise the manager processes the record with whatever
			// delete type it already holds.
			mDVRManager.processDVRRecord(program);
		}

	}
	
	public void playDvrRecording(int position) {
		Program p = (Program) getItem(position);
		DVRUtils.playDvrRecording(p, mContext);
	}
	
	public void showFolderLevelData(Program program) {
		setNewActivityStarted(true);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity. The
		// extras pass the folder's name and status and mark the launch as coming from the
		// on-mobile list.
		Intent progSeries = new Intent(mContext,
				DVRRecordedFolderLevelActivity.class);
		progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		progSeries.putExtra("progName", program.getName());
		progSeries.putExtra("trnsdStatus", program.getTrnsdStatus());
		progSeries.putExtra("isFromOnMobile", true);

		mContext.startActivity(progSeries);

	}
	public void deleteFolderData(Program p) {
		if (p != null) {
			// Delete type 1 is set before the record is processed. A null program shows an alert
			// instead, which needs mContext to be an Activity.
			mDVRManager.setDelType(1);
			mDVRManager.processDVRRecord(p);
		} else {
			CommonUtils.showFiOSAlertDialog(
					1,
					null, null, "Programe not found", 0, "Ok", null, null,
					false, true, (Activity) mContext);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Set to true just before this adapter launches the folder or detail screen, so callers can
	 * tell that a new screen was started from a row.
	 */
	public void setNewActivityStarted(boolean status) {
		mIsNewActivityStarted = status;
	}
	public boolean isNewActivityStarted() {
		return mIsNewActivityStarted;
	}
}
