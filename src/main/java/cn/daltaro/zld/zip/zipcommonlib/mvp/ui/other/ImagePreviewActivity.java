/*
 * Full-screen, swipeable preview of image files, taken from the list the presenter supplies for
 * one chosen file and source type. readArguments takes the chosen FileBean and the source type
 * from the intent and asks the presenter for files. showFiles keeps only readable image files,
 * hands them to the pager adapter and jumps to the chosen file. The pager adapter and the page
 * counter both work from the one fileList instance, which is cleared and refilled in place. A new
 * intent repeats the request and moves to the newly chosen file.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.PhotoPagerAdapter;
import cn.daltaro.zld.zip.zipcommonlib.widget.PhotoViewPager;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileListPresenter;
import cn.zenravio.zipfile.compress.FileListContract;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity<FileListPresenter> implements FileListContract.View {

    /**
     * Extra keys. When keyFromType is absent, readArguments falls back to 10.
     */
    public static final String keyFromType = "key_from_type", keyCurrentPosition = "key_current_postion", keyData = "key_data";
    public PhotoViewPager viewPager;
    public TextView numberText;

    /**
     * File the preview should start on. It is found in fileList with indexOf, so FileBean equality
     * decides the match.
     */
    public FileBean currentFile;
    public List<FileBean> fileList = new ArrayList<>();

    public PhotoPagerAdapter pagerAdapter;
    /**
     * Zero-based pager index; the counter shows it plus one over the list size.
     */
    public int currentPosition;
    public int fromType;


    public AppCompatCheckBox checkBox;

    private void onBackClick(View it) {
        finish();
    }

    @Override
    public void showFiles(List<FileBean> files) {
        fileList.clear();
        for (FileBean file : files) {
            // A file is kept only when it is a plain file item, its extension is in
            // IMAGE_EXTENSIONS and it is readable; folders are dropped. The extension check is an
            // exact list contains, so its case must match the table.
            if (file.getItemType() == FileBean.ITEMTYPE_FILE && Arrays.asList(FileExtensions.IMAGE_EXTENSIONS).contains(FileNameUtils.getExtension(file.getPath())) && FileUtils4.isReadable(file.getPath())) {
                fileList.add(file);
            }
        }
        pagerAdapter.setData(fileList);
        updateCurrentPage();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.view_pager);
        numberText = findViewById(R.id.tv_num);
        checkBox=findViewById(R.id.check_box);

        // The adapter gets the same list object that showFiles refills before calling setData.
        pagerAdapter = new PhotoPagerAdapter(fileList, this);
        viewPager.setAdapter(pagerAdapter);
        // The list may still be empty here, so the counter can read, for example, 1/0 until
        // showFiles runs.
        viewPager.setCurrentItem(currentPosition, false);
        numberText.setText((currentPosition + 1) + "/" + fileList.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                currentPosition = i;
                numberText.setText((currentPosition + 1) + "/" + fileList.size());
            }
        });

        findViewById(R.id.iv_nav_back).setOnClickListener(it -> {
            onBackClick(it);
        });

    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new FileListPresenter();
        }
    }

    public final void updateCurrentPage() {
        // Example: the chosen file at index 2 of 5 gives the counter 3/5. If currentFile is not in
        // the list, indexOf gives -1 and the counter shows 0/n.
        currentPosition = fileList.indexOf(currentFile);
        numberText.setText((currentPosition + 1) + "/" + fileList.size());
        viewPager.setCurrentItem(currentPosition, false);
    }

    public final void readArguments() {
        // Any exception, for example from missing extras or a wrong type under keyData, is printed
        // and swallowed, and the list request is then skipped.
        try {
        Bundle bundle = getIntent().getExtras();
        String oldPath = null;
        if (currentFile != null) {
            oldPath = currentFile.getPath();
        }

            currentFile = (FileBean) bundle.getSerializable(keyData);

            fromType = bundle.getInt(keyFromType, 10);
            // showFiles, the contract callback, is where the list is rebuilt and currentFile is
            // selected.
            presenter.requestFileList(fromType, currentFile);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        StatusBarUtils.setTranslucent(this);

        readArguments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that readArguments reads the new extras and not the launch
        // ones.
        setIntent(intent);

        readArguments();

        // Moves to the new file within the list already loaded. showFiles moves to it again when a
        // new list is delivered.
        updateCurrentPage();
    }
}
