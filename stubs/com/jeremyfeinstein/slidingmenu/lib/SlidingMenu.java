// Stand-in (stubs/): the SlidingMenu library is not served here. See the README.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry here serves: only the members this app
 * calls, with the sliding handed to support-v4's DrawerLayout. The menu lies behind the content's
 * left edge and slides in over it.
 */
public class SlidingMenu extends DrawerLayout {

	/** Opening by a swipe from the content's edge. */
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout content;
	private final FrameLayout behind;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		behind = new FrameLayout(context);
		addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(behind, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
	}

	/**
	 * Sets drawer elevation from the dimension rather than drawing a shadow that wide as the
	 * library does.
	 */
	public void setShadowWidthRes(int resId) {
		setDrawerElevation(getResources().getDimension(resId));
	}

	/** The menu leaves this much of the content in sight when open. */
	public void setBehindOffsetRes(int resId) {
		behind.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(resId);
		behind.requestLayout();
	}

	/** How far the content darkens while the menu is open, from 0 to 1. */
	public void setFadeDegree(float degree) {
		setScrimColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	/**
	 * Any other mode locks the menu shut against swipes, whereas the library's full-screen mode
	 * still lets it open.
	 */
	public void setTouchModeAbove(int mode) {
		setDrawerLockMode(mode == TOUCHMODE_MARGIN ? LOCK_MODE_UNLOCKED : LOCK_MODE_LOCKED_CLOSED);
	}

	public boolean isMenuShowing() {
		return isDrawerOpen(behind);
	}

	public void toggle() {
		if (isMenuShowing()) {
			closeDrawer(behind);
		} else {
			openDrawer(behind);
		}
	}

	/** The view above the menu. */
	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	/** The view behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}
}
