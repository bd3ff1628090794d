/*
 * Shows the activity_derstg_5 layout, then builds an XBanner in code and starts its automatic
 * playback.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.stx.xhb.androidx.XBanner;

public class Derstg5Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_5);
        new XBanner(this).startAutoPlay();
    }
}
