package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.d0;
import androidx.room.p0;
import androidx.room.t0;
import androidx.room.x0;
import androidx.room.z;

import com.norrovex.app.model.ChatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.q;
import unnamed.al1;
import unnamed.d8;
import unnamed.e8;
import unnamed.h8;
import unnamed.o8;

/**
 * DAO over the userschat table. Each fixed write query is held in a field and built once in the
 * constructor. deleteChatsByIds builds its SQL on every call, because its placeholder count
 * depends on the list it is given.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatDaoImpl2 implements ChatDao2 {
  private final p0 __db;

  private final d0<ChatModel> __insertionAdapterOfChatModel;

  // One converter instance serves both directions. Insert binding uses storeRepoOwnerToString and
  // every read uses storeStringToRepoOwner, so the two methods must stay inverse for replyModel to
  // round-trip.
  private final ChatModel.DataConverter __dataConverter = new ChatModel.DataConverter();

  private final x0 __preparedStmtOfDeleteAll;

  private final x0 __preparedStmtOfDeleteChats;

  private final x0 __preparedStmtOfDeleteChatsByTag;

  private final x0 __preparedStmtOfDeleteChatsByConversation;

  private final x0 __preparedStmtOfDeleteChat;

  // Every statement built here is tied to the same __db passed in, so all reads and writes in this
  // class go through that one handle.
  public ChatDaoImpl2(final p0 __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatModel = new d0<ChatModel>(__db) {
      @Override
      public String d() {
        // The 22 columns and 22 placeholders must stay in the same order, because g binds by
        // position (1 to 22). nullif(?, 0) stores a localChatId of 0 as NULL. Under INSERT OR
        // REPLACE, a row that collides with an existing unique or primary key value replaces that
        // row instead of failing.
        return "INSERT OR REPLACE INTO `userschat` (`localChatId`,`shapeType`,`viewType`,`voiceLength`,`metaDataString`,`chatId`,`senderId`,`isgiphy`,`conversationId`,`recipientId`,`message`,`replyModel`,`chatType`,`timestamp`,`recipientName`,`filePath`,`recipientImage`,`tempImagePath`,`messageStatus`,`tempChatId`,`chatDeleteStatus`,`chatDeleteTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final o8 stmt, final ChatModel value) {
        // localChatId is bound unconditionally. A value of 0 still reaches the database as NULL
        // because of the nullif in the SQL.
        stmt.Q(1, value.getLocalChatId());
        stmt.Q(2, value.getShapeType());
        stmt.Q(3, value.getViewType());
        stmt.Q(4, value.getVoiceLength());
        // Reference-typed fields are checked for null and bound as SQL NULL. Primitive fields such
        // as shapeType, senderId and chatDeleteStatus are always bound as numbers.
        if (value.getMetaDataString() == null) {
          stmt.m0(5);
        } else {
          stmt.u(5, value.getMetaDataString());
        }
        if (value.getChatId() == null) {
          stmt.m0(6);
        } else {
          // chatId is an Integer and is unboxed only in this branch, so a null chatId never throws
          // here.
          stmt.Q(6, value.getChatId());
        }
        stmt.Q(7, value.getSenderId());
        stmt.Q(8, value.getIsgiphy());
        if (value.getConversationId() == null) {
          stmt.m0(9);
        } else {
          stmt.u(9, value.getConversationId());
        }
        stmt.Q(10, value.getRecipientId());
        if (value.getMessage() == null) {
          stmt.m0(11);
        } else {
          stmt.u(11, value.getMessage());
        }
        // replyModel is converted to a string before binding. If the converter returns null,
        // column 12 gets SQL NULL, the same as for the other nullable fields.
        final String _tmp_1 = __dataConverter.storeRepoOwnerToString(value.getReplyModel());
        if (_tmp_1 == null) {
          stmt.m0(12);
        } else {
          stmt.u(12, _tmp_1);
        }
        stmt.Q(13, value.getChatType());
        if (value.getTimestamp() == null) {
          stmt.m0(14);
        } else {
          stmt.u(14, value.getTimestamp());
        }
        if (value.getRecipientName() == null) {
          stmt.m0(15);
        } else {
          stmt.u(15, value.getRecipientName());
        }
        if (value.getFilePath() == null) {
          stmt.m0(16);
        } else {
          stmt.u(16, value.getFilePath());
        }
        if (value.getRecipientImage() == null) {
          stmt.m0(17);
        } else {
          stmt.u(17, value.getRecipientImage());
        }
        if (value.getTempImagePath() == null) {
          stmt.m0(18);
        } else {
          stmt.u(18, value.getTempImagePath());
        }
        if (value.getMessageStatus() == null) {
          stmt.m0(19);
        } else {
          stmt.u(19, value.getMessageStatus());
        }
        if (value.getTempChatId() == null) {
          stmt.m0(20);
        } else {
          // tempChatId is a Long, bound as a number when present and as NULL otherwise. Reads
          // bring it back as a nullable Long.
          stmt.Q(20, value.getTempChatId());
        }
        stmt.Q(21, value.getChatDeleteStatus());
        if (value.getChatDeleteTimestamp() == null) {
          stmt.m0(22);
        } else {
          stmt.u(22, value.getChatDeleteTimestamp());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM userschat";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChats = new x0(__db) {
      @Override
      public String d() {
        // This removes rows with chatId <= the bound value, while getChats returns chatId > its
        // bound value. For the same user and the same id, the two never overlap. A NULL chatId
        // satisfies neither comparison, so such rows survive this delete.
        final String _query = "DELETE FROM userschat WHERE (recipientId=? OR senderId=?) AND chatId<=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatsByTag = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM userschat WHERE recipientId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChatsByConversation = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM userschat WHERE conversationId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChat = new x0(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM userschat WHERE localChatId=?";
        return _query;
      }
    };
  }

  // Returns the shared immutable empty list; calling add on it throws
  // UnsupportedOperationException.
  public static List<Class<?>> emptyChatClasses() {
    return Collections.emptyList();
  }

  @Override
  public Object insertChats(final List<ChatModel> chats, final al1<? super q> p1) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        __db.c();
        try {
          __insertionAdapterOfChatModel.h(chats);
          __db.C();
          return q.a;
        } finally {
          __db.g();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAll(final al1<? super q> p1) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        // The statement is taken from the field before c(). It is run by w(), and f(_stmt) in
        // finally runs on every exit path, including when w() throws.
        final o8 _stmt = __preparedStmtOfDeleteAll.a();
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteAll.f(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object getChats(final int userId, final int lastChatId,
      final al1<? super List<ChatModel>> p2) {
    // userId fills both the recipientId and senderId slots, so rows where the user is on either
    // side match. Because of chatId > lastChatId, rows with a NULL chatId are never returned.
    // Under DESC, rows with a NULL timestamp sort last in SQLite.
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) AND chatId>? ORDER BY timestamp DESC";
    // The 3 must equal the number of ? in _sql; bindings use indices 1 to 3.
    final t0 _statement = t0.i(_sql, 3);
    int _argInt = 1;
    _statement.Q(_argInt, userId);
    _argInt = 2;
    _statement.Q(_argInt, userId);
    _argInt = 3;
    _statement.Q(_argInt, lastChatId);
    // The statement and its arguments are prepared once, outside the Callable, so call() only
    // reads the values captured here.
    final CancellationSignal _cancellationSignal = e8.a();
    return z.a(__db, false, _cancellationSignal, new Callable<List<ChatModel>>() {
      @Override
      public List<ChatModel> call() {
        final Cursor _cursor =
            e8.c(__db, _statement, false, null);
        try {
          // Each column index is resolved once before the row loop and reused for every row.
          final int _cursorIndexOfLocalChatId = d8.e(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = d8.e(_cursor, "shapeType");
          final int _cursorIndexOfViewType = d8.e(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = d8.e(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = d8.e(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = d8.e(_cursor, "chatId");
          final int _cursorIndexOfSenderId = d8.e(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = d8.e(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = d8.e(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = d8.e(_cursor, "recipientId");
          final int _cursorIndexOfMessage = d8.e(_cursor, "message");
          final int _cursorIndexOfReplyModel = d8.e(_cursor, "replyModel");
          final int _cursorIndexOfChatType = d8.e(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = d8.e(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = d8.e(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = d8.e(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = d8.e(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = d8.e(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = d8.e(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = d8.e(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = d8.e(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = d8.e(_cursor, "chatDeleteTimestamp");
          // The list is presized to the row count. With no matching rows the method yields an
          // empty list, never null.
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
            // isNull is checked before getInt, because a Cursor's numeric getters on a NULL cell
            // have implementation-defined results. This keeps a missing chatId as null instead of
            // a number.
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
            // A NULL replyModel column reaches storeStringToRepoOwner as null, so that converter
            // must accept null input.
            if (_cursor.isNull(_cursorIndexOfReplyModel)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfReplyModel);
            }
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
          _cursor.close();
          _statement.r();
        }
      }
    }, p2);
  }

  @Override
  public Object deleteChats(final int lastChatId, final int userId,
      final al1<? super q> p2) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        final o8 _stmt = __preparedStmtOfDeleteChats.a();
        int _argInt = 1;
        _stmt.Q(_argInt, userId);
        _argInt = 2;
        _stmt.Q(_argInt, userId);
        _argInt = 3;
        _stmt.Q(_argInt, lastChatId);
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteChats.f(_stmt);
        }
      }
    }, p2);
  }

  @Override
  public Object deleteChatsByIds(final List<Long> localChatId, final al1<? super q> p1) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        final StringBuilder _stringBuilder = h8.b();
        _stringBuilder.append("DELETE FROM userschat where localChatId in (");
        final int _inputSize = localChatId.size();
        h8.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call from the text built above and is not stored in a
        // field, since its length varies with the list size.
        final o8 _stmt = __db.d(_sql);
        int _argIndex = 1;
        // Parameters are 1-based. For ids [5, 9], 5 goes to index 1 and 9 to index 2. A null
        // element is bound as NULL, and localChatId IN (NULL) matches no row, so null entries
        // delete nothing.
        for (Long _item : localChatId) {
          if (_item == null) {
            _stmt.m0(_argIndex);
          } else {
            _stmt.Q(_argIndex, _item);
          }
          _argIndex = _argIndex + 1;
        }
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteChatsByTag(final String conversationId, final al1<? super q> p2) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        final o8 _stmt = __preparedStmtOfDeleteChatsByConversation.a();
        int _argIndex = 1;
        if (conversationId == null) {
          _stmt.m0(_argIndex);
        } else {
          _stmt.u(_argIndex, conversationId);
        }
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteChatsByConversation.f(_stmt);
        }
      }
    }, p2);
  }

  @Override
  public Object insertChat(final ChatModel chat, final al1<? super Long> p1) {
    return z.b(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.c();
        try {
          final long _result = __insertionAdapterOfChatModel.j(chat);
          __db.C();
          return _result;
        } finally {
          __db.g();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteChat(final int recipientId, final al1<? super q> p1) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        final o8 _stmt = __preparedStmtOfDeleteChatsByTag.a();
        _stmt.Q(1, recipientId);
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteChatsByTag.f(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object getChat(final int userId, final al1<? super ChatModel> p2) {
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) ORDER BY timestamp DESC LIMIT 1";
    // The 2 must equal the number of ? in _sql.
    final t0 _statement = t0.i(_sql, 2);
    int _argInt = 1;
    _statement.Q(_argInt, userId);
    _argInt = 2;
    _statement.Q(_argInt, userId);
    final CancellationSignal _cancellationSignal = e8.a();
    return z.a(__db, false, _cancellationSignal, new Callable<ChatModel>() {
      @Override
      public ChatModel call() {
        final Cursor _cursor =
            e8.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalChatId = d8.e(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = d8.e(_cursor, "shapeType");
          final int _cursorIndexOfViewType = d8.e(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = d8.e(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = d8.e(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = d8.e(_cursor, "chatId");
          final int _cursorIndexOfSenderId = d8.e(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = d8.e(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = d8.e(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = d8.e(_cursor, "recipientId");
          final int _cursorIndexOfMessage = d8.e(_cursor, "message");
          final int _cursorIndexOfReplyModel = d8.e(_cursor, "replyModel");
          final int _cursorIndexOfChatType = d8.e(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = d8.e(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = d8.e(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = d8.e(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = d8.e(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = d8.e(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = d8.e(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = d8.e(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = d8.e(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = d8.e(_cursor, "chatDeleteTimestamp");
          final ChatModel _result;
          // If moveToFirst() fails, no row matched and the result is null. Callers must handle a
          // null ChatModel.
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
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.r();
        }
      }
    }, p2);
  }

  @Override
  public Object getChatList(final int userId, final al1<? super List<ChatModel>> p2) {
    final String _sql = "SELECT * FROM userschat WHERE (recipientId=? OR senderId=?) ORDER BY timestamp DESC";
    final t0 _statement = t0.i(_sql, 2);
    int _argInt = 1;
    _statement.Q(_argInt, userId);
    _argInt = 2;
    _statement.Q(_argInt, userId);
    final CancellationSignal _cancellationSignal = e8.a();
    return z.a(__db, false, _cancellationSignal, new Callable<List<ChatModel>>() {
      @Override
      public List<ChatModel> call() {
        final Cursor _cursor =
            e8.c(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalChatId = d8.e(_cursor, "localChatId");
          final int _cursorIndexOfShapeType = d8.e(_cursor, "shapeType");
          final int _cursorIndexOfViewType = d8.e(_cursor, "viewType");
          final int _cursorIndexOfVoiceLength = d8.e(_cursor, "voiceLength");
          final int _cursorIndexOfMetaDataString = d8.e(_cursor, "metaDataString");
          final int _cursorIndexOfChatId = d8.e(_cursor, "chatId");
          final int _cursorIndexOfSenderId = d8.e(_cursor, "senderId");
          final int _cursorIndexOfIsgiphy = d8.e(_cursor, "isgiphy");
          final int _cursorIndexOfConversationId = d8.e(_cursor, "conversationId");
          final int _cursorIndexOfRecipientId = d8.e(_cursor, "recipientId");
          final int _cursorIndexOfMessage = d8.e(_cursor, "message");
          final int _cursorIndexOfReplyModel = d8.e(_cursor, "replyModel");
          final int _cursorIndexOfChatType = d8.e(_cursor, "chatType");
          final int _cursorIndexOfTimestamp = d8.e(_cursor, "timestamp");
          final int _cursorIndexOfRecipientName = d8.e(_cursor, "recipientName");
          final int _cursorIndexOfFilePath = d8.e(_cursor, "filePath");
          final int _cursorIndexOfRecipientImage = d8.e(_cursor, "recipientImage");
          final int _cursorIndexOfTempImagePath = d8.e(_cursor, "tempImagePath");
          final int _cursorIndexOfMessageStatus = d8.e(_cursor, "messageStatus");
          final int _cursorIndexOfTempChatId = d8.e(_cursor, "tempChatId");
          final int _cursorIndexOfChatDeleteStatus = d8.e(_cursor, "chatDeleteStatus");
          final int _cursorIndexOfChatDeleteTimestamp = d8.e(_cursor, "chatDeleteTimestamp");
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
          _cursor.close();
          _statement.r();
        }
      }
    }, p2);
  }

  @Override
  public Object deleteChatsOlderThan(final long localChatId, final al1<? super q> p2) {
    return z.b(__db, true, new Callable<q>() {
      @Override
      public q call() {
        final o8 _stmt = __preparedStmtOfDeleteChat.a();
        int _argInt = 1;
        _stmt.Q(_argInt, localChatId);
        __db.c();
        try {
          _stmt.w();
          __db.C();
          return q.a;
        } finally {
          __db.g();
          __preparedStmtOfDeleteChat.f(_stmt);
        }
      }
    }, p2);
  }
}
