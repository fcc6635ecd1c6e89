/*
 * Shares a text message about the app and the best score through the system chooser.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.content.Intent;
import android.view.View;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.Preferences;

final class ShareClickListener implements View.OnClickListener {
    private final MainMenuFragment fragment;

    ShareClickListener(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(
                android.content.Intent.EXTRA_SUBJECT,
                fragment.getString(R.string.app_name));

        // The message uses literal replace, not String.format: every "%s" becomes the app name and
        // every "%d" the best score. For example, a best score of 120 replaces each "%d" with
        // "120".
        intent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                fragment.getString(R.string.str_ShareMessage)
                        .replace("%s", fragment.getString(R.string.app_name))
                        .replace("%d", String.valueOf(Preferences.getInstance(fragment.getActivity()).getBestScore())));

        // The chooser title gets the same "%s" replacement with the app name.
        fragment.startActivity(
                Intent.createChooser(
                        intent,
                        fragment.getString(R.string.str_ShareHeader)
                                .replace("%s", fragment.getString(R.string.app_name))));
    }
}
