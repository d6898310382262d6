/*
 * Receives results forwarded from the DVR manager: task success by type, errors as a Message, disk
 * usage updates, set-top box changes and refresh requests.
 */
package com.pelvatix.fiosmobile.mystuff.callback;

import android.os.Message;

/**
 * Class defines methods to get callback from dvrmanager
 */
public interface MyStuffDVRCallbackInterface {

    public void dvrCallbackOnSuccess(int taskType);

    public void dvrCallbackOnError(Message msg);

    public void onDvrCallbackUsageUpdateSuccess();

    public void onDvrCallbackUsageUpdateError();

    void onDvrSetTopBoxChanged(String setTopBoxId);

    public void dvrCallbackOnRefresh();
}
