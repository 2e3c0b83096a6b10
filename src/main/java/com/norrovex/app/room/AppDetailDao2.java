/*
 * Stores and reads one app-detail record, a detail id and an app version, in the details table
 * through Room. insertDetail writes through the insertion adapter inside a transaction. getDetail
 * reads back at most one row and maps it onto a new AppDetailModel, or returns null. Both methods
 * block the calling thread.
 */
package com.norrovex.app.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.AppDetailModel;

import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AppDetailDao2 implements AppDetailDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<AppDetailModel> insertionAdapter;

  public AppDetailDao2(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AppDetailModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound detail_id of 0 into NULL, so a model whose id is 0 is written
        // with no explicit key. OR REPLACE overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `details` (`detail_id`,`appVersion`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final AppDetailModel entity) {
        statement.bindLong(1, entity.getDetail_id());
        statement.bindLong(2, entity.getAppVersion());
      }
    };
    // The delete statement is created but never kept
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM details";
        return query;
      }
    };
  }

  /**
   * Empty because both columns are bound and read as plain integers, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertDetail(final AppDetailModel details) {
    database.assertNotSuspendingTransaction();
    // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
    // insert throws, the write is rolled back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(details);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public AppDetailModel getDetail() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, so with several rows the
    // pick is not fixed. An empty table gives null.
    final String _sql = "SELECT * FROM details LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_id");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final AppDetailModel _result;
      if(_cursor.moveToFirst()) {
        _result = new AppDetailModel();
        final int _tmpDetail_id;
        _tmpDetail_id = _cursor.getInt(_cursorIndexOfDetailId);
        _result.setDetail_id(_tmpDetail_id);
        final int _tmpAppVersion;
        _tmpAppVersion = _cursor.getInt(_cursorIndexOfAppVersion);
        _result.setAppVersion(_tmpAppVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
