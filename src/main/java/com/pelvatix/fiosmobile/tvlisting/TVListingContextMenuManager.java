/*
 * Shows a context menu for the program selected in the TV guide and runs the option the user
 * picks. `show` takes the current program from the application object. `initContextMenu` then
 * either opens the details screen directly or builds a transparent dialog: `getView` fills the
 * header, and `getOptionList` fills the shared adapter with options that depend on the program's
 * state. A tapped option is mapped by its menu id (1 to 8) to a `ContextMenuAction`, and
 * `handleEvent` hands it to `TVListingMenuController`. A blocked program gets a parental PIN
 * dialog instead of the menu, and its pass or fail result goes back through the `ResultReceiver`
 * as code 101 or 102. One instance is shared, so callers set the `IpgView`, `ResultReceiver`,
 * `CommandListener` and `TVProgram` on it before calling `show`.
 */
package com.pelvatix.fiosmobile.tvlisting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.manager.DVRManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGChannel;
import com.pelvatix.fiosmobile.tvlisting.migration.EPGManager;
import com.pelvatix.fiosmobile.tvlisting.migration.filter.EPGProgramGrid;
import com.pelvatix.fiosmobile.ui.adapter.TVListingContextMenuAdapter;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.ui.view.IpgView;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.ParentalControlHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.HDMIObserver;
import com.pelvatix.fiosmobile.utils.ui.HdmiActionUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinDialog;
import com.pelvatix.fiosmobile.utils.ui.ParentalControlPinResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class manages the ContextMenu display and respective actions.
 * 
 */
public class TVListingContextMenuManager implements HdmiActionUpdateListener {

	/**
	 * Log tag taken from the class name, used by `getView` when a channel logo is decoded.
	 */
	private static final String TAG = TVListingContextMenuManager.class
			.getSimpleName();

	/**
	 * Holds -1 when no action is pending; the value 2001 together with passed validation makes
	 * `initContextMenu` open details instead of the menu.
	 */
	private int mClickAction = -1;
	private Program mProgram;
	private IpgView mIpgView;
	/**
	 * Set by the caller; once true, `isBlocked` no longer suppresses the menu and click action
	 * 2001 goes straight to details.
	 */
	private boolean isValidationPassed;
	private TVListingContextMenuAdapter mTVListingContextMenuAdapter;
	private ResultReceiver mResultReceiver;
	private TVProgram mTVProgram;
	private View mWatchOnTVView;
	private CommandListener mCommandListener;
	/**
	 * Replaced by `processUnblock` each time a PIN prompt is needed, after any visible previous
	 * prompt is dismissed.
	 */
	private ParentalControlPinDialog pinDialog ;
	private Resources mResources;
	private Dialog optionDialog;
	private MSVDatabaseAccessLayer dbAccess = null;
	private TVListingFavoriteManager mFavoriteManager = null;
	/**
	 * Remembers whether the last record choice was the series option, so that `setDVRForRecording`
	 * can repeat the same request.
	 */
	private boolean isSeriesRecording = false;
	
	/**
	 * Shared by the option dialog and the PIN dialog; on cancel it clears the program highlight
	 * that `initContextMenu` set on the grid and redraws the grid.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			
			if (mIpgView != null) {
				mIpgView.setProgramOnceClicked(null);
				mIpgView.invalidate();
			}
			
		}
	};
	
	/**
	 * Context menu option click listener
	 */
	private AdapterView.OnItemClickListener mContextMenuOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
			// Cancelling the menu here also fires `mCancelListener`, so the grid highlight is
			// cleared before the action runs.
			if (null != optionDialog) {
				optionDialog.cancel();
			}
			
