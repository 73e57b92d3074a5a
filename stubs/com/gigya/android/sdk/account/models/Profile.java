// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk.account.models;

/**
 * Stand-in for the Gigya SDK's account profile (see {@link com.gigya.android.sdk.Gigya}).
 */
public class Profile {

    private final String firstName;
    private final String lastName;
    private final String email;

    public Profile(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }
}
