/*
 * Lists font files bundled under the inputfont asset folder; each row shows the file name without
 * its extension, drawn in that font. Tapping a row records it in selected and rebinds every row,
 * so only that row uses the selected text colour. It then loads the typeface again from the asset
 * and stores it in PreviewActivity.defaultFont. Finally it asks ChangeTextSticker to redraw the
 * sticker with the preview's textcolor.
 */
package com.belrotor.testproject.Adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Interfaces.ItemClickListener;
import com.belrotor.testproject.R;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {


    Activity context;
    ArrayList<String> fontName;
    ArrayList<Integer> font;
    private Typeface tf;
    /**
     * Per instance, unlike the colour adapter's static field; -1 means no font is highlighted.
     */
    int selected = -1;
    private StickerView mstickerView;
    private PreviewActivity previewActivity;
    public FontListAdapter(Activity addTextActivity, ArrayList<String> fontname, ArrayList<Integer> fontimagePath, StickerView mStickerView) {
        context = addTextActivity;
        this.fontName = fontname;
        this.font = fontimagePath;
        mstickerView = mStickerView;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView txtFontName;

        private ItemClickListener clickListener;


        public ViewHolder(View itemView) {

            super(itemView);
            txtFontName = itemView.findViewById(R.id.fontname);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);


        }


        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_row, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        previewActivity = new PreviewActivity();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {


        String name = fontName.get(pos);
        // Requiring an index above 0 keeps names whose only dot is the first character:
        // "Lobster.otf" shows as "Lobster", "a.b.ttf" as "a.b", while ".otf" is shown unchanged.
        if (name != null && name.lastIndexOf(".") > 0) {
            // strip last extension
            name = name.substring(0, name.lastIndexOf("."));
        }
        viewHolder.txtFontName.setText(name);
        // The typeface is created from the asset on every bind, using the full file name with its
        // extension appended to the folder path.
        tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
        viewHolder.txtFontName.setTypeface(tf);



        // The listener uses the pos captured at bind time rather than its position argument; each
        // call to notifyDataSetChanged rebinds every row and replaces each listener with one
        // holding the current pos.
        viewHolder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                selected = pos;
                notifyDataSetChanged();
                tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
                previewActivity.defaultFont = tf;
                // The preview's current textcolor is passed along with the defaultFont set just
                // above.
                previewActivity.ChangeTextSticker(previewActivity.textcolor, context, mstickerView);
            }
        });

        if (selected == pos) {

            viewHolder.txtFontName.setTextColor(context.getResources().getColor(R.color.selected_text_color));

        } else {
            viewHolder.txtFontName.setTextColor(context.getResources().getColor(R.color.white));

        }


    }

    @Override
    public int getItemCount() {
        return fontName.size();
    }
}
