/*
 * Scans a file for JPEG start markers and adds each match whose thumbnail loads to the
 * controller's shared found-files list. A 1 MiB static buffer is split into two halves: each round
 * moves the last chunk into the front half and reads the next chunk into the back half. The scan
 * then walks only the front half. Matches near the end of a chunk can therefore read on into the
 * following bytes. Cancel and pause flags on the task are checked before every byte position. The
 * matcher and buffer are static, so every call shares them.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;

public class FileSignatureSearcher {
    public static cn.misatix.data.recover.core.recover.recover.FileType.JpegFallbackFileType fileTypeMatcher;
    public static byte[] buffer;
    public static final String labelText = "打印";

    public static int searchFileSignatures(File inputFile, ScanController diggerService, ScanController.BaseScanTask taskRunnable) {
        int foundFilesCount = 0;
        FileInputStream fis = null;
        // Lazy one-time setup; later calls reuse the same matcher and buffer, so they are never
        // reallocated.
        if (fileTypeMatcher == null) {
            fileTypeMatcher = new cn.misatix.data.recover.core.recover.recover.FileType.JpegFallbackFileType();
            buffer = new byte[1048576];
        }
        try {
            fis = new FileInputStream(inputFile);
            long absoluteOffset = 0;
            // With 1048576 bytes this is 524288, the chunk size of each read.
            int bufferHalfSize = buffer.length / 2;
            boolean isEofReached = false;
            // Length of the chunk now waiting in the front half; 0 on the first round, so nothing
            // is scanned until a second chunk has been read.
            int actualReadLength = 0;
            while (true) {
                // the previous chunk moves to the front half so a match can read into the newly loaded bytes
                System.arraycopy(buffer, bufferHalfSize, buffer, 0, bufferHalfSize);
                int bytesRead = fis.read(buffer, bufferHalfSize, bufferHalfSize);
                int position = 0;
                // Scanning runs one read behind. For a 600000-byte file: round 1 reads 524288
                // bytes and scans nothing. Round 2 moves them forward, reads 75712 bytes, and
                // scans 0..524287 at offset 0, setting the end-of-file flag. Round 3 scans
                // 0..75711 at offset 524288 and returns.
                while (position < actualReadLength) {
                    if (taskRunnable.isCancelled()) {
                        IoUtils.closeQuietly(fis);
                        return foundFilesCount;
                    }
                    // Polls every 250 ms while paused; an interrupt during the sleep ends the scan
                    // and returns the count so far.
                    while (taskRunnable.isPaused() && !taskRunnable.isCancelled()) {
                        try {
                            Thread.sleep(250);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            IoUtils.closeQuietly(fis);
                            return foundFilesCount;
                        }
                    }
                    if (fileTypeMatcher.isJpegStartAt(buffer, position)) {
                        FileEntry entry = new FileEntry(fileTypeMatcher, fileTypeMatcher.getItems().get(0), 0);
                        entry.setPath(inputFile.getAbsolutePath());
                        // Converts the buffer index to a file position by adding the bytes of all
                        // earlier chunks.
                        entry.setPosition(position + absoluteOffset);
                        StringBuilder sb = new StringBuilder();
                        sb.append("Found file within ");
                        sb.append(inputFile.getAbsolutePath());
                        sb.append(" at position ");
                        sb.append(entry.getPosition());
                        fileTypeMatcher.decodeWith(diggerService.getSession(), entry);
                        try {
                            // The list is locked while the thumbnail loads, so other users of the
                            // list wait for the decode. Only an entry with a non-null thumbnail is
                            // added, and its bitmap is released at once.
                            synchronized (diggerService.getFoundFiles()) {
                                Bitmap lastThumbnail = entry.getFileTypeBase().loadThumbnail(diggerService.getSession(), entry);
                                if (lastThumbnail != null) {
                                    diggerService.getFoundFiles().add(entry);
                                    lastThumbnail.recycle();
                                }
                            }
                            // a fully handled match also skips the following byte
                            ++position;
                        } catch (Exception ignored) {
                        }
                        // Counted even when the thumbnail was null or loading threw, so the return
                        // value can exceed the number of entries added.
                        ++foundFilesCount;
                    }
                    ++position;
                }
                absoluteOffset += (long) actualReadLength;
                // The flag is set one round after the short read, so the final partial chunk is
                // scanned before returning.
                if (isEofReached) {
                    IoUtils.closeQuietly(fis);
                    return foundFilesCount;
                }
                if (bytesRead != bufferHalfSize) {
                    isEofReached = true;
                }
                actualReadLength = bytesRead;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            IoUtils.closeQuietly(fis);
            return 0;
        } catch (Throwable throwable) {
            IoUtils.closeQuietly(null);
            throwable.printStackTrace();
            return foundFilesCount;
        }
    }
}
