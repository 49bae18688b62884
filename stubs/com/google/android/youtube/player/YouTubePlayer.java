/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a plain player that plays nothing, reports its state to the listeners and ends a video when told. */
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setShowFullscreenButton(boolean show);

	void loadVideo(String videoId);

	void play();

	void pause();

	boolean isPlaying();

	int getCurrentTimeMillis();

	void release();

	interface Provider {
		void initialize(String key, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		NETWORK_ERROR, NOT_PLAYABLE, INTERNAL_ERROR
	}
}
