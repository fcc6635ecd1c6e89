package com.brilara.rigy.fllpzzl.puzzledatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilara.rigy.fllpzzl.core.LevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps puzzles_table. Call open() before anything else, because database stays null until then.
 */
public final class PuzzleDataSource {
  public PuzzleDBHelper dbHelper;
  public SQLiteDatabase database;
  private final String tag = "PuzzleDataSource";
  /**
   * Order matters: readRecord reads by index, so it relies on this exact projection. hint_was_used
   * is not fetched.
   */
  public String[] columns = { "_id", "position", "puzzle_id", "solution_length", "solution", "solved", "level", "sub_level", "earned_pct", "time" };

  public PuzzleDataSource(Context context) {
    dbHelper = new PuzzleDBHelper(context, this);
  }

  public final void open() {
    database = dbHelper.getWritableDatabase();
  }

  public final void insertPuzzles(List<LevelInfo> puzzleList, String level, int sub_level) {
    if (database.isOpen()) {
      // One ContentValues is reused. Every key is rewritten on each pass, so no value leaks
      // between puzzles.
      ContentValues databaseValues = new ContentValues();

      // All rows go in under a single transaction. hint_was_used and time are left to their column
      // defaults of 0.
      database.beginTransaction();
      try {
        for (LevelInfo puzzleInfo : puzzleList) {
          databaseValues.put("position", puzzleInfo.index);
          databaseValues.put("puzzle_id", puzzleInfo.board);
          databaseValues.put("solution_length", puzzleInfo.solutionLength);
          databaseValues.put("solution", puzzleInfo.solution);
          databaseValues.put("solved", puzzleInfo.solved);
          databaseValues.put("level", level);
          databaseValues.put("sub_level", sub_level);
          databaseValues.put("earned_pct", 0);
          database.insertOrThrow("puzzles_table", null, databaseValues);
        }
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    }
  }
  /**
   * findPuzzle returns null when no row matches or the database is closed; such a puzzle counts as
   * unsolved, as the upgrade check asks for positions past a short sub-level.
   */
  public final boolean isSolved(String level, int sub_level, int position) {
    LevelInfo puzzleInfo = findPuzzle(level, sub_level, position);
    
    // return whether the puzzle is solved.
    return puzzleInfo != null && puzzleInfo.isSolved();
  }
  public final int countSolvedInSubLevel(String level, int sub_level) {
    String query;
    int sizeOfSubset = 0;
    // make sure the database is open.
    if (database.isOpen()) {
      // query the database.
      query = "SELECT * FROM puzzles_table WHERE level = ? AND sub_level = " + sub_level + " AND solved = 1";
      // Only level is bound. sub_level is an int, so appending it cannot inject text. For example,
      // sub_level 2 gives "sub_level = 2 AND solved = 1".
      Cursor subSet = database.rawQuery(query, new String[] {level});

      // getCount returns the number of rows in the cursor returned by the query.
      sizeOfSubset = subSet.getCount();

      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    // return the number of matching rows.
    return sizeOfSubset;
  }
  public final int countSolvedInLevel(String level) {
    String query;
    int sizeOfSubset = 0;
    // make sure the database is open.
    if (database.isOpen()) {
      // query the database.
      query = "SELECT * FROM puzzles_table WHERE level = ? AND solved = 1";
      Cursor subSet = database.rawQuery(query, new String[] {level});

      // getCount returns the number of rows in the cursor returned by the query.
      sizeOfSubset = subSet.getCount();

      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    // return the number of matching rows.
    return sizeOfSubset;
  }
  /**
   * Counts solved puzzles across every level and sub-level.
   */
  public final int countSolved() {
    String query;
    int sizeOfSubset = 0;
    // make sure the database is open.
    if (database.isOpen()) {
      // query the database.
      query = "SELECT * FROM puzzles_table WHERE solved = 1";
      Cursor subSet = database.rawQuery(query, new String[0]);

      // getCount returns the number of rows in the cursor returned by the query.
      sizeOfSubset = subSet.getCount();

      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    // return the number of matching rows.
    return sizeOfSubset;
  }
  public final int countInSubLevel(String level, int sub_level) {

    // the number of puzzles in a sublevel.
    int puzzleCount = 0;
    // make sure the database is open.
    if (database.isOpen()) {
      // query the database. The appended int is the requested sublevel
      Cursor subSet = database.rawQuery("SELECT * FROM puzzles_table WHERE level = ? AND sub_level = ".concat(String.valueOf(sub_level)), new String[] {level});
      // getCount returns the number of rows in the cursor returned by the query.
      puzzleCount = subSet.getCount();
      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    // return the number of puzzles in the sublevel
    return puzzleCount;
  }

  /**
   * Only the row matching level, sub_level and position changes. If no row matches, the call does
   * nothing and reports nothing.
   */
  public final void markSolved(String level, int sub_level, int position, boolean hintWasUsed, long timeInSeconds, String solution) {
    // check to make sure database is open.
    if (database.isOpen()) {
      ContentValues databaseValues = new ContentValues();
      // save "1" to signify solved at the given position.
      databaseValues.put("solved", 1);
      // The hint flag is only ever set, never cleared. A later solve without a hint keeps an
      // earlier 1.
      if (hintWasUsed)
        databaseValues.put("hint_was_used", 1);
      // time and solution are overwritten on every call, not kept as a best value.
      databaseValues.put("time", timeInSeconds);
      databaseValues.put("solution", solution);

      database.update(
              "puzzles_table",                                                                  // to the puzzles table
              databaseValues,                                                                   // apply above values
              "level = ? AND sub_level = " + sub_level + " AND position = " + position,         // where level, sublevel and position match the arguments.
              new String[] {String.valueOf(level)});
    }
  }
  /**
   * No ORDER BY is given, so the ids come back in SQLite's own order.
   */
  public final ArrayList<Integer> listIds(String level) {

    // the list of ids of the rows containing puzzles.
    ArrayList<Integer> ids = new ArrayList<Integer>();
    // make sure the database is open.
    if (database.isOpen()) {
      // query the database.
      Cursor subSet = database.query("puzzles_table",
              new String[] {"_id"},
              "level = ?",
              new String[] {String.valueOf(level)}, null, null, null);

      // move to the first row containing a puzzle.
      subSet.moveToFirst();

      //check to see if the cursor is after the last row containing a puzzle.
      while (!subSet.isAfterLast()) {
        // add the id to the list.
        ids.add(subSet.getInt(0));

        // move to the next row containing a puzzle.
        subSet.moveToNext();
      }
      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    // return the list.
    return ids;
  }
  public final LevelInfo findPuzzle(String level, int sub_level, int position) {

    // LevelInfo to store puzzle.
    LevelInfo gottenPuzzle_levelInfo = null;
    // make sure database is open
    if (database.isOpen()) {
      // query the database and store result in a cursor.
      Cursor subSet = database.query("puzzles_table", this.columns,
              "level = ? AND sub_level = " + sub_level + " AND position = " + position,      // where level, sublevel and position match the arguments.
              new String[] {String.valueOf(level)}, null, null, null);

      // The result is ignored. readRecord checks getCount instead, so zero rows yields null. If
      // several rows match, the first one is used.
      subSet.moveToFirst(); // returns false if there is no first row
      gottenPuzzle_levelInfo = readRecord(subSet);
      subSet.close(); // always close the cursor when you are done with it
      // if gottenPuzzle_levelInfo is still null then the requested information does not exist.
    }
    // return the requested puzzle
    return gottenPuzzle_levelInfo;
  }
  // this method returns the number of puzzles solved in a level without using the hint.
  public final int countSolvedWithoutHint(String level) {
    String query;
    // This method returns 0 if the database is not open!
    int sizeOfSubset = 0;
    if (database.isOpen()) {
      // query the database.
      query = "SELECT * FROM puzzles_table WHERE level = ? AND hint_was_used = 0 AND solved = 1";
      Cursor subSet = database.rawQuery(query, new String[] {level});

      // getCount returns the number of rows in the cursor returned by the query.
      sizeOfSubset = subSet.getCount();

      // release the resources associated with subSet so they are not inadvisably held.
      subSet.close();
    }
    return sizeOfSubset;
  }

  /**
   * Reads the cursor's current row, so the caller must position it first. The indices assume the
   * columns projection. earned_pct (index 8) is not read.
   */
  public static LevelInfo readRecord(Cursor record) {
    LevelInfo gottenPuzzle_levelInfo = null;
    if (record != null && record.getCount() > 0) {
      // Instantiate a LevelInfo object and store the data from "record" into
      // the object.
      gottenPuzzle_levelInfo = new LevelInfo();

      // puzzles_table columns:
      // index 0: ID	
      // index 1: position
      // index 2: PUZZLE_ID
      // index 3: SOLUTION_LENGTH
      // index 4: SOLUTION
      // index 5: SOLVED
      // index 6: LEVEL
      // index 7: SUBLEVEL
      // index 8: EARNED_PCT
      // index 9: TIME

      gottenPuzzle_levelInfo.index = record.getInt(1);
      gottenPuzzle_levelInfo.board = record.getString(2);
      gottenPuzzle_levelInfo.solutionLength = record.getInt(3);
      gottenPuzzle_levelInfo.solution = record.getString(4);
      gottenPuzzle_levelInfo.solved = record.getInt(5);
      gottenPuzzle_levelInfo.level = record.getString(6);
      gottenPuzzle_levelInfo.subLevel = record.getInt(7);
      gottenPuzzle_levelInfo.bestTime = record.getLong(9);
    }
    // return the LevelInfo object from the cursor record if it is not null.
    return gottenPuzzle_levelInfo;
  }
}
