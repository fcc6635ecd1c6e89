/*
 * Tests the main menu's leaderboards and achievements buttons and the version upgrade at launch.
 * Scores and achievement flags are seeded in Preferences or the puzzle database before launch.
 * Each test then reads what reached the activity's Games object: its scores map keyed by
 * leaderboard id, its achievements set, and the intents the activity started.
 */
package com.brilara.rigy.fllpzzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilara.rigy.fllpzzl.activities.MainActivity;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GamesServiceTest extends AppTestCase {

    private static Games games(MainActivity activity) {
        // The field is declared on BaseGameActivity, which field finds by climbing from
        // MainActivity.
        return (Games) field(activity, "games");
    }

    /** Imports the first easy sub-level and marks its first puzzle solved in the database. */
    private static void solvedFirstEasyPuzzle() {
        // Marks puzzle 0 of easy sub-level 1 solved through the database alone, so no achievement
        // flag is set in Preferences.
        LevelManager manager = LevelManager.getInstance(app());
        manager.setLevel(app(), "easy");
        manager.subLevel = 1;
        manager.initPuzzlesIfNeeded(app());
        manager.database.open();
        manager.database.markSolved("easy", 1, 0, false, 3000, "");
        manager.closeDatabase();
    }

    private static void records() {
        Preferences prefs = Preferences.getInstance(app());
        // Sets a classic best score of 120 and a hard time-attack record of 7; no easy record is
        // set.
        prefs.setInt("game_bestScore", 120);
        prefs.setInt("time_attack_recordhard", 7);
    }

    @Test
    public void leaderboardsSignInSubmitTheRecordsAndShowTheClassicBoard() {
        records();
        MainActivity activity = launch(null);
        activity.findViewById(R.id.leaderBoardsBtnId).performClick();
        Games games = games(activity);
        assertTrue(games.isSignedIn());
        assertEquals(Long.valueOf(120), games.scores.get(activity.getString(R.string.leaderboard_one_line_puzzle)));
        assertEquals(Long.valueOf(7), games.scores.get(activity.getString(R.string.leaderboard_hard_t_a_)));
        // With no easy time-attack record, nothing is submitted to that board.
        assertNull(games.scores.get(activity.getString(R.string.leaderboard_easy_t_a_)));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        // While the other boards are locked, the button opens only the classic board.
        assertEquals(Games.ACTION_LEADERBOARD, shown.getAction());
        assertEquals(activity.getString(R.string.leaderboard_one_line_puzzle), shown.getStringExtra("leaderboard_id"));
        // A second click shows the locked-boards toast built from the leaderboards_locked string.
        activity.findViewById(R.id.leaderBoardsBtnId).performClick();
        assertEquals("Classic score: the other leaderboards unlock with time attack", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockedLeaderboardsShowAllOfThem() {
        Preferences.getInstance(app()).unlockAllLeaderboards();
        MainActivity activity = launch(null);
        activity.findViewById(R.id.leaderBoardsBtnId).performClick();
        assertEquals(Games.ACTION_ALL_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.leaderBoardsBtnId).performClick();
        // Once the boards are unlocked, every click opens the full list rather than the toast.
        assertEquals(Games.ACTION_ALL_LEADERBOARDS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void achievementsSignInReportTheEarnedFlagsAndShowTheList() {
        Preferences.getInstance(app()).setInt("achEasy1_10", 1);
        Preferences.getInstance(app()).setInt("unlock_TA_normal", 1);
        Preferences.getInstance(app()).setInt("achHard1_1", 0);
        MainActivity activity = launch(null);
        activity.findViewById(R.id.achievementsBtnId).performClick();
        Games games = games(activity);
        // Only flags equal to 1 count: achHard1_1 is 0 and is left out, which leaves two ids.
        assertEquals(2, games.achievements.size());
        assertTrue(games.achievements.contains(activity.getString(R.string.achievement_easy_10)));
        assertTrue(games.achievements.contains(activity.getString(R.string.achievement_time_attack__normal)));
        assertEquals(Games.ACTION_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void recordsAreSubmittedAgainOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.signIn();
        records();
        // The records are stored after sign-in, so the score can only have reached Games through
        // the pause and resume.
        controller.pause().resume();
        assertEquals(Long.valueOf(120), games(activity).scores.get(activity.getString(R.string.leaderboard_one_line_puzzle)));
    }

    @Test
    public void upgradeBackfillsTheFlagsEarnedInTheDatabase() {
        solvedFirstEasyPuzzle();
        // A stored version other than the current one takes the upgrade path, which sets flags
        // from solved rows in the database; afterwards the version reads 1.
        Preferences.getInstance(app()).setInt("currentVersion", 7);
        MainActivity activity = launch(null);
        assertEquals(1, Preferences.getInstance(activity).getInt("achEasy1_1"));
        // The flag for the one solve is set, while achEasy1_10 stays 0.
        assertEquals(0, Preferences.getInstance(activity).getInt("achEasy1_10"));
        assertEquals(1, Preferences.getInstance(activity).getCurrentVersion());
        activity.findViewById(R.id.achievementsBtnId).performClick();
        assertTrue(games(activity).achievements.contains(activity.getString(R.string.achievement_easy_1)));
    }

    @Test
    public void firstInstallRecordsTheVersionWithoutBackfill() {
        // With no version stored, the launch counts as a first install: the version is recorded
        // and the solved database row is not turned into a flag.
        solvedFirstEasyPuzzle();
        MainActivity activity = launch(null);
        assertEquals(1, Preferences.getInstance(activity).getCurrentVersion());
        assertFalse(Preferences.getInstance(activity).getInt("achEasy1_1") == 1);
    }
}
