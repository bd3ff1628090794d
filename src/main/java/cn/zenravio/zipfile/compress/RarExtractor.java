/*
 * Tests, lists and extracts RAR archives through RarArchive, reached through one shared instance.
 * Each public method opens the archive itself, takes entry names from the Unicode name when the
 * entry is flagged Unicode and from the plain name otherwise, trims them, and closes the archive
 * in a finally block. Failures are printed and swallowed, so callers get a fallback instead:
 * false, the beans built so far, or an empty path.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RarExtractor {
    public static final RarExtractor instance = new RarExtractor();
    public String label = "打印";

    public static RarExtractor getInstance() {
        return instance;
    }

    /**
     * Opens with an empty password and returns the archive's own test result; any exception,
     * including one from opening, yields false.
     */
    public boolean testArchive(File rarPath) {
        RarArchive archive = null;
        try {
            archive = new RarArchive(rarPath, "");
            return archive.test();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Counts the entries lying directly below the directory entry "filename".
    public final int countChildren(List<RarEntry> headerList, String filename) {
        // An entry counts when its name contains filename but differs from it, and the rest after
        // filename's length has no further slash, ignoring a directory's trailing one. For
        // filename a/, entries a/b.txt and a/c/ leave b.txt and c, both counted, while a/c/d.txt
        // leaves c/d.txt and is not, so the result is 2.
        int result = 0;
        for (int i = 0; i < headerList.size(); i++) {
            RarEntry header = headerList.get(i);
            String entry_name = (header.isUnicode() ? header.getUnicodeFileName() : header.getFileName()).trim();
            if (entry_name.contains(filename) && !entry_name.equals(filename)) {
                String son = entry_name.substring(filename.length());
                if (header.isDirectory()) {
                    if (!son.substring(0, son.length() - 1).contains("/")) {
                        result++;
                    }
                } else if (!son.contains("/")) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Builds one FileBean per entry in archive order, opening with an empty password.
     */
    public List<FileBean> listEntries(File rarPath) {
        RarArchive archive = null;
        List<FileBean> list = new ArrayList<>();
        try {
            archive = new RarArchive(rarPath, "");
            List<RarEntry> headers = archive.getEntries();
            new StringBuilder().append("getRarFileAllList: ").append(headers.size());
            for (int i = 0; i < headers.size(); i++) {
                RarEntry header = headers.get(i);
                new StringBuilder().append("getRarFileAllList: ").append(header.getUnicodeFileName());
                String entry_name = (header.isUnicode() ? header.getUnicodeFileName() : header.getFileName()).trim();
                long updata_time = header.getModifiedTime().getTime();
                long file_length = header.getUnpackedSize();
                String fileName = "";
                String fileType = "";
                String fileFormat = "";
                int children = 0;
                if (header.isDirectory()) {
                    // Directory names end in a separator, so the last character is dropped before
                    // FileNameUtils.getFileName is applied to a name that still contains a slash;
                    // a top-level name like docs/ becomes docs.
                    String fileName2 = entry_name.substring(0, entry_name.length() - 1);
                    if (fileName2.contains("/")) {
                        fileName2 = FileNameUtils.getFileName(fileName2);
                    }
                    fileName = fileName2;
                    fileType = "directory";
                    fileFormat = "";
                    // Scans every entry again, so listing n entries costs up to n times n name
                    // checks when many are directories.
                    children = countChildren(headers, entry_name);
                } else {
                    fileName = FileNameUtils.getFileName(entry_name);
                    // Files take their category and extension from ZipFileChecker and keep a child
                    // count of 0.
                    fileType = ZipFileChecker.getCategoryOf(entry_name);
                    fileFormat = ZipFileChecker.getExtensionOf(entry_name);
                }
                FileBean bean = new FileBean();
                bean.setName(fileName);
                bean.setPath(entry_name);
                bean.setFileType(fileType);
                bean.setChildCount(children);
                bean.setSize(file_length);
                bean.setFileFormat(fileFormat);
                bean.setUpdataTime(updata_time);
                bean.setHolderType(0);
                bean.setItemType(FileBean.ITEMTYPE_FILE);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (archive != null) {
                try {
                    archive.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Writes the entry whose trimmed name equals filename to dstParent/filename, defaulting
     * dstParent to the archive's folder when empty. The returned path is built after the loop, so
     * it is set whenever no exception occurs, whether or not a matching entry was found.
     */
    public String extractFile(File rarPath, String dstParent, String filename, String password) {
        if (TextUtils.isEmpty(dstParent)) {
            dstParent = rarPath.getParentFile().getPath();
        }
        String targetPath = "";
        RarArchive archive = null;
        FileOutputStream fileOutputStream = null;
        try {
            archive = new RarArchive(rarPath, password);
            Iterator<RarEntry> it = archive.getEntries().iterator();
            while (it.hasNext()) {
                RarEntry header = it.next();
                // Matches the whole entry name, so only the entry named filename is written to
                // the target. Each match opens a new stream without closing the one before.
                if ((header.isUnicode() ? header.getUnicodeFileName() : header.getFileName()).trim().equals(filename)) {
                    File dstFile = new File(dstParent, filename);
                    // A name such as ../x resolves outside dstParent and is skipped rather than
                    // written.
                    if (!isInsideDirectory(new File(dstParent), dstFile)) {
                        continue;
                    }
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }
                    dstFile.createNewFile();
                    fileOutputStream = new FileOutputStream(dstFile);
                    archive.extractEntry(header, fileOutputStream);
                    fileOutputStream.flush();
                }
            }
            targetPath = new File(dstParent, filename).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (archive != null) {
                    archive.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return targetPath;
    }

    /**
     * Recreates every entry under dstParent, which defaults to the archive's folder. Returns
     * dstParent on success and an empty string otherwise; entries whose paths leave dstParent are
     * skipped, not treated as failures.
     */
    public String extractAll(String srcFilename, String dstParent, String password) {
        String dstPath = "";
        File rarFile = new File(srcFilename);
        if (TextUtils.isEmpty(dstParent)) {
            dstParent = rarFile.getParentFile().getPath();
        }
        RarArchive archive = null;
        FileOutputStream fos = null;
        boolean extracted = false;
        try {
            archive = new RarArchive(rarFile, password);
            Iterator<RarEntry> it = archive.getEntries().iterator();
            while (it.hasNext()) {
                RarEntry header = it.next();
                // Backslashes become slashes, so a name stored as a\b.txt creates a subfolder a.
                String dstPath2 = (header.isUnicode() ? header.getUnicodeFileName() : header.getFileName()).trim().replace("\\", "/");
                File file = new File(dstParent + "/" + dstPath2);
                if (!isInsideDirectory(new File(dstParent), file)) {
                    continue;
                }
                if (header.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are created on demand, since a file entry may come before its
                    // directory entry or have none.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    // the stream of the previous entry is no longer needed
                    if (fos != null) {
                        fos.close();
                    }
                    fos = new FileOutputStream(file);
                    archive.extractEntry(header, fos);
                    fos.flush();
                }
            }
            extracted = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (archive != null) {
                    archive.close();
                }
                // the destination is only reported when everything was written and closed
                if (extracted) {
                    dstPath = dstParent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dstPath;
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. The separator is appended so
     * that /out2/x is not taken as inside /out, while /out itself and /out/x are. getCanonicalPath
     * can throw IOException, which the callers' catch blocks handle.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
