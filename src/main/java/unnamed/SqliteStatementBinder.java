/*
 * Adapts a platform SQLiteProgram to the SupportSQLiteProgram interface. Every bind call, as well
 * as clearBindings and close, is forwarded unchanged to the wrapped program. Indices and values
 * pass straight through, so SQLite's one-based parameter indexing applies. Closing this wrapper
 * closes the underlying program as well.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * A "view" of a Sqlite statement which only exposes the bind methods and close.
 */
class SqliteStatementBinder implements SupportSQLiteProgram {
  private final SQLiteProgram program;

  SqliteStatementBinder(SQLiteProgram program) {
    this.program = program;
  }

  @Override
  public void bindDouble(int index, double value) {
    program.bindDouble(index, value);
  }

  @Override
  public void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }

  @Override
  public void close() {
    program.close();
  }

  @Override
  public void bindNull(int index) {
    program.bindNull(index);
  }

  @Override
  public void bindString(int index, String value) {
    program.bindString(index, value);
  }

  @Override
  public void clearBindings() {
    program.clearBindings();
  }
}
