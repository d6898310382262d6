/*
 * Sends HTTP GET and POST requests on a background task and delivers a response string, a
 * GenericResponse with headers, or an error object to a ResponseListener. Each public process
 * method sets request flags on this instance, usually cancels a running task with the same command
 * name, then starts a DownloadJsonTaskAsync. When an SSO cookie is needed but invalid, it stores
 * the arguments and runs a cookie refresh whose onSSOSuccess callback starts the task instead. The
 * task builds the connection, sends the body, turns HTTP, network and JSON status failures into
 * error objects, and hands a Message to a handler that calls the listener. A static task list
 * allows cancelling by command name or all at once.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.GenericResponseListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.ApiEumErrorCode;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.GenericResponse;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.manager.TwitterFeedsManager;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException.ServiceErrorType;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieListener;
import com.pelvatix.fiosmobile.utils.ui.SSOCookieRefreshTask;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.VMSConstants;
import com.pelvatix.fiosmobile.vmsmob.utils.VMSHttpsUtils;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;
import com.pelvatix.httpurclconnection.FiOSURLComposer;
import com.pelvatix.httpurclconnection.FiosHttpCertContext;
import com.pelvatix.sso.SSOUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class DownloadJsonTask.
 */
public class DownloadJsonTask implements SSOCookieListener {

    /** The Constant TAG. */
    private static final String TAG = DownloadJsonTask.class
            .getSimpleName();

    /** The download josn task list. */
    private static List<DownloadJsonTaskAsync> downloadJsonTaskList = new CopyOnWriteArrayList<DownloadJsonTaskAsync>();

    
    
    /** The Constant TAG_PROD. */
    private static final String TAG_PROD = "DownloadJsonTask";
    
  
    /** The is vms box api request. */
    private boolean isVmsBoxApiRequest = false;

    /** The vms api request type. */
    private int vmsApiRequestType;

    /** The listener. */
    private ResponseListener listener;

    /** The url. */
    private String url;

    /** The json formatted request body. */
    private String jsonFormattedRequestBody;

    /** The command name. */
    private String commandName;

    /** The is sso cookie required. */
    private boolean isSSOCookieRequired;

    /** The is twitter auth required. */
    private boolean isTwitterAuthRequired = false;

    /** The is sig required. */
    private boolean isSigRequired = true;

    /** The is encoding required. */
    private boolean isEncodingRequired = false;

    /** The is VT token. */
    private boolean isVTtoken = false;

    /** The sso cookie refresh task. */
    private SSOCookieRefreshTask ssoCookieRefreshTask;

    /** The method name. */
    private String methodName;

    /** The linked hash map headers. */
    private LinkedHashMap<String, Object> linkedHashMapHeaders;

    /** The http request type. */
    private int httpRequestType = 1;

    /**
     * The Enum MethodType.
     */
    private enum MethodType {

        /** The get. */
        GET,
        /** The post. */
        POST;
    };

    /**
     * Process http get async.
     *
     * @param listener            the listener
     * @param url            the url
     * @param commandName            the command name
     */
    public void processHTTPGetAsync(ResponseListener listener, String url,
            String commandName) {
        // Cancels the first registered task with this command name, and the parse task of that
        // name, so a repeated request replaces the earlier one instead of both delivering results
        // to their listeners.
        stopTaskByCommandName(commandName);
        // The three-argument constructor leaves the body null and every optional flag off, so the
        // GET path adds only the SSO Cookie and vzt headers, and only when the URL calls for them.
        new DownloadJsonTaskAsync(listener, MethodType.GET, commandName)
                .execute(url);
    }

    /**
     * Process http post async ds.
     *
     * @param listener            the listener
     * @param url            the url
     * @param stringListOfParameters            the string list of parameters
     * @param commandName            the command name
     */
    public void processHTTPPostAsyncDS(ResponseListener listener, String url,
            String stringListOfParameters, String commandName) {

        // These flags live on the outer instance and the task reads them when its background work
        // runs, not when it is built, so a later call on the same instance that changes them also
        // affects any of its tasks still waiting to start. Unlike the sibling POST methods, this
        // one does not cancel an earlier task with the same command name, so several can be
        // registered at once.
        isVmsBoxApiRequest = false;
        // With isSigRequired false no &Sig= parameter is appended to the body, even though the
        // constructor below marks the body as passed; only methods in this class ever set it
        // false, and nothing sets it back to true.
        isSigRequired = false;

        /**
         * parameters are passed as string.
         */
        new DownloadJsonTaskAsync(listener, MethodType.POST,
                stringListOfParameters, commandName, false, "", false).execute(url);
    }
   
  /**
   * Process http post async hydra.
   *
   * @param listener            the listener
   * @param url            the url
   * @param stringListOfParameters            the string list of parameters
   * @param commandName            the command name
   */
    public void processHTTPPostAsyncHydra(ResponseListener listener,
    		String url, String stringListOfParameters, String commandName) {

    	// Same flag setup as the DS variant, but a running task of the same command name is
    	// cancelled before the new one is registered.
    	isVmsBoxApiRequest = false;
    	isSigRequired = false;
    	stopTaskByCommandName(commandName);
    	/**
    	* parameters are passed as string.
    	*/

    	new DownloadJsonTaskAsync(listener, MethodType.POST,
    			stringListOfParameters, commandName, false,"", false).execute(url);
    }
  /**
   * Process http post async hydra I plocation.
   *
   * @param listener            the listener
   * @param url            the url
   * @param stringListOfParameters            the string list of parameters
   * @param commandName            the command name
   * @param isHeaderRequired            the is header required
   */
    public void processHTTPPostAsyncHydraIPlocation(ResponseListener listener,
    		String url, String stringListOfParameters, String commandName, boolean isHeaderRequired) {

    	// Signing and the VMS flag are cleared as in the plain hydra call; the extra
    	// isHeaderRequired argument is what makes the task wrap a successful response in a
    	// GenericResponse together with the response headers.
    	isVmsBoxApiRequest = false;
    	isSigRequired = false;
    	// When isHeaderRequired is true and the body carries StatusCode "0", the listener must be
    	// a GenericResponseListener to receive the result; any other listener gets no callback for
    	// that success.
    	stopTaskByCommandName(commandName);
    	/**
    	* parameters are passed as string.
    	*/

    	new DownloadJsonTaskAsync(listener, MethodType.POST,
    			stringListOfParameters, commandName, false,"", false,isHeaderRequired).execute(url);
    }
  /**
   * Process http post async hydra with token.
   *
   * @param listener            the listener
   * @param url            the url
   * @param stringListOfParameters            the string list of parameters
   * @param commandName            the command name
   * @param token            the token
   */
    public void processHTTPPostAsyncHydrawithToken(ResponseListener listener,
    		String url, String stringListOfParameters, String commandName,String token) {
    	isVmsBoxApiRequest = false;
    	isSigRequired = false;
    	stopTaskByCommandName(commandName);
    	/**
    	* parameters are passed as string.
    	*/
    	new DownloadJsonTaskAsync(listener, MethodType.POST,
    			stringListOfParameters, commandName, false,token, true).execute(url);
    }
    /**
     * Process http post async twitter.
     *
     * @param listener            the listener
     * @param url            the url
     * @param stringListOfParameters            the string list of parameters
     * @param commandName            the command name
     * @param isTwitterAuthEnabled            the is twitter auth enabled
     * @param isZippedRequest            the is zipped request
     */
    public void processHTTPPostAsyncTwitter(ResponseListener listener,
            String url, String stringListOfParameters, String commandName,boolean isTwitterAuthEnabled,boolean isZippedRequest) {
    	// Only this method writes the flag, and it stays on the instance, so later https calls
    	// from the same instance keep sending the Authorization header from
    	// getTwitterAuthorizationToken and skip body signing until a call here passes false.
    	isTwitterAuthRequired = isTwitterAuthEnabled;
    	// The five-argument constructor does not mark the body as passed, so no signature is
    	// appended, and it leaves httpRequestType at 1, giving a form-encoded Content-Type on both
    	// branches.
    	stopTaskByCommandName(commandName);
    	/**
         * parameters are passed as string.
         */
        new DownloadJsonTaskAsync(listener, MethodType.POST,
                stringListOfParameters,isZippedRequest, commandName).execute(url);
    }
    
    /**
     * Process http post async.
     *
     * @param listener            the listener
     * @param url            the url
     * @param StringListOfParameters            the string list of parameters
     * @param commandName            the command name
     */
    public void processHTTPPostAsync(ResponseListener listener, String url,
            String StringListOfParameters, String commandName) {

        // Only the VMS flag is reset here; isSigRequired keeps whatever an earlier call on this
        // instance left, so the body gets a &Sig= parameter only while the flag is still at its
        // initial true.
        isVmsBoxApiRequest = false;
        stopTaskByCommandName(commandName);
        /**
         * parameters are passed as string.
         */
        new DownloadJsonTaskAsync(listener, MethodType.POST,
                StringListOfParameters, commandName, false, "", false).execute(url);
    }

