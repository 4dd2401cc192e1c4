/*
 * Logging that sends i and e to logcat only when debug is on, and also appends them to a log file.
 * iw always writes to the file, and write goes only to the file. File writing happens only after a
 * successful init and stops after quit. Lines are formatted on the calling thread and appended by
 * one background thread, which keeps them in call order and moves the file aside once it exceeds 5
 * MB.
 */
package com.normevik.modulebase.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志:i/e在debug时输出到logcat并写入日志文件;iw/write无论是否debug都写入日志文件(init之后)
 */
public class L {
    private static final String TAG = "AiLink";
    /**
     * 单个日志文件的最大长度,超过后改名为.bak重新开始
     */
    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    /**
     * Starts as true, so before init messages reach logcat while file writes are skipped because
     * sLogFile is null.
     */
    private static boolean isDebug = true;
    private static File sLogFile;
    private static ExecutorService sWriter;

    /**
     * @param path     日志目录
     * @param fileName 日志文件名
     * @param debug    是否输出调试日志
     */
    public static synchronized void init(String path, String fileName, boolean debug) {
        isDebug = debug;
        File dir = new File(path);
        // isDebug has already been updated here. If the directory cannot be made, the file and
        // executor keep their earlier values, which on a first call means no file logging.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "log dir cannot be created: " + path);
            return;
        }
        sLogFile = new File(dir, fileName);
        // The executor is made once; a repeated init only switches the target file.
        if (sWriter == null) {
            sWriter = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 停止写文件
     */
    public static synchronized void quit() {
        if (sWriter != null) {
            // shutdown() still runs writes that are already queued, and the nulls make writeFile
            // return early from now on.
            sWriter.shutdown();
            sWriter = null;
        }
        sLogFile = null;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null" for logcat.
            Log.i(tag, String.valueOf(msg));
            writeFile("I", tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
            writeFile("E", tag, msg);
        }
    }

    /**
     * 输出并一定写入文件
     */
    public static void iw(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
        // This file write does not depend on isDebug.
        writeFile("I", tag, msg);
    }

    /**
     * 对象转成json后输出并写入文件
     */
    public static void iwJson(String tag, Object obj, Class<?> cls) {
        // cls sets the type Gson serializes obj as; a null object is logged as "null".
        iw(tag, obj == null ? "null" : new Gson().toJson(obj, cls));
    }

    /**
     * 只写入文件
     */
    public static void write(String msg) {
        writeFile("W", TAG, msg);
    }

    /**
     * Synchronized with init and quit so that the file and the executor are read as a consistent
     * pair.
     */
    private static synchronized void writeFile(String level, String tag, String msg) {
        final File file = sLogFile;
        if (file == null || sWriter == null) {
            return;
        }
        // The timestamp is taken when the call is made, not when the line is written. Each call
        // makes its own SimpleDateFormat, since instances are not thread-safe.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + "/" + tag + ": " + msg + "\n";
        sWriter.execute(() -> {
            // Past 5 × 1024 × 1024 = 5,242,880 bytes, the old .bak is deleted and the current file
            // renamed to it. Only one backup is kept, and the next FileWriter starts a new file.
            if (file.length() > MAX_FILE_SIZE) {
                File bak = new File(file.getPath() + ".bak");
                bak.delete();
                file.renameTo(bak);
            }
            // The file is opened in append mode for each line, so nothing stays open between
            // writes.
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (IOException e) {
                Log.e(TAG, "log write failed: " + e.getMessage());
            }
        });
    }
}
