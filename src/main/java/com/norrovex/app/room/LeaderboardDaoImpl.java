/*
 * Stores leaderboard entries in the leaderboard table and reads them back ranked by total seconds.
 * Writes go through an insert-or-replace adapter that binds each model's eight fields by position.
 * clearAll reuses one compiled DELETE statement. Both writes run inside a transaction, so a failed
 * call leaves the table as it was. Every method blocks the caller and first runs Room's guard
 * against use from a suspending transaction's context.
 */
package com.norrovex.app.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.LeaderboardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LeaderboardDaoImpl implements LeaderboardDao {
  private final RoomDatabase __db;

  /**
   * With INSERT OR REPLACE, a model whose unique key matches an existing row overwrites it, so
   * inserting a refreshed list updates entries instead of failing.
   */
  private final EntityInsertionAdapter<LeaderboardModel> __insertionAdapterOfLeaderboardModel;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public LeaderboardDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaderboardModel = new EntityInsertionAdapter<LeaderboardModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list, and bind fills indexes 1 to 8 in that same order.
        return "INSERT OR REPLACE INTO `leaderboard` (`userId`,`name`,`image`,`coverImage`,`userType`,`totalSeconds`,`totalVideos`,`userTimestamp`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LeaderboardModel entity) {
        statement.bindLong(1, (long)entity.getUserId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getImage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImage());
        }
        if (entity.getCoverImage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCoverImage());
        }
        statement.bindLong(5, (long)entity.getUserType());
        // totalSeconds is bound as a string, which is why getAll casts it before sorting.
        if (entity.getTotalSeconds() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTotalSeconds());
        }
        if (entity.getTotalVideos() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTotalVideos());
        }
        if (entity.getUserTimestamp() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUserTimestamp());
        }
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM leaderboard";
        return query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Empties the table. The shared statement is released in finally after the transaction ends, so
   * it stays reusable even when the delete throws.
   */
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * One transaction wraps the whole list: a failure on any row rolls back the rows written before
   * it.
   */
  @Override
  public void insertAll(final List<LeaderboardModel> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLeaderboardModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LeaderboardModel> getAll() {
    // CAST makes the ranking numeric: totals "120" and "95" order as 120 then 95, while comparing
    // them as strings would put "95" first. Text without leading digits casts to 0, and NULL
    // totals sort last in DESC order.
    final String _sql = "SELECT * FROM leaderboard ORDER BY CAST(totalSeconds AS INTEGER) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop; a missing column throws before
      // any row is read.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfTotalSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSeconds");
      final int _cursorIndexOfTotalVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "totalVideos");
      final int _cursorIndexOfUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userTimestamp");
      final List<LeaderboardModel> _result = new ArrayList<LeaderboardModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LeaderboardModel _item;
        _item = new LeaderboardModel();
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _item.setImage(_tmpImage);
        final String _tmpCoverImage;
        if (_cursor.isNull(_cursorIndexOfCoverImage)) {
          _tmpCoverImage = null;
        } else {
          _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
        }
        _item.setCoverImage(_tmpCoverImage);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final String _tmpTotalSeconds;
        // The model keeps totalSeconds as a string; the cast in the query affects only the order.
        if (_cursor.isNull(_cursorIndexOfTotalSeconds)) {
          _tmpTotalSeconds = null;
        } else {
          _tmpTotalSeconds = _cursor.getString(_cursorIndexOfTotalSeconds);
        }
        _item.setTotalSeconds(_tmpTotalSeconds);
        final String _tmpTotalVideos;
        if (_cursor.isNull(_cursorIndexOfTotalVideos)) {
          _tmpTotalVideos = null;
        } else {
          _tmpTotalVideos = _cursor.getString(_cursorIndexOfTotalVideos);
        }
        _item.setTotalVideos(_tmpTotalVideos);
        final String _tmpUserTimestamp;
        if (_cursor.isNull(_cursorIndexOfUserTimestamp)) {
          _tmpUserTimestamp = null;
        } else {
          _tmpUserTimestamp = _cursor.getString(_cursorIndexOfUserTimestamp);
        }
        _item.setUserTimestamp(_tmpUserTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
