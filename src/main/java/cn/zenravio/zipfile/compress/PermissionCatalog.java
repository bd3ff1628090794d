/*
 * Builds the permission entries shown to the user and works out which are still missing. Each
 * create method fills a PermissionItem with a display name, a reason text, an icon and the
 * permission string, and each list method wraps one fresh item. filterDeniedPermissions then keeps
 * only the items whose permission is not yet granted. The has methods answer single-permission
 * checks directly, without any PermissionItem.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 权限策略类
 */
public class PermissionCatalog {


    /**
     * Only reports the current grant state and never requests the permission.
     */
    public static boolean hasCameraPermission() {
        return PermissionUtils.isGranted(Manifest.permission.CAMERA);
    }

    //录音
     public static boolean hasRecordAudioPermission() {
        // Gives the same grant-state-only check as the camera method, for audio recording.
        return PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasStoragePermission() {
        // Checks only the write permission; the file-manage permission offered by
        // createFileManagePermission is not checked here.
        return PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Each create method returns a new item marked not granted, whatever the real grant state is;
     * filterDeniedPermissions checks the real state.
     */
    public static PermissionItem createFileManagePermission() {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.setName("文件管理权限");
        permissionItem.setComment("1.用于读取您手机上的图片或文件进行展示，以方便您查找数据或照片处理；\n" +
                "2.用于缓存、保存或导出图片或文件。");
        // setSize carries the icon resource and setPath carries the permission string.
        // filterDeniedPermissions reads the permission back through getPath.
        permissionItem.setSize(R.drawable.permisson_write);
        permissionItem.setSelected(false);
        // This item targets the all-files management permission, not the write permission used by
        // createStoragePermission.
        permissionItem.setPath(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return permissionItem;
    }

    public static PermissionItem createStoragePermission() {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.setName("存储权限");
        permissionItem.setComment("1.用于读取您手机上的压缩包、图片或文件进行展示，以方便您执行解压、压缩、删除等操作；\n" +
                "2.用于缓存、保存解压文件、保存压缩包文件。");
        permissionItem.setSize(R.drawable.permisson_write);
        permissionItem.setSelected(false);
        // The storage and file-manage items share one icon, so only the string set here tells them
        // apart when filtering.
        permissionItem.setPath(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionItem;
    }

    public static PermissionItem createCameraPermission() {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.setName("相机权限");
        permissionItem.setComment("用于您主动发起的拍照，并生成待处理的照片");
        permissionItem.setSize(R.drawable.permisson_camera);
        permissionItem.setSelected(false);
        permissionItem.setPath(Manifest.permission.CAMERA);
        return permissionItem;
    }


    public static PermissionItem createRecordPermission() {
        PermissionItem permissionItem = new PermissionItem();
        permissionItem.setName("录音权限");
        permissionItem.setComment("用于录音功能");
        permissionItem.setSize(R.drawable.permisson_record);
        permissionItem.setSelected(false);
        permissionItem.setPath(Manifest.permission.RECORD_AUDIO);
        return permissionItem;
    }

    /**
     * Each list method returns a new one-item mutable list, so callers can add to it without
     * touching another caller's list.
     */
    public static List<PermissionItem> getCameraPermissionList() {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(createCameraPermission());
        return permissionItemList;
    }

    public static List<PermissionItem> getFileManagePermissionList() {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(createFileManagePermission());
        return permissionItemList;
    }

    public static List<PermissionItem> getRecordPermissionList() {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(createRecordPermission());
        return permissionItemList;
    }

    public static List<PermissionItem> getStoragePermissionList() {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(createStoragePermission());
        return permissionItemList;
    }

    //筛选未授权权限数据
    public static List<PermissionItem> filterDeniedPermissions(List<PermissionItem> permissionItemList) {
        // Builds a new list and leaves the input unchanged; an empty input gives an empty result.
        List<PermissionItem> deniedPermissions = new ArrayList<>();
        // On API 30 (VERSION_CODES.R) and above, the all-files permission is a special access that
        // PermissionUtils cannot report, so Environment.isExternalStorageManager answers for it.
        // Every other item, and every item below API 30, is checked with
        // PermissionUtils.isGranted.
        for (int i = 0; i < permissionItemList.size(); i++) {
            // Items stay in their input order. A null list or a null item in it throws.
            boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permissionItemList.get(i).getPath())
                    ? Environment.isExternalStorageManager()
                    : PermissionUtils.isGranted(permissionItemList.get(i).getPath());
            // Example: on API 30 with camera granted and all-files access off, a list holding the
            // file-manage and camera items returns only the file-manage item.
            if (!granted) {
                deniedPermissions.add(permissionItemList.get(i));
            }
        }
        return deniedPermissions;
    }
}
