/*
 * Lists privilege entries in the item_forever_vip_privilege layout. convert sets each entry's
 * title as the row text and uses Glide, tied to the adapter's context, to load the entry's icon
 * URL into the row's image view. It makes no other changes to the row.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.zenravio.zipfile.compress.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ForeverComboDesAdapter extends BaseQuickAdapter<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean, BaseViewHolder> {
    public ForeverComboDesAdapter() {
        super(R.layout.item_forever_vip_privilege);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        ImageView icon = helper.getView(R.id.iv_icon);
        Glide.with(getContext()).load(item.getIcon_url()).into(icon);
    }
}
