/*
 * Binds the lobby share row: bind builds an invitation message from the game_share string and the
 * game's password, and the button hands it to Helper.whatsappShare when tapped.
 */
package com.taldatro.jachtseizoen.viewholders.lobby;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyShareViewModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

public class LobbyShareViewHolder extends BasicViewHolder<ViewTypeModel> {
    private Button shareButton;

    public LobbyShareViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_lobby_share);

        shareButton = itemView.findViewById(R.id.lobby_whatsapp_share);
    }

    @Override
    public void bind(ViewTypeModel item) {

        LobbyShareViewModel lobbyShareViewModel = (LobbyShareViewModel) item;

        Game game = lobbyShareViewModel.getGame();
        // The message is built at bind time, so the click lambda captures the text for this game;
        // rebinding replaces the listener with a new message.
        String shareMsg = context.getString(R.string.game_share, game.getPassword());
        shareButton.setOnClickListener(v -> {
            Helper.whatsappShare(context, shareMsg);
        });

    }
}
