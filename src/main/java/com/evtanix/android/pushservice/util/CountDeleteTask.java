package com.evtanix.android.pushservice.util;

import com.evtanix.android.push.log.Logger;

import java.io.File;

final class CountDeleteTask implements Runnable {
    @Override
    public final void run() {
        synchronized (PushFileManager.fileLock) {
            File countFile = new File("push" + File.separator + "pushcount.txt");
            if (countFile.exists()) {
                Logger.debug("PushFileManager", "读取统计文件后删除统计文件 系统缓存");
                countFile.delete();
            }

            File sdCountFile = new File("/mnt/sdcard/hexin/push" + File.separator + "pushcount.txt");
            if(sdCountFile.exists()){
                Logger.debug("PushFileManager", "读取统计文件后删除统计文件 SDCard缓存");
                sdCountFile.delete();
            }
        }
    }
}
