/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a plain player that plays nothing, reports its state to the listeners and ends a video when told. */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
	private final StandInPlayer player = new StandInPlayer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View screen = new View(getActivity());
		screen.setBackgroundColor(0xff000000);
		return screen;
	}

	/** Succeeds on the next turn of the main thread, as the service answers. */
	@Override
	public void initialize(String key, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerFragment.this, player, false);
			}
		});
	}

	public StandInPlayer getPlayer() {
		return player;
	}
}
