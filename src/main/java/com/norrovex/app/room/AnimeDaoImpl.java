/*
 * Implements AnimeDao against Room for the anime table. The constructor prepares reusable insert
 * and delete statement helpers on the given RoomDatabase, and each method runs its SQL through
 * that database. Every read follows one pattern: acquire a pooled RoomSQLiteQuery, bind arguments,
 * open a cursor, look up column indexes by name, copy each row into a new AnimeModel, then close
 * the cursor and release the query in a finally block. getAllAnimes wraps that pattern in a
 * Callable handed to CoroutinesRoom so it runs as a Kotlin suspend call, while getAnimeById and
 * searchAnimes run it on the calling thread. Writes run inside a transaction that commits only
 * when every statement succeeds.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrovex.app.model.AnimeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class AnimeDaoImpl implements AnimeDao {
    /**
     * Reusable DELETE FROM anime statement. SharedSQLiteStatement compiles it on first acquire and
     * lends the same compiled statement out through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAllAnimes;
    /**
     * The database every query and transaction in this class runs against. It is supplied by the
     * caller and never reassigned.
     */
    private final RoomDatabase __db;
    /**
     * Turns AnimeModel objects into rows, using the INSERT OR REPLACE text from createQuery and
     * the bind method below.
     */
    private final EntityInsertionAdapter<AnimeModel> __insertionAdapterOfAnimeModel;

    /**
     * Only creates the statement helpers here. Each helper prepares its SQL the first time it is
     * used.
     */
    public AnimeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnimeModel = new EntityInsertionAdapter<AnimeModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing primary or unique key
                // replaces the stored row instead of failing. The fourteen column names must stay
                // in the same order as bind positions 1 to 14.
                return "INSERT OR REPLACE INTO `anime` (`animeId`,`userId`,`animeDub`,`tmdbAnimeId`,`title`,`alternativeTitles`,`image`,`trailerLink`,`image_tall`,`description`,`releaseDate`,`genres`,`animeTimestamp`,`animePopularity`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the placeholders by position: 1 is animeId and 14 is animePopularity, matching
            // the column list above. A new column must be added at the same index in both places,
            // or values land in the wrong columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, AnimeModel value) {
                // The int fields are widened to long because SQLite integers are bound through
                // bindLong.
                stmt.bindLong(1, (long) value.getAnimeId());
                stmt.bindLong(2, (long) value.getUserId());
                stmt.bindLong(3, (long) value.getAnimeDub());
                stmt.bindLong(4, (long) value.getTmdbAnimeId());
                // bindString does not accept null, so a missing text value is sent as SQL NULL
                // through bindNull. The same branch repeats for every string position from 5 to
                // 13.
                if (value.getTitle() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTitle());
                }
                if (value.getAlternativeTitles() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAlternativeTitles());
                }
                if (value.getImage() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getImage());
                }
                if (value.getTrailerLink() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getTrailerLink());
                }
                if (value.getImage_tall() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getImage_tall());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDescription());
                }
                if (value.getReleaseDate() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getReleaseDate());
                }
                if (value.getGenres() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getGenres());
                }
                if (value.getAnimeTimestamp() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAnimeTimestamp());
                }
                // Popularity is bound as a long, and the queries below read it back with getLong.
                stmt.bindLong(14, value.getAnimePopularity());
            }
        };
        // Wraps DELETE FROM anime so clearAllAnimes can borrow the compiled statement and hand it
        // back for reuse.
        this.__preparedStmtOfClearAllAnimes = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM anime";
            }
        };
        // Single-row delete statement; created but never kept
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM anime WHERE animeId=?";
            }
        };
    }

    /**
     * Room asks each DAO which type converters it needs. Every column here is an integer or a
     * string, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }


    /**
     * Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row from this call: for a list of three where
     * the second fails, none of the three are kept.
     */
    @Override
    public void insertAnimes(List<AnimeModel> animes) {
        // Throws on the main thread unless the database was built with allowMainThreadQueries,
        // which AppDataBase's builder enables.
        __db.assertNotMainThread();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAnimeModel.insert(animes);
            // Marks the transaction for commit. It is reached only after every insert above has
            // returned.
            __db.setTransactionSuccessful();
        } finally {
            // Runs even after an exception, so the transaction is always closed. It commits only
            // if the previous line ran.
            __db.endTransaction();
        }
    }

    /**
     * Deletes every anime row inside a transaction and returns nothing, so callers do not learn
     * how many rows were removed.
     */
    @Override
    public void clearAllAnimes() {
        __db.assertNotMainThread();
        // Borrows the shared compiled statement. It must be handed back with release, which the
        // finally block does after the transaction ends.
        SupportSQLiteStatement _stmt = __preparedStmtOfClearAllAnimes.acquire();
        __db.beginTransaction();
        try {
            // Runs the DELETE. On an empty table it affects zero rows and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hands the statement back so the next clearAllAnimes call reuses it instead of
            // compiling again.
            __preparedStmtOfClearAllAnimes.release(_stmt);
        }
    }

    /**
     * Suspend-style read that returns either the list or Kotlin's suspension marker. When it
     * suspends, the list arrives later through cont.
     */
    @Override
    public Object getAllAnimes(Continuation<? super List<AnimeModel>> cont) {
        String _sql = "SELECT * FROM anime";

        // Takes a pooled query object sized for zero arguments, since SELECT * FROM anime has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Lets Room abort the running query when the calling coroutine is cancelled.
        CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();

        // The whole read lives in this Callable so CoroutinesRoom can run it away from the
        // caller's thread. Its finally block releases the statement, so one Callable serves one
        // query.
        Callable<List<AnimeModel>> c = new Callable<List<AnimeModel>>() {
            @Override
            public List<AnimeModel> call() {
                AnimeModel _item;
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name rather than position, so the order in which SELECT
                    // * returns them does not matter. A missing column throws
                    // IllegalArgumentException before any row is read.
                    int _cursorIndexOfAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "animeId");
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    int _cursorIndexOfAnimeDub = CursorUtil.getColumnIndexOrThrow(_cursor, "animeDub");
                    int _cursorIndexOfTmdbAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbAnimeId");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfAlternativeTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "alternativeTitles");
                    int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
                    int _cursorIndexOfTrailerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "trailerLink");
                    int _cursorIndexOfImageTall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_tall");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
                    int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
                    int _cursorIndexOfAnimeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "animeTimestamp");
                    int _cursorIndexOfAnimePopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "animePopularity");
                    // Sized from the row count so the list need not grow while filling. An empty
                    // table gives an empty list, never null.
                    List<AnimeModel> _result = new ArrayList<>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and returns false after the last.
                    while (_cursor.moveToNext()) {
                        _item = new AnimeModel();
                        _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
                        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                        _item.setAnimeDub(_cursor.getInt(_cursorIndexOfAnimeDub));
                        _item.setTmdbAnimeId(_cursor.getInt(_cursorIndexOfTmdbAnimeId));
                        // isNull is checked first so a SQL NULL becomes a Java null. The same test
                        // repeats for the other eight string columns.
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _item.setTitle(null);
                        } else {
                            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        }
                        if (_cursor.isNull(_cursorIndexOfAlternativeTitles)) {
                            _item.setAlternativeTitles(null);
                        } else {
                            _item.setAlternativeTitles(_cursor.getString(_cursorIndexOfAlternativeTitles));
                        }
                        if (_cursor.isNull(_cursorIndexOfImage)) {
                            _item.setImage(null);
                        } else {
                            _item.setImage(_cursor.getString(_cursorIndexOfImage));
                        }
                        if (_cursor.isNull(_cursorIndexOfTrailerLink)) {
                            _item.setTrailerLink(null);
                        } else {
                            _item.setTrailerLink(_cursor.getString(_cursorIndexOfTrailerLink));
                        }
                        if (_cursor.isNull(_cursorIndexOfImageTall)) {
                            _item.setImage_tall(null);
                        } else {
                            _item.setImage_tall(_cursor.getString(_cursorIndexOfImageTall));
                        }
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                            _item.setReleaseDate(null);
                        } else {
                            _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
                        }
                        if (_cursor.isNull(_cursorIndexOfGenres)) {
                            _item.setGenres(null);
                        } else {
                            _item.setGenres(_cursor.getString(_cursorIndexOfGenres));
                        }
                        if (_cursor.isNull(_cursorIndexOfAnimeTimestamp)) {
                            _item.setAnimeTimestamp(null);
                        } else {
                            _item.setAnimeTimestamp(_cursor.getString(_cursorIndexOfAnimeTimestamp));
                        }
                        // Read as a long, matching how bind stores position 14.
                        _item.setAnimePopularity(_cursor.getLong(_cursorIndexOfAnimePopularity));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the pooled query happen whether the read
                    // succeeds or throws.
                    _cursor.close();
                    _statement.release();
                }

            }
        };

        // false runs the Callable outside a transaction. CoroutinesRoom picks the executor and
        // cancels the signal if the coroutine is cancelled.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, c, cont);
    }


    /**
     * Blocking lookup of one anime by animeId. It returns null when nothing matches; for example,
     * getAnimeById(42) on a table without animeId 42 gives null.
     */
    @Override
    public AnimeModel getAnimeById(int id) {
        AnimeModel _result = null;
        // LIMIT 1 caps the result at one row even if several rows share the id.
        String _sql = "SELECT * FROM anime WHERE animeId=? LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Binds the only placeholder, widening the int id to long.
        _statement.bindLong(1, (long) id);
        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "animeId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAnimeDub = CursorUtil.getColumnIndexOrThrow(_cursor, "animeDub");
            int _cursorIndexOfTmdbAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbAnimeId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfAlternativeTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "alternativeTitles");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfTrailerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "trailerLink");
            int _cursorIndexOfImageTall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_tall");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
            int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            int _cursorIndexOfAnimeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "animeTimestamp");
            int _cursorIndexOfAnimePopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "animePopularity");
            // moveToFirst is false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                AnimeModel _item = new AnimeModel();
                _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setAnimeDub(_cursor.getInt(_cursorIndexOfAnimeDub));
                _item.setTmdbAnimeId(_cursor.getInt(_cursorIndexOfTmdbAnimeId));

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.setTitle(null);
                } else {
                    _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfAlternativeTitles)) {
                    _item.setAlternativeTitles(null);
                } else {
                    _item.setAlternativeTitles(_cursor.getString(_cursorIndexOfAlternativeTitles));
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item.setImage(null);
                } else {
                    _item.setImage(_cursor.getString(_cursorIndexOfImage));
                }
                if (_cursor.isNull(_cursorIndexOfTrailerLink)) {
                    _item.setTrailerLink(null);
                } else {
                    _item.setTrailerLink(_cursor.getString(_cursorIndexOfTrailerLink));
                }
                if (_cursor.isNull(_cursorIndexOfImageTall)) {
                    _item.setImage_tall(null);
                } else {
                    _item.setImage_tall(_cursor.getString(_cursorIndexOfImageTall));
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.setDescription(null);
                } else {
                    _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                }
                if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                    _item.setReleaseDate(null);
                } else {
                    _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
                }
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _item.setGenres(null);
                } else {
                    _item.setGenres(_cursor.getString(_cursorIndexOfGenres));
                }
                if (_cursor.isNull(_cursorIndexOfAnimeTimestamp)) {
                    _item.setAnimeTimestamp(null);
                } else {
                    _item.setAnimeTimestamp(_cursor.getString(_cursorIndexOfAnimeTimestamp));
                }

                _item.setAnimePopularity(_cursor.getLong(_cursorIndexOfAnimePopularity));
                _result = _item;
            }
            return _result;
        } finally {
            // Cursor and query are released on every path, including when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Blocking substring search over title and alternativeTitles. It returns every matching row,
     * or an empty list when none match.
     */
    @Override
    public List<AnimeModel> searchAnimes(String query) {
        // Each ? is wrapped in % wildcards, so the query one becomes %one% and matches a title
        // such as Anyone Else. SQLite's LIKE ignores ASCII case by default, and a % or _ typed in
        // the query also acts as a wildcard.
        String _sql = "SELECT * FROM anime WHERE title LIKE '%' || ? || '%' OR alternativeTitles LIKE '%' || ? || '%'";
        // Two arguments, because the same text fills one placeholder per searched column.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null query binds NULL. Then '%' || NULL || '%' is NULL, and LIKE NULL is never true,
        // so the search returns an empty list.
        if (query == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, query);
        }

        if (query == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, query);
        }

        this.__db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

        try {
            int _cursorIndexOfAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "animeId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfAnimeDub = CursorUtil.getColumnIndexOrThrow(_cursor, "animeDub");
            int _cursorIndexOfTmdbAnimeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tmdbAnimeId");
            int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfAlternativeTitles = CursorUtil.getColumnIndexOrThrow(_cursor, "alternativeTitles");
            int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            int _cursorIndexOfTrailerLink = CursorUtil.getColumnIndexOrThrow(_cursor, "trailerLink");
            int _cursorIndexOfImageTall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_tall");
            int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseDate");
            int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
            int _cursorIndexOfAnimeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "animeTimestamp");
            int _cursorIndexOfAnimePopularity = CursorUtil.getColumnIndexOrThrow(_cursor, "animePopularity");
            // Presized to the number of matches. It stays empty when nothing matched.
            List<AnimeModel> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                AnimeModel _item = new AnimeModel();
                _item.setAnimeId(_cursor.getInt(_cursorIndexOfAnimeId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setAnimeDub(_cursor.getInt(_cursorIndexOfAnimeDub));
                _item.setTmdbAnimeId(_cursor.getInt(_cursorIndexOfTmdbAnimeId));

                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.setTitle(null);
                } else {
                    _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfAlternativeTitles)) {
                    _item.setAlternativeTitles(null);
                } else {
                    _item.setAlternativeTitles(_cursor.getString(_cursorIndexOfAlternativeTitles));
                }
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _item.setImage(null);
                } else {
                    _item.setImage(_cursor.getString(_cursorIndexOfImage));
                }
                if (_cursor.isNull(_cursorIndexOfTrailerLink)) {
                    _item.setTrailerLink(null);
                } else {
                    _item.setTrailerLink(_cursor.getString(_cursorIndexOfTrailerLink));
                }
                if (_cursor.isNull(_cursorIndexOfImageTall)) {
                    _item.setImage_tall(null);
                } else {
                    _item.setImage_tall(_cursor.getString(_cursorIndexOfImageTall));
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.setDescription(null);
                } else {
                    _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                }
                if (_cursor.isNull(_cursorIndexOfReleaseDate)) {
                    _item.setReleaseDate(null);
                } else {
                    _item.setReleaseDate(_cursor.getString(_cursorIndexOfReleaseDate));
                }
                if (_cursor.isNull(_cursorIndexOfGenres)) {
                    _item.setGenres(null);
                } else {
                    _item.setGenres(_cursor.getString(_cursorIndexOfGenres));
                }
                if (_cursor.isNull(_cursorIndexOfAnimeTimestamp)) {
                    _item.setAnimeTimestamp(null);
                } else {
                    _item.setAnimeTimestamp(_cursor.getString(_cursorIndexOfAnimeTimestamp));
                }

                _item.setAnimePopularity(_cursor.getLong(_cursorIndexOfAnimePopularity));
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
