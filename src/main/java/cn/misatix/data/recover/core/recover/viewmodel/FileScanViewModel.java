/*
 * Wraps a FileScanDataDao for the UI layer. The constructor gets the DAO, keeps its scan LiveData
 * and clears the finished flag, and each public method then forwards one call to that DAO. The
 * scan settings (suffixes, file types, minimum size, directories) and the selection calls all go
 * to this one DAO instance, which is shared until release drops it. Only isScanComplete and
 * getSelectedFiles handle a released DAO; every other method uses dao directly.
 */
package cn.misatix.data.recover.core.recover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;

import java.util.ArrayList;
import java.util.List;

public class FileScanViewModel extends AndroidViewModel {
    public final MutableLiveData<ImageScan> scanLiveData;
    public FileScanDataDao dao;

    //数据可以在屏幕旋转后继续存活
    public static class ImageInfoFactory extends ViewModelProvider.NewInstanceFactory {
        /**
         * Kept so create can pass it to the private constructor; create ignores modelClass and
         * always builds a FileScanViewModel.
         */
        public Application application;

        public ImageInfoFactory(Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FileScanViewModel(application);
        }
    }

    /**
     * Private, so instances come only from ImageInfoFactory. scanLiveData is read once here, so
     * observers still hold it after release nulls dao.
     */
    private FileScanViewModel(@NonNull Application application) {
        super(application);
        this.dao = FileScanDataDao.create(application);
        this.scanLiveData = dao.getScanLiveData();
        this.dao.setScanFinished(false);
    }

    /**
     * 扫描是否已经完成
     */
    public boolean isScanComplete() {
        // After release, the scan is reported as complete rather than failing.
        if (this.dao == null) {
            return true;
        }
        return this.dao.isScanFinished();
    }

    public void cancelScan() {
        dao.selectAll();
    }

    public void pauseScan() {
        dao.deselectAll();
    }

    public void resumeScan() {
        dao.clearFiles();
    }

    /**
     * Returns a new empty list once released, so callers never get null.
     */
    public List<FileSelectBean> getSelectedFiles() {
        if (this.dao == null) {
            return new ArrayList<>();
        }
        return this.dao.getSelectedFiles();
    }

    public int getSelectedCount() {
        return dao.getSelectedCount();
    }

    public MutableLiveData<ImageScan> getScanLiveData() {
        return scanLiveData;
    }

    public void deselectAll() {
        dao.setScanFinished(false);
    }

    public boolean isSelectAll() {
        return dao.isSearchRunning();
    }

    public void stopScan() {
        dao.postStartScan();
    }

    /**
     * Only drops the reference and sends no stop to the DAO; after this, only isScanComplete and
     * getSelectedFiles may still be called.
     */
    public void release() {
        dao = null;
    }

    public void selectImage(boolean select, ImageInfo data) {
        this.dao.setImageSelected(select, data);
    }

    public void setFormatFilter(List<String> listFormat) {
        this.dao.setFileSuffixes(listFormat);
    }


    public void setFileType(String filetype, String childFiletype) {
        this.dao.setFileTypes(filetype, childFiletype);
    }

    public void setMinSize(long minSize) {
        this.dao.setMinFileSize(minSize);
    }

    public void setScanPaths(List<String> listPath) {
        this.dao.setScanDirs(listPath);
    }

    public void finishScan() {
        this.dao.stopSearch();
    }
}
