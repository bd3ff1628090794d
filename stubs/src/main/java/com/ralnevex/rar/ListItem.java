// Stand-in for the RAR library's list entry (not served); libralnevex_rar (stubs/native) fills
// the fields by name in RarJni.libArcGetItem.
package com.ralnevex.rar;

public class ListItem {
    public String name;
    public long size;
    // last-write time, epoch milliseconds
    public long mtime;
    public boolean dir;
    public boolean encrypted;
    public boolean selected;
}
