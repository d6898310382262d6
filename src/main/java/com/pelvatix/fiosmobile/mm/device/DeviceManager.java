package com.pelvatix.fiosmobile.mm.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.AddDeviceRegistrationCmd;
import com.pelvatix.fiosmobile.command.impl.DeactiveDeviceRegistrationCmd;
import com.pelvatix.fiosmobile.command.impl.GetAllDevicesByUserIdCmd;
import com.pelvatix.fiosmobile.command.impl.GetMsvProfileCmd;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.mm.msv.data.Device;
import com.pelvatix.fiosmobile.mm.msv.data.DeviceXmlHandler;
import com.pelvatix.fiosmobile.ui.view.FiOSAlertDialog;
import com.pelvatix.fiosmobile.ui.view.FiOSDialogFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.AlertUtil;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.List;
import java.util.Vector;

/**
 * The device manager provide device related interfaces to it's user such as UI 
 * or session manager. If any UI/Session(or other parts of mobile) wants to use 
 * device services, it should contains a pointer of device manager object. 
 */
public class DeviceManager implements CommandListener
{
    
    /**
     * Every outcome message sent to the caller's handler uses this value as Message.what; the
     * specific result travels in arg1.
     */
    public static final int DEVICEMGR_MESSAGE               = 11110000; 
    public static final int DEVICEMGR_EDIT_DONE             = 11120000;
    public static final int DEVICEMGR_SELECTION_DONE        = 11130000;
    public static final int DEVICEMGR_DEVICE_MANAGE         = 11130001; //added for device management
    public static final int DEVICEMGR_DEVICE_TRANSFER       = 11130002;
    /**
     * Evaluates to 11140000.
     */
    public static final int DEVICEMGR_CANCEL                = (DEVICEMGR_MESSAGE+30000); //added for cancel button
    /**
     * Unlike the EVT_ codes, this is sent as Message.what itself, once the MSV profile command
     * finishes, whether it succeeded or failed.
     */
    public static final int DEVICEMGR_CHECK_MSV_PROFILE     = 11110013;
    /**
     * Sent in arg1 instead of a plain register failure when the service answers with code 2025.
     */
    public static final int DEVICEMGR_REGISTER_MAX_LIMIT_REACHED =11110015;

    // event code sent to UI
    public static final int EVT_DEVICE_GETALLDEVICES_SUCCESS= DEVICEMGR_MESSAGE+1;
    /**
     * The EVT_ codes are DEVICEMGR_MESSAGE plus 1 to 13, so this one is 11110002; they arrive in
     * arg1 of a message whose what is DEVICEMGR_MESSAGE, with the device, the list or null in obj.
     */
    public static final int EVT_DEVICE_GETALLDEVICES_FAILED = DEVICEMGR_MESSAGE+2;
    public static final int EVT_DEVICE_REGISTER_SUCCESS     = DEVICEMGR_MESSAGE+3;
    public static final int EVT_DEVICE_REGISTER_FAILED      = DEVICEMGR_MESSAGE+4;
    public static final int EVT_DEVICE_UNREGISTER_SUCCESS   = DEVICEMGR_MESSAGE+5;
    public static final int EVT_DEVICE_UNREGISTER_FAILED    = DEVICEMGR_MESSAGE+6;
    public static final int EVT_DEVICE_CHECK_REGISTER_SUCCESS = DEVICEMGR_MESSAGE+7;
    public static final int EVT_DEVICE_CHECK_REGISTER_FAILED  = DEVICEMGR_MESSAGE+8;
    public static final int EVT_DEVICE_REGISTERED           = DEVICEMGR_MESSAGE+9;
    public static final int EVT_DEVICE_UNREGISTERED         = DEVICEMGR_MESSAGE+10;
    public static final int EVT_DEVICE_CHECKREGISTERATION_FAILED = DEVICEMGR_MESSAGE+11;
    public static final int EVT_DEVICE_TRANSFER_SUCCESS   = DEVICEMGR_MESSAGE+12;
    public static final int EVT_DEVICE_TRANSFER_FAILED    = DEVICEMGR_MESSAGE+13;

    /**
     * Internal codes passed to handleEvent when a command fails at the transport level;
     * sendDMRequest's helpers store the one for the current action in httpFailedEvt.
     */
    private static final int EVENT_HTTP_GETALLDEVICES_FAILED    = 1001;
    private static final int EVENT_HTTP_REGISTERDEVICE_FAILED   = 1011;
    private static final int EVENT_HTTP_UNREGISTERDEVICE_FAILED = 1021;
    private static final int EVENT_HTTP_UPDATEDEVICE_FAILED     = 1041;
    
    //Just declared, not in use now
    public static final int EVT_DEVICE_SSO_FAILED               = 1132;
    /**
     * Sent in arg1 with a null obj when the device name dialog is cancelled.
     */
    public static final int UPDATE_UI  = 5002;

    //Events have strong interconnection with related commands
    private static final int EVT_XML_GETALLDEVICES_SUCCESS  = 1100;
    /**
     * Internal codes for a command that returned a response; the helpers store the matching pair
     * in xmlSuccessEvt and xmlFailedEvt, and the command callbacks pick one by response status.
     */
    private static final int EVT_XML_GETALLDEVICES_FAILED   = 1101;
    private static final int EVT_XML_REGISTERDEVICE_SUCCESS = 1110;
    private static final int EVT_XML_REGISTERDEVICE_FAILED  = 1111;
    private static final int EVT_XML_UNREGISTERDEVICE_FAILED= 1121;
    private static final int EVT_XML_UNREGISTERDEVICE_SUCCESS=1120;
    private static final int EVT_XML_UPDATEDEVICE_SUCCESS   = 1130;
    private static final int EVT_XML_UPDATEDEVICE_FAILED    = 1131;

