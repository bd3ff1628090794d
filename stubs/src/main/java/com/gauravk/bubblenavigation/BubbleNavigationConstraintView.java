// Stands in for BubbleNavigation's BubbleNavigationConstraintView: a navigation bar whose children
// are its items; setCurrentActiveItem selects one.
package com.gauravk.bubblenavigation;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

public class BubbleNavigationConstraintView extends ConstraintLayout {
    public BubbleNavigationConstraintView(Context context) {
        super(context);
    }

    public void setCurrentActiveItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
