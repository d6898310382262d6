package com.pelvatix.fiosmobile.tvlchannel;

import android.os.Message;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.HydraAuthManagerUtils;

/**
 * Starts one TVLChannelDBUpdateTask per table operation; the listener hears when it is done.
 */
class TVLChannelDBHelper {

    private TVLChannelDBHelper() {
    }

    /**
     * message.obj holds the TVLChannelWrapper to store in place of the current rows.
     */
    static void insert(Message message, TVLChannelDBUpdateListener listener) {
        run(TVLChannelEnum.INSERT, message, listener);
    }

    /**
     * Reads the channels this user may watch live now: streamed from the cloud or from a VMS box,
     * in or out of home, and for an early-access or TV-completer account only its channels.
     */
    static void read(TVLChannelDBUpdateListener listener) {
        Message message = Message.obtain();
        message.obj = getLiveTVCondition();
        run(TVLChannelEnum.READ, message, listener);
    }

    static void delete(Message message, TVLChannelDBUpdateListener listener) {
        run(TVLChannelEnum.DELETE, message, listener);
    }

    static void readDVRChannels(TVLChannelDBUpdateListener listener) {
        run(TVLChannelEnum.READ_ALL_DVR_CHANNELS, Message.obtain(), listener);
    }

    private static void run(TVLChannelEnum operation, Message message, TVLChannelDBUpdateListener listener) {
        TVLChannelDBUpdateTask task = new TVLChannelDBUpdateTask(listener);
        task.dbOperation(operation);
        task.execute(message);
    }

    static String getLiveTVCondition() {
        StringBuilder condition = new StringBuilder();
        condition.append(FiosTVApplication.getVMSUserProfile().isStreamingFromCloud() ? "isltv" : "isvms").append(" = '1'");
        condition.append(" AND ").append(HydraAuthManagerUtils.isDeviceInHome() ? "isinhome" : "isoohhome").append(" = '1'");
        int statusCode = HydraAuthManagerUtils.getHydraActivationStatusCode();
        if (statusCode == HydraAuthManagerUtils.ERR_ACCOUNT_PENDING_INSTALL_20) {
            condition.append(" AND iseauser = '1'");
        } else if (statusCode == HydraAuthManagerUtils.ERR_ACCOUNT_VIDEO_COMPLETER_23) {
            condition.append(" AND istvcuser = '1'");
        }
        return condition.toString();
    }
}
