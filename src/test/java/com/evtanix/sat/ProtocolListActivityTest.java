/*
 * Opens the protocol list and checks that it has two rows and what the first row's title says. A
 * tap on that row is then followed into ProtocolDetailsActivity, which shows the same title and
 * loads the first protocol page from the app's assets.
 */
package com.evtanix.sat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolListActivityTest {

    @Test
    public void listsProtocolsFromConfigAndOpensTheTappedOneFromAssets() {
        ProtocolListActivity list = Robolectric.buildActivity(ProtocolListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        assertEquals(2, listView.getAdapter().getCount());
        TextView row = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.text_content);
        assertEquals("风险揭示书", row.getText().toString());

        // The click only records a start Intent; the details activity is built from that Intent by
        // hand on the next lines.
        listView.performItemClick(row, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        ProtocolDetailsActivity details = Robolectric.buildActivity(ProtocolDetailsActivity.class, next).setup().get();
        assertEquals("风险揭示书", ((TextView) details.findViewById(R.id.title_text)).getText().toString());
        WebView webView = (WebView) details.findViewById(R.id.protocol_web_view);
        assertEquals("file:///android_asset/stockautotrade/protocol1.html", shadowOf(webView).getLastLoadedUrl());
    }
}
