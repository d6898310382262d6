/*
 * Static helpers around the private bootstrap SharedPreferences file that the parsing task fills:
 * typed getters with fixed defaults, a presence check and a full clear. The analytics getters
 * choose production or staging keys from the isMarketBuild string resource and return null unless
 * both the URL and the API key exist. An asset reader returns a file's text, or null on failure.
 */
package com.pelvatix.fiosmobile.masterconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.R;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.IOException;
import java.io.InputStream;

public class MasterConfigUtils {
    public static final String EULA_PAGE_URL = "DEV_ACT_EULA_HTML";

    /**
     * Every helper reopens the file by name. Android returns one SharedPreferences instance per
     * name within a process, so writes made here and in the task see each other.
     */
    public static  SharedPreferences getBootStrapPrefsFile(Context ctx) {
        return ctx.getSharedPreferences("BootStrapDataPrefsFile", Context.MODE_PRIVATE);
    }

    public static String getBootStrapStringPropertyValue(Context ctx, String propertyID) {
        SharedPreferences sharedPreferences = getBootStrapPrefsFile(ctx);
        // Returns null when the key was never stored.
        String value =  sharedPreferences.getString(propertyID, null);

        return value;

    }

    public static int getBootStrapIntPropertyValue(Context ctx, String propertyID) {
        SharedPreferences sharedPreferences = getBootStrapPrefsFile(ctx);
        // The 0 default cannot tell a missing key from a stored 0; isPropertyIdPresentInBootStrap
        // makes that distinction.
        int value =  sharedPreferences.getInt(propertyID, 0);

        return value;

    }

    public static boolean getBootStrapBooleanPropertyValue(Context ctx, String propertyID) {
        SharedPreferences sharedPreferences = getBootStrapPrefsFile(ctx);
        // The false default likewise hides whether the key exists, so a missing
        // analytics_enable_pisces reads as disabled.
        boolean value =  sharedPreferences.getBoolean(propertyID, false);

        return value;

    }

    public static boolean isPropertyIdPresentInBootStrap(String propertyID) {
        SharedPreferences sharedPreferences = MasterConfigUtils.getBootStrapPrefsFile(FiosTVApplication.getAppContext());

        // Checks presence regardless of the stored value's type.
        return  sharedPreferences.contains(propertyID);

    }

    public static String getPiscesApiKey() {

        String piscesApiKey = null;
        Context c = FiosTVApplication.getAppContext();

        // Boolean.valueOf is true only for "true" in any case. Any other resource text selects the
        // test key.
        Boolean isProdServer = Boolean.valueOf(c.getResources().getString(R.string.isMarketBuild));
        if (isProdServer) {

            piscesApiKey = c.getResources().getString(R.string.pisces_customer_key_prod);
        } else {
            piscesApiKey = c.getResources().getString(R.string.pisces_customer_key_test);
        }

        return piscesApiKey;
    }

    public static boolean isPiscesEnabled() {
        boolean value =  MasterConfigUtils.getBootStrapBooleanPropertyValue(FiosTVApplication.getAppContext(), "analytics_enable_pisces");

        return value;
    }

    public static String getPiscesSeedURL() {
        String value = null;

        Boolean isProdServer = Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild));
        if (isProdServer) {

            value =  MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "analytics_pisces_seed_url");
        } else {
            value =  MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "analytics_pisces_seed_url_stg");

        }

        // Returns null if either the chosen URL or the API key is missing, so callers never get a
        // URL without a key.
        if ((value == null) || (getPiscesApiKey() == null)) {
            value = null;
        }

        return value;
    }

    public static String getPiscesBeconURL() {
        String value = null;

        Boolean isProdServer = Boolean.valueOf(FiosTVApplication.getAppContext().getResources().getString(R.string.isMarketBuild));
        if (isProdServer) {

            value =  MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "analytics_pisces_beacon_url");
        } else {
            value =  MasterConfigUtils.getBootStrapStringPropertyValue(FiosTVApplication.getAppContext(), "analytics_pisces_beacon_url_stg");

        }

        if ((value == null) || (getPiscesApiKey() == null)) {
            value = null;
        }

        return value;
    }

    /**
     * Removes every key, including config_etag, so later requests carry no If-None-Match unless
     * that key is written again.
     */
    public static void clearConfig() {
        SharedPreferences sharedPreferences = getBootStrapPrefsFile(FiosTVApplication.getAppContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static String getFileStringFromAsset(String fileName, Context context) {
        AssetManager assetManager = context.getAssets();
        String response = null;
        try {
            InputStream inputStream = assetManager.open(fileName);
            // Reads the whole asset into one buffer sized by available() and decodes it with the
            // platform default charset. On IOException it logs and returns null.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            response = new String(buffer);

        } catch (IOException e) {
            MsvLog.e("MasterConfigUtils", e.getMessage());
        }

        return response;
    }
}
