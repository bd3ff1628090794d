/*
 * Hosts a file-picking screen where a radio group swaps among eight fragments stacked in one
 * container, and the paths the fragments report are gathered for compression. The compress-picture
 * and compress-video buttons first go through the presenter's read/write permission check; its
 * success callback opens a media picker, and the picker's result starts the picture or video
 * compression screen. currentFragment, allSelected and selectedPaths are shared by the click
 * handler, the radio listener and the fragment callbacks. initViews must run before initFragments,
 * because the delayed task in initFragments posts through selectNumText.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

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

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.MediaPickerConfig;
import cn.zenravio.zipfile.compress.MediaResultParser;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectFileZipContract;
import cn.zenravio.zipfile.compress.SelectFileZipPresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.file.manager.ui.fragment.FileManagerFragment;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoV2Fragment;
import cn.misatix.file.manager.ui.fragment.ZipDocFileFragment;
import cn.misatix.file.manager.ui.fragment.ZipScanFileFragment;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the View of the select-file contract and the click listener for the toolbar, the
 * two compress buttons and the confirm button, telling them apart by view id.
 */
public class SelectFileZipV2Activity extends BaseActivity<SelectFileZipPresenter> implements SelectFileZipContract.View, View.OnClickListener {

    /**
     * Holds the selected paths from every fragment together, without duplicates, as reported
     * through onFileSelected; it is what the confirm button sends to ComfirZipActivity.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Each request code is passed to the picker and matched again in onActivityResult, so the two
     * codes must stay distinct.
     */
    public static final int REQUEST_PIC_CODE = 0x2537;//选择图片请求码
    public static final int REQUEST_VIDEO_CODE = 0x2538;//选择视频请求码
    public ImageView backIcon;
    public TextView titleText, selectAllText;
    public LinearLayout compressPicLayout;//图片压缩
    public LinearLayout compressVideoLayout;//视频压缩
    public RadioButton picRadio, videoRadio, audioRadio, docRadio;//图片 视频 音频 文档
    public FrameLayout fileFrameLayout;//文件容器界面
    public LinearLayout recoverLayout;
    public TextView selectNumLabel;//已选择
    public TextView recoverText;
    public TextView selectNumText;
    public RadioGroup fileTypeGroup;//文件类型选择

    public ImageOrVideoV2Fragment picFragment;  //图片
    public ImageOrVideoV2Fragment videoFragment;//视频
    public ZipScanFileFragment audioFragment;//音频
    public ZipDocFileFragment docFragment;//文档
    public ZipScanAllFileFragment wxFragment;//微信
    public ZipScanAllFileFragment qqFragment;//QQ
    public ZipScanAllFileFragment baiduFragment;//百度网盘

