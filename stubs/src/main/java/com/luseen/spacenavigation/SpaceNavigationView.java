// Stands in for SpaceNavigationView: a bottom navigation bar; changeCurrentItem selects an item.
package com.luseen.spacenavigation;

import android.content.Context;
import android.widget.RelativeLayout;

public class SpaceNavigationView extends RelativeLayout {
    private int currentSelectedItem;

    public SpaceNavigationView(Context context) {
        super(context);
    }

    public void changeCurrentItem(int indexToChange) {
        currentSelectedItem = indexToChange;
    }
}
