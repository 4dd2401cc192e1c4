package com.normevik.bluetoothlib.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log of the BLE library: to logcat in debug builds, and, once init has named a file, appended to that file
 * on a background thread.
 */
public class BleLog {

    private static final String TAG = "BleLog";

    private static boolean sDebug;
    private static File sFile;
    private static ExecutorService sExecutor;

    /**
     * @param path     folder of the log file
     * @param fileName name of the log file
     * @param debug    also write to logcat
     */
    public static synchronized void init(String path, String fileName, boolean debug) {
        sDebug = debug;
        if (path != null && fileName != null) {
            File dir = new File(path);
            if (dir.isDirectory() || dir.mkdirs()) {
                sFile = new File(dir, fileName);
                if (sExecutor == null) {
                    sExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    /**
     * Stops writing to the file.
     */
    public static synchronized void quit() {
        if (sExecutor != null) {
            sExecutor.shutdown();
            sExecutor = null;
        }
        sFile = null;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
        toFile("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, msg);
        }
        toFile("E", tag, msg);
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        if (sExecutor == null || sFile == null) {
            return;
        }
        final File file = sFile;
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        sExecutor.execute(() -> {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e(TAG, "write log: " + e.getMessage());
            }
        });
    }
}
