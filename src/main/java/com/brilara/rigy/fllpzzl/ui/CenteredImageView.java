/*
 * Image view that stores its drawable in a field and sizes itself to a size-by-size square centred
 * both ways; the centring rules live in RelativeLayout.LayoutParams, so they only take effect
 * under a RelativeLayout parent.
 */
package com.brilara.rigy.fllpzzl.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.widget.RelativeLayout;

public final class CenteredImageView extends AppCompatImageView {

	private Drawable drawable;

	public CenteredImageView(final Context context){
		super(context);
	}

	public void setCenteredDrawable(final Drawable drawable, final int size) {
		this.drawable=drawable;
		setImageDrawable(this.drawable);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(layoutParams);

	}

}
