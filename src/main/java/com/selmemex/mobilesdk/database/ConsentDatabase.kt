/*
 * Saving replaces the whole stored vendor list: every table is emptied, then parent rows are
 * written, then the join rows that the two collectors build. Reading takes the last stored list
 * row and attaches the full purpose, feature and stack tables, plus each vendor's and stack's id
 * lists looked up in the join tables. Audit logs are saved, read and deleted one row at a time.
 */
package com.selmemex.mobilesdk.database

import android.content.Context
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.VendorList

/**
 * The SDK's store in LRPrivacyManagerDatabase: the last vendor list, with its purposes, features,
 * vendors, stacks and their joins, and the audit logs that could not be sent.
 */
internal class ConsentDatabase(context: Context) : VendorListDatabase, LogDatabase {

    /**
     * The database comes from getOrCreate with the given context.
     */
    private val database = LRPrivacyManagerDatabase.getOrCreate(context)

    /**
     * A null or empty list table counts as no offline list.
     */
    override suspend fun hasOfflineVendorList(): Boolean = !database.vendorListDao().getAll().isNullOrEmpty()

    override suspend fun getVendorList(): VendorList? {
        // With several list rows the last one is used; the purpose, feature, vendor and stack
        // tables are attached whole, since they are not keyed by list.
        val vendorList = database.vendorListDao().getAll()?.lastOrNull() ?: return null
        vendorList.purposesList = database.purposeDao().getAll()
        vendorList.specialPurposesList = database.specialPurposeDao().getAll()
        vendorList.featuresList = database.featureDao().getAll()
        vendorList.specialFeaturesList = database.specialFeatureDao().getAll()
        // Six lookups per vendor: a list of 300 vendors costs 1800 join queries.
        vendorList.vendorsList = database.vendorDao().getAll()?.onEach { vendor ->
            vendor.purposes = database.vendorPurposeDao().getIdsByOwner(vendor.id)
            vendor.features = database.vendorFeatureDao().getIdsByOwner(vendor.id)
            vendor.specialPurposes = database.vendorSpecialPurposeDao().getIdsByOwner(vendor.id)
            vendor.legIntPurposes = database.vendorLegIntPurposeDao().getIdsByOwner(vendor.id)
            vendor.flexiblePurposes = database.vendorFlexiblePurposeDao().getIdsByOwner(vendor.id)
            vendor.specialFeatures = database.vendorSpecialFeatureDao().getIdsByOwner(vendor.id)
        }
        // Each stack takes two lookups, for its purposes and special features.
        vendorList.stacksList = database.stackDao().getAll()?.onEach { stack ->
            stack.purposes = database.stackPurposeDao().getIdsByOwner(stack.id)
            stack.specialFeatures = database.stackSpecialFeatureDao().getIdsByOwner(stack.id)
        }
        return vendorList
    }

    /**
     * Deletes come before any insert, so no row of the old list survives next to the new one.
     */
    override suspend fun saveVendorList(vendorList: VendorList) {
        // Deleting the vendors and stacks deletes their join rows too (ON DELETE CASCADE).
        database.vendorListDao().deleteAll()
        database.purposeDao().deleteAll()
        database.specialPurposeDao().deleteAll()
        database.featureDao().deleteAll()
        database.specialFeatureDao().deleteAll()
        database.vendorDao().deleteAll()
        database.stackDao().deleteAll()

        // Parents first: the join rows refer to their vendor or stack.
        database.vendorListDao().insertVendorList(vendorList)
        // A null list is skipped, leaving its table empty after the deletes above.
        vendorList.purposesList?.let { database.purposeDao().insertAll(it) }
        vendorList.specialPurposesList?.let { database.specialPurposeDao().insertAll(it) }
        vendorList.featuresList?.let { database.featureDao().insertAll(it) }
        vendorList.specialFeaturesList?.let { database.specialFeatureDao().insertAll(it) }
        vendorList.vendorsList?.let { database.vendorDao().insertAll(it) }
        vendorList.stacksList?.let { database.stackDao().insertAll(it) }

        val vendorPurposeJoins = mutableListOf<VendorPurposeJoin>()
        val vendorFeatureJoins = mutableListOf<VendorFeatureJoin>()
        val vendorSpecialPurposeJoins = mutableListOf<VendorSpecialPurposeJoin>()
        val vendorLegIntPurposeJoins = mutableListOf<VendorLegIntPurposeJoin>()
        val vendorFlexiblePurposeJoins = mutableListOf<VendorFlexiblePurposeJoin>()
        val vendorSpecialFeatureJoins = mutableListOf<VendorSpecialFeatureJoin>()
        // collect fills the six join lists passed in; they are inserted only after the vendors
        // they refer to.
        VendorPurposeCollector(vendorList, vendorPurposeJoins, vendorFeatureJoins, vendorSpecialPurposeJoins, vendorLegIntPurposeJoins, vendorFlexiblePurposeJoins, vendorSpecialFeatureJoins).collect()
        database.vendorPurposeDao().insertAll(vendorPurposeJoins)
        database.vendorFeatureDao().insertAll(vendorFeatureJoins)
        database.vendorSpecialPurposeDao().insertAll(vendorSpecialPurposeJoins)
        database.vendorLegIntPurposeDao().insertAll(vendorLegIntPurposeJoins)
        database.vendorFlexiblePurposeDao().insertAll(vendorFlexiblePurposeJoins)
        database.vendorSpecialFeatureDao().insertAll(vendorSpecialFeatureJoins)

        val stackPurposeJoins = mutableListOf<StackPurposeJoin>()
        val stackSpecialFeatureJoins = mutableListOf<StackSpecialFeatureJoin>()
        // Stack joins follow the same order: collected, then inserted after their stacks.
        StackDataCollector(vendorList, stackPurposeJoins, stackSpecialFeatureJoins).collect()
        database.stackPurposeDao().insertAll(stackPurposeJoins)
        database.stackSpecialFeatureDao().insertAll(stackSpecialFeatureJoins)
    }

    override suspend fun saveLog(log: LogData) {
        database.logDao().insertLog(log)
    }

    /**
     * May return null rather than an empty list.
     */
    override suspend fun getLogs(): List<LogData>? = database.logDao().getAllLogs()

    override suspend fun deleteLog(log: LogData) = database.logDao().deleteLog(log)
}
