package com.selmemex.mobilesdk.database

import android.content.Context
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.VendorList

/**
 * The SDK's store in LRPrivacyManagerDatabase: the last vendor list, with its purposes, features,
 * vendors, stacks and their joins, and the audit logs that could not be sent. The database's
 * accessors are named apart from the DAOs they return (see LRPrivacyManagerDatabase).
 */
internal class ConsentDatabase(context: Context) : VendorListDatabase, LogDatabase {

    private val database = LRPrivacyManagerDatabase.getOrCreate(context)

    override suspend fun hasOfflineVendorList(): Boolean = !database.logDao().getAll().isNullOrEmpty()

    override suspend fun getVendorList(): VendorList? {
        val vendorList = database.logDao().getAll()?.lastOrNull() ?: return null
        vendorList.purposesList = database.vendorDao().getAll()
        vendorList.specialPurposesList = database.specialPurposeDao().getAll()
        vendorList.featuresList = database.vendorListDao().getAll()
        vendorList.specialFeaturesList = database.purposeDao().getAll()
        vendorList.vendorsList = database.settingsDao().getAll()?.onEach { vendor ->
            vendor.purposes = database.requestDao().getIdsByOwner(vendor.id)
            vendor.features = database.preferenceDao().getIdsByOwner(vendor.id)
            vendor.specialPurposes = database.historyDao().getIdsByOwner(vendor.id)
            vendor.legIntPurposes = database.eventDao().getIdsByOwner(vendor.id)
            vendor.flexiblePurposes = database.storageDao().getIdsByOwner(vendor.id)
            vendor.specialFeatures = database.cacheDao().getIdsByOwner(vendor.id)
        }
        vendorList.stacksList = database.featureDao().getAll()?.onEach { stack ->
            stack.purposes = database.specialFeatureDao().getIdsByOwner(stack.id)
            stack.specialFeatures = database.recordDao().getIdsByOwner(stack.id)
        }
        return vendorList
    }

    override suspend fun saveVendorList(vendorList: VendorList) {
        // Deleting the vendors and stacks deletes their join rows too (ON DELETE CASCADE).
        database.logDao().deleteAll()
        database.vendorDao().deleteAll()
        database.specialPurposeDao().deleteAll()
        database.vendorListDao().deleteAll()
        database.purposeDao().deleteAll()
        database.settingsDao().deleteAll()
        database.featureDao().deleteAll()

        // Parents first: the join rows refer to their vendor or stack.
        database.logDao().insertVendorList(vendorList)
        vendorList.purposesList?.let { database.vendorDao().insertAll(it) }
        vendorList.specialPurposesList?.let { database.specialPurposeDao().insertAll(it) }
        vendorList.featuresList?.let { database.vendorListDao().insertAll(it) }
        vendorList.specialFeaturesList?.let { database.purposeDao().insertAll(it) }
        vendorList.vendorsList?.let { database.settingsDao().insertAll(it) }
        vendorList.stacksList?.let { database.featureDao().insertAll(it) }

        val boundsPairs = mutableListOf<BoundsPair>()
        val sizePairs = mutableListOf<SizePair>()
        val stepPairs = mutableListOf<StepPair>()
        val windowPairs = mutableListOf<WindowPair>()
        val countPairs = mutableListOf<CountPair>()
        val spanPairs = mutableListOf<SpanPair>()
        VendorPurposeCollector(vendorList, boundsPairs, sizePairs, stepPairs, windowPairs, countPairs, spanPairs).collect()
        database.requestDao().insertAll(boundsPairs)
        database.preferenceDao().insertAll(sizePairs)
        database.historyDao().insertAll(stepPairs)
        database.eventDao().insertAll(windowPairs)
        database.storageDao().insertAll(countPairs)
        database.cacheDao().insertAll(spanPairs)

        val indexPairs = mutableListOf<IndexPair>()
        val offsetPairs = mutableListOf<OffsetPair>()
        StackDataCollector(vendorList, indexPairs, offsetPairs).collect()
        database.specialFeatureDao().insertAll(indexPairs)
        database.recordDao().insertAll(offsetPairs)
    }

    override suspend fun saveLog(log: LogData) {
        database.consentDao().insertLog(log)
    }

    override suspend fun getLogs(): List<LogData>? = database.consentDao().getAllLogs()

    override suspend fun deleteLog(log: LogData) = database.consentDao().deleteLog(log)
}
