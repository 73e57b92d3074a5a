/*
 * Stores vendor-list data (purposes, features, special purposes and features, vendors, stacks and
 * their link tables) and a consent log in sixteen SQLite tables, and hands out one lazily built
 * DAO per table. Room calls createOpenHelper when the database is built. The RoomOpenHelper
 * delegate wired in there creates the tables for a new file, checks each table's live shape
 * against the expected one during validation, and turns on foreign keys and change tracking on
 * each open. createInvalidationTracker lists the same sixteen tables so observers learn of writes
 * to any of them. clearAllTables wipes every row off the main thread, and each DAO is built with
 * this instance as its database.
 */
package com.selmemex.mobilesdk.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selmemex.mobilesdk.database.dao.VendorPurposeDao;
import com.selmemex.mobilesdk.database.dao.VendorPurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorSpecialFeatureDao;
import com.selmemex.mobilesdk.database.dao.VendorSpecialFeatureDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorSpecialPurposeDao;
import com.selmemex.mobilesdk.database.dao.VendorSpecialPurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.StackPurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.StackSpecialFeatureDao;
import com.selmemex.mobilesdk.database.dao.StackSpecialFeatureDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorDao;
import com.selmemex.mobilesdk.database.dao.VendorDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorFeatureDao;
import com.selmemex.mobilesdk.database.dao.VendorFeatureDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorFlexiblePurposeDao;
import com.selmemex.mobilesdk.database.dao.VendorFlexiblePurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorLegIntPurposeDao;
import com.selmemex.mobilesdk.database.dao.VendorLegIntPurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.VendorListDao;
import com.selmemex.mobilesdk.database.dao.VendorListDaoImpl;
import com.selmemex.mobilesdk.database.dao.LogDao;
import com.selmemex.mobilesdk.database.dao.LogDataDaoImpl;
import com.selmemex.mobilesdk.database.dao.FeatureDao;
import com.selmemex.mobilesdk.database.dao.FeatureDaoImpl;
import com.selmemex.mobilesdk.database.dao.PurposeDao;
import com.selmemex.mobilesdk.database.dao.PurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.SpecialFeatureDao;
import com.selmemex.mobilesdk.database.dao.SpecialFeatureDaoImpl;
import com.selmemex.mobilesdk.database.dao.SpecialPurposeDao;
import com.selmemex.mobilesdk.database.dao.SpecialPurposeDaoImpl;
import com.selmemex.mobilesdk.database.dao.StackDao;
import com.selmemex.mobilesdk.database.dao.StackDaoImpl;
import com.selmemex.mobilesdk.database.dao.StackPurposeDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the abstract database type: each abstract DAO accessor below is filled in here, and
 * this instance is the object every DAO is constructed with.
 */
@SuppressWarnings("unchecked")
public final class LRPrivacyManagerDatabase_Impl extends LRPrivacyManagerDatabase {
  /**
   * Each DAO field starts null and is set at most once, inside the matching getter's synchronized
   * block; volatile makes the reference written there visible to threads that read it without
   * taking the lock.
   */
  private volatile VendorListDao vendorListDao;

  private volatile PurposeDao purposeDao;

  private volatile FeatureDao featureDao;

  private volatile SpecialPurposeDao specialPurposeDao;

  private volatile SpecialFeatureDao specialFeatureDao;

  private volatile VendorDao vendorDao;

  private volatile StackDao stackDao;

  private volatile VendorPurposeDao vendorPurposeDao;

  private volatile VendorSpecialPurposeDao vendorSpecialPurposeDao;

  private volatile VendorLegIntPurposeDao vendorLegIntPurposeDao;

  private volatile VendorFlexiblePurposeDao vendorFlexiblePurposeDao;

  private volatile VendorFeatureDao vendorFeatureDao;

  private volatile VendorSpecialFeatureDao vendorSpecialFeatureDao;

  private volatile StackPurposeDao stackPurposeDao;

  private volatile StackSpecialFeatureDao stackSpecialFeatureDao;

  /**
   * Backs logDao(), even though the field name and the accessor name differ.
   */
  private volatile LogDao logDataDao;

