/*
 * Runs the main menu and copies locally stored progress to a games service through the
 * BaseGameActivity helpers. At creation it syncs the saved mute state and compares the stored
 * version with the installed version code. After an upgrade from a nonzero saved version, it fills
 * in achievement flags in Preferences from LevelManager progress and then reports them. Records
 * stored in Preferences are sent on every resume by submitRecords. When sign-in completes,
 * onSignedIn runs the work queued in pendingRecords and pendingAchievements and then opens the
 * matching leaderboard or achievements screen.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.base.BaseGameActivity;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.SoundManager;

public class MainActivity extends BaseGameActivity{

    private static String TAG = "MainActivity";

    /**
     * Version code read from Preferences in onCreate. The upgrade fill-in below runs only when
     * this is nonzero, so a saved value of 0 skips it even though the new version is still
     * written.
     */
    protected static int savedVersion;
    /**
     * Installed version code from getVersionCode(), or 0 if the package lookup failed. It is
     * written to Preferences under "currentVersion" whenever it differs from savedVersion.
     */
    private int currentVersion; // Version of the app

    /**
     * Read only in onSignedIn. It chooses between the time-attack leaderboard picked by "ta_id"
     * and the classic or all-leaderboards view.
     */
    boolean isTimeAttack;

    /**
     * When true, onSignedIn submits every record and opens a leaderboard, then resets this to
     * false so the next sign-in does not repeat it.
     */
    boolean pendingRecords = false;
    /**
     * When true, onSignedIn reports the earned achievements and opens the achievements screen,
     * then resets this to false.
     */
    boolean pendingAchievements = false;

    /**
     * Set only on a fresh start, when the menu fragment is created and added. After the activity
     * is recreated from saved state it stays null, because the fragment manager restores the menu
     * itself.
     */
    private Fragment mainFragment;

    /**
     * Sends each locally stored best score to its leaderboard: the classic best from getBestScore,
     * plus one time-attack record per difficulty. Each time-attack record is read under
     * "time_attack_record" followed by the level name, the same key SplashActivity shows. A value
     * of 0 or less is skipped, so a difficulty never played sends nothing. For example, an easy
     * record of 42 is submitted while a hard record of 0 is not. This runs on every resume and
     * again from onSignedIn when records are pending.
     */
    private void submitRecords() {
        long current_db_record = Preferences.getInstance(this).getBestScore();
        if (current_db_record > 0)
            submitScore(R.string.leaderboard_one_line_puzzle, current_db_record);

        int t_a_easy_record = Preferences.getInstance(this).getInt("time_attack_recordeasy");
        if (t_a_easy_record > 0)
            submitScore(R.string.leaderboard_easy_t_a_, t_a_easy_record);

        int t_a_normal_record = Preferences.getInstance(this).getInt("time_attack_recordnormal");
        if (t_a_normal_record > 0)
            submitScore(R.string.leaderboard_normal_t_a_, t_a_normal_record);

        int t_a_hard_record = Preferences.getInstance(this).getInt("time_attack_recordhard");
        if (t_a_hard_record > 0)
            submitScore(R.string.leaderboard_hard_t_a_, t_a_hard_record);

        int t_a_expert_record = Preferences.getInstance(this).getInt("time_attack_recordexpert");
        if (t_a_expert_record > 0)
            submitScore(R.string.leaderboard_expert_t_a_, t_a_expert_record);
    }

    /**
     * Asks PackageManager for this package's info and returns its versionCode. If
     * NameNotFoundException is thrown, pinfo stays null and the method returns the initial 0.
     */
    private int getVersionCode() {
        int currentVersion = 0;
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            pinfo = null;
        }

        if (pinfo != null) {
            currentVersion = pinfo.versionCode;
        }
        return currentVersion;
    }

    /**
     * Called after sign-in completes. It refreshes the sign-in UI first, then runs any deferred
     * actions. Records are handled before achievements, and each pending flag is cleared only
     * after its work has been issued.
     */
    @Override
    public final void onSignedIn() {
        updateSignInUi();
        if (pendingRecords) {
            submitRecords();
            // "ta_id" is read straight from the underlying SharedPreferences with a default of 0,
            // so a missing key opens the easy leaderboard. Values 0 to 3 map to easy, normal, hard
            // and expert. Any other value, e.g. 4, opens no leaderboard, although the records were
            // already submitted above.
            if (isTimeAttack) {
                // request an intent to the leaderboard that called the game
                switch (Preferences.getInstance(this).preferences.getInt("ta_id", 0)) {
                    case 0:
                        showLeaderboard(R.string.leaderboard_easy_t_a_);
                        break;
                    case 1:
                        showLeaderboard(R.string.leaderboard_normal_t_a_);
                        break;
                    case 2:
                        showLeaderboard(R.string.leaderboard_hard_t_a_);
                        break;
                    case 3:
                        showLeaderboard(R.string.leaderboard_expert_t_a_);
                        break;
                    default:
                        break;
                }
            } else {
                // areAllLeaderboardsUnlocked becomes true once unlockAllLeaderboards has been
                // called, which the upgrade fill-in does when a time-attack level unlocks. In that
                // case the full leaderboard list is shown; otherwise only the classic leaderboard
                // is opened.
                if (Preferences.getInstance(this).areAllLeaderboardsUnlocked()) {
                    // display the selection screen for all leaderboard
                    showAllLeaderboards();
                } else {
                    showLeaderboard(R.string.leaderboard_one_line_puzzle);
                }
            }
            pendingRecords = false;
        }
        if (pendingAchievements) {
            // Achievements are reported before the achievements screen is requested.
            unlockAchievements();
            showAchievements();
            pendingAchievements = false;
        }
    }

    /**
     * Reports to the games service each achievement whose Preferences flag equals exactly 1, with
     * one flag key per achievement resource. Nothing happens unless isSignedIn() is true, so flags
     * earned while signed out wait until this runs again, from onSignedIn or after an upgrade. Any
     * other flag value, including 0, is skipped. Only reading flags happens here; nothing is
     * written or cleared.
     */
    public final void unlockAchievements() {
        if (isSignedIn()) {
            // report every achievement already earned locally
            if (Preferences.getInstance(this).getInt("achEasy1_1") == 1) {
                unlockAchievement(R.string.achievement_easy_1);
            }
            if (Preferences.getInstance(this).getInt("achEasy1_10") == 1) {
                unlockAchievement(R.string.achievement_easy_10);
            }
            if (Preferences.getInstance(this).getInt("achEasy1_100") == 1) {
                unlockAchievement(R.string.achievement_easy_100);
            }
            if (Preferences.getInstance(this).getInt("achEasy_200") == 1) {
                unlockAchievement(R.string.achievement_easy_200);
            }
            if (Preferences.getInstance(this).getInt("achEasy_300") == 1) {
                unlockAchievement(R.string.achievement_easy_300);
            }
            if (Preferences.getInstance(this).getInt("achEasy_400") == 1) {
                unlockAchievement(R.string.achievement_easy_400);
            }
            if (Preferences.getInstance(this).getInt("achEasy_500") == 1) {
                unlockAchievement(R.string.achievement_easy_500);
            }
            // The normal, hard and expert groups follow the easy pattern: a first-puzzle flag,
            // then one flag per pack, read under the same keys that the fill-in in onCreate
            // writes.
            if (Preferences.getInstance(this).getInt("achNormal1_1") == 1) {
                unlockAchievement(R.string.achievement_normal_1);
            }
            if (Preferences.getInstance(this).getInt("achNormal1_200") == 1) {
                unlockAchievement(R.string.achievement_normal_200);
            }
            if (Preferences.getInstance(this).getInt("achNormal_400") == 1) {
                unlockAchievement(R.string.achievement_normal_400);
            }
            if (Preferences.getInstance(this).getInt("achNormal_600") == 1) {
                unlockAchievement(R.string.achievement_normal_600);
            }
            if (Preferences.getInstance(this).getInt("achNormal_800") == 1) {
                unlockAchievement(R.string.achievement_normal_800);
            }
            if (Preferences.getInstance(this).getInt("achNormal_1000") == 1) {
                unlockAchievement(R.string.achievement_normal_1000);
            }
            if (Preferences.getInstance(this).getInt("achHard1_1") == 1) {
                unlockAchievement(R.string.achievement_hard_1);
            }
            if (Preferences.getInstance(this).getInt("achHard1_200") == 1) {
                unlockAchievement(R.string.achievement_hard_200);
            }
            if (Preferences.getInstance(this).getInt("achHard_400") == 1) {
                unlockAchievement(R.string.achievement_hard_400);
            }
            if (Preferences.getInstance(this).getInt("achHard_600") == 1) {
                unlockAchievement(R.string.achievement_hard_600);
            }
            if (Preferences.getInstance(this).getInt("achHard_800") == 1) {
                unlockAchievement(R.string.achievement_hard_800);
            }
            if (Preferences.getInstance(this).getInt("achHard_1000") == 1) {
                unlockAchievement(R.string.achievement_hard_1000);
            }
            if (Preferences.getInstance(this).getInt("achExpert1_1") == 1) {
                unlockAchievement(R.string.achievement_expert_1);
            }
            if (Preferences.getInstance(this).getInt("achExpert1_200") == 1) {
                unlockAchievement(R.string.achievement_expert_200);
            }
            if (Preferences.getInstance(this).getInt("achExpert_400") == 1) {
                unlockAchievement(R.string.achievement_expert_400);
            }
            if (Preferences.getInstance(this).getInt("achExpert_600") == 1) {
                unlockAchievement(R.string.achievement_expert_600);
            }
            if (Preferences.getInstance(this).getInt("achExpert_800") == 1) {
                unlockAchievement(R.string.achievement_expert_800);
            }
            if (Preferences.getInstance(this).getInt("achExpert_1000") == 1) {
                unlockAchievement(R.string.achievement_expert_1000);
            }
            // No-hint flags. During an upgrade, the fill-in sets these from
            // LevelManager.getLevelRecordCount thresholds. Easy has no 1000 flag and only hard and
            // expert have a 1 flag, matching the keys written in onCreate.
            if (Preferences.getInstance(this).getInt("achHard_1_nohints") == 1) {
                unlockAchievement(R.string.achievement_1__hard__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_1_nohints") == 1) {
                unlockAchievement(R.string.achievement_1__expert_no_hint);
            }
            if (Preferences.getInstance(this).getInt("achEasy_10_nohints") == 1) {
                unlockAchievement(R.string.achievement_10__easy__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achNormal_10_nohints") == 1) {
                unlockAchievement(R.string.achievement_10__normal_no_hint);
            }
            if (Preferences.getInstance(this).getInt("achHard_10_nohints") == 1) {
                unlockAchievement(R.string.achievement_10__hard_no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_10_nohints") == 1) {
                unlockAchievement(R.string.achievement_10__expert__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achEasy_100_nohints") == 1) {
                unlockAchievement(R.string.achievement_100__easy_no_hint);
            }
            if (Preferences.getInstance(this).getInt("achNormal_100_nohints") == 1) {
                unlockAchievement(R.string.achievement_100__normal_no_hint);
            }
            if (Preferences.getInstance(this).getInt("achHard_100_nohints") == 1) {
                unlockAchievement(R.string.achievement_100__hard__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_100_nohints") == 1) {
                unlockAchievement(R.string.achievement_100__expert__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achEasy_200_nohints") == 1) {
                unlockAchievement(R.string.achievement_200__easy__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achNormal_200_nohints") == 1) {
                unlockAchievement(R.string.achievement_200__normal__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achHard_200_nohints") == 1) {
                unlockAchievement(R.string.achievement_200__hard__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_200_nohints") == 1) {
                unlockAchievement(R.string.achievement_200__expert__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achEasy_500_nohints") == 1) {
                unlockAchievement(R.string.achievement_500__easy__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achNormal_500_nohints") == 1) {
                unlockAchievement(R.string.achievement_500__normal__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achHard_500_nohints") == 1) {
                unlockAchievement(R.string.achievement_500__hard__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_500_nohints") == 1) {
                unlockAchievement(R.string.achievement_500__expert__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achNormal_1000_nohints") == 1) {
                unlockAchievement(R.string.achievement_1000__normal__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achHard_1000_nohints") == 1) {
                unlockAchievement(R.string.achievement_1000__hard__no_hint);
            }
            if (Preferences.getInstance(this).getInt("achExpert_1000_nohints") == 1) {
                unlockAchievement(R.string.achievement_1000__expert__no_hint);
            }
            // Time-attack unlock flags. In the fill-in, setting any of these also calls
            // unlockAllLeaderboards.
            if (Preferences.getInstance(this).getInt("unlock_TA_easy") == 1) {
                unlockAchievement(R.string.achievement_time_attack__easy);
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_normal") == 1) {
                unlockAchievement(R.string.achievement_time_attack__normal);
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_hard") == 1) {
                unlockAchievement(R.string.achievement_time_attack__hard);
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_expert") == 1) {
                unlockAchievement(R.string.achievement_time_attack__expert);
            }
            // The timing flags and "ach_finished_all" are read here but not written anywhere in
            // this class.
            if (Preferences.getInstance(this).getInt("ach_finished_normal_5s") == 1) {
                unlockAchievement(R.string.achievement_normal__5s);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_hard_12s") == 1) {
                unlockAchievement(R.string.achievement_hard__12s);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_expert_20s") == 1) {
                unlockAchievement(R.string.achievement_expert__20s);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_all") == 1) {
                unlockAchievement(R.string.achievement_congratulation);
            }
        }
    }

    /**
     * Pops one fragment transaction when the back stack holds any, so Back returns to the previous
     * menu screen. Only with an empty stack does the default handling finish the activity. The
     * main menu is added without addToBackStack, so it is not popped here.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the layout must be set before anything is added to R.id.main_frame. The
     * version must be compared before the fill-in, and the fill-in must write its flags before
     * unlockAchievements reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get a link to a sound manager and check the mute state
        SoundManager.getInstance(this);
        // getInstance is called first, with its result unused, so the shared SoundManager exists
        // before syncMuteSetting applies the saved mute state.
        SoundManager.syncMuteSetting(this);

        // check if first run after upgrade
        savedVersion = Preferences.getInstance(this).getCurrentVersion();
        // Both values are ints, so any change in the version code, up or down, counts as a change.
        currentVersion = getVersionCode();
        boolean upgraded;

        // The new version is saved at once with apply(). On the next launch the two values match,
        // so the fill-in runs once per version change. A first install also takes this branch, but
        // with savedVersion at 0 it only stores the version.
        if (savedVersion != currentVersion) {
            upgraded = true;
            SharedPreferences.Editor editor;
            editor = Preferences.getInstance(this).preferences.edit();
            editor.putInt("currentVersion", currentVersion);
            editor.apply();
        } else {
            upgraded = false;
        }

        // after an upgrade from an earlier version, flag the achievements already earned
        if (upgraded && savedVersion != 0) {
            // mark as earned every achievement whose condition is met but is not flagged yet
            if (Preferences.getInstance(this).isFlagSet("easy1_db")) {
                // Each pack milestone needs three conditions: the pack's flag checked by isFlagSet
                // (such as "easy1_db"), the achievement flag still 0, and a completed level per
                // LevelManager.isCompleted(level, pack, index). The flag is never reset from 1 to
                // 0. For easy, pack 1 checks indices 0, 9 and 99 for "achEasy1_1", "achEasy1_10"
                // and "achEasy1_100", and packs 2 to 5 each check index 99.
                if (Preferences.getInstance(this).getInt("achEasy1_1") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 1, 0)) {
                        Preferences.getInstance(this).setInt("achEasy1_1", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy1_db")) {
                if (Preferences.getInstance(this).getInt("achEasy1_10") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 1, 9)) {
                        Preferences.getInstance(this).setInt("achEasy1_10", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy1_db")) {
                if (Preferences.getInstance(this).getInt("achEasy1_100") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 1, 99)) {
                        Preferences.getInstance(this).setInt("achEasy1_100", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy2_db")) {
                if (Preferences.getInstance(this).getInt("achEasy_200") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 2, 99)) {
                        Preferences.getInstance(this).setInt("achEasy_200", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy3_db")) {
                if (Preferences.getInstance(this).getInt("achEasy_300") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 3, 99)) {
                        Preferences.getInstance(this).setInt("achEasy_300", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy4_db")) {
                if (Preferences.getInstance(this).getInt("achEasy_400") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 4, 99)) {
                        Preferences.getInstance(this).setInt("achEasy_400", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("easy5_db")) {
                if (Preferences.getInstance(this).getInt("achEasy_500") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("easy", 5, 99)) {
                        Preferences.getInstance(this).setInt("achEasy_500", 1);
                    }
                }
            }
            // The normal, hard and expert levels check index 0 of pack 1 for their first flag and
            // index 199 for every pack flag, with pack numbers 1 to 5.
            if (Preferences.getInstance(this).isFlagSet("normal1_db")) {
                if (Preferences.getInstance(this).getInt("achNormal1_1") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 1, 0)) {
                        Preferences.getInstance(this).setInt("achNormal1_1", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("normal1_db")) {
                if (Preferences.getInstance(this).getInt("achNormal1_200") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 1, 199)) {
                        Preferences.getInstance(this).setInt("achNormal1_200", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("normal2_db")) {
                if (Preferences.getInstance(this).getInt("achNormal_400") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 2, 199)) {
                        Preferences.getInstance(this).setInt("achNormal_400", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("normal3_db")) {
                if (Preferences.getInstance(this).getInt("achNormal_600") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 3, 199)) {
                        Preferences.getInstance(this).setInt("achNormal_600", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("normal4_db")) {
                if (Preferences.getInstance(this).getInt("achNormal_800") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 4, 199)) {
                        Preferences.getInstance(this).setInt("achNormal_800", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("normal5_db")) {
                if (Preferences.getInstance(this).getInt("achNormal_1000") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("normal", 5, 199)) {
                        Preferences.getInstance(this).setInt("achNormal_1000", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard1_db")) {
                if (Preferences.getInstance(this).getInt("achHard1_1") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 1, 0)) {
                        Preferences.getInstance(this).setInt("achHard1_1", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard1_db")) {
                if (Preferences.getInstance(this).getInt("achHard1_200") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 1, 199)) {
                        Preferences.getInstance(this).setInt("achHard1_200", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard2_db")) {
                if (Preferences.getInstance(this).getInt("achHard_400") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 2, 199)) {
                        Preferences.getInstance(this).setInt("achHard_400", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard3_db")) {
                if (Preferences.getInstance(this).getInt("achHard_600") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 3, 199)) {
                        Preferences.getInstance(this).setInt("achHard_600", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard4_db")) {
                if (Preferences.getInstance(this).getInt("achHard_800") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 4, 199)) {
                        Preferences.getInstance(this).setInt("achHard_800", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("hard5_db")) {
                if (Preferences.getInstance(this).getInt("achHard_1000") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("hard", 5, 199)) {
                        Preferences.getInstance(this).setInt("achHard_1000", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert1_db")) {
                if (Preferences.getInstance(this).getInt("achExpert1_1") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 1, 0)) {
                        Preferences.getInstance(this).setInt("achExpert1_1", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert1_db")) {
                if (Preferences.getInstance(this).getInt("achExpert1_200") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 1, 199)) {
                        Preferences.getInstance(this).setInt("achExpert1_200", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert2_db")) {
                if (Preferences.getInstance(this).getInt("achExpert_400") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 2, 199)) {
                        Preferences.getInstance(this).setInt("achExpert_400", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert3_db")) {
                if (Preferences.getInstance(this).getInt("achExpert_600") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 3, 199)) {
                        Preferences.getInstance(this).setInt("achExpert_600", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert4_db")) {
                if (Preferences.getInstance(this).getInt("achExpert_800") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 4, 199)) {
                        Preferences.getInstance(this).setInt("achExpert_800", 1);
                    }
                }
            }
            if (Preferences.getInstance(this).isFlagSet("expert5_db")) {
                if (Preferences.getInstance(this).getInt("achExpert_1000") == 0) {
                    if (LevelManager.getInstance(this).isCompleted("expert", 5, 199)) {
                        Preferences.getInstance(this).setInt("achExpert_1000", 1);
                    }
                }
            }
            // These record counts feed only the no-hint flags. Each threshold is tested with >=,
            // so a count above a milestone sets every lower flag as well. For example, 250 easy
            // records set the easy 10, 100 and 200 flags but not 500.
            int nbEasy = LevelManager.getInstance(this).getLevelRecordCount("easy");
            int nbNormal = LevelManager.getInstance(this).getLevelRecordCount("normal");
            int nbHard = LevelManager.getInstance(this).getLevelRecordCount("hard");
            int nbExpert = LevelManager.getInstance(this).getLevelRecordCount("expert");

            // Hard and expert also get a flag for their first record: any count above 0 sets it.
            if (Preferences.getInstance(this).getInt("achHard_1_nohints") == 0) {
                if (nbHard > 0) {
                    Preferences.getInstance(this).setInt("achHard_1_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_1_nohints") == 0) {
                if (nbExpert > 0) {
                    Preferences.getInstance(this).setInt("achExpert_1_nohints", 1);
                }
            }

            if (Preferences.getInstance(this).getInt("achEasy_10_nohints") == 0) {
                if (nbEasy >= 10) {
                    Preferences.getInstance(this).setInt("achEasy_10_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achNormal_10_nohints") == 0) {
                if (nbNormal >= 10) {
                    Preferences.getInstance(this).setInt("achNormal_10_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achHard_10_nohints") == 0) {
                if (nbHard >= 10) {
                    Preferences.getInstance(this).setInt("achHard_10_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_10_nohints") == 0) {
                if (nbExpert >= 10) {
                    Preferences.getInstance(this).setInt("achExpert_10_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achEasy_100_nohints") == 0) {
                if (nbEasy >= 100) {
                    Preferences.getInstance(this).setInt("achEasy_100_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achNormal_100_nohints") == 0) {
                if (nbNormal >= 100) {
                    Preferences.getInstance(this).setInt("achNormal_100_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achHard_100_nohints") == 0) {
                if (nbHard >= 100) {
                    Preferences.getInstance(this).setInt("achHard_100_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_100_nohints") == 0) {
                if (nbExpert >= 100) {
                    Preferences.getInstance(this).setInt("achExpert_100_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achEasy_200_nohints") == 0) {
                if (nbEasy >= 200) {
                    Preferences.getInstance(this).setInt("achEasy_200_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achNormal_200_nohints") == 0) {
                if (nbNormal >= 200) {
                    Preferences.getInstance(this).setInt("achNormal_200_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achHard_200_nohints") == 0) {
                if (nbHard >= 200) {
                    Preferences.getInstance(this).setInt("achHard_200_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_200_nohints") == 0) {
                if (nbExpert >= 200) {
                    Preferences.getInstance(this).setInt("achExpert_200_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achEasy_500_nohints") == 0) {
                if (nbEasy >= 500) {
                    Preferences.getInstance(this).setInt("achEasy_500_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achNormal_500_nohints") == 0) {
                if (nbNormal >= 500) {
                    Preferences.getInstance(this).setInt("achNormal_500_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achHard_500_nohints") == 0) {
                if (nbHard >= 500) {
                    Preferences.getInstance(this).setInt("achHard_500_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_500_nohints") == 0) {
                if (nbExpert >= 500) {
                    Preferences.getInstance(this).setInt("achExpert_500_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achNormal_1000_nohints") == 0) {
                if (nbNormal >= 1000) {
                    Preferences.getInstance(this).setInt("achNormal_1000_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achHard_1000_nohints") == 0) {
                if (nbHard >= 1000) {
                    Preferences.getInstance(this).setInt("achHard_1000_nohints", 1);
                }
            }
            if (Preferences.getInstance(this).getInt("achExpert_1000_nohints") == 0) {
                if (nbExpert >= 1000) {
                    Preferences.getInstance(this).setInt("achExpert_1000_nohints", 1);
                }
            }

            // The same four variables are reused for getLevelCount results. These drive the
            // finished-all and time-attack unlock checks below, not the no-hint flags above.
            nbEasy = LevelManager.getInstance(this).getLevelCount("easy");
            nbNormal = LevelManager.getInstance(this).getLevelCount("normal");
            nbHard = LevelManager.getInstance(this).getLevelCount("hard");
            nbExpert = LevelManager.getInstance(this).getLevelCount("expert");

            // The count must equal the per-level maximum from resources exactly; a count below or
            // above it leaves the flag at 0.
            if (Preferences.getInstance(this).getInt("ach_finished_all_easy_test") == 0) {
                if (nbEasy == getResources().getInteger(R.integer.maxPuzzlesInEasyGame))
                    Preferences.getInstance(this).setInt("ach_finished_all_easy_test", 1);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_all_normal_test") == 0) {
                if (nbNormal == getResources().getInteger(R.integer.maxPuzzlesInNormalGame))
                    Preferences.getInstance(this).setInt("ach_finished_all_normal_test", 1);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_all_hard_test") == 0) {
                if (nbHard == getResources().getInteger(R.integer.maxPuzzlesInHardGame))
                    Preferences.getInstance(this).setInt("ach_finished_all_hard_test", 1);
            }
            if (Preferences.getInstance(this).getInt("ach_finished_all_expert_test") == 0) {
                if (nbExpert == getResources().getInteger(R.integer.maxPuzzlesInExpertGame))
                    Preferences.getInstance(this).setInt("ach_finished_all_expert_test", 1);
            }

            // A level unlocks when its count is at least the resource minimum. Each unlock also
            // calls unlockAllLeaderboards, which onSignedIn later checks through
            // areAllLeaderboardsUnlocked to choose the full leaderboard list.
            if (Preferences.getInstance(this).getInt("unlock_TA_easy") == 0) {
                if (nbEasy >= getResources().getInteger(R.integer.minPuzzlesTAEasyLevel)) {
                    Preferences.getInstance(this).setInt("unlock_TA_easy", 1);
                    Preferences.getInstance(this).unlockAllLeaderboards();
                }
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_normal") == 0) {
                if (nbNormal >= getResources().getInteger(R.integer.minPuzzlesTANormalLevel)) {
                    Preferences.getInstance(this).setInt("unlock_TA_normal", 1);
                    Preferences.getInstance(this).unlockAllLeaderboards();
                }
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_hard") == 0) {
                if (nbHard >= getResources().getInteger(R.integer.minPuzzlesTAHardLevel)) {
                    Preferences.getInstance(this).setInt("unlock_TA_hard", 1);
                    Preferences.getInstance(this).unlockAllLeaderboards();
                }
            }
            if (Preferences.getInstance(this).getInt("unlock_TA_expert") == 0) {
                if (nbExpert >= getResources().getInteger(R.integer.minPuzzlesTAExpertLevel)) {
                    Preferences.getInstance(this).setInt("unlock_TA_expert", 1);
                    Preferences.getInstance(this).unlockAllLeaderboards();
                }
            }
            // report the flagged achievements to the games service
            unlockAchievements();
        }

        // Runs only on a fresh start. On recreation the fragment manager restores the menu on its
        // own, and adding it again would stack a second copy. All four custom animations fade, so
        // entering, leaving and back-stack pops all cross-fade.
        if (savedInstanceState == null) {
            // Add the main menu fragment
            mainFragment = new MainMenuFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout)
                    .add(R.id.main_frame, mainFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records stored since the last resume are pushed each time the activity returns to the
        // foreground. submitRecords still skips values of 0 or less.
        submitRecords();
    }
}
