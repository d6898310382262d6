/*
 * Exposes a bound-service remote interface whose stub turns each client call into either an
 * immediate answer or an asynchronous request on the session manager. Most calls first check the
 * session id; if it is valid they take a fresh request id from getNewReqId, hand that id and the
 * arguments to VzMobileRemoteSessionManager, and return the id so the client can match the later
 * callback result. A single instance is built lazily through getObject, which also fills the
 * static context and phone utility shared with the rest of the service.
 */
package com.vz.android.service.mira;

import android.app.Service;
import android.content.Context;
import android.os.RemoteException;

import com.vz.android.service.mira.util.VzMobileApplicationInfo;
import com.vz.android.service.mira.util.VzMobilePhoneUtil;
import com.vz.android.service.mira.util.VzMobileRemoteLogger;

public class IVzMobileRemoteServiceImpl implements VzMobileRemoteReturnCode {

	/**
	 * Returned as-is by the availability test so a client can confirm the service answers and read
	 * which build it is bound to.
	 */
	private static final String MIRA_VERSION = "Mira Version 3.13";
	/**
	 * Application context of the service passed to the first getObject call; stays null until
	 * then.
	 */
	private static Context context = null;
	/**
	 * Phone helper built with the stub in the constructor; left null if its construction throws.
	 */
	public static VzMobilePhoneUtil utility = null;
	/**
	 * Singleton slot, written only inside the synchronized getObject.
	 */
	private static IVzMobileRemoteServiceImpl serviceImpl = null;

