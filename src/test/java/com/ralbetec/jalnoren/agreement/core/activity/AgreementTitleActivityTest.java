/*
 * Tests the screens that show one agreement text in a WebView. The text comes from a bundled
 * asset, a server fetch, a file cache or a copy downloaded into files/web. setUp starts the local
 * agreement server and registers its endpoints, resets agreement state, creates the launcher and
 * drains the launcher's own intent. Each test opens a page through AgreementManager, resolves the
 * started intent to an activity class by name, and reads the HTML the page passed to
 * loadDataWithBaseURL. It waits for that HTML because the page loads it asynchronously. The tests
 * then check placeholder filling, titles, the error view and where fetched text is cached.
 */
package com.ralbetec.jalnoren.agreement.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalnoren.game.MainActivity;
import com.jalnoren.stubs.server.AgreementServer;
import com.jalnoren.stubs.server.ServerReplacement;
import com.ralbetec.jalnoren.agreement.core.AgreementTestSupport;
import com.ralbetec.jalnoren.agreement.core.R;
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AgreementTitleActivityTest {
    /**
     * Application context; its files directory holds the cache and download files the tests write
     * and read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Base URL returned by ServerReplacement.start, to which the tests append the content endpoint
     * and a type query.
     */
    private String server;
    private MainActivity host;

    @Before
    public void setUp() {
        // The server must be running before its agreement endpoints are registered and before the
        // launcher starts.
        server = ServerReplacement.start();
        AgreementServer.register();
        AgreementTestSupport.restart();
        host = Robolectric.setupActivity(MainActivity.class);
        shadowOf(host).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        AgreementTestSupport.reset();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loads the screen class named in the intent, so one helper serves the portrait, vip and
        // other variants; the tests assert the class themselves with instanceof.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity open(AgreementManager.Builder builder) throws Exception {
        // Unlike the consent tests, no request code is set; these tests only read the page that
        // was started.
        assertTrue(AgreementManager.get().showAgreement(host, builder));
        return start(host);
    }

    private static String shown(Activity page) {
        // The shadow keeps only the last loadDataWithBaseURL call, and it is null until the page
        // has loaded anything, which is what awaitShown polls for.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    private static String awaitShown(Activity page) {
        AgreementTestSupport.await(() -> shown(page) != null);
        return shown(page);
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void assetPageIsShownWithItsPlaceholdersFilled() throws Exception {
        // asTitleView opens the page screen directly, without the consent dialog.
        Activity page = open(AgreementManager.get().showAgreement(1).asTitleView());
        assertTrue(page instanceof AgreementTitlePortraitActivity);
        assertEquals("用户隐私政策", title(page));
        String html = awaitShown(page);
        assertTrue(html.contains("<h3>Jalnoren隐私政策</h3>"));
        assertTrue(html.contains("com.jalnoren.app"));
        // The manifest's COMPANY_SIGN and CERT_TYPE.
        assertTrue(html.contains("主体：bbbs，证书：jalnoren"));
        // No "{$" may remain, which is how placeholders such as {$app_name$} in the cached copies
        // begin.
        assertFalse(html.contains("{$"));
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // Every interface method on the proxy answers with the same boolean, so isForMainFrame()
        // returns mainFrame. A method with another return type would throw ClassCastException when
        // called.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void onlyAMainFrameErrorReplacesTheShownPage() throws Exception {
        Activity page = open(AgreementManager.get().showAgreement(1).asTitleView());
        awaitShown(page);
        WebView wv = page.findViewById(R.id.wv);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A failed image or script of the page
        client.onReceivedError(wv, request(false), null);
        assertEquals(View.GONE, page.findViewById(R.id.netErrorView).getVisibility());
        client.onReceivedError(wv, request(true), null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.netErrorView).getVisibility());
    }

    @Test
    public void vipPageShowsTheUserAgreementInItsOwnLayout() throws Exception {
        // Type 2 with view type 2 opens the vip layout and shows the user agreement.
        Activity page = open(AgreementManager.get().showAgreement(2).setViewType(2));
        assertTrue(page instanceof AgreementTitleVipActivity);
        assertTrue(awaitShown(page).contains("<h3>Jalnoren用户协议</h3>"));
    }

    @Test
    public void serverPageIsShownAndCachedAtItsPath() throws Exception {
        // Publishes type 2 at version 1 with a title and body, which the content endpoint then
        // returns for type 2.
        AgreementServer.publish("2", "1", "服务条款", "<p>terms of use</p>");
        File cache = new File(app.getFilesDir(), "agreement/terms.html");
        // setPath names the file the fetched body is written to; the activity also takes its title
        // from the server reply.
        Activity page = open(AgreementManager.get().showAgreementByPostH5(server + AgreementServer.CONTENT + "?type=2")
                .setPath(cache.getPath()).asTitleView());
        assertEquals("<p>terms of use</p>", awaitShown(page));
        assertEquals("服务条款", title(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wv).getVisibility());
        // The cache holds the body exactly as fetched.
        assertEquals("<p>terms of use</p>", new String(Files.readAllBytes(cache.toPath())));
    }

    @Test
    public void failedFetchShowsTheErrorViewOrTheFilledCachedCopy() throws Exception {
        // Nothing published: the server answers status "0".
        String h5 = server + AgreementServer.CONTENT + "?type=1";
        // No path is set, so there is no cached copy to fall back on; the page must show the error
        // view and hide the WebView.
        Activity page = open(AgreementManager.get().showAgreementByPostH5(h5).asTitleView());
        View error = page.findViewById(R.id.netErrorView);
        AgreementTestSupport.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.wv).getVisibility());

        File cache = new File(app.getFilesDir(), "agreement/privacy.html");
        // The agreement directory may not exist yet, so it is created before the cached copy is
        // written.
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), "<p>{$app_name$} cached</p>".getBytes());
        // Same failing URL, now with a path whose file exists. The page shows that file with its
        // placeholder filled instead of the error view.
        Activity cached = open(AgreementManager.get().showAgreementByPostH5(h5).setPath(cache.getPath()).asTitleView());
        assertEquals("<p>Jalnoren cached</p>", awaitShown(cached));
    }

    @Test
    public void withoutNetworkALinkedPageShowsTheDownloadedCopy() throws Exception {
        File downloaded = new File(app.getFilesDir(), "web/privacy_agreement.html");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), "<p>{$app_name$} downloaded</p>".getBytes());
        // Clearing the active network makes the page treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // The consent dialog's privacy link.
        Activity dialog = open(AgreementManager.get().showAgreement(1).setScreenLandscape());
        TextView des1 = dialog.findViewById(R.id.tv_des_1);
        ((Spanned) des1.getText()).getSpans(0, des1.length(), ClickableSpan.class)[0].onClick(des1);
        // The privacy link starts the page from the dialog, not the host, so its intent is read
        // from the dialog's shadow.
        Activity page = start(dialog);
        assertEquals("<p>Jalnoren downloaded</p>", awaitShown(page));
    }
}
