package com.pelvatix.fiosmobile.tvlisting.migration;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvatix.fiosmobile.data.Program;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fetches one guide page and parses it into an EPGWrapper. Arguments, in order: the base URL, the
 * encoded parameters and "true" for a channel-only request. For a program page every program is
 * given its channel's number, name and service ids, its GMT times (yyyyMMddHHmmss) become STB
 * millis, and it is filed in its channel's program map by start time. The result goes to the
 * listener unless the task was cancelled.
 */
public class EPGWorkerTask extends FiOSBackgroundAsyncTask<String, Void, Message> {

	private static final String TAG = EPGWorkerTask.class.getSimpleName();

	private EPGResponseListener<EPGWrapper> listener;

	public void setListener(EPGResponseListener<EPGWrapper> listener) {
		this.listener = listener;
	}

	@Override
	protected Message doInBackground(String... params) {
		String url = params[0];
		if (!TextUtils.isEmpty(params[1])) {
			url = url + (url.endsWith("?") ? "" : "?") + params[1];
		}
		boolean channelOnly = Boolean.valueOf(params[2]);
		Message message = FiosWebUtils.sendHttpGetRequest(url, FiosWebUtils.RESPONSE_TYPE_STRING, null, true);
		if (message.arg1 == 200 && message.obj instanceof String) {
			try {
				Gson gson = new GsonBuilder().create();
				EPGWrapper wrapper = gson.fromJson((String) message.obj, EPGWrapper.class);
				if (wrapper == null) {
					throw new ParseException("empty guide response", 0);
				}
				if (!channelOnly && wrapper.getChannelList() != null) {
					fillProgramMaps(wrapper);
				}
				message.obj = wrapper;
			} catch (Exception e) {
				MsvLog.e(TAG, "Guide parse failed : " + e);
				message.arg1 = 598;
				message.obj = new FiOSServiceException(FiOSServiceException.ServiceErrorType.PARSING_ERROR, e);
			}
		}
		return message;
	}

	private void fillProgramMaps(EPGWrapper wrapper) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMATTER, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		for (EPGChannel channel : wrapper.getChannelList()) {
			if (channel.getPrograms() == null) {
				continue;
			}
			for (Program program : channel.getPrograms()) {
				program.setStartTime(Utils.getGMTToSTBMillis(format.parse(String.valueOf(program.getStartTime())).getTime()));
				program.setEndTime(Utils.getGMTToSTBMillis(format.parse(String.valueOf(program.getEndTime())).getTime()));
				program.setChannelNumber(channel.getNumber());
				program.setChannelName(channel.getName());
				program.setFsid(channel.getFsid());
				program.setEPGServiceID(channel.getAfsid());
				channel.getProgramMap().put(program.getStartTime(), program);
			}
		}
	}

	@Override
	protected void onPostExecute(Message message) {
		if (isCancelled() || listener == null) {
			return;
		}
		if (message.arg1 == 200 && message.obj instanceof EPGWrapper) {
			listener.onSuccess((EPGWrapper) message.obj);
		} else {
			listener.onFail(null, message.obj instanceof Exception ? (Exception) message.obj
					: new FiOSServiceException(FiOSServiceException.ServiceErrorType.INVALID_HTTP_RESPONSE));
		}
	}
}
