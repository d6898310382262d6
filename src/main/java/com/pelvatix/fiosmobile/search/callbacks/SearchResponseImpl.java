/*
 * Reports search success or failure with the data and the command that produced it.
 */
package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.command.Command;

public interface SearchResponseImpl<E> {
	public void onSearchSuccess(E data,Command command);
	public void onSearchFail(E data,Command command);
}
