/*
 * Builds a GridLayout with the given row and column counts that centres itself in a RelativeLayout
 * parent.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.content.Context;
import android.widget.GridLayout;

/**
 * The board's grid, rows by columns, centred in the game frame.
 */
public final class TileGridLayout extends GridLayout {
    public TileGridLayout(Context context, int rows, int columns) {
        super(context);
        setRowCount(rows);
        setColumnCount(columns);
        // RelativeLayout params carry the CENTER_IN_PARENT rule, and WRAP_CONTENT sizes the grid
        // to its cells.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }
}
