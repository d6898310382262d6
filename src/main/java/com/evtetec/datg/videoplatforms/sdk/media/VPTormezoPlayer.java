package com.evtetec.datg.videoplatforms.sdk.media;

import com.tormezo.media.MediaPlayer;

/**
 * Adds no members, so all player behavior is inherited from the Tormezo MediaPlayer.
 */
public class VPTormezoPlayer extends MediaPlayer {

}
