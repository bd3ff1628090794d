/*
 * A detail screen that shows one help entry's title and full-size image. The entry arrives as a
 * serialized HelpDataBean under EXTRA_DATA_KEY. buildArguments creates the Bundle on the sending
 * side and readArguments unpacks it here. If no entry arrives, the screen closes itself.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.StatusBarUtils;

public class HelpDetailActivity extends BaseActivity {

    public static final String EXTRA_DATA_KEY = "key_for_data";

    /**
     * putSerializable requires HelpDataBean to be Serializable. readArguments reads the entry back
     * under the same key.
     */
    public static Bundle buildArguments(HelpDataBean helpDataBean) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA_KEY, helpDataBean);
        return args;
    }

    public TextView titleView;
    public ImageView detailImage;
    public HelpDataBean helpData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_detail;
    }

    @Override
    public void initData() {
        readArguments();
        // Missing extras or a missing key leaves helpData null. The screen then closes instead of
        // binding empty views.
        if (helpData == null) {
            finish();
            return;
        }
        // Relies on initViews having already bound titleView and detailImage.
        titleView.setText(helpData.getDetailTitle());
        detailImage.setImageResource(helpData.getDetail());
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }


    @Override
    public void initView() {
        StatusBarUtils.initStatusBar(this);
        setStatusBarDarkMode(true);
        initViews();
    }


    public final void initViews() {
        titleView = findViewById(R.id.tv_navigation_bar_center);
        detailImage = findViewById(R.id.iv_detail);
        findViewById(R.id.iv_navigation_bar_left).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                HelpDetailActivity.this.finish();
            }
        });
    }

    public final void readArguments() {
        // A null Bundle is skipped, which leaves helpData null for the check in initData.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            helpData = (HelpDataBean) bundle.getSerializable(EXTRA_DATA_KEY);
        }
    }

}
