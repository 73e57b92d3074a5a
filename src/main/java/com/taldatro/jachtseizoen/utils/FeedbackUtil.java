/*
 * Shows short user messages as toasts or snackbars, resolving string resources first and doing
 * nothing when Helper reports the context as not valid. Snackbars attach to the first child of the
 * activity's content view, so a context that is not an Activity gets no snackbar. The last simple
 * or action snackbar is kept in a static field so clearSnackbar can dismiss it later.
 */
package com.taldatro.jachtseizoen.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;

public class FeedbackUtil {

    /**
     * Holds the most recent snackbar made by showSnackbarSimple or showSnackbarAction; error
     * snackbars are not stored here, so clearSnackbar does not dismiss them.
     */
    private static Snackbar snackbar;

    public static void showToast(Context context, int text, boolean longDuration) {
        if (!Helper.isValidContext(context)) {
            return;
        }

        showToast(context, context.getString(text), longDuration);
    }

    private static void showToast(Context context, String text, boolean longDuration) {
        if (!Helper.isValidContext(context)) {
            return;
        }

        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbarSimple(Context context, int text, int duration) {
        if (!Helper.isValidContext(context)) {
            return;
        }

        showSnackbarSimple(context, context.getString(text), duration);
    }

    private static void showSnackbarSimple(Context context, String text, int duration) {
        if (!Helper.isValidContext(context)) {
            return;
        }

        View rootView = getRootView(context);
        if (rootView == null) {
            return;
        }

        snackbar = Snackbar.make(rootView, text, duration);
        snackbar.show();
    }

    /**
     * Returns without showing anything when the listener is null, so an action snackbar never
     * appears without a handler.
     */
    public static void showSnackbarAction(Context context, int text, int duration, int actionText, View.OnClickListener listener) {
        if (!Helper.isValidContext(context) || listener == null) {
            return;
        }

        showSnackbarAction(context, context.getString(text), duration, context.getString(actionText), listener);
    }

    private static void showSnackbarAction(Context context, String text, int duration, String actionText, View.OnClickListener listener) {
        if (!Helper.isValidContext(context) || listener == null) {
            return;
        }

        View rootView = getRootView(context);
        if (rootView == null) {
            return;
        }

        snackbar = Snackbar.make(rootView, text, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        snackbar.setAction(actionText, listener);
        snackbar.show();
    }

    /**
     * Only a null context is checked up front; with no Activity root view or no error description
     * nothing is shown. Descriptions longer than 100 characters, counted before the HTML is
     * rendered, go to a toast, and shorter ones to a snackbar.
     */
    public static void showSnackbarError(Context context, ApiErrorMessage error, boolean longDuration) {
        if (context == null) return;

        View rootView = getRootView(context);
        if (rootView == null) {
            return;
        }

        if (error != null && error.getDescription() != null) {
            if (error.getDescription().length() > 100) {
                Toast.makeText(context, Helper.fromHtml(error.getDescription()), longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            } else {
                Snackbar.make(rootView, Helper.fromHtml(error.getDescription()), longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    public static void clearSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Walks from the Activity's window to its decor view, then the content view, then that view's
     * first child. It falls back to the content view when it has no children and to the decor view
     * when no content view is found, and returns null when the context is not a valid Activity.
     */
    private static View getRootView(Context context) {
        if (!(context instanceof Activity) || !Helper.isValidContext(context)) {
            return null;
        }

        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return null;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }

        View contentView = decorView.findViewById(android.R.id.content);
        if (contentView == null) {
            return decorView;
        }

        // The cast assumes the content view is a ViewGroup.
        View rootView = ((ViewGroup) contentView).getChildAt(0);
        return rootView != null ? rootView : contentView;
    }

}
