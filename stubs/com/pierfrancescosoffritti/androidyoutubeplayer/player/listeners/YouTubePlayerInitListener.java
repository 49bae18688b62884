/* Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a plain player view that plays nothing, reports its state to the listeners and ends a video when told. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;

public interface YouTubePlayerInitListener {
	void onInitSuccess(YouTubePlayer youTubePlayer);
}
