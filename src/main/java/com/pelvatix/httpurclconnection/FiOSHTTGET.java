package com.pelvatix.httpurclconnection;

import java.io.IOException;
import java.net.URL;

/**
 * HttpUrlConnection wrapper for GET requests: the connection it opens is set to GET.
 */
public class FiOSHTTGET extends FiOSBaseHttpUrlConnection {

    @Override
    public void openConnection(URL url) throws IOException {
        super.openConnection(url);
        setRequestType(FiOSHttpUrlConnectionConstant.HTTPMETHODENUM.GET);
    }

    /**
     * The defaults of the base without its chunked streaming mode: a GET sends no body, and a
     * connection in streaming mode would try to write one before reading the response.
     */
    @Override
    public void setDefaultHTTPProperties() {
        if (null != connection) {
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx status reaches readOutput as is.
            connection.setInstanceFollowRedirects(false);
        }
    }
}
