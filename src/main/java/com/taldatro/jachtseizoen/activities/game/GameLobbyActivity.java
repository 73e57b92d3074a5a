/*
 * Shows the lobby of one game as a list of rows (the room, a players header, one row per player, a
 * share row and, for non-admins, a leave row), and lets the admin start the game or any player
 * resume it. Each update of the game, whether from a lobby-status API response or from a
 * GameStatusReceiver broadcast, goes through handleGameDataUpdate. That method opens the map when
 * the game has started, opens the stats when it has ended, and otherwise merges the player changes
 * into the adapter. onResume starts either the GameManagerService with its receiver or a polling
 * loop, and onPause stops both. mGameData, currentPlayers, resumeMode, mapOpened and
 * activityInForeground carry the shared state between these paths.
 */
package com.taldatro.jachtseizoen.activities.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldatro.jachtseizoen.Constants;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.BaseActivity;
import com.taldatro.jachtseizoen.adapters.BehaviourAdapter;
import com.taldatro.jachtseizoen.api.APIManager;
import com.taldatro.jachtseizoen.api.OnCustomApiFailureListener;
import com.taldatro.jachtseizoen.api.model.ApiResponse;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameResponse;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.api.setup.ApiErrorMessage;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour.SetHuntedBehaviour;
import com.taldatro.jachtseizoen.decorators.DividerDecorator;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameManagerService;
import com.taldatro.jachtseizoen.game.GameStatusReceiver;
import com.taldatro.jachtseizoen.manager.GameManager;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.AnalyticsUtil;
import com.taldatro.jachtseizoen.utils.FeedbackUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.utils.ServiceUtil;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyLeaveGameViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyPlayerViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyRoomViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyShareViewModel;

import java.util.List;

/**
 * Listens to clicks only from the start button, and to game status broadcasts through
 * gameStatusChanged.
 */
