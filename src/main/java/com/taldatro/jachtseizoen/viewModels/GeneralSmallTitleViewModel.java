/*
 * Holds a small title's text for a list of ViewTypeModel rows; getViewType returns the fixed 9
 * that sets this row kind apart from the others in that list.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

/**
 * Small title row, view type 9.
 */
public class GeneralSmallTitleViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 9;

    private String title;

    public GeneralSmallTitleViewModel(String title) {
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
