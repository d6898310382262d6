package com.pelvatix.httpurclconnection;

import java.io.InputStream;

/**
 * What readOutput hands back: the status code, the status message and the stream to read the
 * body from (the error stream when the server sent one).
 */
public class FiOSHttpResponse {

    private int statusCode;

    private String responseMessage;

    private InputStream inputStream;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
