/*
 * Stores and reads the single header row of a vendor list (its id, three version numbers and
 * lastUpdated) in the vendor_list table through Room. The constructor builds a reusable insert
 * adapter and a shared delete statement over one database, and each suspend method wraps its work
 * in a Callable handed to CoroutinesRoom.execute. insertVendorList and deleteAll run as writes
 * inside an explicit transaction. getAll reads every row back into VendorList objects.
 */
package com.selmemex.mobilesdk.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.mobilesdk.model.VendorList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Reads and writes the header row of a vendor list (id and versions) in the vendor_list table. The
 * purposes, vendors and stacks of the list live in their own tables.
 */
public final class VendorListDaoImpl implements com.selmemex.mobilesdk.database.dao.VendorListDao {
  /**
   * The Room database that every operation runs against and that owns the transactions begun
   * below.
   */
  private final RoomDatabase database;

  /**
   * Built once here and reused by every insertVendorList call; it compiles the INSERT and binds
   * one VendorList per execution.
   */
  private final EntityInsertionAdapter<VendorList> insertionAdapter;

  /**
   * A shared DELETE statement: deleteAll acquires it and must release it so later calls can reuse
   * it.
   */
  private final SharedSQLiteStatement deleteStatement;

  public VendorListDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<VendorList>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row whose id already exists is overwritten instead of failing, so
        // storing the same list id again updates its versions.
        return "INSERT OR REPLACE INTO `vendor_list` (`id`,`gvlSpecificationVersion`,`vendorListVersion`,`tcfPolicyVersion`,`lastUpdated`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VendorList value) {
        // A null id is bound as NULL, so SQLite assigns the next one.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        // Placeholders 1 to 5 follow the column order in the query above; each nullable field is
        // bound as NULL rather than as a number.
        if (value.getGvlSpecificationVersion() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getGvlSpecificationVersion());
        }
        if (value.getVendorListVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, value.getVendorListVersion());
        }
        if (value.getTcfPolicyVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getTcfPolicyVersion());
        }
        if (value.getLastUpdated() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLastUpdated());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vendor_list";
        return _query;
      }
    };
  }

  @Override
  public Object insertVendorList(final VendorList vendorList, Continuation<? super Unit> continuation) {
    // The true flag marks this as a write. The explicit transaction below makes the insert commit
    // or roll back as one unit.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(vendorList);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<VendorList>> continuation) {
    final String _sql = "SELECT * FROM vendor_list";
    // Acquired with no arguments on the caller's thread and released in the finally below, so this
    // query object serves one execution only.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<VendorList>>() {
      @Override
      public List<VendorList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so a missing column throws instead of silently reading
          // the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGvlSpecificationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "gvlSpecificationVersion");
          final int _cursorIndexOfVendorListVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "vendorListVersion");
          final int _cursorIndexOfTcfPolicyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "tcfPolicyVersion");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<VendorList> _result = new ArrayList<VendorList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // The raw JSON sections stay empty: only the parsed lists are kept, in other tables.
            final VendorList _item = new VendorList();
            // Each integer column is checked with isNull first, because getInt cannot return null
            // and the model fields are nullable.
            _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
            _item.setGvlSpecificationVersion(_cursor.isNull(_cursorIndexOfGvlSpecificationVersion) ? null : _cursor.getInt(_cursorIndexOfGvlSpecificationVersion));
            _item.setVendorListVersion(_cursor.isNull(_cursorIndexOfVendorListVersion) ? null : _cursor.getInt(_cursorIndexOfVendorListVersion));
            _item.setTcfPolicyVersion(_cursor.isNull(_cursorIndexOfTcfPolicyVersion) ? null : _cursor.getInt(_cursorIndexOfTcfPolicyVersion));
            _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released only after it ends in the finally, so a
        // failed delete still frees the shared statement.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteStatement.release(_stmt);
        }
      }
    }, continuation);
  }
}
