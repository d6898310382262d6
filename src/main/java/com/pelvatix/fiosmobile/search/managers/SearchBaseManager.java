package com.pelvatix.fiosmobile.search.managers;

import android.content.Context;

import com.pelvatix.fiosmobile.search.callbacks.AutoSuggestionResponseImpl;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.callbacks.StorageCallback;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.Suggest;

/**
 * Manager class is a gateway class between SearchBaseFragment/Activity and Actual Search
 * managers
 *
 * Handled all operation related to all search results are handled
 */
public class SearchBaseManager {
    private static SearchBaseManager mSearchBaseManager;
    private Context mContext;
    private SearchResponseImpl mSearchResponseImpl;
    private AutoSuggestionResponseImpl mAutoSuggestionResponseImpl;
    private StorageCallback storageCallback;

    public final static int ENABLE_AUTO_SEARCH_CHAR_COUNT = 2;

    private SearchBaseManager(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * Unique instance is only created to get reference of context
     */
    public static synchronized SearchBaseManager getInstance(Context context) {
        if (mSearchBaseManager == null) {
            mSearchBaseManager = new SearchBaseManager(context);
        }
        return mSearchBaseManager;
    }

    /**
     * This method is used for getting suggestion list
     *
     * @param query the search query
     */
    public void getAutoSuggestions(String query, AutoSuggestionResponseImpl autoSuggestionResponseImpl) {
        mAutoSuggestionResponseImpl = autoSuggestionResponseImpl;
        AutoSuggestionSearchManager autoSuggestionSearchManager =
                AutoSuggestionSearchManager.getInstance(mContext);
        autoSuggestionSearchManager.getAutoSuggestions(query, mAutoSuggestionResponseImpl);
    }

    /**
     * This method is used for getting partial Render search
     */
    public void getPartialSearch(Suggest suggest, SearchENUM mSearchENUM, String mSearchKeyword, final SearchResponseImpl searchResponseImpl) {
        mSearchResponseImpl = searchResponseImpl;
        PartialSearchManager mPartialSearchManager = PartialSearchManager.getInstance();
        mPartialSearchManager.getPartialSearchResult(suggest, true, mSearchENUM, mSearchKeyword, searchResponseImpl);
    }

    /**
     * This method is used for retrieving recent searches
     */
    public void getRecentSearch(StorageCallback storageCallback) {
        this.storageCallback = storageCallback;
        StorageManager mStorageManager = StorageManager.getInstance();
        mStorageManager.getRecentSearches(storageCallback);
    }

    /***
     * This method is used for save recent search
     */
    public void saveSearchInStorage(Suggest suggest) {
        StorageManager mStorageManager = StorageManager.getInstance();
        mStorageManager.saveRecentSearch(suggest);
    }

    /**
     * This method is used for getting result of voice search
     */
    public void getVoiceSearchResult(SearchENUM searchENUM, String jsonQuery, final SearchResponseImpl mSearchResponseImpl) {
        VoiceResultSearchManager mVoiceSearchManager = VoiceResultSearchManager.getInstance();
        mVoiceSearchManager.getVoiceSearchResult(searchENUM.getDisplayType(), true, searchENUM, jsonQuery, mSearchResponseImpl);
    }

    /***
     * This method is used for cancel the voice search request
     */
    public void cancelVoiceSearch() {
        VoiceResultSearchManager mVoiceSearchManager = VoiceResultSearchManager.getInstance();
        mVoiceSearchManager.cancelVoiceSearch();
    }


    /**
     * This method is used for getting result of Keyword search
     */
    public void getKeywordSearchResult(Channel cmd, Suggest mSuggest, SearchENUM mSearchENUM, String mSearchKeyword, boolean fromSource, final SearchResponseImpl mSearchResponseImpl) {
        KeywordSearchManager mKeywordSearchManager = KeywordSearchManager.getInstance();
        mKeywordSearchManager.getKeywordSearchResult(cmd,mSuggest,true, mSearchENUM, mSearchKeyword, mSearchResponseImpl);
    }

    /***
     * This method is used for cancel the keyword search request
     */
    public void cancelKeywordSearch() {
        KeywordSearchManager mKeywordSearchManager = KeywordSearchManager.getInstance();
        mKeywordSearchManager.cancelKeywordSearch();
    }

    /**
     * This method is used for clear all suggestion list
     */
    public void clearSuggestionList() {
        StorageManager mStorageManager = StorageManager.getInstance();
        mStorageManager.clearSuggestionList();
    }

    /***
     * This method will return the final NW duration.
     */
    public double getNWTime(){
        AutoSuggestionSearchManager autoSuggestionSearchManager =
                AutoSuggestionSearchManager.getInstance(mContext);
        return autoSuggestionSearchManager.getFinalNWDuraiton();
    }

    /***
     * This method is used for getting result of list search
     */
    public void getListResult(String seasonNo, String episodeNo, String type, SearchENUM mSearchENUM, String mSearchKeyword, final SearchResponseImpl mSearchResponseImpl) {
        ListSearchManager mListSearchManager=ListSearchManager.getInstance();
        mListSearchManager.getListSearchResult(seasonNo, episodeNo, type, true, mSearchENUM, mSearchKeyword, mSearchResponseImpl);
    }
}
