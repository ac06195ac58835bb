/*
 * Robolectric tests for the music screen and its slice bar. playerKnows tells the shadow player
 * and the metadata retriever each file's length, the main looper is idled by hand so posted work
 * runs, and VideoSliceSeekBar is driven with real touch events. The tests cover a track from tap
 * to trimmed save, the file helpers, the dialog shown without ffmpeg, and the bar alone on a 200
 * px track.
 */
package com.belrotor.testproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belrotor.testproject.Activity.AddMusicActivity;
import com.belrotor.testproject.Activity.BaseActivity;
import com.belrotor.testproject.Activity.MainActivity;
import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.Util.Preferen;
import com.belrotor.testproject.View.VideoSliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    private static void playerKnows(String path, int ms) {
        // Both shadows get the same length, so playback and duration reads agree on one file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    }

    /** A finger pressed at from, moved to to, lifted. */
    private static void drag(VideoSliceSeekBar bar, float from, float to) {
        float y = bar.getHeight() / 2f;
        // Down, move and up at the bar's vertical centre: the bar picks its thumb on down and
        // moves it on move.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void tapPlaysTrackAndSaveTrimsItBetweenThumbs() throws Exception {
        TestMedia.install();
        new File(Constant.APP_DIRECTORY).mkdirs();
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        File first = TestMedia.addAudio(dir, "first.mp3", 5);
        playerKnows(TestMedia.addAudio(dir, "second.mp3", 3).getPath(), 3000);
        playerKnows(first.getPath(), 5000);
        File out = new File(Constant.APP_DIRECTORY, "temp_audio.mp3");
        // Deleted so that a file left by an earlier run cannot pass the duration check; registered
        // at 3000 ms so the shadows can open the saved output.
        out.delete();
        playerKnows(out.getAbsolutePath(), 3000);
        // Static, and reset first, so the later assert shows that the save set it.
        PreviewActivity.is_audio_applied = false;

        AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.audio_recyclerview);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping a second row must release the first player, which the END state checks.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaPlayer earlier = ReflectionHelpers.getField(activity, "mp");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(earlier).getState());
        assertTrue(mp.isPlaying());
        VideoSliceSeekBar bar = activity.findViewById(R.id.seek_bar);
        assertEquals(0, bar.getLeftProgress());
        // The slice starts as the whole of first.mp3, 0 to 5000 ms.
        assertEquals(5000, bar.getRightProgress());
        assertTrue(bar.getWidth() > 0);

        // Drags the left thumb to the middle of the track (2500 ms), the right one to 4000 ms.
        float start = bar.getPaddingLeft(), track = bar.getWidth() - start - bar.getPaddingRight();
        // Pressed on the left thumb and moved half a track: 2500 ms. The next press, at the
        // track's end, is nearer the right thumb and moves it to 0.8 of 5000, which is 4000 ms.
        drag(bar, start, start + track / 2f);
        drag(bar, start + track, start + track * 0.8f);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.total_time)).getText().toString());
        // 2500 ms is stored as whole seconds, "00:00:02".
        assertEquals("00:00:02", new Preferen(activity).getString("startingTime"));

        // Saved while paused.
        activity.findViewById(R.id.btn_play_pause).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        // Saving finishes asynchronously, so the loop idles the main looper every 100 ms, for up
        // to 30 s, until the activity finishes.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
        // Measured from the written file, allowing 0.3 s either way.
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(out, "format=duration")), 0.3);
        assertEquals("first.mp3", PreviewActivity.song_name);
        assertTrue(PreviewActivity.is_audio_applied);
        assertEquals(out.getAbsolutePath(), PreviewActivity.audio_path);
        assertEquals(out.getAbsolutePath(), MyApplication.myApplication.getMusicData().track_data);
    }

    /** A folder is copied with its files; a track already named audio.mp3 keeps its sound. */
    @Test
    public void copyTakesFolderFilesAndRenameKeepsAudioMp3() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Songs");
        File song = TestMedia.addAudio(dir, "audio.mp3", 1);
        long size = song.length();
        // copyFile returns the copied folder; the file inside must match the original's length.
        File copy = BaseActivity.copyFile(dir, new File(Environment.getExternalStorageDirectory(), "Copy"));
        assertEquals(size, new File(copy, "audio.mp3").length());
        // The activity is built without running its lifecycle, and renameFile is called directly.
        Robolectric.buildActivity(MainActivity.class).get().renameFile(song.getPath());
        assertEquals(size, song.length());
    }

    @Test
    public void withoutFfmpegTheDialogClosesTheScreen() {
        TestMedia.install();
        // Cleared in finally, so the missing path does not reach later tests in the same JVM.
        System.setProperty("ffmpeg.path", "/nonexistent");
        try {
            AddMusicActivity activity = Robolectric.buildActivity(AddMusicActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals("devise not supported", message.getText().toString());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("ffmpeg.path");
        }
    }

    /** The nearer thumb follows a finger, never past the other one; a blocked slice ignores it. */
    @Test
    public void sliderMovesNearerThumbUnlessBlocked() {
        VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
        int pad = bar.getPaddingLeft();
        // Laid out 200 px wider than both paddings, so the track is 200 px and 1 px is 5 units of
        // max 1000.
        bar.layout(0, 0, 200 + 2 * pad, 40);
        int[] seen = new int[2];
        // seen holds the last left and right the listener got; an array lets the lambda write
        // them.
        bar.setSeekBarChangeListener((l, r) -> { seen[0] = l; seen[1] = r; });
        bar.setMaxValue(1000);
        bar.setRightProgress(1000);
        drag(bar, pad + 190, pad + 160);   // near the right thumb: 800
        // Down at 190 px is value 950: 10 from the right thumb and 190 from the left, so the right
        // thumb moves and then follows the finger to 160 px, which is 800.
        assertArrayEquals(new int[]{0, 800}, seen);
        drag(bar, pad + 20, pad + 190);    // the left thumb stops at the right one
        // Down at 20 px is nearer the left thumb, which jumps to 100; moved to 950, it stops at
        // the right thumb's 800.
        assertArrayEquals(new int[]{800, 800}, new int[]{bar.getLeftProgress(), bar.getRightProgress()});
        bar.setSliceBlocked(true);
        drag(bar, pad, pad);
        // The blocked bar returns false on down, so the left thumb stays at 800.
        assertEquals(800, bar.getLeftProgress());
    }
}
