/*
 * When the animation it watches ends, it plays swapAnimation on hiddenView and removes that view
 * from the layout with GONE once the swap finishes. At the same moment it starts a text blink on
 * textView, so both chains run side by side. The blink is a fade-out whose TextChangeListener sets
 * the text, fades in, and loops back to the same fade-out until TimeChecker.hasElapsed passes for
 * the recorded start time.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.R;

import java.util.Date;

public final class TextSwapListener implements Animation.AnimationListener {
    final String text;
    final TextView textView;
    final Context context;
    final AnimationHelper helper;
    final Animation swapAnimation;
    final View hiddenView;

    public TextSwapListener(AnimationHelper helper, Animation swapAnimation, View hiddenView, Context context, TextView textView, String text) {

        this.helper = helper;
        this.swapAnimation = swapAnimation;
        this.hiddenView = hiddenView;
        this.context = context;
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.swapAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                TextSwapListener.this.hiddenView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationStart(final Animation animation) {

            }
        });
        this.hiddenView.startAnimation(this.swapAnimation);

        // Start of the blink in milliseconds since the epoch, taken when the triggering animation
        // ends, so the time check measures from this moment and not from construction.
        long time = new Date().getTime();
        // With a null context the hidden view still animates away, but the text is neither changed
        // nor blinked.
        if (context != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.button_fade_out);
            Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.button_fade_in);
            // fadeOut is passed twice, as the animation that fires the listener and as the one it
            // restarts, which is what makes the blink repeat.
            fadeOut.setAnimationListener(new TextChangeListener(helper, textView, text, fadeIn, time, fadeOut));
            textView.startAnimation(fadeOut);
        }

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }
}
