// Stand-in for the sports partner player SDK's DataManager: the SDK's feed database on the device.
package com.solrotix.androidplayersdk.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataManager {

    static FeedsDbConn feedsDbConn;
    private static Context sContext;

    static synchronized void init(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (feedsDbConn == null) {
            feedsDbConn = new FeedsDbConn(sContext);
        }
    }

    static synchronized void close() {
        if (feedsDbConn != null) {
            feedsDbConn.close();
            feedsDbConn = null;
        }
    }

    static Context context() {
        return sContext;
    }

    /** Featured events, and the result count of each feed (metaData). */
    static final class FeedsDbConn extends SQLiteOpenHelper {

        FeedsDbConn(Context context) {
            super(context, "espn_feeds.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE featuredEvents (eventId TEXT, eventName TEXT, type TEXT, normalizedType TEXT,"
                    + " sport TEXT, leagueName TEXT, programingCode TEXT)");
            db.execSQL("CREATE TABLE metaData (feedName TEXT PRIMARY KEY, resultCount TEXT, updated TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        int delAllRows(String table, String whereClause, String[] whereArgs) {
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        }

        long insertIntoFeaturedEventsTable(EPEvents event) {
            ContentValues values = new ContentValues();
            values.put("eventId", event.getEventId());
            values.put("eventName", event.getEventName());
            values.put("type", event.getType());
            values.put("normalizedType", event.getNormalizedType());
            values.put("sport", event.getSport());
            values.put("leagueName", event.getLeagueName());
            values.put("programingCode", event.getprogramingCode());
            return getWritableDatabase().insert("featuredEvents", null, values);
        }

        void updateMetaData(String feedName, String resultCount, String updated) {
            ContentValues values = new ContentValues();
            values.put("feedName", feedName);
            values.put("resultCount", resultCount);
            values.put("updated", updated);
            getWritableDatabase().insertWithOnConflict("metaData", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
