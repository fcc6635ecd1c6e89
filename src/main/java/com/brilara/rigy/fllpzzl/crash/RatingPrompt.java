/*
 * Reacts to the buttons of a store-rating dialog and keeps its state in the private
 * "apprate_prefs" preferences file. The neutral button is passed on to onCancel, which resets the
 * stored launch count to 0 and the first-launch time to now. The positive and negative buttons
 * both set dont_show_again; the positive one first opens the store page.
 */
package com.brilara.rigy.fllpzzl.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks for a store rating. "Rate" opens the store page and "no thanks" stops further prompts;
 * "later" and cancel start the launch count and the waiting days again.
 */
public final class RatingPrompt implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final Context context;
    public final SharedPreferences prefs;
    public boolean forcePrompt;
    public int daysUntilPrompt;
    public int launchesUntilPrompt;
    public AlertDialog.Builder dialogBuilder;

    public RatingPrompt(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("apprate_prefs", Context.MODE_PRIVATE);
    }

    public static String getStoreUrl(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The return keeps the neutral button from also reaching the dont_show_again write below.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            onCancel(dialog);
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl(context))));
        }
        prefs.edit().putBoolean("dont_show_again", true).apply();
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply();
        dialog.dismiss();
    }
}
