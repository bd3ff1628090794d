package cn.zenravio.zipfile.compress;

import android.os.Environment;

/**
 * Folders the scans and exports use: where recovered files go, the path fragments that tell a
 * file's source app (WeChat, QQ/TIM, DingTalk, Xiaohongshu, Taobao, Qzone, other apps), and the
 * formats the scan settings offer.
 */
public class PathRules {
    /**
     * ROOT is read once, when the class loads. The paths below are absolute strings built from it,
     * with no trailing separator.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    // Export and recovery targets
    public static final String recoverPath = ROOT + "/DCIM/Camera";
    /**
     * OUTPUT_DIR and PATH_PRIMARY are the same string as recoverPath, so changing recoverPath
     * moves all three.
     */
    public static final String OUTPUT_DIR = recoverPath;
    public static final String PATH_PRIMARY = recoverPath;
    public static final String PATH_PICTURES = ROOT + "/Pictures";
    public static final String PATH_VIDEOS = ROOT + "/Movies";
    public static final String PATH_DOCUMENTS = ROOT + "/Documents";

    // Source apps, as path fragments
    public static final String[] WX_DIRS = {"/Android/data/com.tencent.mm/", "/tencent/MicroMsg/"};
    /**
     * Every fragment starts and ends with "/", so a match inside a full path hits whole folder
     * names only, never a prefix of a longer name.
     */
    public static final String[] WX_SOURCE_DIRS = {"/Android/data/com.tencent.mm/MicroMsg/Download/", "/tencent/MicroMsg/Download/", "/Download/WeiXin/"};
    public static final String[] WX_ALL_DIRS = {"/Android/data/com.tencent.mm/", "/tencent/MicroMsg/", "/Download/WeiXin/", "/Pictures/WeiXin/"};
    public static final String[] QQ_DIRS = {"/Android/data/com.tencent.mobileqq/", "/Android/data/com.tencent.tim/", "/tencent/QQfile_recv/", "/tencent/TIMfile_recv/", "/Download/QQ/"};
    public static final String[] DD_DIRS = {"/Android/data/com.alibaba.android.rimet/", "/DingTalk/"};
    public static final String[] XHS_DIRS = {"/Android/data/com.xingin.xhs/", "/Pictures/xhs/"};
    public static final String[] OTHER_APP_DIRS = {"/Android/data/com.baidu.netdisk/", "/BaiduNetdisk/", "/Android/data/com.quark.browser/", "/Quark/"};
    public static final String[] out2 = {"/MicroMsg/", "/WeiXin/"};
    public static final String[] outQQPath = {"/QQfile_recv/", "/mobileqq/", "/tencent/QQ_Images/"};
    public static final String[] outQzonePath = {"/qzone/"};
    public static final String[] outTBPath = {"/Android/data/com.taobao.taobao/", "/taobao/"};
    public static final String[] excludedChatPaths = {"/MicroMsg/", "/QQfile_recv/"};
    public static final String[] excludedAppPaths = {"/Android/data/"};
    public static final String[] excludedCachePaths = {"/cache/", "/.thumbnails/"};
    public static final String[] excludedMiscPaths = {"/.Trash/", "/log/"};

    // Scan results by kind
    public static final String[] mediaPaths = {"/DCIM/", "/Pictures/", "/Movies/"};
    /**
     * This is the same array object as QQ_DIRS, so writing one of its elements changes both.
     */
    public static final String[] qqPaths = QQ_DIRS;
    public static final String[] videoPaths = {"/DCIM/", "/Movies/", "/video/"};
    public static final String[] audioPaths = {"/Music/", "/Recordings/", "/voice2/"};
    public static final String[] docPaths = {"/Documents/", "/Download/"};
    public static final String[] cachePaths = {"/cache/", "/.thumbnails/"};

    // WeChat voice messages (.amr) are encrypted and can't be played
    public static final String[] ENCRYPTED_AUDIO_PATHS = {"/voice2/"};
    /**
     * This is the same array object as ENCRYPTED_AUDIO_PATHS.
     */
    public static final String[] ENCRYPTED_AUDIO_DIRS = ENCRYPTED_AUDIO_PATHS;

    // Formats offered by the scan settings; "全部" means all
    public static final String[] PIC_FORMATS = {"全部", "jpg", "png", "gif", "webp", "heic"};
    /**
     * Like PIC_FORMATS, each list keeps "全部" (all) at index 0. Lowercase extensions without a dot
     * follow it.
     */
    public static final String[] VIDEO_FORMATS = {"全部", "mp4", "3gp", "mov", "avi", "mkv"};
    public static final String[] AUDIO_FORMATS = {"全部", "mp3", "amr", "wav", "m4a", "aac"};
    public static final String[] DOC_FORMATS = {"全部", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};
}
