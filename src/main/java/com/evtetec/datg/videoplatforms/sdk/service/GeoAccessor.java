/*
 * POSTs form parameters to an endpoint and expects a GeoLocation body, running the request through
 * GeoApiDeserializer.executeAsync and returning its Future. The caller's handler is wrapped:
 * onRequest passes straight through, a response counts as a success only when its body has a
 * non-null getUser(), and Spring client failures become AndroidSDKException geo codes. A malformed
 * endpoint is reported twice, once to the handler and once as a thrown exception. Each callback
 * does nothing when no handler was given.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.GeoLocation;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.GeoApiDeserializer;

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

public class GeoAccessor extends Accessor<GeoLocation> {
    /**
     * Stored by reference and read only when getServiceAsync builds the request.
     */
    private MultiValueMap<String, String> postParams;

    public GeoAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, HttpRequestHandler<GeoLocation> requestHandler) {
        super(serviceEndpoint, requestHandler);
        this.postParams = postParams;
    }

    /**
     * Adds an explicit timeout, which getTimeout() later hands to executeAsync.
     */
    public GeoAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, int timeout, HttpRequestHandler<GeoLocation> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
        this.postParams = postParams;
    }

    @Override
    public Future<ResponseEntity<GeoLocation>> getServiceAsync() throws AndroidSDKException {
        try {
            // A URISyntaxException from new URI skips executeAsync entirely and goes to the catch
            // below.
            Request<GeoLocation> geoRequest = new RestTemplateRequest<>(new URI(getServiceEndpoint()), HttpMethod.POST, null, postParams, GeoLocation.class);
            return new GeoApiDeserializer().executeAsync(geoRequest, getTimeout(), new HttpRequestHandler<GeoLocation>() {
                @Override
                public void onResponse(Request<GeoLocation> request, ResponseEntity<GeoLocation> response) {
                    if (getRequestHandler() != null) {
                        // hasBody() is false when the body is null. That case, and a GeoLocation
                        // whose getUser() is null, both map to GEO_SERVICE_ERROR, so the handler's
                        // onResponse only ever sees a body with a user.
                        if (response.hasBody()) {
                            GeoLocation geoLocation = response.getBody();
                            if (geoLocation == null || geoLocation.getUser() == null) {
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_GEO_SERVICE_ERROR));
                                return;
                            }

                            getRequestHandler().onResponse(request, response);
                        } else {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_GEO_SERVICE_ERROR));
                        }
                    }
                }

                @Override
                public void onRequest(Request<GeoLocation> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<GeoLocation> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // Any 4xx or 5xx status becomes the generic geo error; the status code is
                        // not passed on.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_GEO_SERVICE_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            // A timeout cause gives GEO_SERVICE_TIMEOUT. Any other
                            // ResourceAccessException cause, such as ConnectException, gives
                            // GEO_SERVICE_IO_ERROR.
                            if (e.getCause() instanceof SocketTimeoutException)
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_GEO_SERVICE_TIMEOUT));
                            else
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_GEO_SERVICE_IO_ERROR));
                        } else {
                            // Exceptions of other types are forwarded unchanged rather than
                            // wrapped.
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });
        } catch (URISyntaxException e) {
            // The handler gets a null request here because no Request object was built.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }
    }
}
