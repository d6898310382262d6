/*
 * Runs the TVL channel fetch on a background task and hands the result to the command listener.
 * doInBackground decides whether the request is conditional, builds the URL with the current EPG
 * region id, reads the response and fills a Message; onPostExecute stores that Message in the
 * field getMessage reads, then reports success or error. The ETag and region preferences are
 * written only after a 200 whose body parses to a channel list, so any failed fetch leaves them as
 * they were.
 */
package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.manager.FiosPrefManager;
import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;
import com.pelvatix.httpurclconnection.FiOSHTTGET;
import com.pelvatix.httpurclconnection.FiOSHttpResponse;
import com.pelvatix.httpurclconnection.FiOSHttpsUrlConnectionUtils;
import com.pelvatix.httpurclconnection.FiOSURLComposer;

import java.net.HttpURLConnection;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Fetches the TVL channel list of the user's region from the TVL service. The stored ETag is sent
 * while the stored list is of the same region, so an unchanged list comes back as 304.
 * getMessage(): obj holds the TVLChannelWrapper of a 200; arg2 is 1 when the stored list is to be
 * replaced (a 200, or a full fetch that failed), else 0 and the stored list stays.
 */
public class GetTVLChannelCommand extends Command {

    private static final String TAG = GetTVLChannelCommand.class.getSimpleName();
    private static final String REGION_ID = "regionid";

    /**
     * Replaced by the task's Message in onPostExecute; until then getMessage returns this empty
     * one.
     */
    private Message message = Message.obtain();

    public GetTVLChannelCommand(CommandListener listener) {
        super(listener);
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public void execute() {
        new TVLChannelTask().execute();
    }

    private class TVLChannelTask extends FiOSBackgroundAsyncTask<Void, Void, Message> {

        @Override
        protected Message doInBackground(Void... voids) {
            Message msg = Message.obtain();
            FiosPrefManager prefManager = FiosTVApplication.getInstance().getPrefManager();
            String regionId = Blackboard.getInstance().getEPGRegionID();
            String eTag = prefManager.getEtag();
            // All three must hold: e.g. a stored ETag, stored region equal to the current one and
            // rows in the channel table give a conditional request with arg2 0, while a changed
            // region or an empty table gives a full fetch, since a 304 keeps only what is already
            // stored.
            boolean isConditional = !TextUtils.isEmpty(eTag) && TextUtils.equals(regionId, prefManager.getEPGRegionIDForTVL())
                    && MSVDatabaseAccessLayer.getInstance().isTVLChannelsAvaliable();
            // Set before the request so that when an exception is thrown later, the catch leaves
            // this value in place.
            msg.arg2 = isConditional ? 0 : 1;
            FiOSHTTGET connection = new FiOSHTTGET();
            try {
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                params.put(REGION_ID, regionId);
                connection.openConnection(new URL(FiOSURLComposer.generateQueryString(
                        FiosTVApplication.getInstance().getFiosEnvironment().getTVLUrl(), params)));
                connection.setDefaultHTTPProperties();
                connection.setTimeOut(FiosTVApplication.getConfigNetworkTimeout(), FiosTVApplication.getConfigNetworkTimeout());
                if (isConditional) {
                    connection.setRequestProperty("If-None-Match", eTag);
                }
                FiOSHttpResponse response = connection.readOutput();
                msg.arg1 = response.getStatusCode();
                if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                    InputStream is = response.getInputStream();
                    // The body is unzipped only when the response says gzip; any other encoding is
                    // read as it comes.
                    if ("gzip".equalsIgnoreCase(connection.getHeaderField("Content-Encoding"))) {
                        is = new GZIPInputStream(is);
                    }
                    TVLChannelWrapper wrapper = new Gson().fromJson(
                            FiOSHttpsUrlConnectionUtils.convertInputStreamToString(is), TVLChannelWrapper.class);
                    // A body that parses to null or has no channel list becomes an exception, so
                    // it ends as 598 in the catch and the preferences are not touched.
                    if (wrapper == null || wrapper.getChannelList() == null) {
                        throw new IllegalStateException("no channel list");
                    }
                    msg.obj = wrapper;
                    msg.arg2 = 1;
                    // Saved only after a good parse, so the next run sends this ETag while the
                    // region stays the same.
                    prefManager.setETAG(connection.getHeaderField("ETag"));
                    prefManager.setEPGRegionIDForTVL(regionId);
                } else if (msg.arg1 != 304) {
                    msg.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.INVALID_HTTP_RESPONSE,
                            String.valueOf(msg.arg1));
                }
            } catch (Exception e) {
                MsvLog.e(TAG, "TVL channel fetch failed: " + e.getMessage());
                // 598 covers connection failures as well as parse failures; it is neither 200 nor
                // 304, so onPostExecute reports an error.
                msg.arg1 = 598;
                msg.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            } finally {
                // Closed on every path, including after a good 200.
                connection.closeConnection();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(Message msg) {
            message = msg;
            // On a 304, obj is null, so only the error branch reads it; every other arg1 was given
            // a FiOSServiceException above, so the cast holds.
            if (msg.arg1 == HttpURLConnection.HTTP_OK || msg.arg1 == HttpURLConnection.HTTP_NOT_MODIFIED) {
                notifySuccess();
            } else {
                notifyError((FiOSServiceException) msg.obj);
            }
        }
    }
}
