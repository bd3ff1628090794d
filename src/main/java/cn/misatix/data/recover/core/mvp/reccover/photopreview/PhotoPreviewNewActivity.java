/*
 * Shows one photo full-screen, with share, delete and recover/export actions passed to a
 * PhotoPresenter and an info popup giving path, modification time and size. readIntentData builds
 * the ImageInfo from the launching Intent, either from a bare path or from ImageInfo JSON, and
 * picks the action label; initViews then depends on both. loadPreviewAsync runs LoadPreviewTask on
 * the background executor, which fills the shared volatile previewBitmap and then posts
 * ShowPreviewTask to the UI executor to display it with pinch zoom. On destroy, ClearBitmapTask
 * hops from the background executor to the UI executor to recycle that bitmap and clear the view.
 */
package cn.misatix.data.recover.core.mvp.reccover.photopreview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.BitmapLoader;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.StorageFileUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import cn.zenravio.zipfile.compress.InfoPopup;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.Notifier;
import cn.zenravio.zipfile.compress.PhotoContract;
import cn.zenravio.zipfile.compress.PhotoPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.WatermarkUtils;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.liji.imagezoom.widget.PhotoViewAttacher;

import java.io.File;

public class PhotoPreviewNewActivity extends BaseActivity<PhotoPresenter> implements PhotoContract.View{

    public ImageInfo imageInfo;
    /**
     * Read from KEY_TYPE only when the Intent carries serialized ImageInfo; 0 switches actionText
     * to the recover label, and any other value keeps the export label.
     */
    public int previewType=1;//为0时是恢复预览

    public LinearLayout rootLayout;
    public ImageView previewImage;
    public LinearLayout watermarkLayout;
    public LinearLayout hitLayout;
    public TextView hitText;
    public TextView recoverText;

    public RelativeLayout navigationBar;
    public ImageView navLeftImage;
    public ImageView navRightImage;
    public TextView titleText;
    public TextView pathText;
    public LinearLayout deleteLayout;
    public InfoPopup infoPopup;
    public PhotoViewAttacher zoomView;
    public BaseHitDialog recoverDialog;
    public BaseHitDialog deleteDialog;

    /**
     * Written by the loader on a background thread and read or cleared on the UI thread, hence
     * volatile; null means nothing has been decoded yet or the bitmap was already released.
     */
    public volatile Bitmap previewBitmap;

    // 动作文本：恢复或导出
    public String actionText="导出";

