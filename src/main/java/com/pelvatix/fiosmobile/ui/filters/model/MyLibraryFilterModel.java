/*
 * Library filter state: a sort option, a transaction option, a downloaded flag and a selected view
 * name, plus the inherited int type.
 */
package com.pelvatix.fiosmobile.ui.filters.model;

public class MyLibraryFilterModel extends ODBaseFilterModel {
    private String mSortOption = "";
    /**
     * Transaction option defaults to 4; setSelectedTransaction overwrites it with any int,
     * unchecked.
     */
    private int mTransactionOption = 4;
    private boolean mDownloadOption = false;
    private String mSelectedView = "";

    public String getSortOption() {
        return mSortOption;
    }

    public void setSortOption(String sortOption) {
        this.mSortOption = sortOption;
    }

    public void setSelectedTransaction(int transactionOption) {
        this.mTransactionOption = transactionOption;
    }

    public int getSelectedTransaction() {
        return mTransactionOption;
    }

    /**
     * Returns the flag written by setDownloadOption, which is false until set.
     */
    public boolean getSelectedDownloaded() {
        return mDownloadOption;
    }

    public void setDownloadOption(boolean mDownloadedOption) {
        this.mDownloadOption = mDownloadedOption;
    }

    public String getSelectedView() {
        return mSelectedView;
    }

    public void setSelectedView(String mSelectedView) {
        this.mSelectedView = mSelectedView;
    }


}