    /**
     * Records which public call started the current request. Several requests share one command
     * (both registration checks fetch the full list), so handleEvent needs this to choose the
     * public event.
     */
    private static final int REQUEST_GETALLDEVICES          = 9000;
    private static final int REQUEST_REGISTERDEVICE         = 9001;
    private static final int REQUEST_UNREGISTERDEVICE       = 9002;
    private static final int REQUEST_CHECKREGISTERATION     = 9003;
    private static final int REQUEST_CHECK_REGISTER         = 9004;
    private static final int REQUEST_TRANSFERDEVICE         = 9005;
    private static final String LogPrefix = " DeviceManager.";

    // success
    private static final String SUCCESS = "0";
    
    /**
     * Action number that selects the command in sendDMRequest and in handleSsoSuccess: 11 fetches
     * the list, 12 adds, 13 deactivates.
     */
    private int m_currAction;
    /**
     * Text for the progress dialog, set by each public request just before sendDMRequest reads it.
     */
    private String m_popupMsg;
    
    private Context     m_context = null;
    /**
     * Device the current request acts on; result events carry it in obj, and a transfer replaces
     * it with a fresh Device once the old one is deactivated.
     */
    private Device      m_device;
    /**
     * Set to the DeviceXmlHandler singleton in the command callbacks; handleEvent reads its code
     * and message on failure paths.
     */
    private DeviceXmlHandler m_XmlHandler;    
    private Handler     m_requestHandler = null;
    /**
     * When false, sendDMRequest opens no progress dialog; closing still happens as usual.
     */
    private boolean     m_popupEnabled=true;
    /**
     * createPopup shows the dialog only while this is true.
     */
    private boolean     mFragment_destroyed = true;
    
    /**
     * Starts empty and is replaced by the command's list on each successful fetch;
     * isDeviceRegistered searches it.
     */
    private Vector<Device> m_deviceIDList;

    private static final String CLASSTAG = "DeviceManager";
    
    /**
     * Routing for the current action, -1 until sendDMRequest runs. A later request overwrites
     * these, so a callback is routed as whatever request is current when it arrives.
     */
    private int httpFailedEvt = -1;
    private int xmlSuccessEvt = -1;
    private int xmlFailedEvt = -1;
    private int m_currentRequest = -1;
    /**
     * Set to -1 on failure paths; callers read it through getCode.
     */
    private int   m_code = -1; 
    /**
     * Error text sent under retMsg in each result message and returned by getMsg.
     */
    private String  m_msg="";
   
    /**
     * If the device registration fails with error code 2025, the maximum is set to
     * the number of devices already registered.
    */
    public static int MAX_REGISTERED_DEVICE_NUM = 5;//Just dummy value.
    /**
     * Kept so the dialog's own button listeners can dismiss or cancel it.
     */
    FiOSAlertDialog mAlertDialog = null;
   
    /**
     * This constructor will be invoked by other applicaiton modules such as UI 
     * or session manager
     * @param context - Android based context from constructor's caller
     * @param requestHandler - a handler object passed by calling program which 
     *                receives the device manager's result events
     */
    public DeviceManager(Context context, Handler requestHandler)
    {
        m_context = context;
        m_requestHandler = requestHandler;
        // Starting as true lets createPopup show dialogs until handleFragmentDestroy(false) is
        // called.
        mFragment_destroyed = true;
        
        m_deviceIDList = new Vector<Device>();
        if ( m_deviceIDList == null )
        {
        	MsvLog.v("FiOS", " DeviceManagerDeviceManager(): Failed to alloc memory List<Device>.");
        }        
    }

    /** 
     * 
     * @param value - false:  disable all popups 
     *                true:   enable all popups, which is the default
     */
    public void enablePopup( boolean value )
    {
        m_popupEnabled = value;
    }
    
    public int getCode()
    {
    	return m_code;
    }
    
    public String getMsg()
    {
    	// A null or empty message falls back to the generic device management error string, so
    	// callers always get some text.
    	return (null==m_msg || "".equals(m_msg))?m_context.getResources().getString(R.string.Device_Management_Error):m_msg;
    }

    public List<Device> getDeviceList()
    {
    	// Returns the field itself; a successful fetch swaps in a new list object, so a reference
    	// kept from an earlier call does not see later results.
    	return m_deviceIDList;
    }

    public boolean exceedMax()
    {
        // Always returns false; it does not consult MAX_REGISTERED_DEVICE_NUM.
        return false;
    }
    
    public void getDevices()
    {
        // Action 11 fetches the full list; REQUEST_GETALLDEVICES makes handleEvent hand that list
        // to the caller.
        m_currAction = 11;
        m_currentRequest = REQUEST_GETALLDEVICES;
        m_popupMsg = m_context.getResources().getString(R.string.getting_device);
        sendDMRequest(m_currAction);
    }

    public void handleFragmentDestroy(boolean value)
    {
       
        // Passing false stops createPopup from showing progress dialogs; true allows them again.
        mFragment_destroyed = value;
    }

    public void registerDevice()
    {
        // Registers a new, empty Device built here rather than one the caller supplies.
        m_device = new Device();
        if(m_device == null)
        {
            MsvLog.e(CLASSTAG, ": failed to alloc memory");
        }
        else
        {
            registerDevice(m_device);
        }
    }

