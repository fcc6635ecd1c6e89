package com.brilara.rigy.fllpzzl.base;

import android.app.Activity;
import android.widget.Toast;

import com.brilara.rigy.fllpzzl.R;
import com.google.android.gms.games.Games;

/**
 * Activity joined to the games service. The int arguments are string resources holding the
 * leaderboard and achievement ids. onSignedIn runs once sign-in succeeds.
 */
public abstract class BaseGameActivity extends Activity {
    protected final Games games = new Games();

    public abstract void onSignedIn();

    public final boolean isSignedIn() {
        return games.isSignedIn();
    }

    public final void signIn() {
        games.signIn();
        onSignedIn();
    }

    /**
     * The menu has no sign-in button, so nothing on screen follows the sign-in state.
     */
    public final void updateSignInUi() {
    }

    public final void showAchievements() {
        startActivity(games.getAchievementsIntent());
    }

    public final void showAllLeaderboards() {
        startActivity(games.getAllLeaderboardsIntent());
    }

    public final void showLeaderboard(int leaderboardId) {
        startActivity(games.getLeaderboardIntent(getString(leaderboardId)));
    }

    public final void submitScore(int leaderboardId, long score) {
        games.submitScore(getString(leaderboardId), score);
    }

    public final void unlockAchievement(int achievementId) {
        games.unlock(getString(achievementId));
    }

    public final void showMessage(int leaderboardId) {
        Toast.makeText(this, getString(R.string.leaderboards_locked, getString(leaderboardId)), Toast.LENGTH_LONG).show();
    }
}
