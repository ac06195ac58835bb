package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belrotor.testproject.Interfaces.OnItemClickListner;

/** SKELETON: to be filled in. */
public class ImageByAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ImageByAlbumAdapter(Context context) {
    }

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {
    }

    public void setLayoutParams(int size) {
    }

    public void swap(int from, int to) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
