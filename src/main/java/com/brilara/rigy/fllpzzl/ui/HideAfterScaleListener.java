/*
 * Animation listener for the end of a scale animation that turns the view INVISIBLE, hiding it
 * while its layout slot stays reserved unlike GONE; the start and repeat callbacks take no action.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.view.View;
import android.view.animation.Animation;

public final class HideAfterScaleListener implements Animation.AnimationListener {
    final AnimationHelper helper;
    final View view;

    public HideAfterScaleListener(AnimationHelper helper, View view) {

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
