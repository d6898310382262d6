/*
 * Manages the mobile-remote link to a set-top box through the MiraController singleton and reports
 * the outcome to the screen that owns it. initService connects and tries to register, and
 * onConnectedToMiraService registers and calls connectToDefaultSTB to reach a saved or sole box.
 * User paths (onRemoteIconClicked, showSTBList, the pair button of showWatchOnTVErrorDialog) check
 * the box lists and Wi-Fi, show a single-choice list whose answer arrives in resultReceiver, and
 * call connectToSelectedSTB. Mira responses reach handleConnectionWithSTB, which updates
 * RemoteControlBlackBoard, notifies the SetTopBoxConnectivityListener, and on a manual pick may
 * send a DVR deep-link command and open NewRemoteActivity. Most UI paths cast mContext to
 * Activity.
 */
package com.pelvatix.argon.rem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.TVProgram;
import com.pelvatix.fiosmobile.mm.msv.adapters.PreferenceCustomListAdapter;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.ui.activity.NewRemoteActivity;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;

import java.util.List;

public class RemoteController implements RemMiraResponseListener {
	/**
	 * Used to decrypt the Mira credentials in registerWithMira, which replaces a null value with
	 * an empty string and keeps that replacement.
	 */
	String deviceId;
	SharedPreferences prefs;	
	private final Context mContext;
	/**
	 * mAlertDialog and mErrorDialog are rebuilt on each call of the dialog methods, so they only
	 * hold the most recent builder.
	 */
	private FiOSAlertDialog.Builder mAlertDialog, mErrorDialog, mSTBDialog;
	private static final String CLASSTAG = RemoteController.class
			.getSimpleName();
	/**
	 * Snapshot of the box names taken in showSetTopBoxList; resultReceiver indexes it with the
	 * same position used for getStbIdList, so both lists must stay aligned.
	 */
	private List<String> stbNamesList;
	/**
	 * Index into the app's parallel name and id lists; it changes only when the list returns a
	 * position >= 0, and the retry button of showCouldNotConnectDialog reuses it.
	 */
	private int selectedRadioBtnId = 0;
	SetTopBoxConnectivityListener setTopBoxConnectivityListener;
	/**
	 * Null after a failed registerAppWithMira call, which makes registerWithMira return false.
	 */
	private String mMiraSessionId = null;
	/**
	 * True while a connection the user picked from the list is pending; handleConnectionWithSTB
	 * reads it to decide on deep-linking, opening the remote and analytics, then clears it.
	 */
	public boolean manulSelection = false;
	/**
	 * When true, a successful manual connection opens NewRemoteActivity once and clears the flag;
	 * showWatchOnTVErrorDialog clears it up front.
	 */
	private boolean isRemoteUIRequired = false;
	/**
	 * dvrID, fileName, playType, selectedSTBID, selectedSTBIP and pvrID feed the deep-link command
	 * after a manual connection: sendDVRDeepLinkingCommand when CommonUtils.isVMSBOX(), else the
	 * legacy variant with fileName and pvrID.
	 */
	private int dvrID;
	private String fileName;
	private int playType;
	private String selectedSTBID;
	private String selectedSTBIP;
	/**
	 * When true, a manual connection skips the deep-link command; the pair-device button sets it.
	 */
	private boolean remoteIconClicked;
	private String pvrID;

	/**
	 * Does not register for callbacks; callers must call addListener to receive responses and
	 * removeListener to stop.
	 */
	public RemoteController(Context context, String deviceId, SharedPreferences prefs, SetTopBoxConnectivityListener setTopBoxConnectivityListener) {
		this.mContext = context;
		this.deviceId = deviceId;
		this.prefs = prefs;
		this.setTopBoxConnectivityListener = setTopBoxConnectivityListener;
		MiraController.getInstance().setApplicationContext(context);
	}

	/**
	 * Registration is tried right after the connect request; if the service is not connected yet
	 * it returns false, and onConnectedToMiraService retries when the service comes up.
	 */
	public void initService() {
		MiraController.getInstance().connectToMiraService("");
		registerWithMira();
	}

