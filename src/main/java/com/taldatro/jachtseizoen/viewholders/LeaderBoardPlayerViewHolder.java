/*
 * Leaderboard row for one player: a rank number, the player's name or a "you" label for the
 * current profile, a profile picture or initials, and the distance hunted. The rank comes from the
 * adapter position and the distance is shown in meters or kilometers, depending on its size.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.Player;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.manager.ProfileManager;
import com.taldatro.jachtseizoen.utils.Helper;
import com.taldatro.jachtseizoen.viewModels.LeaderboardPlayerViewModel;

import java.util.Locale;

public class LeaderBoardPlayerViewHolder extends BasicViewHolder<ViewTypeModel>{

    private TextView playerInitialsTV;
    private TextView playerNameTextView;
    private TextView distanceTraveledTV;
    private TextView orderTV;
    private ImageView playerImageView;
    private ImageView playerBackgroundmage;
    private Player player;

    public LeaderBoardPlayerViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_leaderboard_player);
        playerImageView = itemView.findViewById(R.id.player_image);
        playerInitialsTV = itemView.findViewById(R.id.player_initials);
        playerNameTextView = itemView.findViewById(R.id.player_name);
        playerBackgroundmage = itemView.findViewById(R.id.player_background);
        distanceTraveledTV = itemView.findViewById(R.id.distance_traveled);
        orderTV = itemView.findViewById(R.id.order_textview);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        LeaderboardPlayerViewModel playerViewModel = (LeaderboardPlayerViewModel) viewModel;
        player = playerViewModel.getPlayer();

        // The signed-in profile's row shows the lobby_you string instead of the nickname.
        if(ProfileManager.getInstance().getProfileId() == player.getId()) {
            playerNameTextView.setText(R.string.lobby_you);
        } else {
            playerNameTextView.setText(player.getNickname());
        }

        // The rank is the adapter position followed by a dot, so position 0 shows "0." and any
        // rows placed above the players shift the numbers.
        orderTV.setText(getAdapterPosition()+".");
        // Helper chooses between picture, background and initials for the player; this holder only
        // supplies the views.
        Helper.initializeProfilePicture(context, player, playerImageView, playerBackgroundmage, playerInitialsTV);

        int distanceTraveled = player.getDistanceHunted();
        // Below 1000 the raw meters are shown, e.g. 850 gives "850" meters; from 1000 to 9999 one
        // decimal of km, e.g. 2500 gives "2.5" formatted with the default locale's decimal sign;
        // from 10000 up whole km by integer division, e.g. 12345 gives "12".
        if(distanceTraveled < 1000) {
            distanceTraveledTV.setText(context.getString(R.string.stats_full_meter, String.valueOf(distanceTraveled)));
        } else if(distanceTraveled < 10000) {
            double userKm = distanceTraveled / 1000.0;
            String traveledString = String.format(Locale.getDefault(),"%.1f", userKm);
            distanceTraveledTV.setText(context.getString(R.string.stats_full_km, traveledString));
        } else {
            long userKM = distanceTraveled/1000;
            distanceTraveledTV.setText(context.getString(R.string.stats_full_km, String.valueOf(userKM)));
        }
    }
}
