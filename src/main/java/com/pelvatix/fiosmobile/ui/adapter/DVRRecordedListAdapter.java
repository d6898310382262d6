/*
 * Backs a list of recorded DVR programs. It keeps the source vector plus a display copy that can
 * be sorted by name, and binds each row's name, icons, play and option buttons from its folder
 * status, parental-control blocking, edit mode and home/VMS state. Row taps open a folder screen,
 * open the details screen, or show a PIN dialog that unblocks one position at a time. In edit mode
 * a contextual action bar collects checked rows as position strings, with checkbox picks capped at
 * five, and hands them to the DVR manager for multi-delete. setDvrRecoredeListData must run before
 * any list access.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.DVRDataCache;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.tvlchannel.TVLChannelManager;
import com.pelvatix.fiosmobile.ui.ContextualActionBar;
import com.pelvatix.fiosmobile.ui.activity.DVRRecordedFolderLevelActivity;
import com.pelvatix.fiosmobile.ui.filters.DVRFilterPopup;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSTypefaceManager;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.ContextualActionBarListner;
import com.pelvatix.fiosmobile.utils.ui.DVRCallbackListener;
import com.pelvatix.fiosmobile.utils.ui.DvrAdapterListner;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DVRRecordedListAdapter extends BaseAdapter implements OnClickListener , ContextualActionBarListner{

	private final static String CLASSTAG = DVRRecordedListAdapter.class
			.getSimpleName();
	private final Context m_context;
	/**
	 * Source data as last supplied; updateDvrRecordedList rebuilds the displayed list from it, and
	 * the delete error paths reload it from the DVR cache.
	 */
	private Vector<DVRProgram> m_recordedData;
	private int mExpandedPosition = -1;
	boolean mFlagUpdate = false;
	ArrayList<HashMap<String, String>> childList = null;
	private DVRCallbackListener mDVRCallbackListener;
	private boolean isEditMode = false;
	/**
	 * Set only by setAllForDeletions, to the cache's recorded-list size, and zeroed by
	 * clearAllForDeletions.
	 */
	int editableRecordings = 0;
	private ActionMode mActionMode;
	/**
	 * Checked rows, stored as String positions (row 3 is kept as "3") so contains and remove match
	 * by value. deleteMultipleRecording parses them back with Integer.parseInt.
	 */
	private List<Object> mDeletedPositions;
    private List<Program> mRecordedProgramList;
    private static final int VIEW_TYPE_DEFAULT = 0;
	private static final int VIEW_TYPE_SELECTED = 1;
	private static final int VIEW_TYPE_SECTION_DEVIDER = 2;
	/**
	 * Row whose option button was tapped last; getPostion exposes it.
	 */
	private int mPosition = -1;
	public static final int DVREPISODE = 0;
	public static final int DVRFOLDER = 1;
	public static final int DVRRECORDINGEPISODE = 2;
	private int  mSelectedSortBy = 0;
	/**
	 * The list that getCount, getItem and getView actually read. It is a copy of m_recordedData,
	 * reordered by name when sort type 1 is chosen, and null until data is set.
	 */
	private List<Object> mRecordedDataCombined;
	private DvrAdapterListner dvrAdapterListner;
	private DVRFilterPopup mFilterPopup;
	private Typeface mEffraLightTypeFace;
	private Typeface mEffraBoldTypeFace;
	private static final int[] mViewTypes;
	private ContextualActionBar contextualActionBar;
	/**
	 * Program type chosen when the option button was tapped: DVRFOLDER for folders, otherwise from
	 * DVRUtils. deleteEpisode and deleteMultipleRecording pass it to the manager as the delete
	 * type.
	 */
	int typeProgram;
	private TVLChannelManager tvlChannelManager;
	/**
	 * The single position whose parental block was lifted by a correct PIN, or -1. Any tap on
	 * another row's option, play or body sets it back to -1, so at most one row is unlocked.
	 */
	private int positionUnblocked = -1;
	/**
	 * Folder size of the row being bound. getView sets it first and reads it later in the same
	 * call to pick folder or episode layout.
	 */
	private int folderCount = 0;
	static {
		// The view type constants double as indexes into this array, so getViewTypeCount returns 3
		// and each value is a valid type index.
		mViewTypes = new int[] { VIEW_TYPE_DEFAULT, VIEW_TYPE_SELECTED, VIEW_TYPE_SECTION_DEVIDER };
	}
	private DVRDataCache dvrCache = null;
	private int mApiRequestType = 0;
	private DVRManager mDVRManager;
	private boolean mIsVmsRegisteredBox = false;
	private boolean mIsNewActivityStarted = false;
	private boolean mIsFilterPopupShown = false; 

	/**
	 * Must be called before getCount reads real data or any sort runs. updateDvrRecordedList
	 * clears mRecordedDataCombined without a null check.
	 */
	public void setDvrRecoredeListData(Vector<DVRProgram> data) {
		m_recordedData = data;
		mRecordedDataCombined = new ArrayList<Object>();
		mRecordedDataCombined.addAll(m_recordedData);
	}

	public void setDVRManager(DVRManager manager) {
		this.mDVRManager = manager;
	}
	/**
	 * Sets the flag if VMS registered box is available
	 * 
	 * @param isVmsRegistered
	 */
	public void setIsVmsRegistered(boolean isVmsRegistered) {
	    mIsVmsRegisteredBox = isVmsRegistered;
	}
	/**
	 * Sets the API request type
	 * @param apiType API request type
	 */
	public void setApiRequestType(int apiType) {
	    mApiRequestType = apiType;
	}
	/**
	 * @param type selected sort type
	 */
	public void updateDvrRecordedList(int type) {
		// Rebuilds the display list from the source in source order, then sorts by name only when
		// type is 1. It does not notify the list, so callers other than applySortOnDvrList must
		// call notifyDataSetChanged themselves.
		MsvLog.v(CLASSTAG, "updateDvrRecordedList....type" + type);
		mSelectedSortBy = type;
		mRecordedDataCombined.clear();
		mRecordedDataCombined.addAll(m_recordedData);
		if (mSelectedSortBy == 1) {
			onSortByName();
		}
	}

	public int getPostion() {
		return mPosition;
	}

	public void applySortOnDvrList(int pos) {
		mSelectedSortBy = pos;
		updateDvrRecordedList(pos);
		if (mSelectedSortBy == 1) {
			onSortByName();
		}
		// Redraws the rows with the new order.
		notifyDataSetChanged();
	}

	private void onSortByName() {
		// Casts every element to DVRProgram, so the display list must hold only programs here.
		// Names are trimmed and compared ignoring case, so "  zoo" sorts after "Apple".
		Collections.sort(mRecordedDataCombined, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return ((DVRProgram) lhs).getName().trim()
						.compareToIgnoreCase(((DVRProgram) rhs).getName().trim());
			}
		});
	}

	public DVRRecordedListAdapter(Context context, FiosUserProfile profile,
			int selectedSortBy) {
		m_context = context;
		dvrCache = FiosTVApplication.getDvrCache();
		mEffraLightTypeFace = FiOSTypefaceManager.obtaintTypeface(context,
				13);
		mEffraBoldTypeFace = FiOSTypefaceManager.obtaintTypeface(context,
				12);
		contextualActionBar = new ContextualActionBar(this);
		tvlChannelManager = TVLChannelManager.getInstance();
		mDeletedPositions = new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		// Gives 0 until data is set, so the list shows empty rather than failing.
		return mRecordedDataCombined != null ? mRecordedDataCombined.size() : 0;
	}

	public Object getItem(int position) {
		return mRecordedDataCombined.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setListView(ListView listView) {
		MsvLog.i(CLASSTAG, "setListView");

	}

	public void setDVRCallbackListener(DVRCallbackListener callbackListener) {
		mDVRCallbackListener = callbackListener;
	}
	
	@Override
	public int getItemViewType(int position) {
		// String entries are section dividers, the expanded position uses the selected type, and
		// all other rows use the default type. getView fills content only for the default type.
		return mRecordedDataCombined.get(position) instanceof String ? mViewTypes[VIEW_TYPE_SECTION_DEVIDER]
					: mExpandedPosition == position ? mViewTypes[VIEW_TYPE_SELECTED] : mViewTypes[VIEW_TYPE_DEFAULT];
	}
	
	@Override
	public int getViewTypeCount() {
		return mViewTypes.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object data = getItem(position);
		boolean isContentBlocked = false;
		// Every item is cast to Program here, and then to DVRProgram for the rating.
		final Program prog = (Program) data;
		// The parental check is skipped for rows with rating -1 and for the one position already
		// unblocked by PIN. For any other row, the rating string and the scheduled-TV-show flag
		// decide whether it is blocked.
		if(!(prog != null && ((DVRProgram) prog).getDvrProgramRating() == -1) && 
				!(position == getPositionUnblocked())) {
			isContentBlocked = ParentalControlHelper.isLinearContentBlockedGeneric(DVRUtils.getRatingValueInStringFormat(((DVRProgram) prog).getDvrProgramRating() + ""), DVRUtils.isScheduledDVRTVShowProgram((DVRProgram) prog));
		}
		
		if(prog != null) {
			folderCount = prog.getFolderCount();
			MsvLog.v(CLASSTAG, "prog.isRecording()........." + prog.isRecording());
		}
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_context).inflate(R.layout.my_dvr_recorded_list_item, null);
			holder = new ViewHolder();
			holder.mTxtProgramName = (FIOSTextView) convertView.findViewById(R.id.dvr_prog_name);
			holder.mTxtRecordedTime = (FIOSTextView) convertView.findViewById(R.id.dvr_time_view);
			holder.mImgOptionButton = (ImageView) convertView.findViewById(R.id.btn_option);
			holder.mImgPlayButton = (ImageView) convertView.findViewById(R.id.dvr_play_icon);
			holder.mImgNewIcon = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.mImgRatingIcon = (ImageView) convertView.findViewById(R.id.iv_rating);
			holder.mImgCcIcon = (ImageView) convertView.findViewById(R.id.iv_closedCaption);
			holder.mImgStereoIcon = (ImageView) convertView.findViewById(R.id.iv_stereo);
			holder.mImgBlockIcon = (ImageView) convertView.findViewById(R.id.unlock_option);
			holder.mImgProtectedIcon = (ImageView) convertView.findViewById(R.id.protected_icon_imageview);
			holder.mTxtBlankView = (FIOSTextView) convertView.findViewById(R.id.dvr_blank_view);
			holder.mEpisodeTitle = (FIOSTextView) convertView.findViewById(R.id.epiosde_title_view);
			holder.mSeasonEpisodeNumber = (FIOSTextView) convertView.findViewById(R.id.season_epiosde_num_view);
			holder.mProgChecked = (CheckBox) convertView.findViewById(R.id.dvr_child_toggle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled rows only get their four badge icons hidden here. Every other view's state
			// is set again further down.
			resetView(holder);
		}
		// Tapping the option button locks any other unblocked row again and takes back the
		// manager's listener. Outside edit mode it records mPosition and typeProgram, and both
		// must be set before a popup action such as deleteEpisode uses them.
		holder.mImgOptionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (positionUnblocked != position) {
					resetPositionUnblocked();
					notifyDataSetChanged();
				}
				mDVRCallbackListener.resetDVRManagerListener();
				if (!isEditMode) {
					Object data = getItem(position);
					final Program program = (Program) data;
					mPosition = position;
					int type;
					// A folder count above 1 means the row is a folder, so the popup is shown with
					// DVRFOLDER.
					if (program.getFolderCount() > 1)
						type = DVRFOLDER;
					else
						type = DVRUtils.getProgramType(program);
					typeProgram = type;
					dvrAdapterListner.showPopUp(v, type);
				}
			}
		});
		
		if (null != convertView) {
			// Final copies so the click listener sees this bind's blocked state and holder.
			final boolean contentBlocked = isContentBlocked;
			final ViewHolder clickHolder = holder;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tap handling is checked in order: a blocked row asks for the PIN, an open
					// filter popup is only dismissed, and otherwise the row opens or is toggled. A
					// correct PIN stores this position as unblocked and redraws, so the next bind
					// skips the block check.
					if(contentBlocked) {
						if(positionUnblocked != position) {
							resetPositionUnblocked();
							notifyDataSetChanged();
						}
						ParentalControlPinResponseListener parentalControlPinResponseListener = new ParentalControlPinResponseListener() {
							
							@Override
							public void onPinValidationPass() {
								setPositionUnblocked(position);
								notifyDataSetChanged();
							}
							
							@Override
							public void onPinValidationFail() {
							}
						};
						new ParentalControlPinDialog(m_context, parentalControlPinResponseListener, false).showDialog(ParentalControlPinDialog.SHOW_PIN_LOGIN_DIALOG);
					} else if (null != mFilterPopup && mFilterPopup.isFilterPopupShown()) {
						dismissFilterPopup();
						mFilterPopup.setFilterPopupShown(false);
						setIsFilterPopUpShown(false);
					} else {
						Object data = getItem(position);
						final Program program = (Program) data;
						int folderCnt = program.getFolderCount();
						if (!isEditMode) {
							if (folderCnt > 1) {
								Intent progSeries = new Intent(m_context,
										DVRRecordedFolderLevelActivity.class);
								progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								String progname = "";
								// With request type 1, the name's UTF-8 bytes are read back as
								// ISO-8859-1. For example, "é" (two bytes) arrives as the two
								// characters "Ã©".
								if(mApiRequestType == 1) {
									try {
										progname = new String(program.getName().getBytes("UTF-8"), "ISO-8859-1");
									} catch (UnsupportedEncodingException e) {
										MsvLog.e(CLASSTAG, e);
									}
								} else {
									progname = new String(program.getName());
								}
								progSeries.putExtra("progName", progname);
								progSeries.putExtra("isFromOnMobile", false);
								// Sets the started flag before the folder screen opens, so
								// isNewActivityStarted reports true.
								setNewActivityStarted(true);
								m_context.startActivity(progSeries);
							} else {
								if(!contentBlocked) {
									launchDetailsScreen(program);
								}
							}
						} else {
							// In edit mode folders cannot be checked, so a toast is shown. Blocked
							// single rows ignore the tap.
							if (folderCnt > 1)
								Toast.makeText(m_context, m_context.getString(R.string.dvr_folder_selected_edit_mode), Toast.LENGTH_SHORT).show();
							else if(!contentBlocked){
								// Sets the box opposite to whether the position is already picked.
								// onItemClick then flips the selection and records the position.
								if (mDeletedPositions.contains(String.valueOf(position))) {
									clickHolder.mProgChecked.setChecked(false);
								} else {
									clickHolder.mProgChecked.setChecked(true);
								}
								onItemClick(position, clickHolder, v);
							}
						}
					}
				}
			});
		}

		if (TextUtils.isEmpty(prog.getName())) {
			holder.mTxtProgramName.setVisibility(View.GONE);
		} else {
			holder.mTxtProgramName.setVisibility(View.VISIBLE);
			holder.mTxtProgramName.setText(prog.getName());
		}
	  	// The checkbox starts hidden on every bind and is shown again only by the edit-mode block
	  	// below.
	  	holder.mProgChecked.setVisibility(View.GONE);
	  	holder.mTxtRecordedTime.setText(CommonUtils.getDuration(prog));

	  	// Play goes through DVRUtils with the current request type, after relocking any other
	  	// unblocked row and taking back the manager's listener.
	  	holder.mImgPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (positionUnblocked != position) {
					resetPositionUnblocked();
					notifyDataSetChanged();
				}
				mDVRCallbackListener.resetDVRManagerListener();
				DVRUtils.onPlayButtonClicked(m_context,
						(Program) getItem(position), mApiRequestType);
			}
		});
		  
		// Only default-type rows get content. For rows of other types, only the edit-mode and
		// play-button rules below run.
		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			if (folderCount > 1) {
				holder.mImgPlayButton.setVisibility(View.GONE);
				holder.mImgProtectedIcon.setVisibility(View.GONE);
				holder.mSeasonEpisodeNumber.setVisibility(View.GONE);
				holder.mTxtRecordedTime.setVisibility(View.GONE);
				// A blocked folder shows the blocked-content label and lock icon in place of its
				// name, with no badges and no option button.
				if (isContentBlocked) {
					holder.mImgBlockIcon.setVisibility(View.VISIBLE);
					holder.mTxtProgramName.setText(m_context.getResources().getString(R.string.blocked_content));
					holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
					holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.mImgOptionButton.setVisibility(View.INVISIBLE);
					holder.mImgNewIcon.setVisibility(View.GONE);
					holder.mImgRatingIcon.setVisibility(View.GONE);
					holder.mImgCcIcon.setVisibility(View.GONE);
					holder.mImgStereoIcon.setVisibility(View.GONE);
					holder.mTxtBlankView.setVisibility(View.GONE);
					holder.mEpisodeTitle.setVisibility(View.GONE);
				} else {
					// Non-blocked folders get a series icon while recording and a folder icon
					// otherwise, plus an "N episodes" line built from folderCount, for example 4
					// gives "4 episodes".
					if (null != prog && prog.isRecording()) {
						holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ds_recordseries, 0, 0, 0);
					} else if (null != prog && !prog.isRecording()) {
						holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dvr_folder, 0, 0, 0);
					} else {
						holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					holder.mImgBlockIcon.setVisibility(View.GONE);
					holder.mImgOptionButton.setVisibility(View.VISIBLE);
					holder.mTxtProgramName.setText(prog.getName());
					holder.mEpisodeTitle.setText(Integer.toString(folderCount) + " " + m_context.getResources().getString(R.string.dvr_lbl_episodes));
					holder.mEpisodeTitle.setVisibility(View.VISIBLE);
					holder.mTxtBlankView.setVisibility(View.GONE);
					// qualifier bits: 0x40 new, 2 closed caption, 1 stereo
					int qualifier = prog.getQualifiers();
					// With the qualifier bits listed above, a value of 0x43 shows the new,
					// closed-caption and stereo icons together.
					if ((qualifier & 0x40) == 64) {
						holder.mImgNewIcon.setVisibility(View.VISIBLE);
					} else {
						holder.mImgNewIcon.setVisibility(View.GONE);
					}
					int dvrRatingIconImageId = DVRUtils.getRatingImageId(((DVRProgram) prog).getDvrProgramRating() + "");
					// -1 means there is no rating image, so the icon is hidden.
					if (dvrRatingIconImageId != -1) {
						holder.mImgRatingIcon.setVisibility(View.VISIBLE);
						holder.mImgRatingIcon.setImageResource(dvrRatingIconImageId);
					} else {
						holder.mImgRatingIcon.setVisibility(View.GONE);
					}
					if ((qualifier & 2) == 2) {
						holder.mImgCcIcon.setVisibility(View.VISIBLE);
						holder.mImgCcIcon.setImageResource(R.drawable.cc);
					} else {
						holder.mImgCcIcon.setVisibility(View.GONE);
					}
					if ((qualifier & 1) == 1) {
						holder.mImgStereoIcon.setVisibility(View.VISIBLE);
					} else {
						holder.mImgStereoIcon.setVisibility(View.GONE);
					}
				}
			} else {
				// Recordings not yet played show the name in the bold face, and played ones in the
				// light face.
				if (prog.isHasPlayedOnce()) {
					holder.mTxtProgramName.setTypeface(mEffraLightTypeFace);
				} else {
					holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
				}
				if (prog.isProtected()) {
					holder.mImgProtectedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mImgProtectedIcon.setVisibility(View.GONE);
				}
				holder.mTxtProgramName.setText(prog.getName());
				int qualifier = prog.getQualifiers();
				if ((qualifier & 0x40) == 64) {
					holder.mImgNewIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mImgNewIcon.setVisibility(View.GONE);
				}
				int dvrRatingIconImageId = DVRUtils.getRatingImageId(((DVRProgram) prog).getDvrProgramRating() + "");
				if (dvrRatingIconImageId != -1) {
					holder.mImgRatingIcon.setVisibility(View.VISIBLE);
					holder.mImgRatingIcon.setImageResource(dvrRatingIconImageId);
				} else {
					holder.mImgRatingIcon.setVisibility(View.GONE);
				}
				if ((qualifier & 2) == 2) {
					holder.mImgCcIcon.setVisibility(View.VISIBLE);
					holder.mImgCcIcon.setImageResource(R.drawable.cc);
				} else {
					holder.mImgCcIcon.setVisibility(View.GONE);
				}
				if ((qualifier & 1) == 1) {
					holder.mImgStereoIcon.setVisibility(View.VISIBLE);
				} else {
					holder.mImgStereoIcon.setVisibility(View.GONE);
				}
				// The recording icon beside the name appears only when the episode is recording
				// and not blocked.
				if (null != prog && prog.isRecording() && !isContentBlocked) {
					holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tvlisting_icon_record, 0, 0, 0);
				} else {
					holder.mTxtProgramName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// A blocked episode shows only the blocked-content label and lock icon. Everything
				// else, including play and option, is removed from layout.
				if (isContentBlocked) {
					holder.mTxtProgramName.setText(m_context.getResources().getString(R.string.blocked_content));
					holder.mTxtProgramName.setTypeface(mEffraBoldTypeFace);
					holder.mImgPlayButton.setVisibility(View.GONE);
					holder.mImgOptionButton.setVisibility(View.GONE);
					holder.mImgNewIcon.setVisibility(View.GONE);
					holder.mTxtRecordedTime.setVisibility(View.GONE);
					holder.mSeasonEpisodeNumber.setVisibility(View.GONE);
					holder.mImgBlockIcon.setVisibility(View.VISIBLE);
					holder.mImgProtectedIcon.setVisibility(View.GONE);
					holder.mImgRatingIcon.setVisibility(View.GONE);
					holder.mImgCcIcon.setVisibility(View.GONE);
					holder.mImgStereoIcon.setVisibility(View.GONE);
					holder.mTxtBlankView.setVisibility(View.GONE);
					holder.mEpisodeTitle.setVisibility(View.GONE);
				} else {
					holder.mImgOptionButton.setVisibility(View.VISIBLE);
					holder.mImgPlayButton.setVisibility(View.VISIBLE);
					holder.mTxtRecordedTime.setVisibility(View.VISIBLE);
					holder.mImgBlockIcon.setVisibility(View.GONE);
					
					// The season/episode line needs both numbers. For example, season "2" and
					// episode "5" give "S2 E5".
					if (!TextUtils.isEmpty(prog.getEpisodeNum()) && !TextUtils.isEmpty(prog.getSeasonNum())) {
						holder.mSeasonEpisodeNumber.setVisibility(View.VISIBLE);
						String seasonEpisodeNumber = String.format("%s%s %s%s", "S",  prog.getSeasonNum(), "E",prog.getEpisodeNum());
						holder.mSeasonEpisodeNumber.setText(seasonEpisodeNumber);
					} else {
						holder.mSeasonEpisodeNumber.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(prog.getEpisodeTitle())) {
						holder.mEpisodeTitle.setVisibility(View.VISIBLE);
						holder.mEpisodeTitle.setText(prog.getEpisodeTitle());
					} else {
						holder.mEpisodeTitle.setVisibility(View.GONE);
					}
					// For movies the blank view keeps its space while staying invisible. If the
					// category is empty, the blank view keeps whatever state it had.
					if (!TextUtils.isEmpty(prog.getCategory())){
						if(prog.getCategory().equals("Movies")) {
							holder.mTxtBlankView.setVisibility(View.INVISIBLE);
						} else {
							holder.mTxtBlankView.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		// Edit mode hides option and play. Only single episodes (folder count 0 or 1) get a
		// checkbox, and it stays invisible when blocked.
		if (isEditMode) {
			holder.mImgOptionButton.setVisibility(View.INVISIBLE);
			holder.mImgPlayButton.setVisibility(View.INVISIBLE);
			if (folderCount == 0 || folderCount == 1) {
				if (isContentBlocked) {
					holder.mProgChecked.setVisibility(View.INVISIBLE);
				} else {
					holder.mProgChecked.setVisibility(View.VISIBLE);
				}
			}
		} else if (folderCount == 0  || folderCount ==1){
			if (isContentBlocked) {
				holder.mImgOptionButton.setVisibility(View.INVISIBLE);
			} else {
				holder.mImgOptionButton.setVisibility(View.VISIBLE);
			}
			// With enforced VMS, play visibility changes only outside the home: gone while
			// recording, invisible when blocked, otherwise visible. Inside the home it stays as
			// set above.
			if (VmsMobilityController.getInstance().isEnforcedVms()) {
				if (!HydraAuthManagerUtils.isDeviceInHome()) {
					if (prog.isRecording()) {
						holder.mImgPlayButton.setVisibility(View.GONE);
					} else if (isContentBlocked) {
						holder.mImgPlayButton.setVisibility(View.INVISIBLE);
					} else {
						holder.mImgPlayButton.setVisibility(View.VISIBLE);
					}
				}

			} else if (!HydraAuthManagerUtils.isDeviceInHome() && prog
					.isRecording()) {
				holder.mImgPlayButton.setVisibility(View.GONE);
			} else if (!isContentBlocked
					&& tvlChannelManager.checkForDVRChannel(prog
							.getEPGServiceID())) {
				holder.mImgPlayButton.setVisibility(View.VISIBLE);
			} else {
				holder.mImgPlayButton.setVisibility(View.INVISIBLE);
			}
		}
		// Checked state is rebuilt from the position strings on every bind, so recycled views
		// never carry another row's tick.
		holder.mProgChecked.setChecked(mDeletedPositions.contains(String.valueOf(position)));
		// The row view is stored on the checkbox so onItemClick can flip the whole row's selected
		// state.
		holder.mProgChecked.setTag(convertView);
		holder.mProgChecked.setOnClickListener( new OnClickListener() {
			
			public void onClick(View view) {
				onItemClick(position, holder, (View) view.getTag());
			}
		});
		return convertView;
	}
	/**
	 * Hides the badge icons on a recycled row so they reappear only when this row's qualifiers or
	 * rating call for them.
	 */
	private void resetView(ViewHolder holder) {
		holder.mImgNewIcon.setVisibility(View.GONE);
		holder.mImgRatingIcon.setVisibility(View.GONE);
		holder.mImgCcIcon.setVisibility(View.GONE);
		holder.mImgStereoIcon.setVisibility(View.GONE);
	}
	/**
	 * Opens a row without a click. It does nothing in edit mode, sends folders to the folder
	 * screen with the unconverted name and the file name, and sends other rows to details. It does
	 * not check parental blocking or the filter popup.
	 */
	public void showDVRRecordEpisode(int position){
	    Object data = getItem(position);
        Program program = (Program) data;
        int folderCnt = 0;
        if(program != null) {
            folderCnt = program.getFolderCount();
        }
        if (!isEditMode) {
            if (folderCnt > 1) {
                Intent progSeries = new Intent(m_context,
                        DVRRecordedFolderLevelActivity.class);
                progSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                progSeries.putExtra("progName", program.getName());
                progSeries.putExtra("fileName", program.getFileName());
                setNewActivityStarted(true);
                m_context.startActivity(progSeries);
            } else {
                launchDetailsScreen(program);
            }
        }
	}
	static class ViewHolder {
		public FIOSTextView mTxtProgramName;
		public FIOSTextView mTxtRecordedTime,mTxtBlankView;
		public ImageView mImgOptionButton, mImgNewIcon, mImgRatingIcon,
				mImgCcIcon, mImgStereoIcon;
		public ImageView mImgPlayButton, mImgBlockIcon, mImgProtectedIcon;
		public CheckBox mProgChecked;
		public FIOSTextView mSeasonEpisodeNumber;
		public FIOSTextView mEpisodeTitle;
	}

	public void setEditMode(boolean editmode) {
		isEditMode = editmode;
		// Entering edit mode clears the expanded row, so every row binds as the default type.
		if(isEditMode)
			mExpandedPosition = -1;
	}

	public boolean getEditMode() {
		return isEditMode;
	}

	public void setAllForDeletions() {
		clearAllForDeletions();
		// Picks positions 0 to n-1, where n is the cache's recorded-list size rather than the
		// displayed count.
		editableRecordings = dvrCache.getRecordedDvrList().size();
		for (int i = 0; i < editableRecordings; i++) {
		    mDeletedPositions.add(String.valueOf(i));
		}
	}

	public void clearAllForDeletions() {
		if (mDeletedPositions != null) {
			editableRecordings = 0;
			mDeletedPositions.clear();
		}
	}

	@Override
	public void onClick(View view) {
		int position = mExpandedPosition;
		
		// Deletes the row at mExpandedPosition.
		deleteEpisode(position);

	}

	public void deleteEpisode(int position) {
	    // Each single delete starts a fresh selection list.
	    mDeletedPositions = new ArrayList<Object>();
		Program program = null;
		try {
			program = (Program) getItem(position);
			if (program == null) {
				return;
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			CommonUtils.showFiOSAlertDialog(1, null, null,"Programe not found" , 0, "Ok",
					null, null,false, true,(Activity) m_context);
			m_recordedData = dvrCache.getRecordedDvrList();
			updateDvrRecordedList(mSelectedSortBy);
			notifyDataSetChanged();
			return;
		}
		// The delete type comes from the last option-button tap.
		mDVRManager.setDelType(typeProgram);
		mDVRManager.processDVRRecord(program);
		mExpandedPosition = -1;
	}

	public void stopRecording(int position) {
	    mDeletedPositions = new ArrayList<Object>();
		Program program = null;
		try {
			program = (Program) getItem(position);
			if (program == null) {
				return;
			}
		} catch (Exception e) {
			MsvLog.e("FiOS", e);
			CommonUtils.showFiOSAlertDialog(1, null, null,
					"Programe not found", 0, "Ok",
					null, null, false, true, (Activity) m_context);
			m_recordedData = dvrCache.getRecordedDvrList();
			updateDvrRecordedList(mSelectedSortBy);
			notifyDataSetChanged();
			return;
		}
		// Uses the same manager call as delete but leaves the delete type as it is.
		mDVRManager.processDVRRecord(program);
	}

	public void playDvrRecording(int position) {
		DVRUtils.playDvrRecording((Program) getItem(position), m_context);
	}
	public void cancelDeleteRecordingTask() {
		MsvLog.i(CLASSTAG,"cancelDeleteRecordingTask");
		
	}

	public void deleteMultipleRecording() {
			if(mDeletedPositions!= null && !mDeletedPositions.isEmpty()) {
				mRecordedProgramList = new ArrayList<Program>();
				for(int i=0; i< mDeletedPositions.size(); i++) {
					// Each stored string is parsed back to a position in the displayed list. The
					// selection therefore assumes the order has not changed since the rows were
					// checked.
					Program program = (Program) getItem(Integer.parseInt((String) mDeletedPositions.get(i)));
					mRecordedProgramList.add(program);
				}
				if(mRecordedProgramList != null && !mRecordedProgramList.isEmpty()) {
					mDVRManager.setDelType(typeProgram);
					mDVRManager.processMultipleRecordDeletion(mRecordedProgramList);
				}
			}	
	}

	public void setDVRAdapterListner(DvrAdapterListner listner) {
		dvrAdapterListner = listner;
	}

	public void showContextualActionBar(){
		if(mActionMode == null) {
			// Starts the action mode only once per edit session. The context must be an
			// ActionBarActivity, and the cast fails otherwise.
			mActionMode = ((ActionBarActivity) m_context).startSupportActionMode(contextualActionBar);
			
		}
		setEditMode(true);
		notifyDataSetChanged();
	}
	
	public void hideContextualActionBar(){
		if(mActionMode != null) {
			// Finishing the action mode can also bring the bar's hide callback into
			// clearEditModeData. The sequence clears the mode, unchecks everything, redraws, then
			// tells the listener.
			mActionMode.finish();
		}
		clearEditModeData();
	}

	private void clearEditModeData() {
		mActionMode = null;
		setEditMode(false);
		clearAllForDeletions();
		notifyDataSetChanged();
		if(dvrAdapterListner!= null) {
			dvrAdapterListner.onActionBarHide();
		}
	}
	private void updateActionBarTitle() {
		if(mActionMode != null && mDeletedPositions != null) {
			if(!mDeletedPositions.isEmpty()) {
				// The title shows the selection count, for example 3 checked rows give "3 "
				// followed by the title string. An empty selection clears the title.
				mActionMode.setTitle(mDeletedPositions.size() + " " + FiosTVApplication.getActivityContext().getString(R.string.dvr_action_bar_title));
			} else {
				mActionMode.setTitle("");
			}
		}
	}
	private void onItemClick(int position, ViewHolder holder, View vw) {
        // Flips the row view's selected state, then syncs the position list with the checkbox.
        if (vw.isSelected()) {
			vw.setSelected(false);
		} else {
			vw.setSelected(true);
		}
        if(holder.mProgChecked.isChecked()) {
        	mDeletedPositions.add(String.valueOf(position));
        } else if(mDeletedPositions.contains(String.valueOf(position))) {
			mDeletedPositions.remove(String.valueOf(position));
		}
        // at most 5 recordings can be selected at once
        if(mDeletedPositions.size()>5) {
			// Over the limit, the sixth position just added is taken out again and its box
			// unchecked, so the count stays at five and an alert explains why.
			if(mDeletedPositions.contains(String.valueOf(position))) {
				mDeletedPositions.remove(String.valueOf(position));
				holder.mProgChecked.setChecked(mDeletedPositions.contains(String.valueOf(position)));
			}
			CommonUtils.showFiOSAlertDialog(
					1,
					null,
					"",
					m_context.getString(R.string.max_dvr_checked_message),
					0, m_context.getString(R.string.btn_str_OK),
					null, null, false,true,
					(Activity)m_context);
		}
        MsvLog.i("FiosTV","---- Check Box Clicked -- mDeletedPositions Size:"+mDeletedPositions.size());

		updateActionBarTitle();
	}

	@Override
	public void hideActionBar() {
		clearEditModeData();
	}

	@Override
	public void handleDeleteAction() {
		// Set before deleting so the manager handles this as a multi-delete, and the unblocked row
		// is locked again. The manager's listener is taken back first, as the row buttons do.
		mDVRCallbackListener.resetDVRManagerListener();
		mDVRManager.setDVRType(2);
		resetPositionUnblocked();
		deleteMultipleRecording();
	}

	/**
	 * Sets the status of activity
	 * 
	 * @param status
	 */
	public void setNewActivityStarted(boolean status) {
	    mIsNewActivityStarted = status;
	}

	/**
	 * Gets the activity status
	 * 
	 * @return true if a new activity was started
	 */
	public boolean isNewActivityStarted() {
	    return mIsNewActivityStarted;
	}
	
	public void setIsFilterPopUpShown(boolean isFilterPopUpShown) {
		mIsFilterPopupShown = isFilterPopUpShown;
	}
	
	/**
	 * Returns the stored flag.
	 */
	public boolean getFilterPopUpShown(boolean isFilterPopUpShown) {
		return mIsFilterPopupShown;
	}
	
	private void dismissFilterPopup() {
		// Dismisses only when the popup reports itself as shown.
		if(null != mFilterPopup && mFilterPopup.isFilterPopupShown()) {
			mFilterPopup.dismissPopupWindow();
		}
	}
    public void setFilterPopup(DVRFilterPopup filterPopup) {
        this.mFilterPopup = filterPopup;
    }
    
    public void setPositionUnblocked(int positionUnblocked) {
    	this.positionUnblocked = positionUnblocked;
    }
    
    public int getPositionUnblocked() {
    	return positionUnblocked;
    }
    
    public void resetPositionUnblocked() {
    	setPositionUnblocked(-1);
    }
    /**
     * Marks a new activity as started, then opens the detail screen with the
     * recorded-program-details method name from resources.
     */
    public void launchDetailsScreen(Program program) {
    	setNewActivityStarted(true);
		DVRUtils.launchProgramDetailActivity(
				program,
				m_context,
				FiosTVApplication
						.getInstance()
						.getApplicationContext()
						.getResources()
						.getString(
								R.string.vms_method_getrecordedpgmdetails),
				true, false);
    }
}
