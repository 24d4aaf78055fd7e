/*
 * Plays a sorted list of video files one after another in a single VideoView. play collects every
 * file below the given path, and when there are none it shows a toast and does not open the page.
 * Otherwise it passes the paths and the cycle flag in the intent. onCreate starts the first video.
 * Each completion moves to the next one, wraps to the first when cycling, or closes the page.
 */
package com.jalnoren.plugin.videool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.jalnoren.app.App;
import com.jalnoren.app.R;
import com.ralbetec.jalnoren.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The video page: plays the given videos in order, from the first again when cycling, and closes
 * after the last otherwise.
 */
public class VideoActivity extends Activity {
    static final String EXTRA_PATHS = "paths";
    static final String EXTRA_CYCLE = "cycle";
    private ArrayList<String> paths;
    private boolean cycle;
    private int current;
    private VideoView videoView;

    /** Opens the page for a video file, or for the videos under a folder. */
    static void play(File fileOrDir, boolean cycle) {
        // collect adds a plain file as itself and walks folders recursively. Sorting by full path
        // keeps each folder's files together, so files/video/a/2.mp4 comes before
        // files/video/b/1.mp4.
        ArrayList<String> paths = new ArrayList<>();
        collect(fileOrDir, paths);
        Collections.sort(paths);
        if (paths.isEmpty()) {
            ToastUtil.showToastShort("No video");
            return;
        }
        // Started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        App.get().startActivity(new Intent(App.get(), VideoActivity.class)
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_CYCLE, cycle)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable path; only an existing file is
        // then added, so a missing path adds nothing.
        if (children == null) {
            if (file.isFile()) {
                paths.add(file.getPath());
            }
            return;
        }
        for (File child : children) {
            collect(child, paths);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_video);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        cycle = getIntent().getBooleanExtra(EXTRA_CYCLE, false);
        // An intent without paths closes the page before the view is ever used.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(mp -> next());
        start(0);
    }

    private void start(int index) {
        current = index;
        videoView.setVideoPath(paths.get(index));
        videoView.start();
    }

    private void next() {
        // With three videos and current at 2, the next completion wraps to 0 when cycling;
        // otherwise the page finishes.
        if (current + 1 < paths.size()) {
            start(current + 1);
        } else if (cycle) {
            start(0);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView stays null when onCreate returned early, so it is checked before stopping.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
