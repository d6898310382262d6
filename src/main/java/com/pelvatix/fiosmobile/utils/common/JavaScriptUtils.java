/*
 * Connects a help web page to the app's troubleshooting checks and fixes. The page calls
 * startSelfInspection with an event name. parseJSEvents_fixIt matches that name without regard to
 * case and runs a local lookup, a command, or a controller action. Each branch reports back
 * through callJavaScriptFunctionAndGetResultBack or its _Obj variant, which run the page's
 * result() in the hosting HelpDescriptionActivity. Replies are short status strings, where many
 * checks use "0" for a pass. Several branches answer from worker threads or command callbacks, so
 * replies can arrive later than, and in a different order from, the requests.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.manager.ServiceDeskManager;
import com.pelvatix.fiosmobile.ui.activity.HelpDescriptionActivity;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthListsner;
import com.pelvatix.fiosmobile.utils.ui.HydraAuthManager;
import com.pelvatix.fiosmobile.vmsmob.command.impl.CheckLinkSpeed;
import com.pelvatix.fiosmobile.vmsmob.command.impl.FixItInHome;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetVMSHealthStatus;
import com.pelvatix.fiosmobile.vmsmob.command.impl.GetXMPPCredentials;
import com.pelvatix.fiosmobile.vmsmob.command.impl.SelfHelpCmd;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBox;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;
import com.pelvatix.fiosmobile.vmsmob.xmpp.TroubleShootWizardListner;
import com.pelvatix.fiosmobile.vmsmob.xmpp.XmppClientMessageUtils;

public class JavaScriptUtils {

	public static final String JSInterface = "Android"; // For JS interface.
	
	//Java script interface commands	
	static final String DEVICE_ID			= "DEVICE_ID"; // Check Device ID
	/**
	 * The page's event names are compared with these values using equalsIgnoreCase, so
	 * "device_status" selects the same branch as "DEVICE_STATUS".
	 */
	static final String DEVICE_STATUS		= "DEVICE_STATUS"; // Check WiFi/ In Home status
	static final String VMS_DETAIL			= "VMS_DETAIL"; // Check VMS Box Details
	static final String CHECK_INTERNET_CONNECTION	= "CHECK_INTERNET_CONNECTION"; // Check Phone Internet connection
	static final String CHECK_PROVISION_STATUS	= "CHECK_PROVISION_STATUS"; // check provision status
	static final String CHECK_XMPP_CREDENTIAL			= "CHECK_XMPP_CREDENTIAL"; // check XMPP Credentials
	static final String REBOOT_BHR	= "REBOOT_BHR"; // Reboot BHR
	/**
	 * The page must send the string value, not the constant name: here "REBOOT_VMS". The same
	 * holds for GET_LINK_SPEED ("CHECK_LINK_SPEED") and FIX_XMPP_CREDENTIAL
	 * ("FIX_XMPP_CREDENTIALS").
	 */
	static final String REBOOT_ACTIVE_VMS	= "REBOOT_VMS"; // Reboot VMS
	static final String EXIT_SERVICE_DESK	= "EXIT_SERVICE_DESK"; // Exit ServiceDesk
	static final String CHECK_HLS_PORT	= "CHECK_HLS_PORT"; // Check HLS port
	static final String CHECK_DTCP_PORT	= "CHECK_DTCP_PORT"; // Check DTCP port
	static final String CHECK_WEB_SERVICE_PORT	= "CHECK_WEB_SERVICE_PORT"; // Check Web Service port
	static final String CHECK_DVR_METADATA	= "CHECK_DVR_METADATA"; //  Check VMS health status
	static final String CREATE_TICKET	= "CREATE_TICKET"; // Create ticket
	static final String GET_LINK_SPEED	= "CHECK_LINK_SPEED"; //  Check link speed
	static final String CHECK_SOFTWARE_VERSION	= "CHECK_SOFTWARE_VERSION"; // Check software version
	static final String CHECK_STREAMING_PORT_OPEN	= "CHECK_STREAMING_PORT_OPEN"; // Check Streaming port open
	static final String CHECK_FIX_IT_INHOME	= "CHECK_FIX_IT_INHOME"; // Check Fix it inhome
	static final String FIX_XMPP_CREDENTIAL			= "FIX_XMPP_CREDENTIALS"; // Fix XMPP Credentials
	static final String FIX_CONNECT_TOXMPP			= "FIX_CONNECT_TOXMPP"; // Fix connect to xmpp
	static final String FIX_BOX_DISCOVERY			= "FIX_BOX_DISCOVERY"; // fix box discovery
	static final String FIX_PROVISIONED			= "FIX_PROVISIONED"; // Fix provisioned status
	static final String CHECK_BOX_DISCOVERED			= "CHECK_BOX_DISCOVERED"; // Box discovered status
	static final String FIX_STREAMING_PORTS 			= "FIX_STREAMING_PORTS"; // Streaming ports status
	
	/**
	 * JavaScript browser window instance
	 */
	Activity mActivity;
	/**
	 * Log cat TAG
	 */
	private static final String TAG = JavaScriptUtils.class.getSimpleName();

	/**
	 * Holds the most recent speed-test string, written by the link-speed callback just before it
	 * is sent to the page.
	 */
	private String linkSpeed ="";

	/**
	 * Every reply path casts this activity to HelpDescriptionActivity, so it must be one for
	 * results to reach the page.
	 */
	public JavaScriptUtils(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public void startSelfInspection(int inspectionCode, String eventType, final String selectedSTB) {

               // Logs the request twice, once as debug output and once through the production log
               // under "TroubleShooting", before dispatching it.
               MsvLog.d("startSelfInspection", "Am here: eventType: " + eventType + " inspectionCode: "
                        + inspectionCode + " selected STB : " + selectedSTB);
               MsvLog.prodLogging("TroubleShooting"," eventType: " + eventType + " inspectionCode: "
                       + inspectionCode + " selected STB : " + selectedSTB);
		parseJSEvents_fixIt(inspectionCode, eventType, selectedSTB);
	}

	/**
	 * Receives the page's final message and only logs it; no dialog is shown and no state changes.
	 */
	@JavascriptInterface
	public void showFinalResult(String dialogMsg) {
		String message = dialogMsg;
		MsvLog.d("ShowDialog", "Am here: message: " + message);
	}

	/**
	 * If you want to handle any special events raised by webpage, You can do
	 * here
	 *
	 */
	public void parseJSEvents_fixIt(final int inspectionCode, final String eventType, final String selectedSTB) {

		// A null event name is ignored and no reply is sent, so the page gets no result() call for
		// it.
		if (eventType == null)
			return;

		if (eventType.equalsIgnoreCase(DEVICE_ID)) { // Device ID
			callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, VmsBlackboard.getInstance().getClientId());
		}else if (eventType.equalsIgnoreCase(DEVICE_STATUS)) { // Home status
            // Reports "0" when the device is in the home and "1" when it is not.
            int retValue = Blackboard.getInstance().isDeviceInHome() ? 0 : 1;
            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, retValue+"");
        } else if (eventType.equalsIgnoreCase(VMS_DETAIL)) {  // DVR List
            SettopBox settopbox = FiosTVApplication.getInstance().getUserProfile().getSetTopBoxInstance(FiosTVApplication.getInstance().getPrefManager().getDvrSelectedSTBId());
            if(settopbox != null) {
                // Builds "name:id" for the selected DVR box, for example display name "Den" and id
                // "123" give "Den:123". If no box is found, an empty string is sent.
                String DVR_LIST = settopbox.getDisplayName()+":"+settopbox.getStbId();
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, DVR_LIST);
            } else {
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "");
            }
        } else if (eventType.equalsIgnoreCase(CHECK_INTERNET_CONNECTION)) {  // Internet connection
            // Maps the connection type to 1 for Wi-Fi, 2 for mobile and 0 otherwise.
            int connectionStatus =0;
            final CommonUtils.ConnectionType conn = CommonUtils.getConnectionType();
            if(conn == CommonUtils.ConnectionType.WIFI)
                connectionStatus =1;
            else if(conn == CommonUtils.ConnectionType.MOBILE)
                connectionStatus =2;
            final int rConnnectionStatus = connectionStatus;
            // Only a connected device gets the reachability probe, which runs on a new thread. If
            // the URL is unreachable, "0" replaces 1 or 2. With no connection, "0" is sent at
            // once.
            if(rConnnectionStatus != 0){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isRet = XmppClientMessageUtils.isUrlReachable();
                        if(isRet)
                            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, rConnnectionStatus+"");
                        else
                            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
                    }
                }).start();
            }else {
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, connectionStatus+"");
            }
        } else if (eventType.equalsIgnoreCase(CHECK_PROVISION_STATUS)) { // check for Provisions
            // Translates the stored provision state: 1 becomes "0", 3 becomes "2", and any other
            // value, including unknown boxes, becomes "1".
            int status =1; // Not Provision status
            int isProvisioned =FiosTVApplication.getInstance().getPrefManager().getProvisionStateForStbId(selectedSTB);
            if (isProvisioned == 1)
                status = 0; // Is Provision status
            else if (isProvisioned == 3)
                status = 2;
            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, status+"");
        }else if (eventType.equalsIgnoreCase(CHECK_XMPP_CREDENTIAL)) { // check for XMPP credentials validity
            SelfHelpCmd xmppCmd = new SelfHelpCmd(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    // Success and error both send the command's XMPP status, so the page decides
                    // from the value rather than from which callback ran.
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getXmppStatus()+"");
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getXmppStatus()+"");
                }
            }, "CMD_XMPP_CREDENTIALS", selectedSTB);
            xmppCmd.execute();
        }else if (eventType.equalsIgnoreCase(REBOOT_ACTIVE_VMS)) { // Reboot VMS
            SelfHelpCmd rebootVms = new SelfHelpCmd(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getStatusCode()+"");
                    // The status is sent to the page first and only then is the XMPP connection
                    // stopped.
                    VmsMobilityController.getInstance().stopXmmpConnection();
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getStatusCode()+"");
                }
            }, "CMD_REBOOT_VMS", selectedSTB);
            rebootVms.execute();
        }else if (eventType.equalsIgnoreCase(REBOOT_BHR)) { // Reboot BHR
            SelfHelpCmd rebootBhr = new SelfHelpCmd(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getStatusCode()+"");
                    // Same order as the VMS reboot: reply first, then stop the XMPP connection.
                    VmsMobilityController.getInstance().stopXmmpConnection();
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, ((SelfHelpCmd)c).getStatusCode()+"");
                }
            }, "CMD_REBOOT_BHR", selectedSTB);
            rebootBhr.execute();
        }else if (eventType.equalsIgnoreCase(EXIT_SERVICE_DESK)) { // Exit ServiceDesk
            ((HelpDescriptionActivity) mActivity).finish();
        }else if (eventType.equalsIgnoreCase(CHECK_HLS_PORT)) { // Check HLS simulation
            final String port = VmsBlackboard.getInstance().getHLSPort(selectedSTB);
            final String wan_ip = VmsBlackboard.getInstance().getWanIP(selectedSTB);
            // A missing or empty HLS port answers "1" without probing. Otherwise the probe thread
            // answers "0" or "2".
            if(port != null && !TextUtils.isEmpty(port))
                checkPortWorked(wan_ip, port, inspectionCode, eventType);
            else
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, String.valueOf("1"));
        } else if (eventType.equalsIgnoreCase(CHECK_DTCP_PORT)) { // Check DTCP simulation
            final String port = VmsBlackboard.getInstance().getDTCPPort(selectedSTB);
            final String wan_ip = VmsBlackboard.getInstance().getWanIP(selectedSTB);
            if(port != null && !TextUtils.isEmpty(port))
                checkPortWorked(wan_ip, port, inspectionCode, eventType);
            else
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, String.valueOf("1"));
        } else if (eventType.equalsIgnoreCase(CHECK_WEB_SERVICE_PORT)) { // Check Web Service simulation
            final String port = VmsBlackboard.getInstance().getWEBPort(selectedSTB);
            final String wan_ip = VmsBlackboard.getInstance().getWanIP(selectedSTB);
            // Unlike the HLS and DTCP branches, a web port of "0" is also treated as missing and
            // answers "1".
            if(port != null && !TextUtils.isEmpty(port) && !port.equalsIgnoreCase("0"))
                checkPortWorked(wan_ip, port, inspectionCode, eventType);
            else
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, String.valueOf("1"));
        }
        else if (eventType.equalsIgnoreCase(CHECK_DVR_METADATA)) { // check DVR meta data
            new GetVMSHealthStatus(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    // Sends the command's raw response as a JSON object through the _Obj path, on
                    // both success and error.
                    callJavaScriptFunctionAndGetResultBack_Obj(inspectionCode, eventType, ((GetVMSHealthStatus)c).getResponse());
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack_Obj(inspectionCode, eventType, ((GetVMSHealthStatus)c).getResponse());
                }
            }).execute();
        }
        else if (eventType.equalsIgnoreCase(CREATE_TICKET)) { // Create a ticket
            ((HelpDescriptionActivity) mActivity).finish();
            // The Handler is bound to the calling thread's looper. After the activity is told to
            // finish, the bug report starts 500 ms later using the application's activity context,
            // with log upload on and the origin "other".
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ServiceDeskManager reportBug = ServiceDeskManager.getInstance();
                    reportBug.setScreenName("");
                    reportBug.setFeedbackCategory(ServiceDeskManager.FEEDBACK.REPORT_A_BUG);
                    reportBug.setUploadLogs(true);
                    reportBug.setOrigin("other");
                    reportBug.setIsFromReportAndTrack(true);
                    reportBug.setisFromLoginError(false);
                    reportBug.execute(FiosTVApplication.getActivityContext(), "");
                }
            }, 500);
        }
        else if (eventType.equalsIgnoreCase(GET_LINK_SPEED)) { // Check link speed
            new CheckLinkSpeed(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    // Two steps: the command supplies a download URL, then VMSUtils.getLinkSpeed
                    // measures against it and the result string is sent. A command error sends "0"
                    // and no measurement is made.
                    String url = ((CheckLinkSpeed)c).getDownloadUrl();
                    VMSUtils.getLinkSpeed(new DownloadSpeed.OnResultListener() {
                        @Override
                        public void onResult(String data) {
                            linkSpeed = data;
                            MsvLog.d("DOWNLOAD", "Speed Test Results: " + linkSpeed);
                            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, linkSpeed);
                        }
                    }, url);
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
                }
            }).execute();
        } else if (eventType.equalsIgnoreCase(CHECK_SOFTWARE_VERSION)) { // Get software version
            // Always answers "0"; no version is read.
            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
        } else if (eventType.equalsIgnoreCase(CHECK_STREAMING_PORT_OPEN)) { // Check streaming port open
            // "0" when the streaming port is open and "1" when it is not. The check runs on the
            // current thread.
            boolean isRet = XmppClientMessageUtils.isStreamingPortOpen(selectedSTB);
            if(isRet){
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
            }else {
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "1");
            }
        } else if (eventType.equalsIgnoreCase(CHECK_FIX_IT_INHOME)) {  // Fix it in home
            new FixItInHome(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    // "0" is sent before Hydra authentication starts. Success of that
                    // authentication only broadcasts "com.vms.status.notification" and sends
                    // nothing more to the page.
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
                    final HydraAuthManager authManager =
                            new HydraAuthManager(mActivity, new HydraAuthListsner() {
                                @Override
                                public void onHydraAuthSuccess(int statusCode) {
                                    CommonUtils.sendBroadcast(FiosTVApplication.getActivityContext(),
                                            -1, "com.vms.status.notification");
                                }
                                @Override
                                public void onHydraAuthFailure(int statusCode) {
                                    MsvLog.i(TAG, "onHydraAuthFailure");
                                }
                                @Override
                                public void onHydraError(Message message) {
                                    MsvLog.i(TAG, "onHydraError");
                                }
                            });
                    authManager.authenticate();
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "1");
                }
            }, selectedSTB).execute();
        } else if (eventType.equalsIgnoreCase(FIX_XMPP_CREDENTIAL)) {  // Fix XMPP credentials
            new GetXMPPCredentials(new CommandListener() {
                @Override
                public void onCommandSuccess(Command c) {
                    // The wizard listener is registered before the connection is restarted so that
                    // it sees events from the new connection. It replies "0" only on event 3, then
                    // unregisters itself so later events send nothing.
                    VmsMobilityController.getInstance().setMtrbl_wzrd_listner(new TroubleShootWizardListner() {
                        @Override
                        public void dispatchEvent(int evntType) {
                            if (evntType == 3) {
                                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
                                VmsMobilityController.getInstance().setMtrbl_wzrd_listner(null);
                            }
                        }
                    });
                    // Stopping before starting forces a fresh connection with the newly fetched
                    // credentials.
                    VmsMobilityController.getInstance().stopXmmpConnection();
                    VmsMobilityController.getInstance().startXmmpConnection();
                }
                @Override
                public void onCommandError(Command c, Exception e) {
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "1");
                }
            }).execute();
        } else if (eventType.equalsIgnoreCase(FIX_CONNECT_TOXMPP)) {  // Connect to XMPP directly
            // Same listener scheme as FIX_XMPP_CREDENTIALS, but the reconnect happens at once
            // without fetching credentials first. No reply is sent unless event 3 arrives.
            VmsMobilityController.getInstance().setMtrbl_wzrd_listner(new TroubleShootWizardListner() {
                @Override
                public void dispatchEvent(int evntType) {
                    if (evntType == 3) {
                        callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
                        VmsMobilityController.getInstance().setMtrbl_wzrd_listner(null);
                    }
                }
            });
            VmsMobilityController.getInstance().stopXmmpConnection();
            VmsMobilityController.getInstance().startXmmpConnection();
        } else if (eventType.equalsIgnoreCase(FIX_BOX_DISCOVERY)) {  // Get box status
            // The in-home status request is only started; "0" is sent at once without waiting for
            // its outcome.
            VmsMobilityController.getInstance().getInHomeStatus();
            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
        } else if (eventType.equalsIgnoreCase(FIX_PROVISIONED)) {  // Provision STB
            // Provisioning is started with false as the second argument, and "0" is sent without
            // waiting for it to finish.
            VmsMobilityController.getInstance().startProvisioning(selectedSTB, false);
            callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
        } else if (eventType.equalsIgnoreCase(CHECK_BOX_DISCOVERED)) {  // Check for box is discovered or not
            // "0" when the box is in the controller's device list, otherwise "1".
            boolean isDiscovered = VmsMobilityController.getInstance().checkVMSBoxInDeviceList(selectedSTB);
            if(isDiscovered){
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
            }else {
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "1");
            }
        } else if (eventType.equalsIgnoreCase(FIX_STREAMING_PORTS)) {  // Check streaming ports, reconnect XMPP if closed
            boolean isPortsOpened = XmppClientMessageUtils.isStreamingPortOpen(selectedSTB);
            if (isPortsOpened) { // Streaming ports are opened
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "0");
            } else {
                // When the ports are closed, the page first gets "1" and then the XMPP connection
                // is started, without the stop that the other reconnect branches use.
                callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, "1");
                VmsMobilityController.getInstance().startXmmpConnection();
            }
        }
    }

	/**
	 * Call back Result to JS, If any specific results required from JSCallback.
	 * @param jsonResponse
	 */
	public void callJavaScriptFunctionAndGetResultBack(int inspectionCode, String eventType, String jsonResponse) {
		// Any exception here, such as a failed cast, is caught and logged, so a failed reply never
		// reaches the caller. result() receives only the value, not the inspection code or event
		// name.
		try {
			if (mActivity != null) {
				final String response = jsonResponse;
				MsvLog.d("JAVA script util", "Json response for JS:" + response);
				// Escape the value so it stays inside the single-quoted JS string literal
				String escaped = response;
				if (escaped != null) {
					// Backslashes are doubled before quotes are escaped; reversing the order would
					// double the backslash added for each quote. For example, it's becomes it\'s.
					// A null response is written into the script as the text null.
					escaped = escaped.replace("\\", "\\\\").replace("'", "\\'");
				}
				((HelpDescriptionActivity) mActivity).callJavaScriptFunction("javascript: result('" + escaped + "')");
			}
		} catch (Exception e) {
			MsvLog.e(TAG, e.getMessage());
		}
	}

    /**
     * Call back Result to JS, If any specific results required from JSCallback.
     * @param jsonResponse
     */
    public void callJavaScriptFunctionAndGetResultBack_Obj(int inspectionCode, String eventType, String jsonResponse) {
            // This variant has no try/catch and no null check on the activity, so exceptions
            // propagate to the caller.
            final String response = jsonResponse;
            MsvLog.d("JAVA script util", "Json response for JS:" + response);
            // Passed as an escaped string literal that the page parses, so the box's text can't run as script
            String escaped = response;
            if (escaped != null) {
                // Newlines and carriage returns are also escaped because a raw line break would
                // end the single-quoted literal before JSON.parse sees it. A null response becomes
                // the literal 'null', which JSON.parse reads as null.
                escaped = escaped.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            }
            ((HelpDescriptionActivity) mActivity).callJavaScriptFunction("javascript: result(JSON.parse('" + escaped + "'))");
    }

    /**
     * Returns 0 when provisioned and 1 otherwise. With checkInHome, the in-home VmsBox record
     * decides, and an unknown box counts as not provisioned. Without it, the controller's STB
     * lookup decides.
     */
    private int isProvisioned(String otherInfo, boolean checkInHome){
        int provStatus = 1;
        if(checkInHome){
            final VmsBox vmsBox = VmsMobilityController.getInstance().getVmsBox(otherInfo);
            if(vmsBox != null) { // Known Device
                if (vmsBox.isAmIProvisioned()) {
                    provStatus = 0;
                }
            }
        }else {
            if(VmsMobilityController.getInstance().isStbVMSProvisioned(otherInfo)){
                provStatus = 0;
            }
        }
        return provStatus;
    }

	/**
	 * Lets the page close its hosting activity through closeDescriptionActivity.
	 */
	@JavascriptInterface
	public void closeWebpage() {
		MsvLog.d("JavaScriptUtils", "closing web page");
		((HelpDescriptionActivity) mActivity).closeDescriptionActivity();
	}

    /**
     * Stores the address exactly as the page passes it.
     */
    @JavascriptInterface
    public void saveEmail(String emailAddress) {
        MsvLog.d("JavaScriptUtils", "Save Email Address");
        FiosTVApplication.getInstance().getPrefManager().setUserEmailAddress(emailAddress);
    }

    /**
     * The probe runs on a new thread and answers "0" when the port responds and "2" when it does
     * not. That leaves "1" for the callers' missing-port case. The port string is parsed with
     * Integer.valueOf inside the thread.
     */
    public void checkPortWorked(final String ipAddr, final String port, final int inspectionCode, final String eventType){
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bret = XmppClientMessageUtils.isPortPingWorked(ipAddr, Integer.valueOf(port));
                if(bret)
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, String.valueOf("0"));
                else
                    callJavaScriptFunctionAndGetResultBack(inspectionCode, eventType, String.valueOf("2"));
            }
        }).start();
    }

}
