/*
 * Runnable that MainMenuFragment posts to swap the image of one menu tile after a staggered delay.
 * Each task reads the drawables and accent color that the fragment prepared in onCreateView. It
 * then uses either a pop animation or a direct swap, depending on the animation setting captured
 * when the batch was scheduled.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.brilara.rigy.fllpzzl.ui.AnimationHelper;

final class ButtonAnimationTask implements Runnable {

    private final MainMenuFragment fragment;
    final int index;
    final ImageView btn;
    final boolean isAnimationEnabled;

    ButtonAnimationTask(MainMenuFragment fragment, int index, ImageView btn, boolean isAnimationEnabled) {
        this.fragment = fragment;
        this.index = index;
        this.btn = btn;
        this.isAnimationEnabled = isAnimationEnabled;
    }

    @Override
    public void run() {
        // Tile 2 gets the launcher icon with no tint, and every other tile gets the rectangle
        // drawable tinted with the accent color.
        if (index != 2) {
            btn.setColorFilter(fragment.accentColor, PorterDuff.Mode.MULTIPLY);
            if (isAnimationEnabled) {
                AnimationHelper.getInstance().swapImageWithPop(fragment.getActivity(), btn, fragment.rectDrawable);
            } else {
                btn.setImageDrawable(fragment.rectDrawable);
            }
        } else {
            if (isAnimationEnabled) {
                AnimationHelper.getInstance().swapImageWithPop(fragment.getActivity(), btn, fragment.launcherIcon);
            } else {
                btn.setImageDrawable(fragment.launcherIcon);
            }
        }
    }
}
