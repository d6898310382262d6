/*
 * Supplies the dashboard card for card type L, serving page one from a list cached in this shared
 * instance or downloading it through GetDashboardDSDataCmd. fetchDashBoardData decides between the
 * cache and a download using the page number, the refresh and device-status flags, a one-minute
 * fetch window and CommonUtils.refreshDashboard. A download reports back through onCommandSuccess,
 * which caches page-one items and records a fetch time taken from CommonUtils, or through
 * onCommandError. Callers set the page, qualifier and flags on the instance from getInstance
 * before fetching, and those settings persist between calls.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnLaterDetails;
import com.pelvatix.fiosmobile.ui.fragment.DashboardOnLaterFragment;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class DashBoardOnLaterManager implements DashBoard, CommandListener {

	/**
	 * Card type code passed to each command built here.
	 */
	private final static String CARD_TYPE = "L";

	private final String TAG = DashboardOnLaterFragment.class.getSimpleName();

	private boolean isRefresh;

	private boolean isDeviceStatusChanged;

	/**
	 * Page-one items served while fresh; null until the first page-one success or
	 * setDashBoardOnItemsList.
	 */
	private List<DashBoardOnLaterItem> mDashBoardOnLaterItemList;
	/**
	 * Only onCommandError uses this listener; successes use the one stored in the command.
	 */
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;

	private static DashBoardOnLaterManager mDashBoardOnLaterManager;
	private int mQualifierParam;
	/**
	 * Each request asks for 25 items.
	 */
	private int mCount = 25;

	/**
	 * Time of the last zero-status reply with items, from any page; 0 forces a download.
	 */
	private long fetchTime = 0;

	public int getQUALIFIER_PARAM() {
		return mQualifierParam;
	}

	public void setQualifierParam(int qualifierParam) {
		this.mQualifierParam = qualifierParam;
	}

	/**
	 * Returns one shared instance, created on first use.
	 */
	public static DashBoardOnLaterManager getInstance() {
		if (null == mDashBoardOnLaterManager) {
			mDashBoardOnLaterManager = new DashBoardOnLaterManager();
		}
		return mDashBoardOnLaterManager;
	}

	public void setDashBoardDashBoardDataUpdateListener(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		this.dashBoardDataUpdateListener = dashBoardDataUpdateListener;
	}

	/**
	 * @return isRefresh
	 */
	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void fetchDashBoardData(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {

		// Worked example: if the last fetch was at T, the cache can serve calls until T+60000 ms,
		// and a call at T+90000 ms downloads.
		long fetchTime = getDashBoardFetchTime() + (60 * 1000);
		long currentTime = System.currentTimeMillis();

		// Only the first page is served from the cache, and only while it is less than a minute old
		if (getPageNumber() != 1
				|| (getPageNumber() == 1 && (isRefresh() || isDeviceStatusChanged()))
				|| getDashBoardFetchTime() == 0
				|| fetchTime < currentTime
				|| CommonUtils.refreshDashboard(FiosTVApplication
						.getAppContext())) {

			downloadContent(dashBoardDataUpdateListener);
		} else {
			Message msg = Message.obtain();
			// The cached path sends the stored List, which is null if nothing was cached.
			msg.obj = getDashBoardOnItemsList();
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
	}

	private void downloadContent(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		// The reply comes back to this manager, and the success message goes to the listener given
		// here.
		new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam,
				getPageNumber(), mCount, this,
				new DashBoardWatchOnLaterDetails(),
				dashBoardDataUpdateListener).execute();
	}

	public void setDashBoardOnItemsList(
			List<DashBoardOnLaterItem> dashBoardWatchOnLaterItem) {
		this.mDashBoardOnLaterItemList = dashBoardWatchOnLaterItem;
	}

	public List<DashBoardOnLaterItem> getDashBoardOnItemsList() {
		return mDashBoardOnLaterItemList;
	}

	public void setDashBoardFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getDashBoardFetchTime() {
		return fetchTime;
	}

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

		Message message = Message.obtain();
		DashBoardWatchOnLaterDetails responseData = (DashBoardWatchOnLaterDetails) ((GetDashboardDSDataCmd) command)
				.getDashBoardData();

		// The status code must be an integer string or parseInt throws; a non-zero value is sent
		// as a general service error without touching the cache.
		if (Integer.parseInt(responseData.getStatusCode()) != 0) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
			message.obj = exception;
		} else {
			// Page one replaces the cache only when the status is zero. Other pages are never
			// stored.
			if (mPageNumber == 1) {
				mDashBoardOnLaterItemList = responseData.getmDashBoardLaterItems();
			}
			// Only a non-empty list refreshes the fetch time, taken from the Calendar that
			// CommonUtils.setDashboardFetchTime returns.
			if (!responseData.getmDashBoardLaterItems().isEmpty()) {
				Calendar cal = CommonUtils.setDashboardFetchTime();
				setDashBoardFetchTime(cal.getTimeInMillis());
			}
			// Sends the item List, matching the type the cached path sends.
			message.obj = responseData.getmDashBoardLaterItems();
		}
		((GetDashboardDSDataCmd) command).getUpdateListener()
				.updateDataToDashBoard(message);

	}

	@Override
	public void onCommandError(Command c, Exception e) {

		Message message = Message.obtain();
		message.obj = e;
		// Parsing failures become a parsing error, and other exceptions go out unchanged.
		if (e instanceof JSONException) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			message.obj = exception;
		}
		// Needs setDashBoardDashBoardDataUpdateListener called beforehand, or this throws
		// NullPointerException.
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}

	public void setPageNumber(int mPageNumber) {
		this.mPageNumber = mPageNumber;

	}

	public int getPageNumber() {
		return mPageNumber;
	}

	/**
	 * Defaults to 0, so no reply is cached and every fetch downloads until setPageNumber(1) is
	 * called.
	 */
	private int mPageNumber;

	/**
	 * Set together with isRefresh to make page one download; it stays set until the caller clears
	 * it.
	 */
	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}

}
