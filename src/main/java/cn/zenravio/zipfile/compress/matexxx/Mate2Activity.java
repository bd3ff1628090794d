/*
 * Shows the activity_mate_2 layout, builds a JustBar in code and registers a listener that
 * receives the tapped BarItem and its index.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;
import com.irozon.justbar.interfaces.OnBarItemClickListener;

import com.irozon.justbar.BarItem;
import com.irozon.justbar.JustBar;

public class Mate2Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_2);
        JustBar justBar = new JustBar(this);
        // The listener is attached to this instance built in code, not to any bar that the layout
        // inflates.
        justBar.setOnBarItemClickListener(new OnBarItemClickListener() {
            @Override
            public void onBarItemClick(BarItem item, int index) {

            }
        });
    }
}
