/*
 * Builds float-property animators for views into a list, and playTogether registers them on one
 * AnimatorSet so they run at once. startAnimation makes each given view visible and starts the
 * set, and stopAnimation ends it. A boolean flag guards both so that a repeated start or stop does
 * nothing.
 */
package com.fendavik.audio;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;

/**
 * Same contract as NewAnimatorSet, on the compat library's animators for the platforms before
 * Honeycomb, where targets may be wrapped in an AnimatorProxy.
 */
public class OldAnimatorSet implements AnimationSetHelper {

	private AnimatorSet animatorSet;
	private ArrayList<Animator> animatorList;
	private boolean animationRunning = false;

	public OldAnimatorSet() {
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
		// When AnimatorProxy.NEEDS_PROXY is true, the view is wrapped so the named property is set
		// on the proxy, which applies it to the view; otherwise the view itself is the target.
		ObjectAnimator animator = ObjectAnimator.ofFloat(AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view) : view, propertyName, values);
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
			// end() moves every child animator to its final value rather than leaving values where
			// they stopped.
			animatorSet.end();
			animationRunning = false;
		}
	}

	public boolean isAnimationRunning() {
		return this.animationRunning;
	}

}
