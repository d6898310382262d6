/*
 * Delivers parsed auto-suggestion data together with the keyword that produced it.
 */
package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.models.AutoSearchModel;

public interface AutoSuggestionResponseImpl {
	public void autoSuggestionResponseCallback(String keyWord,AutoSearchModel mData);
}
