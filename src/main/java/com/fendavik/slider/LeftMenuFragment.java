package com.fendavik.slider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendavik.adapter.SideMenuAdapter;
import com.renmelia.R;

/**
 * The side menu: a tap tells the activity which item was chosen, which shows it under its title,
 * and closes the menu.
 */
public class LeftMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_left_menu, container, false);
		listView.setAdapter(new SideMenuAdapter(getActivity()));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseActivity activity = (BaseActivity) getActivity();
		activity.someEventListener.someEvent(position);
		activity.toggle();
	}
}
