/*
 * Binds a brand row: shows the brand title, loads its image through the generated Glide API, and
 * forwards row clicks to the model's listener. The title and image views are looked up once in the
 * constructor, and each bind only fills them from the BrandItemViewModel it is given.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatro.jachtseizoen.R;
import com.taldatro.jachtseizoen.api.model.BrandItem;
import com.taldatro.jachtseizoen.custom.GlideApp;
import com.taldatro.jachtseizoen.interfaces.OnBrandItemClickListener;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewModels.BrandItemViewModel;

public class BrandItemViewHolder extends BasicViewHolder<ViewTypeModel> {

    TextView title;
    ImageView image;


    public BrandItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent, R.layout.vh_content_brand);
        this.title = itemView.findViewById(R.id.brand_title);
        this.image = itemView.findViewById(R.id.brand_image);
    }

    @Override
    public void bind(ViewTypeModel viewModel) {
        // The model must be a BrandItemViewModel; any other ViewTypeModel throws
        // ClassCastException here.
        BrandItemViewModel brandItemViewModel = (BrandItemViewModel) viewModel;
        final BrandItem brandItem = brandItemViewModel.getBrandItem();
        title.setText(brandItem.getTitle());
        // centerCrop scales the image to fill the view and trims the overflow; the load is tied to
        // this holder's context.
        GlideApp.with(context).load(brandItem.getImage()).centerCrop().into(image);
        final OnBrandItemClickListener listener = brandItemViewModel.getListener();
        // A click listener is set only when the model carries one, and the click passes the bound
        // BrandItem.
        if (listener != null) {
            itemView.setOnClickListener(v -> listener.onBrandItemClicked(brandItem));
        }
    }
}
