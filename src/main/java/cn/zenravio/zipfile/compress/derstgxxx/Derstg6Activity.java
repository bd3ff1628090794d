/*
 * Shows the activity_derstg_6 layout, then builds an MZBannerView in code and calls start on it.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.zhouwei.mzbanner.MZBannerView;

public class Derstg6Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_6);
        new MZBannerView<>(this).start();
    }
}
