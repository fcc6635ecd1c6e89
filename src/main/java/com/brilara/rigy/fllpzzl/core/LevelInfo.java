package com.brilara.rigy.fllpzzl.core;

public final class LevelInfo {
    public String board;
    public int index;
    public int solutionLength;
    public String solution;
    public int subLevel;
    public int solved;
    public String level;
    public long bestTime;

    public final boolean isSolved() {
        return solved != 0;
    }

    public LevelInfo(int index, String board, int solutionLength, String solution) {
        this.board = board;
        this.index = index;
        this.solutionLength = solutionLength;
        this.solution = solution;
    }

    public LevelInfo() {

    }

    /**
     * Drops the first and last characters, then splits on commas: "[3, 7]" gives {3, 7}. An
     * empty solution gives an empty array; null, as left by the no-arg constructor, throws.
     */
    public final int[] getSolutionIds() {
        if (solution.equals("")) {
            return new int[0];
        } else {
            String[] levelIdStrings = solution.substring(1, solution.length() - 1).split(",");
            int[] levelIds = new int[levelIdStrings.length];
            for (int i = 0; i < levelIdStrings.length; i++) {
                levelIds[i] = Integer.parseInt(levelIdStrings[i].trim());
            }
            return levelIds;
        }
    }

}
