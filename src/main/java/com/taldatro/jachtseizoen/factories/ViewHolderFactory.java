package com.taldatro.jachtseizoen.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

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

/**
 * The concrete holders are returned as BasicViewHolder<ViewTypeModel>, and these conversions are
 * unchecked.
 */
@SuppressWarnings("unchecked")
public class ViewHolderFactory extends BaseViewHolderFactory<ViewTypeModel> {

    @Override
    public BasicViewHolder<ViewTypeModel> create(final int viewType, final ViewGroup parent, final LayoutInflater layoutInflater) {
        // These numbers must match the view types the models report. DividerDecorator uses 2, 13
        // and 8 from the same set.
        switch (viewType) {
            case 8:
                return new OverviewGameViewHolder(layoutInflater, parent);
            case 13:
                return new LeaderBoardPlayerViewHolder(layoutInflater, parent);
            case 4:
                return new BrandItemViewHolder(layoutInflater, parent);
            case 6:
                return new GameTypeViewHolder(layoutInflater, parent);
            case 5:
                return new ToolbarPlayerViewHolder(layoutInflater, parent);
            case 1:
                return new LobbyRoomViewHolder(layoutInflater, parent);
            case 2:
                return new LobbyPlayerViewHolder(layoutInflater, parent);
            case 11:
                return new LobbyShareViewHolder(layoutInflater, parent);
            case 12:
                return new LobbyLeaveGameViewHolder(layoutInflater, parent);
            case 7:
                return new GeneralHeaderViewHolder(layoutInflater, parent);
            case 10:
                return new GeneralEditTextViewHolder(layoutInflater, parent);
            case 9:
                return new GeneralSmallTitleViewHolder(layoutInflater, parent);
            // Any type not listed, such as 3, yields null. Callers must never pass one, or they
            // must handle null.
            default:
                return null;
        }
    }
}
