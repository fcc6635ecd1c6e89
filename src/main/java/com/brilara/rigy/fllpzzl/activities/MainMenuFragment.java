/*
 * Builds the main menu screen: each menu button is wired to its own listener class, the best score
 * is shown, a staggered tile animation is scheduled, and the theme radio group is bound to the
 * stored game style. The drawables and accent color are loaded first because the
 * ButtonAnimationTask instances posted later read them from this fragment. Each creation of the
 * view also runs the rate-app bookkeeping: it counts launches and stores the first-launch time in
 * the RatingPrompt preferences. It shows a dialog once both thresholds are met.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.ThemeAttributes;
import com.brilara.rigy.fllpzzl.crash.CrashHandler;
import com.brilara.rigy.fllpzzl.crash.RatingPrompt;

public final class MainMenuFragment extends Fragment {


    /**
     * Tint that ButtonAnimationTask applies to every tile except index 2; set in onCreateView.
     */
    int accentColor;
    /**
     * Drawable that ButtonAnimationTask shows on tile 2 only.
     */
    Drawable launcherIcon;
    Drawable rectDrawable;

    @Override final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);


        // Loaded before the animation is scheduled, because the posted tasks read these fields
        // when they run.
        rectDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.rect);
        launcherIcon = ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launcher);

        accentColor = ContextCompat.getColor(getActivity(), R.color.secondaryLightColor);

        ((TextView) view.findViewById(R.id.main_total_score)).setText(String.valueOf(Preferences.getInstance(getActivity()).getBestScore()));

        view.findViewById(R.id.playButtonId).setOnClickListener(new PlayClickListener(this));

        view.findViewById(R.id.rulesBtnId).setOnClickListener(new RulesClickListener(this));

        view.findViewById(R.id.button_settings).setOnClickListener(new SettingsClickListener(this));

        view.findViewById(R.id.shareThisBtnId).setOnClickListener(new ShareClickListener(this));

        view.findViewById(R.id.leaderBoardsBtnId).setOnClickListener(new LeaderboardClickListener(this));

        view.findViewById(R.id.achievementsBtnId).setOnClickListener(new AchievementsClickListener(this));

        final ImageView buttons[] = new ImageView[]{
                view.findViewById(R.id.btn1),
                view.findViewById(R.id.btn2),
                view.findViewById(R.id.btn3),
                view.findViewById(R.id.btn4),
                view.findViewById(R.id.btn5),
                view.findViewById(R.id.btn6),
                view.findViewById(R.id.btn7),
                view.findViewById(R.id.btn8),
                view.findViewById(R.id.btn9),
                view.findViewById(R.id.btn10)
        };

        // A long press on tile 2 shows the stored version string in a short toast.
        buttons[2].setOnLongClickListener(new View.OnLongClickListener() {
            /**
             * Called when a view has been clicked and held.
             *
             * @param v The view that was clicked and held.
             * @return true if the callback consumed the long click, false otherwise.
             */
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "Version. " + Preferences.getInstance(getActivity()).getCurrentVersion(), Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // After a 400 ms pause, tile i is posted at i * 70 ms, so tile 0 starts at 400 ms and tile
        // 9 at 400 + 630 = 1030 ms. The animation setting is read once and shared by all ten
        // tasks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                boolean isAnimationEnabled = Preferences.getInstance(getActivity()).isAnimationEnabled();
                //animations
                for (int i = 0; i < buttons.length; i++) {
                    ImageView btn = buttons[i];
                    new Handler().postDelayed(new ButtonAnimationTask(MainMenuFragment.this, i, btn, isAnimationEnabled), i * 70);
                }
            }
        }, 400);


        final RadioGroup group = view.findViewById(R.id.theme_radio_group);


        // Only "style_rect" and "style_round" check a radio button; any other stored style leaves
        // the group with nothing checked.
        String theme = Preferences.getInstance(getActivity()).getGameStyle();
        switch (theme) {
            case "style_rect":
                ((RadioButton) view.findViewById(R.id.radio0)).setChecked(true);
                break;
            case "style_round":
                ((RadioButton) view.findViewById(R.id.radio1)).setChecked(true);
                break;
        }


        // Attached after the initial setChecked call, so restoring the stored style neither writes
        // it back nor reloads theme attributes.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0: {
                        // ThemeAttributes is reloaded right after the write, so the loaded
                        // attributes follow the newly stored style.
                        Preferences.getInstance(getActivity()).setString("game_style", "style_rect");
                        ThemeAttributes.getInstance(getActivity()).loadAttributes(getActivity());
                    }
                    break;
                    case R.id.radio1: {
                        Preferences.getInstance(getActivity()).setString("game_style", "style_round");
                        ThemeAttributes.getInstance(getActivity()).loadAttributes(getActivity());
                    }
                    break;
                }

            }
        });


        //rating prompt
        RatingPrompt ratingPrompt = new RatingPrompt(this.getActivity());
        // With forcePrompt false, a recorded crash stops the prompt and the crash handler gets
        // installed. The prompt needs 5 launches and 3 days since the first launch.
        ratingPrompt.forcePrompt = false;
        ratingPrompt.daysUntilPrompt = 3;
        ratingPrompt.launchesUntilPrompt = 5;

        boolean hasDeclined = ratingPrompt.prefs.getBoolean("dont_show_again", false);
        boolean hasCrashed = ratingPrompt.prefs.getBoolean("pref_app_has_crashed", false);

        // Returning here skips the editor below, so a declined or crashed install stops counting
        // launches.
        if (hasDeclined || (hasCrashed && !ratingPrompt.forcePrompt)) {
            return view;
        }

        // Wrap default handler in CrashHandler if it isn't already
        if (!ratingPrompt.forcePrompt) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (!(currentHandler instanceof CrashHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(currentHandler, ratingPrompt.context));
            }
        }

        SharedPreferences.Editor editor = ratingPrompt.prefs.edit();

        // Increment launch counter
        long launch_count = ratingPrompt.prefs.getLong("launch_count", 0) + 1;

        // The counter goes up on every creation of this view, not only on app start; for example,
        // a stored 4 becomes 5 and meets launchesUntilPrompt.
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = ratingPrompt.prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch is recorded yet, so the current time is stored and the
        // day check below fails for this call.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= ratingPrompt.launchesUntilPrompt) {
            // Three days is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, added to the first-launch
            // time.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (ratingPrompt.daysUntilPrompt * 24 * 60 * 60 * 1000)) {
                // Without a custom builder, a dialog is built from string resources, with
                // ratingPrompt handling all three buttons and cancel.
                if (ratingPrompt.dialogBuilder == null) {
                    String title = ratingPrompt.context.getString(R.string.rate_rate) +
                            ratingPrompt.context.getApplicationContext().getString(R.string.app_name);
                    String message = ratingPrompt.context.getString(R.string.rate_message);
                    String rate = ratingPrompt.context.getString(R.string.rate_now);
                    String remind = ratingPrompt.context.getString(R.string.rate_later);
                    String decline = ratingPrompt.context.getString(R.string.rate_no);

                    new AlertDialog.Builder(ratingPrompt.context).setTitle(title).setMessage(message).setPositiveButton(rate, ratingPrompt).setNegativeButton(decline, ratingPrompt).setNeutralButton(remind, ratingPrompt).setOnCancelListener(ratingPrompt).create().show();
                } else {
                    // With a custom builder, the dialog is shown first; then each button keeps its
                    // text but gets ratingPrompt as its listener.
                    AlertDialog dialog = ratingPrompt.dialogBuilder.create();
                    dialog.show();

                    String yes = (String) dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText();
                    String remind = (String) dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText();
                    String decline = (String) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText();

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, ratingPrompt);
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, remind, ratingPrompt);
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, decline, ratingPrompt);

                    dialog.setOnCancelListener(ratingPrompt);
                }
            }
        }

        // Applies the launch count and any first-launch time in one asynchronous write, whether or
        // not a dialog was shown.
        editor.apply();

        return view;
    }

}
