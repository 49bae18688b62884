/*
 * Base for player screens that handles a failed YouTube player start. A recoverable error shows
 * the library's dialog under RECOVERY_DIALOG_REQUEST, and when that request returns, the player
 * given by the subclass's getYouTubePlayerProvider is initialized again with getKey. Any other
 * error is shown as a long toast.
 */
package com.cydavia.fortune.ui;

import android.content.Intent;
import android.widget.Toast;

import com.example.eh.hello.GSCore;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.cydavia.fortune.R;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Initialization is retried whenever this request code returns, whatever the resultCode.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getKey(), this);
        }
    }

    public String getKey() {
        // Each call creates a new GSCore and returns its getGCPKey value, which both the first and
        // the retried initialize use.
        GSCore core = new GSCore();
        return core.getGCPKey();
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
