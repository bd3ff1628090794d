// Stands in for the Tencent GDT ad SDK's GlobalSetting: holds the location permission setting.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static volatile boolean allowLocation = true;

    public static void setAllowLocation(boolean allow) {
        allowLocation = allow;
    }
}
