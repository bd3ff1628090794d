/*
 * Shows the activity_mate_6 layout, then uses Sofia to make this activity's status bar text and
 * icons dark.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.yanzhenjie.sofia.Sofia;

public class Mate6Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_6);
        Sofia.with(this).statusBarDarkFont();
    }
}
