/*
 * Saves Stack entries to the stacks table and reads them back as a list, with each operation run
 * as a suspending Room call. The table has four columns with no descriptionLegal, and each read
 * row fills a Stack built with its no-argument constructor and then completed through setters, one
 * column at a time. Writes go through the shared insertion adapter and delete statement inside
 * explicit transactions. The TranslationConverter created in the constructor both writes and
 * parses the languageMap column.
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

import com.selmemex.mobilesdk.database.TranslationConverter;
import com.selmemex.mobilesdk.model.Stack;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class StackDaoImpl implements StackDao {
  private final RoomDatabase database;

  /**
   * Built once in the constructor; binds the four Stack fields into the cached insert on each
   * execution.
   */
  private final EntityInsertionAdapter<Stack> insertionAdapter;

  private final TranslationConverter mapConverter;

  /**
   * Reused DELETE for the whole table; callers pair acquire with release.
   */
  private final SharedSQLiteStatement deleteStatement;

  public StackDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.mapConverter = new TranslationConverter();
    this.insertionAdapter = new EntityInsertionAdapter<Stack>(database) {
      @Override
      public String createQuery() {
        // Only four placeholders here, so bind must fill exactly parameters 1 to 4.
        return "INSERT OR REPLACE INTO `stacks` (`id`,`name`,`description`,`languageMap`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stack value) {
        // Name and description may be null and are stored as SQL NULL; the id is always bound as a
        // long.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final String _tmp;
        // Column 4 holds the serialized translation map; if the converter yields null, SQL NULL is
        // written.
        _tmp = mapConverter.serializeTranslations(value.getLanguageMap());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stacks";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Stack> stacks, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All stacks in the list commit together or not at all: an exception before
        // setTransactionSuccessful makes endTransaction roll back.
        database.beginTransaction();
        try {
          insertionAdapter.insert(stacks);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<Stack>> continuation) {
    final String _sql = "SELECT * FROM stacks";
    // No arguments are bound; the finally block in the callable releases the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<Stack>>() {
      @Override
      public List<Stack> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are fetched by column name before the loop and then reused for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLanguageMap = CursorUtil.getColumnIndexOrThrow(_cursor, "languageMap");
          // The initial capacity equals the row count, and a table with no rows returns an empty
          // list.
          final List<Stack> _result = new ArrayList<Stack>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Stack _item;
            // Unlike the other entities, Stack is filled in through setters, so each column value
            // is assigned right after it is read.
            _item = new Stack();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final Map<String, Translation> _tmpLanguageMap;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLanguageMap);
            // Parses the text written by serializeTranslations back into a map; a NULL column
            // passes null into the converter.
            _tmpLanguageMap = mapConverter.parseTranslations(_tmp);
            _item.setLanguageMap(_tmpLanguageMap);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query run on both normal return and exception.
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
        // Held from before the transaction until after it ends; release in the finally block
        // returns it for the next deleteAll.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          // Deletes every stack row regardless of id; the number removed is ignored.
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
