/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): a plain player that plays nothing, reports its state to the listeners and ends a video when told. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
	SUCCESS(false), SERVICE_MISSING(true), SERVICE_VERSION_UPDATE_REQUIRED(true), INTERNAL_ERROR(false);

	private final boolean recoverable;

	YouTubeInitializationResult(boolean recoverable) {
		this.recoverable = recoverable;
	}

	public boolean isUserRecoverableError() {
		return recoverable;
	}

	/** A dialog whose button opens the store page of the player app for the activity's result. */
	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
					}
				}).create();
	}
}
