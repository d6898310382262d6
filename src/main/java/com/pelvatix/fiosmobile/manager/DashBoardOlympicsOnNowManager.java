/*
 * Fetches items for the "ONO" dashboard card into two lists, a paged list whose replies carry arg1
 * 103 and an "all" list tagged 104, using one command type for each. The fetch methods either
 * start a command, with this object as its listener, or replay the cached page-1 list from memory
 * when the last non-empty reply is under a minute old. onCommandSuccess picks the branch by
 * command class, caches page-1 results on a zero status, stamps the fetch time and hands a Message
 * to the listener carried by the command. Both lists share one fetch timestamp and one
 * device-status flag, so activity on either list affects caching for the other.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmdForOnNowAll;
import com.pelvatix.fiosmobile.data.DashBoardOlympicsOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class DashBoardOlympicsOnNowManager implements DashBoard, CommandListener {

	private final String TAG = DashBoardOnNowManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance(), which returns this same instance on every later call, so
	 * the page numbers, flags and cached lists are shared by all callers.
	 */
	private static DashBoardOlympicsOnNowManager mDashBoardOlympicsOnNowManager;
	/**
	 * Used only by onCommandError; success replies go to the listener stored inside the command
	 * instead.
	 */
	private DashBoardDataUpdateListener dashBoardDataUpdateListener;

	/**
	 * Page numbers for the all list and the paged list; page 1 is the only page whose reply is
	 * cached and the only one that can be answered from cache.
	 */
	private int mAllPageNo;
	private int mPageNo;
	
	private int mQualifierParam;
	private static final String CARD_TYPE = "ONO";
	private List<DashBoardWatchOnNowItem> mDashBoardOlyWatchOnNowItemList;
	private List<DashBoardWatchOnNowItem> mDashBoardOlyWatchOnNowAllItemList;

	/**
	 * Flags that force a page-1 download; nothing in this class clears them, so they stay set
	 * until a caller resets them.
	 */
	private boolean isRefresh;
	private boolean isAllRefresh;
	private boolean isDeviceStatusChanged;

	/**
	 * Number of items requested per page in both commands.
	 */
	private int mCount = 25;

	/**
	 * Millis of the last non-empty successful reply for either list; 0 means nothing has been
	 * fetched yet.
	 */
	private long fetchTime = 0l;

	public boolean isDeviceStatusChanged() {
		return isDeviceStatusChanged;
	}

	public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
		this.isDeviceStatusChanged = isDeviceStatusChanged;
	}

	public void setQualifierParam(int qualifierParam) {
		this.mQualifierParam = qualifierParam;
	}

	public static DashBoardOlympicsOnNowManager getInstance() {
		if (mDashBoardOlympicsOnNowManager == null) {
			mDashBoardOlympicsOnNowManager = new DashBoardOlympicsOnNowManager();
		}
		return mDashBoardOlympicsOnNowManager;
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

	public boolean isAllRefresh() {
		return isAllRefresh;
	}

	public void setAllRefresh(boolean isAllRefresh) {
		this.isAllRefresh = isAllRefresh;
	}

	public int getPageNumber() {
		return mPageNo;
	}

	public void setPageNumber(int pageNumber) {
		this.mPageNo = pageNumber;
	}

	public int getAllPageNumber() {
		return mAllPageNo;
	}

	public void setAllPageNumber(int pageNumber) {
		this.mAllPageNo = pageNumber;
	}

	/**
	 * Example: a fetch time of 1,000,000 gives fetchDuration 1,060,000; a page-1 call with no
	 * flags and a cached list replays it at 1,030,000 and also at exactly 1,060,000, because the
	 * test is strict, but downloads at 1,060,001.
	 */
	public void fetchDashBoardOnNowData(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		long fetchDuration = getDashBoardWatchOnNowFetchTime() + 60000L;
		long currentTime = System.currentTimeMillis();
		// A download happens for any page other than 1, on refresh or device status change, when
		// nothing has been fetched yet (time 0) or this list is not cached, or once the minute
		// has passed. Otherwise the cached list is replayed without a request.
		if (getPageNumber() != 1
				|| (getPageNumber() == 1 && (isRefresh() || isDeviceStatusChanged()))
				|| getDashBoardOnItemsList() == null
				|| getDashBoardWatchOnNowFetchTime() == 0 || fetchDuration < currentTime) {
			downloadContentForWatchNow(dashBoardDataUpdateListener);
		} else {
			final Message msg = Message.obtain();
			// The timestamp is shared with the all list, so a null cached list is downloaded above
			// instead of replayed here.
			msg.obj = getDashBoardOnItemsList();
			// Same arg1 as a downloaded page-list reply, though obj here is the cached List rather
			// than the response object.
			msg.arg1 = 103;
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
	}

	/**
	 * Follows the same rule with the all-page number and isAllRefresh; the cached all list is not
	 * checked here, so only the shared timestamp and flags decide whether it is replayed.
	 */
	public void fetchDashBoardOnNowAllData(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		long fetchDuration = getDashBoardWatchOnNowFetchTime() + 60000L;
		long currentTime = System.currentTimeMillis();
		if (getAllPageNumber() != 1
				|| (getAllPageNumber() == 1 && (isAllRefresh() || isDeviceStatusChanged()))
				|| getDashBoardWatchOnNowFetchTime() == 0 || fetchDuration < currentTime) {
			downloadContentForAll(dashBoardDataUpdateListener);
		} else {
			final Message msg = Message.obtain();
			msg.obj = getDashBoardOlyWatchOnNowAllItemList();
			msg.arg1 = 104;
			dashBoardDataUpdateListener.updateDataToDashBoard(msg);
		}
	}

	/**
	 * Passes this object as the command listener and the given update listener along with it,
	 * which onCommandSuccess later reads back through getUpdateListener().
	 */
	private void downloadContentForWatchNow(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
		Command command = new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam, mPageNo, mCount,
				this, new DashBoardOlympicsOnNowDetails(), dashBoardDataUpdateListener);
		command.execute();
	}

	/**
	 * Requests the all list with mAllPageNo, so its paging runs separately from mPageNo.
	 */
	private void downloadContentForAll(DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        Command command = new GetDashboardDSDataCmdForOnNowAll(CARD_TYPE, mQualifierParam, mAllPageNo, mCount,
                this, new DashBoardOlympicsOnNowDetails(), dashBoardDataUpdateListener);
		command.execute();
	}

	public void setDashBoardOnItemsList(
			List<DashBoardWatchOnNowItem> dashBoardOlyWatchOnNowItemList) {
		this.mDashBoardOlyWatchOnNowItemList = dashBoardOlyWatchOnNowItemList;

	}

	public List<DashBoardWatchOnNowItem> getDashBoardOnItemsList() {
		return mDashBoardOlyWatchOnNowItemList;
	}

	public List<DashBoardWatchOnNowItem> getDashBoardOlyWatchOnNowAllItemList() {
		return mDashBoardOlyWatchOnNowAllItemList;
	}

	public void setDashBoardOlyWatchOnNowAllItemList(
			List<DashBoardWatchOnNowItem> itemList) {
		this.mDashBoardOlyWatchOnNowAllItemList = itemList;
	}

	public void setDashBoardWatchOnNowFetchTime(long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public long getDashBoardWatchOnNowFetchTime() {
		return this.fetchTime;
	}

	/**
	 * The DashBoard list methods do nothing useful here: setList only logs and getList returns
	 * null; the lists are reached through the typed accessors above.
	 */
	@Override
	public void setList(List<Object> dashBoardList) {
		MsvLog.i(TAG, "setList");
	}

	@Override
	public List<Object> getList() {
		return null;
	}

	/**
	 * Commands of neither class fall through both branches and produce no callback.
	 */
	@Override
	public void onCommandSuccess(Command command) {

		final Message message = Message.obtain();
		if (command instanceof GetDashboardDSDataCmd) {

			DashBoardOlympicsOnNowDetails responseData = (DashBoardOlympicsOnNowDetails) ((GetDashboardDSDataCmd) command)
					.getDashBoardData();

			// Integer.parseInt throws NumberFormatException on a null or non-numeric status; any
			// nonzero status is reported as ERROR_GENERAL and nothing is cached or stamped.
			int errorCode = Integer.parseInt(responseData.getStatusCode());

			if (errorCode != 0) {
				FiOSServiceException exception = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				message.obj = exception;
			} else {
				// Only a page-1 reply with a zero status replaces the cached list.
				if (mPageNo == 1) {
					setDashBoardOnItemsList(responseData.getDashBoardWatchOnNowItems());
				}
				message.obj = responseData;
				// The time advances only for a non-empty list, on any page, so a later page also
				// renews the one-minute window, while an empty reply leaves the previous time, or
				// 0, which forces the next call to download.
				if (responseData.getDashBoardWatchOnNowItems() != null
                        && !responseData.getDashBoardWatchOnNowItems().isEmpty()) {
				    Calendar cal = CommonUtils.setDashboardFetchTime();
				    setDashBoardWatchOnNowFetchTime(cal.getTimeInMillis());
                }
			}
			message.arg1 = 103;
			((GetDashboardDSDataCmd) command).getUpdateListener().updateDataToDashBoard(message);

		} else if (command instanceof GetDashboardDSDataCmdForOnNowAll) {

			DashBoardOlympicsOnNowDetails responseData = (DashBoardOlympicsOnNowDetails)
					((GetDashboardDSDataCmdForOnNowAll) command).getDashBoardData();

			int errorCode = Integer.parseInt(responseData.getStatusCode());

			if (errorCode != 0) {
				FiOSServiceException exception = new FiOSServiceException(
						FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
				message.obj = exception;
			} else {
				// Same caching rule as the paged branch, applied to the all list and mAllPageNo.
				if (mAllPageNo == 1) {
					setDashBoardOlyWatchOnNowAllItemList(responseData.getDashBoardWatchOnNowItems());
				}
				message.obj = responseData;
				if (responseData.getDashBoardWatchOnNowItems() != null
						&& !responseData.getDashBoardWatchOnNowItems().isEmpty()) {
					Calendar cal = CommonUtils.setDashboardFetchTime();
					setDashBoardWatchOnNowFetchTime(cal.getTimeInMillis());
				}
			}
			message.arg1 = 104;
			((GetDashboardDSDataCmdForOnNowAll) command).getUpdateListener().updateDataToDashBoard(message);
		}
	}

	@Override
	public void onCommandError(Command c, Exception e) {

		// The raw exception is kept as obj unless it is a JSONException, which is wrapped as
		// PARSING_ERROR; arg1 follows the command class and stays 0 from Message.obtain for any
		// other command.
		final Message message = Message.obtain();
		message.obj = e;
		if (e instanceof JSONException) {
			FiOSServiceException exception = new FiOSServiceException(
					FiOSServiceException.ServiceErrorType.PARSING_ERROR);
			message.obj = exception;
		}
        if (c instanceof GetDashboardDSDataCmd) {
            message.arg1 = 103;
        } else if (c instanceof GetDashboardDSDataCmdForOnNowAll) {
            message.arg1 = 104;
        }
		// Sent to the listener stored by setDashBoardDashBoardDataUpdateListener, so that setter
		// has to be called before any command can fail.
		dashBoardDataUpdateListener.updateDataToDashBoard(message);
	}
}
