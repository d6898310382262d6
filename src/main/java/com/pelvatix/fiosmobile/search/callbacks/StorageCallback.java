/*
 * Receives the list of stored search suggestions once it has been loaded.
 */
package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.models.Suggest;

import java.util.List;

public interface StorageCallback {
	public void storageCallback(List<Suggest> suggestionList);
}
