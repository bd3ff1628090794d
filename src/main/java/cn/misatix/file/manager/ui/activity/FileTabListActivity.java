/*
 * Shows one category of files as a row of tabs over a view pager, with one AllFileFrament per tab,
 * and lets the user select files in the visible tab and act on them. The launch extras set
 * sourceType and addZip, and setupTabs turns sourceType into a title, an operation scheme and
 * matching lists of tab titles and fragments. selectedPaths and selectMode are shared by the
 * dialogs, the popups and the click handler, and they always refer to the fragment at currentPage.
 * Copy, move and delete go to FileActionPresenterImpl, which reports back through showCopyFiles,
 * showMoveFiles and showDelFile. Those callbacks leave select mode and reload the current tab; a
 * successful rename reloads every tab instead.
 */
package cn.misatix.file.manager.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SearchPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ScreenUtils;
import cn.zenravio.zipfile.compress.FileActionContract;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileActionPresenterImpl;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.MediaFileUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.zenravio.zipfile.compress.TabNavigatorAdapter;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.misatix.file.manager.ui.fragment.AllFileFrament;
import cn.misatix.file.manager.widget.FileManagerOpView;

import com.bumptech.glide.Glide;
import com.xw.repo.XEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Activity that lists files in tabs, one AllFileFrament per tab, chosen by the sourceType read
 * from the launch extras. It holds the selection state for the visible tab and routes copy, move,
 * delete and rename to FileActionPresenterImpl.
 */
