package com.pelvatix.fiosmobile.mystuff.callback;

/**
 * Class defines methods to get callback from VMSNotificationListener
 */
public interface MyStuffVMSNotificationCallback {

    /**
     * tabGenres receives the raw response object, relayed unchanged by the parent fragment.
     */
    public void onVmsNotificationProcessedCallback(Object tabGenres, int taskType);

}
