package com.evtetec.datg.videoplatforms.sdk.service.serialization;

import com.evtetec.datg.videoplatforms.sdk.error.AndroidSDKException;
import com.evtetec.datg.videoplatforms.sdk.error.ErrorCode;
import com.evtetec.datg.videoplatforms.sdk.service.HttpRequestHandler;
import com.evtetec.datg.videoplatforms.sdk.service.Request;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.AsyncRestTemplate;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.CookieEnabledHttpRequestFactory;
import com.evtetec.datg.videoplatforms.sdk.service.resttemplate.RestTemplateFactory;

import java.util.concurrent.Future;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * Sends a Request in the background and reads the response body into T, by default from XML
 * with simple-xml. Each call gets its own template with the given timeout for connect and read;
 * cookies are shared through CookieEnabledHttpRequestFactory.
 */
public class ApiDeserializer<T> {
    private final Class<T> clazz;
    private final HttpMessageConverter<?> messageConverter;
    private final ResponseErrorHandler errorHandler;

    public ApiDeserializer(Class<T> clazz) {
        this(null, null, clazz);
    }

    public ApiDeserializer(ResponseErrorHandler errorHandler, Class<T> clazz) {
        this(null, errorHandler, clazz);
    }

    public ApiDeserializer(HttpMessageConverter<T> messageConverter, Class<T> clazz) {
        this(messageConverter, null, clazz);
    }

    /**
     * A null converter means the simple-xml one, and a null error handler the template's default,
     * which throws for 4xx and 5xx statuses.
     */
    public ApiDeserializer(HttpMessageConverter<T> messageConverter, ResponseErrorHandler errorHandler, Class<T> clazz) {
        this.messageConverter = messageConverter != null ? messageConverter : new SimpleXmlHttpMessageConverter();
        this.errorHandler = errorHandler;
        this.clazz = clazz;
    }

    /**
     * Sends the request with its method and headers, and its post params as a form body.
     */
    public Future<ResponseEntity<T>> executeAsync(Request<T> request, int timeout, HttpRequestHandler<T> asyncHandler) throws AndroidSDKException {
        return send(request, request.getHttpMethod(), new HttpEntity<Object>(request.getPostParams(), request.getHeaders()), timeout, asyncHandler);
    }

    /**
     * Sends a GET with the request's headers and no body.
     */
    public Future<ResponseEntity<T>> getForObjectAsync(Request<T> request, int timeout, HttpRequestHandler<T> asyncHandler) throws AndroidSDKException {
        return send(request, HttpMethod.GET, new HttpEntity<Object>(request.getHeaders()), timeout, asyncHandler);
    }

    private Future<ResponseEntity<T>> send(Request<T> request, HttpMethod method, HttpEntity<?> entity, int timeout,
            HttpRequestHandler<T> asyncHandler) throws AndroidSDKException {
        // A relative URI names no host to connect to.
        if (request.getServiceUri() == null || !request.getServiceUri().isAbsolute()) {
            throw new AndroidSDKException(ErrorCode.ANDROID_SDK_SERVICE_INVALID_HOST, String.valueOf(request.getServiceUri()));
        }
        CookieEnabledHttpRequestFactory requestFactory = new CookieEnabledHttpRequestFactory();
        requestFactory.setConnectTimeout(timeout);
        requestFactory.setReadTimeout(timeout);
        AsyncRestTemplate template = RestTemplateFactory.createAsyncRestTemplate(requestFactory, messageConverter);
        if (errorHandler != null) {
            template.getRestTemplate().setErrorHandler(errorHandler);
        }
        return template.exchange(request, method, entity, clazz, asyncHandler);
    }
}
