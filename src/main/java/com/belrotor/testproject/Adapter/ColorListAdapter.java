/*
 * Shows a grid of colour swatches from a list of ColorModel values and applies the tapped colour
 * to the text sticker. Each row tints a circular image with its colour. A tap, short or long,
 * stores the row index in the shared static selected field and rebinds every row, so only that row
 * gets the rounded background. It then passes the colour to PreviewActivity.ChangeTextSticker,
 * together with the activity and the sticker view given to the constructor.
 */
package com.belrotor.testproject.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Interfaces.ItemClickListener;
import com.belrotor.testproject.Model.ColorModel;
import com.belrotor.testproject.R;
import com.xiaopo.flying.sticker.StickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ViewHolder> {
    ArrayList<ColorModel> colorModelArrayList;
    Activity context;
    protected Activity activity;
    /**
     * Static, so the highlighted index is shared by every instance of this adapter and stays set
     * when a new adapter is built; -1 means no row is highlighted.
     */
    public static int selected = -1;
    private PreviewActivity previewActivity;
    private StickerView mstickerView;


    public ColorListAdapter(Activity activity, ArrayList<ColorModel> colorModelArrayList, StickerView stickerView) {
        this.activity = activity;
        this.colorModelArrayList = colorModelArrayList;
        mstickerView = stickerView;
        previewActivity = new PreviewActivity();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public CircleImageView imageView;
        private ItemClickListener clickListener;
        LinearLayout main_view;


        public ViewHolder(View itemView) {

            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_image_select);
            main_view = itemView.findViewById(R.id.main_view);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }


        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Short and long clicks both reach the same ItemClickListener and differ only in the
            // boolean; the listener set in onBindViewHolder ignores that boolean.
            clickListener.onClick(v, getPosition(), false);

        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_gridrow, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.imageView.setColorFilter(colorModelArrayList.get(position).getColor());

        // A new listener is attached on every bind, so a recycled holder acts on the position the
        // holder reports at click time.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                selected = position;
                // Rebinding all rows clears the background of the previously highlighted row and
                // sets it on the new one in the check below.
                notifyDataSetChanged();

                previewActivity.textcolor = colorModelArrayList.get(position).getColor();
                previewActivity.ChangeTextSticker(previewActivity.textcolor, activity, mstickerView);
            }
        });
        if (selected == position) {
            viewHolder.main_view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_back));
        } else {
            viewHolder.main_view.setBackgroundDrawable(null);

        }


    }


    @Override
    public int getItemCount() {
        return colorModelArrayList.size();
    }
}
