package com.taldatro.jachtseizoen.api.model;

/**
 * The part every answer of the game server shares: success arrives as 1 or 0 and is read through
 * the int-to-boolean adapter. A refused call also carries a code; "2" means the login expired.
 */
public class ApiResponse {

    private boolean success;
    private String code;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }
}
