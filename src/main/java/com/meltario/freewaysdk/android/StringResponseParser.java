package com.meltario.freewaysdk.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parser that turns a response InputStream into a String object.
 */
public class StringResponseParser implements ResponseParser {


    /**
     * @param stream a {@link java.io.InputStream} containing the body of a response.
     * @param contentLength length of the content, passed on to the result
     * @return a {@link ResponseObject} holding the text read from the stream
     */
    @Override
    public ResponseObject parse(InputStream stream, int contentLength) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        try {
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return new ResponseObject(builder.toString(), contentLength);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SdkException(SdkErrorType.PARSE_FAILED, "Error parsing string.", e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
