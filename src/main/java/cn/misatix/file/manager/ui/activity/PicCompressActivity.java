/*
 * Hosts a picture-compression list fragment in a frame container, under a navigation bar that
 * swaps with an edit bar. Bar clicks update the edit-mode and select-all state here and are then
 * passed to the fragment. Activity results are also passed to the fragment. The activity listens
 * on the bus for praise-close events and answers each one by showing a praise dialog. Leaving
 * through back or the left arrow first posts an event asking for the bottom tab to be shown again.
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
import cn.misatix.file.manager.ui.fragment.PicCompressFragment;

/**
 * @description 图片大小压缩
 */
public class PicCompressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Either the fragment already attached to the container or a new one made in initData; every
     * forwarded click and activity result goes through it, so it must be set before those arrive.
     */
    public PicCompressFragment picCompressFragment;
    public RelativeLayout navigationBar, editBar;
    public TextView titleView, selectAllView;
    public FrameLayout containerLayout;
    /**
     * Mirrors which bar is visible: true means the edit bar is shown and the navigation bar is
     * gone.
     */
    public boolean editMode;
    /**
     * Flips on each tap of the select-all label, and its new value picks both the label text and
     * what the fragment is told.
     */
    public boolean allSelected;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_compress;
    }

    @Override
    public void initData() {
        // The subscription is registered through presenter, so presenter must already be non-null
        // here; initPresenter is what creates it.
        subscribePraiseEvents();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager has already attached to the container, such as one
        // restored after recreation, so a second copy is not stacked on top of it.
        if (fragmentManager.findFragmentById(R.id.fl_container) instanceof PicCompressFragment) {
            picCompressFragment = (PicCompressFragment) fragmentManager.findFragmentById(R.id.fl_container);
        } else {
            picCompressFragment = PicCompressFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, picCompressFragment);
            transaction.show(picCompressFragment);
            transaction.commit();
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    /**
     * Runs on the main thread because the subscription observes on UiSchedulers.mainThread(), so the
     * dialog can be shown directly from here.
     */
    private void onPraiseCloseEvent(ShowPraiseCloseEvent event) throws Exception {
        handlePraiseClose(event.getLocation());
    }

    /**
     * The location argument is not read, so every event leads to the dialog.
     */
    public final void handlePraiseClose(int location) {
        showPraiseDialog();
    }

    public final void subscribePraiseEvents() {
        // Bus events may be posted from any thread, so they are moved to the main thread before
        // the handler touches the dialog.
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
        titleView.setText("图片大小压缩");
        // The title is replaced when the app runs under this one package name.
        if (getPackageName().equals("cn.daltaro.zld.zipviewer")){
            titleView.setText("图片智能压缩");
        }
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered; the fragment must itself check requestCode.
        picCompressFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Posted before super so listeners are told to show the bottom tab again before this
        // screen closes.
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
            // The bar is swapped first, then the fragment receives the same flag that setEditMode
            // just stored.
            setEditMode(true);
            picCompressFragment.setEditMode(editMode);
        } else if (id == R.id.tv_nav_cansel) {
            setEditMode(false);
            picCompressFragment.setEditMode(false);
        } else if (id == R.id.tv_nav_allselec) {
            // Example: starting from false, the first tap sets true, shows the all_not_select text
            // and tells the fragment to select everything; a second tap reverses all three.
            allSelected = !allSelected;
            if (!allSelected) {
                selectAllView.setText(getString(R.string.all_select));
            } else {
                selectAllView.setText(getString(R.string.all_not_select));
            }
            picCompressFragment.selectAllOrNone(allSelected);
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
            // Leaving edit mode puts the label back to its select-all wording, but this text is a
            // literal rather than the string resource used in onClick.
            selectAllView.setText("全选");
        }
    }

    /**
     * Created lazily on first use and reused afterwards; config and callback are set again before
     * every show.
     */
    public InducePraiseDialog praiseDialog;

    public final void showPraiseDialog() {
        if (praiseDialog == null) {
            praiseDialog = new InducePraiseDialog(this);
        }
        // The config is read again on each show, so the dialog always uses the current settings
        // value.
        praiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        praiseDialog.setCallback(new InducePraiseDialog.InducePraiseCallback() {
            @Override
            public void onConfirm() {
                // Only confirming sets the praise flag; cancelling leaves everything unchanged.
                setNeedShowPraise(true);
            }

            @Override
            public void onCancel() {

            }
        });
        praiseDialog.show();
    }
}
