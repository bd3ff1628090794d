/*
 * Shows a popup list of FilterItem entries in a RecyclerView, highlighting the entries already
 * flagged as selected. It slides down from above when shown and back up when dismissed. A tap
 * closes the popup and hands the tapped item and its index to the caller's OnSelectListener.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectionDelegate;
import cn.zenravio.zipfile.compress.FilterItem;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Caller supplies the item list and listener at construction, and the popup binds them to its
 * adapter immediately.
 */
public class FilteSortSelectDatepicker extends BasePopupWindow {
    public View rootView;
    public Context context;
    public List<FilterItem> accountList;
    public FilterSortSelectAdapter adapter;
    public OnSelectListener listener;

    @Override
    public int getWidth() {
        // The width comes from the content view's last measure pass rather than a fixed size.
        return getContentView().getMeasuredWidth();
    }

    public FilteSortSelectDatepicker(Context context, List<FilterItem> accountList, final OnSelectListener listener) {
        super(context);
        this.context = context;
        this.accountList = accountList;
        this.listener = listener;
        // rootView is assigned only in onCreateContentView(), so this line relies on that method having run
        // during super(context); otherwise rootView is still null here.
        RecyclerView recyclerView = rootView.findViewById(R.id.lv_main);
        adapter = new FilterSortSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Each selected index is passed to the adapter in list order, so with items 1 and 3
        // selected, setSelectedPosition receives 1 and then 3.
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).isSelected())
                adapter.setSelectedPosition(i);
        }

        adapter.setNewData(accountList);

        // Single-select: isMultiSelect() returns false. dismiss() runs on every pick, even with a
        // null listener. onSelected gets the item before dismiss() is called.
        adapter.setDelegate(new SelectionDelegate() {
            @Override
            public void onItemClick(FilterItem bean, int Position) {
                // The popup itself is dismissed before the listener hears about the pick.
                FilteSortSelectDatepicker.this.dismiss();
                if (listener != null) {
                    listener.onSelected(bean, Position);
                    // Calling the listener's dismiss after onSelected lets the caller react to the
                    // close once the selection is handled.
                    listener.dismiss();
                }
            }

            @Override
            public boolean isMultiSelect() {
                return false;
            }
        });

    }


    @Override
    public View onCreateContentView() {
        // The layout inflated here must contain the lv_main RecyclerView that the constructor
        // looks up.
        rootView = this.createPopupById(R.layout.layout_filter_sort_popupwindow);
        return rootView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Y moves from 0 to -1 of the parent's height, so the popup slides upward out of view over
        // 200 ms.
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.setDuration(200);
        return showAnim;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // This is the reverse of the dismiss motion: it starts one parent height above and
        // decelerates into place.
        TranslateAnimation dismisshowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        dismisshowAnim.setInterpolator(new DecelerateInterpolator());
        dismisshowAnim.setDuration(200);
        return dismisshowAnim;
    }

    /**
     * Only the adapter's highlight changes here; the listener is not called and the popup stays
     * open.
     */
    public void selectItem(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * Receives the tapped item with its list index, followed by a close notice.
     */
    public interface OnSelectListener {
        void onSelected(FilterItem model, int position);

        void dismiss();
    }

}
