/*
 * Hosts a video-compression list fragment, reusing the picture screen's layout, beneath a
 * navigation bar that swaps with an edit bar. Taps on the bar update the edit-mode and select-all
 * state kept here and are then relayed to the fragment. Activity results are also relayed to the
 * fragment. After the fragment is in place, the activity subscribes to praise-close bus events and
 * shows a praise dialog for each. Exiting by back or the left arrow posts an event asking for the
 * bottom tab to be shown again.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cn.misatix.file.manager.ui.fragment.VideoCompressFragment;

/**
 * @description 视频大小压缩
 */
public class VideoCompressListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found already attached in the container or newly created in initData; all clicks and
     * activity results rely on it being set.
     */
    public VideoCompressFragment videoCompressFragment;
    public RelativeLayout navigationBar, editBar;
    public TextView titleView, selectAllView;
    public FrameLayout containerLayout;
    /**
     * True while the edit bar replaces the navigation bar.
     */
    public boolean editMode;
    /**
     * Toggled per select-all tap; it selects both the label string and the value sent to
     * setAllSelected.
     */
    public boolean allSelected;

    @Override
    public int getLayoutId() {
        // The same layout as the picture screen, so both share the same view ids below.
        return R.layout.activity_pic_compress;
    }

    /**
     * Built on the first show and kept for reuse; its config and callback are reset on every show.
     */
    public InducePraiseDialog praiseDialog;

    @Override
    public void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already attached to the container (for example after recreation) is reused
        // instead of adding another one.
        if (fragmentManager.findFragmentById(R.id.fl_container) instanceof VideoCompressFragment) {
            videoCompressFragment = (VideoCompressFragment) fragmentManager.findFragmentById(R.id.fl_container);
        } else {
            videoCompressFragment = VideoCompressFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, videoCompressFragment);
            transaction.show(videoCompressFragment);
            transaction.commit();
        }
        // Needs presenter to be non-null, since the subscription is handed to
        // presenter.addSubscribe.
        subscribePraiseEvents();
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    /**
     * Delivered on the main thread through UiSchedulers.mainThread(); the event location is ignored and
     * the dialog is always shown.
     */
    private void onPraiseCloseEvent(ShowPraiseCloseEvent event) throws Exception {
        handlePraiseClose(event.getLocation());
    }

    public final void handlePraiseClose(int location) {
        showPraiseDialog();
    }

    public final void subscribePraiseEvents() {
        // observeOn moves handling to the main thread, since the handler shows a dialog.
        presenter.addSubscribe(RxBus.getDefault().toObservable(ShowPraiseCloseEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPraiseCloseEvent));
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        editBar = findViewById(R.id.rl_nav_edit);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        selectAllView = findViewById(R.id.tv_nav_allselec);
        containerLayout = findViewById(R.id.fl_container);
        titleView.setText("视频大小压缩");
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the fragment regardless of request or result code.
        videoCompressFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Posted before super so the bottom tab is asked to reappear before the activity finishes.
        RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            RxBus.getDefault().post(new MainActivityShowBottomTabEvent(true));
            finish();
        } else if (id == R.id.iv_navigation_bar_right) {
            // The bar is switched first, then the fragment gets the flag setEditMode just stored.
            setEditMode(true);
            videoCompressFragment.setEditMode(editMode);
        } else if (id == R.id.tv_nav_cansel) {
            setEditMode(false);
            videoCompressFragment.setEditMode(false);
        } else if (id == R.id.tv_nav_allselec) {
            // Example: false becomes true on the first tap, the label switches to the
            // all_not_select text and the fragment is told to select all; a second tap undoes
            // this.
            allSelected = !allSelected;
            if (!allSelected) {
                selectAllView.setText(getString(R.string.all_select));
            } else {
                selectAllView.setText(getString(R.string.all_not_select));
            }
            videoCompressFragment.setAllSelected(allSelected);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            navigationBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            // Resets the label to its select-all wording with a literal string when leaving edit
            // mode.
            selectAllView.setText("全选");
        }
    }

    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new InducePraiseDialog(this);
        }
        // The config is fetched from settings on each show, not cached with the dialog.
        praiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        praiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onConfirm() {
                setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {

            }
        });
        praiseDialog.show();
    }

}
