/*
 * Runs partial searches across keyword, title, channel and people types and pages through the
 * results, using one shared instance. getPartialSearchResult either restarts paging or moves to
 * the next page, depending on whether type and keyword match the saved state. It then runs a
 * GenericSearchCommand with keyword, page size and page number. On success, onCommandSuccess gives
 * the model to the stored callback and saves the matching group total, which limits later view-all
 * requests. PartialMoreData keeps that paging state.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.GenericSearchCommand;
import com.pelvatix.fiosmobile.search.commands.SearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.models.SearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class PartialSearchManager implements CommandListener {


	private SearchCommand mSearchCommand;
	private SearchResponseImpl mSearchResponseImpl;
	private SearchENUM mSearchType;
	/**
	 * Starts as AUTO_SUGGESTIONS, so the first view-all call for a partial type cannot match and
	 * is reset.
	 */
	private PartialMoreData mViewAllData = new PartialMoreData();

	private static PartialSearchManager mPartialSearchManager;

	public static synchronized PartialSearchManager getInstance() {

		if(mPartialSearchManager == null){
			mPartialSearchManager = new PartialSearchManager();
		}
		return mPartialSearchManager;
	}

	/**
	 * Returns partial search result.
	 *
	 * @param sugkw     suggestion passed to the search command
	 * @param isNewQry  true for new search.false for ViewAll.
	 * @param searchENUM type of search
	 * @param keyword   search query
	 * @param searchResponseImpl interface which registers two callbacks
	 *                           {@link SearchResponseImpl#onSearchSuccess}
	 *                           and {@link SearchResponseImpl#onSearchFail}
	 *
	 * @throws IllegalArgumentException if searchENUM is not a partial search type
	 */
	public void getPartialSearchResult(Suggest sugkw, boolean isNewQry, SearchENUM searchENUM, String keyword, SearchResponseImpl searchResponseImpl) throws IllegalArgumentException{

		if(  !CommonUtils.isConnectedToInternet())
		{
			// When offline, the caller gets onSearchFail(null, null) and nothing is sent.
			searchResponseImpl.onSearchFail(null, null);
		}
		else
		{
			// A new query records the keyword on the enum value and restarts at page 1.
			if(isNewQry){
				searchENUM.setKeyword(keyword);
				resetViewAll(searchENUM);
			}else if (searchENUM == mViewAllData.type && !TextUtils.isEmpty(mViewAllData.type.getKeyword()) && mViewAllData.type.getKeyword().equalsIgnoreCase(keyword)) {
				mViewAllData.logCurrentData();
				// Fails once the last known page is reached, e.g. 4 pages and pageNo 4; with
				// pageNo 3 the request goes on to page 4.
				if(mViewAllData.totalPages <= mViewAllData.pageNo){
					searchResponseImpl.onSearchFail(null, null);
					return ;
				}
				mViewAllData.pageNo++;
			}else{
				// A mismatched type or keyword restarts paging as a new query.
				searchENUM.setKeyword(keyword);
				resetViewAll(searchENUM);
			}

			// Kept for the command's callback; a later call replaces it.
			mSearchResponseImpl = searchResponseImpl;

			SearchCommand.ParamsBuilder paramsBuilder = new SearchCommand.ParamsBuilder();
			paramsBuilder.setKw(keyword).setPagesize(""+mViewAllData.viewCount).setPageNo(""+mViewAllData.pageNo);


			// All four partial types share one command class, which is given the suggestion and
			// type.
			switch (searchENUM) {
			case PARTIAL_KEYWORD:
			case PARTIAL_TITLE:
			case PARTIAL_CHANNEL:
			case PARTIAL_PEOPLE:
				mSearchCommand = new GenericSearchCommand(sugkw, this, paramsBuilder, searchENUM);
				break;

			default:
				throw new IllegalArgumentException("SearchENUM must be Keyword search type i.e. (PARTIAL_KEYWORD/PARTIAL_TITLE/PARTIAL_CHANNEL/PARTIAL_PEOPLE) Current type is: " + (mSearchType != null ? mSearchType.name() : "null"));
			}

			mSearchCommand.execute();
		}
	}

	private void resetViewAll(SearchENUM searchENUM){
		mViewAllData.refresh(searchENUM);
		mViewAllData.logCurrentData();
	}

	/**
	 * Sets the total from outside, e.g. 100 at 50 per page allows 2 pages.
	 */
	public void setPageCount(int count){
		if (mViewAllData!=null ) {
			mViewAllData.setTotalCount(count);
		}
	}

	/**
	 * Changes which type the paging match and the total lookup use.
	 */
	public void setSearchEnum (SearchENUM searchEnum ) {
		if (mViewAllData!=null ) {
			mViewAllData.type=searchEnum;
		}
	}

    /**
     * Resets the page count so paging starts again from page 1.
     */

    public void resetPageCount() {
        if (mViewAllData!=null) {
            mViewAllData.resetPageCount();
        }
    }

	@Override
	public void onCommandSuccess(Command c) {
		SearchModel mSearchModel = ((GenericSearchCommand)c).getData();
		mSearchResponseImpl.onSearchSuccess(mSearchModel, c);
		// PARTIAL_KEYWORD has no case here, so its total comes only from setPageCount; otherwise
		// totalPages stays 0 and the next view-all call fails.
		switch (mViewAllData.type) {
			case PARTIAL_TITLE:
				mViewAllData.setTotalCount(mSearchModel.getGroups().getTottitles());
				break;

			case PARTIAL_CHANNEL:
				mViewAllData.setTotalCount(mSearchModel.getGroups().getTotchannels());
				break;

			case PARTIAL_PEOPLE:
				mViewAllData.setTotalCount(mSearchModel.getGroups().getTotpeoples());
				break;


			default:
				break;
		}
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		mSearchResponseImpl.onSearchFail(e, c);
	}


	/**
	 * Search ViewAll data holder
	 */
	public static class PartialMoreData{
		/** custom TAG name {@value} */
		private static final String TAG = PartialMoreData.class.getSimpleName();

		private int pageNo;
		private int viewCount;
		private int totalCount;
		private int totalPages;
		private SearchENUM type;

		public PartialMoreData(){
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
		 * Rounds up, e.g. 101 results at 50 per page gives 3 pages; a page size of 0 or less gives
		 * 0 pages.
		 */
		public void setTotalCount(int totalCount) {
			if(this.viewCount > 0){
				this.totalCount = totalCount;
				double pageCount = (double) totalCount / (double) viewCount;
				this.totalPages = (int) Math.ceil(pageCount);
			}
			else{
				this.totalCount = totalCount;
				this.totalPages = 0;
			}
		}

        /**
         * Returns to page 1 while keeping the total and type.
         */
        public void resetPageCount() {
            this.pageNo = 1;
        }

		public void logCurrentData() {
			MsvLog.i(TAG, "\n------------------------------------------------\n" + "VIEWALL::  Type: " + type.name() );
			MsvLog.i(TAG, "VIEWALL::  Page No: " + pageNo);
			MsvLog.i(TAG,"VIEWALL::  View Count : " + viewCount);
			MsvLog.i(TAG,"VIEWALL::  Total Count : " + totalCount);
			MsvLog.i(TAG,"VIEWALL::  Total Pages : " + totalPages);
			MsvLog.i(TAG,"VIEWALL::  Keyword : " + type.getKeyword());

		}
	}

}