public class FileTabListActivity extends BaseActivity<FileActionPresenterImpl>
        implements FileActionContract.FileActionListener, View.OnClickListener {

    /**
     * Keys for the two launch extras; buildSourceArgs writes them and readIntentExtras reads them
     * back, so callers should build the Intent extras with buildSourceArgs.
     */
    public static final String jumpSourceKey = "key_source_of_jump";
    public static final String addZipKey = "key_is_add_zip";

    public RelativeLayout navBar;
    public TextView titleView;
    public ImageView searchIcon;
    public RelativeLayout editNavBar;
    public TextView cancelView;
    public TextView selectText;
    public TextView selectAllText;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    public TextView selectNumText;
    public FileManagerOpView opView;
    public Button unzipButton;
    public Button zipButton;

    public NavSortPopup sortPopup;
    public NavMorePopup morePopup;
    public FileDetailPopup detailPopup;
    public OpMorePopup opMorePopup;

    public BaseHitDialog exitDialog;
    public BaseHitDialog deleteDialog;
    public BaseHitDialog copyMoveDialog;
    public BaseHitDialog convertDialog;
    public InputDialog renameDialog;

    public String currentTitle;

    /**
     * Picks a branch in setupTabs; the value 6 also makes enterSelectMode show the unzip button
     * instead of the operation bar.
     */
    public int sourceType = 0;
    /**
     * When true, select mode shows the zip button instead of the operation bar, and exitSelectMode
     * asks before leaving if any file is selected.
     */
    public boolean addZip = false;
    /**
     * Parallel to tabTitles: entry i is the fragment for tab i. Every entry is cast to
     * AllFileFrament elsewhere, so only that type may be added.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Paths chosen in the current tab only; it is cleared whenever select mode ends and read by
     * the operation popup, the zip and unzip buttons and the copy/move dialogs.
     */
    public List<String> selectedPaths = new ArrayList<>();
    public XEditText searchEdit;
    public LinearLayout searchLayout;
    public SearchPopup searchPopup;
    /**
     * Index into fragments for the visible tab, updated in onPageSelected; currentFragment depends
     * on it being in range.
     */
    public int currentPage = 0;
    public TextView searchHintView;
    public boolean selectMode = false;
    public LinearLayout serviceLayout;
    public TargetFolderPopup targetFolderPopup;
    /**
     * While true, onClick ignores the more and search buttons; it starts as true.
     */
    public boolean clickDisabled = true;

    /**
     * Bundle for starting this activity, e.g. buildSourceArgs(6, false) opens the archive tabs
     * with the unzip button available in select mode.
     */
    public static Bundle buildSourceArgs(int sourceType, boolean addZip) {
        Bundle bundle = new Bundle();
        bundle.putInt(jumpSourceKey, sourceType);
        bundle.putBoolean(addZipKey, addZip);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_tab_list;
    }

    @Override
    public void initPresenter() {
        // Only creates a presenter when none exists, so an existing presenter is kept.
        if (presenter == null) {
            presenter = new FileActionPresenterImpl();
        }
    }

    @Override
    public void initData() {
        // Expects setupTabs to have filled fragments and tabTitles already, since the pager and
        // the indicator adapter are built from those lists here.
        FragmentPagerHelper.setup(viewPager, fragments, getSupportFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5F);
        commonNavigator.setAdapter(new TabNavigatorAdapter(mActivity, viewPager, tabTitles));
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // The middle-divider flag together with an empty ColorDrawable, whose only size is the 8
        // dp intrinsic width below, puts a transparent 8 dp gap between tab titles.
        titleContainer.setShowDividers(2);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtils.dp2pxRound(FileTabListActivity.this, 8.0f);
            }
        });
        // Binding keeps the indicator and the pager in step in both directions; page 0 is shown
        // first, so currentPage starts out matching the visible tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Switching tabs drops any selection made in the old tab, because selectedPaths only
            // ever describes one fragment.
            public void onPageSelected(int position) {
                currentPage = position;
                exitSelectMode();
                StringBuilder sb = new StringBuilder();
                sb.append("curPage:").append(currentPage);
                // A fragment in date mode hides the search icon, so the icon's visibility follows
                // the tab that is now shown.
                if (currentFragment().isDateMode) {
                    searchIcon.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                }
                currentFragment().notifyAdapter();
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Swiping starts enabled; enterSelectMode turns it off and exitSelectMode turns it back
        // on.
        viewPager.setNoScroll(false);
    }

    @Override
    public void initView() {
        // Order matters: sourceType must be read before setupTabs chooses tabs, and bindViews must
        // run before setupTabs writes to titleView and opView.
        StatusBarUtils.initStatusBar(this, getWindow());
        readIntentExtras();
        bindViews();
        setupTabs();
    }

    /**
     * Needs extras on the launch Intent: getExtras() returns null without them and the next line
     * would throw. Missing keys fall back to 0 and false, and a sourceType of 0 matches no branch
     * in setupTabs.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        sourceType = bundle.getInt(jumpSourceKey);
        addZip = bundle.getBoolean(addZipKey);
    }

    /**
     * Restores browse mode: normal nav bar, tabs, swiping and cleared search and selection, then
     * tells the current fragment to leave selection.
     */
    public final void exitSelectMode() {
        // With addZip and at least one selected file, nothing is reset; the exit dialog is shown
        // instead, and confirming it closes the activity.
        if (addZip && !ListUtils.isEmpty(selectedPaths)) {
            showExitDialog();
            return;
        }
        navBar.setVisibility(View.VISIBLE);
        editNavBar.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        unzipButton.setVisibility(View.GONE);
        selectText.setText("");
        selectText.setVisibility(View.GONE);
        selectAllText.setText(getString(R.string.all_select));
        viewPager.setNoScroll(false);
        selectedPaths.clear();
        searchEdit.setText("");
        magicIndicator.setVisibility(View.VISIBLE);
        selectMode = false;
        // Only the visible fragment is reset, which is enough because selection never spans tabs.
        AllFileFrament frament = currentFragment();
        frament.exitSelectMode();
        frament.setSelectMode(false);

        hideSoftInput(searchEdit);
    }

    /**
     * Swaps the nav bar for the edit bar and shows one action area: the unzip button for
     * sourceType 6, otherwise the zip button when addZip is set, otherwise the operation bar.
     */
    public void enterSelectMode() {
        navBar.setVisibility(View.GONE);
        editNavBar.setVisibility(View.VISIBLE);
        if (sourceType == 6) {
            unzipButton.setVisibility(View.VISIBLE);
        } else {
            if (addZip) {
                zipButton.setVisibility(View.VISIBLE);
            } else {
                opView.setVisibility(View.VISIBLE);
            }
        }
        selectText.setVisibility(View.VISIBLE);
        selectText.setText(getString(R.string.please_select_file));
        selectMode = true;
        // Swiping is locked so the page, and therefore the fragment that owns the selection,
        // cannot change while files are selected.
        viewPager.setNoScroll(true);
        currentFragment().setSelectMode(true);
        searchLayout.setVisibility(View.GONE);

        hideSoftInput(searchEdit);
    }

    /**
     * Rebuilds the selection from the fragment's checked items instead of updating it one item at
     * a time, e.g. after select-all checks 5 items the label shows a count of 5.
     */
    public void updateSelectedCount() {
        selectedPaths.clear();
        selectedPaths.addAll(currentFragment().getCheckedPaths());
        selectText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
    }

    /**
     * Each branch sets the title, the operation bar scheme and a matching pair of tab titles and
     * fragments, where the number passed to newInstance picks what that tab lists. A sourceType
     * outside these branches leaves fragments empty.
     */
    public final void setupTabs() {
        fragments.clear();
        if (sourceType == 1) {
            currentTitle = getString(R.string.home_zip);
            titleView.setText(currentTitle);
            opView.setScheme(2);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));

            setupTabCount(330);
        } else if (sourceType == 2) {
            currentTitle = getString(R.string.home_audio);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            tabTitles.add(getString(R.string.system_record));
            fragments.add(AllFileFrament.newInstance(3));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(34));
            setupTabsExtra();
        } else if (sourceType == 3) {
            currentTitle = getString(R.string.home_doc);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add("Word");
            tabTitles.add("Excel");
            tabTitles.add("PPT");
            tabTitles.add("PDF");
            tabTitles.add("TXT");
            fragments.add(AllFileFrament.newInstance(2));
            fragments.add(AllFileFrament.newInstance(21));
            fragments.add(AllFileFrament.newInstance(22));
            fragments.add(AllFileFrament.newInstance(23));
            fragments.add(AllFileFrament.newInstance(24));
            fragments.add(AllFileFrament.newInstance(25));

            setupTabCount(380);
        } else if (sourceType == 6) {
            currentTitle = getString(R.string.home_zip);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.wechat));
            tabTitles.add(getString(R.string.qq_tim));
            tabTitles.add(getString(R.string.baidupan));
            fragments.add(AllFileFrament.newInstance(1));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(13));

            setupTabCount(330);
        } else if (sourceType == 8) {
            currentTitle = getString(R.string.wechat);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(4));
            fragments.add(AllFileFrament.newInstance(11));
            fragments.add(AllFileFrament.newInstance(41));
            fragments.add(AllFileFrament.newInstance(42));
            fragments.add(AllFileFrament.newInstance(31));
            fragments.add(AllFileFrament.newInstance(43));
        } else if (sourceType == 9) {
            currentTitle = getString(R.string.qq_tim);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(5));
            fragments.add(AllFileFrament.newInstance(12));
            fragments.add(AllFileFrament.newInstance(51));
            fragments.add(AllFileFrament.newInstance(52));
            fragments.add(AllFileFrament.newInstance(32));
            fragments.add(AllFileFrament.newInstance(53));
        } else if (sourceType == 10) {
            currentTitle = getString(R.string.baidupan);
            titleView.setText(currentTitle);
            opView.setScheme(3);
            tabTitles.add(getString(R.string.all));
            tabTitles.add(getString(R.string.home_zip));
            tabTitles.add(getString(R.string.home_pic));
            tabTitles.add(getString(R.string.home_video));
            tabTitles.add(getString(R.string.home_audio));
            tabTitles.add(getString(R.string.home_doc));
            fragments.add(AllFileFrament.newInstance(6));
            fragments.add(AllFileFrament.newInstance(13));
            fragments.add(AllFileFrament.newInstance(61));
            fragments.add(AllFileFrament.newInstance(62));
            fragments.add(AllFileFrament.newInstance(33));
            fragments.add(AllFileFrament.newInstance(63));
        }
        // The helper's move, copy and delete callbacks go straight to the presenter, whose results
        // return through showMoveFiles, showCopyFiles and showDelFile.
        FileActionHelper.create().init(this, opView, selectedPaths, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List<String> path, String target) {
                presenter.moveFiles(path, target);
            }

            @Override
            public void onCopy(List<String> path, String target) {
                presenter.copyFiles(path, target);
            }

            @Override
            public void onDelete(List<String> path) {
                presenter.deleteFiles(path);
            }

            @Override
            public void onRename(String s) {
                // After a rename, select mode is dropped first and every tab is reloaded 200 ms
                // later, since the renamed file may appear in more than one tab.
                resetSelectMode();
                navBar.postDelayed(() -> refreshFragments(), 200L);
            }
        }, currentTitle);
    }

    public final void setupTabsExtra() {
    }

    public final void setupTabCount(int width) {
    }

    @Override
    public void onTabChanged(int index) {

    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Reports the flag that enterSelectMode sets and exitSelectMode and resetSelectMode clear.
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {

    }

    @Override
    public void onSelectionCleared() {

    }

    /**
     * Caches the views used later, then routes clicks on the nav, edit bar, zip/unzip and search
     * views to onClick, which tells them apart by id.
     */
    public final void bindViews() {
        int id = R.id.rl_nav;
        navBar = findViewById(id);
        id = R.id.tv_navigation_bar_title;
        titleView = (TextView) findViewById(id);
        id = R.id.iv_nav_search;
        searchIcon = findViewById(id);
        id = R.id.rl_nav_edit;
        editNavBar = findViewById(id);
        id = R.id.tv_nav_cansel;
        cancelView = (TextView) findViewById(id);
        id = R.id.tv_nav_selec_text;
        selectText = (TextView) findViewById(id);
        id = R.id.tv_nav_allselec;
        selectAllText = (TextView) findViewById(id);
        id = R.id.magic_indicator;
        magicIndicator = findViewById(id);
        id = R.id.view_pager;
        viewPager = findViewById(id);
        id = R.id.tv_selec_num_text;
        selectNumText = (TextView) findViewById(id);
        id = R.id.fileManagerOpView;
        opView = findViewById(id);
        id = R.id.btn_unzip;
        unzipButton = findViewById(id);
        id = R.id.btn_zip;
        zipButton = findViewById(id);
        id = R.id.et_search;
        searchEdit = findViewById(id);
        id = R.id.ll_search;
        searchLayout = findViewById(id);
        id = R.id.ll_service;
        serviceLayout = findViewById(id);
        id = R.id.iv_nav_back;
        findViewById(id).setOnClickListener(this);
        id = R.id.iv_nav_more;
        findViewById(id).setOnClickListener(this);
        id = R.id.iv_nav_search;
        findViewById(id).setOnClickListener(this);
        id = R.id.tv_nav_cansel;
        findViewById(id).setOnClickListener(this);
        id = R.id.tv_nav_allselec;
        findViewById(id).setOnClickListener(this);
        id = R.id.btn_unzip;
        findViewById(id).setOnClickListener(this);
        id = R.id.btn_zip;
        findViewById(id).setOnClickListener(this);
        id = R.id.ll_search;
        findViewById(id).setOnClickListener(this);
        id = R.id.tv_dismiss;
        findViewById(id).setOnClickListener(this);
        // Every text change searches the current tab immediately, so deleting the last character
        // runs searchByKeyword with an empty string and restores the overlay.
        searchEdit.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchByKeyword(s.toString());
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The dialog is built once and reused; the content and the listener are set on every call so
     * the message count and the confirmed paths match this call, e.g. three paths give a message
     * with "3".
     */
    public final void showDeleteDialog(final List<String> paths) {
        if (deleteDialog == null) {
            deleteDialog = new BaseHitDialog(mActivity, getString(R.string.toast_del_file), null, null);
            deleteDialog.setDialogType(1);
        }
        deleteDialog.setContent(getString(R.string.toast_del_file_length, paths.size() + ""));
        // The listener closes over paths, so deletion uses exactly the list passed in here rather
        // than a later selectedPaths.
        deleteDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                presenter.deleteFiles(paths);
            }
        });
        deleteDialog.show();
    }

    /**
     * Non-empty text turns the search area into a transparent, non-clickable layer and hides the
     * tabs while results show. Empty text brings back the dimmed, clickable overlay, which onClick
     * closes when tapped.
     */
    public final void searchByKeyword(String s) {
        currentFragment().search(s);
        if (!TextUtils.isEmpty(s)) {
            searchLayout.setBackgroundResource(R.color.transparent);
            searchLayout.setClickable(false);
            magicIndicator.setVisibility(View.GONE);
        } else {
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setClickable(true);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the selection one item at a time: the contains checks keep each path at most once
     * and ignore removal of a path that is not there. The label then reads "please select" for
     * none or the count otherwise.
     */
    public void onFileSelectChanged(FileBean itemBean) {
        if (itemBean.isSelect()) {
            if (!selectedPaths.contains(itemBean.getPath())) {
                selectedPaths.add(itemBean.getPath());
            }
        } else {
            if (selectedPaths.contains(itemBean.getPath())) {
                selectedPaths.remove(itemBean.getPath());
            }
        }
        if (ListUtils.isEmpty(selectedPaths)) {
            selectText.setText(getString(R.string.please_select_file));
        } else {
            selectText.setText(getString(R.string.select_length, selectedPaths.size() + ""));
        }
    }

    /**
     * The popup is built once; each call refreshes its text and icons from the given path before
     * showing it.
     */
    public final void showDetail(String info) {
        if (detailPopup == null) {
            detailPopup = new FileDetailPopup(mActivity);
            detailPopup.setPopupGravity(81);
        }
        detailPopup.updateInfo(info, R.drawable.common_folder, FileIconHelper.getIcon(info));
        detailPopup.showPopupWindow();
    }

    /**
     * The dialog is reused; the title, the prefilled name, the input filter and the listener are
     * reset on every call so they match the current path.
     */
    public final void showRenameDialog(final boolean isFolder, final String path) {
        if (renameDialog == null) {
            renameDialog = new InputDialog(mActivity,
                    getString(R.string.dialog_title_newfolder), null, null);
        }
        final MyXeditText editText = renameDialog.getEditText();
        renameDialog.setTitleText(getString(R.string.dialog_title_rename));
        // The prefilled text is the name without its extension; the extension is added back on
        // confirm so the user cannot change it here.
        editText.setText(FileNameUtils.getNameWithoutExtension(new File(path).getName()));
        editText.setFilters(AppUtils2.createCommaFilter());
        renameDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm() {
                // Leading and trailing spaces are trimmed, and an empty result only shows a toast
                // and keeps the dialog open.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast(getString(R.string.toast_edit_empty));
                    return;
                }
                // Siblings are listed from the parent directory to check for a name clash; path
                // must have a parent for this to work.
                File file = new File(path).getParentFile();
                List<File> files = Arrays.asList(file.listFiles());
                // Folders get no suffix and files keep theirs, e.g. for "/sdcard/a/report.txt" and
                // the input "notes", if getDotExtension returns ".txt" the name checked and used
                // is "notes.txt".
                String suffix = new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path);
                for (int i = 0; i < files.size(); i++) {
                    boolean albumNameIsExist = files.get(i).getName().equals(content + suffix);
                    // A matching sibling only counts as a clash when it is not the file itself, so
                    // confirming the unchanged name does not trip the duplicate check.
                    if (albumNameIsExist && (!path.equals(files.get(i).getPath()))) {
                        ToastUtils.showShort(getString(R.string.toast_filename_repetition));
                        return;
                    }
                }
                // The dialog closes before the rename runs, so a failed rename only shows a toast
                // and the user must reopen the dialog to try again.
                renameDialog.dismissDialog();
                // The new name adds the same suffix as the clash check above.
                if (FileUtils4.renameFile(path, content + suffix)) {
                    String renamePath = file.getAbsolutePath() + File.separator + content + suffix;
                    // The broadcast names the new path so the media index picks up the renamed
                    // file.
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(renamePath))));
                    showToast(getString(R.string.toast_rename_suc));
                    resetSelectMode();
                    // Select mode is reset and all tabs reload 200 ms later, the same sequence as
                    // the helper's onRename callback.
                    navBar.postDelayed(() -> refreshFragments(), 200);
                } else {
                    showToast(getString(R.string.toast_rename_fail));
                }
            }

            @Override
            public void onCancel() {
                renameDialog.dismissDialog();
            }
        });
        renameDialog.showDialog();
    }

    /**
     * Reused across calls; confirming closes the activity and discards the selection, cancelling
     * keeps everything as it was.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new BaseHitDialog(this,
                    getString(R.string.dialog_hit_cancel), getString(R.string.cancel),
                    getString(R.string.sure));
        }
        exitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                exitDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.show();
    }

    /**
     * Each sort choice updates the popup's icon and then re-sorts every tab, not just the visible
     * one, so the order stays the same when switching tabs. Name uses 2, type 1, size 3 and time
     * 4.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new NavSortPopup(mActivity);
            sortPopup.setPopupGravity(85);
            sortPopup.setBackgroundColor(0);
        }
        sortPopup.setSortListener(new NavSortPopup.OnSortListener() {
            @Override
            public void onSortByName() {
                sortPopup.updateSortIcons(2);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(2);
                }
            }

            @Override
            public void onSortByType() {
                sortPopup.updateSortIcons(1);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(1);
                }
            }

            @Override
            public void onSortBySize() {
                sortPopup.updateSortIcons(3);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(3);
                }
            }

            @Override
            public void onSortByTime() {
                sortPopup.updateSortIcons(4);
                for (Fragment f : fragments) {
                    ((AllFileFrament) f).sortFiles(4);
                }
            }
        });
        sortPopup.showPopupWindow(navBar);
    }

    /**
     * Built once with new folder hidden and sort shown; the listener opens the sort popup or
     * enters select mode.
     */
    public final void showMorePopup() {
        if (morePopup == null) {
            morePopup = new NavMorePopup(mActivity);
            morePopup.setPopupGravity(85);
            morePopup.setBackgroundColor(0);
            morePopup.setNewFolderVisible(false);
            morePopup.setSortVisible(true);
        }
        morePopup.setListener(new NavMorePopup.NavMoreListener() {
            @Override
            public void onSort() {
                showSortPopup();
            }

            @Override
            public void onEdit() {
                enterSelectMode();
            }

            @Override
            public void onNewFolder() {
            }
        });
        morePopup.showPopupWindow(navBar);
    }

    /**
     * The edit entries are enabled only when exactly one path is selected, and the menu type
     * follows the scheme setupTabs gave the operation bar.
     */
    public final void showOpPopup() {
        if (opMorePopup == null) {
            opMorePopup = new OpMorePopup(mActivity);
            opMorePopup.setPopupGravity(53);
            opMorePopup.setBackgroundColor(0);
        }
        if (selectedPaths != null && selectedPaths.size() == 1) {
            opMorePopup.setEditMenuEnabled(true);
        } else {
            opMorePopup.setEditMenuEnabled(false);
        }
        opMorePopup.setMenuType(opView.getScheme());
        opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
            @Override
            public void onCopy() {
                // Copy and move need at least one selected file; they then open the folder picker,
                // whose flag says whether the files will be moved.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_copy_file));
                    return;
                }
                showTargetFolder(false);
            }

            @Override
            public void onMove() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_move_file));
                    return;
                }
                showTargetFolder(true);
            }

            @Override
            public void onRenameSuffix() {
            }

            @Override
            public void onExport() {
            }

            @Override
            public void onRename() {
                // Rename and view-path both need exactly one selected file; zero or several only
                // show a toast.
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_rename));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.rename_only_one_file));
                    return;
                }
                showRenameDialog(false, selectedPaths.get(0));
            }

            @Override
            public void onViewPath() {
                if (ListUtils.isEmpty(selectedPaths)) {
                    showToast(getString(R.string.toast_select_file_detail));
                    return;
                }
                if (selectedPaths.size() > 1) {
                    showToast(getString(R.string.detail_only_one_file));
                    return;
                }
                showDetail(selectedPaths.get(0));
            }

            @Override
            public void onSaveGallery() {
            }
        });
        opMorePopup.showPopupWindow(opView);
    }

    public final void showSearchPopup() {
        if (searchPopup == null) {
            searchPopup = new SearchPopup(mActivity);
        }
        searchPopup.setSearchListener((s) -> {
            searchFromPopup(s);
        });
        searchPopup.showPopupWindow();
    }

    /*================================= 文件夹弹窗 =================================*/

    public final void showTargetFolder(boolean isMove) {
        // The picker is reused but returns to its root each time. Its callback goes through
        // copyOrMoveFromPopup to the confirmation dialog with the chosen folder.
        if (targetFolderPopup == null) {
            targetFolderPopup = new TargetFolderPopup(mActivity);
            targetFolderPopup.setPopupGravity(81);
        }
        targetFolderPopup.resetToRoot();
        targetFolderPopup.setSubmitText(isMove);
        targetFolderPopup.setOnFolderSelectListener((s) -> {
            copyOrMoveFromPopup(isMove, s);
        });
        targetFolderPopup.showPopupWindow();
    }

    /**
     * Hands the folder chosen in the picker to the copy/move confirmation with the same move flag.
     */
    private void copyOrMoveFromPopup(boolean isMove, String s) {
        showCopyMoveDialog(isMove, s);
    }

    /**
     * Sends a keyword entered in the search popup down the same search path as typed text.
     */
    private void searchFromPopup(String s) {
        searchByKeyword(s);
    }

    /**
     * Shown when at least one selected name already exists in the target folder; confirming goes
     * ahead with the copy or move over those names.
     */
    public final void showConvertDialog(final boolean isMove, final String path) {
        if (convertDialog == null) {
            convertDialog = new BaseHitDialog(this, getString(R.string.toast_covert),
                    getString(R.string.cancel), getString(R.string.sure));
        }
        convertDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                convertDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                convertDialog.dismiss();
                String dest = "";
                // For each name that already exists at the target, its thumbnail and Glide's
                // memory cache are cleared, so images shown later are not the old file's cached
                // pictures.
                for (String path2 : selectedPaths) {
                    dest = path + File.separator + FileNameUtils.getFileName(path2);
                    if (FileUtils3.pathExists(dest)) {
                        MediaFileUtils.deleteThumb(dest);
                        Glide.get(mActivity).clearMemory();
                        // Glide's disk cache must be cleared off the main thread, hence the
                        // separate thread, while clearMemory above runs on the current one.
                        new Thread(() -> clearImageCache()).start();
                    }
                }
                // All of selectedPaths is sent, not just the clashing files, with the picked
                // folder as the target.
                if (isMove) {
                    presenter.moveFiles(selectedPaths, path);
                } else {
                    presenter.copyFiles(selectedPaths, path);
                }
            }

            private void clearImageCache() {
                Glide.get(mActivity).clearDiskCache();
            }
        });
        convertDialog.show();
    }

    /**
     * The dialog is reused; the content text is rebuilt on every call so it names the current
     * operation, while the text passed to the constructor comes from the first call.
     */
    public final void showCopyMoveDialog(final boolean isMove, final String path) {
        if (copyMoveDialog == null) {
            copyMoveDialog = new BaseHitDialog(mActivity,
                    getString(R.string.toast_copy_or_move,
                            isMove ? getString(R.string.move) : getString(R.string.copy)),
                    null, null);
            copyMoveDialog.setDialogType(1);
        }
        copyMoveDialog.setContent(getString(R.string.toast_copy_or_move,
                isMove ? getString(R.string.move) : getString(R.string.copy)));
        copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                copyMoveDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Both the folder picker and this dialog close before the clash check, so an
                // overwrite prompt appears on its own.
                targetFolderPopup.dismiss();
                copyMoveDialog.dismiss();
                // The first selected name that already exists in the target stops the loop and
                // opens the overwrite prompt; with no clash the presenter is called directly.
                for (String path2 : selectedPaths) {
                    if (FileUtils3.pathExists(path + File.separator + FileNameUtils.getFileName(path2))) {
                        showConvertDialog(isMove, path);
                        return;
                    }
                }
                if (isMove) {
                    presenter.moveFiles(selectedPaths, path);
                } else {
                    presenter.copyFiles(selectedPaths, path);
                }
            }
        });
        copyMoveDialog.show();
    }

    /**
     * Time of the last click that onClick accepted, used to drop rapid repeats.
     */
    public long lastClickTime;

    public void onClick(View v) {
        // Ignore clicks that follow the previous one within 300 ms
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        // Only accepted clicks move the timestamp, e.g. clicks at 1000 ms and 1250 ms: the second
        // is ignored, and a third at 1310 ms is accepted because it is 310 ms after the first.
        lastClickTime = System.currentTimeMillis();
        int id = v.getId();
        if (id == R.id.iv_nav_back) {
            finish();
        } else if (id == R.id.iv_nav_more) {
            if (clickDisabled) return;
            showMorePopup();
        } else if (id == R.id.iv_nav_search) {
            if (clickDisabled) return;
            searchLayout.setBackgroundResource(R.color.color_88000000);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setClickable(true);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            // The keyboard is requested 100 ms later, after focus has moved to the search field
            // and the overlay has become visible.
            searchEdit.postDelayed(() -> showKeyboardForSearch(), 100);
        } else if (id == R.id.tv_nav_cansel) {
            exitSelectMode();
        } else if (id == R.id.tv_nav_allselec) {
            // The label follows the fragment's state after toggling, so it offers the opposite
            // action next.
            currentFragment().toggleSelectAll();
            if (currentFragment().isAllSelected) {
                selectAllText.setText(getString(R.string.all_not_select));
            } else {
                selectAllText.setText(getString(R.string.all_select));
            }
        } else if (id == R.id.btn_unzip) {
            // Unzip takes exactly one selected archive; the path is still sent as a JSON list
            // under "key_unzip_path".
            if (ListUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_unzip));
                return;
            }
            if (selectedPaths.size() > 1) {
                showToast(getString(R.string.toast_only_one_zip));
                return;
            }
            Bundle bundle = new Bundle();
            // The confirmation screen reads the paths from this JSON string; the analytics event
            // carries the current title as its value.
            bundle.putString("key_unzip_path", JsonUtils.toJson(selectedPaths));
            openActivityWithBundle(ComfirUnzipActivity.class, bundle);

            AnalyticsTracker.onEvent(this, "Um_Event_Unzip_AckPageTrigger", "Um_Key_Frequency", currentTitle);
        } else if (id == R.id.btn_zip) {
            if (ListUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.toast_select_file_zip));
                return;
            }
            Bundle bundle = new Bundle();
            // Zip accepts any non-empty selection and passes all paths as one JSON list.
            bundle.putString("key_zip_path", JsonUtils.toJson(selectedPaths));
            openActivityWithBundle(ComfirZipActivity.class, bundle);
        } else if (id == R.id.tv_dismiss
                || id == R.id.ll_search) {
            // Closing search hides the overlay and also clears the text and runs an empty search,
            // so the current tab shows its full list again.
            searchLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            searchByKeyword("");

            hideSoftInput(searchEdit);
        }
    }

    private void showKeyboardForSearch() {
        showSoftInput(searchEdit);
    }

    /**
     * Lighter than exitSelectMode: it skips the addZip exit check and leaves the unzip button,
     * search text, tabs and swipe lock as they are, while still clearing the flag, bars, label and
     * selection.
     */
    public final void resetSelectMode() {
        selectMode = false;
        navBar.setVisibility(View.VISIBLE);
        editNavBar.setVisibility(View.GONE);
        opView.setVisibility(View.GONE);
        selectText.setText("");
        selectAllText.setText(getString(R.string.all_select));
        currentFragment().exitSelectMode();
        selectedPaths.clear();
    }

    @Override
    public void showCopyFiles(List<String> movePaths) {
        // A media-scan broadcast goes out for each path the presenter reports, so the media index
        // sees the copied files.
        for (int i = 0; i < movePaths.size(); i++) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(movePaths.get(i)))));
        }
        // Select mode ends before the reload, and the reload runs 100 ms later on the tab that is
        // visible then.
        exitSelectMode();
        navBar.postDelayed(() -> refreshCopied(), 100);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View view) {

    }

    @Override
    public void showDelFile() {
        String path = currentFragment().toString();
        // After a delete only the visible tab is reloaded, then select mode ends.
        currentFragment().refreshFiles();
        exitSelectMode();
    }

    @Override
    public void showMoveFiles(List<String> movePaths) {
        // Same steps as after a copy: scan each reported path, leave select mode and reload the
        // visible tab 100 ms later.
        for (int i = 0; i < movePaths.size(); i++) {
            mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(movePaths.get(i)))));
        }
        exitSelectMode();
        navBar.postDelayed(() -> refreshMoved(), 100);
    }

    /**
     * Reloads only the fragment at currentPage when the delayed call runs.
     */
    private void refreshMoved() {
        currentFragment().refreshFiles();
    }

    private void refreshCopied() {
        currentFragment().refreshFiles();
    }

    /**
     * Reloads every tab by running each fragment's initData again; used after a rename because a
     * renamed file can show up in several tabs.
     */
    private void refreshFragments() {
        for (Fragment f : fragments) {
            ((AllFileFrament) f).initData();
        }
    }

    /**
     * Returns the fragment at currentPage; if setupTabs added no fragments this throws
     * IndexOutOfBoundsException.
     */
    public final AllFileFrament currentFragment() {
        return ((AllFileFrament) fragments.get(currentPage));
    }

}
