package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

/**
 * The running score total, loaded from the stored "game_bestScore".
 */
public final class GameState2 {
    private static GameState2 instance = new GameState2();
    public int score;

    private GameState2() { }

    public static GameState2 getInstance() {
        return instance;
    }

    public final void load(Context context) {
        score = Preferences.getInstance(context).getBestScore();
    }
}
