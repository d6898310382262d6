/*
 * Reports video playback to comScore StreamSense. An EPEvents object supplies the metadata that
 * setClip turns into clip labels, and the player's state changes are then forwarded as StreamSense
 * events with a playback position. setEvent must run before setClip, and state notifications are
 * dropped until a clip has been set.
 */
package com.solrotix.androidplayersdk.datamanager;

import android.text.TextUtils;

import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

import java.util.HashMap;

public class EPComScoreVideoTracking {
	
	private EPEvents epEvent;
	/**
	 * Set only after StreamSense has received the labels, and never reset, so notifications keep
	 * flowing once any clip has been set.
	 */
	private boolean isClipSet = false;
	private StreamSense mStreamSense = null;
	
	public EPComScoreVideoTracking() {
		mStreamSense = new StreamSense();
	}

	public void setEvent(EPEvents epEvents) {
		epEvent = epEvents;
	}

	public void setCurrentPlayList() {
		mStreamSense.setPlaylist(null);
	}

	public void setClip(long contentDuration) throws Exception {
		if (epEvent == null) { throw new RuntimeException(
				"EPEvents should be set before setClip() call"); }
		HashMap<String, String> labels = new HashMap<String, String>();

		labels.put("ns_st_cn", "1");
		labels.put("ns_st_ci", epEvent.getEventId());
		labels.put("ns_st_pu", "ESPN");
		labels.put("ns_st_pr", epEvent.getEventName());
		labels.put("ns_st_ep", "*null");
		labels.put("ns_st_pn", "1");
		labels.put("ns_st_tp", "1");
		labels.put("ns_st_cl", Long.toString(contentDuration));
		labels.put("ns_st_cu", "none");

		String vc = "vc12";
		// Live is matched on the normalized type, but replay is matched on the raw type; any other
		// event gets vc11.
		if (epEvent.getNormalizedType().equalsIgnoreCase("live")) {
			vc = "vc13";
			// Live window should be set only for live streams.
			labels.put("ns_ct_li", "1");
		} 
		else if (epEvent.getType().equalsIgnoreCase("replay")) {
			vc = "vc12";
		} 
		else {
			vc = "vc11";
		}
		labels.put("ns_st_ct", vc);

		labels.put("c2", "COMSCORE_C2_ID");
		labels.put("c3", "*null");
		labels.put("c4", "watchespnapp");
		// Example: sport "Football" with league "NFL" gives "Football/NFL", league alone gives
		// "NFL", and with neither the programing code is used.
		String sp = "";
		if (!TextUtils.isEmpty(epEvent.getSport()))
			sp += epEvent.getSport();
		if (!TextUtils.isEmpty(epEvent.getSport())) {
			if (!TextUtils.isEmpty(epEvent.getLeagueName()))
				sp += ("/" + epEvent.getLeagueName());
		} else if (!TextUtils.isEmpty(epEvent.getLeagueName())) {
			sp += epEvent.getLeagueName();
		}
		else{
			sp += epEvent.getprogramingCode();
		}

		labels.put("c6", sp);

		mStreamSense.setClip(labels);
		isClipSet = true;
	}

	/**
	 * The position goes to StreamSense unchanged.
	 */
	public void playerStateBuffering(long position) {
		if (isClipSet)
			mStreamSense.notify(StreamSenseEventType.BUFFER, position);
	}

	public void playerStatePause(long position) {
		if (isClipSet)
			mStreamSense.notify(StreamSenseEventType.PAUSE, position);
	}

	public void playerStatePlay(long position) {
		if (isClipSet)
			mStreamSense.notify(StreamSenseEventType.PLAY, position);
	}

	public void playerStateEnded(long position) {
		if (isClipSet)
			mStreamSense.notify(StreamSenseEventType.END, position);
	}
}
