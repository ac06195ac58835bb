/*
 * Starts the launcher screen under Robolectric and checks it asks for storage permission and
 * routes its two buttons. The create button goes to the picture picker and the creations button to
 * the saved-videos screen.
 */
package com.belrotor.testproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.belrotor.testproject.Activity.ImageList;
import com.belrotor.testproject.Activity.MainActivity;
import com.belrotor.testproject.Activity.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void homeAsksForStorageThenOpensPickerAndCreations() {
        // setup() runs the activity through create, start and resume, so a permission request made
        // in any of them is recorded.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        home.findViewById(R.id.btn_create).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // second click's start.
        assertEquals(ImageList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
