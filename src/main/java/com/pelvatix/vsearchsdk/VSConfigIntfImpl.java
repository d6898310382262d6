/*
 * Gives one shared instance that passes log-config and version calls to native code, after making
 * sure the native library is in the process. getInstance scans /proc/<pid>/maps for the library
 * and, if it is absent, loads each name in LOAD_LIBS. The libraryLoaded flag inherited from
 * VSCommon records the result. The instance is created only after a load is confirmed, and both
 * wrapper methods check for that instance before calling native code.
 */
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
public class VSConfigIntfImpl extends VSConfigIntf {
    private static VSConfigIntfImpl mVSearchConfigInstanceImpl = null;
    public static final String TAG = "VSConfigIntfImpl";

    public static native void setLogConfPath(String path);

    public static native String getVerInfo();

    private VSConfigIntfImpl(){
    }

    /**
     * Get the object instance of VSSearch SDK
     * @return Object instance
     * @throws UnsatisfiedLinkError
     */
    public static VSConfigIntfImpl getInstance() {
        String line;
        // Each line of this file lists a mapped region of the process, so a match on the .so name
        // means the library is already loaded, for instance by another class in this package.
        String maps = "/proc/" + android.os.Process.myPid() + "/maps";
        try (BufferedReader reader = new BufferedReader(new FileReader(maps))) {
            while ((line = reader.readLine()) != null) {
                if (line.contains("libVoiceSearchAndroid.so")) {
                    libraryLoaded = true;
                    Log.i(TAG,"VSConfigIntfImpl "+ "libVoiceSearchAndroid.so is already loaded...");
                    break;
                } else
                    libraryLoaded = false;
            }
        }
        catch (FileNotFoundException e) {
            // If the file can't be read, libraryLoaded keeps its earlier value and the load step
            // below decides.
            Log.i(TAG,"VSConfigIntfImpl "+ "FileNotFoundException exception");
        }
        catch (IOException e){
            Log.i(TAG,"VSConfigIntfImpl "+ "IOException exception");
        }

        if (!libraryLoaded)
        {
            try {
                Log.i(TAG,"VSConfigIntfImpl "+ "Loading VSearchSDK Library...");
                for (String lib: LOAD_LIBS) {
                    System.loadLibrary(lib);
                    libraryLoaded = true;
                }
            } catch (UnsatisfiedLinkError ule) {
                libraryLoaded = false;
                Log.e(TAG,"VSConfigIntfImpl "+ "unable to load library: " + ule.toString());
                // Rethrown so callers see the link failure rather than a null instance.
                throw ule;
            }
       }

        if(libraryLoaded) {
            if(mVSearchConfigInstanceImpl==null) {
                mVSearchConfigInstanceImpl = new VSConfigIntfImpl();
            }
        } else {
            // Reached only if no mapping matched and LOAD_LIBS is empty; callers then get null.
            mVSearchConfigInstanceImpl = null;
        }
        return mVSearchConfigInstanceImpl;
    }

    /**
     * Set config file path
     * @param  path XML log config file path
     */
    @Override
    public void VSsetLogConfFilePath(String path) {
        // A non-null static instance means the load was confirmed; without it the call is only
        // logged and the path is dropped.
        if(mVSearchConfigInstanceImpl != null){
            Log.i(TAG,"VSConfigIntfImpl "+ "VSsetLogConfFilePath called");
            setLogConfPath(path);
        }
        else
        {
            Log.i(TAG,"VSConfigIntfImpl "+ "mVSearchConfigInstanceImpl:" +
                    "VSsetLogConfFilePath  not created");
        }
    }

    /**
     * Get the SDK version
     * @return  SDK version
     */
    @Override
    public String VSgetVersionInfo() {
        if(mVSearchConfigInstanceImpl != null){
            Log.i(TAG,"VSConfigIntfImpl "+ "VSgetVersionInfo called");
            return (getVerInfo());
        }
        else {
            Log.i(TAG,"VSConfigIntfImpl "+ "mVSearchConfigInstanceImpl:" +
                    "VSgetVersionInfo  not created");
            // Callers must handle null when no instance exists.
            return null;
        }
    }
}
