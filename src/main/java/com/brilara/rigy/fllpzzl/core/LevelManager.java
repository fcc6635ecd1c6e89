/*
 * Tracks the current puzzle level, sub-level, selected position and game type, and records results
 * in a PuzzleDataSource and in Preferences. Level, sub-level and game type are cached in fields
 * and fall back to saved preferences when unset. Every database read or write opens the data
 * source, runs one query and closes it again through closeDatabase. After initPuzzlesIfNeeded has
 * imported a sub-level's puzzles, savePuzzleResult stores a solve and then checkAchievements sets
 * achievement and unlock flags from the updated counts. All callers share one instance from
 * getInstance.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class LevelManager {

    private static String TAG = "LevelManager";

    /**
     * Level key such as "easy", "normal", "hard" or "expert". It must be non-null before any
     * method that calls level.equals or builds a preference key from it.
     */
    public String level;
    /**
     * Sub-level number within the level, used with level in database queries and in keys such as
     * "easy3_lastFP". The value 0 means unset; see getSubLevel.
     */
    public int subLevel;
    private String gameType;
    /**
     * The value -1 means no position is chosen yet, which makes getSelectedPosition fall back by
     * game type.
     */
    public int selectedPosition = -1;
    public PuzzleDataSource database;
    /**
     * Puzzle ids across the whole level in shuffled order, filled by shufflePuzzles.
     */
    public ArrayList<Integer> puzzleOrder;

