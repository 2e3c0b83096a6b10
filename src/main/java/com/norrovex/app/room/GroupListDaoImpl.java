/*
 * Stores group chat rows in the group_chat_list table of a Room database and reads them back as
 * GroupListModel objects. The write calls (insertGroup, insertAll, deleteAll, deleteById) each run
 * their work through CoroutinesRoom.execute inside an explicit transaction and hand Unit back to
 * the suspending caller. The read calls come in two forms. getGroupById and fetchAllGroups suspend
 * and run their query once. getAllGroups returns LiveData that runs its query again whenever
 * Room's invalidation tracker reports a change to the table. Both inserts share one INSERT OR
 * REPLACE adapter that binds 18 columns by position, and every reader maps the same 18 columns
 * back by name.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrovex.app.model.GroupListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupListDaoImpl implements GroupListDao {
  // Database that owns every statement below; all reads and writes in this class run against it
  // and use its transactions.
  private final RoomDatabase database;

  // Shared by insertGroup and insertAll, so both write paths use the same column list and the same
  // binding rules.
  private final EntityInsertionAdapter<GroupListModel> insertionAdapter;

  // Kept as a shared statement so repeated deleteAll calls reuse one object; each use must acquire
  // it and release it afterwards.
  private final SharedSQLiteStatement deleteAllStatement;

  // Holds one placeholder for groupId, which deleteById binds at index 1 before each execution.
  private final SharedSQLiteStatement deleteByIdStatement;

  // Only builds the statement holders; no SQL is run against the database here.
  public GroupListDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<GroupListModel>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing one is replaced instead of the
        // insert failing, so inserting a group a second time overwrites the stored copy. The order
        // of the 18 names here sets bind positions 1 to 18 in bind() below.
        return "INSERT OR REPLACE INTO `group_chat_list` (`groupId`,`groupAdminId`,`groupStatus`,`requestCount`,`membersCount`,`groupName`,`groupMemberStatus`,`groupDescription`,`groupImage`,`groupCoverImage`,`timestamp`,`chatTimestamp`,`chatId`,`shareLink`,`groupType`,`lastMessage`,`deleteStatus`,`messageType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GroupListModel entity) {
        // Each position matches the column list in createQuery; int fields go through bindLong,
        // and every nullable String is checked first so that a null field is stored as SQL NULL.
        statement.bindLong(1, entity.getGroupId());
        statement.bindLong(2, entity.getGroupAdminId());
        statement.bindLong(3, entity.getGroupStatus());
        statement.bindLong(4, entity.getRequestCount());
        // membersCount is handled as a nullable String, so it is stored as text, not as a number.
        if (entity.getMembersCount() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMembersCount());
        }
        if (entity.getGroupName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getGroupName());
        }
        statement.bindLong(7, entity.getGroupMemberStatus());
        if (entity.getGroupDescription() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getGroupDescription());
        }
        if (entity.getGroupImage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getGroupImage());
        }
        if (entity.getGroupCoverImage() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getGroupCoverImage());
        }
        if (entity.getTimestamp() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTimestamp());
        }
        if (entity.getChatTimestamp() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getChatTimestamp());
        }
        // chatId sits at position 13; getAllGroups sorts on this column.
        statement.bindLong(13, entity.getChatId());
        if (entity.getShareLink() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getShareLink());
        }
        statement.bindLong(15, entity.getGroupType());
        if (entity.getLastMessage() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getLastMessage());
        }
        // deleteStatus and messageType are the last two positions (17 and 18); adding a column
        // means extending both the query and this bind sequence.
        statement.bindLong(17, entity.getDeleteStatus());
        statement.bindLong(18, entity.getMessageType());
      }
    };
    // Removes every row in the table with no condition; the readers then return an empty list, or
    // null for getGroupById.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_chat_list";
        return _query;
      }
    };
    // Deletes only rows whose groupId equals the bound value; a value with no matching row deletes
    // nothing.
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_chat_list WHERE groupId = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every mapped field is an int or a String, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final List<GroupListModel> groups,
      final Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom that the work is transactional. The whole list is written
    // inside one transaction, so a failure on any element leaves none of them stored. For example,
    // if the third of three inserts throws, the first two are rolled back. An empty list simply
    // commits a transaction with no writes.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(groups);
          // Reached only when every insert has succeeded. If an exception skips this line,
          // endTransaction in the finally block rolls the work back.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction starts and released in the finally block after
        // endTransaction, so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          // The count of deleted rows is discarded, so callers cannot tell an empty table from a
          // full one.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteById(final int groupId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        // Binds the caller's groupId into the single placeholder of the shared statement; the next
        // acquire sees a fresh binding for its own call.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, groupId);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction is ended before the statement is released, keeping the same order as
          // deleteAll.
          database.endTransaction();
          deleteByIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<GroupListModel>> getAllGroups() {
    // Sorted by chatId from highest to lowest; rows with chatId 5, 12 and 9 come out as 12, 9, 5.
    final String _sql = "SELECT * FROM group_chat_list ORDER BY chatId DESC";
    // This query object lives as long as the LiveData, because call() runs again on every
    // invalidation. It is released in finalize below rather than after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only group_chat_list. Any committed write to that table, including the inserts and
    // deletes in this class, makes the LiveData run call() again and emit a fresh list. The false
    // flag runs the query outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"group_chat_list"}, false, new Callable<List<GroupListModel>>() {
      @Override
      public List<GroupListModel> call() throws Exception {
        // Passes no cancellation signal, so a running LiveData query cannot be cut short through
        // this call.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name once per run, so the order of columns in SELECT * does
          // not matter. A missing column throws instead of silently reading the wrong data.
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAdminId");
          final int _cursorIndexOfGroupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupStatus");
          final int _cursorIndexOfRequestCount = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCount");
          final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCount");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfGroupMemberStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberStatus");
          final int _cursorIndexOfGroupDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDescription");
          final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
          final int _cursorIndexOfGroupCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCoverImage");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfChatTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimestamp");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          // Sized from the cursor's row count, so the list needs no regrowth while rows are added.
          final List<GroupListModel> _result = new ArrayList<GroupListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupListModel _item;
            _item = new GroupListModel();
            final int _tmpGroupId;
            // Integer columns are read with getInt and no null check; only the String fields below
            // keep a SQL NULL as a Java null.
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final int _tmpGroupAdminId;
            _tmpGroupAdminId = _cursor.getInt(_cursorIndexOfGroupAdminId);
            _item.setGroupAdminId(_tmpGroupAdminId);
            final int _tmpGroupStatus;
            _tmpGroupStatus = _cursor.getInt(_cursorIndexOfGroupStatus);
            _item.setGroupStatus(_tmpGroupStatus);
            final int _tmpRequestCount;
            _tmpRequestCount = _cursor.getInt(_cursorIndexOfRequestCount);
            _item.setRequestCount(_tmpRequestCount);
            final String _tmpMembersCount;
            // Checked with isNull before reading, so a NULL stored by bind() comes back as null,
            // keeping the round trip symmetric.
            if (_cursor.isNull(_cursorIndexOfMembersCount)) {
              _tmpMembersCount = null;
            } else {
              _tmpMembersCount = _cursor.getString(_cursorIndexOfMembersCount);
            }
            _item.setMembersCount(_tmpMembersCount);
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            _item.setGroupName(_tmpGroupName);
            final int _tmpGroupMemberStatus;
            _tmpGroupMemberStatus = _cursor.getInt(_cursorIndexOfGroupMemberStatus);
            _item.setGroupMemberStatus(_tmpGroupMemberStatus);
            final String _tmpGroupDescription;
            if (_cursor.isNull(_cursorIndexOfGroupDescription)) {
              _tmpGroupDescription = null;
            } else {
              _tmpGroupDescription = _cursor.getString(_cursorIndexOfGroupDescription);
            }
            _item.setGroupDescription(_tmpGroupDescription);
            final String _tmpGroupImage;
            if (_cursor.isNull(_cursorIndexOfGroupImage)) {
              _tmpGroupImage = null;
            } else {
              _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
            }
            _item.setGroupImage(_tmpGroupImage);
            final String _tmpGroupCoverImage;
            if (_cursor.isNull(_cursorIndexOfGroupCoverImage)) {
              _tmpGroupCoverImage = null;
            } else {
              _tmpGroupCoverImage = _cursor.getString(_cursorIndexOfGroupCoverImage);
            }
            _item.setGroupCoverImage(_tmpGroupCoverImage);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpChatTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatTimestamp)) {
              _tmpChatTimestamp = null;
            } else {
              _tmpChatTimestamp = _cursor.getString(_cursorIndexOfChatTimestamp);
            }
            _item.setChatTimestamp(_tmpChatTimestamp);
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            _item.setGroupType(_tmpGroupType);
            final String _tmpLastMessage;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null;
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            }
            _item.setLastMessage(_tmpLastMessage);
            final int _tmpDeleteStatus;
            _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
            _item.setDeleteStatus(_tmpDeleteStatus);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            // One new model per row, added in cursor order, which is chatId descending here.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, but the query object is kept for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Releases the shared query only when this callable is finalized, which ties its lifetime to
      // the LiveData.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getGroupById(final int groupId,
      final Continuation<? super GroupListModel> continuation) {
    // LIMIT 1 stops after the first match, so at most one row is mapped.
    final String _sql = "SELECT * FROM group_chat_list WHERE groupId = ? LIMIT 1";
    // Acquired with room for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // The signal lets cancellation of the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without opening a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<GroupListModel>() {
      @Override
      public GroupListModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAdminId");
          final int _cursorIndexOfGroupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupStatus");
          final int _cursorIndexOfRequestCount = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCount");
          final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCount");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfGroupMemberStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberStatus");
          final int _cursorIndexOfGroupDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDescription");
          final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
          final int _cursorIndexOfGroupCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCoverImage");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfChatTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimestamp");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final GroupListModel _result;
          // An empty cursor makes moveToFirst return false, so the result is null. Asking for a
          // groupId with no row, such as 42 in an empty table, yields null, and callers must
          // handle that.
          if (_cursor.moveToFirst()) {
            _result = new GroupListModel();
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            _result.setGroupId(_tmpGroupId);
            final int _tmpGroupAdminId;
            _tmpGroupAdminId = _cursor.getInt(_cursorIndexOfGroupAdminId);
            _result.setGroupAdminId(_tmpGroupAdminId);
            final int _tmpGroupStatus;
            _tmpGroupStatus = _cursor.getInt(_cursorIndexOfGroupStatus);
            _result.setGroupStatus(_tmpGroupStatus);
            final int _tmpRequestCount;
            _tmpRequestCount = _cursor.getInt(_cursorIndexOfRequestCount);
            _result.setRequestCount(_tmpRequestCount);
            final String _tmpMembersCount;
            if (_cursor.isNull(_cursorIndexOfMembersCount)) {
              _tmpMembersCount = null;
            } else {
              _tmpMembersCount = _cursor.getString(_cursorIndexOfMembersCount);
            }
            _result.setMembersCount(_tmpMembersCount);
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            _result.setGroupName(_tmpGroupName);
            final int _tmpGroupMemberStatus;
            _tmpGroupMemberStatus = _cursor.getInt(_cursorIndexOfGroupMemberStatus);
            _result.setGroupMemberStatus(_tmpGroupMemberStatus);
            final String _tmpGroupDescription;
            if (_cursor.isNull(_cursorIndexOfGroupDescription)) {
              _tmpGroupDescription = null;
            } else {
              _tmpGroupDescription = _cursor.getString(_cursorIndexOfGroupDescription);
            }
            _result.setGroupDescription(_tmpGroupDescription);
            final String _tmpGroupImage;
            if (_cursor.isNull(_cursorIndexOfGroupImage)) {
              _tmpGroupImage = null;
            } else {
              _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
            }
            _result.setGroupImage(_tmpGroupImage);
            final String _tmpGroupCoverImage;
            if (_cursor.isNull(_cursorIndexOfGroupCoverImage)) {
              _tmpGroupCoverImage = null;
            } else {
              _tmpGroupCoverImage = _cursor.getString(_cursorIndexOfGroupCoverImage);
            }
            _result.setGroupCoverImage(_tmpGroupCoverImage);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpChatTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatTimestamp)) {
              _tmpChatTimestamp = null;
            } else {
              _tmpChatTimestamp = _cursor.getString(_cursorIndexOfChatTimestamp);
            }
            _result.setChatTimestamp(_tmpChatTimestamp);
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _result.setChatId(_tmpChatId);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _result.setShareLink(_tmpShareLink);
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            _result.setGroupType(_tmpGroupType);
            final String _tmpLastMessage;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null;
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            }
            _result.setLastMessage(_tmpLastMessage);
            final int _tmpDeleteStatus;
            _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
            _result.setDeleteStatus(_tmpDeleteStatus);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            _result.setMessageType(_tmpMessageType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and query are both released after this single run, unlike getAllGroups,
          // whose query is reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object fetchAllGroups(final Continuation<? super List<GroupListModel>> continuation) {
    // There is no ORDER BY, so SQL gives no order guarantee; callers that need the chatId order
    // should use getAllGroups.
    final String _sql = "SELECT * FROM group_chat_list";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // As in getGroupById, cancelling the calling coroutine can abort the query through this
    // signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<GroupListModel>>() {
      @Override
      public List<GroupListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
          final int _cursorIndexOfGroupAdminId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupAdminId");
          final int _cursorIndexOfGroupStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupStatus");
          final int _cursorIndexOfRequestCount = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCount");
          final int _cursorIndexOfMembersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "membersCount");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
          final int _cursorIndexOfGroupMemberStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberStatus");
          final int _cursorIndexOfGroupDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDescription");
          final int _cursorIndexOfGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupImage");
          final int _cursorIndexOfGroupCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCoverImage");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfChatTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "chatTimestamp");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "groupType");
          final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessage");
          final int _cursorIndexOfDeleteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteStatus");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          // Returns an empty list, never null, when the table has no rows.
          final List<GroupListModel> _result = new ArrayList<GroupListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupListModel _item;
            _item = new GroupListModel();
            final int _tmpGroupId;
            _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
            _item.setGroupId(_tmpGroupId);
            final int _tmpGroupAdminId;
            _tmpGroupAdminId = _cursor.getInt(_cursorIndexOfGroupAdminId);
            _item.setGroupAdminId(_tmpGroupAdminId);
            final int _tmpGroupStatus;
            _tmpGroupStatus = _cursor.getInt(_cursorIndexOfGroupStatus);
            _item.setGroupStatus(_tmpGroupStatus);
            final int _tmpRequestCount;
            _tmpRequestCount = _cursor.getInt(_cursorIndexOfRequestCount);
            _item.setRequestCount(_tmpRequestCount);
            final String _tmpMembersCount;
            if (_cursor.isNull(_cursorIndexOfMembersCount)) {
              _tmpMembersCount = null;
            } else {
              _tmpMembersCount = _cursor.getString(_cursorIndexOfMembersCount);
            }
            _item.setMembersCount(_tmpMembersCount);
            final String _tmpGroupName;
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            _item.setGroupName(_tmpGroupName);
            final int _tmpGroupMemberStatus;
            _tmpGroupMemberStatus = _cursor.getInt(_cursorIndexOfGroupMemberStatus);
            _item.setGroupMemberStatus(_tmpGroupMemberStatus);
            final String _tmpGroupDescription;
            if (_cursor.isNull(_cursorIndexOfGroupDescription)) {
              _tmpGroupDescription = null;
            } else {
              _tmpGroupDescription = _cursor.getString(_cursorIndexOfGroupDescription);
            }
            _item.setGroupDescription(_tmpGroupDescription);
            final String _tmpGroupImage;
            if (_cursor.isNull(_cursorIndexOfGroupImage)) {
              _tmpGroupImage = null;
            } else {
              _tmpGroupImage = _cursor.getString(_cursorIndexOfGroupImage);
            }
            _item.setGroupImage(_tmpGroupImage);
            final String _tmpGroupCoverImage;
            if (_cursor.isNull(_cursorIndexOfGroupCoverImage)) {
              _tmpGroupCoverImage = null;
            } else {
              _tmpGroupCoverImage = _cursor.getString(_cursorIndexOfGroupCoverImage);
            }
            _item.setGroupCoverImage(_tmpGroupCoverImage);
            final String _tmpTimestamp;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmpTimestamp = null;
            } else {
              _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpChatTimestamp;
            if (_cursor.isNull(_cursorIndexOfChatTimestamp)) {
              _tmpChatTimestamp = null;
            } else {
              _tmpChatTimestamp = _cursor.getString(_cursorIndexOfChatTimestamp);
            }
            _item.setChatTimestamp(_tmpChatTimestamp);
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            _item.setShareLink(_tmpShareLink);
            final int _tmpGroupType;
            _tmpGroupType = _cursor.getInt(_cursorIndexOfGroupType);
            _item.setGroupType(_tmpGroupType);
            final String _tmpLastMessage;
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null;
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            }
            _item.setLastMessage(_tmpLastMessage);
            final int _tmpDeleteStatus;
            _tmpDeleteStatus = _cursor.getInt(_cursorIndexOfDeleteStatus);
            _item.setDeleteStatus(_tmpDeleteStatus);
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            _item.setMessageType(_tmpMessageType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the finally block together with the cursor, so a mapping exception does
          // not keep the query object held.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertGroup(final GroupListModel group,
      final Continuation<? super Unit> continuation) {
    // Same transactional path as insertAll, but for one entity; thanks to OR REPLACE, an existing
    // conflicting row is overwritten.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // A failure here skips setTransactionSuccessful, so endTransaction rolls the single
          // insert back.
          insertionAdapter.insert(group);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