	public void addListener() {
		MiraController.getInstance().addListener(this);
	}

	public int getSelectedRadioBtnId() {
		return selectedRadioBtnId;
	}

	public void setSelectedRadioBtnId(int selectedRadioBtnId) {
		this.selectedRadioBtnId = selectedRadioBtnId;
	}

	/**
	 * Register with Mira if mira is service connected
	 */
	private boolean registerWithMira() {
		// Result is true when the service is connected and a session already exists or
		// registerAppWithMira returns a non-null id; false when not connected or registration
		// yields null.
		boolean isRegisteredSuccess = false;
		if (MiraController.getInstance().isServiceConnected()) {
			MsvLog.d(CLASSTAG, "Service is connected");
			if (MiraController.getInstance().getSessionID() == null) {
				MsvLog.e(CLASSTAG, "Session id is null");
				// The replacement is stored in the field, so later calls also see the empty string
				// instead of null.
				if (deviceId == null) {
					deviceId = "";
				}
				String userName = CommonUtils.getDecryptedUserName(deviceId);
				String password = CommonUtils.getDecryptedPassword(deviceId);
				mMiraSessionId = MiraController.getInstance()
						.registerAppWithMira(userName, password);
				// Registration failed, so the method reports false while the service is connected.
				if (mMiraSessionId == null) {
					return isRegisteredSuccess;
				}
			}
			isRegisteredSuccess = true;
		} else {
			MsvLog.e(CLASSTAG, "Not conencted to AIDL service");
		}
		return isRegisteredSuccess;
	}

