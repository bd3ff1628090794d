/*
 * Drives a native RAR/ZIP library, loaded when the class initializes, through native methods that
 * each take a LibCmdData holding one command's settings. LibCmdData also carries hook methods for
 * progress, passwords and file access; the file hooks map plain paths to document Uris, and most
 * of the others return fixed values. getFileListItems lists an archive by opening a handle,
 * pulling items until the native reader returns nonzero, and always closing the handle.
 * getUnZipLibCmdData and getZipLibCmdData build ready-to-run settings for the extract ("X") and
 * add ("A") commands.
 */
package com.ralnevex.rar;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.BackgroundFragment;
import cn.zenravio.zipfile.compress.UriConverter;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RarJni {

    public static final String TAG = "打印";

    static {
        // Runs once when the class is first used, so every native method below is bound before it
        // can be called; if the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("ralnevex_rar");
    }

    /**
     * Values stored in LibCmdData.arcFormat; getUnZipLibCmdData chooses RAR only for names ending
     * in ".rar" and ZIP for everything else.
     */
    public static final int COMPRESS_TYPE_RAR = 0;
    public static final int COMPRESS_TYPE_ZIP = 1;

    public static final int JNI_PROGRESS_ADD = 65;
    public static final int JNI_PROGRESS_EXTRACT = 69;
    public static final int JNI_PROGRESS_PROCESS = 80;
    public static final int JNI_PROGRESS_READ = 33;

    /**
     * Open error codes; getFileListItems treats any handle from 0 to 10 inclusive as a failed
     * open, so 10 is the top of that range.
     */
    public static int LIBARCOPEN_OPENERROR = 1;
    public static int LIBARCOPEN_BADARC = 2;
    public static int LIBARCOPEN_MAXERROR = 10;

    public enum FMTGETITEM_CODE {
        FMTGETITEM_SUCCESS,
        FMTGETITEM_EOF,
        FMTGETITEM_BROKEN,
        FMTGETITEM_UNEXPEOF,
        FMTGETITEM_READERROR,
        FMTGETITEM_CANCEL,
    }

    /**
     * Returns an archive handle that must be passed to libArcGetItem and then released with
     * libArcClose, the order getFileListItems follows.
     */
    public native long libArcOpen(LibCmdData libCmdData);
    public native void libArcClose(LibCmdData libCmdData, long handle, FmtArcInfo fmtArcInfo);
    public native int libArcGetItem(LibCmdData libCmdData, long handle, ListItem listItem);

    public native void libAdd(LibCmdData libCmdData);
    public native void libAddComment(LibCmdData libCmdData);
    public native void libBenchmark(LibCmdData libCmdData);
    public native void libDelete(LibCmdData libCmdData);
    public native void libExtract(LibCmdData libCmdData);
    public native String libGetComment(LibCmdData libCmdData);
    public native void libRename(LibCmdData libCmdData);
    public native void libRepair(LibCmdData libCmdData);

    public static native int libGetBuildYear();
    public static native String libGetAllArcExt();

    /**
     * Carries one command's parameters and is Parcelable, so it can cross process or component
     * boundaries; writeToParcel and the Parcel constructor must stay field-for-field in the same
     * order.
     */
    public static class LibCmdData implements Parcelable
    {
        public int code=0;
        private OnExtractListener listener;
        /**
         * Shared by all instances: when a parcel carries the two names GLOBAL_SIGN and a number
         * equal to globalFileNamesId, the Parcel constructor swaps in this array instead of the
         * parcelled names.
         */
        private static String[] globalFileNames;
        private static int globalFileNamesId;
        private static final String GLOBAL_SIGN="//*global*//";
        public static final Creator<LibCmdData> CREATOR = new Creator<LibCmdData>() {
            @Override
            public LibCmdData createFromParcel(Parcel in) {
                return new LibCmdData(in);
            }

            @Override
            public LibCmdData[] newArray(int size) {
                return new LibCmdData[size];
            }
        };

        /**
         * Always false and setAbort does nothing, so no operation can be cancelled through this
         * object.
         */
        public boolean isAborted()
        {
            return false;
        }

        public void setAbort()
        {

        }

        /**
         * Resolves a plain path to a tree Uri first; when no Uri maps to it, the result is an
         * empty array rather than null, so readDir returns an empty listing.
         */
        private static DocumentFile[] listFiles(String path) {
            File file = new File(path);
            Uri uri = UriConverter.fileToUri(file);
            if (uri == null) {
                return new DocumentFile[0];
            }
            return DocumentFile.fromTreeUri(Utils.getApp(), uri).listFiles();
        }

        public BackgroundFragment hostFragment =new BackgroundFragment();

        public void alarm()
        {

        }

        public void totalProgress(int i,long j,long j2)
        {
        }

        public boolean getPassword(int i,String str,char[]cArr)
        {
            return true;
        }

        public boolean startFileExtract(String str,boolean z,boolean z2,boolean z3)
        {
            return true;
        }

        public void startFileAdd(String str,boolean z,boolean z2,boolean z3)
        {
        }

        public void startFileDelete(String str,boolean z,boolean z2)
        {
        }

        public void startArchiveTitle(int i,String str)
        {
        }

        /**
         * Filled by getUnZipLibCmdData with the remaining heap headroom and carried through the
         * parcel.
         */
        public long freeMem;
        /**
         * Both loops have empty bodies, so the texts and numbers are ignored; only the message id
         * is acted on.
         */
        public void addMessage(int messageId,String[]messageTexts,int[]messageNumbers)
        {
            for (String text:messageTexts){
            }
            for (int number:messageNumbers){
            }
            // 6: wrong password
            if (messageId==6){
                if (listener!=null)
                    listener.onPsdError();
                // Set after the optional listener runs, so callers can check code == 2 after the
                // command finishes even when no listener was set.
                code=2;
            }
        }

        public void setListener(OnExtractListener listener){
            this.listener=listener;
        }

        public byte[] wideToChar(String str,boolean z)
        {
            return null;
        }

        public String charToWide(byte[]bArr,boolean z)
        {
            return "";
        }

        /**
         * Drops exactly one trailing slash before creating, e.g. "dir/sub/" becomes "dir/sub"; a
         * path of "//" becomes "/".
         */
        public int createExFile(String path)
        {
            if (path.endsWith("/")){
                path=path.substring(0,path.length()-1);
            }
            return ExFile.createExFile(path);
        }

        /**
         * Returns a raw file descriptor that the caller now owns; detachFd means Java will not
         * close it. Returns -1 when no Uri maps to the path or the open fails. writable selects "rw"
         * rather than "r".
         */
        public int openExFile(String name, boolean writable)
        {
            File file = new File(name);
            Uri uri = UriConverter.fileToUri(file);
            if (uri != null) {
                try {
                    ParcelFileDescriptor fileDescriptor = Utils.getApp().getContentResolver().openFileDescriptor(uri, writable ? "rw" : "r");
                    return fileDescriptor.detachFd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        public void fileNotify(String str, boolean z)
        {
        }

        /**
         * Goes through ExFile instead of java.io.File, in contrast to mkdir and rename, which go
         * through FileUtils4.
         */
        public boolean delete(String path)
        {
          return new ExFile(path).delete();
        }

        public boolean mkdir(String path)
        {
            return FileUtils4.makeDir(new File(path));
        }

        public boolean rename(String path, String newName)
        {
          return FileUtils4.renameFile(path, newName);
        }

        public void benchmarkProgress(long j, long j2, long j3, boolean z)
        {

        }

        /**
         * Returns only the display names of the direct children, in the order DocumentFile lists
         * them.
         */
        public String[] readDir(String path)
        {
            DocumentFile[]files= listFiles(path);
            List<String>list=new ArrayList<>();
            for (DocumentFile file:files){
                list.add(file.getName());
            }
            return list.toArray(new String[0]);
        }

        public String getMonthName(int month)
        {
            // month is a zero-based month index from 0 to 11. Anything outside that range throws
            // ArrayIndexOutOfBoundsException.
            return new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" }[month];
        }

        public String askReplace(String str, long j, long j2, boolean z)
        {
          return "";
        }

        public String askCreateVolume(String str, long j)
        {
          return "";
        }

        public String askNextVolume(String str)
        {
          return "";
        }

        public void debugLog(String s) {
          }
        //以下为传参属性
        public String command;
        public String[] fileNames;
        public int arcFormat;
        public boolean rar4;
        public String arcName;
        public String arcPath;
        public String destPath;
        public String commentFile;
        public int compMethod;
        public int dictSize;
        public int recoverySize;
        public long volSize;
        public boolean volPause;
        public int recVolNumber;
        public char[] password;
        public boolean encryptHeaders;
        public boolean deleteFiles;
        public boolean solid;
        public boolean testArchived;
        public boolean separateArc;
        public boolean blake2;
        public boolean showTime;
        public boolean genArcName;
        public String generateMask;
        public int overwriteMode;
        public boolean keepBroken;
        public boolean noPath;
        public boolean arcToSubfolders;
        public boolean displayExtracted;
        private int arcNameCount = 0;
        /**
         * Defaults to 8 and is carried through the parcel; neither builder method below changes
         * it.
         */
        public int threads=8;
        public LibCmdData()
        {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
          dest.writeString(command);
          // The computed total is never stored or written, so this block does not affect what goes
          // into the parcel.
          if(fileNames!=null&&fileNames.length<10000)
          {
            long totalLength = 0;
            for(String name: fileNames)
              totalLength+=name.length();
          }
          dest.writeStringArray(fileNames);
          dest.writeInt(arcFormat);
          dest.writeByte(rar4 ? (byte) 1 : (byte) 0);
          dest.writeString(arcName);
          dest.writeString(arcPath);
          dest.writeString(destPath);
          dest.writeString(commentFile);
          dest.writeInt(compMethod);
          dest.writeInt(dictSize);
          dest.writeInt(recoverySize);
          dest.writeLong(volSize);
          dest.writeByte(volPause ? (byte) 1 : (byte) 0);
          dest.writeInt(recVolNumber);
          dest.writeCharArray(password);
          dest.writeByte(encryptHeaders ? (byte) 1 : (byte) 0);
          dest.writeByte(deleteFiles ? (byte) 1 : (byte) 0);
          dest.writeByte(solid ? (byte) 1 : (byte) 0);
          dest.writeByte(testArchived ? (byte) 1 : (byte) 0);
          dest.writeByte(separateArc ? (byte) 1 : (byte) 0);
          dest.writeByte(blake2 ? (byte) 1 : (byte) 0);
          dest.writeByte(showTime ? (byte) 1 : (byte) 0);
          dest.writeByte(genArcName ? (byte) 1 : (byte) 0);
          dest.writeString(generateMask);
          dest.writeInt(overwriteMode);
          dest.writeByte(keepBroken ? (byte) 1 : (byte) 0);
          dest.writeByte(noPath ? (byte) 1 : (byte) 0);
          dest.writeByte(arcToSubfolders ? (byte) 1 : (byte) 0);
          dest.writeByte(displayExtracted ? (byte) 1 : (byte) 0);
          dest.writeLong(freeMem);
          dest.writeInt(threads);
        }

        private LibCmdData(Parcel in) {
          command=in.readString();
          fileNames=in.createStringArray();
          // Integer.valueOf is reached only when the first name equals GLOBAL_SIGN, and it throws
          // NumberFormatException if the second name is not a decimal number.
          if(fileNames!=null&&fileNames.length==2&&fileNames[0].equals(GLOBAL_SIGN)&&Integer.valueOf(fileNames[1])==globalFileNamesId){
            fileNames=globalFileNames;
          }
          arcFormat=in.readInt();
          rar4=in.readByte() == 1;
          arcName=in.readString();
          arcPath=in.readString();
          destPath=in.readString();
          commentFile=in.readString();
          compMethod=in.readInt();
          dictSize=in.readInt();
          recoverySize=in.readInt();
          volSize=in.readLong();
          volPause=in.readByte() == 1;
          recVolNumber=in.readInt();
          // Read back as null when no password was set, as happens when the builders get an empty
          // psd.
          password=in.createCharArray();
          encryptHeaders=in.readByte() == 1;
          deleteFiles=in.readByte() == 1;
          solid=in.readByte() == 1;
          testArchived=in.readByte() == 1;
          separateArc=in.readByte() == 1;
          blake2=in.readByte() == 1;
          showTime=in.readByte() == 1;
          genArcName=in.readByte() == 1;
          generateMask=in.readString();
          overwriteMode=in.readInt();
          keepBroken=in.readByte() == 1;
          noPath=in.readByte() == 1;
          arcToSubfolders=in.readByte() == 1;
          displayExtracted=in.readByte() == 1;
          freeMem=in.readLong();
          threads=in.readInt();
        }
    }

    public interface OnExtractListener {
      void onPsdError();
    }

    public static class FmtArcInfo
    {
        public int arcFormat;
        public boolean volume;
        public int volumeNumber;
        public boolean solid;
        public boolean encHeaders;
        public boolean comment;
        public String hostOS;
        public int unpVer;
        public String algoName;
        public String arcType;
        public int sfxSize;
        public long recoverySize;
    }

    /**
     * A handle of 0 through 10 is an open error and yields an empty list without closing. Any
     * other value, such as -3 or 11, is read item by item until libArcGetItem returns nonzero. If
     * an item read throws, a toast shows the message and the items read so far are returned,
     * leaving fileNames unchanged.
     */
    public List<ListItem> getFileListItems(LibCmdData libCmdData)
    {
        List<ListItem> list = new ArrayList<>();
        long handle = libArcOpen(libCmdData);
        List<String> names = new ArrayList<>();
        // Values from 0 to 10 are open error codes
        if (handle < 0 || handle > 10) {
            try {
            while (true) {
                ListItem item = new ListItem();
                try {
                    if (libArcGetItem(libCmdData, handle, item) != 0) {
                        break;
                    }
                    names.add(item.name);
                    list.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(AppContext.getContext(), e.getMessage());
                    return list;
                }
            }
            // Creates the array, assigns it to libCmdData.fileNames, then fills it, so after a
            // full listing fileNames holds every item name in archive order.
            names.toArray(libCmdData.fileNames = new String[names.size()]);
            } finally {
                // In finally so the handle is closed on the early return after an exception as
                // well as after the normal end of the loop.
                libArcClose(libCmdData, handle, new FmtArcInfo());
            }
        }
        return list;
    }

    /**
     * Builds settings for the "X" command. The extension test is case-sensitive, so "a.RAR" is
     * treated as ZIP. An empty or null psd leaves password null.
     */
    public LibCmdData getUnZipLibCmdData(String outZipPath, String outPutPath, String psd)
    {
        LibCmdData libCmdData=new LibCmdData();
        libCmdData.command = "X";
        libCmdData.arcFormat = !outZipPath.endsWith(".rar") ? COMPRESS_TYPE_ZIP : COMPRESS_TYPE_RAR;
        libCmdData.arcName = outZipPath; // 压缩文件路径
        libCmdData.rar4 = false;
        if (!TextUtils.isEmpty(psd))
            libCmdData.password = psd.toCharArray();// 密码
        libCmdData.destPath = outPutPath; // 目的路径，解压后的路径

        // The char 'Y' is stored as its int code, 89.
        libCmdData.overwriteMode = 'Y';
        libCmdData.arcToSubfolders = false;
        libCmdData.displayExtracted = false;
        libCmdData.noPath = false;
        libCmdData.keepBroken = false;
        libCmdData.arcPath = "";

        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        // Heap still obtainable: the maximum heap minus the memory in use. For example, max 256
        // MB, total 100 MB and free 40 MB give 256 - 60 = 196 MB.
        long traceMemory = maxMemory - (totalMemory - freeMemory);
        libCmdData.freeMem = traceMemory;
        return libCmdData;
    }

  /**
   * Adds a slash only when one is needed: "" stays "", "a/" stays "a/", and "a" becomes "a/".
   */
  public static String addEndSlash(String path)
  {
    return path.isEmpty()||path.endsWith("/")?path:path+"/";
  }

  @SuppressLint("ObsoleteSdkInt")
  public static long getFreeMem(Context context)
  {
    ActivityManager.MemoryInfo m=new ActivityManager.MemoryInfo();
    ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(m);
    // On API 16 and later, uses total device memory minus the low-memory threshold; on older
    // versions, uses available memory minus the threshold.
    long al=Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN?m.totalMem-m.threshold:m.availMem-m.threshold;
    // 0x100000 is 1 MiB, so the result is never below 64 MiB (67108864 bytes), even when the
    // subtraction gives a small or negative value.
    return al<64*0x100000?64*0x100000:al;
  }


  /**
   * Builds settings for the "A" command that writes outPutPath in the given arcFormat. It uses
   * method 5, a 16 MiB dictionary (16777216 bytes), no recovery record and no volume splitting.
   * Password is left null when psd is empty.
   */
  public LibCmdData getZipLibCmdData(String outPutPath, List<String> stringList,int arcFormat,String psd){
    LibCmdData libCmdData=new LibCmdData();
    libCmdData.arcFormat = arcFormat;
    libCmdData.arcName = outPutPath; // ZIP 压缩包路径,test.zip
    libCmdData.rar4 = false;
    libCmdData.deleteFiles = false;
    libCmdData.solid = false;
    if (!TextUtils.isEmpty(psd))
      libCmdData.password = psd.toCharArray();// 密码
    libCmdData.compMethod =5;// 压缩包方法
    libCmdData.dictSize = 16 * 1024 * 1024;
    libCmdData.recoverySize =0;
    libCmdData.volSize =0;
    libCmdData.volPause = false;
    libCmdData.recVolNumber = 0;
    libCmdData.testArchived = false;
    libCmdData.separateArc = false;
    libCmdData.blake2 = false;
    libCmdData.showTime = false;
    libCmdData.genArcName = false;
    libCmdData.generateMask = "";
    libCmdData.command = "A";// 压缩命令
    // Null here because adding writes to arcName and has no extraction target.
    libCmdData.destPath = null;
    // Copies the list into a new array of the same size assigned to fileNames, keeping the list's
    // order; an empty list gives an empty array, not null.
    stringList.toArray(libCmdData.fileNames=new String[stringList.size()]);
    return libCmdData;
  }
}
