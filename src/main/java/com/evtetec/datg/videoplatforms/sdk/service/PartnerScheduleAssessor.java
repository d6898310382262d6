/*
 * Fetches a PartnerSchedule with a plain GET, with no form parameters, through
 * PartnerScheduleApiDeserializer.executeAsync and returns that call's Future. An anonymous handler
 * sits between the deserializer and the caller's handler. It forwards onRequest, lets a response
 * through only when the schedule's getVideo() is non-null, and maps Spring client exceptions onto
 * PARTNER_SCHEDULE error codes. With no handler, all callbacks are ignored and only the Future
 * carries the result.
 */
package com.evtetec.datg.videoplatforms.sdk.service;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.models.api.PartnerSchedule;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateRequest;
import com.evtetec.datg.videoplatforms.sdk.service.serialization.PartnerScheduleApiDeserializer;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Future;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import static com.evtetec.datg.videoplatforms.sdk.error.ErrorCode.*;

public class PartnerScheduleAssessor extends Accessor<PartnerSchedule> {

    public PartnerScheduleAssessor(String serviceEndpoint, HttpRequestHandler<PartnerSchedule> requestHandler) {
        super(serviceEndpoint, requestHandler);
    }

    /**
     * Adds an explicit timeout, later read back through getTimeout().
     */
    public PartnerScheduleAssessor(String serviceEndpoint, int timeout, HttpRequestHandler<PartnerSchedule> requestHandler) {
        super(serviceEndpoint, timeout, requestHandler);
    }

    @Override
    public Future<ResponseEntity<PartnerSchedule>> getServiceAsync() throws AndroidSDKException {
        try {
            // This constructor takes only the URI, method and response type, unlike the POST
            // accessors, which also pass parameters.
            Request<PartnerSchedule> scheduleRequest = new RestTemplateRequest<>(new URI(getServiceEndpoint()), HttpMethod.GET, PartnerSchedule.class);
            return new PartnerScheduleApiDeserializer().executeAsync(scheduleRequest, getTimeout(), new HttpRequestHandler<PartnerSchedule>() {
                @Override
                public void onResponse(Request<PartnerSchedule> request, ResponseEntity<PartnerSchedule> response) {
                    if (getRequestHandler() != null) {
                        // A null body, or a schedule whose getVideo() is null, becomes
                        // PARTNER_SCHEDULE_SERVICE_ERROR. For example, a schedule with no video
                        // field set is reported as an error, not a response.
                        if (response.hasBody()) {
                            PartnerSchedule schedule = response.getBody();
                            if (schedule == null || schedule.getVideo() == null) {
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_ERROR));
                                return;
                            }

                            getRequestHandler().onResponse(request, response);
                        } else {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_ERROR));
                        }
                    }
                }

                @Override
                public void onRequest(Request<PartnerSchedule> request) {
                    if (getRequestHandler() != null) {
                        getRequestHandler().onRequest(request);
                    }
                }

                @Override
                public void onError(Request<PartnerSchedule> request, Exception e) {
                    if (getRequestHandler() != null) {
                        // Every HTTP error status collapses into one service error code.
                        if (e instanceof HttpStatusCodeException) {
                            getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_ERROR));
                        } else if (e instanceof ResourceAccessException) {
                            // ResourceAccessException is split on its cause:
                            // SocketTimeoutException gives TIMEOUT, and anything else gives
                            // IO_ERROR.
                            if (e.getCause() instanceof SocketTimeoutException)
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_TIMEOUT));
                            else
                                getRequestHandler().onError(request, new AndroidSDKException(ANDROID_SDK_PARTNER_SCHEDULE_SERVICE_IO_ERROR));
                        } else {
                            // Other exception types reach the handler as they are.
                            getRequestHandler().onError(request, e);
                        }
                    }
                }
            });

        } catch (URISyntaxException e) {
            // Notifies the handler with a null request and then also throws INVALID_HOST with the
            // URI parser's message.
            if (getRequestHandler() != null) {
                getRequestHandler().onError(null, e);
            }
            throw new AndroidSDKException(ANDROID_SDK_SERVICE_INVALID_HOST, e.getMessage());
        }
    }
}
