/*
 * Binds each describe-array entry of a goods list to an item_vip_privilege row, putting its title
 * in tv_name and loading its icon URL into iv_icon with Glide.
 */
package cn.zenravio.zipfile.compress.ui.my.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.zenravio.zipfile.compress.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ComboDesYzmAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {
    public ComboDesYzmAdapter(@Nullable List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> list) {
        super(R.layout.item_vip_privilege, list);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean describeArrayBean) {
        baseViewHolder.setText(R.id.tv_name, describeArrayBean.getTitle());
        // Glide is bound to the adapter's context, so the load follows that context's lifecycle,
        // and a new load on a recycled ImageView replaces the request made for its previous item.
        Glide.with(getContext()).load(describeArrayBean.getIcon_url()).into((ImageView) baseViewHolder.getView(R.id.iv_icon));
    }
}
