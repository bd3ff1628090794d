/*
 * Shows the activity_derstg_2 layout and constructs an XRecyclerView in code, using this activity
 * as its context.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.zhouyou.recyclerview.XRecyclerView;

public class Derstg2Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_2);
        new XRecyclerView(this);
    }
}
