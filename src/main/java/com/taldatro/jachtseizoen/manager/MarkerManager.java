/*
 * Builds round map markers for players as bitmaps and hands them to a listener. createCustomMarker
 * loads the profile picture through Glide with a circle crop. When the player has no picture, or
 * loading fails, it falls back to a drawn initials bitmap. The singleton holds the context set by
 * init, which must run before any marker is made, because the size and colours are read from it.
 */
package com.taldatro.jachtseizoen.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.Helper;

/**
 * Makes the round map markers of the players: the profile picture, or the initials on a circle
 * whose colour tells the hunted player from the hunters. init must be called first.
 */
public class MarkerManager {

    /**
     * Marker edge in dp, scaled by screen density on each call. For example, 40 dp at density 2.5
     * gives 100 px.
     */
    private static final int MARKER_SIZE_DP = 40;

    private static MarkerManager markerManager;
    private Context context;

    public interface OnMarkerCreatedListener {
        void onMarkerCreated(Bitmap bitmap);
    }

    private MarkerManager() {//singleton
    }

    public static MarkerManager getInstance() {
        if (markerManager == null) {
            markerManager = new MarkerManager();
        }
        return markerManager;
    }

    public void init(Context context) {
        // Keeping the application context rather than an activity lets the singleton outlive any
        // screen without holding on to it.
        this.context = context.getApplicationContext();
    }

    /**
     * A picture arrives asynchronously; when it can't be loaded the initials are used.
     */
    public void createCustomMarker(Player player, OnMarkerCreatedListener listener) {
        int size = Math.round(MARKER_SIZE_DP * context.getResources().getDisplayMetrics().density);
        // Players without a picture get the initials marker immediately within this call. Players
        // with a picture are answered later from Glide's callback.
        if (!player.hasProfilePicture()) {
            listener.onMarkerCreated(initialsMarker(player, size));
            return;
        }
        Glide.with(context).asBitmap().load(player.getProfilePicture()).apply(RequestOptions.circleCropTransform())
                .into(new CustomTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        listener.onMarkerCreated(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        listener.onMarkerCreated(initialsMarker(player, size));
                    }

                    // Nothing is shown in a view, so a cleared load needs no cleanup.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    private Bitmap initialsMarker(Player player, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Helper.getColor(context, player.isHunted() ? R.color.red : R.color.main_blue));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centres the text vertically. Ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down; for example, ascent -30 and descent 8 lower it by 11 px.
        canvas.drawText(AppUtil.generateInitials(player), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
