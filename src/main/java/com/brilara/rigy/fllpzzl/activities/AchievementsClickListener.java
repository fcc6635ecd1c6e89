/*
 * Handles the menu's achievements button: a signed-in player sees achievements at once, otherwise
 * the request is stored in pendingAchievements on MainActivity before sign-in starts.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.view.View;

final class AchievementsClickListener implements View.OnClickListener {
    private final MainMenuFragment fragment;

    AchievementsClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        if (mainActivity.isSignedIn()) {
            mainActivity.showAchievements();
        } else {
            mainActivity.pendingAchievements = true;
            mainActivity.signIn();
        }
    }
}
