/*
 * Hosts six document-category tabs, each a ZipScanFileFragment made with its own type code, in a
 * view pager with a MagicIndicator tab strip. initView binds the pager and indicator, and
 * initEventAndData builds the titles, the pages and the navigator. The host
 * SelectFileUnzipActivity drives edit mode and selection changes, which this class forwards to
 * every tab so the tabs stay in step. Loading is shown only while some tab is loading and this
 * fragment is the host's current one, and selected paths are read from the first tab only.
 */
package cn.misatix.file.manager.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.ScreenUtils;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.TabNavigatorAdapter;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 列出文档
 */

public class ZipDocFileFragment extends BaseFragment {
    public MagicIndicator indicator;
    public CanNoScollViewPager viewPager;
    /**
     * Parallel to fragments by index; each title labels the page at the same position.
     */
    public List<String> titles = new ArrayList<>();
    /**
     * Every entry is a ZipScanFileFragment, which the casts below rely on.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public boolean editMode;

    /**
     * Set to the first tab during setup; the page-change listener does not update it.
     */
    public ZipScanFileFragment currentFragment;

    public static ZipDocFileFragment newInstance() {
        return new ZipDocFileFragment();
    }

    /**
     * Returns true as soon as any tab reports loading; with no tabs it returns false.
     */
    public boolean hasSelected() {
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            if (zipScanFileFragment.loading) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_doc;
    }

    @Override
    public void initEventAndData() {
        titles.add("全部");
        titles.add("PDF");
        titles.add("PPT");
        titles.add("DOC");
        titles.add("TXT");
        titles.add("XLS");
        // The order of these pages must match the titles above; each tab is given its own type
        // code.
        fragments.add(ZipScanFileFragment.newInstance(2, ""));
        fragments.add(ZipScanFileFragment.newInstance(24, ""));
        fragments.add(ZipScanFileFragment.newInstance(23, ""));
        fragments.add(ZipScanFileFragment.newInstance(21, ""));
        fragments.add(ZipScanFileFragment.newInstance(25, ""));
        fragments.add(ZipScanFileFragment.newInstance(22, ""));
        FragmentPagerHelper.setup(viewPager, fragments, getChildFragmentManager());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TabNavigatorAdapter(getActivity(), viewPager, titles));
        indicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The divider is never drawn visibly; its intrinsic width puts an 8 dp gap between tab
        // titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dp2pxRound(getActivity(), 8.0f);
            }
        });
        // Six is at least the number of pages, so every tab stays alive and keeps its list when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(6);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(0);
        currentFragment = (ZipScanFileFragment) fragments.get(0);
        //页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setNoScroll(false);

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        indicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new BasePresenter<>();
        }
    }

    /**
     * Only the first ("全部") tab is queried for selected paths.
     */
    public List<String> getSelectedPaths() {
        List<String> filePaths = new ArrayList<>();
        filePaths.addAll(((ZipScanFileFragment) fragments.get(0)).getSelectedPaths());
        return filePaths;
    }

    public void updateLoading() {
        // The host must be SelectFileUnzipActivity, or this cast fails.
        SelectFileUnzipActivity selectFileUnzipActivity = (SelectFileUnzipActivity) getActivity();
        // Both conditions are needed: loading in a fragment that is not current hides the
        // indicator.
        if (hasSelected() && selectFileUnzipActivity.currentFragment == this) {
            selectFileUnzipActivity.showLoading();
        } else {
            selectFileUnzipActivity.hideLoading();
        }
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every tab gets the same mode, so switching tabs never shows a mixed state.
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            zipScanFileFragment.setEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void updateSelection(FileBean fileBean) {
        for (Fragment fragment : fragments) {
            ZipScanFileFragment zipScanFileFragment = (ZipScanFileFragment) fragment;
            // The file's path and its new selected flag go to every tab, so a file listed in
            // several categories shows the same state in each.
            zipScanFileFragment.onFileSelectionChanged(fileBean.getPath(), fileBean.isSelect());
        }
    }
}
