/*
 * MVP contract for the start-up screens. The presenter loads pay-back, ad types and the ad flag,
 * and schedules cleanup. It reports config, ad timing and scan-path data to the view.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTimePeriodConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.GetAdTypeRateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import java.util.List;

/**
 * Contract of the welcome and privacy-cover screens with ScanPresenter (start-up requests).
 */
public interface ScanView {

    /**
     * Navigation and ad callbacks that the presenter calls as start-up steps finish or fail.
     */
    interface ScanViewCallback extends BaseView {
        /** The config list is loaded and cached. */
        void updateLayoutByRegion();

        void onLoadFailed();

        void goMain();

        void onStartScan();

        void onAdClosed();

        void onSkipAd();

        /** Privacy consent was given on the cover screen (InitAppEvent). */
        void onPermissionGranted();

        void onShowPermissionDialog();

        void onAdTimePeriodList(List<GetAdTimePeriodConfigBean> list);

        void onAdTypeRate(GetAdTypeRateBean bean);

        void onScanFilePath(ScanFilePathBean bean);
    }

    /**
     * Presenter side, bound to a ScanViewCallback through AbstractPresenter.
     */
    interface Listener extends AbstractPresenter<ScanViewCallback> {
        void loadPayBack();

        void loadAdTypes();

        void scheduleCleanup();

        void initAdFlag();

        void onInitAppDone();
    }
}
