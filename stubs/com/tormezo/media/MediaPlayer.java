// Stand-in for the tormezo player SDK's MediaPlayer: the platform player does its work (the partner video SDK subclasses it and plays through the platform player's API).
package com.tormezo.media;

public class MediaPlayer extends android.media.MediaPlayer {
}
