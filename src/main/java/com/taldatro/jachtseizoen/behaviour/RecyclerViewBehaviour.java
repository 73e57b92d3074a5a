package com.taldatro.jachtseizoen.behaviour;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.adapters.AdapterMethods;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

/**
 * The RecyclerViewBehaviour makes it posible to have multiple types of holders
 * behaviours that are capable of working together.
 * With this design each holder behaviour can be reused and manipulate the
 * ViewHolder without knowing what the layout of the ViewHolder or the type of
 * the ViewHolder is.
 * This setup can simplification the design of (complex) Adapters.
 */
public abstract class RecyclerViewBehaviour<T extends BasicViewHolder> {

    /**
     * These hooks are named after the RecyclerView.Adapter callbacks and do nothing by default;
     * subclasses override what they need and call super.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

    }

    public void onViewRecycled(T holder) {

    }

    public void onBindViewHolder(T holder, int position) {

    }

    public void onViewAttachedToWindow(T holder) {

    }

    public void onViewDetachedFromWindow(T holder) {

    }

    /**
     * Base adapter methods
     */
    private AdapterMethods adapterMethods;

    /**
     * Set by the adapter that owns this behaviour; until then getItemCount reports 0.
     */
    public void setAdapterMethods(AdapterMethods adapterMethods) {
        this.adapterMethods = adapterMethods;
    }

    public AdapterMethods getAdapterMethods() {
        return adapterMethods;
    }

    /**
     * @return total size of the list managed by the adapter
     */
    public int getItemCount() {
        // Without adapter methods the count is 0 instead of an exception.
        if (getAdapterMethods() != null) {
            return getAdapterMethods().getItemCount();
        }
        return 0;
    }
}
