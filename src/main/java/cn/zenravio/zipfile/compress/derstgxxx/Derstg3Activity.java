/*
 * Shows the activity_derstg_3 layout, then creates a BGARefreshLayout in code.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.zenravio.zipfile.compress.R;

public class Derstg3Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_3);
        BGARefreshLayout refreshLayout = new BGARefreshLayout(this);
        // GONE hides the view and also gives it no layout space, unlike INVISIBLE.
        refreshLayout.setVisibility(View.GONE);
    }
}
