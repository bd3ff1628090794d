/*
 * Content observer that forwards each change to a listener along with the config id and key it was
 * built with, so one listener can tell several observers apart. With no handler, onChange runs on
 * whichever thread delivers the notification.
 */
package cn.zenravio.zipfile.compress;

import android.database.ContentObserver;

public class SettingsObserver extends ContentObserver {
    public static final String TAG = "VMS_SDK_Observer";
    public VivoIdentifierClient listener;
    public int configId;
    public String configKey;

    public SettingsObserver(VivoIdentifierClient listener, int configId, String configKey) {
        super(null);
        this.listener = listener;
        this.configId = configId;
        this.configKey = configKey;
    }

    @Override
    public void onChange(boolean selfChange) {
        VivoIdentifierClient vivoIdentifierClient = this.listener;
        // A null listener turns notifications into no-ops.
        if (vivoIdentifierClient != null) {
            vivoIdentifierClient.handleChange(this.configId, this.configKey);
        }
    }
}
