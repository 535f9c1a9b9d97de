/*
 * Reads and writes byte files in two places: writeFile, readFileBytes and openInternalFile use the
 * app's private files directory through the application instance, while readCacheBytes reads the
 * given context's cache directory. Both read paths open a stream and pass it to readAll, which
 * drains and closes it. On the read side, missing files and null or empty names give null; write
 * errors are printed and ignored.
 */
package com.evtanix.sat.util;

import android.content.Context;

import com.evtanix.sat.SatApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存类
 */
public final class FileCache {

    /**
     * 写文件
     */
    public static void writeFile(String cacheKey, byte[] dataBytes) {
        OutputStream os = null;
        Context context = SatApplication.getInstance();
        try {
            // MODE_PRIVATE replaces any existing file of that name, so the file holds only
            // dataBytes afterwards.
            os = context.openFileOutput(cacheKey, Context.MODE_PRIVATE);
            os.write(dataBytes);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when write or flush fails.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读缓存信息
     */
    public static byte[] readCacheBytes(Context context, String fileName) {
        // Looks in context.getCacheDir(), not the files directory that writeFile writes to, so
        // files stored by writeFile are not found here.
        if (context == null || fileName == null || fileName.equals("")) {
            return null;
        }
        byte[] result = null;
        InputStream in = openCacheFile(context, fileName);
        if (in == null) {
            return null;
        } else {
            result = readAll(in);
        }
        return result;
    }

    private static byte[] readAll(InputStream inputStream) {
        // Each read asks for at most 100 bytes into the 1024-byte buffer and stops when read
        // returns 0 or less. Both streams are closed in finally, so the caller's stream is
        // consumed and closed; an IOException gives null.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int length = 0;
            while (true) {
                length = inputStream.read(buffer, 0, 100);
                if (length <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] readFileBytes(String fileName) {
        // Reads from the private files directory, where writeFile stores, so it returns the bytes
        // last written under the same name; a missing file gives null.
        if (fileName == null || fileName.equals("")) {
            return null;
        }
        byte[] result = null;
        InputStream in = openInternalFile(fileName);
        if (in == null) {
            return null;
        } else {
            result = readAll(in);
        }
        return result;
    }

    private static InputStream openCacheFile(Context context, String cacheKey) {
        // Checking exists first lets a missing file return null without an exception; the catch
        // still covers a file that cannot be opened.
        if (context == null || cacheKey == null || cacheKey.equals("")) {
            return null;
        }
        try {
            File cacheDir = context.getCacheDir();
            File f = new File(cacheDir, cacheKey);
            if (f.exists()) {
                return new FileInputStream(f);
            }
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static InputStream openInternalFile(String cacheKey) {
        // A missing file is an expected case and returns null without logging;
        // ImageLoader.openCachedFile passes that null on so ImageLoadThread falls back to the
        // network.
        Context context = SatApplication.getInstance();
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(cacheKey);
        } catch (FileNotFoundException exception) {
            // 文件不存在
        }
        return inputStream;
    }

}
