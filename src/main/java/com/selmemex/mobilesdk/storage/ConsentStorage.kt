/*
 * Keeps consent data in a SharedPreferences file: IAB TCF keys, SDK keys for flags, times, an
 * audit id and a daily user count, plus publisher restriction keys made from a shared prefix and
 * an index. Each setter commits at once with its own edit().apply(), and each getter reads
 * straight from preferences, so the class keeps no copy of single values. Missing ints read as -1
 * and missing strings as null; flags and times are stored as strings and parsed on read. The one
 * in-memory state is pendingValues: cacheKnownValues fills it from preferences, and
 * flushPendingValues writes it back and empties it, so a flush only has work after a cache.
 */
package com.selmemex.mobilesdk.storage

import android.content.SharedPreferences

import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_ADDTLCONSENT_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_CMP_SDK_ID_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_GDPR_APPLIES_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_POLICY_VERSION_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_CC_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PUBLISHER_RESTRICTIONS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_PURPOSE_ONE_TREATMENT_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_TC_STRING_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_USE_NON_STANDARD_STACKS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY
import com.selmemex.mobilesdk.util.constants.IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.APP_ID_TIME
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.CONFIGURATION_UPDATED
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.CONSENT_ACCEPT
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.CONSENT_DENY
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.GVL_UPDATED
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.LAST_USER_INTERACTION_TIME
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.LIVE_RAMP_AUDIT_ID_KEY
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.LIVE_RAMP_TC_STRING_KEY
import com.selmemex.mobilesdk.util.constants.SelmeMexKey.NEXT_RESURFACE_TIME
import com.selmemex.mobilesdk.util.constants.StoredKeys

import java.util.HashMap

class ConsentStorage(private val preferences: SharedPreferences) {
    /**
     * Holds only values that readValue returned (String or Int), keyed by their preference key;
     * flushPendingValues swaps in a new map instead of clearing this one.
     */
    private var pendingValues = HashMap<String, Any>()

    /**
     * Runs on every construction, and an empty string counts the same as a missing one; in that
     * case any stored publisher CC is overwritten with "AA" and purpose one treatment with 0.
     */
    init {
        // Without a stored TC string, the default values are written
        if (tcString.isNullOrEmpty()) initialize("AA", 0)
    }

    /**
     * Clears all keys from the Shared Preferences file that begins with the publisher restrictions' prefix.
     */
    fun removePublisherRestrictions() {
        // The keys are gathered into a list first, and removal happens afterwards, one edit and
        // apply per key.
        val keys =
            preferences.all.keys.filter { it.startsWith(IABTCF_PUBLISHER_RESTRICTIONS_KEY.value) }
        keys.forEach { removeKey(preferences, it) }
    }

    /**
     * Flushes the cached values to shared preferences and clears the cache
     */
    fun flushPendingValues() {
        // Values that are neither String nor Int are skipped, and each entry is written with its
        // own edit and apply.
        pendingValues.forEach {
            if (it.value is String) {
                writeString(preferences, it.key, it.value as String)
            }
            if (it.value is Int) {
                writeInt(preferences, it.key, it.value as Int)
            }
        }
        // A fresh map is assigned, so a second flush without a new cacheKnownValues writes
        // nothing.
        pendingValues = HashMap()
    }

    /**
     * Write the fixed CMP SDK id, CMP SDK version and policy version.
     */
    fun setCmpSdkId() = writeInt(preferences, IABTCF_CMP_SDK_ID_KEY.value, 3)
    /**
     * Like setCmpSdkId, these write constants (1 and 2) and take no argument.
     */
    fun setCmpSdkVersion() = writeInt(preferences, IABTCF_CMP_SDK_VERSION_KEY.value, 1)
    fun setPolicyVersion() = writeInt(preferences, IABTCF_POLICY_VERSION_KEY.value, 2)

    /**
     * Writes the three fixed values first, then the publisher CC and purpose one treatment; each
     * write is a separate apply, not one batch.
     */
    fun initialize(publisherCC: String, purposeOneTreatment: Int) {
        setCmpSdkId()
        setCmpSdkVersion()
        setPolicyVersion()
        setPublisherCc(publisherCC)
        setPurposeOneTreatment(purposeOneTreatment)
    }

    /**
     * Returns -1 when the key is absent, because readInt uses -1 as its default.
     */
    val cmpSdkId get() = readInt(preferences, IABTCF_CMP_SDK_ID_KEY.value)
    val cmpSdkVersion get() = readInt(preferences, IABTCF_CMP_SDK_VERSION_KEY.value)

    fun setPurposeOneTreatment(purposeOneTreatment: Int) {
        writeInt(preferences, IABTCF_PURPOSE_ONE_TREATMENT_KEY.value, purposeOneTreatment)
    }

