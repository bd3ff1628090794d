/*
 * Lists a fixed set of size options in a RecyclerView and reports the chosen value through
 * OnSizeSelectListener. The list, adapter, click handling, gravity and background are all set up
 * inside onCreateContentView, which runs during construction. A tap dismisses the popup, marks
 * that row as selected and passes its size to the listener.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.SfxSizeAdapter;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SfxSizeSelectPop extends BasePopupWindow {
    public Context context;
    public View contentView;
    public RecyclerView rvSize;
    public SfxSizeAdapter sizeAdapter;
    public int selectedIndex = 0;
    public OnSizeSelectListener listener;

    public interface OnSizeSelectListener {
        void onSizeSelected(int size);
    }

    public SfxSizeSelectPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_sfx_size_select);
        initViews();
        return contentView;
    }

    public final void initViews() {
        rvSize = contentView.findViewById(R.id.rv_size);
        rvSize.setLayoutManager(new LinearLayoutManager(context));

        sizeAdapter = new SfxSizeAdapter();
        rvSize.setAdapter(sizeAdapter);
        List<Integer> data = new ArrayList<>();
        // Row positions map one-to-one onto this array, so the click handler can index it
        // directly; for example, tapping position 3 reports 24.
        Integer[] sizes = {0,5, 10, 24, 50, 100, 500};
        for (int i =0;i<sizes.length;i++){
            data.add(sizes[i]);
        }
        sizeAdapter.setNewInstance(Arrays.asList(sizes));

        sizeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( @NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                dismiss();
                // The tapped position is marked as selected in the adapter, and the listener is
                // called only if one has been set.
                sizeAdapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onSizeSelected(sizes[position]);
                }
            }
        });
        // Gravity and background are set here because this runs inside onCreateContentView() during
        // construction.
        setPopupGravity(Gravity.TOP);
        setBackground(0);
    }

    public void setListener(OnSizeSelectListener listener) {
        this.listener = listener;
    }
}
