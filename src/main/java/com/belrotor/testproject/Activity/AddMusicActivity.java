/*
 * Lets the user pick a track from the device audio library, preview a slice of it between two seek
 * bar thumbs, and save that slice as the audio for PreviewActivity. Picking a row builds a new
 * MediaPlayer and resets the seek bar. A Handler polls the player every 50 ms to move the progress
 * thumb and jump back at the right thumb. Saving copies the file in an AsyncTask and then runs an
 * FFmpeg trim on the copy. The trim's success callback moves the result into the app directory,
 * sets static fields on PreviewActivity and MyApplication, and closes the screen.
 */
package com.belrotor.testproject.Activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrotor.testproject.Adapter.MyLibraryAdapter;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Interfaces.SingleCallback;
import com.belrotor.testproject.Model.AudioInfo;
import com.belrotor.testproject.Model.MusicData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.R;
import com.belrotor.testproject.Util.Preferen;
import com.belrotor.testproject.Util.VideoControl;
import com.belrotor.testproject.View.VideoSliceSeekBar;
import com.belrotor.testproject.network.AdsClass;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Playback state is spread across mp, the play_stop label text, startPos and the seek bar thumbs,
 * and each handler here reads and writes them on the main thread.
 */
public class AddMusicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AddMusicActivity";
    Uri mVideoUri;
    private String videoPath;
    public static ImageView btn_back;
    private ImageView btn_save;
    private ImageView btn_play;
    private TextView titleBar, start_time, end_time, song_name, play_stop;
    /**
     * tempAudioPath is the unchanged copy that FFmpeg reads; output_audio_path is the trimmed file
     * FFmpeg writes.
     */
    private String tempAudioPath, audioPath;
    private String output_audio_path, video_output_path;
    private ProgressDialog progressDialog;
    private VideoSliceSeekBar seekbar = null;
    private MediaPlayer mp;
    /**
     * Whole seconds from the last thumb move; 12345 ms becomes 12 by integer division.
     */
    private int mStartPos;
    private int mEndPos;
    private long durationInMs;
    /**
     * Player position in ms where playback resumes after a pause or thumb move; it also tells
     * whether the left thumb really moved.
     */
    int startPos;
    /**
     * Stays 0 until the first thumb move; the observer only loops the slice once it is 1.
     */
    private int oneTimeFlag;
    private String command = "null";
    private LinearLayout music_control_layout;
    private Preferen pref;
    TextView album_name;
    RecyclerView audioLibraryRecyclerView;
    public ArrayList<AudioInfo> allAudio = new ArrayList<>();
    public static MyLibraryAdapter myLibraryAdapter;
    /**
     * 0 before save, 1 after Save is pressed, 2 once the first FFmpeg success has been handled.
     */
    private int audioFlag = 0;
    FFmpeg ffmpeg;
    MediaPlayer player;
    LinearLayout ads_layout;
    MusicData selectedMusicData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window
        // starts without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_music_activity);
        setMyFont(findViewById(android.R.id.content));
        ffmpeg = FFmpeg.getInstance(AddMusicActivity.this);
        // Loading is asynchronous; a failure reaches loadBinaryResponseHandler and shows a dialog
        // that closes the activity.
        loadFFMpegBinary();
        pref = new Preferen(getApplicationContext());
        allAudio = getAllAudioFiles();

        String appFolder = makeAppFolder(getResources().getString(R.string.app_name));
        makeSubAppFolder(appFolder, "Audio");

        ads_layout = findViewById(R.id.ads_layout);
        // The ad helper is a static on MainActivity, so it is reused if present and otherwise
        // created and kept for later screens.
        if (MainActivity.adsClass != null) {
            MainActivity.adsClass.showFbInterstitial();
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
        } else {
            MainActivity.adsClass = new AdsClass(this);
            MainActivity.adsClass.loadFacebookFullscreenAds();
            MainActivity.adsClass.loadFacebookNativeAd(ads_layout);
        }

        album_name = findViewById(R.id.album_name);

        titleBar = findViewById(R.id.txt_TitleBar);
        titleBar.setTypeface(setCustomFont());

        audioLibraryRecyclerView = findViewById(R.id.audio_recyclerview);
        audioLibraryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is also kept in a static field, so other classes can reach it.
        audioLibraryRecyclerView.setAdapter(myLibraryAdapter = new MyLibraryAdapter(getApplicationContext(), allAudio));

        music_control_layout = findViewById(R.id.player_layout);

        // This callback reads song_name, seekbar and btn_play, which are assigned further down in
        // onCreate. It only runs on a row tap, which comes after onCreate has returned.
        myLibraryAdapter.setItemClickCallback(new SingleCallback<Boolean, AudioInfo, Integer>() {
            @Override
            public void onSingleCallback(Boolean aBoolean, final AudioInfo audio, Integer integer) {

                if (audio != null) {
                    music_control_layout.setVisibility(View.VISIBLE);
                    audioPath = audio.getAudioPath();
                    // The whole track length; onProgress later divides FFmpeg's time by it to get
                    // a percentage.
                    durationInMs = VideoControl.getDuration(AddMusicActivity.this, Uri.parse(audioPath));
                    song_name.setText(getFileName(audioPath));
                    // The file name goes straight into a static on PreviewActivity, which shows it
                    // without any Intent extras.
                    PreviewActivity.song_name = getFileName(audioPath);


                    try {
                        if (mp != null) {
                            if (mp.isPlaying())
                                mp.pause();
                            mp.release();
                        }
                        // Each selection gets a new player; the previous one is released.
                        mp = new MediaPlayer();
                        try {

                            mp.setDataSource(audioPath);
                            mp.prepare();

                            // A new track resets both thumbs to cover the whole file, for example
                            // 0 and 180000 ms for a three-minute song.
                            seekbar.setMaxValue(mp.getDuration());
                            mp.seekTo(0);
                            seekbar.setLeftProgress(0);
                            seekbar.setRightProgress(mp.getDuration());

                            seekbar.videoPlayingProgress(seekbar.getLeftProgress());

                            mp.start();
                            videoStateObserver.startVideoProgressObserving();
                            play_stop.setText("isPlaying");

                            btn_play.setImageResource(R.drawable.ic_btn_pause);
                            start_time.setText(getTotalTime(mp.getCurrentPosition()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        seekbar.setMaxValue(mp.getDuration());

                        // When the track reaches its end it starts again, so the preview loops.
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.start();
                            }
                        });

                    } catch (IllegalArgumentException ie) {

                        ie.printStackTrace();
                    } catch (RuntimeException re) {

                        re.printStackTrace();
                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "Video error", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        btn_back = findViewById(R.id.btnback_text);
        btn_back.setOnClickListener(this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_play = findViewById(R.id.btn_play_pause);
        btn_play.setOnClickListener(this);
        start_time = findViewById(R.id.total_time);
        song_name = findViewById(R.id.song_name);
        song_name.setSelected(true);
        end_time = findViewById(R.id.current_time);
        seekbar = findViewById(R.id.seek_bar);

        play_stop = findViewById(R.id.play_stop);
        // Fires on every thumb drag. It updates both time labels and stores the left time for the
        // later FFmpeg -ss argument.
        seekbar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {

                Log.e("leftThumb:", leftThumb + " rightThumb:" + rightThumb);

                start_time.setText(getTimeForTrackFormat(leftThumb, true));
                // The stored value is "00:" plus the formatted left time, read back unchanged in
                // onPostExecute as the -ss value.
                pref.putString("startingTime", "00:" + getTimeForTrackFormat(leftThumb, true));
                end_time.setText(getTimeForTrackFormat(rightThumb, true));

                oneTimeFlag = 1;

                mStartPos = leftThumb / 1000;
                mEndPos = rightThumb / 1000;
                // Only a real left-thumb change while playing restarts from the new left edge;
                // moving only the right thumb leaves playback where it is.
                if (startPos != leftThumb) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        mp.seekTo(seekbar.getLeftProgress());
                        startPos = leftThumb;
                        seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                        mp.start();
                        videoStateObserver.startVideoProgressObserving();
                    }
                }
            }

        });

        initUI();
    }

    /**
     * The dialog is replaced by a new one in copyAudioFile before every save.
     */
    private void initUI() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait. ");
        progressDialog.setCancelable(false);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnback_text:
                onBackPressed();
                break;

            case R.id.btn_play_pause:
                // The label text works as the play state: "isPlaying" pauses and remembers the
                // position, and anything else resumes from startPos.
                if (play_stop.getText().equals("isPlaying")) {
                    startPos = mp.getCurrentPosition();
                    mp.pause();
                    play_stop.setText("isPause");
                    btn_play.setImageResource(R.drawable.ic_btn_play);
                } else {

                    // Resumes at the saved pause position, not at the left thumb.
                    mp.seekTo(startPos);
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                    play_stop.setText("isPlaying");
                    btn_play.setImageResource(R.drawable.ic_btn_pause);
                }

                break;

            case R.id.btn_save:
                audioFlag = 1;

                // Save copies and trims the chosen track, playing or paused. Without a track it
                // just sets audioFlag.
                if (mp != null) {
                    if (mp.isPlaying())
                        mp.pause();
                    copyAudioFile(audioPath);
                }

                break;


        }
    }

    private void copyAudioFile(String audioPath) {

        // The dialog stays up until the FFmpeg callback or a copy failure dismisses it, and it
        // cannot be cancelled in the meantime.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The path goes in through the constructor; the "" argument to execute is not read.
        new copyAudioFile(audioPath).execute("");

    }

    /**
     * Copies the track off the main thread and then starts the trim from onPostExecute, which runs
     * back on the main thread.
     */
    private class copyAudioFile extends AsyncTask<String, Void, Boolean> {

        String audioPath;

        public copyAudioFile(String audioPath) {
            this.audioPath = audioPath;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                FileInputStream fis = new FileInputStream(audioPath);
                // The copy always overwrites temp1.mp3 at the root of external storage, so only
                // one save at a time has its own copy.
                tempAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp1.mp3";
                FileOutputStream fos = new FileOutputStream(tempAudioPath);
                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fis.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute then reports the failure instead of trimming a missing or old copy.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Nothing is trimmed after a failed copy: the dialog closes and a toast reports the
            // failure.
            if (!aBoolean) {
                progressDialog.dismiss();
                Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                output_audio_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.mp3";
                // Arguments are made by splitting on spaces, so neither path may contain a space.
                // The slice is cut via -ss (left thumb) and -to (right thumb, in seconds) after -i.
                command = "-i " + tempAudioPath + " -strict experimental -acodec copy -ss " + pref.getString("startingTime") + " -to " + seekbar.getRightProgress() / 1000.0 + " -b:a 2097152 " + output_audio_path;
                // The right thumb is given in seconds with a fraction; 45500 ms becomes "45.5" for
                // -to.
                String[] cmd = command.split(" ");
                // split always returns at least one element, so the else branch does not run for
                // this command.
                if (cmd.length != 0) {
                    execFFmpegBinary(cmd);
                } else {
                    Toast.makeText(AddMusicActivity.this, command, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the binary load; nothing is trimmed until this has run, and FFmpeg.getInstance
     * must have run before it.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new loadBinaryResponseHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog cannot be dismissed, and its only button finishes the activity through
     * progressDialogInterface.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(AddMusicActivity.this)
                .setIcon(getResources().getDrawable(R.drawable.ic_launcher))
                .setTitle("devise not supported")
                .setMessage("devise not supported")
                .setCancelable(false)
                .setPositiveButton("Cancel", new progressDialogInterface())
                .create()
                .show();

    }

    /**
     * If another command is still running, this request is dropped without a message and the
     * progress dialog stays open.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new executeBinaryResponseHandler(command));
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    @Override
    public void onBackPressed() {
        // The player is paused before leaving, so the audio does not keep playing behind the
        // previous screen.
        if (mp != null && mp.isPlaying())
            mp.pause();

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which restarts only when the label still says "isPlaying".
        if (mp != null)
            mp.pause();
    }

    /**
     * Used only by the unsupported-device dialog, to close the screen.
     */
    class progressDialogInterface implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            finish();
        }
    }

    /**
     * Only failure is overridden; a successful load needs no action.
     */
    class loadBinaryResponseHandler extends LoadBinaryResponseHandler {
        @Override
        public void onFailure() {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Receives FFmpeg callbacks for one trim; the command array is kept only for the start and
     * finish log lines.
     */
    class executeBinaryResponseHandler extends ExecuteBinaryResponseHandler {

        final String[] command;

        executeBinaryResponseHandler(final String[] command) {
            this.command = command;
        }

        @Override
        public void onFailure(String s) {
            Log.e(TAG, "Failure command : ffmpeg " + s);

            progressDialog.dismiss();
            Toast.makeText(AddMusicActivity.this, "Failed to save Video", Toast.LENGTH_SHORT).show();
        }

        /**
         * audioFlag picks the branch: the first success after Save applies the trimmed file and
         * closes the screen.
         */
        @Override
        public void onSuccess(String s) {
            if (audioFlag == 1) {
                audioFlag = 2;

                // The trimmed file is copied to temp_audio.mp3 in the app directory, and the
                // temporary output is deleted only after the copy returns.
                File original_f = new File(output_audio_path);
                File des_f = new File(Constant.APP_DIRECTORY + "/temp_audio.mp3");

                try {
                    copyFile(original_f, des_f);

                    original_f.delete();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.DATA, des_f.getPath());
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                    // The inserted row has only the file path and the MPEG type, which is enough
                    // for the media library to list the file.
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                } catch (IOException e) {
                    Log.e(TAG, "Move Image IOException: " + e);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // These statics hand the result to PreviewActivity: a flag that audio is set, and
                // the path to the saved file.
                PreviewActivity.is_audio_applied = true;
                MyApplication.myApplication.isFromSdCardAudio = true;
                PreviewActivity.audio_path = des_f.getAbsolutePath();
                progressDialog.dismiss();
                // player is kept in a field so that onDestroy can release it after finish.
                player = new MediaPlayer();
                try {
                    player.setDataSource(des_f.getAbsolutePath());
                    player.prepare();

                    // The track data in MyApplication points at the saved copy and is titled
                    // "temp".
                    final MusicData musicData = new MusicData();
                    musicData.track_data = des_f.getAbsolutePath();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            musicData.track_duration = mp.getDuration();
                            mp.stop();
                        }
                    });
                    musicData.track_Title = "temp";
                    MyApplication.myApplication.setMusicData(musicData);
                    MyApplication.myApplication.isFromSdCardAudio = true;


                } catch (IOException e) {
                    e.printStackTrace();
                }


                // The activity closes right after a successful save, and the user returns to the
                // previous screen.
                finish();

            } else if (audioFlag == 2) {
                // With audioFlag at 2, a later success only points PreviewActivity at the
                // untrimmed copy in tempAudioPath.
                progressDialog.dismiss();

                try {
                    PreviewActivity.is_audio_applied = true;
                    PreviewActivity.audio_path = tempAudioPath;
                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgress(String s) {
            Log.e(TAG, "Progress command : ffmpeg " + s);

            if (s.contains("time=")) {
                // Takes the 11 characters after the last "time=" in the line and converts them to
                // milliseconds with VideoControl.
                String progress = s.substring(s.lastIndexOf("time=") + 5, s.lastIndexOf("time=") + 16);
                // A progress of 15000 ms over a 60000 ms track shows "Please wait. 25%".
                progressDialog.setMessage("Please wait. " + (int) (((double) VideoControl.progressDurationInMs(progress) / durationInMs) * 100.0) + "%             ");
            }
        }

        @Override
        public void onStart() {
            Log.d(TAG, "Started command : ffmpeg " + command);
        }

        @Override
        public void onFinish() {
            Log.d(TAG, "Finished command : ffmpeg " + command);
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so its messages run there too.
     */
    private StateObserver videoStateObserver = new StateObserver();

    private class StateObserver extends Handler {

        /**
         * Stops repeated start calls from stacking up several polling loops; each message clears
         * the flag again.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        /**
         * Sends one message at once; later ticks come from postDelayed in handleMessage.
         */
        private void startVideoProgressObserving() {

            if (!alreadyStarted) {

                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {

            // Cleared first, so any start call made during this tick queues a new message.
            alreadyStarted = false;

            seekbar.videoPlayingProgress(mp.getCurrentPosition());

            // Before the first thumb move it just keeps polling. After that, it restarts from the
            // left thumb when playback passes the right thumb, for example at 45500 ms it jumps
            // back to 10000. If playback has stopped, polling ends.
            if (oneTimeFlag == 0) {
                postDelayed(observerWork, 50);
            } else if (!mp.isPlaying() || mp.getCurrentPosition() >= seekbar.getRightProgress()) {

                // This branch also restarts observing, so looping goes on without a user action.
                if (mp.isPlaying()) {

                    mp.pause();
                    mp.seekTo(seekbar.getLeftProgress());
                    seekbar.videoPlayingProgress(seekbar.getLeftProgress());
                    mp.start();
                    videoStateObserver.startVideoProgressObserving();
                }

                // Polling ends here until the next start call, and the moving progress thumb is
                // removed from the bar.
                seekbar.setSliceBlocked(false);
                seekbar.removeVideoStatusThumb();
            } else {
                // Still inside the slice and playing, so the next check is 50 ms later.
                postDelayed(observerWork, 50);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback comes back only if it was playing when the screen was left.
        if (mp != null && play_stop.getText().equals("isPlaying"))
            mp.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mp.stop runs before release, and mp exists only once a track has been chosen.
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        // player exists only after a successful save.
        if (player != null)
            player.release();
    }
}
