/*
 * Callback pair through which EPGCommand receives an EPGWrapper result.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

public interface EPGResponseListener<E> {
	void onSuccess(E response);
	void onFail(E response, Exception e);
}
