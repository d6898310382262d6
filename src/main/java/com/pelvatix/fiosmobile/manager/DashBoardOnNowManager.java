/*
 * Serves the dashboard's on-now content in two parallel flows, a paged on-now list and a paged all
 * list. Each flow either answers from a cached first page or runs a download command. On a cache
 * miss, a fetch method builds a command carrying the card type, qualifier, page number and page
 * size, with this manager as its CommandListener. onCommandSuccess stores page 1, stamps the fetch
 * time and forwards the items in an android Message, while onCommandError forwards the error; arg1
 * is 101 for the on-now flow and 102 for the all flow. Both flows share one fetch time, so a
 * non-empty result in either one restarts the cache window for both.
 */
package com.pelvatix.fiosmobile.manager;

import android.os.Message;

import com.pelvatix.fiosmobile.command.Command;
import com.pelvatix.fiosmobile.command.CommandListener;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmd;
import com.pelvatix.fiosmobile.command.impl.GetDashboardDSDataCmdForOnNowAll;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowDetails;
import com.pelvatix.fiosmobile.data.DashBoardWatchOnNowItem;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.DashBoard;
import com.pelvatix.fiosmobile.utils.ui.DashBoardDataUpdateListener;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class DashBoardOnNowManager implements DashBoard, CommandListener {

    private final String TAG = DashBoardOnNowManager.class.getSimpleName();
    /**
     * Card type sent with every download command; both flows use the same value.
     */
    private static final String CARD_TYPE = "N";
    /**
     * First page of the on-now flow, replaced only by a successful page-1 response and returned as
     * the cached result within the one-minute window.
     */
    private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowItemList;
    /**
     * First page of the all flow, kept under the same page-1 rule as the on-now list.
     */
    private List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowAllItemList;
    /**
     * Single instance created lazily by getInstance; the cached lists, page numbers, flags and
     * fetch time live on it.
     */
    private static DashBoardOnNowManager mDashBoardOnNowdDataManager;
    /**
     * Listener used only by onCommandError; success results go to the listener carried by each
     * command instead.
     */
    private DashBoardDataUpdateListener dashBoardDataUpdateListener;
    /**
     * Qualifier passed unchanged into both commands; it stays 0 until setQualifierParam is called.
     */
    private int mQualifierParam;
    /**
     * Page requested by the on-now flow; only page 1 can be served from the cache or stored into
     * it. It is read again when the result arrives, so changing it while a download is in flight
     * changes whether that result is cached.
     */
    private int mPageNo;
    private int mAllPageNo;
    /**
     * Page size sent with every request in both flows.
     */
    private int mCount = 25;
    /**
     * When true, a page-1 on-now fetch skips the cache and downloads; the all flow checks
     * isAllRefresh instead.
     */
    private boolean isRefresh;
    private boolean isAllRefresh;
    /**
     * Forces both flows to download while set, because each cache check requires it to be false.
     */
    private boolean isDeviceStatusChanged;
    /**
     * Start of the one-minute cache window; 0 means no non-empty result has been stamped yet,
     * which disables the cache for both flows.
     */
    private long fetchTime = 0L;

    public boolean isDeviceStatusChanged() {
        return isDeviceStatusChanged;
    }

    public void setDeviceStatusChanged(boolean isDeviceStatusChanged) {
        this.isDeviceStatusChanged = isDeviceStatusChanged;
    }

    public void setQualifierParam(int qualifierParam) {
        this.mQualifierParam = qualifierParam;
    }

    /**
     * Get the DashBoardOnNowManager object.
     * 
     * @return DashBoardOnNowManager.
     */
    public static DashBoardOnNowManager getInstance() {

        // Creates the instance on first use; later calls return the same object with its cached
        // lists, page numbers and flags.
        if (mDashBoardOnNowdDataManager == null) {
            mDashBoardOnNowdDataManager = new DashBoardOnNowManager();
        }
        return mDashBoardOnNowdDataManager;
    }

    /**
     * This method sets the @DashBoardDataUpdateListener used for error callbacks.
     * 
     * @param dashBoardDataUpdateListener
     */
    public void setDashBoardDashBoardDataUpdateListener(
            DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        this.dashBoardDataUpdateListener = dashBoardDataUpdateListener;
    }

    /**
     * Return the status of Whats on Now Refresh value
     * 
     * @return boolean value
     */
    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Set Whats on Now Refresh value
     * 
     * @param isRefresh
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isAllRefresh() {
        return isAllRefresh;
    }

    public void setAllRefresh(boolean isAllRefresh) {
        this.isAllRefresh = isAllRefresh;
    }

    /**
     * Get DashBoard Item PageOn Now Number
     * 
     * @return pageNumber
     */
    public int getPageNumber() {
        return mPageNo;
    }

    /**
     * Set DashBoard Item PageOn Now Number
     * 
     * @param pageNumber
     */
    public void setPageNumber(int pageNumber) {
        mPageNo = pageNumber;
    }

    public int getAllPageNumber() {
        return mAllPageNo;
    }

    public void setAllPageNumber(int pageNumber) {
        mAllPageNo = pageNumber;
    }

    /**
     * This method is handling the request for the fetching DashBoard OnNow Data
     * 
     * @param dashBoardDataUpdateListener
     */
    public void fetchDashBoardOnNowData(
            final DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        // One-minute cache window measured from the stored fetch time.
        final long millis = 60000L;
        long fetchDuration = getDashBoardWatchOnNowFetchTime() + millis;
        long currentTime = System.currentTimeMillis();
        // Because the first clause already requires page 1, the second reduces to no refresh
        // request and no device status change. Example: with fetch time T, a request at T+30000 ms
        // gives fetchDuration T+60000, which is not before now, so the stored list is returned. At
        // T+61000 the window has passed and a download starts. Any page other than 1 always
        // downloads.
        if (getPageNumber() == 1
                && (getPageNumber() != 1 || (!isRefresh() && !isDeviceStatusChanged()))
                && (getDashBoardWatchOnNowFetchTime() != 0)
                && fetchDuration >= currentTime) {
            // The cached list is delivered synchronously with the same listener call and arg1 tag
            // that a download result uses, so the caller handles both alike.
            Message msg = Message.obtain();
            msg.obj = getDashBoardOnItemsList();
            msg.arg1 = 101;
            dashBoardDataUpdateListener.updateDataToDashBoard(msg);
        } else {
            downloadContentForWatchNow(dashBoardDataUpdateListener);
        }
    }

    public void fetchDashBoardOnNowAllData(
            final DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        final long millis = 60000L;
        long fetchDuration = getDashBoardWatchOnNowFetchTime() + millis;
        long currentTime = System.currentTimeMillis();

        // Same rule as the on-now check but using the all page number and isAllRefresh. It reads
        // the shared fetch time, so a recent on-now result can also make the all flow return its
        // cached list.
        if (getAllPageNumber() == 1
                && (getAllPageNumber() != 1 || (!isAllRefresh() && !isDeviceStatusChanged()))
                && (getDashBoardWatchOnNowFetchTime() != 0)
                && fetchDuration >= currentTime) {
            Message msg = Message.obtain();
            msg.obj = getmDashBoardWatchOnNowAllItemList();
            msg.arg1 = 102;
            dashBoardDataUpdateListener.updateDataToDashBoard(msg);
        } else {
            downloadContentForAll(dashBoardDataUpdateListener);
        }
    }

    /**
     * This method makes the request for GetDashboardDSDataCmd
     * 
     * @param dashBoardDataUpdateListener
     */
    private void downloadContentForWatchNow(
            final DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        // Fields are read here, at construction, so later changes to the page number or qualifier
        // do not alter this request. The caller's listener travels inside the command, where
        // onCommandSuccess retrieves it with getUpdateListener; the fresh details object receives
        // the parsed response.
        Command command = new GetDashboardDSDataCmd(CARD_TYPE, mQualifierParam, mPageNo, mCount,
                this, new DashBoardWatchOnNowDetails(), dashBoardDataUpdateListener);
        command.execute();
    }

    private void downloadContentForAll(
            final DashBoardDataUpdateListener dashBoardDataUpdateListener) {
        // Mirrors the on-now download but pages with mAllPageNo; the command class is what
        // onCommandSuccess and onCommandError use to tell the two flows apart.
        Command command = new GetDashboardDSDataCmdForOnNowAll(CARD_TYPE, mQualifierParam,
                mAllPageNo, mCount,
                this, new DashBoardWatchOnNowDetails(), dashBoardDataUpdateListener);
        command.execute();
    }

    /**
     * 
     * @param dashBoardWatchOnNowItem
     */
    public void setDashBoardOnItemsList(
            List<DashBoardWatchOnNowItem> dashBoardWatchOnNowItem) {
        // Replaces the cached first page directly, without the fetch-time stamp that
        // onCommandSuccess applies.
        mDashBoardWatchOnNowItemList = dashBoardWatchOnNowItem;
    }

    /**
     * @return Gets the content
     */
    public List<DashBoardWatchOnNowItem> getDashBoardOnItemsList() {
        return mDashBoardWatchOnNowItemList;
    }

    /**
     * @return the mDashBoardWatchOnNowAllItemList
     */
    public List<DashBoardWatchOnNowItem> getmDashBoardWatchOnNowAllItemList() {
        return mDashBoardWatchOnNowAllItemList;
    }

    /**
     * @param mDashBoardWatchOnNowAllItemList the mDashBoardWatchOnNowAllItemList to set
     */
    public void setmDashBoardWatchOnNowAllItemList(
            List<DashBoardWatchOnNowItem> mDashBoardWatchOnNowAllItemList) {
        this.mDashBoardWatchOnNowAllItemList = mDashBoardWatchOnNowAllItemList;
    }

    /**
     * Set Watch On Now content fetch time.
     * 
     * @param time
     */
    public void setDashBoardWatchOnNowFetchTime(long time) {
        // Setting 0 disables the cache for both flows until the next non-empty result stamps a new
        // time.
        fetchTime = time;
    }

    /**
     * Get Watch On Now content fetch time.
     * 
     * @return long time
     */
    public long getDashBoardWatchOnNowFetchTime() {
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
        // One message per callback; obj holds either the item list or a FiOSServiceException, and
        // arg1 names the flow.
        final Message message = Message.obtain();
        if (command instanceof GetDashboardDSDataCmd) {
            DashBoardWatchOnNowDetails responseData = (DashBoardWatchOnNowDetails) ((GetDashboardDSDataCmd) command)
                    .getDashBoardData();
            // Any non-zero status code is treated as a general service error, and nothing is
            // cached or stamped.
            if (Integer.parseInt(responseData.getStatusCode()) != 0) {
                // Error Scenario
                FiOSServiceException exception = new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
                message.obj = exception;
            } else { // Success Scenario
                // Only page 1 replaces the stored list, so the cache holds just the first page. It is
                // replaced only when the status code reports success.
                if (mPageNo == 1) {
                    mDashBoardWatchOnNowItemList = responseData.getmDashBoardWatchOnNowItems();
                }
                // Items are forwarded for every page, while only page 1 reaches the cache.
                message.obj = responseData.getmDashBoardWatchOnNowItems();

                // An empty page leaves the fetch time unchanged, so it neither opens nor extends
                // the cache window.
                if (!responseData.getmDashBoardWatchOnNowItems().isEmpty()) {
                    Calendar cal = CommonUtils.setDashboardFetchTime();
                    setDashBoardWatchOnNowFetchTime(cal.getTimeInMillis());
                }
            }
            // Set on both the error and success paths; the message goes to the listener carried by
            // the command, not to the field.
            message.arg1 = 101;
            ((GetDashboardDSDataCmd) command).getUpdateListener().updateDataToDashBoard(message);
        } else if (command instanceof GetDashboardDSDataCmdForOnNowAll) {
            DashBoardWatchOnNowDetails responseData = (DashBoardWatchOnNowDetails) ((GetDashboardDSDataCmdForOnNowAll) command)
                    .getDashBoardData();
            if (Integer.parseInt(responseData.getStatusCode()) != 0) {
                // Error Scenario
                FiOSServiceException exception = new FiOSServiceException(
                        FiOSServiceException.ServiceErrorType.ERROR_GENERAL);
                message.obj = exception;
            } else { // Success Scenario
                // Same page-1 rule as the on-now branch, checked against the all page number as it
                // stands when the result arrives.
                if (mAllPageNo == 1) {
                    mDashBoardWatchOnNowAllItemList = responseData.getmDashBoardWatchOnNowItems();
                }
                message.obj = responseData.getmDashBoardWatchOnNowItems();

                // Writes the fetch time shared with the on-now flow.
                if (!responseData.getmDashBoardWatchOnNowItems().isEmpty()) {
                    Calendar cal = CommonUtils.setDashboardFetchTime();
                    setDashBoardWatchOnNowFetchTime(cal.getTimeInMillis());

                }
            }
            message.arg1 = 102;
            ((GetDashboardDSDataCmdForOnNowAll) command).getUpdateListener().updateDataToDashBoard(
                    message);
        }
    }

    @Override
    public void onCommandError(Command command, Exception error) {
        final Message message = Message.obtain();
        message.obj = error;
        // JSON failures are reported as a parsing error in place of the raw exception; any other
        // exception is forwarded unchanged.
        if (error instanceof JSONException) {
            FiOSServiceException exception = new FiOSServiceException(
                    FiOSServiceException.ServiceErrorType.PARSING_ERROR);
            message.obj = exception;
        }

        if (command instanceof GetDashboardDSDataCmd) {
            message.arg1 = 101;
        } else if (command instanceof GetDashboardDSDataCmdForOnNowAll) {
            message.arg1 = 102;
        }
        // Errors go to the listener stored by setDashBoardDashBoardDataUpdateListener, so it needs
        // to be set before any fetch whose failure should reach the dashboard.
        dashBoardDataUpdateListener.updateDataToDashBoard(message);
    }

}
