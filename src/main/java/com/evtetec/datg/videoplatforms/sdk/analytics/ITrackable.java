/*
 * Declares a named container of tracking data: numbered eVars and props, plain event strings, and
 * keyed context values of any type.
 */
package com.evtetec.datg.videoplatforms.sdk.analytics;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public interface ITrackable {

    String getName();

    void setName(String name);

    void addEvar(int number, String value);

    void addProp(int number, String value);

    void addEvent(String event);

    void addContext(String key, Object value);

    /**
     * Entries added with an int number come back as pairs of two strings.
     */
    List<Pair<String, String>> getEvars();

    List<Pair<String, String>> getProps();

    List<String> getEvents();

    Map<String, Object> getContextData();

}
