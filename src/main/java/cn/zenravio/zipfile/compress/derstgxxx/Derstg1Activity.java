/*
 * Shows the activity_derstg_1 layout, then initializes the ZldADInitializer library with the
 * application object rather than the activity.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;
import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;

public class Derstg1Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_1);
        // getApplication() passes the app-wide context, so the library is not tied to this
        // activity's lifetime.
        ZldADInitializer.init(this.getApplication());
    }
}
