/*
 * Persists group chat messages in the groupchat table through Room and reads them back. One
 * insert-or-replace adapter writes models. Four reusable DELETE statements and one IN query built
 * per call remove rows, and getGroupChats maps a group's rows back into models. Every write runs
 * inside a database transaction, so a failure part way rolls the whole call back. Methods taking a
 * Continuation hand their work to CoroutinesRoom.execute. deleteAll, deleteByKey and
 * removeGroupChat block the caller and first run Room's suspending-transaction guard. The reply
 * model crosses the table as a string through one shared DataConverter, in both directions.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.GroupChatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GroupChatDaoImpl implements GroupChatDao {
  /**
   * Database that owns every statement below; all transactions in this class begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a model that conflicts with an existing row's unique key overwrites
   * that row instead of failing; insertAll, upsertAll, insertGroupChat and removeGroupChat all
   * write through it.
   */
  private final EntityInsertionAdapter<GroupChatModel> __insertionAdapterOfGroupChatModel;

  /**
   * Turns the reply model into a string when binding and back into a model when reading; the same
   * instance serves both directions.
   */
  private final GroupChatModel.DataConverter __dataConverter = new GroupChatModel.DataConverter();

  /**
   * Each SharedSQLiteStatement compiles its query once and hands it out through acquire; callers
   * must release it, which every method here does in a finally block after ending the transaction.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  /**
   * Only builds the statement holders against the given database; their SQL is compiled later, on
   * first acquire or insert.
   */
  public GroupChatDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupChatModel = new EntityInsertionAdapter<GroupChatModel>(__db) {
      // A localChatId of 0 is stored as NULL so that a new row id is assigned.
      @Override
      public String createQuery() {
        // The 23 placeholders follow the column list, and bind fills them by position, so adding
        // or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `groupchat` (`shapeType`,`localChatId`,`chatId`,`chatType`,`metaDataString`,`isgiphy`,`senderId`,`groupId`,`message`,`timestamp`,`messageStatus`,`recipientName`,`replyModel`,`recipientId`,`filePath`,`recipientImage`,`recipientCoverImage`,`recipientUserType`,`recipientStatus`,`recipientTimeStamp`,`chatDeleteStatus`,`deleteBy`,`chatDeleteTimestamp`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GroupChatModel entity) {
        statement.bindLong(1, (long)entity.getShapeType());
        statement.bindLong(2, entity.getLocalChatId());
        // Object-typed fields bind NULL when absent; a message without a chatId stores NULL there,
        // and such rows never satisfy the chatId<=? test used by updateStatusById.
        if (entity.getChatId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, (long)entity.getChatId());
        }
        statement.bindLong(4, (long)entity.getChatType());
        if (entity.getMetaDataString() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMetaDataString());
        }
        statement.bindLong(6, (long)entity.getIsgiphy());
        statement.bindLong(7, (long)entity.getSenderId());
        statement.bindLong(8, (long)entity.getGroupId());
        if (entity.getMessage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMessage());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTimestamp());
        }
        if (entity.getMessageStatus() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getMessageStatus());
        }
        if (entity.getRecipientName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRecipientName());
        }
        // The converter's result, not the model's own nullness, decides between NULL and a string
        // for this column.
        final String _tmp = __dataConverter.storeRepoOwnerToString(entity.getReplyModel());
        if (_tmp == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, _tmp);
        }
        statement.bindLong(14, (long)entity.getRecipientId());
        if (entity.getFilePath() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getFilePath());
        }
        if (entity.getRecipientImage() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getRecipientImage());
        }
        if (entity.getRecipientCoverImage() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getRecipientCoverImage());
        }
        statement.bindLong(18, (long)entity.getRecipientUserType());
        statement.bindLong(19, (long)entity.getRecipientStatus());
        if (entity.getRecipientTimeStamp() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getRecipientTimeStamp());
        }
        statement.bindLong(21, (long)entity.getChatDeleteStatus());
        statement.bindLong(22, (long)entity.getDeleteBy());
        if (entity.getChatDeleteTimestamp() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getChatDeleteTimestamp());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows of every group at once.
        final String query = "DELETE FROM groupchat";
        return query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bound id is compared with groupId, so one call removes all messages of that group.
        final String query = "DELETE FROM groupchat WHERE groupId=?";
        return query;
      }
    };
    this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows of one group whose chatId is at most the bound value: for group 7 and
        // chatId 50, chatIds 12 and 50 are removed and 51 stays; a NULL chatId compares as unknown
        // and is kept.
        final String query = "DELETE FROM groupchat WHERE groupId=? AND chatId<=?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches a single row's localChatId, the same column deleteByIds targets in bulk.
        final String query = "DELETE FROM groupchat WHERE localChatId=?";
        return query;
      }
    };
  }

  /**
   * Lists no converter classes for the database to supply; DataConverter is created directly in
   * the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Coroutine-style: execute runs the callable with inTransaction true and delivers Unit to the
   * continuation, and the Object returned is whatever execute returns for that call.
   */
  @Override
  public Object insertAll(final List<GroupChatModel> models,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already written, so the list is stored
        // whole or not at all.
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupChatModel.insert(models);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void deleteAll() {
    // Room's guard for blocking calls: it throws when this runs in a coroutine context inherited
    // from a suspending transaction instead of starting a separate one.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so the shared statement goes back to its
      // holder even when the delete throws; otherwise each later acquire would compile a fresh
      // statement.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Binding happens before the transaction opens; only the delete itself runs inside it.
   */
  @Override
  public Object deleteById(final int id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        _stmt.bindLong(1, (long)id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStatusById(final int chatId, final int groupId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusById.acquire();
        // Placeholder 1 takes groupId and 2 takes chatId, matching the order in the SQL, which is
        // the reverse of the parameter order.
        _stmt.bindLong(1, (long)groupId);
        _stmt.bindLong(2, (long)chatId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateStatusById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByIds(final List<Long> localChatIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The IN list needs one placeholder per id, so the SQL text is built on each call: three
        // ids give in (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM groupchat where localChatId in (");
        final int _inputSize = localChatIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call instead of shared, because its text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids bind in list order from index 1. A null entry binds NULL, which IN never matches, so
        // it removes nothing; a repeated id is simply matched once.
        for (Long _item : localChatIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking removal of the row with this localChatId, using the same acquire, transaction and
   * release-in-finally pattern as deleteAll.
   */
  @Override
  public void deleteByKey(final long localChatId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    _stmt.bindLong(1, localChatId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  /**
   * Same adapter and single transaction as insertAll; existing rows are overwritten by the
   * adapter's OR REPLACE, not by a separate update.
   */
  @Override
  public Object upsertAll(final List<GroupChatModel> models,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupChatModel.insert(models);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Hands the continuation the row id that insertAndReturnId reports for this single insert.
   */
  @Override
  public Object insertGroupChat(final GroupChatModel model,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfGroupChatModel.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocking write of one model through the insert-or-replace adapter; a row whose unique key
   * conflicts with it is overwritten with the model's values.
   */
  @Override
  public void removeGroupChat(final GroupChatModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupChatModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object getGroupChats(final int groupId,
      final Continuation<? super List<GroupChatModel>> $completion) {
    // Rows come back ordered by the timestamp column, largest first, using SQLite's comparison of
    // the stored values.
    final String _sql = "SELECT * FROM groupchat WHERE groupId=? ORDER BY timestamp DESC";
    // Taken from Room's query pool and bound here, outside the callable; the finally block below
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, (long)groupId);
    // inTransaction is false, so this read opens no write transaction, and the signal lets a
    // cancelled coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GroupChatModel>>() {
      @Override
      public List<GroupChatModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop, so the column order of
          // SELECT * does not matter; a missing column throws before any row is mapped.
          final int _cursorIndexOfShapeType = CursorUtil.getColumnIndexOrThrow(_cursor, "shapeType");
          final int _cursorIndexOfLocalChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "localChatId");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfMetaDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataString");
          final int _cursorIndexOfIsgiphy = CursorUtil.getColumnIndexOrThrow(_cursor, "isgiphy");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfReplyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "replyModel");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfRecipientCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientCoverImage");
          final int _cursorIndexOfRecipientUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientUserType");
          final int _cursorIndexOfRecipientStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientStatus");
          final int _cursorIndexOfRecipientTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientTimeStamp");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfDeleteBy = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteBy");
          final int _cursorIndexOfChatDeleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteTimestamp");
          // Presized to the row count; a group with no rows yields an empty list, not null.
          final List<GroupChatModel> _result = new ArrayList<GroupChatModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupChatModel _item;
            _item = new GroupChatModel();
            final int _tmpShapeType;
            _tmpShapeType = _cursor.getInt(_cursorIndexOfShapeType);
            _item.setShapeType(_tmpShapeType);
            final long _tmpLocalChatId;
            _tmpLocalChatId = _cursor.getLong(_cursorIndexOfLocalChatId);
            _item.setLocalChatId(_tmpLocalChatId);
            final Integer _tmpChatId;
            // chatId is nullable in the model, so a NULL column stays null instead of being read
            // as a number.
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            }
            _item.setChatId(_tmpChatId);
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            _item.setChatType(_tmpChatType);
            final String _tmpMetaDataString;
            if (_cursor.isNull(_cursorIndexOfMetaDataString)) {
              _tmpMetaDataString = null;
            } else {
              _tmpMetaDataString = _cursor.getString(_cursorIndexOfMetaDataString);
            }
            _item.setMetaDataString(_tmpMetaDataString);
            final int _tmpIsgiphy;
            _tmpIsgiphy = _cursor.getInt(_cursorIndexOfIsgiphy);
            _item.setIsgiphy(_tmpIsgiphy);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _item.setSenderId(_tmpSenderId);
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            _item.setRecipientName(_tmpRecipientName);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyModel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyModel);
            }
            // The stored string is turned back into a reply model; a NULL column hands null to the
            // converter.
            _item.setReplyModel(__dataConverter.storeStringToRepoOwner(_tmp));
            final int _tmpRecipientId;
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            _item.setRecipientId(_tmpRecipientId);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpRecipientImage;
            if (_cursor.isNull(_cursorIndexOfRecipientImage)) {
              _tmpRecipientImage = null;
            } else {
              _tmpRecipientImage = _cursor.getString(_cursorIndexOfRecipientImage);
            }
            _item.setRecipientImage(_tmpRecipientImage);
            final String _tmpRecipientCoverImage;
            if (_cursor.isNull(_cursorIndexOfRecipientCoverImage)) {
              _tmpRecipientCoverImage = null;
            } else {
              _tmpRecipientCoverImage = _cursor.getString(_cursorIndexOfRecipientCoverImage);
            }
            _item.setRecipientCoverImage(_tmpRecipientCoverImage);
            final int _tmpRecipientUserType;
            _tmpRecipientUserType = _cursor.getInt(_cursorIndexOfRecipientUserType);
            _item.setRecipientUserType(_tmpRecipientUserType);
            final int _tmpRecipientStatus;
            _tmpRecipientStatus = _cursor.getInt(_cursorIndexOfRecipientStatus);
            _item.setRecipientStatus(_tmpRecipientStatus);
            final String _tmpRecipientTimeStamp;
            if (_cursor.isNull(_cursorIndexOfRecipientTimeStamp)) {
              _tmpRecipientTimeStamp = null;
            } else {
              _tmpRecipientTimeStamp = _cursor.getString(_cursorIndexOfRecipientTimeStamp);
            }
            _item.setRecipientTimeStamp(_tmpRecipientTimeStamp);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _item.setChatDeleteStatus(_tmpChatDeleteStatus);
            final int _tmpDeleteBy;
            _tmpDeleteBy = _cursor.getInt(_cursorIndexOfDeleteBy);
            _item.setDeleteBy(_tmpDeleteBy);
            final String _tmpChatDeleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatDeleteTimestamp)) {
              _tmpChatDeleteTimestamp = null;
            } else {
              _tmpChatDeleteTimestamp = _cursor.getString(_cursorIndexOfChatDeleteTimestamp);
            }
            _item.setChatDeleteTimestamp(_tmpChatDeleteTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released in finally, so a failure while
          // mapping rows still frees both.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
