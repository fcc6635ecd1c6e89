/*
 * Creates and migrates the SQLite file "puzzles.db", which holds a single puzzles_table of puzzle
 * rows, and runs raw SQL for inspection. onCreate builds the table at the current schema in one
 * statement, while onUpgrade adds the later columns to files made at older versions. runQuery
 * opens the writable database and returns the query's result together with a status cursor.
 */
package com.brilara.rigy.fllpzzl.puzzledatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public final class PuzzleDBHelper extends SQLiteOpenHelper {

  // database schema version
  private static final int version = 3;
  private PuzzleDataSource dataSource;
  private final String tag = "PuzzleDBHelper";
  
  public PuzzleDBHelper(Context context) {
    super(context, "puzzles.db", null, version);
  }
  
  public PuzzleDBHelper(Context context, PuzzleDataSource dataSource) {
    super(context, "puzzles.db", null, version);

    // assign dataSource a value
    this.dataSource = dataSource;
  }
  
  @Override
  public final void onCreate(SQLiteDatabase database) {
    // Fresh installs get hint_was_used and time here, so onUpgrade never runs for them.
    database.execSQL("create table puzzles_table(_id integer primary key autoincrement, position integer not null, puzzle_id text not null, solution_length integer not null, solution text not null, solved integer not null, level text not null, sub_level integer not null, earned_pct integer not null, hint_was_used integer DEFAULT 0, time integer DEFAULT 0 );");

  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
    // The checks are separate ifs, not else-if, so a version 1 file passes both and gains both
    // columns in order.
    if (old_version < 2) {
      db.execSQL("ALTER TABLE puzzles_table ADD COLUMN hint_was_used INTEGER DEFAULT 0;");
    }
    if (old_version < 3) {
      db.execSQL("ALTER TABLE puzzles_table ADD COLUMN time INTEGER DEFAULT 0;");
    }
  }

  /**
   * Returns two slots. Slot 0 holds the result cursor, moved to its first row, only when rows came
   * back; otherwise it is null and the empty cursor is closed. Slot 1 is a one-row "message" cursor
   * with "Success" or the exception message.
   */
  public final ArrayList<Cursor> runQuery(String query) {
    SQLiteDatabase writableDatabase = this.getWritableDatabase();
    String[] columns = new String[] { "message" };
    ArrayList<Cursor> cursorList = new ArrayList<Cursor>(2);
    MatrixCursor messageCursor = new MatrixCursor(columns);
    cursorList.add(null);
    cursorList.add(null);
    Cursor cursor = null;
    try {
      // A cursor returned in slot 0 stays open, so the caller must close it.
      cursor = writableDatabase.rawQuery(query, null);
      messageCursor.addRow(new Object[] { "Success" });
      cursorList.set(1, messageCursor);
      // A SELECT that matches nothing leaves slot 0 null and closes its cursor, while the message
      // still reads "Success".
      if (cursor != null && cursor.getCount() > 0) {
        cursorList.set(0, cursor);
        cursor.moveToFirst();
      } else if (cursor != null) {
        cursor.close();
      }
    } catch (SQLException customSQLException) {
      Log.d("printing exception", customSQLException.getMessage());
      // Concatenating with "" stores the text "null" when the exception has no message.
      messageCursor.addRow(new Object[] { "" + customSQLException.getMessage() });
      cursorList.set(1, messageCursor);
    } catch (Exception customException) {
      Log.d("printing exception", customException.getMessage());
      messageCursor.addRow(new Object[] { "" + customException.getMessage() });
      cursorList.set(1, messageCursor);
    }

    return cursorList;
  }
}
