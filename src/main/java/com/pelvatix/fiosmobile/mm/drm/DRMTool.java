/*
 * Holds one app-wide set of DRM broadcast receivers, each paired with the IntentFilter for its
 * action. Registering and unregistering code get the same receiver objects from here. Android only
 * unregisters a receiver by the instance that was registered.
 */
package com.pelvatix.fiosmobile.mm.drm;

import android.content.IntentFilter;

import com.pelvatix.fiosmobile.mm.drm.sm.MSCPlayReceiver;
import com.pelvatix.fiosmobile.mm.drm.sm.SMBookmarkReceiver;
import com.pelvatix.fiosmobile.mm.drm.sm.VOReceiver;

public class DRMTool {
	
	/**
	 * Each receiver is created once per DRMTool, so repeated getter calls return the same object.
	 */
	private SMBookmarkReceiver bookmarkReceiver = new SMBookmarkReceiver();
	private IntentFilter bookmarkFilter = new IntentFilter("SMBOOKMARK");
	
	private MSCPlayReceiver mscPlayReceiver = new MSCPlayReceiver();
	private IntentFilter mscPlayFilter = new IntentFilter("mmi.Player");
	
	private VOReceiver hlsPlayReceiver = new VOReceiver();
	private IntentFilter hlsPlayFilter = new IntentFilter("SMVIDEOINFO");
	
	private static DRMTool drmTool;
	
	private DRMTool(){}
	
	public SMBookmarkReceiver getBookMarkReceiver(){
		return bookmarkReceiver;
	}
	public IntentFilter getBookMarkIntentFilter(){
		return bookmarkFilter;
	}
	public MSCPlayReceiver getMSCPlayReceiver(){
		return mscPlayReceiver;
	}
	public IntentFilter getMSCPlayIntentFilter(){
		return mscPlayFilter;
	}
	public VOReceiver getHLSPlayReceiver(){
		return hlsPlayReceiver;
	}
	public IntentFilter getHLSPlayIntentFilter(){
		return hlsPlayFilter;
	}
	
	
	/**
	 * Created lazily on first call and returned on every later call.
	 */
	public static DRMTool getDRMTool(){
		if(drmTool == null)drmTool = new DRMTool();	
		return drmTool;
	}

}
