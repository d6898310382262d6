/*
 * Shows recorded DVR programs as RecyclerView rows, hides parentally blocked titles until a PIN is
 * entered, and opens a series folder, a program detail screen or playback on tap.
 * setDvrRecoredeListData copies the source Vector into mRecordedDataCombined, which
 * updateDvrRecordedList and applySortOnDvrList rebuild and may sort by name, and onBindViewHolder
 * and every click handler read rows from that list by position. positionUnblocked is one shared
 * int, so at most one blocked row is shown unlocked at a time, and any rebuild or click on another
 * row clears it. setDvrRecoredeListData must run before updateDvrRecordedList or getCount,
 * setDVRManager before delete or stop calls, and setDVRCallbackListener before a play button is
 * tapped.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.activity.DVRRecordedFolderLevelActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class DashboardDVRRecordedListAdapter extends
        RecyclerView.Adapter<DashboardDVRRecordedListAdapter.ViewHolder>
		implements View.OnClickListener  {

    /**
     * Log tag passed to the MsvLog calls in this adapter.
     */
    private static final String CLASSTAG = DVRRecordedListAdapter.class.getSimpleName();

	private final Context mContext;
	/**
	 * Rows the RecyclerView displays: a copy of m_recordedData, possibly sorted, whose entries are
	 * cast to Program and DVRProgram when bound, so any other type would throw ClassCastException.
	 */
	private List<Object> mRecordedDataCombined;
	/**
	 * Replaced with a new empty list by setDvrRecoredeListData, deleteEpisode and stopRecording;
	 * deleteMultipleRecording reads its entries as String row indexes.
	 */
	private List<Object> mDeletedPositions;

	String mStbId;
	/**
	 * List of dvr programs
	 */
	private Vector<DVRProgram> m_recordedData;

	/**
	 * Row the onClick handler deletes; -1 means none, and setEditMode resets it to -1 on entering
	 * edit mode.
	 */
	private int mExpandedPosition = -1;
	private boolean isEditMode;
	
	//view types
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_SELECTED = 1;
    private static final int VIEW_TYPE_SECTION_DEVIDER = 2;

    private static final int[] mViewTypes = {0, 1, 2};
    int editableRecordings = 0;
    private boolean isCurrentFragment = true;

	private int mPosition = -1;
	private DvrAdapterListner dvrAdapterListner;
	private int mSelectedSortBy = 0;
	private DVRManager mDVRManager;
	int typeProgram;
	private TVLChannelManager tvlChannelManager;
	private int folderCount = 0;
	/**
	 * API type from DVRUtils for the current set-top box; the value 2 enables the play button and
	 * passes folder names through unchanged.
	 */
	private int mApiRequestType = 0;
	private List<Program> mRecordedProgramList;

	private DVRCallbackListener mDVRCallbackListener;

	/** boolean flag to maintain whether a new Activity was started from this Adapter. */
	private boolean mIsNewActivityStarted;
	
	private OnDBItemClickListener dbItemClickListener;
	private String mStbName;

    @Override
    public int getItemCount() {
        // Zero before any data is set, so the RecyclerView can attach before
        // setDvrRecoredeListData is called.
        return ((mRecordedDataCombined == null) ? 0 : mRecordedDataCombined.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dvr_recorded_listview_layout, parent, false);

        // Every row uses the same layout whatever viewType is passed in.
        return new ViewHolder(v);
    }

    private DVRDataCache dvrCache;
    private Typeface mEffraBoldTypeFace;

    /**
     * Reads the set-top box id and model from the application's user profile rather than the
     * passed profile, and derives mApiRequestType from them once.
     */
    public DashboardDVRRecordedListAdapter(Context context, FiosUserProfile userProfile, int selectedSortBy) {
        this.mContext = context;
        dvrCache = FiosTVApplication.getDvrCache();
        tvlChannelManager =TVLChannelManager.getInstance();
        mStbId = FiosTVApplication.userProfile.getStbId();
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mEffraBoldTypeFace = FiOSTypefaceManager.obtaintTypeface(mContext, 12);
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName,mStbId);
    }

    /**
     * Keeps the Vector reference for later rebuilds and copies it in its original order, without
     * applying the current sort, and clears any unlocked row; a null Vector makes addAll throw.
     */
    public void setDvrRecoredeListData(Vector<DVRProgram> recordedData) {
        m_recordedData = recordedData;
        mDeletedPositions = new ArrayList<Object>();
        mRecordedDataCombined = new ArrayList<Object>();
        mRecordedDataCombined.addAll(m_recordedData);
        resetPositionUnblocked();
    }

    public void setDVRCallbackListener(DVRCallbackListener dvrCallbackListener) {
        mDVRCallbackListener = dvrCallbackListener;
    }

    public void setNewActivityStarted(boolean status) {
        mIsNewActivityStarted = status;
    }

    public boolean isNewActivityStarted() {
        return mIsNewActivityStarted;
    }

    public void setDVRManager(DVRManager dvrManager) {
        mDVRManager = dvrManager;
    }

    /**
     * Rebuilds the rows from m_recordedData and sorts them when type is 1, but does not notify the
     * RecyclerView, so callers must call notifyDataSetChanged. The unlocked row is cleared first
     * because positions may shift.
     */
    public void updateDvrRecordedList(int type) {
        MsvLog.v(CLASSTAG,"updateDvrRecordedList....type"+type);
        mSelectedSortBy = type;
        resetPositionUnblocked();
        mRecordedDataCombined.clear();
        mRecordedDataCombined.addAll(m_recordedData);
        if(mSelectedSortBy == 1) {
            onSortByName();
        }

    }

    public int getPostion() {
        return mPosition;
    }

    /**
     * When type is 1 the list is sorted twice; Collections.sort is stable, so the second pass
     * leaves the already sorted order unchanged before the refresh.
     */
    public void applySortOnDvrList(int type) {
        mSelectedSortBy = type;
        updateDvrRecordedList(mSelectedSortBy);
        if(mSelectedSortBy == 1) {
            onSortByName();
        }
        this.notifyDataSetChanged();
    }

    public void setDbItemClickListener(OnDBItemClickListener mOnDBItemClickListener) {
        this.dbItemClickListener = mOnDBItemClickListener;
    }

    /** Sort the program List according to the program name */
    private void onSortByName() {
        // Compares trimmed names ignoring case, so " Zoo" sorts after "apple"; a null name or an
        // entry that is not a DVRProgram throws during the sort.
        Collections.sort(mRecordedDataCombined, new Comparator<Object>() {
            public int compare(Object obj1, Object obj2) {
                return ((DVRProgram) obj1).getName().trim()
                        .compareToIgnoreCase(((DVRProgram)obj2).getName().trim());
            }
        });
    }

    public int getCount() {
        return mRecordedDataCombined.size();
    }

    public Object getItem(int position) {
        return mRecordedDataCombined.get(position);
    }

    /**
     * Ids are row positions, so they do not follow a program across a re-sort.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - replace the contents of the view with that element
        final Program prog=(Program)mRecordedDataCombined.get(position);
        boolean contentBlocked = false;

        // A rating of -1 skips the parental check, and the row the user unlocked with a PIN is
        // also skipped; for example, after row 3 passes the PIN, positionUnblocked is 3 and row 3
        // binds with its real title.
        if((null != prog) && (((DVRProgram)prog).getDvrProgramRating() != -1)
                && position != getPositionUnblocked()) {
            contentBlocked = ParentalControlHelper.isLinearContentBlockedGeneric(
                    DVRUtils.getRatingValueInStringFormat(""+((DVRProgram)prog).getDvrProgramRating()),
                    DVRUtils.isScheduledDVRTVShowProgram((DVRProgram)prog));
        }

        // A blocked row shows the blocked-content text in bold with the unlock icon and hides the
        // play button, the new icon and the second line.
        if(contentBlocked) {
            holder.mUnlockButton.setVisibility(View.VISIBLE);
            holder.progName.setText(mContext.getResources().getString(R.string.blocked_content));
            holder.progName.setTypeface(mEffraBoldTypeFace);
            holder.mNewIcon.setVisibility(View.GONE);
            holder.recordingFolderCount.setVisibility(View.INVISIBLE);
            holder.mPlayButton.setVisibility(View.GONE);
            holder.progName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.progName.setText(prog.getName());
            holder.mUnlockButton.setVisibility(View.GONE);
            // The play button appears only for API type 2. Outside the home, an in-progress
            // recording hides it entirely, while a channel that fails checkForDVRChannel makes it
            // INVISIBLE so it keeps its layout space.
            if (mApiRequestType == 2) {
                if(!HydraAuthManagerUtils.isDeviceInHome()){
                    if(prog.isRecording()) {
                        holder.mPlayButton.setVisibility(View.GONE);
                    } else if(!tvlChannelManager.checkForDVRChannel(prog.getEPGServiceID())) {
                        holder.mPlayButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mPlayButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(!tvlChannelManager.checkForDVRChannel(prog.getEPGServiceID())) {
                        holder.mPlayButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mPlayButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.mPlayButton.setVisibility(View.GONE);
            }
            // folderCount is a field overwritten on each bind, so it only ever holds the last
            // bound row's value.
            folderCount = prog.getFolderCount();
            // A count above 1 marks a series folder: with 4 recordings the second line reads "4
            // Episodes", play is hidden, and the icon shows a series being recorded or a plain
            // folder.
            if(folderCount > 1) {
                holder.recordingFolderCount.setVisibility(View.VISIBLE);
                holder.recordingFolderCount.setText(""+folderCount+" Episodes");
                holder.mPlayButton.setVisibility(View.GONE);
                if(prog != null && prog.isRecording()) {
                    holder.progName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ds_recordseries, 0, 0, 0);
                } else {
                    holder.progName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dvr_folder, 0, 0, 0);
                }
                holder.mPlayButton.setVisibility(View.GONE);
            } else {
                // A single recording shows its episode title, or the start date formatted from an
                // STB-time calendar when the title is empty or purely numeric.
                Calendar cal = CommonUtils.GetSTBTime(0L);
                cal.setTimeInMillis(prog.getStartTime());
                holder.recordingFolderCount.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(prog.getEpisodeTitle())
                        || CommonUtils.isNumeric(prog.getEpisodeTitle())) {
                    holder.recordingFolderCount.setText(DVRUtils.getFormattedDateForDvrProgram(cal));
                } else {
                    holder.recordingFolderCount.setText(prog.getEpisodeTitle());
                }
                if(prog != null && prog.isRecording()) {
                    holder.progName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tvlisting_icon_record,
                            0, 0, 0);
                } else {
                    holder.progName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            // Bit 64 of the qualifiers shows the new icon; for example, qualifiers 65 gives 65 &
            // 64 = 64, so the icon is drawn.
            int qualifier = prog.getQualifiers();
            if (((qualifier) & 64) == 64) {
                holder.recordingFolderCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dvr_new_small, 0, 0, 0);
            } else {
                holder.recordingFolderCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if(holder.itemView != null) {
            // Copied into a final local so the click listener sees the blocked state from this
            // bind.
            final boolean finalContentBlocked = contentBlocked;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalContentBlocked) {

                        // Tapping a different blocked row clears the earlier unlock and rebinds,
                        // so that row is blocked again before the PIN prompt opens.
                        if(positionUnblocked != position) {
                            //means click on new item other than unblocked item
                            //so hide the unblocked item and show pin dialog
                            resetPositionUnblocked();
                            notifyDataSetChanged();
                        }

                        ParentalControlPinDialog controlPinDialog = new ParentalControlPinDialog(
                                mContext, new ParentalControlPinResponseListener() {
                            @Override
                            public void onPinValidationPass() {
                                // On a correct PIN this bind's position becomes the single
                                // unlocked row, and the rebind shows its real title.
                                setPositionUnblocked(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onPinValidationFail() {
                                MsvLog.i(CLASSTAG, "onPinValidationFail");
                            }
                        }, false);

                        controlPinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
                    } else {
                        Object data = getItem(position);
                        Program program = (Program)data;
                        int folderCnt = program.getFolderCount();
                        // In edit mode a tap on an unblocked row does nothing.
                        if (!isEditMode) {
                            if (folderCnt > 1) {
                                Intent progSeries = new Intent(mContext,
                                        DVRRecordedFolderLevelActivity.class);
                                // Starting an activity from a Context that is not an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK.
                                progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                progSeries.putExtra("program", program);
                                String progname = "";
								/*
								 * For other API types, take the UTF-8 bytes of the name
								 * and read them back as ISO-8859-1.
								 */
                                if(mApiRequestType == 2)
                                {
                                    progname = new String(program.getName());

                                }else{
                                    // If the encoding is unsupported, the error is logged and
                                    // progname stays empty before it is put into the intent.
                                    try {
                                        progname = new String(program.getName().getBytes("UTF-8"), "ISO-8859-1");
                                    } catch (UnsupportedEncodingException e) {
                                        MsvLog.e(CLASSTAG, e);
                                    }
                                }
                                progSeries.putExtra("progName", progname);
                                progSeries.putExtra("fileName", program.getFileName());
                                mContext.startActivity(progSeries);

                                resetPositionUnblocked();
                            } else {
                                // Only the detail-screen path sets the new-activity flag; the
                                // folder path above does not.
                                DashboardDVRRecordedListAdapter.this.
                                        setNewActivityStarted(true);
                                DVRUtils.launchProgramDetailActivity(program, mContext,
                                        FiosTVApplication.getInstance().getApplicationContext()
                                                .getResources().getString(R.string.vms_method_getrecordedpgmdetails),
                                        true,false);
                                resetPositionUnblocked();
                            }
                        }
                    }
                }
            });
        }

        // The play handler clears another row's unlock, then calls mDVRCallbackListener, which
        // must already be set, before starting playback of this row.
        holder.mPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(positionUnblocked != position) {
                    //means click on new item other than unblocked item
                    //so hide the unblocked item
                    resetPositionUnblocked();
                    notifyDataSetChanged();
                }
                mDVRCallbackListener.resetDVRManagerListener();
                Object data = getItem(position);
                Program program = (Program)data;
                if(program != null) {
                    playDvrRecording(position);
                }
            }
        });
    }

    // Holds references to the views of a recorded-program row.
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView progName  ;
        TextView recordingFolderCount;
        TextView mPlayButton;
        ImageView mNewIcon;
        ImageView mUnlockButton;
        /**
         * Looks up the row's child views once per inflated view so that binding can reuse them.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            progName = (TextView) convertView.findViewById(R.id.dvr_prog_name);
            recordingFolderCount = (TextView) convertView.findViewById(R.id.dvr_recording_date);
            mPlayButton = (TextView) convertView.findViewById(R.id.dvr_play_icon);
            mNewIcon = (ImageView) convertView.findViewById(R.id.iv_new);
            mUnlockButton = (ImageView) convertView.findViewById(R.id.unlock_option);
        }
    }

    /**
     * Opens the folder screen only outside edit mode for a program with more than one recording,
     * and unlike the row tap it sends no "program" extra and the name unchanged.
     */
    public void showDVRRecordEpisode(int shiftedIdx) {
        Object data = getItem(shiftedIdx);
        Program program=(Program)data;
        int folderCnt =0;
        if(program !=null){
            folderCnt =program.getFolderCount();
        }
        if (!isEditMode && folderCnt > 1) {
            Intent progSeries = new Intent(mContext, DVRRecordedFolderLevelActivity.class);
            progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progSeries.putExtra("progName", program.getName());
            progSeries.putExtra("fileName", program.getFileName());
            mContext.startActivity(progSeries);
        }
    }
    /**
     * Leaving edit mode leaves mExpandedPosition as it is.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (isEditMode) {
            mExpandedPosition = -1;
        }
    }

    public boolean getEditMode() {
        return this.isEditMode;
    }
    /**
     * Deletes the row at mExpandedPosition; at -1 the lookup throws, and deleteEpisode shows an
     * alert and reloads instead.
     */
    @Override
    public void onClick(View view) {
        deleteEpisode(mExpandedPosition);
    }

    /**
     * Any lookup failure, such as an index out of range, shows an alert, reloads the recordings
     * from the DVR cache and refreshes the list; the alert casts mContext to Activity. A found
     * program is sent to DVRManager with typeProgram as its delete type.
     */
    public void deleteEpisode(int postion) {
        mDeletedPositions = new ArrayList<Object>();
        Program program=null;
        try {
            program=(Program)getItem(postion);

            if (null == program) {
                return;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
            CommonUtils.showFiOSAlertDialog(1, null, null,
                    "Programe not found", 0, "Ok", null, null, false, true, (Activity)mContext);
            m_recordedData = dvrCache.getRecordedDvrList();
            updateDvrRecordedList(mSelectedSortBy);
            notifyDataSetChanged();
            return;
        }
        mDVRManager.setDelType(typeProgram);
        mDVRManager.processDVRRecord(program);
    }

    /**
     * Same lookup and recovery as deleteEpisode, but setDelType is not called, so DVRManager keeps
     * whichever delete type was last set.
     */
    public void stopRecording(int postion) {
        mDeletedPositions = new ArrayList<Object>();
        Program program=null;
        try {
            program=(Program)getItem(postion);

            if (null == program) {
                return;
            }
        } catch (Exception e) {
            MsvLog.e("FiOS", e);
            CommonUtils.showFiOSAlertDialog(1,null,null,
                    "Programe not found",0,"Ok",null,null,false,true,(Activity)mContext);
            m_recordedData = dvrCache.getRecordedDvrList();
            updateDvrRecordedList(mSelectedSortBy);
            notifyDataSetChanged();
            return;
        }
        mDVRManager.processDVRRecord(program);
    }

    public void cancelDeleteRecordingTask() {
        MsvLog.i(CLASSTAG, "cancelDeleteRecordingTask");
    }

    // If statement will run only of the List has atleast 1 object
    public void deleteMultipleRecording() {
        // Each entry is parsed as a row index, so "3" selects row 3 of the current list; an entry
        // that is not a String throws ClassCastException.
        if (null != mDeletedPositions && !mDeletedPositions.isEmpty()) {
            mRecordedProgramList = new ArrayList<Program>();
            for (int i = 0; i < mDeletedPositions.size(); i++) {
                Program program = (Program) getItem(Integer.parseInt((String)mDeletedPositions.get(i)));
                mRecordedProgramList.add(program);
            }
            if (null != mRecordedProgramList && !mRecordedProgramList.isEmpty()) {
                mDVRManager.setDelType(typeProgram);
                mDVRManager.processMultipleRecordDeletion(mRecordedProgramList);
            }
        }
    }

    /**
     * Sets edit mode directly, without the reset of mExpandedPosition that setEditMode performs.
     */
    public void setCurrentFragment(boolean isCurrentFragment,boolean isEditMode) {
        this.isCurrentFragment = isCurrentFragment;
        this.isEditMode = isEditMode;
    }

    public void setDVRAdapterListner(DvrAdapterListner dvRAdapterListner) {
        this.dvrAdapterListner = dvRAdapterListner ;
    }

    /**
     * current position of unblocked item which need to displayed
     * even the tv rating is blocked
     */
    private int positionUnblocked = -1;

    public void setPositionUnblocked(int positionUnblocked) {
        this.positionUnblocked = positionUnblocked;
    }

    public int getPositionUnblocked() {
        return positionUnblocked;
    }

    /**
     * -1 means no row is unlocked; this does not refresh the list, so callers notify separately
     * where needed.
     */
    public void resetPositionUnblocked() {
        setPositionUnblocked(-1);
    }
    /**
     * Passes the row's program to DVRUtils for playback, using the current list order.
     */
    public void playDvrRecording(int position) {
        DVRUtils.playDvrRecording((Program)getItem(position),mContext);
    }


    /**
     * Replaces the value derived in the constructor; rows already bound keep their play-button
     * state until they are bound again.
     */
    public void setmApiRequestType(int mApiRequestType) {
        this.mApiRequestType = mApiRequestType;
    }
}
