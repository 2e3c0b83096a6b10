/*
 * Implements the app's Room database: it declares twelve SQLite tables, creates them on a fresh
 * file, checks on open that the tables on disk still match what the code expects, and hands out
 * one lazily built DAO per interface. createOpenHelper wires a RoomOpenHelper delegate into the
 * configuration's SQLite helper factory, and the delegate's callbacks run table creation, schema
 * validation and invalidation-tracker start-up as the file is opened. The same twelve table names
 * appear in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so adding or renaming a table means changing all five. The DAO
 * getters share this object's monitor and cache their instances in volatile fields.
 */
package com.norrovex.app.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database that Room instantiates for AppDataBase. Each DAO getter passes this object to
 * the implementation it builds, and the inherited RoomDatabase state (mDatabase, mCallbacks, the
 * open helper) is filled in through the delegate created in createOpenHelper.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Holds the AnimeDao that getAnimeDao builds as an AnimeDaoImpl. It is null until the first
   * call. It is volatile so that a thread reading it outside the lock sees either null or a fully
   * constructed instance, never a half-built one.
   */
  private volatile com.norrovex.app.room.AnimeDao wallpaperDao;

  /**
   * Holds the PostsDao, built as a PostDaoImpl by getPostsDao and written only inside that
   * getter's synchronized block.
   */
  private volatile com.norrovex.app.room.PostsDao userChatDao;

  /**
   * Holds the UpcomingDao, which getUpcomingDao builds as a GenreDaoImpl. The
   * getRequiredTypeConverters map uses that same pairing.
   */
  private volatile com.norrovex.app.room.UpcomingDao upcomingDao;

  /**
   * Holds the WallpapersDao, built as a WallpaperDao_Impl by getWallpapersDao.
   */
  private volatile com.norrovex.app.room.WallpapersDao groupChatDao;

  /**
   * Holds the LeaderboardDao, built as a LeaderboardDaoImpl by getLeaderboardDao.
   */
  private volatile com.norrovex.app.room.LeaderboardDao detailsDao;

  /**
   * Holds the NotificationListDao, built as a NotificationDao_Impl by getNotificationListDao.
   */
  private volatile com.norrovex.app.room.NotificationListDao chatDao;

  /**
   * Holds the AppDetailDao, built as an AppDetailDao2 by getAppDetailDao.
   */
  private volatile com.norrovex.app.room.AppDetailDao postDao;

  /**
   * Holds the ChatDao, built as a ChatDaoImpl by getChatDao.
   */
  private volatile com.norrovex.app.room.ChatDao genreDao;

  /**
   * Holds the ChatDao2, built as a ChatDaoImpl2 by getChatDao2.
   */
  private volatile com.norrovex.app.room.ChatDao2 groupListDao;

  /**
   * Holds the GroupListDao, built as a GroupListDaoImpl by getGroupListDao.
   */
  private volatile com.norrovex.app.room.GroupListDao notificationDao;

  /**
   * Holds the GroupChatDao, built as a GroupChatDaoImpl by getGroupChatDao.
   */
  private volatile com.norrovex.app.room.GroupChatDao leaderboardDao;

  @Override
  public AnimeDao getAnimeDao() {
    // Fast path of double-checked locking: once the field is set, callers return it with a single
    // volatile read and never take the lock again.
    if (wallpaperDao != null) {
      return wallpaperDao;
    } else {
      // Every getter locks on this same object, so first calls to different getters from different
      // threads wait for each other briefly. Later calls never lock.
      synchronized(this) {
        // Checked again under the lock because another thread may have built the instance between
        // the unlocked read and entering this block. Without this check, two instances could be
        // created and one caller would keep a DAO that is no longer cached.
        if(wallpaperDao == null) {
          // This is the only place the field is written, so every later getAnimeDao call returns
          // this same AnimeDaoImpl for the life of the database object.
          wallpaperDao = new AnimeDaoImpl(this);
        }
        return wallpaperDao;
      }
    }
  }

  @Override
  public AppDetailDao getAppDetailDao() {
    // Same lazy pattern as getAnimeDao: the unlocked read returns the cached AppDetailDao once it
    // exists.
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        if(postDao == null) {
          // The AppDetailDao interface is backed by AppDetailDao2, which receives this database.
          postDao = new AppDetailDao2(this);
        }
        return postDao;
      }
    }
  }

  @Override
  public ChatDao getChatDao() {
    // Unlocked fast path for the cached ChatDao.
    if (genreDao != null) {
      return genreDao;
    } else {
      synchronized(this) {
        if(genreDao == null) {
          // The ChatDaoImpl is built once and then shared by all callers.
          genreDao = new ChatDaoImpl(this);
        }
        return genreDao;
      }
    }
  }

  @Override
  public com.norrovex.app.room.UpcomingDao getUpcomingDao() {
    // Unlocked fast path for the cached UpcomingDao.
    if (upcomingDao != null) {
      return upcomingDao;
    } else {
      synchronized(this) {
        if(upcomingDao == null) {
          // UpcomingDao is served by a GenreDaoImpl instance. Whatever class is built here must
          // implement UpcomingDao, because the field's type requires it.
          upcomingDao = new GenreDaoImpl(this);
        }
        return upcomingDao;
      }
    }
  }

  @Override
  public GroupChatDao getGroupChatDao() {
    // Unlocked fast path for the cached GroupChatDao.
    if (leaderboardDao != null) {
      return leaderboardDao;
    } else {
      synchronized(this) {
        if(leaderboardDao == null) {
          // The GroupChatDaoImpl is created under the shared lock and stored in the volatile field
          // before it is returned.
          leaderboardDao = new GroupChatDaoImpl(this);
        }
        return leaderboardDao;
      }
    }
  }

  @Override
  public GroupListDao getGroupListDao() {
    // Unlocked fast path for the cached GroupListDao.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          // The GroupListDaoImpl is created once per database object.
          notificationDao = new GroupListDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  @Override
  public LeaderboardDao getLeaderboardDao() {
    // Unlocked fast path for the cached LeaderboardDao.
    if (detailsDao != null) {
      return detailsDao;
    } else {
      synchronized(this) {
        if(detailsDao == null) {
          // The LeaderboardDaoImpl is created once per database object.
          detailsDao = new LeaderboardDaoImpl(this);
        }
        return detailsDao;
      }
    }
  }

  @Override
  public com.norrovex.app.room.NotificationListDao getNotificationListDao() {
    // Unlocked fast path for the cached NotificationListDao.
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          // NotificationListDao is backed by NotificationDao_Impl, built with this database.
          chatDao = new NotificationDao_Impl(this);
        }
        return chatDao;
      }
    }
  }

  @Override
  public com.norrovex.app.room.PostsDao getPostsDao() {
    // Unlocked fast path for the cached PostsDao.
    if (userChatDao != null) {
      return userChatDao;
    } else {
      synchronized(this) {
        if(userChatDao == null) {
          // The PostDaoImpl is created once per database object and then shared.
          userChatDao = new PostDaoImpl(this);
        }
        return userChatDao;
      }
    }
  }

  @Override
  public ChatDao2 getChatDao2() {
    // Unlocked fast path for the cached ChatDao2.
    if (groupListDao != null) {
      return groupListDao;
    } else {
      synchronized(this) {
        if(groupListDao == null) {
          // ChatDao2 gets its own ChatDaoImpl2 instance, separate from the ChatDaoImpl cached for
          // ChatDao.
          groupListDao = new ChatDaoImpl2(this);
        }
        return groupListDao;
      }
    }
  }

  @Override
  public WallpapersDao getWallpapersDao() {
    // Unlocked fast path for the cached WallpapersDao.
    if (groupChatDao != null) {
      return groupChatDao;
    } else {
      synchronized(this) {
        if(groupChatDao == null) {
          // The WallpaperDao_Impl is created once per database object.
          groupChatDao = new WallpaperDao_Impl(this);
        }
        return groupChatDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, unless the Room configuration allows main-thread
    // queries, because deleting twelve tables and then vacuuming can take long enough to block the
    // UI.
    super.assertNotMainThread();
    // The writable handle is taken before the transaction starts because it is also needed after
    // the transaction ends, in the finally block, for the checkpoint and the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, on an exception,
      // none is.
      super.beginTransaction();
      // This list must name the same twelve tables as createInvalidationTracker. No foreign keys
      // are declared, so the delete order does not matter.
      for (String table : new String[] {"wallpapers","anime","post","genre","upcoming","leaderboard","notification","details","chat","userschat","group_chat_list","groupchat"}) {
        // Names come only from the fixed array above and are quoted with backticks. DELETE removes
        // rows but leaves the SQLite AUTOINCREMENT counters of details, userschat and groupchat in
        // place, so new rows there keep counting up from the old highest id.
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // Only this call commits the deletes. If any execSQL above throws, it is skipped and
      // endTransaction rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete threw, so the transaction begun above is always closed and the
      // database is not left locked.
      super.endTransaction();
      // A FULL checkpoint copies everything in the write-ahead log back into the main database
      // file. The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction. If the caller had wrapped clearAllTables in
      // an outer transaction, this call ends with the log checkpointed but the file not compacted.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so that the pages freed by the deletes are returned and the
        // file shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no FTS tables are declared, so no shadow table maps to a content table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because no database views are declared, so no view depends on the tables below.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the tables the tracker watches so that observers are told when a write touches
    // them. A table left out of this list would never trigger invalidation, even though DAOs could
    // still read and write it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wallpapers","anime","post","genre","upcoming","leaderboard","notification","details","chat","userschat","group_chat_list","groupchat");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate receives 97 as its version argument. The two strings passed after the delegate
    // are identity hashes, and the first one is the same value that createAllTables writes into
    // room_master_table, so a freshly created file stores the hash the helper expects on later
    // opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(97) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the pair (wallpaperId, type), so the same wallpaperId can be stored
        // once for each distinct type value. For example, id 5 with type "a" and id 5 with type
        // "b" are two separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wallpapers` (`wallpaperId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT, `imageThumb` TEXT NOT NULL, `imageMedium` TEXT NOT NULL, `imageOrignal` TEXT NOT NULL, `timestamp` TEXT, `downloads` TEXT NOT NULL, `background` TEXT, `likes` INTEGER NOT NULL, `views` TEXT NOT NULL, `title` TEXT NOT NULL, `wallpaperLikeId` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `localImage` TEXT, `tempId` INTEGER, `progress` INTEGER NOT NULL, `uploading` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`wallpaperId`, `type`))");
        // The single-column key animeId means that inserting a second row with the same animeId
        // conflicts, and how that conflict is handled depends on the DAO's insert strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `anime` (`animeId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `animeDub` INTEGER NOT NULL, `tmdbAnimeId` INTEGER NOT NULL, `title` TEXT, `alternativeTitles` TEXT, `image` TEXT, `trailerLink` TEXT, `image_tall` TEXT, `description` TEXT, `releaseDate` TEXT, `genres` TEXT, `animeTimestamp` TEXT, `animePopularity` INTEGER NOT NULL, PRIMARY KEY(`animeId`))");
        // As with wallpapers, the key is composite: one postId may appear once for each
        // wallPostType value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `post` (`userId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `postType` INTEGER NOT NULL, `serverPostType` INTEGER NOT NULL, `metaDataString` TEXT, `optionsGson` TEXT, `videoId` INTEGER NOT NULL, `youtubeVideoId` TEXT, `userStatus` INTEGER NOT NULL, `wallPostType` TEXT NOT NULL, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `userTimestamp` TEXT, `postBackgroundType` TEXT, `postFontType` INTEGER NOT NULL, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `content` TEXT, `postTimestamp` TEXT, `userName` TEXT, `userImage` TEXT, `coverImage` TEXT, `totalLikes` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `views` INTEGER NOT NULL, `totalComments` INTEGER NOT NULL, `postImpressionType` TEXT, `userTotalFollowers` INTEGER NOT NULL, `userTotalFollowing` INTEGER NOT NULL, `userTotalPosts` INTEGER NOT NULL, `userTotalWatchMinutes` INTEGER NOT NULL, `videoLink` TEXT, `postCommentType` INTEGER NOT NULL, `postHidden` INTEGER NOT NULL, `isFriend` INTEGER NOT NULL, PRIMARY KEY(`postId`, `wallPostType`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `genre` (`genreId` INTEGER NOT NULL, `genreTitle` TEXT, PRIMARY KEY(`genreId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upcoming` (`upcomingVideoId` INTEGER NOT NULL, `isHighlight` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `upcomingVideoTitle` TEXT, `upcomingVideoDescription` TEXT, `episodeNumber` INTEGER NOT NULL, `animeImageTall` TEXT, `upcomingVideoType` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `seasonType` INTEGER NOT NULL, `releaseDate` TEXT, `upcomingVideoTimestamp` TEXT, `upcomingVideoImage` TEXT, `upcomingVideoLink` TEXT, `animeTitle` TEXT, `animeImage` TEXT, `headerText` TEXT, `currentHeaderItem` INTEGER NOT NULL, PRIMARY KEY(`upcomingVideoId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leaderboard` (`userId` INTEGER NOT NULL, `name` TEXT, `image` TEXT, `coverImage` TEXT, `userType` INTEGER NOT NULL, `totalSeconds` TEXT, `totalVideos` TEXT, `userTimestamp` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`notificationId` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `potentialUserId` INTEGER NOT NULL, `potentialUserName` TEXT, `potentialUserImage` TEXT, `potentialUserCoverImage` TEXT, `potentialUserTimestamp` TEXT, `potentialUserType` INTEGER NOT NULL, `potentialUserStatus` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `read` INTEGER NOT NULL, `notificationTimestamp` TEXT, `postUserId` INTEGER NOT NULL, `serverPostType` INTEGER NOT NULL, `userStatus` INTEGER NOT NULL, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `likes` INTEGER, `content` TEXT, `postTimestamp` TEXT, `postType` INTEGER NOT NULL, `postUsername` TEXT, `postUserImage` TEXT, `postBackgroundType` TEXT, `postFontType` INTEGER NOT NULL, `postHidden` INTEGER NOT NULL, `postCommentType` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))");
        // detail_id is an AUTOINCREMENT integer key, so SQLite assigns it whenever an insert
        // supplies no value for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `details` (`detail_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appVersion` INTEGER NOT NULL)");
        // IF NOT EXISTS on every statement keeps this method harmless if it runs against a file
        // where some of the tables already exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat` (`chatId` INTEGER NOT NULL, `conversationId` TEXT, `senderId` INTEGER NOT NULL, `recipientId` INTEGER NOT NULL, `message` TEXT, `chatType` INTEGER NOT NULL, `timestamp` TEXT, `recipientName` TEXT, `recipientImage` TEXT, `chatSeen` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `userTimestamp` TEXT, `chatDeleteStatus` INTEGER NOT NULL, `coverImage` TEXT, PRIMARY KEY(`chatId`))");
        // A UNIQUE index on conversationId allows at most one chat row per non-null conversation
        // id. Because the column is nullable and SQLite treats NULLs as distinct, several rows may
        // still have a null conversationId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_conversationId` ON `chat` (`conversationId`)");
        // localChatId is the autoincrement key, while chatId is nullable, so a userschat row can
        // be stored before it has any chatId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userschat` (`localChatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shapeType` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `voiceLength` INTEGER NOT NULL, `metaDataString` TEXT, `chatId` INTEGER, `senderId` INTEGER NOT NULL, `isgiphy` INTEGER NOT NULL, `conversationId` TEXT, `recipientId` INTEGER NOT NULL, `message` TEXT, `replyModel` TEXT, `chatType` INTEGER NOT NULL, `timestamp` TEXT, `recipientName` TEXT, `filePath` TEXT, `recipientImage` TEXT, `tempImagePath` TEXT, `messageStatus` TEXT, `tempChatId` INTEGER, `chatDeleteStatus` INTEGER NOT NULL, `chatDeleteTimestamp` TEXT)");
        // The uniqueness rule applies only to non-null chatId values. Any number of rows may have
        // a null chatId, but two rows with the same chatId conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_userschat_chatId` ON `userschat` (`chatId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_chat_list` (`groupId` INTEGER NOT NULL, `groupAdminId` INTEGER NOT NULL, `groupStatus` INTEGER NOT NULL, `requestCount` INTEGER NOT NULL, `membersCount` TEXT, `groupName` TEXT, `groupMemberStatus` INTEGER NOT NULL, `groupDescription` TEXT, `groupImage` TEXT, `groupCoverImage` TEXT, `timestamp` TEXT, `chatTimestamp` TEXT, `chatId` INTEGER NOT NULL, `shareLink` TEXT, `groupType` INTEGER NOT NULL, `lastMessage` TEXT, `deleteStatus` INTEGER NOT NULL, `messageType` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // Same layout idea as userschat: a local autoincrement key plus a nullable chatId that
        // carries the unique index created on the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groupchat` (`shapeType` INTEGER NOT NULL, `localChatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER, `chatType` INTEGER NOT NULL, `metaDataString` TEXT, `isgiphy` INTEGER NOT NULL, `senderId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `message` TEXT, `timestamp` TEXT, `messageStatus` TEXT, `recipientName` TEXT, `replyModel` TEXT, `recipientId` INTEGER NOT NULL, `filePath` TEXT, `recipientImage` TEXT, `recipientCoverImage` TEXT, `recipientUserType` INTEGER NOT NULL, `recipientStatus` INTEGER NOT NULL, `recipientTimeStamp` TEXT, `chatDeleteStatus` INTEGER NOT NULL, `deleteBy` INTEGER NOT NULL, `chatDeleteTimestamp` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_groupchat_chatId` ON `groupchat` (`chatId`)");
        // Room's bookkeeping table, holding the schema identity hash alongside the app's tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so running this again replaces
        // the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '96d7ba11125a7f79f6939052f469c849')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No foreign keys link these tables, so the drop order cannot fail on a reference. The
        // list covers the same twelve tables that createAllTables creates.
        _db.execSQL("DROP TABLE IF EXISTS `wallpapers`");
        _db.execSQL("DROP TABLE IF EXISTS `anime`");
        _db.execSQL("DROP TABLE IF EXISTS `post`");
        _db.execSQL("DROP TABLE IF EXISTS `genre`");
        _db.execSQL("DROP TABLE IF EXISTS `upcoming`");
        _db.execSQL("DROP TABLE IF EXISTS `leaderboard`");
        _db.execSQL("DROP TABLE IF EXISTS `notification`");
        _db.execSQL("DROP TABLE IF EXISTS `details`");
        _db.execSQL("DROP TABLE IF EXISTS `chat`");
        _db.execSQL("DROP TABLE IF EXISTS `userschat`");
        _db.execSQL("DROP TABLE IF EXISTS `group_chat_list`");
        _db.execSQL("DROP TABLE IF EXISTS `groupchat`");
        // Registered callbacks hear about the destructive reset only after every table has been
        // dropped. When no callbacks were registered, mCallbacks is null and the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs the app-registered onCreate callbacks, which are skipped when mCallbacks is null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The inherited mDatabase field is set first, so the database handle is already stored
        // when the tracker and the callbacks below run.
        mDatabase = _db;
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker. It is done before the user callbacks so that any writes those
        // callbacks make are tracked.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, after the handle and the tracker are ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing is needed before a migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After a migration, this drops any FTS sync triggers Room manages. No FTS tables are
        // declared here, as the empty shadow-table map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected schema with the one found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The arguments of each Column are the name, the declared type, whether it is NOT NULL,
        // its position in the primary key (0 means not part of the key), and a default value,
        // which is null for every column here. The map's initial capacity of 20 equals the column
        // count and only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsWallpapers = new HashMap<String, TableInfo.Column>(20);
        // Primary-key position 1 marks wallpaperId as the first column of the composite key
        // (wallpaperId, type).
        _columnsWallpapers.put("wallpaperId", new TableInfo.Column("wallpaperId", "INTEGER", true, 1, null, 1));
        _columnsWallpapers.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        // notNull false matches a TEXT column declared without NOT NULL. If this flag and the
        // CREATE TABLE statement disagree, every open fails validation.
        _columnsWallpapers.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("imageThumb", new TableInfo.Column("imageThumb", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("imageMedium", new TableInfo.Column("imageMedium", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("imageOrignal", new TableInfo.Column("imageOrignal", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("downloads", new TableInfo.Column("downloads", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("background", new TableInfo.Column("background", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("views", new TableInfo.Column("views", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("wallpaperLikeId", new TableInfo.Column("wallpaperLikeId", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("localImage", new TableInfo.Column("localImage", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("tempId", new TableInfo.Column("tempId", "INTEGER", false, 0, null, 1));
        _columnsWallpapers.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("uploading", new TableInfo.Column("uploading", "INTEGER", true, 0, null, 1));
        // Position 2 makes type the second key column. Expected key order is therefore wallpaperId
        // then type, matching PRIMARY KEY(`wallpaperId`, `type`). Swapping these positions would
        // describe a different key and fail the comparison.
        _columnsWallpapers.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        // An empty foreign-key set, matching a table that declares none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWallpapers = new HashSet<TableInfo.ForeignKey>(0);
        // An empty index set: if the file on disk holds an index on wallpapers that the code does
        // not declare, the two index sets differ and validation fails.
        final HashSet<TableInfo.Index> _indicesWallpapers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWallpapers = new TableInfo("wallpapers", _columnsWallpapers, _foreignKeysWallpapers, _indicesWallpapers);
        // Reads the table as it actually exists in the file. A table that is missing reads back
        // with no columns, so it cannot equal the expected description.
        final TableInfo _existingWallpapers = TableInfo.read(_db, "wallpapers");
        // Tables are checked in a fixed order and the method returns at the first mismatch, so the
        // message names only that one table, even if later tables also differ.
        if (! _infoWallpapers.equals(_existingWallpapers)) {
          // The failure text names the table and its entity class, then prints the expected and
          // the found description so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "wallpapers(com.norrovex.app.model.WallpapersModel).\n"
                  + " Expected:\n" + _infoWallpapers + "\n"
                  + " Found:\n" + _existingWallpapers);
        }
        // Fourteen expected columns for anime. animeId is the only key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsAnime = new HashMap<String, TableInfo.Column>(14);
        _columnsAnime.put("animeId", new TableInfo.Column("animeId", "INTEGER", true, 1, null, 1));
        _columnsAnime.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("animeDub", new TableInfo.Column("animeDub", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("tmdbAnimeId", new TableInfo.Column("tmdbAnimeId", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsAnime.put("alternativeTitles", new TableInfo.Column("alternativeTitles", "TEXT", false, 0, null, 1));
        _columnsAnime.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsAnime.put("trailerLink", new TableInfo.Column("trailerLink", "TEXT", false, 0, null, 1));
        _columnsAnime.put("image_tall", new TableInfo.Column("image_tall", "TEXT", false, 0, null, 1));
        _columnsAnime.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsAnime.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0, null, 1));
        _columnsAnime.put("genres", new TableInfo.Column("genres", "TEXT", false, 0, null, 1));
        _columnsAnime.put("animeTimestamp", new TableInfo.Column("animeTimestamp", "TEXT", false, 0, null, 1));
        _columnsAnime.put("animePopularity", new TableInfo.Column("animePopularity", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnime = new TableInfo("anime", _columnsAnime, _foreignKeysAnime, _indicesAnime);
        final TableInfo _existingAnime = TableInfo.read(_db, "anime");
        if (! _infoAnime.equals(_existingAnime)) {
          return new RoomOpenHelper.ValidationResult(false, "anime(com.norrovex.app.model.AnimeModel).\n"
                  + " Expected:\n" + _infoAnime + "\n"
                  + " Found:\n" + _existingAnime);
        }
        // Thirty-seven expected columns for post, one for each column in its CREATE TABLE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(37);
        _columnsPost.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        // postId is key position 1. Together with wallPostType at position 2 it forms the
        // composite key declared for post.
        _columnsPost.put("postId", new TableInfo.Column("postId", "INTEGER", true, 1, null, 1));
        _columnsPost.put("postType", new TableInfo.Column("postType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("serverPostType", new TableInfo.Column("serverPostType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("metaDataString", new TableInfo.Column("metaDataString", "TEXT", false, 0, null, 1));
        _columnsPost.put("optionsGson", new TableInfo.Column("optionsGson", "TEXT", false, 0, null, 1));
        _columnsPost.put("videoId", new TableInfo.Column("videoId", "INTEGER", true, 0, null, 1));
        _columnsPost.put("youtubeVideoId", new TableInfo.Column("youtubeVideoId", "TEXT", false, 0, null, 1));
        _columnsPost.put("userStatus", new TableInfo.Column("userStatus", "INTEGER", true, 0, null, 1));
        // wallPostType is a NOT NULL TEXT column and the second primary-key column.
        _columnsPost.put("wallPostType", new TableInfo.Column("wallPostType", "TEXT", true, 2, null, 1));
        _columnsPost.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0, null, 1));
        _columnsPost.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTimestamp", new TableInfo.Column("userTimestamp", "TEXT", false, 0, null, 1));
        _columnsPost.put("postBackgroundType", new TableInfo.Column("postBackgroundType", "TEXT", false, 0, null, 1));
        _columnsPost.put("postFontType", new TableInfo.Column("postFontType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("image1", new TableInfo.Column("image1", "TEXT", false, 0, null, 1));
        _columnsPost.put("image2", new TableInfo.Column("image2", "TEXT", false, 0, null, 1));
        _columnsPost.put("image3", new TableInfo.Column("image3", "TEXT", false, 0, null, 1));
        _columnsPost.put("image4", new TableInfo.Column("image4", "TEXT", false, 0, null, 1));
        _columnsPost.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsPost.put("postTimestamp", new TableInfo.Column("postTimestamp", "TEXT", false, 0, null, 1));
        _columnsPost.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsPost.put("userImage", new TableInfo.Column("userImage", "TEXT", false, 0, null, 1));
        _columnsPost.put("coverImage", new TableInfo.Column("coverImage", "TEXT", false, 0, null, 1));
        _columnsPost.put("totalLikes", new TableInfo.Column("totalLikes", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, 1));
        _columnsPost.put("totalComments", new TableInfo.Column("totalComments", "INTEGER", true, 0, null, 1));
        _columnsPost.put("postImpressionType", new TableInfo.Column("postImpressionType", "TEXT", false, 0, null, 1));
        _columnsPost.put("userTotalFollowers", new TableInfo.Column("userTotalFollowers", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalFollowing", new TableInfo.Column("userTotalFollowing", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalPosts", new TableInfo.Column("userTotalPosts", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalWatchMinutes", new TableInfo.Column("userTotalWatchMinutes", "INTEGER", true, 0, null, 1));
        _columnsPost.put("videoLink", new TableInfo.Column("videoLink", "TEXT", false, 0, null, 1));
        _columnsPost.put("postCommentType", new TableInfo.Column("postCommentType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("postHidden", new TableInfo.Column("postHidden", "INTEGER", true, 0, null, 1));
        _columnsPost.put("isFriend", new TableInfo.Column("isFriend", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPost = new TableInfo("post", _columnsPost, _foreignKeysPost, _indicesPost);
        final TableInfo _existingPost = TableInfo.read(_db, "post");
        if (! _infoPost.equals(_existingPost)) {
          return new RoomOpenHelper.ValidationResult(false, "post(com.norrovex.app.model.PostsModel).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // Two expected columns for genre: an integer key at position 1 and a nullable title.
        final HashMap<String, TableInfo.Column> _columnsGenre = new HashMap<String, TableInfo.Column>(2);
        _columnsGenre.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 1, null, 1));
        _columnsGenre.put("genreTitle", new TableInfo.Column("genreTitle", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenre = new TableInfo("genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final TableInfo _existingGenre = TableInfo.read(_db, "genre");
        if (! _infoGenre.equals(_existingGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "genre(com.norrovex.app.model.GenreListModel).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        // Eighteen expected columns for upcoming. upcomingVideoId is the only key column.
        final HashMap<String, TableInfo.Column> _columnsUpcoming = new HashMap<String, TableInfo.Column>(18);
        _columnsUpcoming.put("upcomingVideoId", new TableInfo.Column("upcomingVideoId", "INTEGER", true, 1, null, 1));
        _columnsUpcoming.put("isHighlight", new TableInfo.Column("isHighlight", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("animeId", new TableInfo.Column("animeId", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoTitle", new TableInfo.Column("upcomingVideoTitle", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoDescription", new TableInfo.Column("upcomingVideoDescription", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("animeImageTall", new TableInfo.Column("animeImageTall", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoType", new TableInfo.Column("upcomingVideoType", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("seasonNumber", new TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("seasonType", new TableInfo.Column("seasonType", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoTimestamp", new TableInfo.Column("upcomingVideoTimestamp", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoImage", new TableInfo.Column("upcomingVideoImage", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoLink", new TableInfo.Column("upcomingVideoLink", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("animeTitle", new TableInfo.Column("animeTitle", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("animeImage", new TableInfo.Column("animeImage", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("headerText", new TableInfo.Column("headerText", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("currentHeaderItem", new TableInfo.Column("currentHeaderItem", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpcoming = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpcoming = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpcoming = new TableInfo("upcoming", _columnsUpcoming, _foreignKeysUpcoming, _indicesUpcoming);
        final TableInfo _existingUpcoming = TableInfo.read(_db, "upcoming");
        if (! _infoUpcoming.equals(_existingUpcoming)) {
          return new RoomOpenHelper.ValidationResult(false, "upcoming(com.norrovex.app.model.UpcomingModel).\n"
                  + " Expected:\n" + _infoUpcoming + "\n"
                  + " Found:\n" + _existingUpcoming);
        }
        // Eight expected columns for leaderboard, keyed by userId alone.
        final HashMap<String, TableInfo.Column> _columnsLeaderboard = new HashMap<String, TableInfo.Column>(8);
        _columnsLeaderboard.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsLeaderboard.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("coverImage", new TableInfo.Column("coverImage", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, 1));
        _columnsLeaderboard.put("totalSeconds", new TableInfo.Column("totalSeconds", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("totalVideos", new TableInfo.Column("totalVideos", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("userTimestamp", new TableInfo.Column("userTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeaderboard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeaderboard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeaderboard = new TableInfo("leaderboard", _columnsLeaderboard, _foreignKeysLeaderboard, _indicesLeaderboard);
        final TableInfo _existingLeaderboard = TableInfo.read(_db, "leaderboard");
        if (! _infoLeaderboard.equals(_existingLeaderboard)) {
          return new RoomOpenHelper.ValidationResult(false, "leaderboard(com.norrovex.app.model.LeaderboardModel).\n"
                  + " Expected:\n" + _infoLeaderboard + "\n"
                  + " Found:\n" + _existingLeaderboard);
        }
        // Thirty-two expected columns for notification, keyed by notificationId.
        final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(32);
        _columnsNotification.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 1, null, 1));
        _columnsNotification.put("notificationType", new TableInfo.Column("notificationType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserId", new TableInfo.Column("potentialUserId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserName", new TableInfo.Column("potentialUserName", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserImage", new TableInfo.Column("potentialUserImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserCoverImage", new TableInfo.Column("potentialUserCoverImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserTimestamp", new TableInfo.Column("potentialUserTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserType", new TableInfo.Column("potentialUserType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserStatus", new TableInfo.Column("potentialUserStatus", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postId", new TableInfo.Column("postId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("notificationTimestamp", new TableInfo.Column("notificationTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postUserId", new TableInfo.Column("postUserId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("serverPostType", new TableInfo.Column("serverPostType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("userStatus", new TableInfo.Column("userStatus", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("image1", new TableInfo.Column("image1", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image2", new TableInfo.Column("image2", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image3", new TableInfo.Column("image3", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image4", new TableInfo.Column("image4", "TEXT", false, 0, null, 1));
        // likes is the one INTEGER column in this table declared without NOT NULL, so it is
        // expected with notNull false.
        _columnsNotification.put("likes", new TableInfo.Column("likes", "INTEGER", false, 0, null, 1));
        _columnsNotification.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postTimestamp", new TableInfo.Column("postTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postType", new TableInfo.Column("postType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postUsername", new TableInfo.Column("postUsername", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postUserImage", new TableInfo.Column("postUserImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postBackgroundType", new TableInfo.Column("postBackgroundType", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postFontType", new TableInfo.Column("postFontType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postHidden", new TableInfo.Column("postHidden", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postCommentType", new TableInfo.Column("postCommentType", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final TableInfo _existingNotification = TableInfo.read(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "notification(com.norrovex.app.model.NotificationListModel).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Two expected columns for details. The AUTOINCREMENT key is described only as key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsDetails = new HashMap<String, TableInfo.Column>(2);
        _columnsDetails.put("detail_id", new TableInfo.Column("detail_id", "INTEGER", true, 1, null, 1));
        _columnsDetails.put("appVersion", new TableInfo.Column("appVersion", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDetails = new TableInfo("details", _columnsDetails, _foreignKeysDetails, _indicesDetails);
        final TableInfo _existingDetails = TableInfo.read(_db, "details");
        if (! _infoDetails.equals(_existingDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "details(com.norrovex.app.model.AppDetailModel).\n"
                  + " Expected:\n" + _infoDetails + "\n"
                  + " Found:\n" + _existingDetails);
        }
        // Fourteen expected columns for chat, keyed by chatId.
        final HashMap<String, TableInfo.Column> _columnsChat = new HashMap<String, TableInfo.Column>(14);
        _columnsChat.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, 1));
        _columnsChat.put("conversationId", new TableInfo.Column("conversationId", "TEXT", false, 0, null, 1));
        _columnsChat.put("senderId", new TableInfo.Column("senderId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("recipientId", new TableInfo.Column("recipientId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, 1));
        _columnsChat.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        _columnsChat.put("recipientName", new TableInfo.Column("recipientName", "TEXT", false, 0, null, 1));
        _columnsChat.put("recipientImage", new TableInfo.Column("recipientImage", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatSeen", new TableInfo.Column("chatSeen", "INTEGER", true, 0, null, 1));
        _columnsChat.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, 1));
        _columnsChat.put("userTimestamp", new TableInfo.Column("userTimestamp", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatDeleteStatus", new TableInfo.Column("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsChat.put("coverImage", new TableInfo.Column("coverImage", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChat = new HashSet<TableInfo.ForeignKey>(0);
        // This table carries one index, so the expected set holds exactly that index.
        final HashSet<TableInfo.Index> _indicesChat = new HashSet<TableInfo.Index>(1);
        // Must match the index created in createAllTables by name, uniqueness and column list. A
        // differently named or non-unique index on the same column would fail validation.
        _indicesChat.add(new TableInfo.Index("index_chat_conversationId", true, Arrays.asList("conversationId")));
        final TableInfo _infoChat = new TableInfo("chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final TableInfo _existingChat = TableInfo.read(_db, "chat");
        if (! _infoChat.equals(_existingChat)) {
          return new RoomOpenHelper.ValidationResult(false, "chat(com.norrovex.app.model.ChatInboxListModel).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        // Twenty-two expected columns for userschat.
        final HashMap<String, TableInfo.Column> _columnsUserschat = new HashMap<String, TableInfo.Column>(22);
        // localChatId is the single key column, the AUTOINCREMENT one.
        _columnsUserschat.put("localChatId", new TableInfo.Column("localChatId", "INTEGER", true, 1, null, 1));
        _columnsUserschat.put("shapeType", new TableInfo.Column("shapeType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("viewType", new TableInfo.Column("viewType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("voiceLength", new TableInfo.Column("voiceLength", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("metaDataString", new TableInfo.Column("metaDataString", "TEXT", false, 0, null, 1));
        // chatId is nullable here, which is why several rows may share a null chatId despite the
        // unique index.
        _columnsUserschat.put("chatId", new TableInfo.Column("chatId", "INTEGER", false, 0, null, 1));
        _columnsUserschat.put("senderId", new TableInfo.Column("senderId", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("isgiphy", new TableInfo.Column("isgiphy", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("conversationId", new TableInfo.Column("conversationId", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientId", new TableInfo.Column("recipientId", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("replyModel", new TableInfo.Column("replyModel", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientName", new TableInfo.Column("recipientName", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientImage", new TableInfo.Column("recipientImage", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("tempImagePath", new TableInfo.Column("tempImagePath", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("tempChatId", new TableInfo.Column("tempChatId", "INTEGER", false, 0, null, 1));
        _columnsUserschat.put("chatDeleteStatus", new TableInfo.Column("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("chatDeleteTimestamp", new TableInfo.Column("chatDeleteTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserschat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserschat = new HashSet<TableInfo.Index>(1);
        // The expected unique index on userschat.chatId, matching the one created in
        // createAllTables.
        _indicesUserschat.add(new TableInfo.Index("index_userschat_chatId", true, Arrays.asList("chatId")));
        final TableInfo _infoUserschat = new TableInfo("userschat", _columnsUserschat, _foreignKeysUserschat, _indicesUserschat);
        final TableInfo _existingUserschat = TableInfo.read(_db, "userschat");
        if (! _infoUserschat.equals(_existingUserschat)) {
          return new RoomOpenHelper.ValidationResult(false, "userschat(com.norrovex.app.model.ChatModel).\n"
                  + " Expected:\n" + _infoUserschat + "\n"
                  + " Found:\n" + _existingUserschat);
        }
        // Eighteen expected columns for group_chat_list, keyed by groupId.
        final HashMap<String, TableInfo.Column> _columnsGroupChatList = new HashMap<String, TableInfo.Column>(18);
        _columnsGroupChatList.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 1, null, 1));
        _columnsGroupChatList.put("groupAdminId", new TableInfo.Column("groupAdminId", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("groupStatus", new TableInfo.Column("groupStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("requestCount", new TableInfo.Column("requestCount", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("membersCount", new TableInfo.Column("membersCount", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupMemberStatus", new TableInfo.Column("groupMemberStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("groupDescription", new TableInfo.Column("groupDescription", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupImage", new TableInfo.Column("groupImage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupCoverImage", new TableInfo.Column("groupCoverImage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("chatTimestamp", new TableInfo.Column("chatTimestamp", "TEXT", false, 0, null, 1));
        // Unlike in userschat and groupchat, chatId here is NOT NULL and carries no index.
        _columnsGroupChatList.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupType", new TableInfo.Column("groupType", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("deleteStatus", new TableInfo.Column("deleteStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupChatList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupChatList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupChatList = new TableInfo("group_chat_list", _columnsGroupChatList, _foreignKeysGroupChatList, _indicesGroupChatList);
        final TableInfo _existingGroupChatList = TableInfo.read(_db, "group_chat_list");
        if (! _infoGroupChatList.equals(_existingGroupChatList)) {
          return new RoomOpenHelper.ValidationResult(false, "group_chat_list(com.norrovex.app.model.GroupListModel).\n"
                  + " Expected:\n" + _infoGroupChatList + "\n"
                  + " Found:\n" + _existingGroupChatList);
        }
        // Twenty-three expected columns for groupchat.
        final HashMap<String, TableInfo.Column> _columnsGroupchat = new HashMap<String, TableInfo.Column>(23);
        // Map order does not affect the comparison, so shapeType appearing before the key column
        // is harmless. The columns are compared by name.
        _columnsGroupchat.put("shapeType", new TableInfo.Column("shapeType", "INTEGER", true, 0, null, 1));
        // localChatId is the single primary-key column, at position 1.
        _columnsGroupchat.put("localChatId", new TableInfo.Column("localChatId", "INTEGER", true, 1, null, 1));
        _columnsGroupchat.put("chatId", new TableInfo.Column("chatId", "INTEGER", false, 0, null, 1));
        _columnsGroupchat.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("metaDataString", new TableInfo.Column("metaDataString", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("isgiphy", new TableInfo.Column("isgiphy", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("senderId", new TableInfo.Column("senderId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("timestamp", new TableInfo.Column("timestamp", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientName", new TableInfo.Column("recipientName", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("replyModel", new TableInfo.Column("replyModel", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientId", new TableInfo.Column("recipientId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientImage", new TableInfo.Column("recipientImage", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientCoverImage", new TableInfo.Column("recipientCoverImage", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientUserType", new TableInfo.Column("recipientUserType", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("recipientStatus", new TableInfo.Column("recipientStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("recipientTimeStamp", new TableInfo.Column("recipientTimeStamp", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("chatDeleteStatus", new TableInfo.Column("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("deleteBy", new TableInfo.Column("deleteBy", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("chatDeleteTimestamp", new TableInfo.Column("chatDeleteTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupchat = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupchat = new HashSet<TableInfo.Index>(1);
        // The expected unique index on groupchat.chatId, matching the one created in
        // createAllTables.
        _indicesGroupchat.add(new TableInfo.Index("index_groupchat_chatId", true, Arrays.asList("chatId")));
        final TableInfo _infoGroupchat = new TableInfo("groupchat", _columnsGroupchat, _foreignKeysGroupchat, _indicesGroupchat);
        final TableInfo _existingGroupchat = TableInfo.read(_db, "groupchat");
        if (! _infoGroupchat.equals(_existingGroupchat)) {
          return new RoomOpenHelper.ValidationResult(false, "groupchat(com.norrovex.app.model.GroupChatModel).\n"
                  + " Expected:\n" + _infoGroupchat + "\n"
                  + " Found:\n" + _existingGroupchat);
        }
        // Reached only when all twelve tables matched, so the open goes ahead with no error
        // message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "96d7ba11125a7f79f6939052f469c849", "d5da5ca113d392512deed9869955dce3");
    // The builder starts from the context carried by Room's configuration.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The file name comes from the configuration, so the name chosen when building the database
    // decides which file is opened.
    _sqliteConfig.name(configuration.name);
    // Attaches the RoomOpenHelper, so creation, migration, validation and opening of the file all
    // pass through the delegate defined above.
    _sqliteConfig.callback(_openCallback);
    // The helper implementation is whatever factory the configuration supplies. This method only
    // describes the file and its callbacks.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
  }

  // Type converters required by each DAO
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO interface. Each value comes from the static getRequiredConverters of the
    // implementation class that the matching getter builds, for example UpcomingDao paired with
    // GenreDaoImpl.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnimeDao.class, AnimeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostsDao.class, PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UpcomingDao.class, GenreDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WallpapersDao.class, WallpaperDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LeaderboardDao.class, LeaderboardDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationListDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppDetailDao.class, AppDetailDao2.getRequiredConverters());
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatDao2.class, ChatDaoImpl2.getRequiredConverters());
    _typeConvertersMap.put(GroupListDao.class, GroupListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupChatDao.class, GroupChatDaoImpl.getRequiredConverters());
    // Eleven entries, one for each DAO getter in this class.
    return _typeConvertersMap;
  }
}
