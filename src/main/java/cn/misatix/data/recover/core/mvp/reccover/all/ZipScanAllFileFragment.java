/*
 * Scans storage paths for archive, image, video, audio and document files through
 * FileScanViewModel, then shows them in six tabs, one per extension group plus an "all" tab.
 * newInstance packs the paths and two type strings into arguments, and readArguments copies them
 * back. initView looks up the views, wires the adapter, and calls setupViewModel, which configures
 * the view model and starts the scan. Scan progress arrives as ImageScan states in
 * ImageScanObserver. On END_SCAN or STOP it clears isScanningFlag, builds the tabs, and switches
 * between the list and the empty view. Selection queries go to the all-types tab at index 0, and
 * item taps are forwarded to a SelectFileZipV2Activity host.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.widget.CanNoScollViewPager;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BaseObserver;
import io.reactivex.ObservableEmitter;
import cn.zenravio.zipfile.compress.FileActionHelper;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FragmentPagerHelper;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.ListUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenravio.zipfile.compress.NavigatorAdapter;
import io.reactivex.Observable;
import cn.zenravio.zipfile.compress.AppContext;
import io.reactivex.disposables.CompositeDisposable;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.ZipScanContract;
import cn.zenravio.zipfile.compress.ZipScanPresenter;
import cn.misatix.data.recover.core.mvp.ui.adapter.FileSelectAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.entity.ImageScan;
import cn.misatix.data.recover.core.recover.viewmodel.FileScanViewModel;
import cn.misatix.file.manager.widget.FileManagerOpView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ZipScanAllFileFragment extends BaseFragment<ZipScanPresenter> implements ZipScanContract.View, ItemActionListener {
    /**
     * Bundle keys written by newInstance and read back by readArguments; both sides must use these
     * same constants, or the reads return null.
     */
    public static final String keyForPaths = "key_for_paths";
    public static final String keyFileType = "key_file_type";
    public static final String keyChildType = "key_child_type";

    public RecyclerView recyclerView;
    public FrameLayout dataFrame;
    public LinearLayout emptyLayout;
    public RelativeLayout mainLayout;
    public LinearLayout hitLongClickLayout;
    public LinearLayout fileHeadLayout;
    public FileManagerOpView fileManagerOpView;

    /**
     * Backing list handed to fileSelectAdapter in initView; the CHANGE branch of ImageScanObserver
     * later reassigns this field to the view model's selected files.
     */
    public List<FileSelectBean> fileSelectBeans = new ArrayList<>();
    public FileSelectAdapter fileSelectAdapter;
    public FileScanViewModel fileScanViewModel;
    public ViewModelProvider viewModelProvider;
    public MagicIndicator magicIndicator;
    public CanNoScollViewPager viewPager;
    /**
     * Storage roots to scan; startScan replaces an empty list with the external storage root
     * before passing it to the view model.
     */
    public List<String> paths = new ArrayList<>();
    /**
     * tabTitles and fragments are filled in parallel by setupTabs, so index i of one labels index
     * i of the other; index 0 is the all-types tab that the selection helpers read.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public String fileType;
    public String childFileType;
    public List<String> selectedPaths = new ArrayList<>();
    public boolean isScanning;

    /**
     * Starts true, so isScanning reports a scan in progress from construction until
     * ImageScanObserver handles END_SCAN or STOP.
     */
    public boolean isScanningFlag = true;

    public static ZipScanAllFileFragment newInstance(List<String> listPath, String filetype, String childFileType) {
        ZipScanAllFileFragment fragment = new ZipScanAllFileFragment();
        Bundle bundle = new Bundle();
        // listPath is cast to Serializable for the Bundle, so callers must pass a serializable
        // List implementation such as ArrayList, or the cast throws ClassCastException.
        bundle.putSerializable(keyForPaths, (Serializable) listPath);
        bundle.putString(keyFileType, filetype);
        bundle.putString(keyChildType, childFileType);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Runs the scan on the subscribing thread, then completes the stream
    private void scanFilesAsync(ObservableEmitter emitter) throws Exception {
        // Emits no list: it stops the view model's scan and then completes, so the onNext handler
        // in loadFileBeans never receives data.
        fileScanViewModel.stopScan();
        emitter.onComplete();
    }

    /**
     * Returns isScanningFlag rather than the isScanning field; the flag is set true again on
     * START_SCAN and false on END_SCAN or STOP.
     */
    public boolean isScanning() {
        return isScanningFlag;
    }

    /**
     * Passes the tapped file's absolute path and current selected state to the host only when it
     * is a SelectFileZipV2Activity; under any other activity, or when detached and getActivity
     * returns null, the tap is ignored.
     */
    public void onItemClick(FileSelectBean fileSelectBean, int position) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectFileZipV2Activity) {
            ((SelectFileZipV2Activity) activity).onFileSelected(fileSelectBean.getFile().getAbsolutePath(), fileSelectBean.isSelected());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_zip_scan_all_file;
    }

    @Override
    public void initEventAndData() {
        // setupViewModel uses fileType and childFileType and startScan uses paths, so they see
        // whatever readArguments has stored by the time they run.
        readArguments();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(R.id.rv_file);
        mainLayout = view.findViewById(R.id.rl_main);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
        emptyLayout = view.findViewById(R.id.ll_empty);
        hitLongClickLayout = view.findViewById(R.id.ll_hit_longclick);
        fileHeadLayout = view.findViewById(R.id.ll_file_head);
        dataFrame = view.findViewById(R.id.frameLayout_data);
        // The adapter shares fileSelectBeans, runs in edit mode and has this fragment as its
        // listener, so row taps reach onItemClick.
        fileSelectAdapter = new FileSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fileSelectAdapter);

        fileSelectAdapter.setNewInstance(fileSelectBeans);
        fileSelectAdapter.setEditMode(true);
        fileSelectAdapter.setListener(this);
        fileManagerOpView = view.findViewById(R.id.fileManagerOpView);
        // The cast requires the host activity to be a BaseActivity; the operation bar is bound to
        // this fragment's selectedPaths list.
        FileActionHelper.create().init((BaseActivity) getActivity(), fileManagerOpView, selectedPaths, new FileActionHelper.FileActionListener() {
            @Override
            public void onMove(List tmpSelecList, String targetPath) {
            }

            @Override
            public void onCopy(List tmpSelecList, String targetPath) {
            }

            @Override
            public void onDelete(List tmpSelecList) {
            }

            @Override
            public void onRename(String filename) {
            }
        }, "压缩包列表");
        // Runs after every view lookup because scan states delivered to the observer touch
        // recyclerView, magicIndicator and the layouts.
        setupViewModel();
    }

    @Override
    public void inject() {
        // Creates a presenter only when none has been supplied, so an existing one is kept.
        if (mPresenter == null) mPresenter = new ZipScanPresenter();
    }

    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }

    public void loadFileBeans() {
        // Wraps scanFilesAsync in an Observable routed through RxTransformers.ioMain; because that
        // source only completes, onNext is never invoked, and errors go to BaseObserver's
        // handling.
        new CompositeDisposable()
                .add(Observable.<List<FileBean>>create(
                        emitter -> scanFilesAsync(emitter))
                        .compose(RxTransformers.ioMain())
                        .subscribeWith(
                                new BaseObserver<List<FileBean>>(null) {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }

                                    @Override
                                    public void onNext(List<FileBean> fileBeans) {

                                    }
                                }));
    }

    public void selectAll(boolean isallSelect) {
        // Before setupTabs has run, fragments is empty and the call does nothing.
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        // Assumes index 0 is the all-types page created first in setupTabs.
        AllFileNewFrament allFileFrament = (AllFileNewFrament) fragments.get(0);
        allFileFrament.selectAll(isallSelect);
    }


    public final void readArguments() {
        // Without arguments the fields keep their defaults: paths stays the empty list and both
        // type strings stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            paths = (List<String>) bundle.getSerializable(keyForPaths);
            fileType = bundle.getString(keyFileType);
            childFileType = bundle.getString(keyChildType);
        }
    }


    @Override
    public void onImageClick(ImageInfo imageinfo, int position) {
    }

    public void onImageLongClick(ImageInfo imageInfo, int position) {

    }

    /**
     * Returns a fresh empty list until tabs exist, and after that the selections held by the
     * all-types tab's adapter; this fragment's own selectedPaths field is not consulted.
     */
    public List<String> getSelectedPaths() {
        if (ListUtils.isEmpty(fragments)) {
            return new ArrayList<>();
        }
        AllFileNewFrament allFileFrament = (AllFileNewFrament) fragments.get(0);
        return allFileFrament.getAdapterSelectedPaths();
    }


    public final void setupTabs() {

        // Swaps the data frame for the tabbed main layout once a scan has ended or stopped.
        dataFrame.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        // Clearing first lets setupTabs run again, for example when both END_SCAN and STOP arrive,
        // without doubling the tabs.
        tabTitles.clear();
        fragments.clear();

        tabTitles.add(getString(R.string.all));
        tabTitles.add(getString(R.string.home_zip));
        tabTitles.add(getString(R.string.home_pic));
        tabTitles.add(getString(R.string.home_video));
        tabTitles.add(getString(R.string.home_audio));
        tabTitles.add(getString(R.string.home_doc));


        // The all tab receives the five extension groups concatenated in the same order as the
        // single-type tabs that follow.
        List<String> allExit = new ArrayList<>();

        allExit.addAll(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS));

        // Six pages in title order: all, archive, image, video, audio, document; the integer
        // second argument is passed to each page unchanged.
        fragments.add(AllFileNewFrament.newInstance(allExit, 4));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS), 11));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS), 41));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS), 42));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS), 31));
        fragments.add(AllFileNewFrament.newInstance(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS), 43));
        FragmentPagerHelper.setup(viewPager, fragments,  getChildFragmentManager());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new NavigatorAdapter(getActivity(), viewPager, tabTitles));
        magicIndicator.setNavigator(commonNavigator);

        // With six pages, a limit of 6 covers all five pages off screen, so the pager keeps every
        // page, including tab 0, while another is shown.
        viewPager.setOffscreenPageLimit(6);
        // Links the indicator to the pager, so the indicator follows page scrolls and tapping a
        // title switches the page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.setCurrentItem(0);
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

    public final void setupViewModel() {
        // The view model is scoped to this fragment and built by ImageInfoFactory from the
        // application context.
        viewModelProvider = ViewModelProviders.of(this,
                new FileScanViewModel.ImageInfoFactory(AppContext.getApplication()));
        fileScanViewModel = viewModelProvider.get(FileScanViewModel.class);
        fileScanViewModel.resumeScan();
        // observeForever is not tied to the fragment lifecycle, so states arrive even while the
        // fragment is stopped. The observer field is already non-null here because field
        // initialisers run at construction.
        fileScanViewModel.getScanLiveData().observeForever(imageScanObserver);
        fileScanViewModel.deselectAll();
        fileScanViewModel.setFileType(fileType,childFileType);
        // Same five-group extension list as the all tab, so the scan filter and tab 0 cover the
        // same formats.
        List<String> allExit = new ArrayList<>();
        allExit.addAll(Arrays.asList(FileExtensions.ARCHIVE_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.IMAGE_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.AUDIO_EXTENSIONS));
        allExit.addAll(Arrays.asList(FileExtensions.DOCUMENT_EXTENSIONS));
        fileScanViewModel.setFormatFilter(allExit);
        // Starts the scan last, after deselection, file type and format filter have been applied
        // to the view model.
        startScan();
    }

    public boolean isAllSelected() {
        // False until the tabs exist; after that it reflects the all-types tab.
        if (ListUtils.isEmpty(fragments)) {
            return false;
        }
        AllFileNewFrament allFileFrament = (AllFileNewFrament) fragments.get(0);
        return allFileFrament.isAllSelected();
    }

    public void startScan() {
        // Example: newInstance with an empty list leads to a scan of only the external storage
        // root path.
        if (ListUtils.isEmpty(paths)) {
            paths = new ArrayList<>();
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        placeholder();

        // Paths are set on the view model before loadFileBeans subscribes.
        fileScanViewModel.setScanPaths(paths);
        loadFileBeans();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view model's resources after the base class teardown.
        fileScanViewModel.release();
    }

    /**
     * Handles each ImageScan state pushed through the view model's scan LiveData; ADD_DATA and
     * CLICK take no action.
     */
    public class ImageScanObserver implements Observer<ImageScan> {

        @Override
        public void onChanged(ImageScan imageScan) {
            if (imageScan.getScanState() == ImageScan.ImageScanState.START_SCAN) {
                isScanningFlag = true;
                fileScanViewModel.resumeScan();
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHANGE) {

                // Shows the list once the selected files are non-empty; an empty result leaves
                // visibility as it was.
                final List<FileSelectBean> data = fileScanViewModel.getSelectedFiles();
                fileSelectBeans = data;
                if (!ListUtils.isEmpty(data)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.ADD_DATA) {
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.END_SCAN) {
                // END_SCAN and STOP both reveal the indicator, rebuild the tabs, and choose the
                // list or the empty view from the view model's selected files; only END_SCAN also
                // calls finishScan.
                fileScanViewModel.finishScan();
                magicIndicator.setVisibility(View.VISIBLE);
                setupTabs();
                isScanningFlag = false;
                fileHeadLayout.setVisibility(View.VISIBLE);
                // Example: zero selected files hides the list and the long-click hint and shows
                // the empty layout; one or more shows the list and the hint.
                if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    hitLongClickLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    hitLongClickLayout.setVisibility(View.VISIBLE);
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CHECK) {
                if (fileSelectAdapter != null) {
                    // CHECK only redraws the rows, so changed check states become visible.
                    fileSelectAdapter.notifyDataSetChanged();
                }
            } else if (imageScan.getScanState() == ImageScan.ImageScanState.CLICK) {

            } else if (imageScan.getScanState() == ImageScan.ImageScanState.STOP) {
                // Unlike END_SCAN, STOP clears the flag before rebuilding the tabs and skips
                // finishScan.
                isScanningFlag = false;
                magicIndicator.setVisibility(View.VISIBLE);
                setupTabs();
                fileHeadLayout.setVisibility(View.VISIBLE);
                if (ListUtils.isEmpty(fileScanViewModel.getSelectedFiles())) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    hitLongClickLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    hitLongClickLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void placeholder() {



    }

    /**
     * Created with the fragment instance, before initView runs, so setupViewModel can register it.
     */
    public Observer<ImageScan> imageScanObserver = new ImageScanObserver();

}
