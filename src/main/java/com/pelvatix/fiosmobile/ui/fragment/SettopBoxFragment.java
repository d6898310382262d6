/*
 * Shows the user's set-top boxes in a list, fills in DVR disk usage for each box one at a time,
 * and lets the user rename a box. onResume loads the box list and calls setGUI, which puts a
 * placeholder row per box in the adapter and starts a chain: each GetDvrDiskUsageCmd result,
 * success or error, reaches processServerResponse, which fills that box's row, moves
 * setTopBoxIndex past boxes without DVR and starts the next fetch. A rename runs from the row
 * button through a text dialog to assetChangeHandler, which posts an XML body with StbRenameCmd.
 * Its outcome comes back through onCommandSuccess or onCommandError as a Message to handler, which
 * shows an error or stores the new name, and command results are dropped once the fragment is no
 * longer added or is being removed.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDvrDiskUsageCmd;
import com.pelvatix.fiosmobile.command.impl.StbRenameCmd;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.msv.data.DiskInfo;
import com.pelvatix.fiosmobile.sso.SSOLogin;
import com.pelvatix.fiosmobile.ui.adapter.SettingsStbListAdapter;
import com.pelvatix.fiosmobile.ui.view.FIOSTextView;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.OmniNames;
import com.pelvatix.fiosmobile.utils.common.TrackingHelper;
import com.pelvatix.fiosmobile.utils.common.TrackingUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.TextEntryDialog;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SettopBoxFragment extends SettingBaseFragment implements CommandListener {

    /**
     * Most recently started command, either a disk usage fetch or a rename; each new command
     * replaces the reference.
     */
    private Command command;
    private static final String CLASSTAG = "STBView";
    private WebView mNoDvrSetTopBoxWebView;
    private ImageView mShadowImageView;
    private ActionBarActivity mActivity;
    /**
     * arg1 carried by a failed rename message; handler treats any nonzero arg1 as an error.
     */
    private static final int ERRORCODE = -100;
    private SettingsStbListAdapter stbListAdapter = null;
    /**
     * Disk info request string built by getDiskUsageURL for the current box; here it is only
     * logged.
     */
    private String getHardDiskInfoStr = null;
    private String setTopBoxId = null;
    /**
     * Position in mStbList of the box whose disk usage is being fetched. setGUI resets it to 0,
     * processServerResponse and getNextDVRBoxIndex advance it, and it reaches mStbList.size() when
     * no DVR box is left.
     */
    private int setTopBoxIndex = 0 ;
    /**
     * One DiskInfo per box in mStbList order, so entry i describes box i while the chain runs;
     * null once the chain ends.
     */
    private List <DiskInfo> mDiskInfoList = null;
    private DiskInfo m_diskInfo;
    /**
     * Keeps the no-network message to a single showing for this fragment instance, however many
     * boxes fail.
     */
    private boolean isNetworkConnectivityPopShown=false;
    private List<SettopBox> mStbList;
    private FiosUserProfile userProfile;
    private DVRDiskUsageData dvrHardDiskInfo;
    private TextEntryDialog mTxtEntryDialog;
    /**
     * Name shown when the dialog opened; compared with the entered name to decide whether a rename
     * is sent.
     */
    private String mOldName;
    /**
     * Name that was sent; written into the lists only when the rename succeeds.
     */
    private String mNewName;
    /**
     * Row position of the last rename click, read later by both handlers when the dialog returns
     * and when the rename result arrives.
     */
    private int mCurrentClickedPos;
	private FiosTVApplication mFiosTVApplication;
	private SSOLogin mSsoLogin;
	private boolean isFromSideMenu;

    public SettopBoxFragment() {
	}
    
    public SettopBoxFragment(int fragmentId) {
        setIndex(fragmentId);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
			return inflater.inflate(R.layout.fios_plain_list_tablet, container, false);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackingUtils.setCurrentPage(new OmniNames("settopbox setting"));
        mActivity = (ActionBarActivity) getActivity();
		FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
		// Missing arguments or a false "isFromQuantumAccessSettings" fall back to the settings
		// title.
		if (getArguments() != null	&& getArguments().getBoolean("isFromQuantumAccessSettings", false)) {
			title.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.fios_quantum_tv));
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(getResources().getString(R.string.action_bar_settings_my_settop_boxes_title));
		}
		handleSideMenu();
		mCurrFragment = SettopBoxFragment.this;
		userProfile = FiosTVApplication.userProfile;
    }

	/**
	 * Besides hiding the side menu, this sets isFromSideMenu, which setGUI reads to show the
	 * upgrade page instead of disk usage.
	 */
	private void handleSideMenu() {
    if (getArguments() != null) {
			isFromSideMenu = getArguments().getBoolean("isFromSideMenu", false);
			if (isFromSideMenu) {
				mActivity.findViewById(R.id.setting_side_menu).setVisibility(View.GONE);
			}
		}	
	};
    
	@Override
    public void onResume() {
        TrackingUtils.setCurrentPage(new OmniNames(
                "settopbox setting"));
        super.onResume();
        if(mActivity == null){
        	mActivity = (ActionBarActivity) getActivity();
        }
		mFiosTVApplication = (FiosTVApplication) mActivity.getApplication();
		mListView = (ListView) mActivity.findViewById(R.id.listview_stb);
		// Dividers are removed on phones and seven-inch tablets; larger tablets keep them.
		if (((!AppUtils.isTabletDevice(mActivity))||(AppUtils.isSevenInchTablet(mActivity)))
				&&(mListView != null)) {
			mListView.setDivider(null);
		}
		mNoDvrSetTopBoxWebView = (WebView) mActivity.findViewById(R.id.no_dvr_set_top_box_webview);
		mShadowImageView = (ImageView) mActivity.findViewById(R.id.shadow_image);
		// Cleared so setGUI builds a fresh adapter around the reloaded list.
		stbListAdapter = null;
		if (mFiosTVApplication != null) {
			// Without the application object the list from the previous resume is kept.
			mStbList = CommonUtils.getSettopBoxList(FiosTVApplication.getAppContext());
		}
		if (mStbList != null && !mStbList.isEmpty()) {
			setTopBoxId = mStbList.get(0).getStbId();
		}
		handleSideMenu();
		// Every resume restarts the disk usage chain from the first box.
		setGUI(setTopBoxId);
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
    public void onPause() {
		super.onPause();
		// onActivityCreated does not run again on a plain resume, so onResume reads the side menu
		// flag from the arguments again.
		isFromSideMenu = false;
    }
    
	ListView mListView = null;
	
	public View.OnClickListener btnRenameClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The view tag holds the row position as text; parseInt throws if it is not a number.
			mCurrentClickedPos= Integer.parseInt(v.getTag().toString());
			if(mStbList != null && !mStbList.isEmpty()) {
				/*
				 * show rename dialog
				 */
				mOldName = mStbList.get(mCurrentClickedPos).getDisplayName();
				// The dialog reports the entered name back through assetChangeHandler.
				mTxtEntryDialog = new TextEntryDialog(mActivity,
						"Rename Set-Top Box", mStbList.get(mCurrentClickedPos).getDisplayName(),
						assetChangeHandler, mStbList);
			}

		TrackingHelper.trackSettingsInteractions("rename set top box");
		}
	};

	/*
	 * Handler receiving the name entered in the rename dialog and sending the rename request
	 */
	private final Handler assetChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Only a positive arg1 leads to a rename. A position past the list size, or a null or
			// empty name, returns without any request.
			if (msg.arg1 > 0) {
				final String newID = (String) msg.obj;
				if (mCurrentClickedPos > mStbList.size()
						|| newID == null || newID.length() <= 0)
					return;
				/*
				 * do we have change?
				 */
				if (mOldName.compareTo(newID.trim()) != 0) {
					// Builds a brewPage document with the operation name, new name, circuit id and
					// serial number of the clicked box.
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					try {
						serializer.setOutput(writer);
						serializer.startDocument("UTF-8", true);

						serializer.startTag("", "brewPage");
						{
							serializer.startTag("", "opname");
							serializer.text("setDvrDisplayName");
							serializer.endTag("", "opname");
							serializer.startTag("", "name");
							serializer.text(newID.trim());
							serializer.endTag("", "name");
							serializer.startTag("", "circuitId");
							serializer.text(mStbList.get(mCurrentClickedPos)
									.getCircuitId());
							serializer.endTag("", "circuitId");
							serializer.startTag("", "serialNum");
							serializer.text(mStbList.get(mCurrentClickedPos)
									.getStbSerialNum());
							serializer.endTag("", "serialNum");
							// Literal "%s" placeholder inside brewPage; the code below replaces
							// it with the userData query string after the XML is serialized.
							serializer.text("%s");
						}
						serializer.endTag("", "brewPage");
						serializer.endDocument();
					} catch (IllegalArgumentException e) {
						MsvLog.d("FiosTV", e.getMessage());
					} catch (IllegalStateException e) {
						MsvLog.d("FiosTV", e.getMessage());
					} catch (IOException e) {
						MsvLog.d("FiosTV", e.getMessage());
					}
					// Unlike the disk usage request, model, region and VHO here come from the user
					// profile, while the box id comes from the clicked row.
					String userData = String.format(
							Constants.SSO_REMOTE_CONTROL_URL_POST_NEW,
							mStbList.get(mCurrentClickedPos).getStbId(),
							FiosTVApplication.getInstance()
									.getUserProfile().getStbModel(),
							FiosTVApplication.getInstance()
									.getUserProfile().getRegionId(),
							FiosTVApplication.getInstance()
									.getUserProfile().getVhoId(),
							"13",
							FiosTVApplication.GetMsvAppData().getDeviceID(),
							FiosTVApplication.getDeviceModel(),
							FiosTVApplication.getAppVersion());
					// The last "%s" in the serialized XML is the placeholder and receives
					// userData. If serialization threw above, the writer may hold partial or no
					// XML and that is what gets sent.
					String serializedXml = writer.toString();
					// The placeholder is written after the name, so lastIndexOf still finds it
					// when the name itself contains "%s". Splicing by substring rather than
					// String.format keeps any '%' in the name or userData from being read as a
					// format code.
					int placeholderPos = serializedXml.lastIndexOf("%s");
					String getpostdata = placeholderPos < 0 ? serializedXml
							: serializedXml.substring(0, placeholderPos) + userData
									+ serializedXml.substring(placeholderPos + 2);
					// Posted to the remote environment URL; the result returns through
					// onCommandSuccess or onCommandError.
					executeAssetChangeTask(FiosTVApplication.getConfigUrlRemoteEnv(),
							getpostdata);
					// The row shows a progress indicator until handler hides it on either outcome.
					if(stbListAdapter != null)
					 stbListAdapter.showhideProgressDialogForRenaming(mCurrentClickedPos, true);
					// Stored as entered, without trimming.
					mNewName = newID;
				}
			}
		}
	};
	
    private void executeAssetChangeTask(final String url, final String body) {
    	// This fragment is the listener, so both rename outcomes arrive in its CommandListener
    	// methods.
    	command = new StbRenameCmd(this, url,body);
    	command.execute();
    }
    
	/*
	 * Handler handling the result of the Device Rename request
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MsvLog.v("FiosTV",
					" STBView msg:" + msg.what + msg.arg1);
			if(stbListAdapter != null)
				 stbListAdapter.showhideProgressDialogForRenaming(mCurrentClickedPos, false);
			// Ends the SSO login when one is held, whatever the outcome.
			if(mSsoLogin != null){
				mSsoLogin.Destroy();
			}
			if (msg.arg1 != 0) { // error occurred, display alert
					// Defaults used when the message carries no FiosError or FiOSServiceException:
					// code "1" and title "Error".
					String errorCode = "1";
					String errorTitle ="Error";
					if (msg.obj != null) {
						if(msg.obj instanceof FiosError){
							errorCode = ((FiosError) msg.obj).getErrorCode();
						}else if(msg.obj instanceof FiOSServiceException){
							errorCode = ((FiOSServiceException)msg.obj).getErrorCode();
						}
					}
					String errorMsg = CommonUtils.getServerError(mContext,
							errorCode, 0);
					// A title from the error table replaces the default when it is not empty.
					FiosError errorObj = AppUtils.getErrorObject(errorCode);
					if (errorObj != null && !TextUtils.isEmpty(errorObj.getErrorTitle())) {
						errorTitle = errorObj.getErrorTitle();
					}
					showAlertMsg(errorTitle, errorMsg);
			} else if (mStbList != null && mCurrentClickedPos >= 0
					&& mCurrentClickedPos < mStbList.size()) {
				/*
				 * update rename into individual item
				 */
				mStbList.get(mCurrentClickedPos).setDisplayName(mNewName);
				/*
				 * find correct item index and change name
				 */
				List<SettopBox> dvrList = CommonUtils.getAciveSettopBoxList();
				String stbIdforChange = mStbList.get(mCurrentClickedPos).getStbId();
				for (int i = 0; i < dvrList.size(); i++) {
					String stbId = dvrList.get(i).getStbId();
					if (stbId.compareTo(stbIdforChange) == 0) {
						dvrList.get(i).setDisplayName(mNewName);
						break;
					}
				}
			}
		}
	};
	
	private void showAlertMsg(String title, String msg) {
	       // Alert with a single OK button, shown on this fragment's activity.
	       CommonUtils.showFiOSAlertDialog(1, null, title,
	                msg, 0, getResources().getString(R.string.btn_str_OK),
	                "", "", true, true, mActivity);
	}

    @Override
    public void cleanUpResources() {
        // Only logs; references are dropped in onDestroyView.
        MsvLog.i(CLASSTAG, "cleanUpResources");
    }
    
    /**
	 * On view destroy, cleaning up the member variables and resources
	 */
	@Override
	public void onDestroyView() {

		try {
			MsvLog.i(CLASSTAG, "cleanup SettopBoxFragment resouces");
			if (mListView != null) {
				// Detaching the adapter before dropping the list view lets the adapter be released
				// with the other fields.
				mListView.setAdapter(null);
				mListView = null;
			}
			mSsoLogin = null;
			mFiosTVApplication = null;
			if (stbListAdapter != null) {
				stbListAdapter = null;
			}
			mStbList = null;
			mTxtEntryDialog = null;
			mActivity = null;
		} catch (Exception e) {
			// Any failure while clearing is logged, and super.onDestroyView still runs.
			MsvLog.e("FiOS", "exception occured in clean up resources"+e.getMessage());
		}

		super.onDestroyView();		
	}
	
	@Override
	public void onCommandSuccess(Command c) {
		// Results that arrive after the fragment left the screen are dropped, which also stops the
		// disk usage chain until the next onResume.
		if (isFragmentVisible()) {
			if(c instanceof GetDvrDiskUsageCmd){
				DVRDiskUsageData mDVRDiskUsageData = ((GetDvrDiskUsageCmd)c).getDVRDiskUsageData();
				processServerResponse(mDVRDiskUsageData);
			}else{
				// Success goes through the same handler as failures, with arg1 0.
				Message result = new Message();
				result.arg1 = 0;
				handler.sendMessage(result);
				stbListAdapter.notifyDataSetChanged();
			}
		}

	}
	@Override
	public void onCommandError(Command c, Exception e) {
		if (isFragmentVisible()) {
			if(c instanceof GetDvrDiskUsageCmd){
				DVRDiskUsageData mDVRDiskUsageData = ((GetDvrDiskUsageCmd)c).getDVRDiskUsageData();
				dvrHardDiskInfo = mDVRDiskUsageData;
				// A failed box is marked as an error, when the command kept any data for it, and is
				// still passed to processServerResponse, so its row is updated and the chain moves
				// on to the next DVR box.
				if (dvrHardDiskInfo != null) {
					dvrHardDiskInfo.setError(true);
				}
				processServerResponse(mDVRDiskUsageData);
				// Stays empty when the exception is neither FiosError nor FiOSServiceException.
				String errorCode="";
				if(e instanceof FiosError){
					errorCode =((FiosError)e).getErrorCode();
				}else if(e instanceof FiOSServiceException){
					errorCode = ((FiOSServiceException)e).getErrorCode();
				}
				HydraAnalytics.getInstance().logDVRActionErrors(
						"SSOFOTG-getDvrHardDiskInfo", null,
						errorCode);
			}else{
				Message result = new Message();
				// The exception is attached only when it carries an error code; otherwise handler
				// falls back to code "1".
				result.arg1 = ERRORCODE;
				if (e instanceof FiOSServiceException) {
					if(((FiOSServiceException)e).getErrorCode() != null){
					result.obj = e;
					}
				} else if (e instanceof FiosError){ 
					if (((FiosError)e).getErrorCode() != null) {
						result.obj = e;
					}
				}
				handler.sendMessage(result);
			}
		}
	}
	
	/**
	 * Changes which box the user profile holds as in use before reading its id, so calling it has
	 * a side effect on the profile.
	 */
	private String getSetTopBoxId(int index) {
		userProfile.setSettopBoxinUse(index);
		return userProfile.getStbId();
	}

	private void getDiskUsageURL(int index) {
		this.getHardDiskInfoStr = null;
		MsvLog.v("FiosTV",
				"URL for Set top box index :"+index);
		String
				.format(Constants.SSO_REMOTE_CONTROL_URL_POST_NEW,
						mStbList.get(index).getStbId(), mStbList.get(index)
								.getModel(), mStbList.get(index).getRegionId(),
						mStbList.get(index).getVho(), "13", FiosTVApplication
								.GetMsvAppData().getDeviceID(), FiosTVApplication
								.getDeviceModel(), FiosTVApplication
								.getAppVersion());

		// Built from the box's own id, model, region and VHO together with device and app data.
		this.getHardDiskInfoStr = String
				.format(Constants.GET_DVR_HARD_DISK_INFO_URL_POST_NEW,
						mStbList.get(index).getStbId(), mStbList.get(index)
								.getModel(), mStbList.get(index).getRegionId(),
						mStbList.get(index).getVho(), "13", FiosTVApplication
								.GetMsvAppData().getDeviceID(), FiosTVApplication
								.getDeviceModel(), FiosTVApplication
								.getAppVersion());
		MsvLog.v("FiosTV",
				"load DVR disk info :"+getHardDiskInfoStr);
	}
    
    private void getDvrDiskUsage(SettopBox settopBox){
       	// Stops any running disk usage task first, so only one fetch is in flight when the chain
       	// restarts.
       	DownloadXmlTask.stopTaskByCommandName(GetDvrDiskUsageCmd.class.getSimpleName()); 
       	command = new GetDvrDiskUsageCmd(this, settopBox, settopBox.getStbId());
		command.execute();
    }

	private void setGUI(String setTopBoxId) {
		// Clears data from a previous pass so no row shows usage from an earlier run.
		dvrHardDiskInfo = null;
		/*
		 * Clearing previous list before filling it again.
		 */
		stbListAdapter = null;
		mDiskInfoList = null;
		setTopBoxIndex = 0;
		// Placeholder rows appear by name before any request, so every box is listed while data
		// arrives.
		showEmptyDiskUsageList();
		// Coming from the side menu, or having no boxes, shows the upgrade page instead of
		// starting the chain.
		if (isFromSideMenu || mStbList == null || mStbList.isEmpty()) {
			if (isFromSideMenu) {
				FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
				title.setVisibility(View.VISIBLE);
				title.setText(mContext.getResources().getString(R.string.action_bar_my_stuff_title));
			}
			showUpgradeMsg();
		} else { 
			List<String> activeSTBList = AppUtils.getSetTopBoxList();
			if (activeSTBList != null && activeSTBList.isEmpty() && isFromSideMenu) {
				mListView.setVisibility(View.GONE);
				mShadowImageView.setVisibility(View.GONE);
				showUpgradeMsg();
				if (isFromSideMenu) {
					FIOSTextView title = (FIOSTextView) mActivity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title);
					title.setVisibility(View.VISIBLE);
					title.setText(mContext.getResources().getString(R.string.action_bar_my_stuff_title));
				}
			} else {
				// Example: boxes [no DVR, DVR, no DVR] start at index 0, and getNextDVRBoxIndex
				// moves it to 1 before the first request.
				SettopBox settopBox = mStbList.get(setTopBoxIndex);
				if (settopBox != null && !settopBox.getDVREnabled()) {
					getNextDVRBoxIndex();
				}
				
				// With no DVR box the index equals the list size, no request is made and all rows
				// stay placeholders.
				if (setTopBoxIndex < mStbList.size()) {
					getDiskUsageURL(setTopBoxIndex);
					getDvrDiskUsage(mStbList.get(setTopBoxIndex));
				}
			}
			
		}
    }

    private void showUpgradeMsg() {
        if (mNoDvrSetTopBoxWebView != null) {
        	// The upgrade page URL comes from the bootstrap config key "dvr_dvr_upsell_html_url";
        	// nothing loads when the web view is absent.
        	String NoDvrBoxUrl = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(),
				"dvr_dvr_upsell_html_url");
            mNoDvrSetTopBoxWebView.setVisibility(View.VISIBLE);
            mNoDvrSetTopBoxWebView
                    .loadUrl(NoDvrBoxUrl);
        }
    }
    	
    private void showEmptyDiskUsageList(){
    	// Each placeholder has null disk data and the box's display name, keeping list positions
    	// equal to mStbList positions.
    	mDiskInfoList = new ArrayList <DiskInfo>();
    	//create an empty disk info entry with the name of each set top box
    	for (int i=0;i < mStbList.size() ;i++){
    		m_diskInfo =new DiskInfo(null,mStbList.get(i).getDisplayName());
    		mDiskInfoList.add(i,m_diskInfo);
    	}
    	// An existing adapter is reused and only given the new list.
    	if (stbListAdapter == null) {
    		stbListAdapter =
                    new SettingsStbListAdapter(mFiosTVApplication, mStbList, mDiskInfoList, btnRenameClickListener);
    	}
    	stbListAdapter.setObject(mDiskInfoList);
    	if (mListView != null && stbListAdapter != null) {
    		mListView.setAdapter(stbListAdapter);
    		mListView.setVisibility(View.VISIBLE);
    	}
    }
    
    private void processServerResponse(DVRDiskUsageData diskUsageData){
		dvrHardDiskInfo = diskUsageData;
		// Without network the progress dialog is dismissed, but the row is still updated and the
		// chain still moves on.
		if (!CommonUtils.isConnectedToInternet()) {
			FiOSDialogFragment.dismissProgressDialog(2);
			if (!isNetworkConnectivityPopShown) {
				CommonUtils.displayNetworkMsgNotExit(mActivity);
				isNetworkConnectivityPopShown = true;
			}
		}
		// Order matters: the row for the current index is filled before the index advances.
		// Continuing the example, after box 1 the index goes to 2, skips the non-DVR box to 3,
		// equals the size, and the chain resets.
		updateDiskInfoGUI(setTopBoxIndex);
		setTopBoxIndex++;
		getNextDVRBoxIndex();
		if(mStbList != null){
			if (setTopBoxIndex < mStbList.size()) {
				getDiskUsageURL(setTopBoxIndex);
				getDvrDiskUsage(mStbList.get(setTopBoxIndex));
			} else {
				//all set top boxes processed
				setTopBoxIndex = 0;
				mDiskInfoList = null;
			}
		}
    }
    
    private void updateDiskInfoGUI(int setTopBoxIndex) {
    	MsvLog.v("FiosTV",
				"Updating UI for Set top box index :" + setTopBoxIndex);
    	//update list based on index
    	if(mStbList != null && mStbList.size() > setTopBoxIndex){
    		// dvrHardDiskInfo may be null or marked as an error; the adapter decides how such a
    		// row is shown.
    		m_diskInfo =new DiskInfo(dvrHardDiskInfo, mStbList.get(setTopBoxIndex).getDisplayName());
    		// Remove followed by add at the same index keeps the list size and the order of the
    		// other rows.
    		mDiskInfoList.remove(setTopBoxIndex); // remove empty disk info object
    		mDiskInfoList.add(setTopBoxIndex, m_diskInfo); //add disk info object to same index.
    		stbListAdapter.setObject(mDiskInfoList);
    		stbListAdapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Advances setTopBoxIndex from its current value to the first non-null DVR-enabled box; if
     * none remains it ends at mStbList.size().
     */
    private void getNextDVRBoxIndex(){
    	//Get next DVR enabled Set top box. Avoid non DVR Stb's for DVR Used Space update.
    	if(mStbList!= null){
	    	for (int i=setTopBoxIndex; i< mStbList.size();i++){
	    		SettopBox settopBox = mStbList.get(i);
	    		if (settopBox != null && settopBox.getDVREnabled()){
	    			break;
	    		}else{
	    			++setTopBoxIndex;
	    		}
	    	}
    	}
    }
    
    private boolean isFragmentVisible() {
    	// True only while attached to an activity, not detached and not being removed.
    	return isAdded() && !isDetached() && !isRemoving();
    }
}
