/*
 * onTouchCommand-free overview: onStartCommand runs on the main thread for every start and trims
 * the frame list, while IntentService runs onHandleIntent for queued starts one at a time on its
 * worker thread. The worker resumes at the number of frames already listed, writes each file, then
 * posts its path to the main thread. latest lets a newer start stop the old loop and drop the old
 * build's pending posts, and crop is read once per build, so frames and decoded pictures keep one
 * size.
 */
package com.belrotor.testproject.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrotor.testproject.Activity.BaseActivity;
import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Model.ImageData;
import com.belrotor.testproject.Other_Class.MyApplication;
import com.belrotor.testproject.Other_Class.THEMES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns the selected pictures into the theme's numbered JPEG frames IMG_000.jpg, IMG_001.jpg, ...
 * in BaseActivity.getImageDirectory(theme): for each picture STILL_FRAMES frames of it, then (but
 * for the last) TRANSITION_FRAMES frames of the theme's change into the next one. Frames are
 * FRAME_HEIGHT high and FRAME_HEIGHT wide (square crop, Constant.IS_SCALE) or ORIGINAL_WIDTH
 * wide (the whole picture on black). MyApplication.videoImages and isImageComplate are changed
 * only on the main thread, so a reader there always sees the paths in order.
 */
public class ImageCreatorService extends IntentService {
    public static final int STILL_FRAMES = 10;
    public static final int TRANSITION_FRAMES = 10;
    public static final int FRAME_HEIGHT = 480;
    public static final int ORIGINAL_WIDTH = 640;
    private static final int PER_IMAGE = STILL_FRAMES + TRANSITION_FRAMES;
    /** True once every frame of the newest start is in videoImages. */
    public static boolean isImageComplate = false;
    /** The newest start; an older build stops and its frames are no longer listed. */
    private static volatile Intent latest;
    /** The Constant.IS_SCALE the listed frames were made with. */
    private static boolean scale = true;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    /**
     * On the main thread: keeps only the listed frames made from pictures before min_pos (none
     * when the scaling changed), then clears min_pos and isBreak for the build this start queues.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication app = MyApplication.getInstance();
        // The long cast keeps min_pos at Integer.MAX_VALUE from overflowing; clamped to the list
        // size, that keeps everything. min_pos 0 gives -10, clamped to 0; min_pos 2 keeps 30
        // frames and drops picture 1's change into picture 2, which may now be a different
        // picture.
        long keep = scale == Constant.IS_SCALE ? (long) app.min_pos * PER_IMAGE - TRANSITION_FRAMES : 0;
        app.videoImages.subList((int) Math.max(0, Math.min(keep, app.videoImages.size())),
                app.videoImages.size()).clear();
        scale = Constant.IS_SCALE;
        app.min_pos = Integer.MAX_VALUE;
        MyApplication.isBreak = false;
        isImageComplate = false;
        // Set before the start is queued, so a build still running sees a different intent at its
        // next frame and stops.
        latest = intent;
        return super.onStartCommand(intent, flags, startId);
    }

    /** Writes the frames after the listed ones; stops when isBreak is set or a newer start came. */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final MyApplication app = MyApplication.getInstance();
        String theme = intent.getStringExtra("selected_theme");
        if (theme == null) {
            theme = app.getCurrentTheme();
        }
        THEMES themes = THEMES.valueOf(theme);
        File dir = BaseActivity.getImageDirectory(theme);
        ArrayList<ImageData> images = new ArrayList<>(app.getSelectedImages());
        boolean crop = scale;
        Bitmap frame = Bitmap.createBitmap(crop ? FRAME_HEIGHT : ORIGINAL_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap from = null, to = null;
        int current = -1;
        // Three pictures give 3 * 20 - 10 = 50 frames, IMG_000 to IMG_049; the last picture gets
        // still frames only.
        for (int n = app.videoImages.size(); n < images.size() * PER_IMAGE - TRANSITION_FRAMES; n++) {
            if (MyApplication.isBreak || intent != latest) {
                return;
            }
            // n 35 gives picture 1, step 15: transition frame 5 of picture 1 changing into picture
            // 2.
            int i = n / PER_IMAGE, k = n % PER_IMAGE;
            if (i != current) {
                // Reuses the previous change's target as the next still picture, which saves a
                // decode; after resuming mid-list, the first picture is decoded.
                from = i == current + 1 && to != null ? to : decode(images.get(i).imagePath, crop);
                to = null;
                current = i;
            }
            if (k < STILL_FRAMES) {
                canvas.drawBitmap(from, 0, 0, null);
            } else {
                if (to == null) {
                    // Decoded once, at the first transition frame, and reused for the other nine.
                    to = decode(images.get(i + 1).imagePath, crop);
                }
                themes.drawTransition(canvas, from, to, k - STILL_FRAMES, TRANSITION_FRAMES);
            }
            final File file = new File(dir, String.format(Locale.US, "IMG_%03d.jpg", n));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e("ImageCreatorService", "frame not written: " + file, e);
                // After a failed write the build stops, and isImageComplate is never posted.
                return;
            }
            main.post(() -> {
                // Checked again on the main thread, since a newer start may have come after this
                // frame was written.
                if (intent == latest) {
                    app.videoImages.add(file.getAbsolutePath());
                }
            });
        }
        // Posted after every path, and the main looper runs posts in order, so the flag is set
        // only once all paths are listed.
        main.post(() -> {
            if (intent == latest) {
                isImageComplate = true;
            }
        });
    }

    /** The picture fitted into a frame: cropped to fill it, or whole on black. */
    private static Bitmap decode(String path, boolean crop) {
        int width = crop ? FRAME_HEIGHT : ORIGINAL_WIDTH;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The smaller ratio keeps the decoded picture at least as large as the frame on both
        // sides: a 4000x3000 photo for a 480x480 frame gives min(8, 6) = 6. Pictures smaller than
        // the frame decode at 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / FRAME_HEIGHT));
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        Bitmap frame = Bitmap.createBitmap(width, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        // An unreadable file leaves a black frame instead of stopping the build.
        if (picture != null) {
            float w = picture.getWidth(), h = picture.getHeight();
            // Crop takes the larger scale, so the picture fills the frame and overflows one side;
            // otherwise the smaller scale leaves black bars. For example, 500x666 into 640x480
            // gives s 0.72, a 360x480 picture at left 140.
            float s = crop ? Math.max(width / w, FRAME_HEIGHT / h) : Math.min(width / w, FRAME_HEIGHT / h);
            float left = (width - w * s) / 2, top = (FRAME_HEIGHT - h * s) / 2;
            canvas.drawBitmap(picture, null, new RectF(left, top, left + w * s, top + h * s),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return frame;
    }
}
