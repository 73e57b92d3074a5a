/*
 * Manages the vendor_leg_int_purpose table, which pairs vendor ids with legIntPurposeIds. The
 * constructor builds an INSERT adapter and a shared DELETE statement on the given database, and
 * the methods below reuse them. Each method hands its work to CoroutinesRoom.execute and returns
 * the result or the suspension marker. The two writes are all-or-nothing transactions, and
 * getIdsByOwner reads the linked ids for one vendor straight from this table.
 */
package com.selmemex.mobilesdk.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.mobilesdk.database.TranslationConverter;
import com.selmemex.mobilesdk.database.VendorLegIntPurposeJoin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendorLegIntPurposeDaoImpl implements com.selmemex.mobilesdk.database.dao.VendorLegIntPurposeDao {
  private final RoomDatabase database;

  private final TranslationConverter converters = new TranslationConverter();

  /**
   * One compiled INSERT, bound and executed once for each item in insertAll's list.
   */
  private final EntityInsertionAdapter<VendorLegIntPurposeJoin> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public VendorLegIntPurposeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<VendorLegIntPurposeJoin>(database) {
      @Override
      public String createQuery() {
        // When a new pair clashes with an existing key or unique constraint, it replaces the
        // stored row rather than aborting the batch.
        return "INSERT OR REPLACE INTO `vendor_leg_int_purpose` (`vendorId`,`legIntPurposeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VendorLegIntPurposeJoin value) {
        // The placeholder order matches the column list, with vendorId first and legIntPurposeId
        // second.
        statement.bindLong(1, value.getFirst());
        statement.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Empties the table for all vendors, since no WHERE clause limits it.
        final String _query = "DELETE FROM vendor_leg_int_purpose";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<VendorLegIntPurposeJoin> items,
                          Continuation<? super Unit> continuation) {
    // Passing true runs the callable as a write on Room's transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // An exception from any row skips this call, and endTransaction then undoes every insert
          // in the list; a batch of five that fails on the last stores nothing.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The DELETE is acquired before the transaction begins and released in finally only after
        // endTransaction.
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

  @Override
  public Object getIdsByOwner(final int ownerId, Continuation<? super List<Integer>> continuation) {
    final String _sql = "SELECT legIntPurposeId FROM vendor_leg_int_purpose WHERE vendorId = ?";
    // The pooled query gets one argument slot, and the vendor id fills it on the caller's thread
    // before execution.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        // false skips copying the cursor into memory and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Without ORDER BY, the row order is whatever SQLite returns; a vendor with no links
          // yields an empty list.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A NULL legIntPurposeId is kept as a null element instead of being read as 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object goes back to Room's pool after the cursor is closed, even if reading
          // threw.
          _statement.release();
        }
      }
    }, continuation);
  }
}
