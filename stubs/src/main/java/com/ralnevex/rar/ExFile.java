// Stand-in for the RAR library's file helper (not served): a File that RarJni.LibCmdData
// creates and deletes for the native side.
package com.ralnevex.rar;

import android.os.ParcelFileDescriptor;

import java.io.File;

public class ExFile extends File {

    public ExFile(String path) {
        super(path);
    }

    /**
     * Creates (or truncates) the file and returns a raw descriptor open for reading and writing,
     * which the caller owns; -1 when it can't be created.
     */
    public static int createExFile(String path) {
        try {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE).detachFd();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
