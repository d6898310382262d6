/*
 * Fetches a set-top box's default series-recording options and turns them into a
 * DvrSeriesDetailsOptionsData, which callers read through getDvrSeriesScheduleOptionsData once
 * success is notified. The constructor picks a request type from the profile's STB model and the
 * given STB id. getParamsJson and execute then build the matching body and post it: type 0 goes
 * out as XML parsed into the XML handler, and types 1 and 2 go out as JSON. The shared response
 * listener routes by the same type. The XML path reads the handler directly, while the JSON paths
 * pass the body to ParseJsonTask, which calls back onParseSuccess or onParseError.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.data.parser.DvrSeriesSchdeuleOpionsXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.data.GetSeriesDefSettingsData;
import com.pelvatix.fiosmobile.vmsmob.data.VmsResponseMetaData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the command class for DVR series recording Schedule details, It
 * process the XML request body creation, XML Parsing, and return series
 * recording schedule details.
 * 
 */

public class GetStbSeriesScheduleOptionsCmd extends VMSCommand implements JSONParsingListener {
    private final static String CLASSTAG = GetStbSeriesScheduleOptionsCmd.class.getSimpleName();
    /**
     * Recorder STB id supplied by the caller; it feeds the request-type choice and the type 0 and
     * type 1 request bodies.
     */
    private String stbId;
    /**
     * Result handed to callers; it stays null until a success path assigns it, and the XML path
     * may assign null before reporting an error.
     */
    private DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;
    /**
     * Created once in the constructor and passed to DownloadXmlTask for type 0 and default
     * requests; handleNonVmsApiResponse later reads its error code and parsed object, so the same
     * instance must serve both steps.
     */
    private DvrSeriesSchdeuleOpionsXMLHandler dvrSeriesSchdeuleOpionsXMLHandler;
    private String mStbName;
    /**
     * Request type from DVRUtils.getDvrApiCallType: 0 selects the configured remote XML endpoint,
     * 1 the SRCP endpoint whose reply wraps its payload in "json", and 2 the DVR path under
     * mBaseUrl; getParamsJson, execute and onSuccess all switch on this value, so they must agree.
     */
    private int mApiRequestType;
    /**
     * Program used only to derive the default HD/SD recording quality on both success paths.
     */
    private Program program = null;

    public GetStbSeriesScheduleOptionsCmd(CommandListener cmdListner, String recodrStbId,
            Program program) {
        super(cmdListner);
        stbId = recodrStbId;
        // The model comes from the user profile rather than from the recorder whose id is passed,
        // and together with that id it decides the request type.
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, stbId);

