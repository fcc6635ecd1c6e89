package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

public final class GameState {
    private static GameState instance = new GameState();
    private static int moveLimit = 10;
    public int levelIndex;
    private int[] board;
    public int moveCount;
    public int cellCount;
    public int resets;
    public int hintsLeft;
    public int score;

    private GameState() {

    }

    /**
     * Resets the move and reset counts for the new board. hintsLeft is the smaller of 10 and
     * moveLimit.
     */
    public final void setup(int levelIndex, int[] board) {
        moveCount = 0;
        resets = 0;
        this.board = board;
        cellCount = board.length;
        this.levelIndex = levelIndex;
        if (10 <= moveLimit) {
            hintsLeft = 10;
        } else {
            hintsLeft = moveLimit;
        }
    }

    public static GameState getInstance() {
        return instance;
    }

    /**
     * Loads the running score total from the stored "game_bestScore".
     */
    public final void load(Context context) {
        score = Preferences.getInstance(context).getBestScore();
    }
}
