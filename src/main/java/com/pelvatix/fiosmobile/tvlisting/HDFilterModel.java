/*
 * Serializable holder for one HD filter choice: a display name and an id that stays -1 until it is
 * set.
 */
package com.pelvatix.fiosmobile.tvlisting;

import java.io.Serializable;

public class HDFilterModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mHDFilterName;
    private int mHDFilterid = -1;

    public String getHDFilterName() {
        return mHDFilterName;
    }
    public void setHDFilterName(String mHDFilterName) {
        this.mHDFilterName = mHDFilterName;
    }
    public int getHDFilterid() {
        return mHDFilterid;
    }
    public void setHDFilterid(int mHDFilterid) {
        this.mHDFilterid = mHDFilterid;
    }
    @Override
    public String toString() {
        // Returns null while no name has been set.
        return getHDFilterName();
    }
}
