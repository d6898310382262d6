package com.pelvatix.fiosmobile.search.managers;

import com.pelvatix.fiosmobile.search.callbacks.StorageCallback;
import com.pelvatix.fiosmobile.search.commands.GetSuggestionListFromStorageCmd;
import com.pelvatix.fiosmobile.search.enums.SearchStorageOperationsEnum;
import com.pelvatix.fiosmobile.search.models.Suggest;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles recent search operation and check for success and failure condition
 * of recent search and send callback to base manager if there is any update
 */
class StorageManager implements GetSuggestionListFromStorageCmd.SearchDBImpl {
    private static StorageManager mStorageManager;
    private StorageCallback mStorageCallback;
    private static List<Suggest> suggestionList = new ArrayList<>();

    private StorageManager() {
    }

    public static synchronized StorageManager getInstance() {
        if (mStorageManager == null) {
            mStorageManager = new StorageManager();
        }
        return mStorageManager;
    }

    /**
     * Method of DB operation to get Suggestion List
     *
     */
    public void getRecentSearches(StorageCallback storageCallback) {
        this.mStorageCallback = storageCallback;
        if (suggestionList != null && !suggestionList.isEmpty()) {
            this.mStorageCallback.storageCallback(suggestionList);
        } else {
            (new GetSuggestionListFromStorageCmd(this, SearchStorageOperationsEnum.READ)).execute();
        }
    }

    /**
     * Method of DB operation to store last search which is selected.
     *
     */
    public void saveRecentSearch(Suggest pSuggest) {
        suggestionList.clear();
        (new GetSuggestionListFromStorageCmd(this, SearchStorageOperationsEnum.INSERT)).execute(pSuggest);
    }

    /**
     * Method of DB operation callback, when DB operation executed of success and failed it will give callback from here
     */
    @Override
    public void onUpdate(GetSuggestionListFromStorageCmd listFromStorageCmd) {
        if (listFromStorageCmd.getSearchStorageOperationsEnum() == SearchStorageOperationsEnum.READ) {
            suggestionList = listFromStorageCmd.getRecentSearchSuggestion();
        }
        mStorageCallback.storageCallback(suggestionList);
    }

    /**
     * Method to clear recent search list
     */
    public void clearSuggestionList() {
        if (suggestionList != null) {
            suggestionList.clear();
        }
    }
}
