/*
 * Holds a grid's row and column counts and its cells as one flat array.
 */
package com.brilara.rigy.fllpzzl.core;

public final class PuzzleBoard {
    public int columns;
    public int rows;
    public int[] cells;
}
