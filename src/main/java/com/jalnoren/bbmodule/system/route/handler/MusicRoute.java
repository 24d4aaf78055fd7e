/*
 * Forwards four music actions to static MusicAlbumPao calls after the base handler has seen the
 * request. Opening an album reports a missing albumId with RouteResult.missingParam() rather than
 * paramError. Status and list queries return the string MusicAlbumPao produces without parsing it.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.plugins.pao.MusicAlbumPao;

public class MusicRoute extends BaseRouteHandler {

    public MusicRoute(String moduleName) {
        super(moduleName);
    }

    @Override
    public void handleRequest(RouteRequest request) {
        super.handleRequest(request);
        switch (request.action) {
            case "openMusicPlayPage":
                openMusicAlbum();
                break;
            case "stopMusicPlay":
                stopMusic();
                break;
            case "isMusicPlaying":
                queryMusicPlaying();
                break;
            case "getDownloadedList":
                getDownloadedMusicList();
                break;
        }
    }

    /**
     * Only albumId is required; albumName may be null or empty and is passed on as is.
     */
    private void openMusicAlbum() {
        String albumId = getString("albumId");
        String albumName = getString("albumName");

        if (TextUtils.isEmpty(albumId)) {
            setResult(RouteResult.missingParam());
        } else {
            MusicAlbumPao.toMusicAlbum(albumId, albumName);
            setResult(RouteResult.success());
        }
    }

    private void stopMusic() {
        MusicAlbumPao.stopMusicPlay();
        setResult(RouteResult.success());
    }

    /**
     * The playing state is returned as the string from isMusicPlaying, not converted to a boolean.
     */
    private void queryMusicPlaying() {
        setStringResult(MusicAlbumPao.isMusicPlaying());
    }

    /**
     * Public, unlike the other helpers; it sets the downloaded-list string from MusicAlbumPao as
     * the result.
     */
    public void getDownloadedMusicList() {
        setStringResult(MusicAlbumPao.getMusicDownloadList());
    }

}
