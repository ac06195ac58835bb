// Replacement for the FFmpegAndroid library (stubs/): its Android ffmpeg binaries can't run here,
// so each command goes to the ffmpeg program on PATH (the system property ffmpeg.path overrides it).
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    /**
     * The context is ignored here, while the library keeps it to find the ffmpeg binary it
     * installs among the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** The ffmpeg program: ffmpeg.path, or the first ffmpeg on PATH; null when there is none. */
    private static String program() {
        String path = System.getProperty("ffmpeg.path");
        if (path != null) {
            return new File(path).canExecute() ? path : null;
        }
        String dirs = System.getenv("PATH");
        for (String dir : (dirs == null ? "" : dirs).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                return file.getPath();
            }
        }
        return null;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which copies its own binary and throws for an unsupported CPU, this
        // only looks for an ffmpeg program on this machine and then reports success at once.
        if (program() == null) {
            throw new FFmpegNotSupportedException("no ffmpeg program");
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    /** Runs ffmpeg with cmd on its own thread; the callbacks come on the main thread. */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler callback)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("ffmpeg is already running");
        }
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    List<String> args = new ArrayList<>();
                    args.add(program());
                    args.addAll(Arrays.asList(cmd));
                    // The arguments go to that external ffmpeg, not to a binary bundled with the
                    // app, so results depend on the host's ffmpeg build.
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        if (success) {
                            callback.onSuccess(output.toString());
                        } else {
                            callback.onFailure(output.toString());
                        }
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
