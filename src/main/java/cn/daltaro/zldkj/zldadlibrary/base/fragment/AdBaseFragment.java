/*
 * Base fragment that inflates its layout once, keeps that view in `mRootView` and returns it on
 * every later `onCreateView`. It also attaches a presenter to itself and runs `initData` at most
 * once. The lifecycle order is: `onCreateView` runs `initView` on the first inflate only.
 * `onViewCreated` calls `inject`, attaches `mPresenter` to this fragment and, unless lazy, loads
 * data. `onResume` loads data if that has not happened yet. `onDestroyView` detaches the presenter
 * and `onDetach` drops it. The `mIsInitData` flag links the two load paths, so a non-lazy fragment
 * loads in `onViewCreated` and a lazy one loads on its first `onResume`.
 */
package cn.daltaro.zldkj.zldadlibrary.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractPresenter;
import cn.daltaro.zldkj.zldadlibrary.base.AdAbstractView;

public abstract class AdBaseFragment<T extends AdAbstractPresenter> extends Fragment implements AdAbstractView {
    public String TAG = "打印—AD";

    /**
     * Set between `inject` and `attachView` in `onViewCreated`, detached in `onDestroyView` and
     * nulled in `onDetach`.
     */
    public T mPresenter;
    /**
     * Cached root view that `findViewById` searches; it stays null until the first `onCreateView`.
     */
    public View mRootView;
    /**
     * Once true, `fetchData` does nothing; this class never resets it, so `initData` runs at most
     * once per fragment instance.
     */
    public boolean mIsInitData;

    /**
     * Runs in `onViewCreated` before the null check on `mPresenter`, so a presenter assigned here
     * is attached in that same call.
     */
    public abstract void inject();
    public abstract int getLayoutResId();
    /**
     * Called only right after the first inflate, when `mRootView` is already set, so
     * `findViewById` works inside it.
     */
    public void initView(){

    };
    public void initData(){};

    //是否懒加载数据 默认false
    public boolean isLazyLoad() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //缓存当前界面视图 避免重复加载布局
        if (mRootView == null) {
            // `attachToRoot` is false because the fragment's container adds the returned view
            // itself.
            mRootView = inflater.inflate(getLayoutResId(), container, false);
            initView();
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Non-lazy path: the load happens as soon as the view exists, so the following `onResume`
        // finds the flag set and skips it.
        if (!isLazyLoad()) {
            fetchData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but the flag turns every call after the first load into a no-op.
        fetchData();
    }

    private void fetchData() {
        if (mIsInitData) return;
        initData();
        // The flag is set only after `initData` returns; if `initData` throws, the flag stays
        // false and the next call tries again.
        mIsInitData = true;
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // Detaches before `super.onDestroyView()`, so the presenter drops its view while the
            // fragment's view still exists.
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //判断mPresenter是否为空，如果不为空则置为空
        if (null != mPresenter) {
            // After this, a new `onViewCreated` finds a null presenter unless `inject` assigns one
            // again.
            mPresenter = null;
        }
    }

    @Override
    public void showToast(final String msg) {
        // Posts the toast to the UI thread, so callers on other threads can use it.
        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showError() {

    }

    public Activity getViewContext() {
        return getActivity();
    }


    /**
     * findViewById
     *
     * @param id xml控件id
     * @return findViewById
     */
    public <T extends View> T findViewById(@IdRes int id) {
        // Searches only the cached root view, not the activity, so it is usable after
        // `onCreateView` has run.
        return mRootView.findViewById(id);
    }
}
