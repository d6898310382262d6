package com.pelvatix.fiosmobile.tvlchannel;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One channel of the TVL list: where it may be played. Every flag is "1" when it holds, as it is
 * sent by the TVL service and kept in the tvl_channels table.
 */
public class TVLChannel implements Serializable {

    private static final String ONE = "1";

    private String num;
    private String fsid;
    private String afsid;
    private String isltv;
    private String ih;
    private String ooh;
    private String ea;
    private String tvc;
    private String isplayonvms;
    private String isplayondvr;
    private String dma;
    private String isoo;

    /**
     * True when the given actual service id is this channel's and its recordings may be played.
     */
    public boolean apply(String afsid) {
        return !TextUtils.isEmpty(afsid) && afsid.equalsIgnoreCase(this.afsid) && ONE.equals(isplayondvr);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public String getAfsid() {
        return afsid;
    }

    public void setAfsid(String afsid) {
        this.afsid = afsid;
    }

    public String getLiveTV() {
        return isltv;
    }

    public void setLiveTV(String isltv) {
        this.isltv = isltv;
    }

    public String getIH() {
        return ih;
    }

    public void setIH(String ih) {
        this.ih = ih;
    }

    public String getOOH() {
        return ooh;
    }

    public void setOOH(String ooh) {
        this.ooh = ooh;
    }

    public String getEA() {
        return ea;
    }

    public void setEA(String ea) {
        this.ea = ea;
    }

    public String getTVC() {
        return tvc;
    }

    public void setTVC(String tvc) {
        this.tvc = tvc;
    }

    public String getIsplayonvms() {
        return isplayonvms;
    }

    public void setIsplayonvms(String isplayonvms) {
        this.isplayonvms = isplayonvms;
    }

    public String getIsplayonDVR() {
        return isplayondvr;
    }

    public void setIsplayonDVR(String isplayondvr) {
        this.isplayondvr = isplayondvr;
    }

    public String getDMA() {
        return dma;
    }

    public void setDMA(String dma) {
        this.dma = dma;
    }

    public String getIsoo() {
        return isoo;
    }

    public void setIsoo(String isoo) {
        this.isoo = isoo;
    }
}
