/*
 * Calls VendorListChangeDetector.detectVendorChange with a kept list and a new list, then reads
 * the isGvlUpdated flag from ConsentStorage. Before each call the flag is set to the opposite of
 * the expected result, so the detector has to write it in both directions. Without a configuration
 * any vendor added or dropped counts; with configured vendors, only changes among those vendors or
 * in their purposes count.
 */
package com.selmemex.mobilesdk.database

import android.app.Application
import com.google.gson.Gson
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.storage.ConsentStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The "GVL updated" flag set when a new vendor list adds or drops vendors against the kept one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VendorListChangeDetectorTest {

    /**
     * The vendors carry only an id and a name, so equal ids compare as unchanged vendors.
     */
    private fun list(vararg ids: Int) = VendorList().apply { vendorsList = ids.map { Vendor(it, "V$it") } }

    private fun assertDetected(expected: Boolean, kept: VendorList?, new: VendorList, configuration: Configuration? = null) {
        val storage = ConsentStorage(RuntimeEnvironment.getApplication().getSharedPreferences("consent", 0))
        storage.isGvlUpdated = !expected
        VendorListChangeDetector().detectVendorChange(kept, new, storage, configuration)
        assertEquals(expected, storage.isGvlUpdated)
    }

    @Test
    fun setsTheFlagWhenVendorsAreAddedOrRemoved() {
        // With no kept list there is nothing to compare against, so the flag is cleared.
        assertDetected(false, null, list(1, 2))
        // Order does not matter: the same ids in reverse order are not a change.
        assertDetected(false, list(1, 2), list(2, 1))
        assertDetected(true, list(1, 2), list(1, 2, 3))
        assertDetected(true, list(1, 2), list(1))

        // With configured vendors, only those count: a change among them, or in their purposes.
        val configured = Gson().fromJson("{\"consentDataConfig\":{\"vendors\":[1,2]}}", Configuration::class.java)
        // Vendor 3 is not configured, so adding it changes nothing.
        assertDetected(false, list(1, 2), list(1, 2, 3), configured)
        assertDetected(true, list(1, 2, 3), list(1, 3), configured)
        // The ids stay the same, but vendor 1 now declares purpose 1, and that alone sets the
        // flag.
        assertDetected(true, list(1, 2), list(1, 2).apply { vendorsList!![0].purposes = listOf(1) }, configured)
    }
}
