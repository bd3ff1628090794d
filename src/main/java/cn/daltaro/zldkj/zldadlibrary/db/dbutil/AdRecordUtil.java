/*
 * Chooses which platform, 0 or 1, to serve for an ad type, or -1 for neither, and keeps a per-type
 * usage row in the database to steer later picks. getAdPlatform reads that row and the rule from
 * AdRuleConfigUtil, then applies up to three tiers: per-window minimum counts, per-window caps,
 * and a weighted random draw. The chosen tier is saved as curExecuteTieredType. getAdPlatform
 * never raises a counter; only updataRecordNum does, after an ad is shown, and it uses the saved
 * tier to decide which counters grow. One static last-draw value is shared by every random pick.
 */
package cn.daltaro.zldkj.zldadlibrary.db.dbutil;

import cn.daltaro.zldkj.zldadlibrary.db.AdRecordBeanDao;
import cn.daltaro.zldkj.zldadlibrary.db.GreenDaoManager;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRecordBean;
import cn.daltaro.zldkj.zldadlibrary.db.bean.AdRuleConfigBean;

import java.util.List;
import java.util.Random;

public class AdRecordUtil {

    public static final String TAG = "ADRecordUtil";


    /**
     * 根据广告类型获取广告平台
     *
     * @return 0:广点通广告    1:穿山甲广告    -1:穿山甲和广点通都不展示
     */
    public static int getAdPlatform(int adType) {

        // Each call opens a new session and reads the rows for this ad type, but only the first
        // row is used below.
        AdRecordBeanDao adRecordBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao();
        List<AdRecordBean> adRecordBeanList = adRecordBeanDao.
                queryBuilder()
                .where(AdRecordBeanDao.Properties.AdType.eq(adType))
                .list();

        AdRuleConfigBean adRuleConfigBean = AdRuleConfigUtil.getAdRuleConfig(adType);
        // First request for this type: a row is inserted with every counter at zero and the tier
        // from getTieredTypeOfAdRuleConfig, and the pick comes from the rule alone through
        // getInitAdPlatform.
        if (adRecordBeanList == null || adRecordBeanList.size() <= 0) {
            insterNewAdTypeRecord(adType, getTieredTypeOfAdRuleConfig(adRuleConfigBean));
            return getInitAdPlatform(adRuleConfigBean);
        }

        AdRecordBean adRecordBean = adRecordBeanList.get(0);
        long curTime = System.currentTimeMillis();


        // The minimum tier applies only when at least one platform has a minimum above zero;
        // otherwise selection goes straight to the rate path, which enforces the caps itself.
        if (adRuleConfigBean.getShowGdtMinNum() > 0 || adRuleConfigBean.getShowTTMinNum() > 0) { // 如果配置了最小值
            String showMsg = "当前时间戳: " + curTime;
            showMsg = "最小值单位周期第一次展示的时间戳: " + adRecordBean.getFirstShowTimeOfUnitTimeMinNum();
            showMsg = "最小值单位周期毫秒值: " + adRuleConfigBean.getUnitTimeOfMinNum();

            // Example: with a one-week window and a first show three days ago, the difference is
            // under a week, so the counters carry on; a first show eight days ago resets them.
            if (curTime - adRecordBean.getFirstShowTimeOfUnitTimeMinNum() < adRuleConfigBean.getUnitTimeOfMinNum()) { // 当前时间戳 与 最近单位周期的第一条记录时间戳之间的差值小于毫秒值的话，不需要重置单位周期
                // Both minimums must be met before moving on. A platform whose minimum is 0 passes
                // its half of this test at once, because its counter is already 0 or more.
                if (adRecordBean.getTtMinNumOfUnitTime() >= adRuleConfigBean.getShowTTMinNum() && // 穿山甲展示的次数大于等于配置的次数
                        adRecordBean.getGdtMinNumOfUnitTime() >= adRuleConfigBean.getShowGdtMinNum()) {// 广点通展示的次数大于等于配置的次数
                    return getAdPlatformOfRate(adRecordBeanDao, adRecordBean, adRuleConfigBean); // 执行比例展示
                } else {
                    return getAdPlatformOfMinMum(adRecordBean, adRuleConfigBean); // 执行最小值展示
                }
            } else { // 当前时间戳 与 最近单位周期的第一条记录时间戳之间的差值大于毫秒值的话，需要重置单位周期
                // The row is saved before the pick because updataRecordNum reads the row again
                // from the database; without this save it would keep counting into the old window
                // with the old tier.
                adRecordBean.setCurExecuteTieredType(0);
                adRecordBean.setUpdateTime(curTime);
                adRecordBean.setFirstShowTimeOfUnitTimeMinNum(curTime);
                adRecordBean.setGdtMinNumOfUnitTime(0);
                adRecordBean.setTtMinNumOfUnitTime(0);
                adRecordBeanDao.update(adRecordBean);

                return getAdPlatformOfMinMum(adRecordBean, adRuleConfigBean);
            }

        } else { // 没有配置最小值
            return getAdPlatformOfRate(adRecordBeanDao, adRecordBean, adRuleConfigBean); // 执行比例展示
        }

    }


