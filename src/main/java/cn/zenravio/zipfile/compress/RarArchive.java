/*
 * Reads a RAR file through 7-Zip-JBinding. The constructor loads the native library and opens the
 * file and the archive with the password; entries are listed as RarEntry wrappers. Each entry is
 * extracted or test-read through its item with the same password. close releases both the archive
 * and the file handle and must be called once the caller is done.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

/**
 * A RAR archive read through 7-Zip-JBinding, for RarExtractor.
 */
public class RarArchive {
    private final RandomAccessFile file;
    private final IInArchive archive;
    private final String password;

    public RarArchive(File rarFile, String password) throws Exception {
        // The native library has to be loaded before openInArchive can be called.
        SevenZip.initSevenZipFromPlatformJAR();
        this.password = password;
        this.file = new RandomAccessFile(rarFile, "r");
        // If opening fails, for example on bad data or a wrong password, the file handle is closed
        // before the rethrow, since no RarArchive exists to close it later.
        try {
            this.archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(file), password);
        } catch (Exception e) {
            file.close();
            throw e;
        }
    }

    public List<RarEntry> getEntries() throws Exception {
        List<RarEntry> entries = new ArrayList<>();
        for (ISimpleInArchiveItem item : archive.getSimpleInterface().getArchiveItems()) {
            entries.add(new RarEntry(item));
        }
        return entries;
    }

    public void extractEntry(RarEntry entry, OutputStream out) throws Exception {
        // extractSlow streams the entry to the callback in chunks; returning data.length reports
        // each chunk as fully consumed.
        ExtractOperationResult result = entry.item.extractSlow(data -> {
            try {
                out.write(data);
            } catch (IOException e) {
                // The callback may only throw SevenZipException, so a failed write is wrapped in
                // one.
                throw new net.sf.sevenzipjbinding.SevenZipException(e);
            }
            return data.length;
        }, password);
        // Any result other than OK, such as a CRC or data error, becomes an IOException that names
        // the entry.
        if (result != ExtractOperationResult.OK) {
            throw new IOException(entry.getFileName() + ": " + result);
        }
    }

    /**
     * Reads every file entry through; false on the first one that does not check out.
     */
    public boolean test() throws Exception {
        for (RarEntry entry : getEntries()) {
            // Directories carry no data and are skipped; file data is read and discarded only so
            // its result can be checked.
            if (!entry.isDirectory() && entry.item.extractSlow(data -> data.length, password) != ExtractOperationResult.OK) {
                return false;
            }
        }
        return true;
    }

    public void close() throws Exception {
        archive.close();
        file.close();
    }
}
