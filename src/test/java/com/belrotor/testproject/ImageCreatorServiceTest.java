/*
 * Drives ImageCreatorService under Robolectric and checks the JPEG frames it writes for the
 * pictures selected in MyApplication. setUp resets the shared static flags and selects three
 * one-colour pictures of different shapes, and build() starts the service the way a theme tap
 * does. build() then polls until the service reports completion and returns the frame paths. The
 * tests check the frame count, naming, size and colour for each theme; a partial rebuild after a
 * picture moves; and whole-picture fitting when scaling is off. MyApplication and the service
 * flags are static, so each test sets them before building.
 */
package com.belrotor.testproject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.belrotor.testproject.Activity.BaseActivity;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.Other_Class.THEMES;
import com.belrotor.testproject.service.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCreatorServiceTest {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        // Scaling on means square 480x480 frames with each picture cropped to fill them; the third
        // test turns it off.
        Constant.IS_SCALE = true;
        MyApplication.isBreak = false;
        ImageCreatorService.isImageComplate = false;
        // The pictures go in a pics folder under the app directory, so that directory must exist
        // first.
        new File(Constant.APP_DIRECTORY).mkdirs();
        // Selection order is the frame order: picture 0 (800x600, red), then 1 (300x500, green),
        // then 2 (480x480, blue).
        addPicture(0, 800, 600);
        addPicture(1, 300, 500);
        addPicture(2, 480, 480);
    }

    /**
     * The picture's index i picks its colour from COLORS and its file name, e.g. i=1 gives a green
     * p1.jpg in the Pics album.
     */
    private void addPicture(int i, int width, int height) throws Exception {
        ImageData data = new ImageData();
        data.imagePath = TestMedia.addImage(new File(Constant.APP_DIRECTORY, "pics"), "p" + i + ".jpg", "Pics",
                COLORS[i], width, height).getAbsolutePath();
        app.addSelectedImage(data);
    }

    /** Starts the service as a theme tap does and waits (bounded) until it says all frames are listed. */
    private List<String> build(THEMES theme) throws Exception {
        app.selectedTheme = theme;
        app.setCurrentTheme(theme.toString());
        Intent intent = new Intent(app, ImageCreatorService.class).putExtra("selected_theme", theme.toString());
        ServiceController<ImageCreatorService> service =
                Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        // Bounded at 3000 rounds of 20 ms, about 60 s; idling the main looper runs any work the
        // service posts back to the main thread.
        for (int i = 0; i < 3000 && !ImageCreatorService.isImageComplate; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service is destroyed before the completion check, so it is torn down even when the
        // wait ran out.
        service.destroy();
        assertTrue(ImageCreatorService.isImageComplate);
        // Returns a copy, so clearing or rebuilding the application's list later leaves the
        // returned paths unchanged.
        return new ArrayList<>(app.videoImages);
    }

    private static void assertColor(int expected, Bitmap frame, int x, int y) {
        int pixel = frame.getPixel(x, y);
        // Each channel may be off by less than 40, because JPEG compression shifts a flat colour
        // slightly.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(expected)) < 40
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 40);
    }

    @Test
    public void threePicturesBecomeOrderedSquareFramesThatDifferByTheme() throws Exception {
        List<Bitmap> transitions = new ArrayList<>();
        for (THEMES theme : THEMES.values()) {
            // a theme tap clears the old theme's frames
            app.videoImages.clear();
            List<String> frames = build(theme);
            // Each picture gets 20 frames: 10 still frames, then 10 that change into the next
            // picture, and the last picture has no change. So 3 pictures give 60 - 10 = 50.
            assertEquals(3 * 20 - 10, frames.size());
            for (int n = 0; n < frames.size(); n++) {
                // Frames are numbered from zero with three digits in the theme's directory, e.g.
                // n=7 is IMG_007.jpg.
                File file = new File(BaseActivity.getImageDirectory(theme.toString()), String.format("IMG_%03d.jpg", n));
                assertEquals(file.getAbsolutePath(), frames.get(n));
                Bitmap frame = BitmapFactory.decodeFile(frames.get(n));
                assertEquals(480, frame.getWidth());
                assertEquals(480, frame.getHeight());
                // n % 20 below 10 is a still frame, and n / 20 is its picture, e.g. n=25 is
                // picture 1, green. Frames 10 to 19 of each block are transitions and carry no
                // single colour.
                if (n % 20 < 10) {
                    // a still frame: its picture cropped to fill the frame
                    assertColor(COLORS[n / 20], frame, 2, 2);
                }
            }
            // Frame 15 sits midway through the change from picture 0 to picture 1, where themes
            // should differ.
            transitions.add(BitmapFactory.decodeFile(frames.get(15)));
        }
        // Pairwise comparison of the first three themes' frames needs THEMES to have at least
        // three values.
        assertFalse(transitions.get(0).sameAs(transitions.get(1)));
        assertFalse(transitions.get(1).sameAs(transitions.get(2)));
        assertFalse(transitions.get(0).sameAs(transitions.get(2)));
    }

    @Test
    public void movingThePictureAtTwoRebuildsFromItOnly() throws Exception {
        List<String> before = build(THEMES.Fade);
        for (String path : before) {
            // Stamping every old frame with time 1000 shows later which files the second build
            // rewrote.
            new File(path).setLastModified(1000);
        }
        addPicture(3, 640, 480);
        // as ImageEditActivity's move of the third picture to the end
        Collections.swap(app.getSelectedImages(), 2, 3);
        // min_pos is the first changed position and isBreak asks the service to rebuild from there
        // instead of from scratch.
        app.min_pos = 2;
        MyApplication.isBreak = true;
        List<String> after = build(THEMES.Fade);

        // Four pictures give 4 * 20 - 10 = 70 frames.
        assertEquals(4 * 20 - 10, after.size());
        // Frames 0 to 29 are picture 0's still and change frames plus picture 1's still frames.
        // None of them depend on position 2, so their paths match.
        assertEquals(before.subList(0, 30), after.subList(0, 30));
        for (int n = 0; n < after.size(); n++) {
            // pictures 0 and 1 only: kept; the change into the moved picture and all after: rewritten
            assertEquals(n < 30, new File(after.get(n)).lastModified() == 1000);
        }
        // Frame 40 is the still block of position 2, now picture 3; frame 60 is position 3, now
        // picture 2. The centre pixel is checked because the crop keeps it.
        assertColor(COLORS[3], BitmapFactory.decodeFile(after.get(40)), 240, 240);
        assertColor(COLORS[2], BitmapFactory.decodeFile(after.get(60)), 240, 240);
        // After a rebuild the service resets min_pos to Integer.MAX_VALUE and clears isBreak.
        assertEquals(Integer.MAX_VALUE, app.min_pos);
        assertFalse(MyApplication.isBreak);
    }

    @Test
    public void originalScalingRebuildsAllFramesWithWholePictures() throws Exception {
        // A first build with scaling on leaves frames behind, so the second build must replace all
        // of them.
        build(THEMES.Zoom);
        Constant.IS_SCALE = false;
        List<String> frames = build(THEMES.Zoom);
        // Still 3 * 20 - 10 frames, but each is 640x480 instead of square.
        assertEquals(50, frames.size());
        for (String path : frames) {
            Bitmap frame = BitmapFactory.decodeFile(path);
            assertEquals(640, frame.getWidth());
            assertEquals(480, frame.getHeight());
        }
        // the 300x500 picture fitted whole: black bars beside it
        Bitmap portrait = BitmapFactory.decodeFile(frames.get(20));
        assertColor(COLORS[1], portrait, 320, 240);
        assertColor(Color.BLACK, portrait, 20, 240);
        assertColor(Color.BLACK, portrait, 620, 240);
        // Restores the scaling default that setUp also sets.
        Constant.IS_SCALE = true;
    }
}
