/*
 * Declares the two ad requests, each returning an RxJava Observable of the server's wrapped
 * response: the distribution rule for a region and a page of video entries.
 */
package cn.daltaro.zldkj.zldadlibrary.http;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import cn.daltaro.zldkj.zldadlibrary.http.bean.VideoInfoBean;
import io.reactivex.Observable;

import java.util.List;

public interface AdHttpHelper {

    Observable<AdBaseResponse<AdDistributionRuleBean>> getAdDistributionRule(String region);
    Observable<AdBaseResponse<List<VideoInfoBean>>> videoList(String pageSize);
}
