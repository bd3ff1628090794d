/*
 * Uploads the app's log file and error files to OSS with temporary credentials from the API, using
 * account type "2" for logs and "3" for error files. scheduleUpload either posts message 0 at once
 * or delays it until the configured interval since lastUploadTime has passed. The handler then
 * checks the switches and calls uploadLogFiles, which calls itself again on failure.
 * checkAndUploadErrorFile applies a chain of guards before uploading through uploadFile and
 * recordUploadError. State passes through instance fields and SpConfigHelper preferences, not
 * through arguments.
 */
package cn.daltaro.zld.zip.zipcommonlib.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.oss.GetStsAccountBean;
import cn.zenravio.zipfile.compress.ApiServiceProxy;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.AppSettings;
import io.reactivex.disposables.Disposable;
import cn.zenravio.zipfile.compress.FileNameUtils;
import com.alibaba.sdk.android.oss.OSSClient;
import cn.zenravio.zipfile.compress.OssConfig;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadLogService extends Service {

    /**
     * Filled lazily by getInstance with a plain constructor call when still null.
     */
    public static UploadLogService instance;

    /**
     * Because this starts at 0, the first scheduleUpload sees a huge elapsed time and uploads at
     * once.
     */
    public long lastUploadTime = 0;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // If either switch is off the message is dropped and nothing is rescheduled,
                    // so the next upload waits for another scheduleUpload call.
                    if (!AppSettings.isUploadLogOn()) {
                        return;
                    }
                    if (!AppSettings.isUserLogUnderLimit()) {
                        return;
                    }
                    uploadLogFiles();
                }
                break;
            }
        }
    };

    /**
     * Set while a delayed message is pending, so repeated scheduleUpload calls do not stack
     * delays; only a successful log upload clears it.
     */
    public boolean isHaveJop = false;

    public Disposable subscription;

    public static UploadLogService getInstance() {
        if (instance == null) {
            instance = new UploadLogService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    /**
     * 间隔多少时间跟新一次日志
     */
    public void scheduleUpload() {
        // The interval is in seconds; for example, an interval of 60 with the last upload 20 s ago
        // gives 20000 ms elapsed, which is not over 60000, so the message is delayed 60000 - 20000
        // = 40000 ms.
        int interval = (int) SpConfigHelper.getPref("upload_log_interval", 0);
        //判断上次是否长时间未跟新，大于规定时间就立即跟新
        long time = System.currentTimeMillis() - lastUploadTime;
        if (time > interval * 1000) {
            handler.sendEmptyMessage(0);
        } else {
            if (isHaveJop) {
                return;
            }
            time = (interval * 1000) - System.currentTimeMillis() + lastUploadTime;
            handler.sendEmptyMessageDelayed(0, time);
            isHaveJop = true;
            // Marks a pending upload; the success path of uploadLogFiles writes 0 back.
            SpConfigHelper.putPref("upload_log_file_status", 1);
        }
    }

    /**
     * Counts consecutive failed log uploads and is reset only on success.
     */
    public int errCount = 0;

    /**上传日志文件*/
    public void uploadLogFiles() {
        // Removes any delayed message 0 so that a scheduled run does not fire again after this
        // direct upload.
        handler.removeMessages(0);
        File file = ToastUtils.getLogFile(AppContext.getContext());
        if (!AppSettings.isLoggedIn()) {
            return;
        }
        //更新上传日志时间
        lastUploadTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A pending upload is cancelled before the next one starts.
                if (subscription != null && !subscription.isDisposed()) {
                    subscription.dispose();
                }
                subscription = ApiServiceProxy.getInstance().getNewOSSStsAccount("2").compose(RxTransformers.applySchedulers())
                        .compose(RxTransformers.handleResult())
                        .map(bean -> {
                            String fileName = FileNameUtils.getFileName(file.getAbsolutePath());
                            String filePath = bean.getFile_dir() + fileName;
                            OSSClient ossClient = new OSSClient(AppContext.getContext(),
                                    bean.getEndpoint(),
                                    OssConfig.getCredentialProvider(bean.getAccesskey(), bean.getAccesskeysecret(), bean.getSecuritytoken()),
                                    OssConfig.getClientConfiguration());
                            PutObjectRequest put = new PutObjectRequest(bean.getBucketname(), filePath, file.getAbsolutePath());
                            put.setProgressCallback((request1, currentSize, totalSize) -> {
                            });

                            // 这里是同步上传
                            ossClient.putObject(put);
                            return filePath;
                        })
                        .subscribe(s -> {
                            errCount = 0;
                            isHaveJop = false;
                            SpConfigHelper.putPref("upload_log_file_status", 0);
                        }, throwable -> {
                            throwable.printStackTrace();
                            errCount++;
                            // The first failure sets the count to 1 and the second to 2, and both
                            // retry; the third sets it to 3 and stops, so at most three attempts
                            // run in a row.
                            if (errCount < 3) {
                                uploadLogFiles();
                            }
                        });
            }
        }).start();
    }

    public Disposable uploadSubscription;

    /**
     *  上传日志信息
     */
    public void checkAndUploadErrorFile(String errorFile) {
        boolean isUploadFileOpen = AppSettings.isUploadFileSwitchOn();
        //是否上传文件开关没开，返回
        if (!isUploadFileOpen) {
            return;
        }
        //是否登录，没登录返回
        if (!AppSettings.isLoggedIn()) {
            return;
        }
        File file = new File(errorFile);
        //如果没有文件存在，返回
        if (!file.exists()) {
            return;
        }
        String json = (String) SpConfigHelper.getPref("error_file_list", "[]");
        List<String> list;
        try {
            // If the stored JSON cannot be parsed, the list falls back to empty, so earlier
            // uploads are no longer remembered.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        //当前的崩溃文件路径在崩溃列表里就返回
        if (list.contains(errorFile)) {
            return;
        }
        int size_max = (int) SpConfigHelper.getPref("user_file_single_size_max", 0);
        // The size is in MB; a 3145728-byte file gives 3.0, so with size_max 0 any non-empty file
        // is skipped.
        float v = file.length() * 1.0f / 1024 / 1024;
        //错误日志的大小超过设置上线就返回
        if (v > size_max) {
            return;
        }
        long time = (long) SpConfigHelper.getPref("error_file_upload_TIME", 0L);
        // An AtomicInteger is used so the lambda passed to subscribe can increment it.
        AtomicInteger num = new AtomicInteger((int) SpConfigHelper.getPref("error_file_upload_num", 0));
        int count_max = (int) SpConfigHelper.getPref("user_file_count_max", 0);

        //24小时跟新错误文件的上传次数
        if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
            num.set(0);
            SpConfigHelper.putPref("error_file_upload_TIME", System.currentTimeMillis());
        } else {
            //上传次数超过预设值就不跟新
            if (num.get() >= count_max) {
                return;
            }
        }

        // The path is stored before the upload; only recordUploadError clears it, so it stays set
        // when an upload fails.
        SpConfigHelper.putPref("upload_error_file_path", file.getAbsolutePath());

        final List<String> errorList = list;
        new Thread(() -> {
            uploadSubscription = ApiServiceProxy.getInstance().getNewOSSStsAccount("3").compose(RxTransformers.applySchedulers())
                    .compose(RxTransformers.handleResult())
                    .map(bean -> uploadFile(file, bean))
                    .subscribe(objectKey -> recordUploadError(errorList, errorFile, num, objectKey),
                            UploadLogService::handleError);
        }).start();

        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
        }
    }

    /**
     * Builds the object key as file_dir plus the file name, for example "logs/" and "crash.txt"
     * give "logs/crash.txt", and uploads synchronously; the key becomes the value passed to the
     * success consumer.
     */
    public static String uploadFile(File file, GetStsAccountBean bean) throws Exception {
        String fileName = FileNameUtils.getFileName(file.getAbsolutePath());
        String filePath = bean.getFile_dir() + fileName;
        OSSClient ossClient = new OSSClient(AppContext.getContext(),
                bean.getEndpoint(),
                OssConfig.getCredentialProvider(bean.getAccesskey(),
                        bean.getAccesskeysecret(), bean.getSecuritytoken()),
                OssConfig.getClientConfiguration());
        PutObjectRequest put = new PutObjectRequest(bean.getBucketname(),
                filePath, file.getAbsolutePath());
        put.setProgressCallback(UploadLogService::onUploadProgress);
        // 这里是同步上传
        ossClient.putObject(put);
        return filePath;
    }

    /**
     * 上传进度回调
     *
     * @param request      上传文件请求
     * @param currentSize  上传进度
     * @param totalSize    文件大小
     */
    public static void onUploadProgress(PutObjectRequest request, long currentSize, long totalSize) {
    }

    public static void recordUploadError(List<String> list, String errorFile, AtomicInteger num,
            String objectKey) throws Exception {
        // Adding the path to the stored list makes later calls with the same path return early.
        list.add(errorFile);
        SpConfigHelper.putPref("error_file_list", new Gson().toJson(list));
        num.getAndIncrement();
        SpConfigHelper.putPref("error_file_upload_num", num.get());
        SpConfigHelper.putPref("upload_error_file_path", "");
    }

    /**
     * Only prints the error; the daily count is unchanged and no retry happens.
     */
    public static void handleError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

}
