/* Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a plain player view that plays nothing, reports its state to the listeners and ends a video when told. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

public class PlayerConstants {
	public enum PlayerState {
		UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED
	}
}
