/*
 * Adds a selected set-top box index to the shared filter base.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

public class LinearBaseFilterModel extends BaseFilterModel {
    /**
     * Stays -1 until a setter runs.
     */
    private int mSelectedSetTopBoxIndex = -1;

    public void setSelectedSetTopBox(final int selectedSetTopBox) {
        mSelectedSetTopBoxIndex = selectedSetTopBox;
    }

    public int getSelectedSetTopBox() {
        return mSelectedSetTopBoxIndex;
    }
}
