/*
 * Copies three player configuration files from the app's assets into the app's data directory,
 * replacing existing copies. Also exposes the device manufacturer, model and product from Build as
 * public static strings.
 */
package com.telvinex.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.pelvatix.fiosmobile.utils.mm.MsvLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonFunc {

	public static String ManuFacturer = Build.MANUFACTURER;
	public static String model = Build.MODEL;
	public static String product = Build.PRODUCT;
	
	public static void copyConfigfiles(Context curContext) {
		copyfile(curContext, "voVidDec.dat", "voVidDec.dat");
		copyfile(curContext, "vompPlay.cfg", "vompPlay.cfg");
		copyfile(curContext, "voHLScfg.cfg", "voHLScfg.cfg");
	}
	
	private static void copyfile(Context curContext, String filename, String desName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			AssetManager assetManager = curContext.getAssets();
			in = assetManager.open(filename);
			String strDataDir = null;
	        try{
	        	// If the package name cannot be resolved, a /data/data/ path built from the
	        	// package name is used instead.
	        	strDataDir = curContext.getPackageManager().getPackageInfo(curContext.getPackageName(), 0).applicationInfo.dataDir;
	        }
	        catch (PackageManager.NameNotFoundException e){
	        	strDataDir = "/data/data/" + curContext.getPackageName();
	        }
	        File outFile = new File(strDataDir + "/" + desName);
	        // An existing file is deleted and recreated, so each call replaces it with the asset's
	        // current bytes.
	        if (outFile.exists())
	        	outFile.delete();
	        outFile.createNewFile();

	        
	        out = new FileOutputStream(outFile);
	        byte[] buffer = new byte[4096];    
	        int length;
	        // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
	        while ((length = in.read(buffer)) != -1) {
	        	out.write(buffer, 0, length);
	        }
	        out.flush();
	        out.close();
	        in.close();
	        
		} catch (IOException e1) {
			// An IOException, such as a missing asset, is only logged, so copyConfigfiles goes on
			// with the next file.
			MsvLog.e("CommonFunc", e1);
		} finally {
			// The streams are already closed on success; closing again here covers the paths that
			// threw before those calls.
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				MsvLog.e("CommonFunc", e);
			}
		}
	}

	
	
}
