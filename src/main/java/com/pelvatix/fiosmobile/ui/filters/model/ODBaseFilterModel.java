/*
 * Adds an int type, zero until set, with plain accessors to the filter base.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

public class ODBaseFilterModel extends BaseFilterModel {
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
