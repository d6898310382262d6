/*
 * Fetches the details of one DVR recording and returns them as a DVRProgram in a Message, over one
 * of three request paths fixed at construction from the STB model and id. execute builds the body
 * with getParamsJson and sends it, and the shared response listener routes the reply by the same
 * path value. JSON replies return through ParseJsonTask to onParseSuccess, while XML replies are
 * read from the handler directly. Both then mark the program recording or recorded and signal
 * success.
 */
package com.pelvatix.fiosmobile.vmsmob.command.impl;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.DvrDataXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command for getting the dvr program detail.
 */
public class GetDVRProgramDetails extends VMSCommand implements JSONParsingListener {

    private static final String CLASSTAG = GetDVRProgramDetails.class.getSimpleName();

    private String method;

    private int dvrId;

    private DvrDataXMLHandler dvrDataXmlHandler;
    private DVRProgram program;
    /**
     * One Message per command; setMessage puts the parsed DVRProgram in its obj field and callers
     * read it through getMessage.
     */
    private Message message = new Message();

    private String mStbId;
    private String mStbName;
    /**
     * Path selector 0, 1 or 2; execute, getParamsJson and the response listener all switch on it,
     * and any other value builds no body and sends no request.
     */
    private int mApiRequestType;

    public GetDVRProgramDetails(CommandListener cmdListner, DVRProgram dvrProgram,
            String method, String stbId) {
        super(cmdListner);
        dvrId = dvrProgram.getDvrID();
        this.method = method;
        program = dvrProgram;
        mStbId = stbId;
        // The STB model comes from the user profile rather than an argument, and together with
        // stbId it decides the request path on the next line.
        mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
        mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
        // Created once per command; on path 0 DownloadXmlTask fills it and handleNonVmsApiResponse
        // reads its codes and list afterwards.
        dvrDataXmlHandler = new DvrDataXMLHandler(2);
    }

    @Override
    public void onParseSuccess(Object response) {
        DVRProgram mDVRProgram = (DVRProgram) response;
        // Only a status code of 0 is applied. Example of the flag test below: flags 0x41 & 0x40
        // gives 64, marking the program recording and not recorded; flags 0x01 gives 0, marking it
        // recorded.
        if (mDVRProgram.getStatusCode()==0) {

            // 0x40 flag: recording still in progress
            if ((mDVRProgram.getFlags() & 0x40) == 64) {
                mDVRProgram.setRecording(true);
                mDVRProgram.setRecorded(false);
            } else {
                mDVRProgram.setRecording(false);
                mDVRProgram.setRecorded(true);
            }
            DVRUtils.setDVRRecordedDataStatus(mDVRProgram);
            // The program is stored before notifySuccess, so getMessage already returns it when
            // success is signalled.
            setMessage(mDVRProgram);
            notifySuccess();
        }
    }

    public Message getMessage() {
        return message;
    }

    private void setMessage(DVRProgram mDVRProgram) {
        this.message.obj = mDVRProgram;
    }

    @Override
    public void onParseError(Object response, FiOSServiceException e) {
        notifyError(e);
    }