			// Positions shift because some options are optional; for example, off Wi-Fi, position
			// 0 may hold id 3 (watch here) rather than id 1.
			switch (mTVListingContextMenuAdapter.getItem(which).getId()) {
			
			case 1:
				// The tapped row is kept so that `processWatchOnTV` receives the view that started
				// it.
				mWatchOnTVView = view;
				handleEvent(ContextMenuAction.CM_ACTION_WATCH_ON_TV);
				break;
			case 2:
				handleEvent(ContextMenuAction.CM_ACTION_UNBLOCK);
				break;
			case 3:
				handleWatchHereEvent();
				break;
			case 4:
				// The flag is set before recording so that a later `setDVRForRecording` call
				// replays an episode recording rather than a series one.
				isSeriesRecording = false;
				handleEvent(ContextMenuAction.CM_ACTION_RECORD);
				break;
			case 5:
				isSeriesRecording = true;
				handleEvent(ContextMenuAction.CM_ACTION_RECORD_SERIES);
				break;
			case 6:
				handleEvent(ContextMenuAction.CM_ACTION_DETAILS);
				break;
			case 7:
				handleEvent(ContextMenuAction.CM_ACTION_ADD_REMOVE_FAV_1);
				break;
			case 8:
				handleEvent(ContextMenuAction.CM_ACTION_ADD_REMOVE_FAV_2);
				break;
			}

		}
	};
	
	/**
	 * Private constructor used by `getInstance`; resources, the database layer and the favorite
	 * manager are captured once from the first activity passed in.
	 */
	private TVListingContextMenuManager(Activity activity) {
		mActivity = activity;
		mResources = mActivity.getResources();
		dbAccess = MSVDatabaseAccessLayer.getInstance();
		mFavoriteManager = TVListingFavoriteManager.getInstance();

	}

	/**
	 * Actions `handleEvent` understands; the click listener and the flows in this class choose
	 * among them.
	 */
	enum ContextMenuAction {
		CM_ACTION_DETAILS, CM_ACTION_ADD_REMOVE_FAV_1, CM_ACTION_ADD_REMOVE_FAV_2, CM_ACTION_RECORD, CM_ACTION_RECORD_SERIES, CM_ACTION_UNBLOCK, CM_ACTION_WATCH_HERE, CM_ACTION_WATCH_ON_TV
	};

	/**
	 * Static so `getInstance` can replace it on every call; actions always use the most recently
	 * supplied activity.
	 */
	private static Activity mActivity = null;;
	private static TVListingContextMenuManager mTVListingContextMenu = null;

	/**
	 * Updates the stored activity on each call, then creates the single instance lazily under the
	 * class lock.
	 */
	public static TVListingContextMenuManager getInstance(Activity activity) {
		mActivity = activity;

		synchronized (TVListingContextMenuManager.class) {
			if (mTVListingContextMenu == null) {
				mTVListingContextMenu = new TVListingContextMenuManager(activity);
			}
		}
		return mTVListingContextMenu;
	}

	/**
	 * Routes an action to the matching `TVListingMenuController` call, using the program and
	 * listeners currently stored on this instance.
	 */
	private void handleEvent(ContextMenuAction action) {

		 switch (action) {
		
		 	// Favorite list 5003 matches `getFavtype(7)`, so the list acted on is the one whose
		 	// label `addFavoriteOption` showed; nothing happens without a `CommandListener`.
		 	case CM_ACTION_ADD_REMOVE_FAV_1:
		 		if (null != mCommandListener) {
					TVListingMenuController.processFavorites(mActivity, mProgram, mCommandListener, 5003);
				}
		 		break;
		 		
		 	case CM_ACTION_ADD_REMOVE_FAV_2:
		 		if (null != mCommandListener) {
					TVListingMenuController.processFavorites(mActivity, mProgram, mCommandListener, 5004);
				}
		 		break;
		 		
		 	case CM_ACTION_DETAILS:
		 		TVListingMenuController.showTVLDetails(mActivity, mProgram);
		 		break;
		 		
		 	case CM_ACTION_RECORD:
		 		TVListingMenuController.processProgramRecord(mActivity,mProgram);
		 		break;
		 		
			case CM_ACTION_RECORD_SERIES:
				// Before a series recording, the program's HD flag is taken from the first guide
				// channel with the same number whose `getIsHd` is "1" (case-insensitive); if no
				// channel matches, the flag is left as it was.
				EPGProgramGrid epgProgramGrid = EPGManager.getInstance().getProgramGrid();
				List<EPGChannel> epgChannelList = epgProgramGrid.getChannelList();

				for (EPGChannel epgChannel : epgChannelList) {
					if (null != epgChannel && epgChannel.getNumber() == mProgram.getChannelNumber()) {
						mProgram.setFlagHdtv(epgChannel.getIsHd().equalsIgnoreCase("1"));
						break;
					}
				}
				TVListingMenuController.processProgramSeriesRecord(mActivity, mProgram);
				break;
				
		 	case CM_ACTION_UNBLOCK:
		 		processUnblock();
		 		break;
		 		
		 	case CM_ACTION_WATCH_HERE:
		 		TVListingMenuController.processLiveTV(mActivity,mProgram);
		 		break;
		 		
		 	case CM_ACTION_WATCH_ON_TV:
		 		// Watch on TV needs a `TVProgram` set by the caller; without one the choice does
		 		// nothing.
		 		if (mTVProgram != null) {
		 			TVListingMenuController.processWatchOnTV(mActivity,mTVProgram,mWatchOnTVView);
				}
		 		break;
		 		
		 	default:
		 		break;
		 }
	}
	/**
	 * Show menu dialog
	 * @param clickAction
	 */
	public void show(int clickAction) {
		// The program stored in the application object replaces any value given earlier through
		// `setProgram`.
		FiosTVApplication fiosTvApp = (FiosTVApplication) mActivity.getApplication();
		mProgram = fiosTvApp.getProgram();
		this.mClickAction = clickAction;
		

		View view = initContextMenu();
		// A null view means either the details screen was opened directly or the program is
		// blocked and the PIN prompt is showing, so no menu dialog is created.
		if (view != null) {
			optionDialog = new Dialog(mActivity, R.style.TransparentTheme);
			optionDialog.setContentView(view);
			optionDialog.setCancelable(true);
			optionDialog.setOnCancelListener(mCancelListener);
			optionDialog.setCanceledOnTouchOutside(true);
			optionDialog.show();

			// The width is fixed from a dimension resource, while the height wraps the option
			// list.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(optionDialog.getWindow().getAttributes());
			lp.width = mResources.getDimensionPixelSize(R.dimen.tvl_context_menu_width);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			optionDialog.getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * This method forms menu based on requested menu has to show. 
	 * @return
	 */
	private View initContextMenu() {
		View view = null;
		if (isValidationPassed && mClickAction == 2001) {
			// Validation is already done. Ready to launch detail screen.
			mClickAction = -1;
			handleEvent(ContextMenuAction.CM_ACTION_DETAILS);
		} else {
			
			if (mIpgView != null) {
				// Highlights the selected program in the guide grid while the menu is open;
				// `mCancelListener` removes the highlight.
				mIpgView.setProgramOnceClicked(mProgram);
				mIpgView.invalidate();
			}
			// One adapter is reused across calls and emptied before new options are added.
			if (mTVListingContextMenuAdapter == null) {
				mTVListingContextMenuAdapter = new TVListingContextMenuAdapter(mActivity,
						new ArrayList<TVListingContextMenu>());
			} else {
				mTVListingContextMenuAdapter.clear();
			}

			view = getView();
		}
		return view;
	}
	
	/**
	 * This method returns ContextMenu view based on requirement.
	 */
	private View getView() {
		
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tv_listing_context_details_layout, null);
		ImageView channelLogo = (ImageView) view.findViewById(R.id.iv_channelIcon);
		TextView altChannelName = (TextView) view.findViewById(R.id.txt_channel_name);
		// The logo bytes come from the local database by channel number; without them, the logo is
		// hidden and the channel name text is shown in its place.
		byte[] logoData = dbAccess.getChannelLogo(mProgram.getChannelNumber());
		if (null != logoData) {
			Bitmap mBitmap = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);
			MsvLog.i(TAG, "mBitmap is NOT NULL....");
			channelLogo.setImageBitmap(mBitmap);
			altChannelName.setVisibility(View.INVISIBLE);
		} else {
			channelLogo.setVisibility(View.INVISIBLE);
			altChannelName.setVisibility(View.VISIBLE);
		}
		TextView channelName = (TextView) view.findViewById(R.id.tv_channelName);
		channelName.setText(mProgram.getChannelName());
		altChannelName.setText(mProgram.getChannelName());
		TextView channelNumber = (TextView) view.findViewById(R.id.tv_channelNumber);
		channelNumber.setText(String.valueOf(mProgram.getChannelNumber()));
		TextView programName = (TextView) view.findViewById(R.id.tv_programName);
		TextView programDesc = (TextView) view.findViewById(R.id.tv_episodeDesc);
		TextView programTime = (TextView) view.findViewById(R.id.tv_programTime);
		
		// Program time
		Calendar cal = CommonUtils.GetSTBTime(0L);
		cal.setTimeInMillis(mProgram.getStartTime());
		String startTime = String.format("%tl:%tM %Tp", cal, cal, cal);   
		cal.setTimeInMillis(mProgram.getEndTime());
		String endTime = String.format("%tl:%tM %Tp", cal, cal, cal);   		
		programTime.setText(startTime + " - " + endTime);
		
		ListView list = (ListView) view.findViewById(R.id.context_menu_list);
		list.setOnItemClickListener(mContextMenuOnClickListener); 

		// On guide, for a blocked program only the PIN prompt is shown, no menu.
		if (isBlocked()) {
			return null;
		} else { // for all other cases .
			getOptionList();
			programName.setText(mProgram.getName());
			if (!TextUtils.isEmpty(mProgram.getEpisodeTitle())) {
				programDesc.setText(mProgram.getEpisodeTitle());
				programDesc.setVisibility(View.VISIBLE);
			}
			programTime.setVisibility(View.VISIBLE);
		}
		list.setAdapter(mTVListingContextMenuAdapter);
		return view;
	}

	/**
	 * Options are added in a fixed order: watch on TV (only on Wi-Fi and while the program is
	 * airing), watch here, the record options, details, favorite list 1, then favorite list 2 when
	 * that list is enabled.
	 */
	private void getOptionList() {
		mTVListingContextMenuAdapter.clear();
		TVListingContextMenu tvListingContextMenu;
		if (CommonUtils.isConnectedToWiFi()
				&& (TVListingMenuController.isCurrentlyRunningProgram(mProgram))) {
			tvListingContextMenu = new TVListingContextMenu(1);
			tvListingContextMenu.setImageId(R.drawable.watchontv_btn_selector);
			tvListingContextMenu.setText(mActivity.getString(R.string.tune_tv));
			mTVListingContextMenuAdapter.addItem(tvListingContextMenu);
		}
		if (TVListingMenuController.isLiveTVProgram(mActivity, mProgram)) {
			tvListingContextMenu = new TVListingContextMenu(3);
			tvListingContextMenu.setImageId(R.drawable.watchhere_btn_selector);
			tvListingContextMenu.setText(mActivity.getString(R.string.watch));
			mTVListingContextMenuAdapter.addItem(tvListingContextMenu);
		}

		checkForRecording();

		adddetailsOption();
		addFavoriteOption(7);

		if (TVListingFavoriteManager.isFavorite2ON()) {
			addFavoriteOption(8);
		}
	}

	private void adddetailsOption() {
		TVListingContextMenu tvListingContextMenu;
		tvListingContextMenu = new TVListingContextMenu(6);
		tvListingContextMenu.setImageId(R.drawable.detail_btn_selector);
		tvListingContextMenu.setText(mActivity.getString(R.string.details));
		mTVListingContextMenuAdapter.addItem(tvListingContextMenu);

	}

	/**
	 * The label is chosen by whether the channel is already in the list: type 7 checks list 5003,
	 * any other type checks list 5004.
	 */
	private void addFavoriteOption(int type) {

		TVListingContextMenu tvListingContextMenu = new TVListingContextMenu(type);
		if (mFavoriteManager.isFavourite(mProgram.getChannelNumber(), getFavtype(type))) {
			if(type == 7) {
				tvListingContextMenu.setImageId(R.drawable.remove_favorite_btn_selector);
				tvListingContextMenu.setText(mActivity.getString(R.string.delete_favorites_1));
			} else {
				tvListingContextMenu.setImageId(R.drawable.remove_favorite_btn_selector);
				tvListingContextMenu.setText(mActivity.getString(R.string.delete_favorites_2));				
			}

		} else {
			if(type == 7) {
				tvListingContextMenu.setImageId(R.drawable.addtofavorites_btn_selector);
				tvListingContextMenu.setText(mActivity.getString(R.string.add_to_favorites_1));
			} else {
				tvListingContextMenu.setImageId(R.drawable.addtofavorites_btn_selector);
				tvListingContextMenu.setText(mActivity.getString(R.string.add_to_favorites_2));				
			}
		}
		mTVListingContextMenuAdapter.addItem(tvListingContextMenu);		
	}
	
	private int getFavtype(int type) {
		return 7 == type ? 5003 : 5004;
	}
	
	/**
	 * Reports blocked only when parental control blocks the program's rating, the grid's unblocked
	 * program is a different one, and validation has not passed. Whenever the first two hold, it
	 * also starts the PIN prompt, even if validation has passed. It assumes `mIpgView` is set when
	 * content is blocked.
	 */
	private boolean isBlocked() {
		boolean isBlocked = false;
		
		if (ParentalControlHelper.isContentBlockedWatchNowOrTVL(
				mProgram.getTvpg(), mProgram.getRating(), ParentalControlHelper
						.isTVContent(mProgram.getCategory()), mActivity)) {
			if (!mIpgView.checkIfSameProg(mIpgView.getProgramUnBlocked(),
					mProgram)) {
				handleEvent(ContextMenuAction.CM_ACTION_UNBLOCK);
				isBlocked = true;
			}
		}
		return (!isValidationPassed && isBlocked);
	}
	
	/*
	 * Shows the HDMI alert if HDMI is connected, otherwise plays the program
	 * here.
	 */
	private void handleWatchHereEvent() {

		HDMIObserver hdmiObserverVar = HDMIObserver.getInstance(mActivity);
		hdmiObserverVar.init();

		boolean hdmiState = CommonUtils.getHdmiState();

		if (hdmiState) {
			showHdmiAlertDialog();

		} else {
			handleEvent(ContextMenuAction.CM_ACTION_WATCH_HERE);
		}

	}
	
	/*
	 * Adds the record options; the label of the record option depends on
	 * whether the program is recording, recorded or scheduled.
	 */
	private void checkForRecording() {
		int btnType = DVRManager.getProgramState(mProgram);

		TVListingContextMenu tvListingContextMenu = new TVListingContextMenu(4);
		tvListingContextMenu.setImageId(R.drawable.record_button_selector);
		tvListingContextMenu.setText(mActivity.getString(R.string.add_recording_episode));
		mTVListingContextMenuAdapter.addItem(tvListingContextMenu);
		
		TVListingContextMenu tvListingContextMenuRecSeries = new TVListingContextMenu(5);
		// The series option appears only for series programs that are not already recorded,
		// recording or scheduled.
		if((mProgram.isSeries()) && (!mProgram.isRecorded()) && (!mProgram.isRecording()) && (!mProgram.isScheduled())) {
			tvListingContextMenuRecSeries.setImageId(R.drawable.record_series_btn_selector);
			tvListingContextMenuRecSeries.setText(mActivity.getString(R.string.record_series));
			mTVListingContextMenuAdapter.addItem(tvListingContextMenuRecSeries);
		}
		if ((btnType == 1)
				|| (btnType == 2)
				|| (btnType == 3)) {

			if (btnType == 1) {
				tvListingContextMenu.setText(mActivity.getString(R.string.stop_recording));
				tvListingContextMenu.setImageId(R.drawable.cancel_record_btn_selector);
			} else if (btnType == 2) {
				tvListingContextMenu.setText(mActivity.getString(R.string.delete_recording));
				tvListingContextMenu.setImageId(R.drawable.cancel_record_btn_selector);
			} else if (btnType == 3) {
				tvListingContextMenu.setText(mActivity.getString(R.string.cancel_recording));
				tvListingContextMenu.setImageId(R.drawable.cancel_record_btn_selector);
			}
		}
	}
	
	/**
	 * Runs only when a `ResultReceiver` is set. It dismisses any visible earlier prompt and opens
	 * a new one, which uses `mCancelListener` so that cancelling also clears the grid highlight.
	 */
	private void processUnblock() {
		if (null != mResultReceiver) {
			
			if (null != pinDialog) {
				if (pinDialog.isVisible()) {
					pinDialog.dismiss();
				}
				
				pinDialog = null;
			}
			
			pinDialog =  new ParentalControlPinDialog(mActivity, controlPinResponseListener,mCancelListener,false);
			pinDialog.showDialog(2);
		}
	}
	
	public Program getProgram() {
		return mProgram;
	}

	public void setProgram(Program mprogram) {
		this.mProgram = mprogram;
	}

	public IpgView getIpgView() {
		return mIpgView;
	}

	public void setIpgView(IpgView ipgview) {
		this.mIpgView = ipgview;
	}

	public boolean isValidationPassed() {
		return isValidationPassed;
	}

	public void setValidationPassed(boolean isValidationPassed) {
		this.isValidationPassed = isValidationPassed;
	}

	public int getmClickAction() {
		return mClickAction;
	}

	public void setmClickAction(int clickAction) {
		this.mClickAction = clickAction;
	}

	public ResultReceiver getmResultReceiver() {
		return mResultReceiver;
	}

	public void setResultReceiver(ResultReceiver mResultReceiver) {
		this.mResultReceiver = mResultReceiver;
	}

	public TVProgram getTVProgram() {
		return mTVProgram;
	}

	public void setTVProgram(TVProgram aTVProgram) {
		this.mTVProgram = aTVProgram;
	}
	
	public CommandListener getCommandListener() {
		return mCommandListener;
	}

	public void setCommandListener(CommandListener commandListener) {
		this.mCommandListener = commandListener;
	}
	
	/**
	 * Forwards the PIN result to the caller's `ResultReceiver`: 101 on a correct PIN and 102 on a
	 * wrong one, with no data bundle.
	 */
	private ParentalControlPinResponseListener controlPinResponseListener = new ParentalControlPinResponseListener() {
		
		/**
		 * Notifies that pin validation success
		 */
		@Override
		public void onPinValidationPass() {

			if (null != mResultReceiver) {
				mResultReceiver.send(101, null);
			}
		}

		/**
		 * Notifies that pin validation failed
		 */
		@Override
		public void onPinValidationFail() {

			if (null != mResultReceiver) {
				mResultReceiver.send(102, null);
			}
		}
	};

	public ParentalControlPinDialog getPinDialog() {
		return pinDialog;
	}

	public Dialog getOptionDialog() {
		return optionDialog;
	}
	
	/**
	 * When HDMI is connected while this listener is registered, the same alert as in watch-here is
	 * shown; unplugging triggers nothing.
	 */
	@Override
	public void actionOnHdmiPlugged() {
		showHdmiAlertDialog();
		
	}
	
	@Override
	public void actionOnHdmiUnplugged() {
		
	}
	
	/**
	 * Replaces any visible alert with id 1. The message comes from the "HDMI_TVOUT_BLOCK" error
	 * entry and falls back to a string resource when that entry is missing or empty.
	 */
	private void showHdmiAlertDialog() {
		if (FiOSDialogFragment
				.isAlertDialogVisible(1)) {
			FiOSDialogFragment
					.dismissAlertDialog(1);
		}
		FiosError fiosError = AppUtils
				.getErrorObject("HDMI_TVOUT_BLOCK");
		String hdmiBlockedMessage = null;
		if (null != fiosError) {
			hdmiBlockedMessage = fiosError.getErrorMessage();
		}
		if (TextUtils.isEmpty(hdmiBlockedMessage)) {
			hdmiBlockedMessage = mActivity.getResources().getString(
					R.string.msg_hdmi_blocked);
		}
		CommonUtils.showFiOSAlertDialog(1, null, null,
				hdmiBlockedMessage, -1, mActivity.getResources().getString(
						R.string.btn_str_OK), null, null, true, false, mActivity);
	}
	
	/**
	 * Repeats the last record choice made from the menu, series or single episode, according to
	 * `isSeriesRecording`.
	 */
	public void setDVRForRecording() {
		if(!isSeriesRecording) {
			handleEvent(ContextMenuAction.CM_ACTION_RECORD);
		} else {
			handleEvent(ContextMenuAction.CM_ACTION_RECORD_SERIES);
		}
	}

}
