/*
 * Generic host that shows one fragment under a title bar. The title, the fragment and the status
 * bar color all come from the launch extras. createArguments packs the three values. readArguments
 * unpacks them into fields, and setupFragment then binds the title and the back button and places
 * the fragment in the container. Key presses go to the hosted fragment first. A new intent
 * re-reads the extras and swaps in the new fragment.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseFragment;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.BasePresenter;
import cn.zenravio.zipfile.compress.StatusBarUtils;

import java.io.Serializable;

public class OneFragmentActivity extends BaseActivity {

    public static final String keyTitle = "key_title", keyFragment = "key_fragment", keyColor = "key_color";
    public TextView titleText;
    public ImageView backButton;
    public String title;
    public BaseFragment fragment;
    public int color;

    private void onBackClick(View it) {
        finish();
    }


    /**
     * The fragment is stored as a Serializable, so it must implement Serializable or the cast
     * throws. readArguments later casts it to BaseFragment, so it must be one of those as well.
     */
    public static Bundle createArguments(String title, Fragment fragment, int color) {
        Bundle bundle = new Bundle();
        bundle.putString(keyTitle, title);
        bundle.putSerializable(keyFragment, (Serializable) fragment);
        bundle.putInt(keyColor, color);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_fragment;
    }

    @Override
    public void initView() {
        readArguments();
        // The arguments are read before setup, because setupFragment uses title and fragment.
        setupFragment();
    }

    @Override
    public void initPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter<>();
        }
    }

    /**
     * Runs again on each new intent, so a fresh fragment replaces the one in the container each time.
     */
    public final void setupFragment() {
        //找控件
        titleText = findViewById(R.id.tv_fragment_title);
        findViewById(R.id.iv_nav_back).setOnClickListener(it -> {
            onBackClick(it);
        });


        titleText.setText(title);

        // Same view id that received the click listener above.
        backButton = findViewById(R.id.iv_nav_back);
        //得到fragment管理者
        FragmentManager fm = getSupportFragmentManager();
        //开启事务
        FragmentTransaction ft = fm.beginTransaction();
        // Uses replace, so a fragment added earlier is removed from the container before the new
        // one is shown.
        ft.replace(R.id.framelayout, fragment);
        //提交事务
        ft.commit();
    }

    public final void readArguments() {
        // The extras must be present, because a null bundle throws here. A missing color reads as
        // 0.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString(keyTitle);
        fragment = (BaseFragment) bundle.getSerializable(keyFragment);
        color = bundle.getInt(keyColor);
    }

    @Override
    public void initData() {
        // Reads the extras itself, because the status bar color is needed here.
        readArguments();

        StatusBarUtils.setStatusBarColor(this, getWindow(), color, color);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hosted fragment sees the key first. If it returns true the key is consumed;
        // otherwise the default activity handling runs.
        if (fragment.onKeyDown(event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent so that readArguments sees the new extras.
        setIntent(intent);

        readArguments();

        setupFragment();
    }

}
