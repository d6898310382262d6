/*
 * Status callbacks that EPGManager receives from its view and forwards.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

public interface EPGStatusListener {
	public void onStatusSuccess(EPGCommand epgCommand, String status, String reason);
	public void onStatusFail(EPGCommand epgCommand, String status, String reason, Exception exec);
}
