/*
 * Forwards the server address from CoreService's start broadcast to the WifiImportActivity it was
 * built with.
 */
package cn.misatix.file.manager.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.misatix.file.manager.wifi.service.CoreService;

/**
 * 接收 CoreService 的状态广播（action "lyy"），服务启动后把访问地址显示到页面上
 */
public class MybroadcastReceiver extends BroadcastReceiver {
    private final WifiImportActivity activity;

    public MybroadcastReceiver(WifiImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String address = intent.getStringExtra(CoreService.EXTRA_ADDRESS);
        // Intents without the address extra are ignored.
        if (address != null) {
            activity.showAddress(address);
        }
    }
}
