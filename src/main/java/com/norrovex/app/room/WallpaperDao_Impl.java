/*
 * Maps WallpapersModel objects to and from rows of the wallpapers SQLite table through Room, and
 * exposes each operation as a Kotlin suspend function that takes a Continuation and returns
 * Object. Writes go through one shared EntityInsertionAdapter, which upserts twenty columns, and
 * three reusable delete statements built in the constructor. Each write runs inside an explicit
 * begin, mark-successful and end transaction on Room's coroutine executor. Reads bind their
 * arguments into a pooled RoomSQLiteQuery before the coroutine starts; on execution they look up
 * each column index by name, copy every row into a fresh WallpapersModel, and close the cursor and
 * release the query in finally. The insert column order in the adapter and the column names used
 * by the readers must both match the table, or binding goes to the wrong column or
 * getColumnIndexOrThrow throws.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.norrovex.app.model.WallpapersModel;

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
 * Implements WallpapersDao over one RoomDatabase. Every field is assigned once in the constructor
 * and shared by all calls, so statements are reused across calls through acquire and release
 * rather than rebuilt per call.
 */
@SuppressWarnings("unchecked")
public final class WallpaperDao_Impl implements WallpapersDao {
    /**
     * Database that every statement and query runs against; it also supplies the beginTransaction,
     * setTransactionSuccessful and endTransaction calls wrapped around each write.
     */
    private final RoomDatabase __db;

    /**
     * Upsert adapter shared by insert and insertWallpaper; its statement has twenty placeholders,
     * filled by bind in the same order as the column list in createQuery.
     */
    private final EntityInsertionAdapter<WallpapersModel> __insertionAdapterOfWallpapersModel;

