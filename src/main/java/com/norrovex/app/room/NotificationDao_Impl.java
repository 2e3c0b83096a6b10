/*
 * Stores, lists and wipes notification rows in a Room table named notification, mapping each
 * NotificationListModel to 32 columns. The constructor builds two reusable statement holders from
 * the shared RoomDatabase: an insert-or-replace adapter used by insertAll and a DELETE statement
 * used by clearAll. Both writes run inside a database transaction that commits only when the
 * statement finishes without throwing. getAll reads all rows through a cursor, newest timestamp
 * first, and copies each row into a fresh model object. None of the three methods may be called
 * from inside a suspending transaction, and each blocks the calling thread until the database work
 * is done.
 */
package com.norrovex.app.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.NotificationListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements NotificationListDao against one RoomDatabase instance. All SQL text and column
 * positions are fixed here, so a schema change to the notification table must be mirrored in the
 * insert query, the bind positions and the column lookups in getAll.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationListDao {
  // Database that every method runs against; its transaction calls and query helpers wrap each
  // read and write.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for each insert; it supplies the INSERT OR REPLACE
  // text and binds each model's fields by position.
  private final EntityInsertionAdapter<NotificationListModel> __insertionAdapterOfNotificationListModel;

  // Holds the DELETE statement so clearAll can acquire a compiled copy and hand it back after use
  // instead of building a new one for every call.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Only wires up the statement holders; no SQL runs here, and each query text is compiled when a
  // statement is first acquired.
  public NotificationDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationListModel = new EntityInsertionAdapter<NotificationListModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing row on a primary key or unique
        // constraint deletes that row first, so writing the same notification again overwrites it
        // instead of failing. The column list order fixes the placeholder positions used by bind.
        return "INSERT OR REPLACE INTO `notification` (`notificationId`,`notificationType`,`userId`,`potentialUserId`,`potentialUserName`,`potentialUserImage`,`potentialUserCoverImage`,`potentialUserTimestamp`,`potentialUserType`,`potentialUserStatus`,`postId`,`read`,`notificationTimestamp`,`postUserId`,`serverPostType`,`userStatus`,`imageWidth`,`imageHeight`,`image1`,`image2`,`image3`,`image4`,`likes`,`content`,`postTimestamp`,`postType`,`postUsername`,`postUserImage`,`postBackgroundType`,`postFontType`,`postHidden`,`postCommentType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final NotificationListModel value) {
        stmt.bindLong(1, value.getNotificationId());
        stmt.bindLong(2, value.getNotificationType());
        stmt.bindLong(3, value.getUserId());
        stmt.bindLong(4, value.getPotentialUserId());
        if (value.getPotentialUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPotentialUserName());
        }
        if (value.getPotentialUserImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPotentialUserImage());
        }
        if (value.getPotentialUserCoverImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPotentialUserCoverImage());
        }
        if (value.getPotentialUserTimestamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPotentialUserTimestamp());
        }
        stmt.bindLong(9, value.getPotentialUserType());
        stmt.bindLong(10, value.getPotentialUserStatus());
        stmt.bindLong(11, value.getPostId());
        stmt.bindLong(12, value.getRead());
        if (value.getNotificationTimestamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getNotificationTimestamp());
        }
        stmt.bindLong(14, value.getPostUserId());
        stmt.bindLong(15, value.getServerPostType());
        stmt.bindLong(16, value.getUserStatus());
        stmt.bindLong(17, value.getImageWidth());
        stmt.bindLong(18, value.getImageHeight());
        if (value.getImage1() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getImage4());
        }
        // likes is the one boxed number here, so it needs a null check that the other numeric
        // fields don't; a value of 12 binds as 12, and null binds as NULL.
        if (value.getLikes() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getLikes());
        }
        if (value.getContent() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContent());
        }
        if (value.getPostTimestamp() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getPostTimestamp());
        }
        stmt.bindLong(26, value.getPostType());
        if (value.getPostUsername() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPostUsername());
        }
        if (value.getPostUserImage() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPostUserImage());
        }
        if (value.getPostBackgroundType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPostBackgroundType());
        }
        stmt.bindLong(30, value.getPostFontType());
        stmt.bindLong(31, value.getPostHidden());
        stmt.bindLong(32, value.getPostCommentType());
      }
    };
    // Second holder: its query takes no arguments, so nothing is bound before each execution.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the table, since there is no WHERE clause.
        final String _query = "DELETE FROM notification";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // Fails fast when invoked from within a suspending transaction, which these blocking methods
    // do not support.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Marks the work to commit; if executeUpdateDelete throws, this line is skipped and
      // endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<NotificationListModel> notificationList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its insert statement once per list element, in list order.
      __insertionAdapterOfNotificationListModel.insert(notificationList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NotificationListModel> getAll() {
    final String _sql = "SELECT * FROM notification ORDER BY notificationTimestamp DESC";
    // Takes a pooled query object with zero bind arguments; it must be released in finally so the
    // pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means the query has no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, so a missing column throws
      // before any row is read and each row can then be read by index.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfNotificationType = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfPotentialUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserId");
      final int _cursorIndexOfPotentialUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserName");
      final int _cursorIndexOfPotentialUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserImage");
      final int _cursorIndexOfPotentialUserCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserCoverImage");
      final int _cursorIndexOfPotentialUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserTimestamp");
      final int _cursorIndexOfPotentialUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserType");
      final int _cursorIndexOfPotentialUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "potentialUserStatus");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final int _cursorIndexOfNotificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTimestamp");
      final int _cursorIndexOfPostUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "postUserId");
      final int _cursorIndexOfServerPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPostType");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
      final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
      final int _cursorIndexOfImage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "image1");
      final int _cursorIndexOfImage2 = CursorUtil.getColumnIndexOrThrow(_cursor, "image2");
      final int _cursorIndexOfImage3 = CursorUtil.getColumnIndexOrThrow(_cursor, "image3");
      final int _cursorIndexOfImage4 = CursorUtil.getColumnIndexOrThrow(_cursor, "image4");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "postTimestamp");
      final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
      final int _cursorIndexOfPostUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "postUsername");
      final int _cursorIndexOfPostUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "postUserImage");
      final int _cursorIndexOfPostBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "postBackgroundType");
      final int _cursorIndexOfPostFontType = CursorUtil.getColumnIndexOrThrow(_cursor, "postFontType");
      final int _cursorIndexOfPostHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "postHidden");
      final int _cursorIndexOfPostCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "postCommentType");
      // Capacity is the row count, so the list does not grow while it fills.
      final List<NotificationListModel> _result = new ArrayList<NotificationListModel>(_cursor.getCount());
      // Each row becomes a new model filled through its setters; primitive int columns are read
      // with getInt and no null check, while String and Integer columns keep NULL as null.
      while (_cursor.moveToNext()) {
        final NotificationListModel _item;
        _item = new NotificationListModel();
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final int _tmpNotificationType;
        _tmpNotificationType = _cursor.getInt(_cursorIndexOfNotificationType);
        _item.setNotificationType(_tmpNotificationType);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpPotentialUserId;
        _tmpPotentialUserId = _cursor.getInt(_cursorIndexOfPotentialUserId);
        _item.setPotentialUserId(_tmpPotentialUserId);
        final String _tmpPotentialUserName;
        if (_cursor.isNull(_cursorIndexOfPotentialUserName)) {
          _tmpPotentialUserName = null;
        } else {
          _tmpPotentialUserName = _cursor.getString(_cursorIndexOfPotentialUserName);
        }
        _item.setPotentialUserName(_tmpPotentialUserName);
        final String _tmpPotentialUserImage;
        if (_cursor.isNull(_cursorIndexOfPotentialUserImage)) {
          _tmpPotentialUserImage = null;
        } else {
          _tmpPotentialUserImage = _cursor.getString(_cursorIndexOfPotentialUserImage);
        }
        _item.setPotentialUserImage(_tmpPotentialUserImage);
        final String _tmpPotentialUserCoverImage;
        if (_cursor.isNull(_cursorIndexOfPotentialUserCoverImage)) {
          _tmpPotentialUserCoverImage = null;
        } else {
          _tmpPotentialUserCoverImage = _cursor.getString(_cursorIndexOfPotentialUserCoverImage);
        }
        _item.setPotentialUserCoverImage(_tmpPotentialUserCoverImage);
        final String _tmpPotentialUserTimestamp;
        if (_cursor.isNull(_cursorIndexOfPotentialUserTimestamp)) {
          _tmpPotentialUserTimestamp = null;
        } else {
          _tmpPotentialUserTimestamp = _cursor.getString(_cursorIndexOfPotentialUserTimestamp);
        }
        _item.setPotentialUserTimestamp(_tmpPotentialUserTimestamp);
        final int _tmpPotentialUserType;
        _tmpPotentialUserType = _cursor.getInt(_cursorIndexOfPotentialUserType);
        _item.setPotentialUserType(_tmpPotentialUserType);
        final int _tmpPotentialUserStatus;
        _tmpPotentialUserStatus = _cursor.getInt(_cursorIndexOfPotentialUserStatus);
        _item.setPotentialUserStatus(_tmpPotentialUserStatus);
        final int _tmpPostId;
        _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
        _item.setPostId(_tmpPostId);
        final int _tmpRead;
        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
        _item.setRead(_tmpRead);
        final String _tmpNotificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfNotificationTimestamp)) {
          _tmpNotificationTimestamp = null;
        } else {
          _tmpNotificationTimestamp = _cursor.getString(_cursorIndexOfNotificationTimestamp);
        }
        _item.setNotificationTimestamp(_tmpNotificationTimestamp);
        final int _tmpPostUserId;
        _tmpPostUserId = _cursor.getInt(_cursorIndexOfPostUserId);
        _item.setPostUserId(_tmpPostUserId);
        final int _tmpServerPostType;
        _tmpServerPostType = _cursor.getInt(_cursorIndexOfServerPostType);
        _item.setServerPostType(_tmpServerPostType);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _item.setUserStatus(_tmpUserStatus);
        final int _tmpImageWidth;
        _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
        _item.setImageWidth(_tmpImageWidth);
        final int _tmpImageHeight;
        _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
        _item.setImageHeight(_tmpImageHeight);
        final String _tmpImage1;
        if (_cursor.isNull(_cursorIndexOfImage1)) {
          _tmpImage1 = null;
        } else {
          _tmpImage1 = _cursor.getString(_cursorIndexOfImage1);
        }
        _item.setImage1(_tmpImage1);
        final String _tmpImage2;
        if (_cursor.isNull(_cursorIndexOfImage2)) {
          _tmpImage2 = null;
        } else {
          _tmpImage2 = _cursor.getString(_cursorIndexOfImage2);
        }
        _item.setImage2(_tmpImage2);
        final String _tmpImage3;
        if (_cursor.isNull(_cursorIndexOfImage3)) {
          _tmpImage3 = null;
        } else {
          _tmpImage3 = _cursor.getString(_cursorIndexOfImage3);
        }
        _item.setImage3(_tmpImage3);
        final String _tmpImage4;
        if (_cursor.isNull(_cursorIndexOfImage4)) {
          _tmpImage4 = null;
        } else {
          _tmpImage4 = _cursor.getString(_cursorIndexOfImage4);
        }
        _item.setImage4(_tmpImage4);
        // Read into an Integer so a NULL likes value stays null instead of becoming whatever
        // number getInt returns for NULL.
        final Integer _tmpLikes;
        if (_cursor.isNull(_cursorIndexOfLikes)) {
          _tmpLikes = null;
        } else {
          _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
        }
        _item.setLikes(_tmpLikes);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpPostTimestamp;
        if (_cursor.isNull(_cursorIndexOfPostTimestamp)) {
          _tmpPostTimestamp = null;
        } else {
          _tmpPostTimestamp = _cursor.getString(_cursorIndexOfPostTimestamp);
        }
        _item.setPostTimestamp(_tmpPostTimestamp);
        final int _tmpPostType;
        _tmpPostType = _cursor.getInt(_cursorIndexOfPostType);
        _item.setPostType(_tmpPostType);
        final String _tmpPostUsername;
        if (_cursor.isNull(_cursorIndexOfPostUsername)) {
          _tmpPostUsername = null;
        } else {
          _tmpPostUsername = _cursor.getString(_cursorIndexOfPostUsername);
        }
        _item.setPostUsername(_tmpPostUsername);
        final String _tmpPostUserImage;
        if (_cursor.isNull(_cursorIndexOfPostUserImage)) {
          _tmpPostUserImage = null;
        } else {
          _tmpPostUserImage = _cursor.getString(_cursorIndexOfPostUserImage);
        }
        _item.setPostUserImage(_tmpPostUserImage);
        final String _tmpPostBackgroundType;
        if (_cursor.isNull(_cursorIndexOfPostBackgroundType)) {
          _tmpPostBackgroundType = null;
        } else {
          _tmpPostBackgroundType = _cursor.getString(_cursorIndexOfPostBackgroundType);
        }
        _item.setPostBackgroundType(_tmpPostBackgroundType);
        final int _tmpPostFontType;
        _tmpPostFontType = _cursor.getInt(_cursorIndexOfPostFontType);
        _item.setPostFontType(_tmpPostFontType);
        final int _tmpPostHidden;
        _tmpPostHidden = _cursor.getInt(_cursorIndexOfPostHidden);
        _item.setPostHidden(_tmpPostHidden);
        final int _tmpPostCommentType;
        _tmpPostCommentType = _cursor.getInt(_cursorIndexOfPostCommentType);
        _item.setPostCommentType(_tmpPostCommentType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no type converters, since every mapped field is an int, Integer or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
