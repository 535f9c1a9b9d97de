/*
 * Checks paging on the trade record screen. The first page shows 8 of s101's 11 closed trades, a
 * pull from the top does nothing, and a pull up from the end loads the last 3. setUp adds six
 * trades to a copy of the server state in a temporary file and starts StubServers on it; tearDown
 * stops them and clears the TradeAccount singleton. drag feeds a down, move and up gesture
 * straight into the pull-to-refresh view.
 */
package com.evtanix.sat.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.evtanix.sat.Await;
import com.evtanix.sat.R;
import com.evtanix.sat.account.TradeAccount;
import com.evtanix.sat.model.StockHoldingItem;
import com.evtanix.stubs.Json;
import com.evtanix.stubs.StubServers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeRecordTest {
    private StubServers servers;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // s101 gets 6 more closed trades (bought in April): 11 in all, newest first, 8 a page
        Map<String, Object> data = (Map<String, Object>) Json.parse(
                Files.readString(Paths.get("stubs/data/state.json"), StandardCharsets.UTF_8));
        // Only strategy s101 gets the extra trades; each is a code, a name, a day, two prices and
        // a second day, with the name built from its index, which the final assertion relies on.
        for (Object s : (List<Object>) data.get("strategies")) {
            if ("s101".equals(((Map<String, Object>) s).get("id"))) {
                List<Object> stocks = (List<Object>) ((Map<String, Object>) s).get("stocks");
                for (int i = 0; i < 6; i++) {
                    stocks.add(Arrays.asList("60000" + i, "股票" + i, "2024-04-0" + (i + 1), 10.0, 11.0, "2024-04-2" + i));
                }
            }
        }
        // The edited state goes to a temporary file, so the shared data file stays as it is.
        Path file = Files.createTempFile("state", ".json");
        Files.writeString(file, Json.write(data));
        servers = StubServers.start(file, 8080, 80, 8887);
    }

    @After
    public void tearDown() {
        servers.stop();
        TradeAccount.clearInstance();
    }

    private static void drag(TradeRecord record, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the move sits halfway between the start and
        // the end.
        record.pullListView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        record.pullListView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        record.pullListView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullUpLoadsTheNextPageAfterAPullFromTheTop() {
        TradeRecord record = Robolectric.buildActivity(TradeRecord.class,
                TradeRecord.createIntent(RuntimeEnvironment.getApplication(), "s101")).setup().get();
        // pageIndex reaching 2 marks the first page as loaded.
        Await.until(() -> record.pageIndex == 2);
        assertEquals(8, record.listView.getAdapter().getCount());
        drag(record, 200, 400); // pulled down from the top: this list pulls from its end only
        assertFalse(record.pullListView.isRefreshing());

        record.listView.setSelection(7); // scrolled to the end
        // Measuring and laying out after the selection places the last row on screen, so the next
        // pull starts from the end.
        record.listView.measure(0, 0);
        record.listView.layout(0, 0, 320, record.listView.getHeight());
        drag(record, 400, 200); // pulled up from the end
        // The second page takes pageIndex to 3 and adds the remaining trades: 8 + 3 = 11 rows.
        Await.until(() -> record.pageIndex == 3);

        assertEquals(11, record.listView.getAdapter().getCount());
        // Row 8, the first row of the second page, is expected to be the added trade named with
        // index 2, given newest-first order.
        assertEquals("股票2", ((StockHoldingItem) record.listView.getAdapter().getItem(8)).getName());
    }
}
