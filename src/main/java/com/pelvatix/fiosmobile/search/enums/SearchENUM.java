package com.pelvatix.fiosmobile.search.enums;

import java.io.Serializable;

/**
 * Enums for Search constants
 */
/*
 *  SearchENUM will manage Enum value from keyword search,auto suggestion and partial API's
 *  value acts as type param
 */
public enum SearchENUM implements Serializable {
    /**
     * The first value is the type code that is sent as the type parameter and matched by
     * fromString. The second is the display type. Display types repeat (Title, Channel, People),
     * so they cannot identify a constant.
     */
    AUTO_SUGGESTIONS("ast", "AUTOSUGGESTION"),
    PARTIAL_KEYWORD("psm", "All"),
    PARTIAL_TITLE("pst", "Title"),
    PARTIAL_CHANNEL("psc", "Channel"),
    PARTIAL_PEOPLE("psp", "People"),
    KEYWORD_TEAM("kws", "Team"),
    KEYWORD_TITLE("kwt", "Title"),
    KEYWORD_CHANNEL("kwc", "Channel"),
    KEYWORD_PEOPLE("kwp", "People"),
    KEYWORD_PEOPLE_FILMOGRAPHY("kwpf", "filmography"),
    LIST_KEYWORD_LINEAR("elineup", "ListKeywordLinear"),
    SEARCH_VOICE("voice", "Voice");

    //Keyword for Voice search
    private String keyword;
    private String type;
    private String displayType;

    private SearchENUM(String val, String display) {
        this.type = val;
        this.displayType = display;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getValue() {
        return type;
    }

    /**
     * Case-insensitive lookup by type code. Null or unknown text returns null.
     */
    public static SearchENUM fromString(String text) {
        if (text != null) {
            for (SearchENUM b : SearchENUM.values()) {
                if (text.equalsIgnoreCase(b.type)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Set keyword for Voice Search
     *
     * @param keyword Voice Search keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Retreive keyword
     *
     * @return Voice Search keyword
     */
    public String getKeyword() {
        return this.keyword;
    }
}
