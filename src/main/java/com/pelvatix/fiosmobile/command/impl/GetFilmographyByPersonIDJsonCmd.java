/*
 * Requests one page of a person's filmography. The constructor fixes the POST parameters, and
 * execute sends them form-encoded to the caller's URI. The response listener extracts the
 * FilmographyInfo object and parses it into a FilmographyParent on a ParseJsonTask. The parse
 * callbacks decide the outcome: success only for status code "0", otherwise the status is mapped
 * to a FiosError. The listener hears back from onParseSuccess, onParseError, or the network and
 * JSON error paths.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.FilmographyParent;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFilmographyByPersonIDJsonCmd extends Command implements JSONParsingListener {

    private static final String TAG = GetFilmographyByPersonIDJsonCmd.class.getSimpleName();
    
    public static final String TAG_PROD = GetFilmographyByPersonIDJsonCmd.class.getName();
    
    private String mUri;

    /**
     * Filled once in the constructor; insertion order is kept, so execute encodes DeviceId,
     * DeviceTypeId, PageNumber, PersonID and compver in that order.
     */
    LinkedHashMap<String, Object> nameValuePairs = new LinkedHashMap<String, Object>();

    /**
     * Set by onParseSuccess even when the status is not "0", so getFilmographyParent may return a
     * failed result.
     */
    private FilmographyParent filmographyParent;

    public GetFilmographyByPersonIDJsonCmd(String uri, CommandListener listener, String personId,
            String pageNumber) {
        super(listener);
        mUri = uri;
        nameValuePairs.put("DeviceId", ApiConfig.getDeviceId(context));
        nameValuePairs.put("DeviceTypeId", ApiConfig.getDeviceType(context));
        nameValuePairs.put("PageNumber", pageNumber);
        nameValuePairs.put("PersonID", personId);
        nameValuePairs.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
    }

    // Posts the filmography request and hands the response to the listener below.
    @Override
    public void execute() {

        // Convert Name-Value pair for POST method
        String strNameValuePair = FiOSURLComposer.generateNameValuePairString(nameValuePairs);
        
        MsvLog.prodLogging(TAG_PROD, "GetFilmographyByPersonIDJsonCmd URL: " + mUri);
        
        DownloadJsonTask downloadJsonTask = new DownloadJsonTask();
        downloadJsonTask.processHTTPPostAsync(responseListsner, mUri, strNameValuePair, commandName,
                true);
    }

    // The listener which processes the response and notifies the observer.
    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String jsonResponse) {

            try {
                JSONObject jsonObj = new JSONObject(jsonResponse);
                // getJSONObject throws when FilmographyInfo is missing or is not an object, and
                // the catch reports that as an error.
                JSONObject filmographyInfo =
                        jsonObj.getJSONObject("FilmographyInfo");

                // Parsing runs asynchronously; its result arrives at this command's onParseSuccess
                // or onParseError, not here.
                new ParseJsonTask(FilmographyParent.class, GetFilmographyByPersonIDJsonCmd.this)
                        .execute(filmographyInfo.toString());
            } catch (JSONException e) {

                MsvLog.e(TAG, e.getMessage());
                notifyError(e);
            }

        }

        @Override
        public void onError(Exception ex) {
        	// Network failures skip parsing and are passed on to the listener unchanged.
        	MsvLog.prodLogging(TAG_PROD, "GetFilmographyByPersonIDJsonCmd on Response Error: " + ex.getMessage());
            notifyError(ex);

        }
    };

    @Override
    public void onParseSuccess(Object parsedObject) {

        // The cast relies on the ParseJsonTask having been built with FilmographyParent.class, as
        // it is in onSuccess above.
        filmographyParent = (FilmographyParent) parsedObject;

        if (filmographyParent != null
                && "0".equalsIgnoreCase(filmographyParent
                        .getStatusCode())) {
        	MsvLog.prodLogging(TAG_PROD, "GetFilmographyByPersonIDJsonCmd on Parse Success: Status Code: " + filmographyParent.getStatusCode());
            notifySuccess();
        } else {

            FiosError fiosError = null;

            if (filmographyParent != null) {
                String errorStatus = filmographyParent.getStatusCode();
                MsvLog.prodLogging(TAG_PROD, "GetFilmographyByPersonIDJsonCmd on Parse Success: Status Code: " + filmographyParent.getStatusCode()+"Data Unavaialable");
                // Status "1" is mapped through the DATA_UNAVAILABLE key; any other status, such as
                // "2", is looked up by its own value.
                if ("1".equals(errorStatus)) {
                    fiosError = AppUtils.getErrorObject("DATA_UNAVAILABLE");
                } else {
                    fiosError = AppUtils.getErrorObject(errorStatus);
                }
            }
            // Covers both a null parsed object and a lookup that returned null, so a default error
            // object is used in either case.
            if (fiosError == null) {
                fiosError = AppUtils.getDefaultErrorObject(context, null);
            }

            notifyError(fiosError);
        }
    }

    public FilmographyParent getFilmographyParent() {
        return filmographyParent;
    }

    /**
     * Lets a caller replace the stored result; onParseSuccess overwrites it on the next parse.
     */
    public void setFilmographyParent(FilmographyParent filmographyParent) {
        this.filmographyParent = filmographyParent;
    }

    @Override
    public void onParseError(Object sender, FiOSServiceException exception) {
    	MsvLog.prodLogging(TAG_PROD, "GetFilmographyByPersonIDJsonCmd on Parse Error: " + exception.getMessage());
        notifyError(exception);

    }

}
