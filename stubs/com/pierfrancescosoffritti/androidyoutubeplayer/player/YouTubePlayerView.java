/* Stand-in for android-youtube-player (com.pierfrancescosoffritti.androidyoutubeplayer): a plain player view that plays nothing, reports its state to the listeners and ends a video when told. */
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<YouTubePlayerListener> listeners = new ArrayList<>();
	private final PlayerUIController uiController = new PlayerUIController();
	private String videoId;
	private float startSeconds;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff000000);
	}

	/** Hands the player over, then reports it ready, each on a later turn of the main thread. */
	public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitSuccess(YouTubePlayerView.this);
				main.post(new Runnable() {
					@Override
					public void run() {
						for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onReady();
					}
				});
			}
		});
	}

	public PlayerUIController getPlayerUIController() {
		return uiController;
	}

	@Override
	public boolean addListener(YouTubePlayerListener listener) {
		return listeners.add(listener);
	}

	@Override
	public void loadVideo(String videoId, float startSeconds) {
		this.videoId = videoId;
		this.startSeconds = startSeconds;
		report(PlayerConstants.PlayerState.PLAYING);
	}

	public void release() {
		listeners.clear();
		videoId = null;
	}

	/** The video being played. */
	public String getVideoId() {
		return videoId;
	}

	/** Where the current video started, in seconds. */
	public float getStartSeconds() {
		return startSeconds;
	}

	/** Plays the current video to its end. */
	public void endVideo() {
		report(PlayerConstants.PlayerState.ENDED);
	}

	private void report(PlayerConstants.PlayerState state) {
		for (YouTubePlayerListener l : new ArrayList<>(listeners)) l.onStateChange(state);
	}

	public static class PlayerUIController {
		public void showFullscreenButton(boolean show) {
		}

		public void showYouTubeButton(boolean show) {
		}
	}
}
