/*
 * Shows the game rules as a fixed layout, inflating activity_rules after BaseActivity's onCreate
 * has run.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.os.Bundle;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;

/**
 * Shows the rules of the game.
 */
public class RulesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
    }
}
