/*
 * Fragment that builds a swipeable tutorial from five images. A TutorialPagerAdapter, given the
 * child fragment manager and the drawable ids, feeds a ViewPager, and a CirclePageIndicator bound
 * to that pager marks the current page.
 */
package com.fendavik.slider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmelia.R;
import com.pageviewer.CirclePageIndicator;
import com.pageviewer.TutorialPagerAdapter;

/**
 * Shows the tutorial pages with a page indicator.
 */
public class TutorialFragmentMain extends Fragment 
{
	/**
	 * Array order is page order: the first drawable is page 0.
	 */
	private int[] imageArray={
			R.drawable.tutorial_1,
			R.drawable.tutorial_2,
			R.drawable.tutorial_3,
			R.drawable.tutorial_4,
			R.drawable.tutorial_5};
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view=inflater.inflate(R.layout.pageindicator, null);
		TutorialPagerAdapter mAdapter = new TutorialPagerAdapter(getChildFragmentManager(),imageArray);
		ViewPager mPager = (ViewPager)view.findViewById(R.id.myfivepanelpager);
		CirclePageIndicator mIndicator =(CirclePageIndicator) view.findViewById(R.id.tutorial_indicator);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(0);
		// Bound last, after the pager has its adapter and starting page, so the indicator reflects
		// both.
		mIndicator.setViewPager(mPager);
		return view;

	}


}
