/*
 * Wraps a brand item and the listener for clicks on it as a list row model that reports view type
 * 4.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.api.model.BrandItem;
import com.taldatro.jachtseizoen.interfaces.OnBrandItemClickListener;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class BrandItemViewModel implements ViewTypeModel {

    /**
     * Differs from the other view types shown here (5, 8, 10 and 13), so each kind of row is
     * identified separately.
     */
    public static final int VIEW_TYPE = 4;

    private BrandItem brandItem;
    private OnBrandItemClickListener listener;

    public BrandItemViewModel(BrandItem brandItem, OnBrandItemClickListener listener) {
        this.brandItem = brandItem;
        this.listener = listener;
    }

    public BrandItem getBrandItem() {
        return brandItem;
    }

    /**
     * Lets the brand item be replaced, while the listener stays fixed from the constructor.
     */
    public void setBrandItem(BrandItem brandItem) {
        this.brandItem = brandItem;
    }

    public OnBrandItemClickListener getListener() {
        return listener;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
