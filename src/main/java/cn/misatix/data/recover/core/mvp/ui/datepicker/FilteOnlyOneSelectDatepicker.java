/*
 * Shows a popup listing FilterItem entries in a vertical RecyclerView, where one tap picks a
 * single entry. The constructor binds the given list to a FilterOnlyOneSelectAdapter and installs
 * a SelectionDelegate that reports single-select mode. A tap closes the popup, then calls the
 * callback's dismiss() and onItemSelected with the tapped item and its position. The popup slides
 * down from above when shown and stays in place while it hides.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectionDelegate;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilteOnlyOneSelectDatepicker extends BasePopupWindow {
    public String tag = "FilteOnlyOneSelectDatepicker";
    public View contentView;
    public Context context;
    public FilterOnlyOneSelectAdapter adapter;
    /**
     * Holds the same list reference that is passed to the adapter.
     */
    public List<FilterItem> filterList;
    public SelectCallback listener;

    public FilteOnlyOneSelectDatepicker(Context context, List<FilterItem> filterList, SelectCallback listener) {
        super(context);
        this.context = context;
        this.filterList = filterList;
        this.listener = listener;
        // The view lookup works in the constructor because the base constructor has already
        // inflated the content through onCreateContentView().
        RecyclerView rv = (RecyclerView) findViewById(R.id.lv_main);
        // The local variable and the field refer to one instance, so later code can reach the
        // adapter through the field.
        FilterOnlyOneSelectAdapter adapter = new FilterOnlyOneSelectAdapter();
        this.adapter = adapter;
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        adapter.setNewData(filterList);
        adapter.setDelegate(new SelectionDelegate() {
            @Override
            public boolean isMultiSelect() {
                // Returning false tells the adapter that a tap selects one item rather than
                // toggling several.
                return false;
            }

            @Override
            public void onItemClick(FilterItem val, int pos) {
                // The popup is closed before either callback runs. Each callback call has its own
                // null check, so a null listener only skips the notifications.
                FilteOnlyOneSelectDatepicker.this.dismiss();
                if (listener != null) {
                    listener.dismiss();
                }
                if (listener != null) {
                    listener.onItemSelected(val, pos);
                }

            }
        });
    }

    @Override
    public int getWidth() {
        // Returns the width from the content view's last measure pass.
        return getContentView().getMeasuredWidth();
    }

    @Override
    public View onCreateContentView() {
        // The inflated layout supplies the lv_main RecyclerView that the constructor looks up.
        contentView = createPopupById(R.layout.layout_filter_popupwindow);
        return contentView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // All offsets are zero, so the dismiss animation does not move. It only takes 200 ms with
        // deceleration.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // The start Y of -1 parent height with an end Y of 0 moves the content from one parent
        // height above down into its own place over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(200);
        return animation;
    }

    public interface SelectCallback {
        void onItemSelected(FilterItem bean, int pos);

        void dismiss();
    }
}
