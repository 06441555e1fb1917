package com.pageviewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One tutorial page for each image.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

	private final int[] images;

	public TutorialPagerAdapter(FragmentManager fm, int[] images) {
		super(fm);
		this.images = images;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt(PageFragment.IMAGE, images[position]);
		Fragment page = new PageFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	/**
	 * Shows one image over the whole page.
	 */
	public static class PageFragment extends Fragment {

		static final String IMAGE = "image";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageResource(getArguments().getInt(IMAGE));
			return image;
		}
	}
}
