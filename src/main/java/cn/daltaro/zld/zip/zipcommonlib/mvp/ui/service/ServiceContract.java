/*
 * MVP contract for the service screen: the presenter submits feedback and loads help lists, and
 * the view receives submit outcomes and the loaded help list.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.zenravio.zipfile.compress.AbstractPresenter;
import cn.zenravio.zipfile.compress.BaseView;

import java.util.List;

public interface ServiceContract {

    interface Presenter extends AbstractPresenter<View2> {


        void submitFeedback(String remark, String linkMan);

        void loadHelpList(String cate_id, String key);
    }

    interface View2 extends BaseView {
        void onSubmitSuccess();
        void onSubmitFailed();

        void showHelpList(List<HelpListPageBean> helpListPageBeans);
    }


}
