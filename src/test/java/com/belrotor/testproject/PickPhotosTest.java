/*
 * Runs the ImageList picker over fake device media from TestMedia. Three JPEGs are written to a
 * temporary folder in two albums. The first test walks from the album list into a grid and fills
 * the selection; it unselects from the strip, goes back, and only moves on once two pictures are
 * picked. The second opens the picker from the preview with four pictures already selected and
 * checks how removal behaves. Every tap is followed by advancing the main looper clock, so posted
 * UI updates land before the assertions.
 */
package com.belrotor.testproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrotor.testproject.Activity.ImageEditActivity;
import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void addPictures() throws Exception {
        // Clears rows left by earlier tests and registers the provider before any rows are added.
        TestMedia.install();
        TestMedia.addImage(tmp.getRoot(), "a.jpg", "Trips", Color.RED, 40, 30);
        TestMedia.addImage(tmp.getRoot(), "b.jpg", "Trips", Color.GREEN, 40, 30);
        // Albums group by bucket name: Trips holds two pictures and Pets one.
        TestMedia.addImage(tmp.getRoot(), "c.jpg", "Pets", Color.BLUE, 40, 30);
    }

    private static void idle() {
        // Moves the main looper clock on 100 ms, so delayed posts as well as queued ones run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(ImageList a, int listId, int pos) {
        ((RecyclerView) a.findViewById(listId)).getChildAt(pos).performClick();
        idle();
    }

    @Test
    public void albumsOpenIntoGridsWhoseTapsFillTheSelection() {
        ImageList a = Robolectric.buildActivity(ImageList.class).setup().get();
        View win = a.getWindow().getDecorView();
        idle();
        RecyclerView albums = a.findViewById(R.id.image_albums);
        assertEquals(2, albums.getChildCount());
        // Album name and count are joined with a space, so the first row reads "Trips 2".
        assertEquals("Trips 2", text(albums.getChildAt(0), R.id.tvAlbumName) + " " + text(albums.getChildAt(0), R.id.tvCount));
        assertEquals("Pets 1", text(albums.getChildAt(1), R.id.tvAlbumName) + " " + text(albums.getChildAt(1), R.id.tvCount));

        tap(a, R.id.image_albums, 0);
        assertEquals("Select Photo", text(win, R.id.tool_title));
        RecyclerView grid = a.findViewById(R.id.select_list);
        assertEquals(2, grid.getChildCount());
        tap(a, R.id.select_list, 0);
        tap(a, R.id.select_list, 1);
        assertEquals("2", text(win, R.id.image_count));
        RecyclerView strip = a.findViewById(R.id.home_selected_list);
        assertEquals(2, strip.getChildCount());
        // The first tapped grid cell shows the mark "1".
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tvCount).getVisibility());
        assertEquals("1", text(grid.getChildAt(0), R.id.tvCount));

        // Removing the first picture from the strip also clears its mark in the grid.
        strip.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        idle();
        assertEquals("1", text(win, R.id.image_count));
        // Removal from the strip updates both the counter and the grid cell's mark.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tvCount).getVisibility());

        a.onBackPressed();
        idle();
        assertEquals("Select Album", text(win, R.id.tool_title));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.image_albums)).getChildCount());

        // One picture is selected here, fewer than the minimum of two, so Next only shows the
        // toast.
        a.findViewById(R.id.img_next).performClick();
        assertEquals("Please add atleast 2 images", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.image_albums, 1);
        tap(a, R.id.select_list, 0);
        // The Pets picture makes two, so Next now opens the edit screen.
        a.findViewById(R.id.img_next).performClick();
        assertEquals(ImageEditActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromPreviewRemovalKeepsThreeAndLowersMinPos() {
        MyApplication app = MyApplication.getInstance();
        for (int i = 0; i < 4; i++) {
            // Four empty ImageData are enough because only list size and positions are checked.
            app.addSelectedImage(new ImageData());
        }
        ImageList a = Robolectric.buildActivity(ImageList.class,
                new Intent().putExtra(Constant.EXTRA_FROM_PREVIEW, true)).setup().get();
        idle();
        RecyclerView strip = a.findViewById(R.id.home_selected_list);
        // With four pictures selected the last row still offers removal.
        assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.ivRemove).getVisibility());
        strip.getChildAt(2).findViewById(R.id.ivRemove).performClick();
        idle();
        assertEquals(3, app.getSelectedImages().size());
        // Removing position 2 leaves three pictures and sets min_pos to 1.
        assertEquals(1, app.min_pos);
        for (int i = 0; i < 3; i++) {
            // At three pictures every remove button is hidden, so the selection can't drop below
            // three from the preview.
            assertEquals(View.GONE, strip.getChildAt(i).findViewById(R.id.ivRemove).getVisibility());
        }
    }
}
