/*
 * Lists every THEMES constant as a thumbnail with its name and switches the app's movie theme when
 * one is tapped. A tap moves the tint highlight to that row. If the tapped theme differs from
 * MyApplication.selectedTheme, the old theme's folder is deleted on a background thread and the
 * generated video images are cleared. The new theme is then stored, the preview is reset and
 * ImageCreatorService is started with the new theme name. Tapping the current theme only moves the
 * highlight.
 */
package com.belrotor.testproject.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotor.testproject.Activity.BaseActivity;
import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Interfaces.OnItemClickListner;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.Other_Class.THEMES;
import com.belrotor.testproject.R;
import com.belrotor.testproject.service.ImageCreatorService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

public class TestMovieThemeAdapter extends RecyclerView.Adapter<TestMovieThemeAdapter.ViewHolder> {
    Context context;
    private PreviewActivity previewActivity;
    /**
     * Starts at 0, so the first theme is tinted until a thumbnail is tapped.
     */
    int selected = 0;
    private ArrayList<THEMES> list;

    public TestMovieThemeAdapter(PreviewActivity context) {
        this.context = context;
        this.previewActivity = context;
        // The row order follows the declaration order of THEMES.values().
        list = new ArrayList<THEMES>(Arrays.asList(THEMES.values()));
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
        View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_theme_items, parent, false);
        return new ViewHolder(menuItemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        THEMES themes = list.get(pos);
        Glide.with(context).load(themes.getThemeDrawable()).into(holder.ivThumb);
        holder.tvThemeName.setText(themes.toString());

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = pos;
                notifyDataSetChanged();
                if (list.get(pos) != MyApplication.myApplication.selectedTheme) {
                    // Runs before selectedTheme is reassigned, so the old theme's name is the one
                    // passed for deletion; moving it later would delete the new theme's folder.
                    deleteThemeDir(MyApplication.myApplication.selectedTheme.toString());
                    MyApplication.myApplication.videoImages.clear();
                    MyApplication.myApplication.selectedTheme = list.get(pos);
                    MyApplication.myApplication.setCurrentTheme(MyApplication.myApplication.selectedTheme.toString());
                    // reset is called on the activity passed to the constructor, after the new
                    // theme is stored.
                    previewActivity.reset();

                    Intent serviceIntent = new Intent(context, ImageCreatorService.class);
                    serviceIntent.putExtra("selected_theme",MyApplication.myApplication.getCurrentTheme());
                    // The theme name is read back through getCurrentTheme and sent under the
                    // "selected_theme" extra; the service is started through MyApplication.
                    MyApplication.myApplication.startService(serviceIntent);

                    notifyDataSetChanged();
                }

            }
        });

        // Tinting with the transparent colour clears any earlier tint on a recycled holder.
        if (selected == pos) {

            holder.ivThumb.setColorFilter(context.getResources().getColor(R.color.selected_theme));

        } else {
            holder.ivThumb.setColorFilter(context.getResources().getColor(R.color.transparent));

        }
    }

    private void deleteThemeDir(final String dir) {
        // Deletion runs on a new thread so the click handler returns at once; it is skipped when
        // no BaseActivity instance is set.
        new Thread() {
            @Override
            public void run() {
                if (BaseActivity.baseActivity != null){
                    BaseActivity.baseActivity.deleteThemeDir(dir);
                }


            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnItemClickListner<Object> clickListner;

    public void setOnItemClickListner(OnItemClickListner<Object> listner) {
        this.clickListner = listner;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mainView;
        private ImageView ivThumb;
        private TextView tvThemeName;
        RelativeLayout clickableView;

        public ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            tvThemeName= itemView.findViewById(R.id.tvThemeName);
            clickableView= itemView.findViewById(R.id.clickableView);


        }
    }

}
