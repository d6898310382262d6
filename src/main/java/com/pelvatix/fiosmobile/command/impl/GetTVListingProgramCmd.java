/*
 * Fetches a live-TV listing from the given URL, parses the JSON body with Gson into a
 * LiveTVDataWrapper, and passes the first channel, with its first program set as current, to the
 * inherited listener. LiveTVAsyncTask drives the order of calls: onPreExecute sets the running
 * flag, doTaskInBackground does the request and the parse, and onTaskPostExecute clears the flag
 * and delivers the Message. The same Message carries both the transport result and the outcome,
 * with obj ending up as the channel, the service exception or a caught exception.
 */
package com.pelvatix.fiosmobile.command.impl;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.pelvatix.fiosmobile.data.HydraChannel;
import com.pelvatix.fiosmobile.data.HydraProgram;
import com.pelvatix.fiosmobile.livetv.LiveTVAsyncTask;
import com.pelvatix.fiosmobile.livetv.LiveTVDataWrapper;
import com.pelvatix.fiosmobile.utils.common.FiosWebUtils;
import com.pelvatix.fiosmobile.utils.mm.MsvLog;
import com.pelvatix.fiosmobile.utils.ui.FiOSServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

public class GetTVListingProgramCmd extends LiveTVAsyncTask {
    
    private String url;
    private static final String TAG = GetTVListingProgramCmd.class.getSimpleName();
    /**
     * Set true in onPreExecute and false in onTaskPostExecute, so isRunning reports true from just
     * before the background work until the result is handed on.
     */
    private boolean isRunning;
    
    public GetTVListingProgramCmd(String url){
        this.url = url;
    }

    @Override
    public void onTaskPreExecute() {
        MsvLog.i(TAG, "onTaskPreExecute");
    }
    
    @Override
    protected void onPreExecute() {
        isRunning = true;
        super.onPreExecute();
    }

    @Override
    public Message doTaskInBackground(String ... params) {
        
        InputStream response = null;

        HttpURLConnection conn = null;
        // The code treats obj as either a FiOSServiceException, which is returned unchanged, or
        // the open HttpURLConnection, and reads arg1 as the HTTP status.
        Message msg = FiosWebUtils.sendHttpGetRequest(url, 2, null, false); 
        try {

            if (msg.obj instanceof FiOSServiceException) {
                return msg;
            } else if (msg.obj instanceof HttpURLConnection) {
                conn = (HttpURLConnection) msg.obj;
            }
            if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                response = conn.getInputStream();
            }
            LiveTVDataWrapper liveTVDataWrapper;
            MsvLog.d(TAG,"Parsing Time start : "+System.currentTimeMillis());
            JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
            reader.setLenient(true); // tolerate malformed JSON from the service
            Gson gson = new GsonBuilder().create();
            liveTVDataWrapper = gson.fromJson(reader, LiveTVDataWrapper.class);
            // arg1 is reset to 0 here, so on this path it no longer holds the HTTP status; if the
            // wrapper is null or has no first channel, obj still holds the connection.
            msg.arg1 = 0;
            if ( null != liveTVDataWrapper && !liveTVDataWrapper.getChannelList().isEmpty()
                    && null != liveTVDataWrapper.getChannelList().get(0)) {
                HydraChannel hydraChannel = liveTVDataWrapper.getChannelList().get(0);
                // The first program of the first channel becomes its current one. For example,
                // channels [A, B] where A has programs [p1, p2] give obj = A with p1 set.
                hydraChannel.setProgram(hydraChannel.getPrograms().get(0));
                msg.obj = hydraChannel;
            }

        } catch (Exception e) {
            // Any failure in reading, parsing or indexing replaces the result in obj, so the
            // listener has to check the type of obj.
            msg.obj = e;
            MsvLog.e("FiOS", e.getMessage());

        } finally {

            // Runs on every path once a connection was obtained, including after a parse failure.
            if (conn != null)
                conn.disconnect();
        }

        return msg;
    }

    
    @Override
    public void onTaskPostExecute(Message result) {
        

        MsvLog.d(TAG,"End Time : "+System.currentTimeMillis());
        isRunning = false;
        // The result is delivered only when the task was not cancelled and a listener is set, and
        // the first argument is always 0.
        if (!isCancelled() && null != mLiveTVDataManagerUpdateListener) {
                mLiveTVDataManagerUpdateListener.onTaskUpdate(0, result);
          }
    }

    public boolean isRunning() {
        return isRunning;
    }
    
    /**
     * Reads the whole stream as UTF-8, bufferSize chars at a time, and closes the reader in every
     * case; on an IOException it logs it and returns whatever text was read up to that point.
     */
    public static String slurp(final InputStream is, final int bufferSize) {
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        try {
            final Reader in = new InputStreamReader(is, "UTF-8");
            try {
                for ( ; ; ) {
                    int rsz = in.read(buffer, 0, buffer.length);
                    // A negative count marks the end of the stream, and each other count appends
                    // exactly the chars just read.
                    if ( rsz < 0 ){
                        break;
                    }
                    out.append(buffer, 0, rsz);
                }
            } catch ( UnsupportedEncodingException ex ) {
                MsvLog.e(TAG, ex.getMessage());
            }
            finally {
                in.close();
            }
        }
        catch ( IOException ex ) {
            MsvLog.e(TAG, ex.getMessage());
        }
        return out.toString();
    }
}
