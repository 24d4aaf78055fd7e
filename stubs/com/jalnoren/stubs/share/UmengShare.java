package com.jalnoren.stubs.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the Umeng share SDK (an outside service that shares to WeChat, QQ and others). It
 * hands the link, title and text, and the image when one is given, to Android's share chooser,
 * where the user picks the app; the platform the game names is put in the chooser's title.
 */
public final class UmengShare {

    private UmengShare() {
    }

    /**
     * @param imageUri the image as a content URI the receiving app may read, or null
     */
    public static void share(Context context, String platform, String url, Uri imageUri, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TITLE, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + " " + url);
        if (imageUri != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, imageUri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, platform);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
