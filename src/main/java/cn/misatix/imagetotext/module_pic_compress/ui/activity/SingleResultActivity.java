/*
 * Shows the outcome of compressing one image: a preview, size and dimensions, an animated bar
 * comparing sizes, and actions to go home, save to the album, share or preview. The launching
 * Intent carries a results list; initData reads its single entry, fills the views found in
 * initView and keeps the output path in resultPath, which the click handlers read later.
 * AppSettings.needsVipRefresh picks between two modes for labels and behaviour. In one mode the
 * finish button reads "完成" and returns home. In the other it reads "保存相册" and copies the file into
 * the album directory, unless a membership dialog is shown instead.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.ZipFileChecker;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.MembershipDialog;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.StorageFileUtils;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TimeUtils;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class SingleResultActivity extends BaseActivity implements View.OnClickListener {

    public TextView resultTv,pathTv,compressInfoTv,compressBeforeTv, compressBeforeSizeTv, compressAfterTv,
            compressAfterSizeTv, finishTv;
    public ImageView compressBeforeIv, compressAfterIv;
    public ImageView vipIv1,vipIv2,navigationBarLeftIv;
    /**
     * Extras key under which the launching Intent carries an ArrayList of CompressResult
     * parcelables.
     */
    public static final String RESULT_KEY = "SINGLE_RESULT_KEY";
    public ImageView previewIv;
    /**
     * Output file path of the single result, set in initData and read by share, preview and
     * saveToAlbum; it stays null if initData returns early.
     */
    public String resultPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_result;
    }

    @Override
    public void initData() {
        ArrayList<CompressResult> results = getIntent().getExtras().getParcelableArrayList(RESULT_KEY);
        // Only a list of exactly one result is handled; with zero or several entries the method
        // returns and leaves every view at its layout default.
        if (results.size() != 1) {
            return;
        }

        CompressResult result = results.get(0);
        resultPath = result.getResultPath();
        new StringBuilder().append("SingleResult:").append(resultPath);
        Glide.with(this).load(resultPath).into(previewIv);
        // The date line is the current time when the screen opens, not the file's time.
        compressInfoTv.setText(("大小：" + StorageFileUtils.formatSize(result.getCompressAfterSize())) + "     " + result.getWidth() + "X" + result.getHeight()
        + "\n日期：" + TimeUtils.getNowDateString());
        // In the refresh mode the real path is shown with the emulated storage root replaced by a
        // phone-storage label, e.g. /storage/emulated/0/Pictures/a.jpg becomes
        // 手机储存/Pictures/a.jpg; otherwise a fixed text says the file was saved to the compression
        // list.
        if (AppSettings.needsVipRefresh()) {
            pathTv.setText("存储路径："+result.getResultPath().replace("/storage/emulated/0", "手机储存"));
        } else {
            pathTv.setText("存储路径：" + "已自动保存至【压缩列表】");
        }
        compressBeforeSizeTv.setText(StorageFileUtils.formatSize(result.getCompressBeforeSize()));
        compressAfterSizeTv.setText(StorageFileUtils.formatSize(result.getCompressAfterSize()));
        // The 500 ms delay lets layout run first, so compressBeforeIv.getWidth() returns its
        // measured width rather than 0 when the target width is computed.
        compressAfterIv.postDelayed(()->{
            animateAfterImageWidth(result);
        }, 500);
    }

    /**
     * Grows compressAfterIv from 0 to a width in proportion to the size ratio, over one second
     * with deceleration, against the full width of compressBeforeIv.
     */
    private void animateAfterImageWidth(CompressResult result) {
        // Casting to float first avoids integer division; e.g. 50 KB after, 200 KB before and a
        // 600 px before-bar give 0.25 × 600 = 150 px.
        float viewWidth = ((float) result.getCompressAfterSize() / result.getCompressBeforeSize()) * compressBeforeIv.getWidth();
        // The 50 px floor keeps a tiny result visible: 10 KB of 200 KB on a 600 px bar gives 30
        // px, which is raised to 50.
        if (viewWidth < 50) {
            viewWidth = 50;
        }
        final ValueAnimator valueAnimator =  ValueAnimator.ofFloat(0,viewWidth).setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator is never cancelled, so updates after finish() are skipped here
                // instead of touching a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (compressAfterIv != null) {
                    ViewGroup.LayoutParams layoutParams = compressAfterIv.getLayoutParams();
                    // Changing width on the existing LayoutParams takes effect only after the
                    // requestLayout call that follows.
                    layoutParams.width = (int) ((float)valueAnimator.getAnimatedValue());
                    compressAfterIv.requestLayout();
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.C_1393FC), 1.0f);
        onStatusBarReady();
    }

    @Override
    public void initView() {
        resultTv = findViewById(R.id.mResultTv);
        previewIv = findViewById(R.id.mCompressedImagePreviewIv);
        pathTv = findViewById(R.id.mPathTv);
        compressInfoTv = findViewById(R.id.mCompressInfoTv);
        compressBeforeTv = findViewById(R.id.mCompressBeforeTv);
        compressBeforeIv = findViewById(R.id.mCompressBeforeIv);
        compressBeforeSizeTv = findViewById(R.id.mCompressBeforeSizeTv);
        compressAfterTv = findViewById(R.id.mCompressAfterTv);
        compressAfterIv = findViewById(R.id.mCompressAfterIv);
        compressAfterSizeTv = findViewById(R.id.mCompressAfterSizeTv);
        finishTv = findViewById(R.id.mFinishTv);
        vipIv1 = findViewById(R.id.iv_vip1);
        vipIv2 = findViewById(R.id.iv_vip2);
        navigationBarLeftIv = findViewById(R.id.iv_navigation_bar_left);
        finishTv.setOnClickListener(this);
        navigationBarLeftIv.setOnClickListener(this);
        findViewById(R.id.tv_share_file).setOnClickListener(this);
        findViewById(R.id.tv_preview).setOnClickListener(this);
        vipIv1.setVisibility( AppSettings.needsVipRefresh() ? View.GONE : AppSettings.isSaveAlbumVipOn() ? View.GONE : View.GONE);
        vipIv2.setVisibility( AppSettings.needsVipRefresh() ? View.GONE : AppSettings.isShareVipOn()? View.GONE : View.GONE);

        // The "完成" label set here is what onClick compares against to choose between going home
        // and saving, so both texts must change together.
        if (AppSettings.needsVipRefresh()) {
            finishTv.setText("完成");
        } else {
            finishTv.setText("保存相册");
        }
        if (resultTv != null) {
            if (AppSettings.needsVipRefresh()) {
                resultTv.setText("压缩视频已保存至相册");
            } else {
                resultTv.setText("压缩视频已保存至压缩列表");
                // For one specific package name the list-mode message is replaced by a plain
                // success text.
                if(getPackageName().equals("cn.daltaro.zld.zipviewer")){
                    resultTv.setText("视频压缩成功");
                }
            }
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The back arrow posts a compression-update event and a zip-tab event, then navigates home
        // with a tab chosen by package name: none for one package, tab 2 plus a TabEvent for
        // another, tab 0 otherwise. Finally it closes this screen.
        if (view.getId() == R.id.iv_navigation_bar_left) {
            RxBus.getInstance().post(new VideoCompressUpdateEvent());
            RxBus.getInstance().post(new ZipTabEvent(2));
            if(getPackageName().equals("cn.zenravio.zip.fileunzip")){
                //cn.zenravio.zip.fileunzip nothing
            } else if (getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
                MembershipDialog.navigateHome(this,2);
                RxBus.getInstance().post(new TabEvent(2));
            }  else {
                MembershipDialog.navigateHome(this,0);
            }
            finish();
        } else if (view.getId() == R.id.mFinishTv) {
            // Same home-navigation sequence as the back arrow, taken only in the refresh mode; the
            // early return keeps the save branch below from running.
            if (finishTv.getText().equals("完成")) {
                RxBus.getInstance().post(new VideoCompressUpdateEvent());
                RxBus.getInstance().post(new ZipTabEvent(2));
                if(getPackageName().equals("cn.zenravio.zip.fileunzip")){
                    //cn.zenravio.zip.fileunzip nothing
                } else if (getPackageName().equals("cn.daltaro.zld.compression.unzip")) {
                    MembershipDialog.navigateHome(this,2);
                    RxBus.getInstance().post(new TabEvent(2));
                }  else {
                    MembershipDialog.navigateHome(this,0);
                }
                finish();
                return;
            }
            // Outside the refresh mode, with the album VIP switch on, the membership dialog
            // replaces the save.
            if ((!AppSettings.needsVipRefresh()) && AppSettings.isSaveAlbumVipOn()) {
                MembershipDialog.showVipDialog(SingleResultActivity.this, "该操作属于会员权限", "压缩_保存相册");
            } else {
                saveToAlbum();
            }
        }else if (view.getId() == R.id.tv_share_file) {
            // The single output file is wrapped in a list and handed to whoever handles
            // ShareFileEvent on the bus.
            ArrayList<File> files = new ArrayList<File>();
            File file = new File(resultPath);
            files.add(file);
            RxBus.getInstance().post(new ShareFileEvent(SingleResultActivity.this, files));
        }else if (view.getId() == R.id.tv_preview) {
            FileBean fileBean = new FileBean();
            fileBean.setPath(resultPath);
            new StringBuilder().append("预览：").append(resultPath);
            // Image extensions open in the image viewer with request code 111; any other file goes
            // to the generic previewer.
            if (ZipFileChecker.isImageExtension(FileNameUtils.getExtension(resultPath))) {
                FileOpenUtils.openImage(this, fileBean, 111);
            } else {
                FilePreviewUtils.previewFile(this, fileBean.getPath(), 1);
            }
        }
    }

    /**
     * Copies the result into AppConstants.ALBUM_DIR under its own file name, e.g. /x/y/a.jpg
     * becomes ALBUM_DIR/a.jpg, creating the directory if needed. It then broadcasts a
     * media-scanner request for the copy so gallery apps can index it.
     */
    public final void saveToAlbum() {
        String targetFileName = new File(resultPath).getName();
        String targetPath = AppConstants.ALBUM_DIR;
        String newFilePath = targetPath + File.separator + targetFileName;
        FileUtils4.createOrExistsDir(targetPath);
        FileUtils4.copyFile(resultPath, newFilePath);
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newFilePath))));
        showToast("保存成功");
    }

    public final void onStatusBarReady() {
    }
}
