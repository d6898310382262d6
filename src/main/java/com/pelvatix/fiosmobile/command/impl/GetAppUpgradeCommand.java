/*
 * Checks with the startup message service whether this app build should be upgraded or is retired,
 * and reports the outcome in a Bundle that callers read through getData. execute starts
 * AppUpgradeTask, whose background step sends a GET with device, app and platform parameters and a
 * vtoken header signed over the same parameter string. On the main thread, onPostExecute records
 * the timing, logs non-200 statuses, and passes the reply to checkAppUpgrade. checkAppUpgrade
 * reads the SToken header into the outer sToken field and checks it against a signature of the
 * response fields. It then fills the Bundle with the link, alert flag, message text and
 * app_update_code. Most outcomes end in notifySuccess; only exceptions raised while handling the
 * reply lead to notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.data.AppUpgradeModel;
import com.pelvatix.fiosmobile.data.MessageDetailsModel;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;
import com.pelvatix.fiosmobile.utils.GSONUtils;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.common.MessageWithHeader;
import com.pelvatix.fiosmobile.utils.common.TrackingBlackBoard;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * This class asks the startup message service whether an upgrade of the app
 * is available.
 * 
 */
public class GetAppUpgradeCommand extends Command {

	private Context mContext;
	private static final String CLASSTAG = AppUpgradeTask.class.getSimpleName();
	private static final String MODEL = "model";
	private static final String PLATFORM = "platform";
	/**
	 * Stays empty unless an SToken header arrives, and an empty value never passes isSTokenValid.
	 */
	private String sToken = "";

	public GetAppUpgradeCommand(CommandListener commandListener, Context context) {
		super(commandListener);
		mContext = context;
		// One Bundle per command, so running execute again writes into the same Bundle.
		mBundle = new Bundle();
	}

	private Bundle mBundle;

	public Bundle getData() {
		return mBundle;
	}

	@Override
	public void execute() {

		AppUpgradeTask commandTask = new AppUpgradeTask(mContext);
		commandTask.execute();

	}

