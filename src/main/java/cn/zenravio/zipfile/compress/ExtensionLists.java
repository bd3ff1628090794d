package cn.zenravio.zipfile.compress;

/**
 * Lists and values shared by the file screens: the folders scanned for received files (the lists
 * of AppConstants under the names the screens use), the extensions of each archive type 7-Zip
 * writes, and the texts of the 7-Zip exit codes.
 */
public class ExtensionLists {

    /** The time in seconds when the app started, which VIP end times are compared with. */
    public static long currentTime = System.currentTimeMillis() / 1000;

    /** Where an archive handed over by another app is saved before it is extracted. */
    public static final String unzipBaseDir = AppConstants.ZIP_PATH;

    /** WeChat, QQ/TIM, Baidu Netdisk and Download folders. */
    public static final String[] PRIMARY_SCAN_DIRS = AppConstants.PRIMARY_SCAN_PATHS;
    public static final String[] SECONDARY_SCAN_DIRS = AppConstants.SECONDARY_SCAN_PATHS;
    public static final String[] TERTIARY_SCAN_DIRS = AppConstants.TERTIARY_SCAN_PATHS;
    public static final String[] EXTRA_SCAN_DIRS = AppConstants.EXTRA_SCAN_PATHS;
    public static final String[] SUFFIX_GROUP_1 = AppConstants.PRIMARY_SCAN_PATHS;
    public static final String[] SUFFIX_GROUP_2 = AppConstants.SECONDARY_SCAN_PATHS;
    public static final String[] SUFFIX_GROUP_3 = AppConstants.TERTIARY_SCAN_PATHS;
    public static final String[] SUFFIX_GROUP_4 = AppConstants.EXTRA_SCAN_PATHS;
    public static final String[] WX_FILE_PATHS = AppConstants.PRIMARY_SCAN_PATHS;
    public static final String[] WECHAT_DIRS = WX_FILE_PATHS;
    public static final String[] WECHAT_FILES = WX_FILE_PATHS;
    public static final String[] QQ_FILE_PATHS = AppConstants.SECONDARY_SCAN_PATHS;
    public static final String[] QQ_DIRS = QQ_FILE_PATHS;
    public static final String[] QQ_TIM_FILES = QQ_FILE_PATHS;
    public static final String[] BAIDU_FILE_PATHS = AppConstants.TERTIARY_SCAN_PATHS;
    public static final String[] BAIDU_PAN_DIRS = BAIDU_FILE_PATHS;
    public static final String[] BAIDU_NETDISK_FILES = BAIDU_FILE_PATHS;
    /** FileManagerPresenter's types 7 (Download) and 8 (Ximalaya's downloads), FileListActivity's sources 4 and 11. */
    public static final String[] TYPE_SEVEN_LIST = AppConstants.EXTRA_SCAN_PATHS;
    public static final String[] TYPE_EIGHT_LIST = {AppConstants.ROOT_PATH + "/Android/data/com.ximalaya.ting.android/files/download"};
    /** FileListPresenter's categories 4 (Download), 5 (WeChat), 6 (QQ/TIM) and 7 (album). */
    public static final String[] suffixGroup1 = AppConstants.EXTRA_SCAN_PATHS;
    public static final String[] suffixGroup2 = AppConstants.PRIMARY_SCAN_PATHS;
    public static final String[] suffixGroup3 = AppConstants.SECONDARY_SCAN_PATHS;
    public static final String[] suffixGroup4 = AppConstants.ALTERNATE_SCAN_PATHS;

    /** Extensions of each archive type. */
    public static final String[] SEVEN_Z_EXTENSIONS = {"7z"};
    public static final String[] BZIP2_EXTENSIONS = {"bz2", "bzip2", "tbz2", "tbz"};
    public static final String[] GZIP_EXTENSIONS = {"gz", "gzip", "tgz", "tpz"};
    public static final String[] TAR_EXTENSIONS = {"tar"};
    public static final String[] WIM_EXTENSIONS = {"wim", "swm"};
    public static final String[] XZ_EXTENSIONS = {"xz", "txz"};
    public static final String[] ZIP_EXTENSIONS = {"zip", "jar", "xpi", "odt", "ods", "docx", "xlsx", "epub"};

    /** 7-Zip exit codes. */
    public static final String ERROR_CODE_1 = AppConstants.ERROR_CODE_1_DESC;
    public static final String ERROR_CODE_7 = AppConstants.ERROR_CODE_7_DESC;
    public static final String ERROR_CODE_8 = AppConstants.ERROR_CODE_8_DESC;
    public static final String ERROR_CODE_255 = AppConstants.ERROR_CODE_255_DESC;
}
