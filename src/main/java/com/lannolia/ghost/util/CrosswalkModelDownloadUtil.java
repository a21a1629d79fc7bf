/*
 * Downloads the crosswalk core archive on a background thread from the URL in the
 * crosswalk_model_url string resource, saving it in the app files directory, then starts
 * CrosswalkDecompressService to unpack it. getFilePath is the shared location:
 * CrosswalkUtil.haveCwModel checks that same path to tell whether a download has completed.
 */
package com.lannolia.ghost.util;

import android.content.Context;
import android.content.Intent;

import com.example.ghost.R;
import com.lannolia.ghost.service.CrosswalkDecompressService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Description:下载crosswalk模块
 */
public class CrosswalkModelDownloadUtil {
    private static final String FILE_NAME = "xwalk_core.zip";

    private Context mContext;

    public CrosswalkModelDownloadUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 下载的crosswalk模块文件路径
     */
    public String getFilePath() {
        return new File(mContext.getFilesDir(), FILE_NAME).getAbsolutePath();
    }

    /**
     * 在子线程中下载crosswalk模块，下载完成后启动解压服务
     */
    public void download() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bytes stream into a sibling file, e.g. files/xwalk_core.zip.tmp, so an
                // interrupted transfer leaves only that .tmp file behind.
                File tmpFile = new File(getFilePath() + ".tmp");
                try (InputStream in = new URL(mContext.getString(R.string.crosswalk_model_url)).openStream();
                        FileOutputStream out = new FileOutputStream(tmpFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    // 下载完整后才改名，避免半个文件被当成模块
                    tmpFile.renameTo(new File(getFilePath()));
                    Logger.showI("crosswalk模块下载完成");
                    // The service starts only after the rename on a successful copy. An
                    // IOException from opening, reading or writing goes to the catch, which logs
                    // it and starts nothing.
                    mContext.startService(new Intent(mContext, CrosswalkDecompressService.class));
                } catch (IOException e) {
                    Logger.showI("crosswalk模块下载失败" + e);
                }
            }
        }).start();
    }
}
