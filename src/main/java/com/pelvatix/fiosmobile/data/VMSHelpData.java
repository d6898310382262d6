/*
 * The router status is read from the Blackboard singleton once, in the constructor, and never
 * refreshed, so an instance keeps that snapshot even if the device later moves in or out of home.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.Blackboard;

/** 
 * Holds a VMS help message code together with the device's
 * in-home/out-of-home router status code.
 */

public class VMSHelpData {
    
    /**
     * Each constant carries a fixed code string returned by getDeviceStatus; the constructor picks
     * one of the two.
     */
    public enum DeviceIHnOOHStatus {
        INH_ROUTER_MSG("FM0025"),
        OOH_ROUTER_MSG("FM0026");

        private String deviceStatus;

        private DeviceIHnOOHStatus(String errorCode) {
            this.deviceStatus = errorCode;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }
    };

    /**
     * Each constant's code string is returned by getValue; none of them repeats a router status
     * code.
     */
    public enum VMSHelpConstants {
        DS_INH_CLD("FM0011"),
        DS_OOH_CLD("FM0012"),
        DS_VMS("FM0013"),
        WN_INH_CLD("FM0014"),
        WN_OOH_CLD("FM0015"),
        WN_VMS("FM0016"),
        DVR_INH_VMS_PRV("FM0017"),
        DVR_OOH_VMS_PRV("FM0018"),
        DVR_INH_VMS_NOT_CON("FM0019"),
        DVR_INH_VMS_BLOCKED("FM0020"),
        DVR_INH_VMS_PWR_OFF("FM0021"),
        DVR_OOH_VMS_NOT_CON("FM0022"),
        DVR_OOH_VMS_BLOCKED("FM0023"),
        DVR_OOH_VMS_OFFLINE("FM0024");

        private String errorCode;

        private VMSHelpConstants(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getValue() {
            return errorCode;
        }
    }

    private DeviceIHnOOHStatus mDeviceStatusCode;

    private VMSHelpConstants mHelpMessageCode;

    /**
     * A true result from isDeviceInHome selects INH_ROUTER_MSG and false selects OOH_ROUTER_MSG;
     * helpMsgCode is stored as given, null included.
     */
    public VMSHelpData(VMSHelpConstants helpMsgCode) {
        boolean isRouterInHome = Blackboard.getInstance().isDeviceInHome();
        this.mDeviceStatusCode = isRouterInHome ? DeviceIHnOOHStatus.INH_ROUTER_MSG
                : DeviceIHnOOHStatus.OOH_ROUTER_MSG;
        this.mHelpMessageCode = helpMsgCode;
    }

    public VMSHelpConstants getHelpMessageCode() {
        return mHelpMessageCode;
    }

    public DeviceIHnOOHStatus getDeviceIHnOOHStatus() {
        return mDeviceStatusCode;
    }

}
