/*
 * Builds an XML feedback body from name, email and feedback text, with the device manufacturer and
 * model placed before the text. createHttpRequest takes its arguments in a different order from
 * the constructor, builds the object and keeps the newest one in a static field.
 */
package com.pelvatix.wifios.kave.http;

import android.os.Build;
import android.text.TextUtils;

public class HttpRequest {
    public static HttpRequest httpRequest;
    public String requestData = "";

    public HttpRequest(String name, String emailid, String feedback) {
        String packageName = Build.MANUFACTURER;
        String modelName = Build.MODEL;
        String requesterInfo = null;
        // For example, manufacturer "M", model "X" and feedback "ok" give "MobileRemote :: M X
        // ::ok".
        requesterInfo = "MobileRemote :: " + packageName + " " + modelName + " " + "::" + feedback;
        // A null name or email is concatenated as the text "null".
        requestData = "<?xml version=\"1.0\"?><brewPage>"
                + "<opname>saveFeedback</opname>"
                + "<app>3</app>"
                + "<name>" + escape(name) + "</name>"
                + "<email>" + escape(emailid) + "</email>"
                + "<comment>" + escape(requesterInfo) + "</comment></brewPage>";
    }

    // Escapes XML special characters; null stays null.
    private static String escape(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    public static HttpRequest createHttpRequest(String feedback,
                                                String email, String name) {
        httpRequest = new HttpRequest(name, email, feedback);
        return httpRequest;
    }
}
