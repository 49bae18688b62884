/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a plain player that plays nothing, reports its state to the listeners and ends a video when told. */
package com.google.android.youtube.player;

public class StandInPlayer implements YouTubePlayer {
	private PlaybackEventListener playback;
	private PlayerStateChangeListener state;
	private String videoId;
	private boolean playing;
	private long startedAt;
	private int playedMillis;

	@Override
	public void setPlaybackEventListener(PlaybackEventListener listener) {
		playback = listener;
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		state = listener;
	}

	@Override
	public void setShowFullscreenButton(boolean show) {
	}

	@Override
	public void loadVideo(String videoId) {
		this.videoId = videoId;
		playedMillis = 0;
		playing = false;
		if (state != null) {
			state.onLoading();
			state.onLoaded(videoId);
			state.onVideoStarted();
		}
		play();
	}

	@Override
	public void play() {
		if (videoId == null || playing) return;
		playing = true;
		startedAt = System.currentTimeMillis();
		if (playback != null) playback.onPlaying();
	}

	@Override
	public void pause() {
		if (!playing) return;
		playedMillis = getCurrentTimeMillis();
		playing = false;
		if (playback != null) playback.onPaused();
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getCurrentTimeMillis() {
		return playing ? playedMillis + (int) (System.currentTimeMillis() - startedAt) : playedMillis;
	}

	@Override
	public void release() {
		playing = false;
		playback = null;
		state = null;
	}

	/** The video being played. */
	public String getVideoId() {
		return videoId;
	}

	/** Plays the current video to its end. */
	public void endVideo() {
		playing = false;
		if (playback != null) playback.onStopped();
		if (state != null) state.onVideoEnded();
	}
}
