/*
 * Unpacks archives into folders named after the archive, either in a cache directory from
 * StoragePaths or under a caller's destination directory. Most methods run a 7-Zip command through
 * P7ZipApi, and extractArchive and extractToDirWithPassword use RarJni instead when
 * AppUtils2.isArchiveFileName accepts the path. Where a destination folder already exists, the
 * staging methods extract into a same-named cache folder first and copy it over only on code 0, so
 * a failed run leaves the old folder as it was. Code 0 means success and code 2 gets special
 * handling, and any other code passes through.
 */
package cn.zenravio.zipfile.compress;

import android.text.TextUtils;

import com.hzy.libp7zip.P7ZipApi;
import com.ralnevex.rar.ListItem;
import com.ralnevex.rar.RarJni;

import java.io.File;
import java.util.List;
import java.util.zip.ZipException;

public class ArchiveExtractor {
    /**
     * Deletes any earlier cache folder of the same name before extracting, so the result holds
     * only this archive's contents. Returns the folder path on code 0 and otherwise the code as
     * text (code 2 gives "2"), so callers must tell a path from a number.
     */
    public static String extractToCache(String archivePath) {
        String archiveNameNoExt = FileNameUtils.getNameWithoutExtension(archivePath);
        String folderName = FileNameUtils.getFileName(archiveNameNoExt);
        // folderName is appended directly, so the cache directory path has to end with a
        // separator.
        String unzipFolder = StoragePaths.getSecondaryDirPath() + folderName;
        if (FileIoHelper.exists(unzipFolder)) FileIoHelper.delete(unzipFolder);
        FileIoHelper.createDir(unzipFolder);
        int errorCode = P7ZipApi.executeCommand(CommandBuilder.buildExtractCommand(archivePath, unzipFolder));
        String pathText = "code:" + errorCode;
        if (errorCode == 0) {
            return unzipFolder;
        } else if (errorCode == 2) {
            return "2";
        } else {
            return "" + errorCode;
        }
    }

    /**
     * Same flow as extractToCache, with the password built into the 7-Zip command, and code 2
     * again comes back as "2".
     */
    public static String extractWithPassword(String archivePath, String password) {
        String archiveNameNoExt = FileNameUtils.getNameWithoutExtension(archivePath);
        String folderName = FileNameUtils.getFileName(archiveNameNoExt);
        String unzipFolder = StoragePaths.getSecondaryDirPath() + folderName;
        if (FileIoHelper.exists(unzipFolder)) FileIoHelper.delete(unzipFolder);
        FileIoHelper.createDir(unzipFolder);
        int errorCode = P7ZipApi.executeCommand(CommandBuilder.buildExtractCommandWithPassword(archivePath, unzipFolder, password));
        String pathText = "unZip: code:  " + errorCode;
        if (errorCode == 0) {
            return unzipFolder;
        } else if (errorCode == 2) {
            return "2";
        } else {
            return "" + errorCode;
        }
    }

    /**
     * Returns the raw 7-Zip code. If the destination folder does not exist yet, extraction writes
     * straight into it. If it exists, extraction goes to the cache folder first.
     */
    public static int extractInPlace(String archivePath, String destinationDir) {
        String archiveNameNoExt = FileNameUtils.getNameWithoutExtension(archivePath);
        String folderName = FileNameUtils.getFileName(archiveNameNoExt);
        // destinationDir is concatenated without a separator, so it needs a trailing one: "/out/"
        // plus "docs" gives "/out/docs".
        String unzipFolder = destinationDir + folderName;
        String unzipFolderTemp = StoragePaths.getSecondaryDirPath() + folderName;
        boolean isExist = FileIoHelper.exists(unzipFolder);
        String targetFolder = isExist ? unzipFolderTemp : unzipFolder;
        FileIoHelper.createDir(targetFolder);
        int errorCode = P7ZipApi.executeCommand(CommandBuilder.buildExtractCommand(archivePath, targetFolder));
        String pathText = "unZip: code:  " + errorCode;
        // Delete then copy, so the old folder is removed only once the new contents exist in the
        // cache folder.
        if (errorCode == 0 && isExist) {
            String poPaPath = new File(unzipFolder).getPath();
            FileIoHelper.delete(unzipFolder);
            FileIoHelper.copyDir(unzipFolderTemp, poPaPath);
        }
        // On code 2, a folder this call created is removed, while a folder that already existed is
        // left untouched.
        if (errorCode == 2 && !isExist) {
            FileIoHelper.delete(unzipFolder);
        }
        // Runs on every path, even when the cache folder was never used, so any earlier cache
        // folder of this name is removed too.
        FileIoHelper.delete(unzipFolderTemp);
        return errorCode;
    }

