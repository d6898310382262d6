/*
 * Shows set-top boxes on the settings page, each with a model icon, name, id and rename button,
 * and for DVR-enabled boxes a disk usage section with bars and text. Two view types keep the DVR
 * and non-DVR layouts apart, so a recycled row always carries the holder fields its type needs.
 * Disk figures come from deviceInfoList, read at the same position as the box in stbList. The
 * screen drives the rename spinner through showhideProgressDialogForRenaming, which records the
 * clicked position and redraws every row.
 */
package com.pelvatix.fiosmobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.mm.msv.data.DiskInfo;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;

import java.util.List;

/**
 * ListAdapter class for STB list on settings page.
 */

public class SettingsStbListAdapter extends BaseAdapter {

	/**
	 * Model name prefixes matched with startsWith in getView to choose the box icon.
	 */
	private static final String MODELTYPE_VMS = "VMS";
	private static final String MODELTYPE_IPC = "IPC";
	private static final String MODELTYPE_UIPC = "UIPC";
	private static final String MODELTYPE_25xx = "QIP25";
	private static final String MODELTYPE_6xxx = "QIP6";
	private static final String MODELTYPE_7xxx = "QIP7";

	/**
	 * Application context taken in the constructor, used to inflate rows.
	 */
	private final Context context;

	private final List<SettopBox> stbList;

	/**
	 * Disk info per box, read by position for DVR rows, so it must hold an entry at every DVR
	 * row's index and line up with stbList index for index.
	 */
	private List<DiskInfo> deviceInfoList;

	/**
	 * Together with mCurentClickedPosition this decides which single row shows the rename spinner;
	 * the flag starts false, so no spinner shows at first.
	 */
	private boolean mIsProgressBarVisible;
	private int mCurentClickedPosition;

	/**
	 * Shared by every row's rename button; the row position put in the button's tag tells the
	 * listener which box was clicked.
	 */
	private android.view.View.OnClickListener renameListener;

	private static final int DVR_VIEW_TYPE = 0;

	private static final int NON_DVR_VIEW_TYPE = 1;

	/**
	 * Indexed by the type constants themselves, so mViewTypes[DVR_VIEW_TYPE] is 0 and
	 * mViewTypes[NON_DVR_VIEW_TYPE] is 1; its length gives the two view types the list view must
	 * keep apart.
	 */
	private static final int[] mViewTypes = { DVR_VIEW_TYPE, NON_DVR_VIEW_TYPE };

	public SettingsStbListAdapter(FiosTVApplication application,
			List<SettopBox> list, List<DiskInfo> diskInfolist,
			android.view.View.OnClickListener listener) {
		context = application.getApplicationContext();
		deviceInfoList = diskInfolist;
		stbList = list;
		renameListener = listener;

	}

	@Override
	public int getCount() {
		return stbList.size();
	}

