/*
 * A started service that decompresses the downloaded Crosswalk model on a background thread and
 * then stops itself. onCreate() takes the file path from CrosswalkModelDownloadUtil and hands it
 * to a runnable. The runnable streams the file into CrosswalkUtil.decompress() and calls
 * stopSelf() whether or not the file opened.
 */
package com.lannolia.ghost.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lannolia.ghost.util.CrosswalkModelDownloadUtil;
import com.lannolia.ghost.util.CrosswalkUtil;
import com.lannolia.ghost.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CrosswalkDecompressService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only does work when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 在子线程中解压下载的crosswalk模块文件
        CrosswalkModelDownloadUtil cwModel = new CrosswalkModelDownloadUtil(this);

        File soFile = new File(cwModel.getFilePath());
        // The work runs off the main thread because onCreate() is called on it.
        new Thread(new DecompressRunnable(soFile)).start();


    }

    private class DecompressRunnable implements Runnable {
        File file = null;
        CrosswalkUtil crosswalkUtil = new CrosswalkUtil(CrosswalkDecompressService.this);

        public DecompressRunnable(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            Logger.showI("开始解压"+this.file.exists()+this.file.getAbsolutePath());
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(this.file);
                crosswalkUtil.decompress(CrosswalkDecompressService.this, inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A missing file is only logged; execution still reaches stopSelf(), so the
                // service never stays running after a failed attempt.
                Logger.showI("解压失败" + e);
            }
            // 解压结束，服务停止
            stopSelf();

        }
    }

}