    /**
     * VMS REST API calls.
     * @param listener
     * @param url
     * @param jsonFormattedRequestBody
     * @param commandName
     * @param vmsApiRequestType
     * @param methodName
     */
    public void processVMSDvrHTTPPostAsync(ResponseListener listener,
            String url, String jsonFormattedRequestBody, String commandName,
            int vmsApiRequestType, String methodName) {
        // Marks the request as VMS, which suppresses the signature, switches the SSO headers to
        // the VMS form, enables the 401 and discovery handling for type 2, and routes StatusCode
        // failures through the VMS error table.
        isVmsBoxApiRequest = true;
        // Read by the task for header choice, SSL setup, 401 handling and error lookup: type 1
        // needs an SSO cookie, while type 2 may use the device-certificate SSL context and sends a
        // discovery broadcast on timeouts outside the home.
        this.vmsApiRequestType = vmsApiRequestType;
        this.methodName = methodName;

        // Only type 1 sets the flag; nothing in this method clears it, so on a reused instance it
        // remains true for later requests of other types.
        if (vmsApiRequestType == 1) {
            isSSOCookieRequired = true;
        }

        // With no valid cookie the arguments are kept on this instance and the request waits for
        // the refresh; onSSOSuccess later rebuilds the task from these fields, so a second
        // deferred call before the callback replaces the stored request.
        if (vmsApiRequestType == 1 && !SSOUtils
                .hasValidCookie(FiosTVApplication.getInstance()
                        .getApplicationContext())) {

            this.listener = listener;
            this.url = url;
            this.jsonFormattedRequestBody = jsonFormattedRequestBody;
            this.commandName = commandName;

            // The refresh reports back through onSSOSuccess because this instance is passed as its
            // SSOCookieListener; nothing is sent until validate completes and calls back.
            ssoCookieRefreshTask = new SSOCookieRefreshTask(
                    FiosTVApplication.getActivityContext(), this);
            ssoCookieRefreshTask.validate();

        } else {
            // Reached when the type is not 1 or the cookie is still valid, so the request goes out
            // at once with the cookie headers chosen by isSSOCookieRequired.
            stopTaskByCommandName(commandName);
            /**
             * parameters are passed as string.
             */
            new DownloadJsonTaskAsync(listener, MethodType.POST,
                    jsonFormattedRequestBody, commandName, isSSOCookieRequired,
                    "", false).execute(url);
        }
    }

    /**
     * Process vms dvr http post async.
     *
     * @param listener            the listener
     * @param url            the url
     * @param jsonFormattedRequestBody            the json formatted request body
     * @param commandName            the command name
     * @param vmsApiRequestType            the vms api request type
     * @param isEncodingRequired            the is encoding required
     * @param methodName            the method name
     */
    public void processVMSDvrHTTPPostAsync(ResponseListener listener,
            String url, String jsonFormattedRequestBody, String commandName,
            int vmsApiRequestType, boolean isEncodingRequired, String methodName) {
        isVmsBoxApiRequest = true;
        this.vmsApiRequestType = vmsApiRequestType;
        // Kept on the outer instance so that onSSOSuccess can pick the constructor carrying the
        // encoding flag when it replays the request after a refresh.
        this.isEncodingRequired = isEncodingRequired;
        this.methodName = methodName;

        if (vmsApiRequestType == 1) {
            isSSOCookieRequired = true;
        }

        if (vmsApiRequestType == 1 && !SSOUtils
                .hasValidCookie(FiosTVApplication.getInstance()
                        .getApplicationContext())) {

            this.listener = listener;
            this.url = url;
            this.jsonFormattedRequestBody = jsonFormattedRequestBody;
            this.commandName = commandName;

            ssoCookieRefreshTask = new SSOCookieRefreshTask(
                    FiosTVApplication.getActivityContext(), this);
            ssoCookieRefreshTask.validate();

        } else {
            // This constructor marks the body as passed and carries isEncodingRequired, which
            // makes the task re-decode a successful POST response as UTF-8; it sends no token
            // headers.
            stopTaskByCommandName(commandName);
            /**
             * parameters are passed as string.
             */
            new DownloadJsonTaskAsync(listener, MethodType.POST,
                    jsonFormattedRequestBody, commandName, isSSOCookieRequired,
                    isEncodingRequired).execute(url);
        }
    }

    /**
     * Process http post async.
     *
     * @param listener            the listener
     * @param url            the url
     * @param stringListOfParameters            the string list of parameters
     * @param commandName            the command name
     * @param isSSORequired            the is sso required
     */
    public void processHTTPPostAsync(ResponseListener listener, String url,
            String stringListOfParameters, String commandName,
            boolean isSSORequired) {

        // A refresh is started only when SSO is requested and the stored cookie is invalid;
        // otherwise the request goes out directly, with or without the SSO header as isSSORequired
        // says.
        if (isSSORequired
                && !SSOUtils.hasValidCookie(FiosTVApplication.getInstance()
                        .getApplicationContext())) {
            this.listener = listener;
            this.url = url;
            this.jsonFormattedRequestBody = stringListOfParameters;
            this.commandName = commandName;
            this.isSSOCookieRequired = isSSORequired;
            // Clearing the VMS flag makes onSSOSuccess take its non-VMS replay path. Headers and
            // request type are reset because that path always uses the nine-argument constructor;
            // null headers and type 1 make the replay match the seven-argument call in the else
            // branch.
            this.isVmsBoxApiRequest = false;
            this.linkedHashMapHeaders = null;
            this.httpRequestType = 1;

            ssoCookieRefreshTask = new SSOCookieRefreshTask(
                    FiosTVApplication.getActivityContext(), this);
            ssoCookieRefreshTask.validate();

        } else {
            stopTaskByCommandName(commandName);
            /**
             * parameters are passed as string.
             */
            new DownloadJsonTaskAsync(listener, MethodType.POST,
                    stringListOfParameters, commandName, isSSORequired, "",
                    false).execute(url);
        }
    }

    /**
     * Process http post async.
     *
     * @param listener the listener
     * @param url the url
     * @param stringListOfParameters the string list of parameters
     * @param commandName the command name
     * @param isSSORequired the is sso required
     * @param linkedHashMapHeaders the linked hash map headers
     * @param httpRequestType the http request type
     */
    public void processHTTPPostAsync(ResponseListener listener, String url,
            String stringListOfParameters, String commandName,
            boolean isSSORequired, LinkedHashMap<String, Object> linkedHashMapHeaders, int httpRequestType) {

        // Same deferral as the five-argument overload, but the caller's header map and request
        // type are stored so the replay after a refresh sends them as well.
        if (isSSORequired
                && !SSOUtils.hasValidCookie(FiosTVApplication.getInstance()
                        .getApplicationContext())) {
            this.listener = listener;
            this.url = url;
            this.jsonFormattedRequestBody = stringListOfParameters;
            this.commandName = commandName;
            this.isSSOCookieRequired = isSSORequired;
            this.isVmsBoxApiRequest = false;

            this.linkedHashMapHeaders = linkedHashMapHeaders;
            this.httpRequestType = httpRequestType;

            ssoCookieRefreshTask = new SSOCookieRefreshTask(
                    FiosTVApplication.getActivityContext(), this);
            ssoCookieRefreshTask.validate();
        } else {
            stopTaskByCommandName(commandName);
            /**
             * parameters are passed as string.
             */
            new DownloadJsonTaskAsync(listener, MethodType.POST,
                    stringListOfParameters, commandName, isSSORequired, "",
                    false, linkedHashMapHeaders, httpRequestType)
                    .execute(url);
        }
    }
    
