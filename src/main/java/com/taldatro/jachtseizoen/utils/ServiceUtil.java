package com.taldatro.jachtseizoen.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class ServiceUtil {

    /**
     * From Android 8.0 on a service started from the background must go to the foreground, which
     * GameManagerService does in onCreate.
     */
    public static void start(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
