package cn.daltaro.zldkj.zldadlibrary.http;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import cn.daltaro.zldkj.zldadlibrary.http.bean.VideoInfoBean;
import cn.zenravio.zipfile.compress.AdObservable;

import java.util.List;

public interface AdHttpHelper {

    AdObservable<AdBaseResponse<AdDistributionRuleBean>> getAdDistributionRule(String region);
    AdObservable<AdBaseResponse<List<VideoInfoBean>>> videoList(String pageSize);
}
