package com.va.glowdrawweapon.widget.recycleview;

import android.support.v7.widget.RecyclerView;

/**
 * The adapter type the picture galleries hold.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
