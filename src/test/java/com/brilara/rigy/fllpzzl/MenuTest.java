/*
 * Drives the main menu and its side screens through Robolectric, then checks the preference,
 * fragment, toast, dialog or started intent that results. Most tests launch MainActivity and click
 * a view. The privacy test instead builds ViewLocalHtmlActivity straight from an intent. The
 * rating tests first seed the apprate_prefs file with rateLaunches. They then launch, click a
 * dialog button and read the same preferences back, so their order of launches and clicks matters.
 */
package com.brilara.rigy.fllpzzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.activities.MainActivity;
import com.brilara.rigy.fllpzzl.activities.MainMenuFragment;
import com.brilara.rigy.fllpzzl.activities.RulesFragment;
import com.brilara.rigy.fllpzzl.activities.SettingsFragment;
import com.brilara.rigy.fllpzzl.activities.ViewLocalHtmlActivity;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.ThemeAttributes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


public class MenuTest extends AppTestCase {

    @Test
    public void themeRadioButtonsSwitchTheTileSet() {
        MainActivity activity = launch(null);
        activity.findViewById(R.id.radio0).performClick();
        // Clicking radio0 stores the rectangular style, and ThemeAttributes then resolves that
        // style's empty-tile drawable.
        assertEquals("style_rect", Preferences.getInstance(activity).getGameStyle());
        int rectEmpty = ThemeAttributes.getInstance(activity).getEmptyDrawable();
        assertEquals(R.drawable.rect_empty, rectEmpty);
        activity.findViewById(R.id.radio1).performClick();
        assertEquals("style_round", Preferences.getInstance(activity).getGameStyle());
        assertEquals(R.drawable.round_corner02, ThemeAttributes.getInstance(activity).getCornerDrawable02());
        // After switching to the round style, the resolved attribute array must hold exactly 17
        // entries.
        assertEquals(17, ThemeAttributes.getInstance(activity).attributes.length());
    }

    @Test
    public void menuTilesAnimateInAndThirdShowsVersionOnLongPress() {
        MainActivity activity = launch(null);
        // Two seconds of looper time lets the entry animations run, so that btn1 and btn10 have
        // drawables when checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int id : new int[]{R.id.btn1, R.id.btn10}) assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        // A long press on btn3 shows a toast with the version text.
        activity.findViewById(R.id.btn3).performLongClick();
        assertEquals("Version. 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesReplaceTheMenuAndBackReturns() {
        MainActivity activity = launch(null);
        activity.findViewById(R.id.rulesBtnId).performClick();
        // Idling applies the pending fragment replacement before screen reads the fragment that is
        // shown.
        idle();
        android.app.Fragment rules = screen(activity);
        assertTrue(rules instanceof RulesFragment);
        // The rules text is the first child of the fragment's root view.
        assertTrue(((TextView) ((android.view.ViewGroup) rules.getView()).getChildAt(0)).getText().toString().contains("every open tile"));
        activity.onBackPressed();
        idle();
        assertTrue(screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void settingsListTheSwitchesAndCloseButtonPops() {
        MainActivity activity = launch(null);
        activity.findViewById(R.id.button_settings).performClick();
        idle();
        PreferenceFragment settings = (PreferenceFragment) screen(activity);
        assertTrue(settings instanceof SettingsFragment);
        // With fresh preferences, the switch defaults are: sound on, vibrate off, stay awake on,
        // animation on.
        assertTrue(((SwitchPreference) settings.findPreference("settings_sound")).isChecked());
        assertFalse(((SwitchPreference) settings.findPreference("settings_vibrate")).isChecked());
        assertTrue(((SwitchPreference) settings.findPreference("settings_stayAwake")).isChecked());
        assertTrue(((SwitchPreference) settings.findPreference("settings_animation")).isChecked());
        // The privacy entry carries an explicit intent to ViewLocalHtmlActivity rather than
        // opening a link.
        Intent privacy = settings.findPreference("settings_privacy").getIntent();
        assertEquals(ViewLocalHtmlActivity.class.getName(), privacy.getComponent().getClassName());
        // The close button inside the settings view pops back to the menu, the same as back does
        // for rules.
        settings.getView().findViewById(R.id.prefsButton).performClick();
        idle();
        assertTrue(screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void privacyPageLoadsFromAssetsAndRefusesParentSegments() {
        // The file_name extra names a file under the app's assets, which the WebView loads from
        // the android_asset URL.
        Intent intent = new Intent(app(), ViewLocalHtmlActivity.class).putExtra("file_name", "privacy_policy.html");
        ViewLocalHtmlActivity page = Robolectric.buildActivity(ViewLocalHtmlActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((WebView) page.findViewById(R.id.privacy_policy)).getLastLoadedUrl());
        // A percent-encoded parent segment that leads outside the assets must leave the WebView
        // with no loaded URL at all.
        intent.putExtra("file_name", "%2e%2e/shared_prefs/x.xml");
        page = Robolectric.buildActivity(ViewLocalHtmlActivity.class, intent).setup().get();
        assertNull(shadowOf((WebView) page.findViewById(R.id.privacy_policy)).getLastLoadedUrl());
    }

    @Test
    public void shareSendsAppNameAndBestScore() {
        MainActivity activity = launch(null);
        // The best score is stored before the click, so the share text carries 42.
        Preferences.getInstance(activity).setInt("game_bestScore", 42);
        activity.findViewById(R.id.shareThisBtnId).performClick();
        // Share starts a chooser, and the ACTION_SEND intent rides inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I scored 42 points in One Line Puzzle. Can you beat me?", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Seeds the rating counters. daysAgo is a long, so the day-to-millisecond product stays in
     * long arithmetic: 4 days gives 345600000 ms before now. commit writes synchronously, so the
     * next launch reads these values.
     */
    private static SharedPreferences rateLaunches(long launches, long daysAgo) {
        SharedPreferences rate = app().getSharedPreferences("apprate_prefs", 0);
        rate.edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000).commit();
        return rate;
    }

    @Test
    public void ratingPromptShowsOnFifthLaunchAfterThreeDaysAndRateOpensStore() {
        // Starting from 3 recorded launches, the first launch here shows no prompt and the second,
        // the fifth overall, does. Four days is past the three-day wait.
        SharedPreferences rate = rateLaunches(3, 4);
        launch(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity activity = launch(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The rate button opens the store page for this package and also sets dont_show_again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brilara.rigy.fllpzzl", store.getDataString());
        assertTrue(rate.getBoolean("dont_show_again", false));
    }

    @Test
    public void ratingPromptLaterPutsOffAndNoThanksStops() {
        // With 4 recorded launches, the very next launch is the fifth and shows the prompt.
        SharedPreferences rate = rateLaunches(4, 4);
        launch(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Later resets the launch count to 0 and leaves dont_show_again unset.
        assertEquals(0, rate.getLong("launch_count", -1));
        assertFalse(rate.getBoolean("dont_show_again", false));
        // The counters are seeded again because Later just cleared the count.
        rateLaunches(4, 4);
        launch(null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(rate.getBoolean("dont_show_again", false));
        // Resetting clears the last shown dialog, so the null check below covers only the third
        // launch.
        ShadowAlertDialog.reset();
        launch(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void recordedCrashKeepsThePromptAway() {
        // Nine launches over nine days would qualify, but the crash flag blocks the prompt and the
        // launch count stays at 9.
        SharedPreferences rate = rateLaunches(9, 9);
        rate.edit().putBoolean("pref_app_has_crashed", true).commit();
        launch(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(9, rate.getLong("launch_count", 0));
    }
}
