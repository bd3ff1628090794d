/*
 * Shows a popup that slides down from the top, holding a multiple-choice list of FilterItems with
 * reset and confirm buttons. The superclass constructor calls onCreateContentView, which stores
 * contentView, so the constructor body can then wire the RecyclerView and buttons. Choices live in
 * each FilterItem's selected flag. Confirm closes the popup and hands the constructor's list to
 * the callback, while reset only clears the flags and leaves the popup open.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectionDelegate;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class FilterMultipleChoiceDatepicker extends BasePopupWindow {
    public String TAG = "FilterMultipleChoiceDatepicker";
    public Context context;
    /**
     * May be null, so every use below is guarded.
     */
    public Callback callback;
    public FilterMultipleChoiceAdapter adapter;
    /**
     * The same list is shown by the adapter and passed to onConfirm.
     */
    public List<FilterItem> filterList;
    /**
     * Assigned in onCreateContentView during the superclass constructor.
     */
    public View contentView;

    public FilterMultipleChoiceDatepicker(Context context, List<FilterItem> filterList, Callback callback) {
        super(context);
        this.context = context;
        this.filterList = filterList;
        this.callback = callback;
        // contentView is set when the superclass constructor calls onCreateContentView(), so it is
        // already non-null here.
        RecyclerView recyclerView = contentView.findViewById(R.id.lv_main);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        // 设置适配器
        adapter = new FilterMultipleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(filterList);
        // Forwards item clicks to callback.onItemSelected when a callback exists. shouldIntercept
        // returning false never blocks a click.
        adapter.setDelegate(new SelectionDelegate() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public void onItemClick(FilterItem filterItem, int position) {
                if (callback != null) {
                    callback.onItemSelected(filterItem, position);
                }
            }
        });


        // 确认按钮
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The popup is dismissed first, then callback.dismiss runs, then onConfirm, so
                // both callbacks run after the popup has started closing.
                FilterMultipleChoiceDatepicker.this.dismiss();
                if (callback != null) {
                    callback.dismiss();
                }
                if (callback != null) {
                    // The list carries no separate result. Callers read each FilterItem's selected
                    // flag to find what was checked.
                    callback.onConfirm(FilterMultipleChoiceDatepicker.this.filterList);
                }
            }
        });

        // 重置按钮
        contentView.findViewById(R.id.btn_reset).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Clears the flags and redraws the rows, with no callback and no dismiss.
                adapter.clearSelection();
            }
        });
    }


    @Override
    public View onCreateContentView() {
        // Inflates the popup layout. The constructor relies on this view for findViewById.
        contentView = createPopupById(R.layout.layout_filter_multiplechoise_popupwindow);
        return contentView;
    }

    /**
     * Moves Y from 0 to -1 parent heights, sliding the popup up out of view over 200 ms.
     */
    @Override
    public Animation onCreateDismissAnimation() {
        // 0 --> 向上
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        // 设置减速插值器
        mTranslateAnimation.setInterpolator(new DecelerateInterpolator());
        // 设置动画时间
        mTranslateAnimation.setDuration(200);
        return mTranslateAnimation;
    }

    /**
     * The reverse of the dismiss animation: Y goes from -1 parent height to 0 over 200 ms, so the
     * popup drops in from above.
     */
    @Override
    public Animation onCreateShowAnimation() {
        // 从上 --> 0
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        // 设置减速插值器
        mTranslateAnimation.setInterpolator(new DecelerateInterpolator());
        // 设置动画时间
        mTranslateAnimation.setDuration(200);
        return mTranslateAnimation;
    }

    public interface Callback {
        // 点击确定按钮datepicker消失时的回调
        void onConfirm(List<FilterItem> filterItems);

        // 点击item后的点击事件回调
        void onItemSelected(FilterItem item, int position);

        /**
         * Called on confirm, just before onConfirm.
         */
        void dismiss();
    }

}
