/*
 * Binds the lobby row that lets the user leave a game: a click asks AppUtil.leaveGameUser to leave
 * the bound game, passing a callback that reopens MainActivity and closes the current screen.
 */
package com.taldatro.jachtseizoen.viewholders.lobby;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.activities.MainActivity;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyLeaveGameViewModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

public class LobbyLeaveGameViewHolder extends BasicViewHolder<ViewTypeModel> {

    private TextView leaveGame;

    public LobbyLeaveGameViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_lobby_leave);

        leaveGame = itemView.findViewById(R.id.lobby_leave_game);
    }

    @Override
    public void bind(ViewTypeModel item) {

        LobbyLeaveGameViewModel lobbyLeaveGameViewModel = (LobbyLeaveGameViewModel) item;

        Game game = lobbyLeaveGameViewModel.getGame();

        // The listener is replaced on every bind, so a recycled row acts on the game of its latest
        // item, which the lambda captures here rather than reading at click time.
        leaveGame.setOnClickListener(
                v -> AppUtil.leaveGameUser(context, game.getGameId(), () -> {
                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TOP removes any activities stacked above an existing MainActivity in
                    // the task instead of adding another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    if(context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                },null)
        );

    }
}
