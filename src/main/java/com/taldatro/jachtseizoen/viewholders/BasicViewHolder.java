/*
 * Base RecyclerView holder that inflates its layout from a resource id, keeps the inflater's
 * context for subclasses, and leaves binding to them.
 */
package com.taldatro.jachtseizoen.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BasicViewHolder<T> extends RecyclerView.ViewHolder{

    protected Context context;

    public BasicViewHolder(LayoutInflater inflater, ViewGroup parent, int id) {
        // Inflating with attachToRoot false lets RecyclerView attach the item view itself; the
        // parent is passed only so the layout params resolve.
        super(inflater.inflate(id, parent, false));
        this.context = inflater.getContext();
    }

    public abstract void bind(T viewModel);

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }

    /**
     * The generic return lets callers assign the found view to any View subtype without a cast; a
     * mismatched type fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public final <X extends View> X findViewById(int id){
        return itemView.findViewById(id);
    }

}
