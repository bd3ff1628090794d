/*
 * Defines the contract between the user and VIP screen and its presenter. The presenter is bound
 * to a UserView through AbstractPresenter and offers refresh control. The view gets callbacks for
 * red-dot text, new-version notices, goods lists, user-info failures, refresh completion, update
 * details, ad dislike, login, logout and permission results.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;

/**
 * @Description:UserContract   用户vip
 */
public interface UserContract {

    public interface UserPresenter extends AbstractPresenter<UserView> {

        /**
         * Starts a reload of the screen's data; setRefreshing below only switches the refreshing
         * flag.
         */
        public void refreshData();

        public void setRefreshing(boolean refreshing);

    }

    public interface UserView extends BaseView {

        public void showRedDot(String redDot);

        public void showAppHaveNewVersionEvent();

        public void showGoodsList(GoodListBean goodList);

        // 获取用户失败
        public void showGetUserInfoDataErro();

        public void showRefreshFinish();

        public void showSoftUpdate(SoftUpdateBean info);

        public void showAdDislikeSelected();

        public void updataUserInfoView();// 更新用户信息

        public void loginSuccessView();

        public void logoutSuccessView();

        /**
         * Both permission callbacks pass a View, not a result value.
         */
        public void showRegisteReadWritePermissionSucc(View info);

        public void showRegisteReadWritePermissionErro(View info);


    }
}
