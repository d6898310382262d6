/*
 * Parses a top sport event feed into the featured events table and announces the result by
 * broadcast. parse chooses the video path or the linear path from the featured event type in
 * params. Linear feeds are read through categories, then subcategories, then the root object, and
 * each part is handed to getListings. Both paths store rows through GenericParser and the feeds
 * database connection, then update meta data. The sendSuccessBroadcast field is shared by parse
 * and getListings and decides in the finally block whether the update broadcast is sent; any
 * exception goes instead to errorHandler, which sends the data error broadcast.
 */
package com.solrotix.androidplayersdk.datamanager;

import android.util.Log;

import com.solrotix.androidplayersdk.utilities.EPFeaturedEventType;
import com.solrotix.androidplayersdk.utilities.EspnIntent;
import com.solrotix.androidplayersdk.utilities.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model for parsing the top sport event feeds.
 */
class TopSportEventParser extends JSONParserAbstract
{
    /** boolean to send the broadcast or not. */
    boolean sendSuccessBroadcast = false;

    /**
     * Method to parse feeds.
     *
     * @param json   - JSON object to parse.
     * @param params - HashMap containing key/value pair.
     */
    @Override
    public void parse(JSONObject json, HashMap<String, Object> params)
    {
        Utils.sdkLog("TopSportEventParser", Log.DEBUG, null);

        try
        {
            // Old rows are cleared only when both the where clause and its arguments are supplied;
            // if either is missing, new rows are added alongside the existing ones.
            if (params.containsKey("eventWhere") && params.containsKey("eventWhereArg"))
            {
                // Delete the existing featured event rows
                DataManager.feedsDbConn.delAllRows("featuredEvents", (String) params.get("eventWhere"), (String[]) params.get("eventWhereArg"));
            }

            EPFeaturedEventType featuredEventType = (EPFeaturedEventType) params.get("featuredTopSportEventType");
            JSONArray listings;
            String featuredEventName;
            int length;
            int i;

            if (featuredEventType == EPFeaturedEventType.VOD)
            {
                featuredEventName = "VOD";
                // getJSONArray throws when "videos" is absent, which lands in the outer catch and
                // sends the error broadcast.
                listings = json.getJSONArray("videos");
                length = listings.length();

                if (length > 0)
                {
                    // The flag is set before any insert, so a feed whose videos all fail with
                    // ParserException still triggers the success broadcast.
                    sendSuccessBroadcast = true;

                    for (i = 0; i < length; i++)
                    {
                        // A ParserException for one video is logged and skipped, so the remaining
                        // videos are still stored.
                        try
                        {
                            DataManager.feedsDbConn.insertIntoFeaturedEventsTable(GenericParser.parseAndInsertVODEvent(listings.getJSONObject(i), params));
                        }
                        catch (ParserException e)
                        {
                            Utils.sdkLog("TopSportEventParser: No HLS Video", Log.DEBUG, e);
                        }
                    }
                }
            }
            else
            {
                // If "eventType" is missing, params.get returns null and toString throws, which
                // takes the error path.
                featuredEventName = params.get("eventType").toString();

                // "categories" takes precedence over "subcategories"; when neither is present, the
                // root object itself is read as a single listings container.
                if (json.has("categories") && !json.isNull("categories"))
                {
                    listings = json.getJSONArray("categories");
                    length = listings.length();

                    if (length > 0)
                    {
                        sendSuccessBroadcast = true;

                        for (i = 0; i < length; i++)
                        {
                            getListings(listings.getJSONObject(i), params);
                        }
                    }
                }
                else if (json.has("subcategories") && !json.isNull("subcategories"))
                {
                    listings = json.getJSONArray("subcategories");
                    length = listings.length();

                    if (length > 0)
                    {
                        sendSuccessBroadcast = true;

                        for (i = 0; i < length; i++)
                        {
                            getListings(listings.getJSONObject(i), params);
                        }
                    }
                }
                else
                {
                    getListings(json, params);
                }
            }

            // Parse Meta JSON Objects
            //Retrieving the resultCount from JSON object.
            String resultCount = "";
            // resultCount stays an empty string when the count is absent or JSON null.
            if (json.has("resultsCount") && !json.isNull("resultsCount"))
            {
                resultCount = json.getString("resultsCount");
            }
            GenericParser.parseAndUpdateMetaData(params, featuredEventName, resultCount, null);
        }
        catch (Exception e)
        {
            Utils.sdkLog("TopSportEventParser", Log.WARN, e);
            // Clearing the flag here keeps the finally block from sending a success broadcast
            // after the error broadcast.
            sendSuccessBroadcast = false;
            errorHandler(2);
        }
        finally
        {
            if (sendSuccessBroadcast)
            {
                // Send Broadcast
                sendBroadcast(EspnIntent.ACTION_TOP_SPORT_EVENT_UPDATE);
            }
        }
    }

    /**
     * Method to parse event listings.
     *
     * @param json   - JSON object to parse.
     * @param params - HashMap containing key/value pair.
     * @throws Exception if a listing cannot be parsed or stored.
     */
    void getListings(JSONObject json, HashMap<String, Object> params) throws Exception
    {
        JSONArray listings;

        // When "listings" is missing, null or empty, nothing is stored and the flag is left
        // unchanged.
        if (json.has("listings") && !json.isNull("listings"))
        {
            listings = json.getJSONArray("listings");
            int length = listings.length();

            if (length > 0)
            {
                sendSuccessBroadcast = true;

                for (int i = 0; i < length; i++)
                {
                    // Unlike the video path, failures here are not caught per item, so one bad
                    // listing ends the whole parse with the error broadcast.
                    DataManager.feedsDbConn.insertIntoFeaturedEventsTable(GenericParser.parseAndInsertLinearEvent(listings.getJSONObject(i), params));
                }
            }
        }
    }

    /**
     * Method that is specifically associated with error handling part.
     *
     * @param errorCode - Error Code
     */
    @Override
    public void errorHandler(int errorCode)
    {
        switch (errorCode)
        {
            // Codes 1 and 2 send the same data error broadcast; any other code is ignored.
            case 1:
            case 2:
                // Send Broadcast On No/Bad Response
                sendBroadcast(EspnIntent.ACTION_TOP_SPORT_EVENT_DATA_ERROR);
                break;
        }
    }
}
