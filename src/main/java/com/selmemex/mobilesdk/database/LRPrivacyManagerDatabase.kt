/*
 * Room database holding the cached vendor list, its purposes, features, special purposes, special
 * features and stacks, the join rows linking vendors and stacks to those ids, and log entries.
 * getOrCreate builds one process-wide instance lazily, and callers reach each table through its
 * DAO accessor on that instance.
 */
package com.selmemex.mobilesdk.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.selmemex.mobilesdk.database.dao.FeatureDao
import com.selmemex.mobilesdk.database.dao.LogDao
import com.selmemex.mobilesdk.database.dao.PurposeDao
import com.selmemex.mobilesdk.database.dao.SpecialFeatureDao
import com.selmemex.mobilesdk.database.dao.SpecialPurposeDao
import com.selmemex.mobilesdk.database.dao.StackDao
import com.selmemex.mobilesdk.database.dao.StackPurposeDao
import com.selmemex.mobilesdk.database.dao.StackSpecialFeatureDao
import com.selmemex.mobilesdk.database.dao.VendorDao
import com.selmemex.mobilesdk.database.dao.VendorFeatureDao
import com.selmemex.mobilesdk.database.dao.VendorFlexiblePurposeDao
import com.selmemex.mobilesdk.database.dao.VendorLegIntPurposeDao
import com.selmemex.mobilesdk.database.dao.VendorListDao
import com.selmemex.mobilesdk.database.dao.VendorPurposeDao
import com.selmemex.mobilesdk.database.dao.VendorSpecialFeatureDao
import com.selmemex.mobilesdk.database.dao.VendorSpecialPurposeDao
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList

/**
 * Schema version is 7 with no exported schema. Raising the version without a migration triggers
 * the destructive fallback below. No annotation processor runs: LRPrivacyManagerDatabase_Impl and
 * the DAO implementations are written out, and the entities below are the rows of its 16 tables.
 */
@Database(entities = [VendorList::class,
    Purpose::class,
    Feature::class,
    SpecialPurpose::class,
    SpecialFeature::class,
    Vendor::class,
    Stack::class,
    VendorPurposeJoin::class,
    VendorFeatureJoin::class,
    VendorSpecialPurposeJoin::class,
    VendorSpecialFeatureJoin::class,
    VendorLegIntPurposeJoin::class,
    VendorFlexiblePurposeJoin::class,
    StackPurposeJoin::class,
    StackSpecialFeatureJoin::class,
    LogData::class], version = 7, exportSchema = false)
/**
 * Converters registered on the database apply to every entity and DAO in it; TCStringDataConverter
 * stores TCStringDataRequest fields as JSON text.
 */
@TypeConverters(TranslationConverter::class, TCStringDataConverter::class)
internal abstract class LRPrivacyManagerDatabase : RoomDatabase() {
    /**
     * Each accessor returns the DAO for one table; the join DAOs cover the row types that
     * VendorPurposeCollector and StackDataCollector produce.
     */
    abstract fun featureDao(): FeatureDao
    abstract fun specialFeatureDao(): SpecialFeatureDao
    abstract fun purposeDao(): PurposeDao
    abstract fun stackDao(): StackDao
    abstract fun specialPurposeDao(): SpecialPurposeDao
    abstract fun stackPurposeDao(): StackPurposeDao
    abstract fun logDao(): LogDao
    abstract fun vendorPurposeDao(): VendorPurposeDao
    abstract fun vendorFlexiblePurposeDao(): VendorFlexiblePurposeDao
    abstract fun vendorFeatureDao(): VendorFeatureDao
    abstract fun vendorDao(): VendorDao
    abstract fun stackSpecialFeatureDao(): StackSpecialFeatureDao
    abstract fun vendorLegIntPurposeDao(): VendorLegIntPurposeDao
    abstract fun vendorListDao(): VendorListDao
    abstract fun vendorSpecialPurposeDao(): VendorSpecialPurposeDao
    abstract fun vendorSpecialFeatureDao(): VendorSpecialFeatureDao

    companion object {
        /**
         * Read and written only inside the synchronized getOrCreate, so concurrent first calls
         * still build a single database.
         */
        private var instance: LRPrivacyManagerDatabase? = null

        @Synchronized
        fun getOrCreate(context: Context): LRPrivacyManagerDatabase {
            // Only the first caller's context builds the database; contexts passed on later calls
            // are ignored.
            if (instance == null) {
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room's
                // main-thread check throwing; the destructive fallback drops every table, cached
                // vendor data and LogData rows alike.
                instance = Room.databaseBuilder(context, LRPrivacyManagerDatabase::class.java, "LRPrivacyManager.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // Non-null here because the branch above assigns it under the same lock.
            return instance!!
        }
    }
}