    public void registerDevice(Device device)
    {
        // A null device is only logged; no event reaches the caller.
        if(device == null)
        {
            MsvLog.e(CLASSTAG, ": null device pointer");
        }
        else{
            m_device = device;
            // Action 12 runs the add command, possibly after SSO with terms-of-service.
            m_currAction = 12;
            m_currentRequest = REQUEST_REGISTERDEVICE;
            m_popupMsg = m_context.getResources().getString(R.string.register_device);
            sendDMRequest(m_currAction);
        }
    }
    
    public void unregisterDevice(Device device)
    {
        // Unlike registration, a null device here is reported as EVT_DEVICE_UNREGISTER_FAILED with
        // a null obj.
        if(device == null)
        {
            MsvLog.e(CLASSTAG, ": null device pointer");
            m_msg = "null device pointer";
            m_code = -1;
            sendEvtToHandler( device, EVT_DEVICE_UNREGISTER_FAILED);
        }
        else if( !device.getDeviceID().equals( FiosTVApplication.GetMsvAppData().getDeviceID() ) && !device.getPortable() ) {            
            m_msg = "The chosen device is not portable and cannot be deactivated from your mobile.";
            sendEvtToHandler( device, EVT_DEVICE_UNREGISTER_FAILED);
            m_code = -1;
        }
        else
        {
            m_device = device;
            // Action 13 runs the deactivate command.
            m_currAction = 13;
            m_currentRequest = REQUEST_UNREGISTERDEVICE;
            m_popupMsg = m_context.getResources().getString(R.string.delete_device);
            sendDMRequest(m_currAction);
        }
    }
    
