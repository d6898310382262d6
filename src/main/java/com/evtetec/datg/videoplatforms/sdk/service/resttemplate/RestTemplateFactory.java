/*
 * Builds Spring RestTemplates that use a caller-supplied request factory plus one extra message
 * converter. The template is either returned directly or wrapped in the SDK's AsyncRestTemplate.
 */
package com.evtetec.datg.videoplatforms.sdk.service.resttemplate;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {


    public static RestTemplate createRestTemplate(ClientHttpRequestFactory requestFactory,
                                               HttpMessageConverter<?> messageConverter) {
        // The true flag keeps the default converters, and the given converter is appended after
        // them. A default converter that handles the same type is therefore tried first.
        RestTemplate restTemplate = new RestTemplate(true, requestFactory);
        restTemplate.getMessageConverters().add(messageConverter);
        return restTemplate;
    }

    public static AsyncRestTemplate createAsyncRestTemplate(ClientHttpRequestFactory requestFactory,
                                               HttpMessageConverter<?> messageConverter) {
        RestTemplate restTemplate = new RestTemplate(true, requestFactory);
        restTemplate.getMessageConverters().add(messageConverter);
        return new AsyncRestTemplate(restTemplate);

    }

}
