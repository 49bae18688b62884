/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a plain player that plays nothing, reports its state to the listeners and ends a video when told. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
