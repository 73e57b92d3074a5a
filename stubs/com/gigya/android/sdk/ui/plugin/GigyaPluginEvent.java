// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk.ui.plugin;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Gigya SDK's screen-set event (see {@link com.gigya.android.sdk.Gigya}): the event's
 * name ("submit", "error") and its data.
 */
public class GigyaPluginEvent {

    private final String event;
    private final Map<String, Object> data;

    public GigyaPluginEvent(String event, Map<String, Object> data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public String asJson() {
        JSONObject json = new JSONObject(data);
        try {
            json.put("eventName", event);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
