/*
 * Parses one semicolon-separated status string into the fields of a single kind of detail: a
 * widget, a VOD item, a DVR recording or a live channel. The constructor hands the string to
 * processFiosInfoString, which picks the kind from the position of the first segment that is not
 * the word null. It passes that segment to processSubString, which splits it into fields and fills
 * the matching group through the set...Info helpers. The constructor catches and logs any parse
 * failure, leaving whatever was set before the failure.
 */
package com.pelvatix.argon.rem;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

public class FIOSTVInfo {
    /**
     * Values for typeOfDetail; its initial 0 means no segment matched a known position.
     */
    public static final int CHANNEL = 4;
    public static final int DVR = 3;
    public static final int VOD = 2;
    public static final int WIDGET = 1;
    private static final String TAG = FIOSTVInfo.class.getSimpleName();
    private int typeOfDetail = 0;
    private String widgetName;
    private int widgetID;
    private String widgetCategory;

    private boolean vodActive;
    private int vodStreamTrickOption;
    private String vodTitle;
    private String vodDescription;
    private String vodRating;
    private int vodRunningTime;
    private String vodGenre;

    private boolean dvrActive;
    private String dvrTitle;
    private String dvrDescription;
    private String dvrRating;
    private int dvrRunningTime;
    private String dvrGenre;
    private int dvrRecordedTime;

    private String channelName = null;
    private int channelNumber = 0;
    private int serviceId = 0;
    private String programName = null;
    private String progDesc = null;
    private int audioVolume = 0;

    /**
     * A null argument, a segment with too few fields or a non-numeric number throws inside
     * parsing. The catch logs it, so the object is still built, and fields assigned before the
     * failure, including typeOfDetail, keep their values.
     */
    public FIOSTVInfo(String _fiosTVInfo) {

        MsvLog.d(".......FiosTVInfo", "the context is: " + _fiosTVInfo);
        try {
            processFiosInfoString(_fiosTVInfo);
        } catch (Exception exception) {
            MsvLog.e(TAG, exception.getMessage());
        }
    }

    /**
     * Only the String fields are reset; numbers, booleans and typeOfDetail keep their values.
     */
    public void cleanUp() {
        widgetName = null;
        widgetCategory = null;

        vodTitle = null;
        vodDescription = null;
        vodRating = null;
        vodGenre = null;

        dvrTitle = null;
        dvrDescription = null;
        dvrRating = null;
        dvrGenre = null;

        channelName = null;
        programName = null;
        progDesc = null;
    }

    public int getTypeOfDetail() {
        return typeOfDetail;
    }

