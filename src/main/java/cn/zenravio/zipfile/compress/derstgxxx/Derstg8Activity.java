/*
 * Shows the activity_derstg_8 layout, builds a SpaceNavigationView in code and selects its item at
 * index 0.
 */
package cn.zenravio.zipfile.compress.derstgxxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.luseen.spacenavigation.SpaceNavigationView;

public class Derstg8Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_derstg_8);
        SpaceNavigationView spaceNavigationView = new SpaceNavigationView(this);
        // Index 0 is the first navigation item.
        spaceNavigationView.changeCurrentItem(0);
    }
}
