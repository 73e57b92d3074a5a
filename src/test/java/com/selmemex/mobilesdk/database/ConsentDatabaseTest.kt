/*
 * Saves a VendorList through ConsentDatabase, reads it back, and compares each sublist with
 * equals, then saves a second list and checks that it fully replaces the first. In between, a
 * VendorListManager whose network provider returns null shows that a failed fetch falls back on
 * the saved list. The audit-log test saves two LogData rows, reads them in insertion order and
 * deletes one. Tables are cleared before each test, so every test starts with no vendor list and
 * no logs.
 */
package com.selmemex.mobilesdk.database

import android.app.Application
import com.selmemex.mobilesdk.VendorListManager
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.Translation
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.NetworkProvider
import com.selmemex.mobilesdk.storage.VendorListLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The vendor list and the audit logs kept in the SDK's Room database, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentDatabaseTest {

    /** The database is one per process: other tests that start the SDK leave rows in it. */
    @Before
    fun emptyDatabase() = LRPrivacyManagerDatabase.getOrCreate(RuntimeEnvironment.getApplication()).clearAllTables()

    /**
     * Purpose 1 carries a translation map and purpose 2 has nulls in its optional fields, so both
     * filled and null columns must survive the round trip.
     */
    private fun vendorList(vararg vendors: Vendor) = VendorList().apply {
        vendorListVersion = 42
        lastUpdated = "2024-01-01T00:00:00Z"
        purposesList = listOf(Purpose(1, "Store", "d", "l", mapOf("de" to Translation("Speichern", "b", "r"))),
            Purpose(2, "Ads", null, null, null))
        specialPurposesList = listOf(SpecialPurpose(1, "Security", "d", "l", null))
        featuresList = listOf(Feature(1, "Match", "d", "l", null))
        specialFeaturesList = listOf(SpecialFeature(1, "Geo", "d", "l", null))
        stacksList = listOf(Stack(3, listOf(1, 2), listOf(1), "Stack", "s"))
        vendorsList = vendors.toList()
    }

    @Test
    fun savesAndReadsTheVendorListWithItsJoinsAndReplacesIt() = runBlocking {
        val database = ConsentDatabase(RuntimeEnvironment.getApplication())
        // The tables were just cleared, so no list is kept yet.
        assertFalse(database.hasOfflineVendorList())

        // Vendor 1 fills every id list and vendor 7 has a null URL and empty lists, so the join
        // tables are tested both with rows and without them.
        val first = vendorList(
            Vendor(1, "One", "https://one", listOf(1, 2), listOf(2), listOf(2), listOf(1), listOf(1), listOf(1)),
            Vendor(7, "Seven", null, listOf(2), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))
        database.saveVendorList(first)
        assertTrue(database.hasOfflineVendorList())
        // The !! is safe to use only because the save above has just stored a list.
        val read = database.getVendorList()!!
        assertEquals(42, read.vendorListVersion)
        assertEquals(first.lastUpdated, read.lastUpdated)
        assertEquals(first.purposesList, read.purposesList)
        assertEquals(first.specialPurposesList, read.specialPurposesList)
        assertEquals(first.featuresList, read.featuresList)
        assertEquals(first.specialFeaturesList, read.specialFeaturesList)
        assertEquals(first.vendorsList, read.vendorsList)
        assertEquals(first.stacksList, read.stacksList)
        // A failed fetch falls back on the kept list, not on the bundled file.
        val manager = VendorListManager(object : NetworkProvider { override suspend fun fetchVendorList(): VendorList? = null },
            database, VendorListLoader(RuntimeEnvironment.getApplication()))
        // The provider returns null, so ensureVendorList reports false.
        assertFalse(manager.ensureVendorList())
        assertEquals(first.vendorsList, manager.fallbackVendorList?.vendorsList)

        // The second save replaces the first, join rows included.
        val second = vendorList(Vendor(7, "Seven", null, listOf(1)))
        // Emptying the stacks makes the replacement prove that the old stack rows are deleted and
        // not just left behind.
        second.stacksList = emptyList()
        database.saveVendorList(second)
        val replaced = database.getVendorList()!!
        assertEquals(second.vendorsList, replaced.vendorsList)
        assertEquals(emptyList<Stack>(), replaced.stacksList)
    }

    @Test
    fun savesListsAndDeletesAuditLogs() = runBlocking {
        val database = ConsentDatabase(RuntimeEnvironment.getApplication())
        val first = LogData("audit", "phone", null, 3, "Android", "tc", "ac", "1", "MANAGER", "app", "event", 1000L)
        // The copy differs in event name and timestamp and has a null configVersion, so nullable
        // log columns are covered.
        val second = first.copy(eventName = "other", configVersion = null, timestamp = 2000L)
        database.saveLog(first)
        database.saveLog(second)
        // getLogs must return the rows in save order, here timestamps 1000 then 2000.
        assertEquals(listOf(first, second), database.getLogs())
        // Deleting by the data object removes only the matching row.
        database.deleteLog(first)
        assertEquals(listOf(second), database.getLogs())
    }
}
