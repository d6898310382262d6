/*
 * Runs XML web requests off the main thread and reports each result to a ResponseListener. A
 * process call stores the request details on this object, cancels any listed task with the same
 * command name, and starts a DownloadXmlTaskAsync. That task sends the GET or POST through
 * FiosWebUtils using the outer SAX parsing handler. When the task finishes, it removes itself from
 * the static task list and posts its Message to handler, which calls onError or onSuccess. A POST
 * that needs an SSO cookie without a valid one first asks SSOWebUtils for a refresh, and
 * ssoHandler re-sends the stored request when the refresh reports success.
 */
package com.pelvatix.fiosmobile.utils.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.mm.SSOWebUtils;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.sso.SSOUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Async tasks for DownloadXmlTask
 */
public class DownloadXmlTask {

    private final String TAG = getClass().getSimpleName();

    private static enum MethodType {
        Get, POST
    }

    /**
     * SAX handler passed to FiosWebUtils by every task started from this instance. Tasks read it
     * when they run, so each process call replaces the handler that a not-yet-run task will use.
     */
    private DefaultHandler mParsingHandler;

    /**
     * These request details are kept so ssoHandler can rebuild the POST after a cookie refresh.
     * The GET path sets none of them.
     */
    private String url;
    private boolean isRequestZipped;
    private boolean isSSOCookieRequired;
    private String body;
    private ResponseListener responseListener;
    /**
     * Static, so it spans every DownloadXmlTask instance. Each task adds itself when constructed
     * and leaves when it finishes or a stop method removes it. CopyOnWriteArrayList iterators walk
     * a snapshot, which lets the stop methods remove entries while iterating.
     */
    private static List<DownloadXmlTaskAsync> downloadXmlTaskList = new CopyOnWriteArrayList<DownloadXmlTaskAsync>();
    private String commandName;
    /**
     * Stays null for the GET path and for the POST overload without a method name. A task with a
     * null or empty method name always ends up with the general error form below.
     */
    private String methodName = null;

    /**
     * Starts a GET. It sets no url, body or cookie fields, so this path has no SSO cookie check
     * and no resend.
     */
    public void processHttpGetRequest(ResponseListener responseListener, DefaultHandler parsingHandler, String url,
            boolean isRequestZipped, String commandName) {
        this.responseListener = responseListener;
        this.mParsingHandler = parsingHandler;
        this.commandName = commandName;
        // Cancels and unlists every task with this command name before the new task is listed.
        stopTaskByCommandName(commandName);
        new DownloadXmlTaskAsync(responseListener, MethodType.Get, isRequestZipped, isRequestZipped, commandName,
                null).execute(url);
    }

    public void processHttpPostRequest(ResponseListener responseListener, DefaultHandler parsingHandler, String url,
            String body, boolean isRequestZipped, boolean isSSOCookieRequired, String commandName) {
        this.commandName = commandName;
        this.responseListener = responseListener;
        this.mParsingHandler = parsingHandler;
        this.url = url;
        this.body = body;
        this.isRequestZipped = isRequestZipped;
        this.isSSOCookieRequired = isSSOCookieRequired;
        this.methodName = null;
        // Check for valid sso cookie
        if (isSSOCookieRequired
                && !SSOUtils.hasValidCookie(FiosTVApplication.getInstance().getApplicationContext())) {
            // No request is sent here. The refresh result arrives at ssoHandler, which re-sends
            // using the fields stored above, so they must be set before this call.
            ssoWebUtils.prepareSSOForCookieRefresh(ssoHandler, FiosTVApplication.getInstance(),
                    FiosTVApplication.getActivityContext(), true);
        } else {
            // With a valid cookie, or none required, the request goes out at once. The
            // five-argument constructor leaves the task's method name null.
            stopTaskByCommandName(commandName);
            new DownloadXmlTaskAsync(responseListener, MethodType.POST, isRequestZipped, isSSOCookieRequired,
                    commandName).execute(url, body);
        }
    }

