/*
 * Abstract source of pages and their titles. Subclasses supply the page count, build one view
 * typed PageChangeListener, and build a title view for each position. They then call notifyChanged
 * or notifyInvalidated, which reaches every observer added through registerObserver by way of the
 * shared DataSetObservable.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class DataSourceAdapter {

    public final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract PageChangeListener createView(Context context);

    public abstract IPagerTitleView createItem(Context context, int position);

    /**
     * Each page gets a width factor of 1.0 unless a subclass overrides this per position.
     */
    public float getPageWidth(Context context, int position) {
        return 1.0f;
    }

    public final void notifyInvalidated() {
        mObservable.notifyInvalidated();
    }

    public final void notifyChanged() {
        mObservable.notifyChanged();
    }

    public final void registerObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public final void unregisterObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

}
