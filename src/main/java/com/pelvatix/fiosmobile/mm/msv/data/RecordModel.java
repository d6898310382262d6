/*
 * Carries the settings of one recording as strings: episode, keep, recording type, start, end,
 * save, channel, time-slot match, duplicate and priority. Each field starts null and is set and
 * read through plain accessors with no checks.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape, so changing the
 * fields can stop earlier serialized forms from loading.
 */
public class RecordModel implements Serializable {
    /**
     * The first seven fields are package-private, so code in this package can read them without
     * the getters.
     */
    String mEpisode = null;

    String mKeep = null;

    String mRecType = null;

    String mStart = null;

    String mEnd = null;

    String mSave = null;

    String mRecChannel = null;

    private String mMAtchTimeSlot;

    private String mDuplicate;

    private String mPriority;

    public RecordModel() {
    }

    public void setEpisode(String episode) {
        mEpisode = episode;
    }

    public String getEpisode() {
        return mEpisode;
    }

    public void setKeep(String keep) {
        mKeep = keep;
    }

    public String getKeep() {
        return mKeep;
    }

    public void setRecType(String rec) {
        mRecType = rec;
    }

    public String getRecType() {
        return mRecType;
    }

    public void setStart(String start) {
        mStart = start;
    }

    public String getStart() {
        return mStart;
    }

    public void setEnd(String end) {
        mEnd = end;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setSave(String save) {
        mSave = save;
    }

    public String getSave() {
        return mSave;
    }

    public String getRecChannel() {
        return mRecChannel;
    }

    public void setRecChannel(String rec) {
        mRecChannel = rec;
    }

    public String getMatchTimeSlot() {
        return mMAtchTimeSlot;
    }

    public void setMatchTimeSlot(String time) {
        mMAtchTimeSlot = time;
    }

    /**
     * Accessor names differ from the fields: getDuplicateShow reads mDuplicate, and
     * getMatchTimeSlot reads mMAtchTimeSlot.
     */
    public String getDuplicateShow() {
        return mDuplicate;
    }

    public void setDuplicateShow(String duplicate) {
        mDuplicate = duplicate;
    }

    public void setPriority(String priority) {
        mPriority = priority;
    }

    public String getPriority() {
        return mPriority;
    }
}