	/**
	 * flag true means the box connected. On success a pending manual pick is consumed (deep link,
	 * optional remote screen, analytics), then the connected state is set and the listener told on
	 * the UI thread. On failure a dialog may be shown on the UI thread.
	 */
	private void handleConnectionWithSTB(final boolean flag) {
		if (flag) {
			if (manulSelection) {
				// Cleared before acting, so a repeated success response does not resend the deep
				// link or reopen the remote.
				manulSelection = false;
				if (!isRemoteIconClicked()) {
					if (CommonUtils.isVMSBOX()) {
						MiraController.getInstance().sendDVRDeepLinkingCommand(getPlayType(), getDvrID() + "", getSelectedSTBID(), getSelectedSTBIP());
					} else {
						MiraController.getInstance().sendDVRDeepLinkingLegacyCommand(getPlayType(), getFileName(),
								getPvrID(), getSelectedSTBID());
					}
				}
				// Avoids starting NewRemoteActivity on top of itself; clearing the flag means only
				// the first successful connection opens it.
				if (!(mContext instanceof NewRemoteActivity)
						&& isRemoteUIRequired()) {
					setRemoteUIRequired(false);
					Intent i = new Intent(mContext, NewRemoteActivity.class);
					mContext.startActivity(i);
				}
				HydraAnalytics.getInstance().logRemoteConnected(FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId());
				TrackingHelper.trackRemoteSetTopBoxInteractions("set top box in use:"+
						FiosTVApplication.getInstance().getPrefManager().getmSelectedStb()+";"+
						 FiosTVApplication.getInstance().getPrefManager().getmSelectedStbId(), null);
			} 
			// Set for every successful response, whether from a manual pick or from
			// connectToDefaultSTB.
			RemoteControlBlackBoard.getInstance().setConnectedToSTB(true);
			((Activity) mContext).runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(null !=setTopBoxConnectivityListener) {
						setTopBoxConnectivityListener.onSetTopBoxConnected();
					}					
				}
			});
		}
		else {				
			((Activity) mContext).runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					// manulSelection is read when the runnable runs, not when it was posted;
					// selectedRadioBtnId indexes both the name and id lists for the tracking text.
					if (manulSelection && selectedRadioBtnId >= 0) {
						TrackingHelper.trackRemoteSetTopBoxInteractions("set top box in use:"+FiosTVApplication.getAppInstance().getStbList().get(selectedRadioBtnId)+";"+FiosTVApplication.getAppInstance().getStbIdList().get(selectedRadioBtnId), "could not connect to set top box");
					}				
					// Inside NewRemoteActivity on Wi-Fi the retry dialog is shown even for
					// automatic connections; elsewhere only a failed manual pick gets the plain
					// error dialog.
					if(mContext instanceof NewRemoteActivity && CommonUtils.isConnectedToWiFi()){
						showCouldNotConnectDialog();
					} else if (manulSelection) {
						mErrorDialog = new FiOSAlertDialog.Builder(mContext);
						manulSelection = false;
						// Title and message come from the "RMT_1007" error entry, the same one
						// showCouldNotConnectDialog uses.
						FiosError e = AppUtils.getErrorObject("RMT_1007");
						String errTitle = e.getErrorTitle();
						String errMessage = e.getErrorMessage();
						mErrorDialog.setTitle(errTitle);
						mErrorDialog.setMessage(errMessage);
						mErrorDialog.setNegativeButton(mContext.getResources().
								getString(R.string.btn_str_OK), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						mErrorDialog.setPositiveButton(mContext.getResources().getString(R.string.faq_help_title), new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(mContext, HelpDescriptionActivity.class);
								intent.putExtra("Key", mContext.getResources().getString(R.string.str_help_faq_only).toUpperCase());
								mContext.startActivity(intent);
								HydraAnalytics.getInstance().logFAQPageLaunched();
							}
						});
						Dialog mDialog = mErrorDialog.create();
						// Consumes the first press of the search key so it does not act on the
						// dialog; other keys keep default handling.
						mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
									return true;
								} else return  false;             
							}                
						});
						mDialog.show();
					}					
				}
			});			
		}
	}

	/**
	 * Synchronized so responses are handled one at a time. Every response first dismisses the
	 * progress dialog and clears the connecting flags; code 31 with flag false shows a toast, code
	 * 37 goes to handleConnectionWithSTB, other codes are ignored.
	 */
	@Override
	public synchronized void onRemoteResponseReceived(int reqId, int code,
			boolean flag, List data) {
		MsvLog.d(CLASSTAG,
				"Inside HomeActivity:onResponseReceived: resp code:" + code
						+ " flag:" + flag + " data:" + data);
		if (null != data) {
			MsvLog.d(CLASSTAG,
					"Inside HomeActivity:onResponseReceived: data size"
							+ data.size());
		}
		// Done for every code, so any response ends the connecting state that onRemoteIconClicked
		// checks.
		cancelProgressDialog();
		switch (code) {
		case 31:
			if (!flag) {
				Toast.makeText(mContext,
						mContext.getString(R.string.err_could_not_tune_on_tv), Toast.LENGTH_SHORT).show();
			}
			break;
		case 37:
		      handleConnectionWithSTB(flag);
		      break;
		default:
			break;
		}
	}

	@Override
	public void notifyTimeOut(String requestID) {
		cancelProgressDialog();
	}

	@Override
	public void onSTBDisconnected() {
		// runOnUiThread needs an Activity, so the disconnect is not forwarded when the context is
		// the application object.
		if (!(mContext instanceof FiosTVApplication)) {
			((Activity) mContext).runOnUiThread(new Runnable() {
			
              @Override
			  public void run() {				
					if(null !=setTopBoxConnectivityListener) {
						setTopBoxConnectivityListener.onSetTopBoxDisconnected();
					}				
			   }
		     });
	    }
	}

	@Override
	public void onConnectedToMiraService() {
		if (registerWithMira()) {
			MsvLog.e(CLASSTAG, "Registered with Mira successfully");
			connectToDefaultSTB();
		}
	}

	/**
	 * Shows the list of set top boxes for the user to pick one.
	 * 
	 */
	private void showSetTopBoxList() {
		// pos is 0 when Mira reports a connected box and -1 otherwise; it is passed as the
		// preselected position of the single-choice list.
		int pos = 0;
		if (!MiraController.getInstance().isSTBConnected()) {
			pos = -1;
		}
		stbNamesList = FiosTVApplication.getAppInstance().getStbList();
		// The choice is returned asynchronously to resultReceiver, not from this call.
		CommonUtils.showFiOSAlertDialogSingleChoiceSelection(
				16, resultReceiver,
				mContext.getString(R.string.list_of_stbs), null, -1, null,
				null, mContext.getString(R.string.btn_str_cancel), true, true,
				pos, stbNamesList.toArray(new String[stbNamesList.size()]),
				(Activity) mContext, true, true);
	}

	/**
	 * Built with a null Handler, so onReceiveResult runs on whatever thread sends the result. Only
	 * result code 105 is handled; the chosen position is read from
	 * PreferenceCustomListAdapter.getData.
	 */
	private ResultReceiver resultReceiver = new ResultReceiver(null) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (105 == resultCode) {				
				final int which = PreferenceCustomListAdapter.getData();
				PreferenceCustomListAdapter.getValue();
				MsvLog.d(CLASSTAG, "inside radio Button Onclick. Pos: " + which);
				// A negative position keeps the previous selection and nothing further happens.
				if (which >= 0) {
					setSelectedRadioBtnId(which);
				}
				MsvLog.d(CLASSTAG, "Connect to Selected STB:" + selectedRadioBtnId);
				if(which >=0) {
					// The id is taken from the id list at the same index as the name;
					// manulSelection marks the coming response as a manual pick.
					setSelectedSTBID(FiosTVApplication.getAppInstance().getStbIdList().get(selectedRadioBtnId));
					manulSelection = true;
					if (MiraController.getInstance().isSTBConnected()) {
						if (MiraController.getInstance().getConnectedSTB() != null) {
							// Reconnects only when a different box is connected. Example: names
							// ["Den","Bed"], connected "Bed", pick 1: names match, so no
							// reconnect, the flag is cleared and the deep link and remote screen
							// happen here directly.
							if (!MiraController.getInstance().getConnectedSTB().equals(stbNamesList.get(selectedRadioBtnId))) {
								connectToSelectedSTB(selectedRadioBtnId);
			                } else {
								manulSelection = false;
								if (!isRemoteIconClicked()) {
									if (CommonUtils.isVMSBOX()) {
										MiraController.getInstance().sendDVRDeepLinkingCommand(getPlayType(),getDvrID() + "", getSelectedSTBID(), getSelectedSTBIP());
									} else {
										MiraController.getInstance().sendDVRDeepLinkingLegacyCommand(getPlayType(),getFileName(),getPvrID(),getSelectedSTBID());
									}
									Intent i = new Intent(mContext, NewRemoteActivity.class);
									mContext.startActivity(i);
					            }
							 }
						} else {
							   // Mira reports a connection but no box name, so a connection is
							   // requested anyway.
							   connectToSelectedSTB(selectedRadioBtnId);
						}
					 } else {
						  connectToSelectedSTB(selectedRadioBtnId);
					}
				}
			}
		}
	};

	/**
	 * Same checks and order as onRemoteIconClicked, but always ends in the list, without the
	 * shortcuts for a connection in progress or already made.
	 */
	public void showSTBList() {
		List<SettopBox> allSetTopBoxList = CommonUtils
				.getSettopBoxList(FiosTVApplication.getAppContext());
		List<String> remoteSetTopBoxList = FiosTVApplication.getAppInstance()
				.getStbList();
		boolean isStbAvailable = CommonUtils.checkForAllSTB();
		// A null full box list alone does not trigger the popup; a null or empty remote list, or
		// checkForAllSTB returning false, does.
		if ((allSetTopBoxList != null && allSetTopBoxList.isEmpty())
				|| remoteSetTopBoxList == null
				|| (remoteSetTopBoxList != null && remoteSetTopBoxList
						.isEmpty()) || !isStbAvailable) {
			showNoStbPopup();
		} else if (!CommonUtils.isConnectedToWiFi()) {
			showNotConnectedToFiosDialog();
		} else {
			showSetTopBoxList();
		}
	}

	/**
	 * Connects to the last selected STB by its saved name and id, or to the
	 * only available STB when none was selected before.
	 */
	public void connectToDefaultSTB() {
		// Does nothing while RemoteControlBlackBoard says a default connection is in progress;
		// cancelProgressDialog clears that flag.
		if (!RemoteControlBlackBoard.getInstance()
				.isConnectingtoDefaultStb()) {
			// An automatic connection is not manual, so its success response skips the deep link
			// and remote screen.
			manulSelection = false;
			String lastConnectedSTBName = FiosTVApplication.getInstance()
					.getPrefManager().getmSelectedStb();
			String lastConnectedSTBId = FiosTVApplication.getInstance()
					.getPrefManager().getmSelectedStbId();
			List<String> remoteSetTopBoxList = FiosTVApplication
					.getAppInstance().getStbList();
			// Nothing saved and exactly one box: connect to it without storing it as the
			// selection. With no saved name and several boxes, no connection is attempted.
			if (lastConnectedSTBName == null && lastConnectedSTBId == null
					&& remoteSetTopBoxList != null
					&& remoteSetTopBoxList.size() == 1) {
				MiraController
						.getInstance()
						.connectToSelectedStb(
								FiosTVApplication.getAppInstance().getStbList()
										.get(0),
								FiosTVApplication.getAppInstance()
										.getStbIdList().get(0));
			} else if (lastConnectedSTBName != null) {
				// Saved name without id: the id is looked up by name index and saved. Example:
				// names ["Den","Kitchen"], ids ["a1","b2"], saved "Kitchen" gives index 1 and id
				// "b2"; a name not in the list leaves the id null.
				if (lastConnectedSTBId == null) {
					int index = FiosTVApplication.getAppInstance()
							.getStbList().indexOf(lastConnectedSTBName);
					if (index > -1) {
						lastConnectedSTBId = FiosTVApplication.getAppInstance()
								.getStbIdList().get(index);
						FiosTVApplication.getInstance().getPrefManager()
								.setmSelectedStbId(lastConnectedSTBId);
					}
				}
				// Rereads the preferences so an id saved just above is used; the request goes out
				// even when the id is still null.
				MiraController
						.getInstance()
						.connectToSelectedStb(
								FiosTVApplication.getInstance()
										.getPrefManager().getmSelectedStb(),
								FiosTVApplication.getInstance()
										.getPrefManager().getmSelectedStbId());
			}
		}
	}

	/*
	 * This method is used to connect to previously selected StBox
	 */

	public void connectToSelectedSTB() {
		// Reconnects to the saved box with a "reconnecting" progress dialog; manulSelection is
		// left as it is.
		if (FiosTVApplication.getInstance().getPrefManager().getmSelectedStb() != null) {
			showProgressDialog(mContext.getString(R.string.stb_disconnected_title),
					mContext.getString(R.string.reconnecting_msg));
			MiraController
					.getInstance()
					.connectToSelectedStb(
							FiosTVApplication.getInstance()
									.getPrefManager().getmSelectedStb(),
							FiosTVApplication.getInstance()
									.getPrefManager().getmSelectedStbId());

		}
	}

	/**
	 * This method will get called when user select one of the STB in List of
	 * Set Top Box dialog
	 * 
	 * @param position
	 */
	private void connectToSelectedSTB(int position) {
		// position must be valid for both getStbList and getStbIdList; callers pass the list
		// choice or selectedRadioBtnId.
		MsvLog.d(CLASSTAG, "In connectTo SelectedSTB: position: " + position);
		MsvLog.d(CLASSTAG, "In connectTo SelectedSTB: Name: "
				+ FiosTVApplication.getAppInstance().getStbList().get(position));
		MsvLog.d(CLASSTAG, "In connectTo SelectedSTB: ID: "
				+ FiosTVApplication.getAppInstance().getStbIdList()
						.get(position));
		// Shown before the request so that a response or timeout, through cancelProgressDialog,
		// can dismiss it.
		showProgressDialog(mContext.getString(R.string.stb_connecting_title),
				mContext.getString(R.string.fetch_stb_msg));
		MiraController
				.getInstance()
				.connectToSelectedStb(
						FiosTVApplication.getAppInstance().getStbList()
								.get(position),
						FiosTVApplication.getAppInstance().getStbIdList()
								.get(position));
	}

	/**
	 * Uses dialog id 18, the id cancelProgressDialog checks and dismisses.
	 */
	public void showProgressDialog(final String title, final String msg) {
		CommonUtils.showFiOSProgressDialog(18,
				msg, null, true, true, false, 0, title, (Activity) mContext);
	}

	private void cancelProgressDialog() {
		// The flags are cleared even when no progress dialog is visible.
		RemoteControlBlackBoard.getInstance().setConnectingtoDefaultStb(false);
		RemoteControlBlackBoard.getInstance().setFetchingSTBListInProgress(
				false);
		if (FiOSDialogFragment
				.isProgressDialogVisible(18)) {
			FiOSDialogFragment
					.dismissProgressDialog(18);
		}
	}

	/**
	 * Releases the Mira controller resources; call before quitting the
	 * application.
	 */
	public void cleanUpResources() {
		MiraController.getInstance().cleanUp();
	}

	public void removeListener() {
		// Cancelling as well means no progress dialog or connecting flag lingers once this object
		// stops receiving responses.
		MiraController.getInstance().removeListener(RemoteController.this);
		cancelProgressDialog();
	}

	/**
	 * This is the function, Which will handle remote icon click event
	 * 1.Check for the available of STB
	 * 2.Check for the Wi-Fi connectivity
	 * 3.If already trying to connect To STB
	 * 4.if already connected to STB launch Mobile Remote Control
	 * 5.for all the other case show list of STB
	 */
	public void onRemoteIconClicked(Context context) {
		// The passed context, not mContext, starts NewRemoteActivity when already connected.
		List<SettopBox> allSetTopBoxList = CommonUtils
				.getSettopBoxList(FiosTVApplication.getAppContext());
		List<String> remoteSetTopBoxList = FiosTVApplication.getAppInstance()
				.getStbList();
		boolean isStbAvailable = CommonUtils.checkForAllSTB();

		if (allSetTopBoxList != null) {
			MsvLog.d(CLASSTAG, "onRemoteIconClicked: allSetTopBoxList size:"
					+ allSetTopBoxList.size());
		}

		if (remoteSetTopBoxList != null) {
			MsvLog.d(CLASSTAG,
					"onRemoteIconClicked: remoteSetTopBoxList size:"
							+ remoteSetTopBoxList.size());
		}

		MsvLog.d(CLASSTAG, "onRemoteIconClicked: isStbAvailable:"
				+ isStbAvailable);

		if ((allSetTopBoxList != null && allSetTopBoxList.isEmpty())
				|| remoteSetTopBoxList == null
				|| (remoteSetTopBoxList != null && remoteSetTopBoxList
						.isEmpty()) || !isStbAvailable) {
			showNoStbPopup();
		} else if (!CommonUtils.isConnectedToWiFi()) {
			showNotConnectedToFiosDialog();
		} else if (RemoteControlBlackBoard.getInstance()
				.isConnectingtoDefaultStb()) {
			MsvLog.d(CLASSTAG,
					"onRemoteIconClicked: Already connecting to default STB in background");
			// A default connection is already running, so only its progress dialog is shown
			// instead of starting another connection.
			showProgressDialog(mContext.getString(R.string.stb_connecting_title),mContext.getString(R.string.fetch_stb_msg));
		} else if (RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
			Intent i = new Intent(context, NewRemoteActivity.class);
			context.startActivity(i);
		} else {
			MsvLog.d(CLASSTAG, "onRemoteIconClicked: showSetTopBoxList");
			showSetTopBoxList();
		}
	}

	public void showNotConnectedToFiosDialog() {
		// Uses dialog id 1 with a single OK button.
		CommonUtils.showFiOSAlertDialog(1,
				null,
				mContext.getString(R.string.not_connected_to_fios_network_remote),
				mContext.getString(R.string.not_connected_to_fios_network_remote_desc),
				0, mContext.getString(R.string.btn_str_OK), "", "", false,
				true, (Activity) mContext);
	}

	/**
	 * Tune to channel to TV
	 * 
	 * @param mLiveTVSelectedData
	 */
	public void watchOnTVForHydraChannel(final HydraChannel mLiveTVSelectedData) {
		// Wi-Fi is checked before connection state; analytics and tracking are logged only after
		// the tune command is sent.
		if (!CommonUtils.isConnectedToWiFi()) {
			showNotConnectedToFiosDialog();
		} else if(RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
			MiraController.getInstance().tuneToChannel(mLiveTVSelectedData.getNumber(), mLiveTVSelectedData.getCallSign());
			HydraAnalytics.getInstance().logTuneToChannelForHydraChannel(mLiveTVSelectedData);
			TrackingHelper.trackWatchOnTvEventForHydraChannel(mLiveTVSelectedData);
		} else {
			showWatchOnTVErrorDialog(mContext);
		}
	}

	/**
	 * Tune to channel to TV for programs
	 * 
	 * @param mProgram
	 */
	public void watchOnTVForProgram(Program mProgram) {
		// Same order as watchOnTVForHydraChannel, using the program's channel number and name.
		if (!CommonUtils.isConnectedToWiFi()) {
			showNotConnectedToFiosDialog();
		} else if (RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
			MiraController.getInstance().tuneToChannel(
					mProgram.getChannelNumber(), mProgram.getChannelName());
			HydraAnalytics.getInstance().logTuneToChannelForProgram(mProgram);
			TrackingHelper.trackWatchOnTvEventForProgram(mProgram);
		} else {
			showWatchOnTVErrorDialog(mContext);
		}
	}

	/**
	 * Tune to channel to TV for program
	 * 
	 * @param tvProgram
	 */
	public void watchOnTVForTVProgram(final TVProgram tvProgram) {
		// Channel number comes from the nested Program, the name from the TVProgram itself.
		if (!CommonUtils.isConnectedToWiFi()) {
			showNotConnectedToFiosDialog();
		} else if(RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
			MiraController.getInstance().tuneToChannel(
					tvProgram.getProgram().getChannelNumber(),
					tvProgram.getChannelName());
			HydraAnalytics.getInstance().logTuneToChannelForTVProgram(tvProgram);
			TrackingHelper.trackWatchOnTvEventForTVProgram(tvProgram);
		} else {
			showWatchOnTVErrorDialog(mContext);
		}
	}

	/**
	 * Shows an alert when not connected to an STB, offering to pair a device.
	 * 
	 * @param mContext
	 */
	public void showWatchOnTVErrorDialog(final Context mContext) {
		// Cleared so that a connection made through the pair button does not open
		// NewRemoteActivity.
		setRemoteUIRequired(false);
		final Dialog mDialog = new FiOSAlertDialog.Builder(mContext)
				.setTitle(
						mContext.getString(R.string.err_not_connected_to_stb_title))
				.setMessage(
						mContext.getString(R.string.err_not_connected_to_stb_desc))
				.setPositiveButton(mContext.getString(R.string.str_pair_device),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Set before showSTBList so the later successful response skips
								// the deep-link command.
								setRemoteIconClicked(true);
								showSTBList();
								dialog.dismiss();
							}
						})
				.setNegativeButton(mContext.getString(R.string.btn_str_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				} else
					return false;
			}
		});
		// Back or outside taps close the dialog without any callback.
		mDialog.setCancelable(true);
		mDialog.show();
	}

	/**
	 * Method used to show the dialog if couldn't connect to Set Top Box
	 */
	private void showCouldNotConnectDialog() {
		// Retry sets manulSelection again and reconnects to selectedRadioBtnId unless a connection
		// arrived meanwhile. Help and Cancel notify failure only while still unconnected;
		// cancelling with back notifies in every case.
		mErrorDialog = new FiOSAlertDialog.Builder(mContext);
		manulSelection = false;
		FiosError e = AppUtils.getErrorObject("RMT_1007");
		String errTitle = e.getErrorTitle();
		String errMessage = e.getErrorMessage();
		mErrorDialog.setTitle(errTitle);
		mErrorDialog.setMessage(errMessage);
		mErrorDialog.setPositiveButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restored because the dialog cleared it, so a successful retry is again
						// treated as a manual pick.
						manulSelection = true;
						dialog.dismiss();
						if (!RemoteControlBlackBoard.getInstance().isConnectedToSTB()) { 
							connectToSelectedSTB(selectedRadioBtnId);
						}
					}
				});
		mErrorDialog.setNegativeButton(R.string.faq_help_title,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(!RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
							if (null != setTopBoxConnectivityListener) {
								setTopBoxConnectivityListener.onConnectionFailedToSetTopBox();
							}
							Intent intent = new Intent(mContext, HelpDescriptionActivity.class);
							intent.putExtra("Key", mContext.getResources().getString(R.string.str_help_faq_only).toUpperCase());
							mContext.startActivity(intent);
							HydraAnalytics.getInstance().logFAQPageLaunched();
						}
					}
				});
		mErrorDialog.setNeutralButton(R.string.btn_str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(null != setTopBoxConnectivityListener && !RemoteControlBlackBoard.getInstance().isConnectedToSTB()) {
							setTopBoxConnectivityListener.onConnectionFailedToSetTopBox();
						}
					}
				});
		final Dialog mDialog = mErrorDialog.create();
		mDialog.setOnKeyListener(CommonUtils.SearchKeyListener);
		// Back-key or outside cancellation also tells the listener the connection failed.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if (null != setTopBoxConnectivityListener) {
					setTopBoxConnectivityListener.onConnectionFailedToSetTopBox();
				}

			}
		});
		mDialog.show();
	}

	private void showNoStbPopup() {
		// Title and message come from the "RMT_1004" error entry; the dialog has only an OK
		// button.
		FiosError fiosError = AppUtils.getErrorObject("RMT_1004");
		mAlertDialog = new FiOSAlertDialog.Builder(mContext);
		mAlertDialog.setMessage(fiosError.getErrorMessage());
		mAlertDialog.setTitle(fiosError.getErrorTitle());
		mAlertDialog.setPositiveButton(R.string.btn_str_OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog mDialog = mAlertDialog.create();
		mDialog.show();
	}

	public boolean isRemoteUIRequired() {
		return isRemoteUIRequired;
	}

	public void setRemoteUIRequired(boolean isRemoteUIRequired) {
		this.isRemoteUIRequired = isRemoteUIRequired;
	}

	@Override
	public void onSTBConnecting() {
		if (null != setTopBoxConnectivityListener) {
			setTopBoxConnectivityListener.onSetTopBoxConnecting();
		}

	}

	public int getDvrID() {
		return dvrID;
	}

	public void setDvrID(int dvrID) {
		this.dvrID = dvrID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public String getSelectedSTBID() {
		return selectedSTBID;
	}

	public void setSelectedSTBID(String selectedSTBID) {
		// resultReceiver sets this from the id list when the user picks a box; it is then passed
		// to both deep-link commands.
		this.selectedSTBID = selectedSTBID;
	}

	public String getSelectedSTBIP() {
		return selectedSTBIP;
	}

	public void setSelectedSTBIP(String selectedSTBIP) {
		// Only read by the VMS deep-link command; it is set only through this setter.
		this.selectedSTBIP = selectedSTBIP;
	}

	public boolean isRemoteIconClicked() {
		return remoteIconClicked;
	}

	public void setRemoteIconClicked(boolean remoteIconClicked) {
		this.remoteIconClicked = remoteIconClicked;
	}

	public String getPvrID() {
		return pvrID;
	}

	public void setPvrID(String pvrID) {
		this.pvrID = pvrID;
	}
}
