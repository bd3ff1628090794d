package cn.zenravio.zipfile.compress;

import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;

/**
 * Asks the backend whether an update is offered; the answer comes back to the main screen's
 * showSoftUpdate through its presenter.
 */
public class UpdateChecker {
    private final MainActivity activity;

    public UpdateChecker(MainActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        // Returns at once, before any answer. activity.presenter must already be set.
        activity.presenter.checkSoftUpdate();
    }
}
