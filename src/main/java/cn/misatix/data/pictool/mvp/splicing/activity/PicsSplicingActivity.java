/*
 * Hosts a screen for assembling a set of picture entries (FileBean) that arrive in the launching
 * intent under "data". The user can add pictures from the album (up to 9), delete them, reorder
 * them on PicsSortActivity, set watermark text, rename the output, and save or share the result.
 * The shared list pics is the one source of truth: every edit path replaces or mutates it and then
 * pushes it back into the Pics2PdfAdapter. Saving, sharing and watermarking go to
 * SplicingPresenter, which reports back through the SplicingView callbacks. initData reads
 * picsRecycler, which bindViews assigns during initView, so the views must be bound before
 * initData runs.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BitmapUtils;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PathProvider;
import cn.zenravio.zipfile.compress.ShareDialog;
import cn.zenravio.zipfile.compress.SplicingContract;
import cn.zenravio.zipfile.compress.SplicingPresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TimeUtils;
import cn.zenravio.zipfile.compress.VipManager;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.splicing.adapter.Pics2PdfAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * User taps arrive through onClick, which dispatches by view id. Presenter results return through
 * refreshPics, setPics, onSavedToAlbum, shareFile and onSaveSuccess.
 */
public class PicsSplicingActivity extends BaseActivity<SplicingPresenter> implements SplicingContract.SplicingView, View.OnClickListener {

    public TextView titleView;
    public TextView rightButton;
    public TextView lineStroke;
    public LinearLayout navigationBar;
    public RecyclerView picsRecycler;
    public ImageView ocrIcon;
    public InputDialog renameDialog;
    public InputDialog watermarkDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog vipDialog;
    public BaseHitDialog saveDialog;
    public ShareDialog shareDialog;
    public Pics2PdfAdapter adapter;
    /**
     * Working list shown by the adapter. initData, setPics and the REQUEST_EDIT_PICS result each
     * replace it outright, while addPics and the delete dialog mutate it in place.
     */
    public List<FileBean> pics = new ArrayList<>();
    /**
     * A result for this request code carries "oppath", "points" and "filter", which are applied to
     * the entry at clickedPosition.
     */
    public static final int REQUEST_CROP_PIC = 111;
    public static final int REQUEST_EDIT_PICS = 115;
    /**
     * Read from the "type" extra. Value 1 switches the list to horizontal with extra vertical
     * margins, and the value is also forwarded to both presenter save calls.
     */
    public int type = 0;
    /**
     * Stays empty until the watermark dialog is confirmed with non-blank text; both save paths
     * receive it.
     */
    public String watermarkText = "";
    /**
     * Starts as the app name followed by a formatted timestamp. Rename and share both overwrite
     * it.
     */
    public String saveName;
    /**
     * Index of the entry that a REQUEST_CROP_PIC result is written to.
     */
    public int clickedPosition;

