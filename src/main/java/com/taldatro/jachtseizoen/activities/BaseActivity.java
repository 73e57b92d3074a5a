/*
 * Common base for the app's activities. The base context is wrapped by ViewPump before it is
 * attached, so view inflation in subclasses passes through it.
 */
package com.taldatro.jachtseizoen.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
