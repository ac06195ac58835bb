/*
 * Shows MyApplication's selected pictures in their current order as square cells and lets a drag
 * reorder them through swap. swap changes the shared selection list itself, so the new order is
 * what the rest of the app reads next. Each bind reads the list and Constant.IS_SCALE again, so a
 * change of scale shows once the cells are bound again.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;

import java.util.Collections;

/**
 * Grid of the selection in order, for dragging into a new order. Cells show their picture cropped
 * square while Constant.IS_SCALE is true, and whole otherwise.
 */
public class ImageEditAdapter extends RecyclerView.Adapter<ImageEditAdapter.ViewHolder> {
    private Context context;
    private MyApplication application;
    /**
     * Cell side in pixels; it stays zero until setLayoutParams runs, which must happen before any
     * cell is created.
     */
    private int size;

    public ImageEditAdapter(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
    }

    /** Each cell becomes size x size pixels. */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    /** Swaps two pictures in the selection itself and moves their cells. */
    public void swap(int from, int to) {
        // Collections.swap exchanges only the two positions while notifyItemMoved shows a move,
        // and for neighbours these agree, e.g. [A, B, C] with swap(0, 1) becomes [B, A, C].
        Collections.swap(application.getSelectedImages(), from, to);
        notifyItemMoved(from, to);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_image_display, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Glide picks centerCrop or fitCenter from the scale type set here.
        holder.ivThumb.setScaleType(Constant.IS_SCALE ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(application.getSelectedImages().get(pos).imagePath).dontAnimate().into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return application.getSelectedImages().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
        }
    }
}
