/*
 * Static helpers for requests: reading the SSO cookie from app data, routing a url through the
 * configured proxy, and deciding whether a url needs the SSO cookie. Further helpers drain
 * response streams into bytes or text, including a gzip variant. The string converters close the
 * stream they are given, but readInputstream leaves closing to the caller.
 */
package com.pelvatix.httpurclconnection;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * The http connection utils class
 */
public class FiOSHttpsUrlConnectionUtils {

    /**
     * method to get the SSO cookie.
     * 
     * @return SSO cookie
     */
    public static String getCookie() {
        String cookie = FiosTVApplication.GetMsvAppData().getSSOCookie();

        return cookie;
    }

    /**
     * Gets the Encoded URL.
     * 
     * @param url
     *            the URL to be encoded.
     * @return Encoded URL string.
     */
    public static String getEncodedUrl(final String url) {
        String urlEncoded;

        if (FiosTVApplication.getConfigUseProxy()) {
            String tmpQueryEncoded = null;
            try {
                tmpQueryEncoded = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                MsvLog.e("FiOSHttpsUrlConnnectionUtils",
                        "Exception = " + exception.getMessage());
            }
            urlEncoded = FiosTVApplication.getConfigUrlProxy()
                    + tmpQueryEncoded;
        } else {
            urlEncoded = url;
        }

        return urlEncoded;
    }

    /**
     * Method to indicate if the SSO_Cookie is required for the request.
     * 
     * @param strUrl
     *            URL string
     * @return returns true if the URL is https or one of the catalog, account
     *         manager or devices service URLs, false otherwise.
     */
    public static boolean isSSOCookieRequired(String strUrl) {
        // Null or empty urls never need the cookie.
        if (null == strUrl || strUrl.length() == 0) {
            return false;
        }
        if (strUrl.toLowerCase().startsWith("https://")) {
            return true;
        }

        FiOSEnvironment env = FiosTVApplication.GetMsvAppData().getEnv();
        String urlAuthCatalog = env.getUrlAuthCatalogSrv();
        String urlAcntMgr = env.getUrlAccountMgrSrv();
        String urlDevices = env.getUrlDevicesSrv();

        // Exact string equality, so a service url with an added path or query does not match here
        // and needs the https check to pass.
        if (strUrl.equals(urlAuthCatalog) || strUrl.equals(urlAcntMgr)
                || strUrl.equals(urlDevices)) {
            return true;
        }

        return false;
    }

    /**
     * Synchronized on the class, so only one thread at a time runs this copy across all callers.
     * It reads in 8192-byte chunks until read returns -1 and does not close the input.
     */
    public static synchronized byte[] readInputstream(InputStream input)
            throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        return output.toByteArray();
    }

    public static String convertInputStreamToString(InputStream inputStream) {
        // Uses the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        try {
            String line = "";
            // readLine strips line terminators, so "a\nb" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error, the text read so far is returned.
            MsvLog.e("FiOSHttpsUrlConnnectionUtils",
                    "Exception = " + e.getMessage());
        } finally {
            try {

                // Closes the caller's stream in every case.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MsvLog.e("FiOSHttpsUrlConnnectionUtils",
                        "Exception = " + e.getMessage());
            }
        }

        return sb.toString();
    }

    public static String convertZipInputStreamToString(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        InputStream ungzippedResponse = null;

        try {
            // The GZIP header is read at construction, so non-gzip input fails here and yields an
            // empty string.
            ungzippedResponse = new GZIPInputStream(inputStream);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    ungzippedResponse));
            String line = null;
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            MsvLog.e("FiOSHttpsUrlConnnectionUtils",
                    "Exception = " + e.getMessage());
        } finally {
            try {

                // The gzip wrapper is closed first, then the original stream.
                if (ungzippedResponse != null) {
                    ungzippedResponse.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                MsvLog.e("FiOSHttpsUrlConnnectionUtils",
                        "Exception = " + e.getMessage());
            }
        }

        return builder.toString();
    }

}// end of FiOSHttpsUrlConnectionUtils