    /**
     * Process http post async with entity.
     *
     * @param listener            the listener
     * @param url            the url
     * @param jsonRequestBody            the json request body
     * @param commandName            the command name
     * @param httpRequestType            the http request type
     * @param isTokenRequired            the is token required
     */
    public void processHTTPPostAsyncWithEntity(ResponseListener listener, String url,
            String jsonRequestBody, String commandName,int httpRequestType,boolean isTokenRequired) {

        // The entity constructor sets httpRequestType and isTokenRequired but does not mark the
        // body as passed, so no signature is added; with type 4 and isTokenRequired a Token header
        // is derived from the body.
        stopTaskByCommandName(commandName);
        /**
         * parameters are passed as string.
         */
        new DownloadJsonTaskAsync(listener, MethodType.POST,
                jsonRequestBody, commandName,httpRequestType,isTokenRequired)
                .execute(url);
    }
    /**
     * The Class DownloadJsonTaskAsync.
     */
    private class DownloadJsonTaskAsync extends
            FiOSBackgroundAsyncTask<String, Void, Message> {

        /** The listener. */
        private ResponseListener listener;

        /** The method type. */
        private MethodType methodType;

        /** The json string parameters. */
        private String jsonStringParameters;

        /** The command name. */
        private String commandName;

        /** The is sso cookie required. */
        private boolean isSSOCookieRequired;

        /** The is json object passed. */
        private boolean isJsonObjectPassed = false;

        /** The api start time stamp. */
        private long apiStartTimeStamp;

        /** The is encoding required. */
        private boolean isEncodingRequired = false;

        /**
         * Only doInBackground sets this, when the response's Content-Encoding is gzip; it then
         * selects the gzip reader for the body instead of the plain stream converter.
         */
        private boolean isZippedRequest = false;     
        
        /**
         * Used only with httpRequestType 4, where it adds a Token header computed from the
         * unsigned body: a SHA-256 string on http and a hydra token on https.
         */
        private boolean isTokenRequired = false;
        
        /**
         * Selects the switch headers: 1 form-encoded, 2 JSON plus the TwitterFeedsManager
         * Authorization header, 4 JSON with an optional Token; any other value sets no
         * Content-Type in the switch.
         */
        private int httpRequestType = 1;
        /** The linked hash map headers. */
        private LinkedHashMap<String, Object> linkedHashMapHeaders;
        /** The is token. */
        private boolean isToken = false;
        /**The isHeaderRequired*/
        private boolean isHeaderRequired = false;
        /**
         * Filled from the connection only when isHeaderRequired is set and the status is 200;
         * otherwise it stays null, and that null is what the GenericResponse then carries.
         */
        private Map<String, List<String>> responseHeaders = null;
        
    	/** The token. */
        private String token = "";
        

        /**
         * Every constructor registers the new task in the shared static list, so
         * stopTaskByCommandName and stopAllTask can find it until onPostExecute removes it.
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String commandName) {
            this.listener = listener;
            this.methodType = methodType;
            downloadJsonTaskList.add(this);
            this.commandName = commandName;
        }
        
        /**
         * Instantiates a new download json task async.
         *
         * @param listener            the listener
         * @param methodType            the method type
         * @param jsonRequestBody            the json request body
         * @param commandName            the command name
         * @param httpRequestType            the http request type
         * @param isTokenRequired            the is token required
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String jsonRequestBody,
                String commandName,
                int httpRequestType,boolean isTokenRequired) {
            // Leaves isJsonObjectPassed and isSSOCookieRequired false, so neither a signature nor
            // an SSO header is added, whatever the outer flags say.
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            this.httpRequestType = httpRequestType;
            this.isTokenRequired = isTokenRequired;
            downloadJsonTaskList.add(this);
        }


        /**
         * Used for VMS requests that need response re-decoding; unlike the token constructors it
         * leaves the token empty and isToken false.
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String jsonRequestBody,
                String commandName,
                boolean isSSOCookieRequired,boolean isEncodingRequired) {
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            // Marking the body as passed is only one condition of the signature step, which also
            // needs isSigRequired true and a non-VMS request.
            this.isJsonObjectPassed = true;
            this.isSSOCookieRequired = isSSOCookieRequired;
            this.isEncodingRequired = isEncodingRequired;
            downloadJsonTaskList.add(this);
        }
        
        /**
         * Instantiates a new download json task async.
         *
         * @param listener            the listener
         * @param methodType            the method type
         * @param jsonRequestBody            the json request body
         * @param isZippedRequest            the is zipped request
         * @param commandName            the command name
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String jsonRequestBody,boolean isZippedRequest,
                String commandName) {
            // Leaves the body unmarked, so no signature is added on either branch; the
            // Authorization header then depends only on the outer isTwitterAuthRequired flag.
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            downloadJsonTaskList.add(this);
        }

        /**
         * Token constructor shared by most POST entry points; with isTokenReq false and an empty
         * token no Token or AccessPoint header is sent.
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String jsonRequestBody,
                String commandName, boolean isSSOCookieRequired, String token, boolean isTokenReq) {
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            this.isJsonObjectPassed = true;
            this.isSSOCookieRequired = isSSOCookieRequired;
            this.isToken = isTokenReq;
            this.token = token;
            downloadJsonTaskList.add(this);
        }
        
        
        /**
         * Instantiates a new download json task async.
         *
         * @param listener the listener
         * @param methodType the method type
         * @param jsonRequestBody the json request body
         * @param commandName the command name
         * @param isSSOCookieRequired the is sso cookie required
         * @param token the token
         * @param isTokenReq the is token req
         * @param linkedHashMapHeaders the linked hash map headers
         * @param httpRequestType the http request type
         */
        public DownloadJsonTaskAsync(ResponseListener listener,
                MethodType methodType, String jsonRequestBody,
                String commandName, boolean isSSOCookieRequired, String token, boolean isTokenReq, 
                LinkedHashMap<String, Object> linkedHashMapHeaders, int httpRequestType) {
            // Also carries the caller's header map and request type; it serves SSO-backed posts
            // and their replay in onSSOSuccess.
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            this.httpRequestType = httpRequestType;
            this.isJsonObjectPassed = true;
            this.isSSOCookieRequired = isSSOCookieRequired;
            this.isToken = isTokenReq;
            this.token = token;
            this.linkedHashMapHeaders = linkedHashMapHeaders;
            downloadJsonTaskList.add(this);
        }


       /**
        * With isHeaderRequired true, a successful StatusCode "0" response is wrapped in a
        * GenericResponse, and onPostExecute passes the worker's Message on without copying it into
        * a Bundle.
        */
       public DownloadJsonTaskAsync(ResponseListener listener,
                                      MethodType methodType, String jsonRequestBody,
                                      String commandName, boolean isSSOCookieRequired, String token, boolean isTokenReq,
                                      boolean isHeaderRequired) {
            this.listener = listener;
            this.methodType = methodType;
            this.jsonStringParameters = jsonRequestBody;
            this.commandName = commandName;
            this.isJsonObjectPassed = true;
            this.isSSOCookieRequired = isSSOCookieRequired;
            this.isToken = isTokenReq;
            this.isHeaderRequired = isHeaderRequired;
            this.token = token;
            downloadJsonTaskList.add(this);
        }

        /**
         * Created together with the task, so it is bound to the looper of the thread that
         * constructs the task, and every listener callback runs on that thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Object response = null;
                // The header path receives the worker's Message as-is and reads msg.obj; the
                // default path reads the Serializable that onPostExecute put in a Bundle under
                // "data".
                if(isHeaderRequired){
                	response = msg.obj;
                }
                else{
                	response = msg.getData().getSerializable("data");
                }
                // Errors are checked before success: FiOSServiceException and FiosError each go to
                // the matching onError overload.
                if (response instanceof FiOSServiceException) {
                    listener.onError((FiOSServiceException) response);
                } else if (response instanceof FiosError) {
                    listener.onError((FiosError) response);
                } else if (response != null) {
                	// A GenericResponse is delivered only to a GenericResponseListener; when the
                	// body lacked StatusCode "0" the header path still carries a plain String,
                	// which falls through to onSuccess(String) below.
                	if(isHeaderRequired && response instanceof GenericResponse){
                        if(listener != null && listener instanceof GenericResponseListener){
                        	((GenericResponseListener)listener).onSuccess((GenericResponse) response);
                        }
                	}
                	else{
                        // String.valueOf turns the payload into text; on the Bundle path it is
                        // already the response string.
                        listener.onSuccess(String.valueOf(response));	
                	}
                } else {
                    // A null payload, for example from a URL that does not contain "http" or from
                    // a converter that returned null, is reported as ENTITY_IS_NULL.
                    listener.onError(new FiOSServiceException(
                            ServiceErrorType.ENTITY_IS_NULL));
                }
            }

        };

        @Override
        protected Message doInBackground(String... uri) {
            // Message.obtain takes a pooled Message; its obj ends up holding the response string,
            // a GenericResponse, a FiosError, a FiOSServiceException or null.
            Message message = Message.obtain();
            String responseString = null;
        	int httpStatusCode = 598;	// default status until a response is read
            FiOSHTTGET fiosHTTPGet = null; 
            // Without connectivity no connection is opened and NO_INTERNET is returned straight
            // away.
            if (CommonUtils.isConnectedToInternet()) {
                /**
                 * for http, https check URL
                 */
                if (uri[0] != null
                        && (!uri[0].contains("http"))) {

                    // A URL without "http" anywhere returns a null payload, which the handler
                    // reports as ENTITY_IS_NULL.
                    message.obj = responseString;
                    return message;
                }
                else {
                	URL url = null;
	       		 	
                	fiosHTTPGet = new FiOSHTTGET();
                	
	   				FiOSHttpResponse fiOSHttpResponse = null;
	    			
	   			 	HttpURLConnection httpPostUrlConnection = null;
	   				HttpsURLConnection httpsPostUrlConnection = null;
	   				InputStream in = null;
	   				int responseFlag = 0;

                    try {
                        /**
                         * http call doinbackground
                         */
                        String urlString = uri[0];
                        MsvLog.d(TAG, TAG + "::url[" + methodType
                                + "]::" + urlString);
                        MsvLog.d(TAG, "Command[" + commandName + "]::" + urlString);
                        
                        // Start time for the response-time log lines, taken before the connection
                        // is opened so connect time is included.
                        apiStartTimeStamp = System.currentTimeMillis();
                        
                        if (this.methodType == MethodType.GET) 
		 				{
		     				url = new URL(urlString);
		 					fiosHTTPGet.openConnection(url);
		 					fiosHTTPGet.setDefaultHTTPProperties();
		 					// Both the connect and the read timeout use the same configured
		 					// network timeout.
		 					fiosHTTPGet.setTimeOut(FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout());
		 					
		 					// The SSO cookie is attached only when the URL is one that needs it
		 					// and a cookie is cached; an empty cookie sends no header.
		 					if (FiOSHttpsUrlConnectionUtils.isSSOCookieRequired(urlString) && 
		 							!TextUtils.isEmpty(FiOSHttpsUrlConnectionUtils.getCookie())) {
		 						fiosHTTPGet.setRequestProperty("Cookie", FiOSHttpsUrlConnectionUtils.getCookie());
		 					}
		 					
		 					// The vzt header needs a URL that requires it and a hydra activation
		 					// holding a token; any null in that chain skips the header.
		 					if (CommonUtils.isVZTokenRequired(urlString) && Blackboard.getInstance().getHydraActivation() != null
							&& Blackboard.getInstance().getHydraActivation().getVZToken() != null) {
							fiosHTTPGet.setRequestProperty("vzt", Blackboard.getInstance().getHydraActivation()
									.getVZToken());
						}

						// readOutput performs the request; the status is taken before the body so
						// non-200 answers never have their stream converted.
						fiOSHttpResponse = fiosHTTPGet.readOutput();
						httpStatusCode = fiOSHttpResponse.getStatusCode();

                        /**
                         * Get Content-Encoding value of header
                         */
                        String contentEncoding = fiosHTTPGet.getHeaderField("Content-Encoding");
                        // Gzip is detected per response from Content-Encoding, case-insensitively;
                        // any other encoding, deflate included, goes through the plain stream
                        // converter.
                        if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
                            isZippedRequest = true;
                        }

		 				if (httpStatusCode == 200) 
		 				{
		     				if(!isZippedRequest){
		     					responseString = FiOSHttpsUrlConnectionUtils.convertInputStreamToString(fiOSHttpResponse.getInputStream());
		     				} else {
		     					responseString = FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(fiOSHttpResponse.getInputStream());
                                
		     				}
		     				MsvLog.d(TAG, commandName + "::Response time (ms):" + (System.currentTimeMillis() - apiStartTimeStamp));
		 				}
		 				else 
        				{
		 					List<ApiEumErrorCode> apiErrorList = CommonUtils.getApiEUMErrorCodeList(FiosTVApplication.getInstance().getApplicationContext());
		 					// Non-200 answers are looked up in the configured API error list by
		 					// status code, method name and VMS request type.
		 					FiosError fiosError = AppUtils.getErrorObject(apiErrorList, Integer.toString(httpStatusCode), methodName, vmsApiRequestType);

		 					// A mapped error needs a non-empty methodName, a matching FiosError
		 					// and the method listed in the mapping; the listener then gets
		 					// INVALID_HTTP_RESPONSE with that code and title.
		 					if (!TextUtils.isEmpty(methodName) && (fiosError != null) && CommonUtils.doesApiMappingListContainsMethodName(apiErrorList, methodName)) {
		 						message.obj = new FiOSServiceException(ServiceErrorType.INVALID_HTTP_RESPONSE, fiosError.getErrorCode(), fiosError.getErrorTitle(), true);
		 					} else {
		 						// Unmapped codes are thrown as an IOException whose message is the
		 						// status, so the IOException handler below turns, say, a 500 into
		 						// INVALID_HTTP_RESPONSE carrying "500".
		 						throw new IOException(Integer.toString(httpStatusCode));
		 					}
		 					return message;
		 				}
	       		 	}
            		else if (methodType != MethodType.POST) 
	       			{
	       				message.obj = new FiOSServiceException(
	       						ServiceErrorType.INVALID_URL_ENCODING);
	       				return message;
            		}
                        else
                        {
                        
	       			url = new URL(urlString);
	
	   			 	if (responseFlag == 0)
	       			 {
	       			 	fiOSHttpResponse = new FiOSHttpResponse();
	       			 }

                        
	       			if (urlString.toLowerCase().startsWith("http://")) 
	       			{
	          	        httpPostUrlConnection = (HttpURLConnection) url.openConnection();
	               	    httpPostUrlConnection.setConnectTimeout(FiosTVApplication
                                .getConfigNetworkTimeout());
	       			 	httpPostUrlConnection.setReadTimeout(FiosTVApplication
                                .getConfigNetworkTimeout());
                            /**
                             * Set header fields based upon the httpRequest Type
                             */
	   				switch (httpRequestType) {
					case 1:
						httpPostUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						break;

                    /** Adding header fields for twitter api calls  */
					case 2:
						httpPostUrlConnection.setRequestProperty("Content-Type", "application/json");
						httpPostUrlConnection.setRequestProperty("Authorization",
                                TwitterFeedsManager.sAuthorizationHeader);
						break;
                        /**
                         * Adding JSON content type and the optional token header
                         */
					case 4:
						httpPostUrlConnection.setRequestProperty("Content-Type", "application/json");
                        /**
                         * Value of the header will generate here using jsonStringParameters
                         */
						if (isTokenRequired) {
							// The token hashes jsonStringParameters before any &Sig= is appended
							// below, so the header reflects the unsigned body.
							httpPostUrlConnection.setRequestProperty("Token",
                                    CommonUtils.getSHA256String(jsonStringParameters));
						}
						break;
					default:
						break;
					}

                        /** Adding shared Accept-Encoding header field for both POST calls */
						httpPostUrlConnection.setRequestProperty("Accept-Encoding",
		                 "gzip, deflate");
	       			 	httpPostUrlConnection.setDoInput(true);
	       			 	httpPostUrlConnection.setDoOutput(true);
	       			 	
	       			 	// Non-VMS requests send the cookie as VZ_SSO_COOKIE; VMS type 1 sends the
	       			 	// user name as AM_DOTNET_VZID and the cookie as a standard Cookie header;
	       			 	// other VMS types send neither.
	       			 	if (isSSOCookieRequired) {
	       			 		if (!isVmsBoxApiRequest) {
	       			 			httpPostUrlConnection.setRequestProperty("VZ_SSO_COOKIE",
                                        FiosTVApplication.GetMsvAppData().getSSOCookie());
	       			 		} else if (vmsApiRequestType == 1) {
	       			 			httpPostUrlConnection.setRequestProperty("AM_DOTNET_VZID",
                                        FiosTVApplication.GetMsvAppData().getUserName());
	       			 			httpPostUrlConnection.setRequestProperty("Cookie",
                                        FiosTVApplication.GetMsvAppData().getSSOCookie());
	       			 		}
	       			 	}
	       			 	
	       			  	if (CommonUtils.isVZTokenRequired(
                                uri[0]) && Blackboard.getInstance().getHydraActivation() != null
                                && Blackboard.getInstance().getHydraActivation().getVZToken() != null) {
					        httpPostUrlConnection.setRequestProperty("vzt", Blackboard.getInstance().getHydraActivation()
						    .getVZToken());
	       			 	}

                        // Signing needs a body given through a body-marking constructor, a non-VMS
                        // request and isSigRequired; a body "a=1" becomes "a=1&Sig=" followed by
                        // the signature computed over "a=1".
                        if (jsonStringParameters != null && isJsonObjectPassed && !isVmsBoxApiRequest && isSigRequired) {
		     					String Sig = FiOSURLComposer.getSignatureForAuthenticatedCall(jsonStringParameters);
	       			 			jsonStringParameters = jsonStringParameters + "&Sig=" + Sig;
	       			 	}

		 					// Content-Length is computed from the UTF-8 bytes after signing, so it
		 					// matches what is written; a character encoded in two bytes counts as
		 					// 2.
		 					byte[] outputbytes = jsonStringParameters.getBytes("UTF-8");
		 					httpPostUrlConnection.setRequestProperty("Content-Length",""+ Integer.toString(outputbytes.length));
		 					
	       			 	// All request properties above must be set before this point, because
	       			 	// getOutputStream connects and HttpURLConnection rejects header changes
	       			 	// once connected.
	       			 	DataOutputStream wr = new DataOutputStream(httpPostUrlConnection.getOutputStream());
	       			 	wr.write(outputbytes);
	       			 	wr.flush();
	       			 	wr.close();
	       		 		// getResponseCode waits for the status line, so a slow server surfaces
	       		 		// here as a SocketTimeoutException caught below.
	       		 		fiOSHttpResponse.setStatusCode(httpPostUrlConnection.getResponseCode());
	       		 		fiOSHttpResponse.setResponseMessage(httpPostUrlConnection.getResponseMessage());

						in = httpPostUrlConnection.getErrorStream();
						// The error stream is tried first so an error body is available without
						// getInputStream throwing for 4xx and 5xx statuses; a 200 has no error
						// stream and reads the normal input.
						if (in == null) {
							in = httpPostUrlConnection.getInputStream();
							fiOSHttpResponse.setInputStream(in);
						} else {
							fiOSHttpResponse.setInputStream(in);
						}
	       			 	
	       			 	httpStatusCode = fiOSHttpResponse.getStatusCode();
	
						MsvLog.d(TAG, " commandName:: " + commandName + "Response: HttpStatusCode... " + httpStatusCode);
						MsvLog.d(TAG, "Command[" + commandName + "]::" + httpStatusCode);
	            	 

                        /**
                         * Get Content-Encoding value of header
                         */
                        String contentEncoding = httpPostUrlConnection.getHeaderField("Content-Encoding");
                        if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
                            isZippedRequest = true;
                        }

	    				if (httpStatusCode == 200) 
	    				{
	    					if(!isZippedRequest){
	    						responseString = FiOSHttpsUrlConnectionUtils.convertInputStreamToString(in);
                                
	    					}else{
	    						responseString = FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(in);
                                
	    					}
	    				
	    					// Response headers are captured only on success and only when the
	    					// caller asked for them.
	    					if (isHeaderRequired) {
	    						responseHeaders = httpPostUrlConnection.getHeaderFields();
	    					}
	    										
	    				}
	        			else 
	        			{
	        				List<ApiEumErrorCode> apiErrorList = CommonUtils.getApiEUMErrorCodeList(FiosTVApplication.getInstance().getApplicationContext());
	        				FiosError fiosError = AppUtils.getErrorObject(apiErrorList, Integer.toString(httpStatusCode), methodName, vmsApiRequestType);

	        				if (!TextUtils.isEmpty(methodName) && (fiosError != null) && CommonUtils.doesApiMappingListContainsMethodName(apiErrorList, methodName)) {
	        					message.obj = new FiOSServiceException(ServiceErrorType.INVALID_HTTP_RESPONSE,
                                        fiosError.getErrorCode(), fiosError.getErrorTitle(), true);
	        				} else {
	        					throw new IOException(Integer.toString(httpStatusCode));
	        				}
	    						                          
	        				return message;
	        			}
	       		 	
	       			} 
	       			else 
	       			{
                        /**
                         * for HTTPS
                         */
                    httpsPostUrlConnection = (HttpsURLConnection) url.openConnection();
		    		httpsPostUrlConnection.setConnectTimeout(FiosTVApplication
                            .getConfigNetworkTimeout());
		    		httpsPostUrlConnection.setReadTimeout(FiosTVApplication
                            .getConfigNetworkTimeout());
		    		
		    		/**
                     * Set all the header properties from the linked HashMap.
                     */
		    		if(linkedHashMapHeaders != null){
	    				// Caller headers go first, so the Content-Type, Authorization, Cookie and
	    				// token headers set afterwards replace any of the same name, since
	    				// setRequestProperty overwrites. Each value is cast to String; a
	    				// non-String value throws and is reported by the generic Exception
	    				// handler.
	    				Set<String> headerKeySet = linkedHashMapHeaders.keySet();
	    				if(headerKeySet != null){
							/**
							 * Iterate and setRequestProperty in httpsPostUrlConnection object
							 */
	    					for(String key : headerKeySet){
		    					httpsPostUrlConnection.setRequestProperty(key, (String) linkedHashMapHeaders.get(key));
	    					}
	    				}
		    		}

                        switch (httpRequestType) {
                            case 1:
                                httpsPostUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                                break;

                            /** Adding header fields for twitter api calls  */
                            case 2:
                                httpsPostUrlConnection.setRequestProperty("Content-Type", "application/json");
                                httpsPostUrlConnection.setRequestProperty("Authorization", TwitterFeedsManager.sAuthorizationHeader);
                                break;

                            /**
                             * Adding JSON content type and the optional Hydra token header
                             */
                            case 4:
                                httpsPostUrlConnection.setRequestProperty("Content-Type", "application/json");
                                /**
                                 * Value of the header will generate here using jsonStringParameters
                                 */
                                if (isTokenRequired) {
                                    // On https the type 4 token comes from generateHydraToken over
                                    // the unsigned body, not the SHA-256 string used on the http
                                    // branch.
                                    httpsPostUrlConnection.setRequestProperty("Token",
                                            CommonUtils.generateHydraToken(FiosTVApplication.getAppInstance(), jsonStringParameters));
                                }
                                break;
                            default:
                                break;
                        }
                        /**
                         * Adding shared Accept-Encoding header field for both POST calls
                         */
                        httpsPostUrlConnection.setRequestProperty("Accept-Encoding",
                                "gzip, deflate");	       			 	
	       			 	if(urlString.toLowerCase().startsWith("https://")){
	       			 		String cookie = FiosTVApplication.GetMsvAppData().getSSOCookie();
		    				if (cookie != null && cookie.length() > 0) {
		    					httpsPostUrlConnection.setRequestProperty("Cookie", cookie);
		    				}
	       			 	}
	       			 	
	       			 	httpsPostUrlConnection.setDoInput(true);
	       			 	httpsPostUrlConnection.setDoOutput(true);

	       			 	// Only VMS type 2 requests, with VMS SSL enabled in VMSConstants, use the
	       			 	// SSL context built by VMSHttpsUtils from the device certificate.
	       			 	if (VMSConstants.ENABLE_VMS_SSL_REQUEST
							&& isVmsBoxApiRequest && vmsApiRequestType == 2) {

	       			 		VMSHttpsUtils vmsHttpUtils = VMSHttpsUtils
                                    .getInstance(FiosTVApplication
                                            .getInstance()
                                            .getApplicationContext());

	       			 		SSLContext sslContext = vmsHttpUtils
                                    .getHttpClientForSSL("SSLDeviceCert.p12",
                                            "KEYSTORE_PASSWORD");

		                    HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		                        @Override
		                        public boolean verify(String hostname, SSLSession session) {
		                            return true;
		                        }
		                    };

							httpsPostUrlConnection
                                    .setHostnameVerifier(hostnameVerifier);

					    	httpsPostUrlConnection.setSSLSocketFactory(CommonUtils
							.getSSLFactory(sslContext));
                
					        MsvLog.d(TAG,"SSl Context for NB API");

					    } else {

					    	// Other requests replace the socket factory only below API 21, using
					    	// the shared certificate context; on API 21 and above the platform
					    	// default stays.
					    	if (Build.VERSION.SDK_INT < 21) {
					    		MsvLog.d(TAG,"Master Config Before ");
								    FiosHttpCertContext fiosHttpCertContext = FiosHttpCertContext.getInstance();
								    httpsPostUrlConnection.setSSLSocketFactory(CommonUtils
                                            .getSSLFactory(fiosHttpCertContext.getSSLContext()));
                    
							    MsvLog.d(TAG,"Master Config After  ");
					    	}
					    }
						// Same SSO header rule as on http; for VMS type 1 this Cookie replaces the
						// one set above, with the same cookie value.
						if (isSSOCookieRequired) {
							if (!isVmsBoxApiRequest) {
								httpsPostUrlConnection.setRequestProperty("VZ_SSO_COOKIE",
                                        FiosTVApplication.GetMsvAppData().getSSOCookie());
							} else if (vmsApiRequestType == 1) {
								httpsPostUrlConnection.setRequestProperty("AM_DOTNET_VZID",
                                        FiosTVApplication.GetMsvAppData().getUserName());
								httpsPostUrlConnection.setRequestProperty("Cookie",
                                        FiosTVApplication.GetMsvAppData().getSSOCookie());
							}
						}

					    if (CommonUtils
							.isVZTokenRequired(
                                uri[0])
							&& Blackboard.getInstance().getHydraActivation() != null
							&& Blackboard
									.getInstance()
									.getHydraActivation()
									.getVZToken() != null) {
							httpsPostUrlConnection.setRequestProperty("vzt",
                                    Blackboard.getInstance()
                                            .getHydraActivation()
                                            .getVZToken());
	       			 		}

                            /**
                             * Add authorization header
                             */
							if (isTwitterAuthRequired) {
								// On https, Twitter auth and signing exclude each other: with
								// isTwitterAuthRequired the Authorization header is set and the
								// body is sent unsigned.
								httpsPostUrlConnection.setRequestProperty("Authorization",
                                        CommonUtils.getTwitterAuthorizationToken());
							} else if (jsonStringParameters != null
									&& isJsonObjectPassed && !isVmsBoxApiRequest && isSigRequired) {
								String Sig = FiOSURLComposer
                                        .getSignatureForAuthenticatedCall(jsonStringParameters);
								jsonStringParameters = jsonStringParameters
										+ "&Sig=" + Sig;
	       			 	}
							/**
							 * Set the token headers
							 */
							if(isToken) {
								// Token requests send the caller's token and the device type as
								// AccessPoint, and force a JSON Content-Type over any earlier
								// value.
								httpsPostUrlConnection.setRequestProperty("Token",
                                        token);
								httpsPostUrlConnection.setRequestProperty("AccessPoint",
                                        FiosTVApplication.getAppInstance().getFiosEnvironment().
                                                getHydraDeviceTypeVal());
								httpsPostUrlConnection.setRequestProperty("Content-Type", "application/json");
							}
							// A null or empty body writes nothing and sends no Content-Length,
							// whereas the http branch always writes its body.
							if(!TextUtils.isEmpty(jsonStringParameters)){
		        		 		byte[] outputbytes = jsonStringParameters.getBytes("UTF-8");
		        		 		httpsPostUrlConnection.setRequestProperty("Content-Length",""+Integer.toString(outputbytes.length));
		        		 		DataOutputStream wr = new DataOutputStream(httpsPostUrlConnection.getOutputStream());
		        		 		wr.write(outputbytes);
		        		 		wr.flush();
		        	 		wr.close();
							}

		    				fiOSHttpResponse.setStatusCode(httpsPostUrlConnection.getResponseCode());
		    				fiOSHttpResponse.setResponseMessage(httpsPostUrlConnection.getResponseMessage());
                            
                            /**
                             * Get Content-Encoding value of header
                             */
                            String contentEncoding = httpsPostUrlConnection.getHeaderField("Content-Encoding");
                            if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
                                isZippedRequest = true;
                            }

						in = httpsPostUrlConnection.getErrorStream();
	        		 		if (in == null) {
	        				in = httpsPostUrlConnection.getInputStream();
	        		 			fiOSHttpResponse.setInputStream(in);
	        		 		} else {
	        		 			fiOSHttpResponse.setInputStream(in);
	        		 		}
	        		 		
	        		 		httpStatusCode = fiOSHttpResponse.getStatusCode();
	
                            MsvLog.d(TAG,
									"commandName:" + "Response: HttpStatusCode... "
											+ httpStatusCode);

						// A 401 from a VMS type 2 call is handled before the general mapping: if
						// the selected STB id is VMS-provisioned an unauthorised message is shown,
						// and ERROR_UNAUTHORIZED is returned without looking up the error list.
						if (httpStatusCode == 401 && isVmsBoxApiRequest
								&& vmsApiRequestType == 2) {
                        	MsvLog.d(TAG, "401 for NB API");
                            MsvLog.prodLogging(TAG_PROD, "401 for NB:" + commandName);
                            if (VmsMobilityController.getInstance()
                                    .isStbVMSProvisioned(
                                            FiosTVApplication.getInstance()
                                                    .getPrefManager()
                                                    .getDvrSelectedSTBId())) {
                                VmsMobilityController
                                        .getInstance()
                                        .showUnathorizedMessage(
                                                FiosTVApplication
                                                        .getInstance()
                                                        .getPrefManager()
                                                        .getDvrSelectedSTBId());
                            }
                            httpStatusCode = 401;
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.ERROR_UNAUTHORIZED);
                            return message;
                        }
	        			
