/*
 * Acts as the service-side IPC stub for a download service. Most calls forward directly to the
 * DownloadTaskManager, while the foreground calls go to the FileDownloadService held through a
 * weak reference. onStartCommand and onDestroy register and unregister this binder with the
 * listener from ServiceLifecycleDispatcher. Callback registration stores nothing, and onBind
 * returns null.
 */
package cn.zenravio.zipfile.compress;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.lang.ref.WeakReference;

public class FileDownloadBinder extends DownloadIpcService.Stub implements DownloadServiceHandler {

    /**
     * Held weakly so this binder does not keep the service reachable; the referent can be cleared
     * at any time, so both foreground methods check it before use.
     */
    public final WeakReference<FileDownloadService> serviceReference;
    public final DownloadTaskManager taskManager;

    public FileDownloadBinder(WeakReference<FileDownloadService> serviceWeakReference, DownloadTaskManager taskManager) {
        serviceReference = serviceWeakReference;
        this.taskManager = taskManager;
    }

    @Override
    public void clearAllTaskData() {
        taskManager.clearAllTaskData();
    }

    @Override
    public void stopForeground(boolean removeNotification) {
        // Returns without effect when the reference or its service is gone, so a call that arrives
        // after the service has been collected does nothing instead of throwing.
        if (serviceReference == null ||
                serviceReference.get() == null) {
            return;
        }

        serviceReference.get().stopForeground(removeNotification);
    }

    @Override
    public boolean isIdle() {
        return taskManager.isIdle();
    }

    @Override
    public void startForeground(int notifyId, Notification notification) {
        // Same guard as stopForeground: with no live service, no notification is posted.
        if (serviceReference == null || serviceReference.get() == null) {
            return;
        }

        serviceReference.get().startForeground(notifyId, notification);
    }

    @Override
    public boolean checkDownloading(String url, String path) {
        return taskManager.isDownloading(url, path);
    }

    @Override
    public boolean pause(int id) {
        return taskManager.pause(id);
    }

    @Override
    public boolean clearTaskData(int id) {
        return taskManager.clearTaskData(id);
    }

    @Override
    public void pauseAllTasks() {
        taskManager.pauseAll();
    }

    @Override
    public long getSofar(int id) {
        return taskManager.getSoFar(id);
    }

    @Override
    public long getTotal(int id) {
        return taskManager.getTotal(id);
    }

    @Override
    public byte getStatus(int id) {
        return taskManager.getStatus(id);
    }

    @Override
    public boolean setMaxNetworkThreadCount(int id) {
        return taskManager.setMaxNetworkThreadCount(id);
    }

    /**
     * Stores nothing; the callback argument is ignored.
     */
    @Override
    public void registerCallback(DownloadServiceCallback callback) {
    }

    @Override
    public void unregisterCallback(DownloadServiceCallback callback) {
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so the listener receives register(this) once per command.
        ServiceLifecycleDispatcher.getListener().register(this);
    }

    @Override
    public void start(String url, String path, boolean pathAsDirectory, int callbackProgressMinInterval,
                        int minIntervalUntilRefresh, int autoRetryTimes, boolean forceReDownload, FileDownloadHeader header,
                        boolean isWifiRequired) {
        // Passes every argument through to the task manager unchanged.
        taskManager.start(url, path, pathAsDirectory, callbackProgressMinInterval,
                minIntervalUntilRefresh, autoRetryTimes, forceReDownload, header, isWifiRequired);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gets this binder through register on each start command; unregister is called on destroy and
     * carries no argument.
     */
    public interface ServiceLifecycleListener {
        void register(FileDownloadBinder binder);

        void unregister();
    }

    @Override
    public void onDestroy() {
        ServiceLifecycleDispatcher.getListener().unregister();
    }
}
