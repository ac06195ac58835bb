/*
 * Base activity that holds helpers shared by the app's screens: it loads a bundled font when
 * created and applies it to every text view in a layout, manages image folders under
 * Constant.TEMP_DIRECTORY, copies and deletes files and folders recursively, scales bitmaps,
 * formats durations, and reads or replaces audio entries in the MediaStore. onCreate must run
 * before setMyFont, because setMyFont reads the typeface field that onCreate fills. The static
 * baseActivity field is overwritten by each instance as it is created, so it points at the most
 * recently created subclass screen.
 */
package com.belrotor.testproject.Activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.testproject.Constant;
import com.belrotor.testproject.Model.AudioInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Loaded once in onCreate and read by setMyFont; it is null until onCreate has run.
     */
    private Typeface typeface;
    public static BaseActivity baseActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each subclass instance replaces this shared reference when it is created, so it always
        // holds the latest one.
        baseActivity = BaseActivity.this;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Exo2-Bold.otf");
    }

    //Set custom font
    public Typeface setCustomFont() {
        // Unlike the cached typeface field, each call builds a new Typeface from the same asset.
        return Typeface.createFromAsset(getAssets(), "fonts/Exo2-Bold.otf");
    }

    /**
     * This overrides Context.deleteFile, which deletes an app-private file by name, but here the
     * argument is a full path and folders are removed recursively. The result reflects only the
     * top-level delete: a child that fails to go is not reported itself, but it leaves its parent
     * non-empty, so the parent's delete returns false. Any exception is swallowed and also yields
     * false.
     */
    @Override
    public boolean deleteFile(final String path) {
        boolean deleted = false;
        try {
            File f = new File(path);
            // A folder is emptied first, since delete removes only an empty one.
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
            deleted = f.delete();
            // Logged at error level on every call, whether or not the delete succeeded.
            Log.e(TAG, "deleteFile: " + path);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * getImageDirectory creates the folder if it is missing, so asking to delete an absent theme
     * first creates that folder and then removes it.
     */
    public boolean deleteThemeDir(String theme) {
        return deleteFile(getImageDirectory(theme).getAbsolutePath());
    }

    /**
     * The result of mkdirs is ignored, so the returned File may not exist on disk if creation
     * failed.
     */
    public static File getImageDirectory(String theme) {
        final File imageDir = new File(Constant.TEMP_DIRECTORY, theme);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    /**
     * Each top-level entry is deleted on its own thread and the method returns without waiting, so
     * the temp folder may still hold files right after the call. The temp folder itself is kept.
     */
    public void deleteTempDir() {

        for (final File child : Constant.TEMP_DIRECTORY.listFiles()) {
            new Thread() {
                @Override
                public void run() {
                    deleteFile(child.getAbsolutePath());
                }
            }.start();
        }
    }

    /**
     * Nested groups are descended first. Only TextView leaves, including subclasses such as Button
     * and EditText, get the typeface that was cached in onCreate.
     */
    public void setMyFont(ViewGroup viewTree) {

        View view;
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            view = viewTree.getChildAt(i);
            if (view instanceof ViewGroup) {
                setMyFont((ViewGroup) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    /**
     * The width is forced to imageWidth and the height keeps the aspect ratio. For example, a
     * 1200x800 image with imageWidth 300 gives h = 300*800/1200 = 200, so it is scaled to 300x200.
     * Fractions are truncated by the int casts. Null is returned when the file cannot be decoded.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public Bitmap decodeFile(String path, float imageWidth) {
        //decode image and scale it to the given width
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            float h = bitmap.getHeight();
            float w = bitmap.getWidth();
            h = (imageWidth * h / w);
            w = imageWidth;

            bitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);

        }
        return bitmap;
    }

    /**
     * The "rename" is really a copy to audio.mp3 in the same folder, followed by deleting the
     * source and swapping its MediaStore row. Failures are printed and swallowed, so the caller
     * gets no signal.
     */
    public void renameFile(String path) {
        File oldFile = new File(path);
        String folder = oldFile.getParent();
        String ext = oldFile.getAbsolutePath().substring(oldFile.getAbsolutePath().lastIndexOf("."));

        if (ext != null) {
            File newFile = new File(folder + "/audio.mp3");
            try {
                // The original is deleted and its MediaStore row replaced only after the copy
                // named audio.mp3 exists in the same folder.
                // A file already named audio.mp3 stays as it is: copying it onto itself would empty it.
                if (!oldFile.equals(newFile) && BaseActivity.copyFile(oldFile, newFile).exists()) {
                    oldFile.delete();
                    ContentResolver contentResolver = getContentResolver();
                    // The old row is matched by its DATA path. The new row carries the new path, a
                    // MIME type of "audio" and the current time from System.currentTimeMillis.
                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{oldFile.toString()});
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio");
                    values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Returns bare entry names inside the asset folder typeStr, not full paths. The result is
     * null, not an empty list, when the folder lists nothing or the listing throws, so callers
     * must check for null.
     */
    public ArrayList<String> getAssetFile(String typeStr) {
        AssetManager assetManager = getAssets();
        ArrayList<String> fontName = null;
        try {
            String[] list = assetManager.list(typeStr);

            if (list.length != 0) {
                fontName = new ArrayList<String>();

                for (int i = 0; i < list.length; i++) {
                    fontName.add(list[i]);
                }

            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return fontName;
    }

    /**
     * Same contract as getAssetFile: null on an empty listing or an IOException.
     */
    public ArrayList<String> getAllFont(String fontPath) {
        AssetManager assetManager = getAssets();
        ArrayList<String> fontName = null;

        try {
            String[] list = assetManager.list(fontPath);

            if (list.length != 0) {
                fontName = new ArrayList<>();
                for (int i = 0; i < list.length; i++) {
                    fontName.add(list[i]);
                }

            }
        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return fontName;
    }

    // ////////////////////////////////Copy///////////////////////////////////////////
    public static File copyFile(File fromFile, File toFile) throws Exception {

        // The two kinds of source treat toFile differently. For a folder, toFile is the parent: a
        // folder with the source's name is created inside it, and the contents are copied there
        // recursively. For a file, toFile is the exact target. For example, copyFile(/a/pics, /b)
        // yields /b/pics with the same contents.
        try {
            if (fromFile.isDirectory()) {
                // Copying a folder onto its own path is refused before anything is created.
                if (fromFile.getPath().equals(toFile.getPath())) {
                    throw new Exception();
                }
                // createDirectory throws if the folder already exists, so copying into a
                // destination that already has a folder of that name fails.
                File child = createDirectory(toFile, fromFile.getName());
                // A file goes to its own name inside the new folder; a subfolder is made there by name.
                for (File f : fromFile.listFiles()) {
                    copyFile(f, f.isDirectory() ? child : new File(child, f.getName()));
                }
                return child;
            } else {

                // FileOutputStream truncates an existing target, so any earlier content is
                // overwritten.
                toFile.createNewFile();
                try (FileChannel fromChannel = new FileInputStream(fromFile).getChannel();
                     FileChannel toChannel = new FileOutputStream(toFile).getChannel()) {
                    fromChannel.transferTo(0, fromChannel.size(), toChannel);
                }
                return toFile;
            }
        } catch (Exception e) {
            // Nested failures are caught again at each level and rewrapped, so the final message
            // names the top-level source. The original cause is not attached.
            throw new Exception(String.format("Error copying %s", fromFile.getName()));
        }
    }

    /**
     * Succeeds only when mkdirs actually creates the folder. An existing folder and a failed
     * creation are reported as separate errors.
     */
    public static File createDirectory(File parent, String name) throws Exception {
        File file = new File(parent, name);
        if (file.mkdirs()) {
            return file;
        } else if (file.exists()) {
            throw new Exception(String.format("%s already exists", name));
        } else {
            throw new Exception(String.format("Error creating %s", name));
        }
    }

    /**
     * Minutes are not capped at 60 and leftover milliseconds are dropped. For example, 125000 ms
     * gives minutes 2 and seconds 5, so the result is "2:05", or "02:05" when the two-digit flag
     * is true. The zero is padded only below 10 minutes.
     */
    public static String getTimeForTrackFormat(int timeInMilis,
                                               boolean display2DigitsInMinsSection) {

        int minutes = timeInMilis / 60000;

        int seconds = (timeInMilis - minutes * 60 * 1000) / 1000;
        String secondString = "";
        String result = "";
        if (display2DigitsInMinsSection && minutes < 10) {
            result = "0";
        }

        result += minutes + ":";

        if (seconds < 10) {
            secondString = "0" + seconds;
        } else {
            secondString += seconds;
        }

        return result + secondString;
    }

    /**
     * Formats the value as hh:mm:ss with each field taken modulo its unit, so hours wrap at 24.
     * For example, 3,725,000 ms gives 01:02:05. Null is returned only if the formatting throws.
     */
    public String getTotalTime(int time) {
        String totalTime = null;
        try {
            int hrs = (int) TimeUnit.MILLISECONDS
                    .toHours(time) % 24;
            int min = (int) TimeUnit.MILLISECONDS
                    .toMinutes(time) % 60;
            int sec = (int) TimeUnit.MILLISECONDS
                    .toSeconds(time) % 60;

            totalTime = String.format("%02d:%02d:%02d", hrs, min, sec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalTime;
    }

    /**
     * Returns the part after the last separator, or null if building the File throws.
     */
    public static String getFileName(String path) {
        String fileName = null;
        try {
            File file = new File(path);
            fileName = file.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * The folder sits directly under the external storage root. Its path is returned even if
     * mkdirs fails.
     */
    public static String makeAppFolder(String FolderName) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + FolderName);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    /**
     * Joins the two parts with "/", so a Path that ends in a slash produces a double separator in
     * the string.
     */
    public static String makeSubAppFolder(String Path, String FolderName) {
        File f = new File(Path + "/" + FolderName);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    /**
     * Reads every row of the external audio table. Rows with zero duration and rows whose file is
     * no longer on disk are skipped. The cursor is closed on both the normal path and the
     * exception path. If an exception occurs partway, the entries gathered so far are still
     * returned.
     */
    public ArrayList<AudioInfo> getAllAudioFiles() {
        ArrayList<AudioInfo> allaudio = new ArrayList<AudioInfo>();
        Cursor audioListCursor = null;
        try {
            String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST,};

            audioListCursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null,
                    null);

            if (audioListCursor != null) {
                while (audioListCursor.moveToNext()) {
                    AudioInfo audio = new AudioInfo();
                    long time = audioListCursor.getLong(audioListCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if (time != 0) {
                        audio.setDuration(time);
                        audio.setAudioPath(audioListCursor.getString(audioListCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        audio.setCreateTime(audioListCursor.getString(audioListCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
                        audio.setAudioName(audioListCursor.getString(audioListCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
                        audio.setAlbum(audioListCursor.getString(audioListCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
                        audio.setAlbumId(audioListCursor.getInt(audioListCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
                        audio.setArtist(audioListCursor.getString(audioListCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));

                        if (new File(audio.getAudioPath()).exists()) {
                            allaudio.add(audio);
                        }
                    }
                }
                audioListCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (audioListCursor != null) {
                audioListCursor.close();
            }
        }

        return allaudio;
    }

}
