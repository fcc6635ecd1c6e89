/*
 * Base dialog that cannot be closed by back or outside touch and animates its own closing. A
 * subclass starts hideAnimation on contentView. When that animation ends, the content is hidden
 * and a posted runnable cancels or dismisses the dialog, depending on cancelRequested.
 */
package com.brilara.rigy.fllpzzl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.brilara.rigy.fllpzzl.R;

public class ModalDialog extends Dialog {
    protected View contentView;
    protected Animation fadeAnimation;
    protected AnimationSet hideAnimation;
    protected AnimationSet showAnimation;
    protected boolean cancelRequested;
    protected int type;
    protected ImageView imageView;
    protected Drawable rewardedIcon;

    public ModalDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.type = type;
        // The casts require the modal_in and modal_out resources to have a set as their root.
        showAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
        hideAnimation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.GONE);
                // Posting defers the close until the animation callback has returned. Calling
                // Dialog's own cancel or dismiss skips a subclass override such as
                // LevelDialog.cancel, which would restart the animation.
                contentView.post(new Runnable() {
                    public final void run() {
                        if (cancelRequested) {
                            ModalDialog.super.cancel();
                        } else {
                            ModalDialog.super.dismiss();
                        }
                    }
                });
            }

            public final void onAnimationRepeat(Animation animation) {
            }

            public final void onAnimationStart(Animation animation) {
            }
        });
        fadeAnimation = new Animation() {
            protected final void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Window alpha is 1 minus the interpolated progress: progress 0.5 gives alpha 0.5,
                // and the window is fully transparent when the 120 ms run ends.
                wlp.alpha = 1.0f - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        fadeAnimation.setDuration(120);
    }
}
