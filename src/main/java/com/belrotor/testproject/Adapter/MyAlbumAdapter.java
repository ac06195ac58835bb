/*
 * Backs a grid of saved videos from a list of Album entries owned by the caller. Each cell is
 * resized to the square size given to setLayoutParams and shows the video's name and a Glide
 * thumbnail loaded from its path. A tap passes that path to ShareActivity through both
 * Glob.strSaveVideo and the video_path extra.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.testproject.Activity.ShareActivity;
import com.belrotor.testproject.Model.Album;
import com.belrotor.testproject.Other_Class.Glob;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The saved videos as square cells: first frame and name. A tap opens the share screen on it.
 */
public class MyAlbumAdapter extends BaseAdapter {
    private final ArrayList<Album> list;
    private final Context context;
    /**
     * WRAP_CONTENT until a size is set; setLayoutParams then redraws every cell at the new square
     * size.
     */
    private int size = ViewGroup.LayoutParams.WRAP_CONTENT;

    public MyAlbumAdapter(ArrayList<Album> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setLayoutParams(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view offered for reuse is kept, and its click listener is replaced on every call, so a
        // recycled cell opens its current video.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_my_creation, parent, false);
        }
        final Album album = list.get(position);
        // The params are set on every call, so cells created before setLayoutParams also get the
        // new size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ((TextView) convertView.findViewById(R.id.tvVideoName)).setText(album.strImgName);
        Glide.with(context).load(album.strImagePath).into((ImageView) convertView.findViewById(R.id.ivThumb));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.strSaveVideo = album.strImagePath;
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("video_path", album.strImagePath);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
