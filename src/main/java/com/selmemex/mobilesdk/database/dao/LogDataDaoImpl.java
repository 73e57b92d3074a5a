/*
 * Stores LogData rows in the log_data table and reads them back, with each operation run inside
 * CoroutinesRoom.execute so suspend callers get their result through the continuation. Inserts
 * bind twelve columns in a fixed order, reads look up columns by name and rebuild LogData in
 * timestamp order, and deletes match on timestamp alone. One converter writes consentData as JSON
 * and parses it back on read, so both directions must change together.
 */
package com.selmemex.mobilesdk.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.mobilesdk.database.TCStringDataConverter;
import com.selmemex.mobilesdk.model.LogData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps the audit logs that could not be sent in the log_data table, keyed by their timestamp.
 */
public final class LogDataDaoImpl implements com.selmemex.mobilesdk.database.dao.LogDao {
  private final RoomDatabase database;

  /**
   * Shared by bind and getAllLogs, so the JSON written by toJson is what fromJson later parses.
   */
  private final TCStringDataConverter converter = new TCStringDataConverter();

  private final EntityInsertionAdapter<LogData> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<LogData> deletionAdapter;

  public LogDataDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<LogData>(database) {
      @Override
      public String createQuery() {
        // timestamp is the key, so a second log of the same millisecond replaces the first.
        return "INSERT OR REPLACE INTO `log_data` (`auditId`,`deviceType`,`consentData`,`configVersion`,`osFamily`,`consentString`,`customConsentString`,`libraryVersion`,`eventOrigin`,`appId`,`eventName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LogData value) {
        // auditId, consentString and customConsentString go straight to bindString rather than
        // through bindText, so each must be non-null or the bind throws.
        statement.bindString(1, value.getAuditId());
        bindText(statement, 2, value.getDeviceType());
        // consentData is stored as JSON text.
        bindText(statement, 3, converter.toJson(value.getConsentData()));
        // configVersion is a nullable Integer. A null becomes SQL NULL, and anything else is
        // unboxed and widened to long.
        if (value.getConfigVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getConfigVersion());
        }
        bindText(statement, 5, value.getOsFamily());
        statement.bindString(6, value.getConsentString());
        statement.bindString(7, value.getCustomConsentString());
        bindText(statement, 8, value.getLibraryVersion());
        bindText(statement, 9, value.getEventOrigin());
        bindText(statement, 10, value.getAppId());
        bindText(statement, 11, value.getEventName());
        // Position 12 holds the timestamp, the same column the delete statement matches on.
        statement.bindLong(12, value.getTimestamp());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LogData>(database) {
      @Override
      public String createQuery() {
        // Only the timestamp identifies a row here. Deleting a LogData with timestamp 1000 removes
        // the stored row 1000 even if its other fields differ.
        return "DELETE FROM `log_data` WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, LogData value) {
        statement.bindLong(1, value.getTimestamp());
      }
    };
  }

  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    // bindString does not take null, so a missing value is stored as SQL NULL.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertLog(final LogData log, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // Returns the SQLite row id of the written row as the suspend result.
          long _result = insertionAdapter.insertAndReturnId(log);
          // This must come after the insert succeeds. If the insert throws, the call is skipped
          // and endTransaction rolls the write back.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllLogs(Continuation<? super List<LogData>> continuation) {
    // Rows come back oldest first, by ascending timestamp.
    final String _sql = "SELECT * FROM log_data ORDER BY timestamp";
    // The query is acquired with no bind arguments and is released in the finally block, so each
    // call to getAllLogs runs it only once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<LogData>>() {
      @Override
      public List<LogData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAuditId = CursorUtil.getColumnIndexOrThrow(_cursor, "auditId");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfConsentData = CursorUtil.getColumnIndexOrThrow(_cursor, "consentData");
          final int _cursorIndexOfConfigVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "configVersion");
          final int _cursorIndexOfOsFamily = CursorUtil.getColumnIndexOrThrow(_cursor, "osFamily");
          final int _cursorIndexOfConsentString = CursorUtil.getColumnIndexOrThrow(_cursor, "consentString");
          final int _cursorIndexOfCustomConsentString = CursorUtil.getColumnIndexOrThrow(_cursor, "customConsentString");
          final int _cursorIndexOfLibraryVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "libraryVersion");
          final int _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is sized from the row count. An empty table gives an empty list, not null.
          final List<LogData> _result = new ArrayList<LogData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // The isNull check on configVersion keeps a stored NULL as null, because getInt alone
            // would return 0 for it.
            final LogData _item = new LogData(
                _cursor.getString(_cursorIndexOfAuditId),
                _cursor.getString(_cursorIndexOfDeviceType),
                converter.fromJson(_cursor.getString(_cursorIndexOfConsentData)),
                _cursor.isNull(_cursorIndexOfConfigVersion) ? null : _cursor.getInt(_cursorIndexOfConfigVersion),
                _cursor.getString(_cursorIndexOfOsFamily),
                _cursor.getString(_cursorIndexOfConsentString),
                _cursor.getString(_cursorIndexOfCustomConsentString),
                _cursor.getString(_cursorIndexOfLibraryVersion),
                _cursor.getString(_cursorIndexOfEventOrigin),
                _cursor.getString(_cursorIndexOfAppId),
                _cursor.getString(_cursorIndexOfEventName),
                _cursor.getLong(_cursorIndexOfTimestamp));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, on both the normal and the
          // exception path.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteLog(final LogData log, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The delete is bound from the log's timestamp. If no row matches, nothing is removed
          // and no error is raised.
          deletionAdapter.handle(log);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
