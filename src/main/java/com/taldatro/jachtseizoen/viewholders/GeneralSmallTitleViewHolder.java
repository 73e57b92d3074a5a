/*
 * Row that shows the title of a GeneralSmallTitleViewModel unchanged in one text view found once
 * in the constructor.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewModels.GeneralSmallTitleViewModel;

public class GeneralSmallTitleViewHolder extends BasicViewHolder<ViewTypeModel>{

    private TextView smallTitleTV;

    public GeneralSmallTitleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_small_title);
        smallTitleTV = itemView.findViewById(R.id.small_title);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        // Any model other than GeneralSmallTitleViewModel throws ClassCastException at this cast.
        GeneralSmallTitleViewModel smallTitleViewModel = (GeneralSmallTitleViewModel) viewModel;
        smallTitleTV.setText(smallTitleViewModel.getTitle());
    }
}
