/*
 * Holds the values that describe one archive entry: names, sizes, CRC, dates, flags, encryption
 * settings and raw int arrays. It has no behaviour beyond storing them. Every field is public and
 * is also reachable through plain accessors that read or write it directly, with no validation or
 * conversion, so both routes share the same state and the last write wins. Fields start at Java
 * defaults (0, null, false), and valid is set to false explicitly. Nothing here keeps related
 * fields consistent, such as a length and the array it describes.
 */
package cn.zenravio.zipfile.compress;

/**
 * No method is synchronized and no field is volatile, so a write made on one thread is only
 * guaranteed to be visible on another through outside synchronization.
 */
public class ZipFileHeader {
    /**
     * entryName and relativePath are stored independently; setting one never changes the other.
     */
    public String entryName;
    public int compressionMethod;
    public int versionNeeded;
    /**
     * lastModifiedTime, dosDate and lastAccessTime are separate raw ints; nothing here converts
     * between them or into date objects.
     */
    public int lastModifiedTime;
    /**
     * A CRC-32 fits in this int but reads as negative when its top bit is set. For example,
     * 4294967295L cast to int gives -1; masking with 0xFFFFFFFFL gives back the unsigned value.
     */
    public int crc;
    /**
     * Sizes, offsets and counts are plain ints with no range checks, so negative values are stored
     * as given.
     */
    public int compressedSize;
    public int uncompressedSize;
    public int fileNameLength;
    public int extraLength;
    public int commentLength;
    public int diskStart;
    public int fileAttributes;
    public int encryptionVersion;
    public int accessMode;
    public int encryptionMethod;
    public int blockSize;
    public int recordCount;
    public int pageSize;
    public int pageCount;
    /**
     * Nothing ties extraFieldData.length to extraLength or extraFieldCount; each one is set by its
     * own setter.
     */
    public int[] extraFieldData;
    public int headerSize;
    public int[] dataBuffer;
    public int sequence;
    public int extraFieldCount;
    public int[] salt;
    /**
     * aesKeyStrength and aesStrength are two distinct fields with their own accessors; writing one
     * leaves the other unchanged.
     */
    public int aesKeyStrength;
    public int numberOfDisks;
    public int signature;
    /**
     * headerBytes, dataBuffer, salt and extraFieldData hold whatever array reference was last
     * assigned, and may be null until set.
     */
    public int[] headerBytes;
    public int chunkSize;
    public int compressionLevel;
    public int dataOffset;
    public int extraFieldOffset;
    public int diskNumber;
    public int unixMode;
    public int dosDate;
    public int entryCount;
    public int versionMadeBy;
    public int aesStrength;
    public int flags;
    public int lastAccessTime;
    public int splitLength;
    public int internalAttributes;

    public String relativePath;
    /**
     * The explicit false matches the default. Only setValid or a direct field write changes it.
     */
    public boolean valid = false;
    public boolean directory;
    public boolean zip64;
    public boolean hidden;
    public boolean splitArchive;
    public boolean encrypted;
    public boolean dataDescriptor;
    public String comment;
    public String password;

    /**
     * Returns the stored array itself, so writing into the result changes this header's contents.
     */
    public int[] getHeaderBytes()
    {
        return headerBytes;
    }

    public int getExtraFieldCount()
    {
        return extraFieldCount;
    }

    public int getUnixMode()
    {
        return unixMode;
    }

    public void setExtraFieldCount(int i)
    {
        extraFieldCount = i;
    }

    public void setUnixMode(int i)
    {
        unixMode = i;
    }

    public int getSplitLength()
    {
        return splitLength;
    }

    public void setSplitLength(int i)
    {
        splitLength = i;
    }

    public void setRelativePath(String s)
    {
         relativePath = s;
    }

    public String getRelativePath()
    {
        return relativePath;
    }

    public void setLastAccessTime(int i)
    {
        lastAccessTime = i;
    }

    public int getLastAccessTime()
    {
        return lastAccessTime;
    }

    public boolean isDataDescriptor()
    {
        return dataDescriptor;
    }

    public boolean isZip64()
    {
        return zip64;
    }

