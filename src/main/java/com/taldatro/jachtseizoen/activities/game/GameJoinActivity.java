/*
 * Lets a user join a game by a code that is either typed in or taken from a deep link that opens
 * this screen. For an ACTION_VIEW intent it requires a logged-in profile and a stored agreements
 * flag, and otherwise finishes with a toast. The code comes from the last path segment for the
 * jachtseizoen scheme, or from the pass query parameter for other schemes, and is upper-cased into
 * the input. onClick sends the code with the profile id and token: success opens GameLobbyActivity
 * as a non-admin and finishes, while failure shows an incorrect-code snackbar.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.activities.startup.AgreementsActivity;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;

import java.util.List;

/**
 * Game join activity
 *
 * Allows a user to join a game with a code.
 */
public class GameJoinActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeInput;
    private Button joinButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_join);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("");
        TextView tv = myToolbar.findViewById(R.id.toolbar_title);
        tv.setText(R.string.game_join_title);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        invalidateOptionsMenu();

        codeInput = findViewById(R.id.game_join_code);
        joinButton = findViewById(R.id.game_join_button);

        codeInput.setNextFocusDownId(R.id.game_join_button);
        joinButton.setOnClickListener(this);

        if (getIntent() != null) {
            // Only ACTION_VIEW launches, which are deep links, prefill the code; other launches
            // leave the field empty.
            if (getIntent().getAction() != null) {
                if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                    Uri deepLinkUri = getIntent().getData();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // The agreements check uses contains, so the key being present is enough,
                    // whatever its stored value.
                    if (ProfileManager.getInstance().isLoggedIn() && (preferences != null && preferences.contains(AgreementsActivity.AGREEMENTS_AGREED))) {
                        String code = null;
                        if (deepLinkUri != null) {
                            // A URI without a host gives no code and leaves the field empty.
                            if (deepLinkUri.getHost() != null) {
                                // For the custom scheme the code is the last path segment; for
                                // example, a path of /x/ab12 gives ab12, which is upper-cased to
                                // AB12. A URI with no segments finishes the screen.
                                if (deepLinkUri.getScheme().equals("jachtseizoen")) {
                                    List<String> paths = deepLinkUri.getPathSegments();
                                    if (paths != null && !paths.isEmpty()) {
                                        code = paths.get(paths.size() - 1);
                                    } else {
                                        finish();
                                    }
                                } else {
                                    // Other schemes carry the code in the pass query parameter,
                                    // which gives null when the parameter is absent.
                                    code = deepLinkUri.getQueryParameter("pass");
                                }
                            }
                        }
                        // Codes are upper-cased when prefilled; a null code stays null.
                        if (code != null) code = code.toUpperCase();
                        codeInput.setText(code);
                    } else {
                        finish();
                        Toast.makeText(this, R.string.not_logged_in, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        //Refresh the game types
        GameTypeManager.getInstance().retrieveGameTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Button click handling
     */
    @Override
    public void onClick(View v) {
        //Join
        final String code = codeInput.getText().toString();
        // Whitespace-only codes are rejected here. Otherwise the code is sent exactly as typed,
        // without trimming or upper-casing.
        if (code.trim().isEmpty()) {
            FeedbackUtil.showSnackbarSimple(this, R.string.game_code_empty, Snackbar.LENGTH_SHORT);
            return;
        }
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        //Execute the API call
        apiManager.joinGame(profileManager.getProfileId(), profileManager.getToken(), code,
                response -> {
                    Intent intent = new Intent(GameJoinActivity.this, GameLobbyActivity.class);
                    intent.putExtra(Constants.INTENT_GAME, response.getGame());//just pass the entire object...
                    // Joining through a code always opens the lobby without admin rights.
                    intent.putExtra(Constants.INTENT_IS_ADMIN, false);
                    startActivity(intent);
                    finish();
                }, new OnCustomApiFailureListener<GameResponse>(this) {
                    @Override
                    public void onFailure(ApiErrorMessage apiErrorMessage) {
                        // Every failure shows the same incorrect-code message, whatever the API
                        // error was, then hides the keyboard using the clicked view's window
                        // token.
                        Snackbar.make(codeInput, R.string.game_join_code_incorect, Snackbar.LENGTH_LONG).show();
                        InputMethodManager imm = (InputMethodManager) GameJoinActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics as lobby.join on each resume.
        AnalyticsUtil.INSTANCE.trackScreen(this, "lobby.join");
    }
}
