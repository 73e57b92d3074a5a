/*
 * Per-build environment settings and service endpoints. API_BASE_URL is read once when the class
 * loads, from the system property game.api.url, and falls back to the fixed default when that
 * property is unset.
 */
package com.taldatro.jachtseizoen;

public class FlavourConstants {
    public static final String GIGYA_ENVIRONMENT = "production";
    public static final String CONSENT_URL = "https://consent-api.example/";
    public static final String TEALIUM_SETTINGS_URL = "https://tags.tiqcdn.com/utag/example-account/example-app/prod/mobile.html";
    public static final String API_BASE_URL = System.getProperty("game.api.url", "https://game-api.example/");
    public static final String INSTAGRAM_LOGIN = "https://game-api.example/loginInstagram";
}
