package com.meltario.freewaysdk.android;

/**
 * Simple object for holding parsed data and the accompanying content length.
 */
public class ResponseObject {

    /**
     * Parsed data.
     */
    public final Object data;

    /**
     * Content length.
     */
    public final int contentLength;

    public ResponseObject(Object parsedData, int length) {
        data = parsedData;
        contentLength = length;
    }

    @Override
    public String toString() {
        return "ResponseObject: ContentLength=" + contentLength + ", Data=" + data;
    }
    
}
