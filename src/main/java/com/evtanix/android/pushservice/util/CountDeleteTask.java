/*
 * Background task that removes the push count file from both the app cache folder and the external
 * push folder. It holds PushFileManager.fileLock while deleting, so it cannot interleave with a
 * CountWriteTask that is appending to the same files.
 */
package com.evtanix.android.pushservice.util;

import android.content.Context;

import com.evtanix.android.push.log.Logger;

import java.io.File;

final class CountDeleteTask implements Runnable {
    private final Context context;

    CountDeleteTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (PushFileManager.fileLock) {
            File countFile = new File(context.getCacheDir() + File.separator + "push" + File.separator + "pushcount.txt");
            if (countFile.exists()) {
                Logger.debug("PushFileManager", "读取统计文件后删除统计文件 系统缓存");
                countFile.delete();
            }

            // Both copies are checked, because CountWriteTask may have written to either one,
            // depending on whether external storage was usable.
            File sdCountFile = new File("/mnt/sdcard/hexin/push" + File.separator + "pushcount.txt");
            if(sdCountFile.exists()){
                Logger.debug("PushFileManager", "读取统计文件后删除统计文件 SDCard缓存");
                sdCountFile.delete();
            }
        }
    }
}
