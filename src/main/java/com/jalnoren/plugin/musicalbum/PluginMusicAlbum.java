/*
 * Plays an album by reading its sorted track files into memory and chaining MediaPlayer instances:
 * each finished track starts the next through its completion listener until the list runs out.
 * Only one player is held at a time; play always releases the previous one first, and
 * stopMusicPlay releases it without advancing. The same folder layout serves getMusicDownloadList
 * and MusicAlbumActivity.
 */
package com.jalnoren.plugin.musicalbum;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.jalnoren.app.App;
import com.jalnoren.base.constants.AppModuleName;
import com.jalnoren.plugins.interfaces.IMusicAlbum;
import com.jalnoren.utils.BBLogUtil;
import com.ralbetec.jalnoren.baseservice.template.BaseAppModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Music album plug-in: an album's downloaded tracks are the files in files/music/&lt;album id&gt;.
 * Opening an album plays its tracks in order and shows its page; the music goes on until stopped.
 */
public class PluginMusicAlbum extends BaseAppModule<IMusicAlbum> implements IMusicAlbum {
    /**
     * The player of the track now playing; null when stopped or when the last track could not
     * start.
     */
    private MediaPlayer player;
    private List<File> tracks = new ArrayList<>();
    /**
     * Index in tracks of the playing track, read by the completion listener to choose the next
     * one.
     */
    private int current;

    public PluginMusicAlbum(Context context) {
        super(context);
    }

    @Override
    protected IMusicAlbum getModuleImpl() {
        return this;
    }

    @Override
    public String getModuleName() {
        return AppModuleName.MusicAlbum;
    }

    static File musicDir() {
        return new File(App.get().getFilesDir(), "music");
    }

    static List<File> tracksOf(File album) {
        // listFiles returns null when the folder is missing or unreadable, which becomes an empty
        // list.
        File[] files = album.listFiles(File::isFile);
        if (files == null) {
            return new ArrayList<>();
        }
        // Sorting by path gives a stable order, e.g. 01.mp3 before 02.mp3, shared by play
        // positions and the album page.
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    @Override
    public void toMusicAlbum(String id, String name) {
        tracks = tracksOf(new File(musicDir(), id));
        play(0);
        Intent intent = new Intent(App.get(), MusicAlbumActivity.class)
                .putExtra(MusicAlbumActivity.EXTRA_ALBUM_ID, id)
                .putExtra(MusicAlbumActivity.EXTRA_ALBUM_NAME, name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }

    /** Plays the track at index of the open album, then the ones after it. */
    void play(int index) {
        stopMusicPlay();
        // Past the end, e.g. play(3) after the third of three tracks finishes, playback just stops
        // with player left null.
        if (index >= tracks.size()) {
            return;
        }
        current = index;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(tracks.get(index).getPath());
            mediaPlayer.setOnCompletionListener(p -> play(current + 1));
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Stored only after start succeeds, so a failed track leaves player null and
            // isMusicPlaying reports "false".
            player = mediaPlayer;
        } catch (Exception e) {
            // A track that fails to prepare is released and logged, and the chain ends there
            // rather than skipping ahead.
            mediaPlayer.release();
            BBLogUtil.e(e);
        }
    }

    @Override
    public void stopMusicPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public String isMusicPlaying() {
        return String.valueOf(player != null && player.isPlaying());
    }

    /**
     * The downloaded albums as JSON: [{"albumId": .., "tracks": [file names]}], albums without
     * tracks left out.
     */
    @Override
    public String getMusicDownloadList() {
        JSONArray list = new JSONArray();
        File[] albums = musicDir().listFiles(File::isDirectory);
        if (albums != null) {
            Arrays.sort(albums);
            for (File album : albums) {
                JSONArray names = new JSONArray();
                for (File track : tracksOf(album)) {
                    names.put(track.getName());
                }
                // Folders with no files are left out, so callers see only albums with something to
                // play.
                if (names.length() > 0) {
                    try {
                        list.put(new JSONObject().put("albumId", album.getName()).put("tracks", names));
                    } catch (Exception e) {
                        BBLogUtil.e(e);
                    }
                }
            }
        }
        return list.toString();
    }
}
