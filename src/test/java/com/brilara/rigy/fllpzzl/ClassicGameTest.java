/*
 * Robolectric tests for the classic puzzle mode. openEasyOne goes from the main menu through Play
 * to easy sub-level 1, and tiles collects the board's GameTile views in tree order. drag and touch
 * send MotionEvents at tile centres, so a stored solution can be laid as a player would lay it.
 * Most tests then check the outcome in LevelManager, Preferences, the fragment in the main frame,
 * toasts and dialogs; others load the shipped level files or call the database helper and
 * SoundManager directly. Each test starts from the singletons AppTestCase cleared.
 */
package com.brilara.rigy.fllpzzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.media.SoundPool;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.activities.MainActivity;
import com.brilara.rigy.fllpzzl.activities.LevelSelectFragment;
import com.brilara.rigy.fllpzzl.activities.MainMenuFragment;
import com.brilara.rigy.fllpzzl.activities.PuzzleGameFragment;
import com.brilara.rigy.fllpzzl.activities.PuzzlesFragment;
import com.brilara.rigy.fllpzzl.activities.SplashActivity;
import com.brilara.rigy.fllpzzl.core.GameState;
import com.brilara.rigy.fllpzzl.core.InterstitialManager;
import com.brilara.rigy.fllpzzl.core.LevelInfo;
import com.brilara.rigy.fllpzzl.core.LevelLoader;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelParser;
import com.brilara.rigy.fllpzzl.core.PuzzleBoard;
import com.brilara.rigy.fllpzzl.core.SoundManager;
import com.brilara.rigy.fllpzzl.core.Stopwatch;
import com.brilara.rigy.fllpzzl.dialog.LevelDialog;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDBHelper;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDataSource;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.ui.GameTile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ClassicGameTest extends AppTestCase {
    /** A 360dp phone: 1080 by 1920 pixels. */
    private static final String PHONE = "w360dp-h640dp-xxhdpi";

    /** Main menu, Play, the first easy sub-level: its first puzzle. */
    static MainActivity openEasyOne() {
        MainActivity activity = launch(null);
        // Each click is followed by idle so the fragment change it posts has happened before the
        // next view lookup.
        activity.findViewById(R.id.playButtonId).performClick();
        idle();
        activity.findViewById(R.id.easyB1).performClick();
        idle();
        return activity;
    }

    @Test
    @Config(qualifiers = PHONE)
    public void playOpensFirstPuzzleAndDraggingTheSolutionSolvesIt() {
        MainActivity activity = openEasyOne();
        assertTrue(screen(activity) instanceof PuzzleGameFragment);
        View window = activity.getWindow().getDecorView();
        // Each control must have a width and end inside the window; a failure is named by the
        // control's resource entry.
        for (int id : new int[]{R.id.help_button, R.id.finished_button, R.id.switchLevelButton, R.id.soundOnOffButton}) {
            View control = activity.findViewById(id);
            int[] xy = new int[2];
            control.getLocationOnScreen(xy);
            assertTrue(activity.getResources().getResourceEntryName(id), control.getWidth() > 0
                    && xy[0] + control.getWidth() <= window.getWidth() && xy[1] + control.getHeight() <= window.getHeight());
        }
        // Solution ids index straight into the tiles list, which relies on the board adding tiles
        // in the same order as its cells.
        int[] solution = LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds();
        drag(tiles(activity), solution);
        idle();
        assertTrue(LevelManager.getInstance(activity).isCompleted("easy", 1, 0));
        // The stored solution is the Arrays.toString form of the path, such as [0, 1, 2].
        assertEquals(Arrays.toString(solution), LevelManager.getInstance(activity).getPuzzle(0).solution);
        // A solve scores one point per tile on the path, shown as +N and kept as the best score.
        assertEquals(solution.length, Preferences.getInstance(activity).getBestScore());
        assertEquals("+" + solution.length, text(activity, R.id.currentScorePlus));
        assertEquals(1, Preferences.getInstance(activity).getPlayedLevelsForBonus());
        assertEquals(1, Preferences.getInstance(activity).getInt("achEasy1_1"));
        assertEquals("Solved!", text(activity, R.id.message_view1));
        assertEquals("Tap next for the next puzzle", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString());
        // Tiles on a solved path stop taking input: solution[1] is disabled.
        assertFalse(tiles(activity).get(solution[1]).isEnabled());
        // The application's private analytics field records events as pairs whose second member is
        // the Bundle; the puzzle at index 0 is logged with puzzle_id "1".
        Bundle event = ((FirebaseAnalytics) field(activity.getApplication(), "analytics")).events.get(0).second;
        assertEquals("1", event.getString("puzzle_id"));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void shippedLevelsAreSolvableAlongTheirSolutionsFitThePhoneAndMatchTheCounts() {
        // The game frame of the real screen, under the phone qualifiers, is the area every board
        // must fit.
        View frame = openEasyOne().findViewById(R.id.game_frame);
        Resources res = app().getResources();
        int total = 0;
        // Each row pairs a level file prefix with an integer resource id kept as a string and
        // parsed back below.
        String[][] levels = {{"ea", "" + R.integer.maxPuzzlesInEasyGame}, {"no", "" + R.integer.maxPuzzlesInNormalGame},
                {"ha", "" + R.integer.maxPuzzlesInHardGame}, {"ex", "" + R.integer.maxPuzzlesInExpertGame}};
        for (String[] level : levels) {
            int inLevel = 0;
            // Every level has five sub-level files, gr/ea1 to gr/ea5 and so on.
            for (int sub = 1; sub <= 5; sub++) {
                List<LevelInfo> puzzles = LevelLoader.loadLevels("gr/" + level[0] + sub, app());
                // Easy sub-levels use their own size resource; the other levels share
                // maxPuzzlesInLevel.
                assertEquals(res.getInteger(level[0].equals("ea") ? R.integer.maxPuzzlesInEasyLevel : R.integer.maxPuzzlesInLevel), puzzles.size());
                for (LevelInfo puzzle : puzzles) {
                    assertSolvable(puzzle);
                    assertFits(LevelParser.parseBoard(puzzle.board), frame);
                }
                inLevel += puzzles.size();
            }
            // The five sub-levels must add up to the level's total, and the four levels must add
            // up to the game's.
            assertEquals(res.getInteger(Integer.parseInt(level[1])), inLevel);
            total += inLevel;
        }
        assertEquals(res.getInteger(R.integer.maxPuzzlesInGame), total);
    }

    /** The cell size follows BaseGameFragment.setupBoard's rule for the stored screen size. */
    private static void assertFits(PuzzleBoard board, View frame) {
        Preferences prefs = Preferences.getInstance(app());
        // Height is read straight from the preferences; a missing value reads as 0, which sends
        // every board to the shrinking branch.
        int fw = prefs.getScreenWidth(), fh = prefs.preferences.getInt("screenHeight", 0);
        int ts = fw / 7, rowctrl = board.rows + 3;
        // With 1080 by 1920 stored, ts is 154. A 10-row board gives 13 * 154 = 2002 >= 1920, so cs
        // = 1080 / (7 + 82 / 154 + 1) = 1080 / 8 = 135. A 9-row board gives 1848 and keeps 154.
        int cs = rowctrl * ts >= fh ? fw / (7 + (rowctrl * ts - fh) / ts + 1) : fw / 7;
        assertTrue(board.rows + "x" + board.columns, board.columns * cs <= frame.getWidth() && board.rows * cs <= frame.getHeight());
    }

    private static void assertSolvable(LevelInfo puzzle) {
        PuzzleBoard board = LevelParser.parseBoard(puzzle.board);
        int[] path = puzzle.getSolutionIds();
        assertEquals(puzzle.solutionLength, path.length);
        // The path starts on the cell whose value is 2.
        assertEquals(2, board.cells[path[0]]);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < path.length; i++) {
            // Every step must land on an open, non-zero cell not visited before.
            assertTrue(board.cells[path[i]] != 0 && seen.add(path[i]));
            if (i > 0) {
                int a = path[i - 1], b = path[i];
                // Neighbours differ by a row (columns apart) or by one within the same row. With 4
                // columns, cells 3 and 4 differ by 1 but sit in rows 0 and 1, so the row check
                // rejects that wrap.
                assertTrue(Math.abs(a - b) == board.columns || (Math.abs(a - b) == 1 && a / board.columns == b / board.columns));
            }
        }
        int open = 0;
        for (int cell : board.cells) if (cell != 0) open++;
        // Together with the distinct check above, equal counts mean the path covers every open
        // cell exactly once.
        assertEquals(open, path.length);
    }

    @Test
    public void eachPuzzleTimeStartsFromZeroAfterAPause() {
        MainActivity activity = openEasyOne();
        // Laying two steps starts the puzzle's stopwatch without solving the puzzle.
        drag(tiles(activity), Arrays.copyOf(LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds(), 2));
        Stopwatch clock = (Stopwatch) field(screen(activity), "stopwatch");
        // Sixty seconds are pushed into the stopwatch before the pause and resume, so a total
        // carried over would show in the next puzzle's time.
        clock.baseElapsed = 60000;
        idle();
        screen(activity).onPause();
        screen(activity).onResume();
        activity.findViewById(R.id.next_button).performClick();
        idle();
        int[] solution = LevelManager.getInstance(activity).getPuzzle(1).getSolutionIds();
        // Two drags, the second resuming from solution[1], solve puzzle 1 well inside 5000 ms
        // unless the earlier time leaked in.
        drag(tiles(activity), Arrays.copyOf(solution, 2));
        idle();
        drag(tiles(activity), Arrays.copyOfRange(solution, 1, solution.length));
        idle();
        assertTrue(LevelManager.getInstance(activity).getPuzzleTime(1) < 5000);
    }

    @Test
    public void levelSelectCountsSolvedAndOpensTheNextOrTheList() {
        MainActivity activity = openEasyOne();
        drag(tiles(activity), LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds());
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof LevelSelectFragment);
        // Sub-level buttons show solved over total for that sub-level.
        assertEquals("1/10", text(activity, R.id.easyB1));
        assertEquals("0/10", text(activity, R.id.easyB2));
        assertEquals("Easy  1 / 410", text(activity, R.id.levelEasy));
        activity.findViewById(R.id.easyB1).performClick();
        idle();
        // Reopening the sub-level lands on the puzzle after the solved one.
        assertEquals("2", text(activity, R.id.levelValueTextView));
        activity.onBackPressed();
        idle();
        // With easy1_lastFP at 9, the same button opens the puzzle list instead of a puzzle.
        Preferences.getInstance(activity).setInt("easy1_lastFP", 9);
        activity.findViewById(R.id.easyB1).performClick();
        idle();
        assertTrue(screen(activity) instanceof PuzzlesFragment);
    }

    @Test
    public void releasingOnAnUnfinishedPathSavesNothingAndTappingAUsedTileCutsThePath() {
        MainActivity activity = openEasyOne();
        List<GameTile> tiles = tiles(activity);
        int[] solution = LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds();
        // Releasing after four steps leaves those tiles used but records no completion.
        drag(tiles, Arrays.copyOf(solution, 4));
        idle();
        assertTrue(tiles.get(solution[3]).used);
        assertFalse(LevelManager.getInstance(activity).isCompleted("easy", 1, 0));
        // A fresh press on solution[1] keeps that tile and clears every tile after it.
        touch(tiles.get(solution[1]), tiles.get(solution[1]), MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis());
        assertTrue(tiles.get(solution[1]).used);
        assertFalse(tiles.get(solution[2]).used);
        assertFalse(tiles.get(solution[3]).used);
        // The drag can continue from the cut point and finish the puzzle.
        drag(tiles, Arrays.copyOfRange(solution, 1, solution.length));
        idle();
        assertTrue(LevelManager.getInstance(activity).isCompleted("easy", 1, 0));
    }

    @Test
    public void hintDialogRevealsTheNextRowOfTheSolution() {
        MainActivity activity = openEasyOne();
        activity.findViewById(R.id.help_button).performClick();
        idle();
        LevelDialog dialog = (LevelDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.hintCheckBox.getVisibility());
        dialog.findViewById(R.id.playButtonId).performClick();
        // The hint is laid out over time, so the looper is advanced by a second rather than only
        // idled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<GameTile> tiles = tiles(activity);
        int[] solution = LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds();
        int columns = LevelParser.parseBoard(LevelManager.getInstance(activity).getPuzzle(0).board).columns;
        // One hint marks as many steps of the solution as the board has columns, and no more.
        for (int i = 0; i < columns; i++) assertTrue(tiles.get(solution[i]).used);
        assertFalse(tiles.get(solution[columns]).used);
        // One hint is spent: 15 becomes 14, both in storage and on the counter.
        assertEquals(14, Preferences.getInstance(activity).getHelpBonus());
        assertEquals("14", text(activity, R.id.help_count_textview));
    }

    @Test
    public void hintsStopOnceTheNextStepWouldPassTheSolution() {
        // Turning off the hint dialog makes each help click apply a hint directly.
        Preferences.getInstance(app()).preferences.edit().putBoolean("showHintDialog", false).commit();
        MainActivity activity = openEasyOne();
        LevelInfo puzzle = LevelManager.getInstance(activity).getPuzzle(0);
        int columns = LevelParser.parseBoard(puzzle.board).columns;
        // Counts the full rows of hints that fit in the path. For a 12-tile path with 4 columns
        // this is 3, and the loop presses help 5 times but only 3 are charged.
        int steps = puzzle.getSolutionIds().length / columns;
        for (int i = 0; i <= steps + 1; i++) {
            activity.findViewById(R.id.help_button).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(15 - steps, Preferences.getInstance(activity).getHelpBonus());
        assertEquals(steps, GameState.getInstance().hintsUsed);
    }

    @Test
    public void withoutHintsTheRewardedVideoAddsHints() {
        // With no hints left, the dialog hides its checkbox and its button goes through the
        // rewarded video, which adds 3.
        Preferences.getInstance(app()).setHelpBonus(0);
        MainActivity activity = openEasyOne();
        activity.findViewById(R.id.help_button).performClick();
        idle();
        LevelDialog dialog = (LevelDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.hintCheckBox.getVisibility());
        dialog.findViewById(R.id.playButtonId).performClick();
        idle();
        assertEquals(3, Preferences.getInstance(activity).getHelpBonus());
        assertEquals("3", text(activity, R.id.help_count_textview));
    }

    @Test
    public void showSolutionLaysTheWholePath() {
        MainActivity activity = openEasyOne();
        activity.findViewById(R.id.finished_button).performClick();
        // Two seconds of looper time let the whole path be laid before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<GameTile> tiles = tiles(activity);
        for (int index : LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds()) {
            assertTrue(tiles.get(index).used);
            assertFalse(tiles.get(index).isEnabled());
        }
    }

    @Test
    public void nextOpensOnlyWithinFivePastTheLastSolvedAndPreviousAndHomeLeave() throws Exception {
        MainActivity activity = openEasyOne();
        InterstitialManager ads = InterstitialManager.getInstance(activity);
        // The first next loads puzzle 2; the interstitial is then shown once through showIfReady.
        activity.findViewById(R.id.next_button).performClick();
        ads.showIfReady();
        assertEquals(1, field(ads, "shownCount"));
        idle();
        for (int i = 3; i <= 5; i++) {
            activity.findViewById(R.id.next_button).performClick();
            idle();
            assertEquals(String.valueOf(i), text(activity, R.id.levelValueTextView));
        }
        // With nothing solved, 5 is the last puzzle within reach, so next stays there and a toast
        // explains why.
        activity.findViewById(R.id.next_button).performClick();
        idle();
        assertEquals("5", text(activity, R.id.levelValueTextView));
        assertEquals("Solve earlier puzzles first", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString());
        // prev steps back one puzzle, and home leaves for the main menu.
        activity.findViewById(R.id.prev_button).performClick();
        idle();
        assertEquals("4", text(activity, R.id.levelValueTextView));
        activity.findViewById(R.id.homeButton).performClick();
        idle();
        assertTrue(screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void previousOnTheFirstPuzzleReturnsToLevelSelect() {
        MainActivity activity = openEasyOne();
        // Puzzle 1 has no earlier puzzle, so prev leaves for the level select.
        activity.findViewById(R.id.prev_button).performClick();
        idle();
        assertTrue(screen(activity) instanceof LevelSelectFragment);
    }

    @Test
    public void puzzleListMarksSolvedLocksFarCellsAndOpensATappedPuzzle() {
        MainActivity activity = openEasyOne();
        drag(tiles(activity), LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds());
        idle();
        activity.findViewById(R.id.switchLevelButton).performClick();
        idle();
        assertTrue(screen(activity) instanceof PuzzlesFragment);
        assertEquals("1/10", text(activity, R.id.list_played_game));
        GridView grid = activity.findViewById(R.id.gridview);
        // After puzzle 0 is solved, list positions up to 5 are enabled and 6 is not: five past the
        // solved one.
        assertTrue(grid.getAdapter().isEnabled(5));
        assertFalse(grid.getAdapter().isEnabled(6));
        ImageView solved = grid.getAdapter().getView(0, null, grid).findViewById(R.id.cupId);
        ImageView open = grid.getAdapter().getView(1, null, grid).findViewById(R.id.cupId);
        // Solved cells show cup, open ones cup_no, and locked ones no drawable.
        assertEquals(R.drawable.cup, shadowOf(solved.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cup_no, shadowOf(open.getDrawable()).getCreatedFromResId());
        assertNull(((ImageView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.cupId)).getDrawable());
        // Positions start at 0, so position 3 opens puzzle 4.
        grid.performItemClick(null, 3, 3);
        idle();
        assertTrue(screen(activity) instanceof PuzzleGameFragment);
        assertEquals("4", text(activity, R.id.levelValueTextView));
    }

    @Test
    public void soundButtonShowsUnlessMutedAndTogglesTheStoredSetting() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // At volume 0 the button is hidden; after the volume is raised, the next puzzle reads it
        // again and shows the button.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MainActivity activity = openEasyOne();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.soundOnOffButton).getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.findViewById(R.id.next_button).performClick();
        idle();
        ImageView sound = activity.findViewById(R.id.soundOnOffButton);
        assertEquals(View.VISIBLE, sound.getVisibility());
        sound.performClick();
        // The true default means only a stored false can pass.
        assertFalse(Preferences.getInstance(activity).preferences.getBoolean("settings_sound", true));
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.soundOnOffButton).performClick();
        assertTrue(Preferences.getInstance(activity).preferences.getBoolean("settings_sound", false));
    }

    @Test
    public void fifteenthNewSolveEarnsAHint() {
        // Fourteen earlier solves plus this one reach the fifteen that earn a hint, which raises
        // 15 to 16 and resets the count to 0.
        Preferences.getInstance(app()).setPlayedLevelsForBonus(14);
        MainActivity activity = openEasyOne();
        drag(tiles(activity), LevelManager.getInstance(activity).getPuzzle(0).getSolutionIds());
        idle();
        assertEquals(16, Preferences.getInstance(activity).getHelpBonus());
        assertEquals(0, Preferences.getInstance(activity).getPlayedLevelsForBonus());
    }

    @Test
    public void solvingTheLastOpenPuzzleShowsTheSubLevelSplashOnce() {
        MainActivity activity = openEasyOne();
        LevelManager manager = LevelManager.getInstance(activity);
        // Marking puzzles 1 to 9 solved directly means solving puzzle 0 completes all ten in the
        // sub-level.
        for (int i = 1; i < 10; i++) manager.savePuzzleResult(activity, i, false, 5000, "");
        drag(tiles(activity), manager.getPuzzle(0).getSolutionIds());
        idle();
        // The splash is started with the level and sub-level as extras and is then built from that
        // same intent.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("easy", splash.getStringExtra("splash_level"));
        assertEquals(1, splash.getIntExtra("splash_sublevel", 0));
        SplashActivity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals("EASY - 1", text(shown, R.id.splashLevel));
        // The stored flag records that the splash has been shown for this sub-level.
        assertEquals(1, Preferences.getInstance(activity).getInt("easy1allPuzzlesFromLevelSolvedSplashShown"));
    }

    @Test
    public void savedResultKeepsTheFasterTime() {
        openEasyOne();
        LevelManager manager = LevelManager.getInstance(app());
        // A slower 9500 ms leaves 8000 in place; a faster 6000 replaces it.
        manager.savePuzzleResult(app(), 2, false, 8000, "");
        manager.savePuzzleResult(app(), 2, false, 9500, "");
        assertEquals(8000, manager.getPuzzleTime(2));
        manager.savePuzzleResult(app(), 2, false, 6000, "");
        assertEquals(6000, manager.getPuzzleTime(2));
    }

    @Test
    public void runQueryAnswersWithRowsOrTheError() {
        openEasyOne();
        PuzzleDBHelper helper = new PuzzleDBHelper(app());
        // runQuery answers with two cursors: the result rows (null on error) and a message cursor
        // holding "Success" or the error text.
        List<Cursor> result = helper.runQuery("SELECT count(*) FROM puzzles_table");
        // Ten rows exist because openEasyOne imported easy sub-level 1. The result cursor is read
        // without moving, while the message cursor needs moveToFirst.
        assertEquals(10, result.get(0).getInt(0));
        result.get(1).moveToFirst();
        assertEquals("Success", result.get(1).getString(0));
        result = helper.runQuery("SELECT * FROM no_table");
        assertNull(result.get(0));
        result.get(1).moveToFirst();
        assertTrue(result.get(1).getString(0).contains("no such table"));
    }

    @Test
    public void anInsertThatFailsPartwayKeepsNoneOfTheList() {
        PuzzleDataSource source = new PuzzleDataSource(app());
        source.open();
        try {
            // The second item carries null where the first has "a", so the insert fails on it, and
            // the first row must not remain.
            source.insertPuzzles(Arrays.asList(new LevelInfo(0, "a", 3, "0,1,2"), new LevelInfo(1, null, 3, "0,1,2")), "easy", 1);
            fail();
        } catch (SQLException expected) {
            assertEquals(0, source.countInSubLevel("easy", 1));
        }
    }

    @Test
    public void twoSoundsLoadingAtOnceEachPlayOnceLoaded() throws Exception {
        SoundManager sounds = SoundManager.getInstance(app());
        // Both sounds are requested before either finishes loading; each must still play once its
        // load is reported.
        play(sounds, R.raw.tick);
        play(sounds, R.raw.unique);
        ShadowSoundPool pool = shadowOf((SoundPool) field(sounds, "soundPool"));
        pool.notifyResourceLoaded(R.raw.tick, true);
        pool.notifyResourceLoaded(R.raw.unique, true);
        assertTrue(pool.wasResourcePlayed(R.raw.tick));
        assertTrue(pool.wasResourcePlayed(R.raw.unique));
    }

    /** Plays the sound and waits for the thread that loads it. */
    private static void play(SoundManager sounds, int id) throws InterruptedException {
        // Threads present before the call are noted, and each new one is joined for up to 5 s so
        // its loading work has run before the test goes on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        sounds.playSound(app(), id);
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (!before.contains(thread)) thread.join(5000);
    }

    static List<GameTile> tiles(MainActivity activity) {
        List<GameTile> tiles = new ArrayList<>();
        // Tiles are collected depth-first, in child order, from the game frame.
        collect(activity.findViewById(R.id.game_frame), tiles);
        return tiles;
    }

    private static void collect(View view, List<GameTile> out) {
        if (view instanceof GameTile) out.add((GameTile) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Presses the first tile of the path, moves over the rest and lifts on the last. */
    static void drag(List<GameTile> tiles, int[] path) {
        // Every event goes to the first tile, the view that took the press, with the coordinates
        // of each tile in turn, so one view follows the whole gesture.
        View first = tiles.get(path[0]);
        long down = SystemClock.uptimeMillis();
        touch(first, tiles.get(path[0]), MotionEvent.ACTION_DOWN, down);
        for (int i = 1; i < path.length; i++) touch(first, tiles.get(path[i]), MotionEvent.ACTION_MOVE, down);
        // The lift is reported at the last tile's centre.
        touch(first, tiles.get(path[path.length - 1]), MotionEvent.ACTION_UP, down);
    }

    static void touch(View target, View at, int action, long down) {
        int[] xy = new int[2];
        at.getLocationOnScreen(xy);
        // The shared down time ties the events into one gesture; the position is the centre of the
        // tile on screen.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                xy[0] + at.getWidth() / 2f, xy[1] + at.getHeight() / 2f, 0);
        target.dispatchTouchEvent(event);
        // recycle returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }
}
