/*
 * Fetches voice search results page by page through a VoiceSearchCommand and passes them to a
 * SearchResponseImpl. One shared instance keeps the latest callback, search type and voice type
 * constant, plus a VoiceMoreData record that tracks paging across calls. A call with fromSource
 * true, or with a different type or keyword, resets paging to page 1. A repeat call with the same
 * enum and the same keyword (ignoring case) moves on to the next page until totalPages is reached.
 * On success, voice results update the total count, and that total bounds the paging for later
 * calls.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.VoiceSearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.VoiceSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.VoiceSearchModel;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

/**
 * Handles operation related to get voice search result and check for success and failure condition of voice search and send to base
 * manager
 */
public class VoiceResultSearchManager implements CommandListener {
    private static final String TAG = VoiceResultSearchManager.class.getSimpleName();
    private static VoiceResultSearchManager manager;
    private VoiceSearchCommand mSearchCommand;
    private SearchResponseImpl mSearchResponseImpl;
    private SearchENUM mSearchType;
    private VoiceMoreData mViewAllData = new VoiceMoreData();
    private String voiceTypeConstant;

    public static synchronized VoiceResultSearchManager getInstance() {
        if (manager == null) {
            manager = new VoiceResultSearchManager();
        }
        return manager;
    }

    /**
     * With no connection it reports onSearchFail(null, null) and stores nothing. Only SEARCH_VOICE
     * starts a request; any other type throws IllegalArgumentException after the keyword and
     * paging have already been updated.
     */
    public void getVoiceSearchResult(String voiceTypeConstant, boolean fromSource, SearchENUM searchENUM, String jsonQuery, final SearchResponseImpl mSearchResponseImpl)
            throws IllegalArgumentException {
        this.voiceTypeConstant = voiceTypeConstant;
        if (!CommonUtils.isConnectedToInternet()) {
            mSearchResponseImpl.onSearchFail(null, null);
        } else {
            if (fromSource) {
                searchENUM.setKeyword(jsonQuery);
                resetViewAll(searchENUM);
            } else if (searchENUM == mViewAllData.type &&
                    !TextUtils.isEmpty(mViewAllData.type.getKeyword()) && mViewAllData.type.getKeyword().equalsIgnoreCase(jsonQuery)) {
                mViewAllData.logCurrentData();
                if (mViewAllData.totalPages <= mViewAllData.pageNo) {
                    mSearchResponseImpl.onSearchFail(null, null);
                    return;
                }
                mViewAllData.pageNo++;
            } else {
                searchENUM.setKeyword(jsonQuery);
                resetViewAll(searchENUM);
            }

            // These are stored only after the page checks pass, so onCommandSuccess and
            // onCommandError report to the caller of the latest request that was actually sent.
            this.mSearchResponseImpl = mSearchResponseImpl;
            mSearchType = searchENUM;
            VoiceSearchCommand.ParamsBuilder paramsBuilder = new VoiceSearchCommand.ParamsBuilder();
            // The command receives the page size and page number as strings.
            paramsBuilder.setPagesize("" + mViewAllData.viewCount).setPageNo("" + mViewAllData.pageNo);
            switch (searchENUM) {

                case SEARCH_VOICE:
                    mSearchCommand = new VoiceSearchCommand(this, paramsBuilder, searchENUM);
                    mSearchCommand.execute();
                    break;


                default:
                    throw new IllegalArgumentException("SearchENUM must be Voice search type i.e. () ");
            }
        }
    }

    private void resetViewAll(SearchENUM searchENUM) {
        mViewAllData.refresh(searchENUM);
        mViewAllData.logCurrentData();
    }

    /**
     * Besides setting the total, this stamps the query on the current type, so a later call with
     * that query takes the follow-on page branch.
     */
    public void setPageCount(int totalPage, String query) {
        if (mViewAllData != null) {
            mViewAllData.setTotalCount(totalPage);
            mViewAllData.type.setKeyword(query);
        }
    }

