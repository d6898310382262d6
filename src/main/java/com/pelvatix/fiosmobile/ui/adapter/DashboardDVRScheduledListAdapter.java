/*
 * Shows scheduled DVR recordings in a RecyclerView as one flat list, built from a sorted map of
 * grouped programs and capped at a maximum count. setMaxCount must run before
 * setDvrScheduleListData, because the cap is read while flattening and starts at 0. Each bound row
 * shows the program name, a conflict icon, an episode line, an episode count or start date, and a
 * new-program icon. When parental control blocks a program, the row shows a blocked label instead.
 * Tapping a blocked row asks for a PIN and, on success, marks that single position as unblocked
 * and rebinds; tapping an open row opens program details. Checkbox picks are kept as position
 * strings in a shared list capped at five.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.ui.activity.DVRSettingsPreferencesActivity;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.OnDBItemClickListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The Adapter Class for DVR record list items
 */
public class DashboardDVRScheduledListAdapter extends
RecyclerView.Adapter<DashboardDVRScheduledListAdapter.ViewHolder> implements View.OnClickListener {

	private static final String CLASSTAG = DVRScheduleListAdapter.class.getSimpleName();
	/**
	 * Keys are copied from the map in its sorted order, so the flattened list follows key order.
	 */
	private Vector<String> mKeys;
	private ConcurrentSkipListMap<String, List<DVRProgram>> mScheduleData;
	private final Context mContext;
	/**
	 * Holds checked row positions as Strings such as "3", not Integers, so contains and remove
	 * match by string equality.
	 */
	private List<Object> mDeletedPositions;
	private DVRManager mDVRManager;
	protected int mPosition;
	private static final int VIEW_TYPE_DEFAULT = 0;
	private static final int VIEW_TYPE_SELECTED = 1;
	private static final int VIEW_TYPE_SECTION_DEVIDER = 2;
	private Typeface mEffraBoldTypeFace;
	private Program mProgram;
	private OnDBItemClickListener dbItemClickListener;
	/**
	 * The one position the user unlocked with a PIN, or -1 when no row is unlocked.
	 */
	private int positionUnblocked = -1;
	private List<Program> mScheduledProgramList;
	private int maxCount = 0;
	private Calendar calender;
	/**
	 * Toggled by row taps and reset to -1 when edit mode turns on.
	 */
	private int mExpandedPosition = -1;
	private boolean isEditMode = false;
	private boolean noEditableData = false;
	private int mSelectedSortBy = 0;
	String dvrScheduleCancelBody = null;
	/**
	 * Flat list that getItem, getItemCount and onBindViewHolder index by adapter position.
	 */
	private List<Object> mScheduleDataCombined;
	private DvrAdapterListner dvrAdapterListner;
	
	class ViewHolder extends RecyclerView.ViewHolder {

		
		TextView progName;
		TextView scheduleFolderTxt;
		CheckBox progChecked;
		RelativeLayout mEditLayout;
		ImageView mOptionBtn;
		TextView mTxtChbx;
		ImageView mUnlockButton;
		LinearLayout leftFrame;

		public ViewHolder(View convertView) {
			super(convertView);
			progName = (TextView) convertView
					.findViewById(R.id.dvr_prog_name);
			scheduleFolderTxt = (TextView) convertView
					.findViewById(R.id.dvr_recording_date);
			progChecked = (CheckBox) convertView
					.findViewById(R.id.dvr_child_toggle);
			mEditLayout = (RelativeLayout) convertView
					.findViewById(R.id.edit_layout);
			mOptionBtn = (ImageView) convertView.findViewById(R.id.btn_option);
			mTxtChbx = (TextView) convertView.findViewById(R.id.txt_chbx);
			
			mUnlockButton = (ImageView) convertView.findViewById(R.id.unlock_option);
			

		}
	}

	ArrayList<Integer> programIdList = null;
	private static final int[] mViewTypes = { VIEW_TYPE_DEFAULT,
		VIEW_TYPE_SELECTED,VIEW_TYPE_SECTION_DEVIDER};

	/**
	 * The profile argument is not stored, and the deletion list starts empty.
	 */
	public DashboardDVRScheduledListAdapter(Context context,
			FiosUserProfile userProfile) {
		mContext = context;
		mDeletedPositions = new ArrayList<Object>();
		calender = CommonUtils.GetSTBTime(0);

	}
	
	public void setMaxCount(int maxCount){
		this.maxCount = maxCount;
	}

	/**
	 * Replaces the shown data; the caller must still notify the adapter because this method does
	 * not. With maxCount 3 and two keys holding 2 programs each, the list gets both programs of
	 * the first key and the first of the second.
	 */
	public void setDvrScheduleListData(
			ConcurrentSkipListMap<String, List<DVRProgram>> scheduledData) {
		mScheduleData = scheduledData;
		
		mKeys = new Vector<String>();
		mKeys.addAll(mScheduleData.keySet());
		
		mScheduleDataCombined = new ArrayList<Object>();
		
		// Flatten the grouped programs into one list, capped at maxCount
		for (int i = 0; i < mKeys.size(); i++) {
			// The size check stops each inner loop once the cap is reached, so later keys add
			// nothing but are still visited.
			for (int j = 0; j < mScheduleData.get(mKeys.elementAt(i)).size() && mScheduleDataCombined.size() < maxCount ; j++){
				mScheduleDataCombined.add((Object) mScheduleData.get(mKeys.elementAt(i)).get(j));
			}
		}
		
	}



	public void setDVRManager(DVRManager dvrManager) {
		mDVRManager = dvrManager;
	}

	public void setDbItemClickListener(OnDBItemClickListener mOnDBItemClickListener){
		dbItemClickListener = mOnDBItemClickListener;
	}

	/**
	 * Empties the checked positions; rows keep their old checkbox state until they are rebound.
	 */
	public void clearAllForDeletions() {
		if (mDeletedPositions != null) {
			mDeletedPositions.clear();
		}
	}

	/**
	 * Entering edit mode collapses any expanded row.
	 */
	public void setEditMode(boolean isEditMode){
		this.isEditMode = isEditMode;
		if(isEditMode){
			mExpandedPosition = -1;
		}
	}

	@Override
	public DashboardDVRScheduledListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dvr_scheduled_listview_layout, parent, false);
		return new ViewHolder(v);

	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		final Program prog =  (Program) mScheduleDataCombined.get(position);	

		boolean isContentBlocked;
		// A rating of -1 or the PIN-unlocked position shows the row unblocked; any other rating
		// goes through the parental-control check.
		if(prog != null && ((DVRProgram)prog).getDvrProgramRating() == -1 || position == getPositionUnblocked()){
			isContentBlocked = false;
		}
		else {
			isContentBlocked = ParentalControlHelper.isLinearContentBlockedGeneric(DVRUtils.getRatingValueInStringFormat(((DVRProgram)prog).getDvrProgramRating()+""),DVRUtils.isScheduledDVRTVShowProgram((DVRProgram)prog));
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((mExpandedPosition != position) && !isEditMode) {
					mExpandedPosition = position;
				} else {
					mExpandedPosition = -1;
				}

				if(dbItemClickListener!=null){
					DVRUtils.launchProgramDetailActivity(prog, mContext, FiosTVApplication.getInstance().getApplicationContext()
							.getResources()
							.getString(R.string.vms_method_getschedulelistwdetails), false, false);
					resetPositionUnblocked();
				}


			}

		});

		if(holder.itemView != null) {
			// Copied into a final local so the click listener below can read it.
			final boolean blocked = isContentBlocked;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (blocked) {

						// Only one row stays unlocked at a time, so tapping another blocked row
						// clears the old unlock and rebinds before asking for a PIN.
						if(positionUnblocked!= position){
							resetPositionUnblocked();
							notifyDataSetChanged();
						}

						ParentalControlPinDialog pinDialog = new ParentalControlPinDialog(
								mContext,
								new ParentalControlPinResponseListener() {

									public void onPinValidationPass() {

										// After a correct PIN, the rebind sees position equal to
										// positionUnblocked and draws this row unblocked.
										setPositionUnblocked(position);
										notifyDataSetChanged();
									}
									public void onPinValidationFail() {
										MsvLog.i(CLASSTAG,
												"onPinValidationFail");
									}
								}, false);
						pinDialog.showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
					} else {
						holder.scheduleFolderTxt.setVisibility(View.VISIBLE);

						if (dbItemClickListener != null) {
							DVRUtils.launchProgramDetailActivity(prog, mContext, FiosTVApplication.getInstance().getApplicationContext()
									.getResources()
									.getString(R.string.vms_method_getschedulelistwdetails), false, false);
							// Clearing the unlock here means the row is blocked again at its next
							// bind. The detail screen opens only when a listener has been set, but
							// the listener itself is not called.
							resetPositionUnblocked();
						}

					}

				}

			});

		}

			int channelNumber =prog.getChannelNumber();
			MsvLog.v(CLASSTAG, "channelNumber " + channelNumber);
			String channelLogoBootstrapUrl =  FiosTVApplication.getInstance()
					.getFiosEnvironment().getDVRChannelLogoUrl();
			StringBuilder logoUrl = new StringBuilder();
			// Builds the logo address as the environment base URL, a slash, the service id and
			// ".png".
			logoUrl.append(channelLogoBootstrapUrl).append("/").append(prog.getActualServiceId()).append(".png");

			if(prog.isInConflict()){
				holder.progName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_dvr_conflict,0,0,0);
			} else {
				holder.progName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			holder.mEditLayout.setVisibility(View.GONE);
			
						
			String programName = prog.getName();
			
			holder.progName.setText(programName);
			
				
			holder.scheduleFolderTxt.setText("");
			// The series id is parsed as a number, so "0" leaves the line empty, a positive id
			// shows the episode name, and a non-numeric id throws NumberFormatException.
			if(prog.getSeriesID() != null) {
				
				if(Double.parseDouble(prog.getSeriesID())>0){
						
					holder.scheduleFolderTxt.setText(prog.getEpiName());
						
				}
			
			}
			
			
			// A folder count above 1 overrides the episode name, for example 3 gives "3 Episodes".
			if(prog.getFolderCount() >1){
				holder.scheduleFolderTxt.setText(String.valueOf(prog.getFolderCount())+" Episodes");
			}
			else if(TextUtils.isEmpty(holder.scheduleFolderTxt.getText())){
				// Only when nothing was set above, the start time is shown as MM/dd/yyyy using the
				// calendar from CommonUtils.GetSTBTime.
				Calendar cal = CommonUtils.GetSTBTime(0);
				cal.setTimeInMillis(prog.getStartTime());
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM/dd/yyyy");
				holder.scheduleFolderTxt.setText(dateFormat.format(cal
						.getTimeInMillis()));
			}
			
			int qualifier = prog.getQualifiers();
			// Bit 6 (value 64) selects the new icon, for example qualifiers 65 has it and 63 does
			// not. The else branch clears the icon so a recycled row does not keep it.
			if((qualifier &  (1<<6)) == (1<<6)) {
			
				holder.scheduleFolderTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dvr_new_small, 0, 0, 0);
			} 
			// Remove the drawables if the program is not new
			else{
				holder.scheduleFolderTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

		
		// getItemViewType is not overridden, so RecyclerView's default of 0 sends every row down
		// this branch.
		if (getItemViewType(position) ==  VIEW_TYPE_DEFAULT) {
			if (isContentBlocked) {
				holder.mUnlockButton.setVisibility(View.VISIBLE);
				holder.progName.setText(mContext.getResources()
						.getString(R.string.blocked_content));
				holder.progName.setTypeface(mEffraBoldTypeFace);
				holder.scheduleFolderTxt.setVisibility(View.INVISIBLE);		
			}
			else {
				holder.mUnlockButton.setVisibility(View.GONE);
				holder.scheduleFolderTxt.setVisibility(View.VISIBLE);
				if(holder.progChecked.isChecked()){
					holder.mTxtChbx.setText(mContext.getResources().getString(R.string.dvr_schedule_deselect_str));
				}else{
					holder.mTxtChbx.setText(mContext.getString(R.string.dvr_schedule_select_str));
				}
			}
		}

		if (isEditMode) {

			holder.mEditLayout.setVisibility(View.GONE);
			
		}

		// The checkbox state comes from the shared position list, so recycled holders show the
		// right tick.
		holder.progChecked.setChecked(mDeletedPositions.contains(String.valueOf(position)));

		if(holder.progChecked.isChecked()){
				holder.mEditLayout.setSelected(true);
				holder.mTxtChbx.setText(mContext.getString(R.string.dvr_schedule_deselect_str));
				
			}else{
				holder.mEditLayout.setSelected(false);
				holder.mTxtChbx.setText(mContext.getString(R.string.dvr_schedule_select_str));
		}
		// Updates the shared list on each tap, then enforces the limit of five.
		holder.progChecked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if(holder.progChecked.isChecked()){
					holder.mTxtChbx.setText(mContext.getResources().getString(R.string.dvr_schedule_deselect_str));
					mDeletedPositions.add(String.valueOf(position));

					holder.mEditLayout.setSelected(true);

				} else {
					holder.mTxtChbx.setText(mContext.getResources().getString(R.string.dvr_schedule_select_str));
					if (mDeletedPositions.contains(String.valueOf(position))) {
						mDeletedPositions.remove(String.valueOf(position));
					}
					holder.mEditLayout.setSelected(false);
				}


				// At most five items may be checked; undo the selection and alert
				if(mDeletedPositions.size() > 5){

					// On a sixth pick the size becomes 6, so that position is removed, its box
					// unticked and its label reset before the alert is shown.
					if (mDeletedPositions.contains(String.valueOf(position))) {
						mDeletedPositions.remove(String.valueOf(position));
						holder.progChecked.setChecked(mDeletedPositions.contains(String.valueOf(position)));
						holder.mTxtChbx.setText(mContext.getResources().getString(R.string.dvr_schedule_select_str));
						
						holder.mEditLayout.setSelected(false);
					}
					// The context is cast to Activity, so this adapter must be built with an
					// Activity context.
					CommonUtils.showFiOSAlertDialog(
							1, null, "",
							mContext.getString(R.string.max_dvr_checked_message),
							0, mContext.getString(R.string.btn_str_OK), null, null,
							false, true, (Activity) mContext);
				}

				
				MsvLog.i("FiosTV", "---- Check Box Clicked -- mDeletedPositions Size:"+mDeletedPositions.size());
			}
		});
	}

	public void showSeriesOptionsScreen(int position) {
		// Opens the series options screen for this row, passing the program's parent id and the
		// program itself as extras.
		Object data = getItem(position);

		Program program = (Program) data;

			Intent intent = new Intent(mContext,
					DVRSettingsPreferencesActivity.class);
			intent.putExtra("dvr_settings_load_series_options_details",
					true);
			intent.putExtra("dvr_settings_dvr_id",
					program.getParentID());
			intent.putExtra("dvr_settings_program", program);
			mContext.startActivity(intent);

		
	}

	/**
	 * Hands the row's program to the DVR manager, so setDVRManager must be called first. The
	 * program is also kept in mProgram.
	 */
	public void deleteEpisode(int position) {
		Object data = getItem(position);

		if (getItemViewType(position) != VIEW_TYPE_SECTION_DEVIDER) {

			Program prog = (Program) data;
			mProgram = prog;
			if (null != mProgram) {
				mDVRManager.processDVRRecord(mProgram);
			}

		}
	}

	public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
		this.dvrAdapterListner = dvrAdapterListner;
	}
	

	public  int getPostion() {
		return mPosition;
	}
	

	public int getCount() {
		return mScheduleDataCombined.size();
	}

	public Object getItem(int position) {

		return mScheduleDataCombined.get(position);
	}

	@Override
	public int getItemCount() {
		return mScheduleDataCombined.size();
	}

	
	@Override
	public void onClick(View view) {
		MsvLog.i(CLASSTAG, "onClick");
	}
	
	
	
	public void setPositionUnblocked(int positionUnblocked){
		this.positionUnblocked = positionUnblocked;
	}

	/**
	 * Returns -1 when no row has been unlocked.
	 */
	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	public void resetPositionUnblocked() {
		this.setPositionUnblocked(-1);
	}

}
