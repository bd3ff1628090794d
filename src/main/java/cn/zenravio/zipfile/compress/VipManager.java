package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Entry to the membership page from the picture tools.
 */
public class VipManager {

    public static void openVipPage(BaseActivity activity) {
        LoginJumper.launchVipPage(activity);
    }
}