	class AppUpgradeTask extends
			FiOSBackgroundAsyncTask<String, Void, MessageWithHeader> {
		private FiosTVApplication m_app;
		private SharedPreferences m_prefs;
		private boolean newInstall;

		private String mAppUpdateMessageOptions = null;
		private String mAppUpdateUserMessage = null;
		private String mAppUpdateLink = null;
		private String mMessageId = null;

		private Context mContext;
		String appUpgradeUrl;

		long startTime;

		public AppUpgradeTask(Context context) {
			mContext = context;
			m_prefs = mContext.getSharedPreferences("fiostv.pref",
					Context.MODE_PRIVATE);
			// The URL ends with "?" so that the encoded parameters can be appended directly in
			// doInBackground.
			if (MasterConfigUtils
					.isPropertyIdPresentInBootStrap("app_app_startup_check_url")) {
				appUpgradeUrl = MasterConfigUtils.getBootStrapStringPropertyValue(
						FiosTVApplication.getAppContext(),
						"app_app_startup_check_url")
						+ "?";
			} else {
				appUpgradeUrl = "https://appstartup.example/Messages/V1?";
			}
		}

		@Override
		public void onPreExecute() {
			MsvLog.i(CLASSTAG, "onPreExecute");
		}

		@Override
		public MessageWithHeader doInBackground(String... params) {

			MsvLog.prodLogging(CLASSTAG, "inside doInBackground");

			startTime = System.currentTimeMillis();
			m_app = ((FiosTVApplication) FiosTVApplication.getAppContext());
			// The query string built here must match the one signed for vtoken, because both come
			// from getNamevaluePairs.
			appUpgradeUrl = appUpgradeUrl
					+ FiOSURLComposer.generateNameValuePairString(getNamevaluePairs());

			return FiosWebUtils.sendHttpGetRequest(appUpgradeUrl, 0, null, false,
					getHttpHeadersMap());
		}

		@Override
		public void onPostExecute(MessageWithHeader resultraw) {
			Message result = resultraw.getMessage();
			MsvLog.prodLogging(CLASSTAG, "onPostExecute Message: " + result);
			// Wall time in seconds from the start of the request until the result is handled; for
			// example, 2350 ms gives 2.35.
			double executionTime = (System.currentTimeMillis() - startTime) / 1000.0;
			TrackingBlackBoard.getInstance().setAppUpgradeExecutionTime(executionTime);
			// A non-200 status only adds an error metric built from arg2; the reply is still
			// passed on to checkAppUpgrade.
			if (result.arg1 != HttpURLConnection.HTTP_OK) {
				HydraAnalytics.getInstance().logErrorMetrics(
						"App Upgrade", CommonUtils.getHttpAppendedCode(result.arg2));
			}
			checkAppUpgrade(resultraw);

		}

		/**
		 * Compose message headers to be sent to server.
		 * 
		 * @return {@link LinkedHashMap}
		 */
		private LinkedHashMap<String, String> getHttpHeadersMap() {
			LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<String, String>();
			httpHeaders.put("ContentType",
					"application/x-www-form-urlencoded; charset=utf-8");
			// vtoken is generated over the same parameter string that is appended to the URL,
			// built again from a fresh call to getNamevaluePairs.
			httpHeaders
					.put("vtoken", CommonUtils.generateHydraToken(
							FiosTVApplication.getAppContext(),
                            FiOSURLComposer.generateNameValuePairString(getNamevaluePairs())
                            ));
			return httpHeaders;
		}

		/**
		 * Compose the request parameters.
		 * 
		 * @return the parameters in request order
		 */
		private LinkedHashMap<String, Object> getNamevaluePairs() {
			FiOSEnvironment env = FiosTVApplication.getInstance().getFiosEnvironment();
			LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
			// Parameter names come from the environment, lowercased. Their insertion order fixes
			// both the query string and the signed string.
			nameValuePairs.put(env.getHydraDeviceTypeWithoutIDStr().toLowerCase(), FiosTVApplication
                    .getInstance().getFiosEnvironment().getHydraDeviceTypeVal());
			nameValuePairs.put(env.getHydraDeviceIdStr().toLowerCase(), DeviceIdentity.getDeviceUniqueID());
			nameValuePairs.put(env.getHydraAppNameStr().toLowerCase(), env.getHydraAppNameVal());
			nameValuePairs.put(env.getHydraOSVersionStr().toLowerCase(), android.os.Build.VERSION.SDK_INT);
			String appVersionFromSettings = FiosPrefManager.getPreferenceManager(
					FiosTVApplication.getAppContext()).getPrefString("appVersion", "");
			// Non-market builds with a stored "appVersion" preference send that value; market
			// builds, or an empty preference, send the real app version.
			if (!Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild))
					&& !TextUtils.isEmpty(appVersionFromSettings)) {
				nameValuePairs.put(env.getHydraDeviceAppVersionStr().toLowerCase(),
						appVersionFromSettings);
			} else {
				nameValuePairs.put(env.getHydraDeviceAppVersionStr().toLowerCase(),
						FiosTVApplication.getAppVersion());
			}
			nameValuePairs.put(PLATFORM, getDeviceTypeValue());
			// The raw model name is the fallback if encoding fails, and the finally block ensures
			// the model key is always added.
			String model = android.os.Build.MODEL;
			try {
				model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				nameValuePairs.put(MODEL, model);
			}
			return nameValuePairs;
		}
		
		private String getDeviceTypeValue(){
			String deviceType = "";
			if (AppUtils.isAmazonBuild(FiosTVApplication.getAppContext())) {
				deviceType = "Amazon";
			} else {
				deviceType = "Android";
			}
			return deviceType;
		}
		
		private void checkAppUpgrade(MessageWithHeader resultRaw) {

			Message result = resultRaw.getMessage();

			try {

				// A reply whose obj is not a String, such as null, ends in success with no update
				// code in the Bundle.
				if (result.obj instanceof String) {
					String responseStr = (String) result.obj;

					AppUpgradeModel appUpgradeModel = (AppUpgradeModel) GSONUtils.convertStringToObject(
							responseStr, AppUpgradeModel.class);
					LinkedHashMap<String, String> headers = resultRaw.getHeaders();
					Set<String> hdrKeys = headers.keySet();
					// The first header whose name equals "SToken", ignoring case, supplies the
					// token.
					for (String k : hdrKeys) {
						if ("SToken".equalsIgnoreCase(k)) {
							sToken = headers.get(k);
							break;
						}
					}

					// A reply that fails the signature check skips all message handling and gets
					// code 1006.
					if (isSTokenValid(appUpgradeModel)) {
						// Needs status 1 and at least one message. Only the first message is used.
						if (appUpgradeModel != null
								&& appUpgradeModel.getStatuscode() == 1
								&& !appUpgradeModel.getMessages().isEmpty()
								&& appUpgradeModel.getMessages().size() > 0) {
							GSONUtils.convertObjectToString(appUpgradeModel);

							// The provisioning method is read here only for logging.
							int provStatus = m_prefs.getInt("prov_method", 0);
							MsvLog.v("FiosTV", "Migration new install = " + newInstall
									+ ", provision method = " + provStatus);

							boolean isMessageIdAvailable = false;
							MessageDetailsModel message = appUpgradeModel.getMessages().get(0);
							mMessageId = message.getMessageid();
							mAppUpdateLink = message.getLink();
							mAppUpdateUserMessage = message.getMessagetag();

							// A missing id, or the literal text "null", skips setMessageId and
							// leaves isMessageIdAvailable false. Otherwise the boolean that
							// setMessageId returns selects the branch below.
							if (!TextUtils.isEmpty(mMessageId) && !mMessageId.equalsIgnoreCase("null")) {
								isMessageIdAvailable = FiosPrefManager
										.getPreferenceManager(mContext).setMessageId(
												mMessageId);
							}
							// A retired version, checked first, gets code 1001 with the link and
							// no alert. Otherwise, a false isMessageIdAvailable gets 1002 with the
							// link, alert and message text. When it is true, success is sent with
							// nothing added.
							if ("true"
									.equalsIgnoreCase(message.getIsretired())) {
								mBundle.putString("AppUpdateLink", mAppUpdateLink);
								mBundle.putBoolean("ShowAppUpdateAlert", false);
								mBundle.putInt("app_update_code",
										1001);
								notifySuccess();
							} else if (!isMessageIdAvailable) {
								mBundle.putInt("app_update_code",
										1002);
								mBundle.putString("AppUpdateLink", mAppUpdateLink);
								mBundle.putBoolean("ShowAppUpdateAlert", true);
								mBundle.putString("AppUpdateMessage",
										mAppUpdateUserMessage);
								notifySuccess();
							} else {
								notifySuccess();
							}

						} else {
							// Only status 0 with reason "UNABLE_TO_AUTHENTICATE" sets 1006; any
							// other case reports success with no code.
							if (appUpgradeModel != null
									&& appUpgradeModel.getStatuscode() == 0
									&& appUpgradeModel.getReason() != null
									&& appUpgradeModel.getReason().equalsIgnoreCase("UNABLE_TO_AUTHENTICATE")) {
								mBundle.putInt("app_update_code",
										1006);
							}
							notifySuccess();
						}

					} else {
						// The response signature did not match the received SToken.
						mBundle.putInt("app_update_code",
								1006);
						notifySuccess();

					}

				} else {
					notifySuccess();
				}

			} catch (Exception e) {
				MsvLog.e("FiOS", e.getMessage());
				MsvLog.prodLogging(CLASSTAG, "doInBackground Exception: " + e.getMessage());
				notifyError(e);
			}

		}

		/**
		 * The status code is concatenated with the first message's non-empty devicetype,
		 * appversion, isretired, apptype, messageid and link, in that order. The result is hashed
		 * and compared with the received SToken. For example, status 1 with devicetype "Android",
		 * appversion "5.0" and the rest empty hashes "1Android5.0". A null model returns false.
		 */
		private boolean isSTokenValid(AppUpgradeModel appUpgradeModel) {
			if (appUpgradeModel != null) {
				String query = "";
				int appUpdateStatusCode = appUpgradeModel.getStatuscode();
				query = query + appUpdateStatusCode;
				if (appUpgradeModel.getMessages() != null
						&& appUpgradeModel.getMessages().size() > 0) {
					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getDevicetype())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0)
										.getDevicetype();
					}
					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getAppversion())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0)
										.getAppversion();
					}
					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getIsretired())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0)
										.getIsretired();
					}
					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getApptype())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0)
										.getApptype();
					}
					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getMessageid())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0)
										.getMessageid();
					}

					if (!TextUtils.isEmpty(appUpgradeModel.getMessages()
							.get(0).getLink())) {
						query = query
								+ appUpgradeModel.getMessages()
										.get(0).getLink();
					}

				}

				String stoken = CommonUtils.generateHydraTokenResponse(query);
				if (!TextUtils.isEmpty(sToken) && sToken.equals(stoken)) {
					MsvLog.d(CLASSTAG, "AppUpgradeTask         Information matched");
					return true;
				} else {
					MsvLog.d(CLASSTAG, "AppUpgradeTask         Information not matched");
					return false;
				}

			}
			return false;

		}
	}

}
