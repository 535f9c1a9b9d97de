package com.evtanix.sat.strategy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtanix.sat.Await;
import com.evtanix.sat.MainActivity;
import com.evtanix.sat.R;
import com.evtanix.sat.StandIns;
import com.evtanix.sat.model.StrategyItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
        for (int i = 0; i < adapter.getCount(); i++) {
            StrategyItem item = (StrategyItem) adapter.getItem(i);
            tiers.append(item.tier).append(':').append(item.id).append(' ');
        }
        assertEquals("1:s101 1:s102 2:s201 2:s202 3:s301 ", tiers.toString());

        Shadows.shadowOf(activity).clearNextStartedActivities();
        Shadows.shadowOf(list).performItemClick(2);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StrategyDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s201", next.getStringExtra("strategy_id"));
    }
}
