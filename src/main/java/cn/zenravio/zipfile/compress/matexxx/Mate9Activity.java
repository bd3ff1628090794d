/*
 * Shows the activity_mate_9 layout, builds a CircularImageView in code with a border width of 3f,
 * and constructs a StartupView with this activity as context.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StartupView;

import com.mikhaellopez.circularimageview.CircularImageView;

public class Mate9Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_9);
        CircularImageView circularImageView = new CircularImageView(this);
        circularImageView.setBorderWidth(3f);
        new StartupView(this);
    }
}
