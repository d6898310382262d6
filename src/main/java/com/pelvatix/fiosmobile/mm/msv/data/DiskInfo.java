/*
 * Serializable pair of DVR disk usage data and the name of the box it belongs to, so the two
 * travel together.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import com.pelvatix.fiosmobile.vmsmob.data.DVRDiskUsageData;

import java.io.Serializable;

public class DiskInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	private DVRDiskUsageData dvrHardDiskInfo;
    private String setTopBoxName;

    /**
     * Assigns through the setters, so any logic later added to them also applies at construction.
     */
    public DiskInfo(DVRDiskUsageData dvrHardDiskInfo, String setTopBoxName) {
    	setDvrHardDiskInfo(dvrHardDiskInfo);
    	setSetTopBoxName(setTopBoxName);
    }

    public DVRDiskUsageData getDvrHardDiskInfo(){
        return dvrHardDiskInfo;
    }

    public void setDvrHardDiskInfo(DVRDiskUsageData dvrHardDiskInfo){
        this.dvrHardDiskInfo = dvrHardDiskInfo;
    }

    public String getSetTopBoxName() {
        return setTopBoxName;
    }

    public void setSetTopBoxName(String setTopBoxName) {
        this.setTopBoxName = setTopBoxName;
    }
}
