/*
 * Tests DailyService, GameCategoryService, TopBarService and LoginUserService against StubServer.
 * Most tests fetch with refresh set to true, then stop the server and fetch again with refresh
 * false. They compare ids to show that the database cache returns the same games in the same page
 * order. The offline calls are read without await, so they must answer before returning.
 */
package com.lannolia.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannolia.sdk.entity.Daily;
import com.lannolia.sdk.entity.Game;
import com.lannolia.sdk.entity.GameCategory;
import com.lannolia.sdk.entity.TopBar;
import com.lannolia.sdk.entity.User;
import com.lannolia.sdk.entity.util.GameUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/**
	 * Maps each element to its id: a Game's gid, otherwise a TopBar's id. The list passed in must
	 * hold only those two types.
	 */
	private static List<String> ids(Object games) {
		List<String> ids = new ArrayList<String>();
		for (Object game : (List<?>) games) {
			ids.add(game instanceof Game ? ((Game) game).getGid() : ((TopBar) game).getId());
		}
		return ids;
	}

	/** 从服务器取每日一游的一页，并等异步保存的线程结束 */
	private RecordingCallback<Daily> fetchDaily(int page) throws InterruptedException {
		// Snapshot of the live threads taken before the request, so only threads started by this
		// fetch are joined below.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		RecordingCallback<Daily> net = new RecordingCallback<Daily>();
		new DailyService(context, net).getDailyGameList(true, page);
		net.await();
		// DailyService 用 new Thread 异步保存（Volley 的线程是其子类，服务器的线程名为 pool-）
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Each join waits at most 10000 ms. Without it, a later database read could run before
			// the save has finished.
			if (!before.contains(thread) && thread.getClass() == Thread.class
					&& thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		return net;
	}

	@Test
	public void dailyGamesComeFromServerThenFromDatabase() throws InterruptedException {
		RecordingCallback<Daily> net = fetchDaily(1);
		List<Game> games = (List<Game>) net.success;
		assertTrue(net.started);
		// Page 1 starts with daily game 101, followed by a game that is not daily, so one page
		// mixes both kinds.
		assertEquals("101", games.get(0).getGid());
		assertEquals("daily", games.get(0).getDescription());
		assertFalse("daily".equals(games.get(1).getDescription()));
		// 第二页加载两次，缓存中不重复
		List<String> page2 = ids(fetchDaily(2).success);
		fetchDaily(2);

		StubServer.stop();
		RecordingCallback<Daily> db = new RecordingCallback<Daily>();
		// With the server stopped and refresh false, both pages must come from the cache and match
		// what the server sent.
		new DailyService(context, db).getDailyGameList(false, 1);
		assertEquals(ids(games), ids(db.success));
		RecordingCallback<Daily> db2 = new RecordingCallback<Daily>();
		new DailyService(context, db2).getDailyGameList(false, 2);
		assertEquals(page2, ids(db2.success));
	}

	@Test
	public void dailyPageTwoNotCachedComesFromServer() {
		// Nothing in this test has cached page 2, so even with refresh false the service asks the
		// server, and the test must await.
		RecordingCallback<Daily> c = new RecordingCallback<Daily>();
		new DailyService(context, c).getDailyGameList(false, 2);
		List<String> dailies = new ArrayList<String>();
		for (Game game : (List<Game>) c.await().success) {
			if ("daily".equals(game.getDescription())) {
				dailies.add(game.getGid());
			}
		}
		// Among that page's games, only 108 and 109 carry the daily description.
		assertEquals(List.of("108", "109"), dailies);
	}

	@Test
	public void categoriesAndTheirGamesAreCachedPageByPage() {
		GameCategoryService service = new GameCategoryService(context);
		RecordingCallback<List<GameCategory>> cats = new RecordingCallback<List<GameCategory>>();
		service.getCategory(true, cats);
		List<GameCategory> categories = (List<GameCategory>) cats.await().success;
		assertEquals(2, categories.size());
		assertEquals(2, categories.get(0).getCategoryTags().size());
		// 缓存按页码偏移取，先存第一页
		RecordingCallback<List<Game>> page1 = new RecordingCallback<List<Game>>();
		service.getCategoryGame("201", 1, 3, true, page1);
		page1.await();
		RecordingCallback<List<Game>> page2 = new RecordingCallback<List<Game>>();
		service.getCategoryGame("201", 2, 3, true, page2);
		// Category 201 holds five games, so with three per page, page 2 starts at offset 3 and
		// holds the last two.
		List<String> categoryPage2 = ids(page2.await().success);
		assertEquals(2, categoryPage2.size());
		// 加载更多后刷新第一页，缓存的页序不变
		RecordingCallback<List<Game>> refresh = new RecordingCallback<List<Game>>();
		// Reloading page 1 after page 2 saves bindings that already exist. The cached page 2
		// checked later must still equal the server's page 2.
		service.getCategoryGame("201", 1, 3, true, refresh);
		List<String> categoryPage1 = ids(refresh.await().success);
		RecordingCallback<List<Game>> tag = new RecordingCallback<List<Game>>();
		service.getCategoryTagGame("301", 1, 2, true, tag);
		List<String> tagPage1 = ids(tag.await().success);
		assertEquals(2, tagPage1.size());

		StubServer.stop();
		RecordingCallback<List<GameCategory>> cached = new RecordingCallback<List<GameCategory>>();
		service.getCategory(false, cached);
		assertEquals(2, ((List<GameCategory>) cached.success).get(0).getCategoryTags().size());
		RecordingCallback<List<Game>> cachedPage2 = new RecordingCallback<List<Game>>();
		service.getCategoryGame("201", 2, 3, false, cachedPage2);
		assertEquals(categoryPage2, ids(cachedPage2.success));
		RecordingCallback<List<Game>> cachedPage1 = new RecordingCallback<List<Game>>();
		service.getCategoryGame("201", 1, 3, false, cachedPage1);
		assertEquals(categoryPage1, ids(cachedPage1.success));
		RecordingCallback<List<Game>> cachedTag = new RecordingCallback<List<Game>>();
		service.getCategoryTagGame("301", 1, 2, false, cachedTag);
		assertEquals(tagPage1, ids(cachedTag.success));
		// Lookups by id also read the cache: category 202 is the second category, and tag 301
		// belongs to category 201.
		assertEquals(categories.get(1).getName(), service.findCategoryById("202").getName());
		assertEquals("201", service.findCategoryTagById("301").getCid());
	}

	@Test
	public void aSecondCategoryOpenedWhileTheFirstLoadsGetsItsOwnGames() {
		GameCategoryService service = new GameCategoryService(context);
		RecordingCallback<List<Game>> first = new RecordingCallback<List<Game>>();
		RecordingCallback<List<Game>> second = new RecordingCallback<List<Game>>();
		// Both requests are issued before either answer is awaited. Each callback must still
		// receive only its own category's games, even though the loads overlap.
		service.getCategoryGame("201", 1, 20, true, first);
		service.getCategoryGame("202", 1, 20, true, second);
		assertEquals(List.of("1", "2", "6", "9", "13"), ids(first.await().success));
		assertEquals(List.of("3", "11", "14"), ids(second.await().success));
		StubServer.stop();
		RecordingCallback<List<Game>> cached = new RecordingCallback<List<Game>>();
		service.getCategoryGame("202", 1, 20, false, cached);
		assertEquals(List.of("3", "11", "14"), ids(cached.success));
	}

	@Test
	public void topBarIsCachedAfterTheServerAnswers() {
		RecordingCallback<List<TopBar>> net = new RecordingCallback<List<TopBar>>();
		new TopBarService(context).getTopBar(true, net);
		// The server's top bar holds 401 and 402, and the same list must come back offline.
		assertEquals(List.of("401", "402"), ids(net.await().success));
		StubServer.stop();
		RecordingCallback<List<TopBar>> cached = new RecordingCallback<List<TopBar>>();
		new TopBarService(context).getTopBar(false, cached);
		assertEquals(List.of("401", "402"), ids(cached.success));
	}

	@Test
	public void accountCallsReachTheServerAndTheAccountIsKept() throws Exception {
		String mobile = "13812345678";
		RecordingCallback<User> sms = new RecordingCallback<User>();
		LoginUserService.registerSendSms(context, mobile, sms);
		sms.await();
		RecordingCallback<User> register = new RecordingCallback<User>();
		// The code the stub server recorded for this number is passed back, as a user would type
		// it from the SMS.
		LoginUserService.register(context, mobile, "pw1", "pw1", StubServer.smsCode(mobile), register);
		User user = (User) register.await().success;
		assertEquals(mobile, user.getPhone());

		RecordingCallback<User> login = new RecordingCallback<User>();
		LoginUserService.login(context, mobile, "pw1", login);
		assertEquals(user.getUid(), ((User) login.await().success).getUid());
		RecordingCallback<User> info = new RecordingCallback<User>();
		LoginUserService.getUserMessage(context, user.getToken(), user.getUid(), info);
		// getUserMessage and checkIn succeed with the raw JSONObject rather than a User. The
		// player object carries the mobile number, and checkin is 1 after one check-in.
		assertEquals(mobile, ((JSONObject) info.await().success).getJSONObject("player").getString("mobile"));
		RecordingCallback<String> checkIn = new RecordingCallback<String>();
		LoginUserService.checkIn(context, user.getToken(), user.getUid(), checkIn);
		assertEquals(1, ((JSONObject) checkIn.await().success).getInt("checkin"));
		RecordingCallback<String> verify = new RecordingCallback<String>();
		LoginUserService.verifyPassword(context, "pw1", user.getToken(), user.getUid(), verify);
		assertTrue(verify.await().success != null);

		// Account storage round trip: the saved token loads back, and after deleteAccout,
		// loadAccount returns null.
		LoginUserService.saveAccount(context, user);
		assertEquals(user.getToken(), LoginUserService.loadAccount(context).getToken());
		LoginUserService.deleteAccout(context);
		assertNull(LoginUserService.loadAccount(context));
	}

	@Test
	public void errorsCarryTheServerMessageOrANetworkText() {
		RecordingCallback<User> wrong = new RecordingCallback<User>();
		LoginUserService.login(context, "13800000000", "x", wrong);
		// A refusal from the server reaches onError with the server's own message as the
		// description.
		assertEquals("手机号或密码错误", wrong.await().error.getDescription());
		RecordingCallback<List<Game>> unknown = new RecordingCallback<List<Game>>();
		new GameCategoryService(context).getCategoryGame("999", 1, 20, true, unknown);
		assertEquals("分类不存在", unknown.await().error.getDescription());
		// 没有 games 数组的回答为空列表
		assertTrue(GameUtils.json2GameList(new JSONObject()).isEmpty());

		StubServer.stop();
		RecordingCallback<List<TopBar>> offline = new RecordingCallback<List<TopBar>>();
		new TopBarService(context).getTopBar(true, offline);
		// With the server down, the error carries a fixed network-failure text instead.
		assertEquals("网络连接失败，请稍后重试", offline.await().error.getDescription());
	}
}