    @Override
    public void refreshPics() {
        // Hides the right navigation button and redraws only the last row, which is the one
        // assumed to have changed.
        this.rightButton.setVisibility(View.GONE);
        this.adapter.notifyItemChanged(adapter.getData().size() - 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pics_splicing;
    }

    @Override
    public void initData() {
        showLoadingDialog();
        // The unchecked cast replaces pics with the intent's list, so the extra must be present
        // for the later pics.size() calls to work.
        pics = (List<FileBean>) getIntent().getSerializableExtra("data");
        type = getIntent().getIntExtra("type", 0);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Type 1 lays the pictures out side by side; any other value keeps the default vertical
        // list.
        if (type == 1) {
            manager.setOrientation(RecyclerView.HORIZONTAL);
        }
        picsRecycler.setLayoutManager(manager);
        adapter = new Pics2PdfAdapter();
        picsRecycler.setAdapter(adapter);
        adapter.setList(pics);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        if (type == 1) {
            // The cast requires the RecyclerView's parent to be a LinearLayout. It adds 110 dp
            // above and below so the horizontal strip sits mid-screen.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picsRecycler.getLayoutParams();
            layoutParams.setMargins(0, DensityUtils.dpToPx(110.0f), 0, DensityUtils.dpToPx(110.0f));
            picsRecycler.setLayoutParams(layoutParams);
        }
        new StringBuilder().append("data.size():").append(pics.size());
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the delete child view acts; a tap on the edit child falls through and does nothing.
        if (id != R.id.tv_edit && id == R.id.tv_del) {
            showDeleteDialog(position);
        }
    }

    public final void selectPics() {
        // The cap is checked with ==, so it relies on the list never growing past 9. addPics stays
        // under it because selectCount limits the picker.
        if (pics.size() == 9) {
            showToast("最多只能导入9张图片！");
            return;
        }
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(false)
                .columnCount(3)
                .selectCount(9 - pics.size())
                .onResult(result -> {
                    addPics(result);
                })
                .onCancel(result -> doNothing(result))
                .start();
    }

    public static void doNothing(String r) {
    }

    private void addPics(ArrayList<AlbumFile> result) {
        // Only the first selected file's path is validated. If it fails, no picture from the
        // selection is added.
        if (!FileUtils4.isValidImage(result.get(0).getPath())) {
            showToast("图片异常");
            return;
        }
        List<FileBean> data = new ArrayList<>();
        for (AlbumFile item : result) {
            FileBean bean = new FileBean();
            // Each selection is written to a fresh temp path, so later edits and the deletes in
            // exitActivity act on copies rather than the album originals.
            String desPath = PathProvider.createTempImagePath();
            int orientation = BitmapUtils.getExifRotation(item.getPath());
            // A non-zero EXIF rotation (say 90) is baked into the pixels. The image is decoded as
            // RGB565, rotated, written as JPEG at quality 100, and both bitmaps are recycled. An
            // unrotated file is copied byte for byte.
            if (orientation != 0) {
                Bitmap bitmap = BitmapUtils.decodeFileRgb565(item.getPath());
                Bitmap newBitmap = BitmapUtils.rotateBitmap(orientation, bitmap);
                BitmapUtils.saveAsJpeg(newBitmap, desPath, 100);
                BitmapUtils.recycleBitmap(bitmap);
                BitmapUtils.recycleBitmap(newBitmap);
            } else {
                FileUtils4.copyFile(item.getPath(), desPath);
            }
            bean.setSrcImgPath(desPath);
            // New entries start with filter 0 and no processed image path.
            bean.setFilter(0);
            bean.setCreateTime(item.getAddDate());
            bean.setFileTitle(item.getBucketName());
            data.add(bean);
        }
        showToast("添加成功");
        // New pictures are appended after the existing ones, keeping the current order.
        pics.addAll(data);
        adapter.setList(pics);
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new SplicingPresenter();
        }
    }

    @Override
    public void onSavedToAlbum(String path) {
        // The scanner broadcast asks the media store to index the new file so it shows up in the
        // gallery.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(path))));
        showToast("保存至相册成功");
    }

    @Override
    public void shareFile(String path) {
        // Wraps the single path in a list and posts a ShareFileEvent on the RxBus for its
        // subscribers to handle.
        ArrayList<File> files = new ArrayList<>();
        files.add(new File(path));
        RxBus.getDefault().post(new ShareFileEvent(this, files));
    }

    public final void exitActivity() {
        // Deletes both the source copy and the processed image of every entry, then finishes. The
        // back key and the left navigation icon both come here.
        if (!ListUtils.isEmpty(pics)) {
            for (int i = 0; i < pics.size(); i++) {
                FileUtils4.deleteFile(pics.get(i).getSrcImgPath());
                FileUtils4.deleteFile(pics.get(i).getOpImgPath());
            }
        }
        finish();
    }

    @Override
    public void setPics(List<FileBean> pics) {
        // The presenter's list replaces the reference, so later edits act on the list the
        // presenter returned.
        this.pics = pics;
        adapter.setList(this.pics);
    }

    @Override
    public void onSaveSuccess() {
        showToast("保存至相册成功");
    }

