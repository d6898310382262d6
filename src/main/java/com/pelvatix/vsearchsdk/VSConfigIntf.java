package com.pelvatix.vsearchsdk;

/**
 * VSSearch SDK API class to set the config parameters.
 *
 * Instantiate this class in the app to set the config params
 *
 */
public abstract class VSConfigIntf extends VSCommon{
    /**
     * Cached instance, shared by all callers.
     */
    private static VSConfigIntf mVSearchConfigInstance = null;
    /**
     * Get the object instance of VSSearch SDK
     * @return Object instance
     */
    public static VSConfigIntf getInstance() {

        // Also re-fetch when libraryLoaded is false. That flag is shared through VSCommon and is
        // reset by VSsessionIntfImpl.VSdestroy.
        if(null == mVSearchConfigInstance || !libraryLoaded) {
            mVSearchConfigInstance = VSConfigIntfImpl.getInstance();
        }
        return mVSearchConfigInstance;
    }

    /**
     * Set config file path
     * @param  path XML log config file path
     */
    public abstract void VSsetLogConfFilePath(String path);
    /**
     * Get the SDK version
     * @return  SDK version
     */
    public abstract String VSgetVersionInfo();
}