    /**
     * Intent extra keys: KEY_PATH carries a plain file path; when it is absent or empty,
     * IMAGE_INFO must carry ImageInfo JSON and KEY_TYPE the preview type.
     */
    public static final String KEY_PATH="key_path";
    public static final String KEY_TYPE="key_type";
    public static final String IMAGE_INFO="imageInfo";

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_new_preview;
    }

    @Override
    public void initView() {
        // Views are bound before the background load starts, because ShowPreviewTask and
        // loadPreviewImage write into previewImage.
        initViews();
        loadPreviewAsync();
    }

    @Override
    public void initPresenter() {
        if(presenter==null)
            this.presenter=new PhotoPresenter();
    }

    @Override
    public void onRecoverSuccess(String path) {
        // The media scan broadcast is sent only when the recovered file exists, so the gallery can
        // index it; the notification title embeds actionText, so it reads as recover or export
        // depending on previewType.
        File recoverFile = FileUtils4.getFile(path);
        if (recoverFile.exists()){
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            String title = "成功" + actionText + "该张照片";
            Notifier.getInstance().showSuccess(mActivity, 1, title, "recover_success_recover", 1);
        }
    }

    public void handleUri(Uri uri) {
    }

    public interface ResultCallback {
        void onResult(boolean success,int requestCode);
    }

    /**
     * 按屏幕尺寸采样解码图片
     */
    public final Bitmap decodeSampledBitmap(String imagePath) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight; if the file can't be decoded these stay -1, which leaves inSampleSize at 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // 根据屏幕大小计算inSampleSize值
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int inSampleSize = 1;
        // Square images take the portrait branch. Example: a 4000x3000 landscape photo on a
        // 1080-wide screen gives 4000/1080 = 3 by integer division, while a 3000x4000 portrait
        // photo on a 2340-high screen gives 4000/2340 = 1, so it is decoded at full size.
        if (width > height) {
            // 横向图片，以宽度为基准
            if (width > screenWidth) {
                inSampleSize = width / screenWidth;
            }
        } else {
            // 纵向图片，以高度为基准
            if (height > screenHeight) {
                inSampleSize = height / screenHeight;
            }
        }

        // 使用获取到的inSampleSize值再次解析图片
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // May return null if the file can't be decoded; ShowPreviewTask checks previewBitmap for
        // null before showing it.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        return bitmap;
    }

    @Override
    public void showFeedbackThanks() {
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    public final void initViews() {
        rootLayout=findViewById(R.id.rl_root);
        previewImage=findViewById(R.id.iv_img);
        watermarkLayout=findViewById(R.id.ll_shuiyin_root);
        hitLayout=findViewById(R.id.ll_hit);

        navigationBar=findViewById(R.id.rl_navigation_bar);
        navLeftImage=findViewById(R.id.iv_navigation_bar_left);
        navRightImage=findViewById(R.id.iv_navigation_bar_right);
        titleText=findViewById(R.id.tv_navigation_bar_center);
        pathText=findViewById(R.id.tv_path);
        // The path is hidden here and reaches the user through infoPopup instead.
        pathText.setVisibility(View.GONE);
        deleteLayout=findViewById(R.id.ll_delete);

        findViewById(R.id.ll_share).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                presenter.sharePhoto(imageInfo);
            }
        });

        navRightImage.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Toggles the info popup anchored below the right navigation icon; infoPopup is
                // created further down in this method, so it exists once initViews has finished.
                if (infoPopup!=null){
                    if (!infoPopup.isShowing()){
                        infoPopup.showAsDropDown(navRightImage);
                    }else {
                        infoPopup.dismiss();
                    }
                }
            }
        });

        watermarkLayout.setVisibility(View.GONE);
        hitLayout.setVisibility(View.GONE);
        recoverText = findViewById(R.id.tv_recover);
        hitText = findViewById(R.id.tv_hit);
        // The watermark-removal clause is appended only when isWatermarkFree returns false; both
        // the hint layout and the watermark layout start hidden.
        if (WatermarkUtils.isWatermarkFree()) {
            hitText.setText("当前预览的清晰度即" + actionText + "后的清晰度");
        }else {
            hitText.setText("当前预览的清晰度即" + actionText + "后的清晰度，" + actionText + "后自动去除水印");
        }
        // These labels take actionText's value at this moment, so readIntentData must have run
        // before initViews or they always show the export wording.
        recoverText.setText("立即"+actionText);
        titleText.setText("照片预览");
        titleText.setTextColor(getResources().getColor(R.color.white));
        navigationBar.setBackgroundResource(R.color.black);
        navLeftImage.setImageResource(R.drawable.navback);
        // Requires imageInfo to be set; the creation time shown is the file's last-modified time,
        // which File.lastModified reports as 0 for a missing file.
        String createTime = DateFormatter.formatDateTime(new File(imageInfo.getImgPath()).lastModified());
        infoPopup=new InfoPopup(this,imageInfo.getImgPath(),"创建时间："+createTime,"文件大小："+imageInfo.getImgSizeStr());
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this::onBackClick);
        findViewById(R.id.iv_close).setOnClickListener(this::hideHitLayout);
        findViewById(R.id.ll_recover).setOnClickListener(this::onRecoverClick);
        deleteLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                showDeleteDialog();
            }
        });
    }

    // --- 交互处理 ---

    private void hideHitLayout(View v) {
        hitLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onRecoverClick(View v) {
        showRecoverDialog();
    }

    public final void showDeleteDialog() {
        // The dialog is created once and reused; its text and listener are reapplied on every
        // show, and confirm dismisses it before handing imageInfo to the presenter.
        if (null == deleteDialog) {
            deleteDialog = new BaseHitDialog(mActivity, "确认删除该张照片吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该张照片吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deletePhoto(imageInfo);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showRecoverDialog() {
        String content = "确认" + actionText + "该张照片吗?";
        if (null == recoverDialog) {
            recoverDialog = new BaseHitDialog(mActivity, content, "取消", "确认");
        }
        // setContent reapplies the text so a reused dialog shows the current actionText wording.
        recoverDialog.setContent(content);
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                recoverDialog.dismiss();
                presenter.recoverPhoto(imageInfo);
            }

            @Override
            public void onCancel() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setupStatusBar(this,getWindow());
        // readIntentData runs from this hook, which must come before initView because initViews
        // reads the imageInfo and actionText it sets.
        readIntentData();
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * 页面销毁时释放Bitmap内存
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 经后台线程转交主线程释放资源
        AppContext.getInstance().getBackgroundExecutor().execute(new ClearBitmapTask());

    }

    /**
     * 异步加载预览图片
     */
    public final void loadPreviewAsync() {
        // 在后台线程中异步加载图片
       AppContext.getInstance().getBackgroundExecutor().execute(new LoadPreviewTask());
    }



    public final void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        // Requires extras to be present; a non-empty path builds a minimal ImageInfo of type IMAGE
        // with its size read from the file, otherwise the JSON in IMAGE_INFO is parsed.
        String path= bundle.getString(KEY_PATH,"");
        if (TextUtils.isEmpty(path)){
            String info = bundle.getString(IMAGE_INFO);
            // getInt returns 0 when KEY_TYPE is missing, so a JSON launch without a type is
            // treated as a recover preview.
            previewType=bundle.getInt(KEY_TYPE);
            imageInfo = JsonUtils.fromJson(info,ImageInfo.class);
        }else {
            imageInfo=new ImageInfo();
            imageInfo.setImgPath(path);
            imageInfo.setImageType(ImageType.IMAGE);
            imageInfo.setImgSize(FileUtils4.getFileSize(path));
            imageInfo.setImgSizeStr(StorageFileUtils.formatSize(imageInfo.getImgSize()));
        }
        FileUtils4.createFile(imageInfo.getImgPath());
        if (previewType==0){//如果是恢复预览
            actionText="恢复";
        }
    }

    public class LoadPreviewTask implements Runnable{

        @Override
        public void run() {
            // 停止加载，如果Activity正在销毁
            if (PhotoPreviewNewActivity.this.isFinishing()) {
                return;
            }

            // 加载图片内容
            if (imageInfo.getImageType() == ImageType.IMAGE) {
                if (FileOpenUtils.isScopedStorage()){
                    // Posted to the UI thread because Glide's into must be called there; this run
                    // does not wait and still posts ShowPreviewTask below.
                    runOnUiThread(() -> loadPreviewImage());
                }else {
                    previewBitmap = decodeSampledBitmap(imageInfo.getImgPath());
                    ToastUtils.showFileMessage(PhotoPreviewNewActivity.this,new File(imageInfo.getImgPath()),"图片预览：预览成功");
                }

            } else if (imageInfo.getImageType() == ImageType.IMAGECACHE) {
                if (FileOpenUtils.isScopedStorage()){
                    previewBitmap = BitmapLoader.loadBitmapFromStream(
                            imageInfo.getImgPath(), imageInfo.getHeadIndex(),
                            imageInfo.getTailIndex(), Bitmap.Config.ARGB_8888, 1);
                }else {
                    previewBitmap = BitmapLoader.loadBitmapFromFile(
                            imageInfo.getImgPath(), imageInfo.getHeadIndex(),
                            imageInfo.getTailIndex(), Bitmap.Config.ARGB_8888, 1);
                }

            }

            // 在主线程中更新UI
            AppContext.getInstance().getUiExecutor().execute(new ShowPreviewTask());
        }

        private void loadPreviewImage() {
            // Paths containing Android/data are loaded through a DocumentFile URI with Glide,
            // which shows the ic_def placeholder until the image arrives; other paths are decoded
            // synchronously on the calling thread.
            if(imageInfo.getImgPath().contains("Android/data")){
                DocumentFile documentFile = DocumentFileUtils.getDocumentFile(
                        PhotoPreviewNewActivity.this,
                        imageInfo.getImgPath()
                );
                RequestBuilder<Drawable> imageRequestBuilder = Glide.with(previewImage)
                        .load(documentFile.getUri())
                        .placeholder(R.drawable.ic_def);
                imageRequestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // e is marked nullable by the listener signature, so a failure delivered
                        // without an exception shows the message without a detail.
                        ToastUtils.showMessage(PhotoPreviewNewActivity.this,documentFile,"图片预览：预览失败:"+(e != null ? e.getMessage() : ""));
                        // Returning false lets Glide continue its normal handling after the toast,
                        // such as setting the resource or the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        ToastUtils.showMessage(PhotoPreviewNewActivity.this,documentFile,"图片预览：预览成功");
                        return false;
                    }
                }).into(previewImage);
            }else {
                previewBitmap = decodeSampledBitmap(imageInfo.getImgPath());
            }

        }

        public class ShowPreviewTask implements Runnable{

            @Override
            public void run() {
                // 设置Bitmap到ImageView
                if (previewBitmap != null) {
                    if (previewImage != null) {
                        previewImage.setImageBitmap(previewBitmap);
                        // The PhotoViewAttacher is created after the bitmap is set and adds pinch
                        // zoom to the ImageView.
                        zoomView = new PhotoViewAttacher(previewImage);
                    }
                }
            }
        }
    }


    public class ClearBitmapTask implements Runnable{

        @Override
        public void run() {
            // Hands the actual release to the UI executor, the thread where the ImageView may be
            // touched.
            AppContext.getInstance().getUiExecutor().execute(new RecycleBitmapTask());
        }

        public class RecycleBitmapTask implements Runnable{

            @Override
            public void run() {
                if (previewBitmap != null) {
                    // recycle frees the pixel memory; nulling the field stops later UI tasks from
                    // showing a recycled bitmap, and clearing the ImageView drops its reference to
                    // it.
                    previewBitmap.recycle();
                    previewBitmap = null;
                }
                if (previewImage != null) {
                    previewImage.setImageBitmap(null);
                }
            }
        }
    }
}