	@Override
	public Object getItem(int position) {
		return stbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the disk info list through an unchecked cast, so the object must be a List of
	 * DiskInfo lined up with stbList; no redraw is requested here.
	 */
	public void setObject(Object object) {
		deviceInfoList = (List<DiskInfo>) object;
	}

	/**
	 * A null box, or one without DVR enabled, counts as non-DVR.
	 */
	public int getItemViewType(int position) {
		SettopBox settopbox = stbList.get(position);
		if (settopbox != null && settopbox.getDVREnabled())
			return mViewTypes[DVR_VIEW_TYPE];
		else
			return mViewTypes[NON_DVR_VIEW_TYPE];
	}

	public int getViewTypeCount() {
		return mViewTypes.length;
	}

	/**
	 * Holds one row's child views; DVR rows fill the usage fields and leave divider null, while
	 * non-DVR rows fill divider and leave the usage fields null.
	 */
	static class ViewHolder {
		TextView modelType;
		TextView displayName;
		TextView deviceId;
		TextView dvrUsage;
		TextView dvrSDUsage;
		TextView dvrHDUsage;
		ImageView stbIcon;
		Button btnRename;
		ProgressBar diskUsageBar;
		ProgressBar renameProgressBar;
		ProgressBar diskUsageProgressBar;
		TextView warningMsg;
		ImageView divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SettopBox stb = stbList.get(position);

		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			// The layout follows the view type, and the list view hands back only a convertView of
			// the same type, so a holder read from the tag has the fields this position uses.
			if (getItemViewType(position) == DVR_VIEW_TYPE) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.stb_list_dvr_item, null);
				holder.stbIcon = (ImageView) convertView
						.findViewById(R.id.stb_icon);
				holder.modelType = (TextView) convertView
						.findViewById(R.id.stb_name);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.stb_display_name);
				holder.deviceId = (TextView) convertView
						.findViewById(R.id.stb_id);
				holder.btnRename = (Button) convertView
						.findViewById(R.id.btn_rename_stb);
				holder.diskUsageBar = (ProgressBar) convertView
						.findViewById(R.id.dvr_disk_usage_progress_bar);
				holder.dvrUsage = (TextView) convertView
						.findViewById(R.id.dvr_usage);
				holder.dvrSDUsage = (TextView) convertView
						.findViewById(R.id.dvr_sd_usage);
				holder.dvrHDUsage = (TextView) convertView
						.findViewById(R.id.dvr_hd_usage);
				holder.warningMsg = (TextView) convertView
						.findViewById(R.id.warning_msg);
				holder.renameProgressBar = (ProgressBar) convertView
						.findViewById(R.id.stb_rename_progressBar);
				holder.diskUsageProgressBar = (ProgressBar) convertView
						.findViewById(R.id.stb_diskusage_progressBar);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.stb_list_nondvr_item, null);
				holder.stbIcon = (ImageView) convertView
						.findViewById(R.id.stb_icon);
				holder.modelType = (TextView) convertView
						.findViewById(R.id.stb_name);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.stb_display_name);
				holder.deviceId = (TextView) convertView
						.findViewById(R.id.stb_id);
				holder.btnRename = (Button) convertView
						.findViewById(R.id.btn_rename_stb);
				holder.divider = (ImageView) convertView
						.findViewById(R.id.divider);
				holder.renameProgressBar = (ProgressBar) convertView
						.findViewById(R.id.stb_rename_progressBar);

			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null box shows the literal text null for name and id and keeps the icon and model of
		// the reused row; otherwise getModel must be non-null, and a model matching none of the
		// prefixes gets the VMS icon.
		if (stb != null) {
			// Setting the STB image
			if (stb.getModel().startsWith(MODELTYPE_6xxx)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_6xxx);
			} else if (stb.getModel().startsWith(MODELTYPE_25xx)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_25xx);
			} else if (stb.getModel().startsWith(MODELTYPE_IPC)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_ipc);
			} else if (stb.getModel().startsWith(MODELTYPE_VMS)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_vms);
			} else if (stb.getModel().startsWith(MODELTYPE_7xxx)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_7xxx);
			} else if (stb.getModel().startsWith(MODELTYPE_UIPC)) {
				holder.stbIcon.setImageResource(R.drawable.settopbox_uipc_new);
			} else {
				holder.stbIcon.setImageResource(R.drawable.settopbox_vms);
			}
			holder.displayName.setText(stb.getDisplayName());
			holder.modelType.setText(stb.getModel());
			holder.deviceId.setText(stb.getStbId());
		} else {
			holder.displayName.setText("null");
			holder.deviceId.setText("null");
		}

		// Set on every bind because rows are reused, so the tag always holds the position the row
		// shows now.
		holder.btnRename.setTag(position);
		holder.btnRename.setOnClickListener(renameListener);

		// Placeholder text and a visible loading spinner are set first; both stay as they are when
		// the box has no disk data yet.
		if (getItemViewType(position) == DVR_VIEW_TYPE) {
			// setting default -- values on screen
			holder.dvrUsage.setText("--% full, --% available. "
					+ "(Includes current recordings)");
			holder.dvrSDUsage.setText("");
			holder.dvrHDUsage.setText("");
			// Read by position, so deviceInfoList must have an entry at this index.
			DVRDiskUsageData dvrHardDiskData = deviceInfoList.get(position)
					.getDvrHardDiskInfo();
			holder.diskUsageProgressBar.setVisibility(View.VISIBLE);
			holder.warningMsg.setVisibility(View.GONE);

			if (dvrHardDiskData != null) {
				long kbFree = dvrHardDiskData.getFreeSpace();
				long kbSdUsed = dvrHardDiskData.getUsedSDSpace();
				long kbHdUsed = dvrHardDiskData.getUsedHDSpace();
				long secondsSdUsed = dvrHardDiskData.getSecondsSdUsed();
				long secondsHdUsed = dvrHardDiskData.getSecondsHdUsed();
				long secondsHdFree = dvrHardDiskData.getSecondsHdFree();
				long secondsSdFree = dvrHardDiskData.getSecondsSdFree();
				long sdHrs, sdMins;
				long hdHrs, hdMins;
				long sdHrsFree, sdMinsFree;
				long hdHrsFree, hdMinsFree;
				long usedSDMins = dvrHardDiskData.getUsedSDMins();
				long usedHDMins = dvrHardDiskData.getUsedHDMins();
				// Call type 0 computes shares from kilobyte figures and shows hours and minutes
				// from second counts; any other type sums the space parts for the total and shows
				// used minute counts.
				if (DVRUtils.getDvrApiCallType(dvrHardDiskData.getStbName(),
						dvrHardDiskData.getStbId()) == 0) {
					long kbUsed = dvrHardDiskData.getUsedSpace();
					int usage = 0;
					// Integer division truncates: 300 KB used and 700 KB free give 30% full and
					// 70% available, and a zero total leaves every share at 0.
					if (kbUsed + kbFree != 0) {
						usage = (int) ((100 * kbUsed) / (kbUsed + kbFree));
					}
					int sdUsage = 0;
					if (kbUsed + kbFree != 0) {
						sdUsage = (int) ((100 * kbSdUsed) / (kbUsed + kbFree));
					}
					int hdUsage = 0;
					if (kbUsed + kbFree != 0) {
						hdUsage = (int) ((100 * kbHdUsed) / (kbUsed + kbFree));
					}
					int freeSpace = (100 - usage);
					// The primary bar shows the SD share and the secondary bar SD plus HD stacked,
					// capped at 100; with SD 100 KB and HD 200 KB out of 1000 KB the bars reach 10
					// and 30.
					holder.diskUsageBar.setProgress(sdUsage);
					if (sdUsage + hdUsage > 100) {
						holder.diskUsageBar.setSecondaryProgress(100);
					} else {
						holder.diskUsageBar.setSecondaryProgress(sdUsage
								+ hdUsage);
					}

					// On error only the warning is shown, and the placeholder usage texts stay.
					if (dvrHardDiskData.isError()) {
						holder.warningMsg.setVisibility(View.VISIBLE);
					} else {
						String finalStr = usage
								+ "% "
								+ "full, "
								+ freeSpace
								+ "% "
								+ "available.(Includes Current Recordings)";
						holder.dvrUsage.setText(finalStr);

						sdHrs = secondsSdUsed / 3600;
						// Whole hours first, then leftover minutes: 5430 seconds gives 1 hrs & 30
						// mins.
						sdMins = (secondsSdUsed - sdHrs * 3600) / 60 % 60;
						sdHrsFree = secondsSdFree / 3600;
						sdMinsFree = (secondsSdFree - sdHrsFree * 3600) / 60 % 60;
						String secondsSdUsedStr = sdHrs + " hrs" + " & "
								+ sdMins + " mins " + "usage " + sdHrsFree
								+ " hrs" + " & " + sdMinsFree + " mins "
								+ "free of Normal Video";
						holder.dvrSDUsage.setText(secondsSdUsedStr);

						hdHrs = secondsHdUsed / 3600;
						hdMins = (secondsHdUsed - hdHrs * 3600) / 60 % 60;

						hdHrsFree = secondsHdFree / 3600;
						hdMinsFree = (secondsHdFree - hdHrsFree * 3600) / 60 % 60;
						String secondsHdUsedStr = hdHrs + " hrs" + " & "
								+ hdMins + " mins " + "usage " + hdHrsFree
								+ " hrs" + " & " + hdMinsFree + " mins "
								+ "free of HD Video";
						holder.dvrHDUsage.setText(secondsHdUsedStr);

					}
					// The spinner is hidden once the data has been applied, whether or not it
					// carried an error.
					holder.diskUsageProgressBar.setVisibility(View.GONE);
				} else {
					// Here the total is SD + HD + TC + free, so TC counts toward usage but not
					// toward the bar segments; SD 200, HD 300, TC 100 and free 400 give 60% full,
					// 40% available, and bars at 20 and 50.
					float usedTotal = dvrHardDiskData.getUsedSDSpace()
							+ dvrHardDiskData.getUsedHDSpace()
							+ dvrHardDiskData.getUsedTCSpace();
					float totalSpace = dvrHardDiskData.getUsedHDSpace()
							+ dvrHardDiskData.getUsedSDSpace()
							+ dvrHardDiskData.getUsedTCSpace()
							+ dvrHardDiskData.getFreeSpace();
					float kbUsed = totalSpace - kbFree;

					int usage = 0;

					if (kbUsed != 0) {
						// Rounded rather than truncated, unlike the SD and HD shares below.
						usage = Math.round((100 * kbUsed) / totalSpace);
					}
					int sdUsage = 0;
					if (totalSpace != 0) {
						sdUsage = (int) ((100 * kbSdUsed) / totalSpace);
					}
					int hdUsage = 0;
					if (totalSpace != 0) {
						hdUsage = (int) ((100 * kbHdUsed) / totalSpace);
					}
					int freeSpace = (100 - usage);
					holder.diskUsageBar.setProgress(sdUsage);
					if (sdUsage + hdUsage > 100) {
						holder.diskUsageBar.setSecondaryProgress(100);
					} else {
						holder.diskUsageBar.setSecondaryProgress(sdUsage
								+ hdUsage);
					}
					if (dvrHardDiskData.isError()) {
						holder.warningMsg.setVisibility(View.VISIBLE);
					} else {
						holder.warningMsg.setVisibility(View.GONE);
						String finalStr = usage
								+ "% "
								+ "full, "
								+ freeSpace
								+ "% "
								+ "available.(Includes Current Recordings)";
						holder.dvrUsage.setText(finalStr);

						// Minutes split into hours and leftover minutes: 135 minutes gives 2 hrs &
						// 15 mins used.
						sdHrs = usedSDMins / 60;
						sdMins = usedSDMins % 60;
						String secondsSdUsedStr = sdHrs + " hrs" + " & "
								+ sdMins + " mins " + "used ";

						holder.dvrSDUsage.setText(secondsSdUsedStr
								+ " of Normal Video");

						hdHrs = usedHDMins / 60;
						hdMins = usedHDMins % 60;
						String secondsHdUsedStr = hdHrs + " hrs" + " & "
								+ hdMins + " mins " + "used ";

						holder.dvrHDUsage.setText(secondsHdUsedStr
								+ " of HD Video");
						holder.warningMsg.setVisibility(View.GONE);

					}
					holder.diskUsageProgressBar.setVisibility(View.GONE);
				}
			}
		} else {
			// Non-DVR rows have a divider and no usage views.
			holder.divider.setVisibility(View.VISIBLE);
		}

		// Only the row at the last clicked position shows the spinner, and only while the flag is
		// set; every other row, reused ones included, hides it.
		if ((mCurentClickedPosition == position) && (mIsProgressBarVisible)) {
			holder.renameProgressBar.setVisibility(View.VISIBLE);
		} else {
			holder.renameProgressBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * This method shows or hides progress bar for rename action
	 * 
	 * @param currentClickedPos
	 * @param isProgressBarVisible
	 */
	public void showhideProgressDialogForRenaming(int currentClickedPos,
			boolean isProgressBarVisible) {
		mCurentClickedPosition = currentClickedPos;
		mIsProgressBarVisible = isProgressBarVisible;
		// Redraws all rows so the spinner appears on or leaves the clicked row.
		notifyDataSetChanged();
	}

}
