/*
 * Handles the play button: it records the display's pixel width and height in the Preferences
 * store, then replaces the main frame with LevelSelectFragment.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.Preferences;

final class PlayClickListener implements View.OnClickListener {
    private final MainMenuFragment fragment;

    PlayClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display of the host activity's window manager;
        // widthPixels and heightPixels are raw pixel counts.
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Width and height go through two separate editors, and each apply writes its one key
        // asynchronously.
        SharedPreferences.Editor editor = Preferences.getInstance(fragment.getActivity()).preferences.edit();
        editor.putInt("screenWidth", screenWidth);
        editor.apply();

        editor = Preferences.getInstance(fragment.getActivity()).preferences.edit();
        editor.putInt("screenHeight", screenHeight);
        editor.apply();

        // Added to the back stack, so Back pops the level selection and restores this menu, with
        // the fade animators reused for the reverse transition.
        FragmentManager fragmentManager = fragment.getFragmentManager();
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout)
                .replace(R.id.main_frame, new LevelSelectFragment())
                .addToBackStack(null)
                .commit();
    }
}
