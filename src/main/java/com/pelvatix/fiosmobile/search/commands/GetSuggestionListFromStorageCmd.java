/*
 * Runs one recent-search storage operation in the background through the database access layer:
 * insert a suggestion, read all recent suggestions, or delete one. The operation is fixed in the
 * constructor. The database layer instance is fetched in onPreExecute, before doInBackground uses
 * it. For an insert, an existing matching entry is deleted first, so a repeated suggestion
 * replaces the stored one. Only a read that yields a non-null list notifies the SearchDBImpl
 * listener, through a Handler message, and the listener then pulls the list with
 * getRecentSearchSuggestion.
 */
package com.pelvatix.fiosmobile.search.commands;

import android.os.Handler;
import android.os.Message;

import com.pelvatix.fiosmobile.mm.database.MSVDatabaseAccessLayer;
import com.pelvatix.fiosmobile.search.enums.SearchStorageOperationsEnum;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.common.FiOSBackgroundAsyncTask;

import java.util.List;

public class GetSuggestionListFromStorageCmd extends
        FiOSBackgroundAsyncTask<Object, Void, Void> {

    private  MSVDatabaseAccessLayer mDBAccess;
    private List<Suggest> suggestionsList;
    private SearchStorageOperationsEnum mSearchStorageOperationsEnum ;
    private SearchDBImpl mSearchDBImpl;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this command, so
     * onUpdate runs on that thread.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ( mSearchDBImpl).onUpdate(GetSuggestionListFromStorageCmd.this);
        }
    };

    public GetSuggestionListFromStorageCmd(SearchDBImpl searchDBImpl, SearchStorageOperationsEnum searchStorageOperationsEnum) {
        this.mSearchDBImpl = searchDBImpl;
        this.mSearchStorageOperationsEnum = searchStorageOperationsEnum;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDBAccess = MSVDatabaseAccessLayer.getInstance();
    }

    private void searchOperationInsert(Suggest metaData) {

        boolean isExist = checkIfAlreadyExistInStorage(metaData);
        if (isExist) {
            deleteSuggestion(metaData);
        }
        insertRecentSerachMetaData(metaData);
    }

    @Override
    protected Void doInBackground(Object... params) {
        switch (mSearchStorageOperationsEnum) {
            case INSERT:
                // INSERT and DELETE expect the Suggest as the first execute argument; a missing
                // argument or another type throws.
                Suggest metaData = (Suggest) params[0];
                searchOperationInsert(metaData);
                break;
            case READ:
                suggestionsList = mDBAccess.getRecentSuggestionsFromStorage();
                break;
            case DELETE:
                Suggest suggestionToDelete = (Suggest) params[0];
                deleteSuggestion(suggestionToDelete);
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Insert and delete finish without any callback.
        if (SearchStorageOperationsEnum.READ == mSearchStorageOperationsEnum && suggestionsList != null) {
            handler.sendEmptyMessage(0);

        }
    }

    private boolean checkIfAlreadyExistInStorage(Suggest metaData) {
        return mDBAccess.checkIsRecentSuggestDataAlreadyInDBorNot(metaData);
    }

    private void deleteSuggestion(Suggest metaData) {
        mDBAccess.deleteRecentSuggestionFromStorage(metaData);
    }

    private void insertRecentSerachMetaData(Suggest metaData) {
        mDBAccess.insertSearchMetaDataInStorage(metaData);
    }

    public List<Suggest> getRecentSearchSuggestion() {
        return suggestionsList;
    }

    public SearchStorageOperationsEnum getSearchStorageOperationsEnum() {
        return mSearchStorageOperationsEnum;
    }


    /**
     * Implemented by the caller; onUpdate receives this command so it can read both the list and
     * the operation that produced it.
     */
    public interface SearchDBImpl {
        public void onUpdate(GetSuggestionListFromStorageCmd getSuggestionListFromStorageCmd);
    }
}
