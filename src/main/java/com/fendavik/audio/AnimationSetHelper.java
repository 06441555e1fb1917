/*
 * Declares the operations an animation helper offers: adding property animators for views, setting
 * duration and interpolator, then starting, playing together and stopping them.
 */
package com.fendavik.audio;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public interface AnimationSetHelper {
	void setDuration(long duration);

	void setInterpolator(AccelerateDecelerateInterpolator accelerateDecelerateInterpolator);

	void startAnimation(ArrayList<View> targets);

	void addObjectAnimator(View view, int repeatCount, int repeatMode,
			long startDelay, String propertyName, float... values);

	boolean playTogether();

	void stopAnimation();
}
