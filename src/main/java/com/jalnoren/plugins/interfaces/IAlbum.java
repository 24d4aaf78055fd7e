/*
 * Declares the single album call that AlbumPao forwards when the Album module is present.
 */
package com.jalnoren.plugins.interfaces;

/**
 * What the album plug-in offers its facade.
 */
public interface IAlbum {
    void requestExternalStoragePermission();
}
