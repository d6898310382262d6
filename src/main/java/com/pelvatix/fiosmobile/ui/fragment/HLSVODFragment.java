/*
 * Declares the calls a video-on-demand playback fragment must handle: surface and size events
 * typed by FragmentEventType, swipe changes given as DIRECTION_LEFT or DIRECTION_RIGHT, errors,
 * media metadata and SAP icon updates, media-control refreshes, and two user actions. ePlayerType
 * lists the kinds of player.
 */
package com.pelvatix.fiosmobile.ui.fragment;

import android.view.View;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;

/**
 * Hls VOd fragment
 * 
 */
public interface HLSVODFragment {

  // Switch direction 
  public static final int DIRECTION_LEFT = 0x0000;
  public static final int DIRECTION_RIGHT = 0x0001;
  
  public enum ePlayerType {
    NONE,
    NATIVE_PLAYER,
    HLS_PLAYER,
    VMS_HLS_PLAYER,
    VMS_DOWNLODED_PLAYER
  }
  
  
  public static enum FragmentEventType {
    SURFACE_CREATED,
    VIDEOSIZE_CHANGED,
    FULLSCREEN,
    DELAYED_BACKGROUNDCLEAR,
    DELAYED_BACKGROUNDCLEAR_CANCEL,
    SET_VIDEO_ASPACT_RATIO;
  }
  
  void onFragmentEvent(FragmentEventType type,View view);
  
  void showSAPIconsIfSupported(boolean showSapIcons);
  
  void updateABCMetaDataONUI(VPMedia vodMetaData,String metaData);
  
  void updateSwipeChanges(int swipeDirection);
  
  void notifyError(Exception e, int error);
  
  void updateMediaControlsInfo();
  
  void watchOnTV();
  
  void lastChannelClicked();
}
