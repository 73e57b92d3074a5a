package com.taldatro.jachtseizoen.activities;

import android.os.Bundle;

import com.taldatro.jachtseizoen.R;

/**
 * Shown instead of the app when the server asks for a newer version: tells the user to update.
 */
public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
    }
}
