/*
 * Requests one page of episodes for a series season by posting form parameters to the given URL,
 * then parses the ODAssetDetails object of the reply into SeasonEpisodeListMetadata on a
 * ParseJsonTask. Calls run in this order: the constructor builds the parameters, execute posts
 * them, responseListsner.onSuccess starts the parse, and onParseSuccess or onParseError closes the
 * flow. Every failure path ends in notifyError. The parsed list is kept in a field for callers to
 * read after notifySuccess.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonEpisodeListMetadata;
import com.pelvatix.fiosmobile.mm.msv.data.SeasonInfo;
import com.pelvatix.fiosmobile.ui.ApiConfig;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTVSeasonEpisodeList extends Command implements JSONParsingListener {
    
    private static final String TAG = GetTVSeasonEpisodeList.class.getSimpleName();
    /**
     * Insertion-ordered, so the encoded request body lists the parameters in the order the
     * constructor puts them.
     */
    private LinkedHashMap<String, Object> parameterList;
    private SeasonEpisodeListMetadata seasonEpisodeList;
    private SeasonInfo seasonInfo;
    private String mUri;
    
    /**
     * seasoninfoList must be non-null, since its ids are read at once. The device values come from
     * the inherited context right after super(listener) has run.
     */
    public GetTVSeasonEpisodeList(String url, CommandListener listener, SeasonInfo seasoninfoList, String pageno, String brand) {
        super(listener);
        mUri = url;
        parameterList = new LinkedHashMap<String, Object>();
        seasonInfo = seasoninfoList;
        parameterList.put("DeviceId", ApiConfig.getDeviceId(context));
        parameterList.put("DeviceTypeId",ApiConfig.getDeviceType(context));
        parameterList.put("Type", "TVS");
        parameterList.put("SeriesID",seasoninfoList.getSeriesId() );
        // The season id of the passed SeasonInfo goes out as SeasonNumber, and the same object
        // stays available through getSeasonInfo.
        parameterList.put("SeasonNumber", seasoninfoList.getSeasonId());
        parameterList.put("PageNumber", pageno);
        parameterList.put("brnd", brand);
        parameterList.put("compver", FiosTVApplication.getAppContext().getResources().getString(R.string.compver));
    }

    ResponseListener responseListsner = new ResponseListener() {
        
        @Override
        public void onSuccess(String response) {
            
            JSONObject jsonObj;
            try {
                // A JSONException here is logged and reported to the listener as an error.
                jsonObj = new JSONObject(response);
                // A reply that lacks ODAssetDetails, or holds it as a non-object, also fails here.
                // Only that inner object is turned back into a string and handed to ParseJsonTask,
                // which reports back to this command.
                JSONObject odAssetsDetailJsonObject = jsonObj.getJSONObject("ODAssetDetails");
                new ParseJsonTask(SeasonEpisodeListMetadata.class, GetTVSeasonEpisodeList.this).execute(odAssetsDetailJsonObject.toString());
            } catch (JSONException e) {
                MsvLog.e(TAG, e.getMessage());
                notifyError(e);
            }
        }
        
        @Override
        public void onError(Exception exception) {
            notifyError(exception);
        }
    };
    
    @Override
    public void execute() {
        String params = FiOSURLComposer.generateNameValuePairString(parameterList);
        DownloadJsonTask downLoadJsonTask = new DownloadJsonTask();
        // The parameter string is encoded at execute time, and the outcome arrives through
        // responseListsner.
        downLoadJsonTask.processHTTPPostAsync(responseListsner,mUri, params, commandName, true); 
    }

    @Override
    public void onParseSuccess(Object parsedObject) {
        // The field is set before notifySuccess, so listeners that call getSeasonEpisodeList see
        // the new list.
        seasonEpisodeList = (SeasonEpisodeListMetadata)parsedObject;
        notifySuccess();
    }

    @Override
    public void onParseError(Object response, FiOSServiceException serviceException) {
        notifyError(serviceException);
        
    }
    
    public SeasonEpisodeListMetadata getSeasonEpisodeList() {
        return seasonEpisodeList;
    }

    public void setSeasonEpisodeList(SeasonEpisodeListMetadata seasonEpisodeList) {
        this.seasonEpisodeList = seasonEpisodeList;
    }

    public SeasonInfo getSeasonInfo() {
        return seasonInfo;
    }

    public void setSeasonInfo(SeasonInfo seasonInfo) {
        this.seasonInfo = seasonInfo;
    }

}
