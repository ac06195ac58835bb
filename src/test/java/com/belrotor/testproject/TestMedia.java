/*
 * Stands in for the device media store in tests. Static image and audio row lists are filled by
 * the add methods, which also write real files, and are served back by query(). install() empties
 * the lists and registers the provider under the "media" authority, so MediaStore content URIs
 * resolve to it. Rows must be added after install(), since it clears them. probe() reads stream
 * facts from written media with ffprobe.
 */
package com.belrotor.testproject;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media for tests: a "media" provider over rows that point at real files. */
public class TestMedia extends ContentProvider {

    /**
     * Static, so every provider instance and every test in the JVM shares the same rows until
     * install() clears them.
     */
    static final List<Map<String, Object>> images = new ArrayList<>();
    static final List<Map<String, Object>> audio = new ArrayList<>();

    /** Registers the provider with no rows. */
    public static void install() {
        images.clear();
        audio.clear();
        Robolectric.setupContentProvider(TestMedia.class, "media");
    }

    /** A real JPEG of one colour, listed in the album bucketName. */
    public static File addImage(File dir, String name, String bucketName, int color, int width, int height) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The bucket id comes from the album name's hash, so pictures with the same album name
        // share an id.
        row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(bucketName.hashCode()));
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        images.add(row);
        return file;
    }

    /** A real mp3 of the given length made by ffmpeg, listed as device audio. */
    public static File addAudio(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Makes a 440 Hz sine tone of the given length and logs ffmpeg's output to a file named
        // like name + ".log" beside it.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                file.getAbsolutePath()).redirectErrorStream(true).redirectOutput(new File(dir, name + ".log")).start();
        // A nonzero exit fails the test here instead of leaving an unusable file.
        if (p.waitFor() != 0) throw new IllegalStateException("ffmpeg failed for " + file);
        Map<String, Object> row = new HashMap<>();
        // The id and album id are 1-based positions, e.g. the first track gets 1; DURATION is in
        // ms, so 3 s gives 3000.
        row.put(MediaStore.Audio.Media._ID, audio.size() + 1);
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DURATION, seconds * 1000L);
        row.put(MediaStore.Audio.Media.ALBUM_ID, audio.size() + 1);
        audio.add(row);
        return file;
    }

    /** ffprobe's answer for one entry of a media file, e.g. "format=duration". */
    public static String probe(File file, String entries) throws Exception {
        // nw=1:nk=1 drops section wrappers and keys, so only values are printed, one per line.
        // Stderr is merged, so an error message comes back as the answer.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe can't stall the child process.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any path containing "/audio/" is served audio rows and everything else image rows;
        // selection, arguments and sort order are ignored.
        List<Map<String, Object>> rows = uri.getPath().contains("/audio/") ? audio : images;
        // projection must not be null, since its length sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            // A column a row lacks comes back as null, e.g. an image row asked for DURATION.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: the reply only appends "1" to the given Uri.
        return Uri.withAppendedPath(uri, "1");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
