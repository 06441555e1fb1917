/*
 * Collects float-property ObjectAnimators for views in a list and runs them together in one
 * framework AnimatorSet. Callers add animators, then call playTogether to register the list on the
 * set. startAnimation then shows the given views and starts the set, and stopAnimation ends it. A
 * private flag guards start and stop so that a repeated call does nothing.
 */
package com.fendavik.audio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewAnimatorSet implements AnimationSetHelper {

	private AnimatorSet animatorSet;
	/**
	 * Null until the first addObjectAnimator call; playTogether returns false while it is null or
	 * empty.
	 */
	private ArrayList<Animator> animatorList;
	/**
	 * Changed only by startAnimation and stopAnimation, not when the set finishes by itself.
	 */
	private boolean animationRunning = false;

	public NewAnimatorSet() {
		animatorSet = new AnimatorSet();

	}

	@Override
	public void setDuration(long duration) {
		animatorSet.setDuration(duration);
	}

	@Override
	public void setInterpolator(AccelerateDecelerateInterpolator accelerateDecelerateInterpolator) {
		animatorSet.setInterpolator(accelerateDecelerateInterpolator);
	}

	@Override
	public boolean playTogether() {
		if (animatorList != null && animatorList.size() > 0) {
			// Only animators added before this call join the set.
			animatorSet.playTogether(animatorList);
			return true;
		}
		return false;
	}

	@Override
	public void addObjectAnimator(View view, int repeatCount, int repeatMode, long startDelay, String propertyName, float... values) {
		if (animatorList == null) {
			animatorList = new ArrayList<Animator>();

		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
		animator.setRepeatCount(repeatCount);
		animator.setRepeatMode(repeatMode);
		animator.setStartDelay(startDelay);
		animatorList.add(animator);
	}

	@Override
	public void startAnimation(ArrayList<View> listViews) {
		if(!isAnimationRunning()){
			for (View view : listViews) {
				view.setVisibility(View.VISIBLE);
			}
			animatorSet.start();
			animationRunning = true;
		}

	}

	@Override
	public void stopAnimation() {
		if(isAnimationRunning()){
			animatorSet.end();
			animationRunning = false;
		}
	}

	public boolean isAnimationRunning() {
		return this.animationRunning;
	}

}
