/*
 * API response whose JSON "data" object becomes a private Popup. Its getters pass through to that
 * object, so popup must be non-null or each one throws a NullPointerException.
 */
package com.taldatro.jachtseizoen.api.model;

import com.google.gson.annotations.SerializedName;

public class PopupResponse extends ApiResponse {

    @SerializedName("data")
    private Popup popup;

    public String getImageUrl() {
        return popup.getImageUrl();
    }

    public String getTitle(){
        return popup.getTitle();
    }
    public String getBody() {
        return popup.getBody();
    }
    public String getButton() {
        return popup.getButton();
    }
    public String getLink() {
        return popup.getLink();
    }

    /**
     * The JSON carries active as an integer; only 1 counts as active.
     */
    public boolean isActive(){return popup.getActive() ==1;}



    private static class Popup{


       /**
        * Filled from the JSON key "image".
        */
       @SerializedName("image")
        private String imageUrl;
        private String title;
        private String body;
        private String button;
        private String link;
        private int active;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getButton() {
            return button;
        }

        public String getLink() {
            return link;
        }

        public int getActive() {
            return active;
        }
    }


}
