package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

import java.util.List;

/**
 * The feedback page as its presenter sees it.
 */
public interface FeedBackView {

    interface OnLoginChangeListener extends BaseView {

        // 登录或退出登录
        void onLoginChanged();

        void showFeedbacks(List<UserFeedbackListBean> list);
    }
}
