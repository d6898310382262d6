package com.pelvatix.fiosmobile.mm.msv.data;

import android.os.Environment;

import com.pelvatix.fiosmobile.FiosTVApplication;

import java.io.File;

/**
 * Constants of the "my media" screens: the library filter options and the folders downloads
 * are stored in.
 */
public class MSVConstants {

	/** The library filter options, one bit each of MSVAppData's filter (bit 0, bit 1). */
	public static final String[] FilterOptionStr = { "Purchased", "Rented" };

	/** Downloads on the SD card: <external storage>/.fiosvideo/ (as DownloadUtils.getExternalStoragePath). */
	public static final String SDMediaDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + ".fiosvideo" + File.separator;

	/** Downloads in the phone's own storage: <the app's files directory>/.fiosvideo/. */
	public static final String PhoneMediaDir = FiosTVApplication.getAppContext().getFilesDir().getAbsolutePath()
			+ File.separator + ".fiosvideo" + File.separator;
}
