/*
 * Loads the device's installed non-system apps for a list screen. loadAppList shows a loading
 * dialog, runs scanInstalledApps inside an Observable, and on the single emitted list dismisses
 * the dialog and hands the apps, largest first, to the view. On failure it dismisses the dialog
 * and shows a toast instead. The resulting Disposable is passed to addSubscribe from the base
 * presenter.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AppInfoBean;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class AppListPresenter extends BasePresenter<AppListContract.AppListView> implements AppListContract.Presenter {
    @Override
    public void loadAppList() {
        view.showLoadingDialog();
        // Observable.create routes any exception thrown by scanInstalledApps to onError, so a
        // failing scan reaches the toast path below rather than escaping from this call.
        Disposable subscribe = Observable.create((ObservableOnSubscribe<List<AppInfoBean>>) emitter -> scanInstalledApps(emitter)).compose(RxTransformers.applySchedulers()).subscribeWith(new BaseObserver<List<AppInfoBean>>(view) {
            @Override
            public void onNext(List<AppInfoBean> appInfoBeans) {
                view.dismissLoadingDialog();
                view.showAppList(appInfoBeans);
            }

            @Override
            public void onError(Throwable e) {
                // The base observer's handling runs first, then the loading dialog is closed and a
                // localized failure message is shown.
                super.onError(e);
                e.printStackTrace();
                view.dismissLoadingDialog();
                view.showToast(view.getViewContext().getString(R.string.scan_file_fail));
            }
        });
        addSubscribe(
                subscribe);
    }

    /**
     * 大小 大-》小
     */
    public static int compareBySizeDesc(AppInfoBean o1, AppInfoBean o2) {
        // Returns a negative value when o1 is larger so larger apps sort first; e.g. sizes 30 and
        // 10 give -1, placing the 30 entry ahead, and equal sizes give 0.
        if (o1.getSize() > o2.getSize()) {
            return -1;
        } else if (o1.getSize() < o2.getSize()) {
            return 1;
        }
        return 0;
    }

    /**
     * 扫描已安装的非系统软件
     */
    public static void scanInstalledApps(ObservableEmitter<List<AppInfoBean>> emitter) throws Exception {
        List<AppInfoBean> list = new ArrayList<>();
        List<AppUtils.AppInfo> appsInfo = AppUtils.getAppsInfo();
        new StringBuilder().append("appsInfo.size():").append(appsInfo.size());

        for (AppUtils.AppInfo info : appsInfo) {
            // System apps are skipped here, so each bean that reaches setSystem below records
            // false.
            if (info.isSystem())
                continue;
            AppInfoBean appInfo = new AppInfoBean();
            appInfo.setIcon(info.getIcon());
            appInfo.setName(info.getName());
            appInfo.setPackageName(info.getPackageName());
            appInfo.setPackagePath(info.getPackagePath());
            appInfo.setSystem(info.isSystem());
            appInfo.setVersionCode(info.getVersionCode());
            appInfo.setVersionName(info.getVersionName());
            // The size is the file size at the package's install path, as reported by FileUtils4.
            long size = FileUtils4.getFileSize(AppUtils.getAppPath(info.getPackageName()));
            appInfo.setSize(size);
            appInfo.setSelected(false);

            list.add(appInfo);
        }

        Collections.sort(list, (o1, o2) -> compareBySizeDesc(o1, o2));

        // The whole sorted list is emitted once and the stream then completes; with no user apps
        // an empty list is still emitted.
        emitter.onNext(list);
        emitter.onComplete();
    }

}
