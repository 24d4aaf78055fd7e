/*
 * Opens a web page in its own activity, started from the application context. The intent extras
 * choose the orientation and whether common headers go with the first load. While the page is open
 * it listens on two RxBus tags, one to close and one to go back, and drops both in onDestroy.
 * Every open instance registers, so one event reaches all of them.
 */
package com.jalnoren.base.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.bbnetwork.WebData;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.HashMap;

import rx.Observable;

/**
 * A full-screen web page in the chosen orientation; with addHeader it sends the app's common
 * signed headers. A web page's "closeWebClick" route (RxBus "CLOSE_WEBVIEW") closes it; the
 * game's "webViewGoBack" route (RxBus "GOBACK_ACTION") goes back in its history.
 */
public class PushWebViewActivity extends Activity {
    private static final String URL = "url";
    private static final String LANDSCAPE = "landscape";
    private static final String ADD_HEADER = "addHeader";

    private Observable<Boolean> closeEvents;
    private Observable<Boolean> goBackEvents;

    public static void toActivity(String url, boolean landscape, boolean addHeader) {
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity.
        Intent intent = new Intent(App.get(), PushWebViewActivity.class)
                .putExtra(URL, url)
                .putExtra(LANDSCAPE, landscape)
                .putExtra(ADD_HEADER, addHeader)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Sensor orientations let the page turn between the two landscape or the two portrait
        // sides; the default is portrait.
        setRequestedOrientation(intent.getBooleanExtra(LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, followed links would leave the WebView for an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = intent.getStringExtra(URL);
        if (intent.getBooleanExtra(ADD_HEADER, false)) {
            // WebData supplies the URL and header map to load; the map given here starts empty.
            WebData data = new WebData(url, new HashMap<>());
            webView.loadUrl(data.getUrl(), data.getHeaders());
        } else {
            webView.loadUrl(url);
        }
        // The Boolean payloads are ignored; any event on these tags triggers the action.
        closeEvents = RxBus.get().register("CLOSE_WEBVIEW", Boolean.class);
        closeEvents.subscribe(close -> finish());
        goBackEvents = RxBus.get().register("GOBACK_ACTION", Boolean.class);
        goBackEvents.subscribe(back -> webView.goBack());
    }

    @Override
    protected void onDestroy() {
        // Unregistering with the same tag and observable stops events arriving after the activity
        // is gone.
        RxBus.get().unregister("CLOSE_WEBVIEW", closeEvents);
        RxBus.get().unregister("GOBACK_ACTION", goBackEvents);
        super.onDestroy();
    }
}
