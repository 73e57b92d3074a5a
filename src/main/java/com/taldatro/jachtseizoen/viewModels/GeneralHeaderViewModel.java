/*
 * Holds a section header's title for a list of ViewTypeModel rows; getViewType returns the fixed 7
 * that sets this row kind apart from the others in that list.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

/**
 * Section header row, view type 7.
 */
public class GeneralHeaderViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 7;

    private String title;

    public GeneralHeaderViewModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
