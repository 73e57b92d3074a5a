/*
 * Fetches the device advertising id on a background thread and passes it to AdManager.saveAdId for
 * storage.
 */
package com.taldatro.jachtseizoen.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.manager.AdManager;

public class GetAdIdTask extends AsyncTask<Void, Void, String> {
    private Context context;

    public GetAdIdTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        String id = null;

        // Any failure, including errors as well as exceptions, is recorded to Crashlytics and does
        // not end the task.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // If the lookup failed, adInfo is still null and getId throws; that exception is recorded
        // too, nothing is saved and the task returns null.
        try {
            id = adInfo.getId();
            AdManager.saveAdId(context, id);
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return id;
    }

    @Override
    public void onPostExecute(String result) {  }
}
