/*
 * ApiTimer calls this with its command type and stored parameter map, either when the timer fires
 * or when it gives up.
 */
package com.meltario.freewaysdk.android;

import java.util.Map;

public interface EventCallback {

    void onEvent(CommandType apiType, Map params);
}
