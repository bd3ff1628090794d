/*
 * Shows the files in the video compression output directory and lets the user open them, browse
 * into subfolders through a breadcrumb list, and pick a new video to compress. loadPath records
 * currentPath and asks the presenter for the listing, which comes back through showFileList; that
 * callback first leaves edit mode and then fills the adapter. Selection lives in two places kept
 * in step by hand: the select flag on each FileBean in the adapter, and the selectedPaths list
 * that the operation bar, popups and dialogs read. Edit mode is also mirrored to a parent
 * ZipPageV2Fragment and a host VideoCompressListActivity when either is present. Copy, move and
 * delete go through the presenter, whose callbacks rescan media and refresh the view.
 */
package cn.misatix.file.manager.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.event.MainActivityShowBottomTabEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.FileDetailPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.NavSortPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.OpMorePopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetCategoryPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.TargetFolderPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;
import cn.zenravio.zipfile.compress.AppUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.PasswordDialog;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.ZipListPresenter;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.PickerHelper;
import cn.zenravio.zipfile.compress.AnalyticsTracker;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.FileUtils3;
import cn.zenravio.zipfile.compress.InputDialog;
import cn.zenravio.zipfile.compress.AppUtils2;
import cn.zenravio.zipfile.compress.ZipFileContract;
import cn.zenravio.zipfile.compress.FileManagerActions;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.MediaResultParser;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.misatix.file.manager.ui.adapter.FileManagerAdapter;
import cn.misatix.file.manager.ui.adapter.FileManagerPathAdapter;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单个视频压缩, 分页面
 */
