package com.calbevel.utils.parser;

import com.calbevel.utils.Logging;
import com.pelvatix.VzmStreamPosition;
import com.bribedor.ContentFeatureFlags;

import java.math.BigInteger;

/**
 * Turns a header string into a typed object chosen by one of the PARSER_* codes below.
 */
public class ParserFactory {
    private static final String TAG = ParserFactory.class.getSimpleName();

    public static final byte PARSER_CONTENT_FEATURES = 101;
    public static final byte PARSER_AVAILABLE_SEEK_RANGE = 102;

    /**
     * Returns null for an unknown parserType. Callers cast the result to ContentFeatureFlags or
     * VzmStreamPosition to match the code they passed.
     */
    public static Object parse(final String data, final byte parserType) {
        Object result = null;
        switch (parserType) {
            case PARSER_CONTENT_FEATURES:
                result = parseContentFeatures(data);
                break;
            case PARSER_AVAILABLE_SEEK_RANGE:
                result = parseAvailableRange(data);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Method to parse the content feature string and get only the flags of
     * interest (asset type, time based seek, time base copying) as defined in
     * the DLNA spec
     */
    private static ContentFeatureFlags parseContentFeatures(final String headers) {
        ContentFeatureFlags contentFeautreFlags = null;
        String relivantChar = null;
        String[] keyValues = headers.split(";");
        String dlnaFlagsBits = null;
        // Find the key word DLNA.ORG_FLAGS and pick only the following 8
        // characters
        for (String keys : keyValues) {
            // The loop never breaks, so if several entries contain the key, the last one wins.
            if (keys.contains("DLNA.ORG_FLAGS")) {
                // Split at "=" and get the second element in the array
                // the second will have the flag
                dlnaFlagsBits = keys.split("=")[1];
            }
        }
        if (dlnaFlagsBits != null) {
            // The first 8 hex characters give 32 bits. testBit counts from the least significant
            // bit, so bit 31 is the top bit of 0x80000000.
            relivantChar = dlnaFlagsBits.substring(0, 8);
            // create a flag object
            contentFeautreFlags = new ContentFeatureFlags();
            // get the bit with the 14 th bit position for asset type =0
            BigInteger bigInteger = new BigInteger(relivantChar, 16);// radix
            // 16
            // for hex
            if (bigInteger.testBit(13)) {
                contentFeautreFlags.setAssetType(ContentFeatureFlags.ASSET_TYPE_COPY);
            } else {
                if (bigInteger.testBit(12)) {
                    contentFeautreFlags.setAssetType(ContentFeatureFlags.ASSET_TYPE_MOVE);
                }
            }
            // for time based seek bit pos =31
            if (bigInteger.testBit(31)) {
                contentFeautreFlags.setSPFlag(true);
            }

            // Time base copying Bit pos 27 and 26
            if (bigInteger.testBit(27)) {
                // s0 is increasing
                contentFeautreFlags.setS0Increasing(true);
            }
            if (bigInteger.testBit(26)) {
                // sn is increasing
                contentFeautreFlags.setSnIncreasing(true);
            }
        }

        return contentFeautreFlags;
    }

    /**
     * Parse the availableSeekRange.dlna.org header and get the time range.
     * All times are in ms.
     */
    private static VzmStreamPosition parseAvailableRange(final String headers) {
        Logging.v(TAG, " Header ");
        Logging.v(TAG, headers);
        String timeRange = null;
        VzmStreamPosition streamPosition;
        String[] keyValues;
        try {
            // Split based on \n
            keyValues = headers.split("\\n");
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(TAG, " ERROR: Invalid Header value ");
            return null;
        }

        // Find the key word availableSeekRange.dlna.org and pick the thing
        // after "npt="
        for (String keys : keyValues) {
            // Only the first line naming the header is used; later ones are ignored.
            if (keys.contains("availableSeekRange.dlna.org")) {
                try {
                    // This takes the text after the first "npt=". A line without it throws here,
                    // and the method returns null.
                    timeRange = keys.split("npt=")[1];// Values of the time
                    // range like
                    // 0.00.00.0-1.41.39.360
                } catch (Exception e) {
                    Logging.e(TAG, " ERROR: Invalid time range");
                    return null;
                }
                break;
            }
        }
        if (timeRange == null) {
            Logging.e(TAG, " ERROR: Invalid time range");
            return null;
        }

        // e.g. 0.00.01.05-1.40.34.13
        String[] time;
        try {
            time = timeRange.split("-");
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(TAG, " ERROR: Invalid time range");
            return null;
        }

        try {
        Logging.v(TAG, "  startTime " + time[0] + " endTime " + time[1]);
        String startTime = time[0];
        String endTime = time[1];

        // now tokenize based on "."
        startTime = startTime.replaceAll("\\.", ":");
        endTime = endTime.replaceAll("\\.", ":");
        Logging.v(TAG, "  startTime " + startTime + " endTime " + endTime);

        String[] startHrsMinSecMill = startTime.trim().split(":");
        String[] endHrsMinSecMill = endTime.trim().split(":");
        Logging.v(TAG, "  startHrsMinSecMill " + startHrsMinSecMill[0] + " " + startHrsMinSecMill[1]
                + " " + startHrsMinSecMill[2] + " " + startHrsMinSecMill[3]);
        Logging.v(TAG, "  endHrsMinSecMill " + endHrsMinSecMill[0] + " " + endHrsMinSecMill[1]
                + " " + endHrsMinSecMill[2] + " " + endHrsMinSecMill[3]);
            int startTimeInMilliSec = Integer.parseInt(startHrsMinSecMill[0]) * 60
                    * 60 * 1000
                    + Integer.parseInt(startHrsMinSecMill[1]) * 60 * 1000
                    + Integer.parseInt(startHrsMinSecMill[2]) * 1000
                    + Integer.parseInt((startHrsMinSecMill[3] + "00").substring(0, 3));
            Logging.v(TAG, "  startTimeInMilliSec " + startTimeInMilliSec);
            int endTimeInMillSec = Integer.parseInt(endHrsMinSecMill[0]) * 60
                    * 60 * 1000 + Integer.parseInt(endHrsMinSecMill[1]) * 60
                    * 1000 + Integer.parseInt(endHrsMinSecMill[2]) * 1000
                    + Integer.parseInt((endHrsMinSecMill[3] + "00").substring(0, 3));
            // create a VzmStreamPosition object and return
            streamPosition = new VzmStreamPosition();
            streamPosition.startTime = startTimeInMilliSec;
            streamPosition.endTime = endTimeInMillSec;
            // The current position always starts at 0; only the seekable range comes from the
            // header.
            streamPosition.currentTime = 0;

            return streamPosition;
        } catch (Exception e) {
            Logging.e(TAG, "  ERROR: Can not convert time");
            return null;
        }
    }

}
