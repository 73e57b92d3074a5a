/*
 * Binds one player row in the lobby and reacts to lobby-wide events. Bind fills in the name, host
 * label and hunted icon from a LobbyPlayerViewModel, while the observer callbacks change which
 * buttons are shown and what they do. Edit-mode changes arrive through onEditModeChanged and
 * switch the delete and hunted buttons per mode. Clicks are passed on through notifiers set from
 * outside and are not handled here. The game and player stored by bind are shared by the later
 * callbacks, so bind has to run before any edit-mode callback reaches this holder.
 */
package com.taldatro.jachtseizoen.viewholders.lobby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.behaviour.PlayerUpdateBehaviour;
import com.taldatro.jachtseizoen.behaviour.deleteBehaviour.OnPlayerDeletedNotifier;
import com.taldatro.jachtseizoen.behaviour.deleteBehaviour.OnPlayerDeletedObserver;
import com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour.OnHuntedChangedNotifier;
import com.taldatro.jachtseizoen.behaviour.setHuntedBehaviour.OnHuntedChangedObserver;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyPlayerViewModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.List;

public class LobbyPlayerViewHolder extends BasicViewHolder<ViewTypeModel> implements
        EditModeBehaviour.OnEditModeChangedObserver,
        OnHuntedChangedObserver, PlayerUpdateBehaviour.OnPlayerUpdatedObserver,
        OnPlayerDeletedObserver {

    /**
     * Set by bind and read by updateEditMode, deleteUser and huntedChanged; null until the first
     * bind.
     */
    private Game game;
    private Player player;

    private ImageView playerImageView;
    private ImageView playerBackgroundmage;
    private TextView playerInitialsTV;
    private TextView playerNameTextView;
    private TextView hostTextView;
    private ImageButton huntedButton;
    private ImageButton deleteButton;
    private EditModeBehaviour.EditMode editMode;

    /**
     * Supplied from outside through the observer setters; when either is null, taps on the
     * matching button do nothing.
     */
    private OnHuntedChangedNotifier onHuntedChangedNotifier;
    private OnPlayerDeletedNotifier onPlayerDeletedNotifier;

    public LobbyPlayerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_lobby_player);

        playerImageView = itemView.findViewById(R.id.player_image);
        playerBackgroundmage = itemView.findViewById(R.id.player_background);
        playerInitialsTV = itemView.findViewById(R.id.player_initials);
        playerNameTextView = itemView.findViewById(R.id.player_name);
        hostTextView = itemView.findViewById(R.id.host_textview);
        huntedButton = itemView.findViewById(R.id.hunted_button);
        deleteButton = itemView.findViewById(R.id.delete_player_button);
    }

    @Override
    public void bind(ViewTypeModel item) {

        LobbyPlayerViewModel lobbyPlayerViewModel = (LobbyPlayerViewModel) item;

        game = lobbyPlayerViewModel.getGame();
        player = lobbyPlayerViewModel.getPlayer();


        // The signed-in profile is matched by id: that row shows the lobby_you string in yellow,
        // and other rows show the nickname in white. Both branches set text and colour, so a
        // recycled row carries nothing over.
        if (ProfileManager.getInstance().getProfileId().intValue() == player.getId()) {
            playerNameTextView.setText(R.string.lobby_you);
            playerNameTextView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        } else {
            playerNameTextView.setText(player.getNickname());
            playerNameTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The host is the player whose id equals the game's app user id.
        if (player.getId() == game.getAppUserId()) {
            hostTextView.setVisibility(View.VISIBLE);
        } else {
            hostTextView.setVisibility(View.GONE);
        }

        // Only hunted players show the button after bind; non-hunted rows get the inactive icon,
        // ready for when an edit mode makes the button visible.
        if (player.isHunted()) {
            huntedButton.setImageDrawable(Helper.getDrawable(context, R.drawable.icon_asset_runner));
            huntedButton.setVisibility(View.VISIBLE);
        } else {
            huntedButton.setVisibility(View.GONE);
            huntedButton.setImageDrawable(Helper.getDrawable(context, R.drawable.icon_asset_runner_unactive));
        }

        initProfilePicture(player);
    }

    private void initProfilePicture(Player player) {
        Helper.initializeProfilePicture(context, player, playerImageView, playerBackgroundmage, playerInitialsTV);
    }

    /**
     * Requires bind to have run first, because every mode's host and hunted checks read player and
     * game.
     */
    private void updateEditMode(EditModeBehaviour.EditMode editMode) {
        this.editMode = editMode;

        switch (editMode) {
            case EDITABLE:
                // The host cannot be deleted
                if (player.getId() == game.getAppUserId()) {
                    deleteButton.setVisibility(View.GONE);
                    deleteButton.setOnClickListener(null);
                    huntedButton.setVisibility(View.GONE);
                    hostTextView.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(v -> {
                        deleteUser();
                    });
                    huntedButton.setVisibility(View.VISIBLE);
                    // Tapping only reports the player; the icon changes later, when huntedChanged
                    // is called.
                    huntedButton.setOnClickListener(v -> {
                        if (onHuntedChangedNotifier != null) {
                            onHuntedChangedNotifier.notifyOnHuntedChanged(player);
                        }
                    });
                }
                break;
            case NOT_EDITABLE:
                // A hunted player's button stays visible with its active icon as a display, but
                // its listener is removed so it cannot be toggled.
                if (!player.isHunted()) {
                    huntedButton.setVisibility(View.GONE);
                }
                huntedButton.setOnClickListener(null);
                deleteButton.setVisibility(View.GONE);
                // Make sure the host label is shown
                if (player.getId() == game.getAppUserId()) {
                    hostTextView.setVisibility(View.VISIBLE);
                }
                break;
            // In this mode players other than the host can only be deleted. The hunted toggle is
            // display-only here, as in NOT_EDITABLE.
            case DELETE_USERS:
                // Make sure the host label is shown. The host cannot be deleted
                if (player.getId() == game.getAppUserId()) {
                    hostTextView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    deleteButton.setOnClickListener(null);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(v -> {
                        deleteUser();
                    });
                }
                if (!player.isHunted()) {
                    huntedButton.setVisibility(View.GONE);
                }
                huntedButton.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the player to the delete notifier rather than removing anything itself; does nothing
     * if no notifier is set.
     */
    private void deleteUser() {
        if (onPlayerDeletedNotifier != null) {
            onPlayerDeletedNotifier.notifyPlayerDeleted(player);
        }
    }

    @Override
    public void onEditModeChanged(EditModeBehaviour.EditMode editMode) {
        updateEditMode(editMode);
    }

    @Override
    public void setOnHuntedChangedNotfier(OnHuntedChangedNotifier onHuntedChangedNotifier) {
        this.onHuntedChangedNotifier = onHuntedChangedNotifier;
    }

    @Override
    public void huntedChanged(Player player) {
        // The matching player gets the active icon and a visible button. Every other row switches
        // to the inactive icon but keeps its current visibility, so a non-hunted row whose button
        // is shown in EDITABLE still shows it. Matching uses player.equals, and a holder that is
        // not yet bound treats every change as someone else's.
        if (this.player != null && this.player.equals(player)) {
            huntedButton.setImageDrawable(Helper.getDrawable(context, R.drawable.icon_asset_runner));
            huntedButton.setVisibility(View.VISIBLE);
        } else {
            huntedButton.setImageDrawable(Helper.getDrawable(context, R.drawable.icon_asset_runner_unactive));
        }
    }

    @Override
    public void setOnPlayerDeletedNotifier(OnPlayerDeletedNotifier onPlayerDeletedNotifier) {
        this.onPlayerDeletedNotifier = onPlayerDeletedNotifier;
    }

    @Override
    public void onPlayerUpdated(Player player) {

    }

    @Override
    public void playersDeleted(List<Player> players) {

    }

}
