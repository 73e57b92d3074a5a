/*
 * Static helpers shared by screens: they turn a player's nickname into up to two initials, format
 * a count of seconds as clock text or a rounded-down duration, pick a game-mode icon, and check
 * whether the signed-in profile won a game. Two helpers confirm a leave or end action in a dialog
 * and then call the server through APIManager, using the profile id and token from ProfileManager.
 * Only on success do they clear GameManager's local game data, call the caller's listener and ask
 * GameManagerService to stop. A cancel or a failed call both report through the cancel listener.
 */
package com.taldatro.jachtseizoen.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.game.GameManagerService;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;

import java.util.Locale;

public class AppUtil {

    /**
     * Takes the nickname's first character, then the first character of its last space-separated
     * word, or otherwise its second character; a null player or unset nickname gives an empty
     * string. For example "Jan de Vries" gives "JV" and "Anna" gives "An", while a one-letter name
     * without spaces gives just that letter.
     */
    public static String generateInitials(Player player) {
        String initials = "";
        if (player != null && Helper.isSet(player.getNickname())) {
            initials += String.valueOf(player.getNickname().charAt(0));
            if (player.getNickname().contains(" ")) {
                String[] split = player.getNickname().split(" ");
                String lastPart = split[split.length - 1];
                if (lastPart.length() > 0) {
                    initials += String.valueOf(lastPart.charAt(0));
                } else if (player.getNickname().length() >= 2) {
                    initials += String.valueOf(player.getNickname().charAt(1));
                }
            } else if (player.getNickname().length() >= 2) {
                initials += String.valueOf(player.getNickname().charAt(1));
            }
        }
        return initials;
    }

    /**
     * Splits the count into minutes and seconds, adding hours once there are 60 minutes and days
     * once there are 24 hours, with each clock field padded to two digits. For example 75 gives
     * "01:15", 3725 gives "01:02:05", and 90061 gives "1 days 01:01:01." with the day form ending
     * in a period.
     */
    public static String secToTime(int sec) {
        int seconds = sec % 60;
        int minutes = sec / 60;

        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes % 60;

            if (hours >= 24) {
                int days = hours / 24;
                hours = hours % 24;
                return String.format(Locale.getDefault(), "%d days %02d:%02d:%02d.", days, hours, minutes, seconds);
            }

            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Rounds down to whole minutes below one hour and to whole hours otherwise, so 3599 gives 59
     * minutes and 7199 gives 1 hour; the number is filled into the app's duration strings.
     */
    public static String secToDuration(Context context, int sec) {
        int minutes = sec / 60;
        if (minutes < 60) {
            return context.getString(R.string.duration_minutes, minutes);
        }
        int hours = minutes / 60;
        return context.getString(R.string.duration_hours, hours);
    }

    /**
     * Only the positive button calls the server; on success the listener is told before the stop
     * intent is sent, and either listener may be null.
     */
    public static void leaveGameUser(final Context context, final int gameId, final OnActionExecutedListener listener, final OnActionCanceledListener onActionCanceledListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.leave_game_message)
                .setPositiveButton(R.string.leave, (dialog, which) -> {
                    APIManager api = APIManager.getInstance();
                    ProfileManager profileManager = ProfileManager.getInstance();
                    api.leaveGame(profileManager.getProfileId(), profileManager.getToken(), gameId, response -> {
                        // Local game data is cleared only after the server confirms, so a failed
                        // call leaves it in place.
                        GameManager.getInstance().deleteGameData();
                        if (listener != null) {
                            listener.actionExecuted();
                        }
                        // The background game service is stopped by sending it an intent action,
                        // not by a direct call.
                        Intent i = new Intent(context, GameManagerService.class);
                        i.setAction(GameManagerService.ACTION_STOP_GAMESERVICE);
                        ServiceUtil.start(context, i);
                    }, new OnCustomApiFailureListener<ApiResponse>(context) {
                        @Override
                        public void onFailure(ApiErrorMessage error) {
                            if (onActionCanceledListener != null) {
                                onActionCanceledListener.onActionCanceled();
                            }
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    if (onActionCanceledListener != null) {
                        onActionCanceledListener.onActionCanceled();
                    }
                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * Compares the signed-in profile id with the game's winner id; with no stored profile id the
     * result is false, and the game must not be null.
     */
    public static boolean wonGame(Game game) {
        Integer profileId = ProfileManager.getInstance().getProfileId();
        return profileId != null && profileId.intValue() == game.getWinUserId();
    }

    /**
     * Same flow as leaveGameUser, but calls endGame and uses the end-game message and button text.
     */
    public static void stopGameAdmin(final Context context, final int gameId, final OnActionExecutedListener listener, final OnActionCanceledListener onActionCanceledListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.stop_game_admin)
                .setPositiveButton(R.string.end, (dialog, which) -> {
                    APIManager api = APIManager.getInstance();
                    ProfileManager profileManager = ProfileManager.getInstance();
                    api.endGame(profileManager.getProfileId(), profileManager.getToken(), gameId, response -> {
                        GameManager.getInstance().deleteGameData();
                        if (listener != null) {
                            listener.actionExecuted();
                        }
                        Intent i = new Intent(context, GameManagerService.class);
                        i.setAction(GameManagerService.ACTION_STOP_GAMESERVICE);
                        ServiceUtil.start(context, i);
                    }, new OnCustomApiFailureListener<ApiResponse>(context) {
                        @Override
                        public void onFailure(ApiErrorMessage error) {
                            if (onActionCanceledListener != null) {
                                onActionCanceledListener.onActionCanceled();
                            }
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    if (onActionCanceledListener != null) {
                        onActionCanceledListener.onActionCanceled();
                    }
                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * Types 0 and 1, and any value outside 0 to 4, all get the easy icon; 2, 3 and 4 each map to
     * their own icon.
     */
    public static Drawable getGameTypeImage(Context context, int type) {
        switch (type) {
            case 0:
                return Helper.getDrawable(context, R.drawable.icon_gamemodus_easy);
            case 1:
                return Helper.getDrawable(context, R.drawable.icon_gamemodus_easy);
            case 2:
                return Helper.getDrawable(context, R.drawable.icon_gamemodus_normal);
            case 3:
                return Helper.getDrawable(context, R.drawable.icon_gamemodus_hard);
            case 4:
                return Helper.getDrawable(context, R.drawable.icon_gamemodus_stuktv);
        }
        return Helper.getDrawable(context, R.drawable.icon_gamemodus_easy);
    }

    /**
     * Called after a leave or end request succeeds.
     */
    public interface OnActionExecutedListener {
        void actionExecuted();
    }

    /**
     * Called when the user cancels the dialog or the server request fails.
     */
    public interface OnActionCanceledListener {
        void onActionCanceled();
    }
}
