/*
 * Builds a POST request from the endpoint string and stored form parameters and runs it through
 * EntitlementApiDeserializer.executeAsync with the configured timeout. The caller's handler is
 * wrapped in an anonymous HttpRequestHandler that passes onRequest through, filters responses and
 * turns Spring client exceptions into AndroidSDKException entitlement codes. The Future from
 * executeAsync is returned as is. Every callback first checks getRequestHandler(), so with no
 * handler the Future is the only way to get the result.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.ResponseMessage;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.EntitlementApiDeserializer;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Future;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import static com.evtetec.datg.videoplatforms.sdk.error.ErrorCode.*;

/**
 * Posts postParams to the entitlement endpoint. Only responses whose getTormezoData() is non-null
 * reach the caller's handler as a success.
 */
public class EntitlementAccessor extends Accessor<ResponseMessage> {
    /**
     * Handed to RestTemplateRequest as the post parameters. The map is stored by reference and
     * read only when getServiceAsync builds the request, so changes made to it before that call
     * take effect.
     */
    private MultiValueMap<String, String> postParams;

    public EntitlementAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, HttpRequestHandler<ResponseMessage> requestHandler) {
        super(serviceEndpoint, requestHandler);
        this.postParams = postParams;
    }

    /**
     * Same as the constructor above, plus a timeout that getTimeout() later passes to
     * executeAsync.
     */
    public EntitlementAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, int timeout, HttpRequestHandler<ResponseMessage> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
        this.postParams = postParams;
    }

    @Override
    public Future<ResponseEntity<ResponseMessage>> getServiceAsync() throws AndroidSDKException {

        try {
            // new URI throws URISyntaxException for a malformed endpoint, such as one containing a
            // space; the catch below turns that into INVALID_HOST.
            Request<ResponseMessage> entitlementRequest = new RestTemplateRequest<>(new URI(getServiceEndpoint()), HttpMethod.POST, null, postParams, ResponseMessage.class);
            return new EntitlementApiDeserializer().executeAsync(entitlementRequest, getTimeout(), new HttpRequestHandler<ResponseMessage>() {
                @Override
                public void onResponse(Request<ResponseMessage> request, ResponseEntity<ResponseMessage> response) {
                    if (getRequestHandler() != null) {
                        // A missing body, or a body without Tormezo data, becomes an entitlement
                        // service error. The handler's onResponse therefore always gets a
                        // populated message.
                        if (response.hasBody()) {
                            ResponseMessage responseMessage = response.getBody();
                            if (responseMessage == null || responseMessage.getTormezoData() == null) {
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_ERROR));
                                return;
                            }
                            getRequestHandler().onResponse(request, response);
                        } else {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_ERROR));
                        }
                    }
                }

                @Override
                public void onRequest(Request<ResponseMessage> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<ResponseMessage> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // HttpStatusCodeException is Spring's exception for 4xx and 5xx replies.
                        // Every such status maps to the same service error, and the status code is
                        // not passed on.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            // A ResourceAccessException caused by SocketTimeoutException becomes
                            // TIMEOUT. Any other cause, such as ConnectException, becomes
                            // IO_ERROR.
                            if (e.getCause() instanceof SocketTimeoutException)
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_TIMEOUT));
                            else
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_IO_ERROR));
                        } else {
                            // Exceptions of any other type reach the handler unwrapped, so
                            // handlers must also accept errors that are not AndroidSDKException.
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });
        } catch (URISyntaxException e) {
            // The handler learns of the bad URI with a null request, and the caller also gets the
            // thrown exception, so the same failure arrives on both paths.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }
    }


}
