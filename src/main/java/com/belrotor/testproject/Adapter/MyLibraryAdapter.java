/*
 * Lists audio entries from a list of AudioInfo, each row showing the track name in a bold asset
 * font and the album cover as a circular thumbnail. Glide loads the cover from the media store
 * album-art URI for the entry's album id and shows a default audio icon as placeholder. A row tap
 * is passed to the SingleCallback set through setItemClickCallback, with true, the entry and its
 * position.
 */
package com.belrotor.testproject.Adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.testproject.Interfaces.SingleCallback;
import com.belrotor.testproject.Model.AudioInfo;
import com.belrotor.testproject.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;

public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.AudioViewHolder> {

    private static final String TAG = "MyLibraryAdapter";
    private Context context;
    private ArrayList<AudioInfo> audioLibraryListData;
    /**
     * Must be set through setItemClickCallback before any row is tapped, since the click handler
     * calls it directly.
     */
    private SingleCallback<Boolean, AudioInfo, Integer> mSingleCallback;
    private Typeface tf;

    public MyLibraryAdapter(Context context, ArrayList<AudioInfo> audioLibraryListData) {
        this.context = context;
        this.audioLibraryListData = audioLibraryListData;
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.library_select_row,null);
        // The font is loaded before the holder is built because the AudioViewHolder constructor
        // applies tf to the title; it is reloaded for every new holder.
        tf= Typeface.createFromAsset(context.getAssets(),"fonts/Exo2-Bold.otf");

        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {

        AudioInfo audio = audioLibraryListData.get(position);

        holder.audioTitle.setText(audio.getAudioName());


        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");

        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, audio.getAlbumId());


        Glide.with(context)
                .load(albumArtUri)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_default_audio)
                .into(new BitmapImageViewTarget(holder.audioAlbum) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.audioAlbum.setImageDrawable(circularBitmapDrawable);
                    }
                });

        holder.audioItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up again from the list at click time, using the position
                // captured at bind.
                mSingleCallback.onSingleCallback(true, audioLibraryListData.get(position),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioLibraryListData.size();
    }

    /**
     * Not static, so its constructor can read the adapter's tf field.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder{

        ImageView audioAlbum;
        TextView audioTitle;
        View audioItemView;

        AudioViewHolder(View itemView){
            super(itemView);
            audioItemView=itemView.findViewById(R.id.myaudio);
            audioTitle= itemView.findViewById(R.id.row_title);
            audioAlbum= itemView.findViewById(R.id.audio_album_thumb);
            audioTitle.setTypeface(tf);
        }
    }

    public void setItemClickCallback(final SingleCallback mSingleCallback){
        this.mSingleCallback = mSingleCallback;

    }
}
