/*
 * Shows files through a FileTabListFragment and keeps the chosen paths in selectedFiles, which the
 * list reports back through showZipFileSelect. The header action first asks the presenter for
 * read/write permission; once it is granted, FileManagerActivity opens with the bundle from
 * newCompressPdfBundle(true). The bottom actions hand the selection on: exactly one path to
 * PdfCompressActivity, or one or more paths to ComfirZipActivity.
 */
package cn.misatix.file.manager.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.zenravio.zipfile.compress.ListUtils;
import cn.zenravio.zipfile.compress.PdfSelectContract;
import cn.zenravio.zipfile.compress.PdfSelectPresenter;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.StatusBarUtils;
import cn.misatix.file.manager.ui.fragment.FileTabListFragment;

import java.util.ArrayList;
import java.util.List;

public class PdfSelectActivity extends BaseActivity<PdfSelectPresenter> implements PdfSelectContract.View, View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView selectAllView;
    public LinearLayout loadingLayout;
    public FileTabListFragment fileListFragment;
    public FrameLayout frameLayout;
    public TextView selectCountView;
    public TextView pdfZipButton;
    public LinearLayout recoverLayout;
    public TextView recoverButton;
    public TextView selectNumView;
    /**
     * Selected paths without duplicates; showZipFileSelect is the only method here that changes
     * this list.
     */
    public List<String> selectedFiles = new ArrayList<>();

    @Override
    public void showZipFileSelect(String totalPath, boolean allChecked) {
        if(allChecked){
            if(!selectedFiles.contains(totalPath)){
                selectedFiles.add(totalPath);
            }
        }else {
            if(selectedFiles.contains(totalPath)){
                selectedFiles.remove(totalPath);
            }
        }
        selectCountView.setText(selectedFiles.size()+"");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_select;
    }

    @Override
    public void initView() {
        bindViews();
        addFileListFragment();
    }

    /**
     * Reached after permission is granted, through showRegisteReadWritePermissionSucc; only the
     * select-all header view triggers anything.
     */
    public final void clickView(View v){
        if (v.getId() == R.id.tv_allselec) {
            openActivityWithBundle(FileManagerActivity.class,FileManagerActivity.newCompressPdfBundle(true));
        }
    }
    @Override
    public void initPresenter() {
        if(presenter == null){
            presenter = new PdfSelectPresenter();
        }
    }


    public final void bindViews() {
        backButton = findViewById(R.id.iv_navigation_bar_left);
        titleView = findViewById(R.id.tv_navigation_bar_center);
        selectAllView = findViewById(R.id.tv_allselec);
        frameLayout = findViewById(R.id.framelayout);
        loadingLayout = findViewById(R.id.ll_loading);
        selectCountView = findViewById(R.id.tv_select_num);
        pdfZipButton = findViewById(R.id.tv_pdf_zip);
        recoverLayout = findViewById(R.id.ll_recover);
        recoverButton = findViewById(R.id.tv_recover);
        selectNumView = findViewById(R.id.tv_selec_num);
        backButton.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        pdfZipButton.setOnClickListener(this);
        recoverLayout.setOnClickListener(this);
    }

    public final void addFileListFragment() {
        // Built and attached once, from initView; 13 is passed to newInstance as is.
        fileListFragment = FileTabListFragment.newInstance(13);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.framelayout, fileListFragment).show(fileListFragment);
        t.commit();

    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRegisteReadWritePermissionSucc(View v) {
        clickView(v);
    }

    @Override
    public void showRegisteReadWritePermissionErro(View v) {

    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this);
        setStatusBarDarkMode(true);

    }

    public final void updateSelectCount() {
        // Counts the fragment's own selected paths rather than selectedFiles.
        selectCountView.setText(fileListFragment.getSelectedPaths().size()+"");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_allselec) {
            // 先申请读写权限，授权后回调 showRegisteReadWritePermissionSucc
            presenter.checkReadWritePermission(view);
        }else if(id == R.id.ll_recover){
            // Recover needs exactly one path. None shows 请先选择文件, two or more show 暂只支持单个压缩, and
            // one opens PdfCompressActivity with that path.
            if(ListUtils.isEmpty(selectedFiles)){
                showToast("请先选择文件");
                return;
            }
            if(selectedFiles.size()>1){
                showToast("暂只支持单个压缩");
                return;
            }
            Bundle bundle = PdfCompressActivity.createArguments(selectedFiles.get(0));
            openActivityWithBundle(PdfCompressActivity.class, bundle);

        }else if(id == R.id.tv_pdf_zip){
            // The zip action accepts any non-empty selection and passes the whole list on.
            if(ListUtils.isEmpty(selectedFiles)){
                showToast("请先选择文件");
                return;
            }
            Bundle bundle = ComfirZipActivity.buildArguments(selectedFiles);
            openActivityWithBundle(ComfirZipActivity.class, bundle);
        }
    }
}
