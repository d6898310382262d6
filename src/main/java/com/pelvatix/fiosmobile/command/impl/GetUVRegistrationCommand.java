/*
 * Loads the user's UV registration profile by posting data built by UrlComposer for type 32 to the
 * account manager URL from MSVAppData. UVRegistrationXMLHandler parses the XML reply. The handler
 * is created once per command and read in onSuccess, which expects the parse to be finished by
 * then. A profile with result code 0 is marked as coming from the server and stored on the
 * application before notifySuccess. Any other result, or any transport error, ends in notifyError.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.mm.msv.MSVAppData;
import com.pelvatix.fiosmobile.mm.msv.data.UVRegistrationXMLHandler;
import com.pelvatix.fiosmobile.mm.msv.data.UrlComposer;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

public class GetUVRegistrationCommand extends Command {
    
    private static final String CLASSTAG = GetUVRegistrationCommand.class.getSimpleName();
    private UVRegistrationXMLHandler uvProfileXmlHandler = null;
    private MSVAppData msvAppData = null;
    
    public GetUVRegistrationCommand( CommandListener commandListener) {
        
        super(commandListener);
        // Captured at construction, while the URL is read from it only when execute runs.
        msvAppData = FiosTVApplication.GetMsvAppData();
        uvProfileXmlHandler = new UVRegistrationXMLHandler();
    }

    @Override
    public void execute() {
        String url = msvAppData.getEnv().getUrlAccountMgrSrv();
        String postData = UrlComposer.getPostData(32, null);
        MsvLog.v(CLASSTAG, "fetchUserUVProfile() :: url = " + url);
        MsvLog.v(CLASSTAG, "fetchUserUVProfile() :: postData = " + postData);
        DownloadXmlTask downLoadXmlTask = new DownloadXmlTask();
        downLoadXmlTask.processHttpPostRequest(responseListener, uvProfileXmlHandler, url, postData, false, true, commandName);
        
    }

    /**
     * Response Listener class implementation
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSuccess(String response) {

            // Result code 0 is the only success, and both a missing profile and any other code
            // report ENTITY_IS_NULL.
            if (uvProfileXmlHandler.getUserUVProfile() != null && uvProfileXmlHandler.getUserUVProfile().getResultCode() == 0) {
                // Marked before it is stored, so the profile is already flagged as server-sourced
                // when listeners run.
                uvProfileXmlHandler.getUserUVProfile().setDataObtainedFromServer(true);
                FiosTVApplication.getInstance().setUserUVProfile(uvProfileXmlHandler.getUserUVProfile());
                notifySuccess();
            } else {
                MsvLog.e(CLASSTAG, "GET_MSV_PROFILE_REQUEST Parsing Failed", null);
                notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.ENTITY_IS_NULL));
            }
        }

        @Override
        public void onError(Exception exception) {
            // The listener is told first, and the failure is then logged to HydraAnalytics under
            // code "48.1".
            notifyError(exception);
            HydraAnalytics.getInstance().logError(FiosTVApplication.getAppContext(), "48.1", exception, 
                    "LiveTV", 
                    "Ultra Violet Information request failed");
        }
    };
}