    public void setZip64(boolean b)
    {
        zip64 = b;
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public boolean isEncrypted()
    {
        return encrypted;
    }

    public void setBlockSize(int i)
    {
        blockSize = i;
    }

    public int getChunkSize()
    {
        return chunkSize;
    }

    public void setChunkSize(int i)
    {
        chunkSize = i;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here.
     */
    public void setHeaderBytes(int[] ai)
    {
        headerBytes = ai;
    }

    public void setDataOffset(int i)
    {
        dataOffset  = i;
    }

    public void setSplitArchive(boolean flag)
    {
        splitArchive = flag;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setVersionMadeBy(int i)
    {
        versionMadeBy = i;
    }

    public void setFlags(int i)
    {
        flags = i;
    }

    public void setDataDescriptor(boolean b)
    {
        dataDescriptor = b;
    }

    public void setComment(String s)
    {
        comment = s;
    }

    public int getAccessMode()
    {
        return accessMode;
    }

    public void setAccessMode(int i)
    {
        accessMode = i;
    }

    public int getAesKeyStrength()
    {
        return aesKeyStrength;
    }

    public void setPageCount(int i)
    {
        pageCount = i;
    }

    public int getEncryptionVersion()
    {
        return encryptionVersion;
    }

    public int getNumberOfDisks()
    {
        return numberOfDisks;
    }

    public int getVersionMadeBy()
    {
        return versionMadeBy;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setDosDate(int i)
    {
        dosDate = i;
    }

    public int getDosDate()
    {
        return dosDate;
    }

    public int getAesStrength()
    {
        return aesStrength;
    }

    public int[] getSalt()
    {
        return salt;
    }

    public void setRecordCount(int i)
    {
        recordCount = i;
    }

    public int getSequence()
    {
        return sequence;
    }

    public int[] getDataBuffer()
    {
        return dataBuffer;
    }

    public int getRecordCount()
    {
        return recordCount;
    }

    public void setSequence(int i)
    {
        sequence = i;
    }

    public int getDataOffset()
    {
        return dataOffset;
    }

    public void setVersionNeeded(int i)
    {
        versionNeeded = i;
    }

    public int getExtraFieldOffset()
    {
        return extraFieldOffset;
    }

    public void setExtraFieldOffset(int i)
    {
        extraFieldOffset = i;
    }

    public void setEncryptionVersion(int i)
    {
        encryptionVersion = i;
    }

    public String getComment()
    {
        return comment;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public void setPageSize(int i)
    {
        pageSize = i;
    }

    public void setEntryCount(int i)
    {
        entryCount = i;
    }

    public int getEntryCount()
    {
        return entryCount;
    }

    /**
     * Stores the array reference as given, like the other array setters; passing null clears the
     * salt.
     */
    public void setSalt(int[] ai)
    {
        salt = ai;
    }

    public int getSignature()
    {
        return signature;
    }

    public void setAesKeyStrength(int i)
    {
        aesKeyStrength = i;
    }

    public int getCommentLength()
    {
        return commentLength;
    }

    public void setCommentLength(int i)
    {
        commentLength = i;
    }

    public int getExtraLength()
    {
        return extraLength;
    }

    public void setExtraLength(int i)
    {
        extraLength = i;
    }

    public int getFileAttributes()
    {
        return fileAttributes;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * isValid reports only the value last given here or written to the field; no other state in
     * this class affects it.
     */
    public void setValid(boolean flag)
    {
        valid = flag;
    }

    public void setDiskStart(int i)
    {
        diskStart = i;
    }

    public void setDiskNumber(int i)
    {
        diskNumber = i;
    }

    public String getEntryName()
    {
        return entryName;
    }

    public int getDiskStart()
    {
        return diskStart;
    }

    public void setDirectory(boolean flag)
    {
        directory = flag;
    }

    public boolean isSplitArchive()
    {
        return splitArchive;
    }

    public int getFileNameLength()
    {
        return fileNameLength;
    }

    public void setFileNameLength(int i)
    {
        fileNameLength = i;
    }

    public void setPassword(String s)
    {
        password = s;
    }

    public int getEncryptionMethod()
    {
        return encryptionMethod;
    }

    public void setEncryptionMethod(int i)
    {
        encryptionMethod = i;
    }

    public void setHeaderSize(int i)
    {
        headerSize = i;
    }

    public int getUncompressedSize()
    {
        return uncompressedSize;
    }

    public String getPassword()
    {
        return password;
    }

    public void setSignature(int i)
    {
        // The signature is stored as given; nothing compares it against a fixed value.
        signature = i;

    }

    public void setCompressionLevel(int i)
    {
        compressionLevel = i;
    }

    public int getDiskNumber()
    {
        return diskNumber;
    }

    public void setNumberOfDisks(int i)
    {
        numberOfDisks = i;
    }

    public int getVersionNeeded()
    {
        return versionNeeded;
    }

    public void setCompressedSize(int i)
    {
        compressedSize  = i;
    }

    public void setCompressionMethod(int i)
    {
        compressionMethod = i;
    }

    public void setEntryName(String s)
    {
        entryName = s;
    }

    public void setFileAttributes(int i)
    {
        fileAttributes = i;
    }

    public boolean isDirectory()
    {
        return directory;
    }

    /**
     * Returns the signed int as stored. Widening it straight to long keeps the sign, so a CRC with
     * its top bit set comes out negative unless it is masked.
     */
    public int getCrc()
    {
        return crc;
    }

    public void setCrc(int i)
    {
        crc = i;
    }

    public int getCompressedSize()
    {
        return compressedSize;
    }

    /**
     * Nothing compares this value with compressedSize; the two are set independently.
     */
    public void setUncompressedSize(int i)
    {
        uncompressedSize = i;
    }

    public void setEncrypted(boolean flag)
    {
        encrypted = flag;
    }

    public int getHeaderSize()
    {
        return headerSize;
    }

    public void setHidden(boolean flag)
    {
        hidden = flag;
    }

    public int[] getExtraFieldData()
    {
        return extraFieldData;
    }

    public void setExtraFieldData(int[] ai)
    {
        extraFieldData = ai;
    }

    public void setDataBuffer(int[] ai)
    {
        dataBuffer = ai;
    }

    public int getCompressionMethod()
    {
        return compressionMethod;
    }

    public int getLastModifiedTime()
    {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(int i)
    {
        lastModifiedTime = i;
    }

    /**
     * The level is stored as given, with no range check against compressionMethod.
     */
    public int getCompressionLevel()
    {
        return compressionLevel;
    }

    public void setAesStrength(int i)
    {
        aesStrength = i;
    }

    public int getInternalAttributes()
    {
        return internalAttributes;
    }

    /**
     * internalAttributes and fileAttributes are separate fields; setting one does not touch the
     * other.
     */
    public void setInternalAttributes(int i)
    {
        internalAttributes = i;
    }
}
