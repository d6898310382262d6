/*
 * Fetches DVR disk-usage data for one set-top box over one of three request paths, fixed once in
 * the constructor by mApiRequestType: VMS SRCP, VMS NB, or a non-VMS XML request. getParamsJson
 * builds the request body for that path, execute() sends it, and responseListener routes the reply
 * by the same type. Both JSON paths end in onParseSuccess or onParseError through ParseJsonTask.
 * The XML path is finished on dvrDiskUsageHandler, which reads dvrDiskDataXMLHandler. On success
 * the data is kept in mDVRDiskUsageData and also stored in the application DVR cache under the box
 * id.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DvrConstants;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.SettopBox;
import com.pelvatix.fiosmobile.data.parser.DvrDiskDataXMLHandler;
import com.pelvatix.fiosmobile.data.parser.JSONParsingListener;
import com.pelvatix.fiosmobile.data.parser.ParseJsonTask;
import com.pelvatix.fiosmobile.ui.fragment.SettopBoxFragment;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.fiosmobile.vmsmob.command.impl.VMSCommand;
import com.pelvatix.fiosmobile.vmsmob.controllers.VmsMobilityController;
import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;
import com.pelvatix.fiosmobile.vmsmob.data.VmsBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command class fetch the disk usage for the given set top box
 *
 */
public class GetDvrDiskUsageCmd extends VMSCommand implements JSONParsingListener {
  private static final String CLASSTAG = GetDvrDiskUsageCmd.class.getSimpleName();
  private String mStbId;
  private String mStbName;
  /**
   * Created in the constructor and never reassigned; onError reads it on every path, including the
   * JSON ones.
   */
  private DvrDiskDataXMLHandler dvrDiskDataXMLHandler = null;
  private DVRDiskUsageData mDVRDiskUsageData;
  private SettopBox mSettopBox;
  private int mApiRequestType = 0;
  private String mBoxIpAdrress;

  /**
   * Constructor to initialize the set top box item and the command listener
   *
   * @param cmdListener
   * @param mSettopBox
   * @param mStbId
   */

  public GetDvrDiskUsageCmd(CommandListener cmdListener, SettopBox mSettopBox, String mStbId) {
    super(cmdListener);
    this.mSettopBox = mSettopBox;
    this.mStbName = FiosTVApplication.getInstance().getUserProfile().getStbModel();
    this.mStbId = mStbId;
    dvrDiskDataXMLHandler = new DvrDiskDataXMLHandler(mStbName, mStbId);
    // The path is picked from the box model and id. It is picked again with the
    // disk-usage-specific rule when the caller is a SettopBoxFragment and the device is out of
    // home.
    mApiRequestType = DVRUtils.getDvrApiCallType(mStbName, mStbId);
    if (cmdListener instanceof SettopBoxFragment && !HydraAuthManagerUtils.isDeviceInHome()) {
      mApiRequestType = DVRUtils.getDvrDiskUsageCmdType(mStbName, mStbId);
    }
  }

