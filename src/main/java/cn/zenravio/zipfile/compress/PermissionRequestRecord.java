package cn.zenravio.zipfile.compress;

import android.content.Context;

/**
 * Whether the app asked for a permission before, as kept in the "permission_request" preferences
 * (one boolean per permission name).
 */
public class PermissionRequestRecord {
    public static boolean hasRequested(Context context, String permission) {
        // A permission never asked for and a record never written both read as false. This class
        // only reads the record.
        return context.getSharedPreferences("permission_request", Context.MODE_PRIVATE).getBoolean(permission, false);
    }
}
