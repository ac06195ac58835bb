package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrotor.testproject.Model.Album;

import java.util.ArrayList;

/** SKELETON: to be filled in. */
public class MyAlbumAdapter extends BaseAdapter {
    public MyAlbumAdapter(ArrayList<Album> list, Context context) {
    }

    public void setLayoutParams(int size) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
