/*
 * Shows thumbnails of the images held in MyApplication's selected-image list, loaded by Glide from
 * each ImageData.imagePath. The adapter keeps no copy of that list. Item count, items and view
 * types are all read from the shared list on each call, so the grid shows its changes once
 * notified. When the list is empty, counting the items also calls hideView on ImageList, if one
 * exists.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Interfaces.OnItemClickListner;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    Context context;

    public SelectedImageAdapter(Context context) {
        this.context = context;
    }

    public boolean isExpanded = false;
    public boolean isFromPreview = false;

    /**
     * Forwards to the listener set by setOnItemClickListner and does nothing when none is set.
     */
    public void onItemClick(View v, Object data) {
        if (clickListner != null) {
            clickListner.onItemClick(v, data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_image_display, parent, false);
        return new ViewHolder(menuItemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // View type 1 marks a position past the end of the list while collapsed; such a row keeps
        // its space but is made invisible, and no image is loaded.
        if (getItemViewType(pos) == 1) {
            holder.parent.setVisibility(View.INVISIBLE);
        } else {
            holder.parent.setVisibility(View.VISIBLE);
            final ImageData data = getItem(pos);
            Glide.with(context).load(data.imagePath).dontAnimate().into(holder.ivThumb);
        }
    }

    public ImageData getItem(int pos) {
        final ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
        // An out-of-range position yields an empty ImageData rather than an exception.
        if (list.size() <= pos)
            return new ImageData();
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        final ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
        // RecyclerView calls this often, so hideView can run many times while the list stays
        // empty.
        if (list.size() == 0) {
            if (ImageList.imageList != null)
                ImageList.imageList.hideView();
        }
        return list.size();
    }

    private OnItemClickListner<Object> clickListner;

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {
        this.clickListner = listner;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        View parent;
        private ImageView ivThumb;


        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            ivThumb = itemView.findViewById(R.id.ivThumb);


        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!isExpanded) {
            if (position >= MyApplication.myApplication.getSelectedImages().size())
                return 1;
            else
                return 0;
        }
        return 0;
    }
}
