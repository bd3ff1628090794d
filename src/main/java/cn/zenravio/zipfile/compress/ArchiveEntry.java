/*
 * Mutable holder describing either an archive or one of its entries through a name, a modification
 * date, an integer type code and a size, each with a plain getter and setter.
 */
package cn.zenravio.zipfile.compress;

import java.util.Date;

/***
 * 压缩文件项或者压缩文件本身的实体
 */
public class ArchiveEntry {

    // 压缩文件或者压缩项名称
    public String name;
    // 修改日期
    public Date modifiedDate;
    // 文件类型
    public int entryType;
    // 压缩文件或者压缩项大小
    public long size;

    public String getName() {
        return name;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * entryType is an unchecked int, and no allowed values are defined or validated here.
     */
    public int getEntryType() {
        return entryType;
    }

    public long getSize() {
        return size;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
