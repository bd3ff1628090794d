/*
 * A base class for the PDF screens' Robolectric tests. Before each test it calls
 * PicTestSupport.syncRx and initialises PDFBox's resources for the application. It then saves a
 * fresh blank one-page PDF as Download/doc.pdf under external storage and keeps it in pdf. open
 * builds the given screen from an intent carrying the extras and drives it through setup.
 */
package cn.misatix.file.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import cn.misatix.imagetotext.module_pic_compress.PicTestSupport;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The set-up the PDF screens' tests share: a one-page PDF in Download, and a screen started by Intent. */
public abstract class PdfScreenFixture {
    protected File pdf;

    @Before
    public void setUpPdf() throws Exception {
        PicTestSupport.syncRx();
        // PDFBox's Android resource loader has to be initialised before a document is created or
        // saved.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        pdf = new File(dir, "doc.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            // Written anew before every test, so each starts from the same single-page file.
            document.save(pdf);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
