/*
 * Shows the traffic-protection checkbox, bound to the preference shared with PluginParentCenter,
 * and opens the feedback page tagged "parent_center". It counts itself in openPages while alive.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.utils.SpUtil;

/**
 * The parent centre: the traffic-protection switch and the way to the feedback page.
 */
public class ParentCenterActivity extends Activity {

    static void start() {
        App.get().startActivity(new Intent(App.get(), ParentCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginParentCenter.openPages++;
        setContentView(R.layout.parent_center_activity);
        CheckBox protection = findViewById(R.id.parent_traffic_protection);
        // Only a stored 1 checks the box; a missing key reads as 0.
        protection.setChecked(SpUtil.getInt(PluginParentCenter.KEY_TRAFFIC_PROTECTION, 0) == 1);
        // The listener is attached after the initial setChecked, so loading the state does not
        // write it back.
        protection.setOnCheckedChangeListener((view, checked) ->
                SpUtil.putInt(PluginParentCenter.KEY_TRAFFIC_PROTECTION, checked ? 1 : 0));
        findViewById(R.id.parent_feedback).setOnClickListener(v -> FeedbackActivity.start("parent_center"));
    }

    @Override
    protected void onDestroy() {
        PluginParentCenter.openPages--;
        super.onDestroy();
    }
}
