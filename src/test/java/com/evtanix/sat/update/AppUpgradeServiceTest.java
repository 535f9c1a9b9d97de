/*
 * Starts AppUpgradeService with a "download" extra that points at StubServers' HTTP port. It waits
 * for the APK to appear in the service's download directory with the bytes the server holds, and
 * then for the install intent for that file. A second test checks that a start with no download
 * extra returns START_NOT_STICKY and that the service stops itself.
 */
package com.evtanix.sat.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import com.evtanix.sat.Await;
import com.evtanix.stubs.StubServers;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeServiceTest {
    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start(0, -1, 0);
    }

    @After
    public void stopServers() {
        // The servers are stopped after each test, so every test starts its own.
        servers.stop();
    }

    @Test
    public void downloadsTheApkFromTheDownloadExtraIntoTheDownloadDirectory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeService.class);
        intent.putExtra("download", "http://stat.example:" + servers.httpPort() + servers.stat.apkPath());
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class, intent).create().startCommand(0, 1).get();

        // The file name is the last segment of the APK path: "/a/b/x.apk" gives "x.apk".
        File apk = new File(service.downloadInfo.getDirectory(), servers.stat.apkPath().substring(servers.stat.apkPath().lastIndexOf('/') + 1));
        // Polls up to 100 times at 100 ms, about 10 s in all, because the download runs apart from
        // the test thread.
        for (int i = 0; i < 100 && !apk.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(apk.exists());
        assertArrayEquals(servers.stat.apkBytes(), Files.readAllBytes(apk.toPath()));
        // the build's package passes the app's own check (getPackageArchiveInfo), so the installer is asked for
        Intent[] install = new Intent[1];
        // Await.until repeats the lambda, and the one-element array keeps the intent it found for
        // the assertions.
        Await.until(() -> (install[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.fromFile(apk), install[0].getData());
    }

    @Test
    public void aStartWithoutDownloadAddressStopsWithAStartResultTheSystemKnows() {
        AppUpgradeService service = Robolectric.buildService(AppUpgradeService.class).create().get();
        // onStartCommand is called directly with an empty Intent, so the download extra is absent.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
