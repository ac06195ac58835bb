/*
 * Covers the saved-video list and the share screen. MyCreationActivity lists the .mp4 files in the
 * app directory, and a tap opens ShareActivity with that file's path. ShareActivity plays the
 * video and sends it through several targets. The second test also checks that Done and Back reset
 * the shared selection, frames and flags in MyApplication and ImageCreatorService.
 */
package com.belrotor.testproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.VideoView;

import com.belrotor.testproject.Activity.MainActivity;
import com.belrotor.testproject.Activity.MyCreationActivity;
import com.belrotor.testproject.Activity.ShareActivity;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.Glob;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.service.ImageCreatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My Creation lists the saved videos; the share screen sends the one it was opened on. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

    private static GridView openMyCreation() throws Exception {
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gvMyAlbum);
        // The grid's adapter is set later than setup, so this polls up to 100 rounds of 50 ms
        // while idling the main looper.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    @Test
    public void myCreationListsSavedVideosAndOpensShareOnOne() throws Exception {
        File folder = new File(Constant.APP_DIRECTORY);
        // listFiles returns null when the folder doesn't exist, hence the empty-array fallback.
        for (File f : folder.listFiles() == null ? new File[0] : folder.listFiles()) f.delete();
        assertEquals(0, openMyCreation().getAdapter().getCount());

        folder.mkdirs();
        File first = new File(folder, "one.mp4");
        first.createNewFile();
        new File(folder, "two.mp4").createNewFile();
        // Only the two .mp4 files count; the .mp3 in the same folder is left out of the grid.
        new File(folder, "temp_audio.mp3").createNewFile();
        GridView grid = openMyCreation();
        assertEquals(2, grid.getAdapter().getCount());

        // Building the cell's view and clicking it triggers the same start a tap on position 1
        // does.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        String path = open.getStringExtra("video_path");
        assertTrue(path.endsWith(".mp4"));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        VideoView video = share.findViewById(R.id.vvCreatedVideo);
        assertEquals(path, shadowOf(video).getVideoURIString());
        share.findViewById(R.id.llWhatsApp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        // The messaging target sends a package-restricted intent carrying the file Uri as the
        // stream and text ending with Glob.app_link.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(new File(path)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(Glob.app_link));
    }

    @Test
    public void shareTargetsSaveDoneAndBack() {
        MyApplication app = MyApplication.getInstance();
        app.addSelectedImage(new ImageData());
        app.videoImages.add("frame.jpg");
        String video = new File(Constant.APP_DIRECTORY, "made.mp4").getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("video_path", video);
        // Glob.strSaveVideo equal to this path is what makes Save report the file as already
        // saved.
        Glob.strSaveVideo = video;
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        share.findViewById(R.id.llMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(video)), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, a start that no installed activity handles throws instead of
        // being recorded, so the app shows its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share.findViewById(R.id.llInstagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.llSave).performClick();
        assertEquals("File already Save", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.done).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Done returns home in a fresh task, clears the selected pictures and frames, and finishes
        // the share screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(app.getSelectedImages().isEmpty() && app.videoImages.isEmpty() && share.isFinishing());

        app.isFromSdCardAudio = true;
        ImageCreatorService.isImageComplate = true;
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        again.onBackPressed();
        // Back on a share screen clears both the SD-card audio flag and the frames-complete flag.
        assertFalse(app.isFromSdCardAudio || ImageCreatorService.isImageComplate);
    }
}
