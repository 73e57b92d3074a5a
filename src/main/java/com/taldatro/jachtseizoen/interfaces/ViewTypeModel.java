package com.taldatro.jachtseizoen.interfaces;

/**
 * A list row's model; its view type picks the holder in ViewHolderFactory.
 */
public interface ViewTypeModel {

    int getViewType();
}