	        			else if (httpStatusCode != 200) 
	        			{
                            // Any other non-200 status follows the same mapped-or-thrown rule as
                            // the GET and http branches.
                            List<ApiEumErrorCode> apiErrorList = CommonUtils.getApiEUMErrorCodeList(FiosTVApplication.getInstance().getApplicationContext());
                            FiosError fiosError = AppUtils.getErrorObject(apiErrorList, Integer.toString(httpStatusCode), methodName, vmsApiRequestType);

	        				if (!TextUtils.isEmpty(methodName) && (fiosError != null) && CommonUtils.doesApiMappingListContainsMethodName(apiErrorList, methodName)) {
	        					message.obj = new FiOSServiceException(ServiceErrorType.INVALID_HTTP_RESPONSE,
                                        fiosError.getErrorCode(), fiosError.getErrorTitle(), true);
	        				} else {
	        					throw new IOException(Integer.toString(httpStatusCode));                                    
	        				}
	    						                          
	        				return message;
	        			}
	        		 	
	                    // The body is read only after a 200, using the gzip reader when
	                    // Content-Encoding said gzip.
	                    if (!isZippedRequest){
	                    	responseString = FiOSHttpsUrlConnectionUtils.convertInputStreamToString(in);
	                    	                	    	
	                    }else{
                        	responseString = FiOSHttpsUrlConnectionUtils.convertZipInputStreamToString(in);
	                    	                	    	                    		                    	
	                    }

