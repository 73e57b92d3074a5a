/*
 * Reads the success flag and an Android version number from the version response. The version is
 * kept as a string in the JSON and parsed to an int on request.
 */
package com.taldatro.jachtseizoen.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionResponse implements Serializable {

    private static class Version{
        @SerializedName("android")
        private String version;

        /**
         * Integer.parseInt throws a NumberFormatException for a null or non-numeric value.
         */
        public int getVersion(){
            return Integer.parseInt(version);
        }
    }

    private int success;

    @SerializedName("data")
    private Version version;

    public boolean isSuccess() {
        return success == 1;
    }

    /**
     * Returns the fixed fallback 67 when the "data" object is absent; otherwise it parses the
     * "android" value.
     */
    public int getVersion(){
        if(version == null){
            return 67;
        }
        return version.getVersion();
    }


}