    fun setPublisherCc(publisherCC: String) = writeString(preferences, IABTCF_PUBLISHER_CC_KEY.value, publisherCC)

    fun setGdprApplies(gdprApplies: Int) = writeInt(preferences, IABTCF_GDPR_APPLIES_KEY.value, gdprApplies)

    fun setPublisherConsent(publisherConsent: String) = writeString(preferences, IABTCF_PUBLISHER_CONSENT_KEY.value, publisherConsent)
    fun setPublisherLegitimateInterests(publisherLegitimateInterests: String) = writeString(preferences, IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value, publisherLegitimateInterests)
    fun setPublisherCustomPurposesConsents(publisherCustomPurposesConsents: String) = writeString(preferences, IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value, publisherCustomPurposesConsents)
    fun setPublisherCustomPurposesLegitimateInterests(publisherCustomPurposesLegitimateInterests: String) = writeString(
        preferences,
        IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value,
        publisherCustomPurposesLegitimateInterests
    )

    fun setPurposeConsents(purposeConsents: String) = writeString(preferences, IABTCF_PURPOSE_CONSENTS_KEY.value, purposeConsents)
    fun setPurposeLegitimateInterests(purposeLegitimateInterests: String) = writeString(preferences, IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value, purposeLegitimateInterests)
    fun setSpecialFeaturesOptIns(specialFeaturesOptIns: String) = writeString(preferences, IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value, specialFeaturesOptIns)
    fun setTcString(tcString: String) = writeString(preferences, IABTCF_TC_STRING_KEY.value, tcString)
    fun setSelmeMexTcString(tcString: String) = writeString(preferences, LIVE_RAMP_TC_STRING_KEY.value, tcString)
    fun setVendorConsents(vendorConsents: String) = writeString(preferences, IABTCF_VENDOR_CONSENTS_KEY.value, vendorConsents)
    fun setVendorLegitimateInterests(vendorLegitimateInterests: String) = writeString(preferences, IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value, vendorLegitimateInterests)

    val addtlConsent get() = readString(preferences, IABTCF_ADDTLCONSENT_KEY.value)
    /**
     * The -1 default becomes null, so a value of -1 that was actually stored also reads as null.
     */
    val gdprApplies get() = readInt(preferences, IABTCF_GDPR_APPLIES_KEY.value).takeUnless { it == -1 }
    val publisherCc get() = readString(preferences, IABTCF_PUBLISHER_CC_KEY.value)

    val publisherConsent get() = readString(preferences, IABTCF_PUBLISHER_CONSENT_KEY.value)
    val publisherCustomPurposesConsents get() = readString(preferences, IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value)
    val publisherCustomPurposesLegitimateInterests get() = readString(preferences, IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value)
    val publisherLegitimateInterests get() = readString(preferences, IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value)
    val purposeConsents get() = readString(preferences, IABTCF_PURPOSE_CONSENTS_KEY.value)
    val purposeLegitimateInterests get() = readString(preferences, IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value)

    /**
     * Unlike gdprApplies, the -1 for a missing value is returned as it is.
     */
    val purposeOneTreatment get() = readInt(preferences, IABTCF_PURPOSE_ONE_TREATMENT_KEY.value)
    val specialFeaturesOptIns get() = readString(preferences, IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value)
    val tcString get() = readString(preferences, IABTCF_TC_STRING_KEY.value)
    val selmeMexTcString get() = readString(preferences, LIVE_RAMP_TC_STRING_KEY.value)
    val vendorConsents get() = readString(preferences, IABTCF_VENDOR_CONSENTS_KEY.value)
    val vendorLegitimateInterests get() = readString(preferences, IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value)

    /**
     * Publisher restrictions keys are given the index as a suffix
     *
     * @param index index appended to the key
     */
    fun setPublisherRestriction(publisherRestriction: String, index: Int) = writeString(preferences, "${IABTCF_PUBLISHER_RESTRICTIONS_KEY.value}$index", publisherRestriction)
    fun setUseNonStandardStacks(useNonStandardStacks: Int) = writeInt(preferences, IABTCF_USE_NON_STANDARD_STACKS_KEY.value, useNonStandardStacks)

