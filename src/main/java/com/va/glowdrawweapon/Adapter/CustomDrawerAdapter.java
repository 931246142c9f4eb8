/*
 * An ArrayAdapter that inflates the layout given to its constructor only when the list offers no
 * recycled row, then fills that row's icon and name from the DrawerItem at the position.
 */
package com.va.glowdrawweapon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.va.glowdrawweapon.Model.DrawerItem;
import com.va.glowdrawweapon.R;

import java.util.List;

/**
 * Side drawer rows: each DrawerItem's icon and name in the given row layout.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

	private final int layoutResID;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row already holds the layout, so inflation is skipped. Both views are set
		// again below, so a reused row never keeps an earlier item's icon or text.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
		}
		DrawerItem item = getItem(position);
		((ImageView) row.findViewById(R.id.iv_drawer_icon)).setImageResource(item.getImgResID());
		((TextView) row.findViewById(R.id.tv_drawer_name)).setText(item.getItemName());
		return row;
	}
}
