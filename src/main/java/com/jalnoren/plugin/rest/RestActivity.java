/*
 * Reads time, force and app id from the intent, shows the app's image file if it exists, and runs
 * a once-per-second countdown on a main-thread Handler that finishes the activity at zero. A
 * static counter tracks live instances for isShowing, and onDestroy cancels pending ticks.
 */
package com.jalnoren.plugin.rest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;

import java.io.File;

/**
 * The rest screen: the rest image of the app (when one was downloaded), the rest time left
 * counting down (none for a time of 0 or less) and a close button. A forced rest with a time
 * cannot be left before its time is up; the screen closes itself when the time is up.
 */
public class RestActivity extends Activity {
    private static final String TIME = "time";
    private static final String FORCE_REST = "forceRest";
    private static final String APP_ID = "appId";
    /**
     * Live instances, raised in onCreate and lowered in onDestroy.
     */
    private static int showing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private boolean forced;
    private TextView timeView;

    static void start(int time, boolean forceRest, String appId) {
        App.get().startActivity(new Intent(App.get(), RestActivity.class)
                .putExtra(TIME, time)
                .putExtra(FORCE_REST, forceRest)
                .putExtra(APP_ID, appId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static boolean isShowing() {
        return showing > 0;
    }

    static File imageFile(String appId) {
        // The path is files/rest/<appId>.png, which is also the download target of
        // PluginCharacterRest.requestConfigImage.
        return new File(App.get().getFilesDir(), "rest" + File.separator + appId + ".png");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showing++;
        setContentView(R.layout.rest_activity);
        secondsLeft = getIntent().getIntExtra(TIME, -1);
        // A force flag with no positive time is ignored, so a rest without a countdown can always
        // be closed.
        forced = getIntent().getBooleanExtra(FORCE_REST, false) && secondsLeft > 0;
        File image = imageFile(getIntent().getStringExtra(APP_ID));
        if (image.isFile()) {
            ((ImageView) findViewById(R.id.rest_image)).setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        }
        View close = findViewById(R.id.rest_close);
        close.setVisibility(forced ? View.GONE : View.VISIBLE);
        close.setOnClickListener(v -> finish());
        timeView = findViewById(R.id.rest_time);
        if (secondsLeft > 0) {
            tick();
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    private void tick() {
        if (secondsLeft <= 0) {
            finish();
            return;
        }
        // Shows minutes and seconds before counting down, e.g. 90 shows 1 and 30. After 1 is
        // shown, the next tick finds 0 and closes, so a time of 90 stays up about 90 seconds.
        timeView.setText(getString(R.string.rest_time_left, secondsLeft / 60, secondsLeft % 60));
        secondsLeft--;
        handler.postDelayed(this::tick, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a forced rest, matching the hidden close button.
        if (!forced) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so that none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        showing--;
        super.onDestroy();
    }
}
