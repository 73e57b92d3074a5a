/*
 * Lets the game admin edit an existing lobby: it reads a Game from the launching Intent, shows its
 * name field, selectable game types, players and a share row in one BehaviourAdapter, and sends
 * the chosen changes to the API. Four behaviour objects attached to the adapter hold the selection
 * state (hunted player, edit mode, game type and deleted players), and editGame reads them back
 * when the edit button is tapped. On success the updated Game goes back to the caller with
 * RESULT_OK. Backing out asks whether to discard and returns RESULT_CANCELED. Players removed in
 * the list reach this activity through playersDeleted, which drops them from both the list and the
 * Game.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.adapters.BehaviourAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.behaviour.deleteBehaviour.OnPlayerDeletedNotifier;
import com.taldatro.jachtseizoen.behaviour.deleteBehaviour.OnPlayerDeletedObserver;
import com.taldatro.jachtseizoen.behaviour.deleteBehaviour.PlayerDeletedBehaviour;
import com.taldatro.jachtseizoen.behaviour.gametype.GameTypeBehaviour;
import com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour.SetHuntedBehaviour;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.GeneralEditTextViewModel;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;
import com.taldatro.jachtseizoen.viewModels.GeneralSmallTitleViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyPlayerViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyShareViewModel;

import java.util.List;

import org.json.JSONArray;

/**
 * Observes player deletion so removed players disappear from the list, and handles the edit button
 * click itself.
 */
