/*
 * Renders question-and-answer pairs in the item_combo_qa layout: the question and the answer each
 * supply an avatar URL that Glide loads into its image view, and a text for its label. Both getQ
 * and getA must return non-null objects for every item, because convert dereferences them without
 * checks.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.zenravio.zipfile.compress.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ComboQaAdapter extends BaseQuickAdapter<GoodListBean.GoodsQaItemBean, BaseViewHolder> {
    public ComboQaAdapter() {
        super(R.layout.item_combo_qa);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsQaItemBean item) {
        ImageView ivQ = helper.getView(R.id.iv_q);
        ImageView ivA = helper.getView(R.id.iv_a);
        Glide.with(getContext()).load(item.getQ().getHeader()).into(ivQ);
        Glide.with(getContext()).load(item.getA().getHeader()).into(ivA);

        helper.setText(R.id.tv_q, item.getQ().getText());
        helper.setText(R.id.tv_a, item.getA().getText());
    }
}
