package com.evtetec.datg.videoplatforms.sdk.analytics.slogger;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.error.ErrorCode;
import com.evtetec.datg.videoplatforms.sdk.service.Accessor;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.Future;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

/**
 * Abstracts access to services.
 */
public class SloggerAccessor extends Accessor<byte[]> {

    /**
     * Stays null when either of the first two constructors is used, and then no extra headers are
     * added.
     */
    private Map<String, String> headers; // This is used to map all valid headers to be sent.

    /**
     * Constructor that takes the service endpoint, and a HttpRequestHandler instance.
     * @param serviceEndpoint the service endpoint.
     * @param requestHandler the request handler.
     */
    public SloggerAccessor(String serviceEndpoint, HttpRequestHandler<byte[]> requestHandler) {
        super(serviceEndpoint, requestHandler);
    }

    /**
     * Constructor that takes the service endpoint, request timeout and a HttpRequestHandler instance.
     * @param serviceEndpoint the service endpoint.
     * @param timeout the request timeout.
     * @param requestHandler the request handler.
     */
    public SloggerAccessor(String serviceEndpoint, int timeout, HttpRequestHandler<byte[]> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
    }

    /**
     * Constructor that takes the service endpoint, a map that provides all the request headers and
     * a HttpRequestHandler instance.
     * @param serviceEndpoint the service endpoint.
     * @param headers all request headers that will be supplied.
     * @param requestHandler the request handler.
     */
    public SloggerAccessor(String serviceEndpoint, Map<String, String> headers,
            HttpRequestHandler<byte[]> requestHandler) {
        super(serviceEndpoint, requestHandler);
        // Only the reference is kept, so later changes to the caller's map show up in requests
        // built afterwards.
        this.headers = headers;
    }

    /**
     * Abstracts the actual Request calls downstream. This method can be overridden to fit the differing needs of the representative services.
     * @throws AndroidSDKException
     */
    @SuppressWarnings("resource")
    @Override
    public Future<ResponseEntity<byte[]>> getServiceAsync() throws AndroidSDKException {
        try {

            // A malformed endpoint throws URISyntaxException here and is reported as an invalid
            // host.
            Request<byte[]> sloggerRequest = new RestTemplateRequest<byte[]>(new URI(getServiceEndpoint()), HttpMethod.GET,
                byte[].class);

            // A fresh header set is attached to every request, so nothing carries over between
            // calls.
            sloggerRequest.setHeaders(new HttpHeaders());

            if (this.headers != null) {
                for (String key : this.headers.keySet()) {
                    // Keys mapped to null are skipped rather than sent as empty headers.
                    if (this.headers.get(key) != null) {
                        sloggerRequest.addHeader(key, this.headers.get(key));
                    }
                }
            }

            SloggerDeserializer sloggerDeserializer = new SloggerDeserializer(
                    new ByteArrayHttpMessageConverter(), byte[].class);

            // The caller's handler is wrapped here, and every callback checks it for null, so the
            // accessor also works with no handler.
            return sloggerDeserializer.getForObjectAsync(sloggerRequest, getTimeout(), new HttpRequestHandler<byte[]>() {

                @Override
                public void onResponse(Request<byte[]> request, ResponseEntity<byte[]> response) {
                    if (getRequestHandler() != null) {
                        HttpStatus httpStatus = response.getStatusCode();
                        // Only 201 Created is passed on as a response and 404 becomes an error.
                        // Any other status reaches neither callback.
                        if (httpStatus == HttpStatus.CREATED) {
                            getRequestHandler().onResponse(request, response);
                        } else if (httpStatus == HttpStatus.NOT_FOUND) {
                            getRequestHandler().onError(request, new AndroidSDKException(ErrorCode.ANDROID_SDK_SLOGGER_ERROR));
                        }
                    }
                }

                @Override
                public void onRequest(Request<byte[]> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<byte[]> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // HTTP status errors and resource-access failures, timed out or not, all
                        // reach the handler as ANDROID_SDK_SLOGGER_ERROR without the original
                        // exception. Any other exception is passed through unchanged.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ErrorCode.ANDROID_SDK_SLOGGER_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            if (e.getCause() instanceof SocketTimeoutException) {
                                getRequestHandler().onError(request, new AndroidSDKException(ErrorCode.ANDROID_SDK_SLOGGER_ERROR));
                            } else {
                                getRequestHandler().onError(request, new AndroidSDKException(ErrorCode.ANDROID_SDK_SLOGGER_ERROR));
                            }
                        } else {
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });

        } catch (URISyntaxException e) {
            // No request is passed here. The handler is told first, and then the caller also gets
            // an exception.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ErrorCode.ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        } catch (Exception e) {
            // Any failure while building or starting the request, not just a host problem, is
            // rethrown as ANDROID_SDK_SERVICE_INVALID_HOST.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ErrorCode.ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }
    }
}
