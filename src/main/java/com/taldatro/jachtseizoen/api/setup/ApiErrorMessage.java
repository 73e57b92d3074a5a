package com.taldatro.jachtseizoen.api.setup;

/**
 * What went wrong with a call: the HTTP status of a failed response, or the exception of a call
 * that got no response, with the text to show. Any part may be unset.
 */
public class ApiErrorMessage {

    private int responseCode;
    private String title;
    private String description;
    private Throwable throwable;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * All parts in one line for the log; unset parts read "null".
     */
    public String getFullReport() {
        return "responseCode: " + responseCode + ", title: " + title + ", description: " + description
                + ", throwable: " + throwable;
    }
}
