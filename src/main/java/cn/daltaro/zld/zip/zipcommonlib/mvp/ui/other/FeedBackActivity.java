/*
 * Shows the signed-in user's feedback list and lets them file new feedback through a dialog.
 * initView binds the views, wires the back and add buttons, sets up pull-to-refresh and the list,
 * and then opens the add dialog if the launch extras asked for it. Every load goes through the
 * presenter. showFeedbacks, the view callback, swaps the adapter data and toggles the empty view.
 * onLoginChanged reloads the list on login and closes the screen on logout.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.FeedBackListAdapter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.FeedBackPresenter;
import cn.zenravio.zipfile.compress.FeedBackView;
import cn.zenravio.zipfile.compress.FeedbackDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackView.OnLoginChangeListener {

    /**
     * Extra key for a boolean that makes the screen open the add dialog as soon as its views are
     * set up. createAddArguments writes it and readIntentExtras reads it.
     */
    public static final String keyForAdd = "key_for_add";

    public SmartRefreshLayout refreshLayout;
    public ImageView backButton;
    public LinearLayout addContainer, emptyContainer;

    public RecyclerView recyclerView;


    public TextView hintText;


    public FeedBackListAdapter adapter;
    /**
     * Page passed to the first load in initRecycler, which is 1 on entry. A reload resets it to 1
     * and requests page 1 directly.
     */
    public int page = 1;
    public boolean needReload = true;


    /**
     * Created on first use by showAddDialog and reused after that, so its fields and listener are
     * reset on each show.
     */
    public FeedbackDialog feedbackDialog;

    /**
     * Set from the launch extras at the start of initView, which reads it.
     */
    public boolean addOnStart = false;

    /**
     * 打开新建意见反馈
     */
    public static void openFeedbackDialog(FeedBackActivity it) {
        it. showAddDialog();
    }

    /**
     * Pull-to-refresh handler. It resets paging, asks the presenter for page 1 again, and ends the
     * refresh spinner after a fixed 500 ms delay instead of waiting for the response.
     */
    private void reloadList(RefreshLayout it) { page = 1;
            needReload = true;

            presenter.loadFeedbacks(1);

            it.finishRefresh(500);
        }

    /**
     * Builds the launch extras; pass true to open the add dialog on start. The Boolean is unboxed
     * by putBoolean, so a null argument throws.
     */
    public static Bundle createAddArguments(Boolean forAdd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(keyForAdd, forAdd);
        return bundle;
    }


    /**
     * Called from the dialog's click listener. A null or empty detail shows a toast (feedback
     * content cannot be empty) and leaves the dialog open so the user can keep typing. The
     * relation field may be empty. The presenter takes relation first, then detail.
     */
    private void submitFeedback(String detail, String relation) {
        // 提交意见反馈
        if (TextUtils.isEmpty(detail)) {
            showToast("反馈内容不能为空");
            return;
        }

        feedbackDialog.dismiss();

        presenter.submitFeedback(relation, detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_feedback;
    }

    @Override
    public void initView() {
        // Must run first, since addOnStart is checked at the end of this method.
        readIntentExtras();
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        backButton = findViewById(R.id.iv_navigation_bar_left);
        addContainer = findViewById(R.id.ll_container_add);
        recyclerView = findViewById(R.id.recycler_view);
        emptyContainer = findViewById(R.id.ll_container_empty);
        hintText = findViewById(R.id.tv_hit);

        // Empty-state text: no feedback messages yet.
        hintText.setText("暂无反馈消息");
        backButton.setOnClickListener(new ClickCallback(){
            /**
             * 点击事件
             *
             * @param view View
             */
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });

        addContainer.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                openFeedbackDialog(FeedBackActivity.this);
            }
        });

        // Both helpers use views bound above, so they must run after the findViewById calls.
        initRefresh();

        initRecycler();

        if (addOnStart) {
            showAddDialog();
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new FeedBackPresenter();
        }
    }

    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addOnStart = bundle.getBoolean(keyForAdd);
        }
    }

    public final void initRefresh() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(it -> {
            reloadList(it);
        });
    }

    public final void initRecycler() {
        // The adapter starts with no data; rows arrive later through replaceData in showFeedbacks.
        adapter = new FeedBackListAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // When logged out, the list is hidden, the empty view shows and no request is made. When
        // logged in, the list is shown and the current page is requested.
        if (AppSettings.isLoggedIn()) {
            emptyContainer.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            presenter.loadFeedbacks(page);
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

    }

    public final void showAddDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(mActivity);
        }
        // Both fields are cleared on every open, so text left from an earlier opening does not
        // reappear.
        feedbackDialog.getDetailEdit().setText("");
        feedbackDialog.getRelationEdit().setText("");
        // The listener is set again on each open; it hands the detail and relation text to
        // submitFeedback.
        feedbackDialog.setOnDialogClickListener((it, relation) -> {
            submitFeedback(it, relation);
        });
        feedbackDialog.show();
    }


    @Override
    public void showFeedbacks(List<UserFeedbackListBean> it) {
        // When ListUtils treats the result as empty, the empty view is shown and the adapter gets
        // a fresh empty list, so earlier rows disappear. The refresh layout's visibility is not
        // changed here.
        if (ListUtils.isListEmpty(it)) {
            emptyContainer.setVisibility(View.VISIBLE);

            List<UserFeedbackListBean> feedbackListBeans = new ArrayList<>();
            adapter.replaceData(feedbackListBeans);
        } else {
            emptyContainer.setVisibility(View.GONE);
            adapter.replaceData(it);
        }
    }

    @Override
    public void onLoginChanged() {
        // A login reloads from page 1, and a logout closes the screen.
        if (AppSettings.isLoggedIn()) {
            page = 1;
            needReload = true;

            presenter.loadFeedbacks(1);
        } else {
            finish();
        }
    }

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
    }

}
