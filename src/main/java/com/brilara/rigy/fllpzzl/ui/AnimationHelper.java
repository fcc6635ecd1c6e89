/*
 * Runs short view animations loaded from the app's animation resources and chains them through
 * AnimationListener callbacks. It offers a shrink followed by a grow, a fade-out and fade-in blink
 * that repeats until TimeChecker.hasElapsed reports true, and a pop-up that sets a view visible
 * when it finishes. Each chain starts its next animation from inside the previous one's
 * onAnimationEnd, so the steps run in order on the same view without timers. Callers reach the
 * instance methods through getInstance, while playSuccessAnimation is static. When the context
 * passed in is null, the instance methods do nothing.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.TimeChecker;

public final class AnimationHelper {
	/**
	 * Created by getInstance on first use and then reused; the class keeps no other state.
	 */
	private static AnimationHelper instance;

	private AnimationHelper() {
	}

	/**
	 * Returns the same object on every call after the first, creating it only while the field is
	 * still null.
	 */
	public static AnimationHelper getInstance() {
		if (instance == null) {
			instance = new AnimationHelper();
		}
		return instance;
	}

	public static void playSuccessAnimation(final Context context, final View view) {
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_pop_up_succes);
		// Clearing first stops any animation still running on the view, so a success shown again
		// restarts the pop from its first frame.
		view.clearAnimation();
		view.startAnimation(animation);
	}
	public void swapImageWithPop(final Context context, final ImageView imageView, final Drawable drawable) {
		if (context != null) {
			final Animation popUp = AnimationUtils.loadAnimation(context, R.anim.scale_pop_up_fast);
			final Animation popDown = AnimationUtils.loadAnimation(context, R.anim.scale_pop_down_fast);
			// The new drawable is set before the shrink starts, so the view shrinks and regrows
			// while already showing the new image.
			imageView.setImageDrawable(drawable);
			popDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation ended) {
					popUp.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(final Animation animation) {
						}

						@Override
						public void onAnimationRepeat(final Animation animation) {
						}

						@Override
						public void onAnimationStart(final Animation animation) {
						}
					});
					// The grow starts only once the shrink has ended, which gives the pop its two
					// phases; popUp's own listener takes no action.
					imageView.startAnimation(popUp);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationStart(final Animation animation) {

				}
			});
			imageView.startAnimation(popDown);
		}

	}

	/**
	 * Plays the same shrink-then-grow pair as swapImageWithPop but changes no content; GameTile
	 * calls it on its parent view when a help tile is refreshed with animation.
	 */
	public void pulseView(final Context context, final View view) {
		if (context != null) {
			final Animation popUp = AnimationUtils.loadAnimation(context, R.anim.scale_pop_up_fast);
			final Animation popDown = AnimationUtils.loadAnimation(context, R.anim.scale_pop_down_fast);
			popDown.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation ended) {
					popUp.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(final Animation animation) {
						}

						@Override
						public void onAnimationRepeat(final Animation animation) {
						}

						@Override
						public void onAnimationStart(final Animation animation) {
						}
					});
					view.startAnimation(popUp);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationStart(final Animation animation) {

				}
			});
			view.startAnimation(popDown);
		}

	}

	/**
	 * Blinks the view by alternating fade-out and fade-in, checking TimeChecker.hasElapsed(time,
	 * id) each time a fade-in ends and stopping there once it returns true, so the loop always
	 * finishes on a fade-in.
	 */
	public void fadeButtonOutIn(final Context context, final View view, final long time, final int id) {
		if (context != null) {
			final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.button_fade_out);
			final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.button_fade_in);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation ended) {
					// A fresh listener is attached to fadeIn each cycle; it restarts fadeOut,
					// whose own listener stays in place, and that closes the loop.
					fadeIn.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(final Animation fadedIn) {
							// keep blinking until the time check reports it is over
							if (!TimeChecker.hasElapsed(time, id))
								view.startAnimation(fadeOut);
						}

						@Override
						public void onAnimationRepeat(final Animation animation) {
						}

						@Override
						public void onAnimationStart(final Animation animation) {
						}
					});
					view.startAnimation(fadeIn);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				@Override
				public void onAnimationStart(final Animation animation) {
				}
			});

			view.startAnimation(fadeOut);
		}
	}

	/**
	 * Visibility is set to VISIBLE only when the scale animation ends, so the view keeps whatever
	 * visibility it had while the pop plays.
	 */
	public void showWithPopUp(final Context context, final View view) {
		if (context != null) {
			final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_pop_up);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation animation) {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				@Override
				public void onAnimationStart(final Animation animation) {
				}
			});
			view.startAnimation(animation);

		}
	}
}
