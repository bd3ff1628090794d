package cn.zenravio.zipfile.compress;

/**
 * Whether the user's pictures come without the app's watermark: members' do.
 */
public class WatermarkUtils {

    public static boolean isWatermarkFree() {
        return AppSettings.needsVipRefresh();
    }
}
