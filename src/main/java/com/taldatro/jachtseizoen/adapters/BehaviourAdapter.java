/*
 * Does the same list work as BasicAdapter and also keeps a list of RecyclerViewBehaviour objects.
 * Each behaviour gets this adapter as its AdapterMethods when it is added. The bind, recycle,
 * attach and detach callbacks, for both holders and the RecyclerView, run the adapter's own work
 * first. They then call each behaviour in the order it was added. Holders come from an untyped
 * ViewHolderFactory and are cast to the item type. Further helpers insert at a position, remove
 * several items, and search by view type.
 */
package com.taldatro.jachtseizoen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatro.jachtseizoen.behaviour.RecyclerViewBehaviour;
import com.taldatro.jachtseizoen.factories.ViewHolderFactory;
import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;
import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter for managing list items generically. Items must be instances of a class
 * implementing the {@link ViewTypeModel} interface so that you can display different views for each
 * type in your {@link RecyclerView}. The {@link RecyclerView.ViewHolder} that's going to be used
 * for each item type must be specified by the {@link ViewHolderFactory} instance, provided to
 * the adapter. Supports behaviours for extra functionality.<br/>
 */
public class BehaviourAdapter<T extends ViewTypeModel> extends RecyclerView.Adapter<BasicViewHolder<T>> implements AdapterMethods {

    protected LayoutInflater mInflater;
    protected List<T> mItems;
    /**
     * Each forwarded callback visits the behaviours in the order they were added.
     */
    protected List<RecyclerViewBehaviour> recyclerViewBehaviours = new ArrayList<>();

    protected ViewHolderFactory mFactory;

    public BehaviourAdapter(Context context, ViewHolderFactory factory) {
        this(context, factory, null);
        recyclerViewBehaviours = new ArrayList<>();
    }

    public BehaviourAdapter(Context context, ViewHolderFactory factory, List<T> items) {
        mInflater = LayoutInflater.from(context);
        mFactory = factory;

        if (items != null) {
            setItems(items);
        }
    }

    public void addRecyclerViewBehaviour(RecyclerViewBehaviour behaviour) {
        if (recyclerViewBehaviours != null) {
            // The adapter is handed over before the behaviour is stored, so the behaviour can read
            // the item count before its first callback.
            behaviour.setAdapterMethods(this);
            recyclerViewBehaviours.add(behaviour);
        }
    }

    @Override
    public BasicViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The factory's holder carries no type argument, so it is cast through the raw type, and
        // the compiler cannot check that it matches T.
        return (BasicViewHolder<T>) (BasicViewHolder) mFactory.create(viewType, parent, mInflater);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setItems(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        int pos = mItems.size();
        mItems.add(item);
        notifyItemInserted(pos);
    }

    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void addItems(List<T> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        int pos = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(pos, items.size());
    }

    /**
     * position must be between 0 and the current size. Inserting [X,Y] at 1 into [A,B] gives
     * [A,X,Y,B] and reports positions 1 and 2.
     */
    public void addItems(List<T> items, int position) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }

        mItems.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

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

    public void removeItem(T item) {
        // A single item is wrapped in a list so it can reuse the lookup and notify steps of
        // removeItems.
        List<T> items = new ArrayList<>();
        items.add(item);
        removeItems(items);
    }

    /**
     * Each index is looked up in the list as it stands after earlier removals. Removing [A,C] from
     * [A,B,C] reports 0, then 1, because C has moved to position 1. Absent items are skipped.
     */
    public void removeItems(List<T> items) {
        if (mItems != null && mItems.size() > 0) {
            for (T item : items) {
                int position = mItems.indexOf(item);
                if (position >= 0) {
                    mItems.remove(item);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Removes only the first item with a matching view type and needs an existing list.
     */
    public void removeItemByViewType(int viewType) {
        int pos = -1;
        for (int index = 0; index < mItems.size(); index++) {
            if (getItemViewType(index) == viewType) {
                pos = index;
                break;
            }
        }
        if (pos >= 0) {
            mItems.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void clearItems() {
        if (mItems != null) {
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position).getViewType();
        }

        return -1;
    }

    /**
     * True as soon as any item has the given view type. A missing list counts as containing none.
     */
    public boolean containsViewTypeModel(int viewTypeModel) {
        if (mItems == null) {
            return false;
        }
        for (int index = 0; index < mItems.size(); index++) {
            if (getItemViewType(index) == viewTypeModel) {
                return true;
            }
        }

        return false;
    }

    public int indexOf(T object) {
        return mItems.indexOf(object);
    }

    public boolean contains(T object) {
        return mItems != null ? mItems.contains(object) : false;
    }

    public T getItem(int position) {
        // Returns null when position is at or past the end. A negative position still reaches get
        // and throws, and the list must exist.
        return mItems.size() > position ? mItems.get(position) : null;
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder<T> holder, int position) {
        // Behaviours run after the holder is bound, so they see the bound state for that position.
        holder.bind(mItems.get(position));

        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public void onViewRecycled(BasicViewHolder<T> holder) {
        // Behaviours are told after the framework's own recycling step.
        super.onViewRecycled(holder);
        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onViewRecycled(holder);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BasicViewHolder<T> holder) {
        super.onViewAttachedToWindow(holder);
        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onViewAttachedToWindow(holder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BasicViewHolder<T> holder) {
        super.onViewDetachedFromWindow(holder);
        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onViewDetachedFromWindow(holder);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Behaviours receive the same RecyclerView this adapter was attached to.
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onAttachedToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (recyclerViewBehaviours != null) {
            for (RecyclerViewBehaviour recyclerViewBehaviour : recyclerViewBehaviours) {
                recyclerViewBehaviour.onDetachedFromRecyclerView(recyclerView);
            }
        }
    }
}
