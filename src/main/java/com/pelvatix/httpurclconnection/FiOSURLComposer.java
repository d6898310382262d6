package com.pelvatix.httpurclconnection;

import android.net.Uri;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.utils.common.CommonUtils;
import com.pelvatix.fiosmobile.utils.common.FiOSEnvironment;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The Url Composer
 */
public class FiOSURLComposer {

    /**
     * Generate the Query string using name/value pair hashMap and the url.
     * 
     * @param strURL
     *            - The server base url.
     * @param parametersList
     *            - The hashMap which carries the name/value pairs to be
     *            appended to the base url string.
     * @return The Query string appended to the base url.
     */
    public static String generateQueryString(final String strURL,
            final LinkedHashMap<String, Object> parametersList) {
        String finalUrl = strURL;
        // A null map returns the url unchanged. An empty map adds only the '?'.
        if (null != parametersList) {
            if (!finalUrl.endsWith("?")) {
                // (char) 63 is '?', added only when the url does not already end with one.
                finalUrl = finalUrl + (char) 63;

            }
            String query = FiOSURLComposer
                    .generateNameValuePairStringUsingUriBuilder(parametersList);
            if (null != query) {
                finalUrl = finalUrl + query;
            }
        }

        return finalUrl;
    }

    /**
     * Generates the name/value pair query string from the hashMap list.
     * 
     * @param nameValuePairsHashMap
     *            nameValuePairsHashMap - The hashMap which carries the
     *            name/value pairs to be appended to the base url string.
     * @return The name/value pairs in query string format separated by '&'.
     */
    public static String generateNameValuePairString(
            final LinkedHashMap<String, Object> nameValuePairsHashMap) {
        // Keys and values are decoded, not encoded, in the map's insertion order. A null value is
        // written as "null" by String.valueOf.
        Set<String> keySet = nameValuePairsHashMap.keySet();

        boolean firstparam = true;
        StringBuilder queryStringBuilder = new StringBuilder();
        for (String key : keySet) {
            if (firstparam) {
                firstparam = false;
            } else {
                // (char) 38 is '&' and (char) 61 is '='.
                queryStringBuilder.append((char) 38);
            }
            try {
                queryStringBuilder.append(URLDecoder.decode(key, "UTF-8"));
                queryStringBuilder.append((char) 61);
                queryStringBuilder.append(URLDecoder.decode(
                        String.valueOf(nameValuePairsHashMap.get(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                MsvLog.d("FiosTV", e.getMessage());
            } catch (IllegalArgumentException e) {
                // A value that is no percent-encoding, such as "100%", goes as given.
                queryStringBuilder.append(nameValuePairsHashMap.get(key));
            }
        }
        return queryStringBuilder.toString();
    }

    /**
     * Unlike generateNameValuePairString, this percent-encodes keys and values and returns no
     * leading '?'. For example, {"q": "a b"} gives "q=a%20b".
     */
    public static String generateNameValuePairStringUsingUriBuilder(
            final LinkedHashMap<String, Object> nameValuePairsHashMap) {
        Set<String> keySet = nameValuePairsHashMap.keySet();
        Uri.Builder builder = new Uri.Builder();
        for (String key : keySet) {
            builder.appendQueryParameter(key,
                    String.valueOf(nameValuePairsHashMap.get(key)));
        }
        return builder.build().getEncodedQuery();
    }

    /**
     * Creates and returns signature based on body, consumer token, consumer
     * secret.
     * 
     * @param listOfParameters
     *            - list of parameters
     * @return generated signature.
     */
    public static String getSignatureForAuthenticatedCall(
            LinkedHashMap<String, Object> listOfParameters) {
        // The signature is the SHA-256 of "body|accessToken|consumerSecret". Without an
        // activation, accessToken joins as the text "null".
        FiOSEnvironment env = FiosTVApplication.getAppInstance()
                .getFiosEnvironment();
        String accessToken = null;
        if (Blackboard.getInstance().getHydraActivation() != null) {
            accessToken = Blackboard.getInstance().getHydraActivation()
                    .getAccessToken();

        }

        // The map's insertion order fixes the order of pairs in the signed text, so reordering
        // parameters changes the signature.
        String body = FiOSURLComposer
                .generateNameValuePairString(listOfParameters);

        String plainSignature = body + "|" + accessToken + "|"
                + env.getHydraDeviceConsumerSecret();

        String signature = CommonUtils.getSHA256String(plainSignature);

        return signature;
    }

    /**
     * Creates and returns signature based on body, consumer token, consumer
     * secret.
     * 
     * @param body
     *            - body String
     * @return generated signature.
     */
    public static String getSignatureForAuthenticatedCall(String body) {
        // Uses the same signing scheme as the map overload, but signs the body exactly as given.
        FiOSEnvironment env = FiosTVApplication.getAppInstance()
                .getFiosEnvironment();
        String accessToken = null;
        if (Blackboard.getInstance().getHydraActivation() != null) {
            accessToken = Blackboard.getInstance().getHydraActivation()
                    .getAccessToken();

        }

        String plainSignature = body + "|" + accessToken + "|"
                + env.getHydraDeviceConsumerSecret();

        String signature = CommonUtils.getSHA256String(plainSignature);

        return signature;
    }
}// end of FiOSURLComposer
