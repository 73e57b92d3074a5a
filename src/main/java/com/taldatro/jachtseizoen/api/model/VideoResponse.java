/*
 * API response whose JSON "data" object holds a video URL string, which is exposed as an Android
 * Uri.
 */
package com.taldatro.jachtseizoen.api.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class VideoResponse extends ApiResponse {

    @SerializedName("data")
    private  Video video;

    /**
     * Requires the "data" object to be present; a null video causes a NullPointerException.
     */
    public Uri getVideoUri(){
       return Uri.parse(video.getVideoUrl());
    }

    private static class Video{
        @SerializedName("video")
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
