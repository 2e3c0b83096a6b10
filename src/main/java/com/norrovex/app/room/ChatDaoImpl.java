/*
 * Maps ChatInboxListModel objects onto the chat table and back for the ChatDao interface through
 * Room. Writes go through one insertion adapter and two reusable delete statements built in the
 * constructor, and each read decodes every column of a cursor row into a new model. getAllChats
 * returns LiveData that reruns its query whenever Room's invalidation tracker sees the chat table
 * change, so writes made here refresh its observers. The Continuation-taking methods are Kotlin
 * suspend functions run by CoroutinesRoom, while deleteAll and insertAll block the caller.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;

import com.norrovex.app.model.ChatInboxListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Access to the chat table. Every write runs inside try/finally between database.beginTransaction() and
 * database.endTransaction(), and database.setTransactionSuccessful() is reached only when the write did not throw.
 */
public final class ChatDaoImpl implements ChatDao {
  /**
   * The Room database behind every statement here; it supplies the transactions, the invalidation
   * tracker and the context CoroutinesRoom runs on.
   */
  private final RoomDatabase database;

  /**
   * Compiles the INSERT OR REPLACE once and rebinds it for each entity; insertAll and insertChat
   * both use it, so a chat that conflicts with a stored row replaces it rather than failing.
   */
  private final EntityInsertionAdapter<ChatInboxListModel> insertionAdapter;

  /**
   * Reusable DELETE with no WHERE clause, which empties the whole chat table; deleteAll acquires
   * and releases it on each call.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Reusable delete filtered by one conversationId parameter, which is rebound on every
   * deleteChatByConversation call before it runs.
   */
  private final SharedSQLiteStatement deleteByConversationStatement;

