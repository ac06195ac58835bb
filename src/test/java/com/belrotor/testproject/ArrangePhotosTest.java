/*
 * Robolectric tests for the photo arranging screen, driven through MyApplication's shared
 * selection. A drag in its list must reorder the selection and set min_pos and isBreak for the
 * frame builder. The square and original buttons must switch Constant.IS_SCALE and the cells'
 * scale type. Done must either open the preview, or hand a result back when the screen was opened
 * from it.
 */
package com.belrotor.testproject;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrotor.testproject.Activity.ImageEditActivity;
import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Activity.PreviewActivity;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArrangePhotosTest {
    @Before
    public void selectThree() {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ImageData data = new ImageData();
            data.imagePath = name;
            MyApplication.getInstance().addSelectedImage(data);
        }
        // isBreak is static, so it is reset here instead of depending on the application instance.
        MyApplication.isBreak = false;
    }

    private static ImageEditActivity start(Intent intent) {
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // Advances the main looper by three seconds of simulated time, running any tasks due by
        // then, before the test touches the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return a;
    }

    private static void touch(RecyclerView rv, int action, float x, float y) {
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static ImageView.ScaleType scale(RecyclerView rv) {
        // The third cell's thumbnail stands for the style of the whole list.
        return ((ImageView) rv.getChildAt(2).findViewById(R.id.ivThumb)).getScaleType();
    }

    @Test
    public void dragReordersSelectionAndScaleChoiceRestylesCells() {
        ImageEditActivity a = start(new Intent());
        RecyclerView rv = a.findViewById(R.id.rvVideoAlbum);
        assertEquals(3, rv.getChildCount());

        // Drags the first cell a little past the second one.
        View first = rv.getChildAt(0);
        float y = first.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, 1, y);
        ((ItemTouchHelper) rv.getItemDecorationAt(0)).startDrag(rv.getChildViewHolder(first));
        touch(rv, MotionEvent.ACTION_MOVE, 2, y);
        touch(rv, MotionEvent.ACTION_MOVE, first.getWidth() + 6, y);
        touch(rv, MotionEvent.ACTION_UP, first.getWidth() + 6, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyApplication app = MyApplication.getInstance();
        assertEquals("b.jpg", app.getSelectedImages().get(0).imagePath);
        assertEquals("a.jpg", app.getSelectedImages().get(1).imagePath);
        // 0 makes the next frame build keep no listed frames (0 * 20 - 10, clamped to 0), and
        // isBreak stops any build that is running.
        assertEquals(0, app.min_pos);
        assertTrue(MyApplication.isBreak);

        a.findViewById(R.id.original_select).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(Constant.IS_SCALE);
        // Original shows whole pictures and square crops them, matching how frames are built for
        // each setting.
        assertEquals(ImageView.ScaleType.FIT_CENTER, scale(rv));
        a.findViewById(R.id.square_select).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Constant.IS_SCALE);
        assertEquals(ImageView.ScaleType.CENTER_CROP, scale(rv));
    }

    @Test
    public void doneOpensPreviewForNewProjectOrReturnsToIt() {
        ImageEditActivity a = start(new Intent());
        a.findViewById(R.id.done).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The extras default to true here, so assertFalse proves each was set to false.
        assertFalse(preview.getBooleanExtra("audio_added", true));
        assertFalse(preview.getBooleanExtra("sticker_applied", true));
        assertTrue(a.isFinishing());

        // An earlier picker is started so that the test can see done finish it as well.
        ImageList picker = Robolectric.buildActivity(ImageList.class).setup().get();
        a = start(new Intent().putExtra(Constant.EXTRA_FROM_PREVIEW, true));
        a.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Constant.Data defaults to false, so the result must carry it as true.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(Constant.Data, false));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing() && picker.isFinishing());
    }
}
