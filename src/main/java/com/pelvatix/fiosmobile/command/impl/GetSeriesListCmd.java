package com.pelvatix.fiosmobile.command.impl;

import android.content.Context;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.Constants;
import com.pelvatix.fiosmobile.data.DVRProgram;
import com.pelvatix.fiosmobile.data.DVRRecordedData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.DvrDataXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.List;

/**
 * This fetched the series list from Remote End
 * 
 */
public class GetSeriesListCmd extends Command implements JSONParsingListener {

    /**
     * Tag String for GetSeriesListCmd Class
     */
    private static final String CLASSTAG = GetSeriesListCmd.class
	    .getSimpleName();

    /**
     * Number of series entries to be fetched in the API
     */
    public static final int SERIES_NUM_ENTRIES = 0;

    /**
     * Starting Index of the series list entries from which data to be fetched
     */
    public static final int SERIES_STARTING_INDEX = 0;

    /**
     * API request type
     */
    private int mApiRequestType = 0;

    /**
     * Stb ID
     */
    private String mStbId;

    private DvrDataXMLHandler dvrDataXmlHandler;

    /**
     * STB model name
     * */
    private String mStbName;

    /**
     * Constructor
     * 
     * @param cmdListener
     * @param stbId
     */
    public GetSeriesListCmd(final CommandListener cmdListener,
	    final String stbId) {
	super(cmdListener);
	mStbId = stbId;
	mStbName = FiosTVApplication.getInstance().getUserProfile()
		.getStbModel();
	// One handler instance is shared with the response listener, which reads its error code,
	// result code and list after the download.
	dvrDataXmlHandler = new DvrDataXMLHandler(7);
    }

    /**
     * Responds with success on passing of parsed data
     * 
     * @param response
     *            Object
     */
    @Override
    public void onParseSuccess(final Object response) {
	MsvLog.d(CLASSTAG, ": In Parsing success" + response.toString());
	final DVRRecordedData dvrRecordedData = (DVRRecordedData) response;
	// The cache is updated before listeners are told of success.
	saveDvrSeriesList(dvrRecordedData);
	notifySuccess();
    }

    /**
     * Responds with Error on receiving of an erroneous response
     * 
     * @param response
     *            Object
     * @param e
     *            FiOSServiceException
     */
    @Override
    public void onParseError(final Object response,
	    final FiOSServiceException e) {
	notifyError(e);
    }

    /**
     * Method used to save the series list to the DVR cache
     * 
     * @param dvrRecordedData
     */
    private void saveDvrSeriesList(final DVRRecordedData dvrRecordedData) {
	// A null or empty series list saves nothing, so the cached series list stays as it was.
	if (dvrRecordedData.getSeriesList() != null) {
	    if (dvrRecordedData.getSeriesList().size() > 0) {
		FiosTVApplication.getDvrCache().saveSeriesList(
			dvrRecordedData.getSeriesList());
	    }
	}

    }

    /**
     * Method to do a request for DVR series
     */
    @Override
    public void execute() {
	// Without a config URL no request is made and ENTITY_IS_NULL is reported.
	final String url = FiosTVApplication.getConfigUrlRemoteEnv();
	if (url == null) {
	    notifyError(new FiOSServiceException(
		    FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
	} else {
	    final FiOSEnvironment env = FiosTVApplication.getAppInstance()
		    .getFiosEnvironment();
	    
            String nameValuePairs = getNamevaluePairs(
                    FiosTVApplication.getAppContext(), env);
	    new DownloadXmlTask().processHttpPostRequest(responseListsner,
		    dvrDataXmlHandler, url, nameValuePairs, false, true, commandName);
	}

    }

    /**
     * This method is used for getting name value pair
     * 
     * @param context
     * @param env
     * @return String
     */
    private String getNamevaluePairs(final Context context,
            final FiOSEnvironment env) {

        // The arguments must stay in the order of the placeholders in
        // Constants.SERIES_URL_POST_NEW. The STB model, VHO id and STB id are read from the
        // current user profile on each call.
        return String.format(Constants.SERIES_URL_POST_NEW,
                CommonUtils.getRegionId(),
                FiosTVApplication.GetMsvAppData().getDeviceID(),
                "13", FiosTVApplication.getInstance()
                        .getUserProfile().getStbModel(), FiosTVApplication
                        .getInstance().getUserProfile().getVhoId(),
                FiosTVApplication.getInstance().getUserProfile().getStbId(),
                FiosTVApplication.getAppVersion(), FiosTVApplication.getDeviceModel());
    }

    /**
     * Creates a response listener which waits for the response from server and
     * responds with success or failure depending upon the received response.
     */
    ResponseListener responseListsner = new ResponseListener() {

	@Override
	public void onSuccess(final String response) {
	    
            // The XML is parsed into dvrDataXmlHandler during the download, and the response
            // string is not read. The outcome comes only from the handler's state.
            if (dvrDataXmlHandler != null) {
                // The error code takes precedence over the result code.
                if (dvrDataXmlHandler.getErrorCode() != 0) {
                    String errorCode = Integer
                            .toString(dvrDataXmlHandler.getErrorCode());

                    // Error code 3 is looked up under the key "DVR_3" instead of "3". Other error
                    // codes are looked up by their plain number.
                    if (errorCode.equalsIgnoreCase("3")) {
                        errorCode = "DVR_3";
                    }

                    FiosError fiosError = AppUtils.getErrorObject(errorCode);

                    notifyError(fiosError);
                } else if (dvrDataXmlHandler.getResultCode() != 0) {
                    String errorCode = Integer.toString(dvrDataXmlHandler
                            .getResultCode());
                    FiosError fiosError = AppUtils.getErrorObject(errorCode);

                    notifyError(fiosError);
                } else {
                    List<DVRProgram> dvrList = dvrDataXmlHandler.getDvrList();
                    // A non-null list, even an empty one, is saved and counts as success.
                    if (dvrList != null) {
                        FiosTVApplication.getDvrCache().saveSeriesList(dvrList);
                        notifySuccess();
                    } else {
                        // With no list, the cached series are cleared before the error, so stale
                        // entries are not shown. The error is passed as null.
                        FiosTVApplication.getDvrCache().getSeriesList().clear();
                        notifyError(null);
                    }
                }
            } else {
                FiOSServiceException exception = new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.PARSING_ERROR);
                notifyError(exception);
            }
	}

	@Override
	public void onError(final Exception ex) {
	    MsvLog.e(CLASSTAG, ": On Error");
	    notifyError(ex);
	}
    };

}