    /**
     * 获取当前应该展示的广告平台
     *
     * @return 0:广点通广告    1:穿山甲广告
     */
    public static int getAdPlatformOfMinMum(AdRecordBean adRecordBean, AdRuleConfigBean adRuleConfigBean) {

        // Only the first token of the priority string matters, and only when the two counters are
        // equal. After that, the platform that is behind gets the next turn until its minimum is
        // met. Example: minimums 2 and 2 with priority "1;0" give picks 1, 0, 1, 0 as the counts
        // (platform 0, platform 1) go (0,0), (0,1), (1,1), (1,2). Nothing is saved here.
        String adPlatformPriority = adRuleConfigBean.getAdPlatformPriority();
        String platformName = adPlatformPriority.split(";")[0];

        if (adRecordBean.getGdtMinNumOfUnitTime() == adRecordBean.getTtMinNumOfUnitTime()) {
            if (platformName.equals(String.valueOf(0))) { // 优先执行广点通广告
                if (adRuleConfigBean.getShowGdtMinNum() > adRecordBean.getGdtMinNumOfUnitTime()) {
                    return 0; // 广点通  配置次数 > 已经展示过的次数)
                } else {
                    return 1; // 穿山甲
                }
            } else if (platformName.equals(String.valueOf(1))) {
                if (adRuleConfigBean.getShowTTMinNum() > adRecordBean.getTtMinNumOfUnitTime()) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                // A first token other than "0" or "1" falls back to platform 1.
                return 1;
            }
        } else if (adRecordBean.getGdtMinNumOfUnitTime() > adRecordBean.getTtMinNumOfUnitTime()) {
            // Platform 0 is ahead, so platform 1 gets the turn unless its minimum is already met.
            if (adRecordBean.getTtMinNumOfUnitTime() >= adRuleConfigBean.getShowTTMinNum()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Platform 1 is ahead, so platform 0 gets the turn unless its minimum is already met.
            if (adRecordBean.getGdtMinNumOfUnitTime() >= adRuleConfigBean.getShowGdtMinNum()) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    /**
     * 获取当前应该展示的广告平台
     *
     * @return 0:广点通广告    1:穿山甲广告    -1:穿山甲和广点通都不展示
     */
    public static int getAdPlatformOfRate(AdRecordBeanDao adRecordBeanDao, AdRecordBean adRecordBean, AdRuleConfigBean adRuleConfigBean) {

        // If both rates are zero or below, neither platform may show, and the method returns
        // before any row state is touched.
        if (adRuleConfigBean.getShowGdtAdRate() <= 0 && adRuleConfigBean.getShowTTAdRate() <= 0) {
            return -1;
        }
        long curTime = System.currentTimeMillis();
        // Still inside the cap window: the tier becomes 2 once both caps are reached, so
        // updataRecordNum stops adding to the cap counters; otherwise it is 1. The row is saved
        // either way. A cap of 0 counts as reached from the start, so with both caps at 0 the tier
        // goes straight to 2.
        if (curTime - adRecordBean.getFirstShowTimeOfUnitTimeMaxNum() < adRuleConfigBean.getUnitTimeOfMaxNum()) {
            if (adRecordBean.getGdtMaxNumOfUnitTime() >= adRuleConfigBean.getShowGdtMaxNum() &&
                    adRecordBean.getTtMaxNumOfUnitTime() >= adRuleConfigBean.getShowTTMaxNum()) {

                adRecordBean.setCurExecuteTieredType(2);
                adRecordBean.setUpdateTime(curTime);
                adRecordBeanDao.update(adRecordBean);

            } else {
                adRecordBean.setCurExecuteTieredType(1);
                adRecordBean.setUpdateTime(curTime);
                adRecordBeanDao.update(adRecordBean);
            }

            // Exactly one positive rate decides outright. Both rates at zero or below were ruled
            // out above, so one of the two returns below always fires once this test holds.
            if (adRuleConfigBean.getShowGdtAdRate() <= 0 || adRuleConfigBean.getShowTTAdRate() <= 0) {
                if (adRuleConfigBean.getShowGdtAdRate() > 0) {
                    return 0;
                }
                if (adRuleConfigBean.getShowTTAdRate() > 0) {
                    return 1;
                }

            }

            // 如果广点通展示的次数大于等于设置的次数，穿山甲没有展示完，则继续执行穿山甲
            if (adRecordBean.getGdtMaxNumOfUnitTime() >= adRuleConfigBean.getShowGdtMaxNum()
                    && adRecordBean.getTtMaxNumOfUnitTime() < adRuleConfigBean.getShowTTMaxNum()) {
                return 1;
            }

            // 如果穿山甲展示的次数大于等于设置的次数，广点通没有展示完，则继续执行广点通
            if (adRecordBean.getGdtMaxNumOfUnitTime() < adRuleConfigBean.getShowGdtMaxNum()
                    && adRecordBean.getTtMaxNumOfUnitTime() >= adRuleConfigBean.getShowTTMaxNum()) {
                return 0;
            }
            // Reached when both caps are reached or neither is. Example: rates 30 and 70 give a
            // draw in 1..100, and 1 to 30 picks platform 0.
            return getAdPlatformOfRate(adRuleConfigBean.getShowGdtAdRate(), adRuleConfigBean.getShowTTAdRate());

        } else {

            if (adRuleConfigBean.getShowGdtMaxNum() > 0 || adRuleConfigBean.getShowTTAdRate() > 0) {
                adRecordBean.setCurExecuteTieredType(1);
            }else{
                adRecordBean.setCurExecuteTieredType(2);
            }
            // Window expired: the cap window restarts now, both cap counters clear, and the row is
            // saved before the pick so that later counting lands in the new window.
            adRecordBean.setUpdateTime(curTime);
            adRecordBean.setFirstShowTimeOfUnitTimeMaxNum(curTime);
            adRecordBean.setGdtMaxNumOfUnitTime(0);
            adRecordBean.setTtMaxNumOfUnitTime(0);
            adRecordBeanDao.update(adRecordBean);

            if (adRuleConfigBean.getShowGdtAdRate() <= 0 || adRuleConfigBean.getShowTTAdRate() <= 0) {
                if (adRuleConfigBean.getShowGdtAdRate() > 0) {
                    return 0;
                }
                if (adRuleConfigBean.getShowTTAdRate() > 0) {
                    return 1;
                }
            }

            // In a fresh window, a platform whose cap is positive while the other cap is not takes
            // the turn; otherwise the weighted draw decides.
            if(adRuleConfigBean.getShowGdtMaxNum() >0 && adRuleConfigBean.getShowTTMaxNum() <= 0){
                return 0;
            }

            if(adRuleConfigBean.getShowGdtMaxNum() <= 0 && adRuleConfigBean.getShowTTMaxNum() > 0){
                return 1;
            }

            return getAdPlatformOfRate(adRuleConfigBean.getShowGdtAdRate(), adRuleConfigBean.getShowTTAdRate());
        }
    }


    /**
     * 获取当前应该展示的广告平台(第一次调用接口)
     */
    public static int getInitAdPlatform(AdRuleConfigBean adRuleConfigBean) {

        // Only the exact strings "0;1" and "1;0" are recognised, and any other value skips the
        // minimum step. The platform listed first wins if its minimum is above zero, then the
        // other one; with no minimum set, the choice passes to getInitAdPlatformOfRate.
        String adPlatformPriority = adRuleConfigBean.getAdPlatformPriority();

        if (adPlatformPriority.equals("0;1")) { // 优先展示广点通广告

            // 广点通展示的最小次数大于0，就展示广点通广告
            if (adRuleConfigBean.getShowGdtMinNum() > 0) {
                return 0;
            } else if (adRuleConfigBean.getShowTTMinNum() > 0) {
                return 1;
            }

        } else if (adPlatformPriority.equals("1;0")) { // 优先展示穿山甲广告

            // 穿山甲展示的最小次数大于0，就展示穿山甲广告
            if (adRuleConfigBean.getShowTTMinNum() > 0) {
                return 1;
            } else if (adRuleConfigBean.getShowGdtMinNum() > 0) {
                return 0;
            }
        }

        return getInitAdPlatformOfRate(adRuleConfigBean.getShowGdtMaxNum(), adRuleConfigBean.getShowTTMaxNum(), adRuleConfigBean.getShowGdtAdRate(), adRuleConfigBean.getShowTTAdRate());
    }


    /**
     * 最大数和比例都计算，取随机数的时候两个同时计算，不分先后，走到这里   0:广点通广告    1:穿山甲广告    -1:穿山甲和广点通都不展示
     */
    public static int getInitAdPlatformOfRate(int showGdtMaxNum, int showTTMaxNum, int showGdtAdRate, int showTTAdRate) {

        // 穿山甲和广点通展示的比例都为0
        if (showGdtAdRate <= 0 && showTTAdRate <= 0) {
            return -1;
        }

        // 如果广点通的比例不为0，穿山甲比例为0，则展示广点通广告
        if (showGdtAdRate > 0 && showTTAdRate <= 0) {
            return 0;
        }

        // 如果广点通的比例为0，穿山甲比例不为0，则展示穿山甲广告
        if (showGdtAdRate <= 0 && showTTAdRate > 0) {
            return 1;
        }

        // 如果广点通的最大次数不为0，穿山甲最大次数为0，则展示广点通广告
        if (showGdtMaxNum > 0 && showTTMaxNum <= 0) {
            return 0;
        }

        // 如果广点通的最大次数为0，穿山甲最大次数不为0，则展示穿山甲广告
        if (showGdtMaxNum <= 0 && showTTMaxNum > 0) {
            return 1;
        }

        // Reached only when both rates are positive and the caps are either both positive or both
        // zero or below. The caps never change the odds here; they only force a side in the checks
        // above.
        return getAdPlatformOfRate(showGdtAdRate, showTTAdRate); // 比例展示
    }


    /**
     * Picks the first tier the rule actually uses: any positive minimum gives 0, otherwise any
     * positive cap gives 1, otherwise 2. Example: minimums 0 and 0 with caps 5 and 0 give 1.
     */
    public static int getTieredTypeOfAdRuleConfig(AdRuleConfigBean adRuleConfigBean) {
        if (adRuleConfigBean.getShowGdtMinNum() > 0 || adRuleConfigBean.getShowTTMinNum() > 0) {
            return 0;
        } else if (adRuleConfigBean.getShowGdtMaxNum() > 0 || adRuleConfigBean.getShowTTMaxNum() > 0) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * 插入新的广告类型记录
     *
     * @param tieredType 分级类型（0:最小值  1:最大值  2:比例）
     */
    public static void insterNewAdTypeRecord(int adType, int tieredType) {
        AdRecordBeanDao adRecordBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao();
        AdRecordBean adRecordBean = new AdRecordBean();
        adRecordBean.setAdType(adType); // 广告类型
        adRecordBean.setCurExecuteTieredType(tieredType); // 当前执行到哪一级策略
        long curTime = System.currentTimeMillis();
        adRecordBean.setUpdateTime(curTime);
        // Only the window start of the starting tier is stamped. The other window start keeps the
        // value the new bean holds, and the rate path later compares the clock against it.
        if (tieredType == 0) {
            adRecordBean.setFirstShowTimeOfUnitTimeMinNum(curTime); // 单位周期内最小值第一次调用时时间
        } else if (tieredType == 1) {
            adRecordBean.setFirstShowTimeOfUnitTimeMaxNum(curTime); // 单位周期内最大值第一次调用时时间
        }
        adRecordBean.setGdtTotalNum(0); // 广点通广告总次数
        adRecordBean.setTtTotalNum(0); // 穿山甲广告总次数
        adRecordBean.setGdtMinNumOfUnitTime(0); // 单位周期内广点通广告次数
        adRecordBean.setTtMinNumOfUnitTime(0); // 单位周期内穿山甲广告次数
        adRecordBean.setGdtMaxNumOfUnitTime(0); // 单位周期内广点通广告次数
        adRecordBean.setTtMaxNumOfUnitTime(0); // 单位周期内穿山甲广告次数
        // Always inserts without checking for an existing row; getAdPlatform reaches this call
        // only after its query for the type came back empty.
        adRecordBeanDao.insert(adRecordBean);
    }


    /**
     * 调用完广告，更新广告记录
     *
     * @param adPlatform 0:广点通广告    1:穿山甲广告
     */
    public static void updataRecordNum(int adType, int adPlatform) {

        // Reads the rows for the type and works on the first one, as getAdPlatform does.
        AdRecordBeanDao adRecordBeanDao = GreenDaoManager.getInstance().getNewSession().getAdRecordBeanDao();
        List<AdRecordBean> adRecordBeanList = adRecordBeanDao.
                queryBuilder()
                .where(AdRecordBeanDao.Properties.AdType.eq(adType))
                .list();
        // An empty result means this type has never been chosen, so there is nothing to count.
        if (adRecordBeanList != null && adRecordBeanList.size() <= 0) {
            return;
        }
        AdRecordBean adRecordBean = adRecordBeanList.get(0);

        int curExecuteTieredType = adRecordBean.getCurExecuteTieredType(); // 获取当前应该执行的策略级别（0:最小值  1:最大值  2:比例）
        // The saved tier picks the counter: tier 0 adds to the minimum counter, tier 1 adds to the
        // cap counter, and tier 2 adds to neither. The lifetime total grows in every tier.
        // Example: a tier-1 show on platform 0 raises GdtMaxNumOfUnitTime and GdtTotalNum by one
        // each.
        if (adPlatform == 0) { // 如果是广点通广告
            if (curExecuteTieredType == 0) {
                adRecordBean.setGdtMinNumOfUnitTime(adRecordBean.getGdtMinNumOfUnitTime() + 1);
            } else if (curExecuteTieredType == 1) {
                adRecordBean.setGdtMaxNumOfUnitTime(adRecordBean.getGdtMaxNumOfUnitTime() + 1);
            }
            adRecordBean.setGdtTotalNum(adRecordBean.getGdtTotalNum() + 1);
        } else if (adPlatform == 1) { // 如果是穿山甲广告
            if (curExecuteTieredType == 0) {
                adRecordBean.setTtMinNumOfUnitTime(adRecordBean.getTtMinNumOfUnitTime() + 1);
            } else if (curExecuteTieredType == 1) {
                adRecordBean.setTtMaxNumOfUnitTime(adRecordBean.getTtMaxNumOfUnitTime() + 1);
            }
            adRecordBean.setTtTotalNum(adRecordBean.getTtTotalNum() + 1);
        }
        // An adPlatform other than 0 or 1 changes no counter, but the update time is still
        // refreshed and the row is saved.
        adRecordBean.setUpdateTime(System.currentTimeMillis());
        adRecordBeanDao.update(adRecordBean);
    }

    /**
     * Last number drawn by the weighted pick, shared across all ad types and callers. It starts at
     * -1, which no draw in 1..sum can equal.
     */
    public static int getRandomNum = -1;

    /**
     * 通过比例来决定该展示哪个平台的广告
     *
     * @return 0:广点通广告    1:穿山甲广告    -1:穿山甲和广点通都不展示
     */
    public static int getAdPlatformOfRate(int showGdtAdRate, int showTTAdRate) {

        // This guard also keeps nextInt from getting a bound of zero or less, which would throw.
        if (showGdtAdRate + showTTAdRate <= 0) {
            return -1;
        }

        Random random = new Random();
        // A draw equal to the stored last number is not used; the whole pick starts over with a
        // new call.
        if (getRandomNum == random.nextInt(showGdtAdRate + showTTAdRate) + 1) {// 如果当前随机数和上次重复了，则重新调用一次
            return getAdPlatformOfRate(showGdtAdRate, showTTAdRate);
        }

        // The stored value is taken from a new draw in 1..sum. Values up to showGdtAdRate pick 0
        // and the rest pick 1. Example: rates 2 and 3 give a draw in 1..5, where 1 or 2 picks 0
        // and 3 to 5 pick 1.
        getRandomNum = random.nextInt(showGdtAdRate + showTTAdRate) + 1;
        String showMsg = "随机数: " + getRandomNum;
        if (getRandomNum <= showGdtAdRate) {
            return 0;
        } else {
            return 1;
        }
    }
}
