package com.pelvatix.vsearchsdk;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Internal class to call through object to native voice search core
 *
 */
public class VSConnectionIntfImpl extends VSConnectionIntf {

    /**
     * Single instance, created only once the native library is loaded.
     */
    private static VSConnectionIntfImpl mVSearchConnInstanceImpl = null;
    public static final String TAG = "VSConnectionIntfImpl";

    /**
     * Native entry points. Any call before the library is loaded throws UnsatisfiedLinkError.
     */
    public static native void connect(String authToken, String expiresVal, String deviceId,
                                       String accountInfo, String platformType,
                                       boolean autoReconn, VSConnectionAttribute connAttr, String urlPath);
    public static native void disConnect();
    public static native int getNetworkStatus();
    public static native void reset();

    /**
     * Private, so instances come only from getInstance.
     */
    private VSConnectionIntfImpl(){
    }

    /**
     * Get the object instance of VSSearch SDK
     * @return Object instance
     * @throws UnsatisfiedLinkError
     */
    public static VSConnectionIntfImpl getInstance() {
        // Loads libVoiceSearchAndroid unless this process already maps it. Throws
        // UnsatisfiedLinkError if loading fails; otherwise returns the shared instance.
        String line = null;
        BufferedReader reader = null;

        try {
            // /proc/<pid>/maps lists every file mapped into this process. A line naming the
            // library means it is already loaded.
            String maps = "/proc/" + android.os.Process.myPid() + "/maps";
            reader = new BufferedReader(new FileReader(maps));
            // Each non-matching line resets the flag, so it ends true only when a matching line
            // exists.
            while ((line = reader.readLine()) != null) {
                if (line.contains("libVoiceSearchAndroid.so")) {
                    libraryLoaded = true;
                    Log.i(TAG,"VSConnectionIntfImpl "+ "libVoiceSearchAndroid.so is already loaded...");
                    break;
                } else
                    libraryLoaded = false;
            }
        }
        catch (FileNotFoundException e) {
            // If maps cannot be read, libraryLoaded keeps its previous value and the load step
            // below decides.
            Log.i(TAG,"VSConnectionIntfImpl "+ "FileNotFoundException exception");
        }
        catch (IOException e){
            Log.i(TAG,"VSConnectionIntfImpl "+ "IOException exception");
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.i(TAG,"VSConnectionIntfImpl "+ "IOException exception");
                }
            }
        }

        if (!libraryLoaded)
        {
            try {
                Log.i(TAG,"VSConnectionIntfImpl "+ "Loading VSearchSDK Library...");
                for (String lib: LOAD_LIBS) {
                    // On failure the flag is set false and the error is rethrown, so nothing is
                    // cached.
                    System.loadLibrary(lib);
                    libraryLoaded = true;
                }
            } catch (UnsatisfiedLinkError ule) {
                libraryLoaded = false;
                Log.e(TAG,"VSConnectionIntfImpl "+ "unable to load library: " + ule.toString());
                throw ule;
            }
        }

        if(libraryLoaded) {
            // Reuse the existing object, so repeated calls return the same instance.
            if(mVSearchConnInstanceImpl==null) {
                mVSearchConnInstanceImpl = new VSConnectionIntfImpl();
            }
        } else {
            mVSearchConnInstanceImpl = null;
        }

        return  mVSearchConnInstanceImpl;
    }

    /**
     * Start the connection to TCP server.
     * @param authToken token passed by the customer during the registration
     * @param expiresVal token expiration
     * @param deviceId device specific ID
     * @param accountInfo Account info passed by the customer during registration
     * @param platformType Platform type (Android)
     * @param autoReconn Boolean flag to specify SDK to do the reconnection
     * @param connAttr Connection attributes
     * @param urlPath server URI
     */
    @Override
    public void VSconnect(String authToken, String expiresVal, String deviceId,
                          String accountInfo, String platformType,
                          boolean autoReconn, VSConnectionAttribute connAttr, String urlPath) {
        Log.i(TAG, "VSconnect called" );
        // No instance check is made here. Arguments, including a null connAttr or uri, go
        // unchanged to native code.
        connect(authToken, expiresVal, deviceId, accountInfo, platformType, autoReconn, connAttr, urlPath);
    }

    /**
     * Disconnect from current connection
     */
    @Override
    public void VSdisConnect() {
        Log.i(TAG, "VSdisConnect called" );
        // Forwarded directly to native code with no local state change.
        disConnect();
    }

    /**
     * Get the current network connectivity status
     * @return status code
     */
    @Override
    public int VSgetNetworkStatus() {
        Log.i(TAG, "VSgetNetworkStatus called" );
        return getNetworkStatus();
    }

    /**
     * Reset network factors used for strategy
     */
    @Override
    public void VSreset() {
        Log.i(TAG, "VSreset called" );
        reset();
    }
}
