/*
 * A RecyclerView whose height is capped by a maxHeight XML attribute. onMeasure swaps the parent's
 * height spec for an AT_MOST spec of that size, so the list wraps its content up to the cap. The
 * one-argument constructor never reads attributes, so its cap stays 0.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.R;

public class MaxHeightRecyclerView extends RecyclerView {

    public int mMaxHeight = 0;

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView);
        // Reads the attribute in pixels; without it the current value of 0 is kept.
        mMaxHeight = typedArray.getLayoutDimension(R.styleable.MaxRecyclerView_maxHeight, mMaxHeight);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The incoming heightSpec is replaced entirely. For example, a 600 px cap yields at most
        // 600 px even inside a taller parent.
        int height = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        new StringBuilder().append("height:").append(height);
        new StringBuilder().append("mMaxHeight:").append(mMaxHeight);
        super.onMeasure(widthSpec, height);
    }
}
