/*
 * Shows the activity_mate_5 layout, builds a MultipleStatusView in code and switches it to its
 * error state.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.classic.common.MultipleStatusView;

public class Mate5Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_5);
        MultipleStatusView multipleStatusView = new MultipleStatusView(this);
        multipleStatusView.showError();
    }
}