public class EditLobbyActivity extends BaseActivity implements OnPlayerDeletedObserver, View.OnClickListener {

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BehaviourAdapter behaviourAdapter;
    private SetHuntedBehaviour setHuntedBehaviour;
    private EditModeBehaviour editModeBehaviour;
    /**
     * Collects the players removed in the list; editGame turns its list into the deletedUsers JSON
     * array.
     */
    private PlayerDeletedBehaviour playerDeletedBehaviour;
    private GameTypeBehaviour gameTypeBehaviour;
    /**
     * Holds the room name the user types; its input text is the name sent with the edit.
     */
    private GeneralEditTextViewModel editTextViewModel;
    /**
     * Game being edited, read from INTENT_GAME; editGame writes the new name, hunted user and game
     * type into this same object, which is then what goes back to the caller.
     */
    private Game mGameData;
    private Button editButton;
    /**
     * True starts the list in DELETE_USERS mode instead of EDITABLE; read once, from
     * INTENT_RESUME_MODE.
     */
    private boolean resumeMode;
    /**
     * Ids sent in the edit call. They are fields rather than locals because the dialog's lambda
     * reads them after editGame returns, and each tap on the edit button recomputes them. A
     * huntedUserId of 0 means no hunted player was known or picked.
     */
    int huntedUserId;
    int newGameTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lobby);

        recyclerView = findViewById(R.id.edit_lobby_recyclerview);
        editButton = findViewById(R.id.edit_game_button);
        editButton.setOnClickListener(this);

        // A missing extra means normal edit mode.
        if (getIntent().hasExtra(Constants.INTENT_RESUME_MODE)) {
           resumeMode = getIntent().getBooleanExtra(Constants.INTENT_RESUME_MODE, false);
        } else {
            resumeMode = false;
        }

        // Without a Game there is nothing to edit, so the activity finishes.
        if (getIntent().hasExtra(Constants.INTENT_GAME)) {
            mGameData = (Game) getIntent().getSerializableExtra(Constants.INTENT_GAME);
        } else {
            //finish immediately
            finish();
        }

        initToolbar();
        initializeRecyclerview();
    }

    private void initToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        myToolbar.setTitle("");
        TextView tv = myToolbar.findViewById(R.id.toolbar_title);
        // The title stays empty when no Game was passed.
        if (mGameData != null) {
            tv.setText(Helper.fromHtml(mGameData.getName()));
        }
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        invalidateOptionsMenu();
    }

    /**
     * Builds the whole list in display order: the room-name title and input, the game-mode title
     * with one row per game type, the players header with one row per player, and finally the
     * share row. All behaviours are registered before any item is added. Their initial state (edit
     * mode, hunted player, selected type) is pushed only after every row has been added.
     */
    private void initializeRecyclerview() {
        recyclerView = findViewById(R.id.edit_lobby_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        behaviourAdapter = new BehaviourAdapter(this, new ViewHolderFactory());
        setHuntedBehaviour = new SetHuntedBehaviour();
        editModeBehaviour = new EditModeBehaviour();
        gameTypeBehaviour = new GameTypeBehaviour();
        playerDeletedBehaviour = new PlayerDeletedBehaviour(this);

        behaviourAdapter.addRecyclerViewBehaviour(setHuntedBehaviour);
        behaviourAdapter.addRecyclerViewBehaviour(editModeBehaviour);
        behaviourAdapter.addRecyclerViewBehaviour(gameTypeBehaviour);
        behaviourAdapter.addRecyclerViewBehaviour(playerDeletedBehaviour);

        recyclerView.setAdapter(behaviourAdapter);

        behaviourAdapter.addItem(new GeneralSmallTitleViewModel(getString(R.string.lobby_room_name)));
        editTextViewModel = new GeneralEditTextViewModel(getString(R.string.lobby_room_name), mGameData.getName());
        behaviourAdapter.addItem(editTextViewModel);
        //also add a header above gametype recyclerview
        behaviourAdapter.addItem(new GeneralSmallTitleViewModel(getString(R.string.lobby_game_mode)));
        //Selectable GameType immediate view's
        GameType selectedGameType = null;
        // When the list is null, no type rows are added and selectedGameType stays null.
        List<GameType> gameTypeList = GameTypeManager.getInstance().getGameTypes();
        if (gameTypeList != null) {
            for (GameType gameType : gameTypeList) {
                // Matches on id; if several types share the game's id, the last one wins.
                if (gameType.getId() == mGameData.getGameTypeId()) {
                    selectedGameType = gameType;
                }
                behaviourAdapter.addItem(gameType);
            }
        }

        //Add the players
        behaviourAdapter.addItem(new GeneralHeaderViewModel(getString(R.string.game_lobby_players)));
        List<Player> players = mGameData.getPlayers();
        for (Player player : players) {
            behaviourAdapter.addItem(new LobbyPlayerViewModel(player, mGameData));
        }

        LobbyShareViewModel lobbyShareViewModel = new LobbyShareViewModel(mGameData);
        behaviourAdapter.addItem(lobbyShareViewModel);

        // Resume mode allows only deleting users; otherwise the lobby is fully editable.
        if (resumeMode) {
            editModeBehaviour.notifyEditModeChanged(EditModeBehaviour.EditMode.DELETE_USERS);
        } else {
            editModeBehaviour.notifyEditModeChanged(EditModeBehaviour.EditMode.EDITABLE);
        }
        // Pre-selects the saved hunted player and game type so the rows show the current state.
        setHuntedBehaviour.notifyOnHuntedChanged(mGameData.getHuntedPlayer());
        gameTypeBehaviour.notifyOnGameTypeSelected(selectedGameType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lobby_admin_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deleting stops the game as admin. Once that is done, MainActivity opens with CLEAR_TOP,
        // so any activities above it in the task are removed, and this screen finishes.
        if (item.getItemId() == R.id.menu_delete) {
            AppUtil.stopGameAdmin(this, mGameData.getGameId(), () -> {
                Intent intent = new Intent(EditLobbyActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }, null);
            return true;
        } else if (item.getItemId() == R.id.menu_rules) {
            startActivity(new Intent(EditLobbyActivity.this, RulesActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics as lobby.edit on each resume.
        AnalyticsUtil.INSTANCE.trackScreen(this, "lobby.edit");
    }

    /**
     * Back button selected.
     */
    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the discard confirmation.
        navigateBack();
    }

    /**
     * Discard the changes and finish current activity
     */
    private void navigateBack() {
        // Nothing is sent to the API. Confirming finishes with RESULT_CANCELED and an empty
        // intent; cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.discard_changes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    setResult(Activity.RESULT_CANCELED, new Intent());
                    finish();
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Edit the game from the user input.
     * Pop an alert asking for confirmation so the user can not make any mistakes.
     */
    private void editGame() {
        //Grab the data from the input;
        final String gameName = editTextViewModel.getInputText();
        //Validate
        if (!Helper.isSet(gameName)) {
            // When Helper.isSet rejects the name, nothing is changed and no dialog opens.
            FeedbackUtil.showSnackbarSimple(this, R.string.game_name_empty, Snackbar.LENGTH_LONG);
            return;
        }

        //Apply the new name to the gamedata object, otherwise it's not applied
        mGameData.setName(gameName);

        // Delete the users if required
        JSONArray deletedUsers = new JSONArray();
        // Ids of players removed in the list, sent as a JSON array string. Null entries are
        // skipped and a null list gives an empty array, so players 4 and 9 become [4,9].
        List<Player> deletedPlayers = playerDeletedBehaviour.getDeletedPlayers();
        if (deletedPlayers != null) {
            for (Player p: deletedPlayers) {
                if (p != null) {
                    deletedUsers.put(p.getId());
                }
            }
        }

        // Default all values that are no longer up to date in an edit lobby
        huntedUserId = 0;
        // Starts from the game's current hunted user, and a pick made in the list overrides it. If
        // there is neither, huntedUserId stays 0 and mGameData's hunted user is left as it was.
        Player hunted = mGameData.getHuntedUser();

        // Get a hunted user and apply it when user picked a new one
        if (setHuntedBehaviour.getHunted() != null) {
            hunted = setHuntedBehaviour.getHunted();
        }

        if (hunted != null) {
            huntedUserId = hunted.getId();
            // Set the new one to the game object so the lobby has an up-to-date hunted player
            mGameData.setHuntedUser(hunted);
        }

        // Same pattern for the game type: the current id is kept unless a type row is selected,
        // and the result is written back to mGameData before the dialog opens.
        newGameTypeId = mGameData.getGameTypeId();

        // Only change gametype ID if a new one is selected
        if (gameTypeBehaviour != null) {
            if (gameTypeBehaviour.getSelectedGameType() != null) {
                newGameTypeId = gameTypeBehaviour.getSelectedGameType().getId();
            }
        }
        mGameData.setGameTypeId(newGameTypeId);

        // Only the positive button sends the edit request, using the values gathered above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.lobby_edit_game)
                .setPositiveButton(R.string.alter, (dialog, which) -> {
                    ProfileManager profileManager = ProfileManager.getInstance();
                    //Execute the API call
                    APIManager.getInstance().editGame(profileManager.getProfileId(), profileManager.getToken(), mGameData.getGameId(), gameName, newGameTypeId, huntedUserId, deletedUsers.toString(), response -> {
                        // The mutated mGameData goes back to the caller under INTENT_GAME with
                        // RESULT_OK.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(Constants.INTENT_GAME, mGameData);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }, new OnCustomApiFailureListener<ApiResponse>(EditLobbyActivity.this) {
                        @Override
                        public void onFailure(ApiErrorMessage apiErrorMessage) {
                            // On failure the screen stays open with the user's input, so the edit
                            // can be tried again.
                            FeedbackUtil.showSnackbarError(getContext(), apiErrorMessage, true);
                        }
                    });
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * For each deleted player, a new LobbyPlayerViewModel built from the same player and game
     * serves as the key for contains and removeItem. The players are then removed from mGameData
     * with List.removeAll, which matches by equals. A null list changes nothing.
     */
    @Override
    public void playersDeleted(List<Player> players) {
        if (players != null) {
            for (Player player : players) {
                LobbyPlayerViewModel playerViewModel = new LobbyPlayerViewModel(player, mGameData);
                if (behaviourAdapter.contains(playerViewModel)) {
                    behaviourAdapter.removeItem(playerViewModel);
                }
            }
            mGameData.getPlayers().removeAll(players);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is registered with this listener, so every click starts an edit.
        editGame();
    }

    @Override
    public void setOnPlayerDeletedNotifier(OnPlayerDeletedNotifier notifier) {

    }
}
