package com.evtanix.sat.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import com.evtanix.sat.StandIns;

/** The APK download of the app update against the stand-in: resume from the .rbd, and a failed download. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDownloadTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    @Rule
    public final StandIns servers = new StandIns();

    /** Records progress; with cutAt > 0 the transfer breaks off (as an I/O error would) once that much arrived. */
    static final class Listener implements DownloadListener2 {
        final List<Long> progress = new ArrayList<Long>();
        final long cutAt;

        Listener(long cutAt) {
            this.cutAt = cutAt;
        }

        public void onProgress(long downloaded, long total) {
            progress.add(downloaded);
            if (cutAt > 0 && downloaded >= cutAt) {
                throw new IllegalStateException("connection lost");
            }
        }

        public void onComplete() {
        }

        public void onStop() {
        }
    }

    @Test
    public void downloadCutMidwayResumesFromItsRbd() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setDirectory(dir.getRoot().getPath());
        info.setUrl("http://stat.example:8080" + servers.stat.apkPath());
        info.setVersion("sat-2.1.0.apk");
        byte[] apk = servers.stat.apkBytes();

        DownloadTask first = new DownloadTask(info);
        first.setListener(new Listener(apk.length / 2));
        first.run();
        File rbd = new File(dir.getRoot(), "sat-2.1.0.rbd");
        long done;
        try (DataInputStream in = new DataInputStream(new FileInputStream(rbd))) {
            done = in.readLong();
            assertEquals(apk.length, in.readLong());
        }
        assertTrue(done > 0 && done < apk.length);

        DownloadTask second = new DownloadTask(info);
        Listener listener = new Listener(0);
        second.setListener(listener);
        second.run();

        assertTrue(listener.progress.get(0) > done); // went on from the saved position, not from 0
        assertArrayEquals(apk, Files.readAllBytes(new File(dir.getRoot(), "sat-2.1.0.apk").toPath()));
        assertTrue(!rbd.exists());
    }

    @Test
    public void failedDownloadEndsItsNotification() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeService.class);
        intent.putExtra("download", "http://stat.example:8080/razor/download/sat-0.0.1.apk"); // not held: 404
        Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(manager).size());

        long end = System.currentTimeMillis() + 10000;
        while (Shadows.shadowOf(manager).size() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, Shadows.shadowOf(manager).size());
    }
}
