/*
 * Unpacks the Crosswalk core from a raw resource on a background thread while a progress bar
 * tracks the bytes read. asyncDecompress shows the overlay and streams the resource through
 * ProgressInputStream into CrosswalkUtil.decompress. It then hides the overlay on the UI thread
 * and asks XWalkCoreWrapper to check the core again.
 */
package com.lannolia.ghost.util;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.xwalk.core.XWalkCoreWrapper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description:解压raw中的crosswalk内核
 */
public class DecompressUtil {

    public void asyncDecompress(final RelativeLayout decompressBg, final ProgressBar progressBar, final Activity activity) {
        decompressBg.setVisibility(View.VISIBLE);
        final CrosswalkUtil crosswalkUtil = new CrosswalkUtil(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = activity.getResources().openRawResource(crosswalkUtil.getRawCoreId());
                try {
                    // The maximum is the stream's available() count at open time, so the bar fills
                    // as the decompressor consumes bytes. If reading the size fails, the maximum
                    // keeps its previous value and only a log line is written.
                    progressBar.setMax(in.available());
                } catch (IOException e) {
                    Logger.showI("读取内核大小失败" + e);
                }
                crosswalkUtil.decompress(activity, new ProgressInputStream(in, progressBar));
                // The view change and the core recheck are posted to the UI thread because this
                // runnable runs on the worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decompressBg.setVisibility(View.GONE);
                        // 解压完成后重新检查内核
                        XWalkCoreWrapper.check();
                    }
                });
            }
        }).start();
    }

    /**
     * 读取时更新进度条
     */
    private static class ProgressInputStream extends FilterInputStream {
        private ProgressBar mProgressBar;

        ProgressInputStream(InputStream in, ProgressBar progressBar) {
            super(in);
            this.mProgressBar = progressBar;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int count = super.read(b, off, len);
            // read returns -1 at end of stream, so only positive counts advance the bar.
            if (count > 0) {
                mProgressBar.incrementProgressBy(count);
            }
            return count;
        }
    }
}