public class GameLobbyActivity extends BaseActivity implements View.OnClickListener, GameStatusReceiver.GameStatusListener {
    /**
     * Request code for EditLobbyActivity; onActivityResult takes the edited game from its result
     * when that result is RESULT_OK.
     */
    public static final int EDIT_MODE = 24;
    /**
     * Request code for GameMapActivity; any return with it switches the lobby into resume mode.
     */
    private static final int MAP_REQUEST = 23;
    private Game mGameData;
    private BehaviourAdapter behaviourAdapter;
    /**
     * Null until updatePlayers first runs; later updates are diffed against it.
     */
    private List<Player> currentPlayers;
    private SetHuntedBehaviour setHuntedBehaviour;
    private EditModeBehaviour editModeBehaviour;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Button startGameButton;
    private GameStatusReceiver gameStatusReceiver;
    /**
     * When true, the button resumes instead of starting, the receiver is not registered, and
     * started games do not open the map automatically.
     */
    private boolean resumeMode;
    private LobbyShareViewModel lobbyShareViewModel;
    /**
     * Guards against opening the map twice, since the start response and a status update can each
     * open it; nothing shown here sets it back to false.
     */
    private boolean mapOpened = false;
    /**
     * handleGameDataUpdate ignores any update that arrives while this is false.
     */
    private boolean activityInForeground = false;
    private boolean isAdmin;
    /**
     * Both handler and runnable are kept so that stopRetrievingLobbyStatus can cancel the poll
     * still pending.
     */
    private Handler lobbyGameStatusUpdateHandler;
    private Runnable lobbyGameStatusUpdateRunnable;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game_lobby);

        // The game and the resume flag are read only when a game extra is present; otherwise
        // mGameData stays null and resumeMode false.
        if (getIntent().hasExtra(Constants.INTENT_GAME)) {
            mGameData = (Game) getIntent().getSerializableExtra(Constants.INTENT_GAME);
            resumeMode = getIntent().getBooleanExtra(Constants.INTENT_RESUME_MODE, false);
        }

        // An explicit admin extra wins. Otherwise the user is admin when the game's app user id
        // equals the profile id, and with neither extra nor game isAdmin stays false.
        if (getIntent().hasExtra(Constants.INTENT_IS_ADMIN)) {
            isAdmin = getIntent().getBooleanExtra(Constants.INTENT_IS_ADMIN, false);
        } else {
            if (mGameData != null)
                isAdmin = mGameData.getAppUserId() == ProfileManager.getInstance().getProfileId();
        }

        // This must come after mGameData and isAdmin are set, because the toolbar title, the menu
        // and the leave row depend on them.
        initToolbar();
        initializeRecyclerview();

        startGameButton = findViewById(R.id.start_game_button);
        if (isAdmin) {
            startGameButton.setVisibility(View.VISIBLE);
            startGameButton.setOnClickListener(this);
        } else {
            startGameButton.setVisibility(View.GONE);
        }

        // In resume mode the button is shown to non-admins too; onClick routes the click to
        // resumeGame.
        if (resumeMode) {
            startGameButton.setText(R.string.lobby_resume_game);
            startGameButton.setVisibility(View.VISIBLE);
            startGameButton.setOnClickListener(this);
        }
    }


    /**
     * The service receives the whole game through the intent together with its start action.
     */
    private void startService() {
        Intent serviceIntent = new Intent(this, GameManagerService.class);
        serviceIntent.putExtra(Constants.INTENT_GAME, mGameData);
        serviceIntent.setAction(GameManagerService.ACTION_START_GAME_SERVICE);
        ServiceUtil.start(this, serviceIntent);
    }

    private void initToolbar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The default title is blanked so that only the custom toolbar_title view shows the game
        // name, which is parsed as HTML.
        toolbar.setTitle("");

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        if (mGameData != null)
            toolbarTitle.setText(Helper.fromHtml(mGameData.getName()));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Rebuilds the options menu so that it matches isAdmin; onActivityResult also calls this
        // method again so the title follows an edited game.
        invalidateOptionsMenu();
    }


    /**
     * Runs from onCreate and again from onActivityResult. Each run builds a new adapter with new
     * behaviours, so the rows are rebuilt from the current mGameData.
     */
    private void initializeRecyclerview() {
        recyclerView = this.findViewById(R.id.lobby_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        behaviourAdapter = new BehaviourAdapter(this, new ViewHolderFactory());

        setHuntedBehaviour = new SetHuntedBehaviour();
        editModeBehaviour = new EditModeBehaviour();

        behaviourAdapter.addRecyclerViewBehaviour(setHuntedBehaviour);
        behaviourAdapter.addRecyclerViewBehaviour(editModeBehaviour);

        recyclerView.setAdapter(behaviourAdapter);
        // Stops a second divider from being stacked when the list is rebuilt.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new DividerDecorator(this));

        // Without a game the list stays empty, since its rows show the game.
        if (mGameData == null)
            return;

        behaviourAdapter.addItem(new LobbyRoomViewModel(mGameData));

        behaviourAdapter.addItem(new GeneralHeaderViewModel(getString(R.string.game_lobby_players)));

        if (mGameData != null) {
            for (Player player : mGameData.getPlayers()) {
                behaviourAdapter.addItem(new LobbyPlayerViewModel(player, mGameData));
            }
        }

        // The share row is kept in a field because updatePlayers inserts new players just above
        // it.
        lobbyShareViewModel = new LobbyShareViewModel(mGameData);
        behaviourAdapter.addItem(lobbyShareViewModel);

        if (!isAdmin) {
            LobbyLeaveGameViewModel lobbyLeaveGameViewModel = new LobbyLeaveGameViewModel(mGameData);
            behaviourAdapter.addItem(lobbyLeaveGameViewModel);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Admins get the settings menu and others get the rules menu; both inflate and return
        // true.
        if (isAdmin) {
            menuInflater.inflate(R.menu.lobby_admin_settings, menu);
            return true;
        }
        menuInflater.inflate(R.menu.rules, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            // The resume flag is passed on, and the edited game comes back under EDIT_MODE.
            Intent intent = new Intent(this, EditLobbyActivity.class);
            intent.putExtra(Constants.INTENT_GAME, mGameData);
            intent.putExtra(Constants.INTENT_RESUME_MODE, resumeMode);
            startActivityForResult(intent, EDIT_MODE);
            return true;
        } else if (item.getItemId() == R.id.menu_rules) {
            startActivity(new Intent(this, RulesActivity.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // After finish the call still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // resumeMode decides the action, and onActivityResult can switch it after the map closes.
        if (resumeMode) {
            resumeGame();
        } else
            startGame();
    }

    private void resumeGame() {
        GameManager gameManager = GameManager.getInstance();
        Game persistedGame = gameManager.retrieveGameData();
        // When requirements are unmet, gameRequirementsMet has already shown the reason as a
        // snackbar.
        if (mGameData == null || !gameRequirementsMet())
            return;

        // A persisted game with a different id belongs to another game, so its service is stopped
        // before this game's map opens.
        if (mGameData != null && persistedGame != null && persistedGame.getGameId() != mGameData.getGameId()) {
            stopGameService();
        }
        if (mGameData != null) {
            // Unlike startGame, no API call is made and mapOpened is not set here.
            Intent intent = new Intent(this, GameMapActivity.class);
            intent.putExtra(Constants.INTENT_IS_ADMIN, isAdmin);
            intent.putExtra(Constants.INTENT_GAME, mGameData);
            startActivityForResult(intent, MAP_REQUEST);
        }
    }

    private void stopGameService() {
        stopService(new Intent(this, GameManagerService.class));
    }

    private void startGame() {
        if (!gameRequirementsMet())
            return;
        // A non-admin click does nothing here; non-admins see the button only in resume mode,
        // which routes to resumeGame instead.
        if (isAdmin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.start_game_confirmation)
                    .setPositiveButton(R.string.start, (dialog, id) -> {
                        APIManager apiManager = APIManager.getInstance();
                        ProfileManager profileManager = ProfileManager.getInstance();
                        apiManager.startGame(profileManager.getProfileId(), profileManager.getToken(), mGameData.getGameId(), response -> {
                            // A broadcast or poll may already have opened the map through
                            // handleGameDataUpdate, so it is opened only once.
                            if (!mapOpened) {

                                GameManager gameManager = GameManager.getInstance();
                                Game persistedGame = gameManager.retrieveGameData();
                                if (mGameData != null && persistedGame != null && persistedGame.getGameId() != mGameData.getGameId()) {
                                    stopGameService();
                                }
                                Intent intent = new Intent(GameLobbyActivity.this, GameMapActivity.class);
                                intent.putExtra(Constants.INTENT_IS_ADMIN, isAdmin);
                                intent.putExtra(Constants.INTENT_GAME, mGameData);
                                startActivityForResult(intent, MAP_REQUEST);
                                mapOpened = true;

                            }
                        }, new OnCustomApiFailureListener<ApiResponse>(GameLobbyActivity.this) {
                            @Override
                            public void onFailure(ApiErrorMessage apiErrorMessage) {
                                // The error is shown as a snackbar; the map is not opened.
                                FeedbackUtil.showSnackbarError(getContext(), apiErrorMessage, true);
                            }
                        });

                    })
                    .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
            builder.show();
        }
    }

    /**
     * currentPlayers stays null until the first lobby update reaches updatePlayers, so before then
     * this always reports too few players. At least 2 players and a hunted player are required.
     */
    private boolean gameRequirementsMet() {
        if (currentPlayers == null || currentPlayers.size() < 2) {
            FeedbackUtil.showSnackbarSimple(GameLobbyActivity.this, R.string.lobby_minimum_2_players, Snackbar.LENGTH_LONG);
            return false;
        } else if (!mGameData.containsHunted()) {
            FeedbackUtil.showSnackbarSimple(GameLobbyActivity.this, R.string.lobby_no_convict_selected, Snackbar.LENGTH_LONG);
            return false;
        }
        return true;
    }

    /**
     * isRecurring is true only when the call comes from the scheduled runnable, so only then does
     * a response schedule the next poll.
     */
    private void updateGameDataLobby(boolean isRecurring) {
        if (mGameData == null)
            return;
        APIManager apiManager = APIManager.getInstance();
        ProfileManager profileManager = ProfileManager.getInstance();
        // A failed request is retried at the next poll; a response without a game ends the
        // polling loop.
        apiManager.getLobbyGameStatus(profileManager.getProfileId(), profileManager.getToken(), mGameData.getGameId(), gameResponse -> {
            if (gameResponse != null && gameResponse.getGame() != null) {
                handleGameDataUpdate(gameResponse.getGame());

                if (toolbarTitle != null)
                    toolbarTitle.post(() -> toolbarTitle.setText(gameResponse.getGame().getName()));

                if (isRecurring)
                    periodicallyUpdateGameDataLobby();
            }
        }, new OnCustomApiFailureListener<GameResponse>(this) {
            @Override
            public void onFailure(ApiErrorMessage apiErrorMessage) {
                if (isRecurring)
                    periodicallyUpdateGameDataLobby();
            }
        });
    }

    /**
     * Each call drops the poll still pending and replaces the handler and runnable, so only one
     * poll is pending at a time, also when a late response and a resume both schedule one. The
     * next poll is 10000 ms, i.e. 10 s, later.
     */
    private void periodicallyUpdateGameDataLobby() {
        stopRetrievingLobbyStatus();
        lobbyGameStatusUpdateHandler = new Handler();
        lobbyGameStatusUpdateRunnable = () -> updateGameDataLobby(true);
        lobbyGameStatusUpdateHandler.postDelayed(lobbyGameStatusUpdateRunnable, Constants.UPDATE_GAME_STATUS_LOBBY_INTERVAL);
    }

    private void stopRetrievingLobbyStatus() {
        if (lobbyGameStatusUpdateHandler != null)
            lobbyGameStatusUpdateHandler.removeCallbacks(lobbyGameStatusUpdateRunnable);
    }

    @Override
    public void gameStatusChanged(Game gameData) {
        handleGameDataUpdate(gameData);
    }

    /**
     * Example: a started game with mapOpened already true that has not ended falls through to
     * updatePlayers, so the players keep being merged.
     */
    private void handleGameDataUpdate(Game gameData) {
        if (gameData != null && activityInForeground) {
            Intent intent;
            // resumeMode blocks the automatic map, so a resumed lobby waits for the button.
            if (gameData.isStarted() && !mapOpened && !resumeMode) {
                Game persistedGame = GameManager.getInstance().retrieveGameData();
                // Same rule as the other map launches: a different persisted game has its service
                // stopped first.
                if (mGameData != null && persistedGame != null && persistedGame.getGameId() != mGameData.getGameId()) {
                    stopGameService();
                }
                intent = new Intent(this, GameMapActivity.class);
                intent.putExtra(Constants.INTENT_IS_ADMIN, isAdmin);
                intent.putExtra(Constants.INTENT_GAME, mGameData);
                startActivityForResult(intent, MAP_REQUEST);
                mapOpened = true;
            } else if (gameData.isEnded()) {
                intent = new Intent(this, GameStatsActivity.class);
                // CLEAR_TOP together with finish leaves the stats screen in place of the lobby.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Constants.INTENT_GAME, gameData);
                startActivity(intent);
                this.finish();
            } else {
                updatePlayers(gameData.getPlayers(), currentPlayers);
            }

            if (toolbarTitle != null)
                toolbarTitle.post(() -> toolbarTitle.setText(gameData.getName()));

            // mGameData is assigned last. The map's intent above and the view models built in
            // updatePlayers still use the game held before this update.
            mGameData = gameData;
        }
    }

    /**
     * Rows are looked up by freshly built view models, so removeItem, indexOf and contains find
     * rows by equality, not by identity. A null new list adds and removes nothing and sets
     * currentPlayers to null.
     */
    private void updatePlayers(List<Player> newPlayersList, List<Player> oldPlayersList) {
        boolean myPlayerDeleted = false;
        Player oldHuntedPlayer;
        Player newHuntedPlayer;
        // Before the first update the rows are those initializeRecyclerview built from the
        // intent's game.
        if (oldPlayersList == null && mGameData != null)
            oldPlayersList = mGameData.getPlayers();
        if (oldPlayersList != null) {
            // Each old player missing from the new list loses its row; if that player is the
            // current profile, the lobby is closed below.
            for (Player player : oldPlayersList) {
                if (newPlayersList != null && !newPlayersList.contains(player)) {
                    behaviourAdapter.removeItem(new LobbyPlayerViewModel(player, mGameData));
                    if (player.getId() == ProfileManager.getInstance().getProfileId())
                        myPlayerDeleted = true;
                }
            }
        }

        if (newPlayersList != null) {
            for (Player newPlayer : newPlayersList) {
                // Without any old list every player is a candidate. The contains check skips rows
                // that are already in the list.
                if (oldPlayersList == null || !oldPlayersList.contains(newPlayer)) {
                    // New rows go at the share row's index. Example: room 0, header 1, A 2, B 3,
                    // share 4; new player C is put at 4 and share moves to 5.
                    int index = behaviourAdapter.indexOf(lobbyShareViewModel);
                    LobbyPlayerViewModel lobbyPlayerViewModel = new LobbyPlayerViewModel(newPlayer, mGameData);
                    if (!behaviourAdapter.contains(lobbyPlayerViewModel))
                        behaviourAdapter.addItem(index, lobbyPlayerViewModel);
                }
            }
        }

        // Set before the hunted sync and the possible finish, so the next diff compares against
        // this list.
        this.currentPlayers = newPlayersList;

        // Syncs the hunted flag of the rows. When several players are hunted, the last one in each
        // list counts.
        if (newPlayersList != null && oldPlayersList != null) {
            oldHuntedPlayer = null;
            newHuntedPlayer = null;

            for (Player oldPlayer : oldPlayersList) {
                if (oldPlayer.isHunted()) {
                    oldHuntedPlayer = oldPlayer;
                }
            }
            for (Player newPlayer : newPlayersList) {
                if (newPlayer.isHunted()) {
                    newHuntedPlayer = newPlayer;
                }
            }
            // The hunted player changed: the old row is cleared and the new row is set, and each
            // row is rebound through notifyItemChanged.
            if (oldHuntedPlayer != null && newHuntedPlayer != null && oldHuntedPlayer.getId() != newHuntedPlayer.getId()) {
                int index = behaviourAdapter.indexOf(new LobbyPlayerViewModel(oldHuntedPlayer, mGameData));
                if (index > -1) {
                    LobbyPlayerViewModel oldHuntedPlayerViewModel = (LobbyPlayerViewModel) behaviourAdapter.getItem(index);
                    // Changes the player held by the row's view model so that the rebind shows the
                    // new state.
                    oldHuntedPlayerViewModel.getPlayer().setHunted(false);
                    behaviourAdapter.notifyItemChanged(index);
                }

                index = behaviourAdapter.indexOf(new LobbyPlayerViewModel(newHuntedPlayer, mGameData));
                if (index > -1) {
                    LobbyPlayerViewModel newHuntedPlayerViewModel = (LobbyPlayerViewModel) behaviourAdapter.getItem(index);
                    newHuntedPlayerViewModel.getPlayer().setHunted(true);
                    behaviourAdapter.notifyItemChanged(index);
                }
            } else if (oldHuntedPlayer == null && newHuntedPlayer != null) {
                int index = behaviourAdapter.indexOf(new LobbyPlayerViewModel(newHuntedPlayer, mGameData));
                if (index > -1) {
                    LobbyPlayerViewModel newHuntedPlayerViewModel = (LobbyPlayerViewModel) behaviourAdapter.getItem(index);
                    newHuntedPlayerViewModel.getPlayer().setHunted(true);
                    behaviourAdapter.notifyItemChanged(index);
                }
            }

        }

        // Removed from the game: the persisted game is deleted, the service stops and the lobby
        // closes with a toast.
        if (myPlayerDeleted) {
            GameManager.getInstance().deleteGameData();
            stopGameService();
            Toast.makeText(this, R.string.deleted_from_game, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void listenGameUpdates() {
        // A resumed lobby relies on polling, not on broadcasts.
        if (resumeMode)
            return;
        // The field is non-null while a receiver is registered, so this prevents a second
        // registration.
        if (gameStatusReceiver != null)
            return;
        gameStatusReceiver = new GameStatusReceiver(this);
        registerReceiver(gameStatusReceiver, gameStatusReceiver.getBroadcastIntentFilter());
    }

    private void stopListeningGameUpdates() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; onPause catches and records it.
        unregisterReceiver(gameStatusReceiver);
        gameStatusReceiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // The polling branch of onResume registers no receiver, so this call can throw; the
            // exception is recorded to Crashlytics instead of ending the pause.
            this.stopListeningGameUpdates();
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Along with the flag below, this stops both update sources while the lobby is hidden.
        stopRetrievingLobbyStatus();
        activityInForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One fetch runs on every resume that has a game, whichever branch follows.
        updateGameDataLobby(false);

        GameManager gameManager = GameManager.getInstance();
        // With a game and none persisted this lobby becomes the active game: the service starts,
        // broadcasts are received and the game is saved. Otherwise the lobby polls every 10 s.
        if (!resumeMode && mGameData != null && gameManager.retrieveGameData() == null) {
            startService();
            listenGameUpdates();
            gameManager.saveGameData(mGameData, isAdmin);
        } else {
            // Also taken for a resumed lobby, or when a game is already persisted, including this
            // same game from an earlier resume.
            periodicallyUpdateGameDataLobby();
        }

        AnalyticsUtil.INSTANCE.trackScreen(this, "lobby");

        // Set last, after the updates have been started.
        activityInForeground = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == MAP_REQUEST) {
            // Any return from the map, whatever its result code, turns the button into a resume
            // button for all players.
            resumeMode = true;
            startGameButton.setText(R.string.lobby_resume_game);
            startGameButton.setVisibility(View.VISIBLE);
            startGameButton.setOnClickListener(this);
        } else if (requestCode == EDIT_MODE) {
            // Without RESULT_OK and a game extra, the previous game is kept.
            if (resultCode == RESULT_OK && resultIntent.hasExtra(Constants.INTENT_GAME)) {
                mGameData = (Game) resultIntent.getSerializableExtra(Constants.INTENT_GAME);
            }
        }
        // Runs for every request code: the toolbar and the rows are rebuilt from mGameData, and
        // one fetch then merges the latest server state.
        initToolbar();
        initializeRecyclerview();
        updateGameDataLobby(false);
    }

}
