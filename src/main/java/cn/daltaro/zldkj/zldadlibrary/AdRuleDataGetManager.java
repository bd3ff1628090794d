/*
 * Downloads the ad distribution rules and turns them into the per-ad-type records that AdManager
 * later reads through AdRecordUtil. updataAdConfigInfo fetches the "china" rule set asynchronously
 * and hands the result, or null on error, to setData. setData stores the global download and
 * splash-button flags in shared preferences, then calls setAdRule for each placement present in
 * the response. setAdRule flattens the two rule levels into a platform order string plus minimums,
 * caps, rates and reset spans, and writes them through AdRuleConfigUtil. The class also holds a
 * helper that resolves the download flag from the app channel and a cached reader for a bundled
 * rule asset.
 */
package cn.daltaro.zldkj.zldadlibrary;

import android.content.Context;
import android.text.TextUtils;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleGrade1Bean;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleGrade2Bean;
import cn.daltaro.zldkj.zldadlibrary.db.dbutil.AdRuleConfigUtil;
import cn.daltaro.zldkj.zldadlibrary.http.AdDataManager;
import cn.daltaro.zldkj.zldadlibrary.test.TestBean;
import cn.daltaro.zldkj.zldadlibrary.utils.AdBaseObserver;
import cn.daltaro.zldkj.zldadlibrary.utils.AdRxUtils;
import cn.daltaro.zldkj.zldadlibrary.utils.sp.SPAdConfigUtil;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.ChannelResolver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class AdRuleDataGetManager {

    public String TAG = "AdDataGet";
    public static AdRuleDataGetManager instance;
    /**
     * Kept so destoryOfUpdatAdConfig can cancel an in-flight request; each update call replaces
     * it.
     */
    public Disposable updataConfigInfoDisposable;

    public static AdRuleDataGetManager getInstance(){
        if (instance == null) {
            synchronized (AdRuleDataGetManager.class) {
                if (instance == null) {
                    instance = new AdRuleDataGetManager();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs on the IO scheduler and handleResult unwraps the server envelope. Any
     * failure, including a bad result code, ends in setData(null), so defaults are written even
     * when the network is down.
     */
    public void updataAdConfigInfo(){
        updataConfigInfoDisposable = AdDataManager.getInstance().getAdDistributionRule(AdConstants.KEY_REGION_CHINA)
                .compose( AdRxUtils.rxIOSchedulerHelper() )
                .compose( AdRxUtils.handleResult() )
                .subscribeWith(new AdBaseObserver<AdDistributionRuleBean>(null){
                    @Override
                    public void onError(Throwable ex) {
                        setData(null);
                    }

                    @Override
                    public void onNext(AdDistributionRuleBean adDistributionRuleBean) {
                        setData(adDistributionRuleBean);
                    }
                });
    }


    /**
     * Disposing stops the callbacks, so setData is not run for a request cancelled before it
     * finished.
     */
    public void destoryOfUpdatAdConfig() {
        if (null != updataConfigInfoDisposable) {
            if (!updataConfigInfoDisposable.isDisposed()) {
                updataConfigInfoDisposable.dispose();
            }
        }
    }

    /**
     * Null input writes defaults for six ad types: no minimums, order TT then GDT, a one-week
     * level-1 reset, and fail rate 0 with interval 1. It also sets the download flag to 0 (not
     * allowed), whereas an empty channel list in a real response gives 1.
     */
    private void setData(AdDistributionRuleBean bean){

        if(bean == null){
            setAdRule(AdConstants.AD_TYPE_SPLASH,null,null,0,1);
            setAdRule(AdConstants.AD_TYPE_INTERACTION,null,null,0,1);
            setAdRule(AdConstants.AD_TYPE_REWARD,null,null,0,1);
            setAdRule(AdConstants.AD_TYPE_FULLSCREEN_VIDEO,null,null,0,1);
            setAdRule(AdConstants.AD_TYPE_BANNER,null,null,0,1);
            setAdRule(AdConstants.AD_TYPE_NATIVE,null,null,0,1);

            SPAdConfigUtil.set("key_ad_download_apk_close", 0);

            return;
        }

        /*
         splash = "开屏"
         insert = "插屏（插入、插页）"
         video = "激励（激励视频）"
         banner = "Banner"
         information_flow = "信息流"
         video_flow = "视频流"
         video_full = "全屏视频"
         */

        AdDistributionRuleBean.SplashBean splash = bean.getSplash();
        AdDistributionRuleBean.InsertBean insert = bean.getInsert();
        AdDistributionRuleBean.VideoBean video = bean.getVideo();
        AdDistributionRuleBean.BannerBean banner = bean.getBanner();
        AdDistributionRuleBean.InformationFlowBean information_flow = bean.getInformation_flow();
        bean.getVideo_flow();
        AdDistributionRuleBean.FullScreenVideoFlowBean video_full = bean.getVideo_full();


        String downloadCloseStr = bean.getAd_downloadapk_close();
        int download_apk_close_value = getAdDownloadApkCloseValue(downloadCloseStr);

        //开屏关闭按钮的类型，超出0~2时取2
        int splash_button_type = splash != null ? splash.getSplash_button_type() : 2;
        if(splash_button_type < 0 || splash_button_type > 2){
            splash_button_type = 2;
        }

        // The global flags are stored before any per-type rule, and they are written even when
        // every placement block is null.
        SPAdConfigUtil.set("key_ad_download_apk_close" , download_apk_close_value);
        SPAdConfigUtil.set("key_ad_splash_button_type" , splash_button_type);


        if(null != splash){
            int rate = splash.getJump_button_fail_rate();
            int spacingInterval = splash.getJump_button_position();
            // Only the splash rule carries extra values: the jump-button fail rate and the
            // jump-button position, stored as the spacing interval. Every other type gets 0 and 1.
            setAdRule(AdConstants.AD_TYPE_SPLASH,splash.getGrade1(),splash.getGrade2(),rate,spacingInterval);
        }

        if(null != insert){
            setAdRule(AdConstants.AD_TYPE_INTERACTION,insert.getGrade1(),insert.getGrade2(),0,1);
        }

        if(null != video){
            setAdRule(AdConstants.AD_TYPE_REWARD,video.getGrade1(),video.getGrade2(),0,1);
        }

        if(null != banner){
            setAdRule(AdConstants.AD_TYPE_BANNER,banner.getGrade1(),banner.getGrade2(),0,1);
        }

        if(null != video_full){
            setAdRule(AdConstants.AD_TYPE_FULLSCREEN_VIDEO,video_full.getGrade1(),video_full.getGrade2(),0,1);
        }

        if(null != information_flow){
            setAdRule(AdConstants.AD_TYPE_NATIVE,information_flow.getGrade1(),information_flow.getGrade2(),0,1);
        }

    }



    /**
     * Level 1 yields the GDT and TT minimums, their reset span and a ';'-joined platform order;
     * level 2 yields per-platform caps and rates with its own reset span. Splash is written
     * through a separate method that also stores fail_rate and spacing_interval.
     */
    private void setAdRule(int sdRulTyper ,
                           AdRuleGrade1Bean grade1Rule,
                           AdRuleGrade2Bean grade2Rule,
                           int fail_rate,
                           int spacing_interval){


        int ylh_min = 0;
        int csj_min = 0;
        long ylhTime = 0;
        String spitString = "";

        if(null !=  grade1Rule){
            // reset_time is in seconds: 3600 becomes 3,600,000 ms, and zero or negative means no
            // reset (0).
            if(grade1Rule.getReset_time()<=0){
                ylhTime = 0;
            }else{
                ylhTime = grade1Rule.getReset_time() * 1000L;
            }

            List<String> platform = grade1Rule.getPlatform();
            if(null != platform && platform.size()>0) {
                for(int m=0; m<platform.size();m++){
                    String pList = platform.get(m);
                    // Entries without '=' or with an unknown key are skipped. A number that fails
                    // to parse leaves that minimum at 0, but the platform still joins the order.
                    String[] platform_item = pList.split("=");
                    if(platform_item.length > 1){
                        if(platform_item[0].equals(AdConstants.KEY_YLH_MIN)){
                            try {
                                ylh_min = Integer.parseInt(platform_item[1]);
                            } catch (Exception e) {
                                ylh_min = 0;
                            }
                            // Order follows list position: ["csj_min=3","ylh_min=2"] gives csj_min
                            // 3, ylh_min 2 and "1;0". A separator is added except after the last
                            // list entry, even when that entry is skipped later.
                            spitString += m == platform.size()-1 ? (AdConstants.GDT_ADPLATFORM + "") :
                                    (AdConstants.GDT_ADPLATFORM + ";");

                        }else if(platform_item[0].equals(AdConstants.KEY_CSJ_MIN)){
                            try {
                                csj_min = Integer.parseInt(platform_item[1]);
                            } catch (Exception e) {
                                csj_min = 0;
                            }
                            spitString += m == platform.size()-1 ? (AdConstants.TT_ADPLATFORM + "") :
                                    (AdConstants.TT_ADPLATFORM + ";");
                        }
                    }
                }
            }else{
                //没拿到值，使用默认值
                spitString = AdConstants.TT_ADPLATFORM+";"+AdConstants.GDT_ADPLATFORM;
            }

        }else{
            //没拿到值，使用默认值
            ylhTime = AdConstants.week_millisecond;
            spitString = AdConstants.TT_ADPLATFORM+";"+AdConstants.GDT_ADPLATFORM;
        }


        // Removes a trailing ';' left when the last entry was skipped: ["ylh_min=2","x=1"] builds
        // "0;", which becomes "0". The emptiness check keeps substring from running on an empty
        // string.
        if(!TextUtils.isEmpty(spitString) &&
                spitString.substring(spitString.length()-1).equals(";")){
            spitString = spitString.substring(0,spitString.length()-1);
        }
        // A single platform is widened so the other one is the fallback: "1" becomes "1;0" and "0"
        // becomes "0;1". An order that stays empty is stored as is.
        if(spitString.equals(AdConstants.TT_ADPLATFORM+"")){
            spitString = AdConstants.TT_ADPLATFORM+";"+AdConstants.GDT_ADPLATFORM;
        }
        if(spitString.equals(AdConstants.GDT_ADPLATFORM+"")){
            spitString = AdConstants.GDT_ADPLATFORM+";"+AdConstants.TT_ADPLATFORM;
        }


        //第二层级
        long csjTime = AdConstants.week_millisecond;
        int csjRate = 100;
        int csjMax = 0;
        int ylhMax = 0;
        int ylhRate = 0;

        if(null != grade2Rule){
            if(grade2Rule.getReset_time()<=0){
                csjTime = 0;
            }else{
                csjTime = grade2Rule.getReset_time() * 1000L;
            }

            if(null != grade2Rule.getPlatform()){
                if(null != grade2Rule.getPlatform().getYlh()){
                    ylhMax = grade2Rule.getPlatform().getYlh().getMax_num();
                    ylhRate = grade2Rule.getPlatform().getYlh().getRate();
                }

                if(null != grade2Rule.getPlatform().getCsj()){
                    csjMax = grade2Rule.getPlatform().getCsj().getMax_num();
                    csjRate = grade2Rule.getPlatform().getCsj().getRate();
                }

            }

        }


        if(sdRulTyper == AdConstants.AD_TYPE_SPLASH){
            AdRuleConfigUtil.updataAdRuleConfigBeanOfSplash(ylh_min,csj_min,ylhTime,spitString,ylhMax,
                    csjMax,csjTime,ylhRate,csjRate,fail_rate,spacing_interval);
        }else{
            AdRuleConfigUtil.updataAdRuleConfigBean(sdRulTyper,ylh_min,csj_min,ylhTime,spitString,ylhMax,
                    csjMax,csjTime,ylhRate,csjRate);
        }

    }


    /**
     * ad_downloadapk_close字符串， 分号为间隔
     * 当前渠道在数组里，则不允许下载,   否则下载
     *
     * @param ad_downloadapk_close
     */
    public static int getAdDownloadApkCloseValue(String ad_downloadapk_close) {
        // Empty or null input allows downloads (1).
        if (TextUtils.isEmpty(ad_downloadapk_close)) {
            return 1;
        }
        int value = 1;//0:不允许下载, 1:允许下载
        String current_channel = ChannelResolver.getChannel(ZldADInitializer.getApp());
        String[] channels = ad_downloadapk_close.split(";");
        // The flag becomes 0 only on an exact match with the current channel. For example, with
        // "a;b" and channel "b" the loop breaks with 0; with channel "c" it stays 1.
        for (int i = 0; i < channels.length; i++) {
            if (channels[i].equals(current_channel)) {
                value = 0;
                break;
            } else {
                value = 1;
            }
        }

        return value;
    }

    /**
     * Cached after the first successful read and shared by all callers.
     */
    public static TestBean tiktokData;
    /**
     * Reads the "ad_rule" asset as UTF-8 and parses it into a TestBean once. Later calls return
     * the cached object without touching the asset.
     */
    public static TestBean getDataFromAssets(Context context) {
        try {

            if (tiktokData == null) {
                InputStream open = context.getAssets().open("ad_rule"); //文件名
                int length = open.available(); //获取文件的字节个数
                byte[] buffer = new byte[length];
                open.read(buffer);
                open.close();
                String resultString = new String(buffer, Charset.forName("UTF-8"));
                tiktokData = TestBean.fromData(resultString);

                return tiktokData;
            }else{
                return tiktokData;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException an empty TestBean is returned but not cached, so the next call tries
        // the asset again.
        return new TestBean();
    }

}
