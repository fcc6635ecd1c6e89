package com.brilara.rigy.fllpzzl.core;

/**
 * Tells whether a blink that began at startTime is over. Blink 1 lasts 3 s and blink 2 1.5 s.
 */
public final class TimeChecker {
    private TimeChecker() { }

    public static boolean hasElapsed(long startTime, int id) {
        long duration = id == 1 ? 3000 : 1500;
        return System.currentTimeMillis() - startTime >= duration;
    }
}
