/*
 * Binds the lobby header card. Bind shows the room code and the chosen game type's icon, name and
 * timing text. The constructor builds a nested RecyclerView whose BehaviourAdapter carries an
 * EditModeBehaviour, and edit-mode changes this holder receives as an observer are relayed into
 * that behaviour.
 */
package com.taldatro.jachtseizoen.viewholders.lobby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.adapters.BehaviourAdapter;
import com.taldatro.jachtseizoen.api.model.Game;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.game.GameTypeManager;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyRoomViewModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

public class LobbyRoomViewHolder extends BasicViewHolder<ViewTypeModel> implements
        EditModeBehaviour.OnEditModeChangedObserver {

    private View roomContent;
    private TextView roomCodeTextView;
    private ImageView gameTypeImageView;
    private TextView gameTypeTV;
    private TextView gameTypeDescriptionTV;
    private RecyclerView gameModeRecyclerview;

    private BehaviourAdapter behaviourAdapter;
    private EditModeBehaviour editModeBehaviour;

    public LobbyRoomViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_lobby_room);

        roomContent = itemView.findViewById(R.id.room_content);
        roomCodeTextView = itemView.findViewById(R.id.lobby_room_code);
        gameTypeImageView = itemView.findViewById(R.id.game_type_imageview);
        gameTypeTV = itemView.findViewById(R.id.game_type);
        gameTypeDescriptionTV = itemView.findViewById(R.id.game_type_description);
        gameModeRecyclerview = itemView.findViewById(R.id.game_mode_recyclerview);

        // The adapter and behaviour are created once per holder, not per bind, so the behaviour
        // registered on the adapter is the same object that onEditModeChanged later notifies.
        gameModeRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        behaviourAdapter = new BehaviourAdapter(context, new ViewHolderFactory());
        editModeBehaviour = new EditModeBehaviour();
        behaviourAdapter.addRecyclerViewBehaviour(editModeBehaviour);
        gameModeRecyclerview.setAdapter(behaviourAdapter);

    }

    @Override
    public void bind(ViewTypeModel item) {
        LobbyRoomViewModel lobbyRoomViewModel = (LobbyRoomViewModel) item;
        Game game = lobbyRoomViewModel.getGame();
        // The game's password is what is shown as the room code.
        roomCodeTextView.setText(game.getPassword());
        GameType gameType = GameTypeManager.getInstance().getGameTypeById(game.getGameTypeId());
        // If GameTypeManager does not know the type id, the image and texts are left untouched, so
        // a recycled holder can keep the previous game type's values.
        if (gameType != null) {
            gameTypeImageView.setImageDrawable(AppUtil.getGameTypeImage(context, gameType.getId()));
            gameTypeTV.setText(gameType.getName());
            // The description string is filled with the game duration and the release interval, in
            // that order, each converted by AppUtil.secToTime.
            gameTypeDescriptionTV.setText(context.getString(R.string.game_create_mode_description, AppUtil.secToTime(gameType.getDuration()), AppUtil.secToTime(gameType.getReleaseInterval())));
        }
    }

    @Override
    public void onEditModeChanged(EditModeBehaviour.EditMode editMode) {
        // Passed on to the behaviour on the nested adapter; this holder changes none of its own
        // views when the mode changes.
        editModeBehaviour.notifyEditModeChanged(editMode);
    }
}
