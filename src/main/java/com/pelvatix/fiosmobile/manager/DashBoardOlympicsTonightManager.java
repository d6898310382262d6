/*
 * Loads pages of the "TNO" dashboard card as DashBoardOnLaterItem lists through
 * GetDashboardDSDataCmd, with this shared instance as the command listener. fetchDashBoardData
 * downloads unless it is a page-1 call within a minute of the last non-empty reply and
 * CommonUtils.refreshDashboard reports false; only then is the cached page-1 list replayed.
 * onCommandSuccess caches page-1 results on a zero status, stamps the fetch time and replies
 * through the listener carried by the command. Errors go to the listener stored by
 * setDashBoardDashBoardDataUpdateListener.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsTonightDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class DashBoardOlympicsTonightManager implements DashBoard, CommandListener {

	private final String TAG = DashBoardOlympicsTonightManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance(), which returns this same instance afterwards, so page
	 * number, flags and cache are shared by all callers.
	 */
	private static DashBoardOlympicsTonightManager mDashBoardTonightManager;
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;

	private int mQualifierParam;
	private static final String CARD_TYPE = "TNO";
	private int mPageNumber;
	private List<DashBoardOnLaterItem> mDashBoardOnLaterItemList;
	private boolean isRefresh;
	/**
	 * Number of items requested per page.
	 */
	private int mCount = 25;
	/**
	 * Millis of the last non-empty successful reply; 0 means nothing has been fetched, which
	 * forces a download.
	 */
	private long fetchTime = 0l;
	private boolean isDeviceStatusChanged;

	public int getQUALIFIER_PARAM() {
		return mQualifierParam;
	}

	public void setQualifierParam(int qualifierParam) {
		this.mQualifierParam = qualifierParam;
	}

	public static DashBoardOlympicsTonightManager getInstance() {
		if (mDashBoardTonightManager == null) {
			mDashBoardTonightManager = new DashBoardOlympicsTonightManager();
		}
		return mDashBoardTonightManager;
	}

	public void setDashBoardDashBoardDataUpdateListener(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		this.dashBoardDataUpdateListener = dashBoardDataUpdateListener;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	/**
	 * Example: a fetch time of 5,000,000 gives a deadline of 5,060,000; a page-1 call at 5,030,000
	 * with no flags replays the cache only if refreshDashboard returns false, and otherwise
	 * downloads anyway.
	 */
	public void fetchDashBoardData(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		// This local shadows the field and holds the deadline, not the last fetch time.
		long fetchTime = getDashBoardFetchTime() + 60000L;
		long currentTime = System.currentTimeMillis();
		if (getPageNumber() != 1
				|| (getPageNumber() == 1 && (isRefresh() || isDeviceStatusChanged()))
				|| getDashBoardFetchTime() == 0 || fetchTime < currentTime) {
			downloadContent(dashBoardDataUpdateListener);
		} else if(CommonUtils.refreshDashboard(FiosTVApplication.getAppContext())){
			downloadContent(dashBoardDataUpdateListener);
		} else {
			final Message msg = Message.obtain();
			msg.obj = getDashBoardOnItemsList();
			// The replay carries the cached List as obj and no arg1, while a downloaded reply
			// carries the response object.
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
	}

	/**
	 * Requests the current page number, so setPageNumber must be called before fetching to pick
	 * the page.
	 */
	private void downloadContent(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		Command command = new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam, getPageNumber(),
				mCount, this, new DashBoardOlympicsTonightDetails(), dashBoardDataUpdateListener);
		command.execute();
	}

	public void setDashBoardOnItemsList(List<DashBoardOnLaterItem> dashBoardWatchOnLaterItem) {
		this.mDashBoardOnLaterItemList = dashBoardWatchOnLaterItem;

	}

	public List<DashBoardOnLaterItem> getDashBoardOnItemsList() {
		return mDashBoardOnLaterItemList;
	}

	public void setDashBoardFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getDashBoardFetchTime() {
		return this.fetchTime;
	}

	/**
	 * The DashBoard list methods do nothing useful here: setList only logs and getList returns
	 * null.
	 */
	@Override
	public void setList(List<Object> dashBoardList) {
		MsvLog.i(TAG, "setList");
	}

	@Override
	public List<Object> getList() {
		return null;
	}

	@Override
	public void onCommandSuccess(Command command) {

		final Message message = Message.obtain();

		// Every command is cast to GetDashboardDSDataCmd, the only kind downloadContent builds;
		// parseInt below throws on a null or non-numeric status.
		DashBoardOlympicsTonightDetails responseData = (DashBoardOlympicsTonightDetails) ((GetDashboardDSDataCmd) command)
				.getDashBoardData();

		int errorCode = Integer.parseInt(responseData.getStatusCode());

		if (errorCode != 0) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
			message.obj = exception;
		} else {
			// Page 1 replaces the cache only when the status check succeeds.
			if (mPageNumber == 1) {
				setDashBoardOnItemsList(responseData.getmDashBoardLaterItems());
			}
			// The time advances only for a non-empty list, on any page, so a later page also
			// renews the one-minute window.
			if (responseData.getmDashBoardLaterItems() != null
					&& !responseData.getmDashBoardLaterItems().isEmpty()) {
				Calendar cal = CommonUtils.setDashboardFetchTime();
				setDashBoardFetchTime(cal.getTimeInMillis());
			}
			message.obj = responseData;
		}
		((GetDashboardDSDataCmd) command).getUpdateListener().updateDataToDashBoard(message);
	}

	@Override
	public void onCommandError(Command c, Exception e) {

		// The raw exception is kept as obj unless it is a JSONException, which is wrapped as
		// PARSING_ERROR.
		final Message message = Message.obtain();
		message.obj = e;
		if (e instanceof JSONException) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			message.obj = exception;
		}
		// Uses the stored listener, so setDashBoardDashBoardDataUpdateListener has to be called
		// before a command can fail.
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}

	/**
	 * Decides which page downloadContent requests and whether a successful reply replaces the
	 * cache.
	 */
	public void setPageNumber(int mPageNumber) {
		this.mPageNumber = mPageNumber;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	/**
	 * When set, a page-1 fetch always downloads; nothing here clears the flag.
	 */
	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}
}
