/*
 * Shows the activity_derstg_4 layout and then calls SlimAdapter.create() with no further
 * configuration.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import net.idik.lib.slimadapter.SlimAdapter;

public class Derstg4Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_4);
        SlimAdapter.create();
    }
}
