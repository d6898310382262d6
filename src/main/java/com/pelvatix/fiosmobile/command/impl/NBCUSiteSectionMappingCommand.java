/*
 * Downloads a JSON array of site section records and installs them into the application-wide
 * ssiMap, keyed by each record's PId. execute issues a GET through DownloadJsonTask, and the reply
 * goes to responseListsner. responseListsner builds the new map, replaces the shared one when the
 * new map is non-empty, and notifies success. Parse failures and network failures notify an error,
 * and network failures are also logged to HydraAnalytics.
 */
package com.pelvatix.fiosmobile.command.impl;

import com.google.gson.Gson;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.ResponseListener;
import com.pelvatix.fiosmobile.data.SiteSectionId;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.common.HydraAnalytics;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class NBCUSiteSectionMappingCommand extends Command {

	private String url = null;
	private static final String TAG = NBCUSiteSectionMappingCommand.class
			.getSimpleName();

	public NBCUSiteSectionMappingCommand(CommandListener listener, String url) {
		super(listener);
		this.url = url;
	}

	@Override
	public void execute() {
		// With a null URL nothing is requested and the listener is never notified.
		if (url != null) {
			new DownloadJsonTask().processHTTPGetAsync(responseListsner, url,
					commandName);
		}
	}

	private ResponseListener responseListsner = new ResponseListener() {

		@Override
		public void onSuccess(String result) {

			try {
				Map<String, SiteSectionId> siteSectionIdMap = new HashMap<>();
				SiteSectionId ssi;
				JSONArray objList = new JSONArray(result);
				int size = objList.length();
				Gson gson = new Gson();
				for (int index = 0; index < size; index++) {
					// Each element is re-serialized and mapped separately with Gson. An element
					// with a null PId is skipped, and for duplicate PIds the later element
					// replaces the earlier one.
					ssi = gson.fromJson(objList.get(index).toString(),
							SiteSectionId.class);
					if (ssi != null && ssi.getPId() != null) {
						siteSectionIdMap.put(ssi.getPId(), ssi);
					}
				}
				// Update site section map only if we are getting proper data
				// from network
				if (!siteSectionIdMap.isEmpty()) {
					// Clearing and refilling keeps the same shared map instance. An empty or fully
					// skipped reply leaves the previous entries in place, yet still reports
					// success.
					FiosTVApplication.getInstance().ssiMap.clear();
					FiosTVApplication.getInstance().ssiMap
							.putAll(siteSectionIdMap);
				}
				MsvLog.d(TAG, "Map size : " + siteSectionIdMap.size());
				notifySuccess();
			} catch (JSONException jex) {
				// A reply that is not a JSON array ends here.
				MsvLog.d(TAG, "JSONException : " + jex);
				notifyError(jex);
			}
		}

		@Override
		public void onError(Exception error) {
			HydraAnalytics.getInstance().logDAIFailed(error);
			notifyError(error);
		}
	};
}
