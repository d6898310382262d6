/*
 * Reads ServerConfig.isDevelopmentBuild() once, when the class is first loaded.
 */
package com.meltario.freewaysdk.android;

public class BuildFlags {

    public static final boolean isDevelopment = ServerConfig.isDevelopmentBuild();
}
