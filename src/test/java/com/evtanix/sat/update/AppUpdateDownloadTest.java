/*
 * Exercises DownloadTask's resumable APK download. Progress is kept in a .rbd record beside the
 * target, holding two longs: bytes done, then the total. The first run is cut midway by a listener
 * that throws from onProgress. The record must then hold a partial count, survive a run whose
 * length request fails, and let a later run continue past it to the whole file, after which the
 * record is gone. Other cases cover a record left by a finished download, a server that sends a
 * page whole even for a range request, and a failed download in AppUpgradeService that must clear
 * its notification.
 */
package com.evtanix.sat.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
    static final class Listener implements DownloadCallback {
        final List<Long> progress = new ArrayList<Long>();
        final long cutAt;
        int stops;

        Listener(long cutAt) {
            this.cutAt = cutAt;
        }

        public void onProgress(long downloaded, long total) {
            progress.add(downloaded);
            // A cutAt of 0 turns the cut off. For a 1000-byte APK, cutAt 500 throws at the first
            // progress report at or past 500 bytes.
            if (cutAt > 0 && downloaded >= cutAt) {
                throw new IllegalStateException("connection lost");
            }
        }

        public void onComplete() {
        }

        public void onStop() {
            stops++;
        }
    }

    @Test
    public void downloadCutMidwayResumesFromItsRbd() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setDirectory(dir.getRoot().getPath());
        info.setUrl("http://stat.example:8080" + servers.stat.apkPath());
        // The version serves as the file name: the output is sat-2.1.0.apk and the record is
        // sat-2.1.0.rbd, with the extension swapped.
        info.setVersion("sat-2.1.0.apk");
        byte[] apk = servers.stat.apkBytes();

        DownloadTask first = new DownloadTask(info);
        first.setListener(new Listener(apk.length / 2));
        first.run();
        File rbd = new File(dir.getRoot(), "sat-2.1.0.rbd");
        long done;
        // Reads the record in the order saveRecord writes it: done first, then total, which must
        // equal the APK's length.
        try (DataInputStream in = new DataInputStream(new FileInputStream(rbd))) {
            done = in.readLong();
            assertEquals(apk.length, in.readLong());
        }
        // Strictly between 0 and the full length, so the cut left a real partial download.
        assertTrue(done > 0 && done < apk.length);

        info.setUrl("http://stat.example:1" + servers.stat.apkPath()); // the length request fails: what was done stays
        // No listener is set; this run only has to leave the record in place for the next one.
        new DownloadTask(info).run();
        info.setUrl("http://stat.example:8080" + servers.stat.apkPath());
        DownloadTask second = new DownloadTask(info);
        Listener listener = new Listener(0);
        second.setListener(listener);
        second.run();

        // The first progress report is already above done, so the transfer started from the saved
        // offset.
        assertTrue(listener.progress.get(0) > done); // went on from the saved position, not from 0
        assertEquals(0, listener.stops);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir.getRoot(), "sat-2.1.0.apk").toPath()));
        // The record is removed once the file is complete.
        assertTrue(!rbd.exists());
    }

    /** Writes a download's .rbd record as DownloadTask keeps it: bytes done, then the total. The SDK's copy reads the same. */
    public static void saveRecord(File dir, String name, long done, long total) throws Exception {
        // DataOutputStream writes each long as 8 big-endian bytes, so a record is 16 bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeLong(done);
            out.writeLong(total);
        }
    }

    @Test
    public void staleRecordsAndServersIgnoringTheRangeStillGiveTheWholeFile() throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setDirectory(dir.getRoot().getPath());
        info.setUrl("http://stat.example:8080" + servers.stat.apkPath());
        info.setVersion("sat-2.1.0.apk");
        byte[] apk = servers.stat.apkBytes();
        saveRecord(dir.getRoot(), "sat-2.1.0.rbd", apk.length, apk.length); // a finished download's record: starts afresh
        new DownloadTask(info).run();
        assertArrayEquals(apk, Files.readAllBytes(new File(dir.getRoot(), "sat-2.1.0.apk").toPath()));

        info.setUrl("http://stat.example:8080/sat/register.html"); // a page, sent whole to a range request too
        info.setVersion("register.html");
        new DownloadTask(info).run();
        File page = new File(dir.getRoot(), "register.html");
        byte[] whole = Files.readAllBytes(page.toPath());
        // The page is deleted and a partial state is faked: a record of 10 bytes done out of
        // whole.length, and a 10-byte .tmp of zeros under the target name plus ".tmp".
        page.delete();
        saveRecord(dir.getRoot(), "register.rbd", 10, whole.length);
        Files.write(new File(dir.getRoot(), "register.html.tmp").toPath(), new byte[10]);
        new DownloadTask(info).run();
        // The server sends the whole page even to a range request, so the result must equal the
        // page and not the zeros followed by the page.
        assertArrayEquals(whole, Files.readAllBytes(page.toPath()));
    }

    @Test
    public void failedDownloadEndsItsNotification() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeService.class);
        // The "download" extra carries the address the service downloads from.
        intent.putExtra("download", "http://stat.example:8080/razor/download/sat-0.0.1.apk"); // not held: 404
        Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A single notification is shown once the download starts.
        assertEquals(1, Shadows.shadowOf(manager).size());

        // Polls for up to 10 s, idling the main looper every 50 ms so posted work runs, until the
        // notification is cancelled.
        long end = System.currentTimeMillis() + 10000;
        while (Shadows.shadowOf(manager).size() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, Shadows.shadowOf(manager).size());
    }
}