public class VideoCompressFragment extends BaseFragment<ZipListPresenter>
		implements ZipFileContract.View, TargetCategoryPopup.CategoryListener, View.OnClickListener {

	/**
	 * Set by clickEditBtn and cleared by canselResetView. This is separate from fileAdapter's own
	 * edit mode, which is what the click handlers actually check.
	 */
	public boolean editMode;

	/**
	 * Directory now listed. loadPath updates it, and folder creation, rename refresh and
	 * reloadCurrentPath all build on it.
	 */
	public String currentPath;

	public LinearLayout pathLayout;
	public RecyclerView pathRecycler;
	public RecyclerView fileRecycler;
	public FileManagerPicOpView opView;
	public TextView emptyHitText;
	public View zipButton;
	public LinearLayout emptyHitLayout;
	public RelativeLayout compressLayout;

	/**
	 * showFileList shows this only for an empty listing, and emptyHitLayout only for a non-empty
	 * one, so the two are toggled in opposite directions.
	 */
	public View emptyView;

	/**
	 * Replaced by reference with the presenter's list in showFileList. showEditDialog scans it for
	 * name clashes, so it must match what is on screen.
	 */
	public List<FileBean> fileList = new ArrayList<>();
	/**
	 * Backing list handed to pathAdapter. Its first item is the root entry, and a size below 2 is
	 * read elsewhere as meaning "at root".
	 */
	public List<PathItem> pathList = new ArrayList<>();
	/**
	 * This list object is handed to FileManagerActions in initView. This class only ever clears
	 * and refills it and never replaces it.
	 */
	public List<String> selectedPaths = new ArrayList<>();

	public FileManagerAdapter fileAdapter;
	public FileManagerPathAdapter pathAdapter;

	// 弹窗组件
	public NavMorePopup navMorePopup;
	/**
	 * Each popup and dialog below is created lazily on first use and then reused. Listeners are
	 * reattached on every show, so callbacks see that call's arguments.
	 */
	public NavSortPopup sortPopup;
	public TargetCategoryPopup categoryPopup;
	public OpMorePopup opMorePopup;
	public TargetFolderPopup folderPopup;
	public FileDetailPopup detailPopup;
	// 弹窗对话框
	public PasswordDialog passwordDialog;
	public BaseHitDialog delDialog;
	public BaseHitDialog copyMoveDialog;
	public BaseHitDialog confirmDialog;
	public InputDialog editDialog;

	/**
	 * Passed to the picker in showRegisteReadWritePermissionSucc and matched again in
	 * onActivityResult to recognise the picked video.
	 */
	public static final int REQUEST_CODE_PICK_VIDEO = 9527;

	public static VideoCompressFragment newInstance() {
		return new VideoCompressFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_video_compress;
	}

	@Override
	public void initEventAndData() {
		// Starts at the compression directory and pushes the single root breadcrumb, so the path
		// list has size 1 at the top level.
		currentPath = AppConstants.VIDEO_COMPRESS_DIR;
		loadPath(currentPath);
		addPathItem("视频压缩", currentPath);
	}

	@Override
	public void initView(View find) {
		super.initView(find);
		// 设置导航, 路径布局
		pathLayout = find.findViewById(R.id.ll_path);
		pathRecycler = find.findViewById(R.id.recycler_view_path);
		// The breadcrumb bar stays hidden, but its items are still kept for navigateBack and for
		// the root check that drives compressLayout.
		pathRecycler.setVisibility(View.GONE);
		// 设置文件展示
		fileRecycler = find.findViewById(R.id.recycler_view_file);

		// 设置操作按钮
		opView = find.findViewById(R.id.fileManagerOpView);
		emptyView = find.findViewById(R.id.ll_empty);
		zipButton = find.findViewById(R.id.btn_zip);
		emptyHitLayout = find.findViewById(R.id.ll_hit_longclick);
		emptyHitText = find.findViewById(R.id.tv_empty_hit);
		compressLayout = find.findViewById(R.id.rl_compress);

		// Both ids reach onClick, which asks for storage permission; on success the video picker
		// opens.
		find.findViewById(R.id.btn_zip).setOnClickListener(this);
		find.findViewById(R.id.tv_zip_or_unzip).setOnClickListener(this);

		zipButton.setVisibility(View.VISIBLE);

		// 设置列表
		initRecycleView();

		// 设置操作处理监听
		opView.setScheme(3);
		// Move, copy and delete are sent straight to the presenter, whose callbacks refresh the
		// list. Rename has already happened by the time it is called, so it only reloads the
		// directory and clears the selection.
		FileManagerActions.FileOpListener listener = new FileManagerActions.FileOpListener() {
			@Override
			public void onMove(List<String> paths, String targetDir) {
				mPresenter.moveFiles(paths, targetDir);
			}

			@Override
			public void onCopy(List<String> paths, String targetDir) {
				mPresenter.copyFiles(paths, targetDir);
			}

			@Override
			public void onDelete(List<String> paths) {
				mPresenter.deleteFiles(paths);
			}

			@Override
			public void onRename(String newName) {
				loadPath(currentPath);
				resetSelection();
			}
		};

		// Binds the operation bar to the shared selectedPaths list and to the listener above.
		FileManagerActions.create().bind(
				(BaseActivity) getActivity(), opView, selectedPaths, listener, false);

		emptyHitText.setText("暂无数据~\n\n本功能主要针对单个视频的\n分辨率、尺寸/KB大小、品质压缩等处理");
	}

	/**
	 * 初始化视图, 设置列表相关.
	 */
	public final void initRecycleView() {
		// The path list scrolls horizontally, one breadcrumb per level.
		pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		pathAdapter = new FileManagerPathAdapter(R.layout.item_filemanger_title_holder, pathList);
		pathRecycler.setAdapter(pathAdapter);
		pathAdapter.setOnItemClickListener((adapter, view, position) -> onPathItemClick(adapter, view, position));

		fileAdapter = new FileManagerAdapter(fileList);
		// Adds a blank footer 120dp tall below the last file row.
		fileAdapter.addFooterView(AppUtils2.createSpacerView(getActivity(), (int) AppUtils.dp2px(120F)));
		fileAdapter.setShowNewestTag(true);
		fileRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		fileRecycler.setAdapter(fileAdapter);

		fileAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(adapter, view, position));
		fileAdapter.setOnItemLongClickListener((adapter, view, position) -> onFileItemLongClick(adapter, view, position));
		fileAdapter.setOnItemChildClickListener((adapter, view, position) -> onFileChildClick(adapter, view, position));
	}

	/**
	 * Jumps back to the tapped breadcrumb and drops every item after it. Tapping the last item
	 * returns early because that directory is already shown.
	 */
	private void onPathItemClick(BaseQuickAdapter adapter, View view, int position) {
		// 点击最后一项不触发
		if (position == adapter.getItemCount() - 1) {
			return;
		}
		// 切换界面时退出编辑模式
		resetSelection();
		// 设置列表内容
		loadPath(pathAdapter.getItem(position).getPath());

		// 删除后面的路径
		int removeSize = adapter.getItemCount() - position - 1;
		for (int i = 0; i < removeSize; i++) {
			pathAdapter.removeLastItem();
		}
	}

	/**
	 * Only rows of the video view type react. In edit mode a tap toggles selection for folders and
	 * files alike; otherwise a folder is entered and a file is opened according to its type
	 * string.
	 */
	private void onFileItemClick(BaseQuickAdapter adapter, View view, int position) {
		FileBean file = (FileBean) adapter.getItem(position);
		int itemType = adapter.getItemViewType(position);

		new StringBuilder().append("itemType:").append(itemType);
		if (itemType == FileBean.ITEMTYPE_VIDEO) {
			// 点击文件夹,进行目录展示
			if (file.getFileType() == "directory") {
				if (fileAdapter.isEditMode()) {
					singleSelec(file, position);
				} else {
					// 到下一级目录
					currentPath = file.getPath();
					loadPath(currentPath);
					addPathItem(file.getName(), file.getPath());
					// After the push the breadcrumb has at least 2 items, so the compress area is
					// hidden inside subfolders. At root only one item exists, so it shows.
					compressLayout.setVisibility(pathAdapter.getData().size() <2 ? View.VISIBLE : View.GONE);
				}
			} else {
				// 处理文件, 根据文件不同类型, 调用打开方案
				String fileType = file.getFileType();
				if (fileAdapter.isEditMode()) {
					singleSelec(file, position);
				} else if (file.getFileType() == "archive") {
					// 解压界面
					mPresenter.previewZip(file.getPath());
				} else if (file.getFileType() == "image") {
					FileOpenUtils.openImage(getActivity(), file, 111);

				} else if (file.getFileType() == "video") {
					FilePreviewUtils.previewVideo((BaseActivity) getActivity(), file.getPath(), 1);
				} else {
					FileOpenUtils.openFile(getActivity(), new File(file.getPath()));
				}
			}

		}
	}

	/**
	 * The first long press switches into edit mode here and in the parent fragment and host
	 * activity. Later long presses change nothing, since the adapter is already in edit mode.
	 */
	private boolean onFileItemLongClick(BaseQuickAdapter adapter, View view, int position) {
		if (!fileAdapter.isEditMode()) {
			clickEditBtn();
			ZipPageV2Fragment fm = (ZipPageV2Fragment) getParentFragment();
			if (fm != null) {
				fm.setEditMode(true);
			}
			FragmentActivity activity = getActivity();
			if (activity instanceof VideoCompressListActivity) {
				((VideoCompressListActivity) activity).setEditMode(true);
			}
		}
		return false;
	}

	/**
	 * The checkbox toggles the row's selection. The "more" icon enters edit mode if needed and
	 * then makes this row the only path in selectedPaths.
	 */
	private void onFileChildClick(BaseQuickAdapter adapter, View view, int position) {
		FileBean fileBean = fileAdapter.getItem(position);
		if (view.getId() == R.id.iv_file_selec) {
			singleSelec(fileBean, position);
		} else if (view.getId() == R.id.iv_item_more) {
			if (!fileAdapter.isEditMode()) {
				clickEditBtn();
				ZipPageV2Fragment fm = (ZipPageV2Fragment) getParentFragment();
				if (fm != null) {
					fm.setEditMode(true);
				}
				FragmentActivity activity = getActivity();
				if (activity instanceof VideoCompressListActivity) {
					((VideoCompressListActivity) activity).setEditMode(true);
				}
			}
			// selectedPaths is cleared and refilled rather than toggled, so the later operations
			// act on this single file.
			fileAdapter.setSelectedPosition(position);
			selectedPaths.clear();
			selectedPaths.add(fileBean.getPath());
		}
	}

	/**
	 * 重新刷新当前目录
	 */
	private void reloadCurrentPath() {
		// Asks the presenter to reload the current directory through loadFolderContents instead of
		// loadPath. showMoveFiles uses this after a move.
		File target = new File(currentPath);
		mPresenter.loadFolderContents(target);
	}

	/**
	 * isSubmit true means move and false means copy, and that value is passed through unchanged.
	 */
	private void onTargetFolderSelected(boolean isSubmit, String targetPath) {
		// 弹出确认框
		showCopyMoveDialog(isSubmit, targetPath);
	}

	/**
	 * pathList is cleared before the root item is added again, so the breadcrumb ends with exactly
	 * one entry. canselResetView then restores the non-edit controls.
	 */
	@Override
	public void backToHome() {
		// 返回文件列表
		currentPath = AppConstants.VIDEO_COMPRESS_DIR;
		loadPath(currentPath);
		// 路径重置
		pathList.clear();

		// 界面重置
		addPathItem("视频压缩", currentPath);
		canselResetView();
	}

	@Override
	public void refreshVideoCompressList() {
		// A refresh request always returns to the top-level directory and discards any subfolder
		// position.
		backToHome();
	}

	/**
	 * This and the following handlers answer the category popup, which registers this fragment as
	 * its listener in showCategoryPopup. Each opens another screen and leaves this fragment's list
	 * alone.
	 */
	@Override
	public void onDocumentClick() {
		FilePreviewUtils.startDocumentSearch((BaseActivity) getActivity(), new ArrayList<>(), "文档深度查找", 1, false,
				true, 0, 1);
	}

	@Override
	public void onAudioClick() {
		FilePreviewUtils.startAudioSearch((BaseActivity) getActivity(), new ArrayList<>(), "音频深度查找", 1, false,
				true, 0, 1);
	}

	@Override
	public void onWxClick() {
		//微信文件
		FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.WECHAT_DIRS), "微信文件");
	}

	@Override
	public void onQqClick() {
		FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.QQ_DIRS), "QQ/TIM文件");
	}

	@Override
	public void onVideoClick() {
		startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(6, true));
	}

	public void onArchiveClick() {

	}

	public void onApkClick() {

	}

	@Override
	public void onPicClick() {
		// 浏览全部图片
		startActivity(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, true));
	}

	@Override
	public void onBaiduPanClick() {
		FilePreviewUtils.openAppFiles((BaseActivity) getActivity(), Arrays.asList(ExtensionLists.BAIDU_PAN_DIRS), "百度网盘");
	}

	@Override
	public void onSdcardClick() {
		// 返回存储卡根目录
		Bundle bundle = FileManagerActivity.newAddZipBundle(true);
		startActivity(FileManagerActivity.class, bundle);
	}

	@Override
	public void inject() {
		// The presenter is created only once, so repeated injection keeps the existing instance.
		if (mPresenter == null) {
			mPresenter = new ZipListPresenter();
		}
	}

	/**
	 * Pops one breadcrumb and loads the new last entry, so [root, A, B] becomes [root, A] with A
	 * listed. At root (size 1 or less) nothing happens. compressLayout is refreshed later by
	 * showFileList through canselResetView.
	 */
	public void navigateBack() {
		if (pathAdapter != null && pathAdapter.getData().size() > 1) {
			pathAdapter.removeLastItem();
			loadPath(pathAdapter.getItem(pathAdapter.getData().size()-1).getPath());
		}

	}

	@Override
	public void onPathChosen(String path) {
	}

	/**
	 * Only requests the listing. The file list itself changes when the presenter calls
	 * showFileList.
	 */
	public void loadPath(String path) {
		currentPath = path;
		mPresenter.loadFileListWithLoading(new File(path), true);
	}

	/**
	 * Clears every selection and hides the operation bar, but leaves editMode and the adapter's
	 * edit mode untouched. canselResetView does the full exit.
	 */
	public final void resetSelection() {
		opView.setVisibility(View.GONE);
		fileAdapter.deselectAllNotifying();
		RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
		selectedPaths.clear();
	}

	/**
	 * Fully leaves edit mode: restores the zip button, the root-only compress area and the hint,
	 * empties selectedPaths, shows the bottom tabs again, and tells the parent fragment and host
	 * activity.
	 */
	public final void canselResetView() {
		editMode = false;
		opView.setVisibility(View.GONE);
		zipButton.setVisibility(View.VISIBLE);
		if (compressLayout != null) {
			compressLayout.setVisibility(pathAdapter.getData().size() <2 ? View.VISIBLE : View.GONE);
		}
		fileAdapter.setEditMode(false);
		// 更新adapter状态
		fileAdapter.exitEditMode();
		// 显示底部导航栏和tab
		RxBus.getInstance().post(new MainActivityShowBottomTabEvent(true));
		// 清空选中文件路径
		selectedPaths.clear();
		// The hint layout follows the list: visible when it has items, gone when it is empty.
		emptyHitLayout.setVisibility(!ListUtils.isEmpty(fileAdapter.getData()) ? View.VISIBLE : View.GONE);
		Fragment fm = getParentFragment();
		if (fm != null && fm instanceof ZipPageV2Fragment) {
			((ZipPageV2Fragment) fm).showNavigation();
		}
		FragmentActivity activity = getActivity();
		if (activity instanceof VideoCompressListActivity) {
			((VideoCompressListActivity) activity).setEditMode(false);
		}
	}

	/**
	 * Enters edit mode in this fragment only and hides the zip button, the compress area, the hint
	 * and the bottom tabs. The callers in the item handlers notify the parent and host themselves.
	 */
	public final void clickEditBtn() {
		editMode = true;
		fileAdapter.setEditMode(true);
		opView.setVisibility(View.VISIBLE);
		// 隐藏底部导航栏和tab
		RxBus.getInstance().post(new MainActivityShowBottomTabEvent(false));
		zipButton.setVisibility(View.GONE);
		if (compressLayout != null){
			compressLayout.setVisibility(View.GONE);
		}
		emptyHitLayout.setVisibility(View.GONE);
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * true enters edit mode through clickEditBtn; false leaves it through canselResetView.
	 */
	public void setEditMode(boolean isSelectAll) {
		if (isSelectAll) {
			clickEditBtn();
		} else {
			canselResetView();
		}
	}

	/**
	 * The adapter is changed first, then selectedPaths is rebuilt from the adapter's selected
	 * paths so both hold the same set.
	 */
	public void setAllSelected(boolean isSelectAll) {
		if (isSelectAll) {
			fileAdapter.selectAll();
		} else {
			fileAdapter.deselectAll();
		}
		selectedPaths.clear();
		selectedPaths.addAll(fileAdapter.getSelectedPaths());
	}

	/**
	 * Flips the node's flag, redraws that row and applies the same change to selectedPaths.
	 * Removal takes out the first matching path string.
	 */
	public final void singleSelec(FileBean node, int position) {
		// 选择单个文件
		boolean selected = node.isSelect();
		node.setSelect(!selected);
		fileAdapter.replaceItem(position, node);
		if (selected) {
			selectedPaths.remove(node.getPath());
		} else {
			selectedPaths.add(node.getPath());
		}
	}

	/**
	 * 根据路径重建导航路径列表, 以存储卡根目录开头
	 */
	public final void buildPathList(String path) {
		// Walks upward from path while each parent exists, inserting at index 0, so the list runs
		// from the outermost ancestor to path itself.
		pathList.clear();
		for (File file = new File(path); file.getParentFile() != null && file.getParentFile().exists(); file = file.getParentFile()) {
			PathItem pathItem = new PathItem();
			pathItem.setName(file.getName());
			pathItem.setPath(file.getPath());
			file.getName();
			pathList.add(0, pathItem);
		}
		String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		PathItem rootItem = new PathItem();
		rootItem.setName(getString(R.string.home_sd));
		rootItem.setPath(absolutePath);
		// The match depends on PathItem equality. If indexOf returns -1 the loop below removes
		// nothing; a match at index 2, for example, removes the first three ancestors before the
		// root item is put in front.
		int index = pathList.indexOf(rootItem);
		new StringBuilder().append("index:").append(index);
		for (int i = 0; i <= index; i++) {
			pathList.remove(0);
		}
		pathList.add(0, rootItem);
		pathAdapter.notifyDataSetChanged();
	}

	public final void addPathItem(String title, String path) {
		PathItem pathItem = new PathItem();
		pathItem.setName(title);
		pathItem.setPath(path);

		pathAdapter.addItem(pathItem);
		// Scrolls so the newly added, deepest breadcrumb comes into view.
		pathRecycler.smoothScrollToPosition(pathAdapter.getItemCount());
	}

	public final void showSortPopup() {
		if (sortPopup == null) {
			sortPopup = new NavSortPopup(getActivity());
			sortPopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
			sortPopup.setBackgroundColor(0);
		}

		// Each sort choice only updates the popup's icons with the codes 1 to 4; fileList is not
		// reordered here.
		sortPopup.setSortListener(new NavSortPopup.OnSortListener() {
			@Override
			public void onSortByName() {
				sortPopup.updateSortIcons(2);
			}

			@Override
			public void onSortByType() {
				sortPopup.updateSortIcons(1);
			}

			@Override
			public void onSortBySize() {
				sortPopup.updateSortIcons(3);
			}

			@Override
			public void onSortByTime() {
				sortPopup.updateSortIcons(4);
			}
		});
		sortPopup.showPopupWindow();
	}

	public final void showNavMorePopup() {
		if (navMorePopup == null) {
			navMorePopup = new NavMorePopup(getActivity());
			navMorePopup.setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
			navMorePopup.setBackgroundColor(0);
			// New-folder is turned off when the popup is created. onEdit below enters edit mode
			// without notifying the parent or host.
			navMorePopup.setNewFolderVisible(false);

		}
		navMorePopup.setListener(new NavMorePopup.NavMoreListener() {
			@Override
			public void onSort() {
				showSortPopup(); // 排序按钮点击事件

			}

			@Override
			public void onEdit() {
				clickEditBtn(); // 编辑按钮点击事件

			}

			@Override
			public void onNewFolder() {
				showEditDialog(true, null); // 创建文件夹按钮点击事件
			}
		});
		navMorePopup.showPopupWindow();
	}

	public final void showOpMorePopup() {
		if (opMorePopup == null) {
			opMorePopup = new OpMorePopup(getActivity());
			opMorePopup.setPopupGravity(Gravity.TOP | Gravity.RIGHT);
			opMorePopup.setBackgroundColor(0);
			opMorePopup.setEditMenuEnabled(false);

		}

		// 检查选中文件数量，决定是否显示重命名和文件信息选项
		if (selectedPaths != null && selectedPaths.size() == 1) {
			opMorePopup.setEditMenuEnabled(true);
		} else {
			opMorePopup.setEditMenuEnabled(false);
		}

		opMorePopup.setCallback(new OpMorePopup.OpMenuListener() {
			@Override
			public void onCopy() {
				if (ListUtils.isEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_copy_file));
					return;
				}
				showFolderPopup(false);
			}

			@Override
			public void onMove() {
				if (ListUtils.isEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_move_file));
					return;
				}
				showFolderPopup(true);
			}

			@Override
			public void onRename() {
				if (ListUtils.isEmpty(selectedPaths)) {
					showToast(getString(R.string.toast_select_file_rename));
					return;
				}

				if (selectedPaths.size() > 1) {
					showToast(getString(R.string.rename_only_one_file));
					return;
				}
				showEditDialog(false, selectedPaths.get(0));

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
				showFileDetail(selectedPaths.get(0));
			}

			@Override
			public void onRenameSuffix() {
			}

			@Override
			public void onSaveGallery() {
			}

			@Override
			public void onExport() {
			}

		});

		// Anchored to the operation bar, with the popup opening toward the top right.
		opMorePopup.showPopupWindow(opView);
	}

	public final void showFolderPopup(boolean isSubmit) {
		if (folderPopup == null) {
			folderPopup = new TargetFolderPopup(getActivity());
			folderPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		// 重置到根目录
		folderPopup.resetToRoot();
		// 设置文本状态
		folderPopup.setSubmitText(isSubmit);
		folderPopup.setOnFolderSelectListener(targetPath -> onTargetFolderSelected(isSubmit, targetPath));
		folderPopup.showPopupWindow();
	}

	public final void showCategoryPopup() {
		if (categoryPopup == null) {
			categoryPopup = new TargetCategoryPopup(getActivity());
			categoryPopup.setCategoryListener(this);
		}
		categoryPopup.showPopupWindow();
	}

	@Override
	public void showRegisteReadWritePermissionSucc(View view) {
		// Called once storage permission is granted. It opens a single-item picker whose result
		// comes back to onActivityResult with REQUEST_CODE_PICK_VIDEO.
		PickerHelper.openSingleSelector((BaseActivity) getActivity(), REQUEST_CODE_PICK_VIDEO, 1);
	}

	/**
	 * @param isCreate true：创建文件夹，false：重命名
	 * @param path 重命名时的文件路径
	 */
	public final void showEditDialog(boolean isCreate, String path) {

		// The dialog is reused, so the title and hint are set again on every call to match create
		// or rename.
		if (editDialog == null) {
			editDialog = new InputDialog(getActivity(),getString(R.string.dialog_title_newfolder), null, null);
		}

		MyXeditText editText = editDialog.getEditText();
		if (isCreate) {
			editDialog.setDialogTitle(getString(R.string.dialog_title_newfolder));
			editText.setHint(getString(R.string.edit_hit_def));
		} else {
			editDialog.setDialogTitle(getString(R.string.dialog_title_rename));
			File file = new File(path);
			// Rename pre-fills only the base name. The original extension is added back on
			// confirm, so the user cannot change it here.
			editText.setText(FileNameUtils.getNameWithoutExtension(file.getName()));
		}

		// Applies the input filters that AppUtils2.createCommaFilter provides.
		editText.setFilters(AppUtils2.createCommaFilter());
		editDialog.setOnDialogClickListener(new InputDialog.InputDialogListener() {
			@Override
			public void onCancel() {
				editDialog.dismissDialog();
			}

			@Override
			public void onConfirm() {
				String inputName = editText.getText().toString().trim();

				if (TextUtils.isEmpty(inputName)) {
					showToast(getString(R.string.toast_edit_empty));
					return;
				}

				// 新建文件夹时没有原路径, 只比较输入的名称
				String fullName = path == null ? inputName
						: inputName + (new File(path).isDirectory() ? "" : FileNameUtils.getDotExtension(path));
				// Compares the final name with every entry in the current listing, skipping the
				// file being renamed itself. For a file, with the extension from getDotExtension
				// being ".mp4", typing "a" checks "a.mp4".
				for (int i = 0; i < fileList.size(); i++) {
					if (fileList.get(i).getName().equals(fullName)
							&& (path == null || !path.equals(fileList.get(i).getPath()))) {
						if (isCreate) {
							ToastUtils.showShort(getString(R.string.toast_foldername_repetition));
						} else {
							ToastUtils.showShort(getString(R.string.toast_filename_repetition));
						}
						return;
					}
				}

				editDialog.dismissDialog();
				if (isCreate) {
					// 在当前目录创建文件夹
					String newFile = currentPath + File.separator + inputName;
					// The new folder goes inside the directory being shown.
					FileUtils4.createDir(newFile);
					showToast(getString(R.string.toast_new_folder));
				} else {
					// 重命名
					File file = new File(path);
					// A directory is renamed to the bare input; a file gets its original extension
					// appended.
					if (file.isDirectory()) {
						FileUtils4.renameFile(path, inputName);
					} else {
						String newNamePath = inputName + FileNameUtils.getDotExtension(path);
						FileUtils4.renameFile(path, newNamePath);
					}
					showToast(getString(R.string.toast_rename_suc));
				}
				editDialog.dismissDialog();
				// Reloads the directory and clears the selection so the renamed or created entry
				// appears unselected.
				loadPath(currentPath);
				resetSelection();
			}
		});
		editDialog.showDialog();


	}

	public final void showCopyMoveDialog(boolean isSubmit, String targetPath) {
		if (copyMoveDialog == null) {
			// The title text uses the mode of the first call only. The content line below is
			// rebuilt on each call, so it always names the current operation.
			copyMoveDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_copy_or_move, getString(isSubmit ? R.string.move : R.string.copy)), null, null);
			copyMoveDialog.setDialogType(1);
		}
		copyMoveDialog.setContent(getString(R.string.toast_copy_or_move, getString(isSubmit ? R.string.move : R.string.copy)));
		copyMoveDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
			@Override
			public void onConfirm() {
				// The confirm dialog and the folder picker close before any work starts.
				copyMoveDialog.dismiss();
				folderPopup.dismiss();
				for (String src : selectedPaths) {
					String filePathName = FileNameUtils.getFileName(src);
					// The first selected name that already exists in the target hands over to the
					// overwrite prompt and ends this loop. Only when none clash does the move or
					// copy run directly.
					boolean targetSrc = FileUtils3.pathExists(targetPath + File.separator + filePathName);
					if (targetSrc) {
						showOverwriteDialog(isSubmit, targetPath);
						return;
					}
				}

				if (isSubmit) {
					mPresenter.moveFiles(selectedPaths, targetPath);
				} else {
					mPresenter.copyFiles(selectedPaths, targetPath);
				}
			}

			@Override
			public void onCancel() {
				copyMoveDialog.dismiss();
			}
		});
		copyMoveDialog.show();

	}

	public final void showFileDetail(String path) {
		if (detailPopup == null) {
			detailPopup = new FileDetailPopup(getActivity());
			detailPopup.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
		// Both the folder drawable and the icon chosen for this path are passed to updateInfo.
		detailPopup.updateInfo(path, R.drawable.common_folder, FileIconHelper.getFileIcon(path));
		detailPopup.showPopupWindow();
	}

	public final void showOverwriteDialog(boolean isSubmit, String targetPath) {
		if (confirmDialog == null) {
			confirmDialog = new BaseHitDialog(getActivity(), getString(R.string.toast_covert), getString(R.string.cancel), getString(R.string.sure));
		}

		// Confirming runs the same move or copy on all selected paths, including the clashing
		// ones; cancelling closes the prompt and does nothing else.
		confirmDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
			@Override
			public void onCancel() {
				confirmDialog.dismiss();

			}

			@Override
			public void onConfirm() {
				confirmDialog.dismiss();
				if (isSubmit) {
					mPresenter.moveFiles(selectedPaths, targetPath);
				} else {
					mPresenter.copyFiles(selectedPaths, targetPath);
				}

			}
		});
		confirmDialog.show();
	}

	/**
	 * 弹出删除确认弹窗
	 */
	public final void showDeleteDialog(List<String> paths) {
		if (delDialog == null) {
			delDialog = new BaseHitDialog(getActivity(),getString(R.string.toast_del_file), null, null);
			delDialog.setDialogType(1);
		}

		// The message carries how many paths will be deleted; confirm sends that same list to the
		// presenter.
		delDialog.setContent(getString(R.string.toast_del_file_length, "" + paths.size()));
		delDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
			@Override
			public void onCancel() {
				delDialog.dismiss();
			}

			@Override
			public void onConfirm() {
				delDialog.dismiss();
				mPresenter.deleteFiles(paths);
			}
		});

		delDialog.show();
	}

	@Override
	public void showCopyFiles(List<String> targetPath) {
		for (String path : targetPath) {
			// A media-scan broadcast goes out for each copied file so that media indexes pick it
			// up.
			getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
					.fromFile(new File(path))));
		}
		canselResetView();
		// After a copy the file manager opens on the parent of the first target path.
		startActivity(FileManagerActivity.class, FileManagerActivity.newPathBundle(new File(targetPath.get(0)).getParent()));

	}

	@Override
	public void showMoveFiles(List<String> targetPath) {
		for (String path : targetPath) {
			getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
					.fromFile(new File(path))));
		}
		canselResetView();

		// The reload is posted through zipButton to run on the main thread 100 ms after the edit
		// controls reset.
		zipButton.postDelayed(() -> reloadCurrentPath(), 100);
	}

	@Override
	public void showDelFile() {
		// Clears the selection, reloads the directory and leaves edit mode.
		resetSelection();
		loadPath(currentPath);
		canselResetView();
	}

	@Override
	public void showNeedPsd(String zipPath) {
		showPsdDialog(zipPath);
	}

	@Override
	public void showRegisteReadWritePermissionErro(View view) {
	}

	@Override
	public void showTmpUnZipSuc(String zipPath, String tmpUnzipPath, boolean isSafePath) {
		Bundle bundle = new Bundle();
		// The archive path, the temporary unzip location and the isSafePath flag (stored under
		// key_is_need_psd) go to the preview screen.
		bundle.putString("key_unzip_path", zipPath);
		bundle.putString("key_tmp_unzip_path", tmpUnzipPath);
		bundle.putBoolean("key_is_need_psd", isSafePath);
		startActivity(ZipFilePreviewAcivity.class, bundle);
	}

	@Override
	public void showFileList(List<FileBean> data) {
		// Every listing update leaves edit mode first, so navigating or reloading always drops the
		// current selection.
		canselResetView();
		// The presenter's list becomes the field itself, which later name checks read.
		fileList = data;
		fileAdapter.setList(this.fileList);
		fileAdapter.notifyDataSetChanged();
		if (ListUtils.isEmpty(fileList)) {
			emptyView.setVisibility(View.VISIBLE);
			emptyHitLayout.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			emptyHitLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示密码输入框
	 *
	 * @param zipPath 压缩包路径
	 */
	public final void showPsdDialog(String zipPath) {
		// The dialog is reused; the field is cleared and set to password input on every call.
		if (this.passwordDialog == null) {
			this.passwordDialog = new PasswordDialog(getActivity());
		}

		MyXeditText passwordInput = this.passwordDialog.getEditText();
		passwordInput.setText("");
		passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
		passwordInput.setShowPwd(true); // 显示密码
		this.passwordDialog.setDialogListener(new PasswordDialog.PasswordDialogListener() {
			@Override
			public void onConfirm(String currentPath) {
				String psd = passwordInput.getText().toString().trim();

				if (TextUtils.isEmpty(psd)) {
					showToast(getString(R.string.toast_password_empty));
					return;
				}
				passwordDialog.dismissDialog();
				// 解压缩
				mPresenter.unzipForPreview(zipPath, psd);
			}

			@Override
			public void onCancel() {
				passwordDialog.dismissDialog();
			}
		});
		this.passwordDialog.showDialog();
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped so that only one permission check and one picker can
		// start.
		if (isFastRepeatClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_zip || id == R.id.tv_zip_or_unzip) {
			// 确保有外存读写权限
			mPresenter.checkStoragePermission(v);
			AnalyticsTracker.onEvent(getActivity(), "Um_Event_VideoZipClick", "Um_Key_ClickPosition", "压缩-视频压缩");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable @NonNull Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data is processed, and media is parsed only for
		// the video picker's request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}

		List<LocalMedia> result = null;
		if (requestCode == REQUEST_CODE_PICK_VIDEO) {
			result = MediaResultParser.parseResult(data);
		}

		// 对结果进行处理
		if (result != null && !result.isEmpty()) {
			// Only the first picked item is used, and its real file path is handed to the
			// compression screen.
			LocalMedia videoInfo = result.get(0); // 获取第一个选择的视频
			String filePath = videoInfo.getRealPath();   // 获取视频文件路径
			Bundle bundle = new Bundle();
			// 跳转到视频压缩界面
			if (requestCode == REQUEST_CODE_PICK_VIDEO) {
				startActivity(VideoCompressActivity.class, VideoCompressActivity.createArgs(filePath));
			}
		}
	}

}
