/*
 * Runnable that passes one changed attribute value to the SDK delegate, with a debug log before
 * and after the callback.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;
import com.meltario.freewaysdk.android.web.SdkInitializer;

class AttributeChangeTask implements Runnable {

    final SdkInitCallback owner;
    final Delegate delegate;
    final String attributeValue;

    /**
     * Instantiates a new attribute change task.
     * 
     * @param callback
     *            the owning callback
     * @param delegate
     *            the delegate
     * @param attributeValue
     *            the changed attribute value
     */
    AttributeChangeTask(SdkInitCallback callback, Delegate delegate, String attributeValue) {
        this.owner = callback;
        this.delegate = delegate;
        this.attributeValue = attributeValue;
    }

    @Override
    public void run() {
        // Without a delegate there is nothing to notify, so neither log line is written.
        if (delegate == null) {
            return;
        }

        // The delegate must also implement DelegateWithAttributes; otherwise the cast below throws
        // ClassCastException after only the first log line.
        FreewayLogger.debug(SdkInitializer.getDelegateTag(), "",
                "" + String.format(Utils.decode(""), attributeValue));
        ((DelegateWithAttributes) delegate).onAttributeChange(attributeValue);
        FreewayLogger.debug(SdkInitializer.getDelegateTag(), "",
                "" + String.format(Utils.decode(""), attributeValue));
    }
}
