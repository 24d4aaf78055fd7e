/*
 * A form page that checks the message, posts it on a background thread through PluginApi, and
 * reports the outcome on the UI thread: it closes on success and re-enables the button on failure.
 * It counts itself in PluginParentCenter.openPages from onCreate to onDestroy.
 */
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.jalnoren.plugin.pluginapi.PluginApi;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The feedback page: what the parent writes (and how to reach them) is posted to the feedback
 * server with the place the page was opened from; the page closes once it is sent.
 */
public class FeedbackActivity extends Activity {
    private static final String VIA = "via";

    static void start(String via) {
        App.get().startActivity(new Intent(App.get(), FeedbackActivity.class)
                .putExtra(VIA, via)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy; an unbalanced change would leave
        // isInWebViewActivity wrong.
        PluginParentCenter.openPages++;
        setContentView(R.layout.parent_feedback_activity);
        EditText content = findViewById(R.id.feedback_content);
        EditText contact = findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(v -> {
            // A blank or whitespace-only message is not sent; focus moves to the field instead.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                content.requestFocus();
                return;
            }
            // Disabled before sending, so repeated taps cannot post the same feedback twice while
            // a request is in flight.
            v.setEnabled(false);
            Map<String, String> form = new HashMap<>();
            form.put("packageName", App.get().packName);
            // A missing via extra is sent as an empty string rather than left out.
            form.put("via", TextUtils.isEmpty(getIntent().getStringExtra(VIA)) ? "" : getIntent().getStringExtra(VIA));
            form.put("content", content.getText().toString().trim());
            form.put("contact", contact.getText().toString().trim());
            // PluginApi.post blocks, so the request runs off the main thread.
            new Thread(() -> {
                boolean sent;
                try {
                    PluginApi.post("feedback/add", form);
                    sent = true;
                } catch (Exception e) {
                    BBLogUtil.e(e);
                    sent = false;
                }
                // Copied to a final local because the lambda below cannot capture the reassigned
                // sent.
                final boolean done = sent;
                runOnUiThread(() -> {
                    ToastUtil.showToastShort(getString(done ? R.string.feedback_sent : R.string.feedback_failed));
                    if (done) {
                        finish();
                    } else {
                        v.setEnabled(true);
                    }
                });
            }).start();
        });
    }

    @Override
    protected void onDestroy() {
        PluginParentCenter.openPages--;
        super.onDestroy();
    }
}
