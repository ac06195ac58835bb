/*
 * Exercises PreviewActivity: frame playback, theme changes, the Edit round trip, text stickers,
 * music and saving to MP4. startPreview selects three 320x240 one-colour pictures and opens the
 * preview with the extras the edit screen's Done sends. The screen asks for an ImageCreatorService
 * start, which runFrames takes from the shadow application and runs itself, so tests control when
 * frames exist. Saving and probing call the ffmpeg and ffprobe programs, so the save test needs
 * them on the path.
 */
package com.belrotor.testproject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.testproject.Activity.AddMusicActivity;
import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Activity.ShareActivity;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Model.MusicData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.service.ImageCreatorService;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The preview: frames, themes, the picture strip, Edit (job 5); text (job 6); Save (job 8). */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private Application app;
    private ActivityController<PreviewActivity> controller;
    private PreviewActivity preview;

    /** Three pictures selected; the preview started as ImageEditActivity's Done does. */
    @Before
    public void startPreview() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestMedia.install();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        for (int i = 0; i < 3; i++) {
            ImageData data = new ImageData();
            // Pictures 0, 1 and 2 are red, green and blue, in selection order.
            data.imagePath = TestMedia.addImage(dir, i + ".jpg", "DCIM", COLORS[i], 320, 240).getPath();
            MyApplication.getInstance().addSelectedImage(data);
        }
        // These statics outlive a test, so the completion flag, rebuild flag and scaling are reset
        // before the screen starts.
        ImageCreatorService.isImageComplate = false;
        MyApplication.isBreak = false;
        Constant.IS_SCALE = true;
        Intent intent = new Intent(app, PreviewActivity.class).putExtra("sticker_applied", false)
                .putExtra("sticker_path", "").putExtra("audio_path", "").putExtra("audio_added", false);
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        preview = controller.get();
    }

    /** Runs the ImageCreatorService start the screen asked for, if its theme is theme. */
    private void runFrames(String theme) throws Exception {
        // Takes the next recorded service start, so each call consumes one request in order.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(theme, start.getStringExtra("selected_theme"));
        Robolectric.buildService(ImageCreatorService.class, start).create().startCommand(0, 1);
        // Waits up to 600 rounds of 50 ms, about 30 s, idling the main looper so the service's
        // main-thread work runs.
        for (int i = 0; i < 600 && !ImageCreatorService.isImageComplate; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three pictures give 3 * 20 - 10 = 50 frames.
        assertEquals(50, MyApplication.getInstance().videoImages.size());
    }

    /** The centre colour of the shown frame after the clock moves on by ms. */
    private int shownAfter(int ms) {
        // Advancing the clock lets the playback loop step through frames; the centre pixel avoids
        // crop or bar edges.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // The summed channel difference must stay below 60, allowing for JPEG drift.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    private RecyclerView.ViewHolder row(int list, int pos) {
        // Idling first lets the RecyclerView lay out; findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) preview.findViewById(list)).findViewHolderForAdapterPosition(pos);
    }

    private TextSticker addText(String text) {
        preview.findViewById(R.id.btn_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The new sticker is the current one, which is how callers get hold of it for later
        // checks.
        return (TextSticker) ((StickerView) preview.findViewById(R.id.sticker_view)).getCurrentSticker();
    }

    @Test
    public void framesPlayAndThemeOrEditRebuildsThem() throws Exception {
        runFrames("Fade");
        // At 100 ms playback is on picture 0; a further 2000 ms reaches picture 1's frames.
        assertTrue(near(Color.RED, shownAfter(100)));
        assertTrue(near(Color.GREEN, shownAfter(2000)));
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.rv_selected)).getAdapter().getItemCount());
        assertNotNull(row(R.id.rv_selected, 2));

        // Theme row 1 is Slide; the tap clears the old frames and asks for a Slide build.
        row(R.id.rv_themes, 1).itemView.findViewById(R.id.ivThumb).performClick();
        assertTrue(MyApplication.getInstance().videoImages.isEmpty());
        runFrames("Slide");
        assertTrue(MyApplication.getInstance().videoImages.get(0).contains("/Slide/"));
        // Switching themes removes the previous theme's temporary frame folder.
        assertFalse(new File(Constant.TEMP_DIRECTORY, "Fade").exists());
        assertTrue(near(Color.RED, shownAfter(100)));

        preview.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(ImageList.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.hasExtra(Constant.EXTRA_FROM_PREVIEW));
        // A min_pos of 1 is what a change in ImageList would leave. An OK result then makes the
        // preview request another build of the current theme.
        MyApplication.getInstance().min_pos = 1;
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, new Intent());
        runFrames("Slide");
    }

    @Test
    public void textShowsOverPictureAndListsRestyleIt() {
        TextSticker sticker = addText("Hello");
        assertEquals("Hello", sticker.getText());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.text_tools).getVisibility());

        // Colour row 2 and font row 1 are applied to the current sticker, which must end up with
        // PreviewActivity.defaultFont.
        row(R.id.rv_colors, 2).itemView.performClick();
        row(R.id.rv_fonts, 1).itemView.performClick();
        assertNotNull(sticker.getTypeface());
        assertSame(PreviewActivity.defaultFont, sticker.getTypeface());
        View picture = preview.findViewById(R.id.preview_frame);
        Bitmap shot = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame view into a bitmap captures the picture with the sticker on top.
        picture.draw(new Canvas(shot));
        int red = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == 0xFFF44336) red++;
            }
        }
        // More than 20 pixels of that exact colour value must appear in the drawn area.
        assertTrue(red > 20);
    }

    @Test
    public void saveWritesMp4WithFramesTrackAndTextThenShares() throws Exception {
        File song = TestMedia.addAudio(new File(Environment.getExternalStorageDirectory(), "Music"), "song.mp3", 3);
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here it is a 3000 ms track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        preview.findViewById(R.id.btn_music).performClick();
        assertEquals(AddMusicActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Pause and resume stand in for leaving to the music screen and coming back, with the
        // statics set in between.
        controller.pause();
        // What AddMusicActivity's Save leaves for the preview.
        PreviewActivity.song_name = "song.mp3";
        PreviewActivity.is_audio_applied = true;
        PreviewActivity.audio_path = song.getPath();
        MusicData music = new MusicData();
        music.track_data = song.getPath();
        MyApplication.getInstance().setMusicData(music);
        MyApplication.getInstance().isFromSdCardAudio = true;
        controller.resume();
        assertEquals("song.mp3", ((TextView) preview.findViewById(R.id.song_name)).getText().toString());
        // The private player field is read by reflection to show resume started playback.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(preview, "player")).isPlaying());
        addText("Hello");

        // Save waits for the frames; without ffmpeg it fails with a toast.
        System.setProperty("ffmpeg.path", "/nonexistent");
        try {
            preview.findViewById(R.id.done).performClick();
            runFrames("Fade");
            // Save waits for frames, so the build must run before the failure toast can appear;
            // each round moves the clock 200 ms.
            for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertEquals("Failed to save video", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("ffmpeg.path");
        }

        preview.findViewById(R.id.done).performClick();
        Intent share = null;
        for (int i = 0; i < 600 && share == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            share = shadowOf(app).getNextStartedActivity();
            // Other activity starts recorded on the way are skipped; only the share screen's
            // intent ends the wait.
            if (share != null && !share.getComponent().getClassName().equals(ShareActivity.class.getName())) share = null;
        }
        File video = new File(share.getStringExtra("video_path"));
        assertEquals(new File(Constant.APP_DIRECTORY).getAbsolutePath(), video.getParent());
        // The probe prints one value per line: a 480x480 video stream followed by an audio stream.
        assertEquals("video\n480\n480\naudio", TestMedia.probe(video, "stream=codec_type,width,height"));
        // The text is in the frames: a frame differs from its plain picture.
        File still = new File(app.getCacheDir(), "still.png");
        // Picture 0 is red, so the frame at 0.5 s would be plain red without the text.
        new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1",
                still.getPath()).start().waitFor();
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        int changed = 0;
        // Every second pixel is sampled, 240 x 240 = 57,600 points, and more than 50 must differ
        // from red.
        for (int x = 0; x < 480; x += 2) {
            for (int y = 0; y < 480; y += 2) {
                if (!near(Color.RED, frame.getPixel(x, y))) changed++;
            }
        }
        assertTrue(changed > 50);
        video.delete();
    }
}
