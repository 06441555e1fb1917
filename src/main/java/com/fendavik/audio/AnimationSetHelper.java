package com.fendavik.audio;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

/**
 * Contract for building a set of view animations, playing them together on target views, and
 * stopping them.
 */
public interface AnimationSetHelper {
	void setDuration(long i);

	void setInterpolator(AccelerateDecelerateInterpolator accelerateDecelerateInterpolator);

	void startAnimation(ArrayList<View> targets);

	void addObjectAnimator(View protrude, int startContainerX, int startContainerWidth,
			long duration, String propertyHorizontal, float... x1);

	boolean playTogether();

	void stopAnimation();
}
