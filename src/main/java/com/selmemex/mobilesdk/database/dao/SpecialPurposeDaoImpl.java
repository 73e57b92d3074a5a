/*
 * Persists SpecialPurpose records in the special_purposes table and loads them again, using the
 * same five-column layout and suspending-call flow as SpecialFeatureDaoImpl. insertAll and
 * deleteAll run their SQL inside explicit transactions on the Room database passed to the
 * constructor, while getAll reads through a cursor outside a transaction. The insertion adapter,
 * the delete statement and the TranslationConverter are created once per instance and shared by
 * every call, so the converter alone decides how the language map is written to the languageMap
 * text column and rebuilt from it.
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
import com.selmemex.mobilesdk.model.SpecialPurpose;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class SpecialPurposeDaoImpl implements SpecialPurposeDao {
  private final RoomDatabase database;

  /**
   * Caches the insert SQL and maps one SpecialPurpose onto its five parameters each time it
   * executes.
   */
  private final EntityInsertionAdapter<SpecialPurpose> insertionAdapter;

  private final TranslationConverter mapConverter;

  /**
   * A single compiled DELETE that is shared across calls; it must be handed back through release
   * after each acquire.
   */
  private final SharedSQLiteStatement deleteStatement;

  public SpecialPurposeDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.mapConverter = new TranslationConverter();
    this.insertionAdapter = new EntityInsertionAdapter<SpecialPurpose>(database) {
      @Override
      public String createQuery() {
        // If a purpose collides with an existing row on a unique constraint, that row is
        // overwritten instead of the insert failing.
        return "INSERT OR REPLACE INTO `special_purposes` (`id`,`name`,`description`,`descriptionLegal`,`languageMap`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecialPurpose value) {
        // For example, a purpose with id 4, name "Ads" and a null description binds 4, "Ads", NULL
        // in parameters 1 to 3.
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
        if (value.getDescriptionLegal() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescriptionLegal());
        }
        final String _tmp;
        // Translations are collapsed into one string by the same converter that getAll uses to
        // parse them, so the two must stay matched.
        _tmp = mapConverter.serializeTranslations(value.getLanguageMap());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM special_purposes";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<SpecialPurpose> purposes,
      Continuation<? super Unit> continuation) {
    // Passing true asks Room to run the callable in its transaction context, and the explicit
    // begin/end below forms the actual transaction.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole list keeps the table from holding half a batch: a failure on any
        // element skips the success mark and rolls back all inserts from this call.
        database.beginTransaction();
        try {
          insertionAdapter.insert(purposes);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<SpecialPurpose>> continuation) {
    final String _sql = "SELECT * FROM special_purposes";
    // The query is taken from Room's pool before the coroutine starts, and the finally block
    // inside the callable gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<SpecialPurpose>>() {
      @Override
      public List<SpecialPurpose> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Resolving every column index before iterating means a schema lacking any of the five
          // columns fails at once with an exception.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionLegal = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLegal");
          final int _cursorIndexOfLanguageMap = CursorUtil.getColumnIndexOrThrow(_cursor, "languageMap");
          final List<SpecialPurpose> _result = new ArrayList<SpecialPurpose>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpecialPurpose _item;
            final int _tmpId;
            // The id is read with getInt and passed, together with the other four values, to the
            // SpecialPurpose constructor below.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpDescriptionLegal;
            _tmpDescriptionLegal = _cursor.getString(_cursorIndexOfDescriptionLegal);
            final Map<String, Translation> _tmpLanguageMap;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLanguageMap);
            // A NULL languageMap column reaches parseTranslations as null.
            _tmpLanguageMap = mapConverter.parseTranslations(_tmp);
            _item = new SpecialPurpose(_tmpId,_tmpName,_tmpDescription,_tmpDescriptionLegal,_tmpLanguageMap);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both resources are freed on every exit path; the cursor is closed first because it was
          // produced by the statement.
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
        // The shared statement is checked out before beginTransaction and checked back in after
        // endTransaction, even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          // Removes every row with no WHERE clause; the affected-row count is not used.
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
