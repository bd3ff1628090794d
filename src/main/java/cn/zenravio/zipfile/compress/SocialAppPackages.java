/*
 * Groups the Android package names of several messaging, social and payment apps as string
 * constants, to be compared against package names elsewhere.
 */
package cn.zenravio.zipfile.compress;

public class SocialAppPackages {
    // 微信包名
    public static final String WECHAT = "com.tencent.mm";
    // QQ包名
    public static final String QQ = "com.tencent.mobileqq";
    // tim
    public static final String TIM = "com.tencent.tim";
    // 新浪微博
    public static final String WEIBO = "com.sina.weibo";
    // 支付宝包名
    public static final String ALIPAY = "com.eg.android.AlipayGphone";
    // 钉钉包名
    public static final String DINGTALK = "com.alibaba.android.rimet";
}
