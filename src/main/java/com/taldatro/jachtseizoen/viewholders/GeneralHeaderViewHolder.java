/*
 * Header row that shows the GeneralHeaderViewModel title in upper case, with the title view looked
 * up once in the constructor.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewModels.GeneralHeaderViewModel;

public class GeneralHeaderViewHolder extends BasicViewHolder<ViewTypeModel> {

    private TextView titleTextView;

    public GeneralHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_header);
        titleTextView = itemView.findViewById(R.id.header_title);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        GeneralHeaderViewModel generalHeaderViewModel = (GeneralHeaderViewModel) viewModel;
        // toUpperCase without a locale uses the device default locale; a null title throws
        // NullPointerException.
        titleTextView.setText(generalHeaderViewModel.getTitle().toUpperCase());
    }
}
