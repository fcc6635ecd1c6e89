/*
 * Picks the image array for the stored game style: view_imgs_rect for style_rect and
 * view_imgs_round for style_round. Any other value leaves styleImages null.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;
import android.content.res.TypedArray;

import com.brilara.rigy.fllpzzl.R;

public final class StyleImages {
    TypedArray styleImages;

    public StyleImages(Context context) {
        String style = Preferences.getInstance(context).getGameStyle();
        if (style.equals("style_rect")) {
            styleImages = context.getResources().obtainTypedArray(R.array.view_imgs_rect);
        }
        if (style.equals("style_round")) {
            styleImages = context.getResources().obtainTypedArray(R.array.view_imgs_round);
        }
    }
}
