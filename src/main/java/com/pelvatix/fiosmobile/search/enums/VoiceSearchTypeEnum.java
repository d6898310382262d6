package com.pelvatix.fiosmobile.search.enums;

import java.io.Serializable;

/**
 * Enums for Voice Search
 */
/*
 * VoiceSearchTypeEnum will manage Enum value from voiceSearch
 * value acts as type param
 */
public enum VoiceSearchTypeEnum implements Serializable {
    MOVIE("MOVIE"),
    PROGRAM("PROGRAM"),
    TV("TV");

    //Keyword for Voice search
    private String keyword;

    /**
     * The constant's text doubles as the initial keyword that fromString matches.
     */
    private VoiceSearchTypeEnum(String val) {
        this.keyword = val;
    }


    /**
     * Case-insensitive match on the current keyword; null or unmatched text gives null. setKeyword
     * changes what matches, for every user of the constant.
     */
    public static VoiceSearchTypeEnum fromString(String text) {
        if (text != null) {
            for (VoiceSearchTypeEnum b : VoiceSearchTypeEnum.values()) {
                if (text.equalsIgnoreCase(b.keyword)) {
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