//Singleton
    private static LevelManager instance = null;
    /**
     * Lazily creates the single instance. Only the first call's context is passed to
     * PuzzleDataSource, and later contexts are ignored.
     */
    public static LevelManager getInstance(Context context) {
        if (instance == null) {
            instance = new LevelManager();
            if (instance.database == null) instance.database =
                    new PuzzleDataSource(context);
        }
        return instance;
    }
    private LevelManager() { }

    /**
     * Runs after a solve has been stored, so every count it reads already includes that solve.
     * Each check of the form "flag == 0 then test" skips its database query once the flag is 1.
     * The position-based checks at the top are not guarded and simply set 1 again, which changes
     * nothing.
     */
    private void checkAchievements(Context context, int selected){
        // updates achievements
        if (level.equals("easy") && subLevel == 1 && selected == 0)
            Preferences.getInstance(context).setInt("achEasy1_1", 1);
        // The selected value is zero-based, so 0 is the first puzzle of the sub-level, 9 the tenth
        // and 99 the hundredth. For example, easy sub-level 1 at position 9 sets "achEasy1_10".
        if (level.equals("easy") && subLevel == 1 && selected == 9)
            Preferences.getInstance(context).setInt("achEasy1_10", 1);
        if (level.equals("easy") && subLevel == 1 && selected == 99)
            Preferences.getInstance(context).setInt("achEasy1_100", 1);
        if (level.equals("easy") && subLevel == 2 && selected == 99)
            Preferences.getInstance(context).setInt("achEasy_200", 1);
        if (level.equals("easy") && subLevel == 3 && selected == 99)
            Preferences.getInstance(context).setInt("achEasy_300", 1);
        if (level.equals("easy") && subLevel == 4 && selected == 99)
            Preferences.getInstance(context).setInt("achEasy_400", 1);
        if (level.equals("easy") && subLevel == 5 && selected == 99)
            Preferences.getInstance(context).setInt("achEasy_500", 1);

        // The other levels use 199 as the last-position milestone, which is the 200th puzzle of a
        // sub-level.
        if (level.equals("normal") && subLevel == 1 && selected == 0)
            Preferences.getInstance(context).setInt("achNormal1_1", 1);
        if (level.equals("normal") && subLevel == 1 && selected == 199)
            Preferences.getInstance(context).setInt("achNormal1_200", 1);
        if (level.equals("normal") && subLevel == 2 && selected == 199)
            Preferences.getInstance(context).setInt("achNormal_400", 1);
        if (level.equals("normal") && subLevel == 3 && selected == 199)
            Preferences.getInstance(context).setInt("achNormal_600", 1);
        if (level.equals("normal") && subLevel == 4 && selected == 199)
            Preferences.getInstance(context).setInt("achNormal_800", 1);
        if (level.equals("normal") && subLevel == 5 && selected == 199)
            Preferences.getInstance(context).setInt("achNormal_1000", 1);

        if (level.equals("hard") && subLevel == 1 && selected == 0)
            Preferences.getInstance(context).setInt("achHard1_1", 1);
        if (level.equals("hard") && subLevel == 1 && selected == 199)
            Preferences.getInstance(context).setInt("achHard1_200", 1);
        if (level.equals("hard") && subLevel == 2 && selected == 199)
            Preferences.getInstance(context).setInt("achHard_400", 1);
        if (level.equals("hard") && subLevel == 3 && selected == 199)
            Preferences.getInstance(context).setInt("achHard_600", 1);
        if (level.equals("hard") && subLevel == 4 && selected == 199)
            Preferences.getInstance(context).setInt("achHard_800", 1);
        if (level.equals("hard") && subLevel == 5 && selected == 199)
            Preferences.getInstance(context).setInt("achHard_1000", 1);

        if (level.equals("expert") && subLevel == 1 && selected == 0)
            Preferences.getInstance(context).setInt("achExpert1_1", 1);
        if (level.equals("expert") && subLevel == 1 && selected == 199)
            Preferences.getInstance(context).setInt("achExpert1_200", 1);
        if (level.equals("expert") && subLevel == 2 && selected == 199)
            Preferences.getInstance(context).setInt("achExpert_400", 1);
        if (level.equals("expert") && subLevel == 3 && selected == 199)
            Preferences.getInstance(context).setInt("achExpert_600", 1);
        if (level.equals("expert") && subLevel == 4 && selected == 199)
            Preferences.getInstance(context).setInt("achExpert_800", 1);
        if (level.equals("expert") && subLevel == 5 && selected == 199)
            Preferences.getInstance(context).setInt("achExpert_1000", 1);


        // No-hint milestones count solves across all sub-levels of a level where no hint was used.
        // A level at 100 such solves passes the checks for 1, 10 and 100 in the same call.
        if (Preferences.getInstance(context).getInt("achHard_1_nohints") == 0) {
            if (getLevelRecordCount("hard") > 0)
                Preferences.getInstance(context).setInt("achHard_1_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_1_nohints") == 0) {
            if (getLevelRecordCount("expert") > 0)
                Preferences.getInstance(context).setInt("achExpert_1_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achEasy_10_nohints") == 0) {
            if (getLevelRecordCount("easy") >= 10)
                Preferences.getInstance(context).setInt("achEasy_10_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achNormal_10_nohints") == 0) {
            if (getLevelRecordCount("normal") >= 10)
                Preferences.getInstance(context).setInt("achNormal_10_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achHard_10_nohints") == 0) {
            if (getLevelRecordCount("hard") >= 10)
                Preferences.getInstance(context).setInt("achHard_10_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_10_nohints") == 0) {
            if (getLevelRecordCount("expert") >= 10)
                Preferences.getInstance(context).setInt("achExpert_10_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achEasy_100_nohints") == 0) {
            if (getLevelRecordCount("easy") >= 100)
                Preferences.getInstance(context).setInt("achEasy_100_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achNormal_100_nohints") == 0) {
            if (getLevelRecordCount("normal") >= 100)
                Preferences.getInstance(context).setInt("achNormal_100_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achHard_100_nohints") == 0) {
            if (getLevelRecordCount("hard") >= 100)
                Preferences.getInstance(context).setInt("achHard_100_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_100_nohints") == 0) {
            if (getLevelRecordCount("expert") >= 100)
                Preferences.getInstance(context).setInt("achExpert_100_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achEasy_200_nohints") == 0) {
            if (getLevelRecordCount("easy") >= 200)
                Preferences.getInstance(context).setInt("achEasy_200_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achNormal_200_nohints") == 0) {
            if (getLevelRecordCount("normal") >= 200)
                Preferences.getInstance(context).setInt("achNormal_200_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achHard_200_nohints") == 0) {
            if (getLevelRecordCount("hard") >= 200)
                Preferences.getInstance(context).setInt("achHard_200_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_200_nohints") == 0) {
            if (getLevelRecordCount("expert") >= 200)
                Preferences.getInstance(context).setInt("achExpert_200_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achEasy_500_nohints") == 0) {
            if (getLevelRecordCount("easy") >= 500)
                Preferences.getInstance(context).setInt("achEasy_500_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achNormal_500_nohints") == 0) {
            if (getLevelRecordCount("normal") >= 500)
                Preferences.getInstance(context).setInt("achNormal_500_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achHard_500_nohints") == 0) {
            if (getLevelRecordCount("hard") >= 500)
                Preferences.getInstance(context).setInt("achHard_500_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_500_nohints") == 0) {
            if (getLevelRecordCount("expert") >= 500)
                Preferences.getInstance(context).setInt("achExpert_500_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achNormal_1000_nohints") == 0) {
            if (getLevelRecordCount("normal") >= 1000)
                Preferences.getInstance(context).setInt("achNormal_1000_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achHard_1000_nohints") == 0) {
            if (getLevelRecordCount("hard") >= 1000)
                Preferences.getInstance(context).setInt("achHard_1000_nohints", 1);
        }

        if (Preferences.getInstance(context).getInt("achExpert_1000_nohints") == 0) {
            if (getLevelRecordCount("expert") >= 1000)
                Preferences.getInstance(context).setInt("achExpert_1000_nohints", 1);
        }

    // unlock time attack levels
        if (Preferences.getInstance(context).getInt("unlock_TA_easy") == 0) {
            // Thresholds come from integer resources and use ">=". Reaching any level's threshold
            // also sets the shared all-leaderboards flag.
            if (getLevelCount("easy") >= context.getResources().getInteger(R.integer.minPuzzlesTAEasyLevel)) {
                Preferences.getInstance(context).setInt("unlock_TA_easy", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }
        if (Preferences.getInstance(context).getInt("unlock_TA_normal") == 0) {
            if (getLevelCount("normal") >= context.getResources().getInteger(R.integer.minPuzzlesTANormalLevel)) {
                Preferences.getInstance(context).setInt("unlock_TA_normal", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }
        if (Preferences.getInstance(context).getInt("unlock_TA_hard") == 0) {
            if (getLevelCount("hard") >= context.getResources().getInteger(R.integer.minPuzzlesTAHardLevel)) {
                Preferences.getInstance(context).setInt("unlock_TA_hard", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }
        if (Preferences.getInstance(context).getInt("unlock_TA_expert") == 0) {
            if (getLevelCount("expert") >= context.getResources().getInteger(R.integer.minPuzzlesTAExpertLevel)) {
                Preferences.getInstance(context).setInt("unlock_TA_expert", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }

    // all puzzles of a level finished
        if (Preferences.getInstance(context).getInt("ach_finished_all_easy_test") == 0) {
            // Uses "==", so the flag is set only when the solved count exactly equals the level's
            // maximum from resources.
            if (getLevelCount("easy") == context.getResources().getInteger(R.integer.maxPuzzlesInEasyGame)) {
                Preferences.getInstance(context).setInt("ach_finished_all_easy_test", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }

        if (Preferences.getInstance(context).getInt("ach_finished_all_normal_test") == 0) {
            if (getLevelCount("normal") == context.getResources().getInteger(R.integer.maxPuzzlesInNormalGame)) {
                Preferences.getInstance(context).setInt("ach_finished_all_normal_test", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }

        if (Preferences.getInstance(context).getInt("ach_finished_all_hard_test") == 0) {
            if (getLevelCount("hard") == context.getResources().getInteger(R.integer.maxPuzzlesInHardGame)) {
                Preferences.getInstance(context).setInt("ach_finished_all_hard_test", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }

        if (Preferences.getInstance(context).getInt("ach_finished_all_expert_test") == 0) {
            if (getLevelCount("expert") == context.getResources().getInteger(R.integer.maxPuzzlesInExpertGame)) {
                Preferences.getInstance(context).setInt("ach_finished_all_expert_test", 1);
                Preferences.getInstance(context).unlockAllLeaderboards();
            }
        }

    // achievement - complete all levels
        if (Preferences.getInstance(context).getInt("ach_finished_all") == 0) {
            // Compares the solved count across every level with the game-wide maximum from
            // resources.
            if (getTotalPuzzles() == context.getResources().getInteger(R.integer.maxPuzzlesInGame))
                Preferences.getInstance(context).setInt("ach_finished_all", 1);
        }

    // achievements for fast solves
        long puzzleTime = getPuzzleTime(selected);

        // The time is the stored best time for this position after savePuzzleResult wrote it. A
        // value of 0 never qualifies. Limits are 5000, 12000 and 20000 in bestTime's units.
        if (Preferences.getInstance(context).getInt("ach_finished_normal_5s") == 0) {
            if (level.equals("normal") && puzzleTime != 0 && puzzleTime <= 5000)
                Preferences.getInstance(context).setInt("ach_finished_normal_5s", 1);
        }

        if (Preferences.getInstance(context).getInt("ach_finished_hard_12s") == 0) {
            if (level.equals("hard") && puzzleTime != 0 && puzzleTime <= 12000)
                Preferences.getInstance(context).setInt("ach_finished_hard_12s", 1);
        }

        if (Preferences.getInstance(context).getInt("ach_finished_expert_20s") == 0) {
            if (level.equals("expert") && puzzleTime != 0 && puzzleTime <= 20000)
                Preferences.getInstance(context).setInt("ach_finished_expert_20s", 1);
        }
    }

    /**
     * Stores the furthest position reached under a key built from level and sub-level, for example
     * "normal2_lastFP".
     */
    private void setLastFP(Context context, int lastFP) {
        Preferences.getInstance(context).setInt(level + subLevel + "_lastFP", lastFP);
    }

    /**
     * Counts every stored puzzle in the current sub-level, solved or not. initPuzzlesIfNeeded
     * saves this number as the "_records" value.
     */
    private int getPuzzleCount() {
        database.open();
        int count = database.countInSubLevel(level, subLevel);
        closeDatabase();
        return count;
    }
    private void importPuzzles(Context context) { // including sublevel int and level string
        // The asset path uses the first two characters of the level plus the sub-level. For
        // example, "easy" with sub-level 2 gives "gr/ea2", so level needs at least two characters.
        ArrayList<LevelInfo> puzzles = LevelLoader.loadLevels("gr/" + level.substring(0,2) + subLevel, context);

        database.open();
        database.insertPuzzles(puzzles, level, subLevel);
        closeDatabase();
        // Resetting to -1 lets the first solve at position 0 update the value, because -1 < 0.
        setLastFP(context, -1);
    }
    private String getGameType(Context context) {
        // An absent preference returns "", so gameType stays empty and is read again on every call
        // until it is set.
        if (gameType == null || gameType.equals(""))
            gameType = Preferences.getInstance(context).getString("game_type");

        return gameType;
    }
//Public Methods
public final void setLevel(Context context, String level) {
    this.level = level;
    Preferences.getInstance(context).setString("game_level", level);
}
    public final String getLevel(Context context) {
    // The field wins when it is non-empty. Otherwise the saved "game_level" is used, which is ""
    // if it was never saved.
    if (level == null || level.equals(""))
        level = Preferences.getInstance(context).getString("game_level");
    return level;
}

    public final void setSelectedPosition(Context context, int position) {
        selectedPosition = position;
        Preferences.getInstance(context).setInt("game_lastSelectedPosition", position);
    }
    /**
     * Any game type other than the two checked returns the field unchanged, which may be -1.
     */
    public final int getSelectedPosition(Context context) {
        String gameType = getGameType(context);
        if (gameType.equals("game_classic")) {
            // Classic mode resumes the last saved position, which is 0 when none was saved.
            if (selectedPosition == -1)
                selectedPosition = Preferences.getInstance(context).getInt("game_lastSelectedPosition");
        } else if (gameType.equals("game_time_attack")) {
            // Time attack starts at position 0 when no position is chosen yet.
            if (selectedPosition == -1)
                selectedPosition = 0;
        }

        return selectedPosition;
    }

    /**
     * Counts solves in the given level made without a hint, across all sub-levels. The parameter
     * shadows the level field.
     */
    public final int getLevelRecordCount(String level) {
        database.open();
        int numOfRecords = database.countSolvedWithoutHint(level);
        closeDatabase();
        return numOfRecords;
    }
    /**
     * Counts every solved puzzle in the given level, with or without hints.
     */
    public final int getLevelCount(String level) {
        database.open();
        int levelCount = database.countSolvedInLevel(level);
        closeDatabase();
        return levelCount;
    }
    public final int getSubLevelCount(String level, int subLevel) {
        database.open();
        int sublevelCount = database.countSolvedInSubLevel(level, subLevel);
        closeDatabase();
        return sublevelCount;
    }
    /**
     * Uses the cached level and sub-level fields, not the saved preferences.
     */
    public final int getSolvedCount() {
        return getSubLevelCount(level, subLevel);
    }

    /**
     * Returns 0 for a solved puzzle, otherwise the puzzle's solution length. If findPuzzle
     * returns null, the dereference throws a NullPointerException.
     */
    public final int getPoints(int position) {
        database.open();
        LevelInfo puzzle = database.findPuzzle(level, subLevel, position);
        closeDatabase();
        if (puzzle.isSolved()) {
            return 0;
        } else {
            return puzzle.solutionLength;
        }
    }
    public final int getTotalPuzzles() {
        database.open();
        int total = database.countSolved();
        closeDatabase();
        return total;
    }

    /**
     * Looks up by the cached level, sub-level and a zero-based position. The result is whatever
     * findPuzzle returns.
     */
    public final LevelInfo getPuzzle(int position) {
        database.open();
        LevelInfo puzzle = database.findPuzzle(level, subLevel, position);
        closeDatabase();
        return puzzle;
    }
    /**
     * Returns the stored best time. savePuzzleResult and checkAchievements treat 0 as no time
     * recorded.
     */
    public final long getPuzzleTime(int position) {
        database.open();
        LevelInfo puzzle = database.findPuzzle(level, subLevel, position);
        closeDatabase();
        return puzzle.bestTime;
    }
    /**
     * Resolves level and sub-level through their getters, so saved preferences are used when the
     * fields are unset. The local variables shadow the fields.
     */
    public final boolean isSolved(Context context, int position) {
        String level = getLevel(context);
        int subLevel = getSubLevel(context);
        database.open();
        boolean solved = database.isSolved(level, subLevel, position);
        closeDatabase();
        return solved;
    }
    /**
     * Takes level and sub-level explicitly and does not touch the cached fields.
     */
    public final boolean isCompleted(String level, int subLevel, int position) {
        database.open();
        boolean solved = database.isSolved(level, subLevel, position);
        closeDatabase();
        return solved; // returns either true or false
    }

    public final int getLastFP(Context context) {
        return Preferences.getInstance(context).getInt(level + subLevel + "_lastFP");
    }
    /**
     * Compares against the puzzle count that initPuzzlesIfNeeded saved. For example, with 200
     * records only position 199 is last. If the count was never saved it reads 0, and only -1
     * matches.
     */
    public final boolean isLastPuzzle(Context context, int selectedPosition) {
        int puzzles = Preferences.getInstance(context).getInt(level + subLevel + "_records");
        return selectedPosition == puzzles - 1;
    }

    public final void shufflePuzzles() {
        if (puzzleOrder == null) puzzleOrder = new ArrayList<>();
        else puzzleOrder.clear();

        database.open();
        // The id list covers the whole level, not just the current sub-level, and replaces the
        // list prepared above.
        puzzleOrder = database.listIds(level);
        closeDatabase();

        // Seeding from the nanosecond clock gives a different order on each call.
        long seed = System.nanoTime();
        Collections.shuffle(puzzleOrder, new Random(seed));
        // Restarts the run at the first shuffled id.
        selectedPosition = 0;
    }
    public final void savePuzzleResult(Context context, int selected, boolean hintWasUsed, long time, String solution) {
        // The previous best is read before markSolved overwrites it.
        long oldTime = getPuzzleTime(selected);
        if (oldTime != 0 && oldTime < time) // if new time is slower, keep old time anyway
            time = oldTime;

        // Stores the solve, hint use, kept time and solution for the current level and sub-level
        // before any counts are read.
        database.open();
        database.markSolved(level, subLevel, selected, hintWasUsed, time, solution);
        closeDatabase();

        int lastFP = getLastFP(context);
        // Moves the furthest-position marker forward only. For example, solving position 3 after
        // position 7 leaves it at 7.
        if (lastFP < selected) setLastFP(context, selected);

        // Must come after markSolved so that the counts and best time include this solve.
        checkAchievements(context, selected);
    }

    public final int getSubLevel(Context context) {
    // The value 0 means unset, and the saved "game_subLevel" defaults to 0, so the result can
    // still be 0.
    if (subLevel == 0)
        subLevel = Preferences.getInstance(context).getInt("game_subLevel");

    return subLevel;
}

    public final void closeDatabase() {
        // Closes through the helper only when the underlying database is open, so repeated calls
        // do nothing.
        if (database.database.isOpen()) database.dbHelper.close();
    }

    public final void initPuzzlesIfNeeded(Context context) {
        // Import runs once per level and sub-level pair. The "_db" flag records that it is done,
        // for example "hard4_db".
        if (!Preferences.getInstance(context).isFlagSet(level + subLevel + "_db")) {
            importPuzzles(context);
            Preferences.getInstance(context).setFlag(level + subLevel + "_db");
            // Saves the imported row count that isLastPuzzle later compares positions against.
            Preferences.getInstance(context).setInt(level + subLevel + "_records", getPuzzleCount());
        }
    }
    /**
     * Updates both the cached field and the saved "game_type" so getGameType finds it either way.
     */
    public final void setGameType(Context context, String type) {
        gameType = type;
        Preferences.getInstance(context).setString("game_type", type);
    }
}
