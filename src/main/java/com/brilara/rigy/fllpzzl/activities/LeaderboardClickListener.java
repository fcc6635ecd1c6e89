/*
 * Handles the leaderboard button. A signed-in player sees all leaderboards only when Preferences
 * reports them unlocked, and a message otherwise. A player who is not signed in has the request
 * stored on MainActivity before sign-in starts.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.view.View;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.Preferences;

final class LeaderboardClickListener implements View.OnClickListener {
    final MainMenuFragment fragment;

    LeaderboardClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        if (mainActivity.isSignedIn()) {
            if (Preferences.getInstance(mainActivity).areAllLeaderboardsUnlocked()) {
                mainActivity.showAllLeaderboards();
            } else {
                mainActivity.showMessage(R.string.leaderboard_one_line_puzzle);
            }
        } else {
            mainActivity.pendingRecords = true;
            // Cleared together with setting pendingRecords, so the pending request does not carry
            // a time-attack flag left from earlier.
            mainActivity.isTimeAttack = false;
            mainActivity.signIn();
        }
    }
}
