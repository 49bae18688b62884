/* Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a plain player view that plays nothing, reports its state to the listeners and ends a video when told. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
	@Override
	public void onReady() {
	}

	@Override
	public void onStateChange(PlayerConstants.PlayerState state) {
	}
}
