/*
 * Supplies a tab strip for a ViewPager: one bold, scaling title per string in the list, plus a
 * rounded line indicator under the selected tab. Tapping a title moves the pager to that page, and
 * the pager's position drives which title is selected. The title list and pager are held in public
 * fields.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.widget.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class TabNavigatorAdapter extends DataSourceAdapter {


    /**
     * The pager each title's click switches; it must be the one tied to the strip, or the
     * indicator and pages drift apart.
     */
    public ViewPager viewPager;

    public Context context;

    /**
     * Its size is the tab count, and the title at each index labels the tab at that index.
     */
    public List<String> titles;

    public TabNavigatorAdapter(Context context, ViewPager viewPager, List<String> titles) {
        this.viewPager = viewPager;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView createItem(Context context, final int index) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        // The size is 17 in dip units rather than sp, so the title ignores the system font-scale
        // setting.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        simplePagerTitleView.getPaint().setFakeBoldText(true);
        // The titles bring their own spaces, so the library's side padding is dropped: with it,
        // three titles do not fit a 320 dp screen and the third is cut off.
        simplePagerTitleView.setPadding(0, 0, 0, 0);
        // The normal and selected colors are the two endpoints the scale-transition view uses as a
        // tab becomes or stops being current.
        simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text_gray_222222));
        simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text_main_selec));
        simplePagerTitleView.setText(titles.get(index));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public PageChangeListener createView(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at a fixed 32 dp width rather than the tab's width; it is 3
        // dp tall with a 3 dp corner radius.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(ScreenUtils.dp2px(context, 3));
        indicator.setLineWidth(ScreenUtils.dp2px(context, 32));
        indicator.setRoundRadius(ScreenUtils.dp2px(context, 3));
        // The line's start edge accelerates and its end edge decelerates, so the line stretches
        // and then settles as it slides between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(context.getResources().getColor(R.color.text_main_selec));
        return indicator;
    }

}
