/*
 * Holds file extension strings without a leading dot and groups them into arrays by kind of file:
 * documents, video, images, audio, archives, a zip-and-rar subset, and Android packages. Callers
 * match against these by the text after the last dot, so the arrays are lookup tables rather than
 * behaviour. Most entries are lowercase; the image list alone also carries uppercase copies of
 * three names. The "dzip" entry exists only as a literal inside the two archive arrays, not as a
 * named constant.
 */
package cn.zenravio.zipfile.compress;

/**
 * Common file extensions
 */
public class FileExtensions {

    public static final String PPT = "ppt";
    public static final String TXT = "txt";

    public static final String PPTX = "pptx";
    public static final String DOC = "doc";
    public static final String DOCX = "docx";
    public static final String XLSX = "xlsx";
    public static final String XLS = "xls";
    public static final String PDF = "pdf";
    public static final String CSV = "csv";
    public static final String AVI = "avi";
    public static final String MP4 = "mp4";
    /**
     * Named THREE_GP because a Java identifier cannot begin with a digit.
     */
    public static final String THREE_GP = "3gp";
    public static final String WMV = "wmv";
    public static final String RMVB = "rmvb";
    public static final String RM = "rm";
    public static final String MOV = "mov";
    public static final String FLV = "flv";
    public static final String F4V = "f4v";
    public static final String MKV = "mkv";
    public static final String VOB = "vob";
    public static final String JPG = "jpg";
    public static final String MPEG = "mpeg";
    public static final String JPEG = "jpeg";
    public static final String PNG = "png";
    public static final String AAC = "aac";
    public static final String HEIF = "heif";
    public static final String GIF = "gif";
    public static final String BMP = "bmp";
    public static final String WEBP = "webp";
    public static final String HEIC = "heic";
    /**
     * Uppercase variants exist for only these three image types, and IMAGE_EXTENSIONS lists them
     * beside their lowercase forms, so an uppercase "GIF" or "BMP" has no entry.
     */
    public static final String PNG_UPPERCASE = "PNG";
    public static final String JPEG_UPPERCASE = "JPEG";
    public static final String JPG_UPPERCASE = "JPG";
    public static final String MP3 = "mp3";
    public static final String M4A = "m4a";
    public static final String WMA = "wma";
    public static final String FLAC = "flac";
    public static final String AMR = "amr";
    public static final String WAV = "wav";
    public static final String OPUS = "opus";
    public static final String ZIP = "zip";
    public static final String RAR = "rar";
    /**
     * Named SEVEN_Z for the same reason as THREE_GP: an identifier cannot start with a digit.
     */
    public static final String SEVEN_Z = "7z";
    public static final String TAR = "tar";
    public static final String WIM = "wim";
    public static final String SWM = "swm";
    public static final String ZIPX = "zipx";
    public static final String JAR = "jar";
    public static final String XPI = "xpi";
    /**
     * ODT, ODS and EPUB are placed in the archive arrays, not in DOCUMENT_EXTENSIONS, since these
     * formats are zip containers.
     */
    public static final String ODT = "odt";
    public static final String EPUB = "epub";
    public static final String ODS = "ods";
    public static final String OGG = "ogg";






    //文档文件
    public static final String[] DOCUMENT_EXTENSIONS = new String[]{
            TXT, PPT, PPTX, DOC, DOCX, XLS, XLSX, PDF
    };
    //视频文件
    public static final String[] VIDEO_EXTENSIONS = new String[]{
            MP4, AVI, THREE_GP, RM,RMVB,MOV,FLV,WMV,MKV,F4V,VOB,MPEG
    };
    //图片文件
    public static final String[] IMAGE_EXTENSIONS = new String[]{
            JPG, JPEG, PNG,GIF,BMP,WEBP,HEIF,PNG_UPPERCASE, JPG_UPPERCASE, JPEG_UPPERCASE
    };
    //音频文件
    public static final String[] AUDIO_EXTENSIONS = new String[]{
            MP3, M4A, AAC,AMR,FLAC,WAV,WMA,OPUS,OGG
    };
    //压缩包文件
    public static final String[] ARCHIVE_EXTENSIONS = new String[]{ZIP,"dzip",RAR,SEVEN_Z,TAR,WIM,SWM,ZIPX,JAR,XPI,ODT,ODS,EPUB};

    /**
     * Holds the same thirteen entries as ARCHIVE_EXTENSIONS in a different order, so membership
     * checks give the same answer, but code that iterates or picks by index sees a different
     * sequence.
     */
    public static final String[] ARCHIVE_EXTENSIONS_ALT = new String[]{ZIP,"dzip",RAR,SEVEN_Z,WIM,ZIPX,XPI,ODS,TAR,SWM,JAR,ODT,EPUB};
    /**
     * Narrower than either archive list: only zip and rar.
     */
    public static final String[] COMPRESSED_EXTENSIONS = new String[]{ZIP,RAR};
    /** Android packages, for PathUtils.isApkType. */
    public static final String[] APK_EXTENSIONS = new String[]{"apk"};
}
