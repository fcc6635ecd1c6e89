/*
 * Builds a PuzzleBoard from a digit string: the first digit is rows, the second is columns, then
 * one digit per cell.
 */
package com.brilara.rigy.fllpzzl.core;

public final class LevelParser {
    private static LevelParser instance = new LevelParser();

    private LevelParser() {}

    public static PuzzleBoard parseBoard(String boardString) {
        PuzzleBoard levelBoard = new PuzzleBoard();
        levelBoard.rows = Integer.parseInt(boardString.substring(0, 1));
        levelBoard.columns = Integer.parseInt(boardString.substring(1, 2));
        int[] cells = new int[levelBoard.columns * levelBoard.rows];
        String cellsString = boardString.substring(2);

        // For example, "23012345" gives 2 rows, 3 columns and cells {0,1,2,3,4,5}. Fewer digits
        // leave trailing zeros; more overflow the array and throw.
        for (int i = 0; i < cellsString.length(); i++) {
            cells[i] = Integer.parseInt(String.valueOf(cellsString.charAt(i)));
        }
        levelBoard.cells = cells;
        return levelBoard;
    }

    public static PuzzleBoard parse(String boardString) {
        return parseBoard(boardString);
    }

    public static LevelParser getInstance() {
        return instance;
    }
}
