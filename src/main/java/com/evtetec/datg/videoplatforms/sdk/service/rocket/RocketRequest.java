/*
 * Issues HTTP requests through the Rocket client and returns an RxJava Observable that emits each
 * response body parsed by a Simple XML Persister into the requested class. Both verbs send an XML
 * Accept header and copy the http.agent system property into User-Agent when it is set. They also
 * drop null-valued headers before sending. The POST overloads either take a ready form-encoded
 * string or build one from a parameter map.
 */
package com.evtetec.datg.videoplatforms.sdk.service.rocket;

import com.evtetec.datg.rocket.RequestBody;
import com.evtetec.datg.rocket.Response;
import com.evtetec.datg.rocket.Rocket;
import com.evtetec.datg.videoplatforms.sdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import rx.Observable;
import rx.functions.Func1;

public class RocketRequest<T> {
    /**
     * Shared by all instances and by both verbs.
     */
    private static final Serializer serializer = new Persister();
    private static String TAG = RocketRequest.class.getSimpleName();

    public Observable<T> GET(String requestURL, final Class clazz) {
        return GET(requestURL, clazz, null);
    }

    public Observable<T> GET(String requestURL, final Class clazz, Map<String, String> requestProperties ) {

        final Rocket rocket = Rocket.get(requestURL);
        rocket.header("Accept", "application/xml, text/xml, application/*+xml");
        if (System.getProperty("http.agent") != null) {
            rocket.header("User-Agent", System.getProperty("http.agent"));
        }

        // checkHeaders edits the caller's map in place, so null-valued entries disappear from that
        // map as well.
        if (requestProperties != null) {
            rocket.headers(checkHeaders(requestProperties));
        }

        // A GET also declares an empty URL-encoded body, matching the POST setup.
        rocket.body("", RequestBody.Type.URL_ENCODED);
        return rocket.create().flatMap(new Func1<Response, Observable<T>>() {
            @Override
            public Observable<T> call(Response response) {
                T parsed;
                try {
                    // A body that fails to parse emits the parse exception as an error, so
                    // subscribers must handle onError.
                    parsed = (T) serializer.read(clazz, response.getBody());
                }catch(Exception e){
                    return Observable.error(e);
                }
                // The cast is unchecked, so a clazz that does not match T only fails where the
                // emitted value is used.
                return Observable.just(parsed);
            }
        });

    }

    public Observable<T> POST(String requestURL, final Class clazz, Map<String, String> postParameters) {
        // Encodes the map into a form string and sends no extra headers.
        return POST(requestURL, clazz, configurePostParameters(postParameters), null);
    }

    public Observable<T> POST(String requestURL, final Class clazz, Map<String, String> postParameters, Map<String, String> requestProperties) {
        return POST(requestURL, clazz, configurePostParameters(postParameters), requestProperties);
    }

    public Observable<T> POST(String requestURL, final Class clazz, String postParameters, Map<String, String> requestProperties) {

        final Rocket rocket = Rocket.post(requestURL);
        rocket.header("Accept", "application/xml, text/xml, application/*+xml");
        if (System.getProperty("http.agent") != null) {
            rocket.header("User-Agent", System.getProperty("http.agent"));
        }

        if (requestProperties != null) {
            rocket.headers(checkHeaders(requestProperties));
        }

        rocket.body(postParameters, RequestBody.Type.URL_ENCODED);
        return rocket.create().flatMap(new Func1<Response, Observable<T>>() {
            @Override
            public Observable<T> call(Response response) {
                T parsed;
                try {
                    // Same as GET: a parse failure emits the exception as an error.
                    parsed = (T) serializer.read(clazz, response.getBody());
                }catch(Exception e){
                    return Observable.error(e);
                }
                return Observable.just(parsed);
            }
        });

    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order. For example, {q: "a
     * b", n: "1"} yields "q=a+b&n=1", and an empty map yields an empty string.
     */
    private String configurePostParameters(Map<String, String> postParameters) {

        int counter = 0;
        String postParams = "";

        try {
            for (Map.Entry<String, String> entry : postParameters.entrySet()) {
                postParams += URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8");
                counter ++;
                // The counter puts '&' only between pairs and never after the last one.
                if (counter < postParameters.entrySet().size()) {
                    postParams += "&";
                }
            }
        } catch (UnsupportedEncodingException e) {
            // This should never happen.
            LogUtils.LOGE(TAG, e.getMessage());
            // Falls back to an empty body rather than a partly built string.
            postParams = "";
        }
        return postParams;
    }

    // Drops headers whose value is null
    private Map<String, String> checkHeaders(Map<String, String> headers) {
        // Removal goes through the iterator because removing from the map inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
            }
        }
        return headers;
    }
}
