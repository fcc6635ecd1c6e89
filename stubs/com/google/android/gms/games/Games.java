// Stand-in for Google Play Games services, a sign-in service that no registry here serves: signs
// in at once, keeps the best score submitted to each leaderboard and the unlocked achievements, and
// hands out the intents of its leaderboard and achievement screens.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    public final Map<String, Long> scores = new HashMap<>();
    public final Set<String> achievements = new HashSet<>();
    private boolean signedIn;

    public boolean isSignedIn() {
        return signedIn;
    }

    public void signIn() {
        signedIn = true;
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        if (signedIn && (best == null || best < score)) scores.put(leaderboardId, score);
    }

    public void unlock(String achievementId) {
        if (signedIn) achievements.add(achievementId);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_LEADERBOARD).putExtra("leaderboard_id", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent(ACTION_ALL_LEADERBOARDS);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_ACHIEVEMENTS);
    }
}
