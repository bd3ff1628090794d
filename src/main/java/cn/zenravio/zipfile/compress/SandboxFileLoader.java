/*
 * Scans one folder's files, not its subfolders, into LocalMedia entries for the media picker. It
 * applies the shared SelectionOptions: the chosen media kind, allowed MIME types, the special-type
 * rule, non-empty size, duration bounds and the custom MediaFilter. scanFolder wraps that list,
 * sorted by MediaListSorter, into a LocalMediaFolder whose summary comes from the first entry.
 * Options are read once per scan from SelectionOptionsProvider, so changes made during a scan do
 * not apply to it.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class SandboxFileLoader {

    /**
     * Returns null for an empty path. Returns an empty list when the folder is missing or can't be
     * listed.
     */
    public static ArrayList<LocalMedia> listMediaFiles(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Created before the exists check, so a missing folder yields an empty list rather than
        // null.
        ArrayList<LocalMedia> result = new ArrayList<>();
        File folder = new File(path);
        if (folder.exists()) {
            // Directories are skipped, so subfolders are not scanned.
            File[] dirFiles = folder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.isDirectory();
                }
            });
            // listFiles gives null when the path is not a directory or cannot be read.
            if (dirFiles == null) {
                return result;
            }

            SelectionOptions config = SelectionOptionsProvider.getInstance().getOptions();
            // One digester serves all files of the scan. If MD5 is unavailable it stays null, and
            // every id falls back to the modification time.
            MessageDigest digester = null;
            try {
                // The id comes from an MD5 of the path when available, otherwise from the
                // modification time in seconds.
                digester = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            for (File file : dirFiles) {
                String absPath = file.getAbsolutePath();
                String mimeType = MediaInfoReader.getMimeType(absPath);
                // Each mode keeps only its own media kind. A null or empty MIME list accepts every
                // type of that kind. Other modes skip this filter.
                if (config.chooseMode == ChooseModes.ofImage()) {
                    if (MediaPickerConfig.isImage(mimeType)) {
                        List<String> formatList = config.imageMimeTypes;
                        // contains uses equals, so MIME strings must match exactly, including
                        // case.
                        if (formatList != null && formatList.size() > 0 && !config.imageMimeTypes.contains(mimeType)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else if (config.chooseMode == ChooseModes.ofVideo()) {
                    if (MediaPickerConfig.isVideo(mimeType)) {
                        List<String> formatList = config.videoMimeTypes;
                        if (formatList != null && formatList.size() > 0 && !config.videoMimeTypes.contains(mimeType)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else if (config.chooseMode == ChooseModes.ofAudio()) {
                    if (MediaPickerConfig.isAudio(mimeType)) {
                        List<String> formatList = config.audioMimeTypes;
                        if (formatList != null && formatList.size() > 0 && !config.audioMimeTypes.contains(mimeType)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }
                // Runs for every mode, so special MIME types are rejected even in modes without a
                // kind filter, unless allowSpecialMimeType is set.
                if (!config.allowSpecialMimeType && MediaPickerConfig.isSpecialMimeType(mimeType)) {
                    continue;
                }

                String realPath = file.getAbsolutePath();
                long fileSize = file.length();
                // Empty or unreadable files (length 0) are dropped.
                if (fileSize <= 0) {
                    continue;
                }

                long id = 0;
                if (digester != null) {
                    // The path bytes use the platform default charset. BigInteger with signum 1
                    // reads the digest as positive, yet keeping only 64 bits can still give a
                    // negative id.
                    digester.update(realPath.getBytes());
                    // digest() resets the digester, so reusing it per file is fine. The id is the
                    // low 64 bits of the path's MD5, stable for the same path.
                    id = new BigInteger(1, digester.digest()).longValue();
                } else {
                    // Example: a file modified at 5,999 ms gets id 5, so files changed within the
                    // same second share an id.
                    id = file.lastModified() / 1000;
                }
                // Every file in the folder gets the same bucket id, derived from the folder name.
                long bucketId = ObjectConverter.toLong(folder.getName().hashCode());
                // Kept in seconds, like the fallback id. The millisecond part is cut off, not
                // rounded.
                long dateAdded = file.lastModified() / 1000;
                long duration = 0;
                int width = 0, height = 0;
                MediaDetails details = null;
                // Each kind reads its own details. Images keep duration at 0, since only video and
                // audio read one.
                if (MediaPickerConfig.isVideo(mimeType)) {
                    details = MediaInfoReader.readVideoInfo(context, realPath);
                    width = details.getWidth();
                    height = details.getHeight();
                    duration = details.getDuration();
                } else if (MediaPickerConfig.isAudio(mimeType)) {
                    details = MediaInfoReader.readAudioInfo(context, realPath);
                    width = details.getWidth();
                    height = details.getHeight();
                    duration = details.getDuration();
                } else {
                    details = MediaInfoReader.readImageInfo(context, realPath);
                    width = details.getWidth();
                    height = details.getHeight();
                }

                if (MediaPickerConfig.isVideo(mimeType) || MediaPickerConfig.isAudio(mimeType)) {
                    // A bound of 0 or less means unset. Example: minDuration 3000 with duration
                    // 2500 skips the file, while maxDuration 0 never skips.
                    if (config.minDuration > 0 && duration < config.minDuration) {
                        continue;
                    }
                    if (config.maxDuration > 0 && duration > config.maxDuration) {
                        continue;
                    }
                    // Video and audio with zero duration are always dropped, even when no bounds
                    // are set.
                    if (duration == 0) {
                        continue;
                    }
                }

                // A fresh LocalMedia is filled through its setters with the values gathered above
                // and the current choose mode.
                LocalMedia media = LocalMedia.OooO00o();
                media.o00o0O(id);
                media.o0ooOoO(realPath);
                media.o0Oo0oo(realPath);
                media.o00O0O(file.getName());
                media.o0ooOOo(folder.getName());
                media.o0OoOo0(duration);
                media.OoooOo0(config.chooseMode);
                media.oo000o(mimeType);
                media.o000000(width);
                media.o00Ooo(height);
                media.oo0o0Oo(fileSize);
                media.o000oOoO(bucketId);
                media.Ooooooo(dateAdded);
                // The filter runs after all fields are set so it can inspect any of them.
                MediaFilter filter = config.mediaFilter;
                if (filter != null && filter.isFiltered(media)) {
                    continue;
                }
                // The sandbox path is set only when sandbox support is enabled, otherwise null.
                media.o0OO00O(SandboxSupport.isEnabled() ? realPath : null);
                // Order in the result follows listFiles, which is not sorted. scanFolder sorts it
                // afterwards.
                result.add(media);
            }
        }
        return result;
    }

    /**
     * Returns null when the folder yields no media. Summary fields come from the first entry after
     * sorting.
     */
    public static LocalMediaFolder scanFolder(Context context, String path) {
        // An empty path gives null from listMediaFiles, and a folder with no accepted media gives
        // an empty list. Both end as a null folder.
        ArrayList<LocalMedia> mediaFiles = SandboxFileLoader.listMediaFiles(context, path);
        LocalMediaFolder folder = null;

        if (mediaFiles != null && mediaFiles.size() > 0) {
            // Sorting must come first because the folder's summary is taken from element 0.
            MediaListSorter.sort(mediaFiles);

            LocalMedia media = mediaFiles.get(0);
            folder = new LocalMediaFolder();
            folder.OooOOOO(media.OooOoOO());
            folder.OooOOO0(media.OooOoo0());
            folder.OooOOO(media.OooOo());
            folder.OooOO0(media.OooO0oo());
            // Besides the first entry's fields, the folder takes the entry count and the whole
            // sorted list.
            folder.OooOOOo(mediaFiles.size());
            folder.OooOO0o(mediaFiles);
        }
        return folder;
    }
}