  /**
   * Deletes every row from all sixteen tables in one transaction, then checkpoints the write-ahead
   * log and compacts the file. Foreign-key handling depends on API level: from API 21 (LOLLIPOP)
   * the checks are deferred to commit, while below that enforcement is switched off around the
   * transaction and restored in finally.
   */
  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the builder allowed main-thread
    // queries, since the deletes and VACUUM below block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Example: SDK_INT 19 gives false, so foreign keys are switched off outside the transaction;
    // SDK_INT 21 or higher gives true, so enforcement stays on and only the checks are postponed.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // Goes through the base class rather than _db so that Room's change tracking is involved and
      // observers can be told of the changed tables when the transaction ends.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys postpones constraint checks until commit and resets itself when the
        // transaction ends, so the delete order below cannot trip a check partway through.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Order: lookup tables first, then vendors and stacks, then the link tables. With foreign
      // keys on, deleting a vendors or stacks row also removes its link rows through ON DELETE
      // CASCADE, so the later link-table deletes may find fewer rows; either way every table ends
      // empty.
      _db.execSQL("DELETE FROM `vendor_list`");
      _db.execSQL("DELETE FROM `purposes`");
      _db.execSQL("DELETE FROM `features`");
      _db.execSQL("DELETE FROM `special_purposes`");
      _db.execSQL("DELETE FROM `special_features`");
      _db.execSQL("DELETE FROM `vendors`");
      _db.execSQL("DELETE FROM `stacks`");
      _db.execSQL("DELETE FROM `vendor_purpose`");
      _db.execSQL("DELETE FROM `vendor_feature`");
      _db.execSQL("DELETE FROM `vendor_special_purpose`");
      _db.execSQL("DELETE FROM `vendor_special_feature`");
      _db.execSQL("DELETE FROM `vendor_leg_int_purpose`");
      _db.execSQL("DELETE FROM `vendor_flexible_purpose`");
      _db.execSQL("DELETE FROM `stack_purpose`");
      _db.execSQL("DELETE FROM `stack_special_feature`");
      // log_data has no foreign keys, so its place in this sequence does not matter.
      _db.execSQL("DELETE FROM `log_data`");
      // Without this mark, endTransaction rolls the transaction back and every delete above is
      // undone.
      super.setTransactionSuccessful();
    } finally {
      // finally also runs when a delete throws; the transaction then ends without the success mark
      // and is rolled back, but the cleanup steps below still run.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement for this connection on the pre-21 path, so later writes are again
        // checked against the vendor and stack references.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller was already in an
      // outer one that the endTransaction above did not close.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the space freed by the deletes is returned.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker Room uses to tell observers which tables changed. Both maps are empty
   * because the schema declares no FTS shadow tables and no views. A query that reads a table
   * missing from this list would not be re-run when that table changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vendor_list","purposes","features","special_purposes","special_features","vendors","stacks","vendor_purpose","vendor_feature","vendor_special_purpose","vendor_special_feature","vendor_leg_int_purpose","vendor_flexible_purpose","stack_purpose","stack_special_feature","log_data");
  }

  /**
   * Assembles the SQLite open helper from the builder's configuration. The delegate below supplies
   * the schema steps, RoomOpenHelper decides which of them to run on each open, and the configured
   * factory creates the actual helper. Delegate(7) declares schema version 7, so an existing file
   * at a lower version goes through the builder's migrations or, if that was chosen, destructive
   * recreation.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string passed after the delegate is the same identity hash that createAllTables
    // writes into room_master_table, and the second is a legacy form; RoomOpenHelper compares the
    // stored value with them on open to catch a schema that changed without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs once for a new file, before onCreate. vendor_list is the only table with
        // AUTOINCREMENT, so an id inserted as null is assigned by SQLite and ids are not reused
        // after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gvlSpecificationVersion` INTEGER, `vendorListVersion` INTEGER, `tcfPolicyVersion` INTEGER, `lastUpdated` TEXT)");
        // purposes, features, special_purposes and special_features share one shape: a
        // caller-supplied id as the primary key plus text columns, with languageMap stored as
        // TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purposes` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `features` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_purposes` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_features` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        // vendors and stacks are the parent tables that the link tables below reference.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendors` (`id` INTEGER NOT NULL, `name` TEXT, `policyUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stacks` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        // Each link table keys on its pair of ids, so a given vendor-purpose pair is stored at
        // most once. Only vendorId carries a foreign key: deleting a vendor removes its rows here,
        // but purposeId is not checked against purposes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_purpose` (`vendorId` INTEGER NOT NULL, `purposeId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `purposeId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_feature` (`vendorId` INTEGER NOT NULL, `featureId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `featureId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_special_purpose` (`vendorId` INTEGER NOT NULL, `specialPurposeId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `specialPurposeId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_special_feature` (`vendorId` INTEGER NOT NULL, `specialFeatureId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `specialFeatureId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_leg_int_purpose` (`vendorId` INTEGER NOT NULL, `legIntPurposeId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `legIntPurposeId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_flexible_purpose` (`vendorId` INTEGER NOT NULL, `flexiblePurposeId` INTEGER NOT NULL, PRIMARY KEY(`vendorId`, `flexiblePurposeId`), FOREIGN KEY(`vendorId`) REFERENCES `vendors`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same pattern keyed on stacks: deleting a stack cascades to its stack_purpose and
        // stack_special_feature rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stack_purpose` (`stackId` INTEGER NOT NULL, `purposeId` INTEGER NOT NULL, PRIMARY KEY(`stackId`, `purposeId`), FOREIGN KEY(`stackId`) REFERENCES `stacks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stack_special_feature` (`stackId` INTEGER NOT NULL, `specialFeatureId` INTEGER NOT NULL, PRIMARY KEY(`stackId`, `specialFeatureId`), FOREIGN KEY(`stackId`) REFERENCES `stacks`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // log_data keys on timestamp alone, so two log rows with the same timestamp value cannot
        // coexist; how a clash is handled depends on the insert in the log DAO. auditId,
        // consentString and customConsentString are NOT NULL, so inserts missing any of them fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log_data` (`auditId` TEXT NOT NULL, `deviceType` TEXT, `consentData` TEXT, `configVersion` INTEGER, `osFamily` TEXT, `consentString` TEXT NOT NULL, `customConsentString` TEXT NOT NULL, `libraryVersion` TEXT, `eventOrigin` TEXT, `appId` TEXT, `eventName` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // room_master_table holds the identity hash that RoomOpenHelper checks on later opens;
        // INSERT OR REPLACE on a fixed row id overwrites any earlier value instead of adding a
        // second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29673af7b86e899d5305572d8d8ca4c1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `vendor_list`");
        _db.execSQL("DROP TABLE IF EXISTS `purposes`");
        _db.execSQL("DROP TABLE IF EXISTS `features`");
        _db.execSQL("DROP TABLE IF EXISTS `special_purposes`");
        _db.execSQL("DROP TABLE IF EXISTS `special_features`");
        _db.execSQL("DROP TABLE IF EXISTS `vendors`");
        _db.execSQL("DROP TABLE IF EXISTS `stacks`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_special_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_special_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_leg_int_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `vendor_flexible_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `stack_purpose`");
        _db.execSQL("DROP TABLE IF EXISTS `stack_special_feature`");
        _db.execSQL("DROP TABLE IF EXISTS `log_data`");
        // mCallbacks is the builder's callback list and stays null when none were added, hence the
        // guard here and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database in the base class, whose query and transaction helpers then
        // work on it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker's bookkeeping on this connection before any user
        // callback runs.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVendorList = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key (0
        // means not part of it), default value and origin. This id is not NOT NULL because the
        // vendor_list CREATE statement omits it, unlike the other tables' ids.
        _columnsVendorList.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("gvlSpecificationVersion", new TableInfo.Column("gvlSpecificationVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("vendorListVersion", new TableInfo.Column("vendorListVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("tcfPolicyVersion", new TableInfo.Column("tcfPolicyVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("lastUpdated", new TableInfo.Column("lastUpdated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVendorList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorList = new TableInfo("vendor_list", _columnsVendorList, _foreignKeysVendorList, _indicesVendorList);
        final TableInfo _existingVendorList = TableInfo.read(_db, "vendor_list");
        if (! _infoVendorList.equals(_existingVendorList)) {
          // The message gives the table, then the model class it maps to in parentheses, then the
          // expected and found descriptions on separate lines.
          return new RoomOpenHelper.ValidationResult(false, "vendor_list(com.selmemex.mobilesdk.model.VendorList).\n"
                  + " Expected:\n" + _infoVendorList + "\n"
                  + " Found:\n" + _existingVendorList);
        }
        final HashMap<String, TableInfo.Column> _columnsPurposes = new HashMap<String, TableInfo.Column>(5);
        // id is NOT NULL at primary-key position 1, matching the purposes CREATE statement; a
        // change made on only one side makes validation fail.
        _columnsPurposes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurposes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurposes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurposes = new TableInfo("purposes", _columnsPurposes, _foreignKeysPurposes, _indicesPurposes);
        final TableInfo _existingPurposes = TableInfo.read(_db, "purposes");
        if (! _infoPurposes.equals(_existingPurposes)) {
          return new RoomOpenHelper.ValidationResult(false, "purposes(com.selmemex.mobilesdk.model.Purpose).\n"
                  + " Expected:\n" + _infoPurposes + "\n"
                  + " Found:\n" + _existingPurposes);
        }
        final HashMap<String, TableInfo.Column> _columnsFeatures = new HashMap<String, TableInfo.Column>(5);
        _columnsFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatures = new TableInfo("features", _columnsFeatures, _foreignKeysFeatures, _indicesFeatures);
        final TableInfo _existingFeatures = TableInfo.read(_db, "features");
        if (! _infoFeatures.equals(_existingFeatures)) {
          return new RoomOpenHelper.ValidationResult(false, "features(com.selmemex.mobilesdk.model.Feature).\n"
                  + " Expected:\n" + _infoFeatures + "\n"
                  + " Found:\n" + _existingFeatures);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialPurposes = new HashMap<String, TableInfo.Column>(5);
        _columnsSpecialPurposes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialPurposes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialPurposes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialPurposes = new TableInfo("special_purposes", _columnsSpecialPurposes, _foreignKeysSpecialPurposes, _indicesSpecialPurposes);
        final TableInfo _existingSpecialPurposes = TableInfo.read(_db, "special_purposes");
        if (! _infoSpecialPurposes.equals(_existingSpecialPurposes)) {
          return new RoomOpenHelper.ValidationResult(false, "special_purposes(com.selmemex.mobilesdk.model.SpecialPurpose).\n"
                  + " Expected:\n" + _infoSpecialPurposes + "\n"
                  + " Found:\n" + _existingSpecialPurposes);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialFeatures = new HashMap<String, TableInfo.Column>(5);
        _columnsSpecialFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialFeatures = new TableInfo("special_features", _columnsSpecialFeatures, _foreignKeysSpecialFeatures, _indicesSpecialFeatures);
        final TableInfo _existingSpecialFeatures = TableInfo.read(_db, "special_features");
        if (! _infoSpecialFeatures.equals(_existingSpecialFeatures)) {
          return new RoomOpenHelper.ValidationResult(false, "special_features(com.selmemex.mobilesdk.model.SpecialFeature).\n"
                  + " Expected:\n" + _infoSpecialFeatures + "\n"
                  + " Found:\n" + _existingSpecialFeatures);
        }
        // The capacity passed to each map matches the number of columns put into it and only sizes
        // the map.
        final HashMap<String, TableInfo.Column> _columnsVendors = new HashMap<String, TableInfo.Column>(3);
        _columnsVendors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("policyUrl", new TableInfo.Column("policyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVendors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendors = new TableInfo("vendors", _columnsVendors, _foreignKeysVendors, _indicesVendors);
        final TableInfo _existingVendors = TableInfo.read(_db, "vendors");
        if (! _infoVendors.equals(_existingVendors)) {
          return new RoomOpenHelper.ValidationResult(false, "vendors(com.selmemex.mobilesdk.model.Vendor).\n"
                  + " Expected:\n" + _infoVendors + "\n"
                  + " Found:\n" + _existingVendors);
        }
        final HashMap<String, TableInfo.Column> _columnsStacks = new HashMap<String, TableInfo.Column>(4);
        _columnsStacks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStacks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStacks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStacks = new TableInfo("stacks", _columnsStacks, _foreignKeysStacks, _indicesStacks);
        final TableInfo _existingStacks = TableInfo.read(_db, "stacks");
        if (! _infoStacks.equals(_existingStacks)) {
          return new RoomOpenHelper.ValidationResult(false, "stacks(com.selmemex.mobilesdk.model.Stack).\n"
                  + " Expected:\n" + _infoStacks + "\n"
                  + " Found:\n" + _existingStacks);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorPurpose = new HashMap<String, TableInfo.Column>(2);
        // Positions 1 and 2 record the order of the composite key, vendorId first and purposeId
        // second, as in PRIMARY KEY(`vendorId`, `purposeId`).
        _columnsVendorPurpose.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorPurpose.put("purposeId", new TableInfo.Column("purposeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorPurpose = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns, mirroring the clause in the CREATE statement.
        _foreignKeysVendorPurpose.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorPurpose = new TableInfo("vendor_purpose", _columnsVendorPurpose, _foreignKeysVendorPurpose, _indicesVendorPurpose);
        final TableInfo _existingVendorPurpose = TableInfo.read(_db, "vendor_purpose");
        if (! _infoVendorPurpose.equals(_existingVendorPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_purpose(com.selmemex.mobilesdk.database.VendorPurposeJoin).\n"
                  + " Expected:\n" + _infoVendorPurpose + "\n"
                  + " Found:\n" + _existingVendorPurpose);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorFeature = new HashMap<String, TableInfo.Column>(2);
        _columnsVendorFeature.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorFeature.put("featureId", new TableInfo.Column("featureId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorFeature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVendorFeature.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorFeature = new TableInfo("vendor_feature", _columnsVendorFeature, _foreignKeysVendorFeature, _indicesVendorFeature);
        final TableInfo _existingVendorFeature = TableInfo.read(_db, "vendor_feature");
        if (! _infoVendorFeature.equals(_existingVendorFeature)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_feature(com.selmemex.mobilesdk.database.VendorFeatureJoin).\n"
                  + " Expected:\n" + _infoVendorFeature + "\n"
                  + " Found:\n" + _existingVendorFeature);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorSpecialPurpose = new HashMap<String, TableInfo.Column>(2);
        _columnsVendorSpecialPurpose.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorSpecialPurpose.put("specialPurposeId", new TableInfo.Column("specialPurposeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorSpecialPurpose = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVendorSpecialPurpose.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorSpecialPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorSpecialPurpose = new TableInfo("vendor_special_purpose", _columnsVendorSpecialPurpose, _foreignKeysVendorSpecialPurpose, _indicesVendorSpecialPurpose);
        final TableInfo _existingVendorSpecialPurpose = TableInfo.read(_db, "vendor_special_purpose");
        if (! _infoVendorSpecialPurpose.equals(_existingVendorSpecialPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_special_purpose(com.selmemex.mobilesdk.database.VendorSpecialPurposeJoin).\n"
                  + " Expected:\n" + _infoVendorSpecialPurpose + "\n"
                  + " Found:\n" + _existingVendorSpecialPurpose);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorSpecialFeature = new HashMap<String, TableInfo.Column>(2);
        _columnsVendorSpecialFeature.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorSpecialFeature.put("specialFeatureId", new TableInfo.Column("specialFeatureId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorSpecialFeature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVendorSpecialFeature.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorSpecialFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorSpecialFeature = new TableInfo("vendor_special_feature", _columnsVendorSpecialFeature, _foreignKeysVendorSpecialFeature, _indicesVendorSpecialFeature);
        final TableInfo _existingVendorSpecialFeature = TableInfo.read(_db, "vendor_special_feature");
        if (! _infoVendorSpecialFeature.equals(_existingVendorSpecialFeature)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_special_feature(com.selmemex.mobilesdk.database.VendorSpecialFeatureJoin).\n"
                  + " Expected:\n" + _infoVendorSpecialFeature + "\n"
                  + " Found:\n" + _existingVendorSpecialFeature);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorLegIntPurpose = new HashMap<String, TableInfo.Column>(2);
        _columnsVendorLegIntPurpose.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorLegIntPurpose.put("legIntPurposeId", new TableInfo.Column("legIntPurposeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorLegIntPurpose = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVendorLegIntPurpose.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorLegIntPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorLegIntPurpose = new TableInfo("vendor_leg_int_purpose", _columnsVendorLegIntPurpose, _foreignKeysVendorLegIntPurpose, _indicesVendorLegIntPurpose);
        final TableInfo _existingVendorLegIntPurpose = TableInfo.read(_db, "vendor_leg_int_purpose");
        if (! _infoVendorLegIntPurpose.equals(_existingVendorLegIntPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_leg_int_purpose(com.selmemex.mobilesdk.database.VendorLegIntPurposeJoin).\n"
                  + " Expected:\n" + _infoVendorLegIntPurpose + "\n"
                  + " Found:\n" + _existingVendorLegIntPurpose);
        }
        final HashMap<String, TableInfo.Column> _columnsVendorFlexiblePurpose = new HashMap<String, TableInfo.Column>(2);
        _columnsVendorFlexiblePurpose.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorFlexiblePurpose.put("flexiblePurposeId", new TableInfo.Column("flexiblePurposeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorFlexiblePurpose = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVendorFlexiblePurpose.add(new TableInfo.ForeignKey("vendors", "CASCADE", "NO ACTION", Arrays.asList("vendorId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVendorFlexiblePurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorFlexiblePurpose = new TableInfo("vendor_flexible_purpose", _columnsVendorFlexiblePurpose, _foreignKeysVendorFlexiblePurpose, _indicesVendorFlexiblePurpose);
        final TableInfo _existingVendorFlexiblePurpose = TableInfo.read(_db, "vendor_flexible_purpose");
        if (! _infoVendorFlexiblePurpose.equals(_existingVendorFlexiblePurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_flexible_purpose(com.selmemex.mobilesdk.database.VendorFlexiblePurposeJoin).\n"
                  + " Expected:\n" + _infoVendorFlexiblePurpose + "\n"
                  + " Found:\n" + _existingVendorFlexiblePurpose);
        }
        final HashMap<String, TableInfo.Column> _columnsStackPurpose = new HashMap<String, TableInfo.Column>(2);
        _columnsStackPurpose.put("stackId", new TableInfo.Column("stackId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStackPurpose.put("purposeId", new TableInfo.Column("purposeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStackPurpose = new HashSet<TableInfo.ForeignKey>(1);
        // The stack link tables reference stacks instead of vendors, with the same
        // cascade-on-delete rule.
        _foreignKeysStackPurpose.add(new TableInfo.ForeignKey("stacks", "CASCADE", "NO ACTION", Arrays.asList("stackId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStackPurpose = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStackPurpose = new TableInfo("stack_purpose", _columnsStackPurpose, _foreignKeysStackPurpose, _indicesStackPurpose);
        final TableInfo _existingStackPurpose = TableInfo.read(_db, "stack_purpose");
        if (! _infoStackPurpose.equals(_existingStackPurpose)) {
          return new RoomOpenHelper.ValidationResult(false, "stack_purpose(com.selmemex.mobilesdk.database.StackPurposeJoin).\n"
                  + " Expected:\n" + _infoStackPurpose + "\n"
                  + " Found:\n" + _existingStackPurpose);
        }
        final HashMap<String, TableInfo.Column> _columnsStackSpecialFeature = new HashMap<String, TableInfo.Column>(2);
        _columnsStackSpecialFeature.put("stackId", new TableInfo.Column("stackId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStackSpecialFeature.put("specialFeatureId", new TableInfo.Column("specialFeatureId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStackSpecialFeature = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysStackSpecialFeature.add(new TableInfo.ForeignKey("stacks", "CASCADE", "NO ACTION", Arrays.asList("stackId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesStackSpecialFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStackSpecialFeature = new TableInfo("stack_special_feature", _columnsStackSpecialFeature, _foreignKeysStackSpecialFeature, _indicesStackSpecialFeature);
        final TableInfo _existingStackSpecialFeature = TableInfo.read(_db, "stack_special_feature");
        if (! _infoStackSpecialFeature.equals(_existingStackSpecialFeature)) {
          return new RoomOpenHelper.ValidationResult(false, "stack_special_feature(com.selmemex.mobilesdk.database.StackSpecialFeatureJoin).\n"
                  + " Expected:\n" + _infoStackSpecialFeature + "\n"
                  + " Found:\n" + _existingStackSpecialFeature);
        }
        final HashMap<String, TableInfo.Column> _columnsLogData = new HashMap<String, TableInfo.Column>(12);
        // auditId is NOT NULL but has key position 0; timestamp below is the only primary-key
        // column.
        _columnsLogData.put("auditId", new TableInfo.Column("auditId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("consentData", new TableInfo.Column("consentData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("configVersion", new TableInfo.Column("configVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("osFamily", new TableInfo.Column("osFamily", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("consentString", new TableInfo.Column("consentString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("customConsentString", new TableInfo.Column("customConsentString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("libraryVersion", new TableInfo.Column("libraryVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("eventOrigin", new TableInfo.Column("eventOrigin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogData = new TableInfo("log_data", _columnsLogData, _foreignKeysLogData, _indicesLogData);
        final TableInfo _existingLogData = TableInfo.read(_db, "log_data");
        if (! _infoLogData.equals(_existingLogData)) {
          return new RoomOpenHelper.ValidationResult(false, "log_data(com.selmemex.mobilesdk.model.LogData).\n"
                  + " Expected:\n" + _infoLogData + "\n"
                  + " Found:\n" + _existingLogData);
        }
        // Reached only when all sixteen comparisons matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "29673af7b86e899d5305572d8d8ca4c1", "1a3af96a09c2c05a6f1e760706558265");
    // Passes the configured context and database name, with RoomOpenHelper as the callback, so
    // creation, version changes and opens all go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite implementation is
    // chosen there, not in this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Creates the DAO lazily with double-checked locking. The unlocked read returns quickly once the
   * field is set, and the second null check inside the lock stops two threads from each building
   * one. Example: two threads both see null; the first to get the lock builds the DAO, and the
   * second then finds it set and returns the same object. The other getters below follow this
   * pattern.
   */
  @Override
  public VendorFeatureDao vendorFeatureDao() {
    if (vendorFeatureDao != null) {
      return vendorFeatureDao;
    } else {
      // Locks on the database object itself, so all DAO getters share one lock and also contend
      // with any other code that synchronizes on this instance.
      synchronized(this) {
        if(vendorFeatureDao == null) {
          vendorFeatureDao = new VendorFeatureDaoImpl(this);
        }
        return vendorFeatureDao;
      }
    }
  }

  @Override
  public VendorFlexiblePurposeDao vendorFlexiblePurposeDao() {
    if (vendorFlexiblePurposeDao != null) {
      return vendorFlexiblePurposeDao;
    } else {
      synchronized(this) {
        if(vendorFlexiblePurposeDao == null) {
          vendorFlexiblePurposeDao = new VendorFlexiblePurposeDaoImpl(this);
        }
        return vendorFlexiblePurposeDao;
      }
    }
  }

  @Override
  public VendorLegIntPurposeDao vendorLegIntPurposeDao() {
    if (vendorLegIntPurposeDao != null) {
      return vendorLegIntPurposeDao;
    } else {
      synchronized(this) {
        if(vendorLegIntPurposeDao == null) {
          vendorLegIntPurposeDao = new VendorLegIntPurposeDaoImpl(this);
        }
        return vendorLegIntPurposeDao;
      }
    }
  }

  /**
   * The vendor_list DAO is the only one whose table assigns its own ids; the lazy pattern is
   * unchanged.
   */
  @Override
  public VendorListDao vendorListDao() {
    if (vendorListDao != null) {
      return vendorListDao;
    } else {
      synchronized(this) {
        if(vendorListDao == null) {
          vendorListDao = new VendorListDaoImpl(this);
        }
        return vendorListDao;
      }
    }
  }

  @Override
  public VendorPurposeDao vendorPurposeDao() {
    if (vendorPurposeDao != null) {
      return vendorPurposeDao;
    } else {
      synchronized(this) {
        if(vendorPurposeDao == null) {
          vendorPurposeDao = new VendorPurposeDaoImpl(this);
        }
        return vendorPurposeDao;
      }
    }
  }

  @Override
  public VendorSpecialFeatureDao vendorSpecialFeatureDao() {
    if (vendorSpecialFeatureDao != null) {
      return vendorSpecialFeatureDao;
    } else {
      synchronized(this) {
        if(vendorSpecialFeatureDao == null) {
          vendorSpecialFeatureDao = new VendorSpecialFeatureDaoImpl(this);
        }
        return vendorSpecialFeatureDao;
      }
    }
  }

  @Override
  public VendorSpecialPurposeDao vendorSpecialPurposeDao() {
    if (vendorSpecialPurposeDao != null) {
      return vendorSpecialPurposeDao;
    } else {
      synchronized(this) {
        if(vendorSpecialPurposeDao == null) {
          vendorSpecialPurposeDao = new VendorSpecialPurposeDaoImpl(this);
        }
        return vendorSpecialPurposeDao;
      }
    }
  }

  /**
   * Same lazy pattern; the DAO receives this database, so its queries run on the connection set up
   * through createOpenHelper.
   */
  @Override
  public com.selmemex.mobilesdk.database.dao.PurposeDao purposeDao() {
    if (purposeDao != null) {
      return purposeDao;
    } else {
      synchronized(this) {
        if(purposeDao == null) {
          purposeDao = new com.selmemex.mobilesdk.database.dao.PurposeDaoImpl(this);
        }
        return purposeDao;
      }
    }
  }

  @Override
  public com.selmemex.mobilesdk.database.dao.SpecialFeatureDao specialFeatureDao() {
    if (specialFeatureDao != null) {
      return specialFeatureDao;
    } else {
      synchronized(this) {
        if(specialFeatureDao == null) {
          specialFeatureDao = new com.selmemex.mobilesdk.database.dao.SpecialFeatureDaoImpl(this);
        }
        return specialFeatureDao;
      }
    }
  }

  @Override
  public com.selmemex.mobilesdk.database.dao.SpecialPurposeDao specialPurposeDao() {
    if (specialPurposeDao != null) {
      return specialPurposeDao;
    } else {
      synchronized(this) {
        if(specialPurposeDao == null) {
          specialPurposeDao = new com.selmemex.mobilesdk.database.dao.SpecialPurposeDaoImpl(this);
        }
        return specialPurposeDao;
      }
    }
  }

  /**
   * Stacks are the parent of two link tables; once onOpen has enabled foreign keys, any stack
   * deletion made through this DAO cascades into them.
   */
  @Override
  public com.selmemex.mobilesdk.database.dao.StackDao stackDao() {
    if (stackDao != null) {
      return stackDao;
    } else {
      synchronized(this) {
        if(stackDao == null) {
          stackDao = new com.selmemex.mobilesdk.database.dao.StackDaoImpl(this);
        }
        return stackDao;
      }
    }
  }

  @Override
  public com.selmemex.mobilesdk.database.dao.StackPurposeDao stackPurposeDao() {
    if (stackPurposeDao != null) {
      return stackPurposeDao;
    } else {
      synchronized(this) {
        if(stackPurposeDao == null) {
          stackPurposeDao = new StackPurposeDaoImpl(this);
        }
        return stackPurposeDao;
      }
    }
  }

  @Override
  public StackSpecialFeatureDao stackSpecialFeatureDao() {
    if (stackSpecialFeatureDao != null) {
      return stackSpecialFeatureDao;
    } else {
      synchronized(this) {
        if(stackSpecialFeatureDao == null) {
          stackSpecialFeatureDao = new StackSpecialFeatureDaoImpl(this);
        }
        return stackSpecialFeatureDao;
      }
    }
  }

  /**
   * Vendors are the parent of six link tables; once onOpen has enabled foreign keys, any vendor
   * deletion made through this DAO cascades into all six.
   */
  @Override
  public VendorDao vendorDao() {
    if (vendorDao != null) {
      return vendorDao;
    } else {
      synchronized(this) {
        if(vendorDao == null) {
          vendorDao = new VendorDaoImpl(this);
        }
        return vendorDao;
      }
    }
  }

  @Override
  public FeatureDao featureDao() {
    if (featureDao != null) {
      return featureDao;
    } else {
      synchronized(this) {
        if(featureDao == null) {
          featureDao = new FeatureDaoImpl(this);
        }
        return featureDao;
      }
    }
  }

  /**
   * Returns the DAO held in the logDataDao field, built as LogDataDaoImpl, using the same lazy
   * pattern as the other getters.
   */
  @Override
  public com.selmemex.mobilesdk.database.dao.LogDao logDao() {
    if (logDataDao != null) {
      return logDataDao;
    } else {
      synchronized(this) {
        if(logDataDao == null) {
          logDataDao = new LogDataDaoImpl(this);
        }
        return logDataDao;
      }
    }
  }
}
