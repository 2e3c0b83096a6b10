package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.d0;
import androidx.room.p0;
import androidx.room.t0;
import androidx.room.x0;
import androidx.room.z;

import com.norrovex.app.model.ChatInboxListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.q;
import unnamed.al1;
import unnamed.d8;
import unnamed.e8;
import unnamed.o8;

/**
 * Access to the chat table. Every write runs inside try/finally between database.c() and
 * database.g(), and database.C() is reached only when the write did not throw.
 */
public final class ChatDaoImpl implements ChatDao {
  private final p0 database;

  private final d0<ChatInboxListModel> insertionAdapter;

  private final x0 deleteAllStatement;

  private final x0 deleteByConversationStatement;

  public ChatDaoImpl(final p0 database) {
    this.database = database;
    this.insertionAdapter = new d0<ChatInboxListModel>(database) {
      @Override
      public String d() {
        // With INSERT OR REPLACE, a row whose key matches an existing row replaces it instead of
        // failing.
        return "INSERT OR REPLACE INTO `chat` (`chatId`,`conversationId`,`senderId`,`recipientId`,`message`,`chatType`,`timestamp`,`recipientName`,`recipientImage`,`chatSeen`,`userType`,`userTimestamp`,`chatDeleteStatus`,`coverImage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final o8 statement,
          final ChatInboxListModel entity) {
        // Positions 1 to 14 follow the column list in d(). Changing one without the other shifts
        // every later value; dropping `message` would put chatType into slot 5.
        statement.Q(1, entity.getChatId());
        // Only String fields get a null check. The int fields are bound directly because a
        // primitive getter cannot return null.
        if (entity.getConversationId() == null) {
          statement.m0(2);
        } else {
          statement.u(2, entity.getConversationId());
        }
        statement.Q(3, entity.getSenderId());
        statement.Q(4, entity.getRecipientId());
        if (entity.getMessage() == null) {
          statement.m0(5);
        } else {
          statement.u(5, entity.getMessage());
        }
        statement.Q(6, entity.getChatType());
        if (entity.getTimestamp() == null) {
          statement.m0(7);
        } else {
          statement.u(7, entity.getTimestamp());
        }
        if (entity.getRecipientName() == null) {
          statement.m0(8);
        } else {
          statement.u(8, entity.getRecipientName());
        }
        if (entity.getRecipientImage() == null) {
          statement.m0(9);
        } else {
          statement.u(9, entity.getRecipientImage());
        }
        statement.Q(10, entity.getChatSeen());
        statement.Q(11, entity.getUserType());
        if (entity.getUserTimestamp() == null) {
          statement.m0(12);
        } else {
          statement.u(12, entity.getUserTimestamp());
        }
        statement.Q(13, entity.getChatDeleteStatus());
        if (entity.getCoverImage() == null) {
          statement.m0(14);
        } else {
          statement.u(14, entity.getCoverImage());
        }
      }
    };
    // The delete statements are kept as fields and reused across calls rather than rebuilt each
    // time.
    this.deleteAllStatement = new x0(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM chat";
        return query;
      }
    };
    this.deleteByConversationStatement = new x0(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM chat WHERE conversationId = ?";
        return query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    database.b();
    // The statement is taken before c() and handed back through f() in finally, so it is returned
    // even when w() throws.
    final o8 _stmt = deleteAllStatement.a();
    database.c();
    try {
      _stmt.w();
      database.C();
    } finally {
      database.g();
      deleteAllStatement.f(_stmt);
    }
  }

  @Override
  public void insertAll(final List<ChatInboxListModel> chatList) {
    database.b();
    database.c();
    try {
      // The whole list is written inside one c()/g() span. If any item throws, C() is skipped for
      // all of them. An empty list reaches C() with nothing written.
      insertionAdapter.h(chatList);
      database.C();
    } finally {
      database.g();
    }
  }

