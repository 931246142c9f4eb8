/*
 * Feeds a RecyclerView from a list of ViewPagerItem entries. Each cell is inflated one third of
 * the screen width tall. Glide loads the entry's file path into the cell, and a tap is reported to
 * the listener with the cell's position.
 */
package com.va.glowdrawweapon.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.va.glowdrawweapon.Model.ViewPagerItem;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.DisplayMetricsHandler;
import com.va.glowdrawweapon.widget.recycleview.CustomRecyclerViewAdapter;

import java.io.File;
import java.util.List;

/**
 * Square grid cells, three to a row, each showing one saved picture file.
 */
public class SaveImageAdapter extends CustomRecyclerViewAdapter {

	private final Context mContext;
	private final List<ViewPagerItem> items;
	private final OnItemClickListener mOnItemClickListener;

	public SaveImageAdapter(Context mContext, List<ViewPagerItem> items, OnItemClickListener mOnItemClickListener) {
		this.mContext = mContext;
		this.items = items;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.save_image_item, parent, false);
		// Only the height is set here, and the width comes from the layout. For example, a 1080 px
		// wide screen gives 360 px tall cells.
		view.getLayoutParams().height = DisplayMetricsHandler.getScreenWidth() / 3;
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The layout's root view must itself be an ImageView, because itemView is cast to one
		// directly.
		Glide.with(mContext).load(new File(items.get(position).getPath())).into((ImageView) holder.itemView);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the position this cell was last bound at, captured when
				// onBindViewHolder ran.
				mOnItemClickListener.onItemClick(v, position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
