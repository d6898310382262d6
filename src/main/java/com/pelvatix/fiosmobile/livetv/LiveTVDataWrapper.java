package com.pelvatix.fiosmobile.livetv;

import com.pelvatix.fiosmobile.data.ChannelMetaData;
import com.pelvatix.fiosmobile.data.HydraChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for storing the meta data received from the service, 
 * Channels with all the programs and the time slot key.
 */
public class LiveTVDataWrapper implements Serializable{
    
    /**
     * A fixed UID keeps existing serialized forms readable as long as the field types stay
     * compatible.
     */
    private static final long serialVersionUID = -3985601696677830751L;
    /**
     * Gson maps by field name, so renaming MetaData or Channels stops them from being filled from
     * the JSON.
     */
    private ChannelMetaData MetaData;
    /**
     * Starts empty, so a response without Channels still iterates without error.
     */
    private List<HydraChannel>  Channels= new ArrayList<HydraChannel>();
    private String slotKey;
    /**
     * Holds the first character of params[1]. 'T' skips failure analytics, and 'F' lets a
     * cancelled task still deliver.
     */
    private char chOnly;
    private int pageNumber;
    public ChannelMetaData getMetaData() {
        return MetaData;
    }
    public void setMetaData(ChannelMetaData metaData) {
        MetaData = metaData;
    }

    public String getSlotKey() {
        return slotKey;
    }
    
    public void setSlotKey(String slotKey) {
        this.slotKey = slotKey;
    }

    public List<HydraChannel> getChannelList() {
        return Channels;
    }
    public void setChannels(List<HydraChannel> channels) {
        this.Channels = channels;
    }
    /**
     * @return the chOnly
     */
    public char getChOnly() {
        return chOnly;
    }
    /**
     * @param chOnly the chOnly to set
     */
    public void setChOnly(char chOnly) {
        this.chOnly = chOnly;
    }

    /**
     * @return the pageNumber
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * @param pageNumber the pageNumber to set
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

}
