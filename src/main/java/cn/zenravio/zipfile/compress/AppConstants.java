package cn.zenravio.zipfile.compress;

import android.os.Environment;

/**
 * Folders the app writes to and scans, and the texts for the 7-Zip exit codes. The app saves its
 * own files under Documents/文件中心 and its compressed pictures and videos under DCIM/Camera,
 * as its messages tell the user.
 */
public class AppConstants {

    /**
     * Read once when the class loads. Every path below is built from it.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Archives, documents and compressed PDFs the app saves. */
    public static final String DOCUMENTS_DIR = ROOT_PATH + "/Documents/文件中心";
    /**
     * ZIP_PATH and ZIP_DIR have no trailing slash. ZIP_SAVE_PATH and SAVE_DIR do, so a file name
     * can be appended to them directly.
     */
    public static final String ZIP_PATH = DOCUMENTS_DIR;
    public static final String ZIP_DIR = DOCUMENTS_DIR;
    public static final String ZIP_SAVE_PATH = DOCUMENTS_DIR + "/";
    public static final String SAVE_DIR = DOCUMENTS_DIR + "/";

    /** Where archives are extracted unless they already lie there. */
    public static final String DEFAULT_OUTPUT_PATH = DOCUMENTS_DIR + "/解压文件/";
    /**
     * Same folder as DEFAULT_OUTPUT_PATH, trailing slash included.
     */
    public static final String FROM_UNZIP_PREFIX = DEFAULT_OUTPUT_PATH;

    /**
     * Kept in the .temp folder, whose name starts with a dot.
     */
    public static final String QRCODE_FILE_PATH = DOCUMENTS_DIR + "/.temp/qrcode_logo.png";

    /** The album, and the compressed pictures and videos in it. */
    public static final String ALBUM_DIR = ROOT_PATH + "/DCIM/Camera";
    /**
     * These aliases all name the album folder, so changing ALBUM_DIR moves all of them.
     */
    public static final String PICTURE_DIR = ALBUM_DIR;
    public static final String SAVE_DIRECTORY = ALBUM_DIR;
    public static final String IMAGE_SAVE_DIR = ALBUM_DIR + "/";
    public static final String OUTPUT_DIR = ALBUM_DIR;
    public static final String PIC_COMPRESS_PATH = ALBUM_DIR + "/图片压缩";
    public static final String VIDEO_COMPRESS_DIR = ALBUM_DIR + "/视频压缩";
    /** Compressed videos, listed by the Zip tab's 视频压缩 page. */
    public static final String COMPRESS_TEMP_DIR = VIDEO_COMPRESS_DIR + "/";
    /**
     * Compressed pictures go into the 图片压缩 folder inside the album. The trailing slash lets a file
     * name be appended.
     */
    public static final String SAVE_PATH = PIC_COMPRESS_PATH + "/";

    /** Earlier versions saved pictures here; they are copied to the new folders once. */
    public static final String OLD_PICS_DIR = ROOT_PATH + "/Download/图片压缩";
    public static final String NEW_PICS_DIR = PIC_COMPRESS_PATH + "/";
    public static final String OLD_PHOTOS_DIR = ROOT_PATH + "/Pictures/图片压缩";
    public static final String NEW_PHOTOS_DIR = ALBUM_DIR + "/";

    /** Files received in WeChat. */
    public static final String[] PRIMARY_SCAN_PATHS = {
            ROOT_PATH + "/Android/data/com.tencent.mm/MicroMsg/Download",
            ROOT_PATH + "/tencent/MicroMsg/Download",
            ROOT_PATH + "/Download/WeiXin"};
    /** Files received in QQ and TIM. */
    public static final String[] SECONDARY_SCAN_PATHS = {
            ROOT_PATH + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
            ROOT_PATH + "/tencent/QQfile_recv",
            ROOT_PATH + "/Tencent/QQfile_recv",
            ROOT_PATH + "/Tencent/TIMfile_recv",
            ROOT_PATH + "/Download/QQ"};
    /** Files downloaded by Baidu Netdisk. */
    public static final String[] TERTIARY_SCAN_PATHS = {
            ROOT_PATH + "/BaiduNetdisk",
            ROOT_PATH + "/Download/BaiduNetdisk"};
    /**
     * The whole Download folder, which also contains several of the folders listed above.
     */
    public static final String[] EXTRA_SCAN_PATHS = {
            ROOT_PATH + "/Download"};
    public static final String[] ALTERNATE_SCAN_PATHS = {
            ROOT_PATH + "/DCIM",
            ROOT_PATH + "/Pictures"};

    /** Pictures below the small size (and narrower than 1500 px) are only copied. */
    public static final long FILE_SIZE_LIMIT_SMALL = 500 * 1024L;
    /**
     * FILE_SIZE_LIMIT_SMALL is 512,000 bytes; this one is 1,048,576 bytes.
     */
    public static final long FILE_SIZE_LIMIT_LARGE = 1024 * 1024L;

    public static final int APP_TYPE = 1;

    /** 7-Zip exit codes. */
    public static final String ERROR_CODE_1_DESC = "警告（非致命错误）";
    public static final String ERROR_CODE_7_DESC = "命令行错误";
    public static final String ERROR_CODE_8_DESC = "内存不足";
    public static final String ERROR_CODE_255_DESC = "用户中止了操作";
}
