/*
 * Builds FileBean lists for a file browser from three sources: MediaStore queries, breadth-first
 * walks of plain directories with java.io.File, and DocumentFile walks under the Android/data tree
 * for the paths that AppUtils2.isRestrictedPath flags. Each source turns its entries into beans
 * through fileToBean, documentFileToBean, imageToBean, videoToBean or folderToBean. Lists from the
 * file walks and the MediaStore Files queries are then ordered newest first by
 * sortByUpdateTimeDesc. Grouped views place a bean from createHeaderBean (day title) or
 * createFooterBean (folder title) wherever consecutive items change day or folder, so callers must
 * keep the list order for headers to stay above their items. Image and video thumbnails are cached
 * as JPEG files named from an MD5 of the source path; they are created on demand and removed with
 * deleteThumb.
 */
package cn.zenravio.zipfile.compress;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MediaFileUtils {

    /**
     * Target width and height in pixels that createImageThumbnail passes to decodeSampledBitmap.
     * The sample size only brings the decoded image near this size; it is not scaled to exactly
     * 280 by 280.
     */
    public static final int THUMB_SIZE = 280;
    /**
     * JPEG quality, on the 0 to 100 scale of Bitmap.compress, used for both the image and the
     * video thumbnails written to the cache.
     */
    public final static int JPEG_QUALITY = 80;
    /**
     * The leading space lets these be appended straight to a column name to form a sortOrder, for
     * example DATE_ADDED + SORT_DESC gives "date_added DESC".
     */
    public static final String SORT_DESC = " DESC";
    public static final String SORT_ASC = " ASC";

    public static String printLabel = "\u6253\u5370";

    /**
     * Projection for the MediaStore Files queries in this class. Every query that uses it reads
     * only the DATA column, which it looks up by name through getColumnIndexOrThrow, so the
     * position of that column in this array does not matter.
     */
    public static final String[] FILE_COLUMNS = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.TITLE
    };

    /**
     * Returns the most recently added media, document and archive files, split into one DateGroup
     * per day. The cursor is read newest first and reading stops at 200 accepted files. The
     * accepted files are then re-sorted by file modification time and cut into groups wherever the
     * formatted day changes.
     */
    public static List<DateGroup> getRecentFilesGrouped() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        // FILE_COLUMNS_COPY holds the same array object as FILE_COLUMNS, so this is the Files
        // projection and not a separate copy.
        String[] columns=FILE_COLUMNS_COPY;

        String selection = "";
        String[] selectionArgs=null;

        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;

        // The query has no filter and is sorted by DATE_ADDED descending, so the cap applied below
        // keeps the newest rows the store reports.
        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, columns, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            // moveToNext runs before the size test. Once the 200th file is added, the next pass
            // advances the cursor and then exits, so at most 200 files are kept. Skipped rows do
            // not count toward the cap.
            while (cursor.moveToNext() && list.size()<200 ) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                // Paths that FileUtils4 rejects are dropped before any File or FileBean is built
                // for them.
                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }

                FileBean fileBean = fileToBean(new File(path));

                // The duplicate test uses FileBean.equals and scans the list linearly, which costs
                // at most 200 comparisons per row because of the cap.
                if(!list.contains(fileBean)){

                     // The extension has to equal an entry of one of the five FileExtensions
                     // arrays exactly, because List.contains compares with equals. Any other file
                     // is dropped even though it was returned by the query.
                     boolean issh=Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(path));
                     if(issh){
                         list.add(fileBean);
                     }

                 }

            }
        }

        if (cursor != null) {
            cursor.close();
        }
        // The sort uses lastModified as set by fileToBean, not the DATE_ADDED order of the query.
        // The day grouping below relies on this sort so that each day's files are adjacent.
        sortByUpdateTimeDesc(list);



        List<DateGroup> groups = new ArrayList<>();
        DateGroup currentGroup = null;
        List<FileBean> currentList = new ArrayList<>();
        String lastDay = "";
        for (FileBean document : list) {

            // Each file joins the current group while its formatted day equals the previous one.
            // For example, three files on day A followed by two on day B give groups A with 3
            // items and B with 2 items.
            String day = DateUtils.formatDay(document.getUpdataTime());
            if(!day.equals(lastDay)){
                currentList = new ArrayList<>();
                currentList.add(document);
                // ListUtils.isEmpty(groups) is checked before the new group is added, so the third
                // constructor argument is true only for the first day group and false for every
                // later one.
                currentGroup = new DateGroup(createHeaderBean(day), currentList,ListUtils.isEmpty(groups));
                groups.add(currentGroup);
                lastDay=day;
            }else {
                currentList.add(document);

            }

        }
        // Three more groups, each with a blank header, an empty item list and the flag true, are
        // appended after the day groups. The returned size is therefore the number of days plus
        // three, even when no file was found.
        DateGroup group1= new DateGroup(createHeaderBean(""), new ArrayList<>(),true);
        DateGroup group2= new DateGroup(createHeaderBean(""), new ArrayList<>(),true);
        DateGroup group3= new DateGroup(createHeaderBean(""), new ArrayList<>(),true);

        groups.add(group1);
        groups.add(group2);
        groups.add(group3);

        return groups;
    }

    /**
     * Gives the same file selection as getRecentFilesGrouped, but as one flat list in which a
     * header bean comes before the first file of each day. Visibility flags are then set so that
     * only the first day appears expanded.
     */
    public static List<FileBean> getRecentFilesWithHeaders() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;

        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;

        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext() && list.size()<200 ) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }

                FileBean fileBean = fileToBean(new File(path));

                if(!list.contains(fileBean)){

                     boolean issh=Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(path)) ||
                             Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(path));
                     if(issh){
                         list.add(fileBean);
                     }

                 }

            }
        }

        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTimeDesc(list);

        // The flattening keeps the sorted order and inserts a header whenever the day changes. For
        // example, files a1 and a2 on day A and b1 on day B become H(A), a1, a2, H(B), b1.
        List<FileBean> itemsWithHeaders = new ArrayList<>();
        String lastDay = "";
        for (FileBean document : list) {
            String day = DateUtils.formatDay(document.getUpdataTime());
            if (!day.equals(lastDay)) {
                itemsWithHeaders.add(createHeaderBean(day));
                lastDay = day;
            }
            itemsWithHeaders.add(document);
        }

        // only the items of the first day group are shown
        boolean isFirstGroup = true;
        // Only the header at index 0 turns the flag on. Every later header turns it off, and each
        // file takes the current flag. For H(A), a1, a2, H(B), b1 the show values are true, true,
        // true, false, false.
        for (int i = 0; i < itemsWithHeaders.size(); i++) {
            FileBean fileBean = itemsWithHeaders.get(i);
            if (fileBean.getItemType() == FileBean.ITEMTYPE_DATE) {
                if (i == 0) {
                    fileBean.setShow(true);
                    isFirstGroup = true;
                } else {
                    fileBean.setShow(false);
                    isFirstGroup = false;
                }
            } else {
                fileBean.setShow(isFirstGroup);
            }
        }
        return itemsWithHeaders;
    }


    /**
     * Collects audio files from MediaStore and then adds files from walks of the four
     * ExtensionLists groups, which are passed to getFilesInPaths as directory paths. The merge
     * removes entries that already appear in the list, and the result is sorted newest first.
     */
    public static List<FileBean> getAudioFiles() {

        List<FileBean> mediaFiles = new ArrayList<>();

        // 获取音频文件
        Cursor musicCursor = AppContext.getInstance().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.IS_MUSIC
        );
        // The query has no selection, so every row of the audio table is read. IS_MUSIC serves
        // only as the sort column, in the default ascending order.
        if (musicCursor != null) {
            while (musicCursor.moveToNext()) {
                String title = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String filePath = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                long duration = musicCursor.getInt(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                // Only the DATA path is used to build the bean. The other values read from the row
                // do not reach the result, because fileToBean takes size and time from the file
                // itself. MediaStore rows are not checked for duplicates among themselves.
                if (FileUtils4.isUsablePath(filePath)) {

                    FileBean fileBean = fileToBean(new File(filePath));
                    mediaFiles.add(fileBean);
                }

            }



            musicCursor.close();
        }


        // Each group is walked separately. mergeUnique drops any walked file that equals an entry
        // already present, whether that entry came from MediaStore or from an earlier group.
        mergeUnique(mediaFiles,getFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_1)));
        mergeUnique(mediaFiles,getFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_2)));
        mergeUnique(mediaFiles,getFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_3)));
        mergeUnique(mediaFiles,getFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_4)));

        sortByUpdateTimeDesc(mediaFiles);
        return mediaFiles;


    }
    /**
     * Appends the items of listB that are not already in listA, comparing with FileBean.equals.
     * Because listA grows during the loop, a value that occurs twice in listB is added only once.
     * Duplicates already present in listA stay. For A = [x] and B = [y, x, y], A becomes [x, y].
     * The cost is about |A| times |B| equality checks.
     */
    public static void mergeUnique(List<FileBean> listA, List<FileBean> listB) {
        for (FileBean item : listB) {
            if (!listA.contains(item)) {
                listA.add(item);
            }
        }
    }


    /**
     * Collects archive-like files from the MediaStore Files table through a suffix LIKE filter,
     * then adds the non-empty split-archive parts found by getSizedFilesInPaths in the four
     * ExtensionLists groups. The result is sorted newest first.
     */
    public static List<FileBean> getArchiveFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;


        // Each pattern is anchored only at the end, so a path matches when it ends with the
        // extension. SQLite LIKE ignores ASCII case, so a path ending in .ZIP matches as well.
        // Note that .zipx and .zip are separate patterns.
        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.zip' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.7z' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.tar' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.wim'"+" or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.swm' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.zipx' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.jar' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.xpi' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.odt' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.ods' or "+MediaStore.Files.FileColumns.DATA+ " LIKE '%.epub')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                // Rows from the query are added without a duplicate test. Only the walk results
                // merged below are filtered against the list.
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }


        // getSizedFilesInPaths keeps only files whose extension passes
        // ZipFileChecker.isSplitArchivePart and whose length is above zero, so empty parts found
        // by the walk are never merged in.
        mergeUnique(list,getSizedFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_1)));
        mergeUnique(list,getSizedFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_2)));
        mergeUnique(list,getSizedFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_3)));
        mergeUnique(list,getSizedFilesInPaths(Arrays.asList(ExtensionLists.SUFFIX_GROUP_4)));



        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Lists every .pdf path from the MediaStore Files table that FileUtils4 accepts, newest first
     * by file modification time. There is no walk of extra directories.
     */
    public static List<FileBean> getPdfFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;



        // The pattern matches paths ending in .pdf. SQLite LIKE ignores ASCII case, so .PDF
        // matches as well.
        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Same pattern as getPdfFiles for paths ending in .txt: a MediaStore query, FileUtils4 path
     * checks, beans from fileToBean and a newest-first sort.
     */
    public static List<FileBean> getTxtFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;



        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Same pattern as getPdfFiles for paths ending in .doc or .docx. A .docx path never matches
     * the .doc pattern because the pattern is anchored at the end.
     */
    public static List<FileBean> getDocFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;



        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.docx')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list; 
    }
    /**
     * Same pattern as getPdfFiles for paths ending in .xls or .xlsx.
     */
    public static List<FileBean> getExcelFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;



        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.xlsx')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Same pattern as getPdfFiles for paths ending in .ppt or .pptx.
     */
    public static List<FileBean> getPptFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;



        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.pptx')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Combines the document filters above into one query covering doc, docx, xls, xlsx, ppt, pptx,
     * pdf and txt. Each path is read once even when several patterns could match it.
     */
    public static List<FileBean> getOfficeFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String selection = "";
        String[] selectionArgs=null;


        String dateOption = MediaStore.Files.FileColumns.DATE_ADDED+MediaFileUtils.SORT_DESC;


        selection=("(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.docx'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.xlsx'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.xls'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.ppt'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.pptx'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.pdf'"+" or "+MediaStore.Files.FileColumns.DATA+" LIKE '%.txt')");



        Cursor cursor = AppContext.getInstance().getContentResolver().query(queryUri, FILE_COLUMNS_COPY, selection, selectionArgs, dateOption);

        List<FileBean> list = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                if (FileUtils4.isExcludedPath(path) || !FileUtils4.isUsablePath(path)) {
                    continue;
                }


                FileBean fileBean = fileToBean(new File(path));
                list.add(fileBean);

            }
        }

        if (cursor != null) {
            cursor.close();
        }




        sortByUpdateTimeDesc(list);
        return list;
    }

    /**
     * Collections.sort is stable, so beans with equal update times keep their previous relative
     * order. getVideosByFolder relies on this to keep a folder title, which carries the same time
     * as its first video, ahead of that video.
     */
    public static void sortByUpdateTimeDesc(List<FileBean> list) {
        Collections.sort(list, (o1, o2) -> compareByUpdateTimeDesc(o1, o2));


    }




    /**
     * Collects non-empty files whose extension passes isSplitArchivePart. Plain paths are walked
     * directly. Paths that need DocumentFile access are gathered and resolved through the tree
     * starting at Android/data.
     */
    public static List<FileBean> getSizedFilesInPaths(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();

        for (String path : paths) {
            // Restricted paths are only collected at this point. They are resolved in a single
            // DocumentFile walk after all plain paths have been handled.
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                // A path that fails FileUtils3.fileExistsFile is skipped silently and adds nothing
                // to the result.
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                // The queue is drained inside this loop. Each top-level child's whole subtree is
                // therefore walked before the next top-level child is looked at, and files
                // directly under the path are checked without entering the queue.
                for (File child : fileinfo.listFiles()) {

                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                        if (ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(child.getAbsolutePath()))&&child.length()>0) {
                            list.add(fileToBean(child));
                        }
                    }

                    // The subtree is walked breadth first: each dequeued directory adds its
                    // subdirectories to the queue and tests its files immediately. Files found
                    // under overlapping input paths are added once per path, because there is no
                    // duplicate check here.
                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);
                            } else {
                                if (ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(file.getAbsolutePath()))&& file.length()>0) {
                                    list.add(fileToBean(file));

                                }

                            }
                        }

                    }


                }
            }
        }


        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            // The tree URI for FileUriUtils.ROOT_PATH plus Android/data is the only DocumentFile
            // root opened. Every restricted path is reached by searching beneath this root.
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            // Every directory directly under the root is queued without testing it against the
            // restricted paths. The test is applied only to the entries inside those directories.
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    // An entry is kept when its URI string contains a restricted path's document
                    // URI (it lies at or below the target) or is contained in that URI (it lies on
                    // the way to the target). For a target of data/app/files, the entry
                    // data/app/files and everything under it pass, while data/app/cache does not.
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            // The extension comes from the file path that UriConverter builds from
                            // the document URI. The size test uses DocumentFile.length, so
                            // zero-length parts are left out here as they are in the plain walk.
                            if (ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(UriConverter.toFile(file.getUri()).getPath()))&& file.length()>0) {
                                list.add(documentFileToBean(file));
                            }

                        }

                    }

                }


            }


        }
        sortByUpdateTimeDesc(list);
        return list;
    }

    /**
     * Same walk as getSizedFilesInPaths, but filtered by isAudioExtension and without the zero-length
     * check.
     */
    public static List<FileBean> getFilesInPaths(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();

        // Paths are handled in input order. Two inputs where one lies inside the other yield the
        // same file twice, and getAudioFiles removes such duplicates only when merging with
        // mergeUnique.
        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                for (File child : fileinfo.listFiles()) {

                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                        if (ZipFileChecker.isAudioExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                            list.add(fileToBean(child));

                        }
                    }

                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);
                            } else {
                                if (ZipFileChecker.isAudioExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) {
                                    list.add(fileToBean(file));

                                }

                            }
                        }

                    }


                }
            }
        }


        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            if (ZipFileChecker.isAudioExtension(FileNameUtils.getExtension(UriConverter.toFile(file.getUri()).getPath()))) {
                                list.add(documentFileToBean(file));

                            }

                        }

                    }

                }


            }


        }
        sortByUpdateTimeDesc(list);
        return list;
    }public static List<FileBean> getOtherFilesInPaths(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();

        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                for (File child : fileinfo.listFiles()) {

                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                        if (ZipFileChecker.isDocumentExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                            list.add(fileToBean(child));

                        }
                    }

                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);
                            } else {
                                if (ZipFileChecker.isDocumentExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) {
                                    list.add(fileToBean(file));

                                }

                            }
                        }

                    }


                }
            }
        }


        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            if (ZipFileChecker.isDocumentExtension(FileNameUtils.getExtension(UriConverter.toFile(file.getUri()).getPath()))) {
                                list.add(documentFileToBean(file));

                            }

                        }

                    }

                }


            }


        }
        sortByUpdateTimeDesc(list);
        return list;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. Every other value, including mirrored orientations and a missing
     * tag, gives 0, and so does any exception thrown while reading the file.
     */
    public static int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

            }
        } catch (Exception e) {
            // unreadable EXIF data is treated as no rotation
        }
        return rotation;
    }


    /**
     * The cache name is the MD5 of the exact path string plus .thumb. Two spellings of the same
     * file therefore produce two thumbnails. The name is appended to the cache directory string
     * with no separator added.
     */
    public static File getThumbFile(String path) {
        String thumbName = Md5Utils.md5(path) + ".thumb";
        return FileUtils4.toFile(CacheDirUtils.getThumbCacheDir() + thumbName);
    }



    /**
     * When either side exceeds the request, the factor is the smaller of the two rounded side
     * ratios, so the longer side may stay above the request. For a 1120 by 840 image and a 280 by
     * 280 request, the ratios round to 4 and 3 and the result is 3. An image no larger than the
     * request in both sides keeps 1.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth,
                                            int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            inSampleSize = Math.min(Math.round((float) width / (float) reqWidth),
                    Math.round((float) height / (float) reqHeight));

        }

        return inSampleSize;
    }

    /**
     * Returns the cached thumbnail path when one exists, without decoding the image again.
     * Otherwise it decodes a sampled and EXIF-rotated bitmap, compresses it to JPEG in memory and
     * writes it to getThumbFile(path). It returns null for an empty path, a missing file, a failed
     * decode or a write error.
     */
    public static String createImageThumbnail(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File fileinfo = new File(path);
        if (!fileinfo.exists()) {

            return null;
        }


        File convertFile = getThumbFile(path);
        if (convertFile.exists()) return convertFile.getAbsolutePath();


        Bitmap bitmap = decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把Bitmap转换成byte[]
        //第一个参数Bitmap.CompressFormat，可以指定以哪种格式压缩，
        //第二个为一个0~100之间的int型数字，表示压缩质量，0表示最小体积压缩，100表示最高质量压缩。
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);

        // The JPEG bytes are produced in memory before the cache file is created, so a failed
        // compress leaves no partly written thumbnail. The catch returns null, and the exact
        // failure is not reported.
        try {
            baos.close();
            convertFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(convertFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            // The bitmap is recycled only after a successful write. On the exception path it is
            // left for garbage collection.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return convertFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes the file at a sample size chosen from its bounds, then rotates JPEGs according to
     * their EXIF orientation. It returns null when the file is missing or any step throws, and may
     * return null when BitmapFactory cannot decode the data.
     */
    @Nullable
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options imageOptions;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            imageOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight
            // without allocating pixels. calculateInSampleSize needs those values before the real
            // decode.
            imageOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedInputStream, null, imageOptions);
            bufferedInputStream.close();
            imageOptions.inJustDecodeBounds = false;
            imageOptions.inSampleSize = calculateInSampleSize(imageOptions, reqWidth, reqHeight);

            Bitmap decodeFile = null;
            boolean success = false;
            // retry with a coarser sample size until decoding succeeds
            while (!success) {
                // A new stream is opened on every attempt because the previous decode has already
                // consumed the old stream.
                bufferedInputStream = new BufferedInputStream(new FileInputStream(file));

                try {
                    decodeFile = BitmapFactory.decodeStream(bufferedInputStream, null, imageOptions);
                    success = true;
                } catch (Exception e) {
                    // After a decode exception the factor doubles, for example 3 becomes 6 and
                    // then 12, so each retry asks for a smaller bitmap.
                    imageOptions.inSampleSize *= 2;
                }
                bufferedInputStream.close();
            }

            String lowerPath = path.toLowerCase();
            // Only paths ending in .jpg or .jpeg, compared case-insensitively, are checked for
            // EXIF rotation. Other formats are returned as decoded.
            if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
                int rotation = getExifRotation(path);
                if (rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);

                    // Building the rotated bitmap with the matrix swaps width and height for 90
                    // and 270 degrees, and filtering smooths the resampled pixels.
                    Bitmap createBitmap = Bitmap.createBitmap(decodeFile, 0, 0, decodeFile.getWidth(), decodeFile
                            .getHeight(), matrix, true);
                    // createBitmap can return the source itself, so the source is recycled only
                    // when a distinct bitmap was made. Recycling the returned object would leave
                    // the caller with an unusable bitmap.
                    if (createBitmap != decodeFile) {
                        decodeFile.recycle();
                        decodeFile = createBitmap;
                    }
                }
            }

            return decodeFile;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the cached thumbnail derived from this exact path string, whether it was made by
     * createImageThumbnail or by createVideoThumbnail, since both use getThumbFile.
     */
    public static void deleteThumb(String fileAbsolutePath) {
        File convertFile = getThumbFile(fileAbsolutePath);
        if (convertFile.exists()) {
            FileUtils3.deleteFile(convertFile);
        }
    }

    /**
     * For DocumentFile paths, descends from Android/data by following the first child whose URI
     * is the target's document URI or one of its ancestors. It returns that entry's children
     * once its URI equals the target exactly. If the target is never reached, the result is empty.
     */
    public static List<FileBean> listFilesInPath(String combinedPath, boolean isSort) {
        List<FileBean> list=new ArrayList<>();
        // Restricted paths go through the DocumentFile search from Android/data. All other paths
        // are listed directly with java.io.File.
        if (AppUtils2.isRestrictedPath(combinedPath)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(FileUriUtils.toTreeUri(absolutePath)));


            Queue<DocumentFile> queue = new LinkedList<>();
            queue.add(documentFile);
            while (!queue.isEmpty()) {

                DocumentFile temp_file = queue.remove();
                temp_file.getUri().toString();
                // Only an exact string match of the document URI counts as reaching the target. An
                // ancestor only leads the search one level further down.
                if (temp_file.getUri().toString().equals(FileUriUtils.toDocumentUri(combinedPath))) {

                    DocumentFile[] child_list = temp_file.listFiles();

                    for (DocumentFile child : child_list) {
                        FileBean fileBean=documentFileToBean(child);
                        if (!fileBean.getPath().endsWith("hwbk")) {
                            // Entries whose names end in hwbk are dropped. Any other entry is kept
                            // if FileUtils4 excludes its path or reports a size above zero, so an
                            // empty file that is not excluded is left out.
                            if (FileUtils4.isExcludedPath(fileBean.getPath()) || FileUtils4.getFileSize(fileBean.getPath()) > 0) {
                                list.add(fileBean);
                            }

                        }

                    }
                    // This early return skips the isSort step at the end, so restricted listings
                    // always keep the order DocumentFile.listFiles produced.
                    return list;

                } else {

                    DocumentFile[] child_list = temp_file.listFiles();

                    for (DocumentFile child : child_list) {

                        String targetUri = FileUriUtils.toDocumentUri(combinedPath);
                        String childUri = child.getUri().toString();
                        // The %2F is the encoded slash in a document URI, so a child counts as an
                        // ancestor only at a segment boundary. For a target ending in
                        // data%2Fapp2%2Fx, the child data%2Fapp does not match because
                        // data%2Fapp%2F is not a prefix, while the child data%2Fapp2 does.
                        if (childUri.equals(targetUri) || targetUri.startsWith(childUri + "%2F")) {
                            if (child.isDirectory()) {
                                queue.add(child);
                            }
                            // Only the first matching child is followed at each level. A sibling
                            // that also matches the path test is never explored.
                            break;
                        }

                    }


                }


            }
        }else {
            // A path that is not a directory, or whose listing returns null, gives an empty list.
            File file = FileUtils4.toFile(combinedPath);
            if (file.isDirectory()) {
                File[] filesArray =  file.listFiles();
                if (filesArray == null) return list;
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, filesArray);
                // The directory order from FILE_ORDER is kept unless isSort asks for the
                // newest-first re-sort.
                Collections.sort(fileList, ZipFileChecker.FILE_ORDER);

                for (File child : fileList) {
                    FileBean fileBean=fileToBean(child);

                    if (!fileBean.getPath().endsWith("hwbk")) {
                        if (FileUtils4.isExcludedPath(fileBean.getPath()) || FileUtils4.getFileSize(fileBean.getPath()) > 0) {
                            list.add(fileBean);
                        }

                    }

                }


            }
        }

        if (isSort){
            sortByUpdateTimeDesc(list);
        }
        return list;
    }

    /**
     * Works like listFilesInPath, but keeps every entry except names ending in hwbk, without the
     * size or exclusion test. The restricted branch likewise returns before the isSort step.
     */
    public static List<FileBean> listAllFilesInPath(String combinedPath, boolean isSort) {
        List<FileBean> list=new ArrayList<>();
        if (AppUtils2.isRestrictedPath(combinedPath)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getContext(), Uri.parse(FileUriUtils.toTreeUri(absolutePath)));


            Queue<DocumentFile> queue = new LinkedList<>();
            queue.add(documentFile);
            while (!queue.isEmpty()) {

                DocumentFile temp_file = queue.remove();
                temp_file.getUri().toString();
                if (temp_file.getUri().toString().equals(FileUriUtils.toDocumentUri(combinedPath))) {

                    DocumentFile[] child_list = temp_file.listFiles();

                    for (DocumentFile child : child_list) {
                        FileBean fileBean=documentFileToBean(child);
                        if (!fileBean.getPath().endsWith("hwbk")) {
                            list.add(fileBean);
                        }

                    }
                    // Returning here means a restricted listing is never re-sorted, whatever value
                    // isSort has.
                    return list;

                } else {

                    DocumentFile[] child_list = temp_file.listFiles();

                    for (DocumentFile child : child_list) {

                        String targetUri = FileUriUtils.toDocumentUri(combinedPath);
                        String childUri = child.getUri().toString();
                        if (childUri.equals(targetUri) || targetUri.startsWith(childUri + "%2F")) {
                            if (child.isDirectory()) {
                                queue.add(child);
                            }
                            break;
                        }

                    }


                }


            }
        }else {
            File file = FileUtils4.toFile(combinedPath);
            if (file.isDirectory()) {
                File[] filesArray =  file.listFiles();
                // A null listing, which File.listFiles returns for an unreadable directory, leaves
                // the list empty instead of throwing.
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    Collections.sort(fileList, ZipFileChecker.FILE_ORDER);

                    for (File child : fileList) {
                        FileBean fileBean=fileToBean(child);

                        if (!fileBean.getPath().endsWith("hwbk")) {
                            list.add(fileBean);
                        }

                    }
                }


            }
        }

        if (isSort){
            sortByUpdateTimeDesc(list);
        }
        return list;
    }





    /**
     * Same walk, filtered by isImageExtension.
     */
    public static List<FileBean> getFilesInPathsByType(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();

        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                for (File child : fileinfo.listFiles()) {

                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                        if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                            list.add(fileToBean(child));
                        }
                    }

                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);
                            } else {
                                if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) {
                                    list.add(fileToBean(file));


                                }

                            }
                        }

                    }


                }
            }
        }


        // Restricted image paths are resolved by the same URI containment test used in
        // getSizedFilesInPaths, starting from the directories directly under Android/data.
        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(UriConverter.toFile(file.getUri()).getPath()))) {
                                list.add(documentFileToBean(file));

                            }

                        }

                    }

                }


            }


        }

        sortByUpdateTimeDesc(list);
        return list;
    }


    /**
     * Flattens the images found by getFilesInPathsByType into one list with a header bean before
     * the first image of each day. currentDay starts as null, so the first image always gets a
     * header. For images on days A, A and B the result is H(A), i1, i2, H(B), i3.
     */
    public static List<FileBean> getFilesWithDateHeaders(List<String> paths) {
        List<FileBean> list = getFilesInPathsByType(paths);

        sortByUpdateTimeDesc(list);
        List<FileBean> photoAllfiles=new ArrayList<>();

        String currentDay = null;

        sortByUpdateTimeDesc(list);

        for (FileBean fileBean : list) {
            String day = DateUtils.formatDay(fileBean.getUpdataTime());
            if (!day.equals(currentDay)) {
                currentDay = day;

                photoAllfiles.add(createHeaderBean(currentDay));
            }

            photoAllfiles.add(fileBean);

        }
        return photoAllfiles;
    }


    /**
     * Only the name and ITEMTYPE_DATE are set. Every other field keeps the FileBean default,
     * including the update time, which matters if the list is sorted again after headers have been
     * inserted.
     */
    public static FileBean createHeaderBean(String currentDay) {
        FileBean fileBean = new FileBean();
        fileBean.setName(currentDay);
        fileBean.setItemType(FileBean.ITEMTYPE_DATE);
        return fileBean;
    }

    /**
     * Builds a title bean of ITEMTYPE_DIR whose name is the given text. The folder-grouped media
     * lists use it as a folder heading.
     */
    public static FileBean createFooterBean(String currentday) {
        FileBean fileBean = new FileBean();
        fileBean.setName(currentday);

        fileBean.setItemType(FileBean.ITEMTYPE_DIR);
        return fileBean;
    }


    /**
     * Orders by update time with larger values first. Comparing instead of subtracting avoids the
     * overflow that casting a long difference to int could cause. For times 2000 and 1000 it
     * returns -1, so 2000 sorts first; equal times return 0.
     */
    public static int compareByUpdateTimeDesc(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return 1;
        }

        return 0;
    }

    /**
     * Has the same logic as compareByUpdateTimeDesc and is used by sortByUpdateTime, so that
     * method also sorts newest first.
     */
    public static int compareByUpdateTimeDescCopy(FileBean o1, FileBean o2) {
        if (o1.getUpdataTime() > o2.getUpdataTime()) {
            return -1;
        } else if (o1.getUpdataTime() < o2.getUpdataTime()) {
            return 1;
        }

        return 0;
    }


    /**
     * Lists the direct children of path with the filters of listFilesInPath and no update-time
     * sort, so plain directories keep FILE_ORDER.
     */
    public static List<FileBean> listDirectory(String path) {
        return listFilesInPath(path, false);
    }

    /**
     * Only directories are returned, in FILE_ORDER order. An unreadable directory or a
     * non-directory path gives an empty list.
     */
    public static List<FileBean> listSubFolders(String path) {
        List<FileBean> list = new ArrayList<>();
        File file = FileUtils4.toFile(path);
        if (file.isDirectory()) {
            File[] filesArray =  file.listFiles();

            if (filesArray == null) return list;
            List<File> fileList = new ArrayList<>();
            Collections.addAll(fileList, filesArray);
            Collections.sort(fileList, ZipFileChecker.FILE_ORDER);

            for (File child : fileList) {
                if (child.isDirectory()){
                    // folderToBean never sets ITEMTYPE_VIDEO, so every subfolder bean is
                    // ITEMTYPE_FILE.
                    list.add(folderToBean(child));
                }

            }

        }
        return list;


    }

    /**
     * Sorts newest first, the same order as sortByUpdateTimeDesc, through the duplicate
     * comparator.
     */
    public static void sortByUpdateTime(List<FileBean> list) {
        Collections.sort(list, (o1, o2) -> compareByUpdateTimeDescCopy(o1, o2));
    }

    /**
     * Returns the videos that getFilesInPathsByKind finds under the given paths, sorted newest
     * first by update time.
     */
    public static List<FileBean> getFilesByPathsGrouped(List<String> paths) {
        List<FileBean> list = getFilesInPathsByKind(paths);
        sortByUpdateTimeDesc(list);

        String currentDay = null;

        List<FileBean> currentList = new ArrayList<>();
        sortByUpdateTimeDesc(list);

        for (FileBean document : list) {
            String day = DateUtils.formatDay(document.getUpdataTime());
            if (!day.equals(currentDay)) {
                currentDay = day;

                currentList.add(createHeaderBean(currentDay));
            }
            currentList.add(document);

        }

        return list;
    }
    /**
     * Static fields are initialized in textual order, and FILE_COLUMNS is declared above, so this
     * reference is already set when the class finishes loading. It points to the same array
     * object, not to a copy.
     */
    public static final String[] FILE_COLUMNS_COPY = FILE_COLUMNS;


    /**
     * Same walk, filtered by isVideoExtension.
     */
    public static List<FileBean> getFilesInPathsByKind(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();


        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                for (File child : fileinfo.listFiles()) {

                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                        // Files directly under a plain path are tested here. Deeper files are
                        // tested in the queue loop below, and both use the same video extension
                        // check.
                        if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                            list.add(fileToBean(child));
                        }
                    }

                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);
                            } else {
                                if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) {
                                    list.add(fileToBean(file));


                                }

                            }
                        }

                    }


                }
            }
        }


        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(UriConverter.toFile(file.getUri()).getPath()))) {
                                list.add(documentFileToBean(file));

                            }

                        }

                    }

                }


            }


        }

        sortByUpdateTimeDesc(list);
        return list;
    }

    @NonNull
    public static List<FileBean> getVideosInPathsWithDateHeaders(List<String> paths) {
        List<FileBean> list = new ArrayList<>();

        for (String path : paths) {
            File fileinfo = new File(path);
            if (!FileUtils3.fileExistsFile(fileinfo)) continue;
            Queue<File> pathlist = new LinkedList<>();
            for (File child : fileinfo.listFiles()) {

                if (child.isDirectory()) {
                    pathlist.add(child);
                } else {
                    if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        // videoToBean creates any missing thumbnail synchronously, so the first
                        // call over many videos extracts and writes one frame for each. Duration
                        // is always 0 for videos found by this walk.
                        list.add(videoToBean(child, 0L));
                    }
                }

                while (!pathlist.isEmpty()) {
                    File temp_file = pathlist.remove();
                    File[] files = temp_file.listFiles();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                            if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(file.getAbsolutePath()))) {
                                list.add(videoToBean(file, 0L));
                            }

                        }
                    }

                }


            }
        }

        sortByUpdateTimeDesc(list);

        String currentDay = null;
        List<FileBean> itemsWithHeaders = new ArrayList<>();

        // The day comparison starts from null, so the first video always gets a header. Later
        // headers appear only when the formatted day differs from the previous video's day.
        for (FileBean fileBean : list) {
            String day = DateUtils.formatDay(fileBean.getUpdataTime());
            if (!day.equals(currentDay)) {
                itemsWithHeaders.add(createHeaderBean(day));
                currentDay = day;
            }
            itemsWithHeaders.add(fileBean);
        }
        return itemsWithHeaders;
    }

    public static List<FileBean> getAllFilesInPaths(List<String> paths) {
        Application application = AppContext.getApp();
        List<FileBean> list = new ArrayList<>();

        List<String> permissionPathList = new ArrayList<>();

        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                permissionPathList.add(path);
            } else {
                File fileinfo = new File(path);
                if (!FileUtils3.fileExistsFile(fileinfo)) continue;
                Queue<File> pathlist = new LinkedList<>();
                for (File child : fileinfo.listFiles()) {
                    if (child.isDirectory()) {
                        pathlist.add(child);
                    } else {
                            // Every non-directory entry is kept, with no extension or size filter.
                            list.add(fileToBean(child));

                    }
                    while (!pathlist.isEmpty()) {
                        File temp_file = pathlist.remove();
                        File[] files = temp_file.listFiles();
                     
                        for (File file : files) {
                            if (file.isDirectory()) {
                                pathlist.add(file);

                            } else {
                                list.add(fileToBean(file));


                            }
                        }

                    }


                }
            }
        }


        if (!ListUtils.isEmpty(permissionPathList)) {
            String absolutePath = FileUriUtils.ROOT_PATH + "Android/data";
            DocumentFile documentFile = DocumentFile.fromTreeUri(application, Uri.parse(FileUriUtils.toTreeUri(absolutePath)));

            DocumentFile[] childs = documentFile.listFiles();
            Queue<DocumentFile> pathlist = new LinkedList<>();
            for (DocumentFile child : childs) {
                //遍历文件
                if (child.isDirectory()) {
                    pathlist.add(child);
                }
            }

            while (!pathlist.isEmpty()) {
                DocumentFile temp_file = pathlist.remove();
                temp_file.getUri().toString();


                DocumentFile[] files = temp_file.listFiles();

                for (DocumentFile file : files) {
                    boolean isNeedadd = false;
                    for (String permissionPath : permissionPathList) {
                        String tempPath = FileUriUtils.toDocumentUri(permissionPath);
                        if (file.getUri().toString().contains(tempPath) || (tempPath.contains(file.getUri().toString()))) {
                            isNeedadd = true;
                            break;
                        }
                    }
                    if (isNeedadd) {
                        if (file.isDirectory()) {
                            pathlist.add(file);
                        } else {
                                // In the DocumentFile branch, every file inside a matching
                                // directory is kept as well.
                                list.add(documentFileToBean(file));

                        }

                    }

                }


            }


        }

        sortByUpdateTimeDesc(list);
        return list;
    }
    /**
     * Fills the same fields as fileToBean, but always sets ITEMTYPE_FILE. A directory named like a
     * video is therefore never marked as a video.
     */
    public static FileBean folderToBean(File fileinfo) {
        FileBean fileBean = new FileBean();
        fileBean.setName(fileinfo.getName());
        fileBean.setPath(fileinfo.getAbsolutePath());
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(fileinfo));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(fileinfo.getAbsolutePath()));
        fileBean.setSize(fileinfo.length());
        fileBean.setUpdataTime(fileinfo.lastModified());
        fileBean.setChildCount(ZipFileChecker.countChildren(fileinfo));

        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);

                return fileBean;
    }public static FileBean fileToBean(File fileinfo) {
        FileBean fileBean = new FileBean();
        fileBean.setName(fileinfo.getName());
        fileBean.setPath(fileinfo.getAbsolutePath());
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(fileinfo));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(fileinfo.getAbsolutePath()));
        fileBean.setSize(fileinfo.length());
        fileBean.setUpdataTime(fileinfo.lastModified());
        fileBean.setChildCount(ZipFileChecker.countChildren(fileinfo));

        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        // The video check compares the extension with equals, so it depends on
        // FileNameUtils.getExtension returning the same case as the array entries.
        if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);
        }

        return fileBean;
    }
    /**
     * Builds the same bean shape from a DocumentFile. The path is the file path that UriConverter
     * derives from the document URI, and the size and time come from the document provider.
     */
    public static FileBean documentFileToBean(DocumentFile fileinfo) {
        FileBean fileBean = new FileBean();
        fileBean.setName(fileinfo.getName());
        fileBean.setPath(UriConverter.toFile(fileinfo.getUri()).getPath());
        fileBean.setFileType(ZipFileChecker.getFileCategory(fileinfo));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(UriConverter.toFile(fileinfo.getUri()).getPath()));
        fileBean.setSize(fileinfo.length());
        fileBean.setUpdataTime(fileinfo.lastModified());
        // The child count comes from listing this document, which is a provider call per bean. For
        // large lists this costs more than the plain File version.
        fileBean.setChildCount(fileinfo.listFiles().length);

        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);
        }

        return fileBean;
    }
    /**
     * Builds a bean like fileToBean, adding thumbPath only when a cached thumbnail already exists.
     * It never creates a thumbnail, and it leaves the item type as ITEMTYPE_FILE even for images.
     */
    public static FileBean imageToBean(File fileinfo) {

        String path = fileinfo.getAbsolutePath();

        FileBean fileBean = new FileBean();
        fileBean.setName(fileinfo.getName());
        fileBean.setPath(path);
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(fileinfo));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(fileinfo.getAbsolutePath()));
        fileBean.setSize(fileinfo.length());
        fileBean.setUpdataTime(fileinfo.lastModified());
        fileBean.setChildCount(ZipFileChecker.countChildren(fileinfo));
        // The cache is looked up with getPath rather than getAbsolutePath. Both are the same here
        // because the caller passes the absolute DATA path from MediaStore.
        String thumbPath = getThumbFile(fileinfo.getPath()).getPath();
        if (new File(thumbPath).exists()) {
            fileBean.setThumbPath(thumbPath);
        }

        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);

        return fileBean;
    }

    /**
     * Reads every image row newest first by DATE_ADDED and inserts a day header before the first
     * kept image of each new day. It skips missing or empty files, and the order stays that of
     * MediaStore since no sort follows.
     */
    public static List<FileBean> getImageFolders() {
        List<FileBean> folders = new ArrayList<>();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };

        // 查询图片
        Cursor cursor = AppContext.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED+SORT_DESC  // 按照添加时间降序
        );

        if (cursor != null) {
            String previousDate = null;
            while (cursor.moveToNext()) {
                // 获取各字段的值
                String filePath = cursor.getString(0);
                // Columns are read by position, so these indexes must follow the order of the
                // projection array above.
                String folderName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dataAdded = cursor.getLong(4);

                File file = new File(filePath);

                // A missing or zero-length file adds nothing, not even its day header, so a day
                // containing only such files gets no header.
                if (file.exists()&&file.length()>0) {
                    // 获取日期（年月日）
                    String currentDate = DateUtils.formatDay(1000 * dataAdded);

                    // DATE_ADDED is in seconds, so it is multiplied by 1000 for formatDay. Because
                    // dataAdded is a long, the product cannot overflow int, and a value of 86400
                    // becomes 86,400,000 milliseconds.
                    if (!currentDate.equals(previousDate)) {
                        // 如果日期不同，插入标题项
                        previousDate = currentDate;
                        folders.add(createHeaderBean(previousDate));

                    }

                    folders.add(imageToBean(new File(filePath)));
                }



            }
            cursor.close();
        }
        return folders;
    }

    /**
     * Rows come newest first, and a folder title is inserted every time consecutive rows switch
     * folder. Each title carries the time of the video it heads, so the final sort by update time
     * keeps it above that video.
     */
    public static List<FileBean> getVideosByFolder() {
        List<FileBean> videos = new ArrayList<>();

        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };

        // 查询视频
        Cursor cursor = null;
        try {
            // The query orders by DATE_MODIFIED, while the final sort uses the file's own
            // lastModified. Rows are grouped by the order in which they arrive, before that sort.
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_MODIFIED + SORT_DESC
            );

            if (cursor != null) {
                String previousVideoFolder = null;
                while (cursor.moveToNext()) {
                    // 获取各字段的值
                    String filePath = cursor.getString(0);
                    long duration = cursor.getLong(5);

                    File file = new File(filePath);

                    // 获取文件夹名称
                    String currentVideoFolder = file.getParentFile().getName();

                    // A title is added whenever the parent folder name differs from the previous
                    // row's, so one folder appearing in two separate runs gets two titles.
                    if (!currentVideoFolder.equals(previousVideoFolder)) {
                        // 如果文件夹不同，插入标题项
                        videos.add(createFooterBean(currentVideoFolder));
                        // The title takes the lastModified of the video it heads. Because the sort
                        // is stable, the title stays directly before that video after
                        // sortByUpdateTimeDesc.
                        videos.get(videos.size() - 1).setUpdataTime(file.lastModified());
                        previousVideoFolder = currentVideoFolder;
                    }

                    // Unlike getVideosByDate, this loop has no existence or size check, so a row
                    // whose file is missing still produces a bean and a thumbnail attempt.
                    videos.add(videoToBean(file, duration));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        sortByUpdateTimeDesc(videos);
        return videos;
    }

    /**
     * Reads video rows newest first by DATE_ADDED and inserts a day header before each new day. It
     * skips missing or empty files and keeps the MediaStore order, because no sort follows. A
     * query or row exception is printed, and the list built so far is returned.
     */
    public static List<FileBean> getVideosByDate() {
        List<FileBean> videos = new ArrayList<>();

        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };

        // 查询视频
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_ADDED+MediaFileUtils.SORT_DESC  // 按照添加时间降序
            );

            if (cursor != null) {
                String previousDate = null;
                while (cursor.moveToNext()) {
                    // 获取各字段的值
                    String filePath = cursor.getString(0);
                    String folderName = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    long size = cursor.getLong(3);
                    long dataAdded = cursor.getLong(4);
                    long duration = cursor.getLong(5); // Duration of the video in milliseconds

                    File file = new File(filePath);

                    // Headers are added only for kept files, so a day containing only missing or
                    // empty videos produces no header.
                    if (file.exists()&&file.length()>0) {
                        // 获取日期（年月日）
                        String currentDate = DateUtils.formatDay(1000 * dataAdded);

                        if (!currentDate.equals(previousDate)) {
                            // 如果日期不同，插入标题项
                            previousDate = currentDate;
                            videos.add(createHeaderBean(previousDate));

                        }

                        // The duration comes from the DURATION column, which the inline comment
                        // gives in milliseconds, and is stored unchanged on the bean.
                        videos.add(videoToBean(file,duration));
                    }



                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return videos;
    }

    /**
     * Builds a video bean with ITEMTYPE_VIDEO and the given duration. It uses the cached thumbnail
     * when one exists and otherwise creates one from a frame of the video on the calling thread.
     */
    public static FileBean videoToBean(File file, long duration) {

        String path = file.getAbsolutePath();

                    FileBean fileBean = new FileBean();
                    fileBean.setName(file.getName());
                    fileBean.setPath(path);
                    fileBean.setFileType(ZipFileChecker.getFileCategoryOf(file));
                    fileBean.setFileFormat(ZipFileChecker.getExtensionOf(file.getAbsolutePath()));
                    fileBean.setSize(file.length());
                    fileBean.setUpdataTime(file.lastModified());
                    fileBean.setChildCount(ZipFileChecker.countChildren(file));
                    String thumbPath = getThumbFile(file.getPath()).getPath();
                    if (new File(thumbPath).exists()) {
                        fileBean.setThumbPath(thumbPath);
                    }else {
                        // createVideoThumbnail returns null on failure, so thumbPath can be null
                        // for a video whose frame cannot be read.
                        fileBean.setThumbPath(createVideoThumbnail(file.getPath()));
                    }

                    fileBean.setHolderType(0);
                    fileBean.setDuration(duration);
                    fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);

        return fileBean;
    }

    /**
     * Groups every image row by the day it was added, newest first. Unlike getImageFolders, it
     * adds a header and a bean even when the file is missing or empty.
     */
    public static List<FileBean> getImagesByDate() {
        List<FileBean> images = new ArrayList<>();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };

        // 查询图片
        Cursor cursor = AppContext.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED+SORT_DESC  // 按照添加时间降序
        );

        if (cursor != null) {
            String previousDate = null;
            while (cursor.moveToNext()) {
                // 获取各字段的值
                String filePath = cursor.getString(0);
                String folderName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dataAdded = cursor.getLong(4);

                // 获取日期（年月日）
                String currentDate = DateUtils.formatDay(1000 * dataAdded);

                if (!currentDate.equals(previousDate)) {
                    // 如果日期不同，插入标题项
                    previousDate = currentDate;
                    images.add(createHeaderBean(previousDate));

                }

                // imageToBean on a missing file still yields a bean. Its size and time come from
                // File.length and File.lastModified.
                images.add(imageToBean(new File(filePath)));

            }
            cursor.close();
        }

        return images;
    }
    /**
     * Reads image rows ordered by path ascending so that files in the same directory arrive next
     * to each other. It inserts a folder title whenever the parent folder name changes and skips
     * missing or empty files.
     */
    public static List<FileBean> getImageFoldersByName() {
        List<FileBean> images = new ArrayList<>();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };

        // 查询图片
        Cursor cursor = AppContext.getInstance().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATA+SORT_ASC  // 按照文件路径升序
                       );

        // Titles are keyed on the parent folder's name only, so two different directories with the
        // same name that are adjacent in path order share one title.
        if (cursor != null) {
            String previousPhotoFolder = null;
            while (cursor.moveToNext()) {
                // 获取各字段的值
                String filePath = cursor.getString(0);
                String folderName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                long size = cursor.getLong(3);
                long dataAdded = cursor.getLong(4);

                // 获取日期（年月日）
                String currentDate = DateUtils.formatDay(1000 * dataAdded);

                File file = new File(filePath);
                if (file.exists()&&file.length()>0){
                    String currentPhotoFolder=file.getParentFile().getName();
                    if (!currentPhotoFolder.equals(previousPhotoFolder)) {
                        // 如果文件夹不同，插入标题项
                        images.add(createFooterBean(file.getParentFile().getName()));

                        previousPhotoFolder = currentPhotoFolder;

                    }

                    images.add(imageToBean(new File(filePath)));
                }





            }
            cursor.close();
        }

        return images;
    }

    /**
     * Works like getImageFoldersByName for videos: rows are ordered by path ascending, a folder
     * title is inserted when the parent folder name changes, missing or empty files are skipped,
     * and exceptions are printed while the partial list is returned.
     */
    public static List<FileBean> getVideosByName() {
        List<FileBean> videos = new ArrayList<>();

        ContentResolver contentResolver = AppContext.getInstance().getContentResolver();

        // 定义需要查询的列
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };

        // 查询视频
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Video.Media.DATA + SORT_ASC  // 按照文件路径升序
            );

            if (cursor != null) {
                String previousVideoFolder = null;
                while (cursor.moveToNext()) {
                    // 获取各字段的值
                    String filePath = cursor.getString(0);
                    long duration = cursor.getLong(5); // Duration of the video in milliseconds

                    File file = new File(filePath);

                    if (file.exists() && file.length() > 0) {
                        // 获取文件夹名称
                        String currentVideoFolder = file.getParentFile().getName();

                        // The title is added only for a kept video, so a folder whose videos are
                        // all missing or empty gets no title.
                        if (!currentVideoFolder.equals(previousVideoFolder)) {
                            // 如果文件夹不同，插入标题项
                            videos.add(createFooterBean(file.getParentFile().getName()));
                            previousVideoFolder = currentVideoFolder;
                        }

                        videos.add(videoToBean(file, duration));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videos;
    }

    /**
     * Deletes image rows whose DATA column starts with pathPrefix, using a bound LIKE argument
     * with % appended. A % or _ inside the prefix also acts as a LIKE wildcard, and the number of
     * deleted rows is not returned.
     */
    public static void deleteImagesByPathPrefix(String pathPrefix) {
        String where = MediaStore.Images.Media.DATA + " like ?";
        AppContext.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{pathPrefix + "%"});
    }



    /**
     * Returns the cached thumbnail path when one exists. Otherwise it grabs a frame through
     * MediaMetadataRetriever, writes it as JPEG to getThumbFile(videoPath) and returns that path.
     * An empty path, a null frame or any exception gives null.
     */
    @Nullable
    public static String createVideoThumbnail(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) return null;

        File convertFile = getThumbFile(videoPath);
        if (convertFile.exists()) return convertFile.getAbsolutePath();


        MediaMetadataRetriever mmr = null;
        try {
            //这个是获取视频的截图，
            mmr = new MediaMetadataRetriever();
            // Network URLs are opened through the overload that takes a header map, here an empty
            // one. Local paths use the plain path overload.
            if (URLUtil.isNetworkUrl(videoPath)) {
                mmr.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mmr.setDataSource(videoPath);
            }
            // getFrameAtTime with no argument lets the retriever pick the frame. A null result
            // returns before any cache file is created.
            Bitmap b = mmr.getFrameAtTime();
            if (b == null) return null;
            convertFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(convertFile);
            // The stream is closed in finally, so a failing compress still releases the file
            // handle before the outer catch runs.
            try {
                b.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
            } finally {
                fos.close();
            }
            return convertFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every exit path, including the early null return. An
            // exception from release is ignored so it cannot replace the method's result.
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

}