    @Override
    protected String getParamsJson() {
        String jsonStringToStore = null;
        switch (mApiRequestType) {
        case 0:
            // Path 0 builds its body from the whole program; path 1 wraps the JSON request, with
            // the STB id as ClientID, in an SRCP body; path 2 sends that JSON request directly
            // with the client id.
            jsonStringToStore = DVRUtils.getDvrRecordingDetailBody(program);
            break;
        case 1:
            jsonStringToStore = generateXmlDvrRequestForVms(0);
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
     * Creates the Body for a srcp VMS request
     * 
     * @param dvrType
     * @return
     */
    private String generateXmlDvrRequestForVms(int dvrType) {
        return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName, 0L, null,
                getJsonRequest(mStbId));

    }

    /**
     * Returns the json request for server
     * 
     * @param clientId
     */
    private JSONObject getJsonRequest(String clientId) {
        JSONObject json = new JSONObject();

        // Any exception from put is only logged, and the partly filled object is still returned. A
        // null method leaves ServiceName out, because put with a null value removes the key.
        try {
            json.put("ServiceName", method);
            json.put("ClientID", clientId);
            json.put("DvrID", dvrId);
        } catch (Exception e) {
            MsvLog.e(CLASSTAG, e);
        }

        return json;

    }

    @Override
    public void execute() {

        String page = "";
        String jsonStringToStore = getParamsJson();
        switch (mApiRequestType) {

        case 0:
            page = FiosTVApplication.getConfigUrlRemoteEnv();

            // The XML task parses the reply into dvrDataXmlHandler, which is why the path 0
            // success handler ignores the response string.
            new DownloadXmlTask().processHttpPostRequest(responseListsner, dvrDataXmlHandler, page,
                    jsonStringToStore, false, true, this.commandName);
            break;

        case 1:
            page = DVRUtils.getVmsSrcpApiUrl();
            new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, page,
                    jsonStringToStore, this.commandName, mApiRequestType, true, method);
            break;
        case 2:
            page = mBaseUrl + "DVR/";

            new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListsner, page,
                    jsonStringToStore, this.commandName, 2, false, method);
            break;
        default:

            break;
        }
    }

    // Response listener for non-VMS and VMS APIs
    ResponseListener responseListsner = new ResponseListener() {

        @Override
        public void onSuccess(String response) {

            // Mirrors the switch in execute, so each reply is handled by the parser that matches
            // the request it answers.
            switch (mApiRequestType) {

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
            MsvLog.e(CLASSTAG, ": On Error");
            notifyError(e);
        }
    };

    // To handle non-VMS api Response
    private void handleNonVmsApiResponse() {
        // Checks run in order: handler present, error code zero, result code zero, then a
        // non-empty list. For example, error code 0 with result code 5 produces
        // AppUtils.getErrorObject("5").
        if (dvrDataXmlHandler != null) {
            if (dvrDataXmlHandler.getErrorCode() != 0) {
                FiosError fiosError = AppUtils.getErrorObject(Integer
                        .toString(dvrDataXmlHandler.getErrorCode()));
                notifyError(fiosError);
            } else if (dvrDataXmlHandler.getResultCode() != 0) {
                FiosError fiosError = AppUtils.getErrorObject(Integer
                        .toString(dvrDataXmlHandler.getResultCode()));
                notifyError(fiosError);
            } else if (dvrDataXmlHandler.getDvrList() != null
                    && !dvrDataXmlHandler.getDvrList().isEmpty()) {
                // Only the first entry is used. Masking keeps just bit 0x40, so qualifiers 0xC1
                // become flags 0x40 and mark the program recording, while qualifiers 0x81 become 0
                // and mark it recorded.
                DVRProgram mDVRProgram = (DVRProgram) dvrDataXmlHandler.getDvrList().get(0);
                if (mDVRProgram.getStatusCode()==0) {
                    // The XML handler keeps the box's flagMask as the qualifiers; its 0x40 is the recording flag read below.
                    mDVRProgram.setFlags(mDVRProgram.getQualifiers() & 0x40);

                    // 0x40 flag: recording still in progress
                    if ((mDVRProgram.getFlags() & 0x40) == 64) {
                        mDVRProgram.setRecording(true);
                        mDVRProgram.setRecorded(false);
                    } else {
                        mDVRProgram.setRecording(false);
                        mDVRProgram.setRecorded(true);
                    }
                    DVRUtils.setDVRRecordedDataStatus(mDVRProgram);
                    setMessage(mDVRProgram);
                    notifySuccess();
                }
            } else {
                FiOSServiceException exception = new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                notifyError(exception);
            }
        } else {
            FiOSServiceException exception = new FiOSServiceException(
                    FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            notifyError(exception);
        }
    }

    // To handle VMS NB API response
    private void handleVmsNbApiResponse(String response) {
        try {
            // Parsing only checks that the reply is a JSON object, which is then serialised again
            // for ParseJsonTask; malformed text throws JSONException and is reported as an error.
            JSONObject jsonObj = new JSONObject(response);

            new ParseJsonTask(DVRProgram.class, GetDVRProgramDetails.this).execute(jsonObj
                    .toString());
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }

    // To handle VMS SRCP API Response
    private void handleVmsSrcpApiResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // SRCP replies carry the payload under the key json, and only that inner object
            // reaches the parser; a missing key throws JSONException and ends in notifyError.
            jsonObj = jsonObj.getJSONObject("json");
            new ParseJsonTask(DVRProgram.class, GetDVRProgramDetails.this).execute(jsonObj
                    .toString());
        } catch (JSONException e) {
            MsvLog.e(CLASSTAG, e);
            notifyError(e);
        }
    }

}
