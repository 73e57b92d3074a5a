/*
 * Callback that receives the BrandItem that was clicked.
 */
package com.taldatro.jachtseizoen.interfaces;

import com.taldatro.jachtseizoen.api.model.BrandItem;

public interface OnBrandItemClickListener {

    void onBrandItemClicked(BrandItem brandItem);
}
