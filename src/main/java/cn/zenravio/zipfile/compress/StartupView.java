package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.View;

/**
 * A plain view built by the filler screen Mate9Activity and never attached.
 */
public class StartupView extends View {

    /**
     * Only the context constructor exists, so this view cannot be inflated from XML.
     */
    public StartupView(Context context) {
        super(context);
    }
}
