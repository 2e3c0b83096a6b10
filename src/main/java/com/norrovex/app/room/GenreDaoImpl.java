package com.norrovex.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.d0;
import androidx.room.p0;
import androidx.room.q0;
import androidx.room.t0;
import androidx.room.x0;
import androidx.room.z;

import com.norrovex.app.model.GenreListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.q;
import unnamed.al1;
import unnamed.d8;
import unnamed.e8;
import unnamed.km1;
import unnamed.o8;

/**
 * Implements UpcomingDao but reads and writes only the genre table. Every method returns an Object
 * and takes a continuation argument.
 */
public final class GenreDaoImpl implements UpcomingDao {
  private final p0 database;

  private final d0<GenreListModel> insertionAdapter;

  private final x0 deleteAllStatement;

  public GenreDaoImpl(final p0 database) {
    this.database = database;
    this.insertionAdapter = new d0<GenreListModel>(database) {
      @Override
      public String d() {
        // Genres with an existing key are replaced rather than rejected. A null title is checked
        // before binding, while genreId is an int and is bound directly.
        return "INSERT OR REPLACE INTO `genre` (`genreId`,`genreTitle`) VALUES (?,?)";
      }

      @Override
      public void g(final o8 statement,
          final GenreListModel entity) {
        statement.Q(1, entity.getGenreId());
        if (entity.getGenreTitle() == null) {
          statement.m0(2);
        } else {
          statement.u(2, entity.getGenreTitle());
        }
      }
    };
    this.deleteAllStatement = new x0(database) {
      @Override
      public String d() {
        final String query = "DELETE FROM genre";
        return query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAll(final List<GenreListModel> genres,
      final al1<? super q> continuation) {
    return z.b(database, true, new Callable<q>() {
      @Override
      public q call() {
        database.c();
        try {
          // The whole list is written in one c()/g() span. An exception on any item skips C() for
          // all of them.
          insertionAdapter.h(genres);
          database.C();
          return q.a;
        } finally {
          database.g();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final al1<? super q> continuation) {
    return z.b(database, true, new Callable<q>() {
      @Override
      public q call() {
        // The statement is returned through f() in finally, even if w() throws.
        final o8 _stmt = deleteAllStatement.a();
        database.c();
        try {
          _stmt.w();
          database.C();
          return q.a;
        } finally {
          database.g();
          deleteAllStatement.f(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllGenres(final al1<? super List<GenreListModel>> continuation) {
    // There is no ORDER BY, so the query does not fix the order of the genres. An empty table
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM genre ";
    final t0 _statement = t0.i(_sql, 0);
    final CancellationSignal _cancellationSignal = e8.a();
    return z.a(database, false, _cancellationSignal, new Callable<List<GenreListModel>>() {
      @Override
      public List<GenreListModel> call() {
        final Cursor _cursor = e8.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfGenreId = d8.e(_cursor, "genreId");
          final int _cursorIndexOfGenreTitle = d8.e(_cursor, "genreTitle");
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
          _statement.r();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceAll(final List<GenreListModel> genres,
      final al1<? super q> continuation) {
    // Delegates to UpcomingDao's default replaceAll, passing this instance. Any DAO calls made by
    // that body therefore land on the methods of this class.
    return q0.c(database, new km1<al1<? super q>, Object>() {
      @Override
      public Object d(final al1<? super q> __cont) {
        return UpcomingDao.DefaultImpls.replaceAll(GenreDaoImpl.this, genres, __cont);
      }
    }, continuation);
  }
}
