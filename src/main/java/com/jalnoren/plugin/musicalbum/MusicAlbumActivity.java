/*
 * Lists the files of the album folder by name and hands a tapped row's position to the registered
 * music plug-in, which plays from its own track list.
 */
package com.jalnoren.plugin.musicalbum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnoren.app.R;
import com.jalnoren.base.constants.AppModuleName;
import com.ralbetec.jalnoren.baseservice.AppModuleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album page: the album's name and its downloaded tracks; a tap plays a track.
 */
public class MusicAlbumActivity extends Activity {
    static final String EXTRA_ALBUM_ID = "albumId";
    static final String EXTRA_ALBUM_NAME = "albumName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_music_album);
        String id = getIntent().getStringExtra(EXTRA_ALBUM_ID);
        ((TextView) findViewById(R.id.music_album_name)).setText(getIntent().getStringExtra(EXTRA_ALBUM_NAME));
        List<String> names = new ArrayList<>();
        // Uses the same folder and sorted order as PluginMusicAlbum.tracksOf, so row positions
        // line up with the plug-in's list when it was opened for this album; a missing id extra
        // becomes the folder name "null".
        for (File track : PluginMusicAlbum.tracksOf(new File(PluginMusicAlbum.musicDir(), String.valueOf(id)))) {
            names.add(track.getName());
        }
        ListView list = findViewById(R.id.music_album_tracks);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, rowId) -> {
            PluginMusicAlbum plugin = (PluginMusicAlbum) AppModuleManager.get().getModule(AppModuleName.MusicAlbum);
            // When no module is registered, the tap does nothing.
            if (plugin != null) {
                plugin.play(position);
            }
        });
    }
}
