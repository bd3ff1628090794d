/*
 * Shows the outcome of a batch image compression from a list of CompressResult passed in the
 * launching intent's extras. It fills a RecyclerView, adds up the before and after sizes, and
 * animates an "after" bar against a "before" bar. initData uses the views bound in initViews, so
 * initView has to run first. Back, finish and save actions post PicCompressUpdateEvent and
 * ZipTabEvent(1) over RxBus so other screens can refresh. AppSettings flags decide the headline,
 * the path text, the finish button label, and whether saving to the album is allowed or leads to
 * the VIP page.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StorageFileUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.LoginJumper;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressResultAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 批量压缩结果页面
 */
public class BitchResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extras key under which callers must put the parcelable ArrayList<CompressResult>.
     */
    public static String compressedResultKey = "BITCH_COMPRESSED_RESULT_KEY";

    public RecyclerView compressResultRlv;
    public TextView resultTv;
    public TextView compressBeforeSizeTv;
    public TextView compressAfterSizeTv;
    public TextView pathTv;

    public ImageView compressAfterIv;
    public ImageView compressBeforeIv;

    public TextView finishTv;

    public ImageView vip1Iv;
    public ImageView vip2Iv;

    /**
     * Set in initData and later read by the share, preview and saveToAlbum actions.
     */
    public ArrayList<CompressResult> compressResults;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bitch_result;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // An empty list returns early, so no adapter is attached and the size labels and bar
        // animation are skipped.
        compressResults = bundle.getParcelableArrayList(compressedResultKey);
        if (compressResults.isEmpty()) {
            return;
        }
        CompressResultAdapter compressResultAdapter = new CompressResultAdapter();
        compressResultAdapter.setNewInstance(compressResults);
        compressResultRlv.setAdapter(compressResultAdapter);
        // Running totals over every result, kept as long. For example, results of 400 KB, 300 KB
        // and 300 KB before compression give 1000 KB before.
        long beforeAllSize = 0;
        long afterAllSize = 0;
        for (CompressResult item : compressResults) {
            beforeAllSize = beforeAllSize + item.getCompressBeforeSize();
            afterAllSize = afterAllSize + item.getCompressAfterSize();
        }
        compressBeforeSizeTv.setText(cn.zenravio.zipfile.compress.StorageFileUtils.formatSize(beforeAllSize));
        compressAfterSizeTv.setText(cn.zenravio.zipfile.compress.StorageFileUtils.formatSize(afterAllSize));
        // The displayed folder comes from the parent directory of the first result only.
        File file = new File(compressResults.get(0).getResultPath());
        String filePath = file.getParent();
        // The headline and path wording differ by this flag; it also picks the finish button label
        // in initViews.
        if (cn.zenravio.zipfile.compress.AppSettings.needsVipRefresh()) {
            resultTv.setText("压缩照片已保存至相册（共" + compressResults.size() + "张）");
            pathTv.setText("存储路径：" + filePath.replace("/storage/emulated/0", "手机储存"));
        } else {
            resultTv.setText("压缩照片已保存至压缩列表（共" + compressResults.size() + "张）");
            String currentPkg = getPackageName();
            // For one specific package name, a plainer success headline replaces the one set just
            // above.
            if (currentPkg.equals("cn.daltaro.zld.zipviewer")) {
                resultTv.setText("照片压缩成功（共" + compressResults.size() + "张）");
            }
            pathTv.setText("存储路径：已自动保存至【压缩列表】");
        }
        long finalBeforeAllSize = beforeAllSize;
        long finalAllSizeSub = afterAllSize;
        // The 500 ms delay lets layout run so compressBeforeIv.getWidth() has a measured value.
        // Arguments go in (after, before) order to match startCompressAnimation.
        compressAfterIv.postDelayed(() -> startCompressAnimation(finalAllSizeSub, finalBeforeAllSize), 500);
    }

    public void initListener() {

    }

    public final void initViews() {
        compressResultRlv = findViewById(R.id.mCompressResultRlv);
        resultTv = findViewById(R.id.mResultTv);
        compressBeforeSizeTv = findViewById(R.id.mCompressBeforeSizeTv);
        compressAfterSizeTv = findViewById(R.id.mCompressAfterSizeTv);
        pathTv = findViewById(R.id.mPathTv);

        compressAfterIv = findViewById(R.id.mCompressAfterIv);
        compressBeforeIv = findViewById(R.id.mCompressBeforeIv);

        finishTv = findViewById(R.id.mFinishTv);
        finishTv.setOnClickListener(this);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);

        vip1Iv = findViewById(R.id.iv_vip1);
        vip2Iv = findViewById(R.id.iv_vip2);

        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);

        // the VIP badges stay hidden whatever the checks return
        if (!cn.zenravio.zipfile.compress.AppSettings.needsVipRefresh()) {
            cn.zenravio.zipfile.compress.AppSettings.isSaveAlbumVipOn();
        }
        vip1Iv.setVisibility(View.GONE);

        if (!cn.zenravio.zipfile.compress.AppSettings.needsVipRefresh()) {
            cn.zenravio.zipfile.compress.AppSettings.isShareVipOn();
        }
        vip2Iv.setVisibility(View.GONE);

        // The label set here is compared in onClick to choose between closing the screen and
        // saving to the album.
        if (cn.zenravio.zipfile.compress.AppSettings.needsVipRefresh()) {
            finishTv.setText("完成");
        } else {
            finishTv.setText("保存相册");
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_1393FC), 1.0F);
        initViews();
    }

    /**
     * Grows the after bar from 0 to (after/before) × before-bar width over 1 s. For example, 300
     * KB after, 1000 KB before and a 600 px before bar give 0.3 × 600 = 180 px. Any result under
     * 50 px is clamped to 50 so the bar stays visible.
     */
    private void startCompressAnimation(long finalAllSizeSub, long finalBeforeAllSize) {
        float widthRatio = (float) finalAllSizeSub / finalBeforeAllSize;
        float width = widthRatio * compressBeforeIv.getWidth();
        if (width < 50) {
            width = 50;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, width).setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        ValueAnimator finalValueAnimator = valueAnimator;
        // Each frame writes the animated value into the layout width and requests layout. Frames
        // that arrive while the activity is finishing are ignored.
        valueAnimator.addUpdateListener(animation -> {
            if (!isFinishing() && compressAfterIv != null) {
                float value = (Float) finalValueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = compressAfterIv.getLayoutParams();
                layoutParams.width = (int) value;
                compressAfterIv.requestLayout();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Back arrow: posts both refresh events, opens the main screen on tab 0 unless the app's
        // package equals one specific name, then closes.
        if (vId == R.id.iv_navigation_bar_left) {// 返回
            RxBus.getDefault().post(new PicCompressUpdateEvent());
            RxBus.getDefault().post(new ZipTabEvent(1));
            String appPkg = getPackageName();
            if (!appPkg.equals("cn.zenravio.zip.fileunzip")) {
                LoginJumper.openMainWithTab(this, 0);
            }
            finish();
        } else if (vId == R.id.mFinishTv) {// 完成
            // With the "完成" label this does the same as the back arrow; any other label means the
            // save-to-album mode.
            if (finishTv.getText().equals("完成")) {
                RxBus.getDefault().post(new PicCompressUpdateEvent());
                RxBus.getDefault().post(new ZipTabEvent(1));
                String appPkg = getPackageName();
                if (!appPkg.equals("cn.zenravio.zip.fileunzip")) {
                    LoginJumper.openMainWithTab(this, 0);
                }
                finish();
            } else {
                // Saving goes ahead when needsVipRefresh is true or the save-album VIP flag is
                // off. Otherwise the VIP page opens with a tracking label and nothing is copied.
                if (cn.zenravio.zipfile.compress.AppSettings.needsVipRefresh() || !cn.zenravio.zipfile.compress.AppSettings.isSaveAlbumVipOn()) {
                    saveToAlbum();
                    RxBus.getDefault().post(new PicCompressUpdateEvent());
                    RxBus.getDefault().post(new ZipTabEvent(1));
                } else {
                    LoginJumper.launchVipPageAndTrack(this, "该操作属于会员权限", "压缩_保存相册");
                }
            }

        } else if (vId == R.id.tv_share_file) {// 分享
            // Shares every result file at once through a ShareFileEvent.
            ArrayList<File> files = new ArrayList<>();
            for (CompressResult compressResult : compressResults) {
                String result = compressResult.getResultPath();
                File file = new File(result);
                files.add(file);
            }
            RxBus.getDefault().post(new ShareFileEvent(this, files));

        } else if (vId == R.id.tv_preview) {// 预览
            // Preview opens only the first result. Image extensions go to the image viewer with
            // request code 111; anything else goes to the generic file preview.
            FileBean fileBean = new FileBean();
            String path = compressResults.get(0).getResultPath();
            fileBean.setPath(path);
            String ext = cn.zenravio.zipfile.compress.FileNameUtils.getExtension(path);
            if (ZipFileChecker.isImageExtension(ext)) {
                cn.zenravio.zipfile.compress.FileOpenUtils.openImage(this, fileBean, 111);
            } else {
                cn.zenravio.zipfile.compress.FilePreviewUtils.previewFile(this, fileBean.getPath(), 1);
            }
        }

    }

    /**
     * Copies each result into PICTURE_DIR under its own file name, creating the directory first.
     * It then broadcasts a media-scanner request for the copy so it shows up in the gallery. One
     * toast is shown after the whole loop.
     */
    public final void saveToAlbum() {
        for (CompressResult item : compressResults) {
            String saveCompressResultPath = cn.zenravio.zipfile.compress.AppConstants.PICTURE_DIR;
            String compressPath = saveCompressResultPath + File.separator + new File(item.getResultPath()).getName();
            cn.zenravio.zipfile.compress.FileUtils4.createDir(saveCompressResultPath);
            cn.zenravio.zipfile.compress.FileUtils4.copyFile(item.getResultPath(), compressPath);

            //将新文件路径插入到媒体库
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(compressPath)));
            sendBroadcast(scanIntent);

        }
        showToast("保存成功");
    }

    @Override
    public void onBackPressed() {
        // Unlike the back arrow, the system back key posts only PicCompressUpdateEvent and does
        // not reopen the main screen.
        super.onBackPressed();
        RxBus.getDefault().post(new PicCompressUpdateEvent());
    }
}
