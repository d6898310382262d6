/*
 * Supplies the Olympics up-next dashboard card, either from a list cached in this shared instance
 * or by running a GetDashboardDSDataCmd for card type UNO. Callers set the page number, qualifier
 * and flags, then call fetchDashBoardData. That call either answers the listener at once with the
 * cached list or starts the command, which reports back through onCommandSuccess or
 * onCommandError. A successful reply stores page-one items and a fetch time, and the next
 * fetchDashBoardData call checks that time against a one-minute window. The list, page number,
 * flags and fetch time all live in the one instance returned by getInstance, so every caller
 * shares them.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsUpNextDetails;
import com.pelvatix.fiosmobile.data.DashBoardOnLaterItem;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class DashBoardOlympicsUpNextManager implements DashBoard, CommandListener {

	/**
	 * Card type code passed to each GetDashboardDSDataCmd built here.
	 */
	private final static String CARD_TYPE = "UNO";

	private final String TAG = DashBoardOlympicsUpNextManager.class
			.getSimpleName();

	/**
	 * Cached page-one items returned by fetchDashBoardData while they are fresh; null until a
	 * page-one success or setDashBoardOnItemsList.
	 */
	private List<DashBoardOnLaterItem> mDashBoardOnLaterItemList;

	/**
	 * Used only by onCommandError; successful replies go to the listener carried by the command
	 * instead.
	 */
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;

	private static DashBoardOlympicsUpNextManager mDashBoardOlympicsUpNextManager;
	private int mQualifierParam;
	/**
	 * Page size: each request asks for 25 items.
	 */
	private int mCount = 25;

	/**
	 * Defaults to 0, so until setPageNumber(1) is called every fetch downloads and no reply is
	 * cached.
	 */
	private int mPageNumber;

	/**
	 * While true, page one always downloads; it stays set until setRefresh(false).
	 */
	private boolean isRefresh;

	private boolean isDeviceStatusChanged;

	/**
	 * Time of the last zero-status reply that had items, on any page; 0 means none yet, which
	 * forces a download.
	 */
	private long fetchTime = 0;

	public int getQUALIFIER_PARAM() {
		return mQualifierParam;
	}

	public void setQualifierParam(int qualifierParam) {
		this.mQualifierParam = qualifierParam;
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards, so all callers share
	 * its cache and settings.
	 */
	public static DashBoardOlympicsUpNextManager getInstance() {
		if (null == mDashBoardOlympicsUpNextManager) {
			mDashBoardOlympicsUpNextManager = new DashBoardOlympicsUpNextManager();
		}
		return mDashBoardOlympicsUpNextManager;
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

		// Worked example: a last fetch at T gives an expiry of T+60000 ms, so a call at T+30000 ms
		// can use the cache while one at T+61000 ms downloads.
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
			// The cached path sends the List itself, which is null if nothing was ever cached.
			msg.obj = getDashBoardOnItemsList();
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
	}

	private void downloadContent(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		// Registers this manager as the command listener so the reply comes back to
		// onCommandSuccess or onCommandError, with a fresh details object as the response holder.
		new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam,
				getPageNumber(), mCount, this,
				new DashBoardOlympicsUpNextDetails(),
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
		// Required by DashBoard but only logs; the cache is set through setDashBoardOnItemsList.
		MsvLog.i(TAG, "setList");

	}

	@Override
	public List<Object> getList() {
		// Always null; cached items come from getDashBoardOnItemsList.
		return null;
	}

	@Override
	public void onCommandSuccess(Command command) {

		Message message = Message.obtain();

		DashBoardOlympicsUpNextDetails responseData = (DashBoardOlympicsUpNextDetails) ((GetDashboardDSDataCmd) command)
				.getDashBoardData();

		// The status code must parse as an integer or parseInt throws; any non-zero value becomes
		// a general service error and leaves the cache and fetch time unchanged.
		if (Integer.parseInt(responseData.getStatusCode()) != 0) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
			message.obj = exception;
		} else {
			// Only a page-one reply with a zero status replaces the cached list. Later pages are
			// passed on but never cached.
			if (mPageNumber == 1) {
				mDashBoardOnLaterItemList = responseData.getmDashBoardLaterItems();
			}
			// A null or empty list leaves the fetch time as it was, so while it is still 0 the
			// next page-one fetch downloads again.
			if (responseData.getmDashBoardLaterItems()!=null && !responseData.getmDashBoardLaterItems().isEmpty()) {
				Calendar cal = CommonUtils.setDashboardFetchTime();
				setDashBoardFetchTime(cal.getTimeInMillis());
			}
			// Fresh replies send the whole details object, while the cached path sends a List, so
			// the listener must handle both.
			message.obj = responseData;
		}
		((GetDashboardDSDataCmd) command).getUpdateListener()
				.updateDataToDashBoard(message);

	}

	@Override
	public void onCommandError(Command c, Exception e) {

		Message message = Message.obtain();
		message.obj = e;
		// A JSONException is replaced by a parsing error, and any other exception is passed on
		// unchanged.
		if (e instanceof JSONException) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			message.obj = exception;
		}
		// Uses the stored listener, not the command's, so setDashBoardDashBoardDataUpdateListener
		// must be called before any failure or this throws NullPointerException.
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}

	public void setPageNumber(int mPageNumber) {
		this.mPageNumber = mPageNumber;

	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}

}
