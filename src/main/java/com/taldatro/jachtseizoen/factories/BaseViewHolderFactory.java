/*
 * Abstract factory that turns an adapter view type into a view holder for items of type T.
 */
package com.taldatro.jachtseizoen.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

public abstract class BaseViewHolderFactory<T> {

    public abstract BasicViewHolder<T> create(final int viewType, final ViewGroup parent, final LayoutInflater layoutInflater);
}
