/*
 * Drives the debug console screen under DebugApp. open() builds the ConsoleActivity, and tab()
 * clicks a label in the left column and returns every text then shown in the centre column. The
 * first test adds a custom page before opening so it appears under the debug tab, flips the domain
 * environment and checks the persisted value, then opens the right drawer and clicks the page's
 * button. The second test creates real and fed network and log entries before opening, so the log
 * tabs show them as they are built. tearDown finishes the activity and resets domain and debug
 * state that later tests would otherwise inherit.
 */
package com.ralbetec.jalnoren.ds.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnoren.stubs.server.ServerReplacement;
import com.jalnoren.stubs.server.ServerReplacement.Reply;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.sp.CommonSpUtil;
import com.ralbetec.jalnoren.baseservice.net.BBNetWorkHelper;
import com.ralbetec.jalnoren.bbnetwork.NetworkManager;
import com.ralbetec.jalnoren.bbnetwork.logging.NetLogging;
import com.ralbetec.jalnoren.ds.DebugApp;
import com.ralbetec.jalnoren.ds.DebugTest;
import com.ralbetec.jalnoren.ds.R;
import com.ralbetec.jalnoren.ds.ViewTexts;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;
import com.ralbetec.jalnoren.ds.data.NetWorkLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
@Config(application = DebugApp.class)
public class ConsoleActivityTest {

    /**
     * Response<Object> accepts any JSON answer; only the logged request matters here.
     */
    interface Api {
        @POST
        Observable<Response<Object>> post(@Url String url, @Body Map<String, Object> body);
    }

    private ActivityController<ConsoleActivity> console;

    @After
    public void tearDown() {
        if (console != null) {
            console.get().finish();
        }
        BBNetWorkHelper.resetDomainState();
        DebugApp.reset();
    }

    private View open() {
        console = Robolectric.buildActivity(ConsoleActivity.class).setup();
        return console.get().getWindow().getDecorView();
    }

    private List<String> tab(View root, String name) {
        // The left column holds the tab labels. Clicking one replaces the centre column's content,
        // which is then read in full.
        ViewTexts.withText(root.findViewById(R.id.layoutLeft), name).performClick();
        return ViewTexts.texts(root.findViewById(R.id.layoutCenter));
    }

    @Test
    public void tabsFillTheCentreAndPagesOpenTheRightDrawer() {
        int[] clicks = {0};
        // Registered before open() so the console already lists the page when it builds its
        // screens.
        DebugSystemManager.getInstance().addPage(new PageWidgetGroup("测试页", "控制台测试") {
            @Override
            public void init() {
                addWidget(new WidgetButton("点我") {
                    @Override
                    public void onClick() {
                        clicks[0]++;
                    }
                });
            }
        });
        View root = open();
        List<String> tabs = ViewTexts.texts(root.findViewById(R.id.layoutLeft));
        assertEquals(Arrays.asList("应用信息", "应用配置", "功能模块", "调试功能", "网络日志", "应用日志"), tabs);
        // The first tab is shown on opening, so the centre already holds the package line without
        // any click.
        assertTrue(ViewTexts.texts(root.findViewById(R.id.layoutCenter)).contains("包名：com.jalnoren.app"));
        assertTrue(tab(root, "功能模块").contains("SDK_DebugSystem"));

        // The domain switch: choosing an environment sets it, reset puts back the default.
        assertTrue(tab(root, "应用配置").contains("统一域名控制\n可控制所有域名的环境（当域名单独设置了环境则不受该开关控制）"));
        ViewTexts.withText(root.findViewById(R.id.layoutCenter), "开发环境").performClick();
        // The choice is persisted under BBNetWorkHelper.DomainState; tearDown clears it through
        // resetDomainState.
        assertEquals("DEV", CommonSpUtil.get().getString("BBNetWorkHelper.DomainState", null));
        ViewTexts.withText(root.findViewById(R.id.layoutCenter), "重置").performClick();
        assertEquals("UNDEFINED", CommonSpUtil.get().getString("BBNetWorkHelper.DomainState", null));

        tab(root, "调试功能");
        ViewTexts.withText(root.findViewById(R.id.layoutCenter), "测试页\n控制台测试").performClick();
        // The drawer slides as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        assertTrue(((DrawerLayout) root.findViewById(R.id.drawer)).isDrawerOpen(Gravity.RIGHT));
        // The page's widget is rendered in the right column, and one click calls onClick once.
        ViewTexts.withText(root.findViewById(R.id.layoutRight), "点我").performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void capturedAndFedLogsShowInTheLogTabs() {
        String server = ServerReplacement.start();
        ServerReplacement.register("/console/echo", call -> Reply.ok(new JSONObject().put("echo", call.json().optString("name"))));
        // blockingFirst waits for the round trip, so the request's log entry exists before the
        // console opens.
        NetworkManager.create(Api.class).post(server + "/console/echo", Collections.singletonMap("name", "Ann")).blockingFirst();
        NetLogging fed = new NetLogging();
        fed.setUrl("http://fed.example/console");
        fed.setMethod("GET");
        // testNetLog and testLog add entries directly, without a request or a LogUtil call.
        DebugTest.INSTANCE.testNetLog(new NetWorkLog(fed));
        LogUtil.ad().log("a real line");
        DebugTest.INSTANCE.testLog(Collections.singletonList("sub"), new Object[]{"fed", 1});

        View root = open();
        List<String> net = tab(root, "网络日志");
        // Only this test's requests (the App's start sends its own in the background).
        net.removeIf(line -> !line.contains("/console"));
        assertTrue(net.toString(), net.get(0).startsWith("[1] POST " + server + "/console/echo"));
        assertTrue(net.get(1).startsWith("[0] GET http://fed.example/console"));
        List<String> logs = tab(root, "应用日志");
        // Captured lines show each tag in brackets before the message, and the fed entry's message
        // array is joined with spaces.
        assertTrue(logs.toString(), logs.contains("[BBLog][AD] a real line"));
        assertTrue(logs.contains("[tag][sub] fed 1"));
        assertFalse(logs.isEmpty());
    }
}
