/*
 * Hands out drawable resource IDs for board pieces from the style's typed array, read at fixed
 * indices 1 to 12. getInstance loads the array once on first use, so a later style change shows
 * only after loadAttributes runs again.
 */
package com.brilara.rigy.fllpzzl.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeAttributes {
    private static ThemeAttributes instance;
    public TypedArray attributes;

    private ThemeAttributes() {}

    public static ThemeAttributes getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeAttributes();
            instance.loadAttributes(context);
        }
        return instance;
    }
    @SuppressLint("ResourceType")
    public final int getEmptyDrawable() {
        // An index the array lacks gives the default 0. If the style matched neither known value,
        // attributes is null and every getter throws.
        return attributes.getResourceId(1, 0);
    }
    public final int getDotDrawable() {
        return attributes.getResourceId(2, 0);
    }
    public final void loadAttributes(Context context) {
        // Replaces the array with one built for the style stored at call time.
        attributes = new StyleImages(context).styleImages;
    }
    public final int getEndDrawable2() {
        return attributes.getResourceId(3, 0);
    }
    public final int getEndDrawable3() {
        return attributes.getResourceId(4, 0);
    }
    public final int getEndDrawable0() {
        return attributes.getResourceId(5, 0);
    }
    public final int getEndDrawable1() {
        return attributes.getResourceId(6, 0);
    }
    public final int getCornerDrawable03() {
        return attributes.getResourceId(7, 0);
    }
    public final int getCornerDrawable02() {
        return attributes.getResourceId(8, 0);
    }
    public final int getCornerDrawable13() {
        return attributes.getResourceId(9, 0);
    }
    public final int getCornerDrawable12() {
        return attributes.getResourceId(10, 0);
    }
    public final int getStraightDrawable01() {
        return attributes.getResourceId(11, 0);
    }
    public final int getStraightDrawable23() {
        return attributes.getResourceId(12, 0);
    }
}
