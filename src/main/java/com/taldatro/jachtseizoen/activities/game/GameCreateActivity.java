/*
 * Lets a user create a new game by entering a name, picking one game type from a list driven by
 * GameTypeBehaviour, and tapping create. onClick validates both inputs before createGame sends
 * them with the stored profile id and token. On success the returned game opens in
 * GameLobbyActivity as admin and this screen finishes. The type list is filled from
 * GameTypeManager's current list when the screen opens, and a refresh of the types is requested at
 * the end of onCreate.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.adapters.BehaviourAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.behaviour.gametype.GameTypeBehaviour;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;

import java.util.List;

/**
 * Game create activity
 * <p>
 * Allows a user to create a game
 */
public class GameCreateActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private RecyclerView gameTypeRecyclerView;
    /**
     * Name captured in onClick and read by createGame, so onClick must set it first.
     */
    private String nameText;
    private BehaviourAdapter gameTypeAdapter;
    /**
     * Holds the user's game type choice; its selection is null until a row is picked.
     */
    private GameTypeBehaviour gameTypeBehaviour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_create);
        // A translucent status bar is only requested from Lollipop onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //Toolbar setup
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("");
        TextView tv = myToolbar.findViewById(R.id.toolbar_title);
        tv.setText(R.string.main_create_game);

        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        invalidateOptionsMenu();

        //Initialize all view's
        gameTypeRecyclerView = findViewById(R.id.gametype_recyclerview);
        nameInput = findViewById(R.id.game_name_input);
        // The keyboard's next action moves focus from the name field to the create button.
        nameInput.setNextFocusDownId(R.id.game_create_button);

        View createButton = findViewById(R.id.game_create_button);

        //GameType adapter and behaviour
        gameTypeAdapter = new BehaviourAdapter(this, new ViewHolderFactory());
        gameTypeBehaviour = new GameTypeBehaviour();
        gameTypeAdapter.addRecyclerViewBehaviour(gameTypeBehaviour);

        //Set the recyclerview
        gameTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        gameTypeRecyclerView.setAdapter(gameTypeAdapter);

        // Read once when the screen is created; a null list adds no rows.
        List<GameType> gameTypeList = GameTypeManager.getInstance().getGameTypes();
        if (gameTypeList != null) {
            for (GameType gameType : gameTypeList) {
                gameTypeAdapter.addItem(gameType);
            }
        }

        //Spinner data
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.game_create_duration, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Finally set the onclicklistener
        createButton.setOnClickListener(this);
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
        // The keyboard closes first. A blank or whitespace-only name, or no selected type, each
        // show a short snackbar and stop before any request.
        nameText = nameInput.getText().toString();
        Helper.closeKeyboard(this, v);
        //Validate input data!
        if (nameText.trim().isEmpty()) {
            FeedbackUtil.showSnackbarSimple(this, R.string.game_name_empty, Snackbar.LENGTH_SHORT);
            return;
        }
        if (gameTypeBehaviour.getSelectedGameType() == null) {
            FeedbackUtil.showSnackbarSimple(this, R.string.game_type_empty, Snackbar.LENGTH_SHORT);
            return;
        }
        createGame();
    }

    /**
     * Create the game from the user input.
     */
    private void createGame() {
        // 1 is the id used when no type is selected.
        int gameTypeID = 1;

        if (gameTypeBehaviour.getSelectedGameType() != null) {
            gameTypeID = gameTypeBehaviour.getSelectedGameType().getId();
        }

        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();

        //Execute the API call
        apiManager.createGame(profileManager.getProfileId(), profileManager.getToken(), gameTypeID, nameText,
                response -> {
                    // The created game is passed whole to the lobby and flagged as admin.
                    Intent intent = new Intent(GameCreateActivity.this, GameLobbyActivity.class);
                    intent.putExtra(Constants.INTENT_GAME, response.getGame());
                    intent.putExtra(Constants.INTENT_IS_ADMIN, true);
                    startActivity(intent);
                    finish();
                }, new OnCustomApiFailureListener<GameResponse>(this) {
                    @Override
                    public void onFailure(ApiErrorMessage apiErrorMessage) {
                        // Shows the API error as a snackbar and leaves the form as it is.
                        FeedbackUtil.showSnackbarError(getContext(), apiErrorMessage, true);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics as creategame on each resume.
        AnalyticsUtil.INSTANCE.trackScreen(this, "creategame");
    }
}
