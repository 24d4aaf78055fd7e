/*
 * Sends the share route on "system2" with a link, title, text and image file, and checks the
 * chooser Intent the share plug-in starts: the text is the message followed by a space and the
 * URL, the title becomes the subject, and the image is attached as the same URI that
 * CameraFiles.uri builds for it.
 */
package com.jalnoren.plugin.umengshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteDispatcher;
import com.jalnoren.plugin.camera.CameraFiles;
import com.jalnoren.plugin.camera.CameraPluginsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The share route as the game sends it, on the Umeng share plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUmengShareTest {

    @Test
    public void shareOpensTheChooserWithTextLinkAndImage() throws Exception {
        // Called before any URI is made, so the plug-in and CameraFiles.uri below start from the
        // same file-provider roots.
        CameraPluginsTest.forgetFileProviderRoots();
        File image = new File(App.get().getFilesDir(), "share.png");
        // The image only has to exist; it stays empty.
        image.createNewFile();
        RouteDispatcher.call("system2", "share", "{\"platform\":\"wechat\",\"url\":\"https://example.org/x\","
                + "\"title\":\"Title\",\"text\":\"Come and play\",\"type\":\"link\",\"image\":\"" + image.getPath() + "\"}", "1");
        Intent chooser = shadowOf(App.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send Intent is wrapped inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play https://example.org/x", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(send.getExtras().get(Intent.EXTRA_STREAM));
        assertEquals(CameraFiles.uri(image), send.getExtras().get(Intent.EXTRA_STREAM));
    }
}
