/*
 * Runtime permission helpers. getPermissionStatus sorts one permission into four states, and
 * hasPermissions checks several at once. isMediaPermissionGranted reads the arrays of a permission
 * result, and openAppSettings opens the app's system settings page. The status check relies on
 * PermissionRequestRecord to tell a first denial from a permanent one, so a request that record
 * does not know of reads as DENIED, not NEVER_ASK. All methods are static and keep no state
 * between calls.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {
    /**
     * Return codes of getPermissionStatus, one per outcome.
     */
    public static final int PERMISSION_DENIED=0;
    public static final int PERMISSION_GRANTED=1;
    public static final int PERMISSION_RATIONALE=2;
    public static final int PERMISSION_NEVER_ASK=3;
    /**
     * Intent action string of the system screen for all-files access.
     */
    public static final String MANAGE_ALL_FILES_ACTION = "android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION";
    /**
     * The rationale check comes first, so a permission that can be explained again returns
     * RATIONALE even before the grant state is read.
     */
    public static int getPermissionStatus(Activity activity, String permission){
        int granted = ContextCompat.checkSelfPermission(activity, permission);
        boolean canRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (canRationale) {
            return PERMISSION_RATIONALE;
        }
        if (granted == PackageManager.PERMISSION_GRANTED) {
            return PERMISSION_GRANTED;
        }

        // Denied with no rationale: if it was never requested this is a plain first denial,
        // otherwise the user chose never to ask again.
        boolean requestedBefore=PermissionRequestRecord.hasRequested(activity,permission);
        // Example: a permission never asked for has no rationale and no record, so it reads as
        // DENIED. After a refusal with never-ask-again the record exists, so the result is
        // NEVER_ASK.
        if(!requestedBefore){
            return PERMISSION_DENIED;
        }
        return PERMISSION_NEVER_ASK;
    }

    /**
     * Opens this app's details page in system settings, and the result comes back to the
     * fragment's onActivityResult with requestCode. Any failure, including a fragment not attached
     * to an activity, is printed and ignored.
     */
    public static void openAppSettings(Fragment fragment, int requestCode) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when every listed permission is granted. An empty list also passes, since
     * the loop finds nothing to fail.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1L) String... perms) {
        // Below Android M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * An empty result array counts as not granted, which happens when the request was interrupted.
     */
    public static boolean isMediaPermissionGranted(Context context, String[] permissions, int[] grantResults) {
        boolean hasPartialMediaAccess = false;
        // From target SDK 34, a user can grant access to selected photos only, shown by
        // READ_MEDIA_VISUAL_USER_SELECTED.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                == PackageManager.PERMISSION_GRANTED) {
            hasPartialMediaAccess = true;
        }
        // permissions and grantResults are read by the same index, so they must have the same
        // length and order. Example: [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO] with [DENIED, GRANTED]
        // returns true only with partial access. A denied entry later in the array is never
        // reached.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                // The first denied entry decides the result; it passes only when it is the image
                // or video permission and partial access exists.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 只选了部分照片/视频时，图片和视频权限视为已授予
                    return hasPartialMediaAccess && (permissions[i].equals(Manifest.permission.READ_MEDIA_IMAGES)
                            || permissions[i].equals(Manifest.permission.READ_MEDIA_VIDEO));
                }
            }
            return true;
        }

        return false;
    }
}
