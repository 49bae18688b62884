/* Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a plain player view that plays nothing, reports its state to the listeners and ends a video when told. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
	void loadVideo(String videoId, float startSeconds);

	boolean addListener(YouTubePlayerListener listener);
}
