/*
 * Background task that appends one count record, followed by a comma, to pushcount.txt. It writes
 * to the external push folder when that folder is usable and otherwise to the app cache folder.
 * All of this runs under PushFileManager.fileLock, so writes and deletions do not overlap.
 */
package com.evtanix.android.pushservice.util;

import android.content.Context;

import com.evtanix.android.push.log.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

final class CountWriteTask implements Runnable {
    private final String text;
    private final Context context;

    CountWriteTask(String text, Context context) {
        this.text = text;
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (PushFileManager.fileLock) {
            FileWriter writer = null;
            try {
                // External storage is tried first; if neither folder can be ensured, writer stays
                // null and the record is dropped.
                if (PushFileManager.ensureExternalDir(new File("/mnt/sdcard/hexin/push"))) {
                    // Opened in append mode, so records build up on one line until getPushCount
                    // reads them and a CountDeleteTask removes the file.
                    writer = new FileWriter("/mnt/sdcard/hexin/push" + File.separator + "pushcount.txt", true);
                } else if (PushFileManager.ensureCacheDir(new File(context.getCacheDir() + File.separator + "push"))) {
                    writer = new FileWriter(context.getCacheDir() + File.separator + "push" + File.separator + "pushcount.txt", true);
                }
            } catch (IOException e) {
                Logger.debug("PushFileManager", "写入统计文件失败IOException  A");
            }

            if (writer != null) {
                try {
                    writer.append(text);
                    // The comma separates records, with no newline. getPushCount strips the final
                    // comma and wraps the line in brackets, so "a,b," becomes "[a,b]".
                    writer.append(",");
                } catch (IOException e) {
                    Logger.debug("PushFileManager", "写入统计文件失败IOException  B");
                    e.printStackTrace();
                } finally {
                    // Flush and close run even when the append failed, so the file handle is
                    // released.
                    try {
                        writer.flush();
                        writer.close();
                        Logger.debug("PushFileManager", "写入统计文件");
                    } catch (IOException e) {
                        Logger.debug("PushFileManager", "写入统计文件失败IOException  C");
                        e.printStackTrace();
                    }

                }
            }

        }
    }
}
