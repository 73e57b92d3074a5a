/*
 * Maps each view type id reported by a list model to a new view holder, so one adapter can show
 * lobby, leaderboard, game overview, brand, game type, toolbar and general form rows. Every case
 * builds the holder from the given inflater and parent, and all are returned as holders of
 * ViewTypeModel.
 */
package com.taldatro.jachtseizoen.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldatro.jachtseizoen.api.model.GameType;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;
import com.taldatro.jachtseizoen.viewholders.BrandItemViewHolder;
import com.taldatro.jachtseizoen.viewholders.GameTypeViewHolder;
import com.taldatro.jachtseizoen.viewholders.GeneralEditTextViewHolder;
import com.taldatro.jachtseizoen.viewholders.GeneralHeaderViewHolder;
import com.taldatro.jachtseizoen.viewholders.GeneralSmallTitleViewHolder;
import com.taldatro.jachtseizoen.viewholders.LeaderBoardPlayerViewHolder;
import com.taldatro.jachtseizoen.viewholders.OverviewGameViewHolder;
import com.taldatro.jachtseizoen.viewholders.ToolbarPlayerViewHolder;
import com.taldatro.jachtseizoen.viewholders.lobby.LobbyLeaveGameViewHolder;
import com.taldatro.jachtseizoen.viewholders.lobby.LobbyPlayerViewHolder;
import com.taldatro.jachtseizoen.viewholders.lobby.LobbyRoomViewHolder;
import com.taldatro.jachtseizoen.viewholders.lobby.LobbyShareViewHolder;
import com.taldatro.jachtseizoen.viewModels.BrandItemViewModel;
import com.taldatro.jachtseizoen.viewModels.GeneralEditTextViewModel;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;
import com.taldatro.jachtseizoen.viewModels.GeneralSmallTitleViewModel;
import com.taldatro.jachtseizoen.viewModels.LeaderboardPlayerViewModel;
import com.taldatro.jachtseizoen.viewModels.OverviewGameModel;
import com.taldatro.jachtseizoen.viewModels.PlayerToolbarViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyLeaveGameViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyPlayerViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyRoomViewModel;
import com.taldatro.jachtseizoen.viewModels.lobby.LobbyShareViewModel;

/**
 * The suppression covers the whole class, so unchecked warnings in any case added later are hidden
 * too.
 */
@SuppressWarnings("unchecked")
public class ViewHolderFactory extends BaseViewHolderFactory<ViewTypeModel> {

    @Override
    public BasicViewHolder<ViewTypeModel> create(final int viewType, final ViewGroup parent, final LayoutInflater layoutInflater) {
        // Each model reports its VIEW_TYPE, which picks its holder here.
        switch (viewType) {
            // Case labels require each VIEW_TYPE to be a compile-time constant, and two equal
            // values fail to compile, so a new model needs its own distinct constant id.
            case OverviewGameModel.VIEW_TYPE:
                return new OverviewGameViewHolder(layoutInflater, parent);
            case LeaderboardPlayerViewModel.VIEW_TYPE:
                return new LeaderBoardPlayerViewHolder(layoutInflater, parent);
            case BrandItemViewModel.VIEW_TYPE:
                return new BrandItemViewHolder(layoutInflater, parent);
            // GameType comes from the api model package rather than the view models, but it uses
            // the same VIEW_TYPE mapping.
            case GameType.VIEW_TYPE:
                return new GameTypeViewHolder(layoutInflater, parent);
            case PlayerToolbarViewModel.VIEW_TYPE:
                return new ToolbarPlayerViewHolder(layoutInflater, parent);
            case LobbyRoomViewModel.VIEW_TYPE:
                return new LobbyRoomViewHolder(layoutInflater, parent);
            // LobbyPlayer, LeaderboardPlayer and OverviewGame ids are also the three that
            // DividerDecorator draws lines under, so changing them changes which rows get
            // dividers.
            case LobbyPlayerViewModel.VIEW_TYPE:
                return new LobbyPlayerViewHolder(layoutInflater, parent);
            case LobbyShareViewModel.VIEW_TYPE:
                return new LobbyShareViewHolder(layoutInflater, parent);
            case LobbyLeaveGameViewModel.VIEW_TYPE:
                return new LobbyLeaveGameViewHolder(layoutInflater, parent);
            case GeneralHeaderViewModel.VIEW_TYPE:
                return new GeneralHeaderViewHolder(layoutInflater, parent);
            case GeneralEditTextViewModel.VIEW_TYPE:
                return new GeneralEditTextViewHolder(layoutInflater, parent);
            case GeneralSmallTitleViewModel.VIEW_TYPE:
                return new GeneralSmallTitleViewHolder(layoutInflater, parent);
            // Any type not listed yields null. Callers must never pass one, or they
            // must handle null.
            default:
                return null;
        }
    }
}
