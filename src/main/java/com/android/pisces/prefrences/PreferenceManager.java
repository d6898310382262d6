/*
 * Reads, writes and removes entries in one private SharedPreferences file named by
 * AppConstant.PREFS_NAME, all through static methods. Each call fetches the preferences object
 * again from the given Context and keeps it in the shared static field, so no setup call is needed
 * first. The session helpers bind setBoolean and getBoolean to the PREFS_SESSIONID key.
 */
package com.android.pisces.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.pisces.utils.AppConstant;

public class PreferenceManager {

    private static SharedPreferences mSharedPreferences;

    public static boolean getBoolean(Context mContext, String strPreferenceName,
            boolean bDefaultValue) {
        boolean bFlag = false;
        mSharedPreferences = mContext.getSharedPreferences(AppConstant.PREFS_NAME,
                Context.MODE_PRIVATE);
        if (mSharedPreferences != null)
            bFlag = mSharedPreferences.getBoolean(strPreferenceName, bDefaultValue);

        return bFlag;
    }

    public static boolean setBoolean(Context mContext, String strPreferenceName,
            boolean isSelected) throws Exception {
        boolean bFlag = false;
        try {
            mSharedPreferences = mContext.getSharedPreferences(AppConstant.PREFS_NAME, Context.MODE_PRIVATE);
            if (mSharedPreferences != null) {
                SharedPreferences.Editor preferencesEditor = mSharedPreferences.edit();
                preferencesEditor.putBoolean(strPreferenceName, isSelected);
                // commit() writes synchronously, so the value is stored before true is returned;
                // the boolean that commit() returns is not checked.
                preferencesEditor.commit();
                bFlag = true;
            }


        } catch (Exception e) {
            throw e;
        }

        return bFlag;
    }

    public static boolean storeSessionIDonPrefs(Context mContext, boolean isSelected) throws Exception {
        return setBoolean(mContext, AppConstant.PREFS_SESSIONID,
                isSelected);

    }

    public static boolean isSessionExist(Context mContext) {
        // Returns false when no session flag has been stored yet.
        return getBoolean(mContext, AppConstant.PREFS_SESSIONID, false);
    }

    public static void deletePrefsWithKey(Context mContext, String key) {
        mSharedPreferences = mContext.getSharedPreferences(AppConstant.PREFS_NAME,
                Context.MODE_PRIVATE);
        if (mSharedPreferences != null)
            mSharedPreferences.edit().remove(key).commit();
    }
}
