package com.pelvatix.argon.rem;

import java.util.List;

/**
 * Listener of MiraController: told when the remote service is bound, when a tracked request is
 * answered or times out, and when the set-top box connection is being made or is lost.
 */
public interface RemMiraResponseListener {

	public void onConnectedToMiraService();

	/**
	 * @param reqId request id returned by the service
	 * @param code response code of the service (37 connect, 13 TV info, 31 tune, 204 invalid box)
	 * @param flag whether the request succeeded
	 * @param data response list of the service
	 */
	public void onRemoteResponseReceived(int reqId, int code, boolean flag, List data);

	public void onSTBDisconnected();

	public void onSTBConnecting();

	public void notifyTimeOut(String requestID);
}
