package com.brilara.rigy.fllpzzl.core;

public final class LevelInfo {
    public String name;
    public int index;
    public int version;
    public String requirements;
    public int stars;
    public int unlocked;
    public String tag;
    public long bestTime;

    public final boolean isUnlocked() {
        return unlocked != 0;
    }

    public LevelInfo(int index, String name, int version, String requirements) {
        this.name = name;
        this.index = index;
        this.version = version;
        this.requirements = requirements;
    }

    public LevelInfo() {

    }

    /**
     * Drops the first and last characters, then splits on commas: "[3, 7]" gives {3, 7}. Empty
     * requirements give an empty array; null, as left by the no-arg constructor, throws.
     */
    public final int[] getRequirementIds() {
        if (requirements.equals("")) {
            return new int[0];
        } else {
            String[] levelIdStrings = requirements.substring(1, requirements.length() - 1).split(",");
            int[] levelIds = new int[levelIdStrings.length];
            for (int i = 0; i < levelIdStrings.length; i++) {
                levelIds[i] = Integer.parseInt(levelIdStrings[i].trim());
            }
            return levelIds;
        }
    }

}
