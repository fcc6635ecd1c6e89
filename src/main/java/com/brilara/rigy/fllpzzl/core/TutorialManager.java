/*
 * Limits each of three tutorial messages to a fixed number of showings by keeping a per-message
 * counter in Preferences. Callers first ask whether to show a message, then record each showing,
 * which reads the counter and writes it back plus one.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

public final class TutorialManager {
        private static TutorialManager instance = new TutorialManager();

        // Private constructor prevents instantiation
        private TutorialManager() { }

        // Get the only object available
        public static TutorialManager getInstance() { return instance; }

        /**
         * Each message is shown while its counter is below 3. Counts 0, 1 and 2 allow it, and from
         * 3 on it is suppressed.
         */
        private final int maxShows = 3;

    public static boolean shouldShowSolutionMessage(Context context) {
        // A counter that was never written reads as 0, so every message starts as showable.
        int timesShown = Preferences.getInstance(context).getInt("tutorial_showSolutionMessage");
        return timesShown < instance.maxShows;
    }
    public static void recordSolutionMessageShown(Context context) {
        int timesShown = Preferences.getInstance(context).getInt("tutorial_showSolutionMessage");
        Preferences.getInstance(context).setInt("tutorial_showSolutionMessage", timesShown + 1);
    }

    public static boolean shouldShowNextPuzzleMessage(Context context) {
        int timesShown = Preferences.getInstance(context).getInt("tutorial_nextPuzzleMessage");
        return timesShown < instance.maxShows;
    }
    public static void recordNextPuzzleMessageShown(Context context) {
        int timesShown = Preferences.getInstance(context).getInt("tutorial_nextPuzzleMessage");
        Preferences.getInstance(context).setInt("tutorial_nextPuzzleMessage", timesShown + 1);
    }

    public static boolean shouldShowAllPuzzlesMessage(Context context) {
        int timesShown = Preferences.getInstance(context).getInt("tutorial_allPuzzlesMessage");
        return timesShown < instance.maxShows;
    }
    public static void recordAllPuzzlesMessageShown(Context context) {
        int timesShown = Preferences.getInstance(context).getInt("tutorial_allPuzzlesMessage");
        Preferences.getInstance(context).setInt("tutorial_allPuzzlesMessage", timesShown + 1);
    }
}
