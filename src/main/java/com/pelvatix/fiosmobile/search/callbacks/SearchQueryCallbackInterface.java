/*
 * Starts a search for a query and search type, passing the parental flag and chosen suggestion.
 */
package com.pelvatix.fiosmobile.search.callbacks;

import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Suggest;

public interface SearchQueryCallbackInterface { 
	public void doKeywordTitleSearch(String query, SearchENUM type,boolean isParental, Suggest suggestion);
}
