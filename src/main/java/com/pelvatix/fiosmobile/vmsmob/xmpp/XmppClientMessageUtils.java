/*
 * Turns XMPP events and chat payloads into VmsBlackboard state, broadcasts and outgoing XMPP
 * requests, and builds the JSON requests this client sends. handleXMMPEvent is the entry point: it
 * switches on one of the integer codes below. Received chat text goes through parseNetworkMessgae,
 * which strips XML escapes, cuts the sender down to its resource part and routes the payload by
 * ServiceName or NotificationId to the discovery, open-port, close-port or notification handlers.
 * Those handlers record each box's WAN IP and ports in VmsBlackboard, which isStreamingPortOpen
 * later reads. The stored error type acts as a pending state: it is set to the discovery error
 * whenever a discovery request goes out, and a successful reply resets it to base status.
 */
package com.pelvatix.fiosmobile.vmsmob.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadSpeed;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.vmsmob.command.impl.CheckLinkSpeed;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBlackboard;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppClientMessageUtils {


    /**
     * Integer codes used in three ways: as msgType in handleXMMPEvent, as the error type stored on
     * VmsBlackboard, and as the code carried by status broadcasts. XMMP_BASE_STATUS means no
     * pending error.
     */
    public static final int XMMP_BASE_STATUS = 0;
    public static final int XMMP_NOT_CONNECTED = 1;
    public static final int XMMP_CONNECTED = 2;
    public static final int XMMP_USER_ATHENTICATED = 3;
    public static final int XMMP_USER_NOT_ATHENTICATED = 4;
    public static final int XMMP_DISCOVERY_MSG = 5;
    public static final int XMMP_DISCOVERY_MSG_ERR = 6;
    public static final int XMMP_OPEN_PORT_MSG = 7;
    public static final int XMMP_OPEN_PORT_MSG_ERR = 8;
    public static final int XMMP_CONNECTION_CLOSE = 9;
    public static final int XMMP_RECEIVE_MSG = 10;
    public static final int XMMP_CONNECTION_ERROR = 11;
    public static final int XMMP_DISCONNECT_ERROR = 12;
    public static final int XMMP_VMS_BOX_STATUS = 13;

    /**
     * Allows exactly one credential reset after an authentication failure. Nothing in this class
     * sets it back to false, so later failures skip the retry.
     */
    public static Boolean oneRetry = false;


    /**
     * Records the failure and stops the connection before choosing a path. On the first failure it
     * nulls the stored XMPP user id, password, server IP and port, so the restarted out-of-home
     * session cannot reuse them. On any later failure it only broadcasts the discovery error code.
     */
    private static void handleXmmpUserNotAuthenticatedEvent() {
        VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_USER_NOT_ATHENTICATED);
        VmsMobilityController.getInstance().stopXmmpConnection();
        if (oneRetry == false) {
            oneRetry = true;
            FiosTVApplication.getInstance().getPrefManager().setXMPP_userID(null);
            FiosTVApplication.getInstance().getPrefManager().setXMPP_pwd(null);
            FiosTVApplication.getInstance().getPrefManager().setXMPP_server_ip(null);
            FiosTVApplication.getInstance().getPrefManager().setXMPP_port(null);
            MsvLog.prodLogging("FiosTV", "xm  retrying xm cred ");
            VmsMobilityController.getInstance().startXMPPSessionInOOH();
        } else {
            CommonUtils.sendBroadcast(FiosTVApplication.getActivityContext(),
                    XMMP_DISCOVERY_MSG_ERR, "com.vms.status.notification");
        }
    }

    /**
     * All event from XMMP will tunelled via this interface
     *
     * @param from
     * @param message
     */
    public static void handleXMMPEvent(String from, String message, int msgType, Handler handler) {
        switch (msgType) {
            // A connection alone changes nothing; work starts once XMMP_USER_ATHENTICATED arrives.
            case XMMP_CONNECTED:
                break;
            case XMMP_NOT_CONNECTED:
                VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_NOT_CONNECTED);
                break;
            case XMMP_RECEIVE_MSG:
                parseNetworkMessgae(from, message, handler);
                MsvLog.d("XMPP", "XMMP_RECEIVE_MSG: " + message);

                break;
            case XMMP_USER_ATHENTICATED:

                // Discovery is sent only in enforced VMS mode. The error type is set right after
                // sending, so the state reads as a failed discovery until a successful reply
                // resets it.
                if (VmsMobilityController.getInstance().isEnforcedVms()) {
                    VmsMobilityController.getInstance().sendXmppMessage(XMMP_DISCOVERY_MSG);
                    VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_DISCOVERY_MSG_ERR);
                }
                break;
            case XMMP_USER_NOT_ATHENTICATED:
                handleXmmpUserNotAuthenticatedEvent();
                break;
            // An open-port error resets the pending state to base status rather than recording an
            // error; listeners learn of the error through the broadcast sent in parseOpenPortMSG.
            case XMMP_OPEN_PORT_MSG_ERR:
                VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_BASE_STATUS);
                break;
            case XMMP_DISCOVERY_MSG_ERR:
                VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_DISCOVERY_MSG_ERR);
                break;
            // Steps run in this order: the state is marked not connected, listeners get the
            // discovery error code, then the connection is stopped.
            case XMMP_DISCONNECT_ERROR:
                VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_NOT_CONNECTED);
                MsvLog.d("XMPP", "XMMP_DISCONNECT_ERROR ");
                CommonUtils.sendBroadcast(FiosTVApplication.getActivityContext(),
                        XMMP_DISCOVERY_MSG_ERR, "com.vms.status.notification");
                VmsMobilityController.getInstance().stopXmmpConnection();
                break;


            // Box status goes to parsebox_status with the raw sender and message, without JSON
            // parsing.
            case XMMP_VMS_BOX_STATUS:
                parsebox_status(from, message);
                break;

            default:
                break;
        }
    }


    /**
     * Checks fields in this order: ServiceName OpenRemoteServiceSession, VMSDiscovery, the two
     * out-of-home teardown notices, NotifyVMSOnline, then NotificationId NTFY_OOH_PORT_CLOSE.
     * ServiceName matching ignores case. Valid JSON matching none of these is broadcast whole.
     * Invalid JSON, or a missing nested field, ends in the JSONException catch, which only logs.
     */
    public static void parseNetworkMessgae(String from, String message, Handler handler) {


        /*
         * from value has the form <id>@<host>/<resource>;
         * the part after "/" is taken as the STB id
         */
        String from_stbID = XmppClientMessageUtils.removeXmlEscapeChar(from);

        // Keeps the text after the first '/'. For example, in "abc@host/STB123" the '/' is at
        // index 8, giving "STB123". With no '/', indexOf returns -1 and substring(0) keeps the
        // whole string. Strings of two characters or fewer are kept as they are.
        if (from_stbID.length() > 2) {
            int Index = from_stbID.indexOf("/");
            from_stbID = from_stbID.substring(Index + 1);
        }

        String chatMsg = XmppClientMessageUtils.removeXmlEscapeChar(message);
        try {


            JSONObject json = new JSONObject(chatMsg);

            if (json.has("ServiceName")
                    && json.getString("ServiceName").equalsIgnoreCase(
                    "OpenRemoteServiceSession")) {

                parseOpenPortMSG(handler, from_stbID, json);

            } else if (json.has("ServiceName")
                    && json.getString("ServiceName").equalsIgnoreCase(
                    "VMSDiscovery")) {
                parseDiscoveryMSG(from_stbID, json);

            } else if (json.has("ServiceName")
                    && (json.getString("ServiceName").equalsIgnoreCase(
                    "NotifyOOHTunerSessionTerminated") || json
                    .getString("ServiceName").equalsIgnoreCase(
                            "NotifyOOHTearDown"))) {

                // Teardown notices are forwarded only when they carry NotificationData and come
                // from the box stored as the current STB id; any other teardown notice is dropped
                // silently.
                if (json.has("NotificationData")) {
                    if (from_stbID != null
                            && from_stbID.equalsIgnoreCase(VmsBlackboard.getInstance()
                            .getStb_id())) {
                        VMSUtils.sendVMSNotification(json.toString());
                    }
                }
            } else if (json.has("ServiceName") && json.getString("ServiceName").equalsIgnoreCase(
                    "NotifyVMSOnline")) {

                // A box coming online triggers a new discovery only when its ClientID matches the
                // current STB id.
                if (json.has("NotificationData")) {
                    JSONObject jsnObject = json.getJSONObject("NotificationData");
                    if (jsnObject.has("ClientID")) {
                        String stbID = jsnObject.getString("ClientID");
                        if (stbID.equalsIgnoreCase(VmsBlackboard.getInstance().getStb_id())) {

                            VmsMobilityController.getInstance().sendXmppMessage(
                                    XMMP_DISCOVERY_MSG);

                            VmsBlackboard.getInstance().set_xmpp_err_type(
                                    XMMP_DISCOVERY_MSG_ERR);

                        }

                    }
                }
            } else if (json.has("NotificationId") && "NTFY_OOH_PORT_CLOSE".equalsIgnoreCase(json.getString("NotificationId"))) {

                // Port-close notices act only when OOHClientId names this client, so closures
                // aimed at other clients leave the stored ports untouched. Only the
                // NotificationData object is passed on.
                if (json.has("NotificationData")) {
                    JSONObject jsnObject = json.getJSONObject("NotificationData");
                    if (jsnObject.has("OOHClientId")) {
                        String OOHClientID = jsnObject.getString("OOHClientId");
                        if (OOHClientID.equalsIgnoreCase(VmsBlackboard.getInstance().getClientId())) {
                            parseClosePortMSG(from_stbID, jsnObject);

                        }

                    }
                }
            } else {

                // setPackage limits the broadcast to receivers inside this app's own package.
                Intent notificationIntent = new Intent();
                notificationIntent.setAction("com.vms.notification");
                notificationIntent.setPackage(FiosTVApplication.getActivityContext().getPackageName());
                notificationIntent.putExtra("notification_data", json.toString());
                FiosTVApplication.getActivityContext().sendBroadcast(notificationIntent);
            }
        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage(), e);
        }
    }


    /**
     * A port value of "0", or a missing key, leaves that stored port unchanged; any other value
     * clears it to "". Only a closed web port starts a new discovery. For example,
     * {"WebPort":"8443","ContentPort":"0"} clears the web port, keeps the content port and sends
     * discovery, while {"ContentPort":"9000"} only clears the content port. The DTCP port is
     * cleared from the SignalPort key.
     */
    private static void parseClosePortMSG(String from_stbID, JSONObject json)
            throws JSONException {
        boolean bSendDiscovery_msg = false;

        if (json.has("WebPort")) {
            String str = json.getString("WebPort");
            if (str != null && !"0".equalsIgnoreCase(str)) {
                VmsBlackboard.getInstance().setWEBPort(from_stbID, "");
                bSendDiscovery_msg = true;
            }
        }
        if (json.has("ContentPort")) {
            String str = json.getString("ContentPort");
            if (str != null && !"0".equalsIgnoreCase(str))
                VmsBlackboard.getInstance().setHLSPort(from_stbID, "");
        }

        if (json.has("SignalPort")) {
            String str = json.getString("SignalPort");
            if (str != null && !"0".equalsIgnoreCase(str))
                VmsBlackboard.getInstance().setDTCPPort(from_stbID, "");
        }

        if (bSendDiscovery_msg) {

            VmsMobilityController.getInstance().sendXmppMessage(
                    XMMP_DISCOVERY_MSG);

            VmsBlackboard.getInstance().set_xmpp_err_type(
                    XMMP_DISCOVERY_MSG_ERR);

        }
    }


    /**
     * Stores a changed WAN IP for the sending box; the base URL is updated too only when that box
     * is the current STB.
     */
    private static void parseNotificationMSG(String from_stbID, JSONObject json)
            throws JSONException {
        if (json.has("vms_wanip")) {
            MsvLog.d("XMPP", "vms_wanip: changed message");

            String wan_ip = json.getString("vms_wanip");
            VmsBlackboard.getInstance().setWanIP(from_stbID, wan_ip);

            if (from_stbID.equalsIgnoreCase(VmsBlackboard.getInstance().getStb_id())) {
                VmsBlackboard.getInstance().setBaseUrl(wan_ip);

            }

        }
    }

    /**
     * Success needs StatusCode to read as "0" through getString. Any other value, or a missing
     * StatusCode, goes to the failure branch at the end.
     */
    private static void parseDiscoveryMSG(String from_stbID, JSONObject json)
            throws JSONException {
        if (json.has("StatusCode")
                && "0".equalsIgnoreCase(json
                .getString("StatusCode"))) {
            MsvLog.d("XMPP", "vms_discovery: message success");

            // The discovery timeout is cleared as soon as a success reply arrives, before any of
            // its values are checked.
            VmsMobilityController.getInstance().clearDisvoveryTimeout();

            String wanip = null;

            boolean isSuccess = false;

            if (json.has("VMSWANIP")) {

                wanip = json.getString("VMSWANIP");
                // A "0" WAN IP broadcasts the error and returns before the web port or
                // provisioning flags are read, so nothing else from this reply is stored. A "0"
                // web port below is handled the same way.
                if ("0".equalsIgnoreCase(wanip)) {
                    MsvLog.d("XMPP", "Got WAN IP as Zero");

                    VmsBlackboard.getInstance().set_xmpp_err_type(
                            XMMP_DISCOVERY_MSG_ERR);

                    CommonUtils.sendBroadcast(
                            FiosTVApplication.getActivityContext(),
                            XMMP_DISCOVERY_MSG_ERR,
                            "com.vms.status.notification");
                    return;
                }
                VmsBlackboard.getInstance().setWanIP(from_stbID, wanip);
            }

            if (json.has("WebservicePort")) {
                String web = json.getString("WebservicePort");
                if ("0".equalsIgnoreCase(web)) {
                    MsvLog.d("XMPP", "Got Web Port as Zero");

                    VmsBlackboard.getInstance().set_xmpp_err_type(
                            XMMP_DISCOVERY_MSG_ERR);

                    CommonUtils.sendBroadcast(
                            FiosTVApplication.getActivityContext(),
                            XMMP_DISCOVERY_MSG_ERR,
                            "com.vms.status.notification");
                    return;
                }
                VmsBlackboard.getInstance().setWEBPort(from_stbID, web);

            } else {
                MsvLog.e("XMPP", "WEB Port not received from XMPP");

                VmsBlackboard.getInstance().setWEBPort(from_stbID, "");
            }

            // AmIProvisioned true marks success, but Removed true overrides it. For example, a
            // reply with both flags true is treated as not provisioned.
            if (json.has("AmIProvisioned")
                    && json.getBoolean("AmIProvisioned")) {
                isSuccess = true;
            }
            if (json.has("Removed") && json.getBoolean("Removed")) {
                isSuccess = false;
            }

            // Success also needs a WAN IP: a provisioned reply without VMSWANIP leaves wanip null
            // and takes the device-removed branch below.
            if (wanip != null && isSuccess == true) {


                // The base URL and the cleared error are set before the broadcast, so receivers
                // already see the new state.
                VmsBlackboard.getInstance().setBaseUrl(wanip);
                VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_BASE_STATUS);

                CommonUtils.sendBroadcast(
                        FiosTVApplication.getActivityContext(),
                        XMMP_DISCOVERY_MSG,
                        "com.pelvatix.fiosmobile.vms.xmpp.action.evt");

                VmsMobilityController.getInstance().CheckDeviceNameChanege(from_stbID);

                // After the success broadcast, runs a link speed check: the command supplies a
                // download URL and the speed test measures it. A reported value above 5 marks
                // bandwidth as not low; 5 or less, or a command error, marks it low.
                new CheckLinkSpeed(new CommandListener() {

                    @Override
                    public void onCommandSuccess(final Command c) {
                        String url = ((CheckLinkSpeed) c).getDownloadUrl();

                        VMSUtils.getLinkSpeed(new DownloadSpeed.OnResultListener() {

                            @Override
                            public void onResult(String data) {
                                VMSUtils.showToastMessage("Link Speed:" + data);
                                // The result string is parsed as an integer. For example, "12"
                                // gives not low and "5" gives low.
                                if (Integer.valueOf(data) > 5) {
                                    VmsBlackboard.getInstance().setLowWidth(false);
                                } else {
                                    VmsBlackboard.getInstance().setLowWidth(true);
                                }
                                MsvLog.d("DOWNLOAD", "Speed Test Results: "
                                        + data);
                            }
                        }, url);
                    }

                    @Override
                    public void onCommandError(Command c, Exception e) {
                        VmsBlackboard.getInstance().setLowWidth(true);

                    }
                }).execute();
            } else {
                // Not provisioned, removed, or no WAN IP: a device-removed notification is built
                // in the same JSON shape as server notifications. It carries this box as
                // UnitAdress and this client as DeviceID, and is sent on the general notification
                // action.
                Intent notificationIntent = new Intent();

                String ntfMessage =
                        String.format("{\"ClientId\": \"0\", \"NotificationType\": \"APP_EVENT\", " +

                                        "\"NotificationId\": \"NTFY_CE_DEVICE_REMOVED\", " +
                                        "\"NotificationData\": {\"UnitAdress\": \"%s\", " +
                                        "\"DeviceID\": \"%s\"}, " +
                                        "\"ServiceName\": \"NotifyCEDeviceRemoved\", " +
                                        "\"StatusCode\": 0, " +
                                        "\"Reason\": \"XMPP_API_SUCCESS\"}",
                                from_stbID, VmsBlackboard.getInstance().getClientId());
                notificationIntent.setAction("com.vms.notification");
                notificationIntent.setPackage(FiosTVApplication.getActivityContext().getPackageName());
                notificationIntent.putExtra("notification_data", ntfMessage);
                FiosTVApplication.getActivityContext().sendBroadcast(notificationIntent);
            }
        } else {

            // Failure path: the base URL is cleared. The status code and reason, each empty when
            // absent, go to analytics error reporting together with the decrypted XMPP user id.
            MsvLog.d("XMPP", "Discovery Failed: setBaseUrl called with null");
            VmsBlackboard.getInstance().setBaseUrl(null);

            String erroCode = "";
            String errorMessage = "";
            if (json.has("StatusCode")) {
                erroCode = json.getString("StatusCode");
            }
            if (json.has("Reason")) {
                errorMessage = json.getString("Reason");
            }
            CommonUtils.logHydraAnalyticsErrorReporting("XMPP Discovery:" +" XMPPUserID :"+ CommonUtils.getDecryptedXMPPUserId(), erroCode, errorMessage, null, false, "51.2", "ERR");
        }
    }

    /**
     * A missing StatusCode leaves status_code empty, so the reply counts as a failure. On success,
     * each port present is stored for the sending box and absent keys keep their old values; the
     * success broadcast goes out before the pending error is reset. On failure, the status code
     * travels with the error broadcast and is also reported to analytics with the reason.
     */
    private static void parseOpenPortMSG(Handler handler, String from_stbID,
                                         JSONObject json) throws JSONException {

        String status_code = "";

        if (json.has("StatusCode")) {
            status_code = json.getString("StatusCode");
        }

        if (status_code.equalsIgnoreCase("0")) {
            MsvLog.d("XMPP", "port_open: message success");
            if (json.has("WebservicePort")) {
                String web = json.getString("WebservicePort");
                VmsBlackboard.getInstance().setWEBPort(from_stbID, web);
            }

            if (json.has("ContentPort")) {
                String hls = json.getString("ContentPort");
                VmsBlackboard.getInstance().setHLSPort(from_stbID, hls);
            }

            if (json.has("DTCPPort")) {
                String dtcp = json.getString("DTCPPort");
                VmsBlackboard.getInstance().setDTCPPort(from_stbID, dtcp);
            }

            CommonUtils.sendBroadcast(FiosTVApplication.getActivityContext(),
                    XMMP_OPEN_PORT_MSG, "com.pelvatix.fiosmobile.vms.xmpp.action.evt");

            VmsBlackboard.getInstance().set_xmpp_err_type(XMMP_BASE_STATUS);
        } else {
            CommonUtils.sendBroadcastWithStatusCode(
                    FiosTVApplication.getActivityContext(),
                    XMMP_OPEN_PORT_MSG_ERR, "com.pelvatix.fiosmobile.vms.xmpp.action.evt", status_code);
            String erroCode = "";
            String errorMessage = "";
            if (json.has("StatusCode")) {
                erroCode = json.getString("StatusCode");
            }
            if (json.has("Reason")) {
                errorMessage = json.getString("Reason");
            }
            CommonUtils.logHydraAnalyticsErrorReporting("XMPP Open Port", erroCode, errorMessage, null, false, "51.3", "ERR");

        }
    }

    /**
     * Shows the server's Reason in the SDK exception dialog when StatusCode is present and not
     * "0". The dialog is posted 500 ms later on the given handler's thread. err is final so the
     * Runnable can capture it.
     */
    private static void parseErrorReason(Handler handler, JSONObject json)
            throws JSONException {
        if (json.has("StatusCode")
                && !"0".equalsIgnoreCase(json.getString("StatusCode"))) {
            if (json.has("Reason")) {
                final String err = json.getString("Reason");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.obj = err;
                        VMSUtils.showVmsSDKExceptionDialog(FiosTVApplication.getActivityContext(), null, msg, false);
                    }
                }, 500);
            }
        }
    }


    /**
     * Returns null for null input. "&amp;" is replaced last so only one level is decoded:
     * "&amp;gt;" becomes "&gt;", not ">". Moving it first would decode twice.
     */
    public static String removeXmlEscapeChar(String aText) {
        String str = null;
        if (aText != null) {

            str = aText.replaceAll("&gt;", ">");
            str = str.replaceAll("&lt;", "<");
            str = str.replaceAll("&quot;", "\"");
            str = str.replaceAll("&#039;", "'");
            str = str.replaceAll("&amp;", "&");
        }
        return str;
    }

    /**
     * Builds the open-session request with ServiceName, ClientID, DeviceWANIP and the activation
     * token. A non-empty WAN IP applied in preferences wins; otherwise the blackboard's WAN IP is
     * sent. On a JSON error the message is logged and whatever was put so far is returned.
     */
    public static String getOpenSessionFormat() {
        JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", "OpenRemoteServiceSession");
            json.put("ClientID", VmsBlackboard.getInstance().getClientId());
            String wanIP = FiosTVApplication.getInstance().getPrefManager().getAppliedWanIp();
            if (wanIP != null && !wanIP.isEmpty())
                json.put("DeviceWANIP", wanIP);
            else
                json.put("DeviceWANIP", Blackboard.getInstance().getWanIp());
            json.put("VzToken", Blackboard.getInstance().getHydraActivation().getVZToken());


        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage(), e);
        }
        return json.toString();
    }


    /**
     * Blackboard WAN IPs shorter than two characters, such as "0", are sent as "". A null WAN IP
     * stays null, and org.json's put with a null value drops the DeviceWANIP key. The preference
     * WAN IP replaces it only in enforced VMS mode and only when non-empty.
     */
    public static String getVMSDiscoveryFormat() {
        JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", "VMSDiscovery");
            json.put("ClientID", VmsBlackboard.getInstance().getClientId());
            String wanIP = Blackboard.getInstance().getWanIp();
            if (wanIP != null && wanIP.length() < 2)
                wanIP = "";

            String wanIPFromSettings = FiosTVApplication.getInstance().getPrefManager().getAppliedWanIp();
            if (VmsMobilityController.getInstance().isEnforcedVms() && !TextUtils.isEmpty(wanIPFromSettings))
                json.put("DeviceWANIP", wanIPFromSettings);
            else
                json.put("DeviceWANIP", wanIP);
            // This string is built only for the debug log and always shows the blackboard WAN IP;
            // the returned value comes from json.
            String str = String
                    .format("{\"ServiceName\":\"%s\",\"ClientID\":\"%s\",\"DeviceWANIP\":\"%s\"}",
                            "VMSDiscovery", VmsBlackboard
                                    .getInstance().getClientId(), wanIP);
            MsvLog.d("xmpp", "getVMSDiscoveryFormat():string formation"
                    + str);

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Produces only ServiceName and ClientID, e.g.
     * {"ServiceName":"VMSDiscovery","ClientID":"..."}, with no DeviceWANIP.
     */
    public static String getDeviceRemovedMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put("ServiceName", "VMSDiscovery");
            json.put("ClientID", VmsBlackboard.getInstance().getClientId());

        } catch (JSONException e) {
            MsvLog.d("FiosTV", e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Handles a box status update. The sender is cut down to its resource part, as in
     * parseNetworkMessgae. When that id equals this client's id, the update is kept only if the
     * active set-top box list contains it with provisioning state 1; a null list or no match
     * returns early. Updates from other ids skip this check.
     */
    public static void parsebox_status(String from, String message) {

        String from_stbID = XmppClientMessageUtils.removeXmlEscapeChar(from);

        if (from_stbID.length() > 2) {
            int Index = from_stbID.indexOf("/");
            from_stbID = from_stbID.substring(Index + 1);
        }

        if ((from_stbID != null) && (from_stbID.equalsIgnoreCase(VmsBlackboard.getInstance().getClientId()))) {

            List<SettopBox> mStbList = CommonUtils.getAciveSettopBoxList();

            if (mStbList == null)
                return;

            boolean bSuccess = false;

            for (int i = 0; i < mStbList.size(); i++) {
                String stbId = mStbList.get(i).getStbId();
                if ((from_stbID != null) && (!TextUtils.isEmpty(from_stbID)) && (from_stbID.equalsIgnoreCase(stbId))) {
                    if (FiosTVApplication.getInstance().getPrefManager()
                            .getProvisionStateForStbId(stbId) == 1) {
                        bSuccess = true;
                    }
                }
            }
            if (bSuccess == false)
                return;
        }

        // The DVR-selected box decides whether the change affects the current session.
        String stb_id = FiosTVApplication.getInstance().getPrefManager()
                .getDvrSelectedSTBId();

        // The literal "unavailable", in any letter case, removes the box's stored info. If it is
        // the selected box, the pending error is set, XMPP data and the base URL are cleared, and
        // a VMS status broadcast goes out with the arguments 2 and false.
        if ((message != null) && ("unavailable".equalsIgnoreCase(message))) {


            VmsMobilityController.getInstance().removeVMBox_Info_OOH(from_stbID);

            if (from_stbID.equalsIgnoreCase(stb_id)) {


                VmsBlackboard.getInstance().set_xmpp_err_type(
                        XMMP_DISCOVERY_MSG_ERR);

                VmsBlackboard.getInstance().clearXMPPData();
                VmsBlackboard.getInstance().cleanBaseUrl();

                VmsMobilityController.getInstance().sendVMSStatusBroadcast(2, false);
            }


        } else {

            // Any other message, including null, is stored as the box's info. For the selected
            // box, a new discovery is sent and the error type stays pending until the reply
            // arrives.
            VmsMobilityController.getInstance().setVMBox_Info_OOH(from_stbID, message);

            if (from_stbID.equalsIgnoreCase(stb_id)) {

                VmsMobilityController.getInstance().sendXmppMessage(
                        XMMP_DISCOVERY_MSG);

                VmsBlackboard.getInstance().set_xmpp_err_type(
                        XMMP_DISCOVERY_MSG_ERR);
            }


        }


    }


    /**
     * checks if Port open or not
     *
     * @param ipAddr
     * @param port
     * @return
     */
    public static boolean isPortPingWorked(String ipAddr, int port) {
        // Returns true only when a TCP connect to ipAddr:port completes within 25 seconds, so the
        // call may block that long. Unknown hosts, refused or timed-out connects, and other
        // exceptions all yield false after logging. A port outside 0 to 65535 makes
        // InetSocketAddress throw IllegalArgumentException, which the last catch also turns into
        // false. So does Android's NetworkOnMainThreadException when the call runs on the main
        // thread.
        boolean bRet = false;
        try {
            Socket socket = new Socket();
            InetSocketAddress sockaddr = new InetSocketAddress(ipAddr, port);
            try {
                socket.connect(sockaddr, 25 * 1000);
            } catch (IOException e) {
                // The socket is closed before rethrowing, so a failed connect does not leave it
                // open; the outer catches then log and return false.
                socket.close();
                throw e;
            }
            if (socket != null && socket.isConnected()) {
                bRet = true;
            }
            socket.close();

        } catch (UnknownHostException e1) {
            MsvLog.e("FiosTV", e1.getMessage(), e1);
        } catch (IOException e1) {
            MsvLog.e("FiosTV", e1.getMessage(), e1);
        } catch (Exception e) {
            MsvLog.d("FiosTV", e.getMessage(), e);

        }

        return bRet;
    }

    /**
     * Checks that the host of the bootstrap property app_ip_lookup accepts a TCP connection within
     * 25 seconds. A missing or malformed property makes URI.create throw, and the catches return
     * false.
     */
    public static boolean isUrlReachable() {
        boolean bRet = false;
        int port;
        try {
            URI mURI = URI
                    .create(MasterConfigUtils
                            .getBootStrapStringPropertyValue(
                                    FiosTVApplication.getAppContext(),
                                    "app_ip_lookup"));

            port = mURI.getPort();
            if (port == -1) {
                port = 80;
                if ("wss".equals(mURI.getScheme())
                        || "https".equals(mURI.getScheme())) {
                    port = 443;
                }
            }

            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(mURI.getHost(), port), 25 * 1000);
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            socket.setSoTimeout(25 * 1000);
            MsvLog.d("FiosTV", "" + mURI.getHost().toString());
            if (socket != null && socket.isConnected()) {
                bRet = true;
            }
            socket.close();

        } catch (UnknownHostException e1) {
            MsvLog.e("FiosTV", e1.getMessage(), e1);
        } catch (IOException e1) {
            MsvLog.e("FiosTV", e1.getMessage(), e1);
        } catch (Exception e) {
            MsvLog.d("FiosTV", e.getMessage(), e);

        }

        return bRet;
    }

    /**
     * Both stored ports must be longer than two characters. For example, "8080" and "9000" give
     * true, while "" (as left by a port-close notice) or "80" gives false.
     */
    public static boolean isStreamingPortOpen(String selectedSTB) {
        String hls_port = VmsBlackboard.getInstance().getHLSPort(selectedSTB);
        String dtcp_port = VmsBlackboard.getInstance().getDTCPPort(selectedSTB);
        return (hls_port.length() > 2) && (dtcp_port.length() > 2);
    }


}
