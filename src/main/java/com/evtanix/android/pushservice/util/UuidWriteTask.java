/*
 * Background task that stores the device uuid as pushuuid.txt in both the app cache push folder
 * and the external push folder. Each copy is written on its own, so a failure at one location does
 * not stop the other. PushFileManager.getUuid later prefers the cache copy.
 */
package com.evtanix.android.pushservice.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

final class UuidWriteTask implements Runnable {
    private final String uuid;
    private final Context context;

    UuidWriteTask(String uuid, Context context) {
        this.uuid = uuid;
        this.context = context;
    }

    @Override
    public final void run() {
        String value = this.uuid;
        if (PushFileManager.ensureCacheDir(new File(context.getCacheDir() + File.separator + "push"))) {
            try {
                String path = context.getCacheDir() + File.separator + "push" + File.separator + "pushuuid.txt";
                File uuFile = new File(path);
                // Deleting first makes the append-mode stream below replace the old uuid instead
                // of adding to it.
                if (uuFile.exists()) {
                    uuFile.delete();
                }
                FileOutputStream outStream = new FileOutputStream(path, true);
                // A null uuid becomes an empty file; getDeviceId treats that empty content as
                // missing and makes a new id.
                if (value == null) value = "";
                // Encoded with the platform default charset, while readFile decodes the bytes as
                // UTF-8.
                byte[] buf = value.getBytes();
                outStream.write(buf);
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The external copy is skipped when storage is not mounted or when the folder cannot be
        // made.
        if (PushFileManager.ensureExternalDir(new File("/mnt/sdcard/hexin/push"))) {
            try {
                String path = "/mnt/sdcard/hexin/push" + File.separator + "pushuuid.txt";
                File uuFile = new File(path);
                if (uuFile.exists()) {
                    uuFile.delete();
                }
                FileOutputStream outStream = new FileOutputStream(path, true);
                if (value == null) value = "";
                byte[] buf = value.getBytes();
                outStream.write(buf);
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
