/*
 * Callback reporting that a queue finished, with a proceed flag.
 */
package com.android.pisces.network;

public interface INetworkComplete {
	
	public void QueueComplete(Boolean proceed);

}
