/*
 * 替身：手机的桌面启动器（宿主在这里是 Robolectric）。
 * 启动替身服务器，像手机那样打开应用的启动页，运行主线程和应用请求的服务直到事情做完，
 * 然后打印屏幕上显示的内容。只做宿主的那部分：不点击，不断言。
 * 运行：mvn -q test-compile exec:exec@launch
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ghost.MainActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xwalk.core.XWalkView;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		StubServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			System.out.println("== 第一次启动");
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");

			// 运行主线程和应用请求的服务，直到下载的内核解压完
			File core = new File(app.getDir("xwalkcore", Context.MODE_PRIVATE), "libxwalkcore.so");
			for (int i = 0; i < 3000 && !core.exists(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				// Robolectric only records startService intents and never creates the service,
				// unlike a device, so each recorded intent is built and run here with create and
				// startCommand.
				Intent service = shadowOf(app).getNextStartedService();
				if (service != null) {
					System.out.println("启动服务 " + service.getComponent().getShortClassName());
					Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
					Robolectric.buildService(type, service).create().startCommand(0, 1);
				}
				Thread.sleep(10);
			}
			System.out.println("crosswalk内核: " + (core.exists() ? core : "没有"));

			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("== 再次启动（3秒后）");
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		} finally {
			StubServer.stop();
		}
	}

	/** 打印可见的视图：类名、id、文字、网页地址 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof WebView) {
			line.append(" 加载 ").append(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof XWalkView) {
			line.append(" 加载 ").append(((XWalkView) view).getUrl());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
