/*
 * Writes pairs of vendor id and flexible purpose id to the vendor_flexible_purpose table and reads
 * them back through a join with the purposes table. The constructor builds one INSERT adapter and
 * one DELETE statement that later calls reuse. insertAll and deleteAll each hold a transaction
 * around their work, so a failure leaves the table as it was. getIdsByOwner returns only the ids
 * that also exist in purposes, so it depends on that table being filled as well.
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

import com.selmemex.mobilesdk.database.VendorFlexiblePurposeJoin;
import com.selmemex.mobilesdk.database.TranslationConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendorFlexiblePurposeDaoImpl implements com.selmemex.mobilesdk.database.dao.VendorFlexiblePurposeDao {
  private final RoomDatabase database;

  private final TranslationConverter converters = new TranslationConverter();

  /**
   * Reused for each element of the list passed to insertAll; one compiled statement serves the
   * whole batch.
   */
  private final EntityInsertionAdapter<VendorFlexiblePurposeJoin> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public VendorFlexiblePurposeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<VendorFlexiblePurposeJoin>(database) {
      @Override
      public String createQuery() {
        // A pair that clashes with an existing key or unique constraint replaces the stored row
        // instead of failing the call.
        return "INSERT OR REPLACE INTO `vendor_flexible_purpose` (`vendorId`,`flexiblePurposeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VendorFlexiblePurposeJoin value) {
        // The first value binds to vendorId and the second to flexiblePurposeId, following the
        // order of the column list.
        statement.bindLong(1, value.getFirst());
        statement.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Deletes all links for every vendor at once.
        final String _query = "DELETE FROM vendor_flexible_purpose";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<VendorFlexiblePurposeJoin> items, Continuation<? super Unit> continuation) {
    // The true flag runs the callable as a write on Room's transaction executor and suspends the
    // caller until it finishes.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // Only reached after every row was inserted; otherwise endTransaction rolls the batch
          // back, so a partial list is never kept.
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
        // The statement is released in finally after the transaction ends, so it returns to the
        // pool on failure too.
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
    // The inner join drops links whose flexiblePurposeId has no row in purposes: if vendor 7 links
    // to purposes 1 and 99 but purposes holds only 1, the result is [1].
    final String _sql = "SELECT purposes.id FROM purposes INNER JOIN vendor_flexible_purpose ON purposes.id = vendor_flexible_purpose.flexiblePurposeId WHERE vendor_flexible_purpose.vendorId = ?";
    // One argument slot for the vendor id, which is bound before the read is scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The list is sized from the cursor count, and a vendor with no matching rows gets an
          // empty list.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A NULL column value stays null in the list rather than becoming 0.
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
          // Released after the cursor closes, on both the normal and the exception path.
          _statement.release();
        }
      }
    }, continuation);
  }
}
