package cn.misatix.file.manager.wifi.utils;

import android.os.Environment;

import cn.zenravio.zipfile.compress.CacheDirUtils;

/**
 * 文件相关操作
 */
public class FileUtils {

    // 系统文件根目录
    public static final String fileDirectory = CacheDirUtils.getImportDirPath();

    // 存储路径根目录
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
