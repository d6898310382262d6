package com.meltario.freewaysdk.android;

import com.meltario.freewaysdk.android.utils.Utils;

class AttributeChangeNotifier implements Runnable {
  final EligibilityManager self;
  final StatusChangeCallback callback;
  final String attributeValue;

  AttributeChangeNotifier(EligibilityManager self, StatusChangeCallback callback, String attributeValue) {
    this.self = self;
    this.callback = callback;
    this.attributeValue = attributeValue;
  }

  public void run() {
    if (callback != null) {
      String beforeCallbackLog = "" + String.format(Utils.getFormat(""), attributeValue);
      FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", beforeCallbackLog);

      ((StatusChangeWithAttributesCallback) callback).onAttributeChange(attributeValue);
      String afterCallbackLog = "" + String.format(Utils.getFormat(""), attributeValue);
      FreewayLogger.debug("freeway " + StatusChangeCallback.class.getSimpleName(), "", afterCallbackLog);
    }


  }
}
