/*
 * Defines an error kind made of a numeric id, a name, a description and a message, plus a static
 * registry that maps names to registered instances. addError stores an instance under its name,
 * and getError looks one up by name. The map is static, so every caller in the process shares the
 * same entries. The nested ErrorDefinition enum lists error identifiers grouped by prefix, but
 * nothing in this class ties its constants to registered entries.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.util.HashMap;
import java.util.Map;

public class ErrorType {
	/**
	 * This is assigned in the static block at the end of the class, so it exists before addError
	 * or getError can run.
	 */
	private static Map<String, ErrorType> errorMap;
	
	public static void addError(ErrorType error) {
		// A name that is registered twice keeps only the last instance. A null argument throws
		// NullPointerException when getName is called.
		errorMap.put(error.getName(), error);
	}
	
	public static ErrorType getError(String errorName) {
		// An unknown name gives null rather than an exception, so callers must check the result.
		if(errorMap.containsKey(errorName)) {
			return errorMap.get(errorName);
		}
		
		return null;
	}

	private final int id;
	private final String name;
	private final String description;
	private final String message;

	public ErrorType(int id, String name, String description, String message) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getMessage() {
		return message;
	}
	
	public static enum ErrorDefinition {
		ENTITLEMENT_APP_ERROR,
		ENTITLEMENT_APP_ERROR_GEO_UNAVAILABLE,
		ENTITLEMENT_APP_ERROR_GEO_OUTSIDE_US,
		ENTITLEMENT_APP_ERROR_VIDEO_SERVICE_UNAVAILABLE, 
		ENTITLEMENT_APP_ERROR_ACCESS_LEVEL_INVALID,
		ENTITLEMENT_APP_ERROR_ACCESS_MISSING_ASSET,
		ENTITLEMENT_APP_FATAL_ERROR,
		ENTITLEMENT_APP_MISSING_REQUIRED_FIELDS,
		ENTITLEMENT_APP_UNKNOWN_BRAND,
		ENTITLEMENT_APP_IPADDRESS_INVALID,
		ENTITLEMENT_APP_GEO_INTERNAL_ERROR,
		ENTITLEMENT_APP_INVALID_PARAMETER_FIELDS,
		ENTITLEMENT_APP_EMPTY_VIDEO_RESPONSE,
		ENTITLEMENT_APP_ERROR_CHANNEL_SERVICE_UNAVAILABLE,
		ENTITLEMENT_APP_EMPTY_CHANNEL_RESPONSE,
		ENTITLEMENT_APP_UNSUPPORTED_CHANNEL_SERVICE,
		ENTITLEMENT_APP_EMPTY_GEO_RESPONSE,
		ENTITLEMENT_APP_ERROR_GEO_SERVICE_UNAVAILABLE,
		ENTITLEMENT_APP_ERROR_GEO_BLOCK,
		ENTITLEMENT_APP_ERROR_UNKNOWN_VP2_APIKEY,
		ENTITLEMENT_APP_ERROR_UNKNOWN_TOKEN,
		ENTITLEMENT_APP_UNKNOWN_PROTOCOL_EXCEPTION,
		ENTITLEMENT_APP_ILLEGAL_STATE_EXCEPTION,
		ENTITLEMENT_APP_XPATH_EXPRESSION_EXCEPTION,
		ENTITLEMENT_APP_XPATH_PARSER_CONFIGURATION_EXCEPTION,
		ENTITLEMENT_APP_SAX_EXCEPTION,
		ENTITLEMENT_APP_SERVICE_IO_EXCEPTION,
		TORMEZO_INTERNAL_ERROR,
		TORMEZO_WORKFLOW_ID_INVALID,
		TORMEZO_WORKFLOW_ID_MISSING,
		TORMEZO_INVALID_VIDEO_ID,
		TORMEZO_INVALID_VIDEO_ID_MISSING,
		TORMEZO_INVALID_CONTENT_TYPE,
		TORMEZO_MISSING_CONTENT_TYPE,
		TORMEZO_ERROR_MISSING_ASSET,
		TORMEZO_ERROR_DIGITAL_SIGNATURE_CREATION_FAILED,
		TORMEZO_ERROR_API_KEY_INVALID,
		TORMEZO_ERROR_ACCOUNT_ID_INVALID,
		TORMEZO_ERROR_APPLICATION_KEY_INVALID,
		ADOBE_PASS_INTERNAL_ERROR,
		ADOBE_PASS_REQUESTOR_ID_MISSING,
		ADOBE_PASS_REQUESTOR_ID_INVALID,
		ADOBE_PASS_RESOURCE_ID_MISSING,
		ADOBE_PASS_RESOURCE_ID_INVALID,
		ADOBE_PASS_TOKEN_MISSING,
		ADOBE_PASS_TOKEN_INVALID,
		ADOBE_PASS_TOKEN_EXPIRED,
		KALTURA_INTERNAL_ERROR,
		KALTURA_INVALID_PROXY
	}
	
	static {
		errorMap = new HashMap<String, ErrorType>();
	}
}
