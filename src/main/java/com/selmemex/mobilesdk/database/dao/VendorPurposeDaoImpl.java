/*
 * Serves the suspend VendorPurposeDao with three operations on vendor_purpose, each run through
 * CoroutinesRoom.execute on the shared RoomDatabase: a batch insert, a delete of every row, and a
 * read of one vendor's purposeIds. The two writes pass true as the transaction flag and also open
 * their own transaction inside the Callable; the read passes false. The insert adapter and the
 * shared delete statement are created once in the constructor, and every call borrows them.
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

import com.selmemex.mobilesdk.database.VendorPurposeJoin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps the vendor_purpose table, which links each vendorId to its purposeIds.
 */
public final class VendorPurposeDaoImpl implements com.selmemex.mobilesdk.database.dao.VendorPurposeDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<VendorPurposeJoin> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public VendorPurposeDaoImpl(RoomDatabase database) {
    this.database = database;
    // There is one adapter per DAO, and the same insert statement serves every item of each batch.
    this.insertionAdapter = new EntityInsertionAdapter<VendorPurposeJoin>(database) {
      @Override
      public String createQuery() {
        // A pair that clashes with a unique key of vendor_purpose replaces the stored row, so a
        // repeated batch does not fail on that conflict.
        return "INSERT OR REPLACE INTO `vendor_purpose` (`vendorId`,`purposeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, VendorPurposeJoin value) {
        // Following the column list, the first value binds to vendorId and the second to
        // purposeId.
        statement.bindLong(1, value.getFirst());
        statement.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vendor_purpose";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<VendorPurposeJoin> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // This is skipped when an insert throws, so endTransaction rolls back and no item of the
          // batch is kept.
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
        // The statement is taken before the transaction opens and given back in finally, so a
        // failing delete still frees it for the next call.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          // This removes the rows of every vendor, not just one vendor's rows.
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
    final String _sql = "SELECT purposeId FROM vendor_purpose WHERE vendorId = ?";
    // The query comes from Room's query pool with room for one argument; the finally below returns
    // it to the pool, so it serves this call only.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The list is sized to the row count up front. For example, rows (3,1), (3,4) and (8,1)
          // give [1, 4] for ownerId 3, in SQLite's order since there is no ORDER BY.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A vendor with no rows gets an empty list, not null.
            if (_cursor.isNull(0)) {
              // A NULL purposeId becomes a null element rather than a skipped row.
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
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
}
