/*
 * Robolectric tests of MainActivity's start-up and back key. Without an unpacked core, the
 * activity shows a system WebView with JavaScript on and downloads the core, which leads to
 * CrosswalkDecompressService. With libxwalkcore.so already in the private xwalkcore directory, it
 * shows CrosswalkWebview instead. CrosswalkUtil.decompress is also checked directly against a zip
 * entry whose path escapes the directory, and each test runs against a freshly started StubServer.
 */
package com.example.ghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lannolia.ghost.service.CrosswalkDecompressService;
import com.lannolia.ghost.ui.CrosswalkWebview;
import com.lannolia.ghost.util.CrosswalkUtil;
import com.lannolia.sdk.net.RecordingCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // 服务器在测试中启动：Robolectric 在测试开始时才装入 Conscrypt
    @Before
    public void startServer() {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * The game view is the first child of fl_game_container: a WebView or a CrosswalkWebview,
     * depending on how the activity started.
     */
    private static View gameView(MainActivity activity) {
        return ((FrameLayout) activity.findViewById(R.id.fl_game_container)).getChildAt(0);
    }

    /**
     * Advances the paused main looper's clock, which runs delayed tasks such as the one-second
     * hide of the launch background.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstStartLoadsWebViewThenDownloadsAndUnpacksCore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) gameView(activity);
        String url = activity.getString(R.string.game_url);
        // setup() has taken the activity through resume, so the game URL has already been loaded.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // 系统webview加载完成1秒后隐藏启动背景
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // This is checked before idling, to show that the hide is delayed and does not happen
        // inside onPageFinished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_launch_bg).getVisibility());
        idleFor(1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_launch_bg).getVisibility());

        ShadowApplication app = shadowOf(activity.getApplication());
        // 先等本次下载完成：前一个测试的下载线程也可能启动服务
        RecordingCallback.idleUntil(new CrosswalkUtil(activity)::haveCwModel);
        RecordingCallback.idleUntil(() -> app.peekNextStartedService() != null);
        // getNextStartedService consumes the intent peeked at above, and that intent must name
        // CrosswalkDecompressService.
        Intent service = app.getNextStartedService();
        assertEquals(CrosswalkDecompressService.class.getName(), service.getComponent().getClassName());

        // The test only creates the service with the recorded intent, then waits for the unpacked
        // libxwalkcore.so to appear.
        Robolectric.buildService(CrosswalkDecompressService.class, service).create();
        File core = new File(activity.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so");
        RecordingCallback.idleUntil(core::exists);
    }

    @Test
    public void nextStartLoadsGameInCrosswalkView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty file with the core library's name is enough for the activity to choose the
        // crosswalk view.
        new File(context.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so").createNewFile();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CrosswalkWebview xWalkView = (CrosswalkWebview) gameView(activity);
        assertEquals(activity.getString(R.string.game_url), xWalkView.getUrl());
        assertTrue(activity.isXWalkReady());

        View welcome = activity.findViewById(R.id.welcome_loadding);
        // Timeline: after one second, both the launch background and welcome_loadding are gone;
        // after one more second, welcome_loadding is visible again.
        idleFor(1);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_launch_bg).getVisibility());
        assertEquals(View.GONE, welcome.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, welcome.getVisibility());
    }

    @Test
    public void coreEntriesAreKeptInsideThePrivateDir() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry name climbs one level out of xwalkcore, and the single byte gives it
            // content to write.
            zip.putNextEntry(new ZipEntry("../escaped.so"));
            zip.write(1);
        }
        new CrosswalkUtil(context).decompress(context, new ByteArrayInputStream(bytes.toByteArray()));
        File dir = context.getDir("xwalkcore", Context.MODE_PRIVATE);
        // Checks the parent of the private directory, which is where the escaping entry would have
        // landed.
        assertFalse(new File(dir.getParentFile(), "escaped.so").exists());
    }

    @Test
    public void backGoesBackInWebViewElseSecondQuickPressExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = (WebView) gameView(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With history available, back calls goBack once, is consumed and shows no toast.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(webView).setCanGoBack(false);
        // Trace: with no history, the first press shows the press-again toast. Three seconds later
        // a second press only shows another toast, so the exit window is shorter than three
        // seconds. A third press right after that finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        idleFor(3);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
