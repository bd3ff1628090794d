/*
 * Shows the activity_mate_7 layout and requests WRITE_EXTERNAL_STORAGE at runtime through
 * AndPermission, sending the granted or denied permission list to the two static handlers.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class Mate7Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_7);
        // The request begins only at start(), and its result arrives later through one of the
        // callbacks, not within onCreate.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    onPermissionGranted(permissions);
                })
                .onDenied(permissions ->{
                    onPermissionDenied(permissions);
                })
                .start();
    }

    /**
     * Receives the granted permissions; being static, it cannot reach this activity's fields.
     */
    public static void onPermissionGranted(List<String> permissions){
    }

    /**
     * Receives the denied permissions.
     */
    public static void onPermissionDenied(List<String> permissions){
    }
}
