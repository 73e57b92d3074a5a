/*
 * Checks the IABTCF_ keys that ConsentStorage writes into the default shared preferences.
 * Constructing it with no TC string stored writes the CMP's default values. Each setter writes one
 * key, and publisher restrictions get one key per number, which removePublisherRestrictions
 * deletes together. cacheKnownValues keeps a copy in memory that flushPendingValues writes back
 * after the preferences have been wiped.
 */
package com.selmemex.mobilesdk.storage

import android.app.Application
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The IABTCF_ values that ConsentStorage keeps in the app's default preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentStorageTest {
    /**
     * The first test's exact map comparison requires these preferences to hold only what the
     * constructor writes.
     */
    private val preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun writesTheIabKeys() {
        val storage = ConsentStorage(preferences)
        // Without a TC string the CMP's defaults are written.
        assertEquals(
            mapOf(
                "IABTCF_CmpSdkID" to 3, "IABTCF_CmpSdkVersion" to 1, "IABTCF_PolicyVersion" to 2,
                "IABTCF_PublisherCC" to "AA", "IABTCF_PurposeOneTreatment" to 0
            ),
            preferences.all
        )
        storage.setTcString("CQ")
        storage.setAddtlConsent("1~3.7")
        storage.setGdprApplies(1)
        storage.setPurposeConsents("1011")
        storage.setVendorConsents("0101")
        // The number becomes the key suffix, so 2 writes IABTCF_PublisherRestrictions2.
        storage.setPublisherRestriction("_1", 2)
        storage.setPublisherRestriction("0", 7)
        assertEquals("CQ", preferences.getString("IABTCF_TCString", null))
        assertEquals("1~3.7", preferences.getString("IABTCF_AddtlConsent", null))
        assertEquals(1, preferences.getInt("IABTCF_gdprApplies", -1))
        assertEquals("1011", preferences.getString("IABTCF_PurposeConsents", null))
        assertEquals("0101", preferences.getString("IABTCF_VendorConsents", null))
        assertEquals("_1", preferences.getString("IABTCF_PublisherRestrictions2", null))

        storage.removePublisherRestrictions()
        // Both restriction keys, for 2 and 7, must be gone.
        assertFalse(preferences.all.keys.any { it.startsWith("IABTCF_PublisherRestrictions") })
        // With a TC string stored, a new instance keeps the values.
        storage.setPublisherCc("DE")
        // The defaults written above show what a new instance would otherwise put over the stored
        // country code.
        ConsentStorage(preferences)
        assertEquals("DE", preferences.getString("IABTCF_PublisherCC", null))
    }

    @Test
    fun restoresTheCachedValues() {
        val storage = ConsentStorage(preferences)
        storage.setTcString("CQ")
        storage.setPublisherRestriction("1", 1)
        storage.selmeMexAuditId = "audit"
        storage.lastUserInteractionTime = 42L
        // The values are copied in memory here, before the commit below wipes the preferences
        // synchronously.
        storage.cacheKnownValues()

        preferences.edit().clear().commit()
        storage.flushPendingValues()

        assertEquals("CQ", storage.tcString)
        // cmpSdkId comes back as the default 3 even though it was never set directly.
        assertEquals(3, storage.cmpSdkId)
        assertEquals("1", preferences.getString("IABTCF_PublisherRestrictions1", null))
        assertEquals("audit", storage.selmeMexAuditId)
        assertEquals(42L, storage.lastUserInteractionTime)
    }
}
