/*
 * Adapter over the same help-entry type whose convert binds nothing, so every row shows only what
 * the layout passed to the constructor contains.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CustomerServiceTypeAdapter extends BaseQuickAdapter<HelpListPageBean,BaseViewHolder> {
    public CustomerServiceTypeAdapter(int layoutResId, @Nullable List<HelpListPageBean>datas) {
        super(layoutResId, datas);
    }

    /**
     * No field of the item is set on the holder, so any text in a row comes from the layout
     * resource itself.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpListPageBean item) {

    }
}
