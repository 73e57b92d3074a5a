/*
 * Stores Feature rows in the features table and reads them back as Feature objects. The insertion
 * adapter binds each Feature's five fields to an INSERT OR REPLACE, and a fresh SELECT rebuilds
 * the objects in the same column order. The shared delete statement empties the table. The
 * translation map travels as one text column, written by serializeTranslations and read back by
 * parseTranslations of the single TranslationConverter the instance keeps. Both writes run inside
 * a database transaction, so a failure part way leaves the table as it was.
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
import com.selmemex.mobilesdk.model.Feature;
import com.selmemex.mobilesdk.model.Translation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access object for the features table: batch upsert, read all and delete all, each run
 * through CoroutinesRoom.execute.
 */
@SuppressWarnings("unchecked")
public final class FeatureDaoImpl implements FeatureDao {
  private final RoomDatabase database;

  /**
   * Built once with the database and reused for every insertAll batch; it holds the compiled
   * INSERT statement and the bind rules below.
   */
  private final EntityInsertionAdapter<Feature> insertionAdapter;

  private final TranslationConverter mapConverter;

  /**
   * One DELETE statement shared between calls; each deleteAll acquires it and hands it back with
   * release.
   */
  private final SharedSQLiteStatement deleteStatement;

  public FeatureDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.mapConverter = new TranslationConverter();
    this.insertionAdapter = new EntityInsertionAdapter<Feature>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key overwrite the old row instead of
        // failing the batch, so inserting the same list twice leaves a single copy of each
        // clashing row.
        return "INSERT OR REPLACE INTO `features` (`id`,`name`,`description`,`descriptionLegal`,`languageMap`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feature value) {
        stmt.bindLong(1, value.getId());
        // Nullable text fields are bound as SQL NULL, so a Feature with no name reads back with a
        // null name rather than an empty string.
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
        // The whole map becomes a single string; a null result from the converter is stored as
        // NULL in column 5.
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
        final String _query = "DELETE FROM features";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Feature> features,
      Continuation<? super Unit> continuation) {
    // The true flag makes CoroutinesRoom treat the block as a write in a transaction; the explicit
    // begin and end below nest inside it.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(features);
          // Without this mark, endTransaction rolls back, so an exception from any row in the list
          // discards the whole batch.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<Feature>> continuation) {
    final String _sql = "SELECT * FROM features";
    // Zero bind arguments, since the query has no placeholders; the statement is released in the
    // finally block once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<Feature>>() {
      @Override
      public List<Feature> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by name once, before the loop; a missing column throws here
          // instead of reading the wrong field for every row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDescriptionLegal = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLegal");
          final int _cursorIndexOfLanguageMap = CursorUtil.getColumnIndexOrThrow(_cursor, "languageMap");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Feature _item;
            final int _tmpId;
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
            _tmpLanguageMap = mapConverter.parseTranslations(_tmp);
            // Argument order matches the INSERT columns: id, name, description, descriptionLegal,
            // languageMap.
            _item = new Feature(_tmpId,_tmpName,_tmpDescription,_tmpDescriptionLegal,_tmpLanguageMap);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when a row fails to parse, so the cursor and the pooled query are both freed
          // on every path.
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
        // Acquired before the try, so the release in finally always has a statement to return.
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
