/*
 * Supplies the on-demand dashboard card, either from a list cached in this shared instance or by
 * running a GetDashboardDSDataCmd for card type D. fetchDashBoardData checks the page number,
 * flags and one-minute fetch window, then either sends the cached list to the listener at once or
 * starts the command. The command replies through onCommandSuccess, which caches page-one items
 * and stamps the time with the system clock, or through onCommandError. Both paths send the
 * listener a List or an exception, and all state is shared through getInstance.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandDetail;
import com.pelvatix.fiosmobile.data.DashBoardOnDemandItem;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.List;

import org.json.JSONException;

public class DashBoardOnDemandManager implements DashBoard, CommandListener{
	
	/**
	 * Card type code passed to each command built here.
	 */
	private final static String CARD_TYPE = "D";
	
	private final String TAG = DashBoardOnDemandManager.class
			.getSimpleName();

	private boolean isRefresh;

	private boolean isDeviceStatusChanged;

	/**
	 * Page-one items served while fresh; null until a page-one success or setDashBoardOnItemsList.
	 */
	private List<DashBoardOnDemandItem> mDashBoardOnDemandItemList;
	
	/**
	 * Only onCommandError reads this; successful replies use the command's own listener.
	 */
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;

	private static DashBoardOnDemandManager mDashBoardOnDemandManager;
	private int mQualifierParam;
	/**
	 * Each request asks for 25 items.
	 */
	private int mCount = 25;

	/**
	 * Wall-clock time of the last zero-status reply with items; 0 forces a download.
	 */
	private long fetchTime = 0;
	private int mPageNumber = 1;


	public void setQualifierParam(int qualifierParam) {
		this.mQualifierParam = qualifierParam;
	}
	
	public static DashBoardOnDemandManager getInstance() {
		if (null == mDashBoardOnDemandManager) {
			mDashBoardOnDemandManager = new DashBoardOnDemandManager();
		}
		return mDashBoardOnDemandManager;
	}

	public void setDashBoardDashBoardDataUpdateListener(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		this.dashBoardDataUpdateListener = dashBoardDataUpdateListener;
	}

	public void fetchDashBoardData(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {

		// Worked example: a fetch at T gives an expiry of T+60000 ms; a call at T+59000 ms can
		// reuse the cache, and one at T+60001 ms downloads.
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
			// Sends the cached List, which may be null.
			msg.obj = getDashBoardOnItemsList();
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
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


	private void downloadContent(
			DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		// The reply returns to this manager's callbacks, while success messages go to the listener
		// passed here.
		new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam,
				getPageNumber(), mCount, this, new DashBoardOnDemandDetail(),
				dashBoardDataUpdateListener).execute();
	}
	
	public void setDashBoardOnItemsList(
			List<DashBoardOnDemandItem> dashBoardOnDemandItem) {
		this.mDashBoardOnDemandItemList = dashBoardOnDemandItem;
	}

	public List<DashBoardOnDemandItem> getDashBoardOnItemsList() {
		return mDashBoardOnDemandItemList;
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
		DashBoardOnDemandDetail responseData = (DashBoardOnDemandDetail) ((GetDashboardDSDataCmd) command)
				.getDashBoardData();

		// The status must parse as an integer or parseInt throws; any non-zero value is sent as a
		// general service error and nothing is cached.
		if (Integer.parseInt(responseData.getStatus()) != 0) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
			message.obj = exception;
		} else {
			// Only a page-one reply with a zero status replaces the cache.
			if (getPageNumber() == 1) {
				mDashBoardOnDemandItemList = responseData.getmDashBoardOnDemandList();
			}
			// A non-empty list stamps the fetch time with the current clock; an empty one leaves
			// the old time, so an empty page one can still be served from the cache.
			if (!responseData.getmDashBoardOnDemandList().isEmpty()) {
				setDashBoardFetchTime(System.currentTimeMillis());
			}
			// Sends the same List type the cached path sends.
			message.obj = responseData.getmDashBoardOnDemandList();
		}
		((GetDashboardDSDataCmd) command).getUpdateListener()
				.updateDataToDashBoard(message);
	}

	@Override
	public void onCommandError(Command c, Exception e) {
		Message message = Message.obtain();
		message.obj = e;
		// JSON failures are reported as parsing errors, and other exceptions are passed through.
		if (e instanceof JSONException) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			message.obj = exception;
		}
		// setDashBoardDashBoardDataUpdateListener must have been called before an error, or this
		// throws NullPointerException.
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}


	public void setPageNumber(int pageNum) {
		this.mPageNo = pageNum;
	}

	/**
	 * Reads mPageNo, which starts at 0, so until setPageNumber(1) every fetch downloads and no
	 * reply is cached.
	 */
	public int getPageNumber() {
		return mPageNo;
	}

	private int mPageNo;

	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}
}
