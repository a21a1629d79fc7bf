package com.lannolia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannolia.sdk.R;
import com.lannolia.sdk.db.PreLoadDao;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GamePreload;
import com.lannolia.sdk.rebuild.activity.RunADActivity;
import com.lannolia.sdk.rebuild.webview.CallBack;
import com.lannolia.sdk.rebuild.webview.DefaultWebViewClient;
import com.lannolia.sdk.view.PopupAD;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameRunActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static Game game(String gid, String name) {
		Game game = new Game();
		game.setGid(gid);
		game.setName(name);
		game.setUrl("https://games.example/play/" + gid);
		return game;
	}

	private GameRunActivity run(Game game) {
		Intent intent = new Intent(app, GameRunActivity.class).putExtra("game", game);
		// setup takes the activity through create, start and resume, so the game page has already
		// been requested when this returns.
		return Robolectric.buildActivity(GameRunActivity.class, intent).setup().get();
	}

	private static WebView webView(GameRunActivity activity) {
		// Relies on the WebView being the first child of the content frame, and the cast fails if
		// the layout puts anything else there.
		return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void gameOver(WebView webView) {
		// Goes through the client the activity installed, so the activity's own game-over handling
		// runs just as if the page had navigated there.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lannolia://gameover?score=12");
	}

	@Test
	public void gameUrlLoadsInAWebViewWithTheSdkClient() {
		// Empties stored preloads so that the game-over below has no ad to show.
		new PreLoadDao(app).clean();
		GameRunActivity activity = run(game("7", "幽灵"));
		WebView webView = webView(activity);
		assertEquals("https://games.example/play/7", shadowOf(webView).getLastLoadedUrl());
		assertTrue(shadowOf(webView).getWebViewClient() instanceof DefaultWebViewClient);
		gameOver(webView);
		// 没有保存的广告时不弹窗
		assertNull(shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void gameOverPopsUpTheStoredAdWhosePlayButtonStartsItsGame() {
		GamePreload preload = new GamePreload();
		preload.setGame(game("99", "幽灵跑酷"));
		// Stores game 99 as the ad that the popup should name and launch.
		new PreLoadDao(app).add(preload);
		GameRunActivity activity = run(game("7", "幽灵"));
		gameOver(webView(activity));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup instanceof PopupAD && popup.isShowing());
		View content = popup.getContentView();
		assertEquals("幽灵跑酷", ((TextView) content.findViewById(R.id.popup_ad_name)).getText().toString());
		content.findViewById(R.id.popup_ad_close).performClick();
		assertFalse(popup.isShowing());

		// A second game-over must show the same popup instance again after it was closed.
		gameOver(webView(activity));
		assertTrue(popup.isShowing());
		// Play should start GameRunActivity for game 99 with launch_mode 2, finish the current
		// activity and log an analytics event under the MobclickAgent tag.
		content.findViewById(R.id.popup_ad_play).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("99", ((Game) next.getSerializableExtra("game")).getGid());
		assertEquals(2, next.getIntExtra("launch_mode", 0));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("广告弹窗"));
	}

	@Test
	public void linksAreSortedAndPageEventsReachTheCallBack() {
		final List<String> events = new ArrayList<String>();
		// Each callback appends a text entry, so the final list checks both the arguments and the
		// call order; onShare records nothing.
		CallBack callBack = new CallBack() {
			public void onPageStarted(String url) {
				events.add("started " + url);
			}

			public void onPageFinished(View webView, String url) {
				events.add("finished " + url);
			}

			public void onReceivedError(int errorCode, String description, String failingUrl) {
				events.add("error " + errorCode);
			}

			public void onShare(View v) {
			}

			public void onGameOver(String score) {
				events.add("over " + score);
			}
		};
		GameRunActivity activity = run(game("7", "幽灵"));
		WebView webView = webView(activity);
		// A separate client that is never installed on the WebView, so only calls made here reach
		// the recording callback.
		DefaultWebViewClient client = new DefaultWebViewClient(activity);
		client.setSDKCallbackListener(callBack);

		// lannolia: URLs are consumed (true), while an ordinary game-host URL returns false so the
		// WebView loads it itself, and none of them starts an activity.
		assertTrue(client.shouldOverrideUrlLoading(webView, "lannolia://gameover?score=12"));
		// 没有分数的游戏结束也回调
		assertTrue(client.shouldOverrideUrlLoading(webView, "lannolia://gameover"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "lannolia://share"));
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://games.example/next"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		String ad = "https://ejamad.com/ad/1";
		// An ad-host URL is consumed and is expected to open RunADActivity and to load something
		// containing the '#windowEjh5' selector into the game WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, ad));
		Intent adIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunADActivity.class.getName(), adIntent.getComponent().getClassName());
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("'#windowEjh5'"));
		// The intent is then run for real to check that RunADActivity loads the exact ad URL it
		// was given.
		RunADActivity adActivity = Robolectric.buildActivity(RunADActivity.class, adIntent).setup().get();
		WebView adView = (WebView) ((android.view.ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(ad, shadowOf(adView).getLastLoadedUrl());

		client.onPageStarted(webView, "u", null);
		client.onPageFinished(webView, "u");
		client.onReceivedError(webView, -2, "offline", "u");
		// The gameover URL with no score reaches onGameOver as null, which the string
		// concatenation records as "over null", and the share URL adds no entry.
		assertEquals(List.of("over 12", "over null", "started u", "finished u", "error -2"), events);
	}
}
