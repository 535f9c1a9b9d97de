/*
 * Static file helpers for the push service's device uuid and its count records, each stored as a
 * file in a "push" folder under the app cache folder or on external storage. Reads run on the
 * caller's thread. Writes and deletions are handed to the SchedulerPool scheduler as
 * UuidWriteTask, CountWriteTask and CountDeleteTask, and the two count tasks share fileLock.
 * Reading counts always queues a deletion afterwards, so each read consumes the records written so
 * far.
 */
package com.evtanix.android.pushservice.util;

import android.content.Context;
import android.os.Environment;

import com.evtanix.android.codec.SchedulerPool;
import com.evtanix.android.push.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public final class PushFileManager {
    /**
     * Monitor held by CountWriteTask and CountDeleteTask while they touch pushcount.txt.
     */
    static Object fileLock = new Object();

    /**
     * The cache copy wins. The external copy is read only when the cache read gives null, and null
     * is returned when neither copy yields anything.
     */
    public static String getUuid(Context ctx) {
        String uuid = null;
        String cacheDir = ctx.getCacheDir() + File.separator + "push";
        if (ensureCacheDir(new File(cacheDir))) {
            uuid = readFile(cacheDir, "pushuuid.txt");
        }

        return uuid != null ? uuid : (!ensureExternalDir(new File("/mnt/sdcard/hexin/push")) ? uuid : readFile("/mnt/sdcard/hexin/push", "pushuuid.txt"));
    }

    /**
     * Reads the whole file as UTF-8 and returns it; any IOException, such as one for a missing
     * file, is printed and gives null.
     */
    private static String readFile(String dir, String filename) {
        String content = null;
        try {
            FileInputStream inStream = new FileInputStream(dir + File.separator + filename);
            // The buffer is sized from available(), so a single read is relied on to fill it.
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            String text = new String(buffer, "utf-8");
            inStream.close();
            content = text;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Returns at once; the file write happens on the scheduler thread.
     */
    public static void saveUuid(Context ctx, String uuid) {
        SchedulerPool.getScheduler().execute(new UuidWriteTask(uuid, ctx));
    }

    /**
     * Reads the first line of the count file, preferring external storage as CountWriteTask does,
     * and returns it as a bracketed list or null.
     */
    public static String getPushCount(Context ctx) {
        String result = null;
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            File sdDir = new File("/mnt/sdcard/hexin/push");
            if (ensureExternalDir(sdDir)) {
                fileReader = new FileReader("/mnt/sdcard/hexin/push" + File.separator + "pushcount.txt");
            } else {
                File cacheDir = new File(ctx.getCacheDir() + File.separator + "push");
                if (ensureCacheDir(cacheDir)) {
                    fileReader = new FileReader(cacheDir + File.separator + "pushcount.txt");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileReader != null) {
            bufferedReader = new BufferedReader(fileReader);
        }

        if (bufferedReader != null) {
            try {

                    String line = bufferedReader.readLine();
                    // The line must be at least three characters long: "a1," becomes "[a1]", while
                    // shorter lines leave result null.
                    if (line != null && line.length() > 2) {
                        // Drops the trailing comma that CountWriteTask appends after each record.
                        line = line.substring(0, line.length() - 1);
                        line = "[" + line + "]";
                        Logger.debug("PushFileManager", "读取统计文件" + line);
                        result = line;
                    }

            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // Deletion is queued even when nothing was read, so the next count starts empty.
        SchedulerPool.getScheduler().execute(new CountDeleteTask(ctx));

        return result;
    }

    public static void savePushCount(Context ctx, String record) {
        if (record != null) {
            SchedulerPool.getScheduler().execute(new CountWriteTask(record, ctx));
        }
    }

    /**
     * True when the folder already exists or mkdirs creates it; false for null or when creation
     * fails.
     */
    static boolean ensureCacheDir(File dir) {
        boolean ret = false;
        if (dir != null) {
            try {
                if (!dir.exists()) {
                    return dir.mkdirs();
                }else{
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Works like ensureCacheDir, but also gives false whenever external storage is not in the
     * MEDIA_MOUNTED state.
     */
    static boolean ensureExternalDir(File dir) {
        boolean ret = false;
        if (dir != null) {
            try {
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    if (!dir.exists()) {
                        return dir.mkdirs();
                    } else {
                        ret = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
