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
}
