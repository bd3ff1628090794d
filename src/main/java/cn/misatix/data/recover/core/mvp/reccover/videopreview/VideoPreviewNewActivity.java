/*
 * Full-screen preview for one video file whose path and mode come from the launching intent, with
 * a confirm-then-act flow for exporting or recovering it and for deleting it. `initView` reads the
 * extras into `videoPath` and `actionLabel`, and `init` then binds the views and starts playback
 * from a content URI. A 100 ms RxJava interval, held in `progressSubscription`, drives the seek
 * bar and elapsed-time label on the main thread. The interval is disposed and restarted around
 * every start, completion, pause and exit, so only one ticker runs at a time. Confirmed actions
 * are handed to `VideoPreviewPresenter`, which calls back `onRecoverSuccess`.
 */
package cn.misatix.data.recover.core.mvp.reccover.videopreview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.DensityUtils;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.InfoPopup;
import cn.zenravio.zipfile.compress.Notifier;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.PreviewView;
import cn.zenravio.zipfile.compress.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.ThreadUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.VideoPreviewPresenter;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoPreviewNewActivity extends BaseActivity<VideoPreviewPresenter>
        implements PreviewView.OnFeedbackListener, View.OnClickListener {
    /**
     * Intent keys read by `readIntentExtras` and written by `buildArguments`; both sides must use
     * these same constants.
     */
    public static final String EXTRA_PATH = "key_for_path";
    public static final String EXTRA_TYPE = "key_for_type";

    /**
     * Mode flag from the intent: 0 switches `actionLabel` to the recover wording, and any other
     * value keeps the export wording.
     */
    public int type = 1; // 默认为1
    public VideoView videoView;
    public TextView centerTitle;
    public TextView recoverText;
    public LinearLayout recoverLayout;
    public TextView hitText;
    public LinearLayout hitLayout;
    public LinearLayout watermarkLayout;
    public ImageView leftNavIcon;
    public ImageView rightNavIcon;
    public ImageView playIcon;
    public LinearLayout deleteLayout;
    public RelativeLayout navBar;
    public String videoPath;
    public SeekBar progressSeekBar;
    public TextView scheduleText;

    public TextView totalTimeText;
    public TextView pathText;
    public InfoPopup infoPopup;
    /**
     * Handle to the running progress ticker; null until the first `startProgressUpdates` call.
     */
    public Disposable progressSubscription;
    public BaseHitDialog recoverDialog;
    public BaseHitDialog deleteDialog;
    /**
     * Verb spliced into the button, hint, confirm-dialog and success texts, so one flag changes
     * every string consistently.
     */
    public String actionLabel = "导出";

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_new_preview;
    }

    @Override
    public void initData() {
        init();
    }

    /**
     * Relies on `videoPath` already having been set by `readIntentExtras`; with a null path,
     * `contains` throws before any view is used.
     */
    public final void init() {
        bindViews();

        if (FileOpenUtils.isScopedStorage() && videoPath.contains("Android/data") && !videoPath.contains(getPackageName())) {
            // 其他应用 Android/data 下的文件通过 DocumentFile 访问
            DocumentFile documentFile = DocumentFileUtils.getDocumentFile(this, videoPath);
            Uri videoURI = documentFile.getUri();
            videoView.setVideoURI(videoURI);
            videoView.start();
        } else {
            // 普通文件通过 FileProvider 访问
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                // The authority is the app package plus ".fileprovider", so it must match the
                // provider declared for this app, or `getUriForFile` throws. If the file is
                // missing, nothing is played and the view stays empty.
                Uri videoURI = FileProvider.getUriForFile(this, AppContext.getInstance().getPackageName() + ".fileprovider", videoFile);
                videoView.setVideoURI(videoURI);
                videoView.start();
            }
        }
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new VideoPreviewPresenter();
        }
    }

    @Override
    public void onRecoverSuccess(String mDesPath) {
        // Wording follows the mode, e.g. type 0 yields "成功恢复该视频".
        String content = "成功" + actionLabel + "该视频";
        Notifier.getInstance().showSuccess(mActivity, 2,
                content, "recover_success_recover", 1);
    }

    /**
     * Safe to call repeatedly; it is always called before a new ticker starts, so that two
     * intervals never update the same views.
     */
    public final void disposeProgress() {
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
        }
    }

    public final void bindViews() {
        videoView = findViewById(R.id.videoview);
        centerTitle = findViewById(R.id.tv_navigation_bar_center);
        recoverText = findViewById(R.id.tv_recover);
        recoverLayout = findViewById(R.id.ll_recover);
        hitText = findViewById(R.id.tv_hit);
        hitLayout = findViewById(R.id.ll_hit);
        watermarkLayout = findViewById(R.id.ll_shuiyin_root);
        leftNavIcon = findViewById(R.id.iv_navigation_bar_left);
        rightNavIcon = findViewById(R.id.iv_navigation_bar_right);
        playIcon = findViewById(R.id.iv_play);
        deleteLayout = findViewById(R.id.ll_delete);
        navBar = findViewById(R.id.rl_navigation_bar);
        progressSeekBar = findViewById(R.id.seekbar_schedule);
        scheduleText = findViewById(R.id.tv_schedule);
        totalTimeText = findViewById(R.id.tv_total_time);
        pathText = findViewById(R.id.tv_path);

        recoverLayout.setOnClickListener(this);

        // `actionLabel` is already final here because `initView` read the extras first.
        recoverText.setText("立即" + actionLabel);
        hitText.setText("视频" + actionLabel + "后自动去除水印");

        hitLayout.setVisibility(View.GONE);
        watermarkLayout.setVisibility(View.GONE);

        centerTitle.setText("视频预览");
        centerTitle.setTextColor(getResources().getColor(R.color.white));
        navBar.setBackgroundResource(R.color.black);
        leftNavIcon.setImageResource(R.drawable.navback);

        // The metadata is read once, when the popup is built, so changes to the file while the
        // screen is open are not reflected.
        String time = DateFormatter.formatDateTime(new File(videoPath).lastModified());
        String path = "创建时间：" + time;
        String size = "文件大小：" + DensityUtils.formatFileSize(new File(videoPath).length(), 2);
        infoPopup = new InfoPopup(this, videoPath, path, size);

        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Toggles the info popup: it opens anchored under the icon and closes on a second tap.
        rightNavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoPopup != null) {
                    if (!infoPopup.isShowing()) {
                        infoPopup.showAsDropDown(rightNavIcon);
                    } else {
                        infoPopup.dismiss();
                    }
                }
            }
        });

        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        videoView.setOnCompletionListener(this::resetPlayback);

        // `VideoView` keeps a single error listener, so the one registered below replaces this
        // one. The effective error path runs `onPreviewFailed`, then `onOpenFailed`, and returns
        // the latter's true.
        videoView.setOnErrorListener(this::onOpenFailed);

        videoView.setOnPreparedListener(this::onVideoPrepared);

        videoView.setOnErrorListener((mp, what, extra) -> {
            onPreviewFailed(mp, what, extra);
            return onOpenFailed(mp, what, extra);
        });

        videoView.setOnInfoListener(this::onVideoInfo);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress values are milliseconds, because `onVideoPrepared` sets the max to the
                // duration; the seek happens only when the drag ends, not on each change.
                videoView.seekTo(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        playIcon.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Resuming restarts the ticker after disposing any old one; pausing leaves the
                // ticker running, but it then keeps writing the same position.
                if (videoView.isPlaying()) {
                    // 暂停播放
                    videoView.pause();
                    playIcon.setImageResource(R.drawable.detail_play_w);
                } else {
                    // 开始播放
                    videoView.start();
                    disposeProgress();
                    startProgressUpdates(videoView);
                    playIcon.setImageResource(R.drawable.detail_pause_w);
                }
            }
        });

        deleteLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Called when playback reaches the end: stops the ticker and rewinds the bar and label to 0 so
     * the screen shows a finished state.
     */
    private void resetPlayback(MediaPlayer mp) {

        playIcon.setImageResource(R.drawable.detail_play_w);
        disposeProgress();

        progressSeekBar.setProgress(0);
        scheduleText.setText(DateUtil.formatMillisAuto(0));
    }

    /**
     * If the extras lack `EXTRA_TYPE`, `getInt` returns 0, so the recover wording is chosen; a
     * missing bundle leaves type 1 and the export wording.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoPath = extras.getString(EXTRA_PATH);
            this.type = extras.getInt(EXTRA_TYPE);
            if (type == 0) {
                actionLabel = "恢复";
            }
        }
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(mActivity);
        readIntentExtras();
    }

    @Override
    public void onClose() {
        finish();
    }

    public final void startProgressUpdates(VideoView mp) {
        // The interval ticks on an io scheduler, but results are observed on the main thread,
        // which the view updates in `updateProgress` require. Errors only print a stack trace.
        progressSubscription = Observable.interval(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(ThreadUtils.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> updateProgress(mp, aLong), throwable -> logError(throwable));

    }

    // 每次定时刷新播放进度
    private void updateProgress(VideoView mp, Long aLong) throws Exception {
        // A position of 0 is skipped, so before the player reports progress the label keeps its
        // last value instead of flashing 0.
        if (mp != null && mp.getCurrentPosition() != 0) {
            scheduleText.setText(DateUtil.formatMillisAuto(mp.getCurrentPosition()));
            progressSeekBar.setProgress(mp.getCurrentPosition());
        }
    }

    public static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    public final void showDeleteDialog() {
        // The dialog is built once and reused; the content and listener are reset on every show,
        // so the confirm action always targets the current `videoPath`.
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, "确认删除该视频吗?", "取消", "确认");
        }
        deleteDialog.setContent("确认删除该视频吗?");
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteVideo(videoPath);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    public final void showRecoverDialog() {
        // For example, type 0 gives "确认恢复该视频吗?", and other types give "确认导出该视频吗?".
        String result = "确认" + actionLabel + "该视频吗?";
        if (recoverDialog == null) {
            recoverDialog = new BaseHitDialog(mActivity, result, "取消", "确认");
        }
        recoverDialog.setContent(result);
        recoverDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                recoverDialog.dismiss();

                presenter.recoverVideo(videoPath);
            }

            @Override
            public void onCancel() {
                recoverDialog.dismiss();
            }
        });
        recoverDialog.show();
    }

    @Override
    public void onBackPressed() {
        videoView.start();
        disposeProgress();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int vIid = v.getId();
        if (vIid == R.id.iv_navigation_bar_left) {
            // Stops and releases the player and the ticker before finishing, so no interval
            // callback touches views of a finished activity.
            videoView.stopPlayback();
            disposeProgress();
            finish();
        } else if (vIid == R.id.iv_navigation_bar_right) {
            videoView.stopPlayback();
            disposeProgress();
            finish();
        } else if (vIid == R.id.ll_recover) {
            showRecoverDialog();
        } else if (vIid == R.id.iv_close) {
            hitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFeedback() {
        // 处理意见反馈
        showToast("非常感谢您的反馈，我们将努力改善！");
    }

    /**
     * 播放失败
     */
    private boolean onPreviewFailed(MediaPlayer mp, int what, int extra) {
        // Reports the failure with the platform's `what` code before `onOpenFailed` runs.
        ToastUtils.showPreviewResult(this, new File(videoPath), "视频预览：预览失败：" + what);
        // Returning false marks the error as not handled here; the caller decides the final
        // result.
        return false;
    }

    /**
     * 视频准备完毕
     */
    private void onVideoPrepared(MediaPlayer mp) {

        try {
            int width = videoView.getWidth();
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // This keeps the video's aspect ratio at the view's current width. For example, width
            // 1080 with a 1920×1080 video gives 1080*1080/1920 = 607 (integer division). A video
            // width of 0 throws `ArithmeticException`; it is caught, and the layout stays
            // unchanged.
            int height = width * videoHeight / videoWidth;
            ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
            videoParams.width = videoView.getWidth();
            videoParams.height = height;
            videoView.setLayoutParams(videoParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These steps run even when resizing failed, so the seek range and total time are always
        // set from the prepared duration.
        progressSeekBar.setMax(mp.getDuration());
        totalTimeText.setText(DateUtil.formatMillisAuto(mp.getDuration()));

        // Playback was already started in `init`, so the ticker starts here, once the duration is
        // known.
        disposeProgress();
        startProgressUpdates(videoView);
        ToastUtils.showPreviewResult(this, new File(videoPath), "视频预览：预览成功");
    }

    /**
     * 视频准备信息
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        // Refreshes position on info events such as buffering; returning false leaves default
        // handling to the player.
        scheduleText.setText(DateUtil.formatMillisAuto(videoView.getCurrentPosition()));
        progressSeekBar.setProgress(videoView.getCurrentPosition());
        return false;
    }

    /**
     * 视频播放错误
     */
    private boolean onOpenFailed(MediaPlayer mp, int what, int extra) {
        playIcon.setImageResource(R.drawable.detail_play_w);
        showToast("打开文件失败，请用三方应用打开");
        FileOpenUtils.openFile(this, new File(videoPath));
        // Returning true marks the error as handled, so `VideoView` shows no error dialog of its
        // own. The file is handed to an external app instead.
        return true;
    }

    @Override
    public void onPause() {
        // `stopPlayback` releases the player, so returning to this screen does not resume the
        // video by itself.
        videoView.stopPlayback();
        disposeProgress();
        super.onPause();
    }

    /**
     * Builds extras whose keys match `readIntentExtras`, for use when starting this activity.
     */
    public static Bundle buildArguments(String videoPath, int type) {
        Bundle args = new Bundle();
        args.putString(EXTRA_PATH, videoPath);
        args.putInt(EXTRA_TYPE, type);
        return args;
    }
}
