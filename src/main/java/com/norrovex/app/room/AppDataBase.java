/*
 * Room database that exposes one accessor per DAO and is built at most once through a Kotlin lazy
 * holder. The first getInstance call reads the lazy value, which runs AppDataBaseInitializer; the
 * initializer calls the private buildDatabase through the access$ bridge, and later calls return
 * the same instance.
 */
package com.norrovex.app.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.norrovex.app.App;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AppDataBase extends RoomDatabase {

    public static final Companion companion = new Companion(null);
    /**
     * LazyKt.lazy without a mode is synchronized, so concurrent first calls still build a single
     * database.
     */
    private static final Lazy<AppDataBase> lazyInstance = LazyKt.lazy(AppDataBaseInitializer.INSTANCE);

    public abstract AnimeDao getAnimeDao();

    public abstract AppDetailDao getAppDetailDao();

    public abstract ChatDao getChatDao();

    public abstract UpcomingDao getUpcomingDao();

    public abstract GroupChatDao getGroupChatDao();

    public abstract GroupListDao getGroupListDao();

    public abstract LeaderboardDao getLeaderboardDao();

    public abstract NotificationListDao getNotificationListDao();

    public abstract PostsDao getPostsDao();

    public abstract ChatDao2 getChatDao2();

    public abstract WallpapersDao getWallpapersDao();

    public static final Lazy<AppDataBase> getLazyInstance() {
        return lazyInstance;
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Accessor used by the lazy initializer to reach the private builder
        public static final AppDataBase access$buildDatabase(Companion companion2) {
            return companion2.buildDatabase();
        }

        private final AppDataBase buildDatabase() {
            // Opens or creates the database named animefans from the application context. The
            // first call must come after App.getAppContext() returns a context.
            RoomDatabase.Builder<AppDataBase> $this$apply = Room.databaseBuilder(App.getAppContext(), AppDataBase.class, "animefans");
            // Lets DAO calls run on the main thread without Room's thread check throwing.
            $this$apply.allowMainThreadQueries();
            // When the schema version changes and no migration is supplied, Room drops and
            // recreates the tables, losing stored rows.
            $this$apply.fallbackToDestructiveMigration();
            RoomDatabase build = $this$apply.build();
            return (AppDataBase) build;
        }

        public final AppDataBase getInstance() {
            return (AppDataBase) getLazyInstance().getValue();
        }
    }
}
