/*
 * Plays time attack on the easy level through Robolectric. levelSelect imports the sub-level 1
 * puzzles, can set the unlock flag, and opens level select. Tests then solve puzzles by dragging
 * along a solution with the drag and tiles helpers from ClassicGameTest. current finds the shown
 * puzzle from LevelManager's order and selected position. stopwatch exposes the fragment's
 * countdown so a test can move it to near the end. LevelManager and Preferences are reached
 * through getInstance from both the tests and the app, so values written before launch are what
 * the screens read.
 */
package com.brilara.rigy.fllpzzl;

import static com.brilara.rigy.fllpzzl.ClassicGameTest.drag;
import static com.brilara.rigy.fllpzzl.ClassicGameTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.activities.LevelSelectFragment;
import com.brilara.rigy.fllpzzl.activities.MainActivity;
import com.brilara.rigy.fllpzzl.activities.SplashActivity;
import com.brilara.rigy.fllpzzl.activities.TimeAttackFragment;
import com.brilara.rigy.fllpzzl.core.LevelInfo;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.Stopwatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class TimeAttackTest extends AppTestCase {

    /** Level select with the easy puzzles of sub-level 1 imported and, if asked, time attack unlocked. */
    private static MainActivity levelSelect(boolean unlocked) {
        LevelManager manager = LevelManager.getInstance(app());
        manager.setLevel(app(), "easy");
        manager.subLevel = 1;
        manager.initPuzzlesIfNeeded(app());
        // A value of 1 unlocks time attack; without it the flag reads 0 and the button stays
        // locked.
        if (unlocked) Preferences.getInstance(app()).setInt("unlock_TA_easy", 1);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.playButtonId).performClick();
        idle();
        return activity;
    }

    /**
     * puzzleOrder maps the selected position to a 1-based puzzle number, so puzzle i matches when
     * that number is i + 1: an entry of 4 returns getPuzzle(3). Only the first ten puzzles are
     * searched, and no match throws.
     */
    private static LevelInfo current(MainActivity activity) {
        LevelManager manager = LevelManager.getInstance(activity);
        for (int i = 0; i < 10; i++) {
            LevelInfo puzzle = manager.getPuzzle(i);
            if (LevelManager.getInstance(activity).puzzleOrder.get(manager.selectedPosition) == i + 1) return puzzle;
        }
        throw new AssertionError("no current puzzle");
    }

    private static Stopwatch stopwatch(MainActivity activity) {
        // Reads the shown fragment's member named stopwatch, so a test can inspect and move the
        // countdown.
        return (Stopwatch) field(screen(activity), "stopwatch");
    }

    @Test
    public void tenSolvedPuzzlesUnlockTimeAttackAndAllLeaderboards() {
        levelSelect(false);
        LevelManager manager = LevelManager.getInstance(app());
        // Results for puzzles 0 to 8 leave the flag at 0; the tenth result unlocks time attack and
        // every leaderboard.
        for (int i = 0; i < 9; i++) manager.savePuzzleResult(app(), i, false, 4000, "");
        assertEquals(0, Preferences.getInstance(app()).getInt("unlock_TA_easy"));
        manager.savePuzzleResult(app(), 9, false, 4000, "");
        assertEquals(1, Preferences.getInstance(app()).getInt("unlock_TA_easy"));
        assertTrue(Preferences.getInstance(app()).areAllLeaderboardsUnlocked());
    }

    @Test
    public void lockedButtonBlinksTheSubLevelsUntilTheBlinkIsOver() {
        MainActivity activity = levelSelect(false);
        long begin = System.currentTimeMillis();
        // While locked, a tap stays on level select and starts a blink on easyB5 instead of
        // opening the round.
        activity.findViewById(R.id.timeAttackEasy).performClick();
        assertTrue(screen(activity) instanceof LevelSelectFragment);
        View button = activity.findViewById(R.id.easyB5);
        assertNotNull(button.getAnimation());
        // The blink follows the wall clock: it runs until a fade-in ends 3 s after the tap.
        while (button.getAnimation() != null && System.currentTimeMillis() - begin < 8000) {
            // Each pass moves the looper 100 ms. The 8000 ms cap ends the loop if the blink never
            // clears, so assertNull then fails instead of the test hanging.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        long blinked = System.currentTimeMillis() - begin;
        assertNull(button.getAnimation());
        assertTrue("blinked " + blinked + " ms", blinked >= 3000 && blinked < 6000);
    }

    @Test
    public void solvesCountScoreAddTimeAndKeepTheRecordUntilTheClockEnds() {
        MainActivity activity = levelSelect(true);
        activity.findViewById(R.id.timeAttackEasy).performClick();
        idle();
        assertTrue(screen(activity) instanceof TimeAttackFragment);
        // A round starts at 30 seconds, and the clock stays stopped until the first solve.
        assertEquals("0:30", text(activity, R.id.timerTextView));
        Stopwatch clock = stopwatch(activity);
        assertFalse(clock.running);

        LevelInfo first = current(activity);
        drag(tiles(activity), first.getSolutionIds());
        idle();
        assertEquals("1", text(activity, R.id.ta_solved_count));
        // Both use integer division. A solution of length 10 gives +4 points and a limit of 36
        // seconds.
        assertEquals("+" + (1 + first.solutionLength / 3), text(activity, R.id.currentScorePlus));
        assertEquals(31 + first.solutionLength / 2, clock.timeLimit);
        // The first solve already beats the empty record, so it stores 1 and shows the record
        // toast.
        assertEquals(1, Preferences.getInstance(activity).getInt("time_attack_recordeasy"));
        assertEquals("New record!", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString());
        assertEquals("2", text(activity, R.id.levelValueTextView));
        assertTrue(clock.running);

        // The countdown follows the wall clock: move its start back to 0.9 s before the end.
        long startTime = (long) field(clock, "startTime");
        // Set so that baseElapsed plus the time since startTime equals the limit less 900 ms. With
        // a 36 s limit and 200 ms gone, that is 36000 - 200 - 900 = 34900, so one second of looper
        // time runs past zero.
        clock.baseElapsed = clock.timeLimit * 1000 - (System.currentTimeMillis() - startTime) - 900;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0:00", text(activity, R.id.timerTextView));
        // Time-out starts SplashActivity, with the game type and sub-level as extras.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals("game_time_attack", splash.getStringExtra("splash_game_type"));
        assertEquals(1, splash.getIntExtra("splash_sublevel", 0));
        SplashActivity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.statistics_table).getVisibility());
        assertEquals("1", text(shown, R.id.splashLevelCurrentValue));
        assertEquals("1", text(shown, R.id.splashLevelBestValue));

        // Returning RESULT_OK from the splash brings back level select, with the lock image gone
        // and the new record shown.
        shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, null);
        idle();
        assertTrue(screen(activity) instanceof LevelSelectFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.timeAttackEasyImage).getVisibility());
        assertEquals("1", text(activity, R.id.taRecordEasyText));
    }

    @Test
    public void roundEndsWhenThePuzzlesOfTheLevelAreUsedUp() {
        MainActivity activity = levelSelect(true);
        // The last classic game was sub-level 2, which holds no imported puzzles.
        LevelManager.getInstance(activity).subLevel = 2;
        activity.findViewById(R.id.timeAttackEasy).performClick();
        idle();
        for (int i = 0; i < 10; i++) {
            // The solution comes from the fragment's own field each round. Ten solves use up the
            // level's puzzles and end the round.
            drag(tiles(activity), (int[]) field(screen(activity), "solution"));
            idle();
        }
        assertTrue(screen(activity) instanceof LevelSelectFragment);
    }

    @Test
    public void onlyAStrictlyHigherCountReplacesTheRecord() {
        // With the record at 1, the first solve only ties it, so nothing is stored and no toast is
        // shown; the second solve raises it to 2.
        Preferences.getInstance(app()).setInt("time_attack_recordeasy", 1);
        MainActivity activity = levelSelect(true);
        activity.findViewById(R.id.timeAttackEasy).performClick();
        idle();
        drag(tiles(activity), current(activity).getSolutionIds());
        idle();
        assertEquals(1, Preferences.getInstance(activity).getInt("time_attack_recordeasy"));
        assertEquals(null, ShadowToast.getLatestToast());
        drag(tiles(activity), current(activity).getSolutionIds());
        idle();
        assertEquals(2, Preferences.getInstance(activity).getInt("time_attack_recordeasy"));
    }
}
