/*
 * Robolectric tests that drive three custom views through init, measure, layout and draw on the
 * shared Application context, then assert visibility, footer count, measured size and rewritten
 * layout heights. FootUpdate is stepped through fail, retry, end, dismiss and loading, and its
 * public textView, progressBar and relativeLayout fields are read directly. DividerLine and
 * MainPageScrollView are built from empty attribute sets. Their draw calls assert nothing and pass
 * as long as they throw nothing.
 */
package com.lannolia.sdk.rebuild.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void footerShowsRetryLoadingEndOrNothing() {
		ListView listView = new ListView(app);
		// A one-element array lets the lambda count retries, because a captured local must be
		// effectively final.
		final int[] loads = {0};
		FootUpdate footUpdate = new FootUpdate();
		// init must attach exactly one footer to the list, and the Runnable is the load callback
		// that a retry click should call.
		footUpdate.init(listView, app, () -> loads[0]++);
		assertEquals(1, listView.getFooterViewsCount());

		footUpdate.showFail();
		assertEquals(View.VISIBLE, footUpdate.textView.getVisibility());
		assertEquals(View.GONE, footUpdate.progressBar.getVisibility());
		// Clicking the retry text should call the callback once and swap the text for the spinner.
		footUpdate.textView.performClick();
		assertEquals(1, loads[0]);
		assertEquals(View.VISIBLE, footUpdate.progressBar.getVisibility());
		assertEquals(View.GONE, footUpdate.textView.getVisibility());

		footUpdate.showEnd();
		assertEquals(View.GONE, footUpdate.progressBar.getVisibility());
		assertEquals(View.VISIBLE, footUpdate.relativeLayout.findViewById(com.lannolia.sdk.R.id.end).getVisibility());
		// Lays the footer out 300 by 48 first, so showDismiss runs on a footer that has a real
		// height.
		footUpdate.relativeLayout.layout(0, 0, 300, 48);
		footUpdate.showDismiss();
		assertEquals(View.GONE, footUpdate.relativeLayout.getVisibility());
		// 隐藏后再显示，内容不再上移
		footUpdate.showLoading();
		assertEquals(0, footUpdate.relativeLayout.getPaddingTop());
	}

	@Test
	public void dividerLineMeasuresToItsTextSizeAndDraws() {
		DividerLine line = new DividerLine(app, Robolectric.buildAttributeSet().build());
		line.setText("或");
		// With AT_MOST limits of 300 by 100, the line is expected to fill the full 300 width but
		// be only 20 tall, well under the 100 limit.
		line.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
		assertEquals(300, line.getMeasuredWidth());
		assertEquals(20, line.getMeasuredHeight());
		line.layout(0, 0, 300, 20);
		// Draws into a bitmap of the laid-out size, and only checks that drawing does not throw.
		line.draw(new Canvas(Bitmap.createBitmap(300, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void scrollViewGivesTheBottomListTheHeightBelowTheTabs() {
		MainPageScrollView scrollView = new MainPageScrollView(app, Robolectric.buildAttributeSet().build());
		// 还没有子视图时布局不出错
		scrollView.setListView(new ListView(app));
		scrollView.layout(0, 0, 400, 600);
		LinearLayout child = new LinearLayout(app);
		child.setOrientation(LinearLayout.VERTICAL);
		// The child stacks a 200-pixel top block, a 50-pixel tab bar and a 10-pixel bottom list
		// whose height the scroll view is expected to rewrite.
		child.addView(new View(app), new LinearLayout.LayoutParams(-1, 200));
		child.addView(new View(app), new LinearLayout.LayoutParams(-1, 50));
		LinearLayout bottomList = new LinearLayout(app);
		child.addView(bottomList, new LinearLayout.LayoutParams(-1, 10));
		scrollView.addView(child);
		ListView listView = new ListView(app);
		// Passing false is expected to leave the list non-focusable, which the next assert checks.
		scrollView.setListView(listView, false);
		assertTrue(!listView.isFocusable());

		scrollView.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 400, 600);
		// 不可展开时列表高度为除去顶部和标签栏
		assertEquals(600 - 50 - 200, bottomList.getLayoutParams().height);
		// After reqLayout and a new measure and layout pass, only the 50-pixel tab bar is
		// subtracted, so the expected height is 600 - 50 = 550 rather than 350.
		scrollView.reqLayout();
		scrollView.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 400, 600);
		assertEquals(600 - 50, bottomList.getLayoutParams().height);
		scrollView.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)));
	}
}
