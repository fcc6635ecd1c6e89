/*
 * Maps a level key to its localized display name from string resources. Any key other than "easy",
 * "normal" or "hard" gets the expert name, and a null level throws when equals is called on it.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

import com.brilara.rigy.fllpzzl.R;

public final class LevelNames {

    public static String getLevelName(String level, Context context) {
        String levelName;
        if (level.equals("easy"))
            levelName = context.getResources().getString(R.string.level_easy);
        else if (level.equals("normal"))
            levelName = context.getResources().getString(R.string.level_normal);
        else if (level.equals("hard"))
            levelName = context.getResources().getString(R.string.level_hard);
        else levelName = context.getResources().getString(R.string.level_expert);

        return levelName;
    }
}
