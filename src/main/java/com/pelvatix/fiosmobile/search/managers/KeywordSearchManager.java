/*
 * Runs keyword searches and pages through their results for a single shared instance.
 * getKeywordSearchResult either starts a fresh query at page 1 or, for a repeat of the same type
 * and keyword, advances to the next page. It then builds a KeywordGenericSearchCommand with the
 * keyword, page size, page number and optional channel fields. When the command succeeds,
 * onCommandSuccess hands the model to the stored callback and then reads the total count matching
 * the current type, which sets how many pages later calls may request. KeywordMoreData holds that
 * paging state between calls.
 */
package com.pelvatix.fiosmobile.search.managers;

import android.text.TextUtils;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.search.callbacks.SearchResponseImpl;
import com.pelvatix.fiosmobile.search.commands.KeywordGenericSearchCommand;
import com.pelvatix.fiosmobile.search.commands.SearchCommand;
import com.pelvatix.fiosmobile.search.enums.SearchENUM;
import com.pelvatix.fiosmobile.search.fragments.KeywordSearchLandingFragment;
import com.pelvatix.fiosmobile.search.models.Channel;
import com.pelvatix.fiosmobile.search.models.KeywordSearchModel;
import com.pelvatix.fiosmobile.search.models.Suggest;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.DownloadJsonTask;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class KeywordSearchManager implements CommandListener{

	/** custom TAG name {@value} */
	private static final String TAG = KeywordSearchManager.class.getSimpleName();

	private SearchCommand mSearchCommand;
	private SearchResponseImpl mSearchResponseImpl;
	private SearchENUM mSearchType;
	/**
	 * Paging state shared across calls; it starts with type AUTO_SUGGESTIONS, so the first
	 * view-all request for a keyword type always falls through to a reset.
	 */
	private KeywordMoreData mViewAllData = new KeywordMoreData();

	private static KeywordSearchManager manager;

	public static synchronized KeywordSearchManager getInstance() {

		if(manager == null){
			manager = new KeywordSearchManager();
		}
		return manager;
	}

	/**
	 * Returns keyword search result.
	 *
	 * @param sugChannel  for callsign, fsid and channel number
	 * @param sugTitle suggestion passed to the search command
	 * @param isNewQry true for new search.false for ViewAll.
	 * @param searchENUM type of search
	 * @param keyword search query
	 * @param searchResponseImpl interface which registers two callbacks
	 *                                    {@link SearchResponseImpl#onSearchSuccess}
	 *                                        and {@link SearchResponseImpl#onSearchFail}
	 *
	 * @throws IllegalArgumentException if searchENUM is not a keyword search type
	 */
	public void getKeywordSearchResult(Channel sugChannel, Suggest sugTitle, boolean isNewQry, SearchENUM searchENUM, String keyword, SearchResponseImpl searchResponseImpl) throws IllegalArgumentException{

		// Offline, the caller gets onSearchFail with both arguments null and nothing else changes.
		if(  !CommonUtils.isConnectedToInternet())
		{
			searchResponseImpl.onSearchFail(null, null);
		}
		else
		{
			// A new query stores the keyword on the enum value and restarts paging at page 1 with
			// no known total.
			if(isNewQry){
				searchENUM.setKeyword(keyword);
				resetViewAll(searchENUM);
			}else if (searchENUM == mViewAllData.type && !TextUtils.isEmpty(mViewAllData.type.getKeyword()) && mViewAllData.type.getKeyword().equalsIgnoreCase(keyword)) {
				// Same type and same keyword, compared case-insensitively, means view-all wants
				// the next page.
				mViewAllData.logCurrentData();
				// Stops once the last known page was fetched, e.g. totalPages 3 and pageNo 3
				// fails, while pageNo 2 moves on to 3; with totalPages 0 every view-all request
				// fails.
				if(mViewAllData.totalPages <= mViewAllData.pageNo){
					searchResponseImpl.onSearchFail(null, null);
					return ;
				}
				mViewAllData.pageNo++;
			}else{
				searchENUM.setKeyword(keyword);
				resetViewAll(searchENUM);
			}

			// Stored so that the command's later success or error callback reaches this caller.
			mSearchResponseImpl = searchResponseImpl;
			mSearchType = searchENUM;

			SearchCommand.ParamsBuilder paramsBuilder = new SearchCommand.ParamsBuilder();
			paramsBuilder.setKw(keyword).setPagesize(""+mViewAllData.viewCount).setPageNo(""+mViewAllData.pageNo);
			if(null != sugChannel) {
				paramsBuilder.setChannumber(sugChannel.getChannumber());
				paramsBuilder.setFsid(sugChannel.getFsid());
				paramsBuilder.setCallsign(sugChannel.getCallsign());
			}


			switch (searchENUM) {
			case KEYWORD_TEAM:
			case KEYWORD_TITLE:
				mSearchCommand = new KeywordGenericSearchCommand(false, sugTitle, this, paramsBuilder, searchENUM);
				break;

			case KEYWORD_CHANNEL:
				// Only the channel type passes true as the first argument; the other three keyword
				// types pass false.
				mSearchCommand = new KeywordGenericSearchCommand(true, sugTitle, this, paramsBuilder, searchENUM);
				break;
			case KEYWORD_PEOPLE:
				mSearchCommand = new KeywordGenericSearchCommand(false, sugTitle, this, paramsBuilder, searchENUM);
				break;
			default:
				// Paging state has already been reset or advanced when this throws.
				throw new IllegalArgumentException("SearchENUM must be Keyword search type i.e. (KEYWORD_TEAM/KEYWORD_TITLE/KEYWORD_CHANNEL/KEYWORD_PEOPLE) ");
			}

			mSearchCommand.execute();
		}
	}

	/**
	 * Restarts paging for the given type and logs the new state.
	 */
	private void resetViewAll(SearchENUM searchENUM){
		mViewAllData.refresh(searchENUM);
		mViewAllData.logCurrentData();
	}

	/**
	 * Sets the total from outside and recomputes the page count from the current page size.
	 */
	public void setPageCount(int count){
		if (mViewAllData!=null ) {
			mViewAllData.setTotalCount(count);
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

	/**
	 * Changes the type used for the paging match and for choosing the total in onCommandSuccess,
	 * without touching page or keyword.
	 */
	public void setSearchEnum (SearchENUM searchEnum ) {
		if (mViewAllData!=null ) {
			mViewAllData.type=searchEnum;
		}
	}


	@Override
	public void onCommandSuccess(Command c) {
		// The callback runs before the total is updated, so code inside it still sees the previous
		// page count.
		KeywordSearchModel mSearchModel = ((KeywordGenericSearchCommand)c).getData();
		mSearchResponseImpl.onSearchSuccess(mSearchModel, c);
		switch (mViewAllData.type) {

			case KEYWORD_TEAM:
			case KEYWORD_TITLE:{
				// Title and team searches take the VOD total or the linear total, depending on
				// KeywordSearchLandingFragment.isTitleVod.
				mViewAllData.setTotalCount(KeywordSearchLandingFragment.isTitleVod()==true ?
						mSearchModel.getTotvodcnt() : mSearchModel.getTotlinearcnt());
			}
				break;

			case KEYWORD_PEOPLE:{
				mViewAllData.setTotalCount(mSearchModel.getTotpeoples());
			}
				break;

			case KEYWORD_CHANNEL:{
				mViewAllData.setTotalCount(mSearchModel.getTotchannels());
			}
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
	 * Cancels running keyword search tasks started through {@link DownloadJsonTask}.
	 */
	public void cancelKeywordSearch() {
		if (mSearchCommand != null) {
			// Stops tasks by command class name, so any running keyword search task is stopped,
			// not only the latest one.
			DownloadJsonTask.stopTaskByCommandName(KeywordGenericSearchCommand.class.getSimpleName());
		}
	}

	/**
	 * Search ViewAll data holder
	 */
	public  static class KeywordMoreData{
		/** custom TAG name {@value} */
		private static final String TAG = KeywordMoreData.class.getSimpleName();

		private int pageNo;
		private int viewCount;
		private int totalCount;
		private int totalPages;
		private SearchENUM type;

		public KeywordMoreData(){
			refresh(SearchENUM.AUTO_SUGGESTIONS);
		}

		/**
		 * Overrides the page size; a value of 0 or less makes the next setTotalCount give 0 pages.
		 */
		public void setData(int pageNo, int count, SearchENUM type) {
			this.pageNo = pageNo;
			this.viewCount = count;
			this.type = type;
		}

		/**
		 * Page size is fixed at 50 here and the total is cleared, so totalPages becomes 0 until a
		 * total arrives.
		 */
		public void refresh(SearchENUM type) {
			this.pageNo = 1;
			this.viewCount = 50;
			this.type = type;
			this.type.setKeyword(type.getKeyword());
			setTotalCount(0);
		}

		public void setTotalCount(int totalCount) {
			// Rounds up, e.g. 120 results at 50 per page is 2.4, giving 3 pages; a page size of 0
			// or less skips the division and yields 0 pages.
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

        public void resetPageCount() {
            this.pageNo = 1;
        }

		/**
		 * Logs type, page, size, totals and keyword at info level.
		 */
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
