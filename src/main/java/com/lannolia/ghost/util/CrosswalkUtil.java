/*
 * Tells whether the crosswalk core is available, either as a downloaded archive or as a raw
 * resource, and unpacks a zip stream of the core into the private directory xwalkcore. decompress
 * writes each entry under that directory and creates parent folders as needed. It refuses any
 * entry whose resolved path falls outside the directory.
 */
package com.lannolia.ghost.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Description:crosswalk内核工具
 */
public class CrosswalkUtil {
    private static final String CORE_DIR = "xwalkcore";
    // raw中压缩的内核资源名
    private static final String RAW_CORE_NAME = "xwalk_core";

    private Context mContext;

    public CrosswalkUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 是否已下载crosswalk模块
     */
    public boolean haveCwModel() {
        return new File(new CrosswalkModelDownloadUtil(mContext).getFilePath()).exists();
    }

    /**
     * raw中是否带有压缩的内核
     */
    public boolean haveCWSOInRaw() {
        // getIdentifier returns 0 when no raw resource named xwalk_core is packaged, so a result
        // of 0 means the core is absent.
        return getRawCoreId() != 0;
    }

    public int getRawCoreId() {
        return mContext.getResources().getIdentifier(RAW_CORE_NAME, "raw", mContext.getPackageName());
    }

    /**
     * 把内核解压到私有目录xwalkcore
     */
    public void decompress(Context context, InputStream inputStream) {
        File dir = context.getDir(CORE_DIR, Context.MODE_PRIVATE);
        try (ZipInputStream zipIn = new ZipInputStream(inputStream)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                // 条目路径不能出私有目录
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("非法的条目路径 " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each pass of this loop copies exactly one file.
                    while ((len = zipIn.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            Logger.showI("解压完成" + dir.getAbsolutePath());
        } catch (IOException e) {
            Logger.showI("解压失败" + e);
        }
    }
}
