/*
 * Holds an auth token as a mutable string map plus a separate provider name. The convenience
 * setters write fixed keys such as token and token_type into that one map, so later calls
 * overwrite values from earlier ones.
 */
package com.evtetec.datg.videoplatforms.sdk.common;

import java.util.HashMap;
import java.util.Map;

public class VPAuthToken {

    private Map<String, String> tokenParameters = new HashMap<>();

    private String tokenProvider;

    public String getTokenProvider() {
        return tokenProvider;
    }

    public void setTokenProvider(String tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public Map<String, String> getTokenParameters() {
        return tokenParameters;
    }

    /**
     * Replaces the map reference itself, so later puts and clear act on the caller's map.
     */
    public void setTokenParameters(Map<String, String> tokenParameters) {
        this.tokenParameters = tokenParameters;
    }

    public void addTokenParameter (String param, String value) {
        tokenParameters.put(param, value);
    }

    public void setTokenType(String tokenType) {
        tokenParameters.put("token_type",tokenType);
    }

    public void setToken(String token) {
        tokenParameters.put("token", token);
    }

    /**
     * Forces token_type to ap, replacing any value given earlier through setTokenType.
     */
    public void setAdobeToken(String requestorId, String resourceId, String token) {
        tokenParameters.put("adobe_requestor_id", requestorId);
        tokenParameters.put("adobe_resource_id", resourceId);
        tokenParameters.put("token_type", "ap");
        tokenParameters.put("token", token);
    }

    /**
     * The offsite id is stored under token_type rather than under a key of its own.
     */
    public void setOffsiteToken(String offsiteId, String token) {
        tokenParameters.put("token_type", offsiteId);
        tokenParameters.put("token", token);
    }

    /**
     * Empties the parameter map but leaves tokenProvider unchanged.
     */
    public void clear() {
        tokenParameters.clear();
    }

}