    /**
     * Returns 0 on success, -1 for an empty listing or an empty result folder, 2 when any entry is
     * encrypted, or otherwise the library's own code.
     */
    public static int extractArchive(String archivePath, String destinationDir) throws ZipException {
        String customUnzipFolder;
        String folderName;
        String archiveNameNoExt = FileNameUtils.getNameWithoutExtension(archivePath);
        folderName = FileNameUtils.getFileName(archiveNameNoExt);
        customUnzipFolder = destinationDir + folderName;
        int errorCode = 0;
        if (AppUtils2.isArchiveFileName(archivePath)) {
            // Only this branch passes the folder name through replaceIllegalChars. The 7-Zip
            // branch and the fallback below use the raw name.
            customUnzipFolder = AppUtils2.replaceIllegalChars(customUnzipFolder);
            FileIoHelper.createDir(customUnzipFolder);
            RarJni rarJni = new RarJni();
            String key = "unzipFolder:" + customUnzipFolder;
            // No password is given here, and encrypted entries are turned away below with code 2
            // before any extraction.
            RarJni.LibCmdData libCmdHeader = rarJni.getUnZipLibCmdData(archivePath, customUnzipFolder, null);
            List<ListItem> fileListRar = rarJni.getFileListItems(libCmdHeader);
            String lengthText = "fileListItems.size():" + fileListRar.size();
            for (ListItem item : fileListRar) {
                String nameText = "fileListItem.name:" + item.name;
                // A single entry with an empty name hands the whole archive to extractInPlace,
                // which recomputes its target from destinationDir.
                if (TextUtils.isEmpty(item.name)) {
                    return extractInPlace(archivePath, destinationDir);
                }
            }
            // This check comes after the name loop, which does nothing for an empty list.
            if (ListUtils.isListEmpty(fileListRar)) {
                return -1;
            }
            for (ListItem l : fileListRar) {
                // One encrypted entry is enough to return 2 before libExtract runs, and the folder
                // created above stays behind.
                if (l.encrypted) {
                    return 2;
                }
            }
            // libExtract's outcome is read from libCmdHeader.code below, not from a return value.
            libCmdHeader.fileNames = new String[]{"*"};
            rarJni.libExtract(libCmdHeader);

            String pathText = "path:" + customUnzipFolder + "/" + libCmdHeader.fileNames[0];
            File file = new File(customUnzipFolder);
            // Success needs a zero result code from libExtract and a non-empty folder; a non-zero
            // result code is returned as it is.
            if (libCmdHeader.code != 0) {
                errorCode = libCmdHeader.code;
            } else if (FileIoHelper.exists(customUnzipFolder) && file.listFiles().length > 0) {
                errorCode = 0;
            } else {
                errorCode = -1;
            }
        } else {
            // Same staging as extractInPlace: an existing folder is replaced only after code 0,
            // and the cache folder is deleted at the end.
            String unzipFolderTemp = StoragePaths.getSecondaryDirPath() + folderName;
            boolean isExist = FileIoHelper.exists(customUnzipFolder);
            String targetFolder = isExist ? unzipFolderTemp : customUnzipFolder;
            FileIoHelper.createDir(targetFolder);
            errorCode = P7ZipApi.executeCommand(CommandBuilder.buildExtractCommand(archivePath, targetFolder));
            String pathText = "unZip: code:  " + errorCode;
            if (errorCode == 0 && isExist) {
                String poPaPath = new File(customUnzipFolder).getPath();
                FileIoHelper.delete(customUnzipFolder);
                FileIoHelper.copyDir(unzipFolderTemp, poPaPath);
            }
            if (errorCode == 2 && !isExist) {
                FileIoHelper.delete(customUnzipFolder);
            }
            FileIoHelper.delete(unzipFolderTemp);
        }

        return errorCode;
    }

    /**
     * Like extractInPlace, but the password goes to whichever library is used. The target folder
     * is chosen before the branch, and no createDir call comes before extraction here.
     */
    public static int extractToDirWithPassword(String archivePath, String destinationDir, String password) {
        int errorCode;
        String archiveNameNoExt = FileNameUtils.getNameWithoutExtension(archivePath);
        String folderName = FileNameUtils.getFileName(archiveNameNoExt);
        String customUnzipFolder = destinationDir + folderName;
        String unzipFolderTemp = StoragePaths.getSecondaryDirPath() + folderName;
        boolean isExist = FileIoHelper.exists(customUnzipFolder);
        String targetFolder = isExist ? unzipFolderTemp : customUnzipFolder;
        if (AppUtils2.isArchiveFileName(archivePath)) {
            RarJni rarJni = new RarJni();
            String key = "unzipFolder:" + targetFolder;
            // Encrypted entries are not filtered in this branch, so libCmdHeader.code alone
            // decides the result.
            RarJni.LibCmdData libCmdHeader = rarJni.getUnZipLibCmdData(archivePath, targetFolder, password);
            List<ListItem> fileListRar = rarJni.getFileListItems(libCmdHeader);
            for (ListItem item : fileListRar) {
                String name = item.name;
            }
            // This early return skips the cache-folder cleanup at the end.
            if (ListUtils.isListEmpty(fileListRar)) {
                return -1;
            }
            rarJni.libExtract(libCmdHeader);
            errorCode = libCmdHeader.code;
            String code = "code:" + errorCode;
        } else {
            errorCode = P7ZipApi.executeCommand(CommandBuilder.buildExtractCommandWithPassword(archivePath, targetFolder, password));
            String pathText = "unZip: code:  " + errorCode;
        }
        // Shared by both branches, so RarJni codes get the same replace-on-0 and delete-on-2
        // handling as 7-Zip codes.
        if (errorCode == 0 && isExist) {
            String poPaPath = new File(customUnzipFolder).getPath();
            FileIoHelper.delete(customUnzipFolder);
            FileIoHelper.copyDir(unzipFolderTemp, poPaPath);
        }
        if (errorCode == 2 && !isExist) {
            FileIoHelper.delete(customUnzipFolder);
        }
        FileIoHelper.delete(unzipFolderTemp);
        return errorCode;
    }
}
