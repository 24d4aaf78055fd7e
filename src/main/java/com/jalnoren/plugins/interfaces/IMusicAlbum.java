/*
 * Declares album navigation by id and name. Both isMusicPlaying and the download list come back as
 * strings.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the music album plug-in offers its facade.
 */
public interface IMusicAlbum {
    void toMusicAlbum(String id, String name);

    void stopMusicPlay();

    String isMusicPlaying();

    String getMusicDownloadList();
}
