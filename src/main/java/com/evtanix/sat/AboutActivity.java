/*
 * Shows the about screen: the app's version name, a contact row that dials the contact_details
 * number, and a row that opens the protocol list. onCreate reads the text of the first Git element
 * in the bundled config.xml asset into gitRevision. A long press on the logo opens a hidden debug
 * dialog built at press time from the push address, user id, push connection state, screen size
 * and that revision. Leaving the screen plays the slide-out pair set in finish.
 */
package com.evtanix.sat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.pushservice.ClientInfoHelper;
import com.evtanix.sat.push.PushRegistrar;
import com.evtanix.sat.util.AppUtils;
import com.evtanix.sat.util.DensityUtil;
import com.evtanix.sat.view.ScrollDialog;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 功能描述：关于 <br/>
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set once in onCreate from the config asset. It stays null when opening or parsing throws one
     * of the caught exceptions, and the debug dialog then gets null for its version line.
     */
    private String gitRevision;//git版本号

    /**
     * Overridden so that exits through finish, including the back button handled in onClick, play
     * the slide-out animation pair instead of the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreate are handled; any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.contact_layout:
                // The number comes from the contact_details string resource, so changing the
                // contact means changing that resource, not this code.
                AppUtils.dialPhone(this, getString(R.string.contact_details));
                break;

            case R.id.protocol_layout:
                Intent intent = new Intent(this, ProtocolListActivity.class);
                // The base class helper plays the slide-in pair, which mirrors the slide-out pair
                // played in finish.
                startActivityWithAnim(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        /*读取git版本号*/
        try {
            // A failure at any step (missing asset, parser setup, malformed XML) is printed and
            // skipped so the rest of the screen still builds; only the first Git element's text is
            // read.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = getAssets().open("stockautotrade/config.xml");
            Document doc = db.parse(is);
            Element gitElement = (Element) doc.getElementsByTagName("Git").item(0);
            gitRevision = gitElement.getTextContent();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // These lookups must follow setContentView, because findViewById searches the layout
        // inflated there.
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.contact_layout).setOnClickListener(this);
        findViewById(R.id.protocol_layout).setOnClickListener(this);

        // 长按进入调试信息
        findViewById(R.id.logo_image).setOnLongClickListener(this);

        TextView versionText = (TextView) findViewById(R.id.version_text);
        // Shows the version name from AppUtils, which is separate from the revision read from the
        // config asset.
        versionText.setText(AppUtils.getVersionName(this));
    }

    @Override
    public boolean onLongClick(View v) {
        // True only for the logo, so only that long press is consumed; any other view returns
        // false and the press is left unhandled.
        boolean handled = false;
        switch (v.getId()) {
            case R.id.logo_image:
                //隐藏的调试信息入口
                ScrollDialog dialog = new ScrollDialog(this, true);
                View bodyView = LayoutInflater.from(this).inflate(R.layout.dialog_about_details, null);

                // A fixed host and port 8887, used only as display text in the dialog.
                final String pushAddr = "push.service.example" + ":8887";
                ((TextView) bodyView.findViewById(R.id.push_address)).setText(pushAddr);

                // Prefers the decrypted stored user id; when that is empty (no login) it shows the
                // id that ClientInfoHelper.prefixWithId builds from "109" instead.
                String userId = getUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = ClientInfoHelper.prefixWithId(this, "109");
                }
                ((TextView) bodyView.findViewById(R.id.user_id)).setText(userId);

                // Only pushState equal to 1 reads as connected; every other value is shown as not
                // connected.
                String pushStatus = PushRegistrar.pushState == 1
                        ? "connected" : "not connect";
                ((TextView) bodyView.findViewById(R.id.push_status)).setText(pushStatus);

                // 屏幕宽度(dp)、宽度(px)、高度(px)
                int[] screenSize;
                if (this == null) {
                    screenSize = new int[3];
                } else {
                    screenSize = new int[3];
                    // Width in dp is widthPixels divided by density, e.g. 1080 px at density 3.0
                    // gives 360 dp; a density of zero or less yields 0 rather than dividing by it.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float density = metrics.density;
                    screenSize[0] = density > 0.0F ? (int) (metrics.widthPixels / density) : 0;
                    screenSize[1] = metrics.widthPixels;
                    screenSize[2] = metrics.heightPixels;
                }
                ((TextView) bodyView.findViewById(R.id.dp_size)).setText(new StringBuilder()
                        .append(screenSize[0]).append("dp").toString());
                ((TextView) bodyView.findViewById(R.id.px_width)).setText(new StringBuilder()
                        .append(screenSize[1]).append("px").toString());

                ((TextView) bodyView.findViewById(R.id.ip_address)).setText("close");
                ((TextView) bodyView.findViewById(R.id.net_status)).setText("false");

                ((TextView) bodyView.findViewById(R.id.version_info)).setText(gitRevision);

                dialog.setContentBody(bodyView);
                // Integer math multiplies before dividing, so a 1920 px screen gives a body height
                // of 1152 px, three fifths of the screen.
                dialog.setContentHeight(DensityUtil.getScreenHeight(this) * 3 / 5);
                dialog.setPositiveButton(R.string.ok, new AboutDialogDismissListener(this, dialog));
                dialog.show();
                handled = true;
                break;
        }
        return handled;
    }
}
