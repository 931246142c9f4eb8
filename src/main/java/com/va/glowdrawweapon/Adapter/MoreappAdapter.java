/*
 * Shows a list of moreAppObject.dataobj entries as RecyclerView rows from moreapp_list_item, each
 * with an icon that Glide loads into an image sized at 29% of the screen height. Only the last row
 * shows its footer view. Each row's tap passes its position to the OnItemClickListener given at
 * construction. As in the home list, view types equal positions and holders are marked
 * non-recyclable.
 */
package com.va.glowdrawweapon.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.va.glowdrawweapon.Model.moreAppObject;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.DisplayMetricsHandler;

import java.util.ArrayList;
import java.util.List;

public class MoreappAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context mContext;
	/**
	 * The constructor swaps in the caller's list; with the no-argument constructor it stays empty
	 * and the adapter shows zero rows.
	 */
	List<moreAppObject.dataobj> list = new ArrayList<moreAppObject.dataobj>();
	private OnItemClickListener mOnItemClickListener;

	public MoreappAdapter() {
	}

	public MoreappAdapter(Context mContext,
			List<moreAppObject.dataobj> data,
			OnItemClickListener mOnItemClickListener) {
		this.mContext = mContext;
		this.list = data;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// One view type per position, so holders are pooled per position; onCreateViewHolder
		// ignores the type.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_list_item, parent, false));

	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		holder.setIsRecyclable(false);
		MenuItemViewHolder mainHolder = (MenuItemViewHolder) holder;
		// Only the height is set and the width keeps the layout value; a 1920-high screen gives
		// 556 pixels.
		mainHolder.iv_thumb.getLayoutParams().height = (int) (DisplayMetricsHandler.getScreenHeight() * 0.29);

		final moreAppObject.dataobj item = list.get(position);
		
		// The label is blanked on every bind, so rows show the icon only.
		mainHolder.tv_category_name.setText("");
		
		Glide.with(mContext).load(item.icon).into(mainHolder.iv_thumb);

		
		// Only the final row shows the footer: with 5 items that is position 4, and every other
		// row sets it to GONE explicitly.
		if(position==list.size() -1) {
			mainHolder.view_footer
					.setVisibility(View.VISIBLE);
		}else {
			mainHolder.view_footer.setVisibility(View.GONE);
		}
		
		// Replaces the no-op listener the holder constructor installed, binding the row's
		// position.
		mainHolder.itemView.setOnClickListener(new MoreappItemClickListener(position));
	}


	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
	public class MenuItemViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_thumb;
		TextView tv_category_name;
		public View view_footer;

		public MenuItemViewHolder(View itemView) {
			super(itemView);
			iv_thumb = itemView.findViewById(R.id.iv_thumb);
			tv_category_name = itemView.findViewById(R.id.tv_category_name);
			
			view_footer = itemView.findViewById(R.id.view_footer);

			// Placeholder listener; replaced in onBindViewHolder
			itemView.setOnClickListener(new NoOpClickListener());
		}

		class NoOpClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// Do nothing
			}
		}
		
	}
	
	/**
	 * Forwards the tap with its captured position, so mOnItemClickListener must be non-null.
	 */
	class MoreappItemClickListener implements View.OnClickListener {
		final int position;

		MoreappItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.e("position", "position" + position);
			mOnItemClickListener.onItemClick(v, position);
		}
	}
	
	@Override
	public int getItemCount() {
		Log.e("TAG", "Home Adpater array size:==>" + list.size());
		return list.size();
	}

}
