/*
 * Shows four fixed warning texts, each inflated from an item layout into a vertical container,
 * with a continue button that closes the screen and returns to whatever launched it.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;

public class GameWarningActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_warning);
        LinearLayout warningsLinearLayout = findViewById(R.id.game_warning_content);
        LayoutInflater inflater = LayoutInflater.from(this);
        int[] warnings = new int[]{
                R.string.game_warning_1,
                R.string.game_warning_2,
                R.string.game_warning_3,
                R.string.game_warning_4
        };
        for (int warningID : warnings) {
            // Inflating with attachToRoot false gives the item the container's layout params, and
            // addView then attaches it, so the warnings appear in array order.
            View warning = inflater.inflate(R.layout.item_warning, warningsLinearLayout, false);
            TextView warningTextView = warning.findViewById(R.id.game_warning_text);
            warningTextView.setText(warningID);
            warningsLinearLayout.addView(warning);
        }

        Button continueButton = findViewById(R.id.game_warning_continue);
        continueButton.setOnClickListener(view -> finish());
    }


}