                        /**
                         * Prepare the response headers list
                         */
                        if(isHeaderRequired){
                        	responseHeaders = httpsPostUrlConnection.getHeaderFields();
                        }
		    			
	       			 }

					// Re-decodes the text: each char becomes its ISO-8859-1 byte and those bytes
					// are decoded as UTF-8, so "Ã©" (bytes 0xC3 0xA9) becomes "é". This runs only
					// on successful POST responses of tasks built with the encoding flag.
					if (isEncodingRequired) {
						byte[] ptext = responseString
								.getBytes("ISO-8859-1");
						responseString = new String(ptext,
								"UTF-8");
					}
					MsvLog.d(TAG, TAG + "::" + commandName + "::Response time (ms):"
							+ (System.currentTimeMillis() - apiStartTimeStamp));
                        }

				} catch (SocketTimeoutException e) {
					// For VMS type 2 calls while the device is not in the home, a
					// "send_xmpp_discovery_on_timeout" broadcast is sent; this request itself is
					// not retried.
					if (isVmsBoxApiRequest && vmsApiRequestType == 2
							&& !HydraAuthManagerUtils.isDeviceInHome()) {
						MsvLog.d(TAG,
								"SocketTimeoutException: with NB API in OOH. Reset ports and send XMPP discovery" + e.getMessage());
                        MsvLog.prodLogging(TAG_PROD, "SocketTimeout for NB:" + commandName);

                        Intent sendXmppDiscoveryIntent = new Intent();
                        sendXmppDiscoveryIntent
                                .setAction("send_xmpp_discovery_on_timeout");
                        FiosTVApplication.getInstance()
                                .getApplicationContext()
                                .sendBroadcast(sendXmppDiscoveryIntent);
                    }
                    // Wi-Fi speed and signal are only logged; a failure reading them is caught so
                    // it cannot replace the timeout result.
                    if (CommonUtils.isConnectedToWiFi()) {
						try {
							MsvLog.d(TAG, "Wifi getWifiConnectionSpeed:"
									+ CommonUtils.getWifiConnectionSpeed());
							MsvLog.d(TAG, "Wifi getWiFiSignalInPercentage:"
									+ CommonUtils.getWiFiSignalInPercentage());
                            MsvLog.prodLogging(
									TAG_PROD,
									"Wifi getWifiConnectionSpeed:"
                                            + CommonUtils
                                            .getWifiConnectionSpeed());
                        } catch (Exception e1) {
							MsvLog.d(TAG, "Exxception getting speed"
									+ e.getMessage());
                        }
                    }
                    // The timeout is reported as 408 so the error list can hold a timeout entry;
                    // the result is REQUEST_TIMEOUT with the mapped code and title if one exists,
                    // otherwise with the exception and "408".
                    httpStatusCode = 408; // time out

                    List<ApiEumErrorCode> apiErrorList = CommonUtils
                            .getApiEUMErrorCodeList(FiosTVApplication
                                    .getInstance()
                                    .getApplicationContext());
                    FiosError fiosError = AppUtils.getErrorObject(apiErrorList,
                            Integer.toString(httpStatusCode), methodName,
                            vmsApiRequestType);

					if (!TextUtils.isEmpty(methodName) && fiosError != null
							&& CommonUtils.doesApiMappingListContainsMethodName(
                            apiErrorList, methodName)) {
                        message.obj = new FiOSServiceException(
                                ServiceErrorType.REQUEST_TIMEOUT,
                                fiosError.getErrorCode(),
                                fiosError.getErrorTitle(), true);
                    } else {
                        message.obj = new FiOSServiceException(
                                ServiceErrorType.REQUEST_TIMEOUT, e,
                                String.valueOf(httpStatusCode));
                    }
                } catch (IOException e) {
					// Unresolvable hosts get the code 300 and HOST_CONNECTION_UNRESOLVED, again
					// with the mapped code and title when present; VMS type 2 calls outside the
					// home also send the discovery broadcast.
					if (e instanceof UnknownHostException) {
						if (isVmsBoxApiRequest && vmsApiRequestType == 2
								&& !HydraAuthManagerUtils.isDeviceInHome()) {
						    MsvLog.d(
									TAG,
									"IOException: UnknownHostException with NB API in OOH. Reset ports and send XMPP discovery"
											+ e.getMessage());
							Intent sendXmppDiscoveryIntent = new Intent();
                            sendXmppDiscoveryIntent
                                    .setAction("send_xmpp_discovery_on_timeout");
                            FiosTVApplication
                                    .getInstance()
                                    .getApplicationContext()
                                    .sendBroadcast(sendXmppDiscoveryIntent);
                        }
                        httpStatusCode = 300; // HOST_CONNECTION_UNRESOLVED;
                        List<ApiEumErrorCode> apiErrorList = CommonUtils
                                .getApiEUMErrorCodeList(FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext());
                        FiosError fiosError = AppUtils.getErrorObject(
                                apiErrorList,
                                Integer.toString(httpStatusCode), methodName,
                                vmsApiRequestType);

						if (!TextUtils.isEmpty(methodName)
								&& fiosError != null
								&& CommonUtils
										.doesApiMappingListContainsMethodName(
                                                apiErrorList, methodName)) {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                                    fiosError.getErrorCode(),
                                    fiosError.getErrorTitle(), true);
                        } else {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.HOST_CONNECTION_UNRESOLVED,
                                    e, String.valueOf(httpStatusCode));
                        }
                    } else if (e instanceof SocketException) {
						// Other socket failures, such as a refused or reset connection, are
						// reported like timeouts, with 408 and REQUEST_TIMEOUT.
						if (CommonUtils.isConnectedToWiFi()) {
							try {
								MsvLog.d(
										TAG,
										"Wifi getWifiConnectionSpeed:"
												+ CommonUtils
														.getWifiConnectionSpeed());
                                MsvLog.d(
										TAG,
										"Wifi getWiFiSignalInPercentage:"
												+ CommonUtils
														.getWiFiSignalInPercentage());
                            } catch (Exception e1) {
								MsvLog.d(
										TAG,
										"Exxception getting speed"
												+ e1.getMessage());
                            }
                        }
                        httpStatusCode = 408; // time out

                        List<ApiEumErrorCode> apiErrorList = CommonUtils
                                .getApiEUMErrorCodeList(FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext());
                        FiosError fiosError = AppUtils.getErrorObject(
                                apiErrorList,
                                Integer.toString(httpStatusCode), methodName,
                                vmsApiRequestType);

						if (!TextUtils.isEmpty(methodName)
								&& fiosError != null
								&& CommonUtils
										.doesApiMappingListContainsMethodName(
                                                apiErrorList, methodName)) {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.REQUEST_TIMEOUT,
                                    fiosError.getErrorCode(),
                                    fiosError.getErrorTitle(), true);
                        } else {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.REQUEST_TIMEOUT, e,
                                    String.valueOf(httpStatusCode));
                        }
                    } else if (e instanceof SocketTimeoutException) {
						if (isVmsBoxApiRequest && vmsApiRequestType == 2
								&& !HydraAuthManagerUtils.isDeviceInHome()) {
							MsvLog.d(
									TAG,
									"IOException: SocketTimeoutException with NB API in OOH. Reset ports and send XMPP discovery");
                            MsvLog.prodLogging(TAG_PROD, "IO:SocketTimeout for NB:" + commandName);

                            Intent sendXmppDiscoveryIntent = new Intent();
                            sendXmppDiscoveryIntent
                                    .setAction("send_xmpp_discovery_on_timeout");
                            FiosTVApplication
                                    .getInstance()
                                    .getApplicationContext()
                                    .sendBroadcast(sendXmppDiscoveryIntent);
                        }
                        if (CommonUtils.isConnectedToWiFi()) {
							try {
								MsvLog.d(
										TAG,
										"Wifi getWifiConnectionSpeed:"
												+ CommonUtils
														.getWifiConnectionSpeed());
                                MsvLog.d(TAG,
										"Wifi getWiFiSignalInPercentage:"
												+ CommonUtils
														.getWiFiSignalInPercentage());
                            } catch (Exception e1) {
								MsvLog.d(TAG, "Exxception getting speed"
										+ e1.getMessage());
                            }
                        }
                        httpStatusCode = 408; // time out

                        List<ApiEumErrorCode> apiErrorList = CommonUtils
                                .getApiEUMErrorCodeList(FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext());
                        FiosError fiosError = AppUtils.getErrorObject(
                                apiErrorList,
                                Integer.toString(httpStatusCode), methodName,
                                vmsApiRequestType);

						if (!TextUtils.isEmpty(methodName)
								&& fiosError != null
								&& CommonUtils
										.doesApiMappingListContainsMethodName(
                                                apiErrorList, methodName)) {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.REQUEST_TIMEOUT,
                                    fiosError.getErrorCode(),
                                    fiosError.getErrorTitle(), true);
                        } else {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.REQUEST_TIMEOUT, e,
                                    String.valueOf(httpStatusCode));									
                        }
                    } else {
                        // Remaining IOExceptions, including those thrown above for unmapped status
                        // codes, use the last status code: mapped entries become REQUEST_TIMEOUT
                        // with the mapped code and title, the rest INVALID_HTTP_RESPONSE with the
                        // code, which is 598 when no response was read.
                        List<ApiEumErrorCode> apiErrorList = CommonUtils
                                .getApiEUMErrorCodeList(FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext());
                        FiosError fiosError = AppUtils.getErrorObject(
                                apiErrorList,
                                Integer.toString(httpStatusCode), methodName,
                                vmsApiRequestType);

						if (!TextUtils.isEmpty(methodName)
								&& fiosError != null
								&& CommonUtils
										.doesApiMappingListContainsMethodName(
                                                apiErrorList, methodName)) {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.REQUEST_TIMEOUT,
                                    fiosError.getErrorCode(),
                                    fiosError.getErrorTitle(), true);
                        } else {
                            message.obj = new FiOSServiceException(
                                    ServiceErrorType.INVALID_HTTP_RESPONSE, e,
                                    String.valueOf(httpStatusCode));									
                        }
                    }
                } catch (Exception e) {
                    // Any other exception, such as a runtime failure while building headers, gets
                    // the same mapped-or-INVALID_HTTP_RESPONSE treatment using the last status
                    // code.
                    MsvLog.d("FiosTV", e.getMessage());
                    List<ApiEumErrorCode> apiErrorList = CommonUtils
                            .getApiEUMErrorCodeList(FiosTVApplication
                                    .getInstance()
                                    .getApplicationContext());
                    FiosError fiosError = AppUtils.getErrorObject(apiErrorList,
                            Integer.toString(httpStatusCode), methodName,
                            vmsApiRequestType);

					if (!TextUtils.isEmpty(methodName) && fiosError != null
							&& CommonUtils.doesApiMappingListContainsMethodName(
                            apiErrorList, methodName)) {
                        message.obj = new FiOSServiceException(
                                ServiceErrorType.REQUEST_TIMEOUT,
                                fiosError.getErrorCode(),
                                fiosError.getErrorTitle(), true);
                    } else {
                        message.obj = new FiOSServiceException(
                                ServiceErrorType.INVALID_HTTP_RESPONSE, e,
                                String.valueOf(httpStatusCode));
                    }
                } finally {
					// The GET helper closes its own connection; for POST, whichever of the two
					// connections was opened is disconnected, on success and on failure alike.
					if (methodType == MethodType.GET && fiosHTTPGet != null) {
						fiosHTTPGet.closeConnection();
					} else {
						if (httpsPostUrlConnection != null) {
							httpsPostUrlConnection.disconnect();
						}
						if (httpPostUrlConnection != null) {
							httpPostUrlConnection.disconnect();
						}
					}
                }
                /**
                 * check entity is null or not.
                 */
                if (responseString != null) {

                    /**
                     * check if it is business error: event bubble should be
                     * done by each business/presenter layer function.
                     * "StatusCode" and "ErrorCode" fields.
                     */
                    try {
                        // A successful body is classified next: JSON with StatusCode or errorcode
                        // can still be a business failure, while text that is not a JSON object,
                        // such as XML or a JSON array, is passed on unchanged by the JSONException
                        // handler.
                        JSONObject jobject = new JSONObject(responseString);

                        // StatusCode is checked before errorcode, so a body with both is judged by
                        // StatusCode; a null StatusCode falls through to the errorcode check, and
                        // JSON with neither key is delivered as success text.
                        if (jobject.has("StatusCode")
                                && !jobject.isNull("StatusCode")) {
                            String statusCode = jobject
                                    .getString("StatusCode");

                            // Only the string "0", compared case-insensitively, means success, so
                            // {"StatusCode":"0"} succeeds and {"StatusCode":"5"} fails.
                            if (statusCode.equalsIgnoreCase("0")) {

                                // With headers requested, the body and the captured headers are
                                // wrapped in a GenericResponse for a GenericResponseListener.
                                if (isHeaderRequired) {
                                    GenericResponse genericResp = new GenericResponse();
                                    genericResp.setResponseString(responseString);
                                    genericResp.setResponseHeaders(responseHeaders);
                                    message.obj = genericResp;
                                    return message;
                                }
                                message.obj = responseString;
                                return message;

                            } else {
                                String reasonCode = null;
                                // Clearing the flag makes onPostExecute wrap this error in the
                                // Bundle and the handler read it from there, instead of passing
                                // the Message through.
                                isHeaderRequired = false;
                                if (jobject.has("Reason")) {
                                    reasonCode = jobject.getString("Reason");
                                }
                                // VMS failures are mapped from ErrorCode, with "-1" when it is
                                // absent or empty, and carry the Reason text when present.
                                if (isVmsBoxApiRequest) {

                                    String errorCode = jobject
                                            .optString("ErrorCode");

                                    if (errorCode == null
                                            || errorCode.isEmpty()) {
                                        errorCode = "-1";
                                    }

                                    FiosError fiosError = AppUtils
                                            .getErrorObjectForVMSRequest(errorCode);
                                    if (!TextUtils.isEmpty(reasonCode)) {
                                        fiosError.setReason(reasonCode);
                                    }

                                    message.obj = fiosError;
                                    MsvLog.prodLogging(TAG_PROD,
											"NB Failure: sCode:"
                                                    + statusCode + ";eCode:"
                                                    + errorCode + " ;rsn"
                                                    + reasonCode
                                                    + ";cmdName:"
                                                    + commandName);

                                    return message;

                                } else {
                                    // Non-VMS failures become INVALID_RETURNCODE with the status
                                    // and reason, so {"StatusCode":"5","Reason":"X"} gives "5" and
                                    // "X".
                                    message.obj = new FiOSServiceException(
                                            ServiceErrorType.INVALID_RETURNCODE,
                                            statusCode, reasonCode);

                                    return message;
                                }
                            }
                        } else if (jobject.has("errorcode") && !jobject.isNull("errorcode")) {

                            // The lowercase errorcode form is a second convention; its reason
                            // comes from reasonCode rather than Reason.
                            String errorCode =  jobject.getString("errorcode");
                            // An errorcode of "0" is a success and delivers the raw string, even
                            // when headers were requested.
                            if (errorCode.equalsIgnoreCase("0")) {
                            	message.obj = responseString;
                                MsvLog.prodLogging(TAG_PROD,
										"API Failure: eCode:" + errorCode
                                                + ";cmdName:" + commandName);
                            	return message;
                            }
                            String reasonCode = null;
                            if (jobject.has("reasonCode")) {
                                reasonCode = jobject.getString("reasonCode");
                            }
							// Non-zero codes map to a FiosError through the VMS table for VMS
							// requests and the general table otherwise, so
							// {"errorcode":"12","reasonCode":"R"} gives the error for "12" with
							// reason "R".
							if (isVmsBoxApiRequest) {
								if (errorCode == null || errorCode.isEmpty()) {
									errorCode = "-1";
								}

								FiosError fiosError = AppUtils
										.getErrorObjectForVMSRequest(errorCode);
								if (!TextUtils.isEmpty(reasonCode)) {
									fiosError.setReason(reasonCode);
								}

								message.obj = fiosError;
                            } else {
								if (errorCode == null || errorCode.isEmpty()) {
									errorCode = "-1";
								}
								FiosError fiosError = AppUtils
										.getErrorObject(errorCode);
								if (!TextUtils.isEmpty(reasonCode)) {
									fiosError.setReason(reasonCode);
								}
								message.obj = fiosError;
                            }
                            MsvLog.prodLogging(TAG_PROD, "API Failure: reason:"
									+ reasonCode + ";eCode:" + errorCode
									+ ";cmdName:" + commandName);
							return message;

                        } else
                        	message.obj = responseString;
                    } catch (JSONException e) {
                        // A body that does not parse as a JSON object is still delivered as
                        // success text.
                        message.obj = responseString;
                        MsvLog.e(TAG, e.getMessage());
                    }

                }
                }
            } else {
                message.obj = new FiOSServiceException(
                        ServiceErrorType.NO_INTERNET);
            }

            return message;
        }

        /**
         * On post execute.
         *
         * @param result
         *            the result
         */
        @Override
        protected void onPostExecute(Message result) {
            // The task leaves the shared list before delivery, so a later stopTaskByCommandName no
            // longer finds it.
            super.onPostExecute(result);
            
            downloadJsonTaskList.remove(this);
            // Header requests pass the worker's Message straight on; others copy obj into a Bundle
            // under "data", which requires the payload to be Serializable or null, as a String or
            // an exception is.
            if(isHeaderRequired){
                handler.sendMessage(result);
            }
            else{
                Bundle data = new Bundle();
                data.putSerializable("data", (Serializable) result.obj);
                Message message = Message.obtain();
                message.setData(data);

                handler.sendMessage(message);
            }
        }

        /**
         * Gets the command name.
         *
         * @return the command name
         */
        public String getCommandName() {
            return commandName;
        }

    }

    /**
     * Stop task by command name.
     *
     * @param commandMethodName            the command method name
     * @return true, if successful
     */
    public static boolean stopTaskByCommandName(String commandMethodName) {
        MsvLog.d(TAG, "stopTaskByCommandName(): " + commandMethodName);
        boolean isTaskStoped = false;
        // Iterating the CopyOnWriteArrayList walks a snapshot, so removing the matched task inside
        // the loop cannot throw ConcurrentModificationException.
        for (DownloadJsonTaskAsync downloadJsonTaskAsync : downloadJsonTaskList) {
            String method = downloadJsonTaskAsync.getCommandName();
            // Matching uses exact, case-sensitive equals on the command name given at
            // construction.
            if (method.equals(commandMethodName)) {
                ParseJsonTask.stopTaskByCommandName(commandMethodName);
                // cancel(true) asks for the running background work to be interrupted, and its
                // return value alone decides this method's result.
                boolean status = downloadJsonTaskAsync.cancel(true);
                downloadJsonTaskList.remove(downloadJsonTaskAsync);

                if (!isTaskStoped && status) {
                    isTaskStoped = true;
                }
                // Only the first match is cancelled; the method returns true just when that cancel
                // reported success, and false when nothing matched.
                break;
            }
        }
        return isTaskStoped;
    }

    /**
     * Stop all task.
     */
    public static void stopAllTask() {
        /**
         * Cancel all the ParseTask.
         */
        ParseJsonTask.stopAllTask();

        /**
         * Cancel all the DownloadTask.
         */
        for (DownloadJsonTaskAsync downloadJsonTaskAsync : downloadJsonTaskList) {
            // Every registered task is cancelled, then the list is emptied in one step.
            downloadJsonTaskAsync.cancel(true);
        }
        downloadJsonTaskList.clear();
    }

    /**
     * On sso success.
     *
     * @param status
     *            the status
     */
    @Override
    public void onSSOSuccess(boolean status) {
        // A successful refresh replays the stored request: any task of that name is cancelled and
        // the constructor is chosen from the stored VMS and encoding flags. A failed refresh sends
        // no request and reports ENTITY_IS_NULL to the stored listener.
        if (status) {
            stopTaskByCommandName(commandName);
            /**
             * parameters are passed as string.
             */
			if (isVmsBoxApiRequest) {
				/**
				 * Re-encode the response only if isEncodingRequired is true.
				 */
				if (isEncodingRequired) {
					// VMS requests with encoding use the re-decoding constructor; VMS requests
					// without it use the token constructor with an empty token.
					new DownloadJsonTaskAsync(listener, MethodType.POST,
							jsonFormattedRequestBody, commandName, isSSOCookieRequired,
							isEncodingRequired).execute(url);
				} else {
					new DownloadJsonTaskAsync(listener, MethodType.POST,
							jsonFormattedRequestBody, commandName, isSSOCookieRequired,
							"", false).execute(url);

				}
			} else {
				// Non-VMS requests replay with the stored header map and request type, which the
				// five-argument processHTTPPostAsync resets to null and 1.
				new DownloadJsonTaskAsync(listener, MethodType.POST,
						jsonFormattedRequestBody, commandName, isSSOCookieRequired,
						"", false, linkedHashMapHeaders, httpRequestType).execute(url);
			}

			} else {
				/**
				 * SSO cookie refresh failed.
				 */
				listener.onError(new FiOSServiceException(
						ServiceErrorType.ENTITY_IS_NULL));
			}
		}

}
