package com.pelvatix.fiosmobile.utils;

import com.google.gson.Gson;

/**
 * JSON to object and back with Gson's default field naming.
 */
public class GSONUtils {

	/**
	 * Returns null for a null string; malformed JSON throws JsonSyntaxException.
	 */
	public static Object convertStringToObject(String json, Class<?> type) {
		return new Gson().fromJson(json, type);
	}

	public static String convertObjectToString(Object object) {
		return new Gson().toJson(object);
	}
}
