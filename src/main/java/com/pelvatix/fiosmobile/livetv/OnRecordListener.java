/*
 * Callback taking an item of type T and a highlight flag.
 */
package com.pelvatix.fiosmobile.livetv;

public interface OnRecordListener<T> {
    void onRecord(T object, boolean highlight);
}
