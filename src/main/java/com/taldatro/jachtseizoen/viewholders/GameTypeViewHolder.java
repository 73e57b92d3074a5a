/*
 * Shows one selectable game type as a row with icon, name, a duration/release-interval description
 * and a radio button, and keeps the radio state in line with a shared selection. A notifier
 * injected through setOnGameModeNotifier receives this holder's type when the row or radio is
 * chosen; the notifier in turn calls gameTypeSelected on observers to tick only the matching row.
 * onEditModeChanged hides the radio and stops checked-change reports when the screen is not
 * editable. bind must run before gameTypeSelected or onEditModeChanged, since those use the radio
 * button view that bind looks up.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.behaviour.EditModeBehaviour;
import com.taldatro.jachtseizoen.behaviour.gametype.OnGameModeObserver;
import com.taldatro.jachtseizoen.behaviour.gametype.OnGameTypeNotifier;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.AppUtil;

public class GameTypeViewHolder extends BasicViewHolder<ViewTypeModel> implements
        OnGameModeObserver,
        CompoundButton.OnCheckedChangeListener,
        EditModeBehaviour.OnEditModeChangedObserver{

    private ImageView gamemodeImageView;
    private TextView gameTypeTextView;
    private TextView gameTypeDescription;
    private RadioButton gameTypeRadioButtion;
    private GameType gameType;
    private OnGameTypeNotifier onGameTypeNotifier;

    public GameTypeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_game_type);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        // The bound model is itself a GameType; anything else throws ClassCastException.
        gameType = (GameType) viewModel;
        // The views are looked up on every bind rather than once in the constructor, so they stay
        // null until the first bind.
        gameTypeTextView = itemView.findViewById(R.id.game_type);
        gameTypeDescription = itemView.findViewById(R.id.game_type_description);
        gameTypeRadioButtion = itemView.findViewById(R.id.game_type_radio_button);
        gamemodeImageView = itemView.findViewById(R.id.game_type_imageview);

        // The icon is chosen from the type id, so two types sharing an id show the same icon.
        Drawable icon = AppUtil.getGameTypeImage(context, gameType.getId());
        gamemodeImageView.setImageDrawable(icon);
        gameTypeTextView.setText(gameType.getName());
        // Both the game duration and the release interval are seconds, turned into time strings by
        // secToTime before being placed in the formatted description.
        gameTypeDescription.setText(context.getString(R.string.game_create_mode_description,
                AppUtil.secToTime(gameType.getDuration()),
                AppUtil.secToTime(gameType.getReleaseInterval())));

        gameTypeRadioButtion.setOnCheckedChangeListener(this);
        // Clicking anywhere on the row checks the radio button and then reports this type to the
        // notifier, if one is set.
        itemView.setOnClickListener(v -> {
            gameTypeRadioButtion.setChecked(true);
            if (onGameTypeNotifier != null) {
                onGameTypeNotifier.notifyOnGameTypeSelected(gameType);
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (onGameTypeNotifier != null) {
            onGameTypeNotifier.notifyOnGameTypeSelected(gameType);
        }
    }

    @Override
    public void gameTypeSelected(GameType gameType) {
        // The listener is detached while the radio is set programmatically, so syncing the
        // selection does not report back to the notifier and start a notify loop; it is reattached
        // afterwards.
        gameTypeRadioButtion.setOnCheckedChangeListener(null);
        // Matching uses reference identity, so only the same GameType instance ticks this row; a
        // null selection unticks every row.
        if (gameType == null || gameType != this.gameType) {
            gameTypeRadioButtion.setChecked(false);
        } else {
            gameTypeRadioButtion.setChecked(true);
        }
        gameTypeRadioButtion.setOnCheckedChangeListener(this);
    }

    @Override
    public void setOnGameModeNotifier(OnGameTypeNotifier onGameTypeNotifier) {
        this.onGameTypeNotifier = onGameTypeNotifier;
    }

    @Override
    public void onEditModeChanged(EditModeBehaviour.EditMode editMode) {
        // In EDITABLE mode the radio is shown and reports changes; in any other mode it is hidden
        // (GONE) and its listener removed so it cannot report.
        if (editMode == EditModeBehaviour.EditMode.EDITABLE) {
            gameTypeRadioButtion.setVisibility(View.VISIBLE);
            gameTypeRadioButtion.setOnCheckedChangeListener(this);
        }else{
            gameTypeRadioButtion.setVisibility(View.GONE);
            gameTypeRadioButtion.setOnCheckedChangeListener(null);
        }
    }
}
