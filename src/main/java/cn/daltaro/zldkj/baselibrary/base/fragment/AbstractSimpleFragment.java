/*
 * Base fragment that inflates getLayoutId, binds its views, and splits set-up in two: initView
 * each time a view is created, initEventAndData on the first onResume after that view. The
 * dataLoaded flag links the two; onDestroyView releases the binding.
 */
package cn.daltaro.zldkj.baselibrary.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment base: inflates the layout and binds its views; initView runs when the view is
 * created, initEventAndData the first time the fragment resumes (after BaseFragment has attached
 * its presenter).
 */
public abstract class AbstractSimpleFragment extends Fragment {

    public Unbinder unBinder;
    private boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for each new view, so a fragment whose view is rebuilt, for example on returning
        // from the back stack, runs initEventAndData again on its next resume.
        dataLoaded = false;
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes of the same view skip it, so data loading is not repeated on every return
        // to the screen.
        if (!dataLoaded) {
            dataLoaded = true;
            initEventAndData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unBinder is set only when a view was created, hence the null check.
        if (unBinder != null) {
            unBinder.unbind();
        }
    }

    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public void initEventAndData() {
    }
}
