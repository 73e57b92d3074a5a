/*
 * Stores SpecialFeature rows in the special_features table of a Room database and reads them back,
 * with each operation exposed as a Kotlin suspending call. Each public method wraps its SQL work
 * in a Callable and passes it to CoroutinesRoom.execute together with the caller's Continuation;
 * the two writes pass true so they run in a transaction context, and the read passes false. The
 * constructor builds the insertion adapter and the delete statement once, and every later call
 * reuses them. A single TranslationConverter turns each row's language map into one text column on
 * write and back into a map on read.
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
import com.selmemex.mobilesdk.model.SpecialFeature;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class SpecialFeatureDaoImpl implements SpecialFeatureDao {
  private final RoomDatabase database;

  /**
   * Holds the insert SQL and binds one SpecialFeature each time it runs; every insertAll call
   * shares it.
   */
  private final EntityInsertionAdapter<SpecialFeature> insertionAdapter;

  private final TranslationConverter mapConverter;

  /**
   * Holds one DELETE statement that is reused; each use must acquire it and then release it so
   * that later calls can get it again.
   */
  private final SharedSQLiteStatement deleteStatement;

  public SpecialFeatureDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.mapConverter = new TranslationConverter();
    this.insertionAdapter = new EntityInsertionAdapter<SpecialFeature>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a unique constraint replaces the existing row instead
        // of aborting the batch.
        return "INSERT OR REPLACE INTO `special_features` (`id`,`name`,`description`,`descriptionLegal`,`languageMap`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecialFeature value) {
        // Parameter indexes start at 1 and follow the column order in the SQL above; a null getter
        // result is bound as SQL NULL rather than passed to bindString.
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
        // The whole translation map becomes one string in column 5; if the converter returns null,
        // the column stores SQL NULL.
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
        final String _query = "DELETE FROM special_features";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<SpecialFeature> features, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the batch all-or-nothing: if any element throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row from this
        // call. An empty list commits an empty transaction.
        database.beginTransaction();
        try {
          insertionAdapter.insert(features);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<SpecialFeature>> continuation) {
    final String _sql = "SELECT * FROM special_features";
    // The query has zero bind arguments; the finally block below returns this pooled query object
    // after the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<SpecialFeature>>() {
      @Override
      public List<SpecialFeature> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // here instead of silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionLegal = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLegal");
          final int _cursorIndexOfLanguageMap = CursorUtil.getColumnIndexOrThrow(_cursor, "languageMap");
          // getCount sizes the list in advance, so an empty table gives an empty list, never null.
          final List<SpecialFeature> _result = new ArrayList<SpecialFeature>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SpecialFeature _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            // getString returns null for a NULL column, so fields that bind stored as NULL come
            // back as null.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpDescriptionLegal;
            _tmpDescriptionLegal = _cursor.getString(_cursorIndexOfDescriptionLegal);
            final Map<String, Translation> _tmpLanguageMap;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLanguageMap);
            // Reverses serializeTranslations from the insert path; _tmp is null when the stored
            // column is NULL.
            _tmpLanguageMap = mapConverter.parseTranslations(_tmp);
            _item = new SpecialFeature(_tmpId,_tmpName,_tmpDescription,_tmpDescriptionLegal,_tmpLanguageMap);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, whether the loop finished or threw.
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
        // The statement is acquired before the transaction begins and released only after it ends,
        // so the shared statement stays held for the whole delete.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        database.beginTransaction();
        try {
          // The row count from executeUpdateDelete is discarded; clearing an already empty table
          // still commits and returns Unit.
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
