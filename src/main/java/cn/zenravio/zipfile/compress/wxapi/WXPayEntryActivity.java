/*
 * Takes the intent the WeChat SDK starts this activity with, lets the SDK parse it, and posts the
 * payment outcome on the app-wide RxBus. onCreate builds the IWXAPI from the WEIXIN app id held by
 * PlatformConfig, hands it the starting intent with this activity as handler, then finishes.
 * onNewIntent reuses that same api for a later intent. Only pay responses go on, as a WXPayEvent
 * carrying the SDK's errCode unchanged.
 */
package cn.zenravio.zipfile.compress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.zenravio.zipfile.compress.RxBus;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * WeChat Pay calls back here; the result is posted as a WXPayEvent (0 paid, -1 error, -2 cancel).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent uses it, so it depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as auth or share, are dropped here.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            RxBus.getDefault().post(new WXPayEvent(resp.errCode));
        }
    }
}
