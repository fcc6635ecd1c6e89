/*
 * Wraps the app's default SharedPreferences in one shared instance that every manager class uses
 * for counters, flags and settings. Reads supply fixed defaults when a key is absent: 0 for ints,
 * "" for strings, and false or true depending on the flag. Every write commits through apply,
 * which updates memory at once and persists in the background.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public final class Preferences {

    public SharedPreferences preferences = null;

    private static Preferences instance = null;
    /**
     * The first call's context chooses the SharedPreferences, and later contexts are ignored.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences();
            if (instance.preferences == null) {
                instance.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            }
        }
        return instance;
    }
    private Preferences() { }

    /**
     * The default 0 means any missing counter or flag reads as not set or not yet reached.
     */
    public final int getInt(String name) { return preferences.getInt(name, 0); }
    public final int getCurrentVersion() { return preferences.getInt("currentVersion", 0); }

    public final int getPlayedLevelsForBonus() { return preferences.getInt("game_playedLevelsForBonus", 0); }
    public final int getBestScore() { return preferences.getInt("game_bestScore", 0); }

    /**
     * A missing value starts the help bonus at 15.
     */
    public final int getHelpBonus() { return preferences.getInt("game_helpBonus", 15); }
    public final int getScreenWidth() { return preferences.getInt("screenWidth", 0); }

    public final String getGameStyle(){ return preferences.getString("game_style", "style_round"); }
    /**
     * Returns "" for a missing key, which callers such as getGameType and getLevel treat as unset.
     */
    public final String getString(String name) { return preferences.getString(name, ""); } // empty string

    public final void setPlayedLevelsForBonus(int value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("game_playedLevelsForBonus", value);
    editor.apply();
}

    public final void setHelpBonus(int value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("game_helpBonus", value);
    editor.apply();
}


    //Dialog
    public final void disableHintDialog() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showHintDialog", false);
        editor.apply();
    }

    // Setters
    public final void setSoundEnabled(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("settings_sound", enabled);
        editor.apply();
    }
    public final void setFlag(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }
    /**
     * Reads false until setFlag writes true. Nothing in this class sets a flag back to false.
     */
    public final boolean isFlagSet(String key) { return preferences.getBoolean(key, false); }
    public final void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
     public final void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public final void setMusicMuted(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("music_stream_muted", value);
        editor.apply();
    }

    /**
     * Called whenever a time-attack level unlocks or a level is fully solved. The flag never goes
     * back to false here.
     */
    public final void unlockAllLeaderboards() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("all_leaderboards_unlocked", true);
        editor.apply();
    }
    public final boolean areAllLeaderboardsUnlocked() {
        return preferences.getBoolean("all_leaderboards_unlocked", false);
    }

// animation
public final boolean isAnimationEnabled() {
    return preferences.getBoolean("settings_animation", true);
}

    // sound
    public final boolean isSoundEnabled(Context context) {
        try {
            boolean setting = preferences.getBoolean("settings_sound", true);
            if (!setting) return false;
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (audioManager != null) {
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                    case AudioManager.RINGER_MODE_VIBRATE:
                        return false;
                }
            }
        } catch (Exception ignored) { }

            return true;
        }
}
