package com.fendavik.audio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The call screen's background: circles from its centre that grow and fade out, one after another,
 * for as long as the screen shows.
 */
public class RippleBackground extends RelativeLayout {

	private static final int RIPPLE_COUNT = 4;
	private static final long DURATION = 3000;
	private static final float SCALE = 6.0f;

	private final ArrayList<View> rippleViews = new ArrayList<View>();
	private final AnimationSetHelper animatorSet;

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		animatorSet = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				? new NewAnimatorSet() : new OldAnimatorSet();
		animatorSet.setDuration(DURATION);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		long delay = DURATION / RIPPLE_COUNT;
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			View ripple = new RippleView(context);
			LayoutParams params = new LayoutParams(size, size);
			params.addRule(CENTER_IN_PARENT, TRUE);
			ripple.setVisibility(INVISIBLE);
			addView(ripple, i, params);
			rippleViews.add(ripple);
			animatorSet.addObjectAnimator(ripple, ObjectAnimator.INFINITE, ObjectAnimator.RESTART,
					i * delay, "scaleX", 1.0f, SCALE);
			animatorSet.addObjectAnimator(ripple, ObjectAnimator.INFINITE, ObjectAnimator.RESTART,
					i * delay, "scaleY", 1.0f, SCALE);
			animatorSet.addObjectAnimator(ripple, ObjectAnimator.INFINITE, ObjectAnimator.RESTART,
					i * delay, "alpha", 1.0f, 0f);
		}
		animatorSet.playTogether();
	}

	public void startRippleAnimation() {
		animatorSet.startAnimation(rippleViews);
	}

	private static class RippleView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RippleView(Context context) {
			super(context);
			paint.setColor(Color.argb(160, 100, 181, 246));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