    /**
     * Same -1 to null mapping as gdprApplies.
     */
    val useNonStandardStacks get() = readInt(preferences, IABTCF_USE_NON_STANDARD_STACKS_KEY.value).takeUnless { it == -1 }
    val policyVersion get() = readInt(preferences, IABTCF_POLICY_VERSION_KEY.value)
    fun setAppIdTime(appIdTime: String) = writeString(preferences, APP_ID_TIME.value, appIdTime)
    /**
     * The key is a string literal, not a constant; dailyActiveUsers reads the same literal, so
     * both must change together.
     */
    fun setDailyActiveUsers(dailyUsersCount: Int) = writeInt(preferences, "LR_daily_active_users", dailyUsersCount)
    /**
     * Booleans are stored as the strings "true" or "false", which isConsentAccept parses back.
     */
    fun setConsentAccept(isAccept: Boolean) = writeString(preferences, CONSENT_ACCEPT.value, isAccept.toString())
    fun setAddtlConsent(IABTCF_AddtlConsent: String) = writeString(preferences, IABTCF_ADDTLCONSENT_KEY.value, IABTCF_AddtlConsent)
    fun setConfigurationUpdated(isUpdated: Boolean) = writeString(preferences, CONFIGURATION_UPDATED.value, isUpdated.toString())
    fun setConsentDeny(isDeny: Boolean) = writeString(preferences, CONSENT_DENY.value, isDeny.toString())
    /**
     * A null audit id is saved as an empty string, so after setting null the getter returns ""
     * rather than null.
     */
    var selmeMexAuditId
        get() = readString(preferences, LIVE_RAMP_AUDIT_ID_KEY.value)
        set(auditId) = writeString(preferences, LIVE_RAMP_AUDIT_ID_KEY.value, auditId.orEmpty())

    /**
     * A missing key reads as false; toBoolean gives true only for "true", ignoring case, and false
     * for any other text.
     */
    var isGvlUpdated
        get() = (readString(preferences, GVL_UPDATED.value) ?: "false").toBoolean()
        set(isUpdated) = writeString(preferences, GVL_UPDATED.value, isUpdated.toString())
    val isConsentAccept get() = (readString(preferences, CONSENT_ACCEPT.value) ?: "false").toBoolean()
    val isConsentDeny get() = (readString(preferences, CONSENT_DENY.value) ?: "false").toBoolean()
    val isConfigurationUpdated get() = (readString(preferences, CONFIGURATION_UPDATED.value) ?: "false").toBoolean()
    val dailyActiveUsers get() = readInt(preferences, "LR_daily_active_users")
    val appIdTime get() = readString(preferences, APP_ID_TIME.value)
    /**
     * A missing value reads as 0 because "0" is the fallback; a stored string that is not a whole
     * number makes toLong throw NumberFormatException.
     */
    var lastUserInteractionTime
        get() = (readString(preferences, LAST_USER_INTERACTION_TIME.value) ?: "0").toLong()
        set(time) = writeString(preferences, LAST_USER_INTERACTION_TIME.value, time.toString())
    var nextResurfaceTime
        get() = (readString(preferences, NEXT_RESURFACE_TIME.value) ?: "0").toLong()
        set(nextResurfaceTime) = writeString(preferences, NEXT_RESURFACE_TIME.value, nextResurfaceTime.toString())

    /**
     * Caches the values stored under the known keys and the publisher restriction keys as a map of
     * [String] -> [Any] in memory until they are flushed back and persisted.
     */
    fun cacheKnownValues() {
        // Every stored entry is checked against the TCF key list. The prefix test sits inside the
        // loop over that list, so a restriction key such as the prefix followed by 3 is cached
        // under that same key. It matches once per list element, but each match writes the same
        // map slot.
        val entries = preferences.all.entries
        entries.forEach {
            StoredKeys.iabTcfKeys().forEach { iabTcfKey ->
                if (it.key == iabTcfKey.value || it.key.startsWith(IABTCF_PUBLISHER_RESTRICTIONS_KEY.value)) {
                    pendingValues[it.key] = readValue(preferences, it.key)!!
                }
            }
        }
        // A second pass copies SDK keys, which must match exactly; there is no prefix rule here.
        entries.forEach {
            StoredKeys.selmeMexKeys().forEach { selmeMexKey ->
                if (it.key == selmeMexKey.value) {
                    pendingValues[it.key] = readValue(preferences, it.key)!!
                }
            }
        }
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun removeKey(preferences: SharedPreferences, key: String) = preferences.edit().remove(key).apply()

    /**
     * Every write opens its own editor, so a run of setter calls gives one apply each and not a
     * single transaction.
     */
    private fun writeString(preferences: SharedPreferences, key: String, value: String) = preferences.edit().putString(key, value).apply()
    private fun readString(preferences: SharedPreferences, key: String): String? = preferences.getString(key, null)
    /**
     * Because -1 is the default, a stored -1 cannot be told apart from a missing key.
     */
    private fun readInt(preferences: SharedPreferences, key: String): Int = preferences.getInt(key, -1)
    private fun writeInt(preferences: SharedPreferences, key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    /**
     * getString throws ClassCastException when the stored value is not a string, so int keys fall
     * back to getInt. For example, a stored purpose one treatment of 0 fails the string read, and
     * 0 is returned as an Int.
     */
    private fun readValue(preferences: SharedPreferences, key: String): Any? {
        return try {
            readString(preferences, key)
        } catch (e: ClassCastException) {
            readInt(preferences, key)
        }
    }
}
