package com.meltario.freewaysdk.android;

import java.io.InputStream;

/**
 * Interface required by a class in order to turn a byte stream into
 * a usable object.
 */
public interface ResponseParser {
    /**
     * Parses a stream of bytes.
     *
     * @param stream the stream of bytes to be parsed.
     * @param contentLength length of the content
     * @return a {@link com.meltario.freewaysdk.android.ResponseObject} holding the parsed data.
     */
    public ResponseObject parse(InputStream stream, int contentLength);

}
