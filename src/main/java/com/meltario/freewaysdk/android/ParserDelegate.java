/*
 * Forwards a response stream and its content length to the ResponseParser given at construction
 * and returns its result unchanged.
 */
package com.meltario.freewaysdk.android;

import java.io.InputStream;

public class ParserDelegate {

    private final ResponseParser parser;

    public ParserDelegate(ResponseParser responseParser) {
        this.parser = responseParser;
    }

    public ResponseObject parse(InputStream stream, int contentLength) {
        return this.parser.parse(stream, contentLength);
    }
}
