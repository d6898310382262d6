/*
 * Drives the list of recorded episodes inside one DVR series folder, with parental-control
 * blocking, a multi-select edit mode for deletion, and sorting by name. setSeriesProgramList must
 * run before any row is drawn: it installs the shown list, creates the empty selection that
 * getView and onItemClick read, and keeps an unsorted snapshot that later re-sorts rebuild from.
 * getView binds each row, puts blocked rows behind a PIN dialog, and in edit mode routes row and
 * checkbox taps into onItemClick, which records selected positions as strings. Deletion goes to
 * DVRManager, either one series at a time or through handleDeleteAction, which deletes the chosen
 * episodes or the whole folder when every episode is chosen.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.ContextualActionBar;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ContextualActionBarListner;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.manager.download.VMSDownloadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also acts as the listener of its own ContextualActionBar, so the action mode it starts calls
 * back into hideActionBar and handleDeleteAction.
 */
public class DVRRecordedFolderListAdapter extends BaseAdapter implements
		OnClickListener, ContextualActionBarListner {

	private static final String CLASSTAG = DVRRecordedFolderListAdapter.class
			.getSimpleName();
	private final Context m_context;
	/**
	 * Rows that are shown; getCount, getItem and getView all read it. After setSeriesProgramList
	 * it is the caller's list object itself, and updateDvrRecordedList clears and refills it in
	 * place.
	 */
	private List<DVRProgram> mSeriesProgList = new ArrayList<DVRProgram>();

	private List<DVRProgram> m_recordedData;
	
	/**
	 * Snapshot copied element by element in setSeriesProgramList. updateDvrRecordedList rebuilds
	 * the shown list from it, so any sort type other than 1 brings back the order the list was
	 * given in.
	 */
	private List<DVRProgram> mRecordedDataCombined;
	/**
	 * Row drawn with VIEW_TYPE_SELECTED; -1 means no such row. getView and setEditMode reset it to
	 * -1.
	 */
	private int mExpandedPosition = -1;
	private static final int VIEW_TYPE_DEFAULT = 0;
	private static final int VIEW_TYPE_SELECTED = 1;
	/**
	 * The values match their own indexes, so getItemViewType returns 0 or 1 and getViewTypeCount
	 * returns 2.
	 */
	private static final int[] mViewTypes = new int[] { VIEW_TYPE_DEFAULT,
			VIEW_TYPE_SELECTED };
	private boolean isEditMode = false;
	private DVRManager mDVRManager;

	/**
	 * Selected row positions kept as decimal strings, for example "3". contains and remove
	 * therefore match by string value, and remove(Object) takes out the entry instead of an index.
	 */
	private List<Object> mDeletedPositions;
	
	private List<Program> mRecordedProgramList;
	/**
	 * Last row whose option button was tapped outside edit mode; getPostion returns it.
	 */
	private int mPosition = -1;
	private boolean mIsVmsRegisteredBox = false;

	private Typeface mEffraLightTypeFace;
	private Typeface mEffraBoldTypeFace;
	private ActionMode mActionMode;

	private ContextualActionBar contextualActionBar;
	private TVLChannelManager tvlChannelManager;
	private DvrAdapterListner dvrAdapterListner;

	private boolean isFromOnMobile = false;

	/**
	 * At most one row is unlocked by PIN at a time; -1 means none. Tapping the option button or a
	 * blocked row elsewhere relocks it.
	 */
	private int positionUnblocked = -1;
	
	private String fileName;

	/**
	 * Passed unchanged to DVRUtils.onPlayButtonClicked when a play icon is tapped.
	 */
	private int mApiRequestType = 0;

	private boolean mIsNewActivityStarted = false;
	
	/**
	 * Only the value 1 sorts by name; any other value keeps the snapshot order.
	 */
	private int mSelectedSortBy;

	public DVRRecordedFolderListAdapter(Context m_context) {
		mSelectedSortBy = 0;
		this.m_context = m_context;
		// The light face marks titles already played; the bold face marks unplayed and blocked
		// titles.
		mEffraLightTypeFace = FiOSTypefaceManager.obtaintTypeface(m_context,
				13);
		mEffraBoldTypeFace = FiOSTypefaceManager.obtaintTypeface(m_context,
				12);
		// The adapter passes itself, so action-mode events reach hideActionBar and
		// handleDeleteAction.
		contextualActionBar = new ContextualActionBar(this);
		tvlChannelManager = TVLChannelManager.getInstance();
	}

	public void setSeriesProgramList(List<DVRProgram> seriesProgList) {
		// Both fields point at the same list the caller passed in. The combined list is a separate
		// ArrayList, so it stays as it is when the shown list is later cleared for a re-sort.
		mSeriesProgList = seriesProgList;
		m_recordedData = seriesProgList;
		// Starting a new list drops any earlier selection.
		mDeletedPositions = new ArrayList<>();
		mRecordedDataCombined = new ArrayList<>();
		mRecordedDataCombined.addAll(m_recordedData);
	}

	public void setDVRManager(DVRManager manager) {
		mDVRManager = manager;
	}

	public void setApiRequestType(int type) {
		mApiRequestType = type;
	}
	
	public void setIsVmsRegistered(boolean isVmsRegisterd) {
		mIsVmsRegisteredBox = isVmsRegisterd;
	}
	
	@Override
	public int getCount() {
		return mSeriesProgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSeriesProgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces only the shown rows; the snapshot and the selection stay as they are, so a later
	 * sort restores the snapshot from setSeriesProgramList.
	 */
	public void setListView(List<DVRProgram> seriesProgList) {
		mSeriesProgList = seriesProgList;
	}

	public int getItemViewType(int position) {
		return (mExpandedPosition == position) ? mViewTypes[VIEW_TYPE_SELECTED]
				: mViewTypes[VIEW_TYPE_DEFAULT];
	}

	@Override
	public int getViewTypeCount() {
		return mViewTypes.length;
	}
	
	@Override
	public View getView(final int position, View patternView,
			final ViewGroup parent) {
		// Every item is cast to DVRProgram below to read its rating.
		final Program rowItem = mSeriesProgList.get(position);
		
		final boolean isBlocked;
		// Unrated programs and the row unlocked by PIN are never blocked
		if (!(rowItem != null && ((DVRProgram) rowItem).getDvrProgramRating() == -1) && !( position == getPositionUnblocked())) {
			// The numeric rating is turned into its string form and checked together with whether
			// the recording is a scheduled TV show. The result is final so the row click listener
			// below can capture it.
			isBlocked =ParentalControlHelper.isLinearContentBlockedGeneric(DVRUtils.getRatingValueInStringFormat(""+((DVRProgram) rowItem).getDvrProgramRating()), DVRUtils.isScheduledDVRTVShowProgram(((DVRProgram) rowItem))); 
		} else {
			isBlocked = false; 
		}
		
		final ViewHolder viewHolder;
		// Views are recycled: a new row is inflated once and its children are cached in a
		// ViewHolder tag. A recycled row reuses the holder, so every field below must be set again
		// on every bind.
		if (patternView == null) {
			patternView = LayoutInflater.from(m_context).inflate(
					R.layout.my_dvr_recorded_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTxtProgramName = (FIOSTextView) patternView
					.findViewById(R.id.dvr_prog_name);
			viewHolder.mTxtRecordedTime = (FIOSTextView) patternView
					.findViewById(R.id.dvr_time_view);

			viewHolder.mImgOptionButton = (ImageView) patternView
					.findViewById(R.id.btn_option);
			viewHolder.mImgPlayButton = (ImageView) patternView
					.findViewById(R.id.dvr_play_icon);
			viewHolder.mImgNewIcon = (ImageView) patternView
					.findViewById(R.id.iv_new);
			viewHolder.mImgRatingIcon = (ImageView) patternView
					.findViewById(R.id.iv_rating);
			viewHolder.mImgCcIcon = (ImageView) patternView
					.findViewById(R.id.iv_closedCaption);
			viewHolder.mImgStereoIcon = (ImageView) patternView
					.findViewById(R.id.iv_stereo);
			viewHolder.mImgBlockIcon = (ImageView) patternView
					.findViewById(R.id.unlock_option);
			viewHolder.mImgProtectedIcon = (ImageView) patternView
					.findViewById(R.id.protected_icon_imageview);
			viewHolder.mTxtBlankView = (FIOSTextView) patternView
					.findViewById(R.id.dvr_blank_view);
			viewHolder.mEpisodeTitle = (FIOSTextView) patternView
					.findViewById(R.id.epiosde_title_view);
			viewHolder.mSeasonEpisodeNumber = (FIOSTextView) patternView
					.findViewById(R.id.season_epiosde_num_view);
			viewHolder.mProgChecked = (CheckBox) patternView
					.findViewById(R.id.dvr_child_toggle);
			patternView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) patternView.getTag();
		}

		// Listeners are attached on every bind because a recycled view would otherwise keep the
		// position it was first drawn for.
		viewHolder.mImgOptionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					// Tapping options on any row other than the unlocked one relocks that row and
					// redraws.
					if(positionUnblocked != position){
						resetPositionUnblocked();
						notifyDataSetChanged();
					}
					// The option popup is disabled in edit mode. Otherwise the program is put on
					// the button's tag so the popup shown by the listener can find what was
					// tapped.
					if (!isEditMode) {
						mPosition = position;
						Program program = (Program) getDVRProgram(position);
						view.setTag(program);
						final int type = DVRUtils.getProgramType(program);
						dvrAdapterListner.showPopUp(view, type);
					}
			}
		});

		if (patternView != null) {
			patternView.setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					// A blocked row asks for the PIN. On a pass, only this position is marked
					// unblocked and the list is redrawn, which makes isBlocked false for it on the
					// next bind.
					if (isBlocked) {
						if (positionUnblocked != position) {
							resetPositionUnblocked();
							notifyDataSetChanged();
						}
						new ParentalControlPinDialog(m_context,
								new ParentalControlPinResponseListener() {

									@Override
									public void onPinValidationPass() {
										setPositionUnblocked(position);
										notifyDataSetChanged();
									}

									@Override
									public void onPinValidationFail() {
										// nothing in this case
									}
								}, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
					} else {
						Program programdetails = (Program) getItem(position);
						// For the expanded row or in edit mode, the checkbox is set opposite to
						// whether the position is already picked. onItemClick then adds or removes
						// the position to match the checkbox.
						if (mExpandedPosition == position || isEditMode) {
							// The pick toggles: a position already in mDeletedPositions is
							// unchecked, and any other position is checked.
							mExpandedPosition = -1;
							if (mDeletedPositions.contains(String.valueOf(position))) {
								viewHolder.mProgChecked.setChecked(false);
							} else {
								viewHolder.mProgChecked.setChecked(true);
							}
							onItemClick(position, viewHolder, v);
						} else {
							// Outside edit mode a tap opens the details screen;
							// launchDetailsScreen also sets the new-activity flag.
							launchDetailsScreen(programdetails);
						}
					}
				}
			});
		}

		// A null item leaves the recycled row's old text and icons in place.
		if (rowItem != null) {
			if (rowItem.isHasPlayedOnce()) {
				viewHolder.mTxtProgramName.setTypeface(mEffraLightTypeFace);
			} else {
				viewHolder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
			}

			// A blocked row shows only a placeholder title in bold and the lock icon; play,
			// options, time, rating, caption, stereo, new and protected icons and the checkbox are
			// hidden.
			if (isBlocked) {
				viewHolder.mTxtProgramName.setText(m_context.getResources().getString(R.string.blocked_content));
				viewHolder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
				viewHolder.mImgPlayButton.setVisibility(View.GONE);
				viewHolder.mImgOptionButton.setVisibility(View.GONE);
				viewHolder.mImgNewIcon.setVisibility(View.GONE);
				viewHolder.mTxtRecordedTime.setVisibility(View.GONE);
				viewHolder.mImgBlockIcon.setVisibility(View.VISIBLE);
				viewHolder.mImgProtectedIcon.setVisibility(View.GONE);
				viewHolder.mImgRatingIcon.setVisibility(View.GONE);
				viewHolder.mImgCcIcon.setVisibility(View.GONE);
				viewHolder.mImgStereoIcon.setVisibility(View.GONE);
				viewHolder.mTxtBlankView.setVisibility(View.GONE);
				viewHolder.mEpisodeTitle.setVisibility(View.GONE);
				viewHolder.mProgChecked.setVisibility(View.GONE);
			} else {
				// These are set visible first; the edit-mode and play rules further down may hide
				// them again.
				viewHolder.mImgOptionButton.setVisibility(View.VISIBLE);
				viewHolder.mImgPlayButton.setVisibility(View.VISIBLE);
				viewHolder.mTxtRecordedTime.setVisibility(View.VISIBLE);
				viewHolder.mImgBlockIcon.setVisibility(View.GONE);
				
				// Both numbers must be non-empty. For example, season "2" and episode "5" give "S2
				// E5".
				if(!TextUtils.isEmpty(rowItem.getEpisodeNum()) && !TextUtils.isEmpty(rowItem.getSeasonNum()))
                {
                     viewHolder.mSeasonEpisodeNumber.setVisibility(View.VISIBLE);
                     String seasonEpisodeNumber = String.format("%s%s %s%s", "S", rowItem.getSeasonNum(), "E", rowItem.getEpisodeNum());
                     viewHolder.mSeasonEpisodeNumber.setText(seasonEpisodeNumber);
                }else
                     viewHolder.mSeasonEpisodeNumber.setVisibility(View.GONE);
                
                
                 if(!TextUtils.isEmpty(rowItem.getEpisodeTitle())){
                     viewHolder.mEpisodeTitle.setVisibility(View.VISIBLE);
                     viewHolder.mEpisodeTitle.setText(rowItem.getEpisodeTitle());
                }
                else
                     viewHolder.mEpisodeTitle.setVisibility(View.GONE);
               
				viewHolder.mTxtBlankView.setVisibility(View.GONE);
				viewHolder.mTxtRecordedTime.setText(CommonUtils
						.getDuration(rowItem));
				viewHolder.mTxtProgramName.setText(rowItem.getName());
				viewHolder.mProgChecked.setVisibility(View.GONE);

				// The qualifiers are bit flags: 64 shows the new icon, 2 the closed-caption icon
				// and 1 the stereo icon. A value of 67 (64+2+1) shows all three, and 64 alone
				// shows only the new icon.
				final int qualifiers = rowItem.getQualifiers();
				if ((qualifiers & 64) == 64) {
					viewHolder.mImgNewIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mImgNewIcon.setVisibility(View.GONE);
				}

				// The rating icon lookup uses the same numeric rating as a string; -1 means there
				// is no icon, so the view is hidden.
				final int ratingImgId = DVRUtils
						.getRatingImageId(""+((DVRProgram) rowItem).getDvrProgramRating());
				if (ratingImgId != -1) {
					viewHolder.mImgRatingIcon.setVisibility(View.VISIBLE);
					viewHolder.mImgRatingIcon.setImageResource(ratingImgId);
				}else
					viewHolder.mImgRatingIcon.setVisibility(View.GONE);
				if ((qualifiers & 2) == 2) {
					viewHolder.mImgCcIcon.setVisibility(View.VISIBLE);
					viewHolder.mImgCcIcon.setImageResource(R.drawable.cc);
				}else
					viewHolder.mImgCcIcon.setVisibility(View.GONE); 
				if ((qualifiers & 1) == 1) {
					viewHolder.mImgStereoIcon.setVisibility(View.VISIBLE);
				}else
					viewHolder.mImgStereoIcon.setVisibility(View.GONE);

				if (rowItem != null && rowItem.isProtected()) {
					viewHolder.mImgProtectedIcon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mImgProtectedIcon.setVisibility(View.GONE);
				}

				// A row that is still recording gets the record icon to the left of its title;
				// otherwise any drawable left by recycling is cleared.
				if (rowItem != null && rowItem.isRecording() && !isBlocked) {
					viewHolder.mTxtProgramName
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.tvlisting_icon_record, 0, 0, 0);
				} else {
					viewHolder.mTxtProgramName
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				viewHolder.mTxtProgramName.setText(rowItem.getName());
				viewHolder.mProgChecked.setVisibility(View.GONE);
				// In edit mode the checkbox replaces the option and play buttons.
				if (isEditMode) {
					viewHolder.mImgOptionButton.setVisibility(View.GONE);
					viewHolder.mImgPlayButton.setVisibility(View.GONE);
					viewHolder.mProgChecked.setVisibility(View.VISIBLE);

				} else {
					viewHolder.mImgOptionButton.setVisibility(View.VISIBLE);
					// For on-mobile rows, play is shown for synced programs and hidden for
					// programs that are syncing or queued or whose transcoding status is 4; any
					// other program shows it.
					if (isFromOnMobile) {
						if (VMSDownloadUtils.isSyncedProgram(rowItem)) {
							viewHolder.mImgPlayButton
									.setVisibility(View.VISIBLE);
						} else if (VMSDownloadUtils.isSyncingOrQueuedProgram(rowItem)) {
							viewHolder.mImgPlayButton.setVisibility(View.GONE);
						}  else if (rowItem.getTrnsdStatus() == 4) {
							viewHolder.mImgPlayButton.setVisibility(View.GONE);
						}else {
							viewHolder.mImgPlayButton
									.setVisibility(View.VISIBLE);
						}
					} else {
						// With enforced VMS, play is changed only when the device is out of home.
						// In home the VISIBLE set above stays; out of home a recording hides it, a
						// blocked row makes it invisible, and any other row shows it.
						if (VmsMobilityController.getInstance().isEnforcedVms()) {
							if (!HydraAuthManagerUtils.isDeviceInHome()) {
								if (rowItem.isRecording()) {
									viewHolder.mImgPlayButton
											.setVisibility(View.GONE);
								} else if (isBlocked) {
									viewHolder.mImgPlayButton
											.setVisibility(View.INVISIBLE);
								}  else {
									viewHolder.mImgPlayButton
											.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// Without enforced VMS, a recording seen out of home hides play.
							// Otherwise play shows only for an unblocked row whose channel passes
							// checkForDVRChannel, and is INVISIBLE, keeping its space, in every
							// other case.
							if (!HydraAuthManagerUtils.isDeviceInHome()
									&& rowItem.isRecording()) {
								viewHolder.mImgPlayButton
										.setVisibility(View.GONE);
							} else if (!isBlocked && tvlChannelManager.checkForDVRChannel(rowItem.getEPGServiceID())) {
								viewHolder.mImgPlayButton
										.setVisibility(View.VISIBLE);
							} else {
								viewHolder.mImgPlayButton
										.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}

			// Reads the item again at click time and passes the adapter's request type with it.
			viewHolder.mImgPlayButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Program programdetails = (Program) getItem(position);
					DVRUtils.onPlayButtonClicked(m_context, programdetails,
							mApiRequestType);
				}
			});

			// Restores the checkbox from the selection, because a recycled view still carries the
			// previous row's check state.
			viewHolder.mProgChecked.setChecked(mDeletedPositions
					.contains(String.valueOf(position)));

			// The row view is put on the checkbox tag, so a checkbox tap toggles the row's
			// selected state just as a tap on the row does.
			viewHolder.mProgChecked.setTag(patternView);
			viewHolder.mProgChecked.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final View view = (View) v.getTag();
					onItemClick(position, viewHolder, view);
				}
			});
		}

		return patternView;
	}

	/**
	 * Entering edit mode also clears the selected row type; leaving it does not touch
	 * mExpandedPosition.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		if (isEditMode) {
			mExpandedPosition = -1;
		}
	}

	public boolean getEditMode() {
		return isEditMode;
	}

	public Object getDVRProgram(int position) {
		Object object = null;
		object = mSeriesProgList.get(position);
		return object;
	}

	static class ViewHolder {

		public FIOSTextView mTxtProgramName;
		public FIOSTextView mTxtRecordedTime;

		public ImageView mImgOptionButton;
		public ImageView mImgBlockIcon;
		public ImageView mImgPlayButton;
		public ImageView mImgStereoIcon;
		public ImageView mImgNewIcon;
		public ImageView mImgProtectedIcon;
		public ImageView mImgRatingIcon;
		public ImageView mImgCcIcon;
		public FIOSTextView mTxtBlankView;
		public FIOSTextView mEpisodeTitle;
		public FIOSTextView mSeasonEpisodeNumber;
		public CheckBox mProgChecked;
	}

	/**
	 * The action-mode click deletes the recording at mExpandedPosition through deleteRecording.
	 */
	public void onClick(View view) {

		deleteRecording(mExpandedPosition);
	}

	/**
	 * Selects every row as "0" to "n-1" after clearing the old picks. It does not apply the
	 * five-item limit from onItemClick, does not update the action bar title and does not redraw.
	 */
	public void setAllForDeletions() {
		clearAllForDeletions();
		final int dataCount = mSeriesProgList.size();
		for (int i = 0; i < dataCount; i++) {
			mDeletedPositions.add(String.valueOf(i));
		}
	}

	public void clearAllForDeletions() {
		if (mDeletedPositions != null) {
			mDeletedPositions.clear();
		}
	}

	/**
	 * Sets deletion type 0 before asking the manager to delete the program's series recording; a
	 * null item sends nothing.
	 */
	public void deleteRecording(int selectedIndex) {
		Program program = (Program) getDVRProgram(selectedIndex);
		if (null != program) {
			mDVRManager.setDelType(0);
			mDVRManager.processDVRRecordDeletionForProgramSeries(program);
		}
	}

	/**
	 * Makes the same manager call as deleteRecording but does not set a deletion type, so the type
	 * last set on the manager is used.
	 */
	public void stopRecording(int selectedIndex) {
		Program program = (Program) getDVRProgram(selectedIndex);
		if (null != program) {
			mDVRManager.processDVRRecordDeletionForProgramSeries(program);
		}
	}

	public void playDvrRecording(int position) {

		DVRUtils.playDvrRecording(
				(Program) getItem(position), m_context);
	}

	/**
	 * Only writes a log line; no task is cancelled here.
	 */
	public void cancelDeleteRecordingTask() {
		MsvLog.i(CLASSTAG, "cancelDeleteRecordingTask");
	}

	/**
	 * Turns the selected strings back into programs in the order they were picked. If fewer than
	 * all rows are picked, for example 3 of 8, deletion type 0 is set and those three go to
	 * processMultipleRecordDeletion. If all 8 are picked, type 1 is set and the first program
	 * stands for the folder with a folder count of 8. An empty or missing selection returns
	 * without a call.
	 */
	public void deleteMultipleRecording() {
		if (mDeletedPositions == null || mDeletedPositions.isEmpty()) {
			return;
		}
		mRecordedProgramList = new ArrayList<>();
		for (int i = 0; i < mDeletedPositions.size(); i++) {
			Object rawResults = mDeletedPositions.get(i);
			Program recordedProgram = (Program) getDVRProgram(Integer.parseInt((String) rawResults));
			mRecordedProgramList.add(recordedProgram);
		}
		if (mRecordedProgramList != null && !mRecordedProgramList.isEmpty() && (mSeriesProgList.size() != mRecordedProgramList.size())) {
			mDVRManager.setDelType(0);
			mDVRManager.processMultipleRecordDeletion(mRecordedProgramList);
		} else if (mRecordedProgramList != null && !mRecordedProgramList.isEmpty() && (mSeriesProgList.size() == mRecordedProgramList.size())) {
			// Every episode is selected, so the whole series folder is deleted
			mDVRManager.setDelType(1);
			// The first row stands for the whole folder, and its folder count is set to the number
			// of rows shown.
			Program program = (Program) getDVRProgram(0);
			program.setFolderCount(mSeriesProgList.size());
			mDVRManager.processDVRRecordDeletionForProgramSeries(program);
		}
	}

	public void setDVRAdapterListner(DvrAdapterListner dvrAdapterListner) {
		this.dvrAdapterListner = dvrAdapterListner;
	}

	public int getPostion() {
		return mPosition;
	}

	/**
	 * Parses each stored string back to an Integer, keeping the order in which positions were
	 * picked; setSeriesProgramList must have run first.
	 */
	public List<Integer> getDeletedPositionList() {
		List<Integer> delPositions = new ArrayList<>();
		for (int i = 0; i < mDeletedPositions.size(); i++) {
			delPositions.add(Integer.parseInt((String) mDeletedPositions
					.get(i)));
		}
		return delPositions;
	}

	public void setIsFromOnMobile(boolean isFromOnMobile) {
		this.isFromOnMobile = isFromOnMobile;
	}

	/**
	 * An index at or past the end of the list is ignored, so a late status update for a row that
	 * is gone changes nothing.
	 */
	public void setTranscodingStatusAtPosition(int recordingIndex,
			int transcodingStatus) {
		if ((mSeriesProgList != null) && (mSeriesProgList.size() > recordingIndex)) {
			Program program = (Program) getItem(recordingIndex);
			program.setTranscodingStatus(transcodingStatus);
		}
	}

	/**
	 * The context must be an ActionBarActivity. The action mode is started only when none is
	 * active; edit mode is then turned on and every row is redrawn with checkboxes.
	 */
	public void showContextualActionBar() {
		if (mActionMode == null) {
			ActionBarActivity actionBarActivity = (ActionBarActivity) m_context;
			mActionMode = actionBarActivity.startSupportActionMode(contextualActionBar);
		}
		setEditMode(true);
		notifyDataSetChanged();
	}

	/**
	 * Finishes the action mode if one is active, then clears the reference, leaves edit mode,
	 * drops every selection and redraws.
	 */
	public void hideContextualActionBar() {
		if (mActionMode != null) {
			mActionMode.finish();
		}
		clearEditModeData();
	}

	private void clearEditModeData() {
		mActionMode = null;
		setEditMode(false);
		clearAllForDeletions();
		notifyDataSetChanged();
	}
	
	/**
	 * With 3 positions selected the title becomes "3 " followed by the dvr_action_bar_title
	 * string; an empty selection clears the title.
	 */
	private void updateActionBarTitle() {
		if (mActionMode != null && mDeletedPositions != null) {
			if (!mDeletedPositions.isEmpty()) {
				mActionMode.setTitle(mDeletedPositions.size() + " "
						+ FiosTVApplication.getActivityContext().getString(R.string.dvr_action_bar_title));
			} else {
				mActionMode.setTitle("");
			}
		}
	}

	/**
	 * Clears edit-mode state without calling finish on the action mode.
	 */
	@Override
	public void hideActionBar() {
		clearEditModeData();
	}

	/**
	 * Sets manager task type 9 and relocks any PIN-unlocked row before deleting the current
	 * selection.
	 */
	@Override
	public void handleDeleteAction() {
		mDVRManager.setDVRTaskType(9);
		resetPositionUnblocked();
		deleteMultipleRecording();
	}

	/**
	 * Flips the row view's selected state, then makes the selection match the checkbox: checked
	 * adds the position, unchecked removes it if present. With five rows already picked, checking
	 * a sixth makes the size 6, so the new pick is removed again, its checkbox is unchecked and an
	 * alert is shown. The action bar title is updated last.
	 */
	private void onItemClick(final int position, ViewHolder viewHolder,	View view) {
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
		if (viewHolder.mProgChecked.isChecked()) {
			mDeletedPositions.add(String.valueOf(position));
		} else if (mDeletedPositions.contains(String.valueOf(position))) {
			mDeletedPositions.remove(String.valueOf(position));
		}
		// At most five recordings can be selected at once
		if (mDeletedPositions.size() > 5) {
			if (mDeletedPositions.contains(String.valueOf(position))) {
				mDeletedPositions.remove(String.valueOf(position));
				viewHolder.mProgChecked.setChecked(mDeletedPositions
						.contains(String.valueOf(position)));
			}
			CommonUtils.showFiOSAlertDialog(1, null, "",
					m_context.getString(R.string.max_dvr_checked_message), 0,
					m_context.getString(R.string.btn_str_OK), null, null, false,
					true, (Activity) m_context);
		}

		MsvLog.i(CLASSTAG, "---- Check Box Clicked -- mDeletedPositions Size:"	+ mDeletedPositions.size());
		updateActionBarTitle();
	}

	public void setNewActivityStarted(boolean isStarted) {
		mIsNewActivityStarted = isStarted;
	}

	public boolean isNewActivityStarted() {
		return mIsNewActivityStarted;
	}

	public void setPositionUnblocked(int position) {
		positionUnblocked = position;
	}

	public int getPositionUnblocked() {
		return positionUnblocked;
	}

	public void resetPositionUnblocked() {
		setPositionUnblocked(-1);
	}

	/**
	 * Rebuilds the shown list from the snapshot, sorts by name when the type is 1, and redraws the
	 * list.
	 */
	public void applySortOnDvrList(int sortType){
		mSelectedSortBy = sortType;
		updateDvrRecordedList(mSelectedSortBy);
		if (mSelectedSortBy == 1) {
			onSortByName();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Clears and refills the shown list from the snapshot. Because that list is the object passed
	 * to setSeriesProgramList, the caller's list changes with it. Stored selection positions are
	 * not moved to follow the new order.
	 */
	public void updateDvrRecordedList(int selectedSortBy){
		MsvLog.v(CLASSTAG, "updateDvrRecordedList....type"+ selectedSortBy );
		mSelectedSortBy = selectedSortBy;		
		mSeriesProgList.clear();
		mSeriesProgList.addAll(mRecordedDataCombined);
		if(mSelectedSortBy ==1){
			onSortByName();
		}
	}
	
	/**
	 * Compares trimmed names ignoring case, so " alpha" sorts before "Beta". Collections.sort is
	 * stable, so equal names keep their snapshot order.
	 */
	private void onSortByName() {
		Collections.sort(mSeriesProgList, new Comparator<Object>() {
			@Override
			public int compare(Object dvrProgA, Object dvrProgB) {
				return ((DVRProgram)dvrProgA).getName().trim().compareToIgnoreCase(
						((DVRProgram)dvrProgB).getName().trim());
			}
		});
	}


	/**
	 * The flag is set before the launch so callers can tell, through isNewActivityStarted, that
	 * the details screen was opened from this list.
	 */
	public void launchDetailsScreen(Program eventData) {
		setNewActivityStarted(true);
		DVRUtils.launchProgramDetailActivity(eventData, m_context, FiosTVApplication
				.getInstance().getApplicationContext().getResources().getString(R.string.vms_method_getrecordedpgmdetails),true, true);
	}
	
}
