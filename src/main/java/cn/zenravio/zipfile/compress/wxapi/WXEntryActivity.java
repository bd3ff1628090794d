package cn.zenravio.zipfile.compress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/**
 * WeChat sign-in and share call back here; the result goes on to Umeng.
 */
public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 0 and RESULT_OK are passed as fixed values; Umeng reads the WeChat answer
        // from the intent itself.
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
        // This screen has no UI of its own, so it closes at once.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, intent);
        finish();
    }
}
