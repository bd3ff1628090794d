/*
 * Shows the pictures passed in the "data" extra as a list in which a delete button removes a row,
 * and on the create button writes every remaining picture into one PDF away from the click
 * handler, then opens PDFPreviewActivity with the saved path. The list `pics` is shared state:
 * initData fills it, the delete listener shrinks it and createPdf reads it. The screen closes at
 * once when the extra is missing or empty.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.common.activity.PDFPreviewActivity;
import cn.misatix.data.pictool.mvp.splicing.adapter.Pics2PdfAdapter;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.BitmapUtils;
import cn.zenravio.zipfile.compress.PathProvider;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxTransformers;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Photos to PDF: lists the pictures of the "data" extra (a row can be deleted), then writes them
 * into one PDF, a page per picture at the picture's size, and opens the PDF preview.
 */
public class Pic2PdfActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    public TextView titleView;
    public RecyclerView picsRecycler;
    public Pics2PdfAdapter adapter;
    /**
     * initData replaces this with the extra's own list, so the delete listener removes from that
     * same list object.
     */
    public List<FileBean> pics = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic2pdf;
    }

    @Override
    public void initPresenter() {
        // A presenter is created only when none is set yet.
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        picsRecycler = findViewById(R.id.rv_pics);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(this);
        findViewById(R.id.tv_create_pdf).setOnClickListener(this);
        titleView.setText("图片转PDF");
    }

    @Override
    public void initData() {
        // A missing extra gives null, so the screen finishes instead of showing an empty list.
        List<FileBean> data = (List<FileBean>) getIntent().getSerializableExtra("data");
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }
        pics = data;
        // The adapter closes this dialog once a picture has loaded.
        showLoadingDialog();
        picsRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Pics2PdfAdapter();
        picsRecycler.setAdapter(adapter);
        adapter.setList(pics);
        // The position is the adapter's, so it indexes `pics` directly; setList is called again so
        // the adapter shows the shortened list.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.tv_del) {
                pics.remove(position);
                adapter.setList(pics);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick rejects are dropped before any action.
        if (isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_navigation_bar_left) {
            finish();
        } else if (id == R.id.tv_create_pdf) {
            // When every row has been deleted, a toast is shown and no PDF is started.
            if (pics.isEmpty()) {
                showToast("请选择图片");
                return;
            }
            createPdf();
        }
    }

    public final void createPdf() {
        showLoadingDialog();
        // The current time in milliseconds makes the name, e.g. 1234 gives "图片转PDF_1234.pdf" under
        // the cache path, so a new press writes a new file.
        String pdfPath = PathProvider.getCachePath() + "图片转PDF_" + System.currentTimeMillis() + ".pdf";
        // writePdf runs inside fromCallable with the ioToMain transformer; the subscription is
        // handed to the presenter. The success branch gets the path writePdf returned, and any
        // exception it throws reaches the error branch.
        presenter.addSubscribe(Observable.fromCallable(() -> writePdf(pics, pdfPath))
                .compose(RxTransformers.ioToMain())
                .subscribe(path -> {
                    // The dialog is dismissed in both branches, so a failure does not leave it
                    // showing.
                    dismissLoadingDialog();
                    Intent intent = new Intent(this, PDFPreviewActivity.class);
                    intent.putExtra(PDFPreviewActivity.KEY_PATH, path);
                    startActivity(intent);
                }, e -> {
                    dismissLoadingDialog();
                    showToast("生成PDF失败");
                }));
    }

    public String writePdf(List<FileBean> pictures, String pdfPath) throws Exception {
        // PDFBox on Android needs its resource loader set up before any document is built; this
        // runs on every call.
        PDFBoxResourceLoader.init(getApplicationContext());
        // try-with-resources closes the document even when a picture fails to load; the file is
        // saved only after all pages are added.
        try (PDDocument document = new PDDocument()) {
            for (FileBean picture : pictures) {
                PDImageXObject image = PDImageXObject.createFromFile(BitmapUtils.getImagePath(picture), document);
                // The page size in points equals the image size in pixels, e.g. a 1080×1920
                // picture gives a 1080×1920 page, so the image is drawn without scaling.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    // Drawn from the lower-left corner over the full page; closing the stream
                    // finishes the page before the next picture.
                    stream.drawImage(image, 0, 0, image.getWidth(), image.getHeight());
                }
            }
            // If any picture throws, this line is never reached and no file is written.
            document.save(pdfPath);
        }
        return pdfPath;
    }
}
