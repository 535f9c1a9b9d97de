/*
 * Tests the SDK's AppUpgradeService and DownloadTask against the StandIns APK server. A service
 * started with a download extra must save the APK in private storage, ask to install that file,
 * and leave it readable by others but never writable by them. Starts without a URL return
 * START_NOT_STICKY. Direct DownloadTask runs are reported through Recorder as "error" or
 * "complete". They cover a full disk and then a retry, a record from a finished download, a failed
 * length request that keeps the record, and a server that ignores range requests. Records are
 * written with saveRecord from the other update test, in the same two-long layout.
 */
package com.wbtech.ums.update;

import static java.nio.file.attribute.PosixFilePermission.OTHERS_READ;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_WRITE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evtanix.sat.update.AppUpdateDownloadTest.saveRecord;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.sat.Await;
import com.evtanix.sat.StandIns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's update download (UmsAgent.downloadUpdate starts the service) against the APK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeServiceTest {
    @Rule
    public final StandIns servers = new StandIns();
    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    /** Records "error" and "complete" in the order they come. */
    static final class Recorder implements DownloadCallback {
        /**
         * Each callback adds its word and a space; download trims the end, so one callback gives
         * "error" and two would give "error complete".
         */
        final StringBuilder calls = new StringBuilder();

        public void onProgress(long progress, long target) {
        }

        public void onError() {
            calls.append("error ");
        }

        public void onComplete() {
            calls.append("complete ");
        }
    }

    /**
     * Runs a new DownloadTask synchronously on the test thread with a new Recorder, so the
     * callbacks from separate runs never mix.
     */
    private String download(DownloadInfo info) throws Exception {
        Recorder recorder = new Recorder();
        DownloadTask task = new DownloadTask(info);
        task.setListener(recorder);
        task.run();
        return recorder.calls.toString().trim();
    }

    @Test
    public void theApkFromPrivateStorageIsInstalledReadableButNotWritableByOthers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeService.class);
        intent.putExtra("download", "http://stat.example:8080" + servers.stat.apkPath());
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1).get();
        Intent[] install = new Intent[1];
        // Waits until the service has asked for the installer.
        Await.until(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Uri.fromFile(service.downloadFile), install[0].getData());
        // Checks about twenty times over some 2 s, so a permission change made later by that
        // process would still be caught.
        for (int i = 0; i < 20; i++) { // chmod runs as its own process
            assertFalse(Files.getPosixFilePermissions(service.downloadDir.toPath()).contains(OTHERS_WRITE));
            assertFalse(Files.getPosixFilePermissions(service.downloadFile.toPath()).contains(OTHERS_WRITE));
            Thread.sleep(100);
        }
        assertTrue(Files.getPosixFilePermissions(service.downloadFile.toPath()).contains(OTHERS_READ)); // for the installer
    }

    @Test
    public void aStartWithoutADownloadUrlReturnsAStartResultTheSystemKnows() {
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class).create().get();
        // A null intent and an intent without the download extra both give START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent().putExtra("other", 1), 0, 2));
    }

    @Test
    public void aDownloadThatFoundTheStorageFullCompletesOnceThereIsRoom() throws Exception {
        DownloadInfo info = apkInfo();
        // The .tmp files in these tests are the target name plus ".tmp", so this link sits where
        // the download writes.
        File tmp = new File(dir.getRoot(), "sat.apk.tmp");
        Files.createSymbolicLink(tmp.toPath(), Paths.get("/dev/full")); // every write fails: no space left
        assertEquals("error", download(info));
        // Removing the link frees the path; the retry must complete without anything left over
        // from the failure.
        tmp.delete();
        assertEquals("complete", download(info));
        assertArrayEquals(servers.stat.apkBytes(), Files.readAllBytes(new File(dir.getRoot(), "sat.apk").toPath()));
    }

    private DownloadInfo apkInfo() {
        DownloadInfo info = new DownloadInfo();
        info.setSaveDir(dir.getRoot().getPath());
        info.setUrl("http://stat.example:8080" + servers.stat.apkPath());
        info.setFileName("sat.apk");
        return info;
    }

    @Test
    public void staleRecordsFailedLengthRequestsAndServersIgnoringTheRangeStillGiveTheWholeFile() throws Exception {
        DownloadInfo info = apkInfo();
        byte[] apk = servers.stat.apkBytes();
        // The record's name drops the file's extension and adds .rbd, as "sat.apk" gives
        // "sat.rbd".
        saveRecord(dir.getRoot(), "sat.rbd", apk.length, apk.length); // a finished download's record: starts afresh
        assertEquals("complete", download(info));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir.getRoot(), "sat.apk").toPath()));

        saveRecord(dir.getRoot(), "sat.rbd", 10, apk.length);
        // A partial state: the record says 10 bytes are done, and the .tmp holds the APK's first
        // 10 real bytes.
        Files.write(new File(dir.getRoot(), "sat.apk.tmp").toPath(), Arrays.copyOf(apk, 10));
        // With nothing answering on port 1, the length request fails.
        info.setUrl("http://stat.example:1" + servers.stat.apkPath()); // the length request fails: what was done stays
        assertEquals("error", download(info));
        // The failed run must leave the record for a later resume.
        assertTrue(new File(dir.getRoot(), "sat.rbd").exists());

        info.setUrl("http://stat.example:8080/sat/register.html"); // a page, sent whole to a range request too
        info.setFileName("register.html");
        assertEquals("complete", download(info));
        File page = new File(dir.getRoot(), "register.html");
        byte[] whole = Files.readAllBytes(page.toPath());
        page.delete();
        saveRecord(dir.getRoot(), "register.rbd", 10, whole.length);
        // The .tmp holds zeros; the page comes back whole even to a range request, so the result
        // must equal the page and not the zeros followed by it.
        Files.write(new File(dir.getRoot(), "register.html.tmp").toPath(), new byte[10]);
        assertEquals("complete", download(info));
        assertArrayEquals(whole, Files.readAllBytes(page.toPath()));
    }
}
