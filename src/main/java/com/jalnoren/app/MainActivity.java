package com.jalnoren.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The launcher: the game's host screen. The game engine is not part of this app; the screen shows
 * where it would run.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().mainActivity = this;
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.game_host);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.get().mainActivity == this) {
            App.get().mainActivity = null;
        }
    }
}
