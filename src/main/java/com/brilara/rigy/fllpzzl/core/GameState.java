package com.brilara.rigy.fllpzzl.core;

import android.content.Context;

public final class GameState {
    private static GameState instance = new GameState();
    private static int hintLimit = 10;
    public int tilesPerHint;
    private int[] solution;
    public int hintsUsed;
    public int solutionLength;
    public int revealed;
    public int maxHints;
    public int score;

    private GameState() {

    }

    /**
     * Resets the hint and revealed counts for the new board. maxHints is the smaller of 10 and
     * hintLimit.
     */
    public final void setup(int tilesPerHint, int[] solution) {
        hintsUsed = 0;
        revealed = 0;
        this.solution = solution;
        solutionLength = solution.length;
        this.tilesPerHint = tilesPerHint;
        if (10 <= hintLimit) {
            maxHints = 10;
        } else {
            maxHints = hintLimit;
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
