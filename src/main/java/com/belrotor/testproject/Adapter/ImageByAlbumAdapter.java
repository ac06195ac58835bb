/*
 * Shows the pictures of the folder whose id MyApplication holds as selected, and reads that list
 * afresh for every count and bind. A tap passes the picture to the shared selection, redraws its
 * own cell so the badge updates, and then tells the listener. The adapter keeps no data of its
 * own, so after the selected folder changes its owner must call notifyDataSetChanged for the grid
 * to follow.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.testproject.Interfaces.OnItemClickListner;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;

/**
 * Grid of the chosen album's pictures. A tap adds the picture to the selection; each cell shows
 * how many times its picture is selected.
 */
public class ImageByAlbumAdapter extends RecyclerView.Adapter<ImageByAlbumAdapter.ViewHolder> {
    private Context context;
    private MyApplication application;
    /**
     * Zero until setLayoutParams is called, so it has to be set before the first cells are
     * created.
     */
    private int size;
    private OnItemClickListner<Object> clickListner;

    public ImageByAlbumAdapter(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
    }

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {
        this.clickListner = listner;
    }

    /** Each cell becomes size x size pixels. */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_album_image, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        final ImageData data = getItem(pos);
        Glide.with(context).load(data.imagePath).dontAnimate().into(holder.ivThumb);
        // Selections are matched by path, since the album list is read anew each time the picker
        // opens.
        int count = 0;
        // A linear scan over the whole selection for each cell: a picture selected three times
        // shows 3, and the badge is hidden at 0.
        for (ImageData selected : application.getSelectedImages()) {
            if (data.imagePath.equals(selected.imagePath)) {
                count++;
            }
        }
        holder.tvCount.setText(String.valueOf(count));
        holder.tvCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                application.addSelectedImage(data);
                // notifyItemChanged rebinds only this cell, so its count is worked out again
                // against the updated selection.
                notifyItemChanged(pos);
                if (clickListner != null) {
                    clickListner.onItemClick(v, data);
                }
            }
        });
    }

    private ImageData getItem(int pos) {
        // The position indexes the selected folder's list as returned now, the same list whose
        // size getItemCount reports.
        return application.getImageByAlbum(application.getSelectedFolderId()).get(pos);
    }

    @Override
    public int getItemCount() {
        return application.getImageByAlbum(application.getSelectedFolderId()).size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }
}
