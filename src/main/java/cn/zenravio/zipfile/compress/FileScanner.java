/*
 * Finds user files on device storage and turns them into FileBean lists, either flat and newest
 * first, or split by day or by parent folder with header beans between the groups. Three sources
 * feed it: MediaStore queries filtered by path suffix or by media table, breadth-first walks with
 * java.io.File, and, for paths AppUtils2.isRestrictedPath accepts, a DocumentFile walk down from
 * the Android/data tree URI. Results are ordered by sortByUpdateTime on file modification time.
 * Grouped views insert a header whenever the formatted date or the folder name changes between
 * neighbours. State shared across calls is the isCancelled flag, which many loops poll so they can
 * return partial lists, and the activity and emitter from setCallbacks, through which beans are
 * streamed as they are built. Thumbnail helpers write and reuse JPEG files in the cache directory,
 * named from an MD5 of the source path.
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

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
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
import io.reactivex.ObservableEmitter;

public class FileScanner {
    /**
     * Polled inside many scan and query loops; once it is true, each loop that checks it returns
     * the list built so far instead of finishing. Nothing here resets it, so a caller that reuses
     * the scanner must call setCancelled(false) before the next scan. Queries such as
     * querySpreadsheetFiles never read it and run to the end of their cursor regardless.
     */
    public boolean isCancelled = false;
    /**
     * The leading space matters because the value is appended directly to a column name, so
     * DATE_ADDED + descOrder yields "date_added DESC" as the sort clause passed to
     * ContentResolver.query.
     */
    public final String descOrder = " DESC";
    public final String ascOrder = " ASC";
    /**
     * Receives each bean that createFileBean and createFileBeanFromDocument build, plus the beans
     * that queryVideosWithCallback and queryImagesWithCallback push themselves, so a subscriber
     * sees results while a scan is still running. A null emitter only suppresses this streaming;
     * the returned lists are filled either way.
     */
    public ObservableEmitter<Object> resultEmitter;
    /**
     * Its isDestroyed() state gates each emission. It is dereferenced before the emitter null
     * check, so it must be set through setCallbacks before any method runs that builds beans
     * through createFileBean, createFileBeanFromDocument or the two callback queries.
     */
    public BaseActivity activity;
    public String label = "打印";
    /**
     * Column list passed to the MediaStore.Files queries. The loops read only the DATA column from
     * it, by name through getColumnIndexOrThrow, so the order of the entries does not matter to
     * them.
     */
    public final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.TITLE
    };
    public final String[] queryColumns = projection;
    public void setCallbacks(BaseActivity activity, ObservableEmitter<Object> emitter) {
        this.resultEmitter = emitter;
        this.activity = activity;
    }

    public void setCancelled(boolean cancelled) {
        this.isCancelled = cancelled;
    }

    /**
     * Lists the spreadsheet files that MediaStore knows, by a path ending in .xls or .xlsx. Each
     * row's DATA path is checked on disk, and rows that FileUtils4 reports as a directory or as
     * missing are dropped, so stale MediaStore entries do not reach the result. Each kept file
     * goes through createFileBean, which also streams it to resultEmitter.
     */
    public List<FileBean> querySpreadsheetFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        // A null cursor, which ContentResolver.query may return, yields an empty list after the
        // sort below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The DATE_ADDED DESC order of the cursor is not the final order. sortByUpdateTime
        // re-sorts by file modification time, and because Collections.sort is stable, the cursor
        // order only settles ties between equal modification times.
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Same flow as querySpreadsheetFiles with a single LIKE suffix for .txt. Directories and
     * missing files are filtered out through FileUtils4, and the list ends with the newest
     * modification first.
     */
    public List<FileBean> queryTextFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Same flow as queryTextFiles, matching paths that end in .pdf.
     */
    public List<FileBean> queryPdfFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Same flow as the other single-type queries, matching paths that end in .ppt or .pptx.
     */
    public List<FileBean> queryPresentationFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Same flow as the other single-type queries, matching paths that end in .doc or .docx.
     */
    public List<FileBean> queryDocWordFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Joins the suffixes of the five single-type queries above (doc, docx, xls, xlsx, ppt, pptx,
     * pdf, txt) into one OR selection, so one cursor pass covers them all and a matching row
     * yields one bean.
     */
    public List<FileBean> queryAllDocumentFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.doc' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.docx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xlsx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xls' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.ppt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pptx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.txt')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Unlike the narrower queries, this loop polls isCancelled on each row. On cancel
                // it returns the partial list before the sort, so its order is the cursor's
                // DATE_ADDED order.
                if (isCancelled) return result;
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Collects archive-like files in two stages. First come MediaStore rows whose path ends in one
     * of twelve suffixes (rar, zip, 7z, tar, wim, swm, zipx, jar, xpi, odt, ods, epub) and that
     * exist as files. Then four directory walks through scanPathsForSizedFiles add nonzero-length
     * files accepted by ZipFileChecker.isSplitArchivePart. The combined list is sorted newest
     * first at the end.
     */
    public List<FileBean> queryCompressedFiles() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.7z' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.tar' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.wim' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.swm' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.zipx' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.jar' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.xpi' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.odt' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.ods' or " + MediaStore.Files.FileColumns.DATA + " LIKE '%.epub')",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (isCancelled) return result;
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                File f = new File(path);
                result.add(createFileBean(f));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Each ExtensionLists directory list is scanned separately and merged with addAllUnique,
        // so a file found both by MediaStore and by a walk is kept once whenever FileBean.equals
        // treats the two beans as equal. If a walk is cancelled, its partial list is still merged
        // and sorted here, and the later walks return at their first isCancelled check.
        List<FileBean> extraRar = scanPathsForSizedFiles(Arrays.asList(ExtensionLists.PRIMARY_SCAN_DIRS));
        addAllUnique(result, extraRar);

        List<FileBean> extraZip = scanPathsForSizedFiles(Arrays.asList(ExtensionLists.SECONDARY_SCAN_DIRS));
        addAllUnique(result, extraZip);

        List<FileBean> extra7z = scanPathsForSizedFiles(Arrays.asList(ExtensionLists.TERTIARY_SCAN_DIRS));
        addAllUnique(result, extra7z);

        List<FileBean> extraOther = scanPathsForSizedFiles(Arrays.asList(ExtensionLists.EXTRA_SCAN_DIRS));
        addAllUnique(result, extraOther);
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Appends each source bean that the target does not already contain, in source order.
     * Membership uses List.contains and so depends on FileBean.equals; the cost grows with target
     * size times source size. Duplicates inside the source are also dropped once the first copy is
     * added. Example: target [A, B] and source [B, C, C] give [A, B, C].
     */
    public final void addAllUnique(List<FileBean> target, List<FileBean> source) {
        for (FileBean bean : source) {
            if (!target.contains(bean)) {
                target.add(bean);
            }
        }
    }

    /**
     * Orders the list in place by getUpdataTime, largest first. The comparator returns -1, 1 or 0,
     * so under the stable Collections.sort, equal times keep their prior relative order. Example:
     * times 5, 9, 7, 9 become 9, 9, 7, 5, with the two 9s in their original order. The scans and
     * grouping steps rely on this for newest-first output.
     */
    public void sortByUpdateTime(List<FileBean> list) {
        Collections.sort(list, (left, right) -> {
            if (left.getUpdataTime() > right.getUpdataTime()) {
                return -1;
            }
            if (left.getUpdataTime() < right.getUpdataTime()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Uses the same comparator as sortByUpdateTime and gives the same descending order on the same
     * input.
     */
    public void sortByUpdateTimeAlt(List<FileBean> list) {
        Collections.sort(list, (left, right) -> {
            if (left.getUpdataTime() > right.getUpdataTime()) {
                return -1;
            }
            if (left.getUpdataTime() < right.getUpdataTime()) {
                return 1;
            }
            return 0;
        });
    }

    /**
     * Builds date sections from the newest MediaStore files. Rows are narrowed to existing
     * non-directory files whose extension appears in one of the five FileExtensions lists. They
     * are then sorted by modification time and split into DateGroup objects, each holding a header
     * bean from createHeaderBean and the beans that share that formatted date.
     */
    public List<DateGroup> queryRecentFilesGrouped() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> collected = new ArrayList<>();
        if (cursor != null) {
            // The limit counts only accepted beans. Rejected rows (directories, missing files,
            // duplicates, other extensions) do not count, so more than 200 rows may be read while
            // the result holds at most 200. The loop stops on the next test after the 200th bean
            // is added.
            while (cursor.moveToNext() && collected.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                FileBean bean = createFileBean(new File(path));
                // Duplicates are judged by List.contains and so by FileBean.equals. Each bean is
                // built through createFileBean before this test, so files rejected here have still
                // been streamed to resultEmitter.
                if (!collected.contains(bean)
                        && (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(path)))) {
                    collected.add(bean);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(collected);
        List<DateGroup> groups = new ArrayList<>();
        List<FileBean> current = new ArrayList<>();
        String lastDate = "";
        // Because collected is sorted newest first, beans with the same formatted date are
        // adjacent, so one pass is enough. A changed date starts a new list wrapped in a
        // DateGroup, and later beans with that date are appended to the same list object the group
        // already holds. Example: dates D1, D1, D2 give two groups, the first with two beans and
        // the second with one.
        for (FileBean bean : collected) {
            String date = DateFormatter.formatDate(bean.getUpdataTime());
            if (!date.equals(lastDate)) {
                current = new ArrayList<>();
                current.add(bean);
                // Only the first group is created while the group list is still empty
                groups.add(new DateGroup(createHeaderBean(date), current, ListUtils.isEmpty(groups)));
                lastDate = date;
            } else {
                current.add(bean);
            }
        }
        // Three empty groups, with header beans made from an empty title and true as the third
        // constructor argument, are appended after the real groups whatever was found. The
        // returned list therefore holds at least three entries.
        groups.add(new DateGroup(createHeaderBean(""), new ArrayList<>(), true));
        groups.add(new DateGroup(createHeaderBean(""), new ArrayList<>(), true));
        groups.add(new DateGroup(createHeaderBean(""), new ArrayList<>(), true));
        return groups;
    }

    /**
     * Lists audio from MediaStore's audio table, then adds the audio that scanDocumentPaths finds
     * over the four ExtensionLists directory lists. A null projection returns all columns. Display
     * name, duration and size are read from each row, but the bean is built from the File through
     * createFileBean, so its size and time are the file's own. Rows whose DATA path does not exist
     * on disk are skipped.
     */
    public List<FileBean> queryAudioFiles() {
        List<FileBean> result = new ArrayList<>();
        // The sort argument is the IS_MUSIC column alone, so the cursor is ordered by that flag.
        // The final order comes from sortByUpdateTime at the end.
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.IS_MUSIC
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A cancel returns the partial MediaStore list without the directory walks and
                // without the final sort.
                if (isCancelled) return result;
                String display = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                if (FileUtils4.isFileExists(data)) {
                    File f = new File(data);
                    result.add(createFileBean(f));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Each walk result is merged with addAllUnique, so a track that MediaStore knows and that
        // is also found on disk appears once whenever FileBean.equals treats the two beans as
        // equal.
        List<FileBean> unsuredRar = scanDocumentPaths(Arrays.asList(ExtensionLists.PRIMARY_SCAN_DIRS));
        addAllUnique(result, unsuredRar);
        List<FileBean> unsuredZip = scanDocumentPaths(Arrays.asList(ExtensionLists.SECONDARY_SCAN_DIRS));
        addAllUnique(result, unsuredZip);
        List<FileBean> unsured7z = scanDocumentPaths(Arrays.asList(ExtensionLists.TERTIARY_SCAN_DIRS));
        addAllUnique(result, unsured7z);
        List<FileBean> unsuredOther = scanDocumentPaths(Arrays.asList(ExtensionLists.EXTRA_SCAN_DIRS));
        addAllUnique(result, unsuredOther);
        sortByUpdateTime(result);
        return result;
    }

    /**
     * Produces one flat list from the same filtered newest files as queryRecentFilesGrouped,
     * capped at 200 accepted beans. Header beans are inserted inline instead of being wrapped in
     * DateGroup objects, and a second pass sets each item's show flag.
     */
    public List<FileBean> queryRecentFilesWithHeaders() {
        Uri queryUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                queryUri,
                queryColumns,
                "",
                null,
                MediaStore.Files.FileColumns.DATE_ADDED + descOrder
        );
        List<FileBean> all = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext() && all.size() < 200) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (FileUtils4.isDir(path)) continue;
                if (!FileUtils4.isFileExists(path)) continue;
                FileBean bean = createFileBean(new File(path));
                if (!all.contains(bean)
                        && (Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.AUDIO_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS).contains(FileNameUtils.getExtension(path))
                        || Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS).contains(FileNameUtils.getExtension(path)))) {
                    all.add(bean);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        sortByUpdateTime(all);
        // One pass over the sorted beans inserts a header from createHeaderBean whenever the
        // formatted date differs from the previous bean's. Example: dates D1, D1, D2 give header
        // D1, bean, bean, header D2, bean.
        List<FileBean> mixed = new ArrayList<>();
        String lastDate = "";
        for (FileBean bean : all) {
            String date = DateFormatter.formatDate(bean.getUpdataTime());
            if (!date.equals(lastDate)) {
                mixed.add(createHeaderBean(date));
                lastDate = date;
            }
            mixed.add(bean);
        }
        boolean isFirst = true;
        // Across the whole mixed list, the header at index 0 is shown and every later header is
        // hidden. Each non-header item takes the show flag of the last header seen before it.
        for (int i = 0; i < mixed.size(); i++) {
            int type = mixed.get(i).getItemType();
            if (type == 3) {
                if (i == 0) {
                    mixed.get(i).setShow(true);
                    isFirst = true;
                } else {
                    mixed.get(i).setShow(false);
                    isFirst = false;
                }
            } else {
                mixed.get(i).setShow(isFirst);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("isFirst:").append(isFirst);
        }
        return mixed;
    }

    /**
     * Lists images from MediaStore's image table with date headers, newest DATE_ADDED first.
     * Columns are read by position, so indexes 0 to 4 must stay in step with the projection order.
     * Only the path at index 0 and DATE_ADDED at index 4 feed the result. No existence check is
     * made here, so a stale row still yields a bean.
     */
    public List<FileBean> queryImagesWithHeaders() {
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            String lastDate = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mime = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 to give the
                // milliseconds that DateFormatter.formatDate receives elsewhere from
                // getUpdataTime. Headers therefore follow the time MediaStore added the image,
                // while each bean's own time is the file's lastModified.
                String date = DateFormatter.formatDate(dateAdded * 1000);
                if (!date.equals(lastDate)) {
                    result.add(createHeaderBean(date));
                    lastDate = date;
                }
                result.add(createFileBeanWithThumb(new File(path)));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Lists images ordered by path ascending, so files in the same folder come out next to each
     * other. A group bean from createGroupBean is inserted whenever the parent folder's name
     * changes between consecutive existing files. Missing files are skipped before the name
     * comparison.
     */
    public List<FileBean> queryImagesByPath() {
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATA + " ASC"
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            String lastDate = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mime = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                String date = DateFormatter.formatDate(dateAdded * 1000);
                File file = new File(path);
                if (!file.exists()) continue;
                String parent = file.getParent();
                String parentName = file.getParentFile().getName();
                // The comparison uses the folder name alone, not the full parent path, and the
                // variable holds that name despite its label. Example: /a/x/1.jpg, /a/x/2.jpg and
                // /b/y/3.jpg give group x, 1.jpg, 2.jpg, group y, 3.jpg.
                if (!parentName.equals(lastDate)) {
                    result.add(createGroupBean(file.getParentFile().getName()));
                    lastDate = file.getParentFile().getName();
                }
                FileBean bean = createFileBeanWithThumb(new File(path));
                result.add(bean);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Lists videos from MediaStore's video table, newest DATE_ADDED first, with a date header bean
     * whenever the formatted day changes. Missing and zero-length files are skipped. Any
     * exception, including one from the query itself, is printed, and the list built so far is
     * returned. The cursor is closed in finally on each path out.
     */
    public List<FileBean> queryVideosGrouped() {
        List<FileBean> list = new ArrayList<>();
        ContentResolver cR = AppContext.getApp().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = cR.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                String lastDate = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long dateAdded = cursor.getLong(4);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) continue;
                    String date = DateFormatter.formatDate(dateAdded * 1000);
                    if (!date.equals(lastDate)) {
                        list.add(createHeaderBean(date));
                        lastDate = date;
                    }
                    // The duration column value is passed through unchanged. createVideoBean also
                    // finds or creates a thumbnail, so this loop may extract a video frame for
                    // each file.
                    FileBean bean = createVideoBean(file, duration);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Newest first, with a group bean each time consecutive rows switch parent folder. A group bean
     * carries the time of the video it heads, so the sort by time keeps it above that video.
     */
    public List<FileBean> queryVideosWithHeaders() {
        List<FileBean> list = new ArrayList<>();
        ContentResolver cR = AppContext.getApp().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = cR.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                String lastDate = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    String parent = file.getParent();
                    String parentName = file.getParentFile().getName();
                    if (!parentName.equals(lastDate)) {
                        list.add(createGroupBean(file.getParentFile().getName()));
                        list.get(list.size() - 1).setUpdataTime(file.lastModified());
                        lastDate = file.getParentFile().getName();
                    }
                    FileBean bean = createVideoBean(file, duration);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        sortByUpdateTime(list);
        return list;
    }

    /**
     * Applies the path-ordered folder grouping of queryImagesByPath to videos: rows are sorted by
     * DATA ascending, a group bean from createGroupBean is added when the parent folder name
     * changes, and only existing files with nonzero length are kept. Unlike
     * queryVideosWithHeaders, the group beans carry no time and no re-sort follows, so the folders
     * stay in path order.
     */
    public List<FileBean> queryVideosByPath() {
        List<FileBean> list = new ArrayList<>();
        ContentResolver cR = AppContext.getApp().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = cR.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATA + " ASC");
            if (cursor != null) {
                String lastDate = null;
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        String parent = file.getParent();
                        String parentName = file.getParentFile().getName();
                        if (!parentName.equals(lastDate)) {
                            list.add(createGroupBean(file.getParentFile().getName()));
                            lastDate = file.getParentFile().getName();
                        }
                        FileBean bean = createVideoBean(file, duration);
                        list.add(bean);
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
        return list;
    }

    /**
     * Works like queryImagesWithHeaders, but rows whose file no longer exists are skipped before
     * their date is formatted, so a stale row neither adds a bean nor opens a header.
     */
    public List<FileBean> queryImagesByDate() {
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = AppContext.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );
        List<FileBean> result = new ArrayList<>();
        if (cursor != null) {
            String lastDate = null;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                String mime = cursor.getString(2);
                long size = cursor.getLong(3);
                long dateAdded = cursor.getLong(4);
                File file = new File(path);
                if (!file.exists()) continue;
                String date = DateFormatter.formatDate(dateAdded * 1000);
                if (!date.equals(lastDate)) {
                    result.add(createHeaderBean(date));
                    lastDate = date;
                }
                result.add(createFileBeanWithThumb(new File(path)));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Streams videos one at a time. Each existing non-empty file becomes a bean through
     * createVideoBean, which does not emit by itself, so this loop pushes the bean to
     * resultEmitter before adding it to the list. Rows come in path order and are not grouped. A
     * cancel returns the beans collected so far.
     */
    public List<FileBean> queryVideosWithCallback() {
        List<FileBean> list = new ArrayList<>();
        ContentResolver cR = AppContext.getApp().getContentResolver();
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = cR.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATA + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (isCancelled) return list;
                    String path = cursor.getString(0);
                    long duration = cursor.getLong(5);
                    File file = new File(path);
                    if (!file.exists() || file.length() <= 0) continue;
                    FileBean bean = createVideoBean(file, duration);
                    if (!activity.isDestroyed() && resultEmitter != null) {
                        resultEmitter.onNext(bean);
                    }
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Streams images the same way, newest DATE_ADDED first, using createFileBeanWithThumb, which
     * only reuses a cached thumbnail and never creates one. Missing files are skipped before a
     * bean is built.
     */
    public List<FileBean> queryImagesWithCallback() {
        List<FileBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.Media.DATE_ADDED
            };
            cursor = AppContext.getApp().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (isCancelled) return list;
                    String path = cursor.getString(0);
                    String name = cursor.getString(1);
                    String mime = cursor.getString(2);
                    long size = cursor.getLong(3);
                    long date = cursor.getLong(4);
                    if (!new File(path).exists()) continue;
                    FileBean item = createFileBeanWithThumb(new File(path));
                    if (!activity.isDestroyed() && resultEmitter != null) {
                        resultEmitter.onNext(item);
                    }
                    list.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception is printed, its message is shown as a toast through ToastUtils with the
            // application context, and the partial list is returned. The cursor is still closed in
            // finally.
            ToastUtils.showToast(AppContext.getApp(), e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Walks the given directories for images through scanPathsForMediaFiles, then interleaves date
     * headers so that a header from createHeaderBean comes before the first bean of each formatted
     * date in the newest-first list. When all beans share one date there is a single header at
     * index 0; an empty scan gives an empty list.
     */
    public List<FileBean> scanPathsWithHeaders(List<String> paths) {
        List<FileBean> files = scanPathsForMediaFiles(paths);
        sortByUpdateTime(files);
        StringBuilder sb = new StringBuilder();
        sb.append("list.size():").append(files.size());
        List<FileBean> result = new ArrayList<>();
        sortByUpdateTime(files);
        String lastDate = null;
        for (FileBean bean : files) {
            String date = DateFormatter.formatDate(bean.getUpdataTime());
            if (!date.equals(lastDate)) {
                result.add(createHeaderBean(date));
                lastDate = date;
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * Returns the files that scanPathsForDocuments finds, newest first by modification time.
     */
    public List<FileBean> scanPathsSorted(List<String> paths) {
        List<FileBean> files = scanPathsForDocuments(paths);
        sortByUpdateTime(files);
        StringBuilder sb = new StringBuilder();
        sb.append("list.size():").append(files.size());
        List<FileBean> result = new ArrayList<>();
        sortByUpdateTime(files);
        String lastDate = null;
        for (FileBean bean : files) {
            String date = DateFormatter.formatDate(bean.getUpdataTime());
            if (!date.equals(lastDate)) {
                result.add(createHeaderBean(date));
                lastDate = date;
            }
            result.add(bean);
        }
        return files;
    }

    /**
     * Walks each given directory breadth-first for files that ZipFileChecker.isVideoExtension
     * accepts, builds beans with createVideoBean and a duration of 0, and then inserts a date
     * header before each new formatted date in the newest-first list. Directories that
     * FileUtils3.fileExistsFile rejects are skipped. This method reads neither isCancelled nor the
     * restricted-path document tree.
     */
    @NonNull
    public List<FileBean> scanPathsWithGroupHeaders(List<String> paths) {
        List<FileBean> all = new ArrayList<>();
        for (String dirPath : paths) {
            File dir = new File(dirPath);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            File[] children = dir.listFiles();
            // The queue is drained right after each top-level entry, so each top-level subfolder
            // is walked completely before the next entry of the root is read. Discovery order does
            // not matter, because the list is sorted afterwards.
            for (File child : children) {
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        all.add(createVideoBean(child, 0L));
                    }
                } else {
                    queue.add(child);
                }
                while (!queue.isEmpty()) {
                    File current = queue.removeFirst();
                    File[] subFiles = current.listFiles();
                    for (File sub : subFiles) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                            all.add(createVideoBean(sub, 0L));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(all);
        List<FileBean> result = new ArrayList<>();
        String lastDate = null;
        for (FileBean bean : all) {
            String date = DateFormatter.formatDate(bean.getUpdataTime());
            if (!date.equals(lastDate)) {
                result.add(createHeaderBean(date));
                lastDate = date;
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * Scans the given directories for images in two phases. Paths that AppUtils2.isRestrictedPath
     * accepts are set aside; the rest are walked breadth-first with java.io.File, keeping files
     * that ZipFileChecker.isImageExtension accepts. If any paths were set aside, the Android/data
     * document tree is walked afterwards, visiting only entries related to those paths. The
     * combined list is sorted newest first.
     */
    public List<FileBean> scanPathsForImages(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            // Restricted paths are collected rather than walked at once, so the document tree
            // below is walked a single time for all of them.
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                }
            }
            // Here the queue is drained only after the whole top-level listing has been read, so
            // the walk goes level by level across all subfolders of this root.
            while (!queue.isEmpty()) {
                if (isCancelled) return files;
                File current = queue.removeFirst();
                File[] subs = current.listFiles();
                for (File sub : subs) {
                    if (sub.isDirectory()) {
                        queue.add(sub);
                    } else if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                        files.add(createFileBean(sub));
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            // Paths under Android/data are only reachable through the granted document tree
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            // Only the first-level folders of Android/data seed the queue, and the matching test
            // below then decides which branches are followed.
            for (DocumentFile sub : subs) {
                if (isCancelled) return files;
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUriStr = child.getUri().toString();
                        // A child is followed when its URI string and the document form of a
                        // set-aside path contain one another in either direction. When the
                        // target's string contains the child's, the child is treated as an
                        // ancestor and descended into. When the child's string contains the
                        // target's, the child lies at or inside the target and is kept or
                        // descended into. A child matching no set-aside path is skipped together
                        // with everything below it.
                        if (childUriStr.contains(encoded) || encoded.contains(childUriStr)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        if (ZipFileChecker.isImageExtension(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Uses the same two-phase walk as scanPathsForImages, but the filter is
     * ZipFileChecker.isVideoExtension, and isCancelled is also polled inside the document-tree
     * matching loops. Each match goes through createFileBean or createFileBeanFromDocument, so it
     * is streamed as it is found. The list is then sorted newest first.
     */
    public List<FileBean> scanPathsForDocuments(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (isCancelled) return files;
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                    StringBuilder sb = new StringBuilder();
                    sb.append("listdir:").append(queue.size());
                }
                // The queue is drained inside the loop over top-level entries, right after a
                // subfolder is queued, so each top-level subfolder is walked fully before the next
                // entry of the root is read.
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isVideoExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                            files.add(createFileBean(sub));
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    if (isCancelled) return files;
                    boolean matches = false;
                    for (String special : specialPaths) {
                        if (isCancelled) return files;
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        if (ZipFileChecker.isVideoExtension(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Keeps files accepted as documents (ZipFileChecker.isDocumentExtension), with the same two-phase walk and newest-first order as
     * the other path scans.
     */
    public List<FileBean> scanUnknownTypePaths(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isDocumentExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                }
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isDocumentExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                            files.add(createFileBean(sub));
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (isCancelled) return files;
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        if (ZipFileChecker.isDocumentExtension(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Scans for files whose extension is in the union of the five FileExtensions lists, built into
     * allExtensions once per call. The walk follows the same two-phase pattern as the other path
     * scans, and the result is sorted newest first. List.contains is a linear search over the
     * union list for each file checked.
     */
    public List<FileBean> scanPathsByExtensionList(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<String> allExtensions = new ArrayList<>();
        allExtensions.addAll(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS));
        allExtensions.addAll(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS));
        allExtensions.addAll(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS));
        allExtensions.addAll(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS));
        allExtensions.addAll(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS));
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (isCancelled) return files;
                if (!child.isDirectory()) {
                    files.add(createFileBean(child));
                } else {
                    queue.add(child);
                }
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else {
                            String ext = FileNameUtils.getExtension(sub.getAbsolutePath());
                            if (allExtensions.contains(ext)) {
                                files.add(createFileBean(sub));
                            }
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        if (isCancelled) return files;
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        // In the document tree the extension is taken from DocumentFile.getName,
                        // not from the path that UriConverter derives, as the other scans do.
                        String name = child.getName();
                        String ext = FileNameUtils.getExtension(name);
                        if (allExtensions.contains(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Keeps files accepted as images (ZipFileChecker.isImageExtension). scanPathsWithHeaders relies on this result already
     * being sorted.
     */
    public List<FileBean> scanPathsForMediaFiles(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (isCancelled) return files;
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                    StringBuilder sb = new StringBuilder();
                    sb.append("listdir:").append(queue.size());
                }
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                            files.add(createFileBean(sub));
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (isCancelled) return files;
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        if (ZipFileChecker.isImageExtension(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Finds nonzero-length files that ZipFileChecker.isSplitArchivePart accepts, using the same
     * two-phase walk as the other path scans and polling isCancelled at each entry of the File
     * walk. Unlike those scans it does not sort; queryCompressedFiles sorts after merging the
     * results.
     */
    public List<FileBean> scanPathsForSizedFiles(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (isCancelled) return files;
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(child.getAbsolutePath()))
                            && child.length() > 0) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                }
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (isCancelled) return files;
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isSplitArchivePart(FileNameUtils.getExtension(sub.getAbsolutePath())) && sub.length() > 0) {
                            files.add(createFileBean(sub));
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (isCancelled) return files;
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        // DocumentFile.length() reports 0 when the length is unknown as well as
                        // for empty files, so such entries are dropped along with the empty ones.
                        if (ZipFileChecker.isSplitArchivePart(ext) && child.length() > 0) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * Lists a folder's immediate entries without re-sorting by time. Ordinary paths keep the
     * ZipFileChecker.FILE_ORDER order, and document paths keep the order in which they were
     * listed.
     */
    public List<FileBean> listFilesIn(String path) {
        return listFilesWithFilter(path, false);
    }

    /**
     * Lists the direct entries of one folder. Restricted paths are reached by descending the
     * Android/data document tree towards the target; other paths are read with File.listFiles and
     * sorted by ZipFileChecker.FILE_ORDER. In both branches, entries whose path ends in hwbk are
     * dropped, as are non-directories of zero length. With sort true the list is re-sorted newest
     * first, and a cancel returns the partial list.
     */
    public List<FileBean> listFilesWithFilter(String path, boolean sort) {
        List<FileBean> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("OtherUtil.isNeedDocumentFile(path):").append(AppUtils2.isRestrictedPath(path));
        if (AppUtils2.isRestrictedPath(path)) {
            String dataPath = FileUriUtils.ROOT_PATH + "Android/data";
            Uri uri = Uri.parse(FileUriUtils.toTreeUri(dataPath));
            DocumentFile root = DocumentFile.fromTreeUri(AppContext.getApp(), uri);
            LinkedList<DocumentFile> queue = new LinkedList<>();
            queue.add(root);
            // Descends from the Android/data root one level at a time. At each level it queues
            // every child folder related to the target URI in either direction, and stops
            // scanning that level once it meets the target itself. When the loop reaches the
            // target it lists that folder and returns. If no queued folder leads there, the
            // result is empty.
            while (true) {
                if (queue.isEmpty()) break;
                if (isCancelled) return result;
                DocumentFile current = queue.removeFirst();
                String currentUri = current.getUri().toString();
                String encodedPath = FileUriUtils.toDocumentUri(path);
                if (current.getUri().toString().equals(encodedPath)) {
                    DocumentFile[] children = current.listFiles();
                    for (DocumentFile sub : children) {
                        if (isCancelled) return result;
                        FileBean bean = createFileBeanFromDocument(sub);
                        // The length check uses the path built from the document URI. An entry
                        // whose length comes back as 0 is kept only if FileUtils4.isDir accepts
                        // that path.
                        if (!bean.getPath().endsWith("hwbk")) {
                            if (FileUtils4.isDir(bean.getPath()) || FileUtils4.getLength(bean.getPath()) > 0) {
                                result.add(bean);
                            }
                        }
                    }
                    // Reaching the target returns at once, so results from the document tree skip
                    // the sort step at the end of the method.
                    return result;
                }
                DocumentFile[] subs = current.listFiles();
                for (DocumentFile sub : subs) {
                    if (isCancelled) return result;
                    String subUri = sub.getUri().toString();
                    if (subUri.contains(encodedPath) || encodedPath.contains(subUri)) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        }
                        if (subUri.equals(encodedPath)) break;
                    }
                }
            }
        } else {
            // When the File from FileUtils4.getFileByPath is not a directory, the result is empty.
            // A null from listFiles is replaced by an empty array, so an unreadable folder gives
            // an empty list instead of failing.
            File dir = FileUtils4.getFileByPath(path);
            if (dir.isDirectory()) {
                File[] filesArray = dir.listFiles();
                if (filesArray == null) filesArray = new File[0];
                StringBuilder sb2 = new StringBuilder();
                sb2.append("filesArray.length:").append(filesArray.length);
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, filesArray);
                Collections.sort(fileList, ZipFileChecker.FILE_ORDER);
                for (File f : fileList) {
                    if (isCancelled) return result;
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("OtherUtil:").append(f.getPath());
                    FileBean bean = createFileBean(f);
                    if (!bean.getPath().endsWith("hwbk")) {
                        if (FileUtils4.isDir(bean.getPath()) || FileUtils4.getLength(bean.getPath()) > 0) {
                            result.add(bean);
                        }
                    }
                }
            }
        }
        StringBuilder sb4 = new StringBuilder();
        sb4.append("issort:").append(sort);
        if (sort) sortByUpdateTime(result);
        return result;
    }

    /**
     * Works like listFilesWithFilter but keeps zero-length files; only the hwbk suffix filter
     * remains. An unreadable folder, for which listFiles returns null, is skipped and yields an
     * empty list.
     */
    public List<FileBean> listFilesNoMediaFilter(String path, boolean sort) {
        List<FileBean> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("OtherUtil.isNeedDocumentFile(path):").append(AppUtils2.isRestrictedPath(path));
        if (AppUtils2.isRestrictedPath(path)) {
            String dataPath = FileUriUtils.ROOT_PATH + "Android/data";
            Uri uri = Uri.parse(FileUriUtils.toTreeUri(dataPath));
            DocumentFile root = DocumentFile.fromTreeUri(AppContext.getApp(), uri);
            LinkedList<DocumentFile> queue = new LinkedList<>();
            queue.add(root);
            while (true) {
                if (queue.isEmpty()) break;
                if (isCancelled) return result;
                DocumentFile current = queue.removeFirst();
                String currentUri = current.getUri().toString();
                String encodedPath = FileUriUtils.toDocumentUri(path);
                if (current.getUri().toString().equals(encodedPath)) {
                    DocumentFile[] filesArray = current.listFiles();
                    for (DocumentFile b : filesArray) {
                        if (isCancelled) return result;
                        FileBean bean = createFileBeanFromDocument(b);
                        if (!bean.getPath().endsWith("hwbk")) {
                            result.add(bean);
                        }
                    }
                    return result;
                }
                DocumentFile[] subs = current.listFiles();
                for (DocumentFile sub : subs) {
                    if (isCancelled) return result;
                    String subUri = sub.getUri().toString();
                    if (subUri.contains(encodedPath) || encodedPath.contains(subUri)) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        }
                        if (subUri.equals(encodedPath)) break;
                    }
                }
            }
        } else {
            File dir = FileUtils4.getFileByPath(path);
            if (dir.isDirectory()) {
                File[] filesArray = dir.listFiles();
                if (filesArray != null) {
                    List<File> fileList = new ArrayList<>();
                    Collections.addAll(fileList, filesArray);
                    Collections.sort(fileList, ZipFileChecker.FILE_ORDER);
                    for (File f : fileList) {
                        if (isCancelled) return result;
                        FileBean bean = createFileBean(f);
                        if (!bean.getPath().endsWith("hwbk")) {
                            result.add(bean);
                        }
                    }
                }
            }
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("issort:").append(sort);
        if (sort) sortByUpdateTime(result);
        return result;
    }

    /**
     * Returns only the subdirectories of a folder, in ZipFileChecker.FILE_ORDER, built with
     * createFileBeanNoThumb. Nothing is streamed to resultEmitter and no isCancelled check
     * applies. A path that is not a directory, or cannot be listed, gives an empty list.
     */
    public List<FileBean> listSubdirectories(String path) {
        List<FileBean> result = new ArrayList<>();
        File dir = FileUtils4.getFileByPath(path);
        if (dir.isDirectory()) {
            File[] filesArray = dir.listFiles();
            if (filesArray != null) {
                List<File> fileList = new ArrayList<>();
                Collections.addAll(fileList, filesArray);
                Collections.sort(fileList, ZipFileChecker.FILE_ORDER);
                for (File f : fileList) {
                    if (!f.isDirectory()) continue;
                    FileBean bean = createFileBeanNoThumb(f);
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * Builds the standard bean for a file: name, absolute path, category, extension and child
     * count from ZipFileChecker, plus size and modification time from the File. The item type
     * starts as ITEMTYPE_FILE and becomes ITEMTYPE_VIDEO when the extension is in
     * FileExtensions.VIDEO_EXTENSIONS. The bean is emitted before it is returned, so callers
     * stream it whether or not they keep it.
     */
    public FileBean createFileBean(File f) {
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(f.getAbsolutePath());
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(f));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(f.getAbsolutePath()));
        fileBean.setChildCount(ZipFileChecker.countChildren(f));
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);
        }
        if (!activity.isDestroyed() && resultEmitter != null) {
            resultEmitter.onNext(fileBean);
        }
        return fileBean;
    }

    /**
     * Builds a video bean with a thumbnail and a duration. The cached thumbnail from getThumbFile
     * is reused when present; otherwise createVideoThumbnail extracts and writes one, and a null
     * result from it sets the thumb path to null. The item type is ITEMTYPE_VIDEO whatever the
     * extension, and unlike createFileBean, the bean is not emitted.
     */
    public FileBean createVideoBean(File f, long duration) {
        String path = f.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(path);
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(f));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(f.getAbsolutePath()));
        fileBean.setChildCount(ZipFileChecker.countChildren(f));
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        String thumbPath = getThumbFile(f.getPath()).getPath();
        File thumbFile = new File(thumbPath);
        if (thumbFile.exists()) {
            fileBean.setThumbPath(thumbPath);
        } else {
            fileBean.setThumbPath(createVideoThumbnail(f.getPath()));
        }
        fileBean.setHolderType(0);
        fileBean.setDuration(duration);
        fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);
        return fileBean;
    }

    /**
     * A header carries only a title and ITEMTYPE_DATE; it has no path, size or time of its own.
     */
    public FileBean createHeaderBean(String title) {
        FileBean header = new FileBean();
        header.setName(title);
        header.setItemType(FileBean.ITEMTYPE_DATE);
        return header;
    }

    /**
     * A folder group bean that holds only the name and ITEMTYPE_DIR. queryVideosWithHeaders sets
     * its time afterwards so that it sorts among the videos.
     */
    public FileBean createGroupBean(String title) {
        FileBean group = new FileBean();
        group.setName(title);
        group.setItemType(FileBean.ITEMTYPE_DIR);
        return group;
    }

    /**
     * Works like createFileBean, but without the switch to the video item type, without emitting,
     * and with the child count from ZipFileChecker.countChildFiles instead of countChildren.
     * listSubdirectories uses it.
     */
    public FileBean createFileBeanNoThumb(File f) {
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(f.getAbsolutePath());
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(f));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(f.getAbsolutePath()));
        fileBean.setChildCount(ZipFileChecker.countChildFiles(f));
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        return fileBean;
    }

    /**
     * Builds an image-style bean that reuses a cached thumbnail only if getThumbFile's file
     * already exists. It never creates one, so the thumb path stays unset when there is no cache.
     * The item type is ITEMTYPE_FILE and nothing is emitted; the callback queries emit the bean
     * themselves.
     */
    public FileBean createFileBeanWithThumb(File f) {
        String path = f.getAbsolutePath();
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(path);
        fileBean.setFileType(ZipFileChecker.getFileCategoryOf(f));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(f.getAbsolutePath()));
        fileBean.setChildCount(ZipFileChecker.countChildren(f));
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        String thumbPath = getThumbFile(f.getPath()).getPath();
        File thumbFile = new File(thumbPath);
        if (thumbFile.exists()) {
            fileBean.setThumbPath(thumbPath);
        }
        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        return fileBean;
    }

    /**
     * Builds a bean from a DocumentFile, taking the path from UriConverter.toFile on its URI and
     * the child count from listFiles().length, which lists the entry on each call. Returns null
     * once isCancelled is set. Otherwise the type rules of createFileBean apply, and the bean is
     * emitted when the activity is alive and an emitter is set.
     */
    public FileBean createFileBeanFromDocument(DocumentFile f) {
        if (isCancelled) return null;
        FileBean fileBean = new FileBean();
        fileBean.setName(f.getName());
        fileBean.setPath(UriConverter.toFile(f.getUri()).getPath());
        fileBean.setFileType(ZipFileChecker.getFileCategory(f));
        fileBean.setFileFormat(ZipFileChecker.getExtensionOf(UriConverter.toFile(f.getUri()).getPath()));
        fileBean.setChildCount(f.listFiles().length);
        fileBean.setSize(f.length());
        fileBean.setUpdataTime(f.lastModified());
        fileBean.setHolderType(0);
        fileBean.setItemType(FileBean.ITEMTYPE_FILE);
        if (Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(fileBean.getPath()))) {
            fileBean.setItemType(FileBean.ITEMTYPE_VIDEO);
        }
        if (!activity.isDestroyed() && resultEmitter != null) {
            resultEmitter.onNext(fileBean);
        }
        return fileBean;
    }

    /**
     * Scans for audio using the same two-phase walk over plain folders and Android/data documents
     * as the other path scans, keeping files that ZipFileChecker.isAudioExtension accepts.
     * queryAudioFiles runs it over four directory lists and merges the results with its MediaStore
     * rows.
     */
    public List<FileBean> scanDocumentPaths(List<String> paths) {
        Application ctx = AppContext.getApp();
        List<FileBean> files = new ArrayList<>();
        List<String> specialPaths = new ArrayList<>();
        for (String path : paths) {
            if (isCancelled) return files;
            if (AppUtils2.isRestrictedPath(path)) {
                specialPaths.add(path);
                continue;
            }
            File dir = new File(path);
            if (!FileUtils3.fileExistsFile(dir)) continue;
            LinkedList<File> queue = new LinkedList<>();
            for (File child : dir.listFiles()) {
                if (isCancelled) return files;
                if (!child.isDirectory()) {
                    if (ZipFileChecker.isAudioExtension(FileNameUtils.getExtension(child.getAbsolutePath()))) {
                        files.add(createFileBean(child));
                    }
                } else {
                    queue.add(child);
                }
                while (!queue.isEmpty()) {
                    if (isCancelled) return files;
                    File current = queue.removeFirst();
                    File[] subs = current.listFiles();
                    for (File sub : subs) {
                        if (sub.isDirectory()) {
                            queue.add(sub);
                        } else if (ZipFileChecker.isAudioExtension(FileNameUtils.getExtension(sub.getAbsolutePath()))) {
                            files.add(createFileBean(sub));
                        }
                    }
                }
            }
        }
        if (!ListUtils.isEmpty(specialPaths)) {
            String androidData = FileUriUtils.ROOT_PATH + "Android/data";
            Uri androidDataUri = Uri.parse(FileUriUtils.toTreeUri(androidData));
            DocumentFile root = DocumentFile.fromTreeUri(ctx, androidDataUri);
            StringBuilder sb = new StringBuilder();
            sb.append("documentFile.exists():").append(root.exists());
            DocumentFile[] subs = root.listFiles();
            LinkedList<DocumentFile> queue2 = new LinkedList<>();
            for (DocumentFile sub : subs) {
                if (isCancelled) return files;
                if (sub.isDirectory()) {
                    queue2.add(sub);
                }
            }
            while (!queue2.isEmpty()) {
                if (isCancelled) return files;
                DocumentFile current = queue2.removeFirst();
                String currentUri = current.getUri().toString();
                DocumentFile[] children = current.listFiles();
                for (DocumentFile child : children) {
                    boolean matches = false;
                    for (String special : specialPaths) {
                        if (isCancelled) return files;
                        String encoded = FileUriUtils.toDocumentUri(special);
                        String childUri = child.getUri().toString();
                        if (childUri.contains(encoded) || encoded.contains(childUri)) {
                            matches = true;
                            break;
                        }
                    }
                    if (!matches) continue;
                    if (child.isDirectory()) {
                        queue2.add(child);
                    } else {
                        String ext = FileNameUtils.getExtension(UriConverter.toFile(child.getUri()).getPath());
                        if (ZipFileChecker.isAudioExtension(ext)) {
                            files.add(createFileBeanFromDocument(child));
                        }
                    }
                }
            }
        }
        sortByUpdateTime(files);
        return files;
    }

    /**
     * Returns a JPEG thumbnail path for a video, creating the file on first use. The cache file
     * from getThumbFile is returned straight away when it exists. Otherwise a frame is pulled with
     * MediaMetadataRetriever, compressed at quality 80 into that file, and the file's path is
     * returned. An empty path, a missing frame or any exception yields null, and the retriever is
     * released in each case.
     */
    @Nullable
    public String createVideoThumbnail(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        File thumbFile = getThumbFile(filePath);
        if (thumbFile.exists()) {
            return thumbFile.getAbsolutePath();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network URLs go through the setDataSource overload that takes a header map, here an
            // empty one; local paths use the plain path overload.
            if (URLUtil.isNetworkUrl(filePath)) {
                retriever.setDataSource(filePath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // getFrameAtTime() without arguments lets the retriever pick a representative frame. A
            // null bitmap returns null before any file is created.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) return null;
            thumbFile.createNewFile();
            try (FileOutputStream out = new FileOutputStream(thumbFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("createThumbnailForVideo:").append(thumbFile.getAbsolutePath());
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception releaseError) {
                releaseError.printStackTrace();
            }
        }
    }

    /**
     * Removes MediaStore image rows whose _data starts with the given path, because the argument
     * is the path followed by %. Only index rows are deleted, not files. Example: the path
     * /storage/Pics removes the rows for /storage/Pics/a.jpg and also for /storage/Pics2/b.jpg.
     * Any % or _ inside the path itself also acts as a LIKE wildcard.
     */
    public void deleteImageMediaData(String imagePath) {
        String selection = "_data like ?";
        String[] selectionArgs = {imagePath + "%"};
        ContentResolver resolver = AppContext.getApp().getContentResolver();
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Deletes the cached thumbnail for a source path through FileUtils3.deleteFile when it exists;
     * the source file is untouched, and a missing cache file means nothing is done.
     */
    public void deleteThumbnail(String originalPath) {
        File thumbFile = getThumbFile(originalPath);
        if (thumbFile.exists()) {
            boolean deleted = FileUtils3.deleteFile(thumbFile);
            StringBuilder sb = new StringBuilder();
            sb.append("delThumb:").append(deleted);
        }
    }

    /**
     * Makes an image thumbnail in the same cache that videos use. Returns null for an empty path
     * or a missing source and returns the cached file if one is present. Otherwise it decodes the
     * image downsampled against thumbSize in both dimensions, compresses it to JPEG at
     * thumbQuality in memory, and writes the bytes to the cache file. An exception while writing
     * returns null.
     */
    public String createImageThumbnail(final String path) {
        if (TextUtils.isEmpty(path)) return null;
        File original = new File(path);
        if (!original.exists()) return null;
        final File thumbFile = getThumbFile(path);
        if (thumbFile.exists()) return thumbFile.getAbsolutePath();
        Bitmap scaled = decodeSampledBitmap(path, thumbSize, thumbSize);
        if (scaled == null) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, thumbQuality, baos);
        try {
            baos.close();
            thumbFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(thumbFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            if (!scaled.isRecycled()) {
                scaled.recycle();
            }
            return thumbFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decodes an image at reduced size in two passes. The first pass sets inJustDecodeBounds, so
     * only outWidth and outHeight are read, and calculateInSampleSize turns them into a sample
     * factor. The second pass decodes the pixels, doubling inSampleSize after each Exception or
     * OutOfMemoryError and reopening the stream each time. JPEG files are then turned upright from
     * their EXIF tag. A missing file, or any exception outside the retry loop, returns null.
     */
    @Nullable
    public Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        final File imageFile = new File(path);
        if (!imageFile.exists()) {
            return null;
        }
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(imageFile));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            // A new stream is opened for the real decode because the bounds pass has already
            // consumed and closed the first one.
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
            boolean decoded = false;
            Bitmap result = null;
            // Retry with a doubled sample size until decoding succeeds
            while (!decoded) {
                BufferedInputStream retryStream = new BufferedInputStream(new FileInputStream(imageFile));
                try {
                    result = BitmapFactory.decodeStream(retryStream, null, options);
                    decoded = true;
                } catch (Exception | OutOfMemoryError decodeError) {
                    options.inSampleSize *= 2;
                }
                retryStream.close();
            }
            // Rotation applies only to names ending in .jpg or .jpeg, compared after toLowerCase
            // so that upper-case suffixes count too; other formats keep the orientation they
            // decoded with.
            String lowerPath = path.toLowerCase();
            if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
                int rotation = readExifRotation(path);
                if (rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    Bitmap rotated = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                    // Bitmap.createBitmap may return the same instance when nothing changes, so
                    // the old bitmap is recycled only when a new one was made. The returned bitmap
                    // is therefore never a recycled one.
                    if (rotated != result) {
                        result.recycle();
                        result = rotated;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks a sample factor from the bounds-only decode: the smaller of the rounded width and
     * height ratios, or 1 when the image already fits. Example with 280 by 280: a 4000 by 3000
     * image gives round(14.29) = 14 and round(10.71) = 11, so the result is 11, which
     * BitmapFactory rounds down to the power of two 8. A 300 by 100 image gives min(1, 0) = 0,
     * which BitmapFactory treats like 1.
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > reqWidth || height > reqHeight) {
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            return Math.min(widthRatio, heightRatio);
        }
        return 1;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees for Matrix.setRotate: ROTATE_90,
     * ROTATE_180 and ROTATE_270 give 90, 180 and 270. Any other value gives 0, including mirrored
     * orientations and a missing tag, which is read as ORIENTATION_NORMAL; a failure to read the
     * file also gives 0.
     */
    public final int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    // Thumbnails are cached under the MD5 of the source path
    public final File getThumbFile(String filePath) {
        // The cache name is the MD5 of the full source path string plus .thumb, so one file
        // reached through two different path strings gets two cache entries. The name is appended
        // directly to CacheDirUtils.getCacheDirPath(), so that value must supply any separator.
        String md5 = Md5Utils.md5(filePath);
        String thumbName = md5 + ".thumb";
        String cacheDir = CacheDirUtils.getCacheDirPath();
        return FileUtils4.getFileByPath(cacheDir + thumbName);
    }

    /**
     * Target width and height, in pixels, for createImageThumbnail's downsampling; thumbQuality is
     * the JPEG quality it uses, on the 0 to 100 scale of Bitmap.compress.
     */
    public final int thumbSize = 280;
    public final int thumbQuality = 80;
}
