/*
 * Hosts three child pages (zip list, picture compression, video compression) in a view pager under
 * a tab indicator, and swaps the top bar between a normal bar and an edit bar. initView finds the
 * views, and initEventAndData then uses them to build the children, tabs and page listener. The
 * fragment keeps three pieces of state: the current child, the edit-mode flag and the select-all
 * flag. setEditMode and refreshChildren forward these to whichever child is current, using
 * instanceof checks because each child type has its own method names. Selecting another page
 * resets edit mode and select-all on the newly shown child.
 */
package cn.misatix.file.manager.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.zenravio.zipfile.compress.TabNavigatorAdapter;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ScreenUtils;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import cn.zenravio.zipfile.compress.InducePraiseDialog;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.AppUtils3;
import cn.zenravio.zipfile.compress.ZipPageContract;
import cn.zenravio.zipfile.compress.ZipPagePresenter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ZipPageV2Fragment extends BaseFragment<ZipPagePresenter> implements ZipPageContract.View, View.OnClickListener {

    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public List<String> titles = new ArrayList<>();
    public ZipListFragment zipListFragment;
    public PicCompressFragment picCompressFragment;
    public VideoCompressFragment videoCompressFragment;
    /**
     * The child that receives edit-mode, select-all and activity-result calls. It starts as the
     * zip list and is replaced from fragments by position on every page change.
     */
    public Fragment currentFragment;
    public boolean editMode;
    /**
     * Filled in the same order as titles, so tab i and page i refer to the same child, and
     * onPageSelected can index this list directly.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public RelativeLayout navLayout;
    public RelativeLayout navEditLayout;
    public TextView selectAllText;
    /**
     * Select-all toggle for the current page. It is flipped by the select-all button and cleared
     * when the page changes.
     */
    public boolean allSelected;
    public InducePraiseDialog praiseDialog;

    public static ZipPageV2Fragment newInstance() {
        return new ZipPageV2Fragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_v2;
    }


    /**
     * Relies on viewPager, magicIndicator and the bar views already being set by initView.
     */
    @Override
    public void initEventAndData() {
        titles.add("   压缩包文件   ");
        titles.add("   图片压缩   ");
        titles.add("   视频压缩   ");

        zipListFragment = ZipListFragment.newInstance();
        picCompressFragment = PicCompressFragment.newInstance();
        videoCompressFragment = VideoCompressFragment.newInstance();
        fragments.add(zipListFragment);
        fragments.add(picCompressFragment);
        fragments.add(videoCompressFragment);
        currentFragment = zipListFragment;
        // The children are handed to the pager through the child fragment manager, so they are
        // nested under this fragment rather than under the activity.
        FragmentPagerHelper.setup(viewPager, fragments, getChildFragmentManager());


        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new TabNavigatorAdapter(getActivity(), viewPager, titles));
        if(getActivity().getPackageName().equals("cn.mashanghudong.zip.allround")){
            commonNavigator.setAdapter(new TabNavigatorAdapter(getActivity(), viewPager, titles));
        }
        if(getActivity().getPackageName().equals("cn.zenravio.zipfile.compress")){
            commonNavigator.setAdapter(new TabNavigatorAdapter(getActivity(), viewPager, titles));
        }
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Controls the gap between tabs through the divider's intrinsic width. It is 0 dp for one
        // package name and 8 dp for all others, converted to pixels by ScreenUtils.dp2pxRound.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                switch (getActivity().getPackageName()){
                    case "cn.zenravio.zipfile.compress":
                        return ScreenUtils.dp2pxRound(getActivity(), 0.0f);
                    default:
                        return ScreenUtils.dp2pxRound(getActivity(), 8.0f);
                }
            }
        });
        // Links the indicator to the pager so that swiping moves the tab highlight and tapping a
        // tab changes the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentFragment is reassigned first, so setEditMode(false) and refreshChildren
                // below act on the newly selected child.
                currentFragment = fragments.get(position);
                setEditMode(false);
                allSelected = false;
                refreshChildren();
                selectAllText.setText("全选");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // For one package name, swiping between pages is turned off; all other packages allow it.
        switch (getActivity().getPackageName()){
            case "cn.zhixiaohui.unzip.rar":
                viewPager.setNoScroll(true);
                break;
            default:
                viewPager.setNoScroll(false);
                break;

        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        navLayout = view.findViewById(R.id.rl_nav);
        navEditLayout = view.findViewById(R.id.rl_nav_edit);
        selectAllText = view.findViewById(R.id.tv_nav_allselec);
        view.findViewById(R.id.tv_nav_cansel).setOnClickListener(this);
        view.findViewById(R.id.tv_nav_allselec).setOnClickListener(this);
        view.findViewById(R.id.tv_help).setOnClickListener(this);
        view.findViewById(R.id.iv_nav_more).setOnClickListener(this);
    }

    @Override
    public void inject() {
        if (mPresenter == null) {
            mPresenter = new ZipPagePresenter();
        }
    }

    /**
     * Pushes allSelected to the current child. If the current child is none of the three types,
     * nothing happens.
     */
    public final void refreshChildren() {
        if (currentFragment instanceof PicCompressFragment) {
            ((PicCompressFragment) currentFragment).selectAllOrNone(allSelected);
        }
        if (currentFragment instanceof ZipListFragment) {
            ((ZipListFragment) currentFragment).selectAll(allSelected);
        }
        if (currentFragment instanceof VideoCompressFragment) {
            ((VideoCompressFragment) currentFragment).setAllSelected(allSelected);
        }
    }

    /**
     * Swaps the two bars and forwards the flag to the current child. Only leaving edit mode resets
     * the select-all label; allSelected itself is not cleared here, and onPageSelected clears it
     * separately.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            navLayout.setVisibility(View.GONE);
            navEditLayout.setVisibility(View.VISIBLE);
        } else {
            navLayout.setVisibility(View.VISIBLE);
            navEditLayout.setVisibility(View.GONE);
            selectAllText.setText("全选");
        }

        if (currentFragment instanceof PicCompressFragment) {
            ((PicCompressFragment) currentFragment).setEditMode(editMode);
        }
        if (currentFragment instanceof ZipListFragment) {
            ((ZipListFragment) currentFragment).setEditMode(editMode);
        }
        if (currentFragment instanceof VideoCompressFragment) {
            ((VideoCompressFragment) currentFragment).setEditMode(editMode);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Changes bar visibility only; editMode and the children are left as they are.
     */
    public void showNavigation() {
        navLayout.setVisibility(View.VISIBLE);
        navEditLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog is created once on first use and then reused. The comment config is reapplied
     * before every show, so each display uses the current settings.
     */
    public final void showPraiseDialog(){
        if (praiseDialog == null) {
            praiseDialog = new InducePraiseDialog((BaseActivity) getActivity());
        }
        praiseDialog.setConfig(AppSettings.getCommentConfig().getInduce_praise_config());
        praiseDialog.show();
    }

    @Override
    public void showTab(int tab) {
        switch (getActivity().getPackageName()){
            case "cn.zhixiaohui.unzip.rar":
                break;
            default:
                viewPager.setCurrentItem(tab, true);
                break;
        }


    }

    @Override
    public void exitEditMode() {
        setEditMode(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only to the visible child; the other pages never see them.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_nav_cansel) {
            setEditMode(false);
            return;
        }
        if (v.getId() == R.id.tv_nav_allselec) {
            // The label shows what the next tap will do. For example, going from false to true
            // shows the all_not_select string, and going back shows all_select.
            allSelected = !allSelected;
            if (!allSelected) {
                selectAllText.setText(getString(R.string.all_select));
            } else {
                selectAllText.setText(getString(R.string.all_not_select));
            }
            refreshChildren();
            return;
        }

        if (v.getId() == R.id.tv_help) {
            // Every case, including the default, opens the same help course.
            switch (getActivity().getPackageName()){
                case "cn.mashanghudong.zip.allround":
                case "cn.zenravio.zipfile.compress":
                case "cn.zhixiaohui.unzip.rar":
                default:
                    AppUtils3.openHelpCourse((BaseActivity) getActivity(), "压缩列表-顶部");
                    break;
            }
            return;
        }
        if (v.getId() == R.id.iv_nav_more) {
            // The more icon is the only click here that enters edit mode.
            setEditMode(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, it asks the host activity for a dark
        // status bar.
        if (!hidden) {
            ((BaseActivity) getActivity()).setStatusBarDarkMode(true);
        }
    }
}
