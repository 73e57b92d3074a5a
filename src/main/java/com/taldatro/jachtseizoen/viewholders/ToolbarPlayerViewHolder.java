/*
 * Map toolbar entry for one player: circle-cropped profile picture or generated initials,
 * nickname, and an optional click callback from the PlayerToolbarViewModel. Views are found once
 * in the constructor; bind resets every view it uses, so recycled rows carry nothing over from the
 * player they showed before.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.interfaces.OnPlayerToolbarClickListener;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.utils.AppUtil;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.PlayerToolbarViewModel;

public class ToolbarPlayerViewHolder extends BasicViewHolder<ViewTypeModel> {

    private ImageView playerImage;
    private TextView playerInitials;
    private TextView playerName;
    private View holder;

    public ToolbarPlayerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_map_player_toolbar);
        playerImage = itemView.findViewById(R.id.player_image);
        playerInitials = itemView.findViewById(R.id.player_initials);
        playerName = itemView.findViewById(R.id.player_name);
        holder = itemView.findViewById(R.id.player_info_holder);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        PlayerToolbarViewModel toolbarViewModel = (PlayerToolbarViewModel) viewModel;
        Player player = toolbarViewModel.getPlayer();

        // Helper.isSet decides whether the picture URL is usable; when it is, the initials are
        // hidden and the image is loaded.
        if (Helper.isSet(player.getProfilePicture())) {
            Glide.with(context)
                    .load(player.getProfilePicture())
                    .apply(RequestOptions.circleCropTransform())
                    .into(playerImage);
            playerInitials.setVisibility(View.GONE);
        } else {
            String initials = AppUtil.generateInitials(player);
            playerInitials.setText(initials);
            playerInitials.setVisibility(View.VISIBLE);
            // Clearing the drawable keeps a recycled row from showing the previous player's
            // picture behind the initials.
            playerImage.setImageDrawable(null);
        }
        // The nickname is shown as is, with no "you" substitution for the current profile.
        playerName.setText(player.getNickname());
        OnPlayerToolbarClickListener listener = toolbarViewModel.getListener();
        // The click is wired on the info holder, not the whole row, and only when a listener
        // exists; a recycled row loses the listener of the player it showed before.
        if (listener != null) {
            holder.setOnClickListener(v -> listener.onPlayerClicked(player));
        } else {
            holder.setOnClickListener(null);
        }
    }
}
