/*
 * Captures one archive item's path, folder flag, last-write time and size when it is built, and
 * keeps the item so RarArchive can extract it.
 */
package cn.zenravio.zipfile.compress;

import java.util.Date;

import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

/**
 * An entry of a RarArchive. Directory names end with "/".
 */
public class RarEntry {
    final ISimpleInArchiveItem item;
    private final String fileName;
    private final boolean directory;
    private final Date modifiedTime;
    private final long unpackedSize;

    RarEntry(ISimpleInArchiveItem item) throws SevenZipException {
        this.item = item;
        this.directory = item.isFolder();
        // A folder path "docs" becomes "docs/"; file paths are kept as given.
        this.fileName = directory ? item.getPath() + "/" : item.getPath();
        this.modifiedTime = item.getLastWriteTime();
        // A size the item does not report counts as 0.
        this.unpackedSize = item.getSize() == null ? 0 : item.getSize();
    }

    // 7-Zip hands out names as Unicode
    public boolean isUnicode() {
        return true;
    }

    public String getUnicodeFileName() {
        return fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDirectory() {
        return directory;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public long getUnpackedSize() {
        return unpackedSize;
    }
}
