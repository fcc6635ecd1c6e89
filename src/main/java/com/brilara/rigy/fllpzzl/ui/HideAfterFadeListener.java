/*
 * Animation listener that sets the given view INVISIBLE once the animation ends, so the view
 * disappears but keeps its space in the layout rather than collapsing as with GONE; start and
 * repeat do nothing.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.view.View;
import android.view.animation.Animation;

public final class HideAfterFadeListener implements Animation.AnimationListener {
    final View view;
    final AnimationHelper helper;

    public HideAfterFadeListener(AnimationHelper helper, View view) {

        this.helper = helper;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }
}
