// Stand-in for the YouTube Android Player API (not served); see YouTubePlayerView.java.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Stand-in for the YouTube Android Player API's failure reasons (see {@link YouTubePlayerView}).
 */
public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID;

    /** A missing key is the developer's to mend, not the user's. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
