// Stand-in for the sports partner player SDK's EPEvents: one sports event of the partner's feeds.
package com.solrotix.androidplayersdk.datamanager;

public class EPEvents {

    private final String mEventId;
    private final String mEventName;
    private final String mType;
    private final String mNormalizedType;
    private final String mSport;
    private final String mLeagueName;
    private final String mProgramingCode;

    public EPEvents(String eventId, String eventName, String type, String normalizedType, String sport,
            String leagueName, String programingCode) {
        mEventId = eventId;
        mEventName = eventName;
        mType = type;
        mNormalizedType = normalizedType;
        mSport = sport;
        mLeagueName = leagueName;
        mProgramingCode = programingCode;
    }

    public String getEventId() {
        return mEventId;
    }

    public String getEventName() {
        return mEventName;
    }

    /** As the feed gives it, e.g. "replay". */
    public String getType() {
        return mType;
    }

    /** One of "live", "replay", "upcoming". */
    public String getNormalizedType() {
        return mNormalizedType;
    }

    public String getSport() {
        return mSport;
    }

    public String getLeagueName() {
        return mLeagueName;
    }

    public String getprogramingCode() {
        return mProgramingCode;
    }
}
