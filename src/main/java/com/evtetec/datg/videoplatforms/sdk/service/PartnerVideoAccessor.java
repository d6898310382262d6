/*
 * GETs a PartnerVideos list through PartnerVideoApiDeserializer.executeAsync and returns that
 * call's Future. An anonymous handler wraps the caller's handler: it forwards onRequest, treats a
 * response as a success only when the video list is present and non-empty, and maps Spring client
 * exceptions onto PARTNER_VIDEO error codes. Each callback is skipped when no handler was given. A
 * malformed endpoint both notifies the handler and throws INVALID_HOST.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerVideos;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.PartnerVideoApiDeserializer;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Future;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import static com.evtetec.datg.videoplatforms.sdk.error.ErrorCode.*;

public class PartnerVideoAccessor extends Accessor<PartnerVideos> {

    public PartnerVideoAccessor(String serviceEndpoint, HttpRequestHandler<PartnerVideos> requestHandler) {
        super(serviceEndpoint, requestHandler);
    }

    /**
     * Adds an explicit timeout, which getTimeout() passes on to executeAsync.
     */
    public PartnerVideoAccessor(String serviceEndpoint, int timeout, HttpRequestHandler<PartnerVideos> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
    }

    @Override
    public Future<ResponseEntity<PartnerVideos>> getServiceAsync() throws AndroidSDKException {
        try {
            // GET with no parameters; only the URI and the expected body type are given.
            Request<PartnerVideos> videoRequest = new RestTemplateRequest<>(new URI(getServiceEndpoint()), HttpMethod.GET, PartnerVideos.class);
            return new PartnerVideoApiDeserializer().executeAsync(videoRequest, getTimeout(), new HttpRequestHandler<PartnerVideos>() {
                @Override
                public void onResponse(Request<PartnerVideos> request, ResponseEntity<PartnerVideos> response) {
                    if (getRequestHandler() != null) {
                        // Three checks must all pass before onResponse is forwarded: a body, a
                        // non-null getVideo(), and at least one element. A reply whose video list
                        // is empty is reported as PARTNER_VIDEO_SERVICE_ERROR, just like a missing
                        // body.
                        if (response.hasBody()) {
                            PartnerVideos videos = response.getBody();
                            if (videos == null || videos.getVideo() == null || videos.getVideo().isEmpty()) {
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_VIDEO_SERVICE_ERROR));
                                return;
                            }

                            getRequestHandler().onResponse(request, response);
                        } else {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_VIDEO_SERVICE_ERROR));
                        }
                    }
                }

                @Override
                public void onRequest(Request<PartnerVideos> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<PartnerVideos> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // All 4xx and 5xx replies map to one service error, without the status.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_VIDEO_SERVICE_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            // A socket timeout cause gives TIMEOUT; any other
                            // ResourceAccessException cause gives IO_ERROR.
                            if (e.getCause() instanceof SocketTimeoutException)
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_VIDEO_SERVICE_TIMEOUT));
                            else
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_VIDEO_SERVICE_IO_ERROR));
                        } else {
                            // Exceptions of other types are forwarded without wrapping.
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });

        } catch (URISyntaxException e) {
            // No Request exists yet, so the handler receives null before the exception is thrown
            // to the caller.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }    }
}
