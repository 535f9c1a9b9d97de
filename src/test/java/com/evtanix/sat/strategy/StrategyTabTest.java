/*
 * Exercises the strategy list and the scrolling banner on MainActivity, plus the list request's
 * fallback when its server is down. The first two tests wait for the views MainActivity fills from
 * the StandIns servers. The third runs StrategyListRequest directly against its own StubServers,
 * pointing ResourceStrings.titleText there and restoring the old value afterwards.
 */
package com.evtanix.sat.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtanix.sat.Await;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.model.StrategyItem;
import com.evtanix.sat.strategy.api.MarqueeItem;
import com.evtanix.sat.strategy.api.StrategyListRequest;
import com.evtanix.sat.task.ErrorTaskHandler;
import com.evtanix.sat.task.http.ResourceStrings;
import com.evtanix.sat.view.MarqueeText;
import com.evtanix.stubs.StubServers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StrategyTabTest {
    @Rule
    public final StandIns servers = new StandIns();

    @Test
    public void listShowsTheStandInStrategiesByTierAndOpensDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.strategies);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        ListAdapter adapter = list.getAdapter();
        StringBuilder tiers = new StringBuilder();
        // Builds a "tier:id " pair per row, so that order and tiers are checked in a single
        // comparison.
        for (int i = 0; i < adapter.getCount(); i++) {
            StrategyItem item = (StrategyItem) adapter.getItem(i);
            tiers.append(item.tier).append(':').append(item.id).append(' ');
        }
        assertEquals("1:s101 1:s102 2:s201 2:s202 3:s301 ", tiers.toString());

        // Clearing the queue makes sure the intent read next comes from the item click.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        // Position 2 is the third row, s201.
        Shadows.shadowOf(list).performItemClick(2);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StrategyDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s201", next.getStringExtra("strategy_id"));
    }

    @Test
    public void marqueeMovesFourPixelsATickAndATapBeforeItsFirstTickDoesNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MarqueeText marquee = (MarqueeText) activity.findViewById(R.id.marquee);
        Await.until(() -> marquee.getText().length() > 0);
        while (marquee.getScrollX() >= 0) { // the second item comes in from the right edge
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        int x = marquee.getScrollX();
        // One second with a tick at most every 100 ms gives at most 10 ticks, and 10 × 4 = 40
        // pixels, which is the upper bound checked next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(marquee.getScrollX() > x && marquee.getScrollX() - x <= 40); // one loop: 4 pixels a tick, a tick at most every 100 ms

        MarqueeItem item = new MarqueeItem();
        item.text = "新消息";
        item.url = "http://sat.example:8080/sat/page/news";
        // The click comes straight after new items are set, before any tick, and is expected to
        // start nothing.
        marquee.setItems(Collections.singletonList(item)); // as a reload of the banners does
        marquee.performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void strategyListFallsBackToItsLastReplyWhenTheServerIsDown() throws Exception {
        StubServers server = StubServers.start(0, -1, 0);
        String url = ResourceStrings.titleText;
        // The static address is pointed at the temporary server's HTTP port for the requests
        // below.
        ResourceStrings.titleText = "http://sat.example:" + server.httpPort() + "/sat/api.php";
        List<Object> results = new ArrayList<Object>();
        ErrorTaskHandler handler = new ErrorTaskHandler() {
            @Override
            public void onResult(int requestCode, Object result) {
                results.add(result);
            }

            @Override
            public void onMessage(int taskId, int requestCode, String message) {
            }
        };
        try {
            for (int i = 0; i < 2; i++) {
                // run is called on the test thread; idling the main looper then lets any result
                // posted there reach the handler.
                StrategyListRequest request = new StrategyListRequest(false); // online first
                request.setListener(handler);
                request.run();
                ShadowLooper.idleMainLooper();
                // Stopping after the first pass means the second request must be answered from the
                // reply kept from the first.
                server.stop(); // the second request finds the server down
            }
        } finally {
            // Restored in finally, so a failure cannot leave later tests pointed at the stopped
            // server.
            ResourceStrings.titleText = url;
        }
        assertEquals(2, results.size());
        // The fallback reply is expected to hold the five strategies the list test shows.
        assertEquals(5, ((List<?>) results.get(1)).size());
    }
}
