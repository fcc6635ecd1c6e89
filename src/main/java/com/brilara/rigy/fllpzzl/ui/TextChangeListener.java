/*
 * Listener for the fade-out step of a text blink. When the fade-out ends, it sets the text and
 * plays nextAnimation. When that ends, it restarts fadeOutAnimation unless
 * TimeChecker.hasElapsed(time, id) reports true. TextSwapListener attaches this listener to the
 * same animation it passes as fadeOutAnimation, so each restart fires it again. The cycle of fade
 * out, set text and fade in therefore repeats until the check passes. The id is fixed at 1 rather
 * than taken from the caller, and the text is written again on every cycle.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.view.animation.Animation;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.core.TimeChecker;

final class TextChangeListener implements Animation.AnimationListener {


    final AnimationHelper helper;
    final Animation nextAnimation;
    final long time;
    final int id;

    final Animation fadeOutAnimation;
    final String text;
    final TextView textView;

    TextChangeListener(AnimationHelper animationHelper, TextView textView, String text, Animation nextAnimation, long time, Animation fadeOutAnimation) {


        this.helper = animationHelper;

        this.textView = textView;
        this.text = text;

        this.nextAnimation = nextAnimation;
        this.time = time;
        this.id = 1;
        this.fadeOutAnimation = fadeOutAnimation;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.textView.setText(this.text);
        this.nextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (!TimeChecker.hasElapsed(TextChangeListener.this.time, TextChangeListener.this.id))
                    TextChangeListener.this.textView.startAnimation(TextChangeListener.this.fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationStart(final Animation animation) {

            }
        });
        this.textView.startAnimation(this.nextAnimation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }
}
