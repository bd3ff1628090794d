/*
 * Lets an object store a Notice and return it, with non-null on both the setter and the getter.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

public interface NoticeHolder {
    void setNotice(@NonNull Notice notice);

    @NonNull
    Notice getNotice();
}
