package com.selmemex.mobilesdk.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.selmemex.mobilesdk.database.dao.BoundsDao
import com.selmemex.mobilesdk.database.dao.CountDao
import com.selmemex.mobilesdk.database.dao.FeatureDao
import com.selmemex.mobilesdk.database.dao.IndexDao
import com.selmemex.mobilesdk.database.dao.LogDao
import com.selmemex.mobilesdk.database.dao.OffsetDao
import com.selmemex.mobilesdk.database.dao.PurposeDao
import com.selmemex.mobilesdk.database.dao.SizeDao
import com.selmemex.mobilesdk.database.dao.SpanDao
import com.selmemex.mobilesdk.database.dao.SpecialFeatureDao
import com.selmemex.mobilesdk.database.dao.SpecialPurposeDao
import com.selmemex.mobilesdk.database.dao.StackDao
import com.selmemex.mobilesdk.database.dao.StepDao
import com.selmemex.mobilesdk.database.dao.VendorDao
import com.selmemex.mobilesdk.database.dao.VendorListDao
import com.selmemex.mobilesdk.database.dao.WindowDao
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
    BoundsPair::class,
    SizePair::class,
    StepPair::class,
    SpanPair::class,
    WindowPair::class,
    CountPair::class,
    IndexPair::class,
    OffsetPair::class,
    LogData::class], version = 7, exportSchema = false)
@TypeConverters(TranslationConverter::class, TCStringDataConverter::class)

/**
 * Each accessor returns the DAO named by its return type, not by its method name. For example,
 * vendorListDao returns FeatureDao.
 */
internal abstract class LRPrivacyManagerDatabase : RoomDatabase() {
    abstract fun vendorListDao(): FeatureDao
    abstract fun purposeDao(): SpecialFeatureDao
    abstract fun vendorDao(): PurposeDao
    abstract fun featureDao(): StackDao
    abstract fun specialPurposeDao(): SpecialPurposeDao
    abstract fun specialFeatureDao(): IndexDao
    abstract fun consentDao(): LogDao
    abstract fun requestDao(): BoundsDao
    abstract fun storageDao(): CountDao
    abstract fun preferenceDao(): SizeDao
    abstract fun settingsDao(): VendorDao
    abstract fun recordDao(): OffsetDao
    abstract fun eventDao(): WindowDao
    abstract fun logDao(): VendorListDao
    abstract fun historyDao(): StepDao
    abstract fun cacheDao(): SpanDao

    companion object {
        private var instance: LRPrivacyManagerDatabase? = null

        /**
         * Builds the database on the first call and returns that same instance afterwards. The
         * context passed on later calls is ignored.
         */
        @Synchronized
        fun getOrCreate(context: Context): LRPrivacyManagerDatabase {
            if (instance == null) {
                // Queries may run on the main thread. On a version change with no migration, all
                // tables are dropped and recreated, losing cached data.
                instance = Room.databaseBuilder(context, LRPrivacyManagerDatabase::class.java, "LRPrivacyManager.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // instance is only ever assigned a non-null value, so this !! never throws.
            return instance!!
        }
    }
}
