/*
 * Stateless static helpers that the screens share for small Android chores: testing strings and
 * contexts, reading colours and drawables, measuring the distance between two map points, hiding
 * the soft keyboard, filling a player's avatar views and sharing plain text. Only
 * initializeProfilePicture calls another method here, loading its drawables through getDrawable.
 */
package com.taldatro.jachtseizoen.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Player;

public class Helper {

    /**
     * True only for a non-null string with at least one character, so a string of spaces counts as
     * set.
     */
    public static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * False for null, and for an activity that is finishing or gone.
     */
    public static boolean isValidContext(Context context) {
        // instanceof is false for null, so a null context falls through to the last line and gives
        // false.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /**
     * A null text gives an empty one.
     */
    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * In metres.
     */
    public static double distance(LatLng from, LatLng to) {
        // A one-element array asks Location.distanceBetween for the distance only; a longer array
        // would also receive the bearings.
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * In dp, as the spacing setters that take it expect.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status bar dimension by name; an identifier of 0 means no
        // such resource exists, and the height is then reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId == 0) {
            return 0;
        }
        // Pixels are divided by the screen density and rounded, so 72 px at density 3.0 gives 24.
        return Math.round(context.getResources().getDimensionPixelSize(resourceId) / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The picture in a circle, or the initials on a placeholder; the ring around it tells the
     * hunted player from the hunters.
     */
    public static void initializeProfilePicture(Context context, Player player, ImageView image, ImageView background, TextView initials) {
        // The ring is set in both branches, so only the inner image and the initials depend on
        // whether a picture exists.
        background.setImageDrawable(getDrawable(context, player.isHunted() ? R.drawable.player_circle_hunted : R.drawable.player_circle_hunter));
        if (player.hasProfilePicture()) {
            // Glide loads the picture in the background and crops it to a circle; the initials are
            // hidden so they don't cover it.
            Glide.with(context).load(player.getProfilePicture()).apply(RequestOptions.circleCropTransform()).into(image);
            initials.setVisibility(View.GONE);
        } else {
            image.setImageDrawable(getDrawable(context, R.drawable.player_circle_placeholder));
            initials.setText(AppUtil.generateInitials(player));
            initials.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without WhatsApp the user picks another app to share with.
     */
    public static void whatsappShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Restricting the intent to one package makes startActivity throw
        // ActivityNotFoundException when that app isn't installed.
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package lets any app that handles text/plain take the share, offered in
            // a chooser with no title.
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, null));
        }
    }
}
