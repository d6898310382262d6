/*
 * Holds one key/value string pair; both values start null and, being package-private, can also be
 * read directly by code in this package.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class RecordSeriesModel {

    String mKey = null;

    String mValue = null;

    public RecordSeriesModel() {
    }

    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    public String getKey() {
        return mKey;
    }

    public void setValue(String string) {
        mValue = string;
    }

    public String getValue() {
        return mValue;
    }
}
