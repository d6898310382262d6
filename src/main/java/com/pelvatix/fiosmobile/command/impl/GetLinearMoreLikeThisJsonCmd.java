/*
 * Fetches a "more like this" list for one linear program through a POST to a URL from bootstrap
 * config. execute builds the form parameters and sends them. responseListener checks the body is
 * JSON and hands it to ParseJsonTask, which calls back onParseSuccess or onParseError on this
 * object. A status code of "0" in the parsed LinearMoreLikeThisParent means success. Any other
 * code is turned into a FiosError that carries the server's code and description.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.FiosUserProfile;
import com.pelvatix.fiosmobile.data.LinearMoreLikeThisParent;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.masterconfig.MasterConfigUtils;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This cmd used to fetch the more like this api
 *
 */
public class GetLinearMoreLikeThisJsonCmd extends Command implements JSONParsingListener {

    private static final String TAG = GetLinearMoreLikeThisJsonCmd.class.getName();
    private static final String TAG_PROD = GetLinearMoreLikeThisJsonCmd.class.getSimpleName();

    /**
     * Along with PAGE_START, requests the first page with up to 20 entries.
     */
    private static final String PAGE_SIZE = "20";
    private static final String PAGE_START = "0";
    private LinearMoreLikeThisParent moreLikeThisParent;
    private static final String PLATFORM = "m";
    private String mFiosId;
    private FiosUserProfile fiosUserProfile;

    public GetLinearMoreLikeThisJsonCmd(CommandListener listener, String fiosId) {
        super(listener);
        mFiosId = fiosId;
        // The user profile is captured once here, so the vhoid sent by execute comes from the
        // profile present when this command was built.
        fiosUserProfile = FiosTVApplication.userProfile;
    }

    /**
     * Not used by execute; getNamevaluePairs builds and returns its own local map of the same
     * name.
     */
    LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

    private LinkedHashMap<String, Object> getNamevaluePairs(Context appContext, FiOSEnvironment env) {
        LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();
        nameValuePairs.put("programId", mFiosId);
        // Device ID comes from the inherited context field, not from the appContext argument.
        nameValuePairs.put("devid", ApiConfig.getDeviceId(context));
        nameValuePairs.put("platform", PLATFORM);
        nameValuePairs.put("pagestart", PAGE_START);
        nameValuePairs.put("pagesize", PAGE_SIZE);
        nameValuePairs.put("mlt", "true");
        nameValuePairs.put("vhoid", fiosUserProfile.getVhoId());
        nameValuePairs.put("regionid", Blackboard.getInstance().getEPGRegionID());
        // The local time zone offset, for example "-0500", is sent so the server can work in local
        // time.
        nameValuePairs.put("utcoffset", getUTCOffset());
        return nameValuePairs;
    }

    @Override
    public void onParseSuccess(Object response) {
        moreLikeThisParent = (LinearMoreLikeThisParent) response;

        // Only status "0" counts as success; the parsed object stays stored either way and can be
        // read through getMoreLikeThisParent.
        if (moreLikeThisParent.getStatuscode().equals("0")) {
            MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd Parse Success:: Status Code:" + moreLikeThisParent.getStatuscode());
            notifySuccess();
        } else {
            MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd Parse Success:: Status Code:" + moreLikeThisParent.getStatuscode());
            MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd Parse Success:: Status Description:" + moreLikeThisParent.getStatusdescription());
            FiosError fiosError = new FiosError();
            fiosError.setErrorCode(moreLikeThisParent.getStatuscode());
            fiosError.setErrorMessage(moreLikeThisParent.getStatusdescription());
            // Server-side failures reach listeners as a FiosError that carries the server's own
            // code and description, not as a FiOSServiceException.
            notifyError(fiosError);
        }
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd Parse Error: " + e.getMessage());
        notifyError(e);
    }

    @Override
    public void execute() {

        FiOSEnvironment env = FiosTVApplication
                .getAppInstance().getFiosEnvironment();

        String url = MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppInstance(), "linear_more_like_this");
        // A missing bootstrap URL ends the command at once with ENTITY_IS_NULL, and no request is
        // sent.
        if (url == null) {
            notifyError(new FiOSServiceException(
                    FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
        } else {
            MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd URL: " + url);
            LinkedHashMap<String, Object> nameValuePairsHashMap = getNamevaluePairs(FiosTVApplication.getAppContext(), env);
            final String nameValuePairs = FiOSURLComposer.generateNameValuePairString(nameValuePairsHashMap);
            new DownloadJsonTask().processHTTPPostAsync(responseListener, url,
                    nameValuePairs, commandName);
        }
    }

    /*
    * Response Listener class
    * */
    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onSuccess(String response) {
                try {
                    // The JSONObject round trip rejects non-object bodies here, so they take the
                    // notifyError path before any async parsing begins.
                    JSONObject jsonObj = new JSONObject(response
                            .toString());
                    // Parsing runs in ParseJsonTask, and its result comes back to this command's
                    // onParseSuccess or onParseError.
                    new ParseJsonTask(LinearMoreLikeThisParent.class,
                            GetLinearMoreLikeThisJsonCmd.this).execute(jsonObj
                            .toString());
                } catch (JSONException e) {
                    MsvLog.e(TAG,
                            "Exception: " + e.getMessage(), e);
                    notifyError(e);
                }
        }

        @Override
        public void onError(Exception e) {
            MsvLog.prodLogging(TAG_PROD, "GetMoreLikeThisJsonCmd Response Error " + e.getMessage());
            notifyError(e);
        }
    };

    public LinearMoreLikeThisParent getMoreLikeThisParent() {
        return moreLikeThisParent;
    }

    public void setMoreLikeThisParent(
            LinearMoreLikeThisParent moreLikeThisParent) {
        this.moreLikeThisParent = moreLikeThisParent;
    }

    private String getUTCOffset() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        // The "Z" pattern formats the offset as a sign plus four digits. A default zone five hours
        // behind UTC gives "-0500", and UTC gives "+0000".
        DateFormat dateFormat = new SimpleDateFormat("Z");
        return dateFormat.format(currentLocalTime);
    }

}
