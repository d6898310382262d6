/*
 * Lazily creates and hands out one shared SearchContentManager, which keeps no other state and
 * offers nothing beyond getInstance.
 */
package com.pelvatix.fiosmobile.manager;

/**
 * Manages for search
 *
 *
 */
public class SearchContentManager {

    /**
     * Tag.
     */
    private static final String TAG = SearchContentManager.class
            .getSimpleName();

    private static SearchContentManager searchContentManager;

    private SearchContentManager() {
    }

    public static SearchContentManager getInstance() {
        if (searchContentManager == null) {
            searchContentManager = new SearchContentManager();
        }

        return searchContentManager;
    }

}
