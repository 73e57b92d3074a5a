/*
 * Names the preference keys of the IAB TCF v2 signals, one constant per key, each carrying its
 * exact key string in value. StoredKeys lists every constant through values(), so a constant added
 * here is also backed up and restored.
 */
package com.selmemex.mobilesdk.util.constants

/**
 * The IAB TCF v2 keys that a CMP keeps in the app's default shared preferences.
 * IABTCF_PUBLISHER_RESTRICTIONS_KEY is a prefix: the purpose id is appended.
 */
enum class IabTcfKey(val value: String) {
    /**
     * The key strings must match the TCF names character for character, including case, such as
     * the lowercase g in IABTCF_gdprApplies. Readers of the preferences look the signals up by
     * these exact names.
     */
    IABTCF_CMP_SDK_ID_KEY("IABTCF_CmpSdkID"),
    IABTCF_CMP_SDK_VERSION_KEY("IABTCF_CmpSdkVersion"),
    IABTCF_POLICY_VERSION_KEY("IABTCF_PolicyVersion"),
    IABTCF_GDPR_APPLIES_KEY("IABTCF_gdprApplies"),
    IABTCF_PUBLISHER_CC_KEY("IABTCF_PublisherCC"),
    IABTCF_PURPOSE_ONE_TREATMENT_KEY("IABTCF_PurposeOneTreatment"),
    IABTCF_USE_NON_STANDARD_STACKS_KEY("IABTCF_UseNonStandardStacks"),
    IABTCF_TC_STRING_KEY("IABTCF_TCString"),
    IABTCF_VENDOR_CONSENTS_KEY("IABTCF_VendorConsents"),
    IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY("IABTCF_VendorLegitimateInterests"),
    IABTCF_PURPOSE_CONSENTS_KEY("IABTCF_PurposeConsents"),
    IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY("IABTCF_PurposeLegitimateInterests"),
    IABTCF_SPECIAL_FEATURES_OPT_INS_KEY("IABTCF_SpecialFeaturesOptIns"),
    IABTCF_PUBLISHER_RESTRICTIONS_KEY("IABTCF_PublisherRestrictions"),
    IABTCF_PUBLISHER_CONSENT_KEY("IABTCF_PublisherConsent"),
    IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY("IABTCF_PublisherLegitimateInterests"),
    IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY("IABTCF_PublisherCustomPurposesConsents"),
    IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY("IABTCF_PublisherCustomPurposesLegitimateInterests"),
    IABTCF_ADDTLCONSENT_KEY("IABTCF_AddtlConsent")
}