    public void setTypeOfDetail(int typeOfDetail) {
        this.typeOfDetail = typeOfDetail;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public int getWidgetID() {
        return widgetID;
    }

    public void setWidgetID(int widgetID) {
        this.widgetID = widgetID;
    }

    public String getWidgetCategory() {
        return widgetCategory;
    }

    public void setWidgetCategory(String widgetCategory) {
        this.widgetCategory = widgetCategory;
    }

    public boolean isVodActive() {
        return vodActive;
    }

    public void setVodActive(boolean vodActive) {
        this.vodActive = vodActive;
    }

    public int getVodStreamTrickOption() {
        return vodStreamTrickOption;
    }

    public void setVodStreamTrickOption(int vodStreamTrickOption) {
        this.vodStreamTrickOption = vodStreamTrickOption;
    }

    public String getVodTitle() {
        return vodTitle;
    }

    public void setVodTitle(String vodTitle) {
        this.vodTitle = vodTitle;
    }

    public String getVodDescription() {
        return vodDescription;
    }

    public void setVodDescription(String vodDescription) {
        this.vodDescription = vodDescription;
    }

    public String getVodRating() {
        return vodRating;
    }

    public void setVodRating(String vodRating) {
        this.vodRating = vodRating;
    }

    public int getVodRunningTime() {
        return vodRunningTime;
    }

    public void setVodRunningTime(int vodRunningTime) {
        this.vodRunningTime = vodRunningTime;
    }

    public String getVodGenre() {
        return vodGenre;
    }

    public void setVodGenre(String vodGenre) {
        this.vodGenre = vodGenre;
    }

    public boolean isDvrActive() {
        return dvrActive;
    }

    public void setDvrActive(boolean dvrActive) {
        this.dvrActive = dvrActive;
    }

    public String getDvrTitle() {
        return dvrTitle;
    }

    public void setDvrTitle(String dvrTitle) {
        this.dvrTitle = dvrTitle;
    }

    public String getDvrDescription() {
        return dvrDescription;
    }

    public void setDvrDescription(String dvrDescription) {
        this.dvrDescription = dvrDescription;
    }

    public String getDvrRating() {
        return dvrRating;
    }

    public void setDvrRating(String dvrRating) {
        this.dvrRating = dvrRating;
    }

    public int getDvrRunningTime() {
        return dvrRunningTime;
    }

    public void setDvrRunningTime(int dvrRunningTime) {
        this.dvrRunningTime = dvrRunningTime;
    }

    public String getDvrGenre() {
        return dvrGenre;
    }

    public void setDvrGenre(String dvrGenre) {
        this.dvrGenre = dvrGenre;
    }

    public int getDvrRecordedTime() {
        return dvrRecordedTime;
    }

    public void setDvrRecordedTime(int dvrRecordedTime) {
        this.dvrRecordedTime = dvrRecordedTime;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgDesc() {
        return progDesc;
    }

    public void setProgDesc(String progDesc) {
        this.progDesc = progDesc;
    }

    public int getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(int audioVolume) {
        this.audioVolume = audioVolume;
    }

    /**
     * A null separator returns the whole input as a one-element array. Otherwise String.split
     * treats the separator as a regular expression and drops trailing empty strings, so "a;b;;"
     * gives ["a","b"].
     */
    String[] partitionString(String _inputString, String _parFactor) {
        String[] temp;
        if (_parFactor == null) {
            temp = new String[1];
            temp[0] = _inputString;
            return temp;
        }
        return _inputString.split(_parFactor);
    }

    void processFiosInfoString(String _fiosInfo) {
        String _subinfoString;
        // Worked case: in "null;null;null;<Ch>:<7>:<12>:<Show>:<Desc>:<5>" the first non-null
        // segment is at index 3, so typeOfDetail becomes CHANNEL and only that segment is parsed.
        // The check ignores case, so "NULL" also counts as absent.
        String[] allInfos = partitionString(_fiosInfo, ";");
        int count = 0;
        // the position of the first segment that is not "null" gives the kind of detail
        while (count < allInfos.length) {
            _subinfoString = allInfos[count];
            if (!"null".equals(_subinfoString.toLowerCase())) {
                switch (count) {
                    case 0:
                        this.typeOfDetail = WIDGET;
                        break;
                    case 1:
                        this.typeOfDetail = VOD;
                        break;
                    case 2:
                        this.typeOfDetail = DVR;
                        break;
                    case 3:
                        this.typeOfDetail = CHANNEL;
                        break;
                    // A non-null segment at index 4 or later leaves typeOfDetail at its
                    // constructor value of 0, so processSubString fills nothing.
                    default:
                        break;
                }
                processSubString(allInfos[count]);
                // Only the first non-null segment is used; later segments are ignored.
                break;
            }
            count++;
        }
    }

    /**
     * Without both angle brackets the segment is split on ":". With them, the outer brackets are
     * stripped and ">:<" is used when present, so a value may contain a colon: "<A:B>:<5>:<x>"
     * becomes "A:B>:<5>:<x" and then ["A:B","5","x"]. If brackets appear but ">:<" does not, plain
     * ":" is used.
     */
    void processSubString(String _subinfoString) {
        String[] contents;
        if (!_subinfoString.contains("<") || !_subinfoString.contains(">")) {
            contents = partitionString(_subinfoString, ":");
        } else {
            if (_subinfoString.startsWith("<")) {
                _subinfoString = _subinfoString.substring(1);
            }
            if (_subinfoString.endsWith(">")) {
                _subinfoString = _subinfoString.substring(0, _subinfoString.length() - 1);
            }
            String partitionFactor = ">:<";
            if (_subinfoString.indexOf(">:<") == -1) {
                partitionFactor = ":";
            }
            contents = partitionString(_subinfoString, partitionFactor);
        }
        // Fields needed: widget 3, VOD 7, DVR 7, channel 6. Fewer throw
        // ArrayIndexOutOfBoundsException, and extra fields are ignored.
        switch (typeOfDetail) {
            case WIDGET:
                widgetName = contents[0];
                widgetID = Integer.parseInt(contents[1]);
                widgetCategory = contents[2];
                break;
            case VOD:
                setVodInfo(contents);
                break;
            case DVR:
                setDvrInfo(contents);
                break;
            case CHANNEL:
                setChannelInfo(contents);
                break;
        }

    }

    /**
     * Field order is name, number, service id, program name, description and volume; the three
     * numbers must parse as ints.
     */
    private void setChannelInfo(String[] contents) {
        this.channelName = contents[0];
        this.channelNumber = Integer.parseInt(contents[1]);
        this.serviceId = Integer.parseInt(contents[2]);
        this.programName = contents[3];
        this.progDesc = contents[4];
        this.audioVolume = Integer.parseInt(contents[5]);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case and never throws; the running
     * and recorded times must parse as ints.
     */
    private void setDvrInfo(String[] contents) {
        this.dvrActive = Boolean.parseBoolean(contents[0]);
        this.dvrTitle = contents[1];
        this.dvrDescription = contents[2];
        this.dvrRating = contents[3];
        this.dvrRunningTime = Integer.parseInt(contents[4]);
        this.dvrGenre = contents[5];
        this.dvrRecordedTime = Integer.parseInt(contents[6]);
    }

    /**
     * Field order is active, trick option, title, description, rating, running time and genre; the
     * trick option and running time must parse as ints.
     */
    private void setVodInfo(String[] contents) {
        this.vodActive = Boolean.parseBoolean(contents[0]);
        this.vodStreamTrickOption = Integer.parseInt(contents[1]);
        this.vodTitle = contents[2];
        this.vodDescription = contents[3];
        this.vodRating = contents[4];
        this.vodRunningTime = Integer.parseInt(contents[5]);
        this.vodGenre = contents[6];
    }
}
