/*
 * Exposes the two ad HTTP calls through one lazily created shared instance that forwards each
 * request to an AdHttpHelper. The first getInstance call builds that helper via
 * httpHelperProvider, which pulls the Retrofit API from AdHttpManager, so AdHttpManager's client
 * is also set up on that first call.
 */
package cn.daltaro.zldkj.zldadlibrary.http;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import cn.daltaro.zldkj.zldadlibrary.http.bean.VideoInfoBean;
import io.reactivex.Observable;

import java.util.List;

public class AdDataManager implements AdHttpHelper {

    public AdHttpHelper mHttpHelper;
    public static AdDataManager instance;

    public AdDataManager(AdHttpHelper httpHelper) {
        this.mHttpHelper = httpHelper;
    }

    public static AdDataManager getInstance() {
        // Locking on the class object means concurrent first callers create only one instance,
        // though every later call still takes the lock.
        synchronized (AdDataManager.class) {
            if (instance == null) {
                instance = new AdDataManager(httpHelperProvider());
            }
        }
        return instance;
    }

    /**
     * Builds a new AdHttpHelperImpl on each call; only getInstance keeps the result.
     */
    public static AdHttpHelper httpHelperProvider() {
        return new AdHttpHelperImpl(AdHttpManager.getInstance().provideApi());
    }

    @Override
    public Observable<AdBaseResponse<AdDistributionRuleBean>> getAdDistributionRule(String region) {
        return mHttpHelper.getAdDistributionRule(region);
    }

    @Override
    public Observable<AdBaseResponse<List<VideoInfoBean>>> videoList(String pageSize) {
        return mHttpHelper.videoList(pageSize);
    }
}
