/*
 * Hosts a swipeable set of AllFileV2Frament pages, one per tab, chosen by tabType, with a
 * MagicIndicator tab strip bound to the ViewPager. rebuildTabs fills tabTitles and fragments in
 * matching order, then initEventAndData wires both into the pager and the indicator and tracks the
 * visible page in currentFragment. Select-all and single-file selection changes are pushed into
 * every page. updateActivityLoading reports the pages' isLoading flags to a
 * SelectFileUnzipActivity or PdfSelectActivity host. tabType must be one of the values rebuildTabs
 * handles, because setup reads the first page.
 */
package cn.misatix.file.manager.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.zenravio.zipfile.compress.ScreenUtils;
import cn.zenravio.zipfile.compress.FileActionContract;
import cn.zenravio.zipfile.compress.FileActionPresenterImpl;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.TabNavigatorAdapter;
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class FileTabListFragment extends BaseFragment<FileActionPresenterImpl> implements FileActionContract.FileActionListener, View.OnClickListener {

    /**
     * Arguments key for the tab type, so initEventAndData reads the type back from arguments
     * instead of trusting the field set by the constructor.
     */
    public static final String KEY_TYPE = "key_type";

    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public int tabType;

    public FileTabListFragment() {
    }

    public static FileTabListFragment newInstance(int type) {
        return new FileTabListFragment(type);
    }

    /**
     * Returns true when any page reports isLoading, whatever the method name says; returns false
     * when there are no pages.
     */
    public boolean hasSelectedItem(){
        for (Fragment fragment : fragments) {
            if(((AllFileV2Frament)fragment).isLoading){return true;}
        }
        return false;
    }
    /**
     * The type goes into the arguments Bundle as well as the field. Android restores arguments
     * when it recreates the fragment through the empty constructor, and in that case the field
     * alone would stay 0.
     */
    public FileTabListFragment(int type) {
        tabType=type;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE,type);
        setArguments(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_tab_list;
    }

    @Override
    public void initEventAndData() {
        // Reading the type back from arguments lets a recreated instance recover it; this needs
        // arguments set by the typed constructor.
        tabType = getArguments().getInt(KEY_TYPE);
        rebuildTabs();
        // Pages are added through the child fragment manager, which nests them inside this
        // fragment.
        FragmentPagerHelper.setup(viewPager, fragments, getChildFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5F);
        commonNavigator.setAdapter(new TabNavigatorAdapter(getActivity(), viewPager, tabTitles));
        magicIndicator.setNavigator(commonNavigator);
        // Dividers appear only between titles, not at the ends; each is a ColorDrawable with an
        // intrinsic width of 8dp, so it works as an 8dp gap between tabs.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dp2pxRound(getActivity(), 8.0f);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The page listener is added after this call, so currentFragment must be set by hand for
        // the first page; this needs fragments to hold at least one page.
        viewPager.setCurrentItem(0);
        currentFragment = (AllFileV2Frament) fragments.get(0);
        // No tab set has more than six pages, so a limit of six keeps every page alive once laid
        // out.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // On each switch the new page becomes current and its isSelectAll is copied into
                // selectMode, so isSelectMode reflects the page on screen.
                currentFragment = (AllFileV2Frament) fragments.get(i);
                boolean selectMode = currentFragment.isSelectAll;
                FileTabListFragment.this.selectMode = selectMode;
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setNoScroll(false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPager = (CanNoScollViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public void inject() {
        if (null == mPresenter) {
            mPresenter = new FileActionPresenterImpl();
        }
    }

    /**
     * For a SelectFileUnzipActivity host, the loading view shows only while this fragment is that
     * activity's currentFragment and some page is loading. For a PdfSelectActivity host it shows
     * whenever any page is loading. Any other host is left untouched.
     */
    public void updateActivityLoading(){

        if(getActivity() instanceof SelectFileUnzipActivity){
            SelectFileUnzipActivity activity = (SelectFileUnzipActivity) getActivity();
            if (hasSelectedItem()  && activity.currentFragment==this) {
                activity.showLoading();
            }else{
                activity.hideLoading();
            }
        }else if (getActivity() instanceof PdfSelectActivity) {
            PdfSelectActivity activity = (PdfSelectActivity) getActivity();
            if (hasSelectedItem()) {
                activity.showLoading();
            }else{
                activity.hideLoading();
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTabChanged(int idx) {
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {

    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void showMoveFiles(List<String> data) {
    }

    @Override
    public void showCopyFiles(List<String> data) {
    }

    @Override
    public void showDelFile() {

    }

    @Override
    public void showRegisteReadWritePermissionSucc(View intentData) {

    }

    /**
     * Page shown in the pager, set during setup and on every page change.
     */
    public AllFileV2Frament currentFragment;
    /**
     * Select-all state, either set for all pages by setSelectModeAll or copied from the page that
     * becomes visible.
     */
    public boolean selectMode;
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Stores the flag and applies it to every page, not only the visible one, so switching tabs
     * keeps the same select-all state.
     */
    public void setSelectModeAll(boolean selectMode) {
        this.selectMode = selectMode;
        for (int i = 0; i < fragments.size(); i++) {
            ((AllFileV2Frament)fragments.get(i)).setSelectAll(selectMode);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Collects paths only from the first page, which every branch of rebuildTabs titles with
     * R.string.all. The result is a new list, so adding to or removing from it leaves the page's
     * own list unchanged.
     */
    public List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        selectedPaths.addAll(((AllFileV2Frament)fragments.get(0)).getAdapterSelectedPaths());
        return selectedPaths;
    }

    /**
     * Clears and refills both lists so that index i of tabTitles names page i of fragments. Types
     * 1 and 6 get 4 pages, types 2 and 13 get 5, and types 3, 8, 9 and 10 get 6. Several types
     * reuse the same page argument, for example 11 under types 1, 6 and 8. Any other tabType
     * leaves both lists empty.
     */
    public final void rebuildTabs() {
        fragments.clear();
        tabTitles.clear();
        if (tabType == 1) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));

            fragments.add(AllFileV2Frament.newInstance(1));
            fragments.add(AllFileV2Frament.newInstance(11));
            fragments.add(AllFileV2Frament.newInstance(12));
            fragments.add(AllFileV2Frament.newInstance(13));
            return;
        } else if (tabType == 2) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            tabTitles.add(getString(R.string.system_record));

            fragments.add(AllFileV2Frament.newInstance(3));
            fragments.add(AllFileV2Frament.newInstance(31));
            fragments.add(AllFileV2Frament.newInstance(32));
            fragments.add(AllFileV2Frament.newInstance(33));
            fragments.add(AllFileV2Frament.newInstance(34));
            return;
        } else if (tabType == 3) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add("Word");
            tabTitles.add("Excel");
            tabTitles.add("PPT");
            tabTitles.add("PDF");
            tabTitles.add("TXT");

            fragments.add(AllFileV2Frament.newInstance(2));
            fragments.add(AllFileV2Frament.newInstance(21));
            fragments.add(AllFileV2Frament.newInstance(22));
            fragments.add(AllFileV2Frament.newInstance(23));
            fragments.add(AllFileV2Frament.newInstance(24));
            fragments.add(AllFileV2Frament.newInstance(25));

            return;
        }

        else if (tabType == 6) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));

            fragments.add(AllFileV2Frament.newInstance(1));
            fragments.add(AllFileV2Frament.newInstance(11));
            fragments.add(AllFileV2Frament.newInstance(12));
            fragments.add(AllFileV2Frament.newInstance(13));
            return;
        }

        else if (tabType == 8) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileV2Frament.newInstance(4));
            fragments.add(AllFileV2Frament.newInstance(11));
            fragments.add(AllFileV2Frament.newInstance(41));
            fragments.add(AllFileV2Frament.newInstance(42));
            fragments.add(AllFileV2Frament.newInstance(31));
            fragments.add(AllFileV2Frament.newInstance(43));
            return;
        }

        else if (tabType == 9) {
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileV2Frament.newInstance(5));
            fragments.add(AllFileV2Frament.newInstance(12));
            fragments.add(AllFileV2Frament.newInstance(51));
            fragments.add(AllFileV2Frament.newInstance(52));
            fragments.add(AllFileV2Frament.newInstance(32));
            fragments.add(AllFileV2Frament.newInstance(53));
            return;
        }
        else if (tabType == 10){
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));

            fragments.add(AllFileV2Frament.newInstance(6));
            fragments.add(AllFileV2Frament.newInstance(13));
            fragments.add(AllFileV2Frament.newInstance(61));
            fragments.add(AllFileV2Frament.newInstance(62));
            fragments.add(AllFileV2Frament.newInstance(33));
            fragments.add(AllFileV2Frament.newInstance(63));
        }
        else if (tabType == 13){
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add("浏览器");
            tabTitles.add("其它");

            fragments.add(AllFileV2Frament.newInstance(71));
            fragments.add(AllFileV2Frament.newInstance(72));
            fragments.add(AllFileV2Frament.newInstance(73));
            fragments.add(AllFileV2Frament.newInstance(74));
            fragments.add(AllFileV2Frament.newInstance(75));

        }
    }

    /**
     * Pushes one bean's path and tick state into every page, including the page it came from, so a
     * file listed under several tabs shows the same state in each.
     */
    public void propagateSelection(FileBean bean) {
        for (int i = 0; i < fragments.size(); i++) {
            ((AllFileV2Frament)fragments.get(i)).updateSelectState(bean.getPath(), bean.isSelect());
        }

    }


}
