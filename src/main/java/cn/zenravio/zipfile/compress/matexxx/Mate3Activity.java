/*
 * Shows the activity_mate_3 layout, builds a BubbleNavigationConstraintView in code and marks its
 * first item as active.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView;

public class Mate3Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_mate_3);
        BubbleNavigationConstraintView bubbleNavigationConstraintView = new BubbleNavigationConstraintView(this);
        // Zero is the index of the first item in the bubble navigation.
        bubbleNavigationConstraintView.setCurrentActiveItem(0);
    }
}
