/*
 * Stores and reads ChatModel rows in the userschat table through Room. The constructor builds one
 * insertion adapter and five reusable delete statements, and every call shares them; read queries
 * and the id-list delete are built and bound per call. Each DAO method wraps its work in a
 * Callable handed to CoroutinesRoom.execute, so Kotlin callers see a suspend function that returns
 * Object. Writes run inside a transaction that is marked successful only after the statement
 * finishes, so a thrown error rolls the change back. Reads copy each cursor row field by field
 * onto a new ChatModel and turn the stored replyModel text back through ChatModel.DataConverter.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;

import com.norrovex.app.model.ChatModel;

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

/**
 * The unchecked and deprecation warnings are silenced for the whole class; this does not change
 * how it runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDaoImpl2 implements ChatDao2 {
  // Database that every call runs against; it supplies transactions and compiled statements, and
  // CoroutinesRoom.execute receives it to run each Callable.
  private final RoomDatabase __db;

  // Binds a ChatModel to the INSERT OR REPLACE statement; both insertChats (whole list) and
  // insertChat (single row with returned id) go through it.
  private final EntityInsertionAdapter<ChatModel> __insertionAdapterOfChatModel;

  // Converts replyModel to and from the text kept in the replyModel column; the insert binding and
  // all three readers use this one instance, so any change to its format affects rows already
  // stored as well as new ones.
  private final ChatModel.DataConverter __dataConverter = new ChatModel.DataConverter();

  // Shared statement that empties the whole table; deleteAll acquires it and releases it after
  // each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that deletes a user's rows whose chatId is at or below a limit; deleteChats
  // is its only user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChats;

  // Shared statement that deletes by recipientId alone; deleteChat is the method that acquires it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatsByTag;

  // Shared statement that deletes by conversationId; deleteChatsByTag is the method that acquires
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChatsByConversation;

  // Shared statement that deletes by exact localChatId; deleteChatsOlderThan is the method that
  // acquires it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChat;

  // Builds the adapter and the five shared statements, each bound to the given database; none of
  // them runs any SQL at this point.
  public ChatDaoImpl2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatModel = new EntityInsertionAdapter<ChatModel>(__db) {
      @Override
      public String createQuery() {
        // The 22 column names and the 22 placeholders must stay in the same order as the bind
        // indices below. OR REPLACE removes any existing row that conflicts on a unique key before
        // the new row is written, so inserting a chat whose key already exists overwrites it.
        // nullif(?, 0) passes NULL instead of 0 for localChatId: a model holding 0 stores NULL in
        // that position, while one holding 42 stores 42.
        return "INSERT OR REPLACE INTO `userschat` (`localChatId`,`shapeType`,`viewType`,`voiceLength`,`metaDataString`,`chatId`,`senderId`,`isgiphy`,`conversationId`,`recipientId`,`message`,`replyModel`,`chatType`,`timestamp`,`recipientName`,`filePath`,`recipientImage`,`tempImagePath`,`messageStatus`,`tempChatId`,`chatDeleteStatus`,`chatDeleteTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final ChatModel value) {
        // Bind indices are 1-based and follow the column list. Primitive fields such as
        // localChatId, shapeType and viewType are bound directly because they cannot be null.
        stmt.bindLong(1, value.getLocalChatId());
        stmt.bindLong(2, value.getShapeType());
        stmt.bindLong(3, value.getViewType());
        stmt.bindLong(4, value.getVoiceLength());
        // Nullable references bind SQL NULL explicitly, because bindString and bindLong cannot
        // take a null value.
        if (value.getMetaDataString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetaDataString());
        }
        // chatId is boxed, so a null stays NULL in the row; SQL comparisons with NULL are never
        // true, which keeps such rows out of the chatId filters in getChats and deleteChats.
        if (value.getChatId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getChatId());
        }
        stmt.bindLong(7, value.getSenderId());
        stmt.bindLong(8, value.getIsgiphy());
        if (value.getConversationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getConversationId());
        }
        stmt.bindLong(10, value.getRecipientId());
        if (value.getMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessage());
        }
        // replyModel goes through the converter first, and only the converter's string result is
        // checked for null, so the converter decides what is stored for a null model.
        final String _tmp_1 = __dataConverter.storeRepoOwnerToString(value.getReplyModel());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        // chatType, like senderId and recipientId, is a primitive int that is widened to long for
        // binding.
        stmt.bindLong(13, value.getChatType());
        if (value.getTimestamp() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTimestamp());
        }
        if (value.getRecipientName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRecipientName());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getFilePath());
        }
        if (value.getRecipientImage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRecipientImage());
        }
        if (value.getTempImagePath() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTempImagePath());
        }
        if (value.getMessageStatus() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMessageStatus());
        }
        // tempChatId is bound as a long when present; the readers take it back through getLong
        // into a Long.
        if (value.getTempChatId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getTempChatId());
        }
        // chatDeleteStatus is primitive and is always written as a number, never NULL.
        stmt.bindLong(21, value.getChatDeleteStatus());
        if (value.getChatDeleteTimestamp() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getChatDeleteTimestamp());
        }
      }
    };
    // Takes no arguments and removes every row in userschat.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userschat";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChats = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows where the user is either party and chatId is at or below the limit.
        // Example: user 5 with limit 100 removes a row from sender 5 with chatId 90, but keeps
        // rows with chatId 101 or with a null chatId.
        final String _query = "DELETE FROM userschat WHERE (recipientId=? OR senderId=?) AND chatId<=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatsByTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on recipientId only, so rows the user sent to others are kept.
        final String _query = "DELETE FROM userschat WHERE recipientId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatsByConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with a NULL conversationId never match, even when a null argument is bound.
        final String _query = "DELETE FROM userschat WHERE conversationId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChat = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches at most one row per key value, because the value is compared for equality only.
        final String _query = "DELETE FROM userschat WHERE localChatId=?";
        return _query;
      }
    };
  }

  // Tells Room that this class needs no TypeConverters from the database builder; the
  // DataConverter is created here directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts the whole list inside one transaction, so every row is written, or none is if any
  // single insert throws. An empty list commits an empty transaction.
  @Override
  public Object insertChats(final List<ChatModel> chats, final Continuation<? super Unit> p1) {
    // The true flag asks Room to run the Callable as a transaction. The Object returned is the
    // suspend result: Unit when the work is done, or Kotlin's suspension marker while it is still
    // pending.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // beginTransaction must come before the inserts and endTransaction must run in finally; if
        // setTransactionSuccessful has not been reached, the end call rolls everything back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatModel.insert(chats);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Clears the table in one transaction and returns Unit when done.
  @Override
  public Object deleteAll(final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to its holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, p1);
  }

  // Loads every row where userId is the sender or the recipient and chatId is strictly greater
  // than lastChatId, newest timestamp first. Example: userId 5 with lastChatId 100 returns rows
  // with chatId 101 and 250, but not 100 or rows with a null chatId. No match gives an empty list,
  // not null.
  @Override
  public Object getChats(final int userId, final int lastChatId,
      final Continuation<? super List<ChatModel>> p2) {
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) AND chatId>? ORDER BY timestamp DESC";
    // The query is acquired and bound outside the Callable with three arguments; userId fills both
    // the recipient and the sender placeholders, and lastChatId fills the third.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argInt = 1;
    _statement.bindLong(_argInt, userId);
    _argInt = 2;
    _statement.bindLong(_argInt, userId);
    _argInt = 3;
    _statement.bindLong(_argInt, lastChatId);
    // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatModel>>() {
      @Override
      public List<ChatModel> call() {
        final Cursor _cursor =
            DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once before the loop. getColumnIndexOrThrow throws if a
          // column is missing from the result, so SELECT * must keep returning every column mapped
          // here.
          final int _cursorIndexOfLocalChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = CursorUtil.getColumnIndexOrThrow(_cursor, "shapeType");
          final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = CursorUtil.getColumnIndexOrThrow(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfReplyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "replyModel");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteTimestamp");
          // getCount sizes the list up front so adding each row does not make it grow.
          final List<ChatModel> _result = new ArrayList<ChatModel>(_cursor.getCount());
          // Each row becomes a new ChatModel, filled through its setters in column order; rows
          // keep the query's timestamp order.
          while (_cursor.moveToNext()) {
            final ChatModel _item;
            _item = new ChatModel();
            final long _tmpLocalChatId;
            // Primitive columns are read without the isNull check that nullable columns get.
            _tmpLocalChatId = _cursor.getLong(_cursorIndexOfLocalChatId);
            _item.setLocalChatId(_tmpLocalChatId);
            final int _tmpShapeType;
            _tmpShapeType = _cursor.getInt(_cursorIndexOfShapeType);
            _item.setShapeType(_tmpShapeType);
            final int _tmpViewType;
            _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
            _item.setViewType(_tmpViewType);
            final long _tmpVoiceLength;
            _tmpVoiceLength = _cursor.getLong(_cursorIndexOfVoiceLength);
            _item.setVoiceLength(_tmpVoiceLength);
            final String _tmpMetaDataString;
            // Nullable columns check isNull first, so a NULL cell becomes Java null and not a
            // default value.
            if (_cursor.isNull(_cursorIndexOfMetaDataString)) {
              _tmpMetaDataString = null;
            } else {
              _tmpMetaDataString = _cursor.getString(_cursorIndexOfMetaDataString);
            }
            _item.setMetaDataString(_tmpMetaDataString);
            final Integer _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              // chatId is read with getInt and boxed as Integer, matching the nullable getter used
              // for binding.
              _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            }
            _item.setChatId(_tmpChatId);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _item.setSenderId(_tmpSenderId);
            final int _tmpIsgiphy;
            _tmpIsgiphy = _cursor.getInt(_cursorIndexOfIsgiphy);
            _item.setIsgiphy(_tmpIsgiphy);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            _item.setConversationId(_tmpConversationId);
            final int _tmpRecipientId;
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            _item.setRecipientId(_tmpRecipientId);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyModel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyModel);
            }
            // The stored text, null or not, is passed to the converter, and whatever it returns
            // becomes replyModel.
            _item.setReplyModel(__dataConverter.storeStringToRepoOwner(_tmp));
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            _item.setChatType(_tmpChatType);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            _item.setRecipientName(_tmpRecipientName);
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
            final String _tmpTempImagePath;
            if (_cursor.isNull(_cursorIndexOfTempImagePath)) {
              _tmpTempImagePath = null;
            } else {
              _tmpTempImagePath = _cursor.getString(_cursorIndexOfTempImagePath);
            }
            _item.setTempImagePath(_tmpTempImagePath);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final Long _tmpTempChatId;
            if (_cursor.isNull(_cursorIndexOfTempChatId)) {
              _tmpTempChatId = null;
            } else {
              // tempChatId is read as a long and boxed, which keeps a NULL apart from a stored 0.
              _tmpTempChatId = _cursor.getLong(_cursorIndexOfTempChatId);
            }
            _item.setTempChatId(_tmpTempChatId);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _item.setChatDeleteStatus(_tmpChatDeleteStatus);
            final String _tmpChatDeleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatDeleteTimestamp)) {
              _tmpChatDeleteTimestamp = null;
            } else {
              _tmpChatDeleteTimestamp = _cursor.getString(_cursorIndexOfChatDeleteTimestamp);
            }
            _item.setChatDeleteTimestamp(_tmpChatDeleteTimestamp);
            // Rows are added in cursor order, so the list keeps the newest-first ordering.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released in finally, so the pooled RoomSQLiteQuery
          // is returned even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  // Callers pass lastChatId first, but the binding below puts userId into placeholders 1 and 2 and
  // lastChatId into 3 to match the SQL. Example: (100, 5) removes user 5's rows with chatId up to
  // 100.
  @Override
  public Object deleteChats(final int lastChatId, final int userId,
      final Continuation<? super Unit> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Arguments are bound on the shared statement before the transaction begins, and the
        // statement is released in finally after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChats.acquire();
        int _argInt = 1;
        _stmt.bindLong(_argInt, userId);
        _argInt = 2;
        _stmt.bindLong(_argInt, userId);
        _argInt = 3;
        _stmt.bindLong(_argInt, lastChatId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteChats.release(_stmt);
        }
      }
    }, p2);
  }

  // Deletes the rows whose localChatId appears in the list. The SQL is built on each call because
  // the number of placeholders depends on the list size. Example: [3, 7] gives "in (?,?)" bound to
  // 3 and 7. An empty list gives "in ()", which SQLite accepts and which matches nothing.
  @Override
  public Object deleteChatsByIds(final List<Long> localChatId, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM userschat where localChatId in (");
        final int _inputSize = localChatId.size();
        // appendPlaceholders writes one comma-separated "?" per element, so the count always
        // equals _inputSize.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // A fresh statement is compiled on each call instead of a shared one, because its text
        // changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Iteration order sets the placeholder order: _argIndex starts at 1 and goes up by one per
        // element. A null element binds NULL, which matches no row.
        for (Long _item : localChatId) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex = _argIndex + 1;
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
    }, p1);
  }

  // Deletes every row whose conversationId equals the argument. With a null argument, NULL is
  // bound and conversationId=NULL is never true, so nothing is removed.
  @Override
  public Object deleteChatsByTag(final String conversationId, final Continuation<? super Unit> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatsByConversation.acquire();
        int _argIndex = 1;
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteChatsByConversation.release(_stmt);
        }
      }
    }, p2);
  }

  // Inserts one chat in its own transaction and returns, boxed to Long, the row id that
  // insertAndReturnId reports for the written row. With OR REPLACE, an existing row that clashes
  // is removed first.
  @Override
  public Object insertChat(final ChatModel chat, final Continuation<? super Long> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          // The id is captured before setTransactionSuccessful; if the insert throws, the
          // transaction rolls back and no id is returned.
          final long _result = __insertionAdapterOfChatModel.insertAndReturnId(chat);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes every row whose recipientId equals the argument, whatever its senderId; the delete
  // runs through the statement held in __preparedStmtOfDeleteChatsByTag.
  @Override
  public Object deleteChat(final int recipientId, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChatsByTag.acquire();
        _stmt.bindLong(1, recipientId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteChatsByTag.release(_stmt);
        }
      }
    }, p1);
  }

  // Returns the single first row under timestamp-descending order in which the user is the sender
  // or the recipient, or null when there is none; unlike getChats, no chatId filter applies.
  @Override
  public Object getChat(final int userId, final Continuation<? super ChatModel> p2) {
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) ORDER BY timestamp DESC LIMIT 1";
    // Two arguments only, both filled with userId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argInt = 1;
    _statement.bindLong(_argInt, userId);
    _argInt = 2;
    _statement.bindLong(_argInt, userId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChatModel>() {
      @Override
      public ChatModel call() {
        final Cursor _cursor =
            DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = CursorUtil.getColumnIndexOrThrow(_cursor, "shapeType");
          final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = CursorUtil.getColumnIndexOrThrow(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfReplyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "replyModel");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteTimestamp");
          final ChatModel _result;
          // With LIMIT 1, at most one row is mapped; moveToFirst returns false on an empty cursor,
          // which leads to the null result further down.
          if (_cursor.moveToFirst()) {
            _result = new ChatModel();
            final long _tmpLocalChatId;
            _tmpLocalChatId = _cursor.getLong(_cursorIndexOfLocalChatId);
            _result.setLocalChatId(_tmpLocalChatId);
            final int _tmpShapeType;
            _tmpShapeType = _cursor.getInt(_cursorIndexOfShapeType);
            _result.setShapeType(_tmpShapeType);
            final int _tmpViewType;
            _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
            _result.setViewType(_tmpViewType);
            final long _tmpVoiceLength;
            _tmpVoiceLength = _cursor.getLong(_cursorIndexOfVoiceLength);
            _result.setVoiceLength(_tmpVoiceLength);
            final String _tmpMetaDataString;
            if (_cursor.isNull(_cursorIndexOfMetaDataString)) {
              _tmpMetaDataString = null;
            } else {
              _tmpMetaDataString = _cursor.getString(_cursorIndexOfMetaDataString);
            }
            _result.setMetaDataString(_tmpMetaDataString);
            final Integer _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            }
            _result.setChatId(_tmpChatId);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _result.setSenderId(_tmpSenderId);
            final int _tmpIsgiphy;
            _tmpIsgiphy = _cursor.getInt(_cursorIndexOfIsgiphy);
            _result.setIsgiphy(_tmpIsgiphy);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            _result.setConversationId(_tmpConversationId);
            final int _tmpRecipientId;
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            _result.setRecipientId(_tmpRecipientId);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _result.setMessage(_tmpMessage);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyModel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyModel);
            }
            // As in getChats, the replyModel text goes through the shared converter even when it
            // is null.
            _result.setReplyModel(__dataConverter.storeStringToRepoOwner(_tmp));
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            _result.setChatType(_tmpChatType);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            _result.setRecipientName(_tmpRecipientName);
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _result.setFilePath(_tmpFilePath);
            final String _tmpRecipientImage;
            if (_cursor.isNull(_cursorIndexOfRecipientImage)) {
              _tmpRecipientImage = null;
            } else {
              _tmpRecipientImage = _cursor.getString(_cursorIndexOfRecipientImage);
            }
            _result.setRecipientImage(_tmpRecipientImage);
            final String _tmpTempImagePath;
            if (_cursor.isNull(_cursorIndexOfTempImagePath)) {
              _tmpTempImagePath = null;
            } else {
              _tmpTempImagePath = _cursor.getString(_cursorIndexOfTempImagePath);
            }
            _result.setTempImagePath(_tmpTempImagePath);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _result.setMessageStatus(_tmpMessageStatus);
            final Long _tmpTempChatId;
            if (_cursor.isNull(_cursorIndexOfTempChatId)) {
              _tmpTempChatId = null;
            } else {
              _tmpTempChatId = _cursor.getLong(_cursorIndexOfTempChatId);
            }
            _result.setTempChatId(_tmpTempChatId);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _result.setChatDeleteStatus(_tmpChatDeleteStatus);
            final String _tmpChatDeleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatDeleteTimestamp)) {
              _tmpChatDeleteTimestamp = null;
            } else {
              _tmpChatDeleteTimestamp = _cursor.getString(_cursorIndexOfChatDeleteTimestamp);
            }
            _result.setChatDeleteTimestamp(_tmpChatDeleteTimestamp);
          } else {
            // A null result means no row matched, and callers receive it as the suspend result.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup matches the list readers: the cursor is closed, then the pooled query is
          // released.
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  // Uses the same row mapping as getChats but without the chatId bound, so every row involving the
  // user comes back newest first, including rows with a null chatId. No match gives an empty list.
  @Override
  public Object getChatList(final int userId, final Continuation<? super List<ChatModel>> p2) {
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argInt = 1;
    _statement.bindLong(_argInt, userId);
    _argInt = 2;
    _statement.bindLong(_argInt, userId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatModel>>() {
      @Override
      public List<ChatModel> call() {
        final Cursor _cursor =
            DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = CursorUtil.getColumnIndexOrThrow(_cursor, "shapeType");
          final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = CursorUtil.getColumnIndexOrThrow(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfReplyModel = CursorUtil.getColumnIndexOrThrow(_cursor, "replyModel");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteTimestamp");
          // List capacity comes from the row count, the same as in getChats.
          final List<ChatModel> _result = new ArrayList<ChatModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatModel _item;
            _item = new ChatModel();
            final long _tmpLocalChatId;
            _tmpLocalChatId = _cursor.getLong(_cursorIndexOfLocalChatId);
            _item.setLocalChatId(_tmpLocalChatId);
            final int _tmpShapeType;
            _tmpShapeType = _cursor.getInt(_cursorIndexOfShapeType);
            _item.setShapeType(_tmpShapeType);
            final int _tmpViewType;
            _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
            _item.setViewType(_tmpViewType);
            final long _tmpVoiceLength;
            _tmpVoiceLength = _cursor.getLong(_cursorIndexOfVoiceLength);
            _item.setVoiceLength(_tmpVoiceLength);
            final String _tmpMetaDataString;
            if (_cursor.isNull(_cursorIndexOfMetaDataString)) {
              _tmpMetaDataString = null;
            } else {
              _tmpMetaDataString = _cursor.getString(_cursorIndexOfMetaDataString);
            }
            _item.setMetaDataString(_tmpMetaDataString);
            final Integer _tmpChatId;
            if (_cursor.isNull(_cursorIndexOfChatId)) {
              _tmpChatId = null;
            } else {
              _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            }
            _item.setChatId(_tmpChatId);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _item.setSenderId(_tmpSenderId);
            final int _tmpIsgiphy;
            _tmpIsgiphy = _cursor.getInt(_cursorIndexOfIsgiphy);
            _item.setIsgiphy(_tmpIsgiphy);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            _item.setConversationId(_tmpConversationId);
            final int _tmpRecipientId;
            _tmpRecipientId = _cursor.getInt(_cursorIndexOfRecipientId);
            _item.setRecipientId(_tmpRecipientId);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item.setMessage(_tmpMessage);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfReplyModel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyModel);
            }
            // The replyModel conversion here must stay in step with the binding in the insertion
            // adapter.
            _item.setReplyModel(__dataConverter.storeStringToRepoOwner(_tmp));
            final int _tmpChatType;
            _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
            _item.setChatType(_tmpChatType);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRecipientName;
            if (_cursor.isNull(_cursorIndexOfRecipientName)) {
              _tmpRecipientName = null;
            } else {
              _tmpRecipientName = _cursor.getString(_cursorIndexOfRecipientName);
            }
            _item.setRecipientName(_tmpRecipientName);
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
            final String _tmpTempImagePath;
            if (_cursor.isNull(_cursorIndexOfTempImagePath)) {
              _tmpTempImagePath = null;
            } else {
              _tmpTempImagePath = _cursor.getString(_cursorIndexOfTempImagePath);
            }
            _item.setTempImagePath(_tmpTempImagePath);
            final String _tmpMessageStatus;
            if (_cursor.isNull(_cursorIndexOfMessageStatus)) {
              _tmpMessageStatus = null;
            } else {
              _tmpMessageStatus = _cursor.getString(_cursorIndexOfMessageStatus);
            }
            _item.setMessageStatus(_tmpMessageStatus);
            final Long _tmpTempChatId;
            if (_cursor.isNull(_cursorIndexOfTempChatId)) {
              _tmpTempChatId = null;
            } else {
              _tmpTempChatId = _cursor.getLong(_cursorIndexOfTempChatId);
            }
            _item.setTempChatId(_tmpTempChatId);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _item.setChatDeleteStatus(_tmpChatDeleteStatus);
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
          // Releasing the query in finally returns it to Room's pool for later calls.
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  // Deletes only the row whose localChatId equals the argument exactly, through the shared
  // localChatId statement; no ordering comparison is made, so 42 removes row 42 and leaves row 41.
  @Override
  public Object deleteChatsOlderThan(final long localChatId, final Continuation<? super Unit> p2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChat.acquire();
        int _argInt = 1;
        // The long argument is bound in full, with no narrowing.
        _stmt.bindLong(_argInt, localChatId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteChat.release(_stmt);
        }
      }
    }, p2);
  }
}
