/*
 * Test Callback that stores whatever the code under test reports in public fields, and can block
 * until a success or an error arrives.
 */
package com.lannolia.sdk.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannolia.sdk.entity.ErrorObject;

import java.util.function.BooleanSupplier;

/** 记下回调结果，并等待 Volley 在主线程上送回答案 */
public class RecordingCallback<T> implements Callback<T> {
	public boolean started;
	public Object success;
	public ErrorObject error;

	@Override
	public void onStart() {
		started = true;
	}

	@Override
	public void onSuccess(Object object) {
		success = object;
	}

	@Override
	public void onError(ErrorObject error) {
		this.error = error;
	}

	public RecordingCallback<T> await() {
		idleUntil(() -> success != null || error != null);
		return this;
	}

	/**
	 * Each round runs the main looper's queued tasks, so answers posted from background threads
	 * get delivered, then sleeps 10 ms to let those threads work. After 1000 rounds without the
	 * condition, the assertion fails with timed out.
	 */
	public static void idleUntil(BooleanSupplier done) {
		// Robolectric 的时钟不走，按次数等待约10秒
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
