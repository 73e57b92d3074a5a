/*
 * Keeps the stack_special_feature table, which pairs stack ids with special feature ids, and reads
 * it back one stack at a time. All three operations go through CoroutinesRoom.execute and return
 * either their result or the suspension marker. The insert adapter and the shared DELETE statement
 * are built once in the constructor and then reused. The two writes commit or roll back as a
 * single transaction each, and getIdsByOwner is a plain read that opens no transaction.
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

import com.selmemex.mobilesdk.database.StackSpecialFeatureJoin;
import com.selmemex.mobilesdk.database.TranslationConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StackSpecialFeatureDaoImpl implements com.selmemex.mobilesdk.database.dao.StackSpecialFeatureDao {
  private final RoomDatabase database;

  private final TranslationConverter converters = new TranslationConverter();

  /**
   * Binds and executes one prepared INSERT per element of the list given to insertAll.
   */
  private final EntityInsertionAdapter<StackSpecialFeatureJoin> insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public StackSpecialFeatureDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<StackSpecialFeatureJoin>(database) {
      @Override
      public String createQuery() {
        // If a pair clashes with an existing key or unique constraint, the new row replaces the
        // old one instead of failing the whole call.
        return "INSERT OR REPLACE INTO `stack_special_feature` (`stackId`,`specialFeatureId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StackSpecialFeatureJoin value) {
        // Index 1 is stackId and index 2 is specialFeatureId, matching the order in the column
        // list above.
        statement.bindLong(1, value.getFirst());
        statement.bindLong(2, value.getSecond());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row; nothing narrows the delete.
        final String _query = "DELETE FROM stack_special_feature";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<StackSpecialFeatureJoin> items,
                          Continuation<? super Unit> continuation) {
    // Passing true runs the callable as a write on Room's transaction executor.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(items);
          // If insert throws partway through, this line is skipped and endTransaction discards all
          // rows written so far, so a list of four that fails on the third leaves the table
          // unchanged.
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
        // Reuses the compiled DELETE; release in finally runs after endTransaction, whether or not
        // the delete succeeded.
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
    final String _sql = "SELECT specialFeatureId FROM stack_special_feature WHERE stackId = ?";
    // The second argument is the number of placeholders; the stack id fills placeholder 1 before
    // the query is scheduled.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ownerId);
    return CoroutinesRoom.execute(database, false, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        // false skips copying the cursor into memory and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The cursor count sizes the list up front; a stack id with no rows returns an empty
          // list.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // Null column values are kept as null entries instead of being read as 0.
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
          // The pooled query goes back only after the cursor is closed, on both the normal and the
          // exception path.
          _statement.release();
        }
      }
    }, continuation);
  }
}