        dvrSeriesSchdeuleOpionsXMLHandler = new DvrSeriesSchdeuleOpionsXMLHandler();
        this.program = program;
    }

    @Override
    public void onParseSuccess(Object response) {
        // The cast holds because both JSON paths start ParseJsonTask with
        // VmsResponseMetaData.class.
        VmsResponseMetaData vmsResponseMetaData = (VmsResponseMetaData) response;
        // Status code 0 is the only success value; any other code, for example 5, is reported as
        // PARSING_ERROR rather than with the server's code.
        if (vmsResponseMetaData.getStatusCode() == 0) {
            GetSeriesDefSettingsData getSeriesDefSettingsData = vmsResponseMetaData.getSettings();
            // The server's quality setting is overwritten before mapping, so on this path callers
            // see the program-derived default.
            getSeriesDefSettingsData.setRecQuality(DVRUtils.getDefaultRecHDSDType(program));
            // The GetSeriesDefSettingsData argument selects the overload that builds a new options
            // object from the settings.
            setDvrSeriesScheduleOptionsData(getSeriesDefSettingsData);
            notifySuccess();
        } else {
            FiOSServiceException exception = new FiOSServiceException(
                    FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            notifyError(exception);
        }

    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        // Parse failures from ParseJsonTask reach the listener unchanged.
        notifyError(e);
    }

    /**
     * This method return json request body to be sent to the server sync api
     * call and later return the same.
     * 
     * @return json request body in String format.
     */
    @Override
    protected String getParamsJson() {
        String jsonStringToStore = null;
        // Type 0 uses a body built by DVRUtils for the XML endpoint, type 1 the SRCP wrapper, and
        // type 2 the bare service JSON; any other value returns null, and execute then posts that
        // null through the XML path.
        switch (mApiRequestType) {
            case 0:
                jsonStringToStore = DVRUtils.getDvrSeriesScheduleOptionsBody(stbId);
                break;

            case 1:
                jsonStringToStore = generateXmlDvrRequestForVms(7,
                        false, null);
                break;

            case 2:
                jsonStringToStore = getJsonRequest(mClientId).toString();
                break;
            default:
                break;
        }
        return jsonStringToStore;

    }
    /**
     * Builds the bare service JSON with the series-default-settings method name from resources and
     * the given id as ClientID; an exception is only logged, so the object may come back without
     * those fields.
     */
    private JSONObject getJsonRequest(String clientId) {
        JSONObject json = new JSONObject();
        try {
            json.put(
                    "ServiceName",
                    FiosTVApplication
                            .getInstance()
                            .getApplicationContext()
                            .getResources()
                            .getString(R.string.vms_method_getseriesdefsettings));
            json.put("ClientID", clientId);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e);
        }
        return json;
    }

    private String generateXmlDvrRequestForVms(int dvrType, boolean flagActiveRecording,
            String programName) {
        // The embedded service JSON carries the recorder STB id as its ClientID, while mClientId
        // goes into the outer SRCP body along with the model.
        String params = DVRUtils.generateVmsSrcpRequestBody(mClientId, stbId, mStbName, 0, null,
                getJsonRequest(stbId));
        return params;
    }

    /**
     * This method executes the XmlProcess.
     */
    @Override
    public void execute() {
        // The body is built first from the same request type, so this switch must cover the same
        // cases as getParamsJson.
        String nameValuePairs = getParamsJson();
        switch (mApiRequestType) {
            case 0:
                // Type 0 and the default case share one path: a POST to the configured remote URL.
                // handleNonVmsApiResponse later reads its results from the handler rather than
                // from the response string.
                String url = FiosTVApplication.getConfigUrlRemoteEnv();
                new DownloadXmlTask().processHttpPostRequest(responseListsner,
                        dvrSeriesSchdeuleOpionsXMLHandler, url, nameValuePairs, false, true,
                        super.commandName);
                break;
            case 1:
                // Types 1 and 2 differ only in URL; both pass the request type and the
                // series-default-settings method name to the JSON download task.
                url = DVRUtils.getVmsSrcpApiUrl();
                new DownloadJsonTask()
                        .processVMSDvrHTTPPostAsync(
                                responseListsner,
                                url,
                                nameValuePairs,
                                commandName,
                                mApiRequestType,
                                FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext()
                                        .getResources()
                                        .getString(R.string.vms_method_getseriesdefsettings));
                break;
            case 2:
                url = mBaseUrl + "DVR/";
                new DownloadJsonTask()
                        .processVMSDvrHTTPPostAsync(
                                responseListsner,
                                url,
                                nameValuePairs,
                                commandName,
                                2,
                                FiosTVApplication
                                        .getInstance()
                                        .getApplicationContext()
                                        .getResources()
                                        .getString(R.string.vms_method_getseriesdefsettings));
                break;
            default:
                url = FiosTVApplication.getConfigUrlRemoteEnv();
                new DownloadXmlTask().processHttpPostRequest(responseListsner,
                        dvrSeriesSchdeuleOpionsXMLHandler, url, nameValuePairs, false, true,
                        super.commandName);
                break;
        }

    }

    ResponseListener responseListsner = new ResponseListener() {
        @Override
        public void onSuccess(String response) {
            // Only types 0 to 2 are handled; any other value falls through without notifying
            // success or error.
            switch (mApiRequestType)
            {
                case 0:
                    handleNonVmsApiResponse();
                    break;
                case 1:
                    handleVmsSrcpApiResponse(response);
                    break;
                case 2:
                    handleVmsNbApiResponse(response);
                    break;
                
                default:
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            // Transport errors go straight to the listener, whatever the request type.
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };

    /**
     * A nonzero handler error code becomes a FiosError looked up by its decimal string (error 12
     * is looked up as "12"). A null handler or a null parsed object becomes a parsing error.
     * Otherwise the default HD/SD value is stored as a string before the object is kept and
     * success is notified.
     */
    private void handleNonVmsApiResponse() {
        if (dvrSeriesSchdeuleOpionsXMLHandler != null) {
            if (dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode() != 0) {
                String errorCode = Integer.toString(dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode());
                FiosError fiosError = AppUtils.getErrorObject(errorCode);
                notifyError(fiosError);
            } else {
                dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
                        .getDvrSeriesScheduleOptionObject();
                if (dvrSeriesSchdeuleOptionsData != null) {
                    dvrSeriesSchdeuleOptionsData.setHdsd(String.valueOf(DVRUtils.getDefaultRecHDSDType(program)));
                    // The argument's static type selects the overload that takes the object from
                    // the XML handler again, not the one that maps series settings.
                    setDvrSeriesScheduleOptionsData(dvrSeriesSchdeuleOptionsData);
                    notifySuccess();
                } else {
                    FiOSServiceException exception = new FiOSServiceException(
                            FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                    notifyError(exception);
                }
            }
        } else {
            FiOSServiceException exception = new FiOSServiceException(
                    FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            notifyError(exception);
        }
    }

    /**
     * Type 2 replies carry the settings at the top level; building a JSONObject first rejects a
     * malformed body before ParseJsonTask runs.
     */
    private void handleVmsNbApiResponse(String response) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(response);
            new ParseJsonTask(VmsResponseMetaData.class, GetStbSeriesScheduleOptionsCmd.this)
                    .execute(jsonObj.toString());
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }

    /**
     * Type 1 replies nest the payload under "json"; a missing key or malformed body raises
     * JSONException, which is reported as an error.
     */
    private void handleVmsSrcpApiResponse(String response){
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(response).getJSONObject("json");
            new ParseJsonTask(VmsResponseMetaData.class, GetStbSeriesScheduleOptionsCmd.this)
                    .execute(jsonObj.toString());

        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }
    /**
     * Maps each integer setting to its decimal string on a fresh options object, so a seriesOrder
     * of 2 becomes iPriority "2". Some fields change name on the way, such as save to autoDelete
     * and startTime and endTime to early and late minutes.
     */
    private void setDvrSeriesScheduleOptionsData(GetSeriesDefSettingsData seriesDefSettingsData) {
        dvrSeriesSchdeuleOptionsData = new DvrSeriesDetailsOptionsData();
        dvrSeriesSchdeuleOptionsData.setiPriority(Integer.toString(seriesDefSettingsData.getSeriesOrder()));
        dvrSeriesSchdeuleOptionsData.setEpisodesToRecord(Integer.toString(seriesDefSettingsData.getEpisodes()));
        dvrSeriesSchdeuleOptionsData.setHdsd(Integer.toString(seriesDefSettingsData.getRecQuality()));
        dvrSeriesSchdeuleOptionsData.setEposidesToKeep(Integer.toString(seriesDefSettingsData.getKeep()));
        dvrSeriesSchdeuleOptionsData.setAutoDelete(Integer.toString(seriesDefSettingsData.getSave()));
        dvrSeriesSchdeuleOptionsData.setRecordChannels(Integer.toString(seriesDefSettingsData.getChannel()));
        dvrSeriesSchdeuleOptionsData.setMatchTimeSlot(Integer.toString(seriesDefSettingsData.getAirTime()));
        dvrSeriesSchdeuleOptionsData.setDuplicateShows(Integer.toString(seriesDefSettingsData.getDuplicates()));
        dvrSeriesSchdeuleOptionsData.setEarlyMinutes(Integer.toString(seriesDefSettingsData.getStartTime()));
        dvrSeriesSchdeuleOptionsData.setLateMinutes(Integer.toString(seriesDefSettingsData.getEndTime()));
    }
    /**
     * This method sets series options details parsed by the XML handler.
     * 
     * @param dvrSeriesSchdeuleOptionsData
     *            not used; the details are taken from the XML handler.
     */
    private void setDvrSeriesScheduleOptionsData(
            DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData) {
        // Replaces the field with whatever the handler returns at this moment.
        this.dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
                .getDvrSeriesScheduleOptionObject();

    }

    /**
     * Read after success is notified; before that the field is null.
     */
    public DvrSeriesDetailsOptionsData getDvrSeriesScheduleOptionsData() {
        return dvrSeriesSchdeuleOptionsData;
    }

}
