/*
 * Stores and reads pairs of stack id and purpose id in the stack_purpose table, with every
 * operation wrapped in CoroutinesRoom.execute so callers suspend rather than block. The
 * constructor builds one insert adapter and one DELETE statement, and later calls on the same
 * database reuse both. insertAll and deleteAll each run inside a database transaction.
 * getIdsByOwner binds the stack id before the query runs and returns the purpose ids linked to
 * that stack.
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

import com.selmemex.mobilesdk.database.StackPurposeJoin;
import com.selmemex.mobilesdk.database.TranslationConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StackPurposeDaoImpl implements com.selmemex.mobilesdk.database.dao.StackPurposeDao {
  private final RoomDatabase database;

  private final TranslationConverter converters = new TranslationConverter();

  /**
   * Wraps one compiled INSERT that is reused for each row; insertAll passes it whole lists.
   */
  private final EntityInsertionAdapter<StackPurposeJoin> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public StackPurposeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<StackPurposeJoin>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key or unique constraint replaces
        // the old row instead of aborting the batch.
        return "INSERT OR REPLACE INTO `stack_purpose` (`stackId`,`purposeId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StackPurposeJoin value) {
        // Placeholders are 1-based and follow the column list, so getFirst is stored as stackId
        // and getSecond as purposeId.
        statement.bindLong(1, value.getFirst());
        statement.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so running this empties the whole table.
        final String _query = "DELETE FROM stack_purpose";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<StackPurposeJoin> items,
                          Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable as a write on its transaction executor; the
    // returned Object is either Unit or the coroutine suspension marker.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // Success is marked only after every row is inserted, so an exception from any row skips
          // this line and endTransaction rolls back the whole list; for three items where the
          // second fails, none are stored.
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
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the pool even when the delete throws.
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
    final String _sql = "SELECT purposeId FROM stack_purpose WHERE stackId = ?";
    // Takes a pooled query with one argument slot; it is bound here, on the caller's thread, and
    // released only after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Without ORDER BY, rows come in whatever order SQLite yields them; a stack with no
          // links gives an empty list.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A NULL column becomes a null entry rather than 0, so the list keeps one element per
            // row.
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
}
