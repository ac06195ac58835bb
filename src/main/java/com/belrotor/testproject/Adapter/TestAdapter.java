/*
 * Shows the selected images from MyApplication as a grid of thumbnails, each with a remove button,
 * and keeps ImageList's counter text and album adapter in step. It reads the shared selected-image
 * list on every call and hides ImageList's view when that list is empty. Removing an image first
 * updates the shared list and notifies the listener. It then warns when the minimum is reached and
 * refreshes the counter and both adapters, so captured positions are rebound.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Interfaces.OnItemClickListner;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    Context context;

    public TestAdapter(Context context) {
        this.context = context;

    }

    public boolean isExpanded = false;
    public boolean isFromPreview = false;

    public void onItemClick(View v, Object data) {
        if (clickListner != null) {
            clickListner.onItemClick(v, data);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_grid_selected_item, parent, false);
        return new ViewHolder(menuItemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        if (getItemViewType(pos) == 1) {
            holder.parent.setVisibility(View.INVISIBLE);
        } else {
            // The counter is set to the list size on each visible bind, when ImageList's counter
            // view exists.
            if(ImageList.image_count!=null){
                ImageList.image_count.setText(String.valueOf(MyApplication.myApplication.getSelectedImages().size()));
            }
            holder.parent.setVisibility(View.VISIBLE);
            final ImageData data = getItem(pos);
            Glide.with(context).load(data.imagePath).dontAnimate().into(holder.ivThumb);
            // The remove button is hidden only in preview mode with three or fewer images left.
            if (hideRemoveBtn()) {
                holder.ivRemove.setVisibility(View.GONE);
            } else
                holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromPreview) {
                        // In preview mode, min_pos is lowered to one before the removed position,
                        // floored at 0: removing position 5 with min_pos 10 sets it to 4, and
                        // removing position 0 sets it to 0.
                        MyApplication.myApplication.min_pos = Math.min(MyApplication.myApplication.min_pos, Math.max(0, pos - 1));
                    }
                    // The list is changed before the listener runs, so the listener sees the list
                    // without this image.
                    MyApplication.myApplication.removeSelectedImage(pos);

                    if(clickListner != null) {
                        clickListner.onItemClick(v, data);
                    }

                    // Checked after the removal: in preview mode, going from 4 images to 3 shows
                    // the warning, and the rebind below then hides every remove button.
                    if (hideRemoveBtn()) {
                        Toast.makeText(context, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }
                    if (ImageList.albumImagesAdapter != null) {
                        ImageList.albumImagesAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                    if(ImageList.image_count!=null){
                        ImageList.image_count.setText(String.valueOf(MyApplication.myApplication.getSelectedImages().size()));
                    }
                    // Rebinding all rows is needed because each remove listener captured its pos;
                    // without it, rows after the removed one would remove the wrong image.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private boolean hideRemoveBtn() {
        return MyApplication.myApplication.getSelectedImages().size() <= 3 && isFromPreview;
    }

    public ImageData getItem(int pos) {
        final ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
        if (list.size() <= pos)
            return new ImageData();
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        final ArrayList<ImageData> list = MyApplication.myApplication.getSelectedImages();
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
        private ImageView ivRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            parent = itemView;
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivRemove = itemView.findViewById(R.id.ivRemove);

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