    public void checkDeviceRegistered(Device device)
    {
    	// A null device is only logged; no event is sent.
    	if (device == null)
    	{
    		MsvLog.e(CLASSTAG, ": null device pointer");
    	}
    	else
    	{
    		m_device = device;
    		// Uses the list fetch (action 11), then looks the device up in the returned list;
    		// handleEvent answers with EVT_DEVICE_REGISTERED or EVT_DEVICE_UNREGISTERED.
    		m_currAction = 11;
    		m_currentRequest = REQUEST_CHECKREGISTERATION;
    		m_popupMsg = m_context.getResources().getString(R.string.checking_device_registration);
    		sendDMRequest(m_currAction);
    	}
    }
    public void checkAndRegisterDevice()
    {
    	//Check if the current device checks the deviceRegistration or bypass
    	if(!deviceRegistrationEnabled)
    	{
    			// With checking turned off, success is reported at once with whatever m_device
    			// currently holds, which is null before any request has set it.
    			sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_SUCCESS);
    	}
    	else
    	{
            // Checks a fresh, empty Device; its ID is what isDeviceRegistered will look for.
            m_device = new Device();
            if(m_device == null)
            {
                MsvLog.e(CLASSTAG, ": failed to alloc memory");
            }
            else
            {
                checkAndRegisterDevice(m_device);
            }
    	    
    	}
    }
    
    /**
     * Static, so the setting is shared by every DeviceManager; checkAndRegisterDevice skips the
     * check when it is false.
     */
    private static boolean deviceRegistrationEnabled = true;
    
    public void checkAndRegisterDevice(Device device)
    {
    	if(device == null)
    	{
    		MsvLog.e(CLASSTAG, ": null device pointer");
    	}
    	else
    	{
    		m_device = device;
    		// Like checkDeviceRegistered it fetches the list, but an unregistered result opens a
    		// dialog offering to register instead of sending an event.
    		m_currAction = 11;
    		m_currentRequest = REQUEST_CHECK_REGISTER;
    		m_popupMsg = m_context.getResources().getString(R.string.checking_device_registration);
    		sendDMRequest(m_currAction);
    	}
    }
    
    public void transferDevice(Device device)
    {
        // A null device is reported as EVT_DEVICE_TRANSFER_FAILED with a null obj.
        if(device == null) {
            MsvLog.e(CLASSTAG, ": null device pointer");
            m_msg = "null device pointer";
            m_code = -1;
            sendEvtToHandler( device, EVT_DEVICE_TRANSFER_FAILED);
        }
        else if( !device.getPortable() ) {            
            m_msg = "The chosen device is not portable and cannot be deactivated from your mobile.";
            sendEvtToHandler( device, EVT_DEVICE_TRANSFER_FAILED);
            m_code = -1;
        }
        else
        {
            m_device = device;
            // Action 13 deactivates the old device first; the unregister-success branch of
            // handleEvent then asks for a name and registers a new device.
            m_currAction = 13;
            m_currentRequest = REQUEST_TRANSFERDEVICE;
            m_popupMsg = m_context.getResources().getString(R.string.transfer_devices);
            sendDMRequest(m_currAction);
        }
    }

    
    /**
     * Receives the SSO result for add and delete: arg1 is the status, obj may hold message text
     * and the data bundle may hold an ErrorTitle. Created with new Handler(), it runs on the
     * looper of the thread that built this object. The catalog texts are computed before the
     * switch and are used only as fallbacks.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String title = null;
            String text = null;
            if(msg != null && msg.getData() != null)
        	  title = msg.getData().getString("ErrorTitle");
            
            if(msg.obj != null && msg.obj instanceof String )
        	  text = (String) msg.obj;
            FiosError fiosError = AppUtils.getErrorObject(String.valueOf(msg.arg1));
            String errorText = fiosError.getErrorMessageWithErrorCode();
            String errorTitle = fiosError.getErrorTitle();
            
            switch(msg.arg1){
            case 0:
            	// Status 0 means SSO succeeded, so the command for the stored action can now run.
            	handleSsoSuccess();
            	break;
            // Status 4 shows the catalog's network failure alert.
            case 4:
            	handleLoginNetworkFailure(errorText, errorTitle);
                break;
            default:
            	// Any other status shows an alert, preferring the text and title that the SSO step
            	// supplied.
            	handleLoginDefault(text, errorText, title, errorTitle);
                break;
       
            }
        }
    };
    
	private void handleSsoSuccess()
	{
		 // Picks the command from m_currAction, so a transfer (action 13) deactivates just like an
		 // unregister, and any other action does nothing here. Posting defers execute until
		 // handleMessage has returned.
		 if(m_currAction == 12)
		 {
             Handler handler = new Handler();
             handler.post(new Runnable() {
                 public void run() {

             Command cmd = new AddDeviceRegistrationCmd(DeviceManager.this, m_device);
             cmd.execute();
             }
             });
		 }
		 else if(m_currAction == 13)
		 {
		     Handler handler = new Handler();
		     handler.post(new Runnable() {
		         public void run() {

		   Command cmd = new DeactiveDeviceRegistrationCmd(DeviceManager.this,m_device);
		   cmd.execute();
		      }
		             });
		 }
	}
	
	private void handleLoginNetworkFailure(String errorText, String errorTitle)
	{
		// The texts passed in are replaced by the catalog entry for code 4.
		FiosError fiosError = AppUtils.getActualErrorObject(4);
		errorText = fiosError.getErrorMessageWithErrorCode();
		errorTitle = fiosError.getErrorTitle();
		AlertUtil alerts = new AlertUtil();
		alerts.showAlert(errorText,errorTitle, FiosTVApplication.getActivityContext(), false, R.drawable.alert_dialog_icon);
	}
	
	private void handleLoginDefault(String text, String errorText,
			String title, String errorTitle)
	{
		errorText = (null != text) ? text:errorText;
		errorTitle = (null != title) ? title:errorTitle;
		
		AlertUtil alerts = new AlertUtil();					
		// Casts m_context, so this path needs the context to be an Activity; the network path uses
		// the application's activity context instead.
		alerts.showAlert(errorText, errorTitle, (Activity) m_context, false, R.drawable.alert_dialog_icon);
	}
    /**
     * Shows the progress popup and starts the requested device action
     * @param type -  action: 11 get all devices, 12 add, 13 delete, 14 update
     */
    private void sendDMRequest(int type)
    {      
        // Posting commands to this handler delays execute until the current call has returned and
        // the dialog has been requested.
        Handler handler = new Handler();        
        boolean bDataValid = true;
        // Skips the dialog when progress dialog 2 is already showing, so dialogs do not stack; for
        // example, a transfer reaches registration without the earlier dialog having been closed.
        if (m_popupEnabled  && !FiOSDialogFragment.isProgressDialogVisible(2))
        {
            createPopup(m_popupMsg);
        }

        // The SSO helper comes from the application instance and decides whether add and delete go
        // through SSO first.
        FiosTVApplication application = FiosTVApplication.getInstance();
        SSOWebUtils ssoWebUtils = application.getSSOWebUtils();
        // Dispatches on the action number stored by the public request; each helper sets the event
        // routing before its command can answer.
        switch(type)
        {
            case 11:
                handleGetAllDevices(handler);
                break;
            case 12:
                handleAddDevice(ssoWebUtils, application, handler);
                break;    
            case 13:
                handleDeleteDevice(ssoWebUtils, application, handler);
                break;    
            case 14:
                handleUpdateDevice();
                break;    
            default:
                bDataValid = false;
                break;
        }
    }

	private void handleGetAllDevices(Handler handler)
	{
		// Routes the list fetch's outcomes to the get-all events.
		httpFailedEvt=EVENT_HTTP_GETALLDEVICES_FAILED;
        xmlSuccessEvt=EVT_XML_GETALLDEVICES_SUCCESS;
        xmlFailedEvt=EVT_XML_GETALLDEVICES_FAILED;
        
        /**
         * Reset the previous device info before making a new call, 
         * so that we could avoid list repetation in the same object
         */        
        DeviceXmlHandler.getInstance().resetDeviceList();           

        // The command reports back through onCommandSuccess or onCommandError on this object.
        handler.post(new Runnable() {
            public void run() {
                Command cmd = new GetAllDevicesByUserIdCmd(DeviceManager.this);
                cmd.execute();
            }
        });
	}
	
	private void handleAddDevice(SSOWebUtils ssoWebUtils, FiosTVApplication application, Handler handler)
	{
		httpFailedEvt=EVENT_HTTP_REGISTERDEVICE_FAILED;
        xmlSuccessEvt=EVT_XML_REGISTERDEVICE_SUCCESS;
        xmlFailedEvt=EVT_XML_REGISTERDEVICE_FAILED;
        // When the helper requires terms-of-service validation, SSO runs first and loginHandler
        // starts the add command on status 0; otherwise the command is posted directly.
        if(ssoWebUtils.doTOSValidation)
        {
        	ssoWebUtils.prepareSSOWithTOS(loginHandler,application,m_context,0,false);
        }
        else
        {
	    	  handler.post(new Runnable() {
	                public void run() {

	            Command cmd = new AddDeviceRegistrationCmd(DeviceManager.this,m_device);
	            cmd.execute();
	            }
	        });
        }
	}
	
	private void handleDeleteDevice(SSOWebUtils ssoWebUtils, FiosTVApplication application, Handler handler)
	{
		httpFailedEvt=EVENT_HTTP_UNREGISTERDEVICE_FAILED;
        xmlSuccessEvt=EVT_XML_UNREGISTERDEVICE_SUCCESS;
        xmlFailedEvt=EVT_XML_UNREGISTERDEVICE_FAILED;
        // Same SSO gate as the add path; handleSsoSuccess picks deactivation because the action is
        // 13.
        if(ssoWebUtils.doTOSValidation)
        {
        	ssoWebUtils.prepareSSOWithTOS(loginHandler,application,m_context,0,false);
        }
        else
        {
    	  handler.post(new Runnable() {
                public void run() {
            Command cmd = new DeactiveDeviceRegistrationCmd(DeviceManager.this,m_device);
        	cmd.execute();
           }
       });
        }
	}
	
	private void handleUpdateDevice()
	{
		httpFailedEvt=EVENT_HTTP_UPDATEDEVICE_FAILED;
        xmlSuccessEvt=EVT_XML_UPDATEDEVICE_SUCCESS;
        xmlFailedEvt=EVT_XML_UPDATEDEVICE_FAILED;
        String[] values = {new String(m_device.getDeviceID()), new String(m_device.getDescription())};
	}
    /**
     * Central result router. eCode is one of the internal XML or HTTP event codes,
     * m_currentRequest picks which public event goes out, and the object argument is not read.
     * Each recognised branch closes the progress dialog, except the transfer step that opens the
     * name dialog. Returns true for recognised codes; it returns false for unknown codes and when
     * a list fetch failed with no XML handler set.
     */
    public boolean handleEvent(Object object, int eCode)
    {
        boolean retval = false;

        //determine which request is handled by now by it's related origin
        switch(eCode)
        {
            case EVT_XML_GETALLDEVICES_SUCCESS:
            {        
                // A successful list fetch serves three requests: a plain fetch, the
                // check-and-register flow and the plain registration check.
                switch ( m_currentRequest )
                {
                    case REQUEST_GETALLDEVICES:
                        closePopup();
                        sendEvtToHandler(m_deviceIDList, EVT_DEVICE_GETALLDEVICES_SUCCESS);
                    break;
                    
                    case REQUEST_CHECK_REGISTER:
                    {
                		// m_device must be non-null here; its ID is matched against the fetched
                		// list.
                		boolean bRegistered = isDeviceRegistered(m_device.getDeviceID());
            			closePopup();
           			
            			if (bRegistered)
            			{
            				sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_SUCCESS);
            			}
            			else
            			{
            				// An unregistered device gets a dialog with register and cancel
            				// buttons; its answer goes to deviceregistartionResultReceiver rather
            				// than to the caller's handler.
            				CommonUtils.showFiOSAlertDialog(1, deviceregistartionResultReceiver,
            						m_context.getResources().getString(R.string.device_unauthorized_header),   
	    	                                m_context.getResources().getString(R.string.device_not_registred), 0, 
	    	                                m_context.getResources().getString(R.string.register), 
	    	                                m_context.getResources().getString(R.string.btn_str_cancel),
	    	                                "", false, true, (Activity)m_context);
            			}
                    }
                    	break;
                    case REQUEST_CHECKREGISTERATION:
                    {
                		boolean bRegistered = isDeviceRegistered(m_device.getDeviceID());
            			closePopup();
           			
            			if (bRegistered)
            			{
            				sendEvtToHandler(m_device, EVT_DEVICE_REGISTERED);
            			}
            			else
            			{
            				sendEvtToHandler(m_device, EVT_DEVICE_UNREGISTERED);
            			}
                    }
                    break;
                    
                    // Other requests only close the dialog; nothing is sent.
                    default:
                        closePopup();
                    break;
                }
                retval = true;
            }
            break;
            
            
            case EVT_XML_REGISTERDEVICE_SUCCESS:
            {
                // On a successful add, plain registration, check-and-register and transfer each
                // get their own success event.
                closePopup();
                switch ( m_currentRequest )
                {
                    case REQUEST_REGISTERDEVICE:
                        sendEvtToHandler(m_device, EVT_DEVICE_REGISTER_SUCCESS);
                    break;
                    case REQUEST_CHECK_REGISTER:
                        sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_SUCCESS);
                    break;
                    case REQUEST_TRANSFERDEVICE:
                        sendEvtToHandler(m_device, EVT_DEVICE_TRANSFER_SUCCESS);
                    break;
                    default:
                    break;
                }
                retval = true;
            }
            break;

            case EVT_XML_UNREGISTERDEVICE_SUCCESS:
                // For a plain unregister the dialog closes and the device goes back to the caller.
                switch ( m_currentRequest )
                {
                    case REQUEST_UNREGISTERDEVICE:
                        closePopup();
                        sendEvtToHandler(m_device, EVT_DEVICE_UNREGISTER_SUCCESS);
                        break;
                        
                    case REQUEST_TRANSFERDEVICE:
                    	// transfer: drop the old device and ask for a name for the new one
                        m_deviceIDList.remove(m_device);
                        // The fresh Device replaces the deactivated one as m_device, and the
                        // posted message makes mDialogHandler open the name dialog for it; the
                        // progress dialog is left open.
                        m_device = new Device();
                        if(m_device == null)
                        {
                            MsvLog.e(CLASSTAG, ": failed to allocate devive object");
                            sendEvtToHandler(null, EVT_DEVICE_TRANSFER_FAILED );
                        }
                        else{
                            mDialogHandler.sendEmptyMessage(0);
                        }
                        break;
                    default:
                        closePopup();
                    break;
                }
                retval = true;
            break;

            // Update results only close the dialog.
            case EVT_XML_UPDATEDEVICE_SUCCESS:
                closePopup();
                retval = true;
            break;


            case EVT_XML_GETALLDEVICES_FAILED:
            {
            	closePopup();
                
                // m_XmlHandler is assigned in onCommandSuccess and in
                // onCommandError. It stays null until one of those runs.
                if (m_XmlHandler == null)
                {
                    MsvLog.e("FiOS", LogPrefix + "handleEvent(): null pointer m_XmlHandler. return.");                    
                    retval = false;
                    break;
                }
                // Message choice, reused in the other XML failure branches: the catalog text for
                // the handler's code if there is one, else the handler's own message, else the
                // default string with m_code -1. An empty string from handleTranscErrorMessage
                // means no catalog text, which is what the length test detects.
                String errStr = handleTranscErrorMessage(String.valueOf(m_XmlHandler.getCode()));
                if(errStr.length()!=0)
                    m_msg = errStr;
                else if(m_XmlHandler.getMsg() !=null)
                	m_msg = m_XmlHandler.getMsg();
                else
                {                
				    m_code = -1;
				    m_msg = m_context.getString(R.string.failed_get_devices);
                }    
                
            	// Each request type gets its own failure event; a plain fetch returns the list as
            	// it stood before.
            	switch ( m_currentRequest )
		        {
		            case REQUEST_GETALLDEVICES:
                        sendEvtToHandler(m_deviceIDList, EVT_DEVICE_GETALLDEVICES_FAILED);
		            break;
		            
		            case REQUEST_CHECKREGISTERATION:
		                sendEvtToHandler(m_device, EVT_DEVICE_CHECKREGISTERATION_FAILED);
		            break;
		            case REQUEST_CHECK_REGISTER:
		                sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_FAILED);
		            break;
		            default:
		            break;
		        }
                retval = true;

            }
            break;

            case EVT_XML_REGISTERDEVICE_FAILED:
            {        
                closePopup();
                // check if device number has reach the limit
                if ( m_XmlHandler.getCode().equalsIgnoreCase( String.valueOf(2025))){
                    MAX_REGISTERED_DEVICE_NUM = m_deviceIDList.size();                    
                }                           
                String errStr = handleTranscErrorMessage(String.valueOf(m_XmlHandler.getCode()));
                if(errStr.length()!=0)
                    m_msg = errStr;
                else if(m_XmlHandler.getMsg() !=null)
                	m_msg = m_XmlHandler.getMsg();
                else
                {
                	m_code = -1;
                	m_msg = m_context.getString(R.string.failed_device_register);                
                }    
                
		        // Both registration requests report 2025 as DEVICEMGR_REGISTER_MAX_LIMIT_REACHED
		        // in arg1 and any other code as their ordinary failure; a failed transfer carries
		        // the list instead of the device.
		        switch ( m_currentRequest )
		        {
		            case REQUEST_REGISTERDEVICE:
		            	// check if device number has reach the limit
		                if ( m_XmlHandler.getCode().equalsIgnoreCase( String.valueOf(2025))){
		    				sendEvtToHandler(m_device, DEVICEMGR_REGISTER_MAX_LIMIT_REACHED);		                	
		                }
		                else{
		                	sendEvtToHandler(m_device, EVT_DEVICE_REGISTER_FAILED);
		                }
		                
		            break;
		            case REQUEST_CHECK_REGISTER:
		            	// check if device number has reach the limit
		                if ( m_XmlHandler.getCode().equalsIgnoreCase( String.valueOf(2025))){
		    				sendEvtToHandler(m_device, DEVICEMGR_REGISTER_MAX_LIMIT_REACHED);		                	
		                }
		                else{
		                	sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_FAILED);
		                }

		            break;
		            case REQUEST_TRANSFERDEVICE:
                        sendEvtToHandler(m_deviceIDList, EVT_DEVICE_TRANSFER_FAILED);
		            break;
		            default:
		            break;
		        }
                retval = true;
            }
            break;

            case EVT_XML_UNREGISTERDEVICE_FAILED:
                //create an error message
                String errStr = handleTranscErrorMessage(String.valueOf(m_XmlHandler.getCode()));
                if(errStr.length()!=0)
                    m_msg = errStr;
                else if(m_XmlHandler.getMsg() !=null)
                	m_msg = m_XmlHandler.getMsg();
                else
                {
                	m_code = -1;
                	m_msg = m_context.getString(R.string.failed_device_unregister);
                }    
                
                closePopup();
                
                // A failed transfer sends a null obj; a failed unregister sends the device.
                switch ( m_currentRequest )
                {
                case REQUEST_UNREGISTERDEVICE:
		            sendEvtToHandler(m_device, EVT_DEVICE_UNREGISTER_FAILED);
		            break;
	            case REQUEST_TRANSFERDEVICE:
	                sendEvtToHandler(null, EVT_DEVICE_TRANSFER_FAILED);
	            break;
		            default:
		            break;
                }

                retval = true;
            break;

            case EVT_XML_UPDATEDEVICE_FAILED:
                closePopup();
                retval = true;
            break;

            // Transport failure of the list fetch. The default text replaces any message
            // handleHttpError set, and the request picks the event, with a plain fetch as the
            // fallback.
            case EVENT_HTTP_GETALLDEVICES_FAILED:
            {
                closePopup();
                m_code = -1;
                m_msg = m_context.getString(R.string.failed_get_devices);
                                          
                if (m_currentRequest == REQUEST_CHECKREGISTERATION)
                    sendEvtToHandler(m_device, EVT_DEVICE_CHECKREGISTERATION_FAILED);
                else if (m_currentRequest == REQUEST_CHECK_REGISTER)
                    sendEvtToHandler(m_device, EVT_DEVICE_CHECK_REGISTER_FAILED);
                else
                    sendEvtToHandler(m_deviceIDList, EVT_DEVICE_GETALLDEVICES_FAILED);
                retval = true;
            }
            break;
 
            // Prefers the XML handler's message over the default register failure text; the event
            // is always the plain register failure, with no 2025 check.
            case EVENT_HTTP_REGISTERDEVICE_FAILED:
            {
                closePopup();
                
                if(m_XmlHandler.getMsg() !=null)	
                    m_msg = m_XmlHandler.getMsg();
                else
                {
                	m_code = -1;
	                m_msg = m_context.getString(R.string.failed_device_register);
                }
                
                sendEvtToHandler(m_device, EVT_DEVICE_REGISTER_FAILED);
                retval = true;
            }
            break;
 
            case EVENT_HTTP_UNREGISTERDEVICE_FAILED:
            {
                // Same message preference for deactivation; a transfer reports with a null obj.
                if(m_XmlHandler.getMsg() !=null)	
                    m_msg = m_XmlHandler.getMsg();
                else
                {
                	m_code = -1;
	                m_msg = m_context.getString(R.string.failed_device_unregister);
                }
                closePopup();
                if (m_currentRequest == REQUEST_TRANSFERDEVICE)
                    sendEvtToHandler(null, EVT_DEVICE_TRANSFER_FAILED);
                else
                    sendEvtToHandler(m_device, EVT_DEVICE_UNREGISTER_FAILED);
                retval = true;
            }
            break;
 
            case EVENT_HTTP_UPDATEDEVICE_FAILED:
            {
                closePopup();
                retval = true;
            }
            break;
 
            // invalid operation
            default:
            
        }
        return retval;
    }
    

    // send request result to the request sender
    private void sendEvtToHandler(Object result,int eCode)
    {
        // Does nothing without a handler. Each message carries what=DEVICEMGR_MESSAGE, the event
        // in arg1, the result in obj and m_msg under retMsg; m_code is not included.
        if ( m_requestHandler != null )
        {
            Message msg = Message.obtain();
            msg.what = DEVICEMGR_MESSAGE;
            msg.arg1 = eCode;
            msg.obj = result;
            Bundle data = new Bundle();
            data.putString("retMsg", m_msg);
            msg.setData(data);
            m_requestHandler.sendMessage(msg);
        }
    }
    

    /**
     * to create popup window
     * @param msg: the string need to show on the popup window.
     */
    protected void createPopup( String msg )
    {
        // Casts m_context to Activity, so the context must be one. Dialog id 2 is the one
        // closePopup dismisses and sendDMRequest checks.
        if(mFragment_destroyed) {			
			CommonUtils.showFiOSProgressDialog(2,
					msg, null, true, true,
					true, 
					0, 
					null,
					(Activity)m_context);

		}
    }
    /**
     * to close popup
     */
    protected void closePopup()
    {
    	FiOSDialogFragment.dismissProgressDialog(2);
    }
    
    /**
     * Linear scan comparing IDs with equals; devId must not be null. An empty list gives false.
     */
    private boolean isDeviceRegistered(String devId)
    {
		boolean ret = false;

		if (m_deviceIDList != null) {
			for (int j = 0; j < m_deviceIDList.size(); j++) {
				Device device = (Device) m_deviceIDList.get(j);
				if (devId.equals(device.getDeviceID())) {
					ret = true;
					break;
				}
			}
		} else {
			MsvLog.e(CLASSTAG, ": null m_deviceIDList pointer");
		}
		return ret;
    }

    /**
     * Closes the progress popup.
     */    
    public void closeHttpRequest(){
        // Only dismisses the progress dialog; a command already posted still calls back, and
        // handleEvent still sends its event.
        closePopup();
    }

    private String handleTranscErrorMessage(String code)
    {
        String errorMsg = "";
        // Looks the code up in the app's error catalog; when the lookup returns null the result
        // stays an empty string.
        FiosError errorObj = AppUtils.getErrorObject(code);
        
        if(errorObj != null)
        {        	

        	errorMsg =  errorObj.getErrorMessageWithErrorCode();
        }
        return errorMsg;        
    }
    
    public void getMSVProfileData() {
        // Runs the profile command at once, without a progress dialog or the posting used by
        // sendDMRequest; success and failure alike reach the caller as a
        // DEVICEMGR_CHECK_MSV_PROFILE message with an empty bundle.
        Command getMsvProfileCommand = new GetMsvProfileCmd(this);
        getMsvProfileCommand.execute();
    }
    // shows the device name dialog for a transfer
    private Handler mDialogHandler = new Handler() {
        // Opening the dialog from a posted message lets the unregister callback finish first; it
        // always uses the current m_device.
        public void handleMessage(Message msg) {
            createCustomDialog(m_device, DEVICEMGR_DEVICE_TRANSFER);
        };
    };
    
    /*
     * Opens the device name dialog when the user chooses to register the device
     */
    private ResultReceiver deviceregistartionResultReceiver  = new ResultReceiver(null) {
           @Override
           protected void onReceiveResult(int resultCode, Bundle resultData) {
               // Result code 101 opens the name dialog for a new Device, and every other code is
               // ignored. With a null handler, onReceiveResult runs on whichever thread sends the
               // result.
               switch(resultCode)
               {
               case 101:
            	
                   createCustomDialog(new Device(), DEVICEMGR_DEVICE_TRANSFER);
                   break;
               default:
                   break;
               }
           }
       };
    
    /**
     * Builds the name dialog, with the text field prefilled from the device's description and the
     * cursor placed at the length of the trimmed text. The event argument is not read. OK
     * registers the device and Cancel reports UPDATE_UI.
     */
    public void createCustomDialog(final Device currentDevice, final int event) {

		LayoutInflater factory = (LayoutInflater) m_context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView = factory.inflate(R.layout.ok_cancel_dialog_layout,
				null);
		final EditText editText = (EditText) mDialogView
				.findViewById(R.id.devicename);
		editText.setText(currentDevice.getDescription());
		editText.setSelection(editText.getText().toString().trim().length());

		FiOSAlertDialog.Builder mBuilder = new FiOSAlertDialog.Builder(
				m_context).setTitle("Device Name Here").setContentView(
				mDialogView).setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// register the device under the entered name
						mAlertDialog.dismiss();
						// An empty entry keeps the existing description; registration goes ahead
						// either way and takes over the current request state.
						String value = editText.getText().toString();
						if (value != null && !"".equalsIgnoreCase(value)) {
							currentDevice.setDescription(value);
						}
						registerDevice(currentDevice);
						

					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// cancel(), unlike the dismiss() on OK, fires the cancel listener below,
						// so OK never sends UPDATE_UI.
						mAlertDialog.cancel();
					}
				});

		mAlertDialog = mBuilder.create();
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				MsvLog.d("DeviceManager", "Inside Cancel listener");
				sendEvtToHandler(null, UPDATE_UI);
				
			}
		});
        
		mAlertDialog.show();
	}

	@Override
    public void onCommandSuccess(Command succeededCommand) {
        // Only the list fetch, add and deactivate commands carry a response status: 0 sends the
        // stored success event and anything else the stored failure event. The event codes come
        // from the last sendDMRequest, not from the command type.
        if(succeededCommand instanceof GetAllDevicesByUserIdCmd){
            m_XmlHandler =  DeviceXmlHandler.getInstance();
            int statusCode  = ((GetAllDevicesByUserIdCmd)succeededCommand).getResponseStatusCode();
            if( statusCode != 0){
                handleEvent(null, this.xmlFailedEvt);
            }
             else{
                 // A successful fetch replaces the manager's list with the command's list before
                 // the event goes out.
                 m_deviceIDList = ((GetAllDevicesByUserIdCmd)succeededCommand).getRegisteredDeviceList();                 
                 MsvLog.i("Devicemanger", "m_deviceIDList Size"+m_deviceIDList.size());
    	         handleEvent(null, this.xmlSuccessEvt);
             }
         }
        else if(succeededCommand instanceof AddDeviceRegistrationCmd){
            m_XmlHandler =  DeviceXmlHandler.getInstance();
            int statusCode  = ((AddDeviceRegistrationCmd)succeededCommand).getResponseStatusCode();
            if( statusCode != 0){
                 handleEvent(null, this.xmlFailedEvt);
             }
            else{
                 handleEvent(null, this.xmlSuccessEvt);
             }
        }
        else if(succeededCommand instanceof DeactiveDeviceRegistrationCmd){
            m_XmlHandler =  DeviceXmlHandler.getInstance();
            int statusCode = ((DeactiveDeviceRegistrationCmd)succeededCommand).getResponseStatusCode();
            if( statusCode != 0){
                 handleEvent(null, this.xmlFailedEvt);
             }
            else{
                 handleEvent(null, this.xmlSuccessEvt);
            }
        }
        else if(succeededCommand instanceof GetMsvProfileCmd) {
            // The profile command reports the same message whether it succeeded or failed.
            if ( m_requestHandler != null )
            {                
                Message msg = Message.obtain();
                msg.what = DEVICEMGR_CHECK_MSV_PROFILE;                                
                Bundle data = new Bundle();
                msg.setData(data);
                m_requestHandler.sendMessage(msg);
            }
        }
    }
    
    /**
     * Sets m_msg from the catalog entry for errorCode, then dispatches the stored
     * transport-failure event; some branches of handleEvent replace that text again.
     */
    private void handleHttpError(int errorCode) {
        FiosError fiosError = AppUtils.getErrorObject(Integer.toString(errorCode));                       
        m_msg =  fiosError.getErrorMessage();        
        handleEvent(null,this.httpFailedEvt);
    }

    @Override
    public void onCommandError(Command failedCommand,Exception ex) {
        
        if(failedCommand instanceof GetMsvProfileCmd) {
            if ( m_requestHandler != null ) {
                Message msg = Message.obtain();
                msg.what = DEVICEMGR_CHECK_MSV_PROFILE;                                
                Bundle data = new Bundle();
                msg.setData(data);
                m_requestHandler.sendMessage(msg);
            }
        } else {
            // Error path for the three device commands. It takes the error code from a
            // FiOSServiceException; any other exception type fails the cast, is logged, and leaves
            // the code at -1. A code of -1 goes to handleHttpError as a transport failure, and any
            // other code to the stored XML failure event.
            m_XmlHandler = DeviceXmlHandler.getInstance();
            String errorCode = null;
            try {
                errorCode = ((FiOSServiceException)ex).getErrorCode();
            } catch (Exception e) {
                MsvLog.e(CLASSTAG, e);
            }
            
            if(errorCode == null) {
                errorCode = "-1";
            }                
            MsvLog.e("DM STATUS CODE   DeactiveDeviceRegistrationCmd  ","" +errorCode);
            
            if ( "-1".equals(errorCode) ){        
                handleHttpError(xmlFailedEvt);                
            }     
            else {                
                this.handleEvent(null, this.xmlFailedEvt);
            }        
        }
        
    }
   
}