    public final void showWatermarkDialog() {
        // The dialog is built once and reused. Its listener is reinstalled on every show, so the
        // callbacks always refer to the current dialog.
        if (watermarkDialog == null) {
            watermarkDialog = new InputDialog(this, "输入防盗水印标识", null, null);
            watermarkDialog.getInputView().setMaxLines(15);
        }
        watermarkDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                watermarkText = watermarkDialog.getInputView().getTrimmedString();
                // Blank input shows a toast and leaves the dialog open; the previous watermarkText
                // has already been overwritten with the empty string.
                if (TextUtils.isEmpty(watermarkText)) {
                    showToast("输入不能为空");
                    return;
                }
                watermarkDialog.dismiss();
                // The presenter receives the whole current list together with the watermark text.
                presenter.addWatermark(pics, watermarkText);
            }

            @Override
            public void onCancel() {
                watermarkDialog.dismiss();
            }
        });
        watermarkDialog.show();
    }

    @Override
    public void initView() {
        StatusBarUtils.setTransparentStatusBar(this, getWindow());
        // Views must be bound before the title text, the right button and the underline width are
        // touched below.
        bindViews();
        saveName = getString(R.string.app_name) + TimeUtils.formatTimestamp(new Date().getTime());
        titleView.setText(saveName);
        rightButton.setVisibility(View.GONE);
        updateLineWidth();
        StatusBarUtils.setStatusBarColor(this, getWindow(), R.color.bg_app, R.color.bg_app);
        // The album picker is configured here with a Glide-based loader for both paths and
        // AlbumFile items; selectPics depends on this having run first.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumLoader() {
                    @Override
                    public void load(ImageView imageView, String imagePath) {
                        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
                    }

                    @Override
                    public void load(ImageView imageView, AlbumFile albumFile) {
                        Glide.with(imageView.getContext()).load(albumFile.getPath()).into(imageView);
                    }
                })
                .build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, so data is only dereferenced on success.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CROP_PIC:
                String path = data.getStringExtra("oppath");
                String points = data.getStringExtra("points");
                int filter = data.getIntExtra("filter",0);
                // The crop result's corner-point JSON, processed image path and filter are stored
                // on the chosen entry. Only that row is redrawn.
                pics.get(clickedPosition).setCrop4PointsJson(points);
                pics.get(clickedPosition).setOpImgPath(path);
                pics.get(clickedPosition).setFilter(filter);
                adapter.notifyItemChanged(clickedPosition);
                break;
            case REQUEST_EDIT_PICS:
                // The sort screen returns the whole reordered list under "data", which replaces
                // pics.
                pics = (List<FileBean>) data.getSerializableExtra("data");
                adapter.setList(pics);
                break;
        }
    }

    public final void showRenameDialog(String old) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(this, "重命名", null, null);
        }
        // The input is pre-filled with the current name. On confirm the title, the underline width
        // and saveName are updated together.
        renameDialog.getInputView().setText(old);
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                String name = renameDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(name)) {
                    showToast("输入不能为空");
                    return;
                }
                renameDialog.dismiss();
                titleView.setText(name);
                updateLineWidth();
                saveName = name;
            }

            @Override
            public void onCancel() {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    public final void showShareDialog() {
        // Pre-fills the dialog with the current saveName. A confirmed non-blank name becomes the
        // new title and saveName before it is sent to saveSplicedPics with the list, type,
        // watermark and the two logo strings.
        String old = saveName;
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, "确定分享图片吗？","分享图片名：", "取消", "确定");
        }
        shareDialog.getInputView().setText(old);
        shareDialog.setOnDialogClickListener(new ShareDialog.ShareInputDialogListener() {
            @Override
            public void onConfirm() {
                String name = shareDialog.getInputView().getTrimmedString();
                if (TextUtils.isEmpty(name)) {
                    showToast("文件名不能为空");
                    return;
                }
                saveName = name;
                titleView.setText(saveName);
                updateLineWidth();
                shareDialog.dismissDialog();
                presenter.saveSplicedPics(PicsSplicingActivity.this,name,pics,type,watermarkText,getString(R.string.app_logo_text),getString(R.string.app_logo_text_v));
            }

            @Override
            public void onCancel() {
                shareDialog.dismissDialog();
            }
        });
        shareDialog.showDialog();
    }

    public final void updateLineWidth() {
        // Measuring with UNSPECIFIED specs gives the title's natural text width regardless of its
        // layout constraints.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.titleView.measure(w, h);
        // The local named height holds the measured width. The underline becomes that width plus
        // 10 px and 3 dp tall; for example, a 200 px title gives a 210 px line.
        int height = titleView.getMeasuredWidth();
        ViewGroup.LayoutParams params = this.lineStroke.getLayoutParams();
        params.width = height + 10;
        params.height = DensityUtils.dpToPx(3.0f);
        this.lineStroke.setLayoutParams(params);
    }

    public final void showDeleteDialog(int position) {
        // The position is captured when the dialog is shown, and confirm removes that index before
        // resetting the adapter list.
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(this, "确定删除吗？", "取消", "确定");
        }
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                pics.remove(position);
                adapter.setList(pics);
                showToast("删除图片成功");
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new BaseHitDialog(this, "你确定保存至相册吗？", "取消", "确定");
        }
        saveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                saveDialog.dismiss();
                // Unlike sharing, saving to the album also passes AppConstants.APP_TYPE to the
                // presenter.
                presenter.saveToAlbum(PicsSplicingActivity.this, pics, type, watermarkText, getString(R.string.app_logo_text), getString(R.string.app_logo_text_v), AppConstants.APP_TYPE);
            }

            @Override
            public void onCancel() {
                saveDialog.dismiss();
            }
        });
        saveDialog.show();
    }

    public final void showVipDialog() {
        if (vipDialog == null) {
            // Confirming opens the membership page through VipManager; cancel only closes the
            // dialog.
            vipDialog = new BaseHitDialog(this, "去水印是会员特权，您可以通过成为会员获得此特权.", "取消", "确定");
        }
        vipDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                vipDialog.dismiss();
                VipManager.openVipPage(PicsSplicingActivity.this);
            }

            @Override
            public void onCancel() {
                vipDialog.dismiss();
            }
        });
        vipDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick treats as too quick are dropped before any dispatch, which keeps
        // dialogs and screens from opening twice.
        if (isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_navigation_bar_left) {
            exitActivity();
        } else if (viewId == R.id.tv_navigation_bar_right) {
            showVipDialog();
        } else if (viewId == R.id.ll_container_add) {
            selectPics();
        } else if (viewId == R.id.ll_container_save_mark) {
            showWatermarkDialog();
        } else if (viewId == R.id.ll_container_edit) {
            Intent intent = new Intent(this, PicsSortActivity.class);
            // The list is sent as a Serializable, and the sort screen's answer comes back through
            // REQUEST_EDIT_PICS.
            intent.putExtra("data", (Serializable) pics);
            startActivityForResult(intent, REQUEST_EDIT_PICS);
        } else if (viewId == R.id.ll_container_share) {
            showShareDialog();
        } else if (viewId == R.id.ll_container_save) {
            // Saving requires at least one picture; the share path has no such check.
            if (ListUtils.isEmpty(pics)) {
                showToast("请选择图片");
                return;
            }
            showSaveDialog();
        } else if (viewId == R.id.tv_navigation_bar_center) {
            showRenameDialog(saveName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes through exitActivity and is consumed, so the temp image files are
        // deleted before the screen closes.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void warnMaxPics() {
        // Shows the limit toast only when the list holds exactly 9 entries.
        if (pics.size() == 9) {
            showToast("最多只能导入9张图片！");
        }
    }

    public final void bindViews() {
        // Wires the eight clickable views to onClick, then caches the views the rest of the screen
        // reads.
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.ll_container_add).setOnClickListener(this);
        findViewById(R.id.ll_container_save_mark).setOnClickListener(this);
        findViewById(R.id.ll_container_edit).setOnClickListener(this);
        findViewById(R.id.ll_container_share).setOnClickListener(this);
        findViewById(R.id.ll_container_save).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_right).setOnClickListener(this);
        findViewById(R.id.tv_navigation_bar_center).setOnClickListener(this);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        rightButton = findViewById(R.id.tv_navigation_bar_right);
        lineStroke = findViewById(R.id.tv_line_stroke);
        navigationBar = findViewById(R.id.rl_navigation_bar);
        picsRecycler = findViewById(R.id.rv_pics);
        ocrIcon = findViewById(R.id.iv_ocr);
    }
}
