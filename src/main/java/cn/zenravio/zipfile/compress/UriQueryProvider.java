/*
 * Single-method contract that queries a URI and returns a Cursor.
 */
package cn.zenravio.zipfile.compress;

import android.database.Cursor;
import android.net.Uri;

public interface UriQueryProvider {
    Cursor query(Uri uri);
}
