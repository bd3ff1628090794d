/*
 * Retrofit declarations of the two form-encoded POST endpoints. In each, the code field carries
 * the encrypted common-parameter string and the second field carries the request value.
 */
package cn.daltaro.zldkj.zldadlibrary.http.api;

import cn.daltaro.zldkj.zldadlibrary.db.bean.AdDistributionRuleBean;
import cn.daltaro.zldkj.zldadlibrary.http.bean.AdBaseResponse;
import cn.daltaro.zldkj.zldadlibrary.http.bean.VideoInfoBean;
import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdApis {

    /**
     * Not used by AdHttpManager, which takes its base URL from the config instead.
     */
    String HOST="http://api.example/";

    @FormUrlEncoded
    @POST("api/ad/getAdDistributionRule")
    Observable<AdBaseResponse<AdDistributionRuleBean>> getAdDistributionRule(@Field("code")String code, @Field("region")String region);


    @FormUrlEncoded
    @POST("api/media/videoList")
    Observable<AdBaseResponse<List<VideoInfoBean>>> videoList(@Field("code")String code, @Field("page_size")String pageSize);
}
