/*
 * POSTs form parameters to an endpoint and expects a PlayManifest, running the request through
 * PlayManifestApiDeserializer.executeAsync and returning its Future. An anonymous handler wraps
 * the caller's handler: onRequest passes through, a manifest counts as a success only if it has an
 * ad collection with at least one ad break, and Spring client failures become AndroidSDKException
 * codes. All failures, including a rejected manifest, are reported with the
 * ANDROID_SDK_ENTITLEMENT_* codes. With no handler, only the returned Future carries the result.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PlayManifest;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.PlayManifestApiDeserializer;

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

public class PlayManifestAccessor extends Accessor<PlayManifest> {
    /**
     * Stored by reference and read when getServiceAsync builds the request.
     */
    private MultiValueMap<String, String> postParams;

    public PlayManifestAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, HttpRequestHandler<PlayManifest> requestHandler) {
        super(serviceEndpoint, requestHandler);
        this.postParams = postParams;
    }

    /**
     * Adds an explicit timeout, later read through getTimeout().
     */
    public PlayManifestAccessor(String serviceEndpoint, MultiValueMap<String, String> postParams, int timeout, HttpRequestHandler<PlayManifest> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
        this.postParams = postParams;
    }

    @Override
    public Future<ResponseEntity<PlayManifest>> getServiceAsync() throws AndroidSDKException {
        try {
            // new URI throws URISyntaxException for a malformed endpoint, which the catch below
            // reports.
            Request<PlayManifest> manifestRequest = new RestTemplateRequest<>(new URI(getServiceEndpoint()), HttpMethod.POST, null, postParams, PlayManifest.class);
            return new PlayManifestApiDeserializer().executeAsync(manifestRequest, getTimeout(), new HttpRequestHandler<PlayManifest>() {
                @Override
                public void onResponse(Request<PlayManifest> request, ResponseEntity<PlayManifest> response) {
                    if (getRequestHandler() != null) {
                        // Four checks run in order, and each stops on the first null: the body,
                        // getAdCollection(), getAdbreak(), then its size. For example, a manifest
                        // whose ad collection holds zero ad breaks fails size() <= 0 and is sent
                        // to onError.
                        if (response.hasBody()) {
                            PlayManifest manifest = response.getBody();
                            if (manifest == null || manifest.getAdCollection() == null || manifest.getAdCollection().getAdbreak() == null
                                    || manifest.getAdCollection().getAdbreak().size() <= 0) {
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
                public void onRequest(Request<PlayManifest> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<PlayManifest> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // Any HTTP error status becomes the same service error; the status code is
                        // not passed on.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            // A SocketTimeoutException cause gives the timeout code; any other
                            // ResourceAccessException cause gives the IO error code.
                            if (e.getCause() instanceof SocketTimeoutException)
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_TIMEOUT));
                            else
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_ENTITLEMENT_SERVICE_IO_ERROR));
                        } else {
                            // Other exception types reach the handler unchanged.
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });
        } catch (URISyntaxException e) {
            // The handler gets a null request, and the caller then also gets INVALID_HOST thrown.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }
    }
}