    /**
     * Reusable delete that filters on the type column; only deleteWallpapersByName acquires it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Reusable delete that filters on tempId; only deleteWallpapersByCategoryId acquires it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Reusable delete that filters on wallpaperId; only deleteWallpaperById acquires it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByWallpaperId;

    /**
     * Creates, once per DAO instance, the statement holders that the methods below share; each
     * holder supplies its SQL text through createQuery and receives its argument values per call.
     */
    public WallpaperDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // OR REPLACE turns every insert into an upsert: when the new row collides with an existing
        // one on a uniqueness constraint of the table, SQLite removes the old row and writes the
        // new one instead of failing, so reinserting a model refreshes the stored copy.
        this.__insertionAdapterOfWallpapersModel = new EntityInsertionAdapter<WallpapersModel>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder positions 1 to 20 used by bind below;
                // adding or removing a column means changing this list, the count of question
                // marks and the bind indexes together, or values land in the wrong columns.
                return "INSERT OR REPLACE INTO `wallpapers` (`wallpaperId`,`userId`,`userName`,`imageThumb`,`imageMedium`,`imageOrignal`,`timestamp`,`downloads`,`background`,`likes`,`views`,`title`,`wallpaperLikeId`,`height`,`width`,`localImage`,`tempId`,`progress`,`uploading`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills one row's placeholders from the model, with 1-based indexes that follow the
            // column list. Nullable text fields get bindNull when absent, while wallpaperId,
            // userId, likes, height, width and progress are bound directly as numbers, so this
            // path never stores NULL in those six columns.
            @Override
            public void bind(SupportSQLiteStatement stmt, WallpapersModel value) {
                // Example: a model with wallpaperId 42 and userId 7 binds 42 to placeholder 1 and
                // 7 to placeholder 2, the wallpaperId and userId columns.
                stmt.bindLong(1, value.getWallpaperId());
                stmt.bindLong(2, value.getUserId());
                // Each text field is checked for null first because bindString on Android's SQLite
                // program rejects null; a missing user name is stored as SQL NULL and the readers
                // turn it back into null.
                if (value.getUserName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserName());
                }
                if (value.getImageThumb() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImageThumb());
                }
                if (value.getImageMedium() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageMedium());
                }
                // The column is named imageOrignal, as spelled here; the readers look it up by
                // exactly that spelling, so both sides must change together.
                if (value.getImageOrignal() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImageOrignal());
                }
                // timestamp is stored as text, not as a number, so it keeps whatever string format
                // the model carries.
                if (value.getTimestamp() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTimestamp());
                }
                // downloads is stored as text; getWallpapersByCategory casts it to an integer only
                // for sorting, and the readers copy the text back unchanged.
                if (value.getDownloads() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDownloads());
                }
                if (value.getBackground() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getBackground());
                }
                // likes is a primitive bound as a number, which is why getWallpapersBySource can
                // sort on it without a cast.
                stmt.bindLong(10, value.getLikes());
                // views is stored as text; getWallpapersByTag casts it to an integer when ordering
                // by it.
                if (value.getViews() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getViews());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTitle());
                }
                if (value.getWallpaperLikeId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getWallpaperLikeId());
                }
                // height and width are bound as plain numbers and read back with getInt, so values
                // beyond the int range would not survive the round trip.
                stmt.bindLong(14, value.getHeight());
                stmt.bindLong(15, value.getWidth());
                if (value.getLocalImage() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getLocalImage());
                }
                // tempId is the only nullable numeric field: a null Integer becomes SQL NULL,
                // otherwise it is unboxed and bound as a long. A row stored with a NULL tempId is
                // never matched by deleteWallpapersByCategoryId, because tempId=? with a number
                // never equals NULL.
                if (value.getTempId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.getTempId());
                }
                // progress is primitive, so it is always stored as a number and never as NULL.
                stmt.bindLong(18, value.getProgress());
                final int _tmp;
                // Booleans are stored as 1 for true and 0 for false; the readers map any nonzero
                // value back to true.
                _tmp = value.getUploading() ? 1 : 0;
                stmt.bindLong(19, _tmp);
                // type is the filter key for every read and for the type delete; a row stored with
                // a NULL type can't be reached by any of them, because type=? is never true
                // against NULL.
                if (value.getType() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getType());
                }
            }
        };
        // Created but never stored; no method uses it.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wallpapers";
                return _query;
            }
        };
        // Delete of all rows of one type; its single placeholder is bound on each call to
        // deleteWallpapersByName.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wallpapers WHERE type=?";
                return _query;
            }
        };
        // Delete by tempId; rows whose tempId is NULL never match this comparison.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wallpapers WHERE tempId=?";
                return _query;
            }
        };
        // Delete of the rows carrying a given wallpaperId; the id is compared as a number,
        // matching how insert binds it.
        this.__preparedStmtOfDeleteByWallpaperId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM wallpapers WHERE wallpaperId=?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every field of WallpapersModel maps to a built-in text, long
     * or int column, so no type converter takes part in binding or reading.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Upserts every model of the list in one transaction, so either all rows are written or, if
     * any bind or insert throws, endTransaction rolls all of them back. An empty list just opens
     * and commits a transaction that writes nothing. On success the continuation receives Unit.
     */
    @Override
    public Object insert(final List<WallpapersModel> wallpapers,
            Continuation<? super Unit> continuation) {
        // Passing true selects Room's transaction executor for the callable; the callable then
        // opens its own transaction on that connection.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // beginTransaction is paired with endTransaction in finally, so the transaction is
                // always closed even when the insert throws.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfWallpapersModel.insert(wallpapers);
                    // Reached only if every row was inserted; if insert throws first, this line is
                    // skipped and endTransaction rolls the batch back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Commits when setTransactionSuccessful was reached and rolls back otherwise.
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Upserts a single model and hands back, boxed as a Long through the continuation, the row id
     * SQLite reports for the row just written. Runs inside its own transaction like insert.
     */
    @Override
    public Object insertWallpaper(final WallpapersModel wallpaper,
            Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // insertAndReturnId fills the placeholders through bind above and executes the
                    // statement once; the value is the row id, not a count of affected rows.
                    final long _result = __insertionAdapterOfWallpapersModel.insertAndReturnId(wallpaper);
                    __db.setTransactionSuccessful();
                    // Returning from inside try still runs endTransaction first, which commits the
                    // write before the id reaches the caller.
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row whose type column equals the argument. A null type binds NULL and deletes
     * nothing, since type=NULL is never true in SQL; a type with no rows also completes normally.
     */
    @Override
    public Object deleteWallpapersByName(final String type, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled delete; it is returned through release in
                // finally so later calls can reuse it.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                // Placeholder indexes are 1-based; this delete has only the type placeholder.
                int _argIndex = 1;
                if (type == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, type);
                }
                // Binding happens before the transaction opens; only executeUpdateDelete runs
                // inside it.
                __db.beginTransaction();
                try {
                    // The number of deleted rows is returned by executeUpdateDelete and ignored
                    // here, so zero matches counts as success.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released after endTransaction, so the statement stays reserved until the
                    // delete is committed or rolled back.
                    __preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row whose tempId equals the argument; the filter is the tempId column.
     * Example: tempId 7 binds 7 to the single placeholder and removes all rows stored with tempId
     * 7, while rows with a NULL tempId are left alone.
     */
    @Override
    public Object deleteWallpapersByCategoryId(final int tempId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                int _argIndex = 1;
                // The int widens to long for binding; there is no null branch because the
                // parameter is primitive.
                _stmt.bindLong(_argIndex, tempId);
                __db.beginTransaction();
                try {
                    // Runs inside the transaction opened just above; a failure here skips
                    // setTransactionSuccessful and rolls back.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Returns the statement for reuse on every path, after the transaction has
                    // ended.
                    __preparedStmtOfDeleteById.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes the rows whose wallpaperId equals the argument. Because insert binds wallpaperId as
     * a number, the int argument compares numerically; if no row matches, the call still completes
     * with Unit.
     */
    @Override
    public Object deleteWallpaperById(final int wallpaperId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWallpaperId.acquire();
                int _argIndex = 1;
                // Binds the id to the only placeholder; example: wallpaperId 42 removes the rows
                // stored with 42.
                _stmt.bindLong(_argIndex, wallpaperId);
                __db.beginTransaction();
                try {
                    // Executes the bound delete within the transaction; the affected-row count is
                    // not used.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Statement goes back to its holder only after commit or rollback.
                    __preparedStmtOfDeleteByWallpaperId.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Returns all rows of one type, highest wallpaperId first: ids 30, 12 and 5 come back in that
     * order. The list is never null; no match gives an empty list, and a null type binds NULL and
     * so matches no rows.
     */
    @Override
    public Object getWallpapersByTitle(final String type,
            Continuation<? super List<WallpapersModel>> continuation) {
        final String _sql = "SELECT * FROM wallpapers WHERE type=? ORDER BY wallpaperId DESC";
        // Pooled query sized for one argument; it is bound here on the caller's thread and
        // released in the callable's finally, so each acquired query serves exactly one execution.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // A new signal is created per call and handed to execute together with the callable.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false means no transaction is needed for this read; the callable runs when the coroutine
        // executes it, not at this call.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WallpapersModel>>() {
            @Override
            public List<WallpapersModel> call() throws Exception {
                // Runs the bound query and returns a cursor positioned before the first row; the
                // cursor must be closed in finally.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the row loop; a missing
                    // column makes getColumnIndexOrThrow throw, and the finally block still closes
                    // the cursor and releases the query.
                    final int _cursorIndexOfWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfImageThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumb");
                    final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "imageMedium");
                    final int _cursorIndexOfImageOrignal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOrignal");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfWallpaperLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperLikeId");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
                    final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Sized from the row count so the list does not grow while filling; a count of
                    // zero gives an empty list.
                    final List<WallpapersModel> _result = new ArrayList<WallpapersModel>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and the loop body never runs for an empty result.
                    while(_cursor.moveToNext()) {
                        final WallpapersModel _item;
                        // A fresh model per row; each of the twenty columns is copied into it
                        // through its setter.
                        _item = new WallpapersModel();
                        final int _tmpWallpaperId;
                        // Numeric columns bound as primitives are read without an isNull check;
                        // Android's cursor returns 0 from getInt for a NULL cell, so such a value
                        // would arrive as 0.
                        _tmpWallpaperId = _cursor.getInt(_cursorIndexOfWallpaperId);
                        _item.setWallpaperId(_tmpWallpaperId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item.setUserId(_tmpUserId);
                        final String _tmpUserName;
                        // Text columns check isNull first so SQL NULL becomes Java null instead of
                        // going through getString.
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _item.setUserName(_tmpUserName);
                        final String _tmpImageThumb;
                        if (_cursor.isNull(_cursorIndexOfImageThumb)) {
                            _tmpImageThumb = null;
                        } else {
                            _tmpImageThumb = _cursor.getString(_cursorIndexOfImageThumb);
                        }
                        _item.setImageThumb(_tmpImageThumb);
                        final String _tmpImageMedium;
                        if (_cursor.isNull(_cursorIndexOfImageMedium)) {
                            _tmpImageMedium = null;
                        } else {
                            _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
                        }
                        _item.setImageMedium(_tmpImageMedium);
                        final String _tmpImageOrignal;
                        if (_cursor.isNull(_cursorIndexOfImageOrignal)) {
                            _tmpImageOrignal = null;
                        } else {
                            _tmpImageOrignal = _cursor.getString(_cursorIndexOfImageOrignal);
                        }
                        _item.setImageOrignal(_tmpImageOrignal);
                        final String _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        _item.setTimestamp(_tmpTimestamp);
                        final String _tmpDownloads;
                        if (_cursor.isNull(_cursorIndexOfDownloads)) {
                            _tmpDownloads = null;
                        } else {
                            _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        }
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpBackground;
                        if (_cursor.isNull(_cursorIndexOfBackground)) {
                            _tmpBackground = null;
                        } else {
                            _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        }
                        _item.setBackground(_tmpBackground);
                        final int _tmpLikes;
                        // likes comes back as an int; a stored value outside the int range would
                        // not read back unchanged.
                        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                        _item.setLikes(_tmpLikes);
                        final String _tmpViews;
                        if (_cursor.isNull(_cursorIndexOfViews)) {
                            _tmpViews = null;
                        } else {
                            _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        }
                        _item.setViews(_tmpViews);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpWallpaperLikeId;
                        if (_cursor.isNull(_cursorIndexOfWallpaperLikeId)) {
                            _tmpWallpaperLikeId = null;
                        } else {
                            _tmpWallpaperLikeId = _cursor.getString(_cursorIndexOfWallpaperLikeId);
                        }
                        _item.setWallpaperLikeId(_tmpWallpaperLikeId);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _item.setHeight(_tmpHeight);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _item.setWidth(_tmpWidth);
                        final String _tmpLocalImage;
                        if (_cursor.isNull(_cursorIndexOfLocalImage)) {
                            _tmpLocalImage = null;
                        } else {
                            _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
                        }
                        _item.setLocalImage(_tmpLocalImage);
                        // tempId keeps its nullability by reading into an Integer; getInt is boxed
                        // only when the cell is not NULL.
                        final Integer _tmpTempId;
                        if (_cursor.isNull(_cursorIndexOfTempId)) {
                            _tmpTempId = null;
                        } else {
                            _tmpTempId = _cursor.getInt(_cursorIndexOfTempId);
                        }
                        _item.setTempId(_tmpTempId);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final boolean _tmpUploading;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUploading);
                        // Any nonzero stored value reads as true: 1 and 2 both give true, 0 gives
                        // false.
                        _tmpUploading = _tmp != 0;
                        _item.setUploading(_tmpUploading);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        // Rows are appended in cursor order, which keeps the ORDER BY of the
                        // query.
                        _result.add(_item);
                    }
                    // The list belongs to the caller; this method keeps no reference to it.
                    return _result;
                } finally {
                    // The cursor is closed and the query released on every path, including
                    // exceptions; after release the query object goes back to Room's pool and must
                    // not be used again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Looks up the single row matching both type and wallpaperId. Placeholder 1 takes type and
     * placeholder 2 the id, so swapping them would compare the id against type. The continuation
     * receives null when no row matches, and LIMIT 1 caps the read at one row even if several
     * match.
     */
    @Override
    public Object getWallpaper(final int wallpaperId, final String type,
            Continuation<? super WallpapersModel> continuation) {
        final String _sql = "SELECT * FROM wallpapers WHERE type=? AND wallpaperId=? LIMIT 1";
        // Pooled query sized for two arguments, matching the two placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null type binds NULL, which never satisfies type=?, so the lookup then returns null.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // The id goes to the second placeholder; example: getWallpaper(42, t) binds t to 1 and 42
        // to 2.
        _argIndex = 2;
        _statement.bindLong(_argIndex, wallpaperId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Read runs without a transaction, like the list queries.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<WallpapersModel>() {
            @Override
            public WallpapersModel call() throws Exception {
                // Executes the two-argument query; the cursor holds at most one row because of
                // LIMIT 1.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes resolved by name once; a renamed column throws here before any row
                    // is read.
                    final int _cursorIndexOfWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfImageThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumb");
                    final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "imageMedium");
                    final int _cursorIndexOfImageOrignal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOrignal");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfWallpaperLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperLikeId");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
                    final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final WallpapersModel _result;
                    // moveToFirst returns false on an empty cursor, which selects the null branch
                    // at the end.
                    if (_cursor.moveToFirst()) {
                        // Built only when a row exists, so a returned model always carries data
                        // from the table.
                        _result = new WallpapersModel();
                        final int _tmpWallpaperId;
                        _tmpWallpaperId = _cursor.getInt(_cursorIndexOfWallpaperId);
                        _result.setWallpaperId(_tmpWallpaperId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _result.setUserId(_tmpUserId);
                        final String _tmpUserName;
                        // Same null mapping as in the list readers: SQL NULL becomes null, other
                        // values come through getString.
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _result.setUserName(_tmpUserName);
                        final String _tmpImageThumb;
                        if (_cursor.isNull(_cursorIndexOfImageThumb)) {
                            _tmpImageThumb = null;
                        } else {
                            _tmpImageThumb = _cursor.getString(_cursorIndexOfImageThumb);
                        }
                        _result.setImageThumb(_tmpImageThumb);
                        final String _tmpImageMedium;
                        if (_cursor.isNull(_cursorIndexOfImageMedium)) {
                            _tmpImageMedium = null;
                        } else {
                            _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
                        }
                        _result.setImageMedium(_tmpImageMedium);
                        final String _tmpImageOrignal;
                        if (_cursor.isNull(_cursorIndexOfImageOrignal)) {
                            _tmpImageOrignal = null;
                        } else {
                            _tmpImageOrignal = _cursor.getString(_cursorIndexOfImageOrignal);
                        }
                        _result.setImageOrignal(_tmpImageOrignal);
                        final String _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        _result.setTimestamp(_tmpTimestamp);
                        final String _tmpDownloads;
                        if (_cursor.isNull(_cursorIndexOfDownloads)) {
                            _tmpDownloads = null;
                        } else {
                            _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        }
                        _result.setDownloads(_tmpDownloads);
                        final String _tmpBackground;
                        if (_cursor.isNull(_cursorIndexOfBackground)) {
                            _tmpBackground = null;
                        } else {
                            _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        }
                        _result.setBackground(_tmpBackground);
                        final int _tmpLikes;
                        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                        _result.setLikes(_tmpLikes);
                        final String _tmpViews;
                        if (_cursor.isNull(_cursorIndexOfViews)) {
                            _tmpViews = null;
                        } else {
                            _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        }
                        _result.setViews(_tmpViews);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _result.setTitle(_tmpTitle);
                        final String _tmpWallpaperLikeId;
                        if (_cursor.isNull(_cursorIndexOfWallpaperLikeId)) {
                            _tmpWallpaperLikeId = null;
                        } else {
                            _tmpWallpaperLikeId = _cursor.getString(_cursorIndexOfWallpaperLikeId);
                        }
                        _result.setWallpaperLikeId(_tmpWallpaperLikeId);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _result.setHeight(_tmpHeight);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _result.setWidth(_tmpWidth);
                        final String _tmpLocalImage;
                        if (_cursor.isNull(_cursorIndexOfLocalImage)) {
                            _tmpLocalImage = null;
                        } else {
                            _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
                        }
                        _result.setLocalImage(_tmpLocalImage);
                        final Integer _tmpTempId;
                        // A NULL tempId stays null instead of becoming 0, unlike the primitive
                        // columns above.
                        if (_cursor.isNull(_cursorIndexOfTempId)) {
                            _tmpTempId = null;
                        } else {
                            _tmpTempId = _cursor.getInt(_cursorIndexOfTempId);
                        }
                        _result.setTempId(_tmpTempId);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _result.setProgress(_tmpProgress);
                        final boolean _tmpUploading;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUploading);
                        // Converts the stored 1 or 0 back into a boolean, with any nonzero value
                        // meaning true.
                        _tmpUploading = _tmp != 0;
                        _result.setUploading(_tmpUploading);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _result.setType(_tmpType);
                    } else {
                        // No matching row: the caller receives null rather than an exception.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Cleanup runs whether a row was found, none was found, or reading threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns rows of one type ordered by download count, highest first. downloads is stored as
     * text, so the CAST makes the order numeric: compared as text "95" would sort above "120",
     * cast to integers 120 comes first. Text without leading digits casts to 0, and a NULL
     * downloads value stays NULL and goes after every number under DESC.
     */
    @Override
    public Object getWallpapersByCategory(final String type,
            Continuation<? super List<WallpapersModel>> continuation) {
        final String _sql = "SELECT * FROM wallpapers WHERE type=? ORDER BY CAST(downloads AS INTEGER) DESC";
        // Pooled query with one argument, the type filter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null type binds NULL and yields an empty list.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // Signal created per call and passed with the callable to execute.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WallpapersModel>>() {
            @Override
            public List<WallpapersModel> call() throws Exception {
                // Runs the sorted query; rows arrive already ordered by the cast download count.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column lookups happen once per query, outside the loop; the select returns
                    // every column of the table, so all twenty names must be present.
                    final int _cursorIndexOfWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfImageThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumb");
                    final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "imageMedium");
                    final int _cursorIndexOfImageOrignal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOrignal");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfWallpaperLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperLikeId");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
                    final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Empty cursor gives an empty, non-null list.
                    final List<WallpapersModel> _result = new ArrayList<WallpapersModel>(_cursor.getCount());
                    // Each cursor row becomes one model, in the cast download order.
                    while(_cursor.moveToNext()) {
                        final WallpapersModel _item;
                        _item = new WallpapersModel();
                        final int _tmpWallpaperId;
                        _tmpWallpaperId = _cursor.getInt(_cursorIndexOfWallpaperId);
                        _item.setWallpaperId(_tmpWallpaperId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item.setUserId(_tmpUserId);
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _item.setUserName(_tmpUserName);
                        final String _tmpImageThumb;
                        if (_cursor.isNull(_cursorIndexOfImageThumb)) {
                            _tmpImageThumb = null;
                        } else {
                            _tmpImageThumb = _cursor.getString(_cursorIndexOfImageThumb);
                        }
                        _item.setImageThumb(_tmpImageThumb);
                        final String _tmpImageMedium;
                        if (_cursor.isNull(_cursorIndexOfImageMedium)) {
                            _tmpImageMedium = null;
                        } else {
                            _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
                        }
                        _item.setImageMedium(_tmpImageMedium);
                        final String _tmpImageOrignal;
                        if (_cursor.isNull(_cursorIndexOfImageOrignal)) {
                            _tmpImageOrignal = null;
                        } else {
                            _tmpImageOrignal = _cursor.getString(_cursorIndexOfImageOrignal);
                        }
                        _item.setImageOrignal(_tmpImageOrignal);
                        final String _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        _item.setTimestamp(_tmpTimestamp);
                        final String _tmpDownloads;
                        if (_cursor.isNull(_cursorIndexOfDownloads)) {
                            _tmpDownloads = null;
                        } else {
                            // downloads is copied back as the stored text; the integer cast
                            // affected only the ordering, not this value.
                            _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        }
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpBackground;
                        if (_cursor.isNull(_cursorIndexOfBackground)) {
                            _tmpBackground = null;
                        } else {
                            _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        }
                        _item.setBackground(_tmpBackground);
                        final int _tmpLikes;
                        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                        _item.setLikes(_tmpLikes);
                        final String _tmpViews;
                        if (_cursor.isNull(_cursorIndexOfViews)) {
                            _tmpViews = null;
                        } else {
                            _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        }
                        _item.setViews(_tmpViews);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpWallpaperLikeId;
                        if (_cursor.isNull(_cursorIndexOfWallpaperLikeId)) {
                            _tmpWallpaperLikeId = null;
                        } else {
                            _tmpWallpaperLikeId = _cursor.getString(_cursorIndexOfWallpaperLikeId);
                        }
                        _item.setWallpaperLikeId(_tmpWallpaperLikeId);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _item.setHeight(_tmpHeight);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _item.setWidth(_tmpWidth);
                        final String _tmpLocalImage;
                        if (_cursor.isNull(_cursorIndexOfLocalImage)) {
                            _tmpLocalImage = null;
                        } else {
                            _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
                        }
                        _item.setLocalImage(_tmpLocalImage);
                        final Integer _tmpTempId;
                        // Nullable tempId preserved as null rather than read as 0.
                        if (_cursor.isNull(_cursorIndexOfTempId)) {
                            _tmpTempId = null;
                        } else {
                            _tmpTempId = _cursor.getInt(_cursorIndexOfTempId);
                        }
                        _item.setTempId(_tmpTempId);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final boolean _tmpUploading;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUploading);
                        _tmpUploading = _tmp != 0;
                        _item.setUploading(_tmpUploading);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        // Appends in cursor order, preserving the download ranking.
                        _result.add(_item);
                    }
                    // Returned list is new for each call.
                    return _result;
                } finally {
                    // Closes the cursor and releases the pooled query on every path.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns rows of one type ordered by view count, highest first. views is stored as text, so
     * the CAST is what makes "1000" rank above "999"; compared as text, "999" would win.
     * Non-numeric text casts to 0, and NULL views stay NULL and come after all numbers.
     */
    @Override
    public Object getWallpapersByTag(final String type,
            Continuation<? super List<WallpapersModel>> continuation) {
        final String _sql = "SELECT * FROM wallpapers WHERE type=? ORDER BY CAST(views AS INTEGER) DESC";
        // Pooled query with one argument for the type filter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null type matches nothing, giving an empty list.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Read-only execution without a transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WallpapersModel>>() {
            @Override
            public List<WallpapersModel> call() throws Exception {
                // Executes the query; the cursor's rows are already ranked by cast view count.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indexes resolved by name once before reading rows.
                    final int _cursorIndexOfWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfImageThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumb");
                    final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "imageMedium");
                    final int _cursorIndexOfImageOrignal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOrignal");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfWallpaperLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperLikeId");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
                    final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Capacity from the row count; zero rows give an empty list.
                    final List<WallpapersModel> _result = new ArrayList<WallpapersModel>(_cursor.getCount());
                    // Visits each ranked row once; the body is skipped on an empty cursor.
                    while(_cursor.moveToNext()) {
                        final WallpapersModel _item;
                        _item = new WallpapersModel();
                        final int _tmpWallpaperId;
                        _tmpWallpaperId = _cursor.getInt(_cursorIndexOfWallpaperId);
                        _item.setWallpaperId(_tmpWallpaperId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item.setUserId(_tmpUserId);
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _item.setUserName(_tmpUserName);
                        final String _tmpImageThumb;
                        if (_cursor.isNull(_cursorIndexOfImageThumb)) {
                            _tmpImageThumb = null;
                        } else {
                            _tmpImageThumb = _cursor.getString(_cursorIndexOfImageThumb);
                        }
                        _item.setImageThumb(_tmpImageThumb);
                        final String _tmpImageMedium;
                        if (_cursor.isNull(_cursorIndexOfImageMedium)) {
                            _tmpImageMedium = null;
                        } else {
                            _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
                        }
                        _item.setImageMedium(_tmpImageMedium);
                        final String _tmpImageOrignal;
                        if (_cursor.isNull(_cursorIndexOfImageOrignal)) {
                            _tmpImageOrignal = null;
                        } else {
                            _tmpImageOrignal = _cursor.getString(_cursorIndexOfImageOrignal);
                        }
                        _item.setImageOrignal(_tmpImageOrignal);
                        final String _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        _item.setTimestamp(_tmpTimestamp);
                        final String _tmpDownloads;
                        if (_cursor.isNull(_cursorIndexOfDownloads)) {
                            _tmpDownloads = null;
                        } else {
                            _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        }
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpBackground;
                        if (_cursor.isNull(_cursorIndexOfBackground)) {
                            _tmpBackground = null;
                        } else {
                            _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        }
                        _item.setBackground(_tmpBackground);
                        final int _tmpLikes;
                        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                        _item.setLikes(_tmpLikes);
                        final String _tmpViews;
                        if (_cursor.isNull(_cursorIndexOfViews)) {
                            _tmpViews = null;
                        } else {
                            // views is returned as the stored text; the cast in the SQL changes
                            // only the sort order.
                            _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        }
                        _item.setViews(_tmpViews);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpWallpaperLikeId;
                        if (_cursor.isNull(_cursorIndexOfWallpaperLikeId)) {
                            _tmpWallpaperLikeId = null;
                        } else {
                            _tmpWallpaperLikeId = _cursor.getString(_cursorIndexOfWallpaperLikeId);
                        }
                        _item.setWallpaperLikeId(_tmpWallpaperLikeId);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _item.setHeight(_tmpHeight);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _item.setWidth(_tmpWidth);
                        final String _tmpLocalImage;
                        if (_cursor.isNull(_cursorIndexOfLocalImage)) {
                            _tmpLocalImage = null;
                        } else {
                            _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
                        }
                        _item.setLocalImage(_tmpLocalImage);
                        final Integer _tmpTempId;
                        // A NULL tempId remains null in the model.
                        if (_cursor.isNull(_cursorIndexOfTempId)) {
                            _tmpTempId = null;
                        } else {
                            _tmpTempId = _cursor.getInt(_cursorIndexOfTempId);
                        }
                        _item.setTempId(_tmpTempId);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final boolean _tmpUploading;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUploading);
                        // Nonzero stored flag means uploading is true.
                        _tmpUploading = _tmp != 0;
                        _item.setUploading(_tmpUploading);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        // Appends in view-count order.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed and query released even if a column lookup throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns rows of one type ordered by likes, highest first. likes is bound as a number on
     * insert, so it sorts numerically without a cast: likes 50, 7 and 7 come back as 50 then the
     * two sevens, whose relative order the SQL does not fix.
     */
    @Override
    public Object getWallpapersBySource(final String type,
            Continuation<? super List<WallpapersModel>> continuation) {
        final String _sql = "SELECT * FROM wallpapers WHERE type=? ORDER BY likes DESC";
        // Pooled query with one argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Null type binds NULL and returns an empty list.
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // Read executes outside any transaction.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WallpapersModel>>() {
            @Override
            public List<WallpapersModel> call() throws Exception {
                // Runs the likes-ordered query.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // One name lookup per column, done before the loop.
                    final int _cursorIndexOfWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperId");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfImageThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "imageThumb");
                    final int _cursorIndexOfImageMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "imageMedium");
                    final int _cursorIndexOfImageOrignal = CursorUtil.getColumnIndexOrThrow(_cursor, "imageOrignal");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfWallpaperLikeId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperLikeId");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
                    final int _cursorIndexOfLocalImage = CursorUtil.getColumnIndexOrThrow(_cursor, "localImage");
                    final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    // Empty cursor gives an empty, non-null list.
                    final List<WallpapersModel> _result = new ArrayList<WallpapersModel>(_cursor.getCount());
                    // Walks the rows in descending likes order.
                    while(_cursor.moveToNext()) {
                        final WallpapersModel _item;
                        _item = new WallpapersModel();
                        final int _tmpWallpaperId;
                        _tmpWallpaperId = _cursor.getInt(_cursorIndexOfWallpaperId);
                        _item.setWallpaperId(_tmpWallpaperId);
                        final int _tmpUserId;
                        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                        _item.setUserId(_tmpUserId);
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        _item.setUserName(_tmpUserName);
                        final String _tmpImageThumb;
                        if (_cursor.isNull(_cursorIndexOfImageThumb)) {
                            _tmpImageThumb = null;
                        } else {
                            _tmpImageThumb = _cursor.getString(_cursorIndexOfImageThumb);
                        }
                        _item.setImageThumb(_tmpImageThumb);
                        final String _tmpImageMedium;
                        if (_cursor.isNull(_cursorIndexOfImageMedium)) {
                            _tmpImageMedium = null;
                        } else {
                            _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
                        }
                        _item.setImageMedium(_tmpImageMedium);
                        final String _tmpImageOrignal;
                        if (_cursor.isNull(_cursorIndexOfImageOrignal)) {
                            _tmpImageOrignal = null;
                        } else {
                            _tmpImageOrignal = _cursor.getString(_cursorIndexOfImageOrignal);
                        }
                        _item.setImageOrignal(_tmpImageOrignal);
                        final String _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        }
                        _item.setTimestamp(_tmpTimestamp);
                        final String _tmpDownloads;
                        if (_cursor.isNull(_cursorIndexOfDownloads)) {
                            _tmpDownloads = null;
                        } else {
                            _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        }
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpBackground;
                        if (_cursor.isNull(_cursorIndexOfBackground)) {
                            _tmpBackground = null;
                        } else {
                            _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        }
                        _item.setBackground(_tmpBackground);
                        final int _tmpLikes;
                        // likes is read as an int, the same numeric value the ORDER BY used.
                        _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                        _item.setLikes(_tmpLikes);
                        final String _tmpViews;
                        if (_cursor.isNull(_cursorIndexOfViews)) {
                            _tmpViews = null;
                        } else {
                            _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        }
                        _item.setViews(_tmpViews);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        _item.setTitle(_tmpTitle);
                        final String _tmpWallpaperLikeId;
                        if (_cursor.isNull(_cursorIndexOfWallpaperLikeId)) {
                            _tmpWallpaperLikeId = null;
                        } else {
                            _tmpWallpaperLikeId = _cursor.getString(_cursorIndexOfWallpaperLikeId);
                        }
                        _item.setWallpaperLikeId(_tmpWallpaperLikeId);
                        final int _tmpHeight;
                        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                        _item.setHeight(_tmpHeight);
                        final int _tmpWidth;
                        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                        _item.setWidth(_tmpWidth);
                        final String _tmpLocalImage;
                        if (_cursor.isNull(_cursorIndexOfLocalImage)) {
                            _tmpLocalImage = null;
                        } else {
                            _tmpLocalImage = _cursor.getString(_cursorIndexOfLocalImage);
                        }
                        _item.setLocalImage(_tmpLocalImage);
                        final Integer _tmpTempId;
                        // NULL tempId is kept as null rather than 0.
                        if (_cursor.isNull(_cursorIndexOfTempId)) {
                            _tmpTempId = null;
                        } else {
                            _tmpTempId = _cursor.getInt(_cursorIndexOfTempId);
                        }
                        _item.setTempId(_tmpTempId);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item.setProgress(_tmpProgress);
                        final boolean _tmpUploading;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUploading);
                        // Stored 0 reads false; any other value reads true.
                        _tmpUploading = _tmp != 0;
                        _item.setUploading(_tmpUploading);
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        _item.setType(_tmpType);
                        // Appends in likes order.
                        _result.add(_item);
                    }
                    // A new list is returned on each call.
                    return _result;
                } finally {
                    // Closes the cursor and releases the pooled query on every path, as in the
                    // other readers.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
