/*
 * Reads and writes the per-ad-type rule rows that AdRecordUtil uses to choose platforms.
 * getAdRuleConfig returns the first stored row for a type, or builds an unsaved default when none
 * exists. The update methods look up the first row for the type and either overwrite its rule
 * fields and update it, or build a new row and insert it. Type 1 also carries two close-button
 * values. buildAdRuleConfigBean and the bean-level updataAdRuleConfigBean only fill objects in
 * memory; saving is done by the lookup-based callers.
 */
package cn.daltaro.zldkj.zldadlibrary.db.dbutil;

import cn.daltaro.zldkj.zldadlibrary.AdConstants;
import cn.daltaro.zldkj.zldadlibrary.db.AdRuleConfigBeanDao;
import cn.daltaro.zldkj.zldadlibrary.db.GreenDaoManager;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;

import java.util.List;

public class AdRuleConfigUtil {

    public static AdRuleConfigBean getAdRuleConfig(int adType) {
        // Each call opens a new session, and only the first matching row is returned.
        AdRuleConfigBeanDao adRuleConfigBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRuleConfigBeanDao();
        List<AdRuleConfigBean> adRuleConfigBeanList = adRuleConfigBeanDao
                .queryBuilder()
                .where(AdRuleConfigBeanDao.Properties.AdType.eq(adType))
                .list();

        String showMsg = "adType:" + adType;

        if (adRuleConfigBeanList != null && adRuleConfigBeanList.size() > 0) {
            return adRuleConfigBeanList.get(0);

        } else {

            // No stored rule: a default is returned without being saved, so each call builds a new
            // one stamped with the current time. Its values (no minimums, no caps, rates 0 and
            // 100, priority "1;0") make AdRecordUtil always pick platform 1.
            // getTieredTypeOfAdRuleConfig gives 2, getInitAdPlatform finds no minimum, and each
            // rate path returns 1 because only the second rate is positive.
            if (adType == 1) { // 开屏广告类型，带关闭按钮配置
                AdRuleConfigBean splashAdRuleConfigBean = AdRuleConfigUtil.buildAdRuleConfigBean(1, 0, 0,
                        AdConstants.week_millisecond, "1;0",
                        0, 0, AdConstants.week_millisecond,
                        0, 100);
                // Type 1 also gets its close-button values set to 0 and 1. Defaults for every
                // other type leave these fields as the new bean holds them.
                splashAdRuleConfigBean.setColseBtnCasualClickRate(0);
                splashAdRuleConfigBean.setColseBtnLocation(1);
                return splashAdRuleConfigBean;
            } else {
                return AdRuleConfigUtil.buildAdRuleConfigBean(adType, 0, 0,
                        AdConstants.week_millisecond, "1;0",
                        0, 0, AdConstants.week_millisecond,
                        0, 100);
            }


        }
    }


    /**
     * 创建AdRuleConfigBean对象
     *
     * @param showGdtMinNum      显示广点通广告的最小值
     * @param showTTMinNum       显示穿山甲广告的最小值
     * @param unitTimeOfMinNum   最小值单位周计算周期时间（毫秒值）
     * @param adPlatformPriority 广告平台优先级字符串（例：1;0:穿山甲优先   0;1:广点通优先）
     * @param showGdtMaxNum      显示广点通广告的最大值
     * @param showTTMaxNum       显示穿山甲广告的最大值
     * @param unitTimeOfMaxNum   最大值单位周计算周期时间（毫秒值）
     * @param showGdtAdRate      显示广点通广告的比例
     * @param showTTAdRate       显示穿山甲广告的比例
     */
    public static AdRuleConfigBean buildAdRuleConfigBean(int adType, int showGdtMinNum, int showTTMinNum,
                                                         long unitTimeOfMinNum, String adPlatformPriority,
                                                         int showGdtMaxNum, int showTTMaxNum, long unitTimeOfMaxNum,
                                                         int showGdtAdRate, int showTTAdRate) {
        // Copies each argument onto a new bean and stamps the update time. The close-button fields
        // are not set here, and nothing is written to the database.
        AdRuleConfigBean adRuleConfigBean = new AdRuleConfigBean();
        adRuleConfigBean.setAdType(adType);
        adRuleConfigBean.setShowGdtMinNum(showGdtMinNum);
        adRuleConfigBean.setShowTTMinNum(showTTMinNum);
        adRuleConfigBean.setUnitTimeOfMinNum(unitTimeOfMinNum);
        adRuleConfigBean.setAdPlatformPriority(adPlatformPriority);
        adRuleConfigBean.setShowGdtMaxNum(showGdtMaxNum);
        adRuleConfigBean.setShowTTMaxNum(showTTMaxNum);
        adRuleConfigBean.setUnitTimeOfMaxNum(unitTimeOfMaxNum);
        adRuleConfigBean.setShowGdtAdRate(showGdtAdRate);
        adRuleConfigBean.setShowTTAdRate(showTTAdRate);
        adRuleConfigBean.setUpdateTime(System.currentTimeMillis());
        return adRuleConfigBean;
    }


