// Stand-in for the tormezo player SDK's MediaPlayer: the partner video SDK only subclasses it and calls none of its members.
package com.tormezo.media;

public class MediaPlayer {
}
