/*
 * Shows a popup sort menu with four choices: type, name, size and time. Each row click dismisses
 * the popup and reports the choice through an OnSortListener set with setSortListener. The
 * constructor finds the rows and their check icons in the layout built by onCreateContentView.
 * updateSortIcons marks one icon as selected from a numeric sort code. Clicks never change the
 * icons, so the caller must track the current sort and call updateSortIcons itself.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenravio.zipfile.compress.AnimHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import razerdp.basepopup.BasePopupWindow;

public class NavSortPopup extends BasePopupWindow {

    /**
     * Callbacks for the four sort choices, one per row, each called after dismiss() has been
     * requested.
     */
    public interface OnSortListener {
        void onSortByType();
        void onSortByName();
        void onSortBySize();
        void onSortByTime();
    }

    /**
     * Root view built from popup_nav_more_sort in onCreateContentView and returned to the base
     * popup.
     */
    public View moreSortView;
    public OnSortListener sortListener;
    /**
     * Check icons, one per row, which updateSortIcons switches between the selected and unselected
     * drawables.
     */
    public ImageView ivNav_type, ivNav_name, ivNav_size, ivNav_time;

    public NavSortPopup(Context context) {
        super(context);
        // 获取容器
        LinearLayout navType = (LinearLayout) findViewById(R.id.ll_menu_type);
        // These lookups run after super(context) and rely on the popup_nav_more_sort views being
        // reachable by then. If a row id is missing, findViewById gives null and the
        // setOnClickListener calls below would throw.
        LinearLayout navName = (LinearLayout) findViewById(R.id.ll_menu_name);
        LinearLayout navSize = (LinearLayout) findViewById(R.id.ll_menu_new_size);
        LinearLayout navTime = (LinearLayout) findViewById(R.id.ll_menu_time);
        ivNav_type = (ImageView) findViewById(R.id.iv_type);
        ivNav_name = (ImageView) findViewById(R.id.iv_name);
        ivNav_size = (ImageView) findViewById(R.id.iv_size);
        ivNav_time = (ImageView) findViewById(R.id.iv_time);
        // 绑定事件逻辑
        navType.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // dismiss() runs before the listener here, the reverse of the order in
                // OpMorePicPopup. The listener is skipped while sortListener is null, so a click
                // before setSortListener only runs dismiss().
                dismiss();
                if (sortListener != null) sortListener.onSortByType();
            }
        });
        navName.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (sortListener != null) sortListener.onSortByName();
            }
        });
        navSize.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (sortListener != null) sortListener.onSortBySize();
            }
        });

        navTime.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (sortListener != null) sortListener.onSortByTime();
            }
        });


    }

    @Override
    public View onCreateContentView() {
        moreSortView = createPopupById(R.layout.popup_nav_more_sort);
        return moreSortView;
    }

    @Override
    public Animation onCreateDismissAnimation() {
        // Dismiss passes (0, -1), the mirror of the show animation's (-1, 0).
        return AnimHelper.translateAnimation(0, -1);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return AnimHelper.translateAnimation(-1, 0);
    }

    // 更新排序图标（根据当前排序）
    public void updateSortIcons(int sort) {
        // Codes map 1 to type, 2 to name, 3 to size and 4 to time, the same order as the
        // OnSortListener methods. Each case sets all four icons, so exactly one shows the selected
        // drawable afterwards. For example, updateSortIcons(3) selects ivNav_size and clears the
        // other three. Any other value, such as 0, falls to default and leaves the icons as they
        // were.
        switch (sort){
            case 2:
                ivNav_name.setImageResource(R.drawable.more_selec_s);
                ivNav_type.setImageResource(R.drawable.more_selec_un);
                ivNav_size.setImageResource(R.drawable.more_selec_un);
                ivNav_time.setImageResource(R.drawable.more_selec_un);
                break;
            case 1:
                ivNav_name.setImageResource(R.drawable.more_selec_un);
                ivNav_type.setImageResource(R.drawable.more_selec_s);
                ivNav_size.setImageResource(R.drawable.more_selec_un);
                ivNav_time.setImageResource(R.drawable.more_selec_un);
                break;
            case 3:
                ivNav_name.setImageResource(R.drawable.more_selec_un);
                ivNav_type.setImageResource(R.drawable.more_selec_un);
                ivNav_size.setImageResource(R.drawable.more_selec_s);
                ivNav_time.setImageResource(R.drawable.more_selec_un);
                break;
            case 4:
                ivNav_name.setImageResource(R.drawable.more_selec_un);
                ivNav_type.setImageResource(R.drawable.more_selec_un);
                ivNav_size.setImageResource(R.drawable.more_selec_un);
                ivNav_time.setImageResource(R.drawable.more_selec_s);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the sort callbacks off, and dismiss() still
     * runs on each click.
     */
    public void setSortListener(OnSortListener listener) {
        this.sortListener = listener;
    }
}
