package com.taldatro.jachtseizoen.behaviour;

import com.taldatro.jachtseizoen.viewholders.BasicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one edit mode for the whole list and pushes it to every bound holder that implements
 * OnEditModeChangedObserver.
 */
public class EditModeBehaviour<T extends BasicViewHolder> extends RecyclerViewBehaviour<T> {

    public interface OnEditModeChangedObserver {

        /**
         * Method to call when the edit mode has changed
         */
        void onEditModeChanged(EditMode editMode);
    }

    public enum EditMode {
        EDITABLE,
        NOT_EDITABLE,
        DELETE_USERS
    }

    // The current edit mode
    private EditMode editMode = EditMode.NOT_EDITABLE;

    // Arraylist with all OnEditModeChangedObservers
    private List<OnEditModeChangedObserver> onEditModeChangedObservers = new ArrayList<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(T holder, int position) {
        super.onBindViewHolder(holder, position);

        // Holders register on bind; the contains() check keeps a rebound holder from being added
        // twice.
        if (holder instanceof OnEditModeChangedObserver) {
            OnEditModeChangedObserver onEditModeChangedObserver = (OnEditModeChangedObserver) holder;
            addOnEditModeChangeObserver(onEditModeChangedObserver);
            // The current mode is pushed right away, so a new or recycled holder shows it before
            // any change.
            onEditModeChangedObserver.onEditModeChanged(editMode);
        }
    }

    /**
     * Sets the new EditMode, notifies all observers
     * @param editMode The current EditMode
     */
    public void notifyEditModeChanged(EditMode editMode) {
        // Stored before notifying, so holders bound later also receive the new mode on bind.
        this.editMode = editMode;
        if (onEditModeChangedObservers != null && onEditModeChangedObservers.size() > 0) {
            for (OnEditModeChangedObserver onEditModeChangedObserver : onEditModeChangedObservers) {
                onEditModeChangedObserver.onEditModeChanged(editMode);
            }
        }
    }

    /**
     * Add new edit mode observer to the observers list
     * @param onEditModeChangedObserver
     */
    private void addOnEditModeChangeObserver(OnEditModeChangedObserver onEditModeChangedObserver) {
        // Null is ignored and duplicates are skipped.
        if (onEditModeChangedObserver != null) {
            if (onEditModeChangedObservers != null && !onEditModeChangedObservers.contains(onEditModeChangedObserver)) {
                onEditModeChangedObservers.add(onEditModeChangedObserver);
            }
        }
    }

    /**
     * Remove edit mode observer from the observers list
     * @param onEditModeChangedObserver
     */
    private void removeEditModeChangeObserver(OnEditModeChangedObserver onEditModeChangedObserver) {
        if (onEditModeChangedObservers != null && onEditModeChangedObservers.contains(onEditModeChangedObserver)) {
            onEditModeChangedObservers.remove(onEditModeChangedObserver);
        }
    }
}
