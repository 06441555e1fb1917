/*
 * Supplies the rows of a side menu list, each showing the string at a position in the menu_items
 * array resource beside the drawable at the same position in a fixed icon array. getView inflates
 * the row layout only when the list passes no recycled view. It keeps the row's text and image
 * views in a holder stored as the view's tag, and refills them for every position.
 */
package com.fendavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmelia.R;

public class SideMenuAdapter extends BaseAdapter
{
	Context context;
	Viewholder viewholder;
	private String[] lvMenuItems;
	private Integer[] lvMenuIcon;
	private static LayoutInflater inflater = null;
	private int mItemSelected = -1;
	
	public SideMenuAdapter(Context context) {
		lvMenuItems=context.getResources().getStringArray(R.array.menu_items);
		lvMenuIcon	= new Integer[]{	R.drawable.menu_my_training,
				R.drawable.ic_launch_session,
				R.drawable.menu_my_statics,
				R.drawable.menu_tutorial,
				R.drawable.menu_share,
				R.drawable.about,
				R.drawable.privacy_policy};
		this.context = context;
		inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		// The count comes from the string resource alone, but getView reads the icon array at the
		// same index, so the resource must hold no more entries than the seven icons listed.
		return lvMenuItems.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the menu text.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.side_menu_raw, null);
			viewholder.tv = (TextView) convertView.findViewById(R.id.txt_title);
			viewholder.img = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();}
		viewholder.tv.setText(lvMenuItems[position]);
		viewholder.img.setImageResource(lvMenuIcon[position]);
      return convertView;
	}
	
	public class Viewholder{
		TextView tv;
		ImageView img;
	}
}
