package com.vz.android.service.mira.util;

/**
 * What a session asked to happen on its set-top box while a phone call is active: mute the TV,
 * pause the video, or both.
 */
public class VzMobileCallEventInfo 
{
	String sid;
	String stb;
	boolean tvMuteFlag;
	boolean tvPauseFlag;
	
	public VzMobileCallEventInfo(String sid, String stb, boolean tvMuteFlag, boolean tvPauseFlag)
	{
		this.sid = sid;
		this.stb = stb;
		this.tvMuteFlag = tvMuteFlag;
		this.tvPauseFlag = tvPauseFlag;
	}
}
