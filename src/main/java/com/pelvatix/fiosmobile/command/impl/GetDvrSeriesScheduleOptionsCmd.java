/*
 * Fetches the DVR series schedule options for one set-top box with an XML POST, whose body
 * DVRUtils builds from the box id, sent to the remote config URL. The request is passed
 * dvrSeriesSchdeuleOpionsXMLHandler, and a successful reply only posts an empty message to
 * handler. handler then checks the XML handler's error code and reads the parsed options object,
 * calling notifySuccess or notifyError. The result is read with getDvrSeriesScheduleOptionsData,
 * which returns null until a successful reply has been handled.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.DvrSeriesDetailsOptionsData;
import com.pelvatix.fiosmobile.data.FiosError;
import com.pelvatix.fiosmobile.data.parser.DvrSeriesSchdeuleOpionsXMLHandler;
import com.pelvatix.fiosmobile.utils.common.DVRUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadXmlTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.AppUtils;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

/**
 * Command class to get the DVR series schedule options
 *
 */
public class GetDvrSeriesScheduleOptionsCmd extends Command {
  private static final String CLASSTAG = GetDvrSeriesScheduleOptionsCmd.class.getSimpleName();
  private DvrSeriesSchdeuleOpionsXMLHandler dvrSeriesSchdeuleOpionsXMLHandler = null;
  private String stbId;
  private DvrSeriesDetailsOptionsData dvrSeriesSchdeuleOptionsData;

  /**
   * Constructor to initialize the command listener and the set top box id
   *
   */
  public GetDvrSeriesScheduleOptionsCmd(CommandListener cmdListener, String stbId) {
    super(cmdListener);
    dvrSeriesSchdeuleOpionsXMLHandler = new DvrSeriesSchdeuleOpionsXMLHandler();
    this.stbId = stbId;
  }

  /**
   * Send a get DVR series schedule options command to the server
   */
  @Override
  public void execute() {
    String configUrl = FiosTVApplication.getConfigUrlRemoteEnv();
    String xmlRequestString = DVRUtils.getDvrSeriesScheduleOptionsBody(stbId);
    MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: stbId = "+stbId);
    MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: url = "+configUrl);
    MsvLog.v(CLASSTAG, "GetDvrSeriesScheduleOptionsCmd :: body = "+xmlRequestString);
    new DownloadXmlTask().processHttpPostRequest(responseListener,
        dvrSeriesSchdeuleOpionsXMLHandler, configUrl, xmlRequestString, false,
        true, commandName);
  }

  /**
   * DVR series schedule options response listener
   */
  ResponseListener responseListener = new ResponseListener() {

    @Override
    public void onSuccess(String result) {
      // The work is moved onto the handler's thread, and the XML handler's fields are read there
      // rather than the raw result string.
      handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Exception error) {
      // Transport failures skip the handler and go straight to the listener.
      MsvLog.e(
          CLASSTAG,
          "GetDvrSeriesScheduleOptionsCmd responseListener failed...."
              + error.getMessage(), null);
      notifyError(error);
    }
  };

  /**
   * A no-argument Handler binds to the Looper of the thread that builds this command.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A nonzero error code wins over any parsed data and is turned into a FiosError from its
      // decimal string.
      if (dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode() != 0) {
        String errorMsg = Integer.toString(dvrSeriesSchdeuleOpionsXMLHandler.getErrorCode());
        FiosError error = AppUtils.getErrorObject(errorMsg);
        notifyError(error);
      } else {
        dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
            .getDvrSeriesScheduleOptionObject();
        if (dvrSeriesSchdeuleOptionsData != null) {
          setDvrSeriesScheduleOptionsData(dvrSeriesSchdeuleOptionsData);
          notifySuccess();
        } else {
          // A zero error code with no parsed object is reported as PARSING_ERROR.
          FiOSServiceException fiosException = new FiOSServiceException(
              FiOSServiceException.ServiceErrorType.PARSING_ERROR);
          notifyError(fiosException);
        }
      }
    }
  };

  /**
   * Setter method to set parsed DVR Options data to response data object
   *
   * @param seriesDataInfo
   */
  private void setDvrSeriesScheduleOptionsData(
      DvrSeriesDetailsOptionsData seriesDataInfo) {
    // The field is set again from the XML handler's current options object.
    this.dvrSeriesSchdeuleOptionsData = dvrSeriesSchdeuleOpionsXMLHandler
        .getDvrSeriesScheduleOptionObject();
  }

  /**
   * Get the response data
   *
   * @return dvrSeriesSchdeuleOptionsData
   */
  public DvrSeriesDetailsOptionsData getDvrSeriesScheduleOptionsData() {
    return dvrSeriesSchdeuleOptionsData;
  }

}
