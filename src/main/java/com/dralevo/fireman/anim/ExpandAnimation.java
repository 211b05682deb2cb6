/*
 * Measures the view once, at construction. Then, on each frame, it sets the layout height to a
 * fraction of that measured height and requests a layout. On the last frame the height returns to
 * wrap-content.
 */
package com.dralevo.fireman.anim;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Toggles its view: a gone view grows to its full height and shows, a shown view shrinks and ends
 * gone.
 */
public class ExpandAnimation extends Animation {
	private View view;
	private boolean expand;
	private int height;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		expand = view.getVisibility() == View.GONE;
		// The parent must already be laid out, since its width is the exact measuring width. The
		// unspecified height lets the view report its full content height.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		height = view.getMeasuredHeight();
		if (expand) {
			// Starting a growing view at zero height keeps it from appearing at full size for one
			// frame when it turns visible.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1f) {
			// For a measured height of 200 at time 0.25, growing gives 50 and shrinking gives 150.
			view.getLayoutParams().height = (int) (height * (expand ? interpolatedTime : 1f - interpolatedTime));
		} else {
			view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			if (!expand)
				view.setVisibility(View.GONE);
		}
		view.requestLayout();
	}
}
