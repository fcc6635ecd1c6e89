/*
 * Shows a splash screen whose content depends on intent extras. "splash_game_type" picks the
 * classic or time-attack layout, "splash_level" names the difficulty, and "splash_sublevel"
 * (default 1) supplies the number shown. Classic mode with a level shows a lower-cased subtitle
 * and the upper-cased level with its sublevel; without a level it shows the game title.
 * Time-attack mode swaps the logo and title, then shows the current value and the stored best
 * record in the statistics table. Both modes then start a fade on the main layout and a slow pulse
 * on the logo.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.Preferences;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // read the level and sublevel to adapt the text displayed by the splash activity
        Intent splashIntent = getIntent();
        String gameType = splashIntent.getStringExtra("splash_game_type");
        String level = splashIntent.getStringExtra("splash_level");
        // When the extra is absent, 1 is used.
        int subLevel = splashIntent.getIntExtra("splash_sublevel", 1);
        String localizedLevel = "";
        // An empty or unrecognized level leaves localizedLevel empty, so any text built from it
        // carries no level name.
        switch (level) {
            case "easy":
                localizedLevel = getResources().getString(R.string.level_easy);
                break;
            case "normal":
                localizedLevel = getResources().getString(R.string.level_normal);
                break;
            case "hard":
                localizedLevel = getResources().getString(R.string.level_hard);
                break;
            case "expert":
                localizedLevel = getResources().getString(R.string.level_expert);
                break;
            default:
                break;
        }

        if (gameType.equals("game_classic")) {
            if (!level.equals("")) {
                TextView splashGameSubTitle = findViewById(R.id.splashSubTitle);
                splashGameSubTitle.setVisibility(View.VISIBLE);
                // The subtitle keeps its layout text but is shown lower-cased.
                String lowerCaseGameTitle = splashGameSubTitle.getText().toString();
                lowerCaseGameTitle = lowerCaseGameTitle.toLowerCase();
                splashGameSubTitle.setText(lowerCaseGameTitle);
                TextView splashGameLevel = findViewById(R.id.splashLevel);
                splashGameLevel.setVisibility(View.VISIBLE);
                String upperCaseLevelTitle = localizedLevel.toUpperCase();
                // Built as the upper-cased localized level, " - ", then the sublevel. For example,
                // "hard" with sublevel 3 shows the level_hard string in capitals followed by " -
                // 3".
                splashGameLevel.setText(upperCaseLevelTitle + " - " + subLevel);
            } else {
                TextView splashGameUberTitle = findViewById(R.id.splashGameTitle);
                splashGameUberTitle.setVisibility(View.VISIBLE);
            }

        } else if (gameType.equals("game_time_attack")) {
            TableLayout tableLayout = findViewById(R.id.statistics_table);
            tableLayout.setVisibility(View.VISIBLE);

            ImageView splashLogo = findViewById(R.id.splash_logo);
            splashLogo.setBackground(ContextCompat.getDrawable(this, R.drawable.time_attack_orange));
            TextView splashGameTitle = findViewById(R.id.splashTitle);
            splashGameTitle.setText(getResources().getString(R.string.time_attack_title));

            TextView splashGameSubTitle = findViewById(R.id.splashSubTitle);
            splashGameSubTitle.setVisibility(View.VISIBLE);
            String upperCaseLevelTitle = localizedLevel.toUpperCase();
            splashGameSubTitle.setText(upperCaseLevelTitle);
            TextView splashGameCurrentValue = findViewById(R.id.splashLevelCurrentValue);
            splashGameCurrentValue.setVisibility(View.VISIBLE);
            // In this mode the sublevel extra is shown as the current value, not as a pack number.
            splashGameCurrentValue.setText(String.valueOf(subLevel));
            TextView splashGameBestValue = findViewById(R.id.splashLevelBestValue);
            splashGameBestValue.setVisibility(View.VISIBLE);
            // Uses the same key scheme as MainActivity.submitRecords: "time_attack_record"
            // followed by the level, e.g. "time_attack_recordeasy".
            int current_db_record = Preferences.getInstance(this).getInt("time_attack_record" + level);
            splashGameBestValue.setText(String.valueOf(current_db_record));
        }


        // reset() and clearAnimation() ensure the fade starts from its beginning, even if an
        // animation was already attached.
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        alphaAnimation.reset();
        LinearLayout animatedLayout = findViewById(R.id.lin_lay);
        animatedLayout.clearAnimation();
        animatedLayout.startAnimation(alphaAnimation);

        // Looked up again because the time-attack branch's local goes out of scope. The pulse
        // applies to whichever background is set, including the swapped time-attack drawable.
        ImageView splashLogo = findViewById(R.id.splash_logo);
        Animation pulseSlowlyAnim = AnimationUtils.loadAnimation(this, R.anim.pulse_slowly);
        splashLogo.clearAnimation();
        splashLogo.startAnimation(pulseSlowlyAnim);
    }
}