    /**
     * @param showGdtMinNum      显示广点通广告的最小值
     * @param showTTMinNum       显示穿山甲广告的最小值
     * @param unitTimeOfMinNum   最小值单位周计算周期时间（毫秒值）
     * @param adPlatformPriority 广告平台优先级字符串（例：1;0:穿山甲优先   0;1:广点通优先）
     * @param showGdtMaxNum      显示广点通广告的最大值
     * @param showTTMaxNum       显示穿山甲广告的最大值
     * @param unitTimeOfMaxNum   最大值单位周计算周期时间（毫秒值）
     * @param showGdtAdRate      显示广点通广告的比例
     * @param showTTAdRate       显示穿山甲广告的比例
     */
    public static void updataAdRuleConfigBean(int adType, int showGdtMinNum, int showTTMinNum,
                                              long unitTimeOfMinNum, String adPlatformPriority,
                                              int showGdtMaxNum, int showTTMaxNum, long unitTimeOfMaxNum,
                                              int showGdtAdRate, int showTTAdRate) {
        // Upsert keyed by adType: the first matching row is overwritten and updated, otherwise a
        // new row is inserted. The close-button fields stay as they were on update and are left
        // unset on insert, so changing them needs the type-1 method below.
        AdRuleConfigBeanDao adRuleConfigBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRuleConfigBeanDao();

        List<AdRuleConfigBean> adRuleConfigBeanList = adRuleConfigBeanDao.
                queryBuilder()
                .where(AdRuleConfigBeanDao.Properties.AdType.eq(adType))
                .list();

        if (adRuleConfigBeanList != null && adRuleConfigBeanList.size() > 0) {
            AdRuleConfigBean adRuleConfigBean = updataAdRuleConfigBean(adRuleConfigBeanList.get(0), showGdtMinNum,
                    showTTMinNum, unitTimeOfMinNum, adPlatformPriority, showGdtMaxNum, showTTMaxNum,
                    unitTimeOfMaxNum, showGdtAdRate, showTTAdRate);
            adRuleConfigBeanDao.update(adRuleConfigBean);
        } else {
            AdRuleConfigBean adRuleConfigBean = buildAdRuleConfigBean(adType, showGdtMinNum, showTTMinNum,
                    unitTimeOfMinNum, adPlatformPriority, showGdtMaxNum, showTTMaxNum,
                    unitTimeOfMaxNum, showGdtAdRate, showTTAdRate);
            adRuleConfigBeanDao.insert(adRuleConfigBean);
        }
    }


