/*
 * Adapts a list of AdModel into splash grid cells. Each cell's width and height come from the int
 * stored under "ITEM_SIZE" in SharedPrefs. Each cell shows the model's name and a Glide-loaded
 * thumbnail, and a tap starts an ACTION_VIEW intent for the model's app link.
 */
package com.va.glowdrawweapon.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.va.glowdrawweapon.Model.AdModel;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.SharedPrefs;

import java.util.List;

/**
 * Grid of advertised apps on the splash screen. Each cell is ITEM_SIZE pixels square, as stored
 * by the splash screen once the grid is measured; a tap opens the app's link.
 */
public class SplashAdImageAdapter extends RecyclerView.Adapter<SplashAdImageAdapter.AdViewHolder> {

	private final Context mContext;
	private final List<AdModel> al_ad_data;

	public SplashAdImageAdapter(Context mContext, List<AdModel> al_ad_data) {
		this.mContext = mContext;
		this.al_ad_data = al_ad_data;
	}

	@Override
	public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.splash_ad_item, parent, false);
		// The value must be stored before the first cell is created. A missing key reads as 0,
		// which gives cells of zero width and height.
		int itemSize = SharedPrefs.getInt(mContext, "ITEM_SIZE");
		view.getLayoutParams().height = itemSize;
		view.getLayoutParams().width = itemSize;
		return new AdViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AdViewHolder holder, int position) {
		final AdModel item = al_ad_data.get(position);
		holder.tv_ad_name.setText(item.getName());
		Glide.with(mContext).load(item.getThumb_image()).into(holder.iv_ad_image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is parsed as a Uri and opened by whichever app handles ACTION_VIEW for
				// it.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getApp_link())));
			}
		});
	}

	@Override
	public int getItemCount() {
		return al_ad_data.size();
	}

	/**
	 * Looks up the image and name views once per inflated cell, so that binding only has to set
	 * their contents.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_ad_image;
		TextView tv_ad_name;

		public AdViewHolder(View itemView) {
			super(itemView);
			iv_ad_image = itemView.findViewById(R.id.iv_ad_image);
			tv_ad_name = itemView.findViewById(R.id.tv_ad_name);
		}
	}
}
