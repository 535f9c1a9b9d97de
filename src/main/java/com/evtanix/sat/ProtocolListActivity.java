/*
 * Lists the protocol documents named in the bundled config.xml asset. Each Protocol element under
 * the first ProtocolList element becomes a ProtocolItem holding its name and fileName attributes,
 * stored in protocols. The list view's adapter and item click listener receive this activity and
 * work from that list.
 */
package com.evtanix.sat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 功能描述：規範列表 <br/>
 *
 */
public class ProtocolListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A raw list of ProtocolItem entries. It is assigned only after parsing succeeds, so it stays
     * null when reading or parsing throws one of the caught exceptions.
     */
    List protocols;

    private ListView listView;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_list);

        // 从配置文件中读取需要显示的协议列表
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = getAssets().open("stockautotrade/config.xml");
            Document doc = db.parse(is);
            Element protocolList = (Element)doc.getElementsByTagName("ProtocolList").item(0);
            // Searches all descendants of the element in document order, so list order follows the
            // order of entries in the config file.
            NodeList protocolsNodeList = protocolList.getElementsByTagName("Protocol");
            int protocolCount = protocolsNodeList.getLength();
            protocols = new ArrayList();
            for (int i = 0; i < protocolCount; i++) {
                ProtocolItem item = new ProtocolItem(this);
                Element protocol = (Element)protocolsNodeList.item(i);
                // A missing attribute is read as an empty string under DOM rules, not as null.
                item.title = protocol.getAttribute("name");
                item.url = protocol.getAttribute("fileName");
                protocols.add(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // The back button, adapter and click listener are set up even when parsing failed.
        findViewById(R.id.back_btn).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new ProtocolItemClickListener(this));
        listView.setAdapter(new ProtocolListAdapter(this));
    }
}
