/*
 * Holds the hint and current text of an input row as a list model with view type 10; both values
 * can be replaced after creation through their setters.
 */
package com.taldatro.jachtseizoen.viewModels;

import com.taldatro.jachtseizoen.interfaces.ViewTypeModel;

public class GeneralEditTextViewModel implements ViewTypeModel {

    public static final int VIEW_TYPE = 10;

    private String hintText;
    private String inputText;

    public GeneralEditTextViewModel(String hintText, String inputText) {
        this.hintText = hintText;
        this.inputText = inputText;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
