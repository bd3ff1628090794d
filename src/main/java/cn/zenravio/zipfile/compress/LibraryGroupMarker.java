/*
 * Empty marker interface, its use limited to the library group.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LibraryGroupMarker {
}