    public FileManagerFragment fileManagerFragment;
    /**
     * Points to the fragment now shown; showFragment hides it before showing the next, so it must
     * be set before the first switch.
     */
    public BaseFragment currentFragment;
    /**
     * Mirrors the select-all state of the visible fragment, so a tap on the select-all text sends
     * the opposite of what that fragment already shows.
     */
    public boolean allSelected = false;
    public LinearLayout loadingLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_file_unzip_v2;
    }

    @Override
    public void initData() {
        initFragments();
    }

    @Override
    public void initPresenter() {
        if (null == presenter) {
            presenter = new SelectFileZipPresenter();
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.init(this);
        setImmersive(true);
        initViews();
    }

    /**
     * 选择图片视频返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
        // A cancelled picker or a missing intent ends here with nothing opened.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (data == null) return;
        List<LocalMedia> localMedias = null;
        if (requestCode == REQUEST_PIC_CODE) {
            // Both request codes are parsed the same way; only the target screen differs below.
            localMedias = MediaResultParser.parseResult(data);
        } else if (requestCode == REQUEST_VIDEO_CODE) {
            localMedias = MediaResultParser.parseResult(data);
        }
        if (localMedias != null && !localMedias.isEmpty()) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia localMedia : localMedias) {
                // The real file path of each picked item is collected, so the compression screens
                // receive plain paths rather than media objects.
                paths.add(localMedia.getRealPath());
            }
            Bundle bundle = new Bundle();
            if (requestCode == REQUEST_PIC_CODE) {
                //选择结果返回-图片
                bundle.putStringArrayList("BITCH_PHOTO_INFO", paths);
                openActivityWithBundle(AiMultiCompressActivity.class, bundle);
            } else if (requestCode == REQUEST_VIDEO_CODE) {
                //选择结果返回-视频
                bundle = VideoCompressActivity.createArgs(paths.get(0));
                openActivityWithBundle(VideoCompressActivity.class, bundle);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The id checks are separate ifs rather than an else-if chain, but each view has its own
        // id, so at most one branch runs per click.
        if (v.getId() == R.id.iv_navigation_bar_left) {
            finish();
        }
        if (v.getId() == R.id.tv_allselec) {
            // Flips the shared flag, shows the label for the next action (全不选 while all are
            // selected), then pushes the new state to the visible fragment.
            allSelected = !allSelected;
            if (allSelected) {
                selectAllText.setText("全不选");
            } else {
                selectAllText.setText("全选");
            }
            refreshAllSelect();
        }
        if (v.getId() == R.id.ll_compress_pic) {
            //选择图片开始压缩
            presenter.checkReadWritePermission(v);
            AnalyticsTracker.onEvent(SelectFileZipV2Activity.this, "Um_Event_SelectFile_PhotoZip");
        }
        if (v.getId() == R.id.ll_compress_video) {
            //视频压缩
            presenter.checkReadWritePermission(v);
            AnalyticsTracker.onEvent(SelectFileZipV2Activity.this, "Um_Event_SelectFile_VideoZip");
        }
        if (v.getId() == R.id.ll_recover) {
            // An empty selection stops here with a toast; otherwise every gathered path, from any
            // category, goes to the confirm screen.
            if (selectedPaths.size() == 0) {
                showToast("请先选择文件");
                return;
            }
            openActivityWithBundle(ComfirZipActivity.class,
                    ComfirZipActivity.buildArguments(selectedPaths));
        }
    }

    /**
     * 全选-全不选
     */
    public final void refreshAllSelect() {
        // Only the visible fragment is changed. Picture and video use setAllSelected, audio and
        // document use setEditMode, and the three scan-all fragments use selectAll. The file
        // manager has no branch, so a select-all there does nothing, and its text is hidden
        // anyway.
        if (currentFragment == picFragment) {
            picFragment.setAllSelected(allSelected);
        }
        if (currentFragment == videoFragment) {
            videoFragment.setAllSelected(allSelected);
        }
        if (currentFragment == audioFragment) {
            audioFragment.setEditMode(allSelected);
        }
        if (currentFragment == docFragment) {
            docFragment.setEditMode(allSelected);
        }
        if (currentFragment == wxFragment) {
            wxFragment.selectAll(allSelected);
        }
        if (currentFragment == qqFragment) {
            qqFragment.selectAll(allSelected);
        }
        if (currentFragment == baiduFragment) {
            baiduFragment.selectAll(allSelected);
        }
    }

    public final void showFragment(BaseFragment fragment) {
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
        // The count label is recomputed after the switch so it shows the new fragment's own
        // selection, not the old one's.
        refreshSelectCount();
    }

    /**
     * 初始化Fragment
     */
    public final void initFragments() {
        // The picture and video screens share one fragment class and differ only in the arguments
        // given to newInstance.
        picFragment = ImageOrVideoV2Fragment.newInstance(10, 101);//10图片类型
        videoFragment = ImageOrVideoV2Fragment.newInstance(9, 101);//9视频类型
        audioFragment = ZipScanFileFragment.newInstance(3, "");//3音频类型
        docFragment = ZipDocFileFragment.newInstance();
        // The three scan-all fragments differ only in the key given both to
        // FileTypeUtils.queryPaths and to the fragment itself.
        wxFragment = ZipScanAllFileFragment.newInstance(FileTypeUtils.queryPaths("wx_file", "scan_all"), "wx_file", "clear_all");
        qqFragment = ZipScanAllFileFragment.newInstance(FileTypeUtils.queryPaths("qq_file", "scan_all"), "qq_file", "clear_all");
        baiduFragment = ZipScanAllFileFragment.newInstance(FileTypeUtils.queryPaths("baidu_file", "scan_all"), "baidu_file", "clear_all");
        fileManagerFragment = FileManagerFragment.newInstance();
        // Every fragment is added to the same container once and then only hidden or shown, so
        // each keeps its list and selection across tab switches. The picture fragment is added
        // last and is the only one left visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.framelayout, videoFragment).hide(videoFragment)
                .add(R.id.framelayout, audioFragment).hide(audioFragment)
                .add(R.id.framelayout, docFragment).hide(docFragment)
                .add(R.id.framelayout, wxFragment).hide(wxFragment)
                .add(R.id.framelayout, qqFragment).hide(qqFragment)
                .add(R.id.framelayout, baiduFragment).hide(baiduFragment)
                .add(R.id.framelayout, fileManagerFragment).hide(fileManagerFragment)
                .add(R.id.framelayout, picFragment).show(picFragment)//默认显示图片扫描fragment
                .commit();
        // Must match the fragment shown above, or the first showFragment call would hide the wrong
        // one.
        currentFragment = picFragment;
        // The picture fragment is told to select everything 200 ms later, after the transaction
        // above has had time to attach it, rather than at once.
        selectNumText.postDelayed(new Runnable() {
            @Override
            public void run() {
                picFragment.setAllSelected(true);
            }
        }, 200);
    }

    public final void initViews() {
        backIcon = findViewById(R.id.iv_navigation_bar_left);
        titleText = findViewById(R.id.tv_navigation_bar_center);
        selectAllText = findViewById(R.id.tv_allselec);
        compressPicLayout = findViewById(R.id.ll_compress_pic);
        compressVideoLayout = findViewById(R.id.ll_compress_video);

        picRadio = findViewById(R.id.rb_pic);
        videoRadio = findViewById(R.id.rb_video);
        audioRadio = findViewById(R.id.rb_audio);
        docRadio = findViewById(R.id.rb_doc);

        fileFrameLayout = findViewById(R.id.framelayout);
        selectNumLabel = findViewById(R.id.tv_select_num);

        recoverLayout = findViewById(R.id.ll_recover);
        recoverText = findViewById(R.id.tv_recover);
        selectNumText = findViewById(R.id.tv_selec_num);
        fileTypeGroup = findViewById(R.id.rg_file_type);
        loadingLayout = findViewById(R.id.ll_loading);

        backIcon.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        compressPicLayout.setOnClickListener(this);
        compressVideoLayout.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
        // Each branch shows the compress button for its category, switches fragments, and then
        // reads back the fragment's own state to set the select-all text and the flag. For
        // example, if the chat-file fragment reports that all are selected, the text becomes 全不选
        // and allSelected becomes true, so the next tap calls selectAll(false).
        fileTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pic) {
                    //图片
                    compressPicLayout.setVisibility(View.VISIBLE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(picFragment);
                    // Switching to pictures selects all of them before the state is read back, so
                    // returning to this tab always starts with everything selected.
                    picFragment.setAllSelected(true);
                    selectAllText.setText(picFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = picFragment.isSelectMode();
                } else if (checkedId == R.id.rb_video) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.VISIBLE);
                    showFragment(videoFragment);
                    videoFragment.setAllSelected(true);
                    selectAllText.setText(videoFragment.isSelectMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = videoFragment.isSelectMode();
                } else if (checkedId == R.id.rb_audio) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(audioFragment);
                    // Audio and document expose edit mode instead of a select-all flag, and that
                    // mode stands in for the select-all state here.
                    selectAllText.setText(audioFragment.isEditMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = audioFragment.isEditMode();
                } else if (checkedId == R.id.rb_doc) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(docFragment);
                    selectAllText.setText(docFragment.isEditMode() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = docFragment.isEditMode();
                } else if (checkedId == R.id.rb_wx) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(wxFragment);
                    selectAllText.setText(wxFragment.isAllSelected() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = wxFragment.isAllSelected();
                } else if (checkedId == R.id.rb_qq) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(qqFragment);
                    selectAllText.setText(qqFragment.isAllSelected() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = qqFragment.isAllSelected();
                } else if (checkedId == R.id.rb_baidu) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(baiduFragment);
                    selectAllText.setText(baiduFragment.isAllSelected() ? "全不选" : "全选");
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = baiduFragment.isAllSelected();
                } else if (checkedId == R.id.rb_bendi) {
                    compressPicLayout.setVisibility(View.GONE);
                    compressVideoLayout.setVisibility(View.GONE);
                    showFragment(fileManagerFragment);
                    // The file-manager tab has no select-all action, so the text is hidden and the
                    // flag is reset so it cannot carry over from the previous tab.
                    selectAllText.setVisibility(View.GONE);
                    allSelected = false;
                }
            }
        });
    }

    public boolean isAllSelected() {
        return allSelected;
    }


    /**
     * The label shows how many items the visible fragment itself has selected, while selectNumText
     * shows the total in selectedPaths across all categories.
     */
    public final void refreshSelectCount() {
        if (currentFragment == picFragment) {
            selectNumLabel.setText("" + picFragment.getSelectedPaths().size());
        }
        if (currentFragment == videoFragment) {
            selectNumLabel.setText("" + videoFragment.getSelectedPaths().size());
        }
        if (currentFragment == audioFragment) {
            selectNumLabel.setText("" + audioFragment.getSelectedPaths().size());
        }
        if (currentFragment == docFragment) {
            selectNumLabel.setText("" + docFragment.getSelectedPaths().size());
        }
        if (currentFragment == wxFragment) {
            selectNumLabel.setText("" + wxFragment.getSelectedPaths().size());
        }
        if (currentFragment == qqFragment) {
            selectNumLabel.setText("" + qqFragment.getSelectedPaths().size());
        }
        if (currentFragment == baiduFragment) {
            selectNumLabel.setText("" + baiduFragment.getSelectedPaths().size());
        }
        if (currentFragment == fileManagerFragment) {
            selectNumLabel.setText("" + fileManagerFragment.getSelectedPaths().size());
        }
    }

    @Override
    public void onFileSelected(String file, boolean select) {
        // Duplicate selects and removals of paths that are not in the list leave it unchanged. For
        // example, selecting a.jpg twice still gives a size of 1 and the text (1).
        if (select) {
            if (!selectedPaths.contains(file)) {
                selectedPaths.add(file);
            }
        } else {
            if (selectedPaths.contains(file)) {
                selectedPaths.remove(file);
            }
        }
        // The per-fragment count is read half a second later rather than at once; the total below
        // is updated immediately from the shared list.
        selectNumText.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshSelectCount();
            }
        }, 500);

        selectNumText.setText("(" + selectedPaths.size() + ")");
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {
        if (view.getId() == R.id.ll_compress_pic) {
            //调用第三方图库选择
            PickerHelper.openMultiSelector(SelectFileZipV2Activity.this, REQUEST_PIC_CODE, 20);
        } else if (view.getId() == R.id.ll_compress_video) {
            // The video picker allows a single item, matching the code in onActivityResult that
            // uses only the first path.
            PickerHelper.openSingleSelector(SelectFileZipV2Activity.this, REQUEST_VIDEO_CODE, 1);
        }
    }

    /**
     * When permission is refused, nothing happens: no picker opens and no message is shown.
     */
    @Override
    public void showRegisteReadWritePermissionErro(View view) {
    }

}