  private void executeVmsNbApiRequest(String urlParams) {
    String vmsUrl = null;
    VmsBox box = VmsMobilityController.getInstance().getVmsBox(mSettopBox.getStbId());
    if (box != null && HydraAuthManagerUtils.isDeviceInHome()) {
      vmsUrl = "https://" + box.getVmsIpAddress() + "/DVR/";
    } else {
      vmsUrl = mBaseUrl + "DVR/";
    }

    MsvLog.d(CLASSTAG, "VMS_NB_API URL: " + vmsUrl);
    // The VMS method name string resource is passed along with the request type, so the task knows
    // which VMS service is being called.
    new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListener, vmsUrl, urlParams,
            commandName, mApiRequestType, FiosTVApplication.getInstance()
                    .getApplicationContext().getResources()
                    .getString(R.string.vms_method_getdevicerecstatus));
  }

  private void executeNonVmsAPI(){
    // For this path getParamsJson returns the disk-usage string from DVRUtils, which is posted as
    // the request body.
    String xmlRequestString = getParamsJson();
    String url = FiosTVApplication.getConfigUrlRemoteEnv();
    MsvLog.v(CLASSTAG, "GetDvrDiskUsageCmd :: url = "+url);
    new DownloadXmlTask().processHttpPostRequest(responseListener,
            dvrDiskDataXMLHandler, url, xmlRequestString,
            false, true, commandName);
  }

  /**
   * Send an DVR Disk usage command to the server
   */
  @Override
  public void execute() {
    // Computed before the switch, so for a type outside the three known ones params is null and is
    // still posted in the default branch.
    String params = getParamsJson();
    switch (mApiRequestType) {
      case DvrConstants.VMS_SRCP_API:
        new DownloadJsonTask().processVMSDvrHTTPPostAsync(responseListener,
                DVRUtils.getVmsSrcpApiUrl(), params, commandName, mApiRequestType,
                FiosTVApplication.getInstance()
                        .getApplicationContext().getResources()
                        .getString(R.string.vms_method_getdevicerecstatus));
        break;
      case DvrConstants.VMS_NB_API:
        executeVmsNbApiRequest(params);
        break;
      case DvrConstants.NON_VMS_API:
        executeNonVmsAPI();
        break;
      default:
        String url = FiosTVApplication.getConfigUrlRemoteEnv();
        new DownloadXmlTask().processHttpPostRequest(responseListener,
                dvrDiskDataXMLHandler, url, params,
                false, true, commandName);
        break;
    }

  }

  /**
   * Disk Usage data response listener
   */
  ResponseListener responseListener = new ResponseListener() {

    @Override
    public void onSuccess(String result) {
      switch (mApiRequestType) {
        case DvrConstants.VMS_SRCP_API:
          handleVmsSrcpApiResponse(result);
          break;
        case DvrConstants.VMS_NB_API:
          handleVmsNbApiResponse(result);
          break;
        case DvrConstants.NON_VMS_API:
          // The XML handler was passed along with the request, and its fields are read on
          // dvrDiskUsageHandler; the message number 0 carries no meaning. In the default branch a
          // successful reply triggers no notification.
          dvrDiskUsageHandler.sendEmptyMessage(0);
          break;
        default:
          break;
      }
    }

    @Override
    public void onError(Exception error) {
      MsvLog.e(CLASSTAG, "GetDvrDiskUsageCmd responseListener failed...."
              + error.getMessage(), null);
      // Whatever the XML handler holds is copied into mDVRDiskUsageData before the error is
      // reported, so callers may see partial or null data after a failure.
      DVRDiskUsageData diskUsageData = dvrDiskDataXMLHandler.getDiskUsageData();
      setDVRDiskUsageData(diskUsageData);
      notifyError(error);
    }
  };

  /**
   * A Handler built with no Looper argument binds to the creating thread's Looper, so this command
   * must be constructed on a thread that has one.
   */
  private final Handler dvrDiskUsageHandler = new Handler() {
    public void handleMessage(Message msg) {
      MsvLog.i(CLASSTAG, "GetDvrDataCmd dvrDiskUsageHandler......");
      try {
        if (dvrDiskDataXMLHandler != null) {
          mDVRDiskUsageData = dvrDiskDataXMLHandler.getDiskUsageData();
          // The error code is checked before the result code, and the first nonzero one is turned
          // into a FiosError from its decimal string, e.g. 5 becomes "5". Data is stored in both
          // failure cases, but the cache is updated only on full success.
          if (dvrDiskDataXMLHandler.getErrorCode() != 0) {
            FiosError error = AppUtils.getErrorObject(Integer
                    .toString(dvrDiskDataXMLHandler.getErrorCode()));
            setDVRDiskUsageData(mDVRDiskUsageData);
            notifyError(error);
          } else if (dvrDiskDataXMLHandler.getResultCode() != 0) {
            FiosError error = AppUtils.getErrorObject(Integer
                    .toString(dvrDiskDataXMLHandler.getResultCode()));
            setDVRDiskUsageData(mDVRDiskUsageData);
            notifyError(error);
          } else {
            setDVRDiskUsageData(mDVRDiskUsageData);
            FiosTVApplication.getDvrCache().setStbInfo(mStbId, mDVRDiskUsageData);
            notifySuccess();
          }
        } else {
          MsvLog.e(CLASSTAG, "GetDvrDiskUsageCmd Parsing Failed", null);
          FiOSServiceException fiosException = new FiOSServiceException(
                  FiOSServiceException.ServiceErrorType.PARSING_ERROR);
          notifyError(fiosException);
        }
      } catch (Exception e) {
        MsvLog.e(CLASSTAG, "GetDvrDiskUsageCmd Parsing Failed" + e.toString() + e.getMessage());
        FiOSServiceException fiosException = new FiOSServiceException(
                FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
        notifyError(fiosException);
      }
    }
  };

  private void handleVmsNbApiResponse(String result) {
    try {
      // An NB reply that is not a JSON object is reported as PARSING_ERROR, and no parse task
      // starts.
      JSONObject jsonObj = new JSONObject(result);
      new ParseJsonTask(DVRDiskUsageData.class, GetDvrDiskUsageCmd.this).
              execute(jsonObj.toString());
    } catch (JSONException e) {
      MsvLog.d(CLASSTAG, e.getMessage());
      notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR));
    }
  }

  /**
   * SRCP responses carry the payload under the "json" key, while NB responses are parsed whole.
   * JSON failures here are logged and reported to the listener as parsing errors.
   */
  private void handleVmsSrcpApiResponse(String result) {
    try {
      JSONObject jsonObj = new JSONObject(result);
      JSONObject objects = jsonObj.getJSONObject("json");
      new ParseJsonTask(DVRDiskUsageData.class, GetDvrDiskUsageCmd.this).
              execute(objects.toString());
    } catch (JSONException e) {
      MsvLog.d(CLASSTAG, e.getMessage());
      notifyError(new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR));
    }
  }

  /**
   * Getter method to get DVR Disk Usage data
   *
   * @return
   */
  public DVRDiskUsageData getDVRDiskUsageData() {
    return mDVRDiskUsageData;
  }

  /**
   * Setter method to set DVR Disk Usage data
   *
   * @param mDVRDiskUsageData
   */
  public void setDVRDiskUsageData(DVRDiskUsageData mDVRDiskUsageData) {
    this.mDVRDiskUsageData = mDVRDiskUsageData;
  }

  @Override
  public void onParseSuccess(Object response) {
    MsvLog.d(CLASSTAG, ": In Parsing success");
    mDVRDiskUsageData = (DVRDiskUsageData) response;
    // The box id and model name held by this command are written onto the parsed object before it
    // is stored and cached.
    mDVRDiskUsageData.setStbId(mStbId);
    mDVRDiskUsageData.setStbName(mStbName);
    setDVRDiskUsageData(mDVRDiskUsageData);
    FiosTVApplication.getDvrCache().setStbInfo(mStbId, mDVRDiskUsageData);
    notifySuccess();
  }

  @Override
  public void onParseError(Object Object, FiOSServiceException fiosServiceException) {
    MsvLog.e(CLASSTAG, ": Parsing Error");
    notifyError(fiosServiceException);
  }

  /**
   * Builds a body with ServiceName, ClientID taken from the inherited mClientId, and a fixed
   * DeviceID of 1. A failure while filling it is only logged, so the object may come back partly
   * filled.
   */
  private JSONObject getJsonRequest(String clientId) {
    JSONObject object = new JSONObject();
    try {
      object.put("ServiceName",
              FiosTVApplication.getInstance()
                      .getApplicationContext().getResources().getString(
                      R.string.vms_method_getdevicerecstatus));
      object.put("ClientID", mClientId);
      object.put("DeviceID", 1);
    } catch (Exception e) {
      MsvLog.d(CLASSTAG, e.getMessage());
    }
    return object;
  }

  @Override
  protected String getParamsJson() {
    String jsonData = null;
    // A type outside the three known values leaves the body null.
    switch (mApiRequestType) {
      case DvrConstants.NON_VMS_API:
        jsonData = DVRUtils.getDiskUsageURL(mSettopBox);
        break;
      case DvrConstants.VMS_SRCP_API:
        jsonData = generateXmlDvrRequestForVms();
        break;
      case DvrConstants.VMS_NB_API:
        jsonData = getJsonRequest(mClientId).toString();
        break;
      default:
        break;
    }
    return jsonData;
  }

  /**
   * builds the complete XML Request that has to be sent to Server
   *
   * @return url complete xml request body
   */
  private String generateXmlDvrRequestForVms() {
    // Wraps the getJsonRequest body inside the SRCP request, together with the client id, box id
    // and model, a 0L value and a null argument.
    return DVRUtils.generateVmsSrcpRequestBody(mClientId, mStbId, mStbName, 0L, null, getJsonRequest(mStbId));
  }

}
