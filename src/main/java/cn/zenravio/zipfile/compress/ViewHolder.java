/*
 * Abstract holder whose subclasses supply a View and its ViewGroup container, both declared
 * non-null.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class ViewHolder {

    /**
     * 获取View对象
     * @return View对象
     */
    @NonNull
    public abstract View getView();

    /**
     * 获取容器对象
     * @return ViewGroup对象
     */
    @NonNull
    public abstract ViewGroup getContainer();

}
