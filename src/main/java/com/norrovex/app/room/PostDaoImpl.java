/*
 * Implements the post table's data access on Room, mapping each PostsModel field to its own column
 * in both directions. The constructor builds one insert adapter and three reusable delete
 * statements, and the methods share them instead of compiling SQL on each call. insertPost runs a
 * blocking insert on the caller's thread, while every other method goes through
 * CoroutinesRoom.execute and delivers its result through a Continuation. Each write runs inside a
 * transaction that commits only if setTransactionSuccessful is reached. The read builds a list of
 * posts by walking a cursor and filling a new model from each row.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.PostsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class PostDaoImpl implements PostsDao {
  /**
   * The database every statement, query and transaction in this class goes through; the adapters
   * built in the constructor are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole PostsModel rows using the insert SQL and bind mapping set up in the constructor;
   * shared by insertPost and insertPosts.
   */
  private final EntityInsertionAdapter<PostsModel> __insertionAdapterOfPostsModel;

  /**
   * Compiled once and handed out by acquire, so every user must call release in a finally block or
   * the statement stays checked out.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPosts;

  /**
   * Takes one argument, the wallPostType to match; bound on each use before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWallPostType;

  /**
   * Takes one argument, the postId to match, bound as a long.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePostById;

  public PostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostsModel = new EntityInsertionAdapter<PostsModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that conflicts with an existing key replace it rather than
        // fail the insert. The 37 column names and 37 placeholders must stay in the same order as
        // the indices used in bind.
        return "INSERT OR REPLACE INTO `post` (`userId`,`postId`,`postType`,`serverPostType`,`metaDataString`,`optionsGson`,`videoId`,`youtubeVideoId`,`userStatus`,`wallPostType`,`imageWidth`,`imageHeight`,`userTimestamp`,`postBackgroundType`,`postFontType`,`image1`,`image2`,`image3`,`image4`,`content`,`postTimestamp`,`userName`,`userImage`,`coverImage`,`totalLikes`,`userType`,`views`,`totalComments`,`postImpressionType`,`userTotalFollowers`,`userTotalFollowing`,`userTotalPosts`,`userTotalWatchMinutes`,`videoLink`,`postCommentType`,`postHidden`,`isFriend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostsModel value) {
        // Placeholder indices are 1-based and follow the column list in createQuery; for example
        // image1 is the 16th column, so it goes to index 16. Adding or reordering a column means
        // renumbering here and updating the SQL together.
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getPostId());
        stmt.bindLong(3, value.getPostType());
        stmt.bindLong(4, value.getServerPostType());
        // Nullable string fields are written as SQL NULL rather than passed to bindString, so a
        // missing value stays NULL in the row. The same pattern repeats for each String field
        // below.
        if (value.getMetaDataString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMetaDataString());
        }
        if (value.getOptionsGson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOptionsGson());
        }
        stmt.bindLong(7, value.getVideoId());
        if (value.getYoutubeVideoId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYoutubeVideoId());
        }
        stmt.bindLong(9, value.getUserStatus());
        if (value.getWallPostType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWallPostType());
        }
        stmt.bindLong(11, value.getImageWidth());
        stmt.bindLong(12, value.getImageHeight());
        if (value.getUserTimestamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserTimestamp());
        }
        if (value.getPostBackgroundType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPostBackgroundType());
        }
        stmt.bindLong(15, value.getPostFontType());
        if (value.getImage1() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getImage1());
        }
        if (value.getImage2() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getImage2());
        }
        if (value.getImage3() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImage3());
        }
        if (value.getImage4() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getImage4());
        }
        if (value.getContent() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getContent());
        }
        if (value.getPostTimestamp() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getPostTimestamp());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUserName());
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getUserImage());
        }
        if (value.getCoverImage() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getCoverImage());
        }
        stmt.bindLong(25, value.getTotalLikes());
        stmt.bindLong(26, value.getUserType());
        stmt.bindLong(27, value.getViews());
        stmt.bindLong(28, value.getTotalComments());
        if (value.getPostImpressionType() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPostImpressionType());
        }
        stmt.bindLong(30, value.getUserTotalFollowers());
        stmt.bindLong(31, value.getUserTotalFollowing());
        stmt.bindLong(32, value.getUserTotalPosts());
        stmt.bindLong(33, value.getUserTotalWatchMinutes());
        if (value.getVideoLink() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getVideoLink());
        }
        stmt.bindLong(35, value.getPostCommentType());
        stmt.bindLong(36, value.getPostHidden());
        // SQLite has no boolean type, so isFriend is stored as 1 for true and 0 for false. The
        // read path turns any nonzero value back into true.
        final int _tmp = value.isFriend() ? 1 : 0;
        stmt.bindLong(37, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllPosts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every stored post.
        final String _query = "DELETE FROM post";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByWallPostType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Under SQL rules, a NULL bound here never compares equal, so a null argument deletes no
        // rows.
        final String _query = "DELETE FROM post WHERE wallPostType=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePostById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM post WHERE postId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertPost(final PostsModel posts) {
    // Fails fast if the caller is inside a suspending Room transaction, because this blocking call
    // would run on a thread that transaction does not own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other writes, this insert runs synchronously, and the call returns only after
      // the transaction ends.
      __insertionAdapterOfPostsModel.insert(posts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertPosts(final List<PostsModel> posts,
      Continuation<? super Unit> $completion) {
    // The true argument marks this as transactional work, so Room runs the callable on its
    // transaction executor and resumes the continuation with Unit once it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written inside one transaction. If any row throws,
          // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
          // batch. An empty list commits with nothing written.
          __insertionAdapterOfPostsModel.insert(posts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllPosts(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction opens. It is released only in
        // the finally block, after endTransaction, so it returns to the pool even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPosts.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, but that count is discarded;
          // callers only learn that the delete finished.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllPosts.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * The argument is matched against the wallPostType column, the same column getPostsByUserId
   * filters on.
   */
  @Override
  public Object deletePostsByUserId(final String wallPostType,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWallPostType.acquire();
        int _argIndex = 1;
        // A null argument is bound as NULL, which the equality in the SQL never matches, so
        // nothing is deleted.
        if (wallPostType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, wallPostType);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByWallPostType.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deletePostById(final int pId, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostById.acquire();
        int _argIndex = 1;
        // The int id is widened to a long for binding; each post whose postId equals it is
        // removed, and none if no row matches.
        _stmt.bindLong(_argIndex, pId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeletePostById.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the rows whose wallPostType equals the argument, with the highest postId first; for
   * example, ids 3, 9 and 5 come back as 9, 5, 3.
   */
  @Override
  public Object getPostsByUserId(final String userId,
      Continuation<? super List<PostsModel>> $completion) {
    final String _sql = "SELECT * FROM post WHERE wallPostType=? ORDER BY postId DESC";
    // Takes a pooled query object sized for one argument; it is released in the finally block once
    // the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Created so the coroutine machinery can cancel the read if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means the read runs without opening a transaction, unlike the write
    // methods.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PostsModel>>() {
      @Override
      public List<PostsModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop rather than per row.
          // getColumnIndexOrThrow throws if a column is absent, so a table that lacks a field the
          // model expects fails here instead of yielding wrong values.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
          final int _cursorIndexOfServerPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "serverPostType");
          final int _cursorIndexOfMetaDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "metaDataString");
          final int _cursorIndexOfOptionsGson = CursorUtil.getColumnIndexOrThrow(_cursor, "optionsGson");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfYoutubeVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "youtubeVideoId");
          final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
          final int _cursorIndexOfWallPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallPostType");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfUserTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "userTimestamp");
          final int _cursorIndexOfPostBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "postBackgroundType");
          final int _cursorIndexOfPostFontType = CursorUtil.getColumnIndexOrThrow(_cursor, "postFontType");
          final int _cursorIndexOfImage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "image1");
          final int _cursorIndexOfImage2 = CursorUtil.getColumnIndexOrThrow(_cursor, "image2");
          final int _cursorIndexOfImage3 = CursorUtil.getColumnIndexOrThrow(_cursor, "image3");
          final int _cursorIndexOfImage4 = CursorUtil.getColumnIndexOrThrow(_cursor, "image4");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfPostTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "postTimestamp");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
          final int _cursorIndexOfTotalLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalLikes");
          final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
          final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
          final int _cursorIndexOfTotalComments = CursorUtil.getColumnIndexOrThrow(_cursor, "totalComments");
          final int _cursorIndexOfPostImpressionType = CursorUtil.getColumnIndexOrThrow(_cursor, "postImpressionType");
          final int _cursorIndexOfUserTotalFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "userTotalFollowers");
          final int _cursorIndexOfUserTotalFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "userTotalFollowing");
          final int _cursorIndexOfUserTotalPosts = CursorUtil.getColumnIndexOrThrow(_cursor, "userTotalPosts");
          final int _cursorIndexOfUserTotalWatchMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "userTotalWatchMinutes");
          final int _cursorIndexOfVideoLink = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLink");
          final int _cursorIndexOfPostCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "postCommentType");
          final int _cursorIndexOfPostHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "postHidden");
          final int _cursorIndexOfIsFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isFriend");
          // The list is presized to the cursor's row count; with no matching rows the loop never
          // runs, and the caller gets an empty list rather than null.
          final List<PostsModel> _result = new ArrayList<PostsModel>(_cursor.getCount());
          // Each row becomes a fresh PostsModel filled through its setters, one column at a time,
          // in the same order as the insert's column list.
          while(_cursor.moveToNext()) {
            final PostsModel _item;
            _item = new PostsModel();
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpPostId;
            _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
            _item.setPostId(_tmpPostId);
            final int _tmpPostType;
            _tmpPostType = _cursor.getInt(_cursorIndexOfPostType);
            _item.setPostType(_tmpPostType);
            final int _tmpServerPostType;
            _tmpServerPostType = _cursor.getInt(_cursorIndexOfServerPostType);
            _item.setServerPostType(_tmpServerPostType);
            final String _tmpMetaDataString;
            // Nullable string columns are checked with isNull before reading, so a NULL stored by
            // the insert's bindNull comes back as a null field.
            if (_cursor.isNull(_cursorIndexOfMetaDataString)) {
              _tmpMetaDataString = null;
            } else {
              _tmpMetaDataString = _cursor.getString(_cursorIndexOfMetaDataString);
            }
            _item.setMetaDataString(_tmpMetaDataString);
            final String _tmpOptionsGson;
            if (_cursor.isNull(_cursorIndexOfOptionsGson)) {
              _tmpOptionsGson = null;
            } else {
              _tmpOptionsGson = _cursor.getString(_cursorIndexOfOptionsGson);
            }
            _item.setOptionsGson(_tmpOptionsGson);
            final int _tmpVideoId;
            _tmpVideoId = _cursor.getInt(_cursorIndexOfVideoId);
            _item.setVideoId(_tmpVideoId);
            final String _tmpYoutubeVideoId;
            if (_cursor.isNull(_cursorIndexOfYoutubeVideoId)) {
              _tmpYoutubeVideoId = null;
            } else {
              _tmpYoutubeVideoId = _cursor.getString(_cursorIndexOfYoutubeVideoId);
            }
            _item.setYoutubeVideoId(_tmpYoutubeVideoId);
            final int _tmpUserStatus;
            _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
            _item.setUserStatus(_tmpUserStatus);
            final String _tmpWallPostType;
            if (_cursor.isNull(_cursorIndexOfWallPostType)) {
              _tmpWallPostType = null;
            } else {
              _tmpWallPostType = _cursor.getString(_cursorIndexOfWallPostType);
            }
            _item.setWallPostType(_tmpWallPostType);
            final int _tmpImageWidth;
            _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            _item.setImageWidth(_tmpImageWidth);
            final int _tmpImageHeight;
            _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            _item.setImageHeight(_tmpImageHeight);
            final String _tmpUserTimestamp;
            if (_cursor.isNull(_cursorIndexOfUserTimestamp)) {
              _tmpUserTimestamp = null;
            } else {
              _tmpUserTimestamp = _cursor.getString(_cursorIndexOfUserTimestamp);
            }
            _item.setUserTimestamp(_tmpUserTimestamp);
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
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpUserImage;
            if (_cursor.isNull(_cursorIndexOfUserImage)) {
              _tmpUserImage = null;
            } else {
              _tmpUserImage = _cursor.getString(_cursorIndexOfUserImage);
            }
            _item.setUserImage(_tmpUserImage);
            final String _tmpCoverImage;
            if (_cursor.isNull(_cursorIndexOfCoverImage)) {
              _tmpCoverImage = null;
            } else {
              _tmpCoverImage = _cursor.getString(_cursorIndexOfCoverImage);
            }
            _item.setCoverImage(_tmpCoverImage);
            final int _tmpTotalLikes;
            _tmpTotalLikes = _cursor.getInt(_cursorIndexOfTotalLikes);
            _item.setTotalLikes(_tmpTotalLikes);
            final int _tmpUserType;
            _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
            _item.setUserType(_tmpUserType);
            final long _tmpViews;
            // views is read with getLong, as is userTotalWatchMinutes below; every other numeric
            // column is read as an int.
            _tmpViews = _cursor.getLong(_cursorIndexOfViews);
            _item.setViews(_tmpViews);
            final int _tmpTotalComments;
            _tmpTotalComments = _cursor.getInt(_cursorIndexOfTotalComments);
            _item.setTotalComments(_tmpTotalComments);
            final String _tmpPostImpressionType;
            if (_cursor.isNull(_cursorIndexOfPostImpressionType)) {
              _tmpPostImpressionType = null;
            } else {
              _tmpPostImpressionType = _cursor.getString(_cursorIndexOfPostImpressionType);
            }
            _item.setPostImpressionType(_tmpPostImpressionType);
            final int _tmpUserTotalFollowers;
            _tmpUserTotalFollowers = _cursor.getInt(_cursorIndexOfUserTotalFollowers);
            _item.setUserTotalFollowers(_tmpUserTotalFollowers);
            final int _tmpUserTotalFollowing;
            _tmpUserTotalFollowing = _cursor.getInt(_cursorIndexOfUserTotalFollowing);
            _item.setUserTotalFollowing(_tmpUserTotalFollowing);
            final int _tmpUserTotalPosts;
            _tmpUserTotalPosts = _cursor.getInt(_cursorIndexOfUserTotalPosts);
            _item.setUserTotalPosts(_tmpUserTotalPosts);
            final long _tmpUserTotalWatchMinutes;
            _tmpUserTotalWatchMinutes = _cursor.getLong(_cursorIndexOfUserTotalWatchMinutes);
            _item.setUserTotalWatchMinutes(_tmpUserTotalWatchMinutes);
            final String _tmpVideoLink;
            if (_cursor.isNull(_cursorIndexOfVideoLink)) {
              _tmpVideoLink = null;
            } else {
              _tmpVideoLink = _cursor.getString(_cursorIndexOfVideoLink);
            }
            _item.setVideoLink(_tmpVideoLink);
            final int _tmpPostCommentType;
            _tmpPostCommentType = _cursor.getInt(_cursorIndexOfPostCommentType);
            _item.setPostCommentType(_tmpPostCommentType);
            final int _tmpPostHidden;
            _tmpPostHidden = _cursor.getInt(_cursorIndexOfPostHidden);
            _item.setPostHidden(_tmpPostHidden);
            final boolean _tmpIsFriend;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFriend);
            // Reverses the insert's 1/0 encoding: a stored 1 becomes true, 0 becomes false, and
            // any other nonzero value also reads as true.
            _tmpIsFriend = _tmp != 0;
            _item.setFriend(_tmpIsFriend);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even if mapping a row throws, so
          // neither is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Reports an empty list because every mapped field is an int, long, String or boolean, which
   * these bind and read calls handle directly without a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
