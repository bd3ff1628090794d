/*
 * Runs a file-picking screen in which a radio group switches among eight fragments that all sit in
 * one container, and the header mirrors the current fragment's selected count and select-all
 * state. Fragments report each checked or unchecked path through onFileSelectionChanged, which
 * keeps one de-duplicated list across all tabs; the recover button hands that list to
 * ComfirZipActivity. The two compress buttons first ask the presenter for read/write permission.
 * On success a media picker opens, and its result in onActivityResult starts the image or video
 * compression screen. initView must run before initData, because initFragments posts through
 * selectCountHint, which only initViews looks up.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.MediaResultParser;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.SelectFileContract;
import cn.zenravio.zipfile.compress.SelectFilePresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class SelectFileUnzipActivity extends BaseActivity<SelectFilePresenter> implements SelectFileContract.FileSelectListener, View.OnClickListener {

    public LinearLayout recoverLayout;
    public TextView recoverText;
    /**
     * Shows the size of the activity-wide selectedPaths list in parentheses, and also serves as
     * the view whose message queue runs the delayed runnables in this class.
     */
    public TextView selectCountHint;
    public RadioGroup fileTypeGroup;
    public LinearLayout loadingLayout;

    public ImageOrVideoV2Fragment picFragment;
    public ImageOrVideoV2Fragment videoFragment;
    public ZipScanFileFragment audioFragment;
    public ZipDocFileFragment zipDocFragment;
    public FileTabListFragment wxFragment;
    public FileTabListFragment qqFragment;
    public FileTabListFragment baiduFragment;
    public FileManagerFragment localFragment;

    /**
     * Set to picFragment by initFragments and replaced by showFragment. Other methods compare it
     * by reference against each fragment field, so it must hold one of those exact instances.
     */
    public BaseFragment currentFragment;

    /**
     * Collects paths from every tab and is not cleared on a tab switch, so it can hold more
     * entries than the current tab's count label shows.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public TextView selectAllText;
    /**
     * Holds the header toggle state. Each tab switch reloads it from the newly shown fragment, and
     * it is forced to false for the local-file tab.
     */
    public boolean allSelected = false;
    public ImageView leftImage;
    public TextView centerTitle;
    public LinearLayout compressPicLayout;
    public LinearLayout compressVideoLayout;
    public RadioButton rbPic;
    public RadioButton rbVideo;
    public RadioButton rbAudio;
    public RadioButton rbDoc;
    public FrameLayout frameLayout;
    /**
     * Distinct from selectCountHint: this label shows the current fragment's own selection size,
     * set by updateSelectCount.
     */
    public TextView selectCountLabel;
    /**
     * Only these two codes are handled in onActivityResult; a result for any other code leaves
     * medias null and is dropped.
     */
    public static final int PHOTO_REQUEST_CODE = 9527;
    public static final int VIDEO_REQUEST_CODE = 9528;

    @Override
    public void onFileSelectionChanged(String fileType, boolean selected) {
        // The contains checks keep the list free of duplicates, and removing an absent path does
        // nothing. For example, selecting "a" twice and then deselecting it leaves an empty list
        // and the hint reads "(0)".
        if (selected) {
            if (!selectedPaths.contains(fileType)) {
                selectedPaths.add(fileType);
            }
        } else {
            if (selectedPaths.contains(fileType)) {
                selectedPaths.remove(fileType);
            }
        }
        // The per-fragment label is refreshed 500 ms later on the main thread, while the hint on
        // the next line updates at once from the activity-wide list.
        selectCountHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSelectCount();
            }
        }, 500);
        selectCountHint.setText("(" + selectedPaths.size() + ")");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_unzip;
    }

    @Override
    public void initData() {
        initFragments();
    }

    @Override
    public void initPresenter() {
        // Creates the presenter only once, so repeated calls keep the same instance.
        if (presenter == null) {
            presenter = new SelectFilePresenter();
        }
    }

    /**
     * Pushes allSelected into the current fragment only; hidden fragments keep their own mode.
     * There is no branch for localFragment, so toggling on that tab changes nothing, and its
     * select-all text is hidden anyway.
     */
    public final void updateFragmentsSelectState() {

        if (currentFragment == picFragment) {
            picFragment.setSelectMode(allSelected);
        }

        if (currentFragment == videoFragment) {
            videoFragment.setSelectMode(allSelected);
        }
        if (currentFragment == audioFragment) {
            audioFragment.setEditMode(allSelected);
        }
        if (currentFragment == zipDocFragment) {
            zipDocFragment.setEditMode(allSelected);
        }
        if (currentFragment == wxFragment) {
            wxFragment.setSelectModeAll(allSelected);
        }
        if (currentFragment == qqFragment) {
            qqFragment.setSelectModeAll(allSelected);
        }
        if (currentFragment == baiduFragment) {
            baiduFragment.setSelectModeAll(allSelected);
        }
    }

    /**
     * Uses hide/show instead of replace, so every fragment stays added and keeps its list and
     * selections between tab switches. hide(currentFragment) needs initFragments to have run
     * first. commitAllowingStateLoss lets a switch go through even after the activity's state has
     * been saved.
     */
    public final void showFragment(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commitAllowingStateLoss();
        // Must be assigned before updateSelectCount, which reads currentFragment to pick whose
        // count to display.
        currentFragment = fragment;
        updateSelectCount();
    }

    @Override
    public void showLoading() {
        // The overlay is toggled on every tab switch from the incoming fragment's flags, so it
        // reflects the tab last shown.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public final void initFragments() {
        // The integer arguments are passed straight to the fragment factories and are not
        // interpreted here.
        picFragment = ImageOrVideoV2Fragment.newInstance(10, 0x65);
        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 0x65);
        audioFragment = ZipScanFileFragment.newInstance(3, "");
        zipDocFragment = ZipDocFileFragment.newInstance();
        wxFragment = FileTabListFragment.newInstance(8);
        qqFragment = FileTabListFragment.newInstance(9);
        baiduFragment = FileTabListFragment.newInstance(10);
        localFragment = FileManagerFragment.newInstance();
        // All eight fragments are added in one transaction and only picFragment is shown, which
        // matches setting currentFragment to picFragment below.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.framelayout, videoFragment).hide(videoFragment);
        fragmentTransaction.add(R.id.framelayout, audioFragment).hide(audioFragment);
        fragmentTransaction.add(R.id.framelayout, zipDocFragment).hide(zipDocFragment);
        fragmentTransaction.add(R.id.framelayout, wxFragment).hide(wxFragment);
        fragmentTransaction.add(R.id.framelayout, qqFragment).hide(qqFragment);
        fragmentTransaction.add(R.id.framelayout, baiduFragment).hide(baiduFragment);
        fragmentTransaction.add(R.id.framelayout, localFragment).hide(localFragment);
        fragmentTransaction.add(R.id.framelayout, picFragment).show(picFragment);
        fragmentTransaction.commit();

        currentFragment = picFragment;

        // commit() is asynchronous, so the select-all call on picFragment is posted to run 200 ms
        // later on the main thread instead of being made directly.
        selectCountHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                picFragment.setAllSelected(true);
            }
        }, 200);
    }

    /**
     * Binds the header, tab and action views and routes all button clicks to onClick in this
     * activity.
     */
    public final void initViews() {
        leftImage = findViewById(R.id.iv_navigation_bar_left);
        centerTitle = findViewById(R.id.tv_navigation_bar_center);
        selectAllText = findViewById(R.id.tv_allselec);
        compressPicLayout = findViewById(R.id.ll_compress_pic);
        compressVideoLayout = findViewById(R.id.ll_compress_video);
        rbPic = findViewById(R.id.rb_pic);
        rbVideo = findViewById(R.id.rb_video);
        rbAudio = findViewById(R.id.rb_audio);
        rbDoc = findViewById(R.id.rb_doc);
        frameLayout = findViewById(R.id.framelayout);
        selectCountLabel = findViewById(R.id.tv_select_num);

        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        selectCountHint = findViewById(R.id.tv_selec_num);
        fileTypeGroup = findViewById(R.id.rg_file_type);
        loadingLayout = findViewById(R.id.ll_loading);
        leftImage.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        compressPicLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);

        // Each branch sets which compress button is visible, shows the tab's fragment, sets the
        // select-all text from that fragment's mode, copies the mode into allSelected and sets the
        // loading overlay. Image and video tabs call setAllSelected(true) before reading the mode.
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pic) {
                    compressPicLayout.setVisibility(View.VISIBLE);
                    compressVideoLayout.setVisibility(View.GONE);


                    showFragment(picFragment);
                    picFragment.setAllSelected(true);
                    // "全不选" (deselect all) appears while select mode is on, and "全选" (select all)
                    // otherwise. For example, if picFragment.isSelectMode() returns true, the text
                    // reads "全不选" and allSelected becomes true.
                    selectAllText.setText(picFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = picFragment.isSelectMode();

                    if (picFragment.isLoading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_video) {

                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.VISIBLE);

                    showFragment(videoFragment);
                    videoFragment.setAllSelected(true);
                    selectAllText.setText(videoFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = videoFragment.isSelectMode();
                    if (videoFragment.isLoading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_audio) {
                    // The audio, document and cloud tabs hide both compress buttons, so
                    // compression is offered only from the image and video tabs.
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    showFragment(audioFragment);
                    selectAllText.setText(audioFragment.isEditMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = audioFragment.isEditMode();
                    if (audioFragment.loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_doc) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    showFragment(zipDocFragment);
                    selectAllText.setText(zipDocFragment.isEditMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = zipDocFragment.isEditMode();
                    if (zipDocFragment.hasSelected()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_wx) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    showFragment(wxFragment);
                    selectAllText.setText(wxFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = wxFragment.isSelectMode();
                    if (wxFragment.hasSelectedItem()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_qq) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    showFragment(qqFragment);
                    selectAllText.setText(qqFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = qqFragment.isSelectMode();
                    if (qqFragment.hasSelectedItem()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_baidu) {

                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    showFragment(baiduFragment);
                    selectAllText.setText(baiduFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = baiduFragment.isSelectMode();
                    if (baiduFragment.hasSelectedItem()) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                } else if (checkedId == R.id.rb_bendi) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);

                    // The local-file tab has no select-all control, so the text is hidden,
                    // allSelected is reset and the overlay is hidden unconditionally.
                    showFragment(localFragment);
                    selectAllText.setVisibility(View.GONE);
                    allSelected = false;
                    hideLoading();
                }
            }
        });
    }


    /**
     * Reads the size of the current fragment's own getSelectedPaths list, not selectedPaths. For
     * example, three checked images give "3" on the image tab even if the activity list also holds
     * video paths. If currentFragment matches no field, the label keeps its old text.
     */
    public final void updateSelectCount() {
        if (currentFragment == picFragment) {
            selectCountLabel.setText(picFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == videoFragment) {
            selectCountLabel.setText(videoFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == audioFragment) {
            selectCountLabel.setText(audioFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == zipDocFragment) {
            selectCountLabel.setText(zipDocFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == wxFragment) {
            selectCountLabel.setText(wxFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == qqFragment) {
            selectCountLabel.setText(qqFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == baiduFragment) {
            selectCountLabel.setText(baiduFragment.getSelectedPaths().size() + "");
        }
        if (currentFragment == localFragment) {
            selectCountLabel.setText(localFragment.getSelectedPaths().size() + "");
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.init(this);
        setStatusBarDarkMode(true);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) return;
        List<LocalMedia> medias = null;
        if (requestCode == PHOTO_REQUEST_CODE || requestCode == VIDEO_REQUEST_CODE) {
            medias = MediaResultParser.parseResult(data);
        }
        if (medias == null || medias.isEmpty()) {
            return;
        }
        // Collects each picked item's real path in picker order. Because the list is built as an
        // ArrayList, the cast below always succeeds.
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getRealPath());
        }
        Bundle bundle = new Bundle();
        // For example, three picked images become a three-path list under the bundle key and open
        // AiMultiCompressActivity; the analytics position label records that the request came from
        // the compress list.
        if (requestCode == PHOTO_REQUEST_CODE) {
            bundle.putStringArrayList("BITCH_PHOTO_INFO", (ArrayList<String>) paths);
            //图片压缩
            startActivity(AiMultiCompressActivity.class, bundle);
            AnalyticsTracker.onEvent(this,
                    "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "压缩列表-图片压缩");
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            // Only the first path is used; the video picker is opened through openSingleSelector.
            startActivity(VideoCompressActivity.class, VideoCompressActivity.createArgs(paths.get(0)));
            AnalyticsTracker.onEvent(this,
                    "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "压缩列表-视频压缩");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by view id. Ids not listed here fall through without effect.
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_allselec) {
            // Flips the header toggle and its text, then applies the new state only to the
            // fragment now shown.
            allSelected = !allSelected;
            selectAllText.setText(allSelected ? "全不选" : "全选");
            updateFragmentsSelectState();
        } else if (id == R.id.ll_compress_pic) {
            // The clicked view is passed along so that the permission callback can tell the image
            // button from the video button.
            presenter.requestReadWritePermission(v);
            AnalyticsTracker.onEvent(this,
                    "Um_Event_PhotoZipClick", "Um_Key_ClickPosition", "选择文件-图片压缩");
        } else if (id == R.id.ll_compress_video) {
            presenter.requestReadWritePermission(v);
            AnalyticsTracker.onEvent(this,
                    "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "选择文件-视频压缩");
        } else if (id == R.id.ll_recover) {
            // Confirming needs at least one path in the activity-wide list. After
            // ComfirZipActivity starts, this screen finishes and is removed from the back stack.
            if (selectedPaths.size() == 0) {
                showToast("请先选择文件");
                return;
            }
            startActivity(ComfirZipActivity.class, ComfirZipActivity.buildArguments(selectedPaths));
            finish();
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        int id = v.getId();
        if (id == R.id.ll_compress_pic) {
            PickerHelper.openMultiSelector(this, PHOTO_REQUEST_CODE, 20);
        } else if (id == R.id.ll_compress_video) {
            PickerHelper.openSingleSelector(this, VIDEO_REQUEST_CODE, 1);
        }
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {
    }
}
