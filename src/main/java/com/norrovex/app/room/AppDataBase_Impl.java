package com.norrovex.app.room;

import androidx.room.b0;
import androidx.room.h0;
import androidx.room.s0;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.e8;
import unnamed.i8;
import unnamed.k8;
import unnamed.l8;

/**
 * Database implementation holding the table schema and eleven lazily created DAOs. Table names in
 * e, the CREATE statements in a, the DROP statements in b and the expected schemas in g must all
 * list the same twelve tables.
 */
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Each DAO field is volatile so the unlocked read in its getter sees either null or a fully
   * constructed instance. Field names do not follow the DAO type they hold: wallpaperDao holds the
   * AnimeDao, so pair each field with the getter that assigns it.
   */
  private volatile com.norrovex.app.room.AnimeDao wallpaperDao;

  private volatile com.norrovex.app.room.PostsDao userChatDao;

  private volatile com.norrovex.app.room.UpcomingDao upcomingDao;

  private volatile com.norrovex.app.room.WallpapersDao groupChatDao;

  private volatile com.norrovex.app.room.LeaderboardDao detailsDao;

  private volatile com.norrovex.app.room.NotificationListDao chatDao;

  private volatile com.norrovex.app.room.AppDetailDao postDao;

  private volatile com.norrovex.app.room.ChatDao genreDao;

  private volatile com.norrovex.app.room.ChatDao2 groupListDao;

  private volatile com.norrovex.app.room.GroupListDao notificationDao;

  private volatile com.norrovex.app.room.GroupChatDao leaderboardDao;

  /**
   * Returns the single AnimeDao for this database, created on first call.
   */
  @Override
  public AnimeDao getAnimeDao() {
    // Fast path: once set, the field is never cleared here, so later calls return it without
    // taking the lock.
    if (wallpaperDao != null) {
      return wallpaperDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null on the fast path build
        // only one instance.
        if(wallpaperDao == null) {
          wallpaperDao = new AnimeDaoImpl(this);
        }
        return wallpaperDao;
      }
    }
  }

  /**
   * Same double-checked creation; postDao holds an AppDetailDao2.
   */
  @Override
  public AppDetailDao getAppDetailDao() {
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        if(postDao == null) {
          postDao = new AppDetailDao2(this);
        }
        return postDao;
      }
    }
  }

  /**
   * Same double-checked creation; genreDao holds a ChatDaoImpl.
   */
  @Override
  public ChatDao getChatDao() {
    if (genreDao != null) {
      return genreDao;
    } else {
      synchronized(this) {
        if(genreDao == null) {
          genreDao = new ChatDaoImpl(this);
        }
        return genreDao;
      }
    }
  }

  /**
   * Same double-checked creation; upcomingDao holds a GenreDaoImpl, and the converter map in m
   * pairs UpcomingDao with that class too.
   */
  @Override
  public com.norrovex.app.room.UpcomingDao getUpcomingDao() {
    if (upcomingDao != null) {
      return upcomingDao;
    } else {
      synchronized(this) {
        if(upcomingDao == null) {
          upcomingDao = new GenreDaoImpl(this);
        }
        return upcomingDao;
      }
    }
  }

  /**
   * Same double-checked creation; leaderboardDao holds a GroupChatDaoImpl.
   */
  @Override
  public GroupChatDao getGroupChatDao() {
    if (leaderboardDao != null) {
      return leaderboardDao;
    } else {
      synchronized(this) {
        if(leaderboardDao == null) {
          leaderboardDao = new GroupChatDaoImpl(this);
        }
        return leaderboardDao;
      }
    }
  }

  /**
   * Same double-checked creation; notificationDao holds a GroupListDaoImpl.
   */
  @Override
  public GroupListDao getGroupListDao() {
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new GroupListDaoImpl(this);
        }
        return notificationDao;
      }
    }
  }

  /**
   * Same double-checked creation; detailsDao holds a LeaderboardDaoImpl.
   */
  @Override
  public LeaderboardDao getLeaderboardDao() {
    if (detailsDao != null) {
      return detailsDao;
    } else {
      synchronized(this) {
        if(detailsDao == null) {
          detailsDao = new LeaderboardDaoImpl(this);
        }
        return detailsDao;
      }
    }
  }

  /**
   * Same double-checked creation; chatDao holds a NotificationDao_Impl.
   */
  @Override
  public com.norrovex.app.room.NotificationListDao getNotificationListDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new NotificationDao_Impl(this);
        }
        return chatDao;
      }
    }
  }

  /**
   * Same double-checked creation; userChatDao holds a PostDaoImpl.
   */
  @Override
  public com.norrovex.app.room.PostsDao getPostsDao() {
    if (userChatDao != null) {
      return userChatDao;
    } else {
      synchronized(this) {
        if(userChatDao == null) {
          userChatDao = new PostDaoImpl(this);
        }
        return userChatDao;
      }
    }
  }

  /**
   * Same double-checked creation; groupListDao holds a ChatDaoImpl2.
   */
  @Override
  public ChatDao2 getChatDao2() {
    if (groupListDao != null) {
      return groupListDao;
    } else {
      synchronized(this) {
        if(groupListDao == null) {
          groupListDao = new ChatDaoImpl2(this);
        }
        return groupListDao;
      }
    }
  }

  /**
   * Same double-checked creation; groupChatDao holds a WallpaperDao_Impl.
   */
  @Override
  public WallpapersDao getWallpapersDao() {
    if (groupChatDao != null) {
      return groupChatDao;
    } else {
      synchronized(this) {
        if(groupChatDao == null) {
          groupChatDao = new WallpaperDao_Impl(this);
        }
        return groupChatDao;
      }
    }
  }

  @Override
  protected h0 e() {
    // Both maps are empty with capacity 0, so no shadow tables and no views are declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These twelve names must match the tables created in a and dropped in b; adding a table means
    // adding it in all three places and in g.
    return new h0(this, _shadowTablesMap, _viewTables, "wallpapers","anime","post","genre","upcoming","leaderboard","notification","details","chat","userschat","group_chat_list","groupchat");
  }

  @Override
  protected l8 f(b0 configuration) {
    // The hash written into room_master_table at the end of a must stay the same literal as the
    // first string passed after this callback. Any schema change here needs the CREATE statements
    // and the column maps in g changed together.
    final s0 _openCallback = new s0(configuration, new s0.a(97) {
      @Override
      public void a(k8 _db) {
        // Primary key is the pair (wallpaperId, type), so one wallpaperId may be stored once per
        // type. Column names, including imageOrignal, must match the map in g letter for letter or
        // validation fails.
        _db.t("CREATE TABLE IF NOT EXISTS `wallpapers` (`wallpaperId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT, `imageThumb` TEXT NOT NULL, `imageMedium` TEXT NOT NULL, `imageOrignal` TEXT NOT NULL, `timestamp` TEXT, `downloads` TEXT NOT NULL, `background` TEXT, `likes` INTEGER NOT NULL, `views` TEXT NOT NULL, `title` TEXT NOT NULL, `wallpaperLikeId` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `localImage` TEXT, `tempId` INTEGER, `progress` INTEGER NOT NULL, `uploading` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`wallpaperId`, `type`))");
        _db.t("CREATE TABLE IF NOT EXISTS `anime` (`animeId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `animeDub` INTEGER NOT NULL, `tmdbAnimeId` INTEGER NOT NULL, `title` TEXT, `alternativeTitles` TEXT, `image` TEXT, `trailerLink` TEXT, `image_tall` TEXT, `description` TEXT, `releaseDate` TEXT, `genres` TEXT, `animeTimestamp` TEXT, `animePopularity` INTEGER NOT NULL, PRIMARY KEY(`animeId`))");
        // Primary key is (postId, wallPostType), so the same post can be kept once per wall type.
        _db.t("CREATE TABLE IF NOT EXISTS `post` (`userId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `postType` INTEGER NOT NULL, `serverPostType` INTEGER NOT NULL, `metaDataString` TEXT, `optionsGson` TEXT, `videoId` INTEGER NOT NULL, `youtubeVideoId` TEXT, `userStatus` INTEGER NOT NULL, `wallPostType` TEXT NOT NULL, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `userTimestamp` TEXT, `postBackgroundType` TEXT, `postFontType` INTEGER NOT NULL, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `content` TEXT, `postTimestamp` TEXT, `userName` TEXT, `userImage` TEXT, `coverImage` TEXT, `totalLikes` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `views` INTEGER NOT NULL, `totalComments` INTEGER NOT NULL, `postImpressionType` TEXT, `userTotalFollowers` INTEGER NOT NULL, `userTotalFollowing` INTEGER NOT NULL, `userTotalPosts` INTEGER NOT NULL, `userTotalWatchMinutes` INTEGER NOT NULL, `videoLink` TEXT, `postCommentType` INTEGER NOT NULL, `postHidden` INTEGER NOT NULL, `isFriend` INTEGER NOT NULL, PRIMARY KEY(`postId`, `wallPostType`))");
        _db.t("CREATE TABLE IF NOT EXISTS `genre` (`genreId` INTEGER NOT NULL, `genreTitle` TEXT, PRIMARY KEY(`genreId`))");
        _db.t("CREATE TABLE IF NOT EXISTS `upcoming` (`upcomingVideoId` INTEGER NOT NULL, `isHighlight` INTEGER NOT NULL, `animeId` INTEGER NOT NULL, `upcomingVideoTitle` TEXT, `upcomingVideoDescription` TEXT, `episodeNumber` INTEGER NOT NULL, `animeImageTall` TEXT, `upcomingVideoType` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `seasonType` INTEGER NOT NULL, `releaseDate` TEXT, `upcomingVideoTimestamp` TEXT, `upcomingVideoImage` TEXT, `upcomingVideoLink` TEXT, `animeTitle` TEXT, `animeImage` TEXT, `headerText` TEXT, `currentHeaderItem` INTEGER NOT NULL, PRIMARY KEY(`upcomingVideoId`))");
        _db.t("CREATE TABLE IF NOT EXISTS `leaderboard` (`userId` INTEGER NOT NULL, `name` TEXT, `image` TEXT, `coverImage` TEXT, `userType` INTEGER NOT NULL, `totalSeconds` TEXT, `totalVideos` TEXT, `userTimestamp` TEXT, PRIMARY KEY(`userId`))");
        _db.t("CREATE TABLE IF NOT EXISTS `notification` (`notificationId` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `potentialUserId` INTEGER NOT NULL, `potentialUserName` TEXT, `potentialUserImage` TEXT, `potentialUserCoverImage` TEXT, `potentialUserTimestamp` TEXT, `potentialUserType` INTEGER NOT NULL, `potentialUserStatus` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `read` INTEGER NOT NULL, `notificationTimestamp` TEXT, `postUserId` INTEGER NOT NULL, `serverPostType` INTEGER NOT NULL, `userStatus` INTEGER NOT NULL, `imageWidth` INTEGER NOT NULL, `imageHeight` INTEGER NOT NULL, `image1` TEXT, `image2` TEXT, `image3` TEXT, `image4` TEXT, `likes` INTEGER, `content` TEXT, `postTimestamp` TEXT, `postType` INTEGER NOT NULL, `postUsername` TEXT, `postUserImage` TEXT, `postBackgroundType` TEXT, `postFontType` INTEGER NOT NULL, `postHidden` INTEGER NOT NULL, `postCommentType` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))");
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, unlike a plain INTEGER
        // PRIMARY KEY.
        _db.t("CREATE TABLE IF NOT EXISTS `details` (`detail_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appVersion` INTEGER NOT NULL)");
        _db.t("CREATE TABLE IF NOT EXISTS `chat` (`chatId` INTEGER NOT NULL, `conversationId` TEXT, `senderId` INTEGER NOT NULL, `recipientId` INTEGER NOT NULL, `message` TEXT, `chatType` INTEGER NOT NULL, `timestamp` TEXT, `recipientName` TEXT, `recipientImage` TEXT, `chatSeen` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `userTimestamp` TEXT, `chatDeleteStatus` INTEGER NOT NULL, `coverImage` TEXT, PRIMARY KEY(`chatId`))");
        // conversationId is nullable, and SQLite treats NULLs as distinct in a unique index, so
        // many rows may lack a conversationId while non-null values stay unique.
        _db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_conversationId` ON `chat` (`conversationId`)");
        // localChatId is assigned locally, while chatId stays nullable until set; several rows can
        // hold a NULL chatId at once.
        _db.t("CREATE TABLE IF NOT EXISTS `userschat` (`localChatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shapeType` INTEGER NOT NULL, `viewType` INTEGER NOT NULL, `voiceLength` INTEGER NOT NULL, `metaDataString` TEXT, `chatId` INTEGER, `senderId` INTEGER NOT NULL, `isgiphy` INTEGER NOT NULL, `conversationId` TEXT, `recipientId` INTEGER NOT NULL, `message` TEXT, `replyModel` TEXT, `chatType` INTEGER NOT NULL, `timestamp` TEXT, `recipientName` TEXT, `filePath` TEXT, `recipientImage` TEXT, `tempImagePath` TEXT, `messageStatus` TEXT, `tempChatId` INTEGER, `chatDeleteStatus` INTEGER NOT NULL, `chatDeleteTimestamp` TEXT)");
        // Unique on chatId: a second row with the same non-null chatId violates this index.
        _db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_userschat_chatId` ON `userschat` (`chatId`)");
        _db.t("CREATE TABLE IF NOT EXISTS `group_chat_list` (`groupId` INTEGER NOT NULL, `groupAdminId` INTEGER NOT NULL, `groupStatus` INTEGER NOT NULL, `requestCount` INTEGER NOT NULL, `membersCount` TEXT, `groupName` TEXT, `groupMemberStatus` INTEGER NOT NULL, `groupDescription` TEXT, `groupImage` TEXT, `groupCoverImage` TEXT, `timestamp` TEXT, `chatTimestamp` TEXT, `chatId` INTEGER NOT NULL, `shareLink` TEXT, `groupType` INTEGER NOT NULL, `lastMessage` TEXT, `deleteStatus` INTEGER NOT NULL, `messageType` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        // Same pattern as userschat: local AUTOINCREMENT key, nullable chatId guarded by the
        // unique index created next.
        _db.t("CREATE TABLE IF NOT EXISTS `groupchat` (`shapeType` INTEGER NOT NULL, `localChatId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` INTEGER, `chatType` INTEGER NOT NULL, `metaDataString` TEXT, `isgiphy` INTEGER NOT NULL, `senderId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `message` TEXT, `timestamp` TEXT, `messageStatus` TEXT, `recipientName` TEXT, `replyModel` TEXT, `recipientId` INTEGER NOT NULL, `filePath` TEXT, `recipientImage` TEXT, `recipientCoverImage` TEXT, `recipientUserType` INTEGER NOT NULL, `recipientStatus` INTEGER NOT NULL, `recipientTimeStamp` TEXT, `chatDeleteStatus` INTEGER NOT NULL, `deleteBy` INTEGER NOT NULL, `chatDeleteTimestamp` TEXT)");
        _db.t("CREATE UNIQUE INDEX IF NOT EXISTS `index_groupchat_chatId` ON `groupchat` (`chatId`)");
        // Created last, after every data table, so the identity row is only written once all
        // tables exist.
        _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so running this again
        // overwrites the hash instead of adding a row.
        _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '96d7ba11125a7f79f6939052f469c849')");
      }

      @Override
      public void b(k8 _db) {
        // Drops every table created in a; IF EXISTS lets this run when some tables are absent.
        _db.t("DROP TABLE IF EXISTS `wallpapers`");
        _db.t("DROP TABLE IF EXISTS `anime`");
        _db.t("DROP TABLE IF EXISTS `post`");
        _db.t("DROP TABLE IF EXISTS `genre`");
        _db.t("DROP TABLE IF EXISTS `upcoming`");
        _db.t("DROP TABLE IF EXISTS `leaderboard`");
        _db.t("DROP TABLE IF EXISTS `notification`");
        _db.t("DROP TABLE IF EXISTS `details`");
        _db.t("DROP TABLE IF EXISTS `chat`");
        _db.t("DROP TABLE IF EXISTS `userschat`");
        _db.t("DROP TABLE IF EXISTS `group_chat_list`");
        _db.t("DROP TABLE IF EXISTS `groupchat`");
        // The callback list may be null; the index loop reads the size once, so callbacks added
        // during the loop are not visited.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(k8 _db) {
        // Only forwards to the registered callbacks; nothing is created here.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(k8 _db) {
        // mDatabase is assigned first so t and every callback below see the opened database.
        mDatabase = _db;
        t(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(k8 _db) {
      }

      @Override
      public void f(k8 _db) {
        e8.b(_db);
      }

      // Compares each table's expected schema with the one found in the database
      @Override
      protected s0.b g(k8 _db) {
        // Capacity 20 matches the twenty columns put below. In each entry the third argument is
        // true exactly where the CREATE statement says NOT NULL, and the fourth is the column's
        // place in the primary key: 1 for wallpaperId, 2 for type, 0 for the rest.
        final HashMap<String, i8.a> _columnsWallpapers = new HashMap<String, i8.a>(20);
        _columnsWallpapers.put("wallpaperId", new i8.a("wallpaperId", "INTEGER", true, 1, null, 1));
        _columnsWallpapers.put("userId", new i8.a("userId", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("userName", new i8.a("userName", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("imageThumb", new i8.a("imageThumb", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("imageMedium", new i8.a("imageMedium", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("imageOrignal", new i8.a("imageOrignal", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("timestamp", new i8.a("timestamp", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("downloads", new i8.a("downloads", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("background", new i8.a("background", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("likes", new i8.a("likes", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("views", new i8.a("views", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("title", new i8.a("title", "TEXT", true, 0, null, 1));
        _columnsWallpapers.put("wallpaperLikeId", new i8.a("wallpaperLikeId", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("height", new i8.a("height", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("width", new i8.a("width", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("localImage", new i8.a("localImage", "TEXT", false, 0, null, 1));
        _columnsWallpapers.put("tempId", new i8.a("tempId", "INTEGER", false, 0, null, 1));
        _columnsWallpapers.put("progress", new i8.a("progress", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("uploading", new i8.a("uploading", "INTEGER", true, 0, null, 1));
        _columnsWallpapers.put("type", new i8.a("type", "TEXT", true, 2, null, 1));
        final HashSet<i8.b> _foreignKeysWallpapers = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesWallpapers = new HashSet<i8.d>(0);
        final i8 _infoWallpapers = new i8("wallpapers", _columnsWallpapers, _foreignKeysWallpapers, _indicesWallpapers);
        final i8 _existingWallpapers = i8.a(_db, "wallpapers");
        // Returns at the first mismatching table, so later tables are not checked; the message
        // carries both the expected and the found description for comparison.
        if (! _infoWallpapers.equals(_existingWallpapers)) {
          return new s0.b(false, "wallpapers(com.norrovex.app.model.WallpapersModel).\n"
                  + " Expected:\n" + _infoWallpapers + "\n"
                  + " Found:\n" + _existingWallpapers);
        }
        // Capacity 14 for the fourteen anime columns; animeId alone is the key, marked 1.
        final HashMap<String, i8.a> _columnsAnime = new HashMap<String, i8.a>(14);
        _columnsAnime.put("animeId", new i8.a("animeId", "INTEGER", true, 1, null, 1));
        _columnsAnime.put("userId", new i8.a("userId", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("animeDub", new i8.a("animeDub", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("tmdbAnimeId", new i8.a("tmdbAnimeId", "INTEGER", true, 0, null, 1));
        _columnsAnime.put("title", new i8.a("title", "TEXT", false, 0, null, 1));
        _columnsAnime.put("alternativeTitles", new i8.a("alternativeTitles", "TEXT", false, 0, null, 1));
        _columnsAnime.put("image", new i8.a("image", "TEXT", false, 0, null, 1));
        _columnsAnime.put("trailerLink", new i8.a("trailerLink", "TEXT", false, 0, null, 1));
        _columnsAnime.put("image_tall", new i8.a("image_tall", "TEXT", false, 0, null, 1));
        _columnsAnime.put("description", new i8.a("description", "TEXT", false, 0, null, 1));
        _columnsAnime.put("releaseDate", new i8.a("releaseDate", "TEXT", false, 0, null, 1));
        _columnsAnime.put("genres", new i8.a("genres", "TEXT", false, 0, null, 1));
        _columnsAnime.put("animeTimestamp", new i8.a("animeTimestamp", "TEXT", false, 0, null, 1));
        _columnsAnime.put("animePopularity", new i8.a("animePopularity", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysAnime = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesAnime = new HashSet<i8.d>(0);
        final i8 _infoAnime = new i8("anime", _columnsAnime, _foreignKeysAnime, _indicesAnime);
        final i8 _existingAnime = i8.a(_db, "anime");
        if (! _infoAnime.equals(_existingAnime)) {
          return new s0.b(false, "anime(com.norrovex.app.model.AnimeModel).\n"
                  + " Expected:\n" + _infoAnime + "\n"
                  + " Found:\n" + _existingAnime);
        }
        // Capacity 37 for the thirty-seven post columns; postId is key position 1 and wallPostType
        // position 2, matching PRIMARY KEY(postId, wallPostType).
        final HashMap<String, i8.a> _columnsPost = new HashMap<String, i8.a>(37);
        _columnsPost.put("userId", new i8.a("userId", "INTEGER", true, 0, null, 1));
        _columnsPost.put("postId", new i8.a("postId", "INTEGER", true, 1, null, 1));
        _columnsPost.put("postType", new i8.a("postType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("serverPostType", new i8.a("serverPostType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("metaDataString", new i8.a("metaDataString", "TEXT", false, 0, null, 1));
        _columnsPost.put("optionsGson", new i8.a("optionsGson", "TEXT", false, 0, null, 1));
        _columnsPost.put("videoId", new i8.a("videoId", "INTEGER", true, 0, null, 1));
        _columnsPost.put("youtubeVideoId", new i8.a("youtubeVideoId", "TEXT", false, 0, null, 1));
        _columnsPost.put("userStatus", new i8.a("userStatus", "INTEGER", true, 0, null, 1));
        _columnsPost.put("wallPostType", new i8.a("wallPostType", "TEXT", true, 2, null, 1));
        _columnsPost.put("imageWidth", new i8.a("imageWidth", "INTEGER", true, 0, null, 1));
        _columnsPost.put("imageHeight", new i8.a("imageHeight", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTimestamp", new i8.a("userTimestamp", "TEXT", false, 0, null, 1));
        _columnsPost.put("postBackgroundType", new i8.a("postBackgroundType", "TEXT", false, 0, null, 1));
        _columnsPost.put("postFontType", new i8.a("postFontType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("image1", new i8.a("image1", "TEXT", false, 0, null, 1));
        _columnsPost.put("image2", new i8.a("image2", "TEXT", false, 0, null, 1));
        _columnsPost.put("image3", new i8.a("image3", "TEXT", false, 0, null, 1));
        _columnsPost.put("image4", new i8.a("image4", "TEXT", false, 0, null, 1));
        _columnsPost.put("content", new i8.a("content", "TEXT", false, 0, null, 1));
        _columnsPost.put("postTimestamp", new i8.a("postTimestamp", "TEXT", false, 0, null, 1));
        _columnsPost.put("userName", new i8.a("userName", "TEXT", false, 0, null, 1));
        _columnsPost.put("userImage", new i8.a("userImage", "TEXT", false, 0, null, 1));
        _columnsPost.put("coverImage", new i8.a("coverImage", "TEXT", false, 0, null, 1));
        _columnsPost.put("totalLikes", new i8.a("totalLikes", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userType", new i8.a("userType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("views", new i8.a("views", "INTEGER", true, 0, null, 1));
        _columnsPost.put("totalComments", new i8.a("totalComments", "INTEGER", true, 0, null, 1));
        _columnsPost.put("postImpressionType", new i8.a("postImpressionType", "TEXT", false, 0, null, 1));
        _columnsPost.put("userTotalFollowers", new i8.a("userTotalFollowers", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalFollowing", new i8.a("userTotalFollowing", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalPosts", new i8.a("userTotalPosts", "INTEGER", true, 0, null, 1));
        _columnsPost.put("userTotalWatchMinutes", new i8.a("userTotalWatchMinutes", "INTEGER", true, 0, null, 1));
        _columnsPost.put("videoLink", new i8.a("videoLink", "TEXT", false, 0, null, 1));
        _columnsPost.put("postCommentType", new i8.a("postCommentType", "INTEGER", true, 0, null, 1));
        _columnsPost.put("postHidden", new i8.a("postHidden", "INTEGER", true, 0, null, 1));
        _columnsPost.put("isFriend", new i8.a("isFriend", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysPost = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesPost = new HashSet<i8.d>(0);
        final i8 _infoPost = new i8("post", _columnsPost, _foreignKeysPost, _indicesPost);
        final i8 _existingPost = i8.a(_db, "post");
        if (! _infoPost.equals(_existingPost)) {
          return new s0.b(false, "post(com.norrovex.app.model.PostsModel).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // Two columns, with genreId as the sole key.
        final HashMap<String, i8.a> _columnsGenre = new HashMap<String, i8.a>(2);
        _columnsGenre.put("genreId", new i8.a("genreId", "INTEGER", true, 1, null, 1));
        _columnsGenre.put("genreTitle", new i8.a("genreTitle", "TEXT", false, 0, null, 1));
        final HashSet<i8.b> _foreignKeysGenre = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesGenre = new HashSet<i8.d>(0);
        final i8 _infoGenre = new i8("genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final i8 _existingGenre = i8.a(_db, "genre");
        if (! _infoGenre.equals(_existingGenre)) {
          return new s0.b(false, "genre(com.norrovex.app.model.GenreListModel).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        // Capacity 18 for the eighteen upcoming columns.
        final HashMap<String, i8.a> _columnsUpcoming = new HashMap<String, i8.a>(18);
        _columnsUpcoming.put("upcomingVideoId", new i8.a("upcomingVideoId", "INTEGER", true, 1, null, 1));
        _columnsUpcoming.put("isHighlight", new i8.a("isHighlight", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("animeId", new i8.a("animeId", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoTitle", new i8.a("upcomingVideoTitle", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoDescription", new i8.a("upcomingVideoDescription", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("episodeNumber", new i8.a("episodeNumber", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("animeImageTall", new i8.a("animeImageTall", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoType", new i8.a("upcomingVideoType", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("seasonNumber", new i8.a("seasonNumber", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("seasonType", new i8.a("seasonType", "INTEGER", true, 0, null, 1));
        _columnsUpcoming.put("releaseDate", new i8.a("releaseDate", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoTimestamp", new i8.a("upcomingVideoTimestamp", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoImage", new i8.a("upcomingVideoImage", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("upcomingVideoLink", new i8.a("upcomingVideoLink", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("animeTitle", new i8.a("animeTitle", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("animeImage", new i8.a("animeImage", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("headerText", new i8.a("headerText", "TEXT", false, 0, null, 1));
        _columnsUpcoming.put("currentHeaderItem", new i8.a("currentHeaderItem", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysUpcoming = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesUpcoming = new HashSet<i8.d>(0);
        final i8 _infoUpcoming = new i8("upcoming", _columnsUpcoming, _foreignKeysUpcoming, _indicesUpcoming);
        final i8 _existingUpcoming = i8.a(_db, "upcoming");
        if (! _infoUpcoming.equals(_existingUpcoming)) {
          return new s0.b(false, "upcoming(com.norrovex.app.model.UpcomingModel).\n"
                  + " Expected:\n" + _infoUpcoming + "\n"
                  + " Found:\n" + _existingUpcoming);
        }
        // Eight columns; userId is the key, so each user has at most one leaderboard row.
        final HashMap<String, i8.a> _columnsLeaderboard = new HashMap<String, i8.a>(8);
        _columnsLeaderboard.put("userId", new i8.a("userId", "INTEGER", true, 1, null, 1));
        _columnsLeaderboard.put("name", new i8.a("name", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("image", new i8.a("image", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("coverImage", new i8.a("coverImage", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("userType", new i8.a("userType", "INTEGER", true, 0, null, 1));
        _columnsLeaderboard.put("totalSeconds", new i8.a("totalSeconds", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("totalVideos", new i8.a("totalVideos", "TEXT", false, 0, null, 1));
        _columnsLeaderboard.put("userTimestamp", new i8.a("userTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<i8.b> _foreignKeysLeaderboard = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesLeaderboard = new HashSet<i8.d>(0);
        final i8 _infoLeaderboard = new i8("leaderboard", _columnsLeaderboard, _foreignKeysLeaderboard, _indicesLeaderboard);
        final i8 _existingLeaderboard = i8.a(_db, "leaderboard");
        if (! _infoLeaderboard.equals(_existingLeaderboard)) {
          return new s0.b(false, "leaderboard(com.norrovex.app.model.LeaderboardModel).\n"
                  + " Expected:\n" + _infoLeaderboard + "\n"
                  + " Found:\n" + _existingLeaderboard);
        }
        // Capacity 32 for the thirty-two notification columns. likes is passed false here because
        // the CREATE statement leaves it nullable.
        final HashMap<String, i8.a> _columnsNotification = new HashMap<String, i8.a>(32);
        _columnsNotification.put("notificationId", new i8.a("notificationId", "INTEGER", true, 1, null, 1));
        _columnsNotification.put("notificationType", new i8.a("notificationType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("userId", new i8.a("userId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserId", new i8.a("potentialUserId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserName", new i8.a("potentialUserName", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserImage", new i8.a("potentialUserImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserCoverImage", new i8.a("potentialUserCoverImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserTimestamp", new i8.a("potentialUserTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("potentialUserType", new i8.a("potentialUserType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("potentialUserStatus", new i8.a("potentialUserStatus", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postId", new i8.a("postId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("read", new i8.a("read", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("notificationTimestamp", new i8.a("notificationTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postUserId", new i8.a("postUserId", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("serverPostType", new i8.a("serverPostType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("userStatus", new i8.a("userStatus", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("imageWidth", new i8.a("imageWidth", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("imageHeight", new i8.a("imageHeight", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("image1", new i8.a("image1", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image2", new i8.a("image2", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image3", new i8.a("image3", "TEXT", false, 0, null, 1));
        _columnsNotification.put("image4", new i8.a("image4", "TEXT", false, 0, null, 1));
        _columnsNotification.put("likes", new i8.a("likes", "INTEGER", false, 0, null, 1));
        _columnsNotification.put("content", new i8.a("content", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postTimestamp", new i8.a("postTimestamp", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postType", new i8.a("postType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postUsername", new i8.a("postUsername", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postUserImage", new i8.a("postUserImage", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postBackgroundType", new i8.a("postBackgroundType", "TEXT", false, 0, null, 1));
        _columnsNotification.put("postFontType", new i8.a("postFontType", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postHidden", new i8.a("postHidden", "INTEGER", true, 0, null, 1));
        _columnsNotification.put("postCommentType", new i8.a("postCommentType", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysNotification = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesNotification = new HashSet<i8.d>(0);
        final i8 _infoNotification = new i8("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final i8 _existingNotification = i8.a(_db, "notification");
        if (! _infoNotification.equals(_existingNotification)) {
          return new s0.b(false, "notification(com.norrovex.app.model.NotificationListModel).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
        // Two columns; detail_id is key position 1, matching its AUTOINCREMENT primary key.
        final HashMap<String, i8.a> _columnsDetails = new HashMap<String, i8.a>(2);
        _columnsDetails.put("detail_id", new i8.a("detail_id", "INTEGER", true, 1, null, 1));
        _columnsDetails.put("appVersion", new i8.a("appVersion", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysDetails = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesDetails = new HashSet<i8.d>(0);
        final i8 _infoDetails = new i8("details", _columnsDetails, _foreignKeysDetails, _indicesDetails);
        final i8 _existingDetails = i8.a(_db, "details");
        if (! _infoDetails.equals(_existingDetails)) {
          return new s0.b(false, "details(com.norrovex.app.model.AppDetailModel).\n"
                  + " Expected:\n" + _infoDetails + "\n"
                  + " Found:\n" + _existingDetails);
        }
        // Fourteen chat columns, checked together with the one index below.
        final HashMap<String, i8.a> _columnsChat = new HashMap<String, i8.a>(14);
        _columnsChat.put("chatId", new i8.a("chatId", "INTEGER", true, 1, null, 1));
        _columnsChat.put("conversationId", new i8.a("conversationId", "TEXT", false, 0, null, 1));
        _columnsChat.put("senderId", new i8.a("senderId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("recipientId", new i8.a("recipientId", "INTEGER", true, 0, null, 1));
        _columnsChat.put("message", new i8.a("message", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatType", new i8.a("chatType", "INTEGER", true, 0, null, 1));
        _columnsChat.put("timestamp", new i8.a("timestamp", "TEXT", false, 0, null, 1));
        _columnsChat.put("recipientName", new i8.a("recipientName", "TEXT", false, 0, null, 1));
        _columnsChat.put("recipientImage", new i8.a("recipientImage", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatSeen", new i8.a("chatSeen", "INTEGER", true, 0, null, 1));
        _columnsChat.put("userType", new i8.a("userType", "INTEGER", true, 0, null, 1));
        _columnsChat.put("userTimestamp", new i8.a("userTimestamp", "TEXT", false, 0, null, 1));
        _columnsChat.put("chatDeleteStatus", new i8.a("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsChat.put("coverImage", new i8.a("coverImage", "TEXT", false, 0, null, 1));
        final HashSet<i8.b> _foreignKeysChat = new HashSet<i8.b>(0);
        // The index set has to match too: name, uniqueness and column list must agree with the
        // CREATE UNIQUE INDEX statement in a, so renaming the index in one place alone fails
        // validation.
        final HashSet<i8.d> _indicesChat = new HashSet<i8.d>(1);
        _indicesChat.add(new i8.d("index_chat_conversationId", true, Arrays.asList("conversationId")));
        final i8 _infoChat = new i8("chat", _columnsChat, _foreignKeysChat, _indicesChat);
        final i8 _existingChat = i8.a(_db, "chat");
        if (! _infoChat.equals(_existingChat)) {
          return new s0.b(false, "chat(com.norrovex.app.model.ChatInboxListModel).\n"
                  + " Expected:\n" + _infoChat + "\n"
                  + " Found:\n" + _existingChat);
        }
        // Capacity 22 for the twenty-two userschat columns; chatId and tempChatId are passed false
        // as both are nullable.
        final HashMap<String, i8.a> _columnsUserschat = new HashMap<String, i8.a>(22);
        _columnsUserschat.put("localChatId", new i8.a("localChatId", "INTEGER", true, 1, null, 1));
        _columnsUserschat.put("shapeType", new i8.a("shapeType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("viewType", new i8.a("viewType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("voiceLength", new i8.a("voiceLength", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("metaDataString", new i8.a("metaDataString", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("chatId", new i8.a("chatId", "INTEGER", false, 0, null, 1));
        _columnsUserschat.put("senderId", new i8.a("senderId", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("isgiphy", new i8.a("isgiphy", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("conversationId", new i8.a("conversationId", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientId", new i8.a("recipientId", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("message", new i8.a("message", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("replyModel", new i8.a("replyModel", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("chatType", new i8.a("chatType", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("timestamp", new i8.a("timestamp", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientName", new i8.a("recipientName", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("filePath", new i8.a("filePath", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("recipientImage", new i8.a("recipientImage", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("tempImagePath", new i8.a("tempImagePath", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("messageStatus", new i8.a("messageStatus", "TEXT", false, 0, null, 1));
        _columnsUserschat.put("tempChatId", new i8.a("tempChatId", "INTEGER", false, 0, null, 1));
        _columnsUserschat.put("chatDeleteStatus", new i8.a("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsUserschat.put("chatDeleteTimestamp", new i8.a("chatDeleteTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<i8.b> _foreignKeysUserschat = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesUserschat = new HashSet<i8.d>(1);
        // Must match index_userschat_chatId as created in a: unique, on chatId only.
        _indicesUserschat.add(new i8.d("index_userschat_chatId", true, Arrays.asList("chatId")));
        final i8 _infoUserschat = new i8("userschat", _columnsUserschat, _foreignKeysUserschat, _indicesUserschat);
        final i8 _existingUserschat = i8.a(_db, "userschat");
        if (! _infoUserschat.equals(_existingUserschat)) {
          return new s0.b(false, "userschat(com.norrovex.app.model.ChatModel).\n"
                  + " Expected:\n" + _infoUserschat + "\n"
                  + " Found:\n" + _existingUserschat);
        }
        // Capacity 18 for the eighteen group_chat_list columns; here chatId is NOT NULL, unlike in
        // userschat and groupchat.
        final HashMap<String, i8.a> _columnsGroupChatList = new HashMap<String, i8.a>(18);
        _columnsGroupChatList.put("groupId", new i8.a("groupId", "INTEGER", true, 1, null, 1));
        _columnsGroupChatList.put("groupAdminId", new i8.a("groupAdminId", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("groupStatus", new i8.a("groupStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("requestCount", new i8.a("requestCount", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("membersCount", new i8.a("membersCount", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupName", new i8.a("groupName", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupMemberStatus", new i8.a("groupMemberStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("groupDescription", new i8.a("groupDescription", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupImage", new i8.a("groupImage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupCoverImage", new i8.a("groupCoverImage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("timestamp", new i8.a("timestamp", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("chatTimestamp", new i8.a("chatTimestamp", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("chatId", new i8.a("chatId", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("shareLink", new i8.a("shareLink", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("groupType", new i8.a("groupType", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("lastMessage", new i8.a("lastMessage", "TEXT", false, 0, null, 1));
        _columnsGroupChatList.put("deleteStatus", new i8.a("deleteStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupChatList.put("messageType", new i8.a("messageType", "INTEGER", true, 0, null, 1));
        final HashSet<i8.b> _foreignKeysGroupChatList = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesGroupChatList = new HashSet<i8.d>(0);
        final i8 _infoGroupChatList = new i8("group_chat_list", _columnsGroupChatList, _foreignKeysGroupChatList, _indicesGroupChatList);
        final i8 _existingGroupChatList = i8.a(_db, "group_chat_list");
        if (! _infoGroupChatList.equals(_existingGroupChatList)) {
          return new s0.b(false, "group_chat_list(com.norrovex.app.model.GroupListModel).\n"
                  + " Expected:\n" + _infoGroupChatList + "\n"
                  + " Found:\n" + _existingGroupChatList);
        }
        // Capacity 23 for the twenty-three groupchat columns. The map is keyed by name, so putting
        // localChatId second, as the CREATE statement lists it, has no effect on the comparison.
        final HashMap<String, i8.a> _columnsGroupchat = new HashMap<String, i8.a>(23);
        _columnsGroupchat.put("shapeType", new i8.a("shapeType", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("localChatId", new i8.a("localChatId", "INTEGER", true, 1, null, 1));
        _columnsGroupchat.put("chatId", new i8.a("chatId", "INTEGER", false, 0, null, 1));
        _columnsGroupchat.put("chatType", new i8.a("chatType", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("metaDataString", new i8.a("metaDataString", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("isgiphy", new i8.a("isgiphy", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("senderId", new i8.a("senderId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("groupId", new i8.a("groupId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("message", new i8.a("message", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("timestamp", new i8.a("timestamp", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("messageStatus", new i8.a("messageStatus", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientName", new i8.a("recipientName", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("replyModel", new i8.a("replyModel", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientId", new i8.a("recipientId", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("filePath", new i8.a("filePath", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientImage", new i8.a("recipientImage", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientCoverImage", new i8.a("recipientCoverImage", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("recipientUserType", new i8.a("recipientUserType", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("recipientStatus", new i8.a("recipientStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("recipientTimeStamp", new i8.a("recipientTimeStamp", "TEXT", false, 0, null, 1));
        _columnsGroupchat.put("chatDeleteStatus", new i8.a("chatDeleteStatus", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("deleteBy", new i8.a("deleteBy", "INTEGER", true, 0, null, 1));
        _columnsGroupchat.put("chatDeleteTimestamp", new i8.a("chatDeleteTimestamp", "TEXT", false, 0, null, 1));
        final HashSet<i8.b> _foreignKeysGroupchat = new HashSet<i8.b>(0);
        final HashSet<i8.d> _indicesGroupchat = new HashSet<i8.d>(1);
        // Must match index_groupchat_chatId as created in a.
        _indicesGroupchat.add(new i8.d("index_groupchat_chatId", true, Arrays.asList("chatId")));
        final i8 _infoGroupchat = new i8("groupchat", _columnsGroupchat, _foreignKeysGroupchat, _indicesGroupchat);
        final i8 _existingGroupchat = i8.a(_db, "groupchat");
        if (! _infoGroupchat.equals(_existingGroupchat)) {
          return new s0.b(false, "groupchat(com.norrovex.app.model.GroupChatModel).\n"
                  + " Expected:\n" + _infoGroupchat + "\n"
                  + " Found:\n" + _existingGroupchat);
        }
        // Reached only when all twelve tables matched their expected schema.
        return new s0.b(true, null);
      }
    }, "96d7ba11125a7f79f6939052f469c849", "d5da5ca113d392512deed9869955dce3");
    // The open callback is attached only after configuration.b and configuration.c have been set.
    final l8.b.a _sqliteConfig = l8.b.a(configuration.b);
    _sqliteConfig.c(configuration.c);
    _sqliteConfig.b(_openCallback);
    return configuration.a.a(_sqliteConfig.a());
  }

  // Type converters required by each DAO
  @Override
  protected Map<Class<?>, List<Class<?>>> m() {
    // Each key is a DAO interface and each value comes from the class its getter builds, for
    // example UpcomingDao with GenreDaoImpl, as getUpcomingDao constructs a GenreDaoImpl.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnimeDao.class, AnimeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PostsDao.class, PostDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UpcomingDao.class, GenreDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(WallpapersDao.class, WallpaperDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LeaderboardDao.class, LeaderboardDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationListDao.class, NotificationDao_Impl.getRequiredAutoMigrationSpecs());
    _typeConvertersMap.put(AppDetailDao.class, AppDetailDao2.getRequiredConverters());
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChatDao2.class, ChatDaoImpl2.emptyChatClasses());
    _typeConvertersMap.put(GroupListDao.class, GroupListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupChatDao.class, GroupChatDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