	/**
	 * Both config and log are copied from static fields of IVzFiOSMobileRemoteService when this
	 * object is constructed, so those fields must be set before getObject is first called.
	 */
	VzMobileRemoteServiceConfig config = IVzFiOSMobileRemoteService.config;
	/**
	 * Assigned in the constructor; every stub method except the availability test and the fixed -2
	 * methods dereferences it.
	 */
	VzMobileRemoteSessionManager sessionManager = null;
	/**
	 * Obtained during field initialisation, before the constructor body runs, so it is ready to be
	 * passed to the session manager there.
	 */
	private VzMobileRemoteThreadManager threadManager = VzMobileRemoteThreadManager.getObject();
	private VzMobileRemoteLogger log = IVzFiOSMobileRemoteService.log;

	
	//
	// This interface contains the wrapper methods for all the commands
	// offered by Mira. All the application requests are intercepted by
	// this interface and served appropriately.
	// Requests with an invalid session return -1; unsupported requests return -2.
	//
	protected IVzMobileRemoteServiceInterface.Stub mobileServiceInterface = new IVzMobileRemoteServiceInterface.Stub() {

		public String iIsServiceAvailabilityTest() {
			return MIRA_VERSION;
		}

		// Returns a session id only when the credentials pass config.isAuthenticated, the
		// environment is supported and a callback is given; otherwise null. The box id lookup is
		// requested before the session is created, so the box lists are handed to the manager
		// first.
		public String iRegisterApplication(String uid, String pwd, String flag, String env, String sso_url, String[] mSTBNameList, String[] mSTBIdList, 
				IVzMobileRemoteServiceCallback cbEvt) throws RemoteException {

			String sessionId = null;
			if (config.isAuthenticated(uid, pwd) && config.isEnvSupported(env) && cbEvt != null) {
				sessionManager.requestToGetStbIDs(uid, pwd, env, sso_url, mSTBNameList, mSTBIdList);
				sessionId = sessionManager.requestNewSession(new VzMobileApplicationInfo(uid, pwd, flag, env), cbEvt);
			}
			
			return sessionId;
		}

		// Returns false for an unknown session id; otherwise reports whatever updateSession
		// returns.
		public boolean iKeepAliveApplication(String sid) throws RemoteException {
			boolean rc = false;
			if (sessionManager.isValidSession(sid))
				rc = sessionManager.updateSession(sid);
			return rc;
		}

		// An invalid id yields false without touching the manager, so unregistering twice gives
		// false on the second call.
		public boolean iUnregisterApplication(String sid) throws RemoteException {
			boolean rc = false;
			if (sessionManager.isValidSession(sid))
				rc = sessionManager.removeSession(sid);
			return rc;
		}

		// Synchronized on the stub, not on the outer object; the request id itself is guarded
		// separately by getNewReqId. The returned id is positive on success, -1 if the session is
		// invalid.
		public synchronized int iGetStbList(String sid) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getStbList(rc, sid);
			}
			return rc;
		}

		// Same pattern as iGetStbList: validate, take the next id, and queue the preferred-box
		// connection under that id.
		public synchronized int iConnectToPrefferedSTB(String sid) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.connectToPrefferedStb(rc, sid);
			}

			return rc;
		}

		// The id is taken before the command is queued, so a caller receiving, for example, 7 can
		// match the manager's later result for request 7.
		public synchronized int iTSendRemoteControlCommand(String sid, String stb, byte cmd) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				log.debug("iTSendRemoteControlCommand ---- stbID: " + stb);
				sessionManager.sendRemoteControlCommand(rc, sid, stb, cmd);
			}
			return rc;
		}

		// Forwards the recording id, chosen box and its address together with the command byte;
		// nothing here checks them.
		public synchronized int iTSendDVRDeepLinkingCommand(String sid, String stb, byte cmd, String dvrID, String selectedSTB, String stbIP)
				throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();
				log.debug("iTSendDeepLinkingCommand ---- stbID: " + stb);
				sessionManager.sendDVRDeepLinkingCommand(rc, sid, stb, cmd, dvrID, selectedSTB, stbIP);
			}
			return rc;
		}

		// Legacy variant takes a file name and recording id instead of an address; otherwise
		// identical to the deep-linking call above.
		public synchronized int iTSendDVRDeepLinkingLegacyCommand(String sid, String stb, byte cmd, String fileName, String pvrID, String selectedSTB)
				throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				log.debug("sendDVRDeepLinkingLegacyCommand ---- stbID: " + stb);
				sessionManager.sendDVRDeepLinkingLegacyCommand(rc, sid, stb, cmd, fileName, pvrID, selectedSTB);
			}
			return rc;
		}

		// Passes the program identifier and type unchanged to the manager.
		public synchronized int iTSendOnDemandDeepLinkingCommand(String sid, String stb, byte cmd, String pidpaid, int progType) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();
				log.debug("iTSendOnDemandDeepLinkingCommand ---- stbID: " + stb);
				sessionManager.sendOnDemandDeepLinkingCommand(rc, sid, stb, cmd, pidpaid, progType);
			}
			return rc;
		}

		// Generic command path: the free-form data string goes to the manager with the command
		// byte.
		public synchronized int iTSendCommand(String sid, String stb, byte cmd, String data) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				log.debug("iTSendCommand ---- stbID: " + stb);
				sessionManager.sendCommand(rc, sid, stb, cmd, data);
			}
			return rc;
		}

		// Answers synchronously with the manager's Wi-Fi result; null also when the session is
		// invalid.
		public String iIsWifiConnected(String sid) throws RemoteException {

			String ssid = null;

			if (sessionManager.isValidSession(sid))
				ssid = sessionManager.isWifiConnected();

			return ssid;
		}

		// Unlike the remote-control commands, the favourites calls are not synchronized, but still
		// get unique ids because getNewReqId locks the outer object.
		public int iMAddToFavorites(String sid, int cNumber) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.addToPhoneFavourites(rc, sid, cNumber);
			}
			return rc;
		}

		public int iMDeleteFromFavorites(String sid, int cNumber) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.deleteFromPhoneFavourites(rc, sid, cNumber);
			}
			return rc;
		}

		// The start and end indexes select a range of favourites; the manager receives them
		// unchanged.
		public int iMGetFavorites(String sid, int sIndex, int eIndex) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getPhoneFavorite(rc, sid, sIndex, eIndex);
			}
			return rc;
		}

		// Name, email and comment are forwarded as given, with no checks here.
		public int iSendFeedback(String sid, String name, String email, String comment) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendUserFeedback(rc, sid, name, email, comment);
			}
			return rc;
		}

		// The file name and type describe the image to show on the given box.
		public int iTDisplayImage(String sid, String stb, String fName, int fType) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.displayImageOnTv(rc, sid, stb, fName, fType);
			}
			return rc;
		}

		// The import flag is passed through with the index range to the manager.
		public int iTGetAllChannels(String sid, int sIndex, int eIndex, boolean importAllChannels) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getAllChannelCommand(rc, sid, sIndex, eIndex, importAllChannels);
			}
			return rc;
		}

		// The category is given both as an id and a name, and both are logged and forwarded.
		public int iTGetChannelByCategory(String sid, String stb, int sIndex, int eIndex, int categoryId, String categoryName) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				log.debug("IVzMobileRemoteServiceImpl :: iTGetChannelByCategory() - categoryId: " + categoryId + " categoryName: " + categoryName);
				sessionManager.getChannelsByCategory(rc, sid, stb, sIndex, eIndex, categoryId, categoryName);
			}
			return rc;
		}

		public int iTGetChannelCategories(String sid, String stb) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getChannelCateogries(rc, sid, stb);
			}
			return rc;
		}

		// The flag asks the manager to also add the box favourites to the phone list.
		public int iTGetFavorites(String sid, String stb, int sIndex, int eIndex, boolean addToPhoneFavorites) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getTvFavorite(rc, sid, stb, sIndex, eIndex, addToPhoneFavorites);
			}
			return rc;
		}

		// Returns -2 without looking at the session, so even an invalid id gets -2, not -1.
		public int iTGetProgramInfo(String sid, String stb, int cNumber) throws RemoteException {
			int rc = -2;

			return rc;
		}

		// Also a fixed -2 regardless of arguments.
		public int iTGetProgramDetailInfo(String sid, String stb, int cNumber) throws RemoteException {
			int rc = -2;

			return rc;
		}

		// The action code is passed straight to the manager as a keypad command.
		public int iTKeypadControl(String sid, String stb, int action) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendKeypadControlCommand(rc, sid, stb, action);
			}
			
			return rc;
		}

		// Same as iTKeypadControl but routed to the keypad state command.
		public int iTKeypadStateControl(String sid, String stb, int action) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendKeypadStateControlCommand(rc, sid, stb, action);
			}
			
			return rc;
		}

		// The search action and its text are forwarded together.
		public int iTSearchControl(String sid, String stb, int action, String data) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.searchControl(rc, sid, stb, action, data);
			}
			
			return rc;
		}

		// Fixed -2; the event arguments are ignored.
		public int iTSendGameEvent(String sid, String stb, int eventType, int event) throws RemoteException {
			int rc = -2;

			return rc;
		}

		// Takes no session id and always returns -2.
		public int iTSetOnCallAction(boolean teleTvMuteFlag, boolean teleTvPauseFlag) throws RemoteException {
			int rc = -2;

			return rc;
		}

		public int iTSlideshowControl(String sid, String stb, int action) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendSlideshowControlCommand(rc, sid, stb, action);
			}
			
			return rc;
		}

		// Tunes by service id; the channel name travels along with it.
		public int iTTuneToChannel(String sid, String stb, int serviceId, String channelName) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.tuneToChannel(rc, sid, stb, serviceId, channelName);
			}
			
			return rc;
		}

		// Passes this stub itself to the manager along with the mute and pause flags.
		public int iTRegisterForCallEvents(String sid, String stb, boolean tvMute, boolean tvPause) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.registerForCallEvents(rc, sid, stb, tvMute, tvPause, mobileServiceInterface);
			}
			
			return rc;
		}

		public int iTSendGedpKeyboardEvent(String sid, String stb, byte keyValue, byte keyState) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendGedpKeyboardEventCommand(rc, sid, stb, keyValue, keyState);
			}
			
			return rc;
		}

		// The widget credentials are handed to the manager as plain strings.
		public int iMSaveWidgetProfile(String sid, String stb, int widgetId, String widgetName, String username, String password) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.saveWidgetProfile(rc, sid, stb, widgetId, widgetName, username, password);
			}
			
			return rc;
		}

		public int iMGetWidgetProfile(String sid, String stb, int widgetId) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getWidgetProfile(rc, sid, stb, widgetId);
			}
			
			return rc;

		}

		// Launch uses the same widget id, name and credentials as the stored profile call.
		public int iTLaunchWidget(String sid, String stb, int widgetId, String widgetName, String username, String password) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendLaunchWidgetCommand(rc, sid, stb, widgetId, widgetName, username, password);
			}
			
			return rc;
		}

		public int iTGetFiosTvInfo(String sid, String stb) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getFiosTvInfo(rc, sid, stb);
			}
			
			return rc;
		}
		
		
		// The index range is accepted but only the import flag reaches the manager.
		public int iTGetAllWidgets(String sid, String stb, int sIndex, int eIndex, boolean importAllWidgets) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getAllWidgets(rc, sid, stb, importAllWidgets);
			}
			return rc;
		}		

		// Only the session and box reach the manager; the range arguments are not forwarded.
		public int iTGetMyWidgets(String sid, String stb, int sIndex, int eIndex) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getMyWidgets(rc, sid, stb);
			}
			return rc;
		}		

		// The category id is forwarded; the range arguments are not.
		public int iTGetWidgetsByCategory(String sid, String stb, int sIndex, int eIndex, int categoryId) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getWidgetByCategory(rc, sid, stb, categoryId);
			}
			return rc;
		}		

		public int iTGetWidgetsCategories(String sid, String stb) throws RemoteException {
			int rc = -1;
			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getWidgetCategories(rc, sid, stb);
			}
			return rc;
		}		

		// The voice data string is passed as the search content.
		public int iTSearchContent(String sid, String stb, String voiceData) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.searchContent(rc, sid, stb, voiceData);
			}
			
			return rc;
		}

		public int iTDownloadAllChannelsLogoZip(String sid) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.downloadAllChannelsLogoZip(rc, sid);
			}
			
			return rc;
		}

		// Only the file types "channel" and "widget" (any letter case) are accepted; any other
		// type returns -1 with no id used. A null fileType throws NullPointerException after the
		// session check passes.
		public int iMDeleteFile(String sid, String fileId, String fileType) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {

				if (fileType.equalsIgnoreCase("channel") || fileType.equalsIgnoreCase("widget")) {
					rc = getNewReqId();
					sessionManager.deleteFile(rc, sid, fileId, fileType);
				}
			}

			return rc;
		}

		// Same type filter as iMDeleteFile: a type such as "Widget" passes, "image" returns -1.
		public int iTDownloadFile(String sid, String fileId, String fileType) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				if (fileType.equalsIgnoreCase("channel") || fileType.equalsIgnoreCase("widget")) {
					rc = getNewReqId();
					sessionManager.downloadFile(rc, sid, fileId, fileType);
				}
			}
			return rc;
		}

		public int iTRemoteControlWithContextCommand(String sid, String stb, byte cmd) throws RemoteException {
			
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendRemoteControlWithContextCommand(rc, sid, stb, cmd);
			}
			
			return rc;
		}
		
		// The force flag asks the manager to connect even if another box is already connected.
		public int iConnectToSelectedStb(String sid, String stbName, String stbId, boolean isForceConn) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				log.debug("IVzMobileRemoteServiceImpl: iConnectToSelectedStb : stbName " + stbName);
				sessionManager.connectToSelectedStb(rc, sid, stbName, stbId, isForceConn);
			}
			return rc;
		}
		
		// The currently connected box is reported later through the callback under the returned
		// id.
		public int iGetConnectedStb(String sid) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.getConnectedStb(rc, sid);
			}
			return rc;
		}
		
		public int iMDeleteWidgetProfile(String sid, String stb, int widgetId) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();

				sessionManager.deleteWidgetProfile(rc, sid, stb, widgetId);
			}

			return rc;
		}
		
		// The event code is forwarded as a request-event command.
		public int iTRequestEvent(String sid, String stb, int event) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {
				rc = getNewReqId();
				sessionManager.sendRequestEventCommand(rc, sid, stb, event);
			}
			
			return rc;
		}
		
		// The pin string goes to the manager unchanged.
		public int iMStoreAppPin(String sid, String strPin) throws RemoteException {
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();

				sessionManager.storeAppPin(rc, sid, strPin);
			}

			return rc;
		}
		
		// Returns the manager's answer directly; false if the session is invalid.
		public boolean iMIsAppPinAvailable(String sid) throws RemoteException {
			boolean rc = false;

			if (sessionManager.isValidSession(sid)) {

				rc = sessionManager.isAppPinAvailable();
			}

			return rc;
		}
		
		// A synchronous refresh whose boolean comes straight from the manager.
		public boolean iRefreshSTB(String sid) throws RemoteException {
			boolean rc = false;

			if (sessionManager.isValidSession(sid)) {

				rc = sessionManager.refreshSTB();
			}

			return rc;
		}
		
		// No session id is needed: any caller bound to the service can clear the stored box
		// profiles.
		public boolean iClearSTBProfiles() throws RemoteException {

			return sessionManager.clearSTBProfiles();
			
		}
		// Both provisioning identifiers are passed through unchanged.
		public int iTLaunchVODProgram(String sid, String stb, String provisionId, String provisionAssetId) throws RemoteException {

			int rc = -1;

			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();

				sessionManager.launchVODProgram(rc, sid, stb, provisionId, provisionAssetId);

			}

			return rc;
		}	

		// File name and box address are forwarded to launch a recorded program.
		public int iTLaunchDVRProgram(String sid, String stb, String fileName, String IPAddress) throws RemoteException {
			
			int rc = -1;

			if (sessionManager.isValidSession(sid)) {

				rc = getNewReqId();

				sessionManager.launchDVRProgram(rc, sid, stb, fileName, IPAddress);
			}

			return rc;
		}

		// Renames by box id and returns the manager's result immediately, not a request id.
		public boolean iMUpdateSTBName(String sid, String STBId, String STBName) throws RemoteException {
			
			boolean rc = false;

			if (sessionManager.isValidSession(sid)) {
				rc = sessionManager.updateSTBName(STBId, STBName);
			}

			return rc;
		}
	};

	/**
	 * Counter behind request ids; ids start at 1 and grow by one per call across all sessions.
	 */
	private int reqId = 0;
	
	/**
	 * Synchronized on the outer instance so concurrent stub calls each get a distinct value: two
	 * calls from a fresh start return 1 and 2.
	 */
	public synchronized int getNewReqId() {
		return ++reqId;
	}

	public void init() {
	}

	/**
	 * The application context is kept rather than the service, so it outlives the service object.
	 * The stub is a field initializer, so it is already built when handed to the phone utility
	 * here.
	 */
	private IVzMobileRemoteServiceImpl(Service s) {
		context = s.getApplicationContext();
		sessionManager = VzMobileRemoteSessionManager.getObject(context, threadManager);
		try {
			utility = new VzMobilePhoneUtil(mobileServiceInterface, context);
		} catch (Exception e) {
           // A failure is only logged, leaving utility null while the rest of the object stays
           // usable.
           log.debug("\n*******************exception in phone utility**********\n");
		}
	}

	/**
	 * Only the first call's service is used; later calls return the same instance and ignore their
	 * argument.
	 */
	static synchronized IVzMobileRemoteServiceImpl getObject(Service s) {
		if (serviceImpl == null) {
			serviceImpl = new IVzMobileRemoteServiceImpl(s);
		}
		return serviceImpl;
	}

	/**
	 * Null until getObject has run once.
	 */
	public static Context getContext() {
		return context;
	}
}
