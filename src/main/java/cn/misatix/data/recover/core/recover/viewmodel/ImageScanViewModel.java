/*
 * Wraps an ImageScanDataDao for image scanning. The constructor gets the DAO, keeps its LiveData
 * and clears the finished flag through deselectAll, and the other methods forward scan control,
 * filters and item selection to it. Every DAO call is behind a null check, so after release each
 * method does nothing or returns a neutral default: complete, an empty list, zero or false. The
 * kept scanLiveData stays usable after release.
 */
package cn.misatix.data.recover.core.recover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;

import java.util.ArrayList;
import java.util.List;

public class ImageScanViewModel extends AndroidViewModel {
    public final MutableLiveData<ImageScan> scanLiveData;
    public ImageScanDataDao dao;

    //数据可以在屏幕旋转后继续存活
    public static class ImageInfoFactory extends ViewModelProvider.NewInstanceFactory {
        /**
         * Passed to the ViewModel constructor; create ignores modelClass and always returns an
         * ImageScanViewModel.
         */
        public Application application;

        public ImageInfoFactory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ImageScanViewModel(application);
        }
    }

    /**
     * Public, so it can also be built outside the factory.
     */
    public ImageScanViewModel(@NonNull Application application) {
        super(application);
        this.dao = ImageScanDataDao.init(application);
        this.scanLiveData = dao.getLiveData();
        // Must come after dao is assigned, or the null check inside deselectAll would skip
        // resetting the finished flag.
        deselectAll();
    }

    /**
     * 扫描是否已经完成
     */
    public boolean isScanComplete() {
        // With no DAO, the scan is reported as complete.
        if (this.dao != null) {
            return this.dao.isScanFinished();
        }
        return true;
    }

    public void cancelScan() {
        if (this.dao != null) {
            dao.selectAll();
        }
    }

    public void pauseScan() {
        if (this.dao != null) {
            dao.deselectAll();
        }
    }

    public void resumeScan() {
        if (this.dao != null) {
            this.dao.clearResults();
        }
    }

    /**
     * Returns the DAO's image list as it is, or a new empty list once released.
     */
    public List<ImageInfo> getSelectedImages() {
        if (this.dao != null) {
            return this.dao.getImageList();
        }
        return new ArrayList<>();
    }

    public int getSelectedCount() {
        if (this.dao != null) {
            return this.dao.getSelectedCount();
        }
        return 0;
    }

    public MutableLiveData<ImageScan> getScanLiveData() {
        return scanLiveData;
    }

    public void deselectAll() {
        if (this.dao != null) {
            this.dao.setScanFinished(false);
        }
    }

    public boolean isSelectAll() {
        if (this.dao != null) {
            return this.dao.isScanning();
        }
        return false;
    }

    /**
     * Calls the DAO's startScan; does nothing after release.
     */
    public void refreshImages() {
        if (this.dao != null) {
            dao.startScan();
        }
    }

    /**
     * Stops the DAO's scan before dropping it; a second call finds dao null and does nothing.
     */
    public void release() {
        if (this.dao != null) {
            this.dao.stopScan();
            dao = null;
        }
    }

    public void selectImage(boolean select, ImageInfo data) {
        if (this.dao != null) {
            this.dao.onItemSelected(select, data);
        }
    }

    public void setDirectoryFilter(String dirpath) {
        if (this.dao != null) {
            this.dao.setPathFilter(dirpath);
        }
    }

    public void setFileType(int fileType) {
        if (this.dao != null) {
            this.dao.setFileType(fileType);
        }
    }

    public void setScanPaths(List<String> listPath) {
        if (this.dao != null) {
            this.dao.setScanDirs(listPath);
        }
    }

    public void finishScan() {
        if (this.dao != null) {
            dao.stopScan();
        }
    }
}