  @Override
  public LiveData<List<ChatInboxListModel>> getAllChats() {
    // Rows come out by chatId, highest first. For example, ids 3, 7 and 5 are returned as 7, 5, 3.
    final String _sql = "SELECT * FROM chat ORDER BY chatId DESC";
    final t0 _statement = t0.i(_sql, 0);
    return database.j().e(new String[] {"chat"}, false, new Callable<List<ChatInboxListModel>>() {
      @Override
      public List<ChatInboxListModel> call() {
        final Cursor _cursor = e8.c(database, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so the loop does not depend on the
          // column order of SELECT *.
          final int _cursorIndexOfChatId = d8.e(_cursor, "chatId");
          final int _cursorIndexOfConversationId = d8.e(_cursor, "conversationId");
          final int _cursorIndexOfSenderId = d8.e(_cursor, "senderId");
          final int _cursorIndexOfRecipientId = d8.e(_cursor, "recipientId");
          final int _cursorIndexOfMessage = d8.e(_cursor, "message");
          final int _cursorIndexOfChatType = d8.e(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = d8.e(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = d8.e(_cursor, "recipientName");
          final int _cursorIndexOfRecipientImage = d8.e(_cursor, "recipientImage");
          final int _cursorIndexOfChatSeen = d8.e(_cursor, "chatSeen");
          final int _cursorIndexOfUserType = d8.e(_cursor, "userType");
          final int _cursorIndexOfUserTimestamp = d8.e(_cursor, "userTimestamp");
          final int _cursorIndexOfChatDeleteStatus = d8.e(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfCoverImage = d8.e(_cursor, "coverImage");
          // The list is sized from getCount(). An empty table yields an empty list, never null.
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
          _cursor.close();
        }
      }

      // Unlike the one-shot queries, this statement is not released after call(). It is held until
      // this Callable object is finalized.
      @Override
      protected void finalize() {
        _statement.r();
      }
    });
  }

  @Override
  public Object getLastChatByUser(final int id,
      final al1<? super ChatInboxListModel> continuation) {
    // The same id fills both placeholders, and there is no ORDER BY, so the query does not decide
    // which matching row is returned.
    final String _sql = "SELECT * FROM chat WHERE senderId=? OR recipientId=? LIMIT 1";
    // The 2 is the number of placeholders. With id 42, rows with senderId 42 or recipientId 42
    // match.
    final t0 _statement = t0.i(_sql, 2);
    int _argIndex = 1;
    _statement.Q(_argIndex, id);
    _argIndex = 2;
    _statement.Q(_argIndex, id);
    final CancellationSignal _cancellationSignal = e8.a();
    return z.a(database, false, _cancellationSignal, new Callable<ChatInboxListModel>() {
      @Override
      public ChatInboxListModel call() {
        final Cursor _cursor = e8.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = d8.e(_cursor, "chatId");
          final int _cursorIndexOfConversationId = d8.e(_cursor, "conversationId");
          final int _cursorIndexOfSenderId = d8.e(_cursor, "senderId");
          final int _cursorIndexOfRecipientId = d8.e(_cursor, "recipientId");
          final int _cursorIndexOfMessage = d8.e(_cursor, "message");
          final int _cursorIndexOfChatType = d8.e(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = d8.e(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = d8.e(_cursor, "recipientName");
          final int _cursorIndexOfRecipientImage = d8.e(_cursor, "recipientImage");
          final int _cursorIndexOfChatSeen = d8.e(_cursor, "chatSeen");
          final int _cursorIndexOfUserType = d8.e(_cursor, "userType");
          final int _cursorIndexOfUserTimestamp = d8.e(_cursor, "userTimestamp");
          final int _cursorIndexOfChatDeleteStatus = d8.e(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfCoverImage = d8.e(_cursor, "coverImage");
          final ChatInboxListModel _result;
          // Only the first row is read. When nothing matches, the result is null.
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
          // This query runs once, so its statement is released here in finally rather than left to
          // finalize().
          _statement.r();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertChat(final ChatInboxListModel chat,
      final al1<? super q> continuation) {
    return z.b(database, true, new Callable<q>() {
      @Override
      public q call() {
        database.c();
        try {
          // Inserts a single row, using the same INSERT OR REPLACE as insertAll.
          insertionAdapter.i(chat);
          database.C();
          return q.a;
        } finally {
          database.g();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteChatByConversation(final String conversationId,
      final al1<? super q> continuation) {
    return z.b(database, true, new Callable<q>() {
      @Override
      public q call() {
        final o8 _stmt = deleteByConversationStatement.a();
        int _argIndex = 1;
        // A null conversationId takes the m0 branch. The WHERE clause uses "=", so NULL
        // conversationId rows are never matched.
        if (conversationId == null) {
          _stmt.m0(_argIndex);
        } else {
          _stmt.u(_argIndex, conversationId);
        }
        database.c();
        try {
          _stmt.w();
          database.C();
          return q.a;
        } finally {
          database.g();
          // The statement goes back through f() even when w() throws, so it can be reused on the
          // next call.
          deleteByConversationStatement.f(_stmt);
        }
      }
    }, continuation);
  }
}
