// Stand-in backend (see BackendStub): setDvrDisplayName of the /dvr/remote service.
package com.pelvatix.backendstub;

import com.google.gson.JsonObject;

/** Renames a set-top box of the account; the activation and the box list then give the new name. */
final class SetTopBoxNames {

    private SetTopBoxNames() {
    }

    /** The reply's body: the box named by its serial number gets the name, which may not be empty. */
    static String rename(BackendData.Account account, String stbId, String serialNum, String name) {
        JsonObject stb = account.stb(stbId);
        if (!String.valueOf(serialNum).equals(BackendData.str(stb, "serialNum"))) {
            return "<errorcode>3</errorcode><errormsg>The set-top box is not on this account</errormsg>";
        }
        if (name == null || name.trim().isEmpty()) {
            return "<errorcode>1</errorcode><errormsg>The name is empty</errormsg>";
        }
        synchronized (account) {
            stb.addProperty("display", name.trim());
        }
        return "<result code=\"0\" msg=\"Success\"/>";
    }
}
