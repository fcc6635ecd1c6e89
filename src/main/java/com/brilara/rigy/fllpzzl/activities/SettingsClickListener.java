/*
 * Opens the settings screen from the menu. A new SettingsFragment replaces the main frame, with
 * fade animators for both directions. The transaction is added to the back stack, so Back restores
 * the menu.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.FragmentManager;
import android.view.View;

import com.brilara.rigy.fllpzzl.R;

final class SettingsClickListener implements View.OnClickListener {
    private final MainMenuFragment fragment;

    SettingsClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        R.animator.fadein,
                        R.animator.fadeout,
                        R.animator.fadein,
                        R.animator.fadeout)
                .replace(R.id.main_frame, new SettingsFragment())
                .addToBackStack(null)
                .commit();
    }
}
