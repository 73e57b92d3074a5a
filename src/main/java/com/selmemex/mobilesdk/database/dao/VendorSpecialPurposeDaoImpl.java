/*
 * Keeps the vendor_special_purpose link table, where each row pairs a vendor id with a
 * special-purpose id, and answers which special-purpose ids belong to a given vendor. Writes
 * insert or clear the whole set of pairs in transactions, and the lookup joins the links against
 * special_purposes. A purpose id is returned only if both its link row and its special_purposes
 * row exist.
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

import com.selmemex.mobilesdk.database.VendorSpecialPurposeJoin;
import com.selmemex.mobilesdk.database.TranslationConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class VendorSpecialPurposeDaoImpl implements VendorSpecialPurposeDao {
  private final RoomDatabase database;

  /**
   * Writes one VendorSpecialPurposeJoin per execution as a two-column row.
   */
  private final EntityInsertionAdapter<VendorSpecialPurposeJoin> insertionAdapter;

  /**
   * Shared DELETE for the link table; each acquire needs a matching release.
   */
  private final SharedSQLiteStatement deleteStatement;

  public VendorSpecialPurposeDaoImpl(final RoomDatabase database) {
    new TranslationConverter();
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<VendorSpecialPurposeJoin>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `vendor_special_purpose` (`vendorId`,`specialPurposeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VendorSpecialPurposeJoin value) {
        // getFirst fills vendorId and getSecond fills specialPurposeId, following the column order
        // in the insert SQL; a pair (7, 3) links vendor 7 to special purpose 3.
        stmt.bindLong(1, value.getFirst());
        stmt.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vendor_special_purpose";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<VendorSpecialPurposeJoin> pairs, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Every pair in the list is written in one transaction, so a failure on any pair rolls
        // back all of them.
        database.beginTransaction();
        try {
          insertionAdapter.insert(pairs);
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
        // The statement is acquired before the transaction opens and released after it closes, in
        // the finally block.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          // Removes all links for all vendors at once; the row count is not used.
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
  public Object getIdsByOwner(int vendorId, Continuation<? super List<Integer>> continuation) {
    // The inner join keeps only links whose special purpose has a row in special_purposes.
    // Example: with link rows (7, 3) and (7, 9) but only purpose 3 stored, getIdsByOwner(7)
    // returns [3].
    final String _sql = "SELECT special_purposes.id FROM special_purposes INNER JOIN vendor_special_purpose ON special_purposes.id = vendor_special_purpose.specialPurposeId WHERE vendor_special_purpose.vendorId = ?";
    // One placeholder, filled with vendorId at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, vendorId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Integer _item;
            // Column 0 is the selected id; a NULL value becomes a null Integer in the list rather
            // than being skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether or not reading succeeded.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
