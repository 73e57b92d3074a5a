package com.taldatro.jachtseizoen.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceUtil {

    /**
     * From Android 8.0 on a service started from the background must go to the foreground, which
     * GameManagerService does in onCreate.
     */
    public static void start(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
