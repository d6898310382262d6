/*
 * Sink for informational and error log messages.
 */
package com.meltario.freewaysdk.android;

public interface MessageListener {

  void logInfo(String message);

  void logError(String message);

}
