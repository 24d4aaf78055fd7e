/*
 * Ids come from a counter starting at 1 and are not reused; each player stays in the SparseArray
 * under its id until stopSound or stopAllSound releases it. All three methods lock the one shared
 * instance.
 */
package com.jalnoren.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.SparseArray;

import com.jalnoren.app.App;

/**
 * Plays asset sounds, each on its own player under an id; a sound that is not looped is released
 * when it ends.
 */
public class MediaPlayerUtil {
    private static final MediaPlayerUtil INSTANCE = new MediaPlayerUtil();
    private final SparseArray<MediaPlayer> players = new SparseArray<>();
    private int nextId = 1;

    public static MediaPlayerUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the asset sound; its id, or -1 when it cannot be played.
     */
    public synchronized int playSound(String assetPath, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = App.get().getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            // prepare runs synchronously, so playSound waits until the asset is ready; on any
            // failure the half-built player is released and no id is used.
            player.prepare();
        } catch (Exception e) {
            player.release();
            return -1;
        }
        final int id = nextId++;
        players.put(id, player);
        if (!loop) {
            // A looped sound never completes, so it stays until stopSound or stopAllSound.
            player.setOnCompletionListener(mp -> stopSound(id));
        }
        player.start();
        return id;
    }

    public synchronized void stopSound(int soundId) {
        MediaPlayer player = players.get(soundId);
        if (player != null) {
            players.remove(soundId);
            player.release();
        }
    }

    public synchronized void stopAllSound() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).release();
        }
        players.clear();
    }
}
