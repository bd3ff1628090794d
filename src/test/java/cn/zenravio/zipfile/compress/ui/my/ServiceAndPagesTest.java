/*
 * Checks where the customer-service, help and legal links lead. Each tap must start
 * CommonWebviewActivity, and loadedUrl builds that activity from the recorded intent and reads
 * back the address its WebView loaded. The FAQ list comes from the backend and the chat address
 * from the customer_service config. With no network, the agreement uses a bundled asset instead.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Customer service lists the FAQ, help and legal pages open the web page with their URLs. */
public class ServiceAndPagesTest extends AccountTestBase {

    /** Starts the web page as the app asked for it and returns the URL its WebView loaded. */
    private String loadedUrl(Intent asked) {
        // Fails with a clear message when the tap started some other screen, before any page is
        // built.
        assertEquals(CommonWebviewActivity.class.getName(), asked.getComponent().getClassName());
        CommonWebviewActivity page = Robolectric.buildActivity(CommonWebviewActivity.class, asked).setup().get();
        // Robolectric's WebView shadow records loadUrl calls without fetching anything, so this is
        // exactly the address the page handed to its WebView.
        return shadowOf(page.agentWeb.getWebCreator().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void customerServiceListsTheFaqAndOpensHelp() {
        // Added before the page is built, and the first FAQ item is read from the page's adapter
        // straight after setup.
        server.addHelp("怎么解压", "点文件");
        // A single shown entry at position 1, whose realize address is the one the online button
        // opens.
        SpConfigHelper.putPref("customer_service",
                "{\"way\":[{\"position\":1,\"is_show\":true,\"text\":\"在线客服\",\"realize\":\"http://kefu.service.example/chat?a=1\"}]}");
        CustomerServiceActivity page = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        assertEquals("怎么解压", page.problemAdapter.getData().get(0).getTitle());

        click(page, R.id.tv_online);
        // The page appends a c2 parameter to the configured address; only the prefix is asserted,
        // so its value is not checked.
        assertTrue(loadedUrl(nextStarted(page)).startsWith("http://kefu.service.example/chat?a=1&c2="));
        click(page, R.id.tv_more);
        // The more button opens a fixed help-list address rather than one taken from config.
        assertEquals("http://helpcenter.example/index/help/helpList", loadedUrl(nextStarted(page)));
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        ComboYzmActivity page = Robolectric.buildActivity(ComboYzmActivity.class).setup().get();
        click(page, R.id.tv_agreement);
        // The page appends package_name; the prefix check leaves its value unasserted, as in the
        // privacy check below.
        assertTrue(loadedUrl(nextStarted(page)).startsWith("http://docs.example/index/help/registerProtocol?package_name="));
        click(page, R.id.tv_privacy_policy);
        assertTrue(loadedUrl(nextStarted(page)).startsWith("http://docs.example/index/help/privacyDetail?package_name="));
    }

    @Test
    public void offlineTheAgreementOpensItsBundledPage() throws Exception {
        ComboYzmActivity page = Robolectric.buildActivity(ComboYzmActivity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page see no connection, so it uses the bundled file
        // instead of the online page.
        shadowOf(network).setActiveNetworkInfo(null);
        click(page, R.id.tv_agreement);
        String url = loadedUrl(nextStarted(page));
        assertEquals("file:///android_asset/useragreement.html", url);
        // Strips the asset prefix and opens the same file through AssetManager, showing the
        // bundled page exists and holds the agreement heading.
        try (InputStream asset = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
        }
    }
}
