/*
 * Supplies the tab strip of a pager indicator: one colour-changing title per entry in titles, plus
 * a short rounded line under the selected tab. Tapping a title moves the shared ViewPager to that
 * position; showConfirmDialog offers the same move behind a reusable confirmation dialog.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NavigatorAdapter extends DataSourceAdapter {
    public ViewPager viewPager;
    public Context context;
    public List<String> titles;

    public NavigatorAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // titles must be non-null; its size is the tab count, and positions passed to createItem
        // run from 0 up to one below it.
        return titles.size();
    }

    @Override
    public PageChangeListener createView(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed width set below, 10dp, rather than sizing it to
        // the title.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(ScreenUtils.dp2px(context, 3.0f));
        indicator.setLineWidth(ScreenUtils.dp2px(context, 10.0f));
        indicator.setRoundRadius(ScreenUtils.dp2px(context, 3.0f));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2f));
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

    @Override
    public IPagerTitleView createItem(Context context, final int position) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Text is 15 in dp units and made bold with a fake-bold paint flag rather than a bold
        // typeface.
        colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        colorTransitionPagerTitleView.setText(titles.get(position));
        // The listener captures position, so each title switches the pager to its own page.
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof AllRecoverListNewActivity) {
                    AllRecoverListNewActivity activity = (AllRecoverListNewActivity) context;
                    viewPager.setCurrentItem(position);
                } else {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        return colorTransitionPagerTitleView;
    }


    /**
     * Created on the first call and reused by later ones.
     */
    public BaseHitDialog confirmDialog;

    public final void showConfirmDialog(final int position) {

        if (confirmDialog == null) {
            confirmDialog = new BaseHitDialog(context, "确定取消选中的文件吗?", null, null);
        }
        // The listener is replaced on every call so confirm uses this call's position; any earlier
        // pending position is dropped.
        confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                // The dialog is dismissed before the page changes; cancel only dismisses and
                // leaves the pager where it was.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
