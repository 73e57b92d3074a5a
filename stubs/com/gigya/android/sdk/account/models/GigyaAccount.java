// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK, a sign-in service that cannot be had
// here; see Gigya.java.
package com.gigya.android.sdk.account.models;

/**
 * Stand-in for the Gigya SDK's account (see {@link com.gigya.android.sdk.Gigya}): its UID, the
 * signature of the UID with its time, and the profile.
 */
public class GigyaAccount {

    private final String uid;
    private final String uidSignature;
    private final Long signatureTimestamp;
    private final Profile profile;

    public GigyaAccount(String uid, String uidSignature, Long signatureTimestamp, Profile profile) {
        this.uid = uid;
        this.uidSignature = uidSignature;
        this.signatureTimestamp = signatureTimestamp;
        this.profile = profile;
    }

    public String getUID() {
        return uid;
    }

    public String getUIDSignature() {
        return uidSignature;
    }

    public Long getSignatureTimestamp() {
        return signatureTimestamp;
    }

    public Profile getProfile() {
        return profile;
    }
}
