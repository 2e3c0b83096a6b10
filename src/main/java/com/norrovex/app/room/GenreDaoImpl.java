/*
 * Maps GenreListModel objects onto the genre table for the UpcomingDao interface through Room;
 * every method is a Kotlin suspend function run by CoroutinesRoom or RoomDatabaseKt. insertAll and
 * deleteAll each run their write in one transaction. getAllGenres reads every row once into a new
 * list. replaceAll runs the interface's default replaceAll inside a single suspending transaction.
 */
package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;

import com.norrovex.app.model.GenreListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GenreDaoImpl implements UpcomingDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<GenreListModel> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public GenreDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<GenreListModel>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a genre that conflicts with a stored row overwrite it; the bind step
        // below stores a null genreTitle as SQL NULL.
        return "INSERT OR REPLACE INTO `genre` (`genreId`,`genreTitle`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final GenreListModel entity) {
        statement.bindLong(1, entity.getGenreId());
        if (entity.getGenreTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGenreTitle());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM genre";
        return query;
      }
    };
  }

  /**
   * Empty because genreId and genreTitle are a plain int and a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final List<GenreListModel> genres,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertionAdapter.insert(genres);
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
      public Unit call() {
        // The statement is taken from the shared pool on each call and returned in finally after
        // endTransaction, whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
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
  public Object getAllGenres(final Continuation<? super List<GenreListModel>> continuation) {
    // No ORDER BY, so the list follows whatever order SQLite returns. An empty table gives an
    // empty list, not null.
    final String _sql = "SELECT * FROM genre ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false reads without a transaction, and the cancellation signal stops the query if the
    // coroutine is cancelled.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<GenreListModel>>() {
      @Override
      public List<GenreListModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfGenreId = CursorUtil.getColumnIndexOrThrow(_cursor, "genreId");
          final int _cursorIndexOfGenreTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "genreTitle");
          final List<GenreListModel> _result = new ArrayList<GenreListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GenreListModel _item;
            _item = new GenreListModel();
            final int _tmpGenreId;
            _tmpGenreId = _cursor.getInt(_cursorIndexOfGenreId);
            _item.setGenreId(_tmpGenreId);
            final String _tmpGenreTitle;
            if (_cursor.isNull(_cursorIndexOfGenreTitle)) {
              _tmpGenreTitle = null;
            } else {
              _tmpGenreTitle = _cursor.getString(_cursorIndexOfGenreTitle);
            }
            _item.setGenreTitle(_tmpGenreTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run because this query is not observed and never reruns.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceAll(final List<GenreListModel> genres,
      final Continuation<? super Unit> continuation) {
    // withTransaction keeps one transaction open across the suspending calls made by the default
    // replaceAll body, so its writes commit together or all roll back if any throws.
    return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> __cont) {
        // Delegates to the interface's default body, passing this instance as the DAO it works on.
        return UpcomingDao.DefaultImpls.replaceAll(GenreDaoImpl.this, genres, __cont);
      }
    }, continuation);
  }
}
