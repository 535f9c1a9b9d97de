/*
 * Checks that BaseActivity.switchFragment puts a fragment's view into the fragment_container view
 * and calls its onResume and onShow. A host activity supplies only that container, and a fragment
 * records both callbacks.
 */
package com.evtanix.sat;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentSwitchTest {

    public static class HostActivity extends BaseActivity {
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            // The fragment's view is expected inside this view, so it carries the
            // fragment_container id.
            container.setId(R.id.fragment_container);
            setContentView(container);
        }
    }

    public static class PageFragment extends BaseFragment {
        boolean resumed;
        boolean shown;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            TextView view = new TextView(inflater.getContext());
            view.setText("page");
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            resumed = true;
        }

        @Override
        public void onShow() {
            shown = true;
        }
    }

    @Test
    public void switchedFragmentShowsItsViewInTheContainerAndResumes() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageFragment fragment = new PageFragment();

        activity.switchFragment(fragment, false);
        // The switch completes only once the main looper runs its pending work, so every check
        // comes after idle().
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.resumed);
        assertTrue(fragment.shown);
        // The fragment's own view must be the container's first child.
        assertSame(fragment.getView(), activity.container.getChildAt(0));
    }
}
