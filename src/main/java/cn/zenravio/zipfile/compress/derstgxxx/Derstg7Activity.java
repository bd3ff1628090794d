/*
 * Shows the activity_derstg_7 layout and builds a CommonTitleBar in code with a white background.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class Derstg7Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_7);
        // A null AttributeSet means the bar is built from its own defaults rather than from XML
        // attributes.
        CommonTitleBar commonTitleBar = new CommonTitleBar(this, null);
        commonTitleBar.setBackgroundColor(Color.WHITE);
    }
}
