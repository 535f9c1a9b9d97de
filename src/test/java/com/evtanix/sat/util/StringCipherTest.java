/*
 * Checks that StringCipher returns the original string after an encrypt and decrypt, changes it
 * when encrypting, and maps null to null. Also checks that FileCache reads back bytes written
 * under a key and returns null for an unknown key or an empty name. Finally it checks that
 * FileCache reads a file placed straight in the app's cache directory.
 */
package com.evtanix.sat.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

    @Test
    public void encryptThenDecryptGivesTheUserIdBack() {
        String encrypted = StringCipher.encryptString("100234");
        assertNotEquals("100234", encrypted);
        assertEquals("100234", StringCipher.decryptString(encrypted));
        assertNull(StringCipher.encryptString(null));
    }

    @Test
    public void fileCacheReadsBackWhatItWrote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Casting i to byte wraps every 256, so the 2500 bytes hold every byte value several
        // times.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        FileCache.writeFile("reply_key", data);
        assertArrayEquals(data, FileCache.readFileBytes("reply_key"));
        assertNull(FileCache.readFileBytes("no_such_key"));

        // The file is written directly into getCacheDir, so readCacheBytes is tested apart from
        // writeFile.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(context.getCacheDir(), "cached"))) {
            out.write(data);
        }
        assertArrayEquals(data, FileCache.readCacheBytes(context, "cached"));
        // An empty name gives null.
        assertNull(FileCache.readCacheBytes(context, ""));
    }
}