    public void resetPageCount() {
        if (mViewAllData != null) {
            mViewAllData.resetPageCount();
        }
    }


    @Override
    public void onCommandSuccess(Command command) {
        // Voice-typed results go through getData; any other result type goes through
        // getPartialData and does not change the paging totals.
        if (((VoiceSearchCommand) command).isResultTypeVoice()) {
            VoiceSearchModel mSearchModel = ((VoiceSearchCommand) command).getData();
            mSearchResponseImpl.onSearchSuccess(mSearchModel, command);
            // voiceTypeConstant is set from the last getVoiceSearchResult call. For "VoiceTitle",
            // the VOD or linear total is chosen by VoiceSearchLandingFragment.isTitleVod(). Other
            // values leave the totals unchanged, and the totals are updated only after the
            // callback returns.
            switch (voiceTypeConstant) {
                case "VoiceTitle":
                    mViewAllData.setTotalCount(VoiceSearchLandingFragment.isTitleVod() ? mSearchModel.getTotvodcnt() : mSearchModel.getTotlinearcnt());
                    break;
                case "VoicePeople":
                    mViewAllData.setTotalCount(mSearchModel.getTotpeoples());
                    break;
                default:
            }
        } else {
            SearchModel mSearchModel = ((VoiceSearchCommand) command).getPartialData();
            mSearchResponseImpl.onSearchSuccess(mSearchModel, command);
        }


    }

    @Override
    public void onCommandError(Command command, Exception e) {
        MsvLog.d("VoiceSearchManager", "Exception : " + e.getMessage() + " Command: " + command.getCommandName());
        mSearchResponseImpl.onSearchFail(e, command);
    }

    /**
     * Tasks are stopped by command class name, so any running VoiceSearchCommand task is affected.
     * Nothing happens if no command was ever created.
     */
    public void cancelVoiceSearch() {
        if (mSearchCommand != null) {
            DownloadJsonTask.stopTaskByCommandName(VoiceSearchCommand.class.getSimpleName());
        }
    }

    /**
     * Handles operation related to more search.
     */
    public static class VoiceMoreData {
        private static final String TAG = VoiceMoreData.class.getSimpleName();
        /**
         * Page numbers start at 1. viewCount is the page size sent with each request.
         */
        private int pageNo;
        private int viewCount;
        private int totalPages;
        private int totalCount;
        private SearchENUM type;

        /**
         * The type starts as AUTO_SUGGESTIONS, so a first voice call with fromSource false goes
         * through the reset branch.
         */
        public VoiceMoreData() {
            refresh(SearchENUM.AUTO_SUGGESTIONS);
        }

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
         * totalPages is the ceiling of totalCount divided by viewCount; for example, 101 / 50 =
         * 2.02, which rounds up to 3. A viewCount of zero or less gives 0 pages.
         */
        public void setTotalCount(int count) {
            if (this.viewCount > 0) {
                this.totalCount = count;
                double pages = (double) this.totalCount / this.viewCount;
                this.totalPages = (int) Math.ceil(pages);
            } else {
                this.totalCount = count;
                this.totalPages = 0;
            }
        }

        /**
         * Only the page number is reset; the totals and the keyword are kept. The next matching
         * call therefore asks for page 2.
         */
        public void resetPageCount() {
            pageNo = 1;
        }

        public void logCurrentData() {
            MsvLog.i(TAG, "\n------------------------------------------------\nVIEWALL::  Type: " + type.name());
            MsvLog.i(TAG, "VIEWALL::  Page No: " + pageNo);
            MsvLog.i(TAG, "VIEWALL::  View Count : " + viewCount);
            MsvLog.i(TAG, "VIEWALL::  Total Count : " + totalCount);
            MsvLog.i(TAG, "VIEWALL::  Total Pages : " + totalPages);
            MsvLog.i(TAG, "VIEWALL::  Keyword : " + type.getKeyword());
        }
    }
}
