/*
 * Shows a list of ViewTypeModel items in a RecyclerView. Each item's getViewType becomes its view
 * type, the factory builds a holder for that type, and bind hands the item to that holder. Every
 * mutator changes the list and then sends the matching fine-grained notify call, so positions must
 * be valid for the current list. Attach and detach events are passed on to the holder itself.
 */
package com.taldatro.jachtseizoen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.factories.BaseViewHolderFactory;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter for managing list items generically. Items must be instances of a class
 * implementing the {@link ViewTypeModel} interface so that you can display different views for each
 * type in your {@link RecyclerView}. The {@link RecyclerView.ViewHolder} that's going to be used
 * for each item type must be specified by the {@link BaseViewHolderFactory} instance, provided to
 * the adapter.<br/>
 */
public class BasicAdapter<T extends ViewTypeModel> extends RecyclerView.Adapter<BasicViewHolder<T>> {

    private LayoutInflater mInflater;
    /**
     * Null until items are set or added; getItemCount and getItemViewType treat null as an empty
     * list.
     */
    private List<T> mItems;

    private BaseViewHolderFactory<T> mFactory;

    public BasicAdapter(Context context, BaseViewHolderFactory<T> factory) {
        // Passing null leaves mItems null until addItem, addItems or setItems creates or supplies
        // a list.
        this(context, factory, null);
    }

    public BasicAdapter(Context context, BaseViewHolderFactory<T> factory, List<T> items) {
        mInflater = LayoutInflater.from(context);
        mFactory = factory;

        if (items != null) {
            setItems(items);
        }
    }

    @Override
    public BasicViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value that getItemViewType returned for the item, so the factory must
        // map every such value, including -1.
        return mFactory.create(viewType, parent, mInflater);
    }

    @Override
    public void onBindViewHolder(BasicViewHolder<T> holder, int position) {
        holder.bind(mItems.get(position));
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * Creates the list on first use. The insert position is read before adding, so with 3 items
     * the new one is reported at position 3.
     */
    public void addItem(T item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        int pos = mItems.size();
        mItems.add(item);
        notifyItemInserted(pos);
    }

    /**
     * Unlike addItem(T), this does not create a list. position must be between 0 and the current
     * size.
     */
    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(List<T> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        // The range starts at the old size: with 2 items, adding 3 reports positions 2 to 4
        // through notifyItemRangeInserted(2, 3).
        int pos = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(pos, items.size());
    }

    public void setItems(List<T> items) {
        // Keeps the caller's list object itself, so later edits made directly to that list reach
        // the adapter without any notify call.
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * The item is removed first and then inserted into the shorter list. For [A,B,C], moving 0 to
     * 2 gives [B,C,A].
     */
    public void moveItem(int currentPosition, int newPosition) {
        T item = mItems.remove(currentPosition);
        mItems.add(newPosition, item);
        notifyItemMoved(currentPosition, newPosition);
    }

    public T removeItem(int position) {
        T item = mItems.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /**
     * The index is taken before removal because the notification needs the old position. Null
     * items and absent items are ignored.
     */
    public void removeItem(T item) {
        if (item != null && mItems.contains(item)) {
            int position = mItems.indexOf(item);
            mItems.remove(item);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        if (mItems != null) {
            // The list is cleared in place, which also empties any list the caller passed to
            // setItems.
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position).getViewType();
        }

        // -1 is returned for a missing list or an out-of-range position.
        return -1;
    }

    public int indexOf(T object) {
        // Returns -1 for an absent item. A list must already exist.
        return mItems.indexOf(object);
    }

    @Override
    public void onViewAttachedToWindow(BasicViewHolder<T> holder) {
        super.onViewAttachedToWindow(holder);
        // Gives each holder a chance to react when its view is attached or detached.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BasicViewHolder<T> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
