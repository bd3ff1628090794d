/*
 * Drives the home screen. On attach it subscribes to app-wide RxBus events and turns each one into
 * a single view callback on the main thread. It also runs network loads, local media scans, the
 * storage-permission flow and file import. The service config travels in a loop:
 * GetServiceConfigEvent starts loadCustomerService, which saves the config and posts
 * UpdateServiceConfigEvent, whose handler calls view.onPageLoaded. The permission methods share
 * the is_refuse_write_permission preference and the applyHintPop popup. All work goes through
 * addSubscribe into the presenter's subscription set.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.net.Uri;
import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.TabAdInitEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsDetailForeverBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PicCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PromotionShowEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.TabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipPartEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoCompressUpdateEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ShowInsertAdEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import com.tbruyelle.rxpermissions2.Permission;

public class HomePresenter extends BasePresenter<HomeView.Listener> implements HomeView.Presenter {
    /**
     * Created on first use in showPermissionHint and dismissed in the permission result's onNext.
     * It stays null until a hint has been shown, which is why the dismiss is null-checked.
     */
    public PermissionApplyHintPop applyHintPop;

    /**
     * Stays null until showPermissionDialog runs on a scoped-storage device. After that the same
     * instance is shown again on each call.
     */
    public StoragePermissionDialog permissionDialog;

    /**
     * Holds the dialog built by the latest showPermissionDeniedDialog call. Its click listeners
     * read this field when clicked, not when the dialog was built.
     */
    public BaseHitDialog hitDialog;

    @Override
    public void attachView(HomeView.Listener view) {
        // The event bus is registered on every attach. Attaching again without a detach in between
        // registers the handlers twice.
        super.attachView(view);
        registerEventBus();

    }

    @Override
    public void checkSoftUpdate() {
        // handleResponse unwraps the update check result before onNext. The observer is built with
        // a null view, unlike the file loaders, which pass the presenter's view.
        addSubscribe(apiService.getSoftUpdate().compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResponse())
                .subscribeWith(new BaseObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean softUpdateBean) {
                        // An exception thrown while the view shows the update is caught here and
                        // turned into an error toast, so it never reaches onError below.
                        try {
                            view.showSoftUpdate(softUpdateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showError(AppContext.getContext(), e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network and response errors get the base handling first and are then
                        // printed. No view method is called from this override.
                        super.onError(t);
                        t.printStackTrace();
                    }

                })
        );
    }


    /**
     * Each subscription is added to the presenter's subscription set, and each handler runs on the
     * main thread. Calling this twice would register duplicate handlers, and each event would then
     * be handled twice.
     */
    public final void registerEventBus() {
        // Each event type gets its own stream from the shared bus. Only an onNext consumer is
        // given, so an exception from a handler follows RxJava's missing-error-handler path and
        // stops that event's subscription.
        addSubscribe(RxBus.getDefault().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onLogin));
        addSubscribe(RxBus.getDefault().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUserInfoUpdated));
        addSubscribe(RxBus.getDefault().toObservable(TabEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTabChanged));
        addSubscribe(RxBus.getDefault().toObservable(ShareFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onShareFile));
        addSubscribe(RxBus.getDefault().toObservable(MainActivityShowBottomTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onShowBottomTab));
        addSubscribe(RxBus.getDefault().toObservable(TabAdInitEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onTabAdInit));
        addSubscribe(RxBus.getDefault().toObservable(FeedBackEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onFeedBack));
        addSubscribe(RxBus.getDefault().toObservable(GetServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGetServiceConfig));
        addSubscribe(RxBus.getDefault().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUpdateServiceConfig));
        addSubscribe(RxBus.getDefault().toObservable(ShowInsertAdEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onShowInsertAd));
        addSubscribe(RxBus.getDefault().toObservable(ShowPraiseCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::handlePraiseClose));
        addSubscribe(RxBus.getDefault().toObservable(PromotionShowEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPromotionShow));
        addSubscribe(RxBus.getDefault().toObservable(UnzipPartEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onUnzipPart));
        addSubscribe(RxBus.getDefault().toObservable(PicCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPicCompressUpdate));
        addSubscribe(RxBus.getDefault().toObservable(VideoCompressUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onVideoCompressUpdate));
    }

    /**
     * 处理客服配置
     */
    public void loadCustomerService(){
        // The config key and the preference key are both "customer_service". The value saved is
        // the "customer_service" field of the returned data, or an empty string if that field is
        // absent.
        addSubscribe(apiService.getConfig("customer_service").
                compose(RxTransformers.ioToMain())
                .subscribe(
                        response -> {
                            // If getData() returns null, this line throws, and that also lands in
                            // the error callback.
                            String customerServiceStr = response.getData().toString();
                            // The data is turned into a string and parsed as JSON. A non-JSON
                            // payload throws inside the consumer and ends in the error callback,
                            // so nothing is saved and no update event is posted.
                            JSONObject customerServiceJsonObject = new JSONObject(customerServiceStr);
                            String customerService = customerServiceJsonObject.toString();
                            // A missing key still overwrites any earlier saved value, because the
                            // empty string is written.
                            String localData = customerServiceJsonObject.optString("customer_service");
                            SpConfigHelper.putPref("customer_service", localData);
                            // The update event is posted only after the preference is written.
                            // Subscribers handled by onUpdateServiceConfig can then read the new
                            // value.
                            RxBus.getDefault().post(new UpdateServiceConfigEvent());
                        }, throwable -> {
                            String message = throwable.getMessage();
                        }
                ));
    }

    public void loadGoodsDetail(String goodsId) {
        // The goods id goes to the marketing-detail endpoint, and the unwrapped detail is passed
        // straight to onForeverVipInfo. Errors get only the base handling, since the override adds
        // nothing after super.
        addSubscribe(apiService.goodsDetailMarketing(goodsId)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.handleResponse())
                .subscribeWith(new BaseObserver<GoodsDetailForeverBean>(null, "", false) {

                    @Override
                    public void onNext(GoodsDetailForeverBean goodsDetail) {
                        view.onForeverVipInfo(goodsDetail);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                })
        );
    }

    /**
     * 加载图片
     */
    public void loadImageFiles() {
        // Every thumbnail is built before the single emission, so the list arrives once and
        // complete, not item by item.
        addSubscribe(Observable.<List<FileBean>>create(emitter -> {
            // ioToMain keeps the media query and the per-file thumbnail creation off the main
            // thread. Only the finished list is delivered on the main thread.
            List<FileBean> imageFileSort = MediaFileUtils.getImagesByDate();
            for (FileBean fileBean : imageFileSort) {
                fileBean.setThumbPath(MediaFileUtils.createImageThumbnail(fileBean.getPath()));
            }
            emitter.onNext(imageFileSort);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {

                    // The loaded list is not passed to the view here. The call only fills
                    // thumbnails as a side effect of the scan.
                    @Override
                    public void onNext(List<FileBean> fileBeanList) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Image scan errors go to BaseObserver's own handling, which was given the
                        // presenter's view.
                        super.onError(e);
                        new StringBuilder().append("onError: ").append(e.getMessage());
                    }
                }));
    }

    public void loadVideoFiles() {
        addSubscribe(Observable.<List<FileBean>>create(emitter -> {
            // Follows the image scan's pattern: the video list is read, each entry gets a video
            // thumbnail, and only then is the whole list emitted once.
            List<FileBean> videoFileSort = MediaFileUtils.getVideosByFolder();
            for (FileBean fileBean : videoFileSort) {
                fileBean.setThumbPath(MediaFileUtils.createVideoThumbnail(fileBean.getPath()));
            }
            emitter.onNext(videoFileSort);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<List<FileBean>>(view) {

                    // As with images, the list is not handed to the view. The thumbnail paths set
                    // on each FileBean are the only result.
                    @Override
                    public void onNext(List<FileBean> fileBeanList) {

                    }

                    // Unlike loadImageFiles, this does not call super.onError, so BaseObserver's
                    // default error handling is skipped for video loading.
                    @Override
                    public void onError(Throwable e) {
                        new StringBuilder().append("onError: ").append(e.getMessage());
                    }
                }));
    }

    /**
     * Login and user-info updates share one view refresh, so both events end in onVipStateChanged.
     */
    private void onLogin(LoginEvent loginEvent) throws Exception {
        view.onVipStateChanged();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent userInfoEvent) throws Exception {
        view.onVipStateChanged();
    }

    private void onTabChanged(TabEvent tabEvent) throws Exception {
        view.onTabSelected(tabEvent.getTab());
    }

    private void onShareFile(ShareFileEvent shareFileEvent) throws Exception {
        // The context and file list carried by the event are handed to the view, which does the
        // sharing.
        view.onShareFiles(shareFileEvent.context,shareFileEvent.files);
    }

    private void onShowBottomTab(MainActivityShowBottomTabEvent bottomTabEvent) throws Exception {
        // The event's flag decides whether the view shows or hides the bottom bar.
        view.onBottomBarVisible(bottomTabEvent.isShowBottomTab);
    }

    private void onPromotionShow(PromotionShowEvent promotionShowEvent) throws Exception {
        // The promotion time from the event drives the view's countdown.
        view.onCountdownChanged(promotionShowEvent.getTime());
    }

    private void onTabAdInit(TabAdInitEvent tabAdInitEvent) throws Exception {
        // The event carries the context, the animation, both ad containers and a type, and all are
        // passed through as given.
        view.onBannerShown(tabAdInitEvent.getContext(), tabAdInitEvent.get_adAnimation(),
                tabAdInitEvent.get_rlShowAd(),
                tabAdInitEvent.get_llBottomTabAd(),
                tabAdInitEvent.getType());
    }

    private void onFeedBack(FeedBackEvent feedBackEvent) throws Exception {
        // Opens the feedback screen. None of the event's contents is read.
        view.openFeedback();
    }

    private void onShowInsertAd(ShowInsertAdEvent event) throws Exception {
        // The activity and ad location come from the event, not from this presenter's view.
        view.onDialogAction(event.getActivity(), event.getAdLocation());
    }

    private void handlePraiseClose(ShowPraiseCloseEvent event) throws Exception {
        // Only the event's location is forwarded.
        view.onPraiseRequested(event.getLocation());
    }

    /**
     * Requesting the service config starts a network load. The view is updated later through
     * UpdateServiceConfigEvent, not directly here.
     */
    private void onGetServiceConfig(GetServiceConfigEvent event) throws Exception {
        loadCustomerService();
    }

    private void onUpdateServiceConfig(UpdateServiceConfigEvent updateServiceConfigEvent) throws Exception {
        // Runs after loadCustomerService has written the customer_service preference, so the view
        // can read the new value from there.
        view.onPageLoaded();
    }

    private void onUnzipPart(UnzipPartEvent event) throws Exception {
        // This handler and the two below only trigger a view method with no arguments. None of the
        // event's fields is read.
        view.initUpdateCheck();
    }

    private void onPicCompressUpdate(PicCompressUpdateEvent event) throws Exception {
        view.onZipTabRequested();
    }

    private void onVideoCompressUpdate(VideoCompressUpdateEvent event) throws Exception {
        view.onZipPageOpened();
    }

    /**
     * 检测是否有权限
     */
    @Override
    public void checkStoragePermission(View view) {
        // On special ROMs storage access is judged by the all-files setting, not runtime
        // permissions, so a missing grant sends the user to the settings dialog instead of the
        // runtime request flow.
        if (FileOpenUtils.isScopedStorage()) {
            if (!AppUtils3.hasStoragePermission()) {
                showPermissionDialog();
            } else {
                // this.view is the presenter's view. The parameter view is the Android View that
                // was passed in, and it is handed back unchanged in the success callback.
                this.view.showRegisteReadWritePermissionSucc(view);
            }
        } else {
            new StringBuilder().append("PermissionHelper.checkWriteAndReadPermission():").append(PermissionCatalog.hasStoragePermission());
            // Outside scoped storage, the check uses runtime permissions from PermissionCatalog. A
            // granted state reports success at once, with no popup.
            if (PermissionCatalog.hasStoragePermission()) {
                this.view.showRegisteReadWritePermissionSucc(view);
            } else {
                showPermissionHint(view);
            }
        }
    }

    /**
     * 提示用户申请权限
     */
    public void showPermissionHint(View view) {
        // The flag is true after the user has denied the request at least once. It is cleared
        // again only when a later request is granted.
        boolean isRefuseWritePermission = (boolean) SpConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):").append(rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)));
        // The request is made if read access is already granted or the user has never refused.
        // Otherwise only a warning is shown, because after a refusal the system dialog may no
        // longer appear.
        if (rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE))
                || !isRefuseWritePermission) {
            // The hint popup is created once and reused. It keeps the context of the view that was
            // attached when it was first shown.
            if (applyHintPop == null) {
                applyHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionCatalog.getStoragePermissionList());
            }

            // The request is subscribed before the hint is shown. The popup is dismissed in
            // onNext, so it stays visible only while the system prompt is pending.
            requestReadWritePermission(view);
            // With the flag false, a first-time user sees the hint popup and the system prompt
            // together, and the popup closes when the result arrives.
            applyHintPop.showPopupWindow();
        } else {
            // 之前拒绝过且仍未授权，只提示用户
            AppUtils2.showSettingsDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
        }
    }

    /**
     * 弹窗引导用户前往设置开启存储权限
     */
    public final void showPermissionDialog() {
        if (permissionDialog == null) {
            // This dialog is built once from the storage permission list.
            // Later calls reuse it with whatever list it was first given.
            permissionDialog = new StoragePermissionDialog(this.view.getViewContext(), PermissionCatalog.getStoragePermissionList());
        }
        // The listener is set again on every call. This way onConfirm always reads the current
        // view's context, even though the dialog instance is kept.
        permissionDialog.setOnDialogClickListener(new StoragePermissionDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                AppUtils3.requestAllFilesAccess(view.getViewContext());
            }

            // Cancel does nothing here, so the view hears nothing back.
            @Override
            public void onCancel() {

            }
        });
        permissionDialog.show();
    }

    /**
     * 申请读写权限
     */
    public final void requestReadWritePermission(View view) {
        // requestEachCombined emits one result for both permissions together. It is granted only
        // when read and write are both granted, so a partial grant goes to one of the refusal
        // branches.
        addSubscribe(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<Permission>(this.view) {
                    // The Android View passed to the method is captured here and handed back to
                    // the success and error callbacks. The dialogs use the presenter's view
                    // context instead.
                    @Override
                    public void onNext(Permission permission) {
                        // PopWindow 弹窗消失
                        if (applyHintPop != null) {
                            applyHintPop.dismiss();
                        }
                        // Three outcomes are possible: granted; denied but askable again; and
                        // denied with "don't ask again". Both denial cases set the refuse flag,
                        // but only the last one shows the warning.
                        if (permission.granted) {
                            // 申请读写权限成功
                            HomePresenter.this.view.showRegisteReadWritePermissionSucc(view);
                            // Clearing the flag lets a later showPermissionHint make a real
                            // request again instead of only showing the warning.
                            SpConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 拒绝了权限请求，但没有选中不再提醒
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            // Shows the same refusal message as the else branch of
                            // showPermissionHint.
                            AppUtils2.showSettingsDialog(HomePresenter.this.view.getViewContext(), HomePresenter.this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            SpConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base error handling runs before the view hears of the failure.
                        super.onError(t);
                        // Only this path reports an error to the view. A denial reports nothing
                        // back, so callers waiting for success see no callback.
                        HomePresenter.this.view.showRegisteReadWritePermissionErro(view);
                    }
                }));
    }

    public void importFile(Uri uri) {
        // The loading dialog is shown on the calling thread before the copy starts.
        view.showLoadingCustomMsgDialog("正在导入，请稍后...");
        // The copy runs on the io scheduler. Opening the stream and writing the file both happen
        // off the main thread, and onNext goes back to the main thread.
        addSubscribe(Observable.<String>create(emitter -> {
            // The local file is used only to choose a name. The bytes are read from the uri
            // through the content resolver.
            File file = UriConverter.toFile(uri);
            new StringBuilder().append("path:").append(file.getPath());
            InputStream inputStream = view.getViewContext().getContentResolver().openInputStream(uri);
            // By default the target name comes from the uri path. For a content uri this is the
            // provider's path segment, not the display name.
            String importPath = CacheDirUtils.getImportDir() + "/" + FileNameUtils.getFileName(uri.getPath());
            // When the uri resolves to an existing local file whose name has an extension, that
            // name is used instead. For example, /sdcard/a/b.zip becomes <importDir>/b.zip, so the
            // extension is kept.
            if (file.exists() && file.getName().contains(".")) {
                importPath = CacheDirUtils.getImportDir() + "/" + FileNameUtils.getFileName(file.getPath());
            }
            // An existing file with the same name in the import dir is the target of this write.
            // Two imports of b.zip end at one path.
            FileUtils3.writeStreamToFile(inputStream, importPath);
            // The emitted path is the file just written, and onNext passes it to onImportFile.
            emitter.onNext(importPath);
            emitter.onComplete();
        }).compose(RxTransformers.ioToMain())
                .subscribeWith(new BaseObserver<String>(view) {

                    @Override
                    public void onNext(String filePath) {
                        // The loading dialog is dismissed on both success and error, so the one
                        // shown when the import started never stays up.
                        HomePresenter.this.view.dismissLoadingCustomDialog();
                        // onImportFile receives the path inside the import directory, not the
                        // original uri.
                        HomePresenter.this.view.onImportFile(filePath);
                    }


                    @Override
                    public void onError(Throwable t) {
                        // Any failure, from opening the stream to writing, ends here: the dialog
                        // closes and the exception message is shown as an error toast.
                        HomePresenter.this.view.dismissLoadingCustomDialog();
                        t.printStackTrace();
                        new StringBuilder().append("onError: ").append(t.getMessage());
                        ToastUtils.showError(AppContext.getContext(), t.getMessage());
                    }
                })
        );
    }

    /**
     * 弹窗提示用户申请读写权限
     */
    public void showPermissionDeniedDialog(View view) {
        // A new dialog is built on each call and replaces the field. Only the newest one is
        // reachable through hitDialog.
        hitDialog = new BaseHitDialog(this.view.getViewContext(), this.view.getViewContext().getString(R.string.permission_write_and_read), "不允许", "允许");
        // Confirm closes this dialog and starts the combined read and write request with the View
        // given here.
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before requesting, so the system permission prompt does
                // not appear on top of it.
                hitDialog.dismiss();
                requestReadWritePermission(view);
            }

            @Override
            public void onCancel() {
                // Cancel closes the dialog without requesting, so no permission result reaches the
                // view.
                hitDialog.dismiss();
            }
        });
        hitDialog.show();
    }
}
