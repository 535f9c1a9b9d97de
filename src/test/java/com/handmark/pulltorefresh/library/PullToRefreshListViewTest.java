/*
 * Drives PullToRefreshListView with synthetic touch gestures after a fixed 480x800 layout, and
 * counts which OnRefreshListener callback fires. With an empty list, a long drag down triggers
 * pull-down and a drag up triggers pull-up, each leaving the view refreshing until
 * onRefreshComplete. With 100 rows, a short downward drag and an upward drag away from the list's
 * end trigger neither.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private int pulledDown;
    private int pulledUp;

    @Before
    public void setUp() {
        // An empty attribute set, so the view is built with its defaults.
        view = new PullToRefreshListView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh() {
                pulledUp++;
            }
        });
    }

    private void layout() {
        // Measuring and layout run first, so the view has its 480x800 size before touches arrive.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * The first y becomes ACTION_DOWN, the last ACTION_UP and the ones between ACTION_MOVE, each
     * 20 ms apart at x 200. drag(100, 150, 300, 300) moves down 200 px and lifts at 300.
     */
    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int n = 0; n < ys.length; n++) {
            int action = n == 0 ? MotionEvent.ACTION_DOWN
                    : n == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + n * 20, action, 200, ys[n], 0);
            view.dispatchTouchEvent(ev);
            // The event is recycled after dispatch, so each step obtains a fresh one.
            ev.recycle();
        }
    }

    @Test
    public void pullFromTopCallsPullDownAndFromEndCallsPullUp() {
        layout();
        // The list is empty, so it is at its top and its end at once.
        drag(100, 150, 300, 300);
        assertEquals(1, pulledDown);
        assertEquals(0, pulledUp);
        // The refreshing state lasts until onRefreshComplete is called.
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());

        // Moves up 300 px, from 700 to 400.
        drag(700, 650, 400, 400);
        assertEquals(1, pulledDown);
        assertEquals(1, pulledUp);
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void shortPullAndPullUpAwayFromTheEndDoNotRefresh() {
        String[] rows = new String[100];
        java.util.Arrays.fill(rows, "row");
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(
                RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, rows));
        layout();

        // A downward drag of only 40 px, from 100 to 140.
        drag(100, 130, 140, 140);
        // The same upward drag as in the first test, but with 100 rows the list is not at its end.
        drag(700, 650, 400, 400);
        assertEquals(0, pulledDown);
        assertEquals(0, pulledUp);
        assertFalse(view.isRefreshing());
    }
}
