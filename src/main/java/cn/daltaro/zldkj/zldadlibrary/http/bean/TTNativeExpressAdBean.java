/*
 * Pairs a native express ad object from the ad SDK with like, comment and share counters and a
 * liked flag. These mirror the interaction fields of VideoInfoBean.
 */
package cn.daltaro.zldkj.zldadlibrary.http.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class TTNativeExpressAdBean {
    public TTNativeExpressAd ttNativeExpressAd;
    /**
     * Counters start at zero and nothing here bounds or validates them; callers change them only
     * through the setters or the public fields.
     */
    public int likeNum=0;
    public int commentMun=0;
    public int shareNum=0;

    /**
     * Starts unliked until setLike is called.
     */
    public boolean isLike=false;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentMun() {
        return commentMun;
    }

    public void setCommentMun(int commentMun) {
        this.commentMun = commentMun;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }
}
