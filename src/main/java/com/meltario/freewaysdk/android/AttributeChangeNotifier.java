/*
 * Runnable that hands an attribute value to a status callback, writing a debug log line before and
 * after the call. It does nothing when the callback is null.
 */
package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

class AttributeChangeNotifier implements Runnable {
  final EligibilityManager manager;
  final StatusChangeCallback callback;
  final String attributeValue;

  AttributeChangeNotifier(EligibilityManager manager, StatusChangeCallback callback, String attributeValue) {
    this.manager = manager;
    this.callback = callback;
    this.attributeValue = attributeValue;
  }

  public void run() {
    // A non-null callback must be a StatusChangeWithAttributesCallback, because the cast below
    // throws ClassCastException for any other callback type.
    if (callback != null) {
      String beforeCallbackLog = "" + String.format(Utils.getFormat(""), attributeValue);
      FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", beforeCallbackLog);

      ((StatusChangeWithAttributesCallback) callback).onAttributeChange(attributeValue);
      String afterCallbackLog = "" + String.format(Utils.getFormat(""), attributeValue);
      FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", afterCallbackLog);
    }


  }
}