    /**
     * Use this where a method name needs to be sent with the request.
     */
    public void processHttpPostRequest(ResponseListener responseListener, DefaultHandler parsingHandler, String url,
            String body, boolean isRequestZipped, boolean isSSOCookieRequired, String commandName, String methodName) {
        // Same flow as the overload above, but the method name is stored on this object and on the
        // task. There it sets the POST method name in FiosWebUtils and keys the error lookup.
        this.commandName = commandName;
        this.responseListener = responseListener;
        this.mParsingHandler = parsingHandler;
        this.url = url;
        this.body = body;
        this.isRequestZipped = isRequestZipped;
        this.isSSOCookieRequired = isSSOCookieRequired;
        this.methodName = methodName;
        // Check for valid sso cookie
        if (isSSOCookieRequired
                && !SSOUtils.hasValidCookie(FiosTVApplication.getInstance().getApplicationContext())) {
            ssoWebUtils.prepareSSOForCookieRefresh(ssoHandler, FiosTVApplication.getInstance(),
                    FiosTVApplication.getActivityContext(), true);
        } else {
            stopTaskByCommandName(commandName);
            new DownloadXmlTaskAsync(responseListener, MethodType.POST, isRequestZipped, isSSOCookieRequired,
                    commandName, methodName).execute(url, body);
        }
    }

    /**
     * Returns true when at least one matching task reported a successful cancel, and false when
     * none match. Matching tasks are unlisted whether or not their cancel succeeded.
     */
    public static boolean stopTaskByCommandName(String commandMethodName) {
        Iterator<DownloadXmlTaskAsync> iter = downloadXmlTaskList.iterator();
        boolean canceled = false;
        while (iter.hasNext()) {
            DownloadXmlTaskAsync task = iter.next();
            String commandName = task.getCommandName();
            if (commandName.equals(commandMethodName)) {
                boolean taskCanceled = task.cancel(true);
                downloadXmlTaskList.remove(task);
                if (!canceled && taskCanceled) {
                    canceled = true;
                }
            }
        }
        return canceled;
    }

    /**
     * Cancels every listed task regardless of command name, then empties the list.
     */
    public static void stopAllTask() {
        Iterator<DownloadXmlTaskAsync> iter = downloadXmlTaskList.iterator();
        while (iter.hasNext()) {
            DownloadXmlTaskAsync task = iter.next();
            task.cancel(true);
        }
        downloadXmlTaskList.clear();
    }

    /** Async task to download xml, parse and return if cancel is false */
    private class DownloadXmlTaskAsync extends FiOSBackgroundAsyncTask<String, Void, Message> {

        private MethodType methodType;
        private boolean requestZipped;
        /**
         * Set after the connectivity check, so the logged response time covers only the request.
         */
        private long apiStartTimeStamp;
        /**
         * Kept as a field so the catch block can reuse a response that was already received and
         * take its error code.
         */
        Message message;
        private String commandName;
        private String methodName = null;

        /**
         * The constructor adds the task to the list before execute is called, so a stop call made
         * right after construction already finds it.
         */
        public DownloadXmlTaskAsync(ResponseListener responseListener, MethodType methodType, boolean isRequestZipped,
                boolean isSSOCookieRequired, String commandName) {
            this.methodType = methodType;
            this.requestZipped = isRequestZipped;
            this.commandName = commandName;
            downloadXmlTaskList.add(this);
        }

        public DownloadXmlTaskAsync(ResponseListener responseListener, MethodType methodType, boolean isRequestZipped,
                boolean isSSOCookieRequired, String commandName, String methodName) {
            this.methodType = methodType;
            this.requestZipped = isRequestZipped;
            this.commandName = commandName;
            this.methodName = methodName;
            downloadXmlTaskList.add(this);
        }

