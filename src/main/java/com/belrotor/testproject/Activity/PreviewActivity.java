/*
 * Preview and export screen for the slideshow. Frames come from MyApplication.videoImages, which
 * ImageCreatorService fills; showNextFrame, posted on a main-thread Handler, paints one frame per
 * tick and wraps to the start only once the service's isImageComplate flag is set. The MediaPlayer
 * follows play(), pause() and reset(), and the static text-style and audio fields are shared with
 * the colour, font and music screens. Saving polls the same handler until the frames are complete,
 * then makeVideo builds an ffmpeg command and opens ShareActivity on success.
 */
package com.belrotor.testproject.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.testproject.Adapter.ColorListAdapter;
import com.belrotor.testproject.Adapter.FontListAdapter;
import com.belrotor.testproject.Adapter.SelectedImageAdapter;
import com.belrotor.testproject.Adapter.TestMovieThemeAdapter;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Model.ColorModel;
import com.belrotor.testproject.Other_Class.Glob;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.belrotor.testproject.service.ImageCreatorService;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the theme's frames (MyApplication.videoImages) as a slideshow with the chosen track, lets
 * the user change the theme, the pictures, the music and a line of text over the picture, and
 * saves it all as an MP4 with ffmpeg.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PreviewActivity";
    /** Slideshow speed, also the frame rate of the saved video. */
    private static final int FRAME_RATE = 10;
    /**
     * Request code for the picture editor; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_EDIT = 1;
    /** Set by AddMusicActivity: the chosen track's name, whether one is applied and its file. */
    public static String song_name;
    public static boolean is_audio_applied;
    /**
     * Read only when is_audio_applied is true, both as the player's source and as ffmpeg's audio
     * input.
     */
    public static String audio_path;
    /** The text colour and font that ColorListAdapter and FontListAdapter pick. */
    public static int textcolor = Color.WHITE;
    /**
     * onCreate sets this back to null and textcolor back to white, so a style picked in an earlier
     * preview does not carry over.
     */
    public static Typeface defaultFont;

    /**
     * One main-looper handler drives both the frame loop and the save poll, so frame changes and
     * UI updates all run on the UI thread; onDestroy clears every callback on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView ivPreview, btnPlayPause;
    private StickerView stickerView;
    private TextView tvSongName;
    private View rvThemes, textTools;
    private SelectedImageAdapter selectedImageAdapter;
    private ProgressDialog progressDialog;
    /**
     * Null when no track is applied or the track failed to prepare, so every use checks for null
     * first.
     */
    private MediaPlayer player;
    /** Index in videoImages of the next frame to show. */
    private int frame;
    /**
     * Mirrors the button state, so btn_play_pause can toggle between play() and pause().
     */
    private boolean playing;

    /** Shows the next frame; past the last one it starts over once all are made, or waits for more. */
    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            // The list is read again on every tick, so frames added since the last tick are seen.
            ArrayList<String> frames = MyApplication.getInstance().videoImages;
            // Wraps only after at least one frame has been shown, the end is reached and the
            // service is done; e.g. with 30 frames and frame at 30, a set flag resets frame to 0
            // and rewinds the track, while an unset flag leaves frame at 30 and keeps polling.
            if (frame > 0 && frame >= frames.size() && ImageCreatorService.isImageComplate) {
                frame = 0;
                if (player != null) {
                    player.seekTo(0);
                }
            }
            // With no frame available yet, the last picture stays on screen and the tick is simply
            // rescheduled.
            if (frame < frames.size()) {
                ivPreview.setImageBitmap(BitmapFactory.decodeFile(frames.get(frame++)));
            }
            // 1000 / 10 gives 100 ms per frame; the runnable re-posts itself until pause() or
            // onDestroy removes it.
            handler.postDelayed(this, 1000 / FRAME_RATE);
        }
    };

    /** Polls until the frames are all made, then saves. */
    private final Runnable saveWhenReady = new Runnable() {
        @Override
        public void run() {
            // The service's static flag is checked every 200 ms, so ffmpeg never starts on a
            // partial set of frames.
            if (ImageCreatorService.isImageComplate) {
                makeVideo();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        setMyFont(findViewById(android.R.id.content));
        // ImageEditActivity's extras: a new project starts with no text and no music.
        is_audio_applied = getIntent().getBooleanExtra("audio_added", false);
        audio_path = getIntent().getStringExtra("audio_path");
        // Without a track, the stored song name and the storage-track flag are cleared, so
        // onResume neither shows nor plays anything left from an earlier project.
        if (!is_audio_applied) {
            song_name = null;
            MyApplication.getInstance().isFromSdCardAudio = false;
        }
        textcolor = Color.WHITE;
        defaultFont = null;

        ((TextView) findViewById(R.id.tool_title)).setText("Preview");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.done).setVisibility(View.VISIBLE);
        // All seven controls share this activity's onClick, which switches on the view id.
        for (int id : new int[]{R.id.back, R.id.done, R.id.btn_play_pause, R.id.btn_theme, R.id.btn_text,
                R.id.btn_music, R.id.btn_edit}) {
            findViewById(id).setOnClickListener(this);
        }
        ivPreview = findViewById(R.id.iv_preview);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        stickerView = findViewById(R.id.sticker_view);
        tvSongName = findViewById(R.id.song_name);
        rvThemes = findViewById(R.id.rv_themes);
        textTools = findViewById(R.id.text_tools);

        horizontalList(R.id.rv_themes).setAdapter(new TestMovieThemeAdapter(this));
        horizontalList(R.id.rv_selected).setAdapter(selectedImageAdapter = new SelectedImageAdapter(this));
        ArrayList<ColorModel> colors = new ArrayList<>();
        // The palette comes from the text_colors array resource, with white as the default for any
        // undefined entry; recycle releases the TypedArray once it has been read.
        TypedArray array = getResources().obtainTypedArray(R.array.text_colors);
        for (int i = 0; i < array.length(); i++) {
            colors.add(new ColorModel(array.getColor(i, Color.WHITE)));
        }
        array.recycle();
        horizontalList(R.id.rv_colors).setAdapter(new ColorListAdapter(this, colors, stickerView));
        // Both style lists are handed the same StickerView that ChangeTextSticker restyles.
        horizontalList(R.id.rv_fonts).setAdapter(new FontListAdapter(this, getAllFont("inputfont"), null, stickerView));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        // Not cancelable, so the wait cannot be left before ffmpeg's onFinish or the error path in
        // makeVideo dismisses it.
        progressDialog.setCancelable(false);

        // Frames are built only when none exist; an already filled list is shown as it is until
        // the pictures change.
        if (MyApplication.getInstance().videoImages.isEmpty()) {
            startImageCreator();
        }
    }

    /**
     * Every list on this screen scrolls sideways; returning the RecyclerView lets the caller
     * attach its adapter in the same expression.
     */
    private RecyclerView horizontalList(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    /** Builds the current theme's frames; the service keeps those before min_pos. */
    private void startImageCreator() {
        // The theme travels as the "selected_theme" extra; calling startService while the service
        // is already running delivers another start to the same instance.
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", MyApplication.getInstance().getCurrentTheme());
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AddMusicActivity hands its track over through these fields.
        String track = null;
        // A track chosen from storage takes priority over audio_path; when neither is set, track
        // stays null and any existing player is kept.
        if (MyApplication.getInstance().isFromSdCardAudio) {
            track = MyApplication.getInstance().getMusicData().track_data;
        } else if (is_audio_applied) {
            track = audio_path;
        }
        // The track is loaded again on each return, as AddMusicActivity reuses its file name.
        if (track != null) {
            if (player != null) {
                player.release();
            }
            // A fresh MediaPlayer is made for each track; prepare() is synchronous, so start() in
            // play() can follow right away.
            player = new MediaPlayer();
            try {
                player.setDataSource(track);
                player.prepare();
                player.setLooping(true);
            } catch (IOException e) {
                Log.e(TAG, "track not playable: " + track, e);
                player.release();
                player = null;
            }
            // The track and the slideshow start together.
            frame = 0;
        }
        tvSongName.setText(song_name);
        // The name row is shown only when is_audio_applied is true; a storage track on its own
        // does not show it.
        tvSongName.setVisibility(is_audio_applied ? View.VISIBLE : View.GONE);
        // Playback restarts on every resume, including the first one, since onPause always pauses.
        play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes both showNextFrame and saveWhenReady, so neither runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    private void play() {
        playing = true;
        btnPlayPause.setImageResource(R.drawable.ic_btn_pause);
        // Removing before posting keeps exactly one frame loop running, even when play() is called
        // twice in a row by onResume and the button.
        handler.removeCallbacks(showNextFrame);
        handler.post(showNextFrame);
        if (player != null) {
            player.start();
        }
    }

    private void pause() {
        playing = false;
        btnPlayPause.setImageResource(R.drawable.ic_btn_play);
        handler.removeCallbacks(showNextFrame);
        if (player != null) {
            player.pause();
        }
    }

    /** Stops playback and starts again from the first frame (the theme changed). */
    public void reset() {
        // pause() drops the pending tick first, so no frame from the old position is drawn after
        // frame is set to 0.
        pause();
        frame = 0;
        if (player != null) {
            player.seekTo(0);
        }
        play();
    }

    /** Restyles the StickerView's current text sticker with color and defaultFont, and redraws it. */
    public void ChangeTextSticker(int color, Activity activity, StickerView stickerView) {
        // Only a TextSticker is restyled; with no current sticker, or a sticker of another kind,
        // nothing changes.
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setTextColor(color).setTypeface(defaultFont);
            stickerView.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.done:
                // Playback stops and the dialog stays up while saveWhenReady polls; makeVideo's
                // callbacks close it afterwards.
                pause();
                progressDialog.show();
                handler.post(saveWhenReady);
                break;
            case R.id.btn_play_pause:
                if (playing) {
                    pause();
                } else {
                    play();
                }
                break;
            case R.id.btn_theme:
                // The theme list and the text tools share the space below the preview, so showing
                // one hides the other.
                rvThemes.setVisibility(View.VISIBLE);
                textTools.setVisibility(View.GONE);
                break;
            case R.id.btn_text:
                askText();
                break;
            case R.id.btn_music:
                startActivity(new Intent(this, AddMusicActivity.class));
                break;
            case R.id.btn_edit:
                Intent intent = new Intent(this, ImageList.class);
                intent.putExtra(Constant.EXTRA_FROM_PREVIEW, true);
                // ImageList is told it was opened from here; only a RESULT_OK return rebuilds the
                // frames.
                startActivityForResult(intent, REQUEST_EDIT);
                break;
        }
    }

    /** Asks for a line of text and puts it over the picture, with the colour and font lists below. */
    private void askText() {
        final EditText editText = new EditText(this);
        // A fixed id lets the platform save and restore the typed text with the view's state.
        editText.setId(android.R.id.edit);
        new AlertDialog.Builder(this)
                .setTitle("Add text")
                .setView(editText)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input adds nothing and leaves the tool rows as
                        // they are.
                        String text = editText.getText().toString().trim();
                        if (!text.isEmpty()) {
                            // The new sticker takes the current static colour and font, so a style
                            // chosen earlier also applies to new text.
                            stickerView.addSticker(new TextSticker(PreviewActivity.this)
                                    .setText(text).setTextColor(textcolor).setTypeface(defaultFont));
                            rvThemes.setVisibility(View.GONE);
                            textTools.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pictures changed: rebuild the frames from the first changed one.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // The selection strip redraws from the edited list before the preview restarts at
            // frame 0.
            selectedImageAdapter.notifyDataSetChanged();
            reset();
            startImageCreator();
        }
    }

    /**
     * Runs ffmpeg on the numbered frames (IMG_000.jpg, ... as ImageCreatorService names them), with
     * the text drawn into a PNG overlaid when there is any and the track when one is applied.
     */
    private void makeVideo() {
        ArrayList<String> frames = MyApplication.getInstance().videoImages;
        // The frames' folder is taken from the first path; ffmpeg's numbered pattern then reads
        // IMG_000.jpg, IMG_001.jpg and so on from that folder, stopping at the first missing
        // number.
        File first = new File(frames.get(0));
        new File(Constant.APP_DIRECTORY).mkdirs();
        // The millisecond timestamp in the name makes each save a new file, even though -y would
        // allow overwriting.
        final File video = new File(Constant.APP_DIRECTORY, "Video_" + System.currentTimeMillis() + ".mp4");
        // Input 0 is the image sequence at FRAME_RATE, and further inputs are numbered in the
        // order they are added, so the overlay is [1:v] only because it is added before the audio.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("-y", "-framerate", "" + FRAME_RATE,
                "-start_number", "0", "-i", first.getParent() + "/IMG_%03d.jpg"));
        try {
            // Text is overlaid only while the StickerView has a current sticker; with none,
            // neither the overlay input nor the filter is added.
            if (stickerView.getCurrentSticker() != null) {
                cmd.addAll(Arrays.asList("-i", textImage(first).getPath(), "-filter_complex", "[0:v][1:v]overlay"));
            }
            // The audio becomes input 2 when text is overlaid and input 1 otherwise.
            if (is_audio_applied) {
                cmd.addAll(Arrays.asList("-i", audio_path));
            }
            // -t ends the video with the frames listed now, whatever else is in the folder.
            cmd.addAll(Arrays.asList("-t", "" + (float) frames.size() / FRAME_RATE, "-c:v", "libx264",
                    "-pix_fmt", "yuv420p", video.getAbsolutePath()));
            // execute runs the command asynchronously and reports through the callbacks below,
            // while a command that is already running throws straight into the catch.
            FFmpeg.getInstance(this).execute(cmd.toArray(new String[0]), new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    // Glob.strSaveVideo gets the same path as the extra, just as MyAlbumAdapter
                    // sets both.
                    Glob.strSaveVideo = video.getAbsolutePath();
                    Intent intent = new Intent(PreviewActivity.this, ShareActivity.class);
                    intent.putExtra("video_path", video.getAbsolutePath());
                    startActivity(intent);
                }

                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "ffmpeg failed: " + s);
                    Toast.makeText(PreviewActivity.this, "Failed to save video", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // onFinish runs after either success or failure, so the dialog closes in both
                    // cases.
                    progressDialog.dismiss();
                }
            });
        } catch (IOException | FFmpegCommandAlreadyRunningException e) {
            Log.e(TAG, "video not made", e);
            // textImage can fail to write the PNG before ffmpeg starts, so the dialog is closed
            // here as well.
            progressDialog.dismiss();
            Toast.makeText(this, "Failed to save video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The StickerView drawn into a transparent PNG of the frame's size, mapped as the ImageView
     * shows the frame (fitted and centred).
     */
    private File textImage(File frameFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the frame's size is read, not its pixels, so the overlay can be sized to the video.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(frameFile.getPath(), options);
        Bitmap bitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // scale is the fit-centre factor of the preview; e.g. a 1080x1080 view over a 720x1280
        // frame gives min(1.5, 0.84375) = 0.84375, so the view is shifted left by (1080 - 607.5) /
        // 2 = 236.25 px and enlarged 1.185 times, and the side bands fall outside the bitmap.
        float scale = Math.min((float) stickerView.getWidth() / options.outWidth,
                (float) stickerView.getHeight() / options.outHeight);
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(-(stickerView.getWidth() - options.outWidth * scale) / 2,
                -(stickerView.getHeight() - options.outHeight * scale) / 2);
        // Drawing uses the view's current width and height, so the StickerView must already have
        // been laid out.
        stickerView.draw(canvas);
        // One fixed cache file is rewritten on every save.
        File png = new File(getCacheDir(), "text.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