    /**
     * Same upsert as the generic method but fixed to type 1, and it also writes the two
     * close-button values on both the update path and the insert path.
     */
    public static void updataAdRuleConfigBeanOfSplash(int showGdtMinNum, int showTTMinNum,
                                                      long unitTimeOfMinNum, String adPlatformPriority,
                                                      int showGdtMaxNum, int showTTMaxNum, long unitTimeOfMaxNum,
                                                      int showGdtAdRate, int showTTAdRate,
                                                      int closeBtnCasualClickRate, int closeBtnLocation) {

        AdRuleConfigBeanDao adRuleConfigBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRuleConfigBeanDao();

        List<AdRuleConfigBean> adRuleConfigBeanList = adRuleConfigBeanDao.
                queryBuilder()
                .where(AdRuleConfigBeanDao.Properties.AdType.eq(1))
                .list();

        if (adRuleConfigBeanList != null && adRuleConfigBeanList.size() > 0) {
            AdRuleConfigBean adRuleConfigBean = updataAdRuleConfigBean(adRuleConfigBeanList.get(0), showGdtMinNum,
                    showTTMinNum, unitTimeOfMinNum, adPlatformPriority, showGdtMaxNum, showTTMaxNum,
                    unitTimeOfMaxNum, showGdtAdRate, showTTAdRate);

            // These are set after the shared copy because updataAdRuleConfigBean leaves the
            // close-button fields unchanged.
            adRuleConfigBean.setColseBtnCasualClickRate(closeBtnCasualClickRate);
            adRuleConfigBean.setColseBtnLocation(closeBtnLocation);

            adRuleConfigBeanDao.update(adRuleConfigBean);
        } else {

            AdRuleConfigBean adRuleConfigBean = buildAdRuleConfigBean(1,
                    showGdtMinNum, showTTMinNum, unitTimeOfMinNum, adPlatformPriority,
                    showGdtMaxNum, showTTMaxNum, unitTimeOfMaxNum, showGdtAdRate, showTTAdRate);

            adRuleConfigBean.setColseBtnCasualClickRate(closeBtnCasualClickRate);
            adRuleConfigBean.setColseBtnLocation(closeBtnLocation);

            adRuleConfigBeanDao.insert(adRuleConfigBean);
        }
    }


    /**
     * @param showGdtMinNum      显示广点通广告的最小值
     * @param showTTMinNum       显示穿山甲广告的最小值
     * @param unitTimeOfMinNum   最小值单位周计算周期时间（毫秒值）
     * @param adPlatformPriority 广告平台优先级字符串（例：1;0:穿山甲优先   0;1:广点通优先）
     * @param showGdtMaxNum      显示广点通广告的最大值
     * @param showTTMaxNum       显示穿山甲广告的最大值
     * @param unitTimeOfMaxNum   最大值单位周计算周期时间（毫秒值）
     * @param showGdtAdRate      显示广点通广告的比例
     * @param showTTAdRate       显示穿山甲广告的比例
     */
    public static AdRuleConfigBean updataAdRuleConfigBean(AdRuleConfigBean adRuleConfigBean,
                                                          int showGdtMinNum, int showTTMinNum,
                                                          long unitTimeOfMinNum, String adPlatformPriority,
                                                          int showGdtMaxNum, int showTTMaxNum, long unitTimeOfMaxNum,
                                                          int showGdtAdRate, int showTTAdRate) {

        // Mutates and returns the same instance it was given, leaving adType and the close-button
        // fields as they were. Nothing is saved here; both callers pass the result to update.
        adRuleConfigBean.setShowGdtMinNum(showGdtMinNum);
        adRuleConfigBean.setShowTTMinNum(showTTMinNum);
        adRuleConfigBean.setUnitTimeOfMinNum(unitTimeOfMinNum);
        adRuleConfigBean.setAdPlatformPriority(adPlatformPriority);
        adRuleConfigBean.setShowGdtMaxNum(showGdtMaxNum);
        adRuleConfigBean.setShowTTMaxNum(showTTMaxNum);
        adRuleConfigBean.setUnitTimeOfMaxNum(unitTimeOfMaxNum);
        adRuleConfigBean.setShowGdtAdRate(showGdtAdRate);
        adRuleConfigBean.setShowTTAdRate(showTTAdRate);

        // The time is refreshed on every overwrite, even when the new values equal the old ones.
        adRuleConfigBean.setUpdateTime(System.currentTimeMillis());
        return adRuleConfigBean;
    }
}