  public ChatDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ChatInboxListModel>(database) {
      @Override
      public String createQuery() {
        // Fourteen placeholders in the same order as the column list; bind below must fill
        // positions 1 to 14 in exactly this order, so adding a column means changing both.
        return "INSERT OR REPLACE INTO `chat` (`chatId`,`conversationId`,`senderId`,`recipientId`,`message`,`chatType`,`timestamp`,`recipientName`,`recipientImage`,`chatSeen`,`userType`,`userTimestamp`,`chatDeleteStatus`,`coverImage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Integer fields are bound directly, while each String field is checked first and bound as
      // SQL NULL when absent, because bindString does not accept null.
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final ChatInboxListModel entity) {
        statement.bindLong(1, entity.getChatId());
        if (entity.getConversationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getConversationId());
        }
        statement.bindLong(3, entity.getSenderId());
        statement.bindLong(4, entity.getRecipientId());
        if (entity.getMessage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMessage());
        }
        statement.bindLong(6, entity.getChatType());
        if (entity.getTimestamp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTimestamp());
        }
        if (entity.getRecipientName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRecipientName());
        }
        if (entity.getRecipientImage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getRecipientImage());
        }
        statement.bindLong(10, entity.getChatSeen());
        statement.bindLong(11, entity.getUserType());
        if (entity.getUserTimestamp() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getUserTimestamp());
        }
        statement.bindLong(13, entity.getChatDeleteStatus());
        if (entity.getCoverImage() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCoverImage());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM chat";
        return query;
      }
    };
    this.deleteByConversationStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM chat WHERE conversationId = ?";
        return query;
      }
    };
  }

  /**
   * Empty because every column is an int or a String that SQLite stores directly, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Checks Room's rule that this blocking call is not made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared pool even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<ChatInboxListModel> chatList) {
    database.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so a failure on any item rolls back the items
    // written before it. An empty list commits with no change.
    database.beginTransaction();
    try {
      insertionAdapter.insert(chatList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<ChatInboxListModel>> getAllChats() {
    // Sorted by chatId descending: stored chatIds 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "SELECT * FROM chat ORDER BY chatId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the chat table and reruns call() on each change while it has active
    // observers. The false argument means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"chat"}, false, new Callable<List<ChatInboxListModel>>() {
      @Override
      public List<ChatInboxListModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfChatSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSeen");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userTimestamp");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
          // Presized to the row count. The loop builds one new model per row, with getInt for
          // integer columns and null for NULL text columns.
          final List<ChatInboxListModel> _result = new ArrayList<ChatInboxListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatInboxListModel _item;
            _item = new ChatInboxListModel();
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            _item.setConversationId(_tmpConversationId);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _item.setSenderId(_tmpSenderId);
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
            final String _tmpRecipientImage;
            if (_cursor.isNull(_cursorIndexOfRecipientImage)) {
              _tmpRecipientImage = null;
            } else {
              _tmpRecipientImage = _cursor.getString(_cursorIndexOfRecipientImage);
            }
            _item.setRecipientImage(_tmpRecipientImage);
            final int _tmpChatSeen;
            _tmpChatSeen = _cursor.getInt(_cursorIndexOfChatSeen);
            _item.setChatSeen(_tmpChatSeen);
            final int _tmpUserType;
            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
            _item.setUserType(_tmpUserType);
            final String _tmpUserTimestamp;
            if (_cursor.isNull(_cursorIndexOfUserTimestamp)) {
              _tmpUserTimestamp = null;
            } else {
              _tmpUserTimestamp = _cursor.getString(_cursorIndexOfUserTimestamp);
            }
            _item.setUserTimestamp(_tmpUserTimestamp);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _item.setChatDeleteStatus(_tmpChatDeleteStatus);
            final String _tmpCoverImage;
            if (_cursor.isNull(_cursorIndexOfCoverImage)) {
              _tmpCoverImage = null;
            } else {
              _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
            }
            _item.setCoverImage(_tmpCoverImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because every rerun of this query reuses the same
          // statement.
          _cursor.close();
        }
      }

      // The query statement lives as long as this callable, so it goes back to Room's pool only
      // when the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getLastChatByUser(final int id,
      final Continuation<? super ChatInboxListModel> continuation) {
    // The same id is bound to both placeholders, so a row matches if that user sent or received
    // it. LIMIT 1 without ORDER BY returns whichever match SQLite yields first: with several chats
    // where id 12 is sender, any one of them may come back.
    final String _sql = "SELECT * FROM chat WHERE senderId=? OR recipientId=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    // The cancellation signal lets CoroutinesRoom abort the running query when the calling
    // coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read outside a transaction. The model is delivered through the continuation,
    // and it is null when no row matches.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ChatInboxListModel>() {
      @Override
      public ChatInboxListModel call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfRecipientId = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientName");
          final int _cursorIndexOfRecipientImage = CursorUtil.getColumnIndexOrThrow(_cursor, "recipientImage");
          final int _cursorIndexOfChatSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "chatSeen");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userTimestamp");
          final int _cursorIndexOfChatDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
          final ChatInboxListModel _result;
          if(_cursor.moveToFirst()) {
            _result = new ChatInboxListModel();
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _result.setChatId(_tmpChatId);
            final String _tmpConversationId;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversationId = null;
            } else {
              _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            }
            _result.setConversationId(_tmpConversationId);
            final int _tmpSenderId;
            _tmpSenderId = _cursor.getInt(_cursorIndexOfSenderId);
            _result.setSenderId(_tmpSenderId);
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
            final String _tmpRecipientImage;
            if (_cursor.isNull(_cursorIndexOfRecipientImage)) {
              _tmpRecipientImage = null;
            } else {
              _tmpRecipientImage = _cursor.getString(_cursorIndexOfRecipientImage);
            }
            _result.setRecipientImage(_tmpRecipientImage);
            final int _tmpChatSeen;
            _tmpChatSeen = _cursor.getInt(_cursorIndexOfChatSeen);
            _result.setChatSeen(_tmpChatSeen);
            final int _tmpUserType;
            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
            _result.setUserType(_tmpUserType);
            final String _tmpUserTimestamp;
            if (_cursor.isNull(_cursorIndexOfUserTimestamp)) {
              _tmpUserTimestamp = null;
            } else {
              _tmpUserTimestamp = _cursor.getString(_cursorIndexOfUserTimestamp);
            }
            _result.setUserTimestamp(_tmpUserTimestamp);
            final int _tmpChatDeleteStatus;
            _tmpChatDeleteStatus = _cursor.getInt(_cursorIndexOfChatDeleteStatus);
            _result.setChatDeleteStatus(_tmpChatDeleteStatus);
            final String _tmpCoverImage;
            if (_cursor.isNull(_cursorIndexOfCoverImage)) {
              _tmpCoverImage = null;
            } else {
              _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
            }
            _result.setCoverImage(_tmpCoverImage);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the single run, unlike in getAllChats, because this query never
          // reruns.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertChat(final ChatInboxListModel chat,
      final Continuation<? super Unit> continuation) {
    // true runs the callable on Room's transaction executor, and the callable also opens its own
    // transaction around the insert.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertionAdapter.insert(chat);
          database.setTransactionSuccessful();
          // Unit.INSTANCE is returned because the Kotlin signature is a suspend function with no
          // result.
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteChatByConversation(final String conversationId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Acquired inside the callable, so binding and execution happen on the thread that runs
        // it.
        final SupportSQLiteStatement _stmt = deleteByConversationStatement.acquire();
        int _argIndex = 1;
        // A null conversationId is bound as SQL NULL. Since conversationId = NULL is never true in
        // SQL, such a call deletes no rows.
        if (conversationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, conversationId);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          // Releasing after endTransaction returns the statement for reuse even when the delete
          // fails.
          deleteByConversationStatement.release(_stmt);
        }
      }
    }, continuation);
  }
}