        /**
         * params[0] is the URL for both methods. params[1] is the body and is read only for POST.
         */
        @Override
        protected Message doInBackground(String... params) {
            try {
                if (!CommonUtils.isConnectedToInternet()) {
                    // Without a connection no request is made. The message carries a NO_INTERNET
                    // exception, which the handler passes to onError.
                    message = Message.obtain();
                    message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.NO_INTERNET,
                            String.valueOf(598));
                    return message;
                }

                apiStartTimeStamp = System.currentTimeMillis();
                if (methodType == MethodType.Get) {
                    message = FiosWebUtils.sendHttpGetRequest(params[0], 1, mParsingHandler, requestZipped);
                } else if (methodType == MethodType.POST) {
                    // mMethodName is a static field of FiosWebUtils shared by all requests. It is
                    // set here for the request; the error lookup below uses this task's methodName.
                    FiosWebUtils.mMethodName = methodName;
                    // The status that the check below compares with 200 comes back in arg1.
                    message = FiosWebUtils
                            .sendHttpPostRequest(params[0], params[1], 1, mParsingHandler, requestZipped, false);
                }
                /*
                 * Get the FiOS error object if the response is not a success.
                 */
                if (message.arg1 != 200) {
                    if (!(message.obj instanceof FiOSServiceException)) {
                        int errorCode = ((FiOSServiceException) message.obj).getErrorType().getErrorCode();
                        FiosError errorObj = AppUtils.getErrorObjectActual(FiosWebUtils.mModuleName,
                                methodName, Integer.toString(errorCode));
                        if (!TextUtils.isEmpty(methodName) && errorObj != null) {
                            message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                    errorObj.getErrorCode(), errorObj.getErrorCodeActual(), errorObj.getErrorTitle(),
                                    true);
                        } else {
                            message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                                    Integer.toString(errorCode));
                        }
                    }
                }
                // Logged only when no exception was thrown.
                MsvLog.d(TAG, TAG + "::" + commandName + "::" + "Response time (ms):"
                        + (System.currentTimeMillis() - apiStartTimeStamp));
            } catch (Exception e) {
                // message is still null when the failure happened before any response was stored.
                if (message == null) {
                    message = Message.obtain();
                }
                // If obj already holds a FiOSServiceException, its error type's code is used;
                // otherwise the ERROR_GENERAL code is used. That code and methodName are then
                // looked up under FiosWebUtils.mModuleName.
                int errorCode = message.obj instanceof FiOSServiceException
                        ? ((FiOSServiceException) message.obj).getErrorType().getErrorCode()
                        : FiOSServiceException.ServiceErrorType.ERROR_GENERAL.getErrorCode();
                FiosError errorObj = AppUtils.getErrorObjectActual(FiosWebUtils.mModuleName, methodName,
                        Integer.toString(errorCode));
                // The detailed exception, with the looked-up code, actual code and title, is used
                // only when a method name was given and the lookup found an entry. Otherwise a
                // general exception carries just the numeric code.
                if (!TextUtils.isEmpty(methodName) && errorObj != null) {
                    message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                            errorObj.getErrorCode(), errorObj.getErrorCodeActual(), errorObj.getErrorTitle(), true);
                } else {
                    message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.ERROR_GENERAL,
                            Integer.toString(errorCode));
                }
                MsvLog.e("FiOS", e);
            }
            return message;
        }

        @Override
        protected void onPostExecute(Message result) {
            super.onPostExecute(result);
            // Unlisting here keeps the static list limited to running tasks, so a later stop call
            // skips finished ones.
            downloadXmlTaskList.remove(this);
            // Results reach the listener through handler, so listener callbacks run on that
            // handler's looper.
            handler.sendMessage(result);
        }

        public String getCommandName() {
            return commandName;
        }

    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object, and that thread must have one. It reports to responseListener as set by the
     * most recent process call.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;

            if ((object != null) && (object instanceof FiOSServiceException)) {
                FiOSServiceException exceptionServiceException = (FiOSServiceException) object;
                responseListener.onError(exceptionServiceException);
            } else if (object != null) {
                // Any object that is not an exception counts as success, and the listener receives
                // null rather than the object.
                responseListener.onSuccess(null);
            } else {
                // A null obj becomes an ENTITY_IS_NULL error with code 598, the same code used
                // when there is no internet connection.
                FiOSServiceException exceptionServiceException = new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL, Integer.toString(598));
                responseListener.onError(exceptionServiceException);
            }
        }
    };

    private FiosTVApplication application = FiosTVApplication.getAppInstance();

    /**
     * Fetched once, from the application instance, when this object is created.
     */
    SSOWebUtils ssoWebUtils = FiosTVApplication.getInstance().getSSOWebUtils();

    /**
     * Receives the result of prepareSSOForCookieRefresh. An arg1 of 0 counts as success and any
     * other value as failure.
     */
    private final Handler ssoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Resend the request once the cookie refresh succeeded
            if (msg.arg1 == 0) {
                // The resend is always a POST using the url, body, flags and method name last
                // stored on this object. A newer POST call on the same object before the refresh
                // returns changes what is sent.
                stopTaskByCommandName(commandName);
                new DownloadXmlTaskAsync(responseListener, MethodType.POST, isRequestZipped, isSSOCookieRequired,
                        commandName, methodName).execute(url, body);

            } else {
                // After a failed refresh no request is sent, and the listener gets an
                // ENTITY_IS_NULL error without a code.
                responseListener.onError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));

            }
        }

    };
}
