package com.evrera.uaandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.R;

/**
 * The navigation guide screen of the older navigation API, opened once a route is planned. It
 * shows the route's start node, handed in as the Serializable "routePlanNode" extra.
 */
public class BNGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bn_guide);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
        if (node != null) {
            ((TextView) findViewById(R.id.tv_bn_guide_start)).setText(getString(R.string.widget_guide_start,
                    node.getName(), node.getLatitude(), node.getLongitude()));
        }
    }
}
