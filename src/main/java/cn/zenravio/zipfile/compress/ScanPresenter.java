/*
 * Drives the startup and scan screen. Each method starts an RxJava request, timer or background
 * task, hands the subscription to addSubscribe and passes results to the view. Most requests share
 * a pipeline of handleResult followed by an IO transformer and a main-thread transformer. Many
 * results are kept in SpConfigHelper preferences rather than returned. A successful config load in
 * loadPayBack triggers a fixed chain of follow-up work, and attachView starts listening for
 * InitAppEvent on the bus. One-time work, such as writing tutorial files and copying old pictures,
 * is gated by boolean preferences that are set only after the work has run.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.InitAppEvent;
import cn.daltaro.zld.zip.zipcommonlib.service.UploadLogService;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import androidx.annotation.Nullable;

public class ScanPresenter extends BasePresenter<ScanView.ScanViewCallback> implements ScanView.Listener {

    /**
     * Fetches the common config list. On success the list is cached before updateLayoutByRegion,
     * so the view lays out from the new config. Then old pictures are copied, the rating status is
     * queried, a session separator is appended to the log, the log service starts and the payment
     * flag is reset. Any failure prints the stack trace and calls onLoadFailed.
     */
    @Override
    public void loadPayBack() {
        addSubscribe(apiService.getCommonList().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformer())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> t) {
                        // 重新缓存配置列表
                        SpConfigHelper.saveCommonConfigList(t);
                        // 通知 view 配置已加载
                        view.updateLayoutByRegion();

                        // 复制旧文件夹文件
                        copyOldPics();

                        // 查询好评状态
                        checkMarketingRating();

                        // Builds a separator: a newline, a run of asterisks, the current time as
                        // yyyy-MM-dd HH:mm:ss, more asterisks and a newline. The true flag appends
                        // it to the log file, so each session's entries start after a timestamped
                        // marker.
                        String separator = "\n**********************" + DateUtil.formatDateWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "****************************\n";
                        FileIOUtils.writeFileFromString(ToastUtils.getLogFile(view.getViewContext()), separator, true);
                        // 初始化日志上传服务
                        initLogService();
                        // 重置支付回调成功标记
                        SpConfigHelper.putPref("pay_back_success", 0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.onLoadFailed();
                    }

                }));

    }

    /**
     * The page layout from the config cached earlier; no request, as nothing may be sent before
     * privacy consent.
     */
    public void loadPageConfig() {
        view.updateLayoutByRegion();
    }

    /**
     * Uses ioTransformerAlt instead of ioTransformer. On failure the view is not told, unlike
     * loadAdConfig.
     */
    @Override
    public void loadAdTypes() {
        addSubscribe(apiService.getAdTypeRate().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformerAlt())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<GetAdTypeRateBean>(null) {
                    @Override
                    public void onNext(GetAdTypeRateBean t) {
                        view.onAdTypeRate(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                }));
    }

    /**
     * Waits 100 ms, then calls goMain on the main thread; the timer's single emitted value is
     * ignored.
     */
    @Override
    public void scheduleCleanup() {
        addSubscribe(Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerCleanup));
    }

    private void onTimerCleanup(Long aLong) throws Exception {
        view.goMain();
    }

    /**
     * Passes the ad time-period list to the view. On failure it calls onSkipAd first, so a failed
     * request leads the view to skip the ad rather than wait.
     */
    public void loadAdConfig() {
        addSubscribe(apiService.getAdTimePeriodConfig().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformer())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<List<GetAdTimePeriodConfigBean>>(null) {
                    @Override
                    public void onNext(List<GetAdTimePeriodConfigBean> t) {
                        view.onAdTimePeriodList(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onSkipAd();
                        e.printStackTrace();
                    }

                }));
    }

    /**
     * Calls refreshToken without handleResult or the main-thread transformer. Both callbacks are
     * empty, so the response and any error are dropped and the view is never touched.
     */
    public void sendHeartbeat() {
        addSubscribe(apiService.refreshToken()
                .compose(RxTransformers.ioTransformer())
                .subscribeWith(new BaseObserver<BaseResponse>(null) {
                    @Override
                    public void onNext(BaseResponse t) {
                        //不处理响应内容
                    }

                    @Override
                    public void onError(Throwable e) {
                        //静默处理
                    }

                }));
    }

    /**
     * After a 15-second delay, asks the view on the main thread to show the permission dialog.
     */
    public void scheduleStorageCheck() {
        addSubscribe(Observable.timer(15L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerStorage));
    }

    private void onTimerStorage(Long aLong) throws Exception {
        view.onShowPermissionDialog();
    }

    /**
     * Ensures the photo cache directory exists off the main thread via ioTransformerAlt, then
     * emits true. The observer ignores the value.
     */
    @Override
    public void initAdFlag() {
        addSubscribe(Observable.<Boolean>create(e -> {
                    // 准备照片缓存目录并发射完成
                    FileUtils4.createOrExistsDir(CacheDirUtils.getPhotoDirPath());
                    e.onNext(true);
                    e.onComplete();
                })
                .compose(RxTransformers.ioTransformerAlt())//声明线程调度
                .subscribeWith(new BaseObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean t) {
                        // 无需处理
                    }
                }));
    }

    /**
     * Writes four tutorial files into the import directory, each named by a numbered title. Each
     * file's text is its title without the numbered prefix.
     */
    public void initDefaultFiles() {
        addSubscribe(Observable.<Boolean>create(e -> {
            // The pref is set after the block, so the tutorial files are written until this has
            // completed once and skipped after that. Each holds its title: the import list leaves
            // out empty files.
            boolean isInitDefaultFile = (boolean) SpConfigHelper.getPref("is_init_default_file", false);
            // 初始化默认教程文件夹
            if (!isInitDefaultFile) {
                FileUtils3.writeTextToFile(new File(CacheDirUtils.getImportDirPath() + File.separator + "教程1：微信文件导入"), "微信文件导入");
                FileUtils3.writeTextToFile(new File(CacheDirUtils.getImportDirPath() + File.separator + "教程2：QQ文件导入"), "QQ文件导入");
                FileUtils3.writeTextToFile(new File(CacheDirUtils.getImportDirPath() + File.separator + "教程3：百度网盘导入"), "百度网盘导入");
                FileUtils3.writeTextToFile(new File(CacheDirUtils.getImportDirPath() + File.separator + "教程4：夸克网盘导入"), "夸克网盘导入");
                SpConfigHelper.putPref("is_init_default_file", true);
            }
            // Emits true whether or not the files were written this time, so the observer sees one
            // item either way.
            e.onNext(true);
            e.onComplete();
        })
                .compose(RxTransformers.ioTransformerAlt())//声明线程调度
                .subscribeWith(new BaseObserver<Boolean>(null) {
                    @Override
                    public void onNext(Boolean t) {
                        // 无需处理
                    }
                }));
    }

    /**
     * Only the arrival of an InitAppEvent matters; its content is not read before
     * onPermissionGranted is called.
     */
    private void onInitAppEvent(InitAppEvent event) throws Exception {
        view.onPermissionGranted();
    }

    /**
     * Subscribes to InitAppEvent on the shared RxBus and delivers it on the main thread. Each call
     * adds another subscription, so every event reaches onInitAppEvent once per call made.
     */
    public final void subscribeInitEvents() {
        addSubscribe(RxBus.getInstance().toObservable(InitAppEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onInitAppEvent));
    }

    @Override
    public void attachView(ScanView.ScanViewCallback view) {
        super.attachView(view);
        subscribeInitEvents();
    }

    @Override
    public void onInitAppDone() {
    }

    /**
     * Unlike the other requests, this observer is built with the view. The user detail is cached
     * on success. Errors are swallowed, since onError is overridden with an empty body.
     */
    public void loadUserDetail() {
        addSubscribe(apiService.getUserDetail().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformer())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean t) {
                        // 缓存最新用户详情信息
                        UserPrefs.saveUserDetail(t);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }


                }));
    }

    /**
     * Either path ends in onScanFilePath: the server result on success, or on failure the bundled
     * scanfilepath.txt asset parsed with Gson into the same bean type.
     */
    public void loadScanFilePath() {
        addSubscribe(apiService.getScanFilePath().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformer())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<ScanFilePathBean>(null) {
                    @Override
                    public void onNext(ScanFilePathBean t) {
                        view.onScanFilePath(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //请求失败时读取本地 scanfilepath.txt
                        String scanMap = ResourceUtils.readAssets2String("scanfilepath.txt");
                        ScanFilePathBean scanFilePathBean = new Gson().fromJson(scanMap, ScanFilePathBean.class);
                        view.onScanFilePath(scanFilePathBean);
                    }

                }));
    }


    /**
     * Starts UploadLogService, then uses its singleton for two checks driven by preferences:
     * uploading a saved error file and scheduling a log upload.
     */
    public final void initLogService() {
        Intent intent = new Intent(view.getViewContext(), UploadLogService.class);
        view.getViewContext().startService(intent);
        UploadLogService.getInstance();
        // Defaults to an empty path, so the upload is skipped both when the pref was never set and
        // when the file it names no longer exists.
        String logFile = (String) SpConfigHelper.getPref("upload_error_file_path", "");
        if (!TextUtils.isEmpty(logFile) && FileUtils4.isFileExists(logFile)) {
            UploadLogService.getInstance().checkAndUploadErrorFile(logFile);
        }
        // Only a stored 1 schedules an upload; the default 0 and any other value do nothing.
        int intPref = (int) SpConfigHelper.getPref("upload_log_file_status", 0);
        if (intPref == 1) {
            UploadLogService.getInstance().scheduleUpload();
        }
    }

    /**
     * Sets IS_FIVE_STAR to 1 when the server reports is_praise 2. Any other value leaves the pref
     * unchanged, so a set flag is never cleared here. Errors are ignored.
     */
    public final void checkMarketingRating() {
        addSubscribe(apiService.getMarketingResult().compose(RxTransformers.handleResult())
                .compose(RxTransformers.ioTransformer())//声明线程调度
                .compose(RxTransformers.mainTransformer())
                .subscribeWith(new BaseObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@Nullable GetMarketingResultBean getMarketingResultBean) {
                        if (getMarketingResultBean.getIs_praise() == 2) {
                            SpConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Copies files once from the old picture and photo directories into the new ones, skipping
     * names already present so existing files are never overwritten. A missing old directory is
     * skipped, and the pref is written only after both directories are handled.
     */
    public final void copyOldPics() {
        boolean isNewCopy = (boolean) SpConfigHelper.getPref("is_copy_old_pic", false);
        if (!isNewCopy) {

            File oldDownloadDir = new File(AppConstants.OLD_PICS_DIR);
            if (oldDownloadDir.exists()) {
                File[] oldDownloadFiles = oldDownloadDir.listFiles();
                for (File oldFile : oldDownloadFiles) {
                    // The name is appended directly to the directory constant, so that constant
                    // must end with a path separator for the copy to land inside it.
                    String newFilePath = AppConstants.NEW_PICS_DIR + oldFile.getName();
                    boolean orExistsFile = FileUtils4.isFileExists(newFilePath);
                    if (!orExistsFile) {
                        FileUtils4.copyFile(oldFile.getAbsolutePath(), newFilePath);
                    }

                }
            }

            File oldPhotosDir = new File(AppConstants.OLD_PHOTOS_DIR);
            if (oldPhotosDir.exists()) {
                File[] oldPhotoFiles = oldPhotosDir.listFiles();
                for (File oldFile : oldPhotoFiles) {
                    String newFilePath = AppConstants.NEW_PHOTOS_DIR + oldFile.getName();
                    boolean orExistsFile = FileUtils4.isFileExists(newFilePath);
                    if (!orExistsFile) {
                        FileUtils4.copyFile(oldFile.getAbsolutePath(), newFilePath);
                    }

                }
            }

            SpConfigHelper.putPref("is_copy_old_pic", true);
        }
    }

    /**
     * Posts a JSON body with "sign" and "userid" as application/json. A response whose data is
     * null leaves the stored token untouched, and errors are dropped. A JSONException from
     * building the body propagates before any request is sent.
     */
    public void uploadTxToken(String sign) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sign", sign);
        body.put("userid", AppSettings.getUserId());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        addSubscribe(apiService.getTxToken(requestBody)
                .compose(RxTransformers.ioTransformer())
                .subscribeWith(new BaseObserver<TxServiceBean>(null) {
                    @Override
                    public void onNext(TxServiceBean bean) {
                        //保存token
                        if (bean.getData() == null) {
                            return;
                        }
                        SpConfigHelper.putPref("tx_yzf_token", bean.getData().getToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }
}
