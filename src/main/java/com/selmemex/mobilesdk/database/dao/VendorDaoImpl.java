/*
 * Saves and reads vendor rows in the vendors table, each holding an id, a name and a policyUrl.
 * Writes pass through one INSERT adapter and one shared DELETE statement, both built in the
 * constructor against the same database, and each write runs in its own transaction. getIds and
 * getAll read the table through CoroutinesRoom.execute without a transaction: the first returns
 * only ids below 10000, while the second maps every row back into a Vendor object. None of the
 * methods depend on the others being called first.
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

import com.selmemex.mobilesdk.model.Vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendorDaoImpl implements com.selmemex.mobilesdk.database.dao.VendorDao {
  private final RoomDatabase database;

  /**
   * Holds the compiled INSERT used for every Vendor that insertAll receives.
   */
  private final EntityInsertionAdapter<Vendor> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public VendorDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Vendor>(database) {
      @Override
      public String createQuery() {
        // A vendor whose id clashes with an existing key or unique constraint overwrites the
        // stored row, so reinserting a list refreshes its names and policy URLs.
        return "INSERT OR REPLACE INTO `vendors` (`id`,`name`,`policyUrl`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Vendor value) {
        statement.bindLong(1, value.getId());
        // bindString does not accept null, so a missing name or policyUrl is stored as SQL NULL
        // through bindNull.
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getPolicyUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPolicyUrl());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Clears every vendor row, since the statement has no WHERE clause.
        final String _query = "DELETE FROM vendors";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Vendor> items, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // Reached only when every vendor was inserted; an exception leaves it unset, and
          // endTransaction then rolls back the whole batch.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getIds(Continuation<? super List<Integer>> continuation) {
    // The filter keeps only ids strictly below 10000: with rows 5, 9999 and 10000, the result is
    // [5, 9999].
    final String _sql = "SELECT vendors.id FROM vendors WHERE vendors.id < 10000";
    // Zero argument slots, because the query binds no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A NULL id becomes a null entry, so the list holds one element per matching row.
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
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<Vendor>> continuation) {
    final String _sql = "SELECT * FROM vendors";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<Vendor>>() {
      @Override
      public List<Vendor> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "policyUrl");
          final List<Vendor> _result = new ArrayList<Vendor>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Vendor _item;
            // Each row yields a fresh Vendor filled through its setters, so returned objects share
            // no state.
            _item = new Vendor();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // getString returns null for a NULL column, so a name stored through bindNull comes
            // back as null.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPolicyUrl;
            _tmpPolicyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
            _item.setPolicyUrl(_tmpPolicyUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Closing the cursor before releasing the pooled query means the query's slot is not
          // reused while the cursor is still reading.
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
        // The shared statement is acquired before beginTransaction and released after
        // endTransaction, whether or not the delete throws.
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
