/*
 * Lists the albums for the picture picker from MyApplication's album map, which is keyed by folder
 * id. The adapter keeps only the ids and looks up each album's pictures again on every bind. A tap
 * stores the id as the selected folder, which is the id ImageByAlbumAdapter reads to show that
 * album's pictures.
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

import java.util.ArrayList;

/**
 * The device's albums, one row each: the album's first picture, its name and how many pictures it
 * holds. A tap makes that album the chosen one before the listener runs.
 */
public class AlbumAdapterById extends RecyclerView.Adapter<AlbumAdapterById.ViewHolder> {
    private Context context;
    private MyApplication application;
    /**
     * Holds the keys in getAllAlbum()'s order at construction time; albums added later appear only
     * when a new adapter is made.
     */
    private ArrayList<String> folderIds;
    private OnItemClickListner<Object> clickListner;

    /**
     * Reads the device's pictures from MediaStore, so the albums are current each time the picker
     * opens.
     */
    public AlbumAdapterById(Context context) {
        this.context = context;
        application = MyApplication.getInstance();
        application.initArray();
        // The keys are copied into a list so each position keeps a stable id, and the map's own
        // order decides the row order.
        folderIds = new ArrayList<String>(application.getAllAlbum().keySet());
    }

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {
        this.clickListner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        final String folderId = folderIds.get(pos);
        ArrayList<ImageData> album = application.getImageByAlbum(folderId);
        // The first picture stands for the whole album, so every key is expected to map to a list
        // with at least one picture.
        Glide.with(context).load(album.get(0).imagePath).dontAnimate().into(holder.ivThumb);
        holder.tvAlbumName.setText(album.get(0).folderName);
        holder.tvCount.setText(String.valueOf(album.size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so the listener already finds
                // getSelectedFolderId() set to this album.
                application.setSelectedFolderId(folderId);
                if (clickListner != null) {
                    clickListner.onItemClick(v, folderId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderIds.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private TextView tvAlbumName;
        private TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvAlbumName = itemView.findViewById(R.id.tvAlbumName);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }
}
