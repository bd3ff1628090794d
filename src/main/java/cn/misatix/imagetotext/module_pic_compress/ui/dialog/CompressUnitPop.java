/*
 * Shows a top-anchored popup that lists two values, 1 and 1024, and reports the tapped value to a
 * listener. The list and its click handler are built when the popup creates its content view. A
 * tap closes the popup and marks that row selected in the adapter. It then passes the value at
 * that row's index to the listener, if one is set.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.SfxSizeSelectPop;
import cn.zenravio.zipfile.compress.R;
import cn.misatix.imagetotext.module_pic_compress.ui.adapter.CompressUnitAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class CompressUnitPop extends BasePopupWindow {

    public Context context;
    public View contentView;
    public RecyclerView recyclerView;
    public SfxSizeSelectPop.OnSizeSelectListener sizeSelectListener;
    public CompressUnitAdapter adapter;
    public int selectedPosition = 0;

    public interface OnSizeSelectListener {
        void onSizeSelect(int size);
    }

    public CompressUnitPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_compress_unit);
        initViews();

        return contentView;
    }

    /**
     * This can be set before or after the content view is built, because the click handler reads
     * the field only when a row is tapped. Without a listener, a tap still closes the popup and
     * updates the selection.
     */
    public void setSizeSelectListener(SfxSizeSelectPop.OnSizeSelectListener listener) {
        this.sizeSelectListener = listener;
    }

    public final void initViews() {

        recyclerView = contentView.findViewById(R.id.rv_size);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CompressUnitAdapter();
        recyclerView.setAdapter(adapter);
        List<Integer> data = new ArrayList<>();

        Integer[] sizes = {
                1, 1024};
        for (int i = 0; i < 2; i++) {
            data.add(sizes[i]);
        }
        // The rows come from the sizes array itself, so a row position indexes it directly; for
        // example, tapping position 1 reports 1024.
        adapter.setNewInstance(Arrays.asList(sizes));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                dismiss();
                CompressUnitPop.this.adapter.setSelectedPosition(position);
                if (sizeSelectListener != null) {
                    sizeSelectListener.onSizeSelected(sizes[position]);
                }
            }
        });
        setPopupGravity(Gravity.TOP);
        setBackground(0);
    }
}
