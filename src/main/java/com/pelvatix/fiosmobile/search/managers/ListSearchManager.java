/*
 * Runs list searches, the LIST_KEYWORD_LINEAR type only, and pages through their results through
 * one shared instance. getListSearchResult decides between a fresh query and the next page by
 * comparing type and keyword with the saved paging state. It then builds a ListSearchCommand with
 * keyword, page size, page number, id type and optional season and episode, and runs it.
 * onCommandSuccess passes the result to the stored callback and then saves the total that limits
 * further pages. ListMoreData keeps page number, page size, total and type between calls.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.ListSearchCommand;
import com.pelvatix.fiosmobile.search.commands.SearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class ListSearchManager implements CommandListener {

    /** custom TAG name {@value} */
    private static final String TAG = ListSearchManager.class.getSimpleName();

    private SearchCommand mSearchCommand;
    private SearchResponseImpl mSearchResponseImpl;
    private SearchENUM mSearchType;
    /**
     * Starts with type LIST_KEYWORD_LINEAR, so a view-all call can match right away if that enum
     * value already carries the same keyword.
     */
    private ListMoreData mViewAllData = new ListMoreData();

    private static ListSearchManager manager;

    public static synchronized ListSearchManager getInstance() {

        if (manager == null) {
            manager = new ListSearchManager();
        }
        return manager;
    }

    /**
     * Returns List search result.
     *
     * @param defaultSeason season number, added to the request when not null
     * @param defaultEpisode episode number, added to the request when not null
     * @param idtype        search id type
     * @param isNewQry      true for new search.false for ViewAll.
     * @param searchENUM    type of search
     * @param keyword       search query
     * @param searchResponseImpl interface which registers two callbacks {@link SearchResponseImpl#onSearchSuccess} and {@link SearchResponseImpl#onSearchFail}
     * @throws                  IllegalArgumentException if searchENUM is not a list search type
     */
    public void getListSearchResult(String defaultSeason, String defaultEpisode, String idtype, boolean isNewQry, SearchENUM searchENUM,
                                    String keyword, SearchResponseImpl searchResponseImpl) throws IllegalArgumentException {

        // Without a connection the caller gets onSearchFail(null, null) and the paging state is
        // left as it was.
        if (!CommonUtils.isConnectedToInternet()) {
            searchResponseImpl.onSearchFail(null, null);
        } else {
            // A new query saves the keyword on the enum value and resets to page 1 with a total of
            // 0.
            if (isNewQry) {
                searchENUM.setKeyword(keyword);
                resetViewAll(searchENUM);
            } else if (searchENUM == mViewAllData.type && !TextUtils.isEmpty(mViewAllData.type.getKeyword()) && mViewAllData.type.getKeyword().equalsIgnoreCase(keyword)) {
                // A repeat of the same type and keyword, ignoring case, asks for the following
                // page; the state is logged before the limit check.
                mViewAllData.logCurrentData();
                // No further page is fetched when the current page is the last known one, e.g. 2
                // pages and pageNo 2 fails, while pageNo 1 becomes 2.
                if (mViewAllData.totalPages <= mViewAllData.pageNo) {
                    searchResponseImpl.onSearchFail(null, null);
                    return;
                }
                mViewAllData.pageNo++;
            } else {
                // Any other type or keyword starts over from page 1.
                searchENUM.setKeyword(keyword);
                resetViewAll(searchENUM);
            }

            // Saved for the later success or error callback; each call replaces the previous
            // listener.
            mSearchResponseImpl = searchResponseImpl;
            mSearchType = searchENUM;

            SearchCommand.ParamsBuilder paramsBuilder = new SearchCommand.ParamsBuilder();
            // Page size and number come from the paging state, so a view-all call sends the
            // incremented page.
            paramsBuilder.setKw(keyword).setPagesize("" + mViewAllData.viewCount).setPageNo("" + mViewAllData.pageNo).setIdtype(idtype);
            // Season and episode are only added when given; null leaves them out of the request.
            if (null != defaultSeason) {
                paramsBuilder.setSeasno(defaultSeason);
            }
            if (null != defaultEpisode) {
                paramsBuilder.setEpno(defaultEpisode);
            }

            // Only LIST_KEYWORD_LINEAR builds a command, with true as its first argument; any
            // other type throws after the paging state was already changed.
            switch (searchENUM) {
                case LIST_KEYWORD_LINEAR:
                    mSearchCommand = new ListSearchCommand(true, this, paramsBuilder, searchENUM);
                    break;

                default:
                    throw new IllegalArgumentException("SearchENUM must be List search type i.e. (LIST_KEYWORD_LINEAR) ");
            }
            mSearchCommand.execute();
        }
    }

    private void resetViewAll(SearchENUM searchENUM) {
        mViewAllData.refresh(searchENUM);
        mViewAllData.logCurrentData();
    }

    public void setPageCount(int count) {
        if (mViewAllData != null) {
            mViewAllData.setTotalCount(count);
        }
    }

    /**
     * Sets pageNo back to 1 but keeps the total, type and page size.
     */
    public void resetPageCount() {
        if (mViewAllData != null) {
            mViewAllData.resetPageCount();
        }
    }

    /**
     * Changes which type the next view-all call must match, and which total onCommandSuccess
     * reads.
     */
    public void setSearchEnum(SearchENUM searchEnum) {
        if (mViewAllData != null) {
            mViewAllData.type = searchEnum;
        }
    }

    @Override
    public void onCommandSuccess(Command c) {
        KeywordSearchModel mSearchModel = ((ListSearchCommand) c).getData();
        // The callback sees the new results before the total is saved, so the page limit it sees
        // is the old one.
        mSearchResponseImpl.onSearchSuccess(mSearchModel, c);
        switch (mViewAllData.type) {
            case LIST_KEYWORD_LINEAR:
                // For the linear list type the total is taken from getTotpeoples.
                mViewAllData.setTotalCount(mSearchModel.getTotpeoples());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommandError(Command c, Exception e) {
        // Errors go straight to the stored callback; paging state keeps any page increment already
        // made.
        mSearchResponseImpl.onSearchFail(e, c);
    }

    /**
     * Cancels running list search tasks started through
     * {@link DownloadJsonTask}.
     */
    public void cancelListSearch() {
        if (mSearchCommand != null) {
            // Stops every running task registered under the ListSearchCommand class name.
            DownloadJsonTask.stopTaskByCommandName(ListSearchCommand.class.getSimpleName());
        }
    }


    /**
     * List Search ViewAll data holder
     */

    public static class ListMoreData {
        /** custom TAG name {@value} */
        private static final String TAG = KeywordSearchManager.KeywordMoreData.class.getSimpleName();

        private int pageNo;
        private int viewCount;
        private int totalCount;
        private int totalPages;
        private SearchENUM type;

        /**
         * Begins on page 1 of 50 with a total of 0, so view-all fails until a total is set.
         */
        public ListMoreData() {
            refresh(SearchENUM.LIST_KEYWORD_LINEAR);
        }

        /**
         * A count of 0 or less here makes later totals give 0 pages.
         */
        public void setData(int pageNo, int count, SearchENUM type) {
            this.pageNo = pageNo;
            this.viewCount = count;
            this.type = type;
        }

        public void refresh(SearchENUM type) {
            this.pageNo = 1;
            this.viewCount = 50;
            this.type = type;
            this.type.setKeyword(type.getKeyword());
            setTotalCount(0);
        }

        /**
         * Page count is the total divided by page size, rounded up: 51 results at 50 per page
         * gives 2 pages, 0 gives 0, and a page size of 0 or less gives 0.
         */
        public void setTotalCount(int totalCount) {
            if (this.viewCount > 0) {
                this.totalCount = totalCount;
                double pageCount = (double) totalCount / (double) viewCount;
                this.totalPages = (int) Math.ceil(pageCount);
            } else {
                this.totalCount = totalCount;
                this.totalPages = 0;
            }
        }

        public void resetPageCount() {
            this.pageNo = 1;
        }

        /**
         * Info logging of the current paging values and keyword.
         */
        public void logCurrentData() {
            MsvLog.i(TAG, "\n------------------------------------------------\n" + "VIEWALL::  Type: " + type.name());
            MsvLog.i(TAG, "VIEWALL::  Page No: " + pageNo);
            MsvLog.i(TAG, "VIEWALL::  View Count : " + viewCount);
            MsvLog.i(TAG, "VIEWALL::  Total Count : " + totalCount);
            MsvLog.i(TAG, "VIEWALL::  Total Pages : " + totalPages);
            MsvLog.i(TAG, "VIEWALL::  Keyword : " + type.getKeyword());
        }
    }
}
