/*
 * Binds a list of common items into RecyclerView rows from list_item, each with a large image and
 * a square thumbnail sized from the screen dimensions. A row's large image is the item's in-memory
 * bitmap when set; otherwise Picasso loads thumb_image while online, or GlobalData.offline_thumbs
 * supplies a drawable by position while offline. The thumbnail comes from Glide or the same
 * offline array. A tap on a row passes its position to the OnItemClickListener given to the
 * constructor.
 */
package com.va.glowdrawweapon.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.va.glowdrawweapon.Database.DBAdapter;
import com.va.glowdrawweapon.Model.common;
import com.va.glowdrawweapon.R;
import com.va.glowdrawweapon.Share.DisplayMetricsHandler;
import com.va.glowdrawweapon.Share.GlobalData;
import com.va.glowdrawweapon.Share.NetworkManager;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context mContext;
	DBAdapter db;
	/**
	 * The constructor replaces this list with the caller's list, and rows read it directly by
	 * adapter position.
	 */
	List<common> al_commons = new ArrayList<common>();
	private OnItemClickListener mOnItemClickListener;

	/**
	 * Leaves the list empty with no context or listener, so the adapter shows zero rows.
	 */
	public HomeAdapter() {
	}

	public HomeAdapter(Context mContext, List<common> data,
			OnItemClickListener mOnItemClickListener) {
		this.mContext = mContext;
		this.al_commons = data;
		this.mOnItemClickListener = mOnItemClickListener;

		// Constructing a DBAdapter replaces its static context and helper with this context.
		db = new DBAdapter(mContext);
	}

	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so RecyclerView pools holders per position;
		// onCreateViewHolder ignores the type and always inflates the same layout.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
			final int viewType) {
		return new MenuItemViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_item, parent, false));

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		Log.e("TAG", "onBindViewHolder==>");
		// With recycling off and one view type per position, each holder is bound for its own
		// position only.
		holder.setIsRecyclable(false);
		MenuItemViewHolder mainHolder = (MenuItemViewHolder) holder;

		int screenWidth = DisplayMetricsHandler.getScreenWidth();
		int screenHeight = DisplayMetricsHandler.getScreenHeight();
		// The large image fills the screen width and 30% of the screen height; a 1080x1920 screen
		// gives 1080x576.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				screenWidth, (int) (screenHeight * 0.3));
		mainHolder.iv_full_img.setLayoutParams(lp);
		
		// Both sides come from the screen height, so the thumbnail is square: on a 1920-high
		// screen, 0.15 gives 288x288.
		mainHolder.iv_thumb.getLayoutParams().height = (int) (DisplayMetricsHandler
				.getScreenHeight() * 0.15);
		mainHolder.iv_thumb.getLayoutParams().width = (int) (DisplayMetricsHandler
				.getScreenHeight() * 0.15);
		
		mainHolder.ll_thumb.setVisibility(View.VISIBLE);
		final common item = al_commons.get(position);
		Log.e("TAG", "url image==>" + item.thumb_image);
		// With a bitmap already in memory, the thumbnail strip stays visible; every other path
		// hides it.
		if (item.img != null) {
			Log.e("TAG", "Load image if");
			Log.e("url", "url" + item.thumb_image);
			mainHolder.iv_full_img.setImageBitmap(item.img);
			mainHolder.ll_thumb.setVisibility(View.VISIBLE);
		} else {
			Log.e("TAG", "Load image else");
			if (NetworkManager.isInternetConnected(mContext)) {

				Picasso.with(mContext).load(item.thumb_image)
						.resize(screenWidth, (int) (screenHeight * 0.3))
						.centerInside().into(mainHolder.iv_full_img);
			} else {
				// offline_thumbs is indexed by adapter position, so it needs an entry for each
				// position or this throws ArrayIndexOutOfBoundsException.
				mainHolder.iv_full_img.setImageDrawable(mContext.getResources()
						.getDrawable(GlobalData.offline_thumbs[position]));
			}
			mainHolder.ll_thumb.setVisibility(View.GONE);
		}

		// Connectivity is checked again here, independent of the large-image branch above.
		if (NetworkManager.isInternetConnected(mContext)) {
			Glide.with(mContext).load(item.thumb_image)
					.into(mainHolder.iv_thumb);
		} else {
			mainHolder.iv_thumb.setImageDrawable(mContext.getResources()
					.getDrawable(GlobalData.offline_thumbs[position]));
		}

		// Each bind attaches a listener that captures this row's position.
		mainHolder.itemView.setOnClickListener(new HomeItemClickListener(
				position));
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public class MenuItemViewHolder extends RecyclerView.ViewHolder {

		public ImageView iv_thumb, iv_full_img;
		public LinearLayout ll_thumb;

		public MenuItemViewHolder(View itemView) {
			super(itemView);
			iv_thumb = itemView.findViewById(R.id.iv_thumb);
			iv_full_img = itemView.findViewById(R.id.iv_full_image);
			ll_thumb = itemView.findViewById(R.id.ll_thumb);
		}
	}

	/**
	 * Carries a fixed position to the outer listener, which must be non-null; the no-argument
	 * constructor leaves it null.
	 */
	class HomeItemClickListener implements View.OnClickListener {
		final int position;

		HomeItemClickListener(int position) {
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
		Log.e("TAG", "Home Adpater array size:==>" + al_commons.size());
		return al_commons.size();
	}
}
